// Stand-in for PermissionsChecker (com.werb.permissionschecker), written for this app: checks runtime permissions and requests the missing ones.
package com.werb.permissionschecker;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionChecker {
    private final Activity activity;
    private String[] lacking = new String[0];

    public PermissionChecker(Activity activity) {
        this.activity = activity;
    }

    /** True if any of the permissions is not granted; remembers those for requestPermissions(). */
    public boolean isLackPermissions(String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        lacking = missing.toArray(new String[0]);
        return !missing.isEmpty();
    }

    /** Requests the permissions found missing by the last isLackPermissions call, with request code 0. */
    public void requestPermissions() {
        if (lacking.length > 0) ActivityCompat.requestPermissions(activity, lacking, 0);
    }

    /** False if the result is empty (request cancelled) or any entry is not PERMISSION_GRANTED. */
    public boolean hasAllPermissionsGranted(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) return false;
        for (int r : grantResults) {
            if (r != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }
}
