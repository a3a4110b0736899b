/*
 * Tests two standalone widgets on a bare Activity, without HostTest: the custom dialog built by
 * its Builder, and the download list adapter. The dialog test records every listener call to
 * confirm which button reports which which value, and checks that a missing negative button is
 * hidden. The adapter test reads the row views it builds for two size and status cases and checks
 * lookup by URL and deletion by index.
 */
package com.fenvilin.multimediaplayer.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvilin.multimediaplayer.videoplayer.po.Fenvilin_PFile;
import com.fenvilin.multimediaplayer.videoplayer.ui.Fenvilin_CustomDialog;
import com.fenvilin.multimediaplayer.videoplayer.ui.adapter.Fenvilin_FileDownloadAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	/**
	 * JUnit creates a new test instance for each method, so each test gets a freshly set-up
	 * activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void customDialogShowsItsTextsAndHandsEachButtonItsWhich() {
		// Holds dialog and which pairs: indexes 0 and 1 for the positive click, 2 and 3 for the
		// negative.
		final List<Object> clicks = new ArrayList<Object>();
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				clicks.add(dialog);
				clicks.add(which);
			}
		};
		Fenvilin_CustomDialog dialog = new Fenvilin_CustomDialog.Builder(activity).setTitle("Title")
				.setMessage("Message").setPositiveButton("Yes", listener).setNegativeButton("No", listener).create();
		dialog.show();
		assertEquals("Title", text(dialog.findViewById(R.id.fenvilin_title)));
		assertEquals("Message", text(dialog.findViewById(R.id.fenvilin_dialogmessage)));
		assertEquals("Yes", text(dialog.findViewById(R.id.fenvilin_positiveButton)));
		dialog.findViewById(R.id.fenvilin_positiveButton).performClick();
		dialog.findViewById(R.id.fenvilin_negativeButton).performClick();
		assertSame(dialog, clicks.get(0));
		assertEquals(DialogInterface.BUTTON_POSITIVE, clicks.get(1));
		// Index 3 is the which value of the second call.
		assertEquals(DialogInterface.BUTTON_NEGATIVE, clicks.get(3));

		Fenvilin_CustomDialog single = new Fenvilin_CustomDialog.Builder(activity).setTitle("T")
				.setMessage("M").setPositiveButton("OK", listener).create();
		// Without setNegativeButton the negative button is GONE.
		assertEquals(View.GONE, single.findViewById(R.id.fenvilin_negativeButton).getVisibility());
	}

	@Test
	public void downloadRowsShowProgressAndStatusAndAreFoundByUrl() {
		Fenvilin_FileDownloadAdapter adapter = new Fenvilin_FileDownloadAdapter(activity, new ArrayList<Fenvilin_PFile>());
		// Both files are 1536 bytes; a has 0 bytes done and status 3, b has 512 done and status
		// -1.
		adapter.add(file("a.mp4", 0, 3), "http://a");
		adapter.add(file("b.mp4", 512, -1), "http://b");

		View first = adapter.getView(0, null, null);
		assertEquals("a.mp4", text(first.findViewById(R.id.fenvilin_title)));
		// With 0 bytes done only the total is shown.
		assertEquals("1.5 KB", text(first.findViewById(R.id.fenvilin_file_size)));
		ImageView status = (ImageView) first.findViewById(R.id.fenvilin_status);
		assertEquals(View.VISIBLE, status.getVisibility());
		// Status 3 selects the fenvilin_down_btn_3 image.
		assertEquals(R.drawable.fenvilin_down_btn_3, shadowOf(status.getDrawable()).getCreatedFromResId());
		View second = adapter.getView(1, null, null);
		// A partial download shows done / total: 512 B / 1.5 KB.
		assertEquals("512 B / 1.5 KB", text(second.findViewById(R.id.fenvilin_file_size)));
		// Status -1 hides the status image.
		assertEquals(View.GONE, second.findViewById(R.id.fenvilin_status).getVisibility());

		assertEquals("b.mp4", adapter.getItem("http://b").title);
		// Deleting index 0 removes a.mp4, and b.mp4 moves to index 0.
		adapter.delete(0);
		assertEquals(1, adapter.getCount());
		assertEquals("b.mp4", adapter.getItem(0).title);
	}

	/**
	 * Builds a 1536-byte file row with the given title, bytes done and status.
	 */
	private static Fenvilin_PFile file(String title, long done, int status) {
		Fenvilin_PFile file = new Fenvilin_PFile();
		file.title = title;
		file.file_size = 1536;
		file.temp_file_size = done;
		file.status = status;
		return file;
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}
}
