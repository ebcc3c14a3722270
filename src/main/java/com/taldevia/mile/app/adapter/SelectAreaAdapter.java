/*
 * Lists areas with one selected row, which is marked by a background color and a visible select
 * icon. setData replaces the list, setCurrentSelectIndex moves the highlight and redraws, and
 * getCurrentProvince reads the location of the selected area.
 */
package com.taldevia.mile.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldevia.mile.app.entity.responsebean.M191Resp;
import com.taldevia.mldz.R;

import java.util.ArrayList;

public class SelectAreaAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater layoutInflater;
    private ArrayList<M191Resp.SelectArea> data = new ArrayList<M191Resp.SelectArea>();
    /**
     * Index into data of the highlighted row; it starts at the first row.
     */
    private int currentSelectIndex = 0;

    public SelectAreaAdapter(Context context){
        this.mContext = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public void setCurrentSelectIndex(int index){
        this.currentSelectIndex = index;
        notifyDataSetChanged();
    }

    /**
     * Reads data at the selected index, so it throws IndexOutOfBoundsException when the list is
     * empty or the index is past its end; call it only after setData with a non-empty list.
     */
    public String getCurrentProvince(){
        M191Resp.SelectArea province = data.get(currentSelectIndex);
        return province.location;
    }

    /**
     * The list is kept as given and the selected index is not reset, so a shorter new list can
     * leave the index past the end.
     */
    public void setData(ArrayList<M191Resp.SelectArea> provinces){
        this.data = provinces;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        // No item object is exposed; callers read the selected area through getCurrentProvince.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        Holder holder;
        if(view == null){
            view = layoutInflater.inflate(R.layout.item_select_area, null);
            holder = new Holder();
            holder.imgSelect = (ImageView) view.findViewById(R.id.imgSelect);
            holder.tvProvince = (TextView) view.findViewById(R.id.tvProvince);
            holder.tvAddmx = (TextView) view.findViewById(R.id.tvAddmx);
            holder.tvMxDetail = (TextView) view.findViewById(R.id.tvMxDetail);
            view.setTag(holder);
        }else {
            holder = (Holder) view.getTag();
        }

        // Both branches set the background and the icon, because a recycled view may come from a
        // selected row. Color 0 clears the highlight to transparent, and INVISIBLE keeps the
        // icon's space so the row text stays in place.
        if(position == currentSelectIndex) {
            holder.imgSelect.setVisibility(View.VISIBLE);
            view.setBackgroundColor(mContext.getResources().getColor(R.color.select_area_color));
        }else{
            view.setBackgroundColor(0);
            holder.imgSelect.setVisibility(View.INVISIBLE);
        }

        M191Resp.SelectArea selectArea = data.get(position);
        holder.tvProvince.setText(selectArea.location);
        // The two labels show month_nums as the count added this month and nums as the total, each
        // followed by the same unit word.
        holder.tvAddmx.setText("本月新增"+selectArea.month_nums+"蜜星");
        holder.tvMxDetail.setText(selectArea.nums+"蜜星");
        return view;
    }

    static class Holder{
        public ImageView imgSelect;
        public TextView tvProvince;
        public TextView tvAddmx;
        public TextView tvMxDetail;
    }
}
