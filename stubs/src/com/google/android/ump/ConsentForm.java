// Stand-in for Google's User Messaging Platform (consent service): the consent form's callback.
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
