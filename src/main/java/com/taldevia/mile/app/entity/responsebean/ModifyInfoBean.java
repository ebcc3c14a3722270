/*
 * Holds the 122 profile update reply: code, msg and the new head image address.
 */
package com.taldevia.mile.app.entity.responsebean;

/**
 * 
 * Volley 接口 122修改个人信息-访问网络返回的字段
 */
public class ModifyInfoBean extends BaseResponseBean {

	public String code;

	public String msg;

	public String user_head;// ＃更新的头像图片地址
}
