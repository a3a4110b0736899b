/*
 * Plain holder pairing two public folder strings with a list of Fenvilin_VideoInfo, which starts
 * empty for each instance.
 */
package com.fenvilin.multimediaplayer.videoplayer.po;

import java.util.ArrayList;

/**
 * @功能:文件夹
 */

public class Fenvilin_VideoFolder {
	public String folder_path;
	public String folder_name;
	public ArrayList<Fenvilin_VideoInfo> video_list = new ArrayList<Fenvilin_VideoInfo>();// 文件列表
}
