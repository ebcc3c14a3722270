/*
 * Lists the private chat contacts, newest conversation first. refresh pulls the contact list from
 * MesMsgManager, sorts it by the time of each contact's last Easemob message, redraws, and then
 * tells the one registered listener. getView reads the same conversation again for the last
 * message text, its time and the unread count, so a row's content is read when the row is drawn,
 * while the order changes only on refresh. messageSummary is package-visible so that
 * MyMessageListAdapter shows last messages the same way.
 */
package com.taldevia.mile.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.taldevia.mile.app.entity.MesContact;
import com.taldevia.mile.app.manager.MesMsgManager;
import com.taldevia.mile.app.utils.ThumbUtils;
import com.taldevia.mile.app.utils.TimeUtils;
import com.taldevia.mldz.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * The private chats of the star in her room: one row per contact with a conversation, newest
 * first, showing avatar, name, the last message, its time and the unread count.
 */
public class ChatPrivateGirlAdapter extends BaseAdapter
{
    /** Told after each refresh, so the list can scroll. */
    public interface PrivateAdapterChangedListener
    {
        void adapterChanged();
    }

    private Context mContext;
    /**
     * Starts empty so that getCount is 0 before the first refresh.
     */
    private List<MesContact> contacts = new ArrayList<MesContact>();
    private PrivateAdapterChangedListener changedListener;
    private DisplayImageOptions circleOptions;

    public ChatPrivateGirlAdapter(Context context)
    {
        this.mContext = context;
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
    }

    /** Only one listener is kept; a second call replaces the first. */
    public void addChangedListener(PrivateAdapterChangedListener listener)
    {
        this.changedListener = listener;
    }

    /** Reloads the contacts that have private messages and redraws. */
    public void refresh()
    {
        // Replaces the list with the manager's result; nothing shows until refresh has run once.
        contacts = MesMsgManager.getInstance().getAllPrivateContact();
        Collections.sort(contacts, new Comparator<MesContact>()
        {
            @Override
            public int compare(MesContact c1, MesContact c2)
            {
                long t1 = lastTime(c1), t2 = lastTime(c2);
                // Reverse order, so the later time sorts first. Example: times 2000 and 1000
                // compare to -1, putting the 2000 contact ahead of the 1000 one; equal times keep
                // their relative order because Collections.sort is stable.
                return t1 == t2 ? 0 : (t1 < t2 ? 1 : -1);
            }
        });
        notifyDataSetChanged();
        if (changedListener != null)
        {
            // Called after notifyDataSetChanged, so the listener already sees the new count.
            changedListener.adapterChanged();
        }
    }

    private static long lastTime(MesContact contact)
    {
        EMMessage last = EMChatManager.getInstance().getConversation(contact.getUId()).getLastMessage();
        // A conversation with no message counts as time 0 and so sorts last.
        return last == null ? 0 : last.getMsgTime();
    }

    /** A short text for a message: its words, or what kind of media it carries. */
    static String messageSummary(EMMessage msg)
    {
        if (msg == null)
        {
            return "";
        }
        // The kind of message comes from a custom "type" attribute, read as "text" when absent;
        // the media kinds are checked before the body, so they show their tag whatever body they
        // carry.
        String type = msg.getStringAttribute("type", "text");
        if ("voice".equals(type))
        {
            return "[语音]";
        }
        if ("picture".equals(type))
        {
            return "[图片]";
        }
        if ("media".equals(type))
        {
            return "[视频]";
        }
        // Only text bodies give words; any other body with type "text" or an unknown type gives an
        // empty string.
        if (msg.getBody() instanceof TextMessageBody)
        {
            return ((TextMessageBody) msg.getBody()).getMessage();
        }
        return "";
    }

    @Override
    public int getCount()
    {
        return contacts == null ? 0 : contacts.size();
    }

    @Override
    public Object getItem(int position)
    {
        return contacts.get(position);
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_chat_girl_private, null);
            holder = new Holder();
            holder.userImg = (ImageView) convertView.findViewById(R.id.chat_private_girl_userimg);
            holder.nameTv = (TextView) convertView.findViewById(R.id.chat_private_girl_nametv);
            holder.contentTv = (TextView) convertView.findViewById(R.id.chat_private_girl_contenttv);
            holder.timeTv = (TextView) convertView.findViewById(R.id.chat_private_girl_timetv);
            holder.unreadTv = (TextView) convertView.findViewById(R.id.chat_private_girl_unreadtv);
            convertView.setTag(holder);
        }
        else
        {
            holder = (Holder) convertView.getTag();
        }
        MesContact contact = contacts.get(position);
        ImageLoader.getInstance().displayImage(ThumbUtils.smallHead(contact.getHeader()), holder.userImg, circleOptions);
        holder.nameTv.setText(contact.getName());

        EMConversation conversation = EMChatManager.getInstance().getConversation(contact.getUId());
        EMMessage last = conversation.getLastMessage();
        holder.contentTv.setText(messageSummary(last));
        // With no message the time is left empty rather than showing a time built from 0.
        holder.timeTv.setText(last == null ? "" : TimeUtils.getCommentTime(new Date(last.getMsgTime())));
        int unread = conversation.getUnreadMsgCount();
        // Example: 7 unread shows "7" and 150 shows "99+"; at 0 the badge is hidden, so a reused
        // row does not keep an old count.
        if (unread > 0)
        {
            holder.unreadTv.setText(unread > 99 ? "99+" : String.valueOf(unread));
            holder.unreadTv.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.unreadTv.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static class Holder
    {
        public ImageView userImg;
        public TextView nameTv;
        public TextView contentTv;
        public TextView timeTv;
        public TextView unreadTv;
    }
}
