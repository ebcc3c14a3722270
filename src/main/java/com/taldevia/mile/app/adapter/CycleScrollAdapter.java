/*
 * Base for the adapters that feed a CycleScrollView: a subclass creates views with getView and
 * rebinds them with bindView, while this class keeps the list and the count. notifyDataSetChanged
 * is not Android's adapter mechanism; it asks the view itself to refresh.
 */
package com.taldevia.mile.app.adapter;

import android.content.Context;
import android.view.View;

import com.taldevia.mile.app.view.CycleScrollView;

import java.util.List;

/**
 * CycleScrollView 的适配器：getView 为一项创建控件，bindView 把数据重新绑到已有控件上
 */
public abstract class CycleScrollAdapter<T>
{

    protected Context mContext;
    protected List<T> mList;
    protected CycleScrollView<T> mCycleScrollView;

    public CycleScrollAdapter(Context context, List<T> list, CycleScrollView<T> cycleScrollView)
    {
        // The view is stored before initView runs, so a subclass overriding initView can already
        // use mCycleScrollView.
        mContext = context;
        mCycleScrollView = cycleScrollView;
        initView(list);
    }

    /** 接收数据；子类可在此做自己的初始化 **/
    protected void initView(List<T> list)
    {
        mList = list;
    }

    /** 把 item 绑到已有的 view 上 **/
    public abstract void bindView(View view, T item);

    /** 为 item 新建 view **/
    public abstract View getView(T item);

    public int getCount()
    {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    public T getItem(int position)
    {
        return mList.get(position);
    }

    /** 数据变化后重新绑定显示 **/
    public void notifyDataSetChanged()
    {
        if (mCycleScrollView != null)
        {
            mCycleScrollView.refreshViews();
        }
    }
}
