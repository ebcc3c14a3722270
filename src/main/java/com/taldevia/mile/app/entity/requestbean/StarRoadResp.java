/*
 * Response model holding a list of data entries; each has level, beantime and a starRoad list of
 * events with type, time, image size, url and img.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.response.BaseResponse;

import java.util.List;

public class StarRoadResp extends BaseResponse{
	public List<Data> data;
	public class Data{
		public int level;
		public String beantime;
		public List<StarRoad> starRoad;
	}
	public class StarRoad{
		public int type;
		public String event_time;
		public int img_width;
		public int img_height;
		public String url;
		public String img;
	}

}
