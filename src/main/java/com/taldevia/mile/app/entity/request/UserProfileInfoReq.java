package com.taldevia.mile.app.entity.request;

/**
 *<li>类描述： 完善用户信息请求字段</li>
 *@文件名称：UserProfileInfoReq.java 
 */

@SuppressWarnings("serial")
public class UserProfileInfoReq extends BaseRequest {

	public UserInfo info = new UserInfo();
	
	public UserProfileInfoReq(){}
	
	/**
	 * Copies seven fields; vip, vipendtime, constellation and auth_text stay null, so Gson omits
	 * them.
	 */
	public UserProfileInfoReq(UserInfo info){
		this.info.avatar = info.avatar;
		this.info.birthday = info.birthday;
		this.info.city = info.city;
		this.info.description = info.description;
		this.info.mid = info.mid;
		this.info.nickname = info.nickname;
		this.info.sex = info.sex;
	}
	
	/**
	 * 头像
	 * @param avatar
	 * @return
	 */
	public UserInfo addHead(String avatar){
		// Each add method returns info, not this, so calls cannot be chained on the request.
		info.avatar = avatar;
		return info;
	}
	
	/**
	 * 生日
	 * @param birthday
	 * @return
	 */
	public UserInfo addBirthday(String birthday){
		info.birthday = birthday;
		return info;
	}
	
	/**
	 * 城市
	 * @param city
	 * @return
	 */
	public UserInfo addCity(String city){
		info.city = city;
		return info;
	}
	
	/**
	 * 个人说明
	 * @param desc
	 * @return
	 */
	public UserInfo addDesc(String desc){
		info.description = desc;
		return info;
	}
	
	/**
	 * 个人标记
	 * @param mid
	 * @return
	 */
	public UserInfo addMid(String mid){
		info.mid = mid;
		return info;
	}
	
	/**
	 * 昵称
	 * @param nickName
	 * @return
	 */
	public UserInfo addNickName(String nickName){
		info.nickname = nickName;
		return info;
	}
	
	/**
	 * 性别
	 * @param sex
	 * @return
	 */
	public UserInfo addSex(String sex){
		info.sex = sex;
		return info;
	}
	
}
