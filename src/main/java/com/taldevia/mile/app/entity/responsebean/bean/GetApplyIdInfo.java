/*
 * One key/value entry with its id, state, memo and creation time, all strings.
 */
package com.taldevia.mile.app.entity.responsebean.bean;

public class GetApplyIdInfo {
	public String value;//字段值
	public String create_time;
	public String state;
	public String key; // 字段名称key,value key值
	public String memo;
	public String id;
}
