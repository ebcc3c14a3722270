/*
 * Holds one push message's fields as public strings, with two fixed pushType codes declared
 * alongside.
 */
package com.taldevia.mile.app.entity.requestbean.bean;

public class PushBean {
	public static final String PUSH_TYPE_COMMENT = "5";
	public static final String PUSH_TYPE_REPLAY = "6";
	public String pushType;
	public String title;
	public String alert;
	public String faceUrl;
	public String sound;
	public String badge;
	public String time;
	public String bottomContent;
	public String gid;
	public String activityId;
}
