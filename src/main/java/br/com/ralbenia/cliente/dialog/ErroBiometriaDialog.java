/*
 * Modal yes-or-no dialog for an unrecognised biometric access that reports the choice to an
 * iResponse. The factory stores four texts in the arguments and sets the caller directly.
 * onCreateView uses a string resource for each empty text and wires the OK button, the underlined
 * cancel link and the back key. OK reports true; cancel and back report false, each after calling
 * dismiss. onResume then sizes the window to 90% of the visible width.
 */
package br.com.ralbenia.cliente.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.helper.KeyboardHelper;
import br.com.ralbenia.cliente.layout.ButtonCustom;
import br.com.ralbenia.cliente.layout.TextViewCustom;

import java.io.Serializable;

public class ErroBiometriaDialog extends DialogFragment {

    /* Listener */

    private iResponse iResponse;

    /* Life Cycle */

    public static ErroBiometriaDialog newInstance(String title, String msg, String btnPositive, String btnNegative, final iResponse pCaller) {
        final ErroBiometriaDialog vX = new ErroBiometriaDialog();
        final Bundle vB = new Bundle();
        // The caller is held in a field only, so it is not saved with the fragment state and must
        // be set again through setCaller after a restore.
        vX.setCaller(pCaller);
        vB.putString("title", title);
        vB.putString("msg", msg);
        vB.putString("btnPositive", btnPositive);
        vB.putString("btnNegative", btnNegative);
        vX.setArguments(vB);
        return vX;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater pInflater, @Nullable ViewGroup pContainer, @Nullable Bundle pSavedInstanceState) {
        // Outside taps are ignored, so the dialog closes only through the paths that report to
        // iResponse.
        getDialog().setCanceledOnTouchOutside(false);
        // Inflate Layout
        View vView = pInflater.inflate(R.layout.fragment_dialog_erro_biometria, pContainer, false);
        final String vTitle, vMsg, vBtnPositive, vBtnNegative;
        final Bundle vBundle = getArguments();
        if (vBundle != null) {
            // A non-null "caller" argument replaces the caller set through setCaller; the factory
            // stores none under that key, so the field keeps its value.
            if (vBundle.getSerializable("caller") != null) {
                iResponse = (iResponse) vBundle.getSerializable("caller");
            }
            vTitle = vBundle.getString("title");
            vMsg = vBundle.getString("msg");
            vBtnPositive = vBundle.getString("btnPositive");
            vBtnNegative = vBundle.getString("btnNegative");
        } else {
            // Without arguments, every text falls back to its string resource below.
            vTitle = vMsg = vBtnPositive = vBtnNegative = null;
        }
        ButtonCustom vBtnOk = vView.findViewById(R.id.button_ok);
        vBtnOk.setText(TextUtils.isEmpty(vBtnPositive) ? getString(R.string.ok) : vBtnPositive);
        vBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (iResponse != null) {
                    iResponse.resposta(true);
                }
            }
        });
        // The <u> tags make Html.fromHtml render the label underlined; any HTML in a custom label
        // is parsed as markup as well.
        final String vTextoCancelar = String.format("<u>%s</u>", TextUtils.isEmpty(vBtnNegative) ? getString(R.string.cancelar) : vBtnNegative);

        TextViewCustom vTvCancelar = vView.findViewById(R.id.tv_cancelar);
        vTvCancelar.setText(Html.fromHtml(vTextoCancelar));
        vTvCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (iResponse != null) {
                    iResponse.resposta(false);
                }
            }
        });

        ((TextView) vView.findViewById(R.id.tv_titulo)).setText(TextUtils.isEmpty(vTitle) ? getString(R.string.acesso_biometrico_nao_reconhecido) : vTitle);
        ((TextView) vView.findViewById(R.id.tv_mensagem)).setText(TextUtils.isEmpty(vMsg) ? getString(R.string.deseja_tentar_navamente) : vMsg);

        // OnKey
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(final DialogInterface pDialog, final int pKeyCode, final KeyEvent pEvent) {
                // Back is consumed by returning true so the default cancel does not run, and it is
                // reported as a negative answer.
                if (pKeyCode == KeyEvent.KEYCODE_BACK) {
                    // Close
                    dismiss();
                    if (iResponse != null) {
                        iResponse.resposta(false);
                    }
                    return true;
                }
                return false;
            }
        });
        // HideKeyboard
        KeyboardHelper.hideKeyboardNew(getActivity());
        return vView;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removing the title feature here keeps the platform title bar off, so the inflated layout
        // supplies the only heading.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            getDialog().getWindow().setBackgroundDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.shape_round_corners));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Rect displayRectangle = new Rect();
        Window window = getDialog().getWindow();

        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

        // Width is 90% of the visible display frame, for example 972 px for a 1080 px frame, and
        // height wraps the content; this is reapplied on every resume.
        window.setLayout((int) (displayRectangle.width() * 0.9f), ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    /* Gets | Sets */

    public void setCaller(final iResponse pCaller) {
        iResponse = pCaller;
    }

    /* Listener */

    public interface iResponse extends Serializable {
        /**
         * Receives true from the OK button and false from cancel and back.
         */
        void resposta(final boolean pResult);
    }
}
