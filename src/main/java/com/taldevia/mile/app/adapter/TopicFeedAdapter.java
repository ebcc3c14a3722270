package com.taldevia.mile.app.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.taldevia.mile.app.fragment.action.MxFeedRenqiTopicFragment;
import com.taldevia.mile.app.fragment.action.MxFeedTimeTopicFragment;
import com.taldevia.mile.app.fragment.action.MxFeedTopicBaseFragment;

/**
 * Pager with two fixed topic feeds, time-ordered and renqi, created once and kept for the
 * adapter's life.
 */
public class TopicFeedAdapter extends FragmentStatePagerAdapter {

    private MxFeedTopicBaseFragment[] fragments;

    public TopicFeedAdapter(FragmentManager fm) {
        super(fm);
        MxFeedTimeTopicFragment timeTopic = new MxFeedTimeTopicFragment();
        MxFeedRenqiTopicFragment renqiTopic = new MxFeedRenqiTopicFragment();

        fragments = new MxFeedTopicBaseFragment[]{timeTopic, renqiTopic};
    }

    @Override
    public MxFeedTopicBaseFragment getItem(int position) {
        MxFeedTopicBaseFragment frag = fragments[position];

        return frag;
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    /**
     * Both feeds share one topic; set it before reload so each refresh uses it.
     */
    public void setTopic(String topic){
        for(MxFeedTopicBaseFragment fragment: fragments){
            fragment.setTopic(topic);
        }
    }

    public void reload(){
        for(MxFeedTopicBaseFragment fragment: fragments){
            fragment.refresh();
        }
    }
}
