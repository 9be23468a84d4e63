/* Stand-in for the expansion downloader library (no registry reached here serves it): what a client tells the service. */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService {
    void onClientUpdated(Messenger clientMessenger);
}
