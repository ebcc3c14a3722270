/*
 * Holds the endpoint URLs as string constants, most built by appending a path to BASE_URL, so
 * changing the host or port there moves all of those endpoints at once; the two WeChat constants
 * instead end in an open query key.
 */
package com.taldevia.mile.app.data;

/**
 * 类描述：URL的配置
 */
public class MesHttpConfig {
	/**
	 * Each constant below that starts with BASE_URL is joined at compile time, so LOGIN_URL
	 * becomes this base followed by /user/login.
	 */
	public static final String BASE_URL = "http://api.host.example:9080/mesapi";
	public static final String VISITOR_LOGGING_URL = BASE_URL + "/user/vistorslogging";//游客登陆
	public static final String SMS_AUTH_URL = BASE_URL + "/sms/getsmscode";//短信验证
	public static final String REG_RESET_BY_PHONE_URL = BASE_URL + "/user/mobile";//电话号码注册登陆
	public static final String TOKEN_URL = BASE_URL + "/user/gettoken";//得到tocken值
	public static final String LOGIN_URL = BASE_URL + "/user/login";//主登陆
	public static final String SET_URL = BASE_URL + "/setting/system";//系统设置
	public static final String LOGOUT_URL = BASE_URL + "/user/logout";//注销
	public static final String HOME_URL = BASE_URL + "/mes/home";//主页面
	public static final String WEEK_RANK_5_URL = BASE_URL + "/mes/weekrank";
	public static final String WEEK_RANK_URL = BASE_URL + "/mes/week";//每周排名
	public static final String CHECK_CHAT = BASE_URL + "/user/canchat";//检测是否可以聊天
	public static final String BUY_CHAT = BASE_URL + "/user/buychat";//购买聊天
	public static final String CHAT_INVITE_URL = BASE_URL + "/star/chat";//chat邀请

	public static final String USER_PROFILE_URL = BASE_URL + "/user/profile";//User Profile
	public static final String STAR_ROAD_URL = BASE_URL + "/user/road";//Star Road
	public static final String ROAD_URL = BASE_URL + "/star/road";//My Road


	public static final String STAR_PROFILE_URL = BASE_URL + "/star/getprofile";//Star Profile

	/**
	 * Unlike the others this does not use BASE_URL; it ends in appid= so the caller must append
	 * the app id and any further query parameters.
	 */
	public static final String BASE_WEIXIN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=";//获取access_token
	public static final String BASE_WEIXIN_USERINFO_URL = "https://api.weixin.qq.com/sns/userinfo?access_token=";//获取用户信息，后面拼接access_token
	public static final String FEED_LIST_URL = BASE_URL + "/square/feedtoplist";
	public static final String FEED_DETAIL_URL = BASE_URL + "/feed/feeddetail";


}
