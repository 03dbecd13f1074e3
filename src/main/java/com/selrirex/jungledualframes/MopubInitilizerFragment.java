/*
 * Fragment counterpart of MopubInitilizer's helpers. It reads the login state from the USER_VERIFY
 * preferences that RegisterUser fills, and it prepares the shared interstitial singleton.
 */
package com.selrirex.jungledualframes;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selrirex.jungledualframes.Utility.Shared;
import com.selrirex.jungledualframes.Utility.SingeltonAdmob;

public class MopubInitilizerFragment extends Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    }




    @Override
    public void onDestroy() {


        super.onDestroy();

    }

    /**
     * rel_ad is public and assigned outside this class; if it is unset, this throws
     * NullPointerException.
     */
    public void loadInterstialAdmob() {
        if (rel_ad.getVisibility() == View.VISIBLE) {
            rel_ad.setVisibility(View.GONE);
        }

        Shared.ClickFromActivity = "NONE";

        singleton_admob = SingeltonAdmob.getInstance();
    }

    public RelativeLayout rel_ad;
    public SingeltonAdmob singleton_admob;


    public boolean boolUSERIDExist = false;

    public int userID;

    /**
     * Reads USER_ID with default 0, so a missing key means no user. For example, stored 42 gives
     * true and absent gives false. getActivity() must be non-null, so call this only while the
     * fragment is attached.
     */
    public void checkUserLogin(Activity objActivity) {
        boolUSERIDExist = false;

        SharedPreferences prefs = getActivity().getSharedPreferences(
                "USER_VERIFY", Context.MODE_PRIVATE);
        userID = prefs.getInt("USER_ID", 0);

        if (userID == 0) {
            boolUSERIDExist = false;
        } else {
            boolUSERIDExist = true;
        }
    }






}
