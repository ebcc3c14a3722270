/*
 * Draws a mixed list of contacts given to setDataSource. A contact whose header equals HEAD_NULL
 * is a fixed row: its name shows and its unread count is parsed from the contact's string field.
 * Any other contact is a private chat: its avatar comes from its header, and its last message,
 * time and unread count come from its Easemob conversation, with the same message summary as
 * ChatPrivateGirlAdapter. Every branch ends in one badge step that shows or hides the count.
 */
package com.taldevia.mile.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.taldevia.mile.app.entity.MesContact;
import com.taldevia.mile.app.utils.AndroidUtils;
import com.taldevia.mile.app.utils.ThumbUtils;
import com.taldevia.mile.app.utils.TimeUtils;
import com.taldevia.mldz.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The "my messages" list: first the fixed rows (invitations, visitors, comments, ...), whose
 * unread count is kept on the contact, then the private chats, whose avatar, last message, time
 * and unread count come from the chat conversation.
 */
public class MyMessageListAdapter extends BaseAdapter
{
    /** The avatar value of the fixed rows, which have no chat behind them. */
    private static final String HEAD_NULL = "NOTHING";

    private Context mContext;
    private List<MesContact> contacts = new ArrayList<MesContact>();
    private DisplayImageOptions circleOptions;

    public MyMessageListAdapter(Context context)
    {
        this.mContext = context;
        // Uses a different placeholder from the chat adapters; fixed rows and null entries load a
        // null address, so they show this placeholder.
        circleOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.loading_200_200)
                .showImageForEmptyUri(R.drawable.loading_200_200)
                .displayer(new RoundedBitmapDisplayer(100))
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();
    }

    /** Keeps the caller's list (not a copy) and redraws. */
    public void setDataSource(List<MesContact> contacts)
    {
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        // A null list gives zero rows.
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_message_list, null);
            holder = new Holder();
            holder.photoIv = (ImageView) convertView.findViewById(R.id.photoIv);
            holder.btnMsgNums = (Button) convertView.findViewById(R.id.btnMsgNum);
            holder.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
            holder.dateTv = (TextView) convertView.findViewById(R.id.dateTv);
            holder.contentTv = (TextView) convertView.findViewById(R.id.contentTv);
            holder.typeContentTv = (TextView) convertView.findViewById(R.id.typeContentTv);
            holder.itemRightLayout = convertView.findViewById(R.id.itemRightLayout);
            convertView.setTag(holder);
        }
        else
        {
            holder = (Holder) convertView.getTag();
        }
        // this list has no slide-out delete area
        holder.itemRightLayout.setVisibility(View.GONE);
        // Hidden on every bind as well; this adapter never fills it.
        holder.typeContentTv.setVisibility(View.GONE);

        MesContact contact = contacts.get(position);
        // Starts at 0, so a null contact ends up with no badge.
        int unread = 0;
        // A null entry still gets a row, cleared of any text and avatar left over from a reused
        // view.
        if (contact == null)
        {
            holder.nameTv.setText("");
            holder.contentTv.setText("");
            holder.dateTv.setText("");
            ImageLoader.getInstance().displayImage(null, holder.photoIv, circleOptions);
        }
        else if (HEAD_NULL.equals(contact.getHeader()))
        {
            holder.nameTv.setText(contact.getName());
            holder.contentTv.setText("");
            holder.dateTv.setText("");
            ImageLoader.getInstance().displayImage(null, holder.photoIv, circleOptions);
            try
            {
                // Fixed rows keep their count as a string; text that is not a whole number, or
                // null, lands in the catch and gives 0, so no badge. Example: "12" shows 12, "abc"
                // shows nothing.
                unread = Integer.parseInt(contact.getUnreadMsgCount());
            }
            catch (Exception e)
            {
                unread = 0;
            }
        }
        else
        {
            holder.nameTv.setText(contact.getName());
            // a user without an avatar has an empty head: still a private chat row
            ImageLoader.getInstance().displayImage(AndroidUtils.isStringEmpty(contact.getHeader()) ? null
                    : ThumbUtils.smallHead(contact.getHeader()), holder.photoIv, circleOptions);
            // Contacts are matched to chat conversations by getUId.
            EMConversation conversation = EMChatManager.getInstance().getConversation(contact.getUId());
            EMMessage last = conversation.getLastMessage();
            holder.contentTv.setText(ChatPrivateGirlAdapter.messageSummary(last));
            // With no message the date stays empty rather than showing a time built from 0.
            holder.dateTv.setText(last == null ? "" : TimeUtils.getCommentTime(new Date(last.getMsgTime())));
            unread = conversation.getUnreadMsgCount();
        }
        if (unread > 0)
        {
            // Example: 5 unread shows "5" and 100 shows "99+".
            holder.btnMsgNums.setText(unread > 99 ? "99+" : String.valueOf(unread));
            holder.btnMsgNums.setVisibility(View.VISIBLE);
        }
        else
        {
            // The text is cleared as well as hidden, so a reused row holds no stale count.
            holder.btnMsgNums.setText("");
            holder.btnMsgNums.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static class Holder
    {
        public ImageView photoIv;
        public Button btnMsgNums;
        public TextView nameTv;
        public TextView dateTv;
        public TextView contentTv;
        public TextView typeContentTv;
        public View itemRightLayout;
    }
}
