/*
 * Requests, at runtime, the manifest permissions that are marked dangerous and not yet granted,
 * using a headless fragment. checkPermissions does this only when
 * unityplayer.SkipPermissionsDialog is true on the activity or application, or when that meta-data
 * cannot be read. It passes the names to a new fragment through its arguments. On Android M and
 * later, the fragment requests them once its activity exists, then removes itself and forwards the
 * result to the activity.
 */
package com.pribemex.sdk;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.os.Bundle;

import java.util.LinkedList;
import java.util.List;

public class SDKPermissionFragment extends Fragment {
    /**
     * Lets onRequestPermissionsResult tell this fragment's own request apart from others.
     */
    static final String TAG = "SDKPermissionFragment"; static final int REQUEST_CODE = 15881;
    /**
     * Missing meta-data makes getBoolean throw on a null bundle, which counts as false.
     */
    private static boolean checkPermissionTag(PackageItemInfo packageItemInfo) {
        try {
            return packageItemInfo.metaData.getBoolean("unityplayer.SkipPermissionsDialog");
        } catch (Exception e) {
            return false;
        }
    }

    public static void checkPermissions(Activity activity) {
        if (activity == null) return;
        PackageManager pm = activity.getPackageManager();
        boolean skipPermissionDialog = true;
        try {
            ActivityInfo activityInfo = pm.getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
            ApplicationInfo appInfo = pm.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            skipPermissionDialog = checkPermissionTag(activityInfo) || checkPermissionTag(appInfo);
        } catch (Exception e) {
            // If the manifest lookup fails, the permission request still happens here.
            skipPermissionDialog = true;
        }
        // 只有在 Unity 跳过权限对话框时才由这里请求权限
        if (!skipPermissionDialog) return;
        try {
            PackageInfo info = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            // A package that requests no permissions gives a null array; replacing it with an
            // empty array lets the loop run zero times.
            if (info.requestedPermissions == null) {
                info.requestedPermissions = new String[0];
            }
            List<String> permissions = new LinkedList<String>();
            for (String permissionName : info.requestedPermissions) {
                try {
                    PermissionInfo permissionInfo = pm.getPermissionInfo(permissionName, PackageManager.GET_META_DATA);
                    // The protection level is tested as a bitmask, so only dangerous permissions
                    // that are not already granted are collected.
                    if ((permissionInfo.protectionLevel & PermissionInfo.PROTECTION_DANGEROUS) != 0 && activity.checkCallingOrSelfPermission(permissionName) != PackageManager.PERMISSION_GRANTED) {
                        permissions.add(permissionName);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // 忽略无法查询到信息的权限
                }
            }
            // With nothing to request, no fragment is attached.
            if (permissions.isEmpty()) return;
            Fragment fragment = new SDKPermissionFragment();
            Bundle args = new Bundle();
            String[] permissionNames = permissions.toArray(new String[0]);
            args.putStringArray("PermissionNames", permissionNames);
            fragment.setArguments(args);
            FragmentTransaction fragmentTransaction = activity.getFragmentManager().beginTransaction();
            // Added without a container, so the fragment has no view and only drives the request.
            fragmentTransaction.add(fragment, "permissionFragment");
            fragmentTransaction.commit();
        } catch (Exception e) {
        }
    }

    @Override
    final public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Below M nothing is requested; the fragment simply remains attached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(getArguments().getStringArray("PermissionNames"), REQUEST_CODE);
        }
    }

    @Override
    final public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (requestCode == REQUEST_CODE) {
                // The fragment detaches itself before forwarding, so the activity's own handler
                // receives the same request code and results.
                FragmentTransaction fragmentTransaction = getActivity().getFragmentManager().beginTransaction();
                fragmentTransaction.remove(this);
                fragmentTransaction.commit();
                getActivity().onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}
