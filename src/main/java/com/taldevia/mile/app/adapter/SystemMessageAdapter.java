/*
 * Shows the list given to setData, one row per MsgDataContent with its bottomContent as the text
 * and its time string as the date; the adapter does no formatting of its own. The list starts
 * empty, so the count is 0 before the first setData, and a null list passed later also counts as
 * empty.
 */
package com.taldevia.mile.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldevia.mile.app.entity.responsebean.bean.MsgDataContent;
import com.taldevia.mldz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The assistant's (system) messages: each row shows the message text and its time, both
 * already prepared by the screen.
 */
public class SystemMessageAdapter extends BaseAdapter
{
    private Context mContext;
    /**
     * Starts as an empty list rather than null, so the adapter can be attached before any data
     * arrives.
     */
    private List<MsgDataContent> list = new ArrayList<MsgDataContent>();

    public SystemMessageAdapter(Context context)
    {
        this.mContext = context;
    }

    /** Keeps the caller's list (not a copy) and redraws. */
    public void setData(List<MsgDataContent> list)
    {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return list.get(position);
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_system_message, null);
            holder = new Holder();
            holder.contentTv = (TextView) convertView.findViewById(R.id.contentTv);
            holder.dateTv = (TextView) convertView.findViewById(R.id.dateTv);
            // The holder keeps both views, so a reused row skips the two lookups.
            convertView.setTag(holder);
        }
        else
        {
            holder = (Holder) convertView.getTag();
        }
        MsgDataContent content = list.get(position);
        // Only bottomContent is shown; no other text field of the entry is read here.
        holder.contentTv.setText(content.bottomContent);
        // The time is shown exactly as given, with no parsing or formatting.
        holder.dateTv.setText(content.time);
        return convertView;
    }

    private static class Holder
    {
        public TextView contentTv;
        public TextView dateTv;
    }
}
