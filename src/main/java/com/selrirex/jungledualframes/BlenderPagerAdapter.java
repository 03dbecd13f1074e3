/*
 * Supplies the pages of a tabbed pager: each call for position 0 builds a new DualFrameFragment
 * and position 1 a new SingleFrameFragment. The page count is whatever tab count the creator
 * passes in, not the number of positions handled.
 */
package com.selrirex.jungledualframes;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.selrirex.jungledualframes.Fragments.DualFrameFragment;
import com.selrirex.jungledualframes.Fragments.SingleFrameFragment;

public class BlenderPagerAdapter extends FragmentPagerAdapter {
    int tabCount;
    public BlenderPagerAdapter(FragmentManager fm, int tabCount) {
        super(fm);
        this.tabCount=tabCount;
    }

    @Override
    public Fragment getItem(int position) {

        // Positions follow the tab order that MultiplePhotoBlenders adds.
        switch (position)
        {
            case 0:
                return new DualFrameFragment();
            case 1:
                return new SingleFrameFragment();
        }
        return null;
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
