/* Stand-in for the game's native engine under Robolectric: the natives of oWnNativeActivity, each call logged. */
package com.DaldeNo.engine;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.DaldeNo.oWnNativeActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(oWnNativeActivity.class)
public class ShadowOWnNativeActivity extends ShadowOWnNativeActivityBase {
    @Implementation
    protected static void nativeOnActivityResult(Activity pActivity, int pRequestCode, int pResultCode, Intent pData) {
        Log.i(TAG, "nativeOnActivityResult(" + pActivity + ", " + pRequestCode + ", " + pResultCode + ", " + pData + ")");
    }
}
