/*
 * An activity that only passes creation and configuration changes on to the platform, and holds a
 * private check of whether the app needs starting. needStartApp asks the ActivityManager for up to
 * 1024 running tasks and decides from the first task whose base activity belongs to this package.
 */
package com.selrirex.jungledualframes;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.List;

public class StartActivity extends Activity {

    SharedPreferences.Editor editor;
    private Boolean firstTime = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    // True when no task of this app is running, or its task holds only one activity
    private boolean needStartApp() {
        ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> app = mActivityManager.getRunningTasks(1024);
        if (app.isEmpty()) {
            return true;
        }
        String pname = getPackageName();
        int size = app.size();

        for (int i = 0; i < size; i += 1) {
            ActivityManager.RunningTaskInfo runningTaskInfo = (ActivityManager.RunningTaskInfo) app.get(i);
            if (pname.equals(runningTaskInfo.baseActivity.getPackageName())) {
                // Only the first matching task decides. If it holds 3 activities the result is
                // false, and later tasks of the same package are not looked at.
                return runningTaskInfo.numActivities == 1;
            }
        }

        return true;
    }
}
