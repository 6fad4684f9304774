package br.com.ralbenia.cliente.helper;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import java.lang.reflect.Method;

/**
 * What the incoming video call notification needs from the device: notifications allowed,
 * full-screen alerts (Android 14+) and, on Xiaomi, the permission to open screens from the
 * background.
 */
public class DeviceNotificationPermissionHelper {

    /** MIUI's app-op for "show pop-up windows while running in the background" */
    private static final int OP_XIAOMI_BACKGROUND_START = 10021;

    private final Context mContext;

    public DeviceNotificationPermissionHelper(Context context) {
        mContext = context;
    }

    public boolean hasPermissions() {
        return hasNotificationPermission() && isFullScreenAllowed(null) && isXiaomiPopupAllowed();
    }

    public boolean hasNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && !Globals.checkPermission(mContext, Manifest.permission.POST_NOTIFICATIONS))
            return false;

        return NotificationManagerCompat.from(mContext).areNotificationsEnabled();
    }

    /**
     * notificationManager may be null; the system one is used then.
     */
    public boolean isFullScreenAllowed(NotificationManager notificationManager) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
            return true;

        NotificationManager nm = notificationManager != null ? notificationManager
                : (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        return nm == null || nm.canUseFullScreenIntent();
    }

    public boolean isXiaomi() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Always true off Xiaomi. On Xiaomi the MIUI app-op is read through AppOpsManager's hidden
     * checkOpNoThrow; if it cannot be read, the permission is taken as given.
     */
    public boolean isXiaomiPopupAllowed() {
        if (!isXiaomi())
            return true;

        try {
            AppOpsManager appOps = (AppOpsManager) mContext.getSystemService(Context.APP_OPS_SERVICE);
            Method checkOp = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            int modo = (int) checkOp.invoke(appOps, OP_XIAOMI_BACKGROUND_START, Process.myUid(), mContext.getPackageName());
            return modo == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Opens the settings screen where the missing permission is given: MIUI's permission editor
     * on Xiaomi, the full-screen alerts screen on Android 14+, else the app's notification
     * settings.
     */
    public void openFullScreenSettings() {
        Intent intent;
        if (isXiaomi()) {
            intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.putExtra("extra_pkgname", mContext.getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            intent = new Intent(Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT, Uri.parse("package:" + mContext.getPackageName()));
        } else {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, mContext.getPackageName());
        }

        try {
            mContext.startActivity(intent);
        } catch (Exception e) {
            ShowPermissionsDialog.redirectToAppSettings(mContext);
        }
    }
}
