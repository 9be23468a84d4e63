package com.DaldeNo;

import com.google.android.vending.expansion.downloader.DownloaderService;

/**** The game's download service: it fetches the main OBB when it is missing (see LaunchDownLoadObb). *****/
public class SampleDownloaderService extends DownloaderService
{
}
