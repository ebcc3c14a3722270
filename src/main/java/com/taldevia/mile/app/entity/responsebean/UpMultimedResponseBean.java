/*
 * Holds the upload reply's data: the record id, the stored original file path (file1) and its
 * thumbnail path (file2), relative as in the sample above.
 */
package com.taldevia.mile.app.entity.responsebean;

/***
 * {"code":2000,"msg":"文件上传成功","data":
 * {"id":"6","type":"json","file1":"2014\/12\/18\/201412180914457043d39d3.jpg"
 * ,
 * "file2":"2014\/12\/18\/thumb_201412180914457043d39d3.jpg"}}
 * 
 * 
 */
public class UpMultimedResponseBean extends BaseResponseBean {

	public Data data;

	public class Data {
		/**
		 * id
		 */
		public String id;
		/**
		 * 原图
		 */
		public String file1;
		/**
		 * 缩略图
		 */
		public String file2;
	}
}
