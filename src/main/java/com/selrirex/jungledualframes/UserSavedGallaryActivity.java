/*
 * Hosts a bottom navigation bar that swaps between two fragment screens in a single container and
 * logs each switch as a Firebase Analytics event. A fresh start shows the public feed. After
 * recreation the fragment manager restores the existing fragment instead. Each menu selection
 * builds a new fragment instance that replaces whatever occupies fragment_container.
 */
package com.selrirex.jungledualframes;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.selrirex.jungledualframes.Fragments.PublicFeedFragment;
import com.selrirex.jungledualframes.Utility.ConnectionDetector;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

public class UserSavedGallaryActivity extends MopubInitilizer implements BottomNavigationView.OnNavigationItemSelectedListener {

    ConnectionDetector cd;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_save_gallary);
        // Only on first creation; after a configuration change the restored fragment is kept,
        // avoiding a duplicate fragment and a second analytics event.
        if (savedInstanceState == null) {
            loadFragment(new PublicFeedFragment());
            EventMenuCategory("PublicFeedFragment");
        }
        BottomNavigationView navigation = findViewById(R.id.BottomNavigation);
        navigation.setOnNavigationItemSelectedListener(this);
        cd = new ConnectionDetector(this);
    }

    /**
     * Returning true marks the tapped item as selected. An id other than the two handled ones
     * leaves fragment null, so loadFragment returns false and the bar keeps its current selection.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        MopubInitilizerFragment fragment = null;

        switch (item.getItemId()) {
            case R.id.bbn_item1:
                EventMenuCategory("PrivateGalleryActivity");
                fragment = new SaveGalleryActivity();
                break;

            case R.id.bbn_item2:
                EventMenuCategory("PublicFeedFragment");
                fragment = new PublicFeedFragment();
                break;

        }
        return loadFragment(fragment);
    }

    /**
     * Logs a "bottom_tab" event whose tab_click parameter names the screen being opened.
     */
    private void EventMenuCategory(String item){
        FirebaseAnalytics mFirebaseAnalytics;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("tab_click", item);
        mFirebaseAnalytics.logEvent("bottom_tab", bundle);
        Map<String, String> params = new HashMap<>();
        params.put("tab_click",item);
    }


    /**
     * commit() is asynchronous, so the swap takes effect on a later main-thread pass rather than
     * before this returns.
     */
    private boolean loadFragment(Fragment fragment) {
        //switching fragment
        if (fragment != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .commit();
            return true;
        }
        return false;
    }
}
