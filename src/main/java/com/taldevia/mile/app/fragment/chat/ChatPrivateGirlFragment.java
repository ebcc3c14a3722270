/*
 * Lists private-chat contacts in a pull-to-refresh list and opens ChatPrivateDetailActivity for a
 * tapped contact. The adapter is created once in initData and refreshed on every resume or through
 * refresh(). Its change listener moves the selection to the last row. Pulling down only stops the
 * refresh animation, and load-more is switched off. A static instance serves getInstance and is
 * cleared in onDestroy.
 */
package com.taldevia.mile.app.fragment.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.taldevia.mile.app.activity.ChatPrivateDetailActivity;
import com.taldevia.mile.app.adapter.ChatPrivateGirlAdapter;
import com.taldevia.mile.app.base.BaseFragment;
import com.taldevia.mile.app.entity.MesContact;
import com.taldevia.mile.app.wediget.freshlistview.XListView;
import com.taldevia.mldz.R;

public class ChatPrivateGirlFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "ChatPrivateFragment";
    private Activity mActivity;

    private XListView xListView;
    private ChatPrivateGirlAdapter adapter;

    public static ChatPrivateGirlFragment instance = null;

    public static ChatPrivateGirlFragment getInstance() {
        if (instance == null) {
            instance = new ChatPrivateGirlFragment();
        }
        return instance;
    }

    @Override
    public void onAttach(Activity activity) {
        mActivity = activity;
        super.onAttach(activity);
    }

    @Override
    protected View onCreateFragmentContainer(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_girl_private, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initView must come first, because initData and setListener both use xListView.
        // setListener also needs the adapter that initData creates.
        initView();
        initData();
        setListener();
        super.onActivityCreated(savedInstanceState);
    }

    private void initView() {
        xListView = (XListView) mActivity.findViewById(R.id.chat_private_gril_xlistview);
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    public void scrollToBottom() {
        if (xListView != null) {
            xListView.setSelection(xListView.getBottom());
        }
    }

    private void initData() {
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(false);
        adapter = new ChatPrivateGirlAdapter(getActivity());
        xListView.setAdapter(adapter);
    }

    /**
     * Public entry point for reloading the adapter. It does nothing until initData has created the
     * adapter.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.refresh();
        }
    }

    private void setListener() {
        xListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // No data is reloaded here; the pull gesture only ends its own spinner.
                xListView.stopRefresh();
            }

            @Override
            public void onLoadMore() {
            }
        });

        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                	// The position is shifted down by one before reading the adapter, so row 1
                	// maps to item 0. Any failed lookup or cast is caught and only its stack trace
                	// is printed.
                	MesContact msg = (MesContact) adapter.getItem(position - 1);
                    Intent i = new Intent();
                    i.setClass(mActivity, ChatPrivateDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // These five extras are all the detail activity receives about the contact.
                    bundle.putString("uid", msg.getUId());
                    bundle.putString("name", msg.getName());
                    bundle.putString("head", msg.getHeader());
                    bundle.putString("level", msg.getLevel());
                    bundle.putBoolean("isStar", msg.getIsStar());
                    i.putExtras(bundle);
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Registered after the adapter exists. Each change selects the last row, index getCount()
        // - 1, so with 5 rows row 4 is selected.
        adapter.addChangedListener(new ChatPrivateGirlAdapter.PrivateAdapterChangedListener() {

            @Override
            public void adapterChanged() {
                // 滚动到底部
                xListView.setSelection(xListView.getCount() - 1);
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        // Lets the next getInstance call build a new fragment instead of returning this destroyed
        // one.
        instance = null;
        super.onDestroy();
    }
}
