// Stand-in for libvlc's LibVlcUtil (the VLC player is not rebuilt): the CPU check against the
// ABIs libvlc is built for.
package org.videolan.libvlc;

import android.content.Context;
import android.os.Build;

import java.util.Arrays;
import java.util.List;

public class LibVlcUtil {

	private static final List<String> LIBVLC_ABIS = Arrays.asList("armeabi-v7a", "arm64-v8a", "x86", "x86_64");

	public static boolean hasCompatibleCPU(Context context) {
		for (String abi : Build.SUPPORTED_ABIS) {
			if (LIBVLC_ABIS.contains(abi)) {
				return true;
			}
		}
		return false;
	}
}
