package com.taldevia.mile.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.taldevia.mile.app.fragment.action.MxFeedFavFragment;
import com.taldevia.mile.app.fragment.action.MxFeedHotFragment;
import com.taldevia.mile.app.fragment.action.MxFeedNewFragment;

/**
 * The three feed pages of the action tab, in the order of its tab buttons: hot, fav (followed
 * stars), new.
 */
public class ActionManagerAdapter extends FragmentPagerAdapter
{
    private Fragment[] fragments;

    public ActionManagerAdapter(FragmentManager fm)
    {
        super(fm);
        // The array is built once, so each page keeps one fragment for the adapter's life. Its
        // order must match the tab buttons, because the position indexes the array directly.
        fragments = new Fragment[] { new MxFeedHotFragment(), new MxFeedFavFragment(), new MxFeedNewFragment() };
    }

    @Override
    public Fragment getItem(int position)
    {
        // Positions outside 0..2 throw ArrayIndexOutOfBoundsException.
        return fragments[position];
    }

    @Override
    public int getCount()
    {
        return fragments.length;
    }
}
