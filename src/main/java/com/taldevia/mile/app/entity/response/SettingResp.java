/*
 * Settings response whose Data groups starroad entries, banner details in three lists and banner
 * settings.
 */
package com.taldevia.mile.app.entity.response;

import java.util.List;

public class SettingResp extends BaseResponse {
	public Data data;

	public class Data {
		/**
		 * 星路历程信息
		 */
		public List<Starroad> starroad;
		/**
		 * banner大图信息
		 */
		public List<Bannerdetail> bannerdetails;

		/**
		 * banner大图配置
		 */
		public List<Bannersetting> bannersetting;

		/**
		 * 首页&邀请函审核图banner
		 */
		public List<Bannerdetail> bannerauditiondetails;

		/**
		 * 首页-邀请函banner
		 */
		public List<Bannerdetail> bannertopdetails;

	}

	/**
	 * Holds level and mixing ints, img and icon strings, a url and the image size as int width and
	 * height.
	 */
	public class Starroad {
		public int level;
		public String img;
		public String icon;
		public int mixing;
		public String chengwei;
		public String url;
		public int img_width;
		public int img_height;
	}

	/**
	 * A single banner record; this same type fills bannerdetails, bannerauditiondetails and
	 * bannertopdetails.
	 */
	public class Bannerdetail {
		public String bannerid;
		public String pic;
		public String target;
		public int targettype;
		public int jumptype;
		public String targetmulti;
		public int clienttype;
		public int paixu;
	}

	/**
	 * Banner layout with its size given as int height and width.
	 */
	public class Bannersetting {
		public int id;
		public int type;
		public int height;
		public int width;
		public int showtype;
	}

}
