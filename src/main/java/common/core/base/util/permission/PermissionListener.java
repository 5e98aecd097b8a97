package common.core.base.util.permission;

/**
 * Result of a permission request: 1 granted, 0 refused, 2 refused with "don't ask again".
 */
public interface PermissionListener {
    void onResult(int result);
}
