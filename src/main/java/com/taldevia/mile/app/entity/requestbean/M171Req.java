/*
 * Puts faceid 171, the uid from MesUser.getInstance(), the type, and the file1 and file2 strings
 * into the inherited params map.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 171：私信发图片/视频/语音，file1和file2为文件地址
 */
public class M171Req extends BaseRequestBean {
	public M171Req(String type, String file1, String file2) {
		params.put("faceid", "171");
		params.put("uid", MesUser.getInstance().getUid());
		params.put("type", type);
		params.put("file1", file1);
		params.put("file2", file2);
	}
}
