/*
 * Builds and immediately shows a full-screen result screen with a screen title, title, message,
 * status icon and two actions, and reports the user's choice to a caller. All three constructors
 * funnel into createWarningMessage; a zero drawable, filter or background resource means the alert
 * type picks the default, or that no tint is applied. The tag and data given at construction are
 * stored and handed back unchanged with each callback, so one caller can tell several screens
 * apart. A cancel is reported as the second action. No action closes the dialog, so the caller
 * closes it through the public mAlertDialog.
 */
package br.com.ralbenia.cliente.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.helper.Utils;
import br.com.ralbenia.cliente.layout.TextViewCustom;

public class CompletionFullScreen {
    /**
     * Only WARNING and ERROR have their own icon and color; SUCESS, CUSTOM and any other value
     * fall through to the default check icon and R.color.SS_20.
     */
    public static final int SUCESS = 0;
    public static final int ERROR = 1;
    public static final int WARNING = 2;
    public static final int CUSTOM = 3;


    /**
     * Action 1 comes from the main button; action 2 comes from the secondary text and from a
     * cancel.
     */
    public interface ICompletionFullScreenCaller {
        void onDialogAction1(int tag, Object data);
        void onDialogAction2(int tag, Object data);
    }

    public Dialog mAlertDialog;

    private int mTag = -1;
    private Object mData = null;
    private ICompletionFullScreenCaller mCaller = null;

    public CompletionFullScreen(Context context, int alertType, String titleScreen, String title, String message, String msgBtnAction1, String msgBtnAction2, boolean nonCancelable, int tag, Object data, int vDrawableRes, int filterColorRes, int backGroundColorRes, ICompletionFullScreenCaller caller) {
        createWarningMessage(context, alertType, titleScreen, title, message, msgBtnAction1, msgBtnAction2, nonCancelable, tag, data, vDrawableRes, filterColorRes, backGroundColorRes, caller);
    }

    /**
     * Passes filter 0, so the icon keeps its own colors.
     */
    public CompletionFullScreen(Context context, int alertType, String titleScreen, String title, String message, String msgBtnAction1, String msgBtnAction2, boolean nonCancelable, int tag, Object data, int vDrawableRes, int backGroundColorRes, ICompletionFullScreenCaller caller) {
        createWarningMessage(context, alertType, titleScreen, title, message, msgBtnAction1, msgBtnAction2, nonCancelable, tag, data, vDrawableRes, 0, backGroundColorRes, caller);
    }

    /**
     * All three resources are 0, so both the icon and the background color come from alertType.
     */
    public CompletionFullScreen(Context context, int alertType, String titleScreen, String title, String message, String msgBtnAction1, String msgBtnAction2, boolean nonCancelable, int tag, Object data, ICompletionFullScreenCaller caller) {
        createWarningMessage(context, alertType, titleScreen, title, message, msgBtnAction1, msgBtnAction2, nonCancelable, tag, data, 0, 0, 0, caller);
    }


    private void createWarningMessage(Context context, int imageAlertType, String titleScreen, String title, String message, String msgBtnAction1, String msgBtnAction2, boolean nonCancelable, int tag, Object data, int vDrawableRes, int filterColorRes, int backGroundColorRes, ICompletionFullScreenCaller caller) {
        // Stored in fields so the listeners created below can report them back later.
        mTag = tag;
        mData = data;
        mCaller = caller;

        mAlertDialog = new Dialog(context, android.R.style.Theme_Light_NoTitleBar);
        mAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mAlertDialog.setContentView(R.layout.dialog_completion_full_screen);

        // Only the non-cancelable case changes the default; then a back press does not cancel, the
        // cancel listener never fires, and only the two actions report.
        if(nonCancelable){
            mAlertDialog.setCancelable(false);
        }

        TextViewCustom tvTitleScreen = (TextViewCustom) mAlertDialog.findViewById(R.id.tv_title_screen);
        Utils.setText(tvTitleScreen, titleScreen);

        TextViewCustom tvTitle = (TextViewCustom) mAlertDialog.findViewById(R.id.tv_title);
        Utils.setText(tvTitle, title);

        TextViewCustom tvMessage = (TextViewCustom) mAlertDialog.findViewById(R.id.tv_message);
        Utils.setText(tvMessage, message);

        RelativeLayout rlStatusIcone = (RelativeLayout) mAlertDialog.findViewById(R.id.rl_status_icone);
        // A background resource of 0 or less falls back to the type color, e.g. ERROR with 0
        // resolves R.color.SA_20; the resource is turned into a color value before it is applied.
        int myColor = ContextCompat.getColor(context, backGroundColorRes <= 0 ? getColorImageAlert(imageAlertType) : backGroundColorRes);
        Utils.setColorView(context, rlStatusIcone, myColor, R.drawable.background_box_dark_grey);

        ImageView ivStatusIcone = (ImageView) mAlertDialog.findViewById(R.id.iv_status_icone);
        // The same fallback applies to the icon, e.g. WARNING with 0 uses vd_info_warning.
        int newVDrawableRes = vDrawableRes <= 0 ? getImageAlert(imageAlertType) : vDrawableRes;
        Utils.setImageResource(ivStatusIcone, newVDrawableRes);

        // SRC_IN keeps the icon's shape but paints it entirely in the given color; with 0 the icon
        // is not tinted.
        if(filterColorRes != 0){
            ivStatusIcone.setColorFilter(ContextCompat.getColor(context, filterColorRes), PorterDuff.Mode.SRC_IN);
        }

        Button btnAcao1 = (Button) mAlertDialog.findViewById(R.id.btn_acao1);
        Utils.setTextButton(btnAcao1, msgBtnAction1);
        // The click only notifies the caller; the dialog stays open until the caller dismisses it.
        btnAcao1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCaller != null)
                    mCaller.onDialogAction1(mTag, mData);
            }
        });

        TextView tvAcao2 = (TextView) mAlertDialog.findViewById(R.id.tv_acao2);
        Utils.setText(tvAcao2, msgBtnAction2);
        tvAcao2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCaller != null)
                    mCaller.onDialogAction2(mTag, mData);
            }
        });

        // A cancel is mapped to action 2 with the same tag and data, so the caller handles it like
        // the secondary choice.
        mAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(mCaller != null)
                    mCaller.onDialogAction2(mTag, mData);
            }
        });

        // Shown at construction; there is no separate show method.
        mAlertDialog.show();
    }


    /**
     * Returns a drawable resource for the type; unknown types get the success check icon.
     */
    private int getImageAlert(int type) {
        switch (type) {
            case WARNING:
                return R.drawable.vd_info_warning;
            case ERROR:
                return R.drawable.vd_restric;
            default:
                return R.drawable.vd_check_accept;
        }
    }

    /**
     * Returns a color resource id, not a color value, so callers must resolve it first, as
     * createWarningMessage does with ContextCompat.getColor.
     */
    public int getColorImageAlert(int type) {
        switch (type) {
            case WARNING:
                return R.color.HP_LIGHTER;
            case ERROR:
                return R.color.SA_20;
            default:
                return R.color.SS_20;
        }
    }

}
