/*
 * Robolectric tests of rename, delete and share as the main screen's list fragments handle them.
 * Each test writes small files on the storage root and stores history rows for them, then opens
 * the main activity as a later start. It picks context menu items through HostTest's helpers and
 * checks the files on disk, the history table and the rows the lists show.
 */
package com.fenvilin.multimediaplayer.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fenvilin.multimediaplayer.videoplayer.database.HistoryDao;
import com.fenvilin.multimediaplayer.videoplayer.po.Fenvilin_VideoInfo;
import com.fenvilin.multimediaplayer.videoplayer.ui.Fenvilin_MainActivity;
import com.fenvilin.multimediaplayer.videoplayer.ui.adapter.Fenvilin_FolderAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FileOpsTest extends HostTest {

	/**
	 * The dialog offers the name without its last extension, and the new name keeps .mp4:
	 * "trip.part1.mp4" renamed to "holiday" becomes "holiday.mp4". The row view built before the
	 * rename shows the new title too, so the change reaches views that were already bound.
	 */
	@Test
	public void renameFromLocalKeepsTheExtensionUpdatesTheRowAndReloadsTheOtherTabs() {
		File file = video(new File(root, "Movies"), "trip.part1.mp4");
		store(file, 1, true);
		Fenvilin_MainActivity activity = laterStart();
		ListView local = list(activity, 0);
		android.view.View row = row(local, 0);

		// Menu item 0 on row 0 opens the rename dialog.
		contextItem(fragment(activity, 0), local, 0, 0);
		assertEquals("trip.part1", rename("holiday"));

		File renamed = new File(file.getParentFile(), "holiday.mp4");
		assertTrue(renamed.exists());
		assertFalse(file.exists());
		ArrayList<Fenvilin_VideoInfo> stored = new HistoryDao().findAll();
		assertEquals(1, stored.size());
		assertEquals(renamed.getAbsolutePath(), stored.get(0).path);
		assertEquals("holiday.mp4", stored.get(0).title);
		assertEquals("holiday.mp4", title(row));
		assertEquals("holiday.mp4", title(row(list(activity, 1), 0)));
	}

	/**
	 * The same rename dialog is reached from the folder tab, through the tip button's popup menu.
	 */
	@Test
	public void renameFromTheFolderPopupRenamesTheFile() {
		File file = video(root, "a.mp4");
		store(file, 1, false);
		Fenvilin_MainActivity activity = laterStart();
		// Page 2 holds the expandable folder list; child 0 of group 0 is the only video here.
		ExpandableListView folders = (ExpandableListView) fragment(activity, 2).getView().findViewById(R.id.fenvilin_folder_list);
		Fenvilin_FolderAdapter adapter = (Fenvilin_FolderAdapter) folders.getExpandableListAdapter();
		adapter.getChildView(0, 0, true, null, folders).findViewById(R.id.fenvilin_spinner_tip).performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.fenvilin_spinner_rename).performClick();

		assertEquals("a", rename("b"));
		assertTrue(new File(root, "b.mp4").exists());
		assertEquals("b.mp4", title(row(list(activity, 0), 0)));
	}

	/**
	 * Each of three tries must leave both the file and its row alone: a blank name, the file's
	 * current full name, and a name whose .mp4 target already exists.
	 */
	@Test
	public void renameChangesNothingForABlankOrUnchangedNameOrAnExistingTarget() {
		File file = video(root, "a.mp4");
		video(root, "taken.mp4");
		store(file, 1, false);
		Fenvilin_MainActivity activity = laterStart();
		// The menu is reopened for every name because each dialog closes after its OK press.
		for (String name : new String[] { " ", "a.mp4", "taken" }) {
			contextItem(fragment(activity, 0), list(activity, 0), 0, 0);
			rename(name);
		}
		assertTrue(file.exists());
		assertEquals(file.getAbsolutePath(), new HistoryDao().findAll().get(0).path);
	}

	/**
	 * In this delete dialog the positive button only closes it and the negative button deletes. On
	 * tab 1 the delete entry is menu item 5, and one delete removes the file, its history row and
	 * the rows of both lists.
	 */
	@Test
	public void deleteAsksFirstThenRemovesTheFileAndItsRowFromEveryTab() {
		File file = video(root, "a.mp4");
		store(file, 1, true);
		Fenvilin_MainActivity activity = laterStart();
		contextItem(fragment(activity, 0), list(activity, 0), 1, 0);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Delete a.mp4?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertTrue(file.exists());

		// The same file is deleted from tab 1, where it appears because it was stored as played.
		contextItem(fragment(activity, 1), list(activity, 1), 5, 0);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(file.exists());
		assertEquals(0, new HistoryDao().findAll().size());
		assertEquals(0, list(activity, 0).getAdapter().getCount());
		assertEquals(0, list(activity, 1).getAdapter().getCount());
	}

	@Test
	public void shareSendsTheFileAsAVideoStreamThroughAChooser() {
		File file = video(root, "a.mp4");
		store(file, 1, false);
		Fenvilin_MainActivity activity = laterStart();
		contextItem(fragment(activity, 0), list(activity, 0), 2, 0);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("video/*", send.getType());
		assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	/** Types a name into the open rename dialog, presses OK and waits for the rename; gives the name it offered. */
	private String rename(String name) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		EditText field = (EditText) shadowOf(dialog).getView();
		String offered = field.getText().toString();
		field.setText(name);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The dialog hands the click to its listener through the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		// The rename runs on a thread whose class name contains RenameListener; joining each such
		// thread for up to 5 s waits for the file work before the idle below.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getName().contains("RenameListener")) {
				try {
					thread.join(5000);
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			}
		}
		// A final idle lets the lists' background tasks and the main-looper work posted by the
		// rename finish before the asserts read the lists.
		idle();
		return offered;
	}
}
