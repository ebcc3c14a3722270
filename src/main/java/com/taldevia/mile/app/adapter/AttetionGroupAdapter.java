/*
 * Feeds a list of text choices into a popup list, reusing one row layout and giving the row whose
 * index equals selectedPosition a different color from the rest. The screen moves the mark with
 * setPostion, which redraws at once, or with setPostionOnly, which waits for the next draw.
 */
package com.taldevia.mile.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldevia.mldz.R;

import java.util.List;

/**
 * The title popup of the follow page: its choices ("动态", "列表"), the chosen one lit.
 */
public class AttetionGroupAdapter extends BaseAdapter
{
    private static final int COLOR_SELECTED = 0xffffffff;
    private static final int COLOR_NORMAL = 0xffffcccc;

    private Activity mActivity;
    private List<String> groups;
    /**
     * Starts at 0, so the first choice is marked until a caller moves it; an index outside the
     * list marks no row.
     */
    private int selectedPosition = 0;

    public AttetionGroupAdapter(Activity activity, List<String> groups)
    {
        this.mActivity = activity;
        this.groups = groups;
    }

    /** Marks the choice and redraws the list. */
    public void setPostion(int position)
    {
        setPostionOnly(position);
        notifyDataSetChanged();
    }

    /** Only marks the choice; it shows the next time the list is drawn. */
    public void setPostionOnly(int position)
    {
        this.selectedPosition = position;
    }

    @Override
    public int getCount()
    {
        // A null list gives zero rows rather than failing.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public Object getItem(int position)
    {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        TextView nameTv;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_pop_text, null);
            nameTv = (TextView) convertView.findViewById(R.id.tv_pop_text);
            // The tag holds the row's TextView, so a reused row skips the lookup.
            convertView.setTag(nameTv);
        }
        else
        {
            nameTv = (TextView) convertView.getTag();
        }
        nameTv.setText(groups.get(position));
        // Set on every bind, because a reused row may still carry the color of the row it showed
        // before.
        nameTv.setTextColor(position == selectedPosition ? COLOR_SELECTED : COLOR_NORMAL);
        return convertView;
    }
}
