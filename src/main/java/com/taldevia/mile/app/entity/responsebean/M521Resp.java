/*
 * Holds the 521 reply: code, msg and a list of Attetion posts, each with text, a media list,
 * counts, poster details and a list of ranked gift givers.
 */
package com.taldevia.mile.app.entity.responsebean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Volley 接口 521访问网络返回的字段
 *
 */
public class M521Resp extends BaseResponseBean implements Serializable {

    public String code;

    public String msg;

	public ArrayList<Attetion> data;

	/**
	 * Attetion and Ranking are non-static inner classes, so serializing one of them also
	 * serializes the enclosing M521Resp, which is itself Serializable.
	 */
	public class Attetion implements Serializable{
		public String id; // 主题id
		public String title; // 主题内容
		public String is_show; // 是否露脸 1是 0否
		public long create_time; // 发布主题的时间
		public String theme_id;
		public String res_type; // 图片缩略图
		public String res_type_value;
		/**
		 * Each MediaInfo entry holds a video, an audio clip and up to nine picture slots for this
		 * post.
		 */
		public List<MediaInfo> mediainfo;
		public int prop_num; // 被赠送的总礼物数
		public String review_num; // 留言数量
		public String nice_num; // 赞数 不可用
		public String nname; // 会员昵称
		public int level;
		public String user_head; // 头像
		public String girl_id;
		public int vip_type;
		public int type;
		public int user_mixing;
		public List<Ranking> ranking_list;
	}

	/**
	 * Placement comes from the ranking field; nothing here sorts ranking_list.
	 */
	public class Ranking implements Serializable{
		public int ranking; // 第几名
		public String user_id; // 会员ID
		public String nname; // 会员昵称
		public String mibi; // 米币(送礼消费)
		public int mixing;
		public String head; // 头像
	}
}
