/*
 * Declares an empty public class with no fields or methods.
 */
package com.fenvilin.multimediaplayer.videoplayer.po;

public class Fenvilin_PlayHistory {
}
