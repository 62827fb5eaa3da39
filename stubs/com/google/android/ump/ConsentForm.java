// Stand-in for the User Messaging Platform consent SDK (not served here): the update succeeds and ads may be requested.
package com.google.android.ump;

public class ConsentForm {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
