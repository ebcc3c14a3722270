/*
 * Plain holder for a push or notification payload: title and alert text, chat group id, sound,
 * image URL, target user id and pushType, plus activity id, send time, badge, bottom text, channel
 * and type. Every field is a public String with no logic, so numeric codes such as pushType and
 * type are held as text.
 */
package com.taldevia.mile.app.entity.responsebean.bean;

public class MsgDataContent {
	public String title; // {"title":"标题","alert":"内容","gid":"聊天组id","faceUrl":'图片地址',"sound":"提示音"，"uid" =该系统通知所要针对的用户id，"pushType"=1为聊天推送消息(ps:一定要加上)，"alert"="消息内容"}
	public String alert;// {"title":"标题","alert":"内容","gid":"聊天组id","faceUrl":'图片地址',"sound":"提示音"，"uid" =该系统通知所要针对的用户id，"pushType"=1为聊天推送消息(ps:一定要加上)，"alert"="消息内容"}
	public String gid; // {"title":"标题","alert":"内容","gid":"聊天组id","faceUrl":'图片地址',"sound":"提示音"，"uid" =该系统通知所要针对的用户id，"pushType"=1为聊天推送消息(ps:一定要加上)，"alert"="消息内容"}
	public String sound; // {"title":"标题","alert":"内容","gid":"聊天组id","faceUrl":'图片地址',"sound":"提示音"，"uid" =该系统通知所要针对的用户id，"pushType"=1为聊天推送消息(ps:一定要加上)，"alert"="消息内容"}
	public String faceUrl; // {"title":"标题","alert":"内容","gid":"聊天组id","faceUrl":'图片地址',"sound":"提示音"，"uid" =该系统通知所要针对的用户id，"pushType"=1为聊天推送消息(ps:一定要加上)，"alert"="消息内容"}
	public String uid; // 该系统通知所要针对的用户id
	public String pushType; // 1为聊天推送消息,2.系统通知(用户更新，群更新，群事件),3.上传好友本地通讯录,4.系统消息通知
	public String activityId; //活动ID
	public String time; //发送时间
	public String badge; //角标
	public String bottomContent; //底部文字
	public String channel; //位置标识
	public String type; //1=为未成年人倒计时推送
}
