/* Stand-in for the expansion downloader library (no registry reached here serves it): a client's proxy of the service. */
package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class DownloaderServiceMarshaller {
    static final int MSG_CLIENT_UPDATED = 1;

    public static IDownloaderService CreateProxy(final Messenger serviceMessenger) {
        return new IDownloaderService() {
            @Override
            public void onClientUpdated(Messenger clientMessenger) {
                Message msg = Message.obtain(null, MSG_CLIENT_UPDATED);
                msg.replyTo = clientMessenger;
                try {
                    serviceMessenger.send(msg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }
}
