/*
 * Builds the query parameters for a paged feed-list request and remembers which kind of request it
 * built. Each build method adds a type, a paging field and a fixed page size of 20 to the
 * inherited mParams, and records the type. The check methods and getters read that recorded state
 * back, so one build call is expected before them.
 */
package com.taldevia.mile.app.entity.request;

/**
 *<li>类描述： 星球列表请求类 </li>
 *@文件名称：FeedListReq.java 
 */

@SuppressWarnings("serial")
public class FeedListReq extends BaseRequest {

	public static final String TYPE_SQUARE = "square";
	
	public static final String TYPE_FOCUS = "focus";
	
	public static final String TYPE_FEED_TIME = "feedtime";
	
	public static final String TYPE_STAR_FEED_TIME = "startfeedime";
	
	public static final String TYPE_TALK_TIME = "talktime";
	
	public static final String TYPE_TALK_RENQI = "talkrenqi";
	
	/**
	 * Transient, so these stay out of the serialized form; all three stay null until a build
	 * method sets them.
	 */
	private transient String type;
	
	private transient String starId;
	
	private transient String topic;
	
	/**
	 * Pages by page number, whereas the other builders except buildStarFeedReq page by the last
	 * seen feed id.
	 */
	public void buildSquareFeedReq(int pageIndex){
		mParams.add("type", TYPE_SQUARE);
		mParams.add("pageindex", pageIndex + "");
		mParams.add("pagesize", "20");
		this.type = TYPE_SQUARE;
	}
	
	public void buildLatestFeedReq(String lastFeedId){
		mParams.add("type", TYPE_FEED_TIME);
		mParams.add("lastfeedid", lastFeedId);
		mParams.add("pagesize", "20");
		this.type = TYPE_FEED_TIME;
	}
	
	public void buildStarFeedReq(String userId, int pageIndex){
		mParams.add("type", TYPE_STAR_FEED_TIME);
		mParams.add("userid", userId);
		mParams.add("pageindex", pageIndex + "");
		mParams.add("pagesize", "20");
		this.type = TYPE_STAR_FEED_TIME;
		this.starId = userId;
	}
	
	public void buildFavFeedReq(String lastFeedId){
		mParams.add("type", TYPE_FOCUS);
		mParams.add("lastfeedid", lastFeedId);
		mParams.add("pagesize", "20");
		this.type = TYPE_FOCUS;
	}
	
	/**
	 * timeType is used as given; isTopicFeedReq is true only if it equals TYPE_TALK_TIME or
	 * TYPE_TALK_RENQI.
	 */
	public void buildTopicFeedReq(String timeType, String name, String lastid){
		mParams.add("type", timeType);
		mParams.add("lastfeedid", lastid);
		mParams.add("talk", name);
		mParams.add("pagesize", "20");
		this.type = timeType;
		this.topic = name;
	}
	
	/**
	 * Returns false when no build method has run yet.
	 */
	public boolean isStarFeedReq(){
		return type != null && type.equals(TYPE_STAR_FEED_TIME);
	}
	
	public boolean isTopicFeedReq(){
		return type != null && (type.equals(TYPE_TALK_TIME) || type.equals(TYPE_TALK_RENQI));
	}
	
	public String getStarId(){
		return this.starId;
	}
	
	public String getTopic(){
		return this.topic;
	}
}
