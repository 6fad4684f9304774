/*
 * Static helpers for the camera and microphone permissions of the video calls: a check, the
 * runtime request, a jump to this app's system details page and the full-screen dialogs that
 * explain them. The dialogs report back through the caller interface passed in. The request's
 * result arrives in the activity's onRequestPermissionsResult under REQUEST_CAMERA_AUDIO. The
 * speedtest disclaimer goes through AlertFullScreenTelemedicina instead of AlertFullScreen.
 */
package br.com.ralbenia.cliente.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.dialog.AlertFullScreen;
import br.com.ralbenia.cliente.dialog.AlertFullScreenTelemedicina;

/**
 * Camera and microphone permissions of the video calls: the dialogs that explain them, the request
 * and the way to the app settings. Each dialog returns its tag to the caller's
 * onDialogSuccessMessage: tag 2 is the warning that leads to the settings, any other asks again.
 */
public class ShowPermissionsDialog {

    /** Request code of requestCameraAndAudioPermission; the screens check it in onRequestPermissionsResult */
    private static final int REQUEST_CAMERA_AUDIO = 9;

    /**
     * True only when both permissions are granted; once the camera check fails, the microphone
     * check is skipped.
     */
    public static boolean checkCameraAndAudioPermission(Context context) {
        return Globals.checkPermission(context, Manifest.permission.CAMERA)
                && Globals.checkPermission(context, Manifest.permission.RECORD_AUDIO);
    }

    public static void requestCameraAndAudioPermission(Activity activity) {
        // Both permissions go in one request, and the answer comes back to the activity, not to
        // this class.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, REQUEST_CAMERA_AUDIO);
    }

    public static void redirectToAppSettings(Context context) {
        // The package URI opens the details page of this app itself, where denied permissions can
        // be switched on by hand.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }

    public static void showDialogDisclaimer(int tag, boolean cancelable, Context context, AlertFullScreen.IAlertFullScreenCaller caller) {
        new AlertFullScreen(context,
                context.getString(R.string.show_permissions_dialog_disclaimer_titulo),
                context.getString(R.string.show_permissions_dialog_disclaimer_mensagem),
                context.getString(R.string.show_permissions_dialog_permitir),
                AlertFullScreen.PermissoesDisclaimer, tag, null, cancelable, caller);
    }

    public static void showDialogWarning(int tag, boolean cancelable, Context context, AlertFullScreen.IAlertFullScreenCaller caller) {
        // Tag 2 picks the settings wording: the message explains the settings route and the button
        // opens settings. Any other tag keeps the ask-again message and the allow button.
        boolean configuracoes = tag == 2;
        new AlertFullScreen(context,
                context.getString(R.string.show_permissions_dialog_warning_titulo),
                context.getString(configuracoes ? R.string.show_permissions_dialog_warning_configuracoes : R.string.show_permissions_dialog_warning_mensagem),
                context.getString(configuracoes ? R.string.show_permissions_dialog_abrir_configuracoes : R.string.show_permissions_dialog_permitir),
                AlertFullScreen.PermissoesWarning, tag, null, cancelable, caller);
    }

    public static void showDialogDisclaimerSpeedtest(int tag, boolean autoDestrui, Context context, AlertFullScreenTelemedicina.IAlertFullScreenCallerTelemedicina caller) {
        // Delegates with null data, so the caller gets no extra object back.
        showDialogDisclaimerSpeedtest(tag, autoDestrui, null, context, caller);
    }

    public static void showDialogDisclaimerSpeedtest(int tag, boolean autoDestrui, Object data, Context context, AlertFullScreenTelemedicina.IAlertFullScreenCallerTelemedicina caller) {
        // autoDestrui and data pass through unchanged. The button shows the app's generic proceed
        // text.
        new AlertFullScreenTelemedicina(context,
                context.getString(R.string.show_permissions_dialog_speedtest_titulo),
                context.getString(R.string.show_permissions_dialog_speedtest_mensagem),
                context.getString(R.string.prosseguir),
                AlertFullScreenTelemedicina.PermissoesDisclaimer, tag, data, AlertFullScreenTelemedicina.animationDefault,
                autoDestrui, true, caller);
    }
}
