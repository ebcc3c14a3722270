/*
 * Holds a star-road reply: code, msg and a list of StarRoadBean items, plus two nested shapes, one
 * for a member's level, icon, name, experience, charm value and head image, and one for each level
 * step on the road.
 */
package com.taldevia.mile.app.entity.responsebean;

import java.util.ArrayList;

/**
 * 
 * Volley 接口 访问网络返回的字段
 * 
 */
public class StarRoadListBean extends BaseResponseBean {

	public String code;

	public String msg;

	public ArrayList<StarRoadBean> data;

	public class StarRoadInfoBean {

		/**
		 * ＃会员等级
		 */
		public String level;

		/**
		 * ＃等级图标
		 */
		public String level_icon;

		/**
		 * ＃等级名称
		 */
		public String girl_nname;

		/**
		 * ＃当前经验值
		 */
		public String jingyan;

		/**
		 * ＃当前魅力值或秀币
		 */
		public String mixing;

		/**
		 * ＃头像
		 */
		public String user_head;
	}

	/**
	 * Every field here is a string, including img_width and img_height, so sizing code must parse
	 * them and must handle a null create_time.
	 */
	public class RoadBean {

		/**
		 * ＃晋升等级
		 */
		public String level;

		/**
		 * ＃开启等级
		 */
		public String state;

		/**
		 * ＃返回数据类型：1:魅力值，2:米币
		 */
		public String type;

		/**
		 * ＃等级图标
		 */
		public String icon;

		/**
		 * ＃图片
		 */
		public String img;

		/**
		 * ＃图片高度
		 */
		public String img_height;

		/**
		 * ＃图片宽度
		 */
		public String img_width;

		/**
		 * ＃跳转url
		 */
		public String url;

		/**
		 * ＃升级满足条件时间(null:未开启)
		 */
		public String create_time;
	}

	public class StarRoadBean {
	}
}
