/*
 * Holds paged feed lists by category and merges new pages into them. Each merge copies paging,
 * type and cacheTime from the incoming data. It then replaces matching feeds, matched by feedid,
 * by removing them and appending the new copies. sortAll then orders each list by its numeric
 * order field. The FeedList overload first resolves id lists into Feed objects through the cache,
 * and getLastFeedId, getAllUserIds and isExpired read the merged state.
 */
package com.taldevia.mile.app.entity.response;

import android.content.Context;

import com.ralletec.lib.utils.JSONBeanUtil;
import com.taldevia.mile.app.utils.db.CacheUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class FeedListResp extends BaseResponse {
	/**
	 * 广场
	 */
	public final static String TYPE_SQUARE = "square";
	/**
	 * 动弹
	 */
	public final static String TYPE_FEED_TIME = "feedtime";
	/**
	 * 明星动弹
	 */
	public final static String TYPE_STAR_FEED_TIME = "startfeedime";
	/**
	 * 关注
	 */
	public final static String TYPE_FOCUS = "focus";
	/**
	 * 话题时间
	 */
	public final static String TYPE_TALK_TIME = "talktime";
	/**
	 * 话题人气
	 */
	public final static String TYPE_TALK_RENQI = "talkrenqi";

	public static final int MEDIA_IMAGE = 1;
	public static final int MEDIA_VIDEO = 2;
	public static final int MEDIA_VOICE = 3;

	public Data data;

	/**
	 * Starts every list empty and talk as a blank Topic, so the merge methods can call list
	 * methods on this side without null checks.
	 */
	public FeedListResp() {
		this.data = new Data();
		this.data.feedredlist = new ArrayList<FeedListResp.Feed>();
		this.data.feedtoplist = new ArrayList<FeedListResp.Feed>();
		this.data.feedtimelist = new ArrayList<FeedListResp.Feed>();
		this.data.feedstartimelist = new ArrayList<FeedListResp.Feed>();
		this.data.feeds = new ArrayList<FeedListResp.Feed>();
		this.data.talk = new Topic();
	}

	/**
	 * The type copied from obj picks which lists are merged. A null or unknown type copies only
	 * paging, type and cacheTime, though sortAll still runs.
	 */
	public void addAll(FeedListResp obj) {
		if (null != obj && null != obj.data) {
			this.data.pageindex = obj.data.pageindex;
			this.data.pagesize = obj.data.pagesize;
			this.data.type = obj.data.type;
			cacheTime = obj.cacheTime;

			if (data.type != null) {
				if (data.type.equals(FeedListResp.TYPE_SQUARE)) {
					// For square, the top and red lists are both merged, and then any feed in the
					// incoming top list is taken out of red. For example, red [a,b] plus [c] with
					// incoming top [b] gives red [a,c].
					this.data.feedtoplist.removeAll(obj.data.feedtoplist);
					this.data.feedtoplist.addAll(obj.data.feedtoplist);
					this.data.feedredlist.removeAll(obj.data.feedredlist);
					this.data.feedredlist.addAll(obj.data.feedredlist);
					this.data.feedredlist.removeAll(obj.data.feedtoplist);
				} else if (data.type.equals(FeedListResp.TYPE_FEED_TIME)) {
					this.data.feedtimelist.removeAll(obj.data.feedtimelist);
					this.data.feedtimelist.addAll(obj.data.feedtimelist);
				} else if (data.type.equals(FeedListResp.TYPE_STAR_FEED_TIME)) {
					this.data.feedstartimelist
							.removeAll(obj.data.feedstartimelist);
					this.data.feedstartimelist.addAll(obj.data.feedstartimelist);
				} else if (data.type.equals(FeedListResp.TYPE_FOCUS)) {
					this.data.feeds.removeAll(obj.data.feeds);
					this.data.feeds.addAll(obj.data.feeds);
				} else if (data.type.equals(FeedListResp.TYPE_TALK_TIME)) {
					// Both topic types merge into feeds and take the incoming talk object as is.
					this.data.feeds.removeAll(obj.data.feeds);
					this.data.feeds.addAll(obj.data.feeds);
					this.data.talk = obj.data.talk;
				} else if (data.type.equals(FeedListResp.TYPE_TALK_RENQI)) {
					this.data.feeds.removeAll(obj.data.feeds);
					this.data.feeds.addAll(obj.data.feeds);
					this.data.talk = obj.data.talk;
				}
			}
			sortAll();
		}
	}

	/**
	 * 添加最新的一条红人的动弹
	 */
	public void addOneStarFeed(FeedListResp obj) {
		// Only the star-time type acts here. It appends the first incoming star feed with no
		// duplicate removal and no sortAll, unlike addAll.
		if (null != obj && null != obj.data) {
			this.data.pageindex = obj.data.pageindex;
			this.data.pagesize = obj.data.pagesize;
			this.data.type = obj.data.type;
			cacheTime = obj.cacheTime;

			if (data.type != null) {
				if (data.type.equals(FeedListResp.TYPE_STAR_FEED_TIME)) {
					if (null != obj.data.feedstartimelist
							&& obj.data.feedstartimelist.size() > 0) {
						Feed feed = obj.data.feedstartimelist.get(0);
						this.data.feedstartimelist.add(feed);
					}
				}
			}
		}
	}

	/**
	 * Merges a FeedList of ids. Each id list is resolved to cached Feed objects and merged into
	 * its list regardless of type, so ids missing from the cache are skipped.
	 */
	public void addAll(Context context, FeedList obj) {
		if (obj != null) {
			this.data.pageindex = obj.pageindex;
			this.data.pagesize = obj.pagesize;
			this.data.type = obj.type;
			cacheTime = obj.cacheTime;

			List<Feed> topList = convert(context, obj.topList);
			if (null != topList) {
				this.data.feedtoplist.removeAll(topList);
				this.data.feedtoplist.addAll(topList);
			}
			List<Feed> redList = convert(context, obj.redList);
			if (null != redList) {
				this.data.feedredlist.removeAll(redList);
				this.data.feedredlist.addAll(redList);
				// If obj.topList is null, red is left unpruned.
				if (null != topList) {
					this.data.feedredlist.removeAll(topList);
				}
			}
			List<Feed> timeList = convert(context, obj.timeList);
			if (null != timeList) {
				this.data.feedtimelist.removeAll(timeList);
				this.data.feedtimelist.addAll(timeList);
			}
			List<Feed> startimelist = convert(context, obj.starTimeList);
			if (null != startimelist) {
				this.data.feedstartimelist.removeAll(startimelist);
				this.data.feedstartimelist.addAll(startimelist);
			}
			List<Feed> topicfav = convert(context, obj.topicFavList);
			if (null != topicfav) {
				this.data.feeds.removeAll(topicfav);
				this.data.feeds.addAll(topicfav);
			}
			// A null or empty topic string keeps the current talk; otherwise the string is parsed
			// as JSON into a Topic.
			if (obj.topic != null && !obj.topic.equals("")) {
				this.data.talk = JSONBeanUtil.getObjectFromJson(
						obj.topic, Topic.class);
			}
			sortAll();
		}
	}

	/**
	 * Returns null for a null id list. Otherwise it returns the cached feeds in id order, which is
	 * empty when no id is cached.
	 */
	private List<Feed> convert(Context context, List<String> list) {
		List<Feed> feeds = null;
		if (list != null) {
			feeds = new ArrayList<Feed>();
			for (String feedid : list) {
				Feed feed = CacheUtils.getInstance(context).getFeedData(feedid);
				if (feed != null) {
					feeds.add(feed);
				}
			}
		}
		return feeds;
	}

	/**
	 * Collections.sort uses Feed.compareTo, so each list ends in ascending numeric order. The sort
	 * is stable, so feeds with equal order keep their merge order.
	 */
	public void sortAll() {
		if (this.data != null) {
			if (this.data.feedredlist != null)
				Collections.sort(this.data.feedredlist);
			if (this.data.feedtoplist != null)
				Collections.sort(this.data.feedtoplist);
			if (this.data.feedtimelist != null)
				Collections.sort(this.data.feedtimelist);
			if (this.data.feedstartimelist != null)
				Collections.sort(this.data.feedstartimelist);
			if (this.data.feeds != null)
				Collections.sort(this.data.feeds);
		}
	}

	/**
	 * Resets paging to page 1 with size 20 and empties the five lists; type, talk and cacheTime
	 * are kept.
	 */
	public void clear() {
		if (this.data != null) {
			this.data.pageindex = 1;
			this.data.pagesize = 20;
			if (this.data.feedredlist != null)
				this.data.feedredlist.clear();
			if (this.data.feedtoplist != null)
				this.data.feedtoplist.clear();
			if (this.data.feedtimelist != null)
				this.data.feedtimelist.clear();
			if (this.data.feedstartimelist != null)
				this.data.feedstartimelist.clear();
			if (this.data.feeds != null)
				this.data.feeds.clear();
		}
	}

	/**
	 * The lookup uses Feed.equals, so the first entry with the same feedid is removed from each
	 * list.
	 */
	public void remove(Feed feed) {
		if (this.data != null) {
			if (this.data.feedredlist != null && data.feedredlist.contains(feed))
				this.data.feedredlist.remove(feed);
			if (this.data.feedtoplist != null && data.feedtoplist.contains(feed))
				this.data.feedtoplist.remove(feed);
			if (this.data.feedtimelist != null && data.feedtimelist.contains(feed))
				this.data.feedtimelist.remove(feed);
			if (this.data.feedstartimelist != null
					&& data.feedstartimelist.contains(feed))
				this.data.feedstartimelist.remove(feed);
			if (this.data.feeds != null && data.feeds.contains(feed))
				this.data.feeds.remove(feed);
		}
	}

	/**
	 * A feed held in two lists counts twice.
	 */
	public int getCount() {
		int count = 0;
		if (this.data != null) {
			if (this.data.feedredlist != null)
				count += this.data.feedredlist.size();
			if (this.data.feedtoplist != null)
				count += this.data.feedtoplist.size();
			if (this.data.feedtimelist != null)
				count += this.data.feedtimelist.size();
			if (this.data.feedstartimelist != null)
				count += this.data.feedstartimelist.size();
			if (this.data.feeds != null)
				count += this.data.feeds.size();
		}
		return count;
	}

	/**
	 * Returns an empty list when type is null. Each list's ids are removed and then appended, so
	 * every id appears once, placed where its last list put it. For example, [u1,u2] followed by
	 * [u2,u3] gives [u1,u2,u3], and a later [u1] gives [u2,u3,u1].
	 */
	public List<String> getAllUserIds() {
		List<String> list = new ArrayList<String>();
		if (this.data != null && this.data.type != null) {
			List<String> temp = getUserIds(this.data.feedredlist);
			list.removeAll(temp);
			list.addAll(temp);

			temp = getUserIds(this.data.feedtoplist);
			list.removeAll(temp);
			list.addAll(temp);

			temp = getUserIds(this.data.feedtimelist);
			list.removeAll(temp);
			list.addAll(temp);

			temp = getUserIds(this.data.feedstartimelist);
			list.removeAll(temp);
			list.addAll(temp);

			temp = getUserIds(this.data.feeds);
			list.removeAll(temp);
			list.addAll(temp);
		}
		return list;
	}

	/**
	 * Adds each feed's feedbase userid and, when it is non-empty, the feedchief userid, skipping
	 * repeats. feedbase must be non-null for every feed.
	 */
	private List<String> getUserIds(List<Feed> feedlist) {
		List<String> list = new ArrayList<String>();
		if (feedlist != null) {
			for (Feed feed : feedlist) {
				if (!list.contains(feed.feedbase.userid))
					list.add(feed.feedbase.userid);
				if (feed.feedchief != null
						&& feed.feedchief.userid != null
						&& !feed.feedchief.userid.equals("")
						&& !list.contains(feed.feedchief.userid))
					list.add(feed.feedchief.userid);
			}
		}
		return list;
	}

	/**
	 * Returns the feedid at the tail of the list chosen by type. It returns an empty string for a
	 * null or empty type, an unmatched type, or a missing or empty list.
	 */
	public String getLastFeedId(String type) {
		String id = "";
		if (type != null && !type.equals("") && this.data != null) {
			if (type.equals(TYPE_SQUARE)) {
				// The constructor makes feedtoplist non-null, so red is read here only if
				// feedtoplist was later set to null.
				if (this.data.feedtoplist != null) {
					id = getLastFeedId(this.data.feedtoplist);
				} else if (this.data.feedredlist != null) {
					id = getLastFeedId(this.data.feedredlist);
				}
			} else if (type.equals(TYPE_FEED_TIME)) {
				id = getLastFeedId(this.data.feedtimelist);
			} else if (type.equals(TYPE_STAR_FEED_TIME)) {
				id = getLastFeedId(this.data.feedstartimelist);
			} else {
				// These three types match by substring, so any type containing one of these names
				// also reads feeds.
				if (type.contains(TYPE_FOCUS) || type.contains(TYPE_TALK_TIME)
						|| type.contains(TYPE_TALK_RENQI)) {
					id = getLastFeedId(this.data.feeds);
				}
			}
		}
		return id;
	}

	private String getLastFeedId(List<Feed> feedlist) {
		String id = "";
		if (feedlist != null && feedlist.size() > 0) {
			id = feedlist.get(feedlist.size() - 1).feedid;
		}
		return id;
	}

	/**
	 * 数据是否过期(1分钟)
	 */
	public boolean isExpired() {
		// Uses the absolute difference, so a cacheTime ahead of the clock also counts. Data 61
		// seconds old gives true, while exactly 60 seconds gives false.
		boolean flag = false;
		Calendar calendar = Calendar.getInstance();
		long now = calendar.getTimeInMillis();
		if (Math.abs(now - this.cacheTime) > 60 * 1000) {
			flag = true;
		}
		return flag;
	}

	public class Data {
		public int pageindex;
		public int pagesize;
		public List<Feed> feedredlist;
		public List<Feed> feedtoplist;
		public List<Feed> feedtimelist;
		public List<Feed> feedstartimelist;
		public List<Feed> feeds;
		public String type;
		public Topic talk;
	}

	/**
	 * Equality and hashCode use only feedid, which is what removeAll, contains and remove rely on
	 * to replace a feed. feedid must be non-null.
	 */
	public class Feed implements Comparable, Serializable {
		public String feedid;
		public String tagurl;
		public boolean isTop;
		public boolean isAttent;
		public String order;
		public boolean islocking;
		public Base feedbase;
		public Dynamic feeddynamic;
		public Chief contribution;
		public Chief feedchief;

		@Override
		public int compareTo(Object another) {
			// Because Comparable is raw, comparing with an object that is not a Feed throws
			// ClassCastException.
			Feed anotherFeed = (Feed) another;
			int curr = 0;
			int tar = 0;
			// A null or empty order counts as 0. If this feed's order fails to parse, the other
			// order is never parsed, so both stay 0 and the result is 0.
			try {
				if (order != null && !order.equals("")) {
					curr = Integer.parseInt(order);
				}
				if (anotherFeed.order != null && !anotherFeed.order.equals("")) {
					tar = Integer.parseInt(anotherFeed.order);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// This is a numeric compare: "3" against "10" gives -7, so "3" sorts first, unlike in
			// a string compare.
			return (curr - tar);
		}

		@Override
		public boolean equals(Object o) {
			boolean flag = false;
			if (!(o instanceof FeedListResp.Feed)) {
				flag = false;
			} else {
				FeedListResp.Feed c = (FeedListResp.Feed) o;
				flag = this.feedid.equals(c.feedid);
			}
			return flag;
		}

		@Override
		public int hashCode() {
			return 17 * 31 + this.feedid.hashCode();
		}
	}

	/**
	 * Feed content; getUserIds reads its userid for every feed.
	 */
	public class Base implements Serializable {
		public String userid;
		public String restype;
		public int type;
		public List<String> feedpic;
		public String cover;
		public String feedvideo;
		public String feedaudio;
		public String feedtxt;
		public String themeid;
		public String createtime;
	}

	public class Dynamic implements Serializable {
		public String popularitycount;
		public String commentcount;
	}

	public class Chief implements Serializable {
		public String userid;
		public String nickname;
		public String avatar;
		public String popularity;
	}

	/**
	 * addAll(Context, FeedList) parses this from the topic JSON string, and addAll(FeedListResp)
	 * copies it across for the two topic types.
	 */
	public class Topic implements Serializable {
		public long id;
		public String word;
		public String title;
		public String description;
		public String pic;
		public String picHeight;
		public long createTime;
		public String state;
		public int infoNums;
	}

}
