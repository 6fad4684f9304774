/*
 * Builds and immediately shows a full-screen alert with a title, message, optional icon and one
 * button, all from inside the constructor. Each public constructor forwards to
 * createWarningMessage and fills in defaults such as a visible button, the default animation, no
 * data and dismissal after OK. The tag and data given at construction are passed back unchanged to
 * the IAlertFullScreenCaller on OK or cancel, so one caller can tell several alerts apart. Icon
 * codes (0–5) and animation codes (10–12) are separate ranges, and getImageAlert turns an icon
 * code into a drawable.
 */
package br.com.ralbenia.cliente.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.Utils;
import br.com.ralbenia.cliente.layout.TextViewCustom;

public class AlertFullScreen {

	public static final int animationDefault = 10;
	public static final int None = 0;
	public static final int Outdated = 1;
	public static final int PermissoesDisclaimer = 2;
	public static final int PermissoesWarning = 3;
	public static final int AlertOffline = 4;
	public static final int AlertUpdate = 5;
	public static final int animationSlideBottom = 11;
	public static final int animationSlideLeft = 12;

	private int mTag = -1;
	private Object mData = null;
	private IAlertFullScreenCaller mCaller = null;

	/**
	 * Public so callers can dismiss the dialog themselves, which they must do when it is built
	 * with dismiss set to false.
	 */
	public Dialog mAlertDialog;

	public AlertFullScreen(Context context, String title, String message, String labelButton, int visibilityButton,
						   int imageAlerta, int tag, Object data, boolean cancelable, IAlertFullScreenCaller caller) {

		createWarningMessage(context, title, message, labelButton, visibilityButton, imageAlerta, caller, tag, data, animationDefault, cancelable, true);
	}

	public AlertFullScreen(Context context, String title, String message, String labelButton, int imageAlerta, int tag, int animation, boolean cancelable, IAlertFullScreenCaller caller) {
		// Passing 0 as visibilityButton equals View.VISIBLE, so these constructors always show the
		// button.
		createWarningMessage(context, title, message, labelButton, 0, imageAlerta, caller, tag, null, animation, cancelable, true);
	}

	public AlertFullScreen(Context context, String title, String message, String labelButton, int imageAlerta, int tag, int animation, boolean cancelable, boolean dismiss, IAlertFullScreenCaller caller) {
		createWarningMessage(context, title, message, labelButton, 0, imageAlerta, caller, tag, null, animation, cancelable, dismiss);
	}

	public AlertFullScreen(Context context, String title, String message, String labelButton, int imageAlerta, int tag, Object data, boolean cancelable,  IAlertFullScreenCaller caller) {
		createWarningMessage(context, title, message, labelButton, 0, imageAlerta, caller, tag, data, animationDefault, cancelable, true);
	}

	public AlertFullScreen(Context context, String title, String message, String labelButton, int imageAlerta, IAlertFullScreenCaller caller) {
		createWarningMessage(context, title, message, labelButton, 0, imageAlerta, caller, 0, null, animationDefault, false, true);
	}

	private void createWarningMessage(final Context context, String title, String message, String label, int visibilityButton, int visibilityIcon, IAlertFullScreenCaller caller, int tag, Object data, int animation, boolean cancelable, final boolean dismiss) {

		mTag = tag;
		mData = data;
		mCaller = caller;

		mAlertDialog = new Dialog(context, android.R.style.Theme_Light_NoTitleBar);
		mAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mAlertDialog.setContentView(R.layout.alert_full_screen);

		if (cancelable) {
			mAlertDialog.setCancelable(false);
		}

		TextViewCustom tv_title = (TextViewCustom) mAlertDialog.findViewById(R.id.tv_title);
		Utils.setText(tv_title, title);

		TextViewCustom tv_message = (TextViewCustom) mAlertDialog.findViewById(R.id.tv_message);
		Utils.setText(tv_message, message);

		ImageView img_icone = (ImageView) mAlertDialog.findViewById(R.id.img_icone);
		// visibilityIcon holds an icon code, not a View visibility; None maps to resource 0.
		Utils.setImageResource(img_icone, getImageAlert(visibilityIcon));

		Button btn_ok = (Button) mAlertDialog.findViewById(R.id.btn_ok);
		btn_ok.setVisibility(visibilityButton);
        // A null or empty label falls back to the ok string.
        btn_ok.setText(TextUtils.isEmpty(label) ? context.getString(R.string.ok) : label);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCaller != null) {
					// The caller is notified before the dialog closes.
					mCaller.onDialogSuccessMessage(mTag, mData);
				}

				// With dismiss set, the dialog closes about one second after the tap: a background
				// thread sleeps and then posts the dismissal to the UI thread. This requires
				// context to be a ProgressAppCompatActivity, or the cast throws. An
				// IllegalArgumentException from dismiss is only logged.
				if (dismiss) {
					new Thread() {
						@Override
						public void run() {
							try {
								sleep(1000);
                            } catch (InterruptedException e) {
                                // the dialog is dismissed in finally
                            } finally {
								((ProgressAppCompatActivity) context).runOnUiThread(new Runnable() {
									@Override
									public void run() {
										try {
											mAlertDialog.dismiss();
										} catch (IllegalArgumentException e) {
											e.printStackTrace();
										}
									}
								});
							}
						}
					}.start();
				}
			}
		});

		// Runs when the dialog is cancelled, for example by the back key, and reports the same tag
		// and data that OK would.
		mAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (mCaller != null) {
					mCaller.onDialogCancel(mTag, mData);
				}
			}
		});

		// Only 11 and 12 set a window animation; 10 and any other value keep the theme's default.
		switch (animation) {
			case animationDefault:
				break;
			case animationSlideBottom:
				mAlertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogBottomSlideAnimation;
				break;
			case animationSlideLeft:
				mAlertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogLeftSlideAnimation;
				break;
		}

		mAlertDialog.show();
	}

	/**
	 * Maps an icon code to a drawable; Outdated and any unknown code both return
	 * ic_alert_outdated, so an input of 7 gives that drawable.
	 */
	public static int getImageAlert(int visibilityIcon) {
		switch (visibilityIcon) {
			case None:
				return 0;
			case PermissoesDisclaimer:
				return R.drawable.ic_permissoes;
			case PermissoesWarning:
				return R.drawable.ic_permissoes_negadas;
			case AlertOffline:
				return R.drawable.ic_alert_offline;
			case AlertUpdate:
				return R.drawable.ic_alert_update;
			case Outdated:
			default:
				return R.drawable.ic_alert_outdated;
		}
	}

	public interface IAlertFullScreenCaller {
		void onDialogSuccessMessage(int tag, Object data);
		void onDialogCancel(int tag, Object data);
	}
}
