/*
 * Reply whose Data carries an alert text and an order id string.
 */
package com.taldevia.mile.app.entity.responsebean;

public class M331Resp extends BaseResponseBean {
	public String code;
	public String msg;
	public Data data;
	public class Data {
		public String alert_text;
		public String orderid;
	}
}
