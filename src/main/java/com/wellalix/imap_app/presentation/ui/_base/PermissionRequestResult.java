/*
 * Immutable pair of a permission name and the int outcome BaseFragment gave it, one of the
 * PermissionRequestResultType constants.
 */
package com.wellalix.imap_app.presentation.ui._base;

public final class PermissionRequestResult {
    private String mPermission;
    private int mPermissionRequestResultType;

    private PermissionRequestResult() {}

    /**
     * Package-private, so only classes in this package, such as BaseFragment, can build results.
     */
    PermissionRequestResult(String permission, int permissionRequestResultType) {
        mPermission = permission;
        mPermissionRequestResultType = permissionRequestResultType;
    }

    public String getPermission() {
        return mPermission;
    }

    public int getPermissionRequestResultType() {
        return mPermissionRequestResultType;
    }

    @Override
    public String toString() {
        return "PermissionRequestResult {" +
                "mPermission='" + mPermission + '\'' +
                ", mPermissionRequestResultType=" + mPermissionRequestResultType +
                '}';
    }
}
