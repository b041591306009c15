// Stand-in for the Google Mobile Ads service, which is not served here: nothing to initialise.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context) {
    }
}
