/*
 * Builds a two-tab screen where a TabLayout and a ViewPager drive each other. The tabs are added
 * first so their count can size TabPagerAdapter2, which supplies one fragment per page. Swiping a
 * page updates the selected tab through TabLayoutOnPageChangeListener, and tapping a tab moves the
 * pager through the selection listener. The inherited loadMopubBannerBottom is called last.
 */
package com.selrirex.jungledualframes;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selrirex.jungledualframes.Utility.ConnectionDetector;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

public class StoriesActivity extends MopubInitilizer {
    AdView mAdView;
    Toolbar toolbar;
    ConnectionDetector cd;
    TabLayout tabLayout=null;
    ViewPager viewPager;
    PagerAdapter pagerAdapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stories);

        tabLayout =  findViewById(R.id.tablayout2);

        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.creation)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.feed)));

        viewPager = findViewById(R.id.viewpager2);
        // getTabCount() is 2 here because both tabs were added above; tabs added after this line
        // would not change the adapter's count.
        pagerAdapter = new TabPagerAdapter2(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both pages alive, so with two tabs neither fragment's view is torn
        // down while switching.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent ev) {
                        // Returning false leaves the touch unconsumed, so the TabLayout still
                        // handles taps itself.
                        return false;
                    }
                });

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());

                // Selecting a tab rewrites its label with the same string it was given when it was
                // added.
                if(tab.getPosition() == 0)
                {
                    tab.setText(getString(R.string.creation));

                }
                if(tab.getPosition() == 1)
                {
                    tab.setText(getString(R.string.feed));

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        loadMopubBannerBottom();

    }

}
