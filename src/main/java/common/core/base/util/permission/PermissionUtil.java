package common.core.base.util.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Runtime permissions. A request goes through a small headless fragment added to the activity, which
 * receives the system's answer and reports it to the listener (see PermissionListener for the codes).
 */
public class PermissionUtil {
    public static final int GRANTED = 1;
    public static final int REFUSED = 0;
    public static final int REFUSED_DONT_ASK = 2;
    private static final String TAG = "permission_request";
    private static final PermissionUtil INSTANCE = new PermissionUtil();

    public static PermissionUtil getInstance() {
        return INSTANCE;
    }

    /** Whether the permission is held (every caller passes showTips false: no tip is shown). */
    public boolean hasPermission(Activity activity, String permission, boolean showTips) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the permission; a permission already held answers 1 at once. With showDescription the
     * description is shown (toast) before the system asks.
     */
    public void requestPermission(Activity activity, String permission, String description, boolean showDescription, PermissionListener listener) {
        if (hasPermission(activity, permission, false)) {
            listener.onResult(GRANTED);
            return;
        }
        if (showDescription && description != null) {
            Toast.makeText(activity, description, Toast.LENGTH_LONG).show();
        }
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.permission = permission;
        fragment.listener = listener;
        fm.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        fragment.requestPermissions(new String[]{permission}, 1);
    }

    public static class RequestFragment extends Fragment {
        String permission;
        PermissionListener listener;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            int result;
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                result = GRANTED;
            } else if (permission != null && !shouldShowRequestPermissionRationale(permission)) {
                result = REFUSED_DONT_ASK;
            } else {
                result = REFUSED;
            }
            if (getParentFragmentManager() != null) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (listener != null) {
                listener.onResult(result);
            }
        }
    }
}
