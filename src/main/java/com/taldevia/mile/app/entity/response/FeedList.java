/*
 * Keeps feed ids in five string lists, with paging, type and topic fields. addAll merges another
 * page into this one, and add moves each incoming id to the tail of its list so no id appears
 * twice.
 */
package com.taldevia.mile.app.entity.response;

import java.util.List;

public class FeedList {
	public long cacheTime;
	public int pageindex;
	public int pagesize;
	public List<String> redList;
	public List<String> topList;
	public List<String> timeList;
	public List<String> starTimeList;
	public List<String> topicFavList;
	public String type;
	public String topic;

	public void addAll(FeedList obj) {
		if (obj != null) {
			pageindex = obj.pageindex;
			pagesize = obj.pagesize;
			type = obj.type;
			topic = obj.topic;
			add(redList, obj.redList);
			add(topList, obj.topList);
			add(timeList, obj.timeList);
			add(starTimeList, obj.starTimeList);
			add(topicFavList, obj.topicFavList);
			// Drops from redList any id also in topList, so after a merge an id held in topList is
			// not kept in redList.
			if (redList != null && topList != null) {
				redList.removeAll(topList);
			}
		}
	}

	/**
	 * A null orgList stays null, so obj's ids for that list are dropped. For example, [a,b] merged
	 * with [b,c] gives [a,b,c].
	 */
	private void add(List<String> orgList, List<String> addList) {
		if (orgList != null) {
			orgList.removeAll(addList);
			orgList.addAll(addList);
		}
	}

}
