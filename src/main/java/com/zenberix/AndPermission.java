package com.zenberix;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.lib_three.R;
import com.zenberix.target.AppActivityTarget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 运行时权限申请：已授权的直接回调成功；需要说明时先交给 RationaleListener；
 * 否则经页面上的无界面 Fragment 向系统申请，结果回调 PermissionListener。
 */
public class AndPermission {

    public static Request with(@NonNull Context context) {
        return new Request(context);
    }

    /**
     * 在 Fragment 中申请：经其所在的 Activity 申请，结果回调给 PermissionListener
     */
    public static Request with(@NonNull android.support.v4.app.Fragment fragment) {
        return new Request(fragment.getActivity());
    }

    public static boolean hasPermission(@NonNull Context context, @NonNull String... permissions) {
        return getDeniedPermissions(context, Arrays.asList(permissions)).isEmpty();
    }

    public static boolean hasPermissionNew(@NonNull Context context, @NonNull List<String> permissions) {
        return getDeniedPermissions(context, permissions).isEmpty();
    }

    /**
     * 被拒绝的权限中是否有用户选了"不再询问"的（系统不再弹出申请，只能去设置页开启）
     */
    public static boolean hasAlwaysDeniedPermission(@NonNull Context context, @NonNull List<String> deniedPermissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        Activity activity = findActivity(context);
        if (activity == null) {
            return false;
        }
        for (String permission : deniedPermissions) {
            if (!activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    public static SettingDialog defaultSettingDialog(@NonNull Context context) {
        return defaultSettingDialog(context, 0);
    }

    /**
     * 提示去设置页开启权限的弹窗，设置页以 requestCode 打开
     */
    public static SettingDialog defaultSettingDialog(@NonNull final Context context, final int requestCode) {
        return new SettingDialog(context, new SettingService() {
            @Override
            public void execute() {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", context.getPackageName(), null));
                Activity activity = findActivity(context);
                if (activity != null) {
                    new AppActivityTarget(activity).startActivityForResult(intent, requestCode);
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }

            @Override
            public void cancel() {
            }
        });
    }

    /**
     * 说明为何需要权限的弹窗：继续则再次申请，取消则按拒绝回调
     */
    public static MaterialDialog.Builder rationaleDialog(@NonNull Context context, @NonNull final Rationale rationale) {
        return new MaterialDialog.Builder(context)
                .cancelable(false)
                .title(R.string.permission_title_permission_rationale)
                .content(R.string.permission_message_permission_rationale)
                .positiveText(R.string.permission_resume)
                .negativeText(R.string.permission_cancel)
                .onPositive((dialog, which) -> rationale.resume())
                .onNegative((dialog, which) -> rationale.cancel());
    }

    /**
     * 同上，但可按返回键取消：取消时回调 cancelListener（不再继续申请）
     */
    public static MaterialDialog.Builder rationaleDialog(@NonNull Context context, @NonNull Rationale rationale, @NonNull DialogInterface.OnCancelListener cancelListener) {
        return rationaleDialog(context, rationale)
                .cancelable(true)
                .cancelListener(cancelListener);
    }

    private static Activity findActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        return BaseApplication.getInstance().getTopActivity();
    }

    private static List<String> getDeniedPermissions(Context context, List<String> permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    public static class Request {
        private final Context context;
        private int requestCode;
        private String[] permissions = new String[0];
        private RationaleListener rationaleListener;
        private PermissionListener callback;

        Request(Context context) {
            this.context = context;
        }

        public Request requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Request permission(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Request rationale(RationaleListener listener) {
            this.rationaleListener = listener;
            return this;
        }

        public Request callback(PermissionListener callback) {
            this.callback = callback;
            return this;
        }

        public void start() {
            final List<String> denied = getDeniedPermissions(context, Arrays.asList(permissions));
            if (denied.isEmpty()) {
                deliver(new ArrayList<>(Arrays.asList(permissions)), denied);
                return;
            }
            final Activity activity = findActivity(context);
            if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                deliver(granted(denied), denied);
                return;
            }
            final String[] deniedArray = denied.toArray(new String[0]);
            if (rationaleListener != null && new AppActivityTarget(activity).shouldShowRationalePermissions(deniedArray)) {
                rationaleListener.showRequestPermissionRationale(requestCode, new Rationale() {
                    @Override
                    public void resume() {
                        request(activity, deniedArray);
                    }

                    @Override
                    public void cancel() {
                        deliver(granted(denied), denied);
                    }
                });
            } else {
                request(activity, deniedArray);
            }
        }

        private List<String> granted(List<String> denied) {
            List<String> granted = new ArrayList<>(Arrays.asList(permissions));
            granted.removeAll(denied);
            return granted;
        }

        private void request(Activity activity, String[] deniedArray) {
            PermissionFragment fragment = new PermissionFragment();
            fragment.request = this;
            fragment.permissions = deniedArray;
            activity.getFragmentManager().beginTransaction().add(fragment, PermissionFragment.TAG + requestCode).commitAllowingStateLoss();
        }

        void onResult(String[] requested, int[] grantResults) {
            List<String> denied = requested.length == 0
                    ? getDeniedPermissions(context, Arrays.asList(permissions)) : new ArrayList<>();
            for (int i = 0; i < requested.length; i++) {
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(requested[i]);
                }
            }
            deliver(granted(denied), denied);
        }

        private void deliver(List<String> granted, List<String> denied) {
            if (callback == null) {
                return;
            }
            if (denied.isEmpty()) {
                callback.onSucceed(requestCode, granted);
            } else {
                callback.onFailed(requestCode, denied);
            }
        }
    }

    /**
     * 向系统申请权限并接收结果的无界面 Fragment，收到结果后移除自己
     */
    public static class PermissionFragment extends Fragment {
        static final String TAG = "com.zenberix.permission.";
        Request request;
        String[] permissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (request == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(permissions, request.requestCode & 0xff);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] requested, @NonNull int[] grantResults) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (request != null) {
                request.onResult(requested, grantResults);
            }
        }
    }
}
