/*
 * Supplies the four greeting card pages to a ViewPager, building a fresh fragment for a position
 * the first time the pager asks for it. FragmentPagerAdapter keeps the pages it has built in the
 * FragmentManager and reuses them, so getItem runs once per position while those fragments are
 * held.
 */
package com.selrirex.jungledualframes;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.selrirex.jungledualframes.Fragments.BirthdayFragment;
import com.selrirex.jungledualframes.Fragments.MissYouFragment;
import com.selrirex.jungledualframes.Fragments.LoveFragment;
import com.selrirex.jungledualframes.Fragments.MorningFragment;

public class GreetingCardPagerAdapter extends FragmentPagerAdapter {
    int tabCount;
    /**
     * tabCount is stored as given and returned by getCount, so a count above 4 makes the pager ask
     * for positions that have no page.
     */
    public GreetingCardPagerAdapter(FragmentManager fm, int tabCount) {
        super(fm);
        this.tabCount=tabCount;
    }

    @Override
    public Fragment getItem(int position) {

        // Positions follow the tab order that GreetingCardsActivity adds.
        switch (position)
        {
            case 0:
                return new BirthdayFragment();
            case 1:
                return new MissYouFragment();
            case 2:
                return new LoveFragment();
            case 3:
                return new MorningFragment();
        }
        // Any position outside 0..3 falls through to null.
        return null;
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
