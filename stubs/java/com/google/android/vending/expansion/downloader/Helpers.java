/* Stand-in for the expansion downloader library (no registry reached here serves it): expansion file names and states. */
package com.google.android.vending.expansion.downloader;

import android.content.Context;

import java.io.File;

public class Helpers {
    public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
        return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
    }

    /** True when the file lies in the obb dir with that size; a wrong-sized one is deleted when asked. */
    public static boolean doesFileExist(Context c, String fileName, long fileSize, boolean deleteFileOnMismatch) {
        File file = new File(c.getObbDir(), fileName);
        if (file.exists()) {
            if (file.length() == fileSize) {
                return true;
            }
            if (deleteFileOnMismatch) {
                file.delete();
            }
        }
        return false;
    }

    public static int getDownloaderStringResourceIDFromState(int state) {
        switch (state) {
            case IDownloaderClient.STATE_DOWNLOADING: return R.string.state_downloading;
            case IDownloaderClient.STATE_COMPLETED: return R.string.state_completed;
            case IDownloaderClient.STATE_PAUSED_NETWORK_UNAVAILABLE: return R.string.state_paused_network_unavailable;
            case IDownloaderClient.STATE_FAILED_UNLICENSED: return R.string.state_failed_unlicensed;
            case IDownloaderClient.STATE_FAILED_FETCHING_URL: return R.string.state_failed_fetching_url;
            case IDownloaderClient.STATE_FAILED_SDCARD_FULL: return R.string.state_failed_sdcard_full;
            case IDownloaderClient.STATE_FAILED_CANCELED: return R.string.state_failed_canceled;
            case IDownloaderClient.STATE_FAILED: return R.string.state_failed;
            default: return R.string.state_unknown;
        }
    }
}
