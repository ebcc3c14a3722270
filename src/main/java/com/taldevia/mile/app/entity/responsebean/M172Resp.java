/*
 * Room creation reply: a string code, a message, and a RoomId with the room number and an open
 * flag, both strings.
 */
package com.taldevia.mile.app.entity.responsebean;

/**
 * 创建房间
 */


public class M172Resp extends BaseResponseBean {
    public String code;
    public String msg;
    public RoomId data;

    public class RoomId {
        /**
         * 房间号
         */
        public String room_id;
        /**
         * 0-房间未开启，1-房间开启
         */
        public String room_open;
    }
}
