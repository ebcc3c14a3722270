/*
 * Holds a list of entries, each with user_id, user_nname and user_head strings. The bean and its
 * entry type are both Serializable, so the list serializes along with the bean.
 */
package com.taldevia.mile.app.entity.responsebean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @Function: GetGirlRoomGuestListBean
 */
public class GetGirlRoomGuestListBean extends BaseResponseBean implements Serializable {
    public ArrayList<RoomList> data;

    public class RoomList implements Serializable {
        public String user_id;
        public String user_nname;
        public String user_head;
    }
}
