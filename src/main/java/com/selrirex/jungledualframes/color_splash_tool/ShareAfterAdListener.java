package com.selrirex.jungledualframes.color_splash_tool;

import android.content.Intent;
import android.net.Uri;

import com.selrirex.jungledualframes.activity.ShareActivity;

import p4.a_2;
import p4.j_2;

/**
 * Ad callback that opens the share screen for the saved image.
 */
class ShareAfterAdListener extends j_2 {

    final BlackAndWhiteActivity activity;
    final Uri uri;

    /**
     * Keeps the activity and the saved image Uri for the share screen.
     */
    ShareAfterAdListener(BlackAndWhiteActivity retouchActivity, Uri uri) {
        this.activity = retouchActivity;
        this.uri = uri;
    }

    @Override
    public void b() {
        super.b();

        // Passes the Uri as the "uriImage" string extra that the direct path also uses.
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra("uriImage", uri.toString());
        activity.startActivity(intent);
    }

    @Override
    public void c(a_2 adError) {
        super.c(adError);
    }

    @Override
    public void e() {
        // Clears the activity's ad manager, so later shares open the screen directly.
        activity.adManager = null;
    }
}
