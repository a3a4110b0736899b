/*
 * A Fragment base that adds refrash(), an empty hook that subclasses may override.
 */
package com.fenvilin.multimediaplayer.videoplayer.ui;

import android.support.v4.app.Fragment;

public class Fenvilin_FragmentBase extends Fragment {

	public void refrash(){

	}

}
