package com.DaldeNo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

/**
 * The start: runs the game under Robolectric, which does the host's part, and prints its log.
 * mvn test -Dtest=LaunchGame [-Dobb.base.url=http://127.0.0.1:8000/]
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchGame
{
	/** Gives the device external storage, without the OBB that an earlier test left there (Robolectric keeps it). */
	static Application device()
	{
		ShadowEnvironment.addExternalDir("sdcard");
		Application app = RuntimeEnvironment.getApplication();
		new File(app.getObbDir(), oWnNativeActivityBase.OBB_NAME).delete();
		return app;
	}

	/**
	 * Launches oWnNativeActivity through create, start and resume; gives Robolectric the download service to bind
	 * and, when the activity starts it, runs it and the main looper (five minutes at most) until the download ends.
	 */
	static ActivityController<oWnNativeActivity> launch() throws InterruptedException
	{
		Application app = RuntimeEnvironment.getApplication();
		ServiceController<SampleDownloaderService> service = Robolectric.buildService(SampleDownloaderService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SampleDownloaderService.class), service.get().onBind(null));
		ActivityController<oWnNativeActivity> activity = Robolectric.buildActivity(oWnNativeActivity.class).create().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		if (started != null)
		{
			service.withIntent(started).startCommand(0, 1);
			for (int i = 0; i < 3000 && !shadowOf(service.get()).isStoppedBySelf(); i++)
			{
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(100);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}

	@Test
	public void start() throws InterruptedException
	{
		ShadowLog.stream = System.out;
		device();
		launch();
	}
}
