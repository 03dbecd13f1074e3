/*
 * Maps each home-screen tab position to a new page fragment for MainActivity's ViewPager.
 * FragmentPagerAdapter calls getItem only for a position it holds no fragment for yet, and it tags
 * the result with the pager id and position. MainActivity.refreshTab uses that tag to find a page
 * later.
 */
package com.selrirex.jungledualframes;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.selrirex.jungledualframes.Fragments.CategoryFragment;
import com.selrirex.jungledualframes.Fragments.CategoryFragmentResource;
import com.selrirex.jungledualframes.Fragments.FeedVideoFragment;
import com.selrirex.jungledualframes.Fragments.NewFragmentResource;
import com.selrirex.jungledualframes.Fragments.NewPrismaActivity;
import com.selrirex.jungledualframes.Fragments.SuitPhotoFragment;
import com.selrirex.jungledualframes.Fragments.TrendingFragment;

public class TabPagerAdapter extends FragmentPagerAdapter {
    /**
     * Taken from MainActivity's tab count and returned by getCount; it must not exceed the seven
     * positions handled below.
     */
    int tabCount;
    public TabPagerAdapter(FragmentManager fm, int tabCount) {
        super(fm);
        this.tabCount=tabCount;
    }

    @Override
    public Fragment getItem(int position) {

        // Positions follow the tab order in MainActivity.
        switch (position)
        {
            case 0:
                return new CategoryFragmentResource();
            case 1:
                return new TrendingFragment();
            case 2:
                return new NewFragmentResource();
            case 3:
                return new NewPrismaActivity();
            case 4:
                return new SuitPhotoFragment();
            case 5:
                return new CategoryFragment();
            case 6:
                return new FeedVideoFragment();
        }
        // Any position past 6 gets null.
        return null;
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
