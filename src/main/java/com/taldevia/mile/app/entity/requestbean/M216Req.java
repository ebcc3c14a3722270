/*
 * Puts faceid 216 and the MesUser uid into the params, plus field_name and field_value exactly as
 * the caller passes them.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 216：修改兑换设置
 */
public class M216Req extends BaseRequestBean {
	public M216Req(String field_name, String field_value) {
		params.put("faceid", "216");
		params.put("uid", MesUser.getInstance().getUid());
		params.put("field_name", field_name);
		params.put("field_value", field_value);
	}
}
