// Stand-in for the gun0912 TedPermission library (TedPermission, v2 API), written for this app.
package com.gun0912.tedpermission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * {@code TedPermission.with(context).setPermissionListener(l).setDeniedMessage(m)
 * .setPermissions(p...).check()}: when every permission is already granted the listener's
 * onPermissionGranted() runs at once, inside check(); otherwise {@link TedPermissionActivity}
 * asks for the missing ones and then tells the listener (and shows the denied message, if one
 * was set, when something was refused).
 */
public class TedPermission {

    private final Context context;
    private PermissionListener listener;
    private CharSequence deniedMessage;
    private String[] permissions = new String[0];

    private TedPermission(Context context) {
        this.context = context;
    }

    public static TedPermission with(Context context) {
        return new TedPermission(context);
    }

    public TedPermission setPermissionListener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    /** Shown in a dialog after the user refuses a permission. */
    public TedPermission setDeniedMessage(CharSequence deniedMessage) {
        this.deniedMessage = deniedMessage;
        return this;
    }

    public TedPermission setPermissions(String... permissions) {
        this.permissions = permissions == null ? new String[0] : permissions.clone();
        return this;
    }

    public void check() {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (listener != null) {
                listener.onPermissionGranted();
            }
            return;
        }
        Intent intent = new Intent(context, TedPermissionActivity.class);
        intent.putExtra(TedPermissionActivity.EXTRA_PERMISSIONS, missing.toArray(new String[0]));
        intent.putExtra(TedPermissionActivity.EXTRA_DENIED_MESSAGE, deniedMessage);
        intent.putExtra(TedPermissionActivity.EXTRA_LISTENER_ID, TedPermissionActivity.register(listener));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }
}
