// Stand-in for VLC's VideoPlayerActivity (the player is not rebuilt): started for a result with
// the location as its data, it shows the name of the file and returns RESULT_OK when it closes.
package org.videolan.vlc.gui.video;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

public class VideoPlayerActivity extends Activity {

	public static void startForResult(Activity activity, String location, int requestCode) {
		Intent intent = new Intent(activity, VideoPlayerActivity.class);
		intent.setData(Uri.parse(location));
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(getIntent().getData().getLastPathSegment());
		setContentView(text);
		setResult(RESULT_OK);
	}
}
