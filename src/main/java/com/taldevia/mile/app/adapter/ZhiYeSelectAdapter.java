/*
 * Shows a grid of profession names that the user can pick and unpick. setData supplies all names
 * and a copy of the already picked ones. Each cell's click toggles its name in the picked list and
 * redraws, so the look always follows that list. getSelectCount hands back the picked list itself.
 */
package com.taldevia.mile.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldevia.mldz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of professions: tapping a cell picks it or drops it again; the picked ones are lit
 * and handed back by getSelectCount in the order they were picked.
 */
public class ZhiYeSelectAdapter extends BaseAdapter
{
    /**
     * Opaque ARGB colours (alpha 0xff) for picked and unpicked text.
     */
    private static final int COLOR_SELECTED = 0xffe52659;
    private static final int COLOR_NORMAL = 0xff999999;

    private Activity mActivity;
    private List<String> names = new ArrayList<String>();
    private List<String> selected = new ArrayList<String>();

    public ZhiYeSelectAdapter(Activity activity)
    {
        this.mActivity = activity;
    }

    /** All professions, and those already picked (copied, so the caller's list is not changed). */
    public void setData(List<String> names, List<String> selected)
    {
        this.names = names;
        // The names list is kept by reference, but the picked list is copied, so clicks never
        // change the caller's list.
        this.selected = new ArrayList<String>(selected);
        notifyDataSetChanged();
    }

    /** The picked professions. */
    public List<String> getSelectCount()
    {
        // The live list, not a copy: later clicks change what the caller holds.
        return selected;
    }

    @Override
    public int getCount()
    {
        return names.size();
    }

    @Override
    public Object getItem(int position)
    {
        return names.get(position);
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
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_zhiye_select, null);
            nameTv = (TextView) convertView.findViewById(R.id.tv_zhiye);
            convertView.setTag(nameTv);
        }
        else
        {
            nameTv = (TextView) convertView.getTag();
        }
        final String name = names.get(position);
        nameTv.setText(name);
        // Matching is by string equality, so two cells with the same name light up together.
        boolean isSelected = selected.contains(name);
        nameTv.setSelected(isSelected);
        nameTv.setTextColor(isSelected ? COLOR_SELECTED : COLOR_NORMAL);
        convertView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // remove returns false when the name was not picked, so a single call both unpicks
                // and detects the add case. New picks go to the end, which keeps pick order.
                if (!selected.remove(name))
                {
                    selected.add(name);
                }
                // A full redraw re-runs getView, which updates the selected state and colour of
                // this and every visible cell.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
