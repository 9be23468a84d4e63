/* Stand-in for Play's licensing service helper (Play's licence server can't be had): the answer to a licence check. */
package com.google.licensingservicehelper;

import android.app.PendingIntent;

public interface LicensingServiceCallback {
    void allow(String s);

    void dontAllow(PendingIntent pendingIntent);

    void applicationError(String s);
}
