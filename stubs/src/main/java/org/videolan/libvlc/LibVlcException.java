// Stand-in for libvlc's LibVlcException (the VLC player is not rebuilt).
package org.videolan.libvlc;

public class LibVlcException extends Exception {
}
