/*
 * An Android Service whose onBind returns null, so no client can bind to it.
 */
package com.fenvilin.multimediaplayer.videoplayer.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 文件下载
 */
public class FileDownloadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
