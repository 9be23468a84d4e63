/* Stand-in for Play's licensing service helper: Play's licence server can't be had, so every check is refused. */
package com.google.licensingservicehelper;

import android.content.Context;

public class LicensingServiceHelper {
    public LicensingServiceHelper(Context context, String publicKey) {
    }

    public void checkLicense(LicensingServiceCallback callback) {
        callback.dontAllow(null);
    }

    public void onDestroy() {
    }
}
