/*
 * Holds one contact as a row of the MesContact table through the com.orm Model base: level, name,
 * header, unread count, star flag and uid, each a public column field with plain getters and
 * setters. Name and header start as empty strings; the other strings start null and isStar starts
 * false.
 */
package com.taldevia.mile.app.entity;

import com.orm.Model;
import com.orm.annotation.Column;
import com.orm.annotation.Table;

/**
 * 联系人实体类
 */
@Table(name = "MesContact")
public class MesContact extends Model {
	// 等级
	@Column(name = "level")
	public String level;
	
	// 名称
	@Column(name = "name")
	public String name = "";
	
	// 头像
	@Column(name = "header")
	public String header = "";
	
	// 未读消息数
	@Column(name = "unreadMsgCount")
	public String unreadMsgCount;
	
	// 是否是星
	@Column(name = "isStar")
	public boolean isStar;
	
	/**
	 * Stored in column "uid" but reached through getUId and setUId.
	 */
	@Column(name="uid")
	public String uid;

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public void setUnreadMsgCount(String unreadMsgCount) {
		this.unreadMsgCount = unreadMsgCount;
	}

	public boolean getIsStar() {
		return isStar;
	}

	public void setStar(boolean isStar) {
		this.isStar = isStar;
	}

	public String getUId() {
		return uid;
	}

	public void setUId(String uId) {
		this.uid = uId;
	}

}
