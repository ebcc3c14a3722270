/*
 * Maps a user's level from the cached or fetched profile to per-feature limits: star pictures,
 * voice and video recording time, user pictures and group chat count. Each lookup first reads the
 * profile by uid from CacheUtils. The two synchronous getters stop there, while the listener-based
 * ones fall back to UserUtils.getUserProfile and hand the value to GetConfigListener.onSucess, or
 * pass a failed fetch to onFail. Star, voice, video and group-chat values key off
 * starcharts.mi_level and user pictures off wealth.wealthLevel; voice and video also give a fixed
 * value to the "USER" role. Level strings are parsed with Integer.valueOf and looked up in switch
 * tables covering 0 to 23.
 */
package com.taldevia.mile.app.data;

import android.content.Context;

import com.taldevia.mile.app.entity.response.BaseResponse;
import com.taldevia.mile.app.entity.response.UserProfileResp;
import com.taldevia.mile.app.utils.UserUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.db.CacheUtils;

public class MesLevelDataConfig {

    /**
     * Receives the result of the listener-based lookups. When the profile has to be fetched, the
     * call comes from inside the OnTaskListener callback rather than directly from the lookup
     * method.
     */
    public interface GetConfigListener {
        /**
         * Gets the looked-up value unchanged from the tables, including -1, and 0 for a level that
         * matched no case.
         */
        void onSucess(int num);

        /**
         * Gets the code and message unchanged from OnTaskListener.onFailure; a lookup answered
         * from the cache only calls onSucess.
         */
        void onFail(int code, String msg);

    }

    /**
     * Reads only the cached profile and never fetches; a missing cache entry shows a toast and
     * returns 0, as getUserPicNum does.
     */
    public static int getStarPicNum(Context context, String uid) {
        UserProfileResp userProfileResp = CacheUtils.getInstance(context).getUserProfileRespData(uid);
        if (userProfileResp == null) {
            Utils.showToast(context, "获取用户信息为空");
            return 0;
        }
        // Requires the cached profile to carry data.starcharts; mi_level is held as a string and
        // parsed by the switch below.
        String miLevel = userProfileResp.data.starcharts.mi_level;

        int num = 0;
        // Integer.valueOf parses the level, so a non-numeric string throws NumberFormatException;
        // for example mi_level "3" gives 3 and num 18, and "8" gives 150.
        switch (Integer.valueOf(miLevel)) {
            // Level 0 is the lowest tier here at 9 pictures, and each step up to level 8 raises
            // the count, reaching 150.
            case 0: // 流萤
                num = 9;
                break;
            case 1://萤火
                num = 12;
                break;
            case 2://烛光
                num = 15;
                break;
            case 3://萤烛
                num = 18;
                break;
            case 4://萤灯
                num = 30;
                break;
            case 5://流星
                num = 60;
                break;
            case 6://萤石
                num = 90;
                break;
            case 7://篝火
                num = 120;
                break;
            case 8://明珠
                num = 150;
                break;
            // Levels 9 through 23 all share -1 instead of a positive count.
            case 9://晨星
            case 10://日月
            case 11://星辰
            case 12://银河
            case 13://明星
            case 14://天星
            case 15://s级
            case 16://ss级
            case 17://超s级
            case 18://s1级
            case 19://s2级
            case 20://超s1
            case 21://超s2级
            case 22://超超s1级
            case 23://超超超s级
                num = -1;
                break;
        }
        // A level outside 0 to 23 matches no case and returns 0, the same value as a missing cache
        // entry.
        return num;
    }

    /**
     * Gives the voice recording time by role and level, using the same table on the cached and
     * fetched paths. The role check runs first: role "USER" gets 30 whatever its level, and other
     * roles look up mi_level.
     */
    public static void getVoiceRecordTime(Context context, String uid, GetConfigListener listener) {
        // A one-element array lets the anonymous callback write the result, because a local
        // captured by an inner class must be effectively final.
        final int[] num = {0};
        UserProfileResp userProfileResp = CacheUtils.getInstance(context).getUserProfileRespData(uid);
        if (userProfileResp == null) {
            // No cached profile: fetch it by uid and answer from the callback, reading the role
            // and level straight from the response.
            UserUtils.getUserProfile(context, uid , new OnTaskListener() {
                @Override
                public void onSuccess(BaseResponse resp) {
                    super.onSuccess(resp);
                    // The response is cast to UserProfileResp, so getUserProfile must deliver that
                    // type here or a ClassCastException is thrown.
                    UserProfileResp userProfileResp = (UserProfileResp)resp;
                    // Exactly "USER" takes the fixed 30 and skips the level table; the role string
                    // must be present for equals to be called on it.
                    if (userProfileResp.data.role.equals("USER")) {
                        num[0] = 30;
                        if (listener != null) {
                            listener.onSucess(num[0]);
                        }

                    } else {
                        String miLevel = userProfileResp.data.starcharts.mi_level;
                        // Example: level "2" gives 70 and level "4" gives 90; anything from 5 to
                        // 23 gives 120, and an unmatched level leaves num[0] at 0.
                        switch (Integer.valueOf(miLevel)) {
                            case 0:// 流萤
                                num[0] = 30;
                                break;
                            case 1:// 萤火
                                num[0] = 60;
                                break;
                            case 2:// 烛光
                                num[0] = 70;
                                break;
                            case 3:// 萤烛
                                num[0] = 80;
                                break;
                            case 4:// 萤灯
                                num[0] = 90;
                                break;
                            case 5:// 流星
                            case 6:// 萤石
                            case 7:// 篝火
                            case 8:// 明珠
                            case 9:// 晨星
                            case 10:// 日月
                            case 11:// 星辰
                            case 12:// 银河
                            case 13:// 明星
                            case 14:// 天星
                            case 15:// s级
                            case 16:// ss级
                            case 17:// 超s级
                            case 18:// s1级
                            case 19:// s2级
                            case 20:// 超s1
                            case 21:// 超s2级
                            case 22:// 超超s1级
                            case 23:// 超超超s级
                                num[0] = 120;
                                break;

                        }
                        // Reached after the switch, so an unmatched level still calls onSucess,
                        // with 0.
                        if (listener != null) {
                            listener.onSucess(num[0]);
                        }
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    // Calls the base hook, which is empty in OnTaskListener, then passes code and
                    // message to the listener.
                    super.onFailure(code, msg);
                    if (listener != null) {
                        listener.onFail(code, msg);
                    }
                }
            });
        } else {
            // Cached profile: the same role check and table as the fetched branch, run inline, so
            // the listener is called before this method returns.
            if (userProfileResp.data.role.equals("USER")) {
                num[0] = 30;
                if (listener != null) {
                    listener.onSucess(num[0]);
                }

            } else {
                    String miLevel = userProfileResp.data.starcharts.mi_level;
                    // Must stay in step with the table in the fetch callback above; changing only
                    // one path makes the result depend on whether the profile was cached.
                    switch (Integer.valueOf(miLevel)) {
                        case 0:// 流萤
                            num[0] = 30;
                            break;
                        case 1:// 萤火
                            num[0] = 60;
                            break;
                        case 2:// 烛光
                            num[0] = 70;
                            break;
                        case 3:// 萤烛
                            num[0] = 80;
                            break;
                        case 4:// 萤灯
                            num[0] = 90;
                            break;
                        case 5:// 流星
                        case 6:// 萤石
                        case 7:// 篝火
                        case 8:// 明珠
                        case 9:// 晨星
                        case 10:// 日月
                        case 11:// 星辰
                        case 12:// 银河
                        case 13:// 明星
                        case 14:// 天星
                        case 15:// s级
                        case 16:// ss级
                        case 17:// 超s级
                        case 18:// s1级
                        case 19:// s2级
                        case 20:// 超s1
                        case 21:// 超s2级
                        case 22:// 超超s1级
                        case 23:// 超超超s级
                            num[0] = 120;
                            break;

                    }
                    if (listener != null) {
                        listener.onSucess(num[0]);
                    }
            }

        }
    }

    /**
     * Same flow as getVoiceRecordTime on a smaller scale: role "USER" gets 10, and other roles get
     * 10, 12, 15, 20 or 30 for levels 0 to 4 and 60 for 5 to 23.
     */
    public static void getVideoRecordTime(Context context, String uid, GetConfigListener listener) {
        final int[] num = {0};
        UserProfileResp userProfileResp = CacheUtils.getInstance(context).getUserProfileRespData(uid);
        if (userProfileResp == null) {
            UserUtils.getUserProfile(context, uid , new OnTaskListener() {
                @Override
                public void onSuccess(BaseResponse resp) {
                    super.onSuccess(resp);
                    UserProfileResp userProfileResp = (UserProfileResp)resp;
                    // Exactly "USER" takes the fixed 10 without reading mi_level.
                    if (userProfileResp.data.role.equals("USER")) {
                        num[0] = 10;
                        if (listener != null) {
                            listener.onSucess(num[0]);
                        }

                    } else {
                        String miLevel = userProfileResp.data.starcharts.mi_level;
                        // Example: level "3" gives 20; an unmatched level leaves num[0] at 0,
                        // which still reaches the listener.
                        switch (Integer.valueOf(miLevel)) {
                            case 0:// 流萤
                                num[0] = 10;
                                break;
                            case 1:// 萤火
                                num[0] = 12;
                                break;
                            case 2:// 烛光
                                num[0] = 15;
                                break;
                            case 3:// 萤烛
                                num[0] = 20;
                                break;
                            case 4:// 萤灯
                                num[0] = 30;
                                break;
                            case 5:// 流星
                            case 6:// 萤石
                            case 7:// 篝火
                            case 8:// 明珠
                            case 9:// 晨星
                            case 10:// 日月
                            case 11:// 星辰
                            case 12:// 银河
                            case 13:// 明星
                            case 14:// 天星
                            case 15:// s级
                            case 16:// ss级
                            case 17:// 超s级
                            case 18:// s1级
                            case 19:// s2级
                            case 20:// 超s1
                            case 21:// 超s2级
                            case 22:// 超超s1级
                            case 23:// 超超超s级
                                num[0] = 60;
                                break;

                        }
                        if (listener != null) {
                            listener.onSucess(num[0]);
                        }
                    }
                }

                // A failed fetch is passed to the listener through onFail, as in the other lookups.
                @Override
                public void onFailure(int code, String msg) {
                    super.onFailure(code, msg);
                    if (listener != null) {
                        listener.onFail(code, msg);
                    }
                }
            });
        } else {
            if (userProfileResp.data.role.equals("USER")) {
                num[0] = 10;
                if (listener != null) {
                    listener.onSucess(num[0]);
                }

            } else {
                String miLevel = userProfileResp.data.starcharts.mi_level;
                // Kept identical to the fetch-path table above so both paths give the same time
                // for a level.
                switch(Integer.valueOf(miLevel)) {
                    case 0:// 流萤
                        num[0] = 10;
                        break;
                    case 1:// 萤火
                        num[0] = 12;
                        break;
                    case 2:// 烛光
                        num[0] = 15;
                        break;
                    case 3:// 萤烛
                        num[0] = 20;
                        break;
                    case 4:// 萤灯
                        num[0] = 30;
                        break;
                    case 5:// 流星
                    case 6:// 萤石
                    case 7:// 篝火
                    case 8:// 明珠
                    case 9:// 晨星
                    case 10:// 日月
                    case 11:// 星辰
                    case 12:// 银河
                    case 13:// 明星
                    case 14:// 天星
                    case 15:// s级
                    case 16:// ss级
                    case 17:// 超s级
                    case 18:// s1级
                    case 19:// s2级
                    case 20:// 超s1
                    case 21:// 超s2级
                    case 22:// 超超s1级
                    case 23:// 超超超s级
                        num[0] = 60;
                        break;

                }
                if (listener != null) {
                    listener.onSucess(num[0]);
                }
            }

        }
    }

    /**
     * Synchronous user-picture lookup from the cached profile, keyed by wealth.wealthLevel rather
     * than mi_level; nothing is fetched, and a missing entry shows a toast and gives 0.
     */
    public static int getUserPicNum(Context context, String uid) {
        int num = 0;
        UserProfileResp userProfileResp = CacheUtils.getInstance(context).getUserProfileRespData(uid);
        if (userProfileResp == null) {
            Utils.showToast(context, "获取用户信息为空");
            num = 0;
        } else {
            // Requires the cached profile to carry data.wealth; the level string is parsed by the
            // switch below.
            String wealthLevel = userProfileResp.data.wealth.wealthLevel;
            // Levels 0 to 8 give 9 and levels 9 to 23 give -1; for example "5" gives 9 and "12"
            // gives -1, while any other number keeps 0.
            switch (Integer.valueOf(wealthLevel)) {
                case 0:// 麦萌
                case 1://麦谣
                case 2://麦声
                case 3://麦星
                case 4://麦音
                case 5://麦语
                case 6://麦澜
                case 7://麦声链
                case 8://麦声津
                    num = 9;
                    break;
                case 9://麦声圣
                case 10://麦声尊
                case 11://空间
                case 12://风语
                case 13://海语
                case 14://天语
                case 15://晨露
                case 16://日月
                case 17://独秀
                case 18://群芳
                case 19://桂冠
                case 20://沙悟净
                case 21://红孩儿
                case 22://白骨精
                case 23://玉帝
                    num = -1;
                    break;

            }
        }
        return num;
    }

    /**
     * Listener form of getUserPicNum: the same wealth table, but a missing cache entry triggers a
     * fetch instead of a toast, and the result goes to onSucess.
     */
    public static void getUserPicNum(Context context, String uid, final GetConfigListener listener) {
        int num = 0;
        // One-element holder so the callback can store the level string it reads.
        final String[] wealthLevel = {""};
        UserProfileResp userProfileResp = CacheUtils.getInstance(context).getUserProfileRespData(uid);
        if (userProfileResp == null) {
            UserUtils.getUserProfile(context, uid , new OnTaskListener() {
                @Override
                public void onSuccess(BaseResponse resp) {
                    super.onSuccess(resp);
                    UserProfileResp userProfileResp = (UserProfileResp)resp;
                    wealthLevel[0] = userProfileResp.data.wealth.wealthLevel;
                    // The callback keeps its own num because the outer num is reassigned below and
                    // so cannot be captured by the anonymous class.
                    int num = 0;
                    switch (Integer.valueOf(wealthLevel[0])) {
                        case 0:// 麦萌
                        case 1://麦谣
                        case 2://麦声
                        case 3://麦星
                        case 4://麦音
                        case 5://麦语
                        case 6://麦澜
                        case 7://麦声链
                        case 8://麦声津
                            num = 9;
                            break;
                        case 9://麦声圣
                        case 10://麦声尊
                        case 11://空间
                        case 12://风语
                        case 13://海语
                        case 14://天语
                        case 15://晨露
                        case 16://日月
                        case 17://独秀
                        case 18://群芳
                        case 19://桂冠
                        case 20://沙悟净
                        case 21://红孩儿
                        case 22://白骨精
                        case 23://玉帝
                            num = -1;
                            break;

                    }
                    // Called after the switch, so a level outside the table reports 0.
                    if (listener != null) {
                        listener.onSucess(num);
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    super.onFailure(code, msg);
                    if (listener != null) {
                        listener.onFail(code, msg);
                    }
                }
            });
        } else {
            // Cached path: the same table as the callback, and the listener is called before the
            // method returns.
            wealthLevel[0] = userProfileResp.data.wealth.wealthLevel;
            switch (Integer.valueOf(wealthLevel[0])) {
                case 0:// 麦萌
                case 1://麦谣
                case 2://麦声
                case 3://麦星
                case 4://麦音
                case 5://麦语
                case 6://麦澜
                case 7://麦声链
                case 8://麦声津
                    num = 9;
                    break;
                case 9://麦声圣
                case 10://麦声尊
                case 11://空间
                case 12://风语
                case 13://海语
                case 14://天语
                case 15://晨露
                case 16://日月
                case 17://独秀
                case 18://群芳
                case 19://桂冠
                case 20://沙悟净
                case 21://红孩儿
                case 22://白骨精
                case 23://玉帝
                    num = -1;
                    break;

            }
            if (listener != null) {
                listener.onSucess(num);
            }
        }
    }

    /**
     * Gives a group-chat count by mi_level only, with no role check. The value goes to the
     * listener and is also returned; on the cached path both carry the same number, while on the
     * fetch path the return holds whatever num[0] contains when getUserProfile returns.
     */
    public static int getGroupChatNum(Context context, String uid, final GetConfigListener listener) {
        // Shared with the callback so it can store the count, which the method also returns.
        final int[] num = {0};
        UserProfileResp userProfileResp = CacheUtils.getInstance(context).getUserProfileRespData(uid);
        if (userProfileResp == null) {
            UserUtils.getUserProfile(context, uid , new OnTaskListener() {
                @Override
                public void onSuccess(BaseResponse resp) {
                    super.onSuccess(resp);
                    UserProfileResp userProfileResp = (UserProfileResp)resp;
                    String miLevel = userProfileResp.data.starcharts.mi_level;
                    // Levels 0 and 1 give -1; from level 2 the count rises, 30 at 2 and 60 at 3,
                    // up to 1000 at 16, and 17 to 23 all give 1500. Example: "9" gives 300, and an
                    // unmatched level leaves 0.
                    switch (Integer.valueOf(miLevel)) {
                        case 0:// 流萤
                            num[0] = -1;
                            break;
                        case 1:// 萤火
                            num[0] = -1;
                            break;
                        case 2:// 烛光
                            num[0] = 30;
                            break;
                        case 3:// 萤烛
                            num[0] = 60;
                            break;
                        case 4:// 萤灯
                            num[0] = 90;
                            break;
                        case 5:// 流星
                            num[0] = 120;
                            break;
                        case 6:// 萤石
                            num[0] = 150;
                            break;
                        case 7:// 篝火
                            num[0] = 180;
                            break;
                        case 8:// 明珠
                            num[0] = 200;
                            break;
                        case 9:// 晨星
                            num[0] = 300;
                            break;
                        case 10:// 日月
                            num[0] = 400;
                            break;
                        case 11:// 星辰
                            num[0] = 500;
                            break;
                        case 12:// 银河
                            num[0] = 600;
                            break;
                        case 13:// 明星
                            num[0] = 700;
                            break;
                        case 14:// 天星
                            num[0] = 800;
                            break;
                        case 15:// s级
                            num[0] = 900;
                            break;
                        case 16:// ss级
                            num[0] = 1000;
                            break;
                        case 17:// 超s级
                            num[0] = 1500;
                            break;
                        case 18:// s1级
                            num[0] = 1500;
                            break;
                        case 19:// s2级
                            num[0] = 1500;
                            break;
                        case 20:// 超s1
                            num[0] = 1500;
                            break;
                        case 21:// 超s2级
                            num[0] = 1500;
                            break;
                        case 22:// 超超s1级
                            num[0] = 1500;
                            break;
                        case 23:// 超超超s级
                            num[0] = 1500;
                            break;
                    }
                    if (listener != null) {
                        listener.onSucess(num[0]);
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    super.onFailure(code, msg);
                    if (listener != null) {
                        listener.onFail(code, msg);
                    }
                }
            });
        } else {
            // Cached path: the same table, which must be kept in step with the callback's.
            String miLevel = userProfileResp.data.starcharts.mi_level;
            switch (Integer.valueOf(miLevel)) {
                case 0:// 流萤
                    num[0] = -1;
                    break;
                case 1:// 萤火
                    num[0] = -1;
                    break;
                case 2:// 烛光
                    num[0] = 30;
                    break;
                case 3:// 萤烛
                    num[0] = 60;
                    break;
                case 4:// 萤灯
                    num[0] = 90;
                    break;
                case 5:// 流星
                    num[0] = 120;
                    break;
                case 6:// 萤石
                    num[0] = 150;
                    break;
                case 7:// 篝火
                    num[0] = 180;
                    break;
                case 8:// 明珠
                    num[0] = 200;
                    break;
                case 9:// 晨星
                    num[0] = 300;
                    break;
                case 10:// 日月
                    num[0] = 400;
                    break;
                case 11:// 星辰
                    num[0] = 500;
                    break;
                case 12:// 银河
                    num[0] = 600;
                    break;
                case 13:// 明星
                    num[0] = 700;
                    break;
                case 14:// 天星
                    num[0] = 800;
                    break;
                case 15:// s级
                    num[0] = 900;
                    break;
                case 16:// ss级
                    num[0] = 1000;
                    break;
                case 17:// 超s级
                    num[0] = 1500;
                    break;
                case 18:// s1级
                    num[0] = 1500;
                    break;
                case 19:// s2级
                    num[0] = 1500;
                    break;
                case 20:// 超s1
                    num[0] = 1500;
                    break;
                case 21:// 超s2级
                    num[0] = 1500;
                    break;
                case 22:// 超超s1级
                    num[0] = 1500;
                    break;
                case 23:// 超超超s级
                    num[0] = 1500;
                    break;
            }
            if (listener != null) {
                listener.onSucess(num[0]);
            }
        }
        return num[0];
    }
}
