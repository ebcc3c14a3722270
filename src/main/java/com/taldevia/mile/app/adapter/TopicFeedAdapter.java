/*
 * Keeps an array of the two pages, position 0 for the time-ordered feed and 1 for the renqi feed,
 * which setTopic and reload iterate over. setTopic stores the topic and pushes it to both.
 * instantiateItem writes back whichever fragment the pager actually attached and applies the
 * stored topic to it, so a topic set before the pages exist still reaches them.
 */
package com.taldevia.mile.app.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.taldevia.mile.app.fragment.action.MxFeedRenqiTopicFragment;
import com.taldevia.mile.app.fragment.action.MxFeedTimeTopicFragment;
import com.taldevia.mile.app.fragment.action.MxFeedTopicBaseFragment;

/**
 * Pager with two fixed topic feeds, time-ordered and renqi, created once and replaced by the
 * pager's own instances when it restores them from saved state.
 */
public class TopicFeedAdapter extends FragmentStatePagerAdapter {

    private MxFeedTopicBaseFragment[] fragments;
    private String topic;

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
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class may return a fragment it restored from saved state instead of calling
        // getItem, so the array slot is overwritten with that instance.
        MxFeedTopicBaseFragment frag = (MxFeedTopicBaseFragment) super.instantiateItem(container, position);
        fragments[position] = frag;
        if (topic != null) {
            frag.setTopic(topic);
        }
        return frag;
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    public void setTopic(String topic){
        this.topic = topic;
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
