/* Stand-in for the game's native engine under Robolectric: the natives of oWnNativeActivityBase, each call logged. */
package com.DaldeNo.engine;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.DaldeNo.oWnNativeActivityBase")
public class ShadowOWnNativeActivityBase extends ShadowNativeActivity {
    @Implementation
    public static void JavInitSuccess() {
        Log.i(TAG, "JavInitSuccess()");
    }

    @Implementation
    public static void JavInitFailure() {
        Log.i(TAG, "JavInitFailure()");
    }

    @Implementation
    public static void OnLowMemory() {
        Log.i(TAG, "OnLowMemory()");
    }
}
