/*
 * Hosts the native game inside an Android NativeActivity and makes sure its data can be reached
 * before telling the native side to start. onCreate picks a UI language and starts a license check
 * and FMOD. JavaInit then looks for resources in external storage, then in APK assets, then as an
 * OBB in the obb directory, downloading the OBB through the expansion downloader service when it
 * is absent. The data paths end in JavInitSuccess or JavInitFailure, sometimes only after a
 * storage-permission request or a download completes. The static m_Context is set in onCreate and
 * used by the static helpers and the OBB-name building, and the downloader stub is connected and
 * disconnected with the activity lifecycle.
 */
package com.DaldeNo;

import android.Manifest;
import android.app.NativeActivity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentCallbacks2;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Messenger;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.google.licensingservicehelper.LicensingServiceCallback;
import com.google.licensingservicehelper.LicensingServiceHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.fmod.FMOD;

/**** Base NativeActivity of the game. *****/
class oWnNativeActivityBase extends NativeActivity implements ComponentCallbacks2, IDownloaderClient, ActivityCompat.OnRequestPermissionsResultCallback
{
	/**
	 * Language for dialog and download texts; the Chinese values are chosen only by onCreate, and
	 * only when IsChinese holds.
	 */
	enum eLang {
		ZHS, // chinois simplifié
		ZHT, // chinois traditionnel
		ENG,
	}
	/**
	 * Defaults to ENG; every Get...Title and Get...Message switch reads it, and with only these
	 * three values their default branches returning an empty string are never reached.
	 */
	eLang CurrentLang = eLang.ENG;

	/**
	 * Log tag for the license, downloader and OBB-copy messages; most other logs use the literal
	 * tag oJavaLog.
	 */
	protected static String TAG = "WHITE_NIGHT";

	/**
	 * Static, so it outlives one activity instance; LaunchDownLoadObb clears it and the first
	 * STATE_COMPLETED sets it, so InitObb runs once per download.
	 */
	protected static Boolean bHasFinishedDwnload = Boolean.valueOf(false);
	
	private LicensingServiceHelper licensingServiceHelper;

	/**
	 * Runs when the class loads, so the three native libraries are present before any native
	 * method below or FMOD is used.
	 */
	static
	{

		System.loadLibrary("oWNightGame_Android.NativeActivity");
		System.loadLibrary("fmod");
		System.loadLibrary("fmodstudio");
	}

	/**
	 * The license callbacks only log the outcome; none of them blocks startup or calls the native
	 * side.
	 */
	private class WNLicensingServiceCallback implements LicensingServiceCallback {

		@Override
		public void allow(String s) {
			Log.d(TAG, "Allow access !");
		}

		@Override
		public void dontAllow(PendingIntent pendingIntent) {
			Log.d(TAG, "Don't allow access !");
		}

		@Override
		public void applicationError(String s) {
			Log.d(TAG, "Application error : " + s);
		}
	}

	/**
	 * Implemented in the native library; the init paths in this class end in one of the first two,
	 * and OnLowMemory is called from onTrimMemory.
	 */
	public static native void JavInitSuccess();
	public static native void JavInitFailure();
	public static native void OnLowMemory();

	/**
	 * Declared for the native side; nothing in this class calls them.
	 */
	protected static native void MicroPaymentResponseSuccess();
	protected static native void MicroPaymentResponseCancel();
	protected static native void MicroPaymentResponseError();

	/**
	 * Set in onCreate and cleared in onDestroy; OpenUrl and the OBB name builders dereference it,
	 * so they need a live activity.
	 */
	protected static Context m_Context;

	/** Describes an expansion (obb) file: main or patch, version code and size **/
	protected static class XAPKFile {
		/**
		 * Read by expansionFilesDelivered to build the expected file name and check its exact
		 * length.
		 */
		public final boolean mIsMain;
		public final int mFileVersion;
		public final long mFileSize;
		XAPKFile(boolean isMain, int fileVersion, long fileSize) {
			mIsMain = isMain;
			mFileVersion = fileVersion;
			mFileSize = fileSize;
		}
	}

	// Expected expansion files
	private static final XAPKFile[] xAPKS = {
			new XAPKFile(
					true, // true signifies a main file
					oWnNativeActivityBase.OBB_VERSION, // the version code of the game main obb
					oWnNativeActivityBase.OBB_SIZE // the length of the game main obb
			),
			new XAPKFile(
					false, // false signifies the patch file
					43, // the version code of the game patch obb
					512860L // the length of the game patch obb
			)
	};

	/**
	 * Asset name copied verbatim by WriteObbOnStorage; unlike the name InitObb builds, it does not
	 * follow the installed version code.
	 */
	public static final String OBB_NAME = "main.51.com.playdigious.daldeno.obb";
	/**
	 * Created only when LaunchDownLoadObb actually starts a download and null otherwise, which the
	 * lifecycle methods test before connect or disconnect.
	 */
	protected IStub mDownloaderClientStub;
	/**
	 * Proxy to the download service, set in onServiceConnected.
	 */
	protected IDownloaderService mRemoteService;
	/**
	 * Created in LaunchDownLoadObb and only shown, updated and dismissed from the downloader
	 * callbacks.
	 */
	protected ProgressDialog mProgressDialog;
	private static final String PUBLIC_KEY = "YOUR_LICENSE_PUBLIC_KEY";
	/**
	 * OBB_VERSION and OBB_SIZE are constant variables, so the xAPKS initializer above, though
	 * textually earlier, gets these values rather than zero.
	 */
	private static final int OBB_VERSION = 51;
	private static final long OBB_SIZE = 195369056;


	/**
	 * Last active network, refreshed by each IsConnected call.
	 */
	NetworkInfo m_ActiveNetwork;


	/**
	 * Returns -2 when the package is unknown, so callers building main.<version>.<package>.obb
	 * then look for a file named main.-2.<package>.obb.
	 */
	public int GetVersionCode(String _AppID)
	{
		try{
			return getPackageManager().getPackageInfo(_AppID, 0).versionCode;
		}catch (android.content.pm.PackageManager.NameNotFoundException e){
			e.printStackTrace();		
		}
		Log.e("oJavaLog","GetVersionCode : error getting the version code");

		return -2;
	}

	public boolean IsChinese()
	{
		// Compares the package name with one fixed value; the result picks the UI language and
		// whether an explanation dialog comes before the permission request.
		return getPackageName().equals("com.tencent.ace.daldeno");
	}

	public boolean IsConnected()
	{
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, which the null test below
		// turns into false.
		m_ActiveNetwork = connMgr.getActiveNetworkInfo();


		return m_ActiveNetwork != null && m_ActiveNetwork.isConnectedOrConnecting();
	}


	public void CallFinish()
	{
		finish();
	}

	/**
	 * Static so native code can call it without an instance; it starts the view intent through
	 * m_Context.
	 */
	public static void OpenUrl(String _WebSite)
	{	
		Intent nIntent = new Intent (Intent.ACTION_VIEW, Uri.parse(_WebSite));
		m_Context.startActivity(nIntent);
	}

	public boolean CanReadObb()
	{
		// Same name scheme as InitObb: version code 51 and package p give main.51.p.obb inside
		// getObbDir.
		int versionCode   = GetVersionCode(m_Context.getPackageName());
		String obbFileName         = "main." + versionCode + "." + m_Context.getPackageName() + ".obb";
		String obbPath   = getObbDir()+"/"+obbFileName;

		File obbFile = new File(obbPath);

		// A missing path and a directory both land in the else branch and give false.
		if (obbFile.isFile())
		{
			return obbFile.canRead();
		}
		else
		{
			Log.e("oJavaLog","ObbFile is NOT a file");
		}

		return false;
	}

	/**
	 * The only button ends the whole process through ExitZero, so for the download error states
	 * this dialog is the last step.
	 */
	void DisplayClosingAlertDialog( String _title, String _message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(_title);
		builder.setMessage(_message);
		builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				ExitZero();
			}
		});
		builder.show();
	}

	public static void ExitZero()
	{
		System.exit(0);
	}

	/**
	 * Title set on the progress dialog when the download reports STATE_DOWNLOADING.
	 */
	protected String GetDownloadTitle()
	{

		switch (CurrentLang){
			case ENG: return "Downloading Resources";
			case ZHT: return "資源加載中";
			case ZHS: return "资源加载中";
			default:
				return "";
		}

	}

	protected String GetExplanationPermissionsMessage()
	{
		switch (CurrentLang) {
			case ENG:
				return "Storage permission is needed to access additional game data. The game will not work if this permission is not granted. The game will not access your personal data";
			case ZHT:
				return "儲存裝置是運行遊戲的必要權限，如果該權限不被許可，遊戲將無法正常運行。遊戲不會訪問您的個人數據";
			case ZHS:
				return "储存装置是运行游戏的必要权限，如果该权限不被许可，游戏将无法正常运行。游戏不会访问您的个人数据。";

			default:
				return "";
		}

	}

	/**
	 * Maps downloader state codes to per-language text; code 0 and any unlisted code break out of
	 * the inner switch and reach the final empty-string return, so STATE_FAILED_CANCELED would
	 * give an empty message.
	 */
	protected String GetErrorMessage(int _errorCode)
	{
		switch (CurrentLang){
			case ENG:
					
					switch (_errorCode) {

						case 0:
							break;
						case IDownloaderClient.STATE_PAUSED_NETWORK_UNAVAILABLE:
							return "Connection to network lost";
						case IDownloaderClient.STATE_FAILED_FETCHING_URL:
							return "Fail to connect to network";
						case IDownloaderClient.STATE_FAILED_SDCARD_FULL:
							return "Your storage is full";
						case IDownloaderClient.STATE_FAILED:
							return "Download failure";

					}
					break;
			case ZHT:
				switch (_errorCode){

					case 0:
						break;
					case IDownloaderClient.STATE_PAUSED_NETWORK_UNAVAILABLE:
						return "網絡鏈接斷開";
					case IDownloaderClient.STATE_FAILED_FETCHING_URL:
						return "網絡鏈接失敗";
					case IDownloaderClient.STATE_FAILED_SDCARD_FULL:
						return "您的儲存空間已滿";
					case IDownloaderClient.STATE_FAILED:
						return "下載失敗";

				}
				break;
			case ZHS:

				switch (_errorCode) {

					case 0:
						break;
					case IDownloaderClient.STATE_PAUSED_NETWORK_UNAVAILABLE:
						return "网络连接断开";
					case IDownloaderClient.STATE_FAILED_FETCHING_URL:
						return "网络连接失败";
					case IDownloaderClient.STATE_FAILED_SDCARD_FULL:
						return "您的储存空间已满";
					case IDownloaderClient.STATE_FAILED:
						return "下载失败";

				}
				break;
			default:
				return "";



		}

		return "";
	}

	protected String GetErrorTitle()
	{

		switch (CurrentLang){
			case ENG: return "Error";
			case ZHT: return "錯誤";
			case ZHS: return "错误";
			default:
				return "";
		}
	}

	/**
	 * Shows the explanation first and sends the permission request only from the positive button,
	 * so dismissing this cancellable dialog sends no request.
	 */
	public void DisplayPermissionsExplanations()
	{

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setCancelable(true);
		alertDialogBuilder.setTitle("");
		alertDialogBuilder.setMessage(GetExplanationPermissionsMessage());

		alertDialogBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick (DialogInterface dialog, int which) {
				SendPermisionRequest();
			}
		});
		alertDialogBuilder.create().show();
		Log.i("oJavaLog","AlertDialog show");

	}

	protected void SendPermisionRequest(){

		// Below API 23 there are no runtime permissions and storage access comes with
		// installation, so nothing is sent.
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
			return; //Not useful using Build < Marshmallow

		// The answer arrives in onRequestPermissionsResult with request code
		// PERMISSION_CODE_READ_EXT_STR.
		requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_CODE_READ_EXT_STR);

	}



	/**
	 * Checks the xAPKS entries in order and returns false at the first file that is missing or
	 * whose length differs from mFileSize; the false argument keeps mismatched files on disk.
	 */
	boolean expansionFilesDelivered()
	{
		for (oWnNativeActivityBase.XAPKFile xf : xAPKS)
		{
			Log.i("oJavaLog","expansionFilesDelivered : IsMain : " + xf.mIsMain + " version code : " + xf.mFileVersion + " size : " + xf.mFileSize);
			String fileName = Helpers.getExpansionAPKFileName(this,xf.mIsMain,xf.mFileVersion);
			if (!Helpers.doesFileExist(this, fileName, xf.mFileSize, false))
			{
				Log.e(TAG,"ExpansionApkFile doesn't exist or has a wrong size (" + fileName + ").");
				return false;
			}

		}
		return true;
	}

	public void LaunchDownLoadObb()
	{
		Log.w("oJavaLog", "OBB file does not exists, it will be downloaded");

		try
		{
			// Reset so that the next STATE_COMPLETED triggers InitObb.
			bHasFinishedDwnload = false;

			// Created now but shown only once the state becomes STATE_DOWNLOADING.
			mProgressDialog = new ProgressDialog(this);

			// Build an Intent to start this activity from the Notification
			Intent notifierIntent = new Intent(this, this.getClass());
			// The notification reopens this same activity class, and CLEAR_TOP brings an existing
			// instance forward instead of stacking another.
			notifierIntent.setComponent(new ComponentName(m_Context, this.getClass()));
			notifierIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// FLAG_UPDATE_CURRENT keeps a single pending intent for request code 0 and refreshes
			// its contents.
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
					notifierIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			// Start the download service (if required)
			int startResult = DownloaderClientMarshaller
					.startDownloadServiceIfRequired(this, pendingIntent,
							SampleDownloaderService.class);

			// If download has started, connect to the download service with a stub
			if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
				// The stub receives progress and state messages; onResume connects it and onPause
				// and onStop disconnect it.
				mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this,
						SampleDownloaderService.class);
			}

		} catch (PackageManager.NameNotFoundException e) {
			Log.e("oJavaLog", "Cannot find own package!");
			e.printStackTrace();
		}

	}

	/**
	 * Copies the bundled OBB asset into the obb directory when it is absent, then hands over to
	 * InitObb; an IOException anywhere reports JavInitFailure.
	 */
	public void WriteObbOnStorage () {

		try
		{
			File externalFilesDir = this.getExternalFilesDir(null);
			String filePath = this.getObbDir() + "/" + OBB_NAME;
			File obbFile = new File(filePath);

			// An existing file is used as it is; its size is not compared with the asset.
			if (!obbFile.exists()) {
				if (externalFilesDir.exists()) {
					externalFilesDir.delete();
				}

				// Asked again after the delete, since getExternalFilesDir creates the directory
				// when it is missing.
				externalFilesDir = this.getExternalFilesDir(null);
				InputStream is = this.getAssets().open(OBB_NAME);

				// Compares free bytes with available() on the asset stream; on shortage the
				// dialog's only button closes the app.
				if (externalFilesDir.getFreeSpace() < is.available())
				{
					Log.e(TAG, "Space insufficient on this device to wrote obb file");
					android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(this);
					dialog.setTitle("Error Missing Space");
					dialog.setMessage("White Night needs 200Mo free space. Please free some of your storage to run White Night correctly.");
					dialog.setNeutralButton("Close", new DialogInterface.OnClickListener(){

						public void onClick(DialogInterface dialog, int which){

							finish();
							System.exit(0);
						}
					}).show();
					is.close();
					return;
				}
				else
				{
					FileOutputStream os = new FileOutputStream(filePath);

					try {
						// Copies in 2 MiB chunks; read returns -1 at end of stream, which ends the
						// loop.
						byte[] buffer = new byte[2 * 1024 * 1024];
						int bytes = 0;
						while ((bytes = is.read(buffer)) > 0) {
							os.write(buffer, 0, bytes);
						}
					} catch (IOException e) {
						// A failed copy removes the partial file, so the exists test on the next
						// run does not accept it, then rethrows to the outer handler that reports
						// JavInitFailure.
						obbFile.delete();
						throw e;
					} finally {
						is.close();
						os.close();
					}
				}
			}

			// Reached both after a copy and when the file was already there.
			if (new File(filePath).exists()) {
				InitObb();
			} else {
				Log.e(TAG, "Cannot write Obb on the device.");
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			JavInitFailure();
		}
	}

	public void ActiveImmersiveMode()
	{
		// Hides the status and navigation bars; with STICKY, a swipe shows them only for a moment
		// without clearing the flags.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	}

	public void InitObb()
	{


		// Before API 23 no runtime permission is needed, so success is reported without looking at
		// the file.
		if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M)
		{
			JavInitSuccess();
			return; //No needed using Build < Marshmallow
		}

		int versionCode   = GetVersionCode(m_Context.getPackageName());
		String obbFileName         = "main." + versionCode + "." + m_Context.getPackageName() + ".obb";
		String obbPath   = getObbDir()+"/"+obbFileName;
		File obbFile = new File(obbPath);
		boolean bExists = obbFile.exists();
		boolean bIsFile = obbFile.isFile();

		// Only readability decides the outcome; exists, isFile and the permission check are just
		// logged.
		boolean bCanRead = obbFile.canRead();

		int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

		Log.i("oJavaLog","ObbPath="+ obbPath + "' Exists=" + bExists + " IsFile=" + bIsFile +" CanRead=" + bCanRead + " PermissionGranted=" + (permissionCheck == PackageManager.PERMISSION_GRANTED));

		if (bCanRead)
		{
			JavInitSuccess();
		}
		else{
			// An unreadable OBB is treated as a missing storage permission, and the result comes
			// back later through onRequestPermissionsResult.
			if (IsChinese()) {
				DisplayPermissionsExplanations();
			}
			else
			{
				SendPermisionRequest();

			}

		}

	}

	/**
	 * Request code shared by SendPermisionRequest and onRequestPermissionsResult.
	 */
	static final int PERMISSION_CODE_READ_EXT_STR = 0;

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

		switch (requestCode) {

			case PERMISSION_CODE_READ_EXT_STR:
			{
				// An empty grantResults, as when the request is interrupted, is handled like a
				// denial.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Log.i("oJavaLog", "onRequestPermissionsResult\n\tPermission READ_EXT_STORAGE granted");
					// Even with the permission granted, the OBB must be a readable regular file,
					// otherwise init fails.
					if (!CanReadObb())
					{						
						Toast.makeText(getApplicationContext(),"Fail to access OBB. Please restart or reinstall.", Toast.LENGTH_LONG).show();
						Log.e("oJavaLog","Failure java init for OBB");
						JavInitFailure();
					}
					else
					{
						Log.i("oJavaLog","Sucess java init for OBB");
						JavInitSuccess();
					}
					// permission was granted, yay!
				} else {
					Log.i("oJavaLog","onRequestPermissionsResult\n\tPermission READ_EXT_STORAGE denied");
					Toast.makeText(getApplicationContext(),"Permission not granted. White Night will be closed.", Toast.LENGTH_LONG).show();
					Log.e("oJavaLog","Failure java init for OBB");
					JavInitFailure();
					// permission denied, boo! Disable the functionality that depends on this permission.
				}
				break;

			}


		}
		// Runs for every request code, after whatever dialog the request showed.
		ActiveImmersiveMode();

	}

	/**
	 * A successful open is the existence test; the stream is closed in finally and any close error
	 * is ignored.
	 */
	public boolean FileExistsInApkAssets(String _assetPath)
	{
		AssetManager assetManager = getResources().getAssets();
		InputStream stream = null;
		try
		{
			stream = assetManager.open(_assetPath);
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
		finally
		{
			if (stream != null)
			{
				try
				{
					stream.close();
				}
				catch (IOException e)
				{
				}
			}
		}
	}

	/**
	 * Chooses the data source in priority order: an unpacked WNightResources folder in external
	 * files, then the same folder in the APK assets (detected through EngineSettings.ini), then an
	 * OBB. Only the OBB branch may finish later, through a download or a permission request.
	 */
	public void JavaInit()
	{
		Log.i("oJavaLog","JavaInit begin");
		ActiveImmersiveMode();
		String externalFilePath = this.getExternalFilesDir(null)+"/WNightResources";
		File Targetdir = new File(externalFilePath);
		if(Targetdir.exists())
		{
			Log.i("oJavaLog", "External storage exists=" + true + " ExternStorePath=" + externalFilePath);
			Log.i("oJavaLog","Sucess java init for external storage");
			JavInitSuccess();
		}
		else
		{			
			Log.i("oJavaLog", "External storage exists=" + false + " ExternStorePath=" + externalFilePath);
			boolean apkExists = FileExistsInApkAssets("WNightResources/EngineSettings.ini");
			Log.i("oJavaLog", "apkExists=" + apkExists);

			if (apkExists)
			{				
				Log.i("oJavaLog", "Sucess java init for APK storage");
				JavInitSuccess();
			}
			else
			{
				int versionCode   = GetVersionCode(m_Context.getPackageName());
				String obbFileName         = "main." + versionCode + "." + m_Context.getPackageName() + ".obb";
				String obbPath   = getObbDir()+"/"+obbFileName;
				Log.i("oJavaLog", "Looking for OBB at " + obbPath);

				File obbFile = new File(obbPath);

				// A missing OBB starts the download, and InitObb then runs from the
				// STATE_COMPLETED callback.
				if (!obbFile.exists())
				{
					LaunchDownLoadObb();
				}
				else
				{
					InitObb();

				}
			}
		}

	}

	public static void ForceCrash()
	{
		throw new RuntimeException("This is a crash-test from Android");
	}


	@Override
	public void onTrimMemory(int level) {

		// Determine which lifecycle or system event was raised.
		Log.i("oJavaLog","onTrimMemory");
		// Cases fall through: RUNNING_MODERATE logs the moderate, low and critical names and then
		// calls OnLowMemory once, and BACKGROUND likewise runs on through MODERATE and COMPLETE.
		// UI_HIDDEN only logs, and an unknown level still calls OnLowMemory.
		switch (level) {

			case ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN:

				
				Log.i("oJavaLog","\t" + "TRIM_MEMORY_UI_HIDDEN");

				break;

			case ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE:
				Log.i("oJavaLog","\t" + "TRIM_MEMORY_RUNNING_MODERATE");
			case ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW:
				Log.i("oJavaLog","\t" + "TRIM_MEMORY_RUNNING_LOW");
			case ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL:

				Log.i("oJavaLog","\t" + "TRIM_MEMORY_RUNNING_CRITICAL");
				OnLowMemory();
				break;
			case ComponentCallbacks2.TRIM_MEMORY_BACKGROUND:
				Log.i("oJavaLog","\t" + "TRIM_MEMORY_BACKGROUND");
			case ComponentCallbacks2.TRIM_MEMORY_MODERATE:
				Log.i("oJavaLog","\t" + "TRIM_MEMORY_MODERATE");
			case ComponentCallbacks2.TRIM_MEMORY_COMPLETE:
				Log.i("oJavaLog","\t" + "TRIM_MEMORY_COMPLETE");
				OnLowMemory();
				break;

			default:
				/*
				  The app received an unrecognized memory level value 
				  from the system. Treat this as a generic low-memory message.
				*/
				Log.e("oJavaLog","\tLevel undefined");
				OnLowMemory();
				break;
		}
	}

	public int GetDisplayMetricsXDpi()
	{
		// The cast truncates, so an xdpi of 440.7 gives 440.
		return (int)getResources().getDisplayMetrics().xdpi;
	}

	public int GetDisplayMetricsYDpi()
	{
		return (int)getResources().getDisplayMetrics().ydpi;
	}


	// Returns the screen diagonal in inches
	public double GetScreenDiagInches()
	{
		// Pixels divided by the dpi of each axis give inches; for 1920x1080 at 440 dpi, x is about
		// 4.36 and y about 2.45, so the diagonal is about 5.0.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int width = dm.widthPixels;
		int height = dm.heightPixels;

		double x = (double)width / dm.xdpi;
		double y = (double)height / dm.ydpi;

		return Math.sqrt(Math.pow(x,2) + Math.pow(y,2));
	}

	public boolean IsSonyHardware() {
		// Case-sensitive substring match on the manufacturer string.
		return android.os.Build.MANUFACTURER.contains("Sony");
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set first, because JavaInit and the helpers it calls read m_Context.
		m_Context = this;

		if (IsChinese() == true)
		{
			String lang = Locale.getDefault().toString();
			// Locale.toString includes the script when one is set, so zh_TW_#Hant selects ZHT; any
			// other locale, including zh_TW with no script, gives ZHS.
			if (lang.contains("Hant")) {
				CurrentLang = eLang.ZHT;
			}
			else
				CurrentLang = eLang.ZHS;
		}
		else
		{
			CurrentLang = eLang.ENG;
		}

		licensingServiceHelper = new LicensingServiceHelper(this, PUBLIC_KEY);
		// Its callback only logs, so the license outcome does not change the startup path below.
		licensingServiceHelper.checkLicense(new WNLicensingServiceCallback());
		// FMOD is initialised before JavaInit, which may report success to the native side
		// straight away.
		FMOD.init(this);

		JavaInit();
	}

	@Override
	protected void onDestroy() {
		if (licensingServiceHelper != null) {
			licensingServiceHelper.onDestroy();
		}

		FMOD.close();

		super.onDestroy();
		// Cleared only if it still points at this instance, so a newer activity created before
		// this destroy keeps its reference.
		if (m_Context == this) {
			m_Context = null;
		}
	}

	@Override
	public void onDownloadProgress(DownloadProgressInfo progress) {
		// Integer percent: 50,000,000 of 200,000,000 bytes gives 25; a zero total makes this long
		// division throw ArithmeticException.
		long percent = progress.mOverallProgress * 100 / progress.mOverallTotal;
		Log.i("oJavaLog", "DownloadProgress:" + Long.toString(percent) + "%");

		mProgressDialog.setProgress((int) percent);
		mProgressDialog.setMessage(percent +"%");
	}

	@Override
	public void onDownloadStateChanged(int newState) {			

		Log.i("oJavaLog", "onDownloadStateChanged : " + getString(Helpers.getDownloaderStringResourceIDFromState(newState)));
		// Downloader status state
		switch (newState) {

			//Downloading in progress
			case IDownloaderClient.STATE_DOWNLOADING:

				Log.i("oJavaLog", "STATE_DOWNLOADING");

				mProgressDialog.setTitle(GetDownloadTitle());

				mProgressDialog.show();
				break;

			//connection problem
			case IDownloaderClient.STATE_PAUSED_NETWORK_UNAVAILABLE:
				Log.e("oJavaLog", "STATE_PAUSED_NETWORK_UNAVAILABLE");
				DisplayClosingAlertDialog( GetErrorTitle(),GetErrorMessage(IDownloaderClient.STATE_PAUSED_NETWORK_UNAVAILABLE));
				
				break;
			case IDownloaderClient.STATE_FAILED_FETCHING_URL:
				Log.e("oJavaLog", "STATE_FAILED_FETCHING_URL");
				//Fail to connect to network
				DisplayClosingAlertDialog( GetErrorTitle(),GetErrorMessage(IDownloaderClient.STATE_FAILED_FETCHING_URL));
				
				break;

			case IDownloaderClient.STATE_FAILED_SDCARD_FULL:
				Log.e("oJavaLog", "STATE_FAILED_SDCARD_FULL");
				DisplayClosingAlertDialog( GetErrorTitle(),GetErrorMessage(IDownloaderClient.STATE_FAILED_SDCARD_FULL));
				
				break;


			case IDownloaderClient.STATE_FAILED_UNLICENSED:
				Log.e("oJavaLog", "STATE_FAILED_UNLICENSED");
				// Unlicensed reuses the generic failure text.
				DisplayClosingAlertDialog( GetErrorTitle(),GetErrorMessage(IDownloaderClient.STATE_FAILED));
				
				break;
			case IDownloaderClient.STATE_FAILED_CANCELED:
				// Canceled only logs; it shows no dialog and reports no init result.
				Log.e("oJavaLog", "STATE_FAILED_CANCELED");

				break;
			case IDownloaderClient.STATE_FAILED:
				Log.e("oJavaLog", "STATE_FAILED");
				DisplayClosingAlertDialog( GetErrorTitle(),GetErrorMessage(IDownloaderClient.STATE_FAILED));

				break;

			//Download finished
			case IDownloaderClient.STATE_COMPLETED:
				mProgressDialog.dismiss();
				ActiveImmersiveMode();
				// Stops a repeated COMPLETED state from running InitObb twice.
				if (bHasFinishedDwnload == false)
				{
					bHasFinishedDwnload = true;
					InitObb();
				}
				break;
			default:
				break;


		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		Log.i("oJavaLog", "oWnNativeActivityBase_onPause");
		// Disconnected here and again in onStop; both are skipped when no download was started.
		if (mDownloaderClientStub != null)
			mDownloaderClientStub.disconnect(this);

	}

	@Override
	protected void onResume() {
		// Reconnects the stub each time the activity comes back to the foreground.
		if (null != mDownloaderClientStub) {
			mDownloaderClientStub.connect(this);
		}
		super.onResume();
		Log.i("oJavaLog", "oWnNativeActivityBase_onResume");
		ActiveImmersiveMode();
	}

	@Override
	protected void onStop() {
		if (null != mDownloaderClientStub) {
			mDownloaderClientStub.disconnect(this);
		}
		super.onStop();
		Log.i("oJavaLog", "oWnNativeActivityBase_onStop");
	}

	@Override
	public void onServiceConnected(Messenger m) {
		Log.i("oJavaLog", "onServiceConnected");
		// The client messenger is handed to the service so that it knows where to send progress
		// and state messages.
		mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
		mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
	}

}
