/*
 * Runs the media scanner service on files created under root and checks what it stores and what
 * the main activity shows during and after a scan. The test overrides HostTest's scanner callbacks
 * to count scan starts and to record each folder path a scan reports. Each test calls runScanner
 * between steps, so the checks before that call see the state before the scan. Also covered: the
 * scan happens only on first start, new files are added on a rescan, and files queued in one run
 * are stored in a single scan.
 */
package com.fenvilin.multimediaplayer.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.fenvilin.multimediaplayer.videoplayer.database.HistoryDao;
import com.fenvilin.multimediaplayer.videoplayer.po.Fenvilin_VideoInfo;
import com.fenvilin.multimediaplayer.videoplayer.service.MediaScannerService;
import com.fenvilin.multimediaplayer.videoplayer.ui.Fenvilin_MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScanTest extends HostTest {

	/**
	 * Folder strings received by observerScan, in arrival order.
	 */
	private final List<String> folders = new ArrayList<String>();
	/**
	 * Counts SCAN_STATUS_START updates, i.e. how many scans began.
	 */
	private int scans;

	@Override
	public void update(int status, Fenvilin_VideoInfo media) {
		// The base update runs first so HostTest's own handling is kept.
		super.update(status, media);
		scans += status == MediaScannerService.SCAN_STATUS_START ? 1 : 0;
	}

	@Override
	public void observerScan(String data) {
		folders.add(data);
	}

	@Test
	public void firstStartScansTheStorageRootOnceAndListsWhatItFinds() {
		// Of these four files, only the Movies video and b.mkv should be stored: the .hidden
		// folder is skipped and notes.txt is not a video.
		File movie = video(new File(root, "Movies"), "电影.mp4");
		video(root, "b.mkv");
		video(new File(root, ".hidden"), "c.mp4");
		video(root, "notes.txt");
		Fenvilin_MainActivity activity = start();
		// Refresh stays disabled until the scan finishes.
		assertFalse(activity.findViewById(R.id.fenvilin_main_refrash).isEnabled());

		runScanner();

		assertTrue(activity.findViewById(R.id.fenvilin_main_refrash).isEnabled());
		// Only Movies is reported; root and .hidden never appear.
		assertEquals(Collections.singletonList(new File(root, "Movies").getAbsolutePath()), folders);
		TextView tip = (TextView) fragment(activity, 0).getView().findViewById(R.id.fenvilin_local_tv_scan_tip);
		assertEquals("Scanning: " + new File(root, "Movies").getAbsolutePath(), tip.getText().toString());
		ArrayList<Fenvilin_VideoInfo> stored = new HistoryDao().findAll();
		assertEquals(2, stored.size());
		// Stored order is not assumed; the test picks the row that is not b.mkv.
		Fenvilin_VideoInfo info = stored.get(0).title.equals("b.mkv") ? stored.get(1) : stored.get(0);
		assertEquals(movie.getAbsolutePath(), info.path);
		assertEquals("电影.mp4", info.title);
		// For this title the key is "dian", taken from the first character's spelling.
		assertEquals("dian", info.title_key);
		assertEquals("video/mp4", info.mime_type);
		assertEquals(1536, info.file_size);
		assertTrue(info.last_access_time > 0);
		assertEquals(2, list(activity, 0).getAdapter().getCount());
		// Both the application flag and the stored first-start preference are cleared, so a later
		// start does not scan.
		assertFalse(OPlayerApplication.ifNeedScan);
		assertFalse(app.getSharedPreferences("com.ijoysoft.sp.video", Context.MODE_PRIVATE)
				.getBoolean("application_first", true));

		// After a fresh start no scan request is made.
		controller.destroy();
		start();
		assertNull(nextScanRequest());
	}

	@Test
	public void refreshReloadsTheTabsThenARescanAddsNewVideosOnly() {
		video(root, "a.mp4");
		Fenvilin_MainActivity activity = start();
		runScanner();
		Fenvilin_VideoInfo played = new HistoryDao().findAll().get(0);
		// Marking the stored row played gives the recent tab one row to show after refresh.
		played.if_played = 1;
		new HistoryDao().updateLastPlayTime(played);
		// z.mp4 appears after the scan, so only the next scan can store it.
		video(root, "z.mp4");

		// Refresh reloads the tabs but does not scan: the recent tab shows the played row, while
		// z.mp4 is not stored yet.
		activity.findViewById(R.id.fenvilin_main_refrash).performClick();
		idle();
		assertEquals(1, list(activity, 1).getAdapter().getCount());
		runScanner();

		// Two rows in total: z.mp4 was added and a.mp4 was not stored twice.
		assertEquals(2, new HistoryDao().findAll().size());
		assertEquals(2, list(activity, 0).getAdapter().getCount());
	}

	@Test
	public void scanFileStoresFilesQueuedWhileAScanRunsInOneScanThenTheServiceStopsAndIsRunningTellsWhetherItRuns() {
		File file = video(root, "one.mp4");
		Intent intent = new Intent(app, MediaScannerService.class)
				.putExtra(MediaScannerService.EXTRA_FILE_PATH, file.getAbsolutePath())
				.putExtra(MediaScannerService.EXTRA_MIME_TYPE, "video/mp4");
		// Clears earlier service starts so only the ones below count.
		shadowOf(app).clearStartedServices();
		// The first path arrives through onStartCommand with no mime extra; the second is queued
		// by startService before the scan runs.
		scanner.onStartCommand(new Intent(app, MediaScannerService.class)
				.putExtra(MediaScannerService.EXTRA_FILE_PATH, video(root, "two.mkv").getAbsolutePath()), 0, 1);
		app.startService(intent);
		runScanner();
		ArrayList<Fenvilin_VideoInfo> stored = new HistoryDao().findAll();
		assertEquals(2, stored.size());
		// A single scan start shows that both queued files were handled in one scan.
		assertEquals(1, scans);
		// The mime type passed as an extra is kept on the stored row.
		assertEquals("video/mp4", stored.get(stored.get(0).title.equals("one.mp4") ? 0 : 1).mime_type);
		assertTrue(shadowOf(scanner).isStoppedBySelf());

		// isRunning reads the ActivityManager's running-service list: false while it is empty,
		// true once it holds this component.
		assertFalse(MediaScannerService.isRunning());
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, MediaScannerService.class);
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setServices(Collections.singletonList(running));
		assertTrue(MediaScannerService.isRunning());
	}
}
