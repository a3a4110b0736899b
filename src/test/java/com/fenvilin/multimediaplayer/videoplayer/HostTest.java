package com.fenvilin.multimediaplayer.videoplayer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvilin.multimediaplayer.videoplayer.database.HistoryDao;

import com.fenvilin.multimediaplayer.videoplayer.po.Fenvilin_VideoInfo;
import com.fenvilin.multimediaplayer.videoplayer.service.MediaScannerService;
import com.fenvilin.multimediaplayer.videoplayer.ui.Fenvilin_MainActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The host's part under Robolectric: the scanner service the app binds and starts, the main
 * looper, and files on the storage.
 */
public abstract class HostTest implements MediaScannerService.IMediaScannerObserver {

	protected Application app;
	protected File root;
	protected MediaScannerService scanner;
	protected ActivityController<Fenvilin_MainActivity> controller;
	private volatile boolean scanEnded;

	@Before
	public void setUpHost() {
		app = RuntimeEnvironment.getApplication();
		root = Environment.getExternalStorageDirectory();
		scanner = Robolectric.buildService(MediaScannerService.class).create().get();
		scanner.addObserver(this);
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, MediaScannerService.class), scanner.onBind(null));
	}

	protected Fenvilin_MainActivity start() {
		controller = Robolectric.buildActivity(Fenvilin_MainActivity.class).setup();
		idle();
		return controller.get();
	}

	/** A start after the first: the scan is no longer owed. */
	protected Fenvilin_MainActivity laterStart() {
		OPlayerApplication.ifNeedScan = false;
		return start();
	}

	/** A history row for a file, stored as the scanner stores it. */
	protected static Fenvilin_VideoInfo store(File file, long accessTime, boolean played) {
		Fenvilin_VideoInfo info = new Fenvilin_VideoInfo(file);
		info.last_access_time = accessTime;
		info.if_played = played ? 1 : 0;
		new HistoryDao().insert(info);
		return info;
	}

	protected static ListView list(Fenvilin_MainActivity activity, int position) {
		return (ListView) fragment(activity, position).getView().findViewById(R.id.fenvilin_templist);
	}

	protected static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	protected static String title(View row) {
		return ((TextView) row.findViewById(R.id.fenvilin_title)).getText().toString();
	}

	/** Picks a list's context menu item for a row, as the activity hands it to a fragment. */
	protected static void contextItem(Fragment fragment, ListView list, int itemId, int position) {
		final ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(row(list, position), position, position);
		fragment.onContextItemSelected(new RoboMenuItem(itemId) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		});
		idle();
	}

	protected static Fragment fragment(Fenvilin_MainActivity activity, int position) {
		return activity.getSupportFragmentManager().findFragmentByTag(
				"android:switcher:" + R.id.fenvilin_main_pager + ":" + position);
	}

	/** Runs the scanner on the next start request the app made, and waits for its end. */
	protected void runScanner() {
		Intent intent = nextScanRequest();
		assertTrue("no scan started", intent != null);
		scanEnded = false;
		scanner.onStartCommand(intent, 0, 1);
		for (int i = 0; i < 400 && !scanEnded; i++) {
			idle();
			sleep(25);
		}
		assertTrue("scan did not end", scanEnded);
		idle();
	}

	/** bindService is recorded as a start too: a scan request is the one carrying extras. */
	protected Intent nextScanRequest() {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null && intent.getExtras() == null) {
		}
		return intent;
	}

	/** Lets the lists' AsyncTasks (run one after another) finish, then idles the main looper. */
	protected static void idle() {
		for (int i = 0; i < 3; i++) {
			final CountDownLatch drained = new CountDownLatch(1);
			AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
				@Override
				public void run() {
					drained.countDown();
				}
			});
			try {
				drained.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	protected static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	protected static File video(File dir, String name) {
		dir.mkdirs();
		File file = new File(dir, name);
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(new byte[1536]);
			out.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return file;
	}

	@Override
	public void update(int status, Fenvilin_VideoInfo media) {
		if (status == MediaScannerService.SCAN_STATUS_END) {
			scanEnded = true;
		}
	}

	@Override
	public void observerScan(String data) {
	}
}
