// Stand-in for the Google Mobile Ads service: the banner sizes the app asks for.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int mWidth;
    private final int mHeight;

    public AdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    @Override
    public String toString() {
        return mWidth + "x" + mHeight;
    }
}
