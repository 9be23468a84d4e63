/*
 * Runs the launch path with the main OBB missing, against a loopback HTTP server that serves
 * seeded random bytes under /OBB_NAME; the obb.base.url system property tells the download service
 * where to look. LaunchGame.device empties the OBB slot first, and LaunchGame.launch blocks until
 * the service stops itself. The test then checks the progress dialog, the file's bytes and the
 * engine calls. With no server and no property set, the second test expects the fetch to fail.
 */
package com.DaldeNo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.DownloaderService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class ObbDownloadTest
{
	@After
	public void forgetServer()
	{
		// The property is JVM-wide. Clearing it leaves failedFetchShowsTheClosingAlert with no
		// base URL, so the download fails before any connection is tried.
		System.clearProperty(DownloaderService.BASE_URL_PROPERTY);
	}

	@Test
	public void missingObbIsDownloadedThenInitialized() throws Exception
	{
		// 300,000 bytes is more than the service's 64 KiB buffer, so the copy needs at least five
		// reads and sends at least five progress reports.
		byte[] obb = new byte[300_000];
		new Random(1).nextBytes(obb);
		// Port 0 lets the system pick a free port, which is read back below.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/" + oWnNativeActivityBase.OBB_NAME, exchange -> {
			// The declared length becomes the service's total, which is checked against usable
			// space and used to compute progress.
			exchange.sendResponseHeaders(200, obb.length);
			try (OutputStream body = exchange.getResponseBody())
			{
				body.write(obb);
			}
		});
		server.start();
		try
		{
			System.setProperty(DownloaderService.BASE_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
			Application app = LaunchGame.device();
			oWnNativeActivity activity = LaunchGame.launch().get();

			// The last progress report has done equal to total (300,000 of 300,000), so the dialog
			// last shows 100%.
			assertEquals("Downloading Resources", shadowOf(activity.mProgressDialog).getTitle());
			assertEquals("100%", shadowOf(activity.mProgressDialog).getMessage());
			assertFalse(activity.mProgressDialog.isShowing());
			assertArrayEquals(obb, Files.readAllBytes(new File(app.getObbDir(), oWnNativeActivityBase.OBB_NAME).toPath()));
			assertEquals(1, oWnNativeActivityTest.engineCalls("JavInitSuccess"));
		}
		finally
		{
			server.stop(0);
		}
	}

	@Test
	public void failedFetchShowsTheClosingAlert() throws Exception
	{
		// No base URL is set, so the service ends with STATE_FAILED_FETCHING_URL, which the
		// English text maps to this message.
		LaunchGame.device();
		LaunchGame.launch();
		Dialog alert = ShadowDialog.getLatestDialog();
		assertEquals("Fail to connect to network", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
		// The prefix also matches JavInitFailure, so a count of zero means neither init call
		// reached the engine.
		assertEquals(0, oWnNativeActivityTest.engineCalls("JavInit"));
	}
}
