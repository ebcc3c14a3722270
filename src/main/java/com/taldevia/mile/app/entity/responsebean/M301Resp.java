/*
 * Task list reply: Data has an Info block (mibi, xingbi and group count) and a list of Tasks
 * groups. Each group holds MList tasks with target and done counts, state, type and award, all
 * strings.
 */
package com.taldevia.mile.app.entity.responsebean;

import java.util.List;

public class M301Resp extends BaseResponseBean {
	public String code;
	public String msg;
	public Data data;
	public class Data {
		public Info info;
		public List<Tasks> tasks;
	}

	public class Tasks{
		public String title;
		public String task_nums;
		public List<MList> list;
	}

	public class MList{
		public String target_nums;
		public String title;
		public String describe;
		public String done_nums;
		public String state;//0:未完成 1：领取奖励 2：已完成
		public String id;
		public String task_type;//0:同步 1:群聊天 2.收听 3：收藏
		public String award_type;//0:米币 1:星币
		public String award_nums;

	}
	public class Info {
		public String mibi;
		public String xingbi;
		public String group_nums;
	}
}
