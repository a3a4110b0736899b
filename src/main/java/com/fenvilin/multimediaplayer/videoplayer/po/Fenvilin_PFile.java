/*
 * Plain holder of a file's title, two sizes and a status code.
 */
package com.fenvilin.multimediaplayer.videoplayer.po;

/**
 * @功能:下载文件
 */
public class Fenvilin_PFile {
	public String title;
	public long file_size;
	public long temp_file_size;
	public int status;
}
