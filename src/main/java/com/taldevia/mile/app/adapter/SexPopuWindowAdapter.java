/*
 * Shows a list of strings as popup rows, one TextView per row, using the same row layout as the
 * follow-page title popup; no row is marked. The list is held by reference, so changes the caller
 * makes to it show after notifyDataSetChanged.
 */
package com.taldevia.mile.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldevia.mldz.R;

import java.util.List;

/**
 * The choices of the sex popup ("男", "女"), one text row each.
 */
public class SexPopuWindowAdapter extends BaseAdapter
{
    private Context mContext;
    private List<String> list;

    public SexPopuWindowAdapter(Context context, List<String> list)
    {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount()
    {
        // A null list gives no rows.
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
        TextView textTv;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pop_text, null);
            textTv = (TextView) convertView.findViewById(R.id.tv_pop_text);
            // The tag stores the TextView, so a reused row skips the lookup.
            convertView.setTag(textTv);
        }
        else
        {
            textTv = (TextView) convertView.getTag();
        }
        // Set on every bind, because a reused row still shows the text of its previous position.
        textTv.setText(list.get(position));
        return convertView;
    }
}
