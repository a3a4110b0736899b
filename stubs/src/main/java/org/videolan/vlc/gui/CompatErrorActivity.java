// Stand-in for VLC's CompatErrorActivity (the VLC player is not rebuilt): shows the "message"
// extra, or a plain line when there is none.
package org.videolan.vlc.gui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class CompatErrorActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String message = getIntent().getStringExtra("message");
		TextView text = new TextView(this);
		text.setText(message != null ? message : "This device cannot play videos.");
		setContentView(text);
	}
}
