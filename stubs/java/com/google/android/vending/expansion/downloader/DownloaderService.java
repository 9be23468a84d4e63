/* Stand-in for the expansion downloader library's service (no registry reached here serves it). Play's download
   server can't be had: the missing main expansion file is fetched from <base URL>/<file name>, the base URL being
   the system property obb.base.url, into the obb dir, on a worker thread. */
package com.google.android.vending.expansion.downloader;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class DownloaderService extends Service {
    public static final String BASE_URL_PROPERTY = "obb.base.url";

    private Thread mWorker;
    private Messenger mClient;
    private int mState;
    private DownloadProgressInfo mProgress;

    private final Messenger mMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DownloaderServiceMarshaller.MSG_CLIENT_UPDATED) {
                onClientUpdated(msg.replyTo);
            }
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mWorker == null) {
            mWorker = new Thread(() -> {
                setState(download());
                stopSelf();
            });
            mWorker.start();
        }
        return START_NOT_STICKY;
    }

    /** A new client hears the current state and progress at once. */
    private synchronized void onClientUpdated(Messenger client) {
        mClient = client;
        if (mState != 0) {
            send(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, mState, 0));
        }
        if (mProgress != null) {
            send(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADPROGRESS, mProgress));
        }
    }

    private synchronized void setState(int state) {
        mState = state;
        send(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, state, 0));
    }

    private synchronized void setProgress(DownloadProgressInfo progress) {
        mProgress = progress;
        send(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADPROGRESS, progress));
    }

    private void send(Message msg) {
        if (mClient != null) {
            try {
                mClient.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /** Downloads the main expansion file and answers the final state. */
    private int download() {
        // Here a missing network ends the download as a final state and the service stops. The
        // library instead pauses on STATE_PAUSED_NETWORK_UNAVAILABLE and resumes once the network
        // returns.
        NetworkInfo network = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return IDownloaderClient.STATE_PAUSED_NETWORK_UNAVAILABLE;
        }
        String baseUrl = System.getProperty(BASE_URL_PROPERTY);
        if (baseUrl == null) {
            return IDownloaderClient.STATE_FAILED_FETCHING_URL;
        }
        try {
            int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            String fileName = Helpers.getExpansionAPKFileName(this, true, versionCode);
            HttpURLConnection connection;
            try {
                connection = (HttpURLConnection) new URL(baseUrl.replaceAll("/+$", "") + "/" + fileName).openConnection();
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return IDownloaderClient.STATE_FAILED_FETCHING_URL;
                }
            } catch (IOException e) {
                return IDownloaderClient.STATE_FAILED_FETCHING_URL;
            }
            long total = connection.getContentLengthLong();
            File obbDir = getObbDir();
            if (total > obbDir.getUsableSpace()) {
                return IDownloaderClient.STATE_FAILED_SDCARD_FULL;
            }
            setState(IDownloaderClient.STATE_DOWNLOADING);
            File partFile = new File(obbDir, fileName + ".part");
            // FileOutputStream truncates any earlier .part file, so every run starts from byte
            // zero. The library resumes partial downloads.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partFile)) {
                byte[] buffer = new byte[64 * 1024];
                long done = 0;
                for (int count; (count = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, count);
                    done += count;
                    setProgress(new DownloadProgressInfo(total, done));
                }
            }
            return partFile.renameTo(new File(obbDir, fileName)) ? IDownloaderClient.STATE_COMPLETED : IDownloaderClient.STATE_FAILED;
        } catch (IOException | NameNotFoundException e) {
            e.printStackTrace();
            return IDownloaderClient.STATE_FAILED;
        }
    }
}
