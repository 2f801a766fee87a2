// Stand-in for RxPermissions 2 (com.github.tbruyelle:rxpermissions, not served by Maven Central):
// the answer to a permission request, with the members the app reads.
package com.tbruyelle.rxpermissions2;

/**
 * A permission (or, combined, several joined by ", ") and how the user answered.
 */
public class Permission {

    public final String name;
    public final boolean granted;
    /** Denied, but the system would still ask again (not "don't ask again"). */
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }

    @Override
    public String toString() {
        return "Permission{name='" + name + "', granted=" + granted
                + ", shouldShowRequestPermissionRationale=" + shouldShowRequestPermissionRationale + '}';
    }
}
