/*
 * Builds an album-picture request. addPic and deletePic each set the operation type and replace
 * pic with a new object. Whichever was called last decides the request.
 */
package com.taldevia.mile.app.entity.request;

/**
 *<li>类描述： 用户相册图片的添加和删除（post /user/profile） </li>
 *@文件名称：PicReq.java 
 */
@SuppressWarnings("serial")
public class PicReq extends BaseRequest {

	private String type;
	private Pic pic;

	/** 添加图片 */
	public void addPic(String url) {
		type = "addpic";
		pic = new Pic();
		// The id stays null when adding a picture.
		pic.url = url;
	}

	/** 删除图片 */
	public void deletePic(String id, String url) {
		type = "delpic";
		pic = new Pic();
		pic.id = id;
		pic.url = url;
	}

	public class Pic {
		private String id;
		private String url;
	}
}
