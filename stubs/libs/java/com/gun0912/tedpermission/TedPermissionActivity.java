// Stand-in for the gun0912 TedPermission library (its invisible request screen), written for this app.
package com.gun0912.tedpermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Invisible screen started by {@link TedPermission#check()}: asks for the permissions in
 * {@link #EXTRA_PERMISSIONS}; in onRequestPermissionsResult it calls the listener's
 * onPermissionGranted() or onPermissionDenied(refused), shows {@link #EXTRA_DENIED_MESSAGE} in a
 * dialog if something was refused and a message was given, and finishes (after the dialog
 * closes, if one is shown).
 */
public class TedPermissionActivity extends Activity
        implements ActivityCompat.OnRequestPermissionsResultCallback {

    public static final String EXTRA_PERMISSIONS = "tedpermission.PERMISSIONS";
    public static final String EXTRA_DENIED_MESSAGE = "tedpermission.DENIED_MESSAGE";
    public static final String EXTRA_LISTENER_ID = "tedpermission.LISTENER_ID";

    private static final int REQUEST_CODE = 10;
    private static final Map<Integer, PermissionListener> LISTENERS = new HashMap<>();
    private static int nextId = 1;

    static synchronized int register(PermissionListener listener) {
        int id = nextId++;
        LISTENERS.put(id, listener);
        return id;
    }

    private static synchronized PermissionListener take(int id) {
        return LISTENERS.remove(id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        super.onCreate(savedInstanceState);
        // After a re-creation the request made before is still pending; its result comes here.
        if (savedInstanceState == null) {
            String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
            if (permissions == null || permissions.length == 0) {
                deliver(new ArrayList<String>());
                finish();
                return;
            }
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // An interrupted request comes back empty: everything asked for counts as refused.
        String[] asked = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        ArrayList<String> denied = new ArrayList<>();
        if (asked != null) {
            for (String permission : asked) {
                if (!granted(permission, permissions, grantResults)) {
                    denied.add(permission);
                }
            }
        }
        deliver(denied);
        CharSequence message = getIntent().getCharSequenceExtra(EXTRA_DENIED_MESSAGE);
        if (denied.isEmpty() || message == null || message.length() == 0) {
            finish();
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                })
                .show();
    }

    private static boolean granted(String permission, String[] permissions, int[] grantResults) {
        if (permissions == null || grantResults == null) {
            return false;
        }
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (permission.equals(permissions[i])) {
                return grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        return false;
    }

    private void deliver(ArrayList<String> denied) {
        PermissionListener listener = take(getIntent().getIntExtra(EXTRA_LISTENER_ID, 0));
        if (listener == null) {
            return;
        }
        if (denied.isEmpty()) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied(denied);
        }
    }
}
