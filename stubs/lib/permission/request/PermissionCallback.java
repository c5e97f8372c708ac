// Stand-in for the callback of a permission-request library, which no registry serves.
package lib.permission.request;

import java.util.List;

public interface PermissionCallback {
    void onGranted(List<String> permissions, boolean all);

    void onDenied(List<String> permissions, boolean never);
}
