/*
 * Drives oWnNativeActivity with its engine natives shadowed; each shadow logs its call under the
 * NativeEngine tag, and engineCalls counts those calls by prefix. Before every test, device()
 * gives fresh external storage with no OBB. Most tests launch with an external WNightResources
 * folder, which lets the launch initialise without an OBB, and then clear the log so counts cover
 * only what the test itself triggers. The tests cover OBB lookup, the storage-permission branches,
 * copying the OBB asset, version and expansion checks, intents, memory trimming, activity results
 * and the localised texts.
 */
package com.DaldeNo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.android.vending.expansion.downloader.IDownloaderClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class oWnNativeActivityTest
{
	/**
	 * The exact array that InitObb is expected to request; it is compared element by element.
	 */
	private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE};
	private Application app;

	@Before
	public void giveDevice()
	{
		app = LaunchGame.device();
	}

	private File obb()
	{
		return new File(app.getObbDir(), oWnNativeActivityBase.OBB_NAME);
	}

	private void putObb() throws Exception
	{
		// The obb dir may not exist yet on fresh storage.
		obb().getParentFile().mkdirs();
		// This fails if a file is already there. device() deleted it, so a second call in the same
		// test would fail. The file it creates is empty.
		assertTrue(obb().createNewFile());
	}

	/** Launches the game with its data in the external WNightResources folder, then forgets the log. */
	private oWnNativeActivity launchWithResources() throws Exception
	{
		assertTrue(new File(app.getExternalFilesDir(null), "WNightResources").mkdirs());
		oWnNativeActivity activity = LaunchGame.launch().get();
		// Without this, the launch's own JavInitSuccess would be added to every later count.
		ShadowLog.clear();
		return activity;
	}

	/** How many calls reached the engine whose text starts with that. */
	static long engineCalls(String call)
	{
		// Prefix matching lets "JavInit" count both JavInitSuccess and JavInitFailure.
		return ShadowLog.getLogsForTag("NativeEngine").stream().filter(l -> l.msg.startsWith(call)).count();
	}

	@Test
	public void launchFindsExternalResources() throws Exception
	{
		assertTrue(new File(app.getExternalFilesDir(null), "WNightResources").mkdirs());
		LaunchGame.launch();
		assertEquals(1, engineCalls("JavInitSuccess"));
	}

	@Test
	public void launchInitializesAReadableObb() throws Exception
	{
		putObb();
		LaunchGame.launch();
		assertTrue(ShadowLog.getLogsForTag("oJavaLog").stream().anyMatch(l -> l.msg.startsWith("ObbPath=")));
		assertEquals(1, engineCalls("JavInitSuccess"));
		assertEquals(null, shadowOf(app).getNextStartedService());
	}

	@Test
	public void initObbWithoutObbAsksStoragePermission() throws Exception
	{
		// No OBB exists and no permission has been granted, so InitObb asks for storage access
		// instead of calling the engine.
		oWnNativeActivity activity = launchWithResources();
		activity.InitObb();
		assertArrayEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
		assertEquals(0, engineCalls("JavInit"));
	}

	@Test
	public void initObbBelowMarshmallowNeedsNoPermission() throws Exception
	{
		oWnNativeActivity activity = launchWithResources();
		putObb();
		int sdk = Build.VERSION.SDK_INT;
		// 22 is below Marshmallow (23), where runtime permissions began, so InitObb goes straight
		// to the empty OBB file and initialises. The finally block restores the static field so
		// later code sees the real level.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
		try
		{
			activity.InitObb();
		}
		finally
		{
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
		assertEquals(1, engineCalls("JavInitSuccess"));
	}

	@Test
	public void permissionAnswers() throws Exception
	{
		oWnNativeActivity activity = launchWithResources();
		int[] granted = {PackageManager.PERMISSION_GRANTED};

		// Granted, but no OBB file exists yet: a toast appears and JavInitFailure is called once.
		activity.onRequestPermissionsResult(0, STORAGE, granted);
		assertEquals("Fail to access OBB. Please restart or reinstall.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, engineCalls("JavInitFailure"));

		putObb();
		// The same grant with the file present now initialises.
		activity.onRequestPermissionsResult(0, STORAGE, granted);
		assertEquals(1, engineCalls("JavInitSuccess"));

		// A denial adds a second failure and leaves the success count at one. The request code 0
		// is not what picks between the outcomes.
		activity.onRequestPermissionsResult(0, STORAGE, new int[] {PackageManager.PERMISSION_DENIED});
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Permission not granted."));
		assertEquals(2, engineCalls("JavInitFailure"));
		assertEquals(1, engineCalls("JavInitSuccess"));
	}

	@Test
	public void embeddedObbIsCopiedToTheObbDir() throws Exception
	{
		oWnNativeActivity activity = launchWithResources();
		// The copy must match the packaged asset byte for byte, and the engine is initialised
		// afterwards.
		activity.WriteObbOnStorage();
		try (InputStream asset = app.getAssets().open(oWnNativeActivityBase.OBB_NAME))
		{
			assertArrayEquals(asset.readAllBytes(), java.nio.file.Files.readAllBytes(obb().toPath()));
		}
		assertEquals(1, engineCalls("JavInitSuccess"));
	}

	@Test
	public void engineQueriesAndActions() throws Exception
	{
		oWnNativeActivity activity = launchWithResources();
		assertEquals(51, activity.GetVersionCode(app.getPackageName()));
		// An unknown package gives -2 rather than an exception.
		assertEquals(-2, activity.GetVersionCode("com.example.unknown"));

		assertFalse(activity.expansionFilesDelivered());
		obb().getParentFile().mkdirs();
		try (RandomAccessFile main = new RandomAccessFile(obb(), "rw");
			RandomAccessFile patch = new RandomAccessFile(new File(app.getObbDir(), "patch.43.com.playdigious.daldeno.obb"), "rw"))
		{
			// setLength grows each file to the size the check expects without writing any content.
			// The patch file uses version 43, so its name differs from the main file's.
			main.setLength(195369056L);
			patch.setLength(512860L);
		}
		assertTrue(activity.expansionFilesDelivered());

		// OpenUrl is static but starts the activity from this activity instance, as
		// getNextStartedActivity shows.
		oWnNativeActivityBase.OpenUrl("https://example.org/news");
		Intent url = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, url.getAction());
		assertEquals("https://example.org/news", url.getDataString());

		oWnNativeActivity.RateThisApp();
		Intent rate = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.playdigious.daldeno", rate.getDataString());
	}

	@Test
	public void trimMemoryCallsOnLowMemoryBeyondUiHidden() throws Exception
	{
		oWnNativeActivity activity = launchWithResources();
		// TRIM_MEMORY_UI_HIDDEN (20) does not reach the engine. RUNNING_MODERATE (5), BACKGROUND
		// (40) and an undefined 1234 each do, which gives the count of 3.
		activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
		assertEquals(0, engineCalls("OnLowMemory"));
		activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE);
		activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_BACKGROUND);
		activity.onTrimMemory(1234);
		assertEquals(3, engineCalls("OnLowMemory"));
	}

	@Test
	public void activityResultsReachTheEngine() throws Exception
	{
		oWnNativeActivity activity = launchWithResources();
		activity.onActivityResult(7, Activity.RESULT_OK, new Intent("result"));
		// RESULT_OK is -1, and Intent.toString gives "Intent { act=result }". The shadow's closing
		// parenthesis is left out of the prefix.
		assertEquals(1, engineCalls("nativeOnActivityResult(" + activity + ", 7, -1, Intent { act=result }"));
	}

	@Test
	public void localizedTexts() throws Exception
	{
		oWnNativeActivity activity = launchWithResources();
		// Robolectric's default locale is not Chinese.
		assertFalse(activity.IsChinese());
		Object[][] texts = {
			{oWnNativeActivityBase.eLang.ENG, "Error", "Downloading Resources",
				"Connection to network lost", "Fail to connect to network", "Your storage is full", "Download failure"},
			{oWnNativeActivityBase.eLang.ZHS, "错误", "资源加载中", "网络连接断开", "网络连接失败", "您的储存空间已满", "下载失败"},
			{oWnNativeActivityBase.eLang.ZHT, "錯誤", "資源加載中", "網絡鏈接斷開", "網絡鏈接失敗", "您的儲存空間已滿", "下載失敗"},
		};
		for (Object[] lang : texts)
		{
			// Setting the field directly switches the language without changing the device locale.
			activity.CurrentLang = (oWnNativeActivityBase.eLang) lang[0];
			assertEquals(lang[1], activity.GetErrorTitle());
			assertEquals(lang[2], activity.GetDownloadTitle());
			// State 3 is not one of the handled states, so it gives an empty string.
			assertArrayEquals(new Object[] {lang[3], lang[4], lang[5], lang[6], ""}, new Object[] {
				activity.GetErrorMessage(IDownloaderClient.STATE_PAUSED_NETWORK_UNAVAILABLE),
				activity.GetErrorMessage(IDownloaderClient.STATE_FAILED_FETCHING_URL),
				activity.GetErrorMessage(IDownloaderClient.STATE_FAILED_SDCARD_FULL),
				activity.GetErrorMessage(IDownloaderClient.STATE_FAILED), activity.GetErrorMessage(3)});
		}
	}
}
