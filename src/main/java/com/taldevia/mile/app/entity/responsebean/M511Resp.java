/*
 * Holds the 511 reply: a status code, a message and a Data carrying an order ID and a receipt
 * signature.
 */
package com.taldevia.mile.app.entity.responsebean;

/**
 * 
 * Volley 接口 511 访问网络返回的字段
 * 
 */
public class M511Resp extends BaseResponseBean {

	public int code;

	public String msg;
	
	public Data data;

	public class Data {

		public String oreder_id;// 订单ID

		public String transaction_receipt;// 凭证签名，校验用的
	}
}
