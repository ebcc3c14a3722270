/*
 * Holds a list of XinXiuBean girl profiles, each with nickname, avatar, location, cover and video
 * pictures, birthday, job, constellation and a live-status flag.
 */
package com.taldevia.mile.app.entity.responsebean;

import java.io.Serializable;
import java.util.ArrayList;

public class M130Resp extends BaseResponseBean {
	/**
	 * Takes effect only if M130Resp is Serializable through BaseResponseBean.
	 */
	private static final long serialVersionUID = 4222766789904998746L;
	public ArrayList<XinXiuBean> data;
	/**
	 * Non-static inner class, so serializing one also writes its enclosing M130Resp.
	 */
	public class XinXiuBean implements Serializable{
		private static final long serialVersionUID = 5474156775137117759L;
		/**
		 * 妹子昵称
		 */
		public String girl_nname;
		/**
		 * 妹子头像
		 */
		public String head;
		/**
		 * 妹子id
		 */
		public String id;
		/**
		 * 位置
		 */
		public String location;
		/**
		 * 展示图（封面页）
		 */
		public String show_pic;
		/**
		 * 展示视频图
		 */
		public String show_video_pic;
		public String birthday;

		/**
		 * 职业
		 */
		public String profession;
		public String constellation;
		/**
		 * 星修专属顶部图片
		 */
		public String show_top_pic;
		/**
		 * 0-未开播，1开播
		 */
		public int online_status;
	}
}
