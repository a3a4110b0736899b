/*
 * Background service that finds video files and adds new ones to HistoryDao, reporting progress to
 * registered observers through a Handler. Each start intent queues paths in mScanMap: directories
 * map to an empty string, and single files map to their mime type. If no scan is active, the
 * intent also starts a worker thread running scan(). scan() works through the queue one entry per
 * second until it is empty, then marks the status END, clears OPlayerApplication.ifNeedScan, sets
 * a preference flag and stops the service. Clients bind, get the instance through
 * MediaScannerServiceBinder and call addObserver; the worker thread never calls observers
 * directly, only through posted messages.
 */
package com.fenvilin.multimediaplayer.videoplayer.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.fenvilin.multimediaplayer.videoplayer.OPlayerApplication;
import com.fenvilin.multimediaplayer.videoplayer.database.HistoryDao;
import com.fenvilin.multimediaplayer.videoplayer.exception.Logger;
import com.fenvilin.multimediaplayer.videoplayer.po.Fenvilin_VideoInfo;
import com.fenvilin.multimediaplayer.videoplayer.util.FileUtils;
import com.fenvilin.multimediaplayer.videoplayer.util.MediaUtils;
import com.fenvilin.multimediaplayer.videoplayer.util.PinyinUtils;
import com.fenvilin.multimediaplayer.videoplayer.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class MediaScannerService extends Service implements Runnable {

    /**
     * Value is a comma-separated list of directories; empty entries between commas are ignored.
     */
    public static final String EXTRA_DIRECTORY = "scan_directory";// 扫描文件夹
    public static final String EXTRA_MIME_TYPE = "mimetype";
    /**
     * Read only when EXTRA_DIRECTORY is absent from the same intent.
     */
    public static final String EXTRA_FILE_PATH = "scan_file";
    /**
     * Also the Handler message code for every notifyObservers call; the status actually reported
     * travels in arg1.
     */
    public static final int SCAN_STATUS_START = 0; // 开始
    public static final int SCAN_STATUS_RUNNING = 1; // 进行中,发现文件
    /**
     * Idle state; parseIntent starts a worker thread only from this state or from SCAN_STATUS_END.
     */
    public static final int SCAN_STATUS_NORMAL = -1;//一般状态
    public static final int SCAN_STATUS_END = 2; // 完成
    public static final int SCAN_STATUS_REMOVE = 3; // 文件被删除或移动 ，同时去更新等待
    /**
     * Must equal this class's fully qualified name, or isRunning never finds the service.
     */
    private static final String SERVICE_NAME = "com.fenvilin.multimediaplayer.videoplayer.service.MediaScannerService";
    private final MediaScannerServiceBinder mBinder = new MediaScannerServiceBinder();
    private HistoryDao dao;
    /**
     * 消息处理
     */
    private Handler mHandler = new Handler() {
        // Runs on the thread whose Looper the Handler took when the service object was built, so
        // observers are called there and not on the scan thread. For what START, arg1 holds the
        // status and obj holds the media or null; for what RUNNING, obj holds a folder path.
        public void handleMessage(Message msg) {
            Iterator<IMediaScannerObserver> observer;
            IMediaScannerObserver s;
            switch (msg.what) {
                case SCAN_STATUS_START: // 开始扫描或文件被删除或移动 ，同时去更新等待
                    observer = observers.iterator();
                    while (observer.hasNext()) {
                        s = observer.next();
                        if (s != null) {
                            s.update(msg.arg1, (Fenvilin_VideoInfo) msg.obj);
                        }
                    }
                    break;
                case SCAN_STATUS_RUNNING:
                    observer = observers.iterator();
                    while (observer.hasNext()) {
                        s = observer.next();
                        if (s != null) {
                            s.observerScan((String) msg.obj);
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Key is a queued path; the value "" marks a directory, and anything else is the mime type of
     * a single file. A concurrent map is used because start intents add entries while the worker
     * thread reads and removes them.
     */
    private ConcurrentHashMap<String, String> mScanMap = new ConcurrentHashMap<String, String>();
    /**
     * Volatile so that the END written by the worker thread is seen by parseIntent on the thread
     * handling start intents.
     */
    private volatile int mServiceStatus = SCAN_STATUS_NORMAL;
    private ArrayList<IMediaScannerObserver> observers = new ArrayList<IMediaScannerObserver>();

    /**
     * 检测服务是否在运行
     */
    public static boolean isRunning() {
        // Asks ActivityManager for every running service and matches on class name, so it works
        // without a bound instance.
        boolean isRunning = false;
        ActivityManager am = (ActivityManager) OPlayerApplication
                .getContext().getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> informations = am
                .getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo info : informations) {
            if (SERVICE_NAME.equals(info.service.getClassName())) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    public void onCreate() {
        super.onCreate();
        dao = new HistoryDao();
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            parseIntent(intent);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    private void parseIntent(Intent intent) {
        Bundle arguments = intent.getExtras();
        if (arguments != null) {
            if (arguments.containsKey(EXTRA_DIRECTORY)) {// 保存所有扫描文件夹
                // For example, "/a,,/b" splits into "/a", "" and "/b", and the empty middle entry
                // is skipped.
                String[] dirs = arguments.getString(EXTRA_DIRECTORY).split(",");
                for (int i = 0; i < dirs.length; i++) {
                    String dir = dirs[i];
                    if (!"".equals(dir)) {
                        Logger.i("onStartCommand:" + dir);
                        // A path that is already queued keeps its current value, so queuing the
                        // same directory twice scans it once.
                        if (!mScanMap.containsKey(dir)) {
                            mScanMap.put(dir, "");// 扫描目录
                        }
                    }
                }
            } else if (arguments.containsKey(EXTRA_FILE_PATH)) {// 扫描文件
                String file_path = arguments.getString(EXTRA_FILE_PATH);
                Logger.i("onStartCommand:" + file_path);
                // An empty path, or one already queued as a file or a directory, is ignored.
                if (!StringUtils.isEmpty(file_path)
                        && !mScanMap.containsKey(file_path)) {
                    // If the mime type extra is an empty string, scan() treats this path as a
                    // directory. Without the extra, the type comes from the file's extension, and
                    // a file of no known type is not queued, as a directory scan skips it too.
                    String mimeType = arguments.getString(EXTRA_MIME_TYPE, FileUtils.getMimeType(file_path));
                    if (mimeType != null) {
                        mScanMap.put(file_path, mimeType);// 扫描文件
                    }
                }
            }
        }

        // A thread starts only when no scan is running; while one runs, new entries are simply
        // added to the map and picked up by the existing loop.
        if (mServiceStatus == SCAN_STATUS_NORMAL || mServiceStatus == SCAN_STATUS_END) {
            mServiceStatus = SCAN_STATUS_RUNNING;
            new Thread(this).start();
        }
    }

    public void run() {
        scan();
    }

    /**
     * 扫描文件夹
     */
    private void scan() {
        // Observers receive update(SCAN_STATUS_START, null) before any entry is processed.
        notifyObservers(SCAN_STATUS_START, null);
        String key = "";
        // 如果设置添加了文件路径，没有必要扫描整个文件夹
        while (mScanMap.keySet().size() > 0) {
            key = "";
            // Takes whichever key the iterator yields first; ConcurrentHashMap gives no insertion
            // order, so queued paths are not processed first-in first-out.
            Iterator<String> iterator = mScanMap.keySet().iterator();
            if (iterator.hasNext()) {
                key = iterator.next();
            }
            if (mScanMap.containsKey(key)) {
                String mimeType = mScanMap.get(key);
                if ("".equals(mimeType)) {
                    scanDirectory(key);
                } else {
                    scanFile(key, mimeType);
                }
                // The key is removed only after its scan finishes, so a repeat request for the
                // same path during the scan is dropped by parseIntent.
                mScanMap.remove(key);
            }

            try {
                // One-second pause after every entry; three queued entries take at least three
                // seconds beyond the scanning itself.
                Thread.sleep(1 * 1000);
            } catch (Throwable e) {
                Logger.e(e);
            }
        }
        // Set before the END notification, so a start intent arriving from now on launches a fresh
        // thread.
        mServiceStatus = SCAN_STATUS_END;
        notifyObservers(SCAN_STATUS_END, null);

        //停止扫描
        OPlayerApplication.ifNeedScan = false;

        // After a completed scan the "application_first" flag is false; commit writes
        // synchronously, which here blocks only the worker thread.
        SharedPreferences sp = this.getSharedPreferences("com.ijoysoft.sp.video", Context.MODE_PRIVATE);
        if (sp.getBoolean("application_first", true)) {
            SharedPreferences.Editor edit = sp.edit();
            edit.putBoolean("application_first", false);
            edit.commit();
        }
        // Called from the worker thread once the queue is empty; it stops the service whether or
        // not clients still hold observers.
        this.stopSelf();
    }

    /**
     * A queued single file takes the same save path as a file found while walking a directory.
     */
    private void scanFile(String path, String mimeType) {
        Fenvilin_VideoInfo media = new Fenvilin_VideoInfo(path, mimeType);
        save(media);
    }

    /**
     * 扫描文件夹
     */
    private void scanDirectory(String path) {
        eachAllMedias(new File(path));
    }

    /**
     * Walks the tree depth-first and recursively. The method returns early on a missing path, a
     * path that is not a directory, or an unreadable listing.
     */
    private void eachAllMedias(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory()
                || dir.listFiles() == null) {
            return;
        }

        for (File file : dir.listFiles()) {
            if (file.isDirectory()) {
                // 过滤隐藏文件夹，
                if (!file.getName().startsWith(".")) {
                    // Each visible subfolder is reported to observers before its contents are
                    // scanned.
                    observerScan(file.getAbsolutePath());// 保存当前文件夹
                    eachAllMedias(file);// 往下扫描
                }
            } else {// 查找文件
                // Only readable files that FileUtils.isVideo accepts are saved; other files are
                // passed over without notice.
                if (file.exists() && file.canRead() && FileUtils.isVideo(file)) {
                    Fenvilin_VideoInfo media = new Fenvilin_VideoInfo(file);
                    save(media);
                }
            }
        }
    }

    /**
     * 入库
     */
    private void save(Fenvilin_VideoInfo media) {
        // Paths already in the database are skipped entirely, so rescans neither duplicate rows
        // nor refresh their data.
        if (!dao.isExist(media.path)) {// 数据库不存在则更新
            try {
                if (media.title != null && media.title.length() > 0) {
                    // Only the first character is converted; a title "abc" passes "a" to
                    // PinyinUtils.
                    media.title_key = PinyinUtils.chineneToSpell(media.title.charAt(0) + "");
                }
                media.last_access_time = System.currentTimeMillis();
                MediaUtils.extractThumbnail(media);

                // The stored mime type is derived from the path here, replacing whatever the
                // constructor set.
                media.mime_type = FileUtils.getMimeType(media.path);

                dao.insert(media);
                // Observers get update(SCAN_STATUS_RUNNING, media) once for each newly inserted
                // video.
                notifyObservers(SCAN_STATUS_RUNNING, media);
            } catch (Throwable e) {
                // A failure in thumbnail extraction or insertion skips only this file; the scan
                // carries on with the next one.
                Logger.e(e);
            }
        }
    }

    // 通知观察者
    private void notifyObservers(int flag, Fenvilin_VideoInfo media) {
        // The what code is always SCAN_STATUS_START, which routes the message to update(); the
        // flag goes in arg1 and the media in obj.
        mHandler.sendMessage(mHandler.obtainMessage(SCAN_STATUS_START, flag, 0,
                media));
    }

    // 通知调用者
    private void observerScan(String data) {
        // The what code SCAN_STATUS_RUNNING routes the message to observerScan() with the folder
        // path as obj.
        Message m = mHandler.obtainMessage(SCAN_STATUS_RUNNING, data);
        m.sendToTarget();
    }

    public void addObserver(MediaScannerService.IMediaScannerObserver mediaScannerObserver) {
        synchronized (this) {
            // Adding the same observer twice has no effect, so it is notified once per message.
            if (!observers.contains(mediaScannerObserver)) {// 如果没有添加之前的记录
                observers.add(mediaScannerObserver);
            }
        }
    }

    public synchronized void deleteObserver(
            MediaScannerService.IMediaScannerObserver mediaScannerObserver) {
        observers.remove(mediaScannerObserver);
    }

    public synchronized void deleteObservers() {
        observers.clear();
    }

    /**
     * Implemented by callers of addObserver; both methods are invoked on the Handler's thread.
     */
    public static interface IMediaScannerObserver {
        /**
         * status is one of the SCAN_STATUS_* values.
         */
        public void update(int status, Fenvilin_VideoInfo media);

        public void observerScan(String data);
    }

    /**
     * Returned by onBind so that clients in the same process get this service instance directly.
     */
    public class MediaScannerServiceBinder extends Binder {
        public MediaScannerService getService() {
            return MediaScannerService.this;
        }
    }
}
