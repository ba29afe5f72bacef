/*
 * Plain mutable holder for a video's ID, title, file path, duration and size.
 */
package com.mivilia.infant.vidio;

/**
 * 视频实体类
 */
public class VideoEntity {
	public int ID;
	public String title;
	public String filePath;
	public int duration;
	public int size;
}
