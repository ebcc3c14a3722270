/*
 * Keeps a quota number per item in ACache under the key "CONVERT_" + id + "_QUOTA". initQuotas
 * writes an empty string for ids with no entry yet, and saveQuota writes the number as text.
 * getQuota reads the value back and returns -1 for a missing or empty entry.
 */
package com.taldevia.mile.app.data;

import android.app.Activity;

import com.taldevia.mile.app.entity.responsebean.M211Resp;
import com.taldevia.mile.app.utils.ACache;

import java.util.List;

public class ConvertCache {

	private String cacheHead = "CONVERT_";
	private String quota = "_QUOTA";
	
	private ACache cache;

	public ConvertCache(Activity context) {
		cache = ACache.get(context);
	}

	public void clear() {
		cache.clear();
	}

	/**
	 * @Title: isHaveInfo
	 * @Description: 是否对该key进行过本地储存
	 * @param key
	 * @return
	 * @return: boolean
	 */
	private boolean isHaveInfo(String key) {
		return cache.getAsString(key) == null ? false : true;
	}



	/**
	 * @Title: save
	 * @Description: 保存信息
	 * @param key
	 * @param value
	 * @return: void
	 */
	private void save(String key, String value) {
		cache.put(key, value);
	}

	
	/**
	 * 为服务器上返回的商品初始化本地额度
	 * @param listData
	 */
	public void initQuotas(List<M211Resp.MList> listData){
		for(int i = 0; i < listData.size(); i++){
			String id = listData.get(i).id;
			// Existing values are kept, so quotas saved earlier survive a new server list.
			if(!isHaveInfo(cacheHead+id+quota)){
				save(cacheHead+id+quota, "");
			}
		}
	}
	
	public void saveQuota(String id,int mQuota){		
		String key = cacheHead+id+quota;
		save(key, ""+mQuota);
	}
	
	
	/**
	 * 手机上存储的商品额度，没有时返回-1
	 * @param id
	 * @return
	 */
	public int getQuota(String id){
		String key = cacheHead+id+quota;
		String str = cache.getAsString(key);
		// An empty value from initQuotas counts as unset; any other text goes to Integer.parseInt,
		// which throws NumberFormatException if it is not a number.
		if(str == null || str.equals("")) return -1;
		return Integer.parseInt(str);
	}

	
}
