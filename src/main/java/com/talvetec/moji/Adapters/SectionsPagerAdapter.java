/*
 * Supplies one DetailFragment page per element of whichever list the adapter was built with:
 * twitter4j tweets through the first constructor, or stored TwitObject entries through the second.
 * Each constructor fills only its own field, and both getItem and getCount test statusArrayList
 * for null to choose the list, so one adapter never mixes the two sources.
 */
package com.talvetec.moji.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.talvetec.moji.Fragments.DetailFragment;
import com.talvetec.moji.Objects.TwitObject;

import java.util.ArrayList;

import twitter4j.Status;

public class SectionsPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Status> statusArrayList;
    private ArrayList<TwitObject> items2;

    public SectionsPagerAdapter(FragmentManager fm, ArrayList<Status> statusArrayList) {
        super(fm);
        this.statusArrayList = statusArrayList;
    }

    public SectionsPagerAdapter(FragmentManager fm, ArrayList<TwitObject> items2, View mImageView) {
        super(fm);

        this.items2 = items2;

    }
    @Override
    public Fragment getItem(int position) {
        // The position is used directly as a list index; the pager only asks for positions below
        // getCount.
        return statusArrayList != null? DetailFragment.newInstance(statusArrayList.get(position)) : DetailFragment.newInstance(items2.get(position));
    }

    @Override
    public int getCount() {
        return statusArrayList != null ? statusArrayList.size() : items2.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "SECTION 1";
    }
}
