/*
 * Reads an HTTP response body into a UTF-8 string, first passing it through a GZIPInputStream when
 * a content-encoding header says gzip.
 */
package com.taldevia.mile.lib.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;

/**
 * 读取响应内容，content-encoding为gzip时先解压，按UTF-8返回字符串
 */
public class GzipResponse implements ResponseHandler<String> {

	public String handleResponse(HttpResponse response)
			throws ClientProtocolException, IOException {
		Header[] h = response.getHeaders("content-encoding");
		boolean isGZip = false;
		for (int i = 0; i < h.length; i++) {
			// The value must match exactly and case-sensitively, so "GZIP" or a list such as
			// "gzip, br" is read as plain bytes.
			if (h[i].getValue().equals("gzip")) {
				isGZip = true;
				break;
			}
		}
		InputStream is = response.getEntity().getContent();
		// Copies in 1 KB chunks until read returns -1; an empty body gives an empty string.
		byte[] tmp = new byte[1024];
		int temp = 0;
		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		if (isGZip) {
			GZIPInputStream gzin = new GZIPInputStream(is);
			while ((temp = gzin.read(tmp)) != -1) {
				bs.write(tmp, 0, temp);
			}
			gzin.close();
		} else {
			while ((temp = is.read(tmp)) != -1) {
				bs.write(tmp, 0, temp);
			}
			is.close();
		}
		return bs.toString("UTF-8");
	}

}
