/* Stand-in for com.hjq.permissions (XXPermissions library, no Maven Central release): headless fragment that runs one
   runtime permission request for XXPermissions, reports it to the callback and removes itself. */
package com.hjq.permissions;

import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PermissionFragment extends Fragment {

    private List<String> mPermissions;
    private OnPermissionCallback mCallback;

    private final ActivityResultLauncher<String[]> mLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(), this::onResult);

    static void request(FragmentActivity activity, List<String> permissions, OnPermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.mPermissions = permissions;
        fragment.mCallback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mPermissions == null) {
            // re-created by the system after the request was made: nobody is waiting for the result any more
            detach();
            return;
        }
        Set<String> platform = new LinkedHashSet<>();
        for (String permission : mPermissions) {
            platform.add(XXPermissions.toPlatformPermission(permission));
        }
        mLauncher.launch(platform.toArray(new String[0]));
    }

    private void onResult(Map<String, Boolean> result) {
        FragmentActivity activity = getActivity();
        OnPermissionCallback callback = mCallback;
        List<String> permissions = mPermissions;
        detach();
        if (activity == null || callback == null || permissions == null) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean never = false;
        for (String permission : permissions) {
            if (XXPermissions.isGranted(activity, permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
                // denied and no rationale to show any more: the user chose "don't ask again"
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,
                        XXPermissions.toPlatformPermission(permission))) {
                    never = true;
                }
            }
        }
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            callback.onDenied(denied, never);
        }
    }

    private void detach() {
        mCallback = null;
        if (isAdded()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
