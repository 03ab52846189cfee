// Stand-in for the gun0912 TedPermission library (PermissionListener, v2 API), written for this app.
package com.gun0912.tedpermission;

import java.util.ArrayList;

/** Told the outcome of {@link TedPermission#check()}. */
public interface PermissionListener {

    /** Every permission asked for is granted. */
    void onPermissionGranted();

    /** At least one permission was refused; the refused ones are listed. */
    void onPermissionDenied(ArrayList<String> deniedPermissions);
}
