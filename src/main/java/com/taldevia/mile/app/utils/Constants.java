/*
 * Shared string and integer constants covering social login settings, broadcast action strings,
 * request codes, jump-type codes, position codes, a voice length limit and an app URL. As fields
 * of an interface, each one is implicitly public, static and final. Code can reach them through
 * the interface name or by implementing the interface.
 */
package com.taldevia.mile.app.utils;

public interface Constants {
 
		String APP_KEY = "YOUR_APP_KEY";// 应用的APP_KEY
 
		String REDIRECT_URL = "http://www.sina.com";// 应用的回调页
 
		/**
		 * The permission names are concatenated into one comma-separated string with no spaces.
		 */
		String SCOPE = // 应用申请的高级权限
		"email,direct_messages_read,direct_messages_write,friendships_groups_read,"
				+ "friendships_groups_write,statuses_to_me_read,"
				+ "follow_app_official_microblog,"
				+ "invitation_write";
		
		
		/**
		 * 微信广播标识
		 */
		String BROADCAST_WEIXIN_LOGIN = "broadcast_weixin_login";	//微信登录广播
		
		String BROADCAST_WEIXIN_SHARE = "broadcast_weixin_share";	//分享成功广播
		
		/**
		 * Broadcast identifiers only match receivers registered for the exact same string, so
		 * changing a value breaks delivery to existing receivers.
		 */
		String BROADCAST_TO_ACTION = "broadcast_to_action";//跳转activity
		String GRAPH_SIMPLE_USER_INFO = "http://wiki.connect.qq.com";
		
		/** 背景广播 **/
		String BROADCAST_LOCK = "broadcast_lock";
		/** 滚动发广播的 **/
		String BROADCAST_REF="broadcast_ref";
		/** 滚动到顶部 **/
		String BROADCAST_PULLTOHEAD="broadcast_pulltohead";
		/** 退出应用 **/
		String BROADCAST_EXITAPP="broadcast_exitapp";
		/** 退出 **/
		String BROADCAST_DESTORY="broadcast_destroybroadcast";
		/** 搜索 **/
		String BROADCAST_DISCOVERY_SEARCH="broadcast_discovery_search";
		/** 赞 **/
		String BROADCAST_ZAN="broadcast_zan";
		/** 转发 **/
		String BROADCAST_CONVERT="broadcast_convert";
		/** 关注 **/
		String BROADCAST_ATTENT="broadcast_attent";
		/** 弹框金币 **/
		String BROADCAST_SEND_FLOWER="broadcast_send_flower";
		/** 头部滚动 **/
		String BROADCAST_PULLTO="broadcast_pullto";
		/** 修改尺寸 **/
		String BROADCAST_MODIFY_SIZE="broadcast_modify_size";
		String BROADCAST_INFO_REF="broadcast_info_ref";
		/**
		 * Media stop and pause action strings, each sent and received by its exact value.
		 */
		String BROADCAST_STOPVIDEO="broadcast_stopvideo";
		String BROADCAST_PAUSE_PRO_VIDEO="broadcast_pause_pro_video";
		String BROADCAST_STOPVOICE="broadcast_stopvoice";
		String BROADCAST_PAUSE_ALL_MEDIA="broadcast_pause_all_media";
		String BROADCAST_STOPPERVIDEO="broadcast_stoppervideo";
		String BROADCAST_ALLPLATFORM_HIDDEN="broadcast_allplatform_hidden";
		String BROADCAST_ALLPLATFORM_SHOW="broadcast_allplatform_show";
		/** 切换页面 **/
		String BROADCAST_TOFIRSTPAGE="broadcast_tofirstpage";
		/** 恢复网络广播 **/
		String BROADCAST_RESUME="broadcast_resume";
		/** 跳转到环信广播 **/
		String BROADCAST_TURNTO_HX="broadcast_turnto_hx";
		/** 登录广播 **/
		String BROADCAST_LOGIN="broadcast_login";
		/** 重启服务广播 **/
		String BROADCAST_RESTART_SERVICE="broadcast_restart_service";
		String BROADCAST_AVOS_MSG_CHANGED="broadcast_avos_msg_changed";
		/** 根据手机返回能否做视频的结果进行相关的跳转 **/
		int VIDEO_PICK_OK = 512;
		/** 视频选择 **/
		int VIDEO_PICK = 256;
		String KICK_TIME = "kick_time";
		/**get video form album*/
		int REQUEST_TAKE_VIDEO = 20;
		String RECORDER_PAKAGENAME = "com.taldevia.mldz.recorder";
		
		String INSTALL_RECORDERAPK = "install_recorderapk";
		/**
		 *不跳转
		 */
		int JUMP_TYPE_NONE = 0x1;
		
		/**
		 *跳转H5页面
		 */
		int JUMP_TYPE_WAP = 0x2;
		
		/**
		 *跳转视频详情
		 */
		int JUMP_TARGET_SUBJECT_VIDEO = 2;
		/**
		 *跳转语音详情
		 */
		int JUMP_TARGET_SUBJECT_VOICE = 3;
		
		/**
		 *跳转直播
		 */
		int JUMP_TYPE_DY = 0x4;
		
		/**
		 *跳转专题
		 */
		int JUMP_TYPE_SUBJECT = 0x3;
		
		/**
		 * Continues the jump-type codes after 0x4; no constant here uses 0x6.
		 */
		int JUMP_TYPE_AUNCTION = 0x5;
		
		int JUMP_TYPE_PK = 0x7;
		
		/**
		 * Four position codes from 0x100 to 0x400. Because 0x300 equals 0x100 | 0x200, they work
		 * as distinct codes rather than bits that can be combined.
		 */
		int TOP = 0x100;//Top
		int RIGHT = 0x300;//Time
		int LEFT = 0x200;//Info
		int BOTTOM = 0x400;//Tag
		/**
		 * 语音限制长度 90000ms
		 */
		int VOICE_MAXDURATION = 90000;
		
		//随手拍相关
		String APP_URL="http://www.chatapp.example/";
		/**
		 * 图片裁剪返回
		 */
		int CROP_DATA = 0xa;
		
		
		
}
