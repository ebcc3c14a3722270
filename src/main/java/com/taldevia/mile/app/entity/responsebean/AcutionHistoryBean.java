/*
 * Holds a response with its own code and msg strings and a list of history records. Each record is
 * Serializable with a fixed serialVersionUID.
 */
package com.taldevia.mile.app.entity.responsebean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @Function: AcutionHistoryBean
 */
public class AcutionHistoryBean extends BaseResponseBean {
    public String code;
    public String msg;
    public ArrayList<AuctionHistoryData> data;

    public class AuctionHistoryData implements Serializable {
        /**
         * @Field: serialVersionUID
         */

        private static final long serialVersionUID = -1660232197746792604L;
        public String id;
        public String now_price;
        /**
         * media_type is an int while the other record fields are strings, so readers compare it as
         * a number.
         */
        public int media_type;
        public String state; //0没有中拍， 1中拍
        public String title;
        public String pic;
        public String user_nname;
        public String content;
    }
}
