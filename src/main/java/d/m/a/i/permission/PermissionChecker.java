/*
 * Abstracts one check: whether storage write permission has been granted.
 */
package d.m.a.i.permission;

public interface PermissionChecker {
    boolean hasStoragePermission();
}
