/*
 * Profile response for one user; the top-level class is Serializable. Data gathers the userid,
 * concernedflag, role and the request-package UserInfo. It also holds nested records for follow
 * lists, wealth, week ranking, guardian and basic profile, plus lists of 3D, game and picture
 * entries. Most values, even numeric-looking ones such as levels and counts, are held as strings,
 * so callers must parse them.
 */
package com.taldevia.mile.app.entity.response;

import com.taldevia.mile.app.entity.request.UserInfo;

import java.io.Serializable;
import java.util.List;

public class UserProfileResp extends BaseResponse implements Serializable {
	public static final int ID_EMPTY = -1;
	public static final int ID_ADD = -2;
	public Data data;

	public class Data {
		public String userid;
		public boolean concernedflag;
		public String role;
		public UserInfo info;
		public UserList list;
		public WealthInfo wealth;
		public Starcharts starcharts;
		public StarGuardian starGuardian;
		public List<Star3DInfor> star3DInfor;
		public List<MesGirlGameInfor> mesGirlGameInfor;
		public List<StarpicInfor> starpicInfor;
		public StarBasicInfor starBasicInfor;
	}

	public class WealthInfo {
		public String wealthLevel;
		public String wealthTop;
		public String mibiExisting;
		public String mibiCount;
	}

	/**
	 * Three id lists of Long values plus a list of PicInfo records.
	 */
	public class UserList {
		public List<Long> concernedFromMeList;
		public List<Long> concernedFromRequest;
		public List<Long> concernedToMeList;
		public List<PicInfo> picList;
	}

	/**
	 * Picture entry with id, url, type and paixu as strings and action as an int; ACTION_NORMAL is
	 * 0 and ACTION_ADD is 1.
	 */
	public class PicInfo {
		public static final int ACTION_NORMAL = 0;
		public static final int ACTION_ADD = 1;
		public String id;
		public String url;
		public int action;
		public String type;
		public String paixu;
	}

	public class Starcharts {
		public String mi_level;
		public String state;
		public String week_ranking;
		public String mixing;
		public String fans_num;
	}

	public class Star3DInfor {
		public String theed_file;
		public String title;
		public String threed_img;
		public String px;
		public String attention_time;
	}

	public class StarBasicInfor {
		public String show_pic;
		public String birthday;
		public String height;
		public String show_video_pic;
		public String base_info_pic;
		public String show_video;
		public String show_sketch;
		public String profession;
		public String state;
		public String constellation;
		public String sex;
		public String affectivestate;
		public String number;
		public String head;
		public String mob;
		public String auth_text;
		public String mid;
		public String sanwei;
		public String girl_nname;
		public String location;
	}

	/**
	 * Game entry whose height and width are ints, unlike the string fields in most of the other
	 * records here.
	 */
	public class MesGirlGameInfor {
		public int height;
		public String id;
		public String game_package_key;
		public String gamename;
		public String gameicon;
		public String createtime;
		public String gameurl;
		public int width;
	}

	public class StarGuardian {
		public String userid;
		public String head;
		public String user_nickname;
		public String mixing;
	}

	public class StarpicInfor {
		public String state;
		public String photourl;
		public String thumburl;
		public String paixu;
		public String id;
	}
}
