// Stand-in for VLC's Util (the VLC player is not rebuilt): with no native library to load, the
// instance check always passes.
package org.videolan.vlc;

import org.videolan.libvlc.LibVlcException;

public class Util {

	public static void getLibVlcInstance() throws LibVlcException {
	}
}
