/*
 * Supplies the pager's fragments by position: 0 gives FeedPrismaFragment and 1 gives FeedFragment.
 * getCount returns the tab count passed to the constructor.
 */
package com.selrirex.jungledualframes;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.selrirex.jungledualframes.Fragments.FeedFragment;
import com.selrirex.jungledualframes.Fragments.FeedPrismaFragment;

public class TabPagerAdapter2 extends FragmentPagerAdapter {
    int tabCount;
    public TabPagerAdapter2(FragmentManager fm, int tabCount) {
        super(fm);
        this.tabCount=tabCount;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position)
        {
            case 0:
                return new FeedPrismaFragment();
            case 1:
                return new FeedFragment();
        }
        // Any other position gets null, so a tab count above 2 would ask for a page that has no
        // fragment.
        return null;
    }

    @Override
    public int getCount() {
        return tabCount;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
