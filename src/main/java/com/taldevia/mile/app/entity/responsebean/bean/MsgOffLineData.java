/*
 * Offline message payload; redeclares type and uid, hiding the MsgDataContent fields.
 */
package com.taldevia.mile.app.entity.responsebean.bean;

public class MsgOffLineData extends MsgDataContent{
		
	public String content;
	public String name;
	public String type;
	public String user_pic;
	public String uid;
}
