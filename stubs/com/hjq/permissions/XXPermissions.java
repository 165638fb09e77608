// Stand-in for XXPermissions (not served): with(activity).permission(..).request(callback) asks
// for the runtime permissions through a headless fragment and reports granted and denied ones;
// permissions that do not apply on this device/target (READ_MEDIA_* before Android 13, the
// legacy storage permission under scoped storage) count as granted. The activity must be a
// FragmentActivity. startPermissionActivity opens the app's system settings page.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public final class XXPermissions {
    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... names) {
        for (String name : names) if (!permissions.contains(name)) permissions.add(name);
        return this;
    }

    public void request(final OnPermissionCallback callback) {
        // Callers may ask from a worker thread; fragments must be added on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<String> missing = new ArrayList<>();
                for (String p : permissions) if (!isGranted(activity, p)) missing.add(p);
                if (missing.isEmpty()) {
                    callback.onGranted(new ArrayList<>(permissions), true);
                    return;
                }
                if (activity.isFinishing() || activity.isDestroyed()) return;
                RequestFragment fragment = new RequestFragment();
                fragment.all = new ArrayList<>(permissions);
                fragment.missing = missing;
                fragment.callback = callback;
                ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                        .add(fragment, "XXPermissions").commitAllowingStateLoss();
            }
        });
    }

    public static void startPermissionActivity(Activity activity, List<String> denied) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    static boolean isGranted(Context context, String permission) {
        int sdk = Build.VERSION.SDK_INT;
        int target = context.getApplicationInfo().targetSdkVersion;
        if (permission.startsWith("android.permission.READ_MEDIA_") && (sdk < 33 || target < 33)) return true;
        if (permission.equals(Permission.WRITE_EXTERNAL_STORAGE) && sdk >= 30 && target >= 30) return true;
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Headless fragment that asks for the missing permissions and removes itself afterwards. */
    public static class RequestFragment extends Fragment {
        List<String> all, missing;
        OnPermissionCallback callback;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) { // recreated by the system without its request: drop it
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(missing.toArray(new String[0]), 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] results) {
            List<String> granted = new ArrayList<>(), denied = new ArrayList<>();
            boolean never = false;
            for (String p : all) {
                if (isGranted(requireContext(), p)) {
                    granted.add(p);
                } else {
                    denied.add(p);
                    never |= !shouldShowRequestPermissionRationale(p);
                }
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (!granted.isEmpty()) callback.onGranted(granted, denied.isEmpty());
            if (!denied.isEmpty()) callback.onDenied(denied, never);
        }
    }
}
