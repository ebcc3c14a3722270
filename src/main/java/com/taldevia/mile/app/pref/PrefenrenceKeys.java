/*
 * Collects the string keys under which user, login, ranking and third-party login data are kept in
 * SharedPreferences, so writers and UserPrefenrence.loadPrefs use the same names. Each value
 * equals its field name except canSendVoice and BeKickTime.
 */
package com.taldevia.mile.app.pref;

public class PrefenrenceKeys {
    /**
     * firstOpen is read with a default of true, so an unset key counts as a first launch.
     */
    public final static String firstOpen = "firstOpen";// 是不是第一次进新手指引
    public final static String autoLogin = "autoLogin";// 是否自动登录
    public final static String remberPasswd = "remberPasswd";// 记住密码
    public final static String passWd = "passWd";// 连接密码
    public final static String serviceUrl = "serviceUrl";// 服务器地址
    public final static String select_city_status = "select_city_status";// 选择省市县的提示
    public final static String select_sex_status = "select_sex_status";// 选择男女的提示
    public final static String select_sort_status = "select_sort_status";// 选择星妈分类的提示
    /**
     * Unlike most keys here, this one is not final, so any assignment changes the key that
     * UserPrefenrence reads for gender on its next load.
     */
    public static String gender = "gender";

    public final static String mid = "mid";
    public final static String user_id = "user_id";// 用户id
    public final static String user_name = "user_name";// 用户登录名
    public final static String user_pwd = "user_pwd";// 用户登密码
    public final static String user_mid = "user_mid";// 用户编号
    public final static String user_nickname = "user_nickname";// 用户昵称
    public final static String user_email = "user_email";// 邮箱
    public final static String user_mob = "user_mob";
    public final static String user_sex = "user_sex";
    public final static String user_birthday = "user_birthday";
    public final static String user_head = "user_head";// 头像路径
    public final static String user_create_time = "user_create_time";
    public final static String user_state = "user_state";
    public final static String user_signature = "user_signature";
    public final static String girl_nums = "girl_nums";// 已有多少个美女
    public final static String is_girl = "is_girl";// 是已美女
    public final static String girl_max_nums = "girl_max_nums";// 最多可开多少个美女
    public final static String level_id = "level_id";// 排行榜当前用户ID
    public final static String level_user_id = "level_user_id";
    public final static String level_mibi_count = "level_mibi_count";
    /**
     * level_mibi, level_consumption, level_level and level_ranking are read back with getInt, so
     * they must be written as Integer, for example through UserPrefenrence.save with an int value.
     */
    public final static String level_mibi = "level_mibi";// 总米币
    public final static String level_consumption = "level_consumption";// 消费米币
    public final static String level_level = "level_level";// 当前排行榜用户等级
    public final static String level_ranking = "level_ranking";// 在排行榜上的排名
    /**
     * access_token, nname, openid, face and type are loaded into UserPrefenrence fields of the
     * same names.
     */
    public final static String access_token = "access_token";// QQ登录凭证
    public final static String nname = "nname";// QQ呢称
    public final static String openid = "openid";// QQ唯一id
    public final static String token = "token";// 微信换取用户信息凭证
    public final static String face = "face";// QQ头像
    public final static String type = "type";// 登录类型
    public final static String become_star = "become_star";// 申请审核是否通过
    public final static String vip_type = "vip_type";// 会员开通类型标识.
    public final static String level = "level";// 新的用户等级
    public final static String ranking = "ranking";// 新的排行
    public final static String isLoginForChat = "isLoginForChat";// 用来保存聊天是否登录
    public final static String isNewGirl = "isNewGirl";// 用来保存是否是新生美女
    public final static String BeKickTime = "beKickTime";// 用来保存被踢时间
    /**
     * This key is not final and its stored value is all lowercase, so code must use this constant
     * and not the field name as a literal.
     */
    public static String canSendVoice = "cansendvoice";// 在后台设置是否可以发语音消息
    public final static String location = "location";
}
