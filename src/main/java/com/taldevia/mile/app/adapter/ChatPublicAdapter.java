/*
 * Holds the public chat of one room as raw message strings in the public data list. The
 * constructor starts a history request for the room; when it answers, ChatCombineUtils merges the
 * history with whatever data holds at that moment, the head entry is dropped, and the merged list
 * replaces data. getView parses each string into a map with ChatConversationUtil.getMsgMap and
 * picks one of two row looks from its "type". Screens that append to data must call
 * notifyDataSetChanged themselves.
 */
package com.taldevia.mile.app.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.entity.requestbean.M184Req;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.GetHistroyMsgResponseResponseBean;
import com.taldevia.mile.app.utils.AndroidUtils;
import com.taldevia.mile.app.utils.ChatCombineUtils;
import com.taldevia.mile.app.utils.ChatConversationUtil;
import com.taldevia.mile.app.utils.ThumbUtils;
import com.taldevia.mldz.R;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * The public text chat of a room. Rows are the message strings in data (the screens add new ones
 * and call notifyDataSetChanged); each is read with ChatConversationUtil.getMsgMap and shows the
 * sender's avatar and name and the text. System notes ("sys", e.g. gifts) show the text alone.
 */
public class ChatPublicAdapter extends BaseAdapter
{
    private static final int COLOR_SYS = 0xffe52659;
    private static final int COLOR_TEXT = 0xffffffff;

    private Activity mActivity;
    private String roomId;
    /**
     * Public so screens can append new messages; the history callback swaps in a new list, so a
     * reference a caller took earlier is then no longer the list being drawn.
     */
    public ArrayList<String> data;
    private DisplayImageOptions circleOptions;

    public ChatPublicAdapter(Activity activity, String roomId)
    {
        this.mActivity = activity;
        this.roomId = roomId;
        data = new ArrayList<String>();
        circleOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.loading_head_200_200)
                .showImageForEmptyUri(R.drawable.loading_head_200_200)
                .displayer(new RoundedBitmapDisplayer(100))
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();
        // The request is sent from the constructor, so each new adapter asks for history once.
        getHistroyMsg();
    }

    /**
     * Loads the latest page of the room's text history ("1"; the video adapter reads the media
     * history, "2") in front of the messages already shown.
     */
    private void getHistroyMsg()
    {
        M184Req m184Req = new M184Req("0", roomId, "1");
        MesDataManager.getInstance().getData(mActivity, m184Req, GetHistroyMsgResponseResponseBean.class,
                new IBeanTaskListener()
                {
                    @Override
                    public void onFinish(BaseResponseBean bean)
                    {
                        // An empty or failed answer leaves the shown messages as they are.
                        if (bean == null || ((GetHistroyMsgResponseResponseBean) bean).data == null)
                        {
                            return;
                        }
                        // data is read when the answer arrives, not when the request was sent, so
                        // anything appended in between is passed to the merge.
                        ArrayList<String> combined = ChatCombineUtils.combineMsg(data,
                                (GetHistroyMsgResponseResponseBean) bean, "1");
                        // the first entry of the combined list is the next page's cursor, not a message
                        if (combined != null && combined.size() > 0)
                        {
                            combined.remove(0);
                            data = combined;
                            notifyDataSetChanged();
                        }
                    }

                    // A failed request leaves the list unchanged; no retry is made here.
                    @Override
                    public void onFailure(JSONObject jsonObj)
                    {
                    }
                });
    }

    @Override
    public int getCount()
    {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position)
    {
        return data.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Holder holder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_chat_public, null);
            holder = new Holder();
            holder.headIv = (ImageView) convertView.findViewById(R.id.chat_public_head);
            holder.nameTv = (TextView) convertView.findViewById(R.id.chat_public_name);
            holder.contentTv = (TextView) convertView.findViewById(R.id.chat_public_content);
            convertView.setTag(holder);
        }
        else
        {
            holder = (Holder) convertView.getTag();
        }
        Map<String, Object> map = ChatConversationUtil.getMsgMap(data.get(position));
        // A string that getMsgMap returns no map for gives "" for every key through valueOf, so it
        // draws as a normal row with no name, text or avatar.
        String type = valueOf(map, "type");
        holder.contentTv.setText(valueOf(map, "content"));
        // System rows hide avatar and name; the other branch has to set all three views back,
        // since a reused row may have been a system row.
        if ("sys".equals(type))
        {
            holder.headIv.setVisibility(View.GONE);
            holder.nameTv.setVisibility(View.GONE);
            holder.contentTv.setTextColor(COLOR_SYS);
        }
        else
        {
            holder.headIv.setVisibility(View.VISIBLE);
            holder.nameTv.setVisibility(View.VISIBLE);
            holder.contentTv.setTextColor(COLOR_TEXT);
            holder.nameTv.setText(valueOf(map, "name"));
            String head = valueOf(map, "user_pic");
            // An empty user_pic gives a null address, which makes the loader show the
            // empty-address placeholder instead of asking ThumbUtils for a thumb of nothing.
            ImageLoader.getInstance().displayImage(AndroidUtils.isStringEmpty(head) ? null : ThumbUtils.smallHead(head),
                    holder.headIv, circleOptions);
        }
        return convertView;
    }

    private static String valueOf(Map<String, Object> map, String key)
    {
        Object value = map == null ? null : map.get(key);
        // Any value is turned into text with toString, so a number in the map prints as its
        // digits, and missing keys read as "".
        return value == null ? "" : value.toString();
    }

    private static class Holder
    {
        public ImageView headIv;
        public TextView nameTv;
        public TextView contentTv;
    }
}
