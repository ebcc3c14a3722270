/*
 * Public String fields id, sina_nname and is_sina_bind, plus a GetApplyIdInfo list.
 */
package com.taldevia.mile.app.entity.responsebean.bean;

import java.util.List;

public class GetApplyIdData {
	public String id;
	public String sina_nname;
	public String is_sina_bind; //是否绑定新浪
	
	public List<GetApplyIdInfo> info;
}
