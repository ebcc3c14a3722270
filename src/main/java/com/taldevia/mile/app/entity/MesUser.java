/*
 * Keeps the signed-in user's profile, wallet, selection filters and third-party login data in
 * key-value preferences through the static PreUtil helper, so MesUser holds no per-user fields of
 * its own. Each call through getInstance re-initializes PreUtil with the application context
 * before any getter or setter runs. Login and profile responses are unpacked by setLoginDataIn,
 * setBasicData and setProfileData, and several setters also start AVOSUtils subscriptions.
 * getLoginData reads the same keys that setLoginDataIn writes and builds a response object from
 * them. setMoney also writes the balance into the profile cached by CacheUtils under the current
 * user id.
 */
package com.taldevia.mile.app.entity;

import android.content.Context;
import android.text.TextUtils;

import com.taldevia.mile.app.HornbillApplication;
import com.taldevia.mile.app.data.PreUtil;
import com.taldevia.mile.app.entity.request.UserInfo;
import com.taldevia.mile.app.entity.response.RegResetLoginResp;
import com.taldevia.mile.app.entity.response.UserProfileResp;
import com.taldevia.mile.app.entity.responsebean.M032Resp;
import com.taldevia.mile.app.pref.PrefenrenceKeys;
import com.taldevia.mile.app.utils.AVOSUtils;
import com.taldevia.mile.app.utils.db.CacheUtils;

public class MesUser {
    private static MesUser instance;
    private static Context mContext;

    /**
     * Creates the single instance lazily and takes the context from HornbillApplication the first
     * time. PreUtil.init runs on every call, so the helper is ready no matter which accessor is
     * used next.
     */
    public static MesUser getInstance() {
        if (instance == null) {
            instance = new MesUser();
        }
        if (mContext == null) {
            mContext = HornbillApplication.context;
        }
        PreUtil.init(mContext);
        return instance;
    }

    public void setType(String type) {
        PreUtil.save("type", type);
    }

    public String getType() {
        return PreUtil.load("type");
    }

    public void setToken(String token) {
        PreUtil.save("token", token);
    }

    public String getToken() {
        return PreUtil.load("token");
    }

    public void setUserName(String userName) {
        PreUtil.save("user_name", userName);
    }

    public void setPassword(String password) {
        PreUtil.save("user_pwd", password);
    }

    public String getPassword() {
        return PreUtil.load("user_pwd");
    }

    public String getUserName() {
        return PreUtil.load("user_name");
    }

    public String getNname() {
        return PreUtil.load("user_nickname");
    }

    public String getUserHead() {
        return PreUtil.load("user_head");
    }

    public void setMid(String mid) {
        PreUtil.save("mid", mid);
    }

    public String getMid() {
        return PreUtil.load("mid");
    }

    public void setSex(String sex) {
        PreUtil.save("user_sex", sex);
    }

    public String getSex() {
        return PreUtil.load("user_sex");

    }

    public void setCity(String city) {
        PreUtil.save("location", city);
    }

    public String getCity() {
        return PreUtil.load("location");
    }

    public void setDesc(String desc) {
        PreUtil.save("user_signature", desc);
    }

    public String getDesc() {
        return PreUtil.load("user_signature");
    }

    public void setBirthday(String birthday) {
        PreUtil.save("user_birthday", birthday);
    }

    public String getBirthday() {
        return PreUtil.load("user_birthday");
    }

    public void setNickName(String nickName) {
        PreUtil.save("user_nickname", nickName);
    }

    public void setCanSendVoice(boolean canSend) {
        PreUtil.save(PreUtil.canSendVoice, canSend);
    }

    /**
     * Reads the balance stored under level_mibi, which setMoney, setLoginDataIn and setProfileData
     * all write.
     */
    public int getMoney() {
        int money = PreUtil.getIntByName("level_mibi");
        return money;
    }

    /**
    * set money balance
     * 同步修改缓存本地用户资料
    *
    */
    public void setMoney(int money) {
        // The preference is written first, and then the cached profile for the uid currently in
        // preferences is updated. If no profile is cached for that uid, only the preference
        // changes. For example, money 30 stores the int 30 and sets the cached mibiExisting to the
        // string "30".
        PreUtil.save("level_mibi", money);
        // 缓存里的个人资料也同步更新
        String uid = getUid();
        UserProfileResp userProfileResp = CacheUtils.getInstance(mContext) //
            .getUserProfileRespData(uid);
        if (userProfileResp != null) {
            userProfileResp.data.wealth.mibiExisting = "" + money;
            CacheUtils.getInstance(mContext).saveUserProfileRespData(userProfileResp, uid);
        }
    }

    public int getMoneyCount() {
        return PreUtil.getIntByName("level_mibi_count");
    }

    public void setMoneyCount(int money) {
        PreUtil.save("level_mibi_count", money);
    }

    public int getLevel() {
        return PreUtil.getIntByName("level_level");
    }

    public void setLevel(int level) {
        PreUtil.save("level_level", level);
    }

    public int getRanking() {
        return PreUtil.getIntByName("level_ranking");
    }

    public void setRanking(int ranking) {
        PreUtil.save("level_ranking", ranking);
    }

    // 获取用户是否登录为聊天服务生成的用户
    public boolean getIsLoginForChat() {
        return PreUtil.getBoolByName("isLoginForChat");
    }

    // 设置用户为聊天录生成的用户
    public void setIsLoginForChat(boolean isLoginForChat) {
        PreUtil.save("isLoginForChat", isLoginForChat);
    }

    public int getVipType() {
        return PreUtil.getIntByName("vip_type");
    }

    public boolean hasBecomeStarHelp() {
        return PreUtil.getBoolByName("become_star");
    }

    public void setBecomeStarHelp(boolean hasHelp) {
        PreUtil.saveBool("become_star", hasHelp);
    }

    /**
     * Any stored value other than 0 counts as true. setLoginDataIn stores the server's is_girl
     * value directly, and setIsGirl stores only 1 or 0.
     */
    public boolean getIsGirl() {
        int isGirl = PreUtil.getIntByName("is_girl");
        return isGirl != 0;
    }

    public void setIsGirl(boolean isGirl) {
        // Only the true branch starts the star subscription. The false branch just writes 0 and
        // does nothing else.
        if (isGirl) {
            PreUtil.save("is_girl", 1);
            AVOSUtils.getInstance(mContext.getApplicationContext()) //
                .toStarSubscribe();
        } else {
            PreUtil.save("is_girl", 0);
        }
    }

    public String getUid() {
        return PreUtil.load("user_id");
    }

    public void setUid(String uids) {
        // The id is saved before the subscription call, so the subscription runs after the new uid
        // has been stored.
        PreUtil.save("user_id", uids);
        // 订阅私信的群组消息
        AVOSUtils.getInstance(mContext.getApplicationContext()).toUserSubscribe();

    }

    public String getOpenId() {
        return PreUtil.load("openid");
    }

    /**
     * Sex and sort are stored as ints and city as a string. The matching getters below read them
     * back with these same types.
     */
    public void saveSelectStatus(int sex, String city, int sort) {
        PreUtil.save("select_sex_status", sex);
        PreUtil.save("select_city_status", city);
        PreUtil.save("select_sort_status", sort);
    }

    public int getSelectSex() {
        // The stored value is turned into a string and parsed, with 512 passed to load as the
        // default. A stored 2 becomes "2" and then 2. A value that is not numeric throws
        // NumberFormatException.
        return Integer.parseInt("" + PreUtil.load("select_sex_status", 512));
    }

    public String getSelectCity() {
        String city = PreUtil.load("select_city_status");
        // A missing or empty city comes back as "0" instead of null or "".
        if (TextUtils.isEmpty(city)) {
            city = "0";
        }
        return city;
    }

    public int getSelectSort() {
        return Integer.parseInt("" + PreUtil.load("select_sort_status", 512));
    }

    /**
     * Copies every field of the response into preferences under fixed keys. Top-level ranking is
     * kept under "ranking", separate from level.ranking, which goes to "level_ranking" and is read
     * by getRanking. After the copy it starts both the user and the comment subscriptions.
     */
    public void setLoginDataIn(M032Resp resp) {
        PreUtil.save("girl_max_nums", resp.data.girl_max_nums);
        PreUtil.save("girl_nums", resp.data.girl_nums);
        PreUtil.save("isNewGirl", resp.data.isNewGirl);
        PreUtil.save("is_girl", resp.data.is_girl);
        PreUtil.save("location", resp.data.location);
        PreUtil.save("mid", resp.data.mid);
        PreUtil.save("ranking", resp.data.ranking);
        PreUtil.save("user_birthday", resp.data.user_birthday);
        PreUtil.save("user_create_time", resp.data.user_create_time);
        PreUtil.save("user_email", resp.data.user_email);
        PreUtil.save("user_head", resp.data.user_head);
        PreUtil.save("user_id", resp.data.user_id);
        PreUtil.save("user_mob", resp.data.user_mob);
        PreUtil.save("user_name", resp.data.user_name);
        PreUtil.save("user_nickname", resp.data.user_nickname);
        PreUtil.save("user_birthday", resp.data.user_birthday);
        PreUtil.save("user_create_time", resp.data.user_create_time);
        PreUtil.save("user_email", resp.data.user_email);
        PreUtil.save("user_pwd", resp.data.user_pwd);
        PreUtil.save("user_sex", resp.data.user_sex);
        PreUtil.save("user_signature", resp.data.user_signature);
        PreUtil.save("user_state", resp.data.user_state);
        PreUtil.save("level_id", resp.data.level.id);
        PreUtil.save("level_user_id", resp.data.level.user_id);
        PreUtil.save("level_consumption", resp.data.level.consumption);
        PreUtil.save("level_level", resp.data.level.level);
        PreUtil.save("level_mibi", resp.data.level.mibi);
        PreUtil.save("level_ranking", resp.data.level.ranking);
        PreUtil.save("vip_type", resp.data.vip_type);
        // 订阅私信的群组消息
        AVOSUtils.getInstance(mContext.getApplicationContext()) //
            .toUserSubscribe();
        // 订阅私信回复
        AVOSUtils.getInstance(mContext.getApplicationContext()) //
            .toCommentSubscribe();
    }

    /**
    * 这里应该只对RegResetLoginResp里面有用的信息做处理
    *
    */
    public void setBasicData(RegResetLoginResp resp) {
        this.setUid(resp.data.userid);
        this.setToken(resp.data.token);
        // The role must be non-null. A role equal to "star", ignoring case, marks the user as a
        // girl and so also triggers the star subscription.
        setIsGirl(resp.data.role.equalsIgnoreCase("star") ? true : false);
        setType(resp.data.type);
        // Profile fields in the response overwrite stored values only when they are non-empty, as
        // setProfileInfo checks.
        setProfileInfo(resp.data.info);
    }

    // 设置预先给出的profile里的info信息
    public void setProfileInfo(UserInfo info) {
        // A null info changes nothing. Each field is saved only if it is non-null and not "", so
        // blank server values keep whatever was stored before.
        if (info != null) {
            // 头像
            if (info.avatar != null && !info.avatar.equals("")) {
                PreUtil.save("user_head", info.avatar);
            }
            // 生日
            if (info.birthday != null && !info.birthday.equals("")) {
                PreUtil.save("user_birthday", info.birthday);
            }
            // 所在地
            if (info.city != null && !info.city.equals("")) {
                PreUtil.save("location", info.city);
            }
            // 签名
            if (info.description != null && !info.description.equals("")) {
                PreUtil.save("user_signature", info.description);
            }
            // 私信id
            if (info.mid != null && !info.mid.equals("")) {
                PreUtil.save("mid", info.mid);
            }
            // 呢称
            if (info.nickname != null && !info.nickname.equals("")) {
                PreUtil.save("user_nickname", info.nickname);
            }
            // 性别
            if (info.sex != null && !info.sex.equals("")) {
                PreUtil.save("user_sex", info.sex);
            }

        }
    }

    public void setProfileData(UserProfileResp resp) {
        // Role handling runs first and matches setBasicData, so the role must be non-null here as
        // well.
        setIsGirl(resp.data.role.equalsIgnoreCase("star") ? true : false);
        // 先处理profile里的info信息
        setProfileInfo(resp.data.info);
        // 处理wealth里的数据信息
        // 米币存量
        String mibiExisting = resp.data.wealth.mibiExisting;
        // Each wealth string is parsed to an int, and a null or empty string stores 0. For
        // example, "150" stores 150, while "" stores 0. Text that is not numeric throws
        // NumberFormatException and leaves the remaining wealth keys unwritten.
        if (mibiExisting != null && !mibiExisting.equals("")) {
            PreUtil.save("level_mibi", Integer.parseInt(mibiExisting));
        } else {
            PreUtil.save("level_mibi", 0);
        }
        // 米币総量
        String mibiCount = resp.data.wealth.mibiCount;
        if (mibiCount != null && !mibiCount.equals("")) {
            PreUtil.save("level_mibi_count", Integer.parseInt(mibiCount));
        } else {
            PreUtil.save("level_mibi_count", 0);
        }
        // 土豪等級
        String level = resp.data.wealth.wealthLevel;
        // wealthLevel ends up in level_level, the key getLevel reads.
        if (level != null && !level.equals("")) {
            PreUtil.save("level_level", Integer.parseInt(level));
        } else {
            PreUtil.save("level_level", 0);
        }
        // 土豪排名存入 level_ranking
        String ranking = resp.data.wealth.wealthTop;
        // wealthTop is kept as the ranking under level_ranking, which getRanking returns.
        if (ranking != null && !ranking.equals("")) {
            PreUtil.save("level_ranking", Integer.parseInt(ranking));
        } else {
            PreUtil.save("level_ranking", 0);
        }
        // 订阅私信的群组消息
        AVOSUtils.getInstance(mContext.getApplicationContext()) //
            .toUserSubscribe();
        // 订阅私信回复
        AVOSUtils.getInstance(mContext.getApplicationContext()) //
            .toCommentSubscribe();
    }

    /**
     * Builds the response from stored values instead of a server reply, which is why code is fixed
     * to "200" and msg is empty. The inner data and level objects must be created through resp.new
     * before their fields are filled.
     */
    public M032Resp getLoginData() {
        M032Resp resp = new M032Resp();
        resp.code = "200";
        resp.msg = "";
        resp.data = resp.new UserInfo();
        resp.data.level = resp.new LevelInfo();

        resp.data.girl_max_nums = PreUtil.load("girl_max_nums");
        resp.data.girl_nums = PreUtil.load("girl_nums");
        resp.data.isNewGirl = PreUtil.load("isNewGirl");
        // The stored value is turned into a string and parsed back into the int field. The same
        // conversion is used for the level ints and vip_type below.
        resp.data.is_girl = Integer.parseInt(PreUtil.load("is_girl").toString());
        resp.data.location = PreUtil.load("location");
        resp.data.mid = PreUtil.load("mid");
        resp.data.ranking = PreUtil.load("ranking");
        resp.data.user_birthday = PreUtil.load("user_birthday");
        resp.data.user_create_time = PreUtil.load("user_create_time");
        resp.data.user_email = PreUtil.load("user_email");
        resp.data.user_head = PreUtil.load("user_head");
        resp.data.user_id = PreUtil.load("user_id");
        resp.data.user_mob = PreUtil.load("user_mob");
        resp.data.user_name = PreUtil.load("user_name");
        resp.data.user_nickname = PreUtil.load("user_nickname");
        resp.data.user_birthday = PreUtil.load("user_birthday");
        resp.data.user_create_time = PreUtil.load("user_create_time");
        resp.data.user_email = PreUtil.load("user_email");
        resp.data.user_pwd = PreUtil.load("user_pwd");
        resp.data.user_sex = PreUtil.load("user_sex");
        resp.data.user_signature = PreUtil.load("user_signature");
        resp.data.user_state = PreUtil.load("user_state");
        resp.data.level.id = PreUtil.load("level_id");
        resp.data.level.user_id = PreUtil.load("level_user_id");
        resp.data.level.consumption = Integer.parseInt(PreUtil.load("level_consumption").toString());
        resp.data.level.level = Integer.parseInt(PreUtil.load("level_level").toString());
        resp.data.level.mibi = Integer.parseInt(PreUtil.load("level_mibi").toString());
        resp.data.level.ranking = Integer.parseInt(PreUtil.load("level_ranking").toString());
        resp.data.vip_type = Integer.parseInt(PreUtil.load("vip_type").toString());
        return resp;
    }

    /**
     * Stores third-party login values under their own keys: openid is the key getOpenId reads, and
     * nname is kept apart from user_nickname, which getNname reads. type shares its key with
     * setType, so whichever setter is called last wins.
     */
    public void setThridDataIn(String access_token, String nname, String openid, String face, String gender,
        String type) {
        PreUtil.save("access_token", access_token);
        PreUtil.save("nname", nname);
        PreUtil.save("openid", openid);
        PreUtil.save("face", face);
        PreUtil.save("type", type);
        PreUtil.save(PrefenrenceKeys.gender, gender);
    }
}
