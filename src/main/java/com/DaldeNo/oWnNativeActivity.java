/*
 * Logs each lifecycle callback under the "oJavaLog" tag after calling the superclass, and forwards
 * activity results to native code. onCreate stores the activity in the inherited m_Context field,
 * which the static RateThisApp later uses to open the store listing.
 */
package com.DaldeNo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

public class oWnNativeActivity extends oWnNativeActivityBase
{	
	/**
	 * Implemented in native code; it receives the activity, the raw request and result codes, and
	 * the returned intent, which may be null.
	 */
	private static native void nativeOnActivityResult(Activity pActivity, int pRequestCode, int pResultCode, Intent pData);

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Log.i("oJavaLog", "On Create");
		super.onCreate(savedInstanceState);
		// Set after super.onCreate returns, so m_Context still holds its earlier value while the
		// base class initialises.
		m_Context = this;
	}
	
	@Override
	protected void onNewIntent (Intent intent)
	{
		super.onNewIntent(intent);
		Log.i("oJavaLog", "onNewIntent");
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy(); 
		Log.i("oJavaLog", "onDestroy");
	}
	
	@Override
    protected void onActivityResult(int pRequestCode, int pResultCode, Intent pData) 
    {
		super.onActivityResult(pRequestCode, pResultCode, pData);
        Log.i("oJavaLog", "onActivityResult");
        // Runs after the superclass has handled the result and passes the same three values on
        // unchanged.
        nativeOnActivityResult(this, pRequestCode, pResultCode, pData);
    }
	
  @Override
  protected void onResume()
  {
      super.onResume();
      Log.i("oJavaLog", "onResume");
  }
  
  @Override
  protected void onStop()
  {
      super.onStop();
      Log.i("oJavaLog", "onStop");
  }
  
  @Override
  protected void onPause()
  {
      super.onPause();
      Log.i("oJavaLog", "onPause");
  }
  
  @Override
  protected void onRestart()
  {
      super.onRestart();
      Log.i("oJavaLog", "onRestart");
  }
  
  /**
   * Static entry point: it opens the store page through m_Context, which onCreate sets, so call it
   * only after an activity has been created and before it is destroyed (onDestroy clears it).
   */
  public static void RateThisApp()
  {
		Intent     myIntent  = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.playdigious.daldeno"));
	     // Launches through the stored context, so it uses whichever activity instance most
	     // recently ran onCreate.
	     m_Context.startActivity(myIntent);
  }
  
}
