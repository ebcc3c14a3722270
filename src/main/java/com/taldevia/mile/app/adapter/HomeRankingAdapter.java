/*
 * Feeds a list view with one of three ranking lists, chosen by an integer type: 1 reads the weekly
 * beans, 2 the total beans (the default), and any other value the rich-list beans. setDataSource
 * stores the list in the field for its type, switches the type and refreshes, so getCount,
 * getItem, getItemId, getStarId, getStarName and getView all read from that same list afterwards.
 * getView recycles rows through a Holder, colours the top three rows and the current user's
 * rich-list row, and fills the rank text, avatar, name, a formatted count, a level badge and a VIP
 * badge. setUserRank only affects rows bound after it is called, since it triggers no refresh.
 */
package com.taldevia.mile.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.responsebean.M036Resp;
import com.taldevia.mile.app.entity.responsebean.M039Resp;
import com.taldevia.mile.app.entity.responsebean.M070Resp;
import com.taldevia.mile.app.entity.responsebean.M071Resp;
import com.taldevia.mile.app.utils.ThumbUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class HomeRankingAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private ArrayList<M039Resp.AttetionBean> attentionList;
    private DisplayImageOptions circleOptions;
    /**
     * Selects which of the three lists every method reads: 1 weekly, 2 total, anything else the
     * rich list; only setDataSource changes it.
     */
    private int type = 2;  //定义的标志排行榜类型  默认为总榜
    /**
     * One-based rank of the current user on the rich list; only values from 4 to 50 change a row
     * background in getView, and 0 leaves every row as it is.
     */
    private int userRank = 0;

    /**
     * These lists start empty, so getCount returns 0 before any data arrives; being public,
     * callers can also replace them directly without a refresh.
     */
    public List<M070Resp.RankWeekBean> detaiWeeklList; //周榜
    public List<M071Resp.RankTotalBean> detailTotalList; //总榜
    public List<M036Resp.RankRichBean> detailRichList; //富豪榜

    public Context context;


    public HomeRankingAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        detaiWeeklList = new ArrayList<>();
        detailTotalList = new ArrayList<>();
        detailRichList = new ArrayList<>();
        // Avatar options: round displayer with radius 100, disk cache only, power-of-two
        // downsampling, and the placeholder head image both while loading and for an empty URL.
        circleOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.loading_head_200_200)
                .showImageForEmptyUri(R.drawable.loading_head_200_200)
                .displayer(new RoundedBitmapDisplayer(100))
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();
    }

    @Override
    public int getCount() {
        // A null list for the active type counts as empty, so the view shows no rows rather than
        // failing on size().
        int len;
        if (type == 1) {
            len = (detaiWeeklList == null) ? 0 : detaiWeeklList.size();
        } else if (type == 2) {
            len = (detailTotalList == null) ? 0 : detailTotalList.size();
        } else {
            len = (detailRichList == null) ? 0 : detailRichList.size();
        }
        return len;
    }

    @Override
    public Object getItem(int position) {
        // Returns the bean from the active list; any type other than 1 or 2 indexes the rich list,
        // so position must be below getCount().
        return (type == 1) ? detaiWeeklList.get(position) : (type == 2) ? detailTotalList.get(position) : detailRichList.get(position);
    }

    public String getStarId(int position) {
        // Weekly and total entries are identified by girl_id, rich-list entries by user_id;
        // getStarName below follows the same split between girl_nname and user_nickname.
        return (type == 1) ? detaiWeeklList.get(position).girl_id : (type == 2) ? detailTotalList.get(position).girl_id : detailRichList.get(position).user_id;
    }

    public String getStarName(int position) {
        return (type == 1) ? detaiWeeklList.get(position).girl_nname : (type == 2) ? detailTotalList.get(position).girl_nname : detailRichList.get(position).user_nickname;
    }

    @Override
    public long getItemId(int position) {
        // The id string goes through Long.parseLong, so a null or non-numeric id throws
        // NumberFormatException instead of yielding an id.
        return (type == 1) ? Long.parseLong(detaiWeeklList.get(position).girl_id) : (type == 2) ? Long.parseLong(detailTotalList.get(position).girl_id) : Long.parseLong(detailRichList.get(position).user_id);
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Child views are looked up once per inflated row; a recycled row brings its Holder back
        // through the view tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_home_ranking, null);
            holder = new Holder();
            holder.vContainer = (LinearLayout) convertView.findViewById(R.id.rank_container);
            holder.vRankCount = (TextView) convertView.findViewById(R.id.home_ranking_count);
            holder.vStarIcon = (ImageView) convertView.findViewById(R.id.ranking_icon);
            holder.vStarName = (TextView) convertView.findViewById(R.id.ranking_people_name);
            holder.vAddCount = (TextView) convertView.findViewById(R.id.ranking_describle);
            holder.vQueenIcon = (ImageView) convertView.findViewById(R.id.ranking_show_icon);
            holder.vVipIcon = (ImageView) convertView.findViewById(R.id.ranking_vip);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Colours are set on every bind because a recycled row keeps whatever its previous
        // position gave it; positions 0 to 2 get black text on their own backgrounds, the default
        // case white text on the default background.
        switch (position) {
            // 第一名
            case 0:
                holder.vRankCount.setTextColor(context.getResources().getColor(R.color.black));
                holder.vStarName.setTextColor(context.getResources().getColor(R.color.black));
                holder.vAddCount.setTextColor(context.getResources().getColor(R.color.black));
                holder.vContainer.setBackgroundColor(context.getResources().getColor(R.color.rank_one1));
                break;
            // 第二名
            case 1:
                holder.vRankCount.setTextColor(context.getResources().getColor(R.color.black));
                holder.vStarName.setTextColor(context.getResources().getColor(R.color.black));
                holder.vAddCount.setTextColor(context.getResources().getColor(R.color.black));
                holder.vContainer.setBackgroundColor(context.getResources().getColor(R.color.rank_two));
                break;
            // 第三名
            case 2:
                holder.vRankCount.setTextColor(context.getResources().getColor(R.color.black));
                holder.vStarName.setTextColor(context.getResources().getColor(R.color.black));
                holder.vAddCount.setTextColor(context.getResources().getColor(R.color.black));
                holder.vContainer.setBackgroundColor(context.getResources().getColor(R.color.rank_three));
                break;
            // 富豪榜中第51项设置为深色
            case 50:
                if(type == 3) {
                    holder.vContainer.setBackgroundColor(context.getResources().getColor(R.color.rank_mine_back));
                }
                break;
            default:
                holder.vRankCount.setTextColor(context.getResources().getColor(R.color.white));
                holder.vStarName.setTextColor(context.getResources().getColor(R.color.white));
                holder.vAddCount.setTextColor(context.getResources().getColor(R.color.white));
                holder.vContainer.setBackgroundColor(context.getResources().getColor(R.color.rank_mine_default));
                break;
        }

        // Runs after the switch so it overrides the background chosen there; for example userRank
        // 10 on the rich list darkens the row at position 9, while ranks 1 to 3 keep their
        // top-three colours.
        if(userRank > 3 && userRank <= 50 && type == 3) {
            if(position == userRank - 1)
                holder.vContainer.setBackgroundColor(context.getResources().getColor(R.color.rank_mine_back));
        }

        // Row contents are filled only when the active list is non-empty; for type 3 the rich list
        // is checked, and any type other than 1, 2 or 3 passes the test outright.
        if (type == 1 ? detaiWeeklList.size() != 0 : type == 2 ? detailTotalList.size() != 0 : type != 3 || detailRichList.size() != 0) {

            // Position plus one is the rank shown for the weekly and total lists; the rich list
            // sets its own rank text from its ranking field.
            String rankCount = String.valueOf(position + 1);
            String starIconUrl = "";
            String starName = "";
            String addFans = "";
            // Defaults kept wherever a list type does not overwrite them; the weekly and total
            // branches never set vipType, so their VIP badge ends up hidden.
            int imageUrl = R.drawable.user_qq;
            int money = 0;
            int level = 0;
            int vipType = 0;  //0:不是vip

            if (type == 1) {
                starIconUrl = detaiWeeklList.get(position).user_head;
                starName = detaiWeeklList.get(position).girl_nname;
                holder.vRankCount.setText(rankCount);
                // week_mixing must be a parseable number; Utils.fillerNumber formats it together
                // with the new_add_people string.
                addFans = Utils.fillerNumber(Float.parseFloat(detaiWeeklList.get(position).week_mixing), R.string.new_add_people, context);
                level = detaiWeeklList.get(position).mi_level;
                imageUrl = R.drawable.user_qq;
                // 判断等级图标
                imageUrl = showLevelImg(imageUrl, level);
            } else if (type == 2) {
                starIconUrl = detailTotalList.get(position).user_head;
                holder.vRankCount.setText(rankCount);
                starName = detailTotalList.get(position).girl_nname;
                // A null or empty mixing value shows the literal "0" instead of the formatted
                // string.
                addFans = (detailTotalList.get(position).mixing==null||detailTotalList.get(position).mixing.equals(""))?"0":
                        Utils.fillerNumber(Float.parseFloat(detailTotalList.get(position).mixing), R.string.total_add_people, context);
                level = detailTotalList.get(position).mi_level;
                // 判断等级图标
                imageUrl = showLevelImg(imageUrl, level);
            } else if (type == 3) {
                starIconUrl = detailRichList.get(position).user_head;
                starName = detailRichList.get(position).user_nickname;

                // An entry whose ranking exceeds size minus one lies past the listed range: for
                // the current user the rank shows the list size with a plus, e.g. 51 entries and
                // ranking 60 gives "51+"; anyone else shows the raw ranking.
                if(detailRichList.get(position).ranking > detailRichList.size() - 1) {
                    if (detailRichList.get(position).user_id.equals(MesUser.getInstance().getUid())) {
                        holder.vRankCount.setText(detailRichList.size() + "+");
                    } else {
                        holder.vRankCount.setText(detailRichList.get(position).ranking + "");
                    }
                } else {
                    holder.vRankCount.setText(detailRichList.get(position).ranking + "");
                }

                // A null mibi yields an amount of 0; otherwise the total field is used, converted
                // through a string to float for fillerNumber.
                money = (detailRichList.get(position).mibi == null) ? 0 : detailRichList.get(position).total;
               addFans = Utils.fillerNumber(Float.parseFloat(String.valueOf(money)),
                        R.string.total_mibi, context);
                level = detailRichList.get(position).level;

                vipType = detailRichList.get(position).vip_type;

                // Rich-list levels 0 to 23 map to the level_u badges; any other level keeps the
                // user_qq drawable set as the default above.
                switch (level) {
                    case 0:
                        imageUrl = R.drawable.level_u_0;
                        break;
                    case 1:
                        imageUrl = R.drawable.level_u_01;
                        break;
                    case 2:
                        imageUrl = R.drawable.level_u_02;
                        break;
                    case 3:
                        imageUrl = R.drawable.level_u_03;
                        break;

                    case 4:
                        imageUrl = R.drawable.level_u_04;
                        break;

                    case 5:
                        imageUrl = R.drawable.level_u_05;
                        break;
                    case 6:
                        imageUrl = R.drawable.level_u_06;
                        break;
                    case 7:
                        imageUrl = R.drawable.level_u_07;
                        break;
                    case 8:
                        imageUrl = R.drawable.level_u_08;
                        break;

                    case 9:
                        imageUrl = R.drawable.level_u_09;
                        break;
                    case 10:
                        imageUrl = R.drawable.level_u_10;
                        break;
                    case 11:
                        imageUrl = R.drawable.level_u_11;
                        break;
                    case 12:
                        imageUrl = R.drawable.level_u_12;
                        break;

                    case 13:
                        imageUrl = R.drawable.level_u_13;
                        break;
                    case 14:
                        imageUrl = R.drawable.level_u_14;
                        break;
                    case 15:
                        imageUrl = R.drawable.level_u_15;
                        break;
                    case 16:
                        imageUrl = R.drawable.level_u_16;
                        break;
                    case 17:
                        imageUrl = R.drawable.level_u_17;
                        break;
                    case 18:
                        imageUrl = R.drawable.level_u_18;
                        break;
                    case 19:
                        imageUrl = R.drawable.level_u_19;
                        break;
                    case 20:
                        imageUrl = R.drawable.level_u_20;
                        break;
                    case 21:
                        imageUrl = R.drawable.level_u_21;
                        break;
                    case 22:
                        imageUrl = R.drawable.level_u_22;
                        break;
                    case 23:
                        imageUrl = R.drawable.level_u_23;
                        break;
                    default:
                        break;
                }
            }
            // The avatar URL is passed through ThumbUtils.bigHead, then loaded asynchronously into
            // the round avatar view with the options built in the constructor.
            starIconUrl = ThumbUtils.bigHead(starIconUrl);
            ImageLoader.getInstance().displayImage(starIconUrl, holder.vStarIcon,
                    circleOptions);
            holder.vStarName.setText(starName);
            holder.vAddCount.setText(addFans);
            holder.vQueenIcon.setImageResource(imageUrl);

            //判断vip类型
            holder.vVipIcon.setVisibility(View.VISIBLE);
            // The badge is made visible first because a recycled row may have hidden it; vipType 1
            // shows the gold-off badge, 2 the gold badge, anything else hides it again.
            switch (vipType) {
                case 1:
                    holder.vVipIcon.setImageResource(R.drawable.icon_vip_gold_off);
                    break;
                case 2:
                    holder.vVipIcon.setImageResource(R.drawable.icon_vip_gold);
                    break;
                default:
                    holder.vVipIcon.setVisibility(View.INVISIBLE);
                    break;
            }
        }

        return convertView;
    }


    /**
     * Maps levels 0 to 23 to the level_x badges used by the weekly and total lists and returns the
     * passed-in drawable for any other level, e.g. level 30 with user_qq returns user_qq.
     */
    private int showLevelImg(int imageUrl, int level) {

        switch (level) {
            case 0:
                imageUrl = R.drawable.level_x_0;
                break;
            case 1:
                imageUrl = R.drawable.level_x_1;
                break;
            case 2:
                imageUrl = R.drawable.level_x_2;
                break;
            case 3:
                imageUrl = R.drawable.level_x_3;
                break;

            case 4:
                imageUrl = R.drawable.level_x_4;
                break;

            case 5:
                imageUrl = R.drawable.level_x_5;
                break;
            case 6:
                imageUrl = R.drawable.level_x_6;
                break;
            case 7:
                imageUrl = R.drawable.level_x_7;
                break;
            case 8:
                imageUrl = R.drawable.level_x_8;
                break;

            case 9:
                imageUrl = R.drawable.level_x_9;
                break;
            case 10:
                imageUrl = R.drawable.level_x_10;
                break;
            case 11:
                imageUrl = R.drawable.level_x_11;
                break;
            case 12:
                imageUrl = R.drawable.level_x_12;
                break;

            case 13:
                imageUrl = R.drawable.level_x_13;
                break;
            case 14:
                imageUrl = R.drawable.level_x_14;
                break;
            case 15:
                imageUrl = R.drawable.level_x_15;
                break;
            case 16:
                imageUrl = R.drawable.level_x_16;
                break;
            case 17:
                imageUrl = R.drawable.level_x_17;
                break;
            case 18:
                imageUrl = R.drawable.level_x_18;
                break;
            case 19:
                imageUrl = R.drawable.level_x_19;
                break;
            case 20:
                imageUrl = R.drawable.level_x_20;
                break;
            case 21:
                imageUrl = R.drawable.level_x_21;
                break;
            case 22:
                imageUrl = R.drawable.level_x_22;
                break;
            case 23:
                imageUrl = R.drawable.level_x_23;
                break;
            default:
                break;
        }
        return imageUrl;
    }


    /**
     * The list is cast without a check to the bean type for the given type, so a list of the wrong
     * beans fails only later, with ClassCastException when a row reads an element. Only the list
     * for the new type is replaced; the other two keep their contents, and the refresh makes the
     * view query getCount again for the new type.
     */
    @SuppressWarnings("unchecked")
    public void setDataSource(ArrayList<?> detailList, int type) {

        this.type = type;
        if (type == 1) {
            this.detaiWeeklList = (List<M070Resp.RankWeekBean>) detailList;
        } else if (type == 2) {
            this.detailTotalList = (List<M071Resp.RankTotalBean>) detailList;

        } else {
            this.detailRichList = (List<M036Resp.RankRichBean>) detailList;
        }
        notifyDataSetChanged();
    }

    /**
     * Child views of one row, kept in the row's tag so getView looks them up only when it inflates
     * a new row.
     */
    static class Holder {
        public ImageView vStarIcon;
        public TextView vStarName;
        public TextView vRankCount;
        public TextView vAddCount;
        public TextView vLevelCount;
        public ImageView vQueenIcon;
        public ImageView vVipIcon;
        public LinearLayout vContainer;
    }

    //设置当前用户的排名
    public void setUserRank(int userRank) {
        // No refresh is triggered here, so rows already on screen pick up the new rank only on
        // their next bind.
        this.userRank = userRank;
    }


    public void setAttentionSource(ArrayList<M039Resp.AttetionBean> attentionList) {
        this.attentionList = attentionList;
    }

}
