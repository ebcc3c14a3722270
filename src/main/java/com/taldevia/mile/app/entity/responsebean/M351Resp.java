/*
 * Audition status reply: HaiXuanUserInfo pairs a status string, matched against the codes listed
 * above the class, with an HXUserInfo profile.
 */
package com.taldevia.mile.app.entity.responsebean;

// 海选用户状态    200无海选记录201参与初选202初选通过203能量晋级204粉色预祝205金色爆点
public class M351Resp extends BaseResponseBean {
   public String code;
	public String msg;
    public HaiXuanUserInfo data;

    public class HaiXuanUserInfo {
        public String status;
        public HXUserInfo info;

        /**
         * Nested two levels as non-static inner classes, so it needs a HaiXuanUserInfo, which
         * needs an M351Resp.
         */
        public class HXUserInfo {
            public String cai_nums;
            public String sex;
            public String id;
            public String uid;
            public String create_time;
            public String state;
            public String head;
            public String zan_nums;
            public String nname;
        }
    }

}
