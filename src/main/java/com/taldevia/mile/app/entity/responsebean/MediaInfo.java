/*
 * Holds the media of one post: a video, an audio clip, a single picture, and nine numbered picture
 * slots, each pic_n paired with its thumbnail spic_n.
 */
package com.taldevia.mile.app.entity.responsebean;

import java.io.Serializable;

public class MediaInfo implements  Serializable {

	public String video; // 视频地址

	public String audio; // 音频

	public String pic; //单张

	/**
	 * Slots run from 1 to 9; a tenth picture has no field.
	 */
	public String pic_1; // 多张
	public String spic_1; // 多张缩略图

	public String pic_2;
	public String spic_2;

	public String pic_3;
	public String spic_3;

	public String pic_4;
	public String spic_4;

	public String pic_5;
	public String spic_5;

	public String pic_6;
	public String spic_6;

	public String pic_7;
	public String spic_7;

	public String pic_8;
	public String spic_8;

	public String pic_9;
	public String spic_9;
}
