/*
 * Pager adapter that pairs a fragment list with a search-tab list by index: pages come from the
 * fragments and titles from the tabs.
 */
package com.pet.virtual.main.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pet.virtual.main.net.SearchTab;

import java.util.List;

public class SearchFragmentAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragmentList;
    private List<SearchTab> mTabList;

    public SearchFragmentAdapter(FragmentManager fm, List<Fragment> mFragmentList, List<SearchTab> tabList) {
        super(fm);
        this.mFragmentList = mFragmentList;
        this.mTabList = tabList;
    }

    @Override
    public Fragment getItem(int i) {
        return mFragmentList.get(i);
    }

    @Override
    public int getCount() {
        // The count comes from the fragment list alone, so a non-empty tab list needs at least as
        // many entries as there are fragments, or getPageTitle goes out of range.
        return mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // An empty tab list or a null entry gives an empty title.
        return mTabList.size() > 0 && mTabList.get(position) != null
                ? mTabList.get(position).getTabName() : "";
    }
}
