/*
 * Turns pager positions into pages: each position creates a new fragment of one of three fixed
 * kinds, and the page count is the tab count passed to the constructor, unchecked against those
 * three.
 */
package com.selrirex.jungledualframes;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.selrirex.jungledualframes.Fragments.JungleFragment;
import com.selrirex.jungledualframes.Fragments.NatureFragment;
import com.selrirex.jungledualframes.Fragments.GardenFragment;

public class WallpaperPagerAdapter extends FragmentPagerAdapter {
    int tabCount;
    public WallpaperPagerAdapter(FragmentManager fm, int tabCount) {
        super(fm);
        this.tabCount=tabCount;
    }

    @Override
    public Fragment getItem(int position) {

        // Positions follow the tab order that WallpaperActivity adds.
        switch (position)
        {
            case 0:
                return new JungleFragment();
            case 1:
                return new NatureFragment();
            case 2:
                return new GardenFragment();
        }
        // Reached for any position other than 0, 1 or 2, as when tabCount is above 3.
        return null;
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
