/*
 * Feeds a three-column picture grid from one of two lists, star pictures or user pictures, and the
 * star list is used whenever it is non-empty. When the owner views the page, the setters put an
 * add tile first, marked by the addUrl drawable URI, which getView passes to the image loader
 * unchanged while every other entry gets a thumbnail URL whose size depends on the cell's
 * position. getPictures returns the full-size URLs in grid order, and getHeight returns the total
 * height of the rows for the current count.
 */
package com.taldevia.mile.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.taldevia.mile.app.entity.response.UserProfileResp;
import com.taldevia.mile.app.entity.responsebean.M038Resp;
import com.taldevia.mile.app.utils.ThumbUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class FansStarInfoPicAdapter extends BaseAdapter {
    public Context context;
    private LayoutInflater layoutInflater;
    /**
     * Only one of the two lists is shown, and each call that checks starpicInfor.size() makes that
     * choice again, so setting star pictures hides any user pictures still held.
     */
    private List<UserProfileResp.StarpicInfor> starpicInfor;
    private List<UserProfileResp.PicInfo> userPicList;


    private DisplayImageOptions circleOptions;

    /**
     * Marker URI for the add tile; an entry whose URL equals it is drawn from this drawable
     * instead of a network thumbnail.
     */
    private String addUrl = "drawable://2130838015";

	public FansStarInfoPicAdapter(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		starpicInfor = new ArrayList<UserProfileResp.StarpicInfor>();
		userPicList = new ArrayList<UserProfileResp.PicInfo>();
		circleOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.loading_200_200)// 设置图片Uri为空或是错误的时候显示的图片
		.displayer(new FadeInBitmapDisplayer(300))
		.cacheInMemory(false)// 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
		.considerExifParams(true)//是否考虑JPEG图像EXIF参数（旋转，翻转）
		.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.build()//构建完成
		;
	}
	@Override
	public int getCount() {
        // Example: no star pictures and 5 user pictures gives 5; 3 star pictures gives 3 whatever
        // the user list holds.
        return starpicInfor.size() > 0 ? starpicInfor.size() : userPicList.size() > 0 ? userPicList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
        // Makes the same choice as getCount, so getView can tell which list is active from the
        // type of the returned item.
        return starpicInfor.size() > 0 ? starpicInfor.get(position) : userPicList.size() > 0 ? userPicList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

    public String[] getPictures(){
        // Full-size URLs rather than thumbnails: photourl for star pictures and url for user
        // pictures, in grid order, with the add tile's marker first when that tile is present.
        String[] pictures = new String[getCount()];
        for(int i = 0;i < getCount();i++){
            if(starpicInfor.size() > 0){
                pictures[i] = starpicInfor.get(i).photourl;
            }else if(userPicList.size() > 0){
                pictures[i] = userPicList.get(i).url;
            }
        }
        return pictures;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_fans_stars_icons, null);
			holder = new Holder();
			holder.vStarIcon = (ImageView) convertView.findViewById(R.id.fans_stars_info_icon);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
        String stariIconUrl = "";
        // The position picks the thumbnail size: position 1 gets the big thumb, 2 and 4 the mid
        // thumb, and every other position the small one. In every branch the add tile keeps
        // addUrl, so ThumbUtils never rewrites the marker.
        switch (position) {
            case 0:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                // Exactly one of the two instanceof tests passes, the one matching the list
                // getItem read from.
                if (getItem(position) instanceof UserProfileResp.StarpicInfor) {
                    if(TextUtils.equals(starpicInfor.get(position).thumburl, addUrl)){
                        stariIconUrl = addUrl;
                    }else {
                        stariIconUrl = ThumbUtils.smallThumb(starpicInfor.get(position).thumburl);
                    }
                }
                if (getItem(position) instanceof UserProfileResp.PicInfo) {
                    if(TextUtils.equals(userPicList.get(position).url, addUrl)){
                        stariIconUrl = addUrl;
                    }else {
                        stariIconUrl = ThumbUtils.smallThumb(userPicList.get(position).url);
                    }
                }
                break;
            case 1:
                if (getItem(position) instanceof UserProfileResp.StarpicInfor) {
                    if(TextUtils.equals(starpicInfor.get(position).thumburl, addUrl)){
                        stariIconUrl = addUrl;
                    }else {
                        stariIconUrl = ThumbUtils.bigThumb(starpicInfor.get(position).thumburl);
                    }
                }
                if (getItem(position) instanceof UserProfileResp.PicInfo) {
                    if(TextUtils.equals(userPicList.get(position).url, addUrl)){
                        stariIconUrl = addUrl;
                    }else {
                        stariIconUrl = ThumbUtils.bigThumb(userPicList.get(position).url);
                    }
                }
                break;
            case 2:
            case 4:
                if (getItem(position) instanceof UserProfileResp.StarpicInfor) {
                    if(TextUtils.equals(starpicInfor.get(position).thumburl, addUrl)){
                        stariIconUrl = addUrl;
                    }else {
                        stariIconUrl = ThumbUtils.midThumb(starpicInfor.get(position).thumburl);
                    }
                }
                if (getItem(position) instanceof UserProfileResp.PicInfo) {
                    if(TextUtils.equals(userPicList.get(position).url, addUrl)){
                        stariIconUrl = addUrl;
                    }else {
                        stariIconUrl = ThumbUtils.midThumb(userPicList.get(position).url);
                    }
                }
                break;
            case 3:
            case 5:
            case 6:
                if (getItem(position) instanceof UserProfileResp.StarpicInfor) {
                    if(TextUtils.equals(starpicInfor.get(position).thumburl, addUrl)){
                        stariIconUrl = addUrl;
                    }else {
                        stariIconUrl = ThumbUtils.smallThumb(starpicInfor.get(position).thumburl);
                    }
                }
                if (getItem(position) instanceof UserProfileResp.PicInfo) {
                    if(TextUtils.equals(userPicList.get(position).url, addUrl)){
                        stariIconUrl = addUrl;
                    }else {
                        stariIconUrl = ThumbUtils.smallThumb(userPicList.get(position).url);
                    }
                }
                break;
            default:
                if (getItem(position) instanceof UserProfileResp.StarpicInfor) {
                    if(TextUtils.equals(starpicInfor.get(position).thumburl, addUrl)){
                        stariIconUrl = addUrl;
                    }else {
                        stariIconUrl = ThumbUtils.smallThumb(starpicInfor.get(position).thumburl);
                    }
                }
                if (getItem(position) instanceof UserProfileResp.PicInfo) {
                    if(TextUtils.equals(userPicList.get(position).url, addUrl)){
                        stariIconUrl = addUrl;
                    }else {
                        stariIconUrl = ThumbUtils.smallThumb(userPicList.get(position).url);
                    }
                }
                break;
        }
        ImageLoader.getInstance().displayImage(stariIconUrl, holder.vStarIcon, circleOptions);
		return convertView;
	}

    public int getHeight(){
        int colunm = 3;
        int height = 0;
        // Cells are square, a third of the screen width each, and a partial last row counts as a
        // full row. Example: 7 items on a 1080 px wide screen give cells of 360; since 7 % 3 = 1,
        // the height is (7 / 3 + 1) * 360 = 1080.
        int iconHeight = Utils.getScreenWidth(context)/colunm;
        if(getCount()%colunm > 0){
            height = ((getCount()/colunm)+1)*iconHeight;
        }else {
            height = getCount()/colunm*iconHeight;
        }
        return height;
    }

	public void setStarDataSource(List<UserProfileResp.StarpicInfor> list,String mFromType) {
		// For "self", the add entry with id "add" goes first and the caller's pictures are copied
		// after it; any other mFromType, null included, shows the list as given with no add tile.
		starpicInfor.clear();
        if(TextUtils.equals(mFromType,"self")){
            UserProfileResp f = new UserProfileResp();
            UserProfileResp.StarpicInfor ff = f.new StarpicInfor();
            ff.id = "add";
            ff.thumburl = addUrl;
            ff.photourl = addUrl;
            starpicInfor.add(ff);
            starpicInfor.addAll(list);
        }else {
            // From here on the field is the caller's list object itself, so the adapter and the
            // caller share one list; a null list makes getCount throw.
            starpicInfor = list;
        }
		notifyDataSetChanged();
	}

    /**
     * Photos of a star page (M038): each entry is copied into a star picture with the same keys and
     * shown without the add tile; a null list shows an empty grid.
     */
    public void setDataSource(List<M038Resp.PhotoInfo> photoList) {
        List<UserProfileResp.StarpicInfor> list = new ArrayList<UserProfileResp.StarpicInfor>();
        if (photoList != null) {
            UserProfileResp f = new UserProfileResp();
            for (M038Resp.PhotoInfo photo : photoList) {
                UserProfileResp.StarpicInfor ff = f.new StarpicInfor();
                ff.id = photo.id;
                ff.photourl = photo.photourl;
                ff.thumburl = photo.thumburl;
                ff.paixu = photo.paixu;
                // status is stored under state, the only key whose name differs between the two
                // types.
                ff.state = photo.status;
                list.add(ff);
            }
        }
        // Passing "" takes the branch that keeps this freshly built list as it is, with no add
        // tile and no further copy.
        setStarDataSource(list, "");
    }

    public void setUserDataSource(List<UserProfileResp.PicInfo> picList,String mFromType) {
        // Same rules as setStarDataSource: for "self" an add entry with id "add" and url addUrl
        // goes first and the pictures are copied after it; otherwise the caller's list object is
        // kept.
        userPicList.clear();
        if(TextUtils.equals(mFromType,"self")){
            UserProfileResp f = new UserProfileResp();
            UserProfileResp.PicInfo pp = f.new PicInfo();
            pp.id = "add";
            pp.url = addUrl;
            userPicList.add(pp);
            userPicList.addAll(picList);
        }else {
            userPicList = picList;
        }
        notifyDataSetChanged();
    }

	static class Holder {
		public ImageView vStarIcon;

	}
}
