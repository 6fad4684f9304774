/*
 * Shows a sharing-terms dialog whose accept button stays disabled until the consent checkbox is
 * ticked. Accept or cancel reports true or false to the listener given through setCaller, then
 * dismisses. Closing by touching outside or pressing back reports nothing. onViewCreated swaps in
 * a rounded-corner background, and onResume sizes the window to 90% of the visible width.
 */
package br.com.ralbenia.cliente.dialog;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.helper.KeyboardHelper;
import br.com.ralbenia.cliente.layout.ButtonCustom;
import br.com.ralbenia.cliente.layout.TextViewCustom;

public class TermoCompartilhamentoDialog extends DialogFragment {

    /**
     * Null until setCaller is called; both buttons test it, so without a listener they just close
     * the dialog.
     */
    private iResponse iResponse;
    /**
     * No arguments are stored, so the listener has to be attached with setCaller after creation.
     */
    public static TermoCompartilhamentoDialog newInstance() {
        TermoCompartilhamentoDialog dialog = new TermoCompartilhamentoDialog();
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Closing by an outside touch bypasses both button handlers, so the listener gets neither
        // true nor false.
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_dialog_termo_compartilhar, container, false);

        ButtonCustom buttonAceitar = view.findViewById(R.id.button_aceitar);
        // Starts disabled so acceptance requires the checkbox; the checkbox listener below is the
        // only thing that enables it.
        buttonAceitar.setEnabled(false);
        TextViewCustom tvCancelar = view.findViewById(R.id.tv_cancelar);

        CheckBox chkAceito = view.findViewById(R.id.chk_aceito);
        chkAceito.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Follows the checkbox both ways, so unticking after ticking disables accept
                // again.
                if (isChecked) {
                    buttonAceitar.setEnabled(true);
                } else {
                    buttonAceitar.setEnabled(false);
                }
            }
        });

        buttonAceitar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reports acceptance before closing.
                if ( iResponse != null ) {
                    iResponse.resposta(true);
                }
                dismiss();
            }
        });
        tvCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reports refusal before closing, so cancel differs from an outside touch, which
                // reports nothing.
                if ( iResponse != null ) {
                    iResponse.resposta(false);
                }
                dismiss();
            }
        });

        // Hides any keyboard the activity had open when the dialog appears.
        KeyboardHelper.hideKeyboardNew(getActivity());

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs once the view exists: the window asks for the soft input to be visible, and its
        // background becomes the rounded-corner drawable.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        getDialog().getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.shape_round_corners));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Obtém o tamanho da janela
        Rect sizeRect = new Rect();
        // Recomputed on every resume, so the width tracks the current visible frame; e.g. a frame
        // 1080 px wide gives (int)(1080 * 0.9) = 972 px, with height wrapping the layout.
        Window window = getDialog().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(sizeRect);

        // Define uma porcentagem da largura da janela a ser usada para o Dialog
        float percent = 0.9f;

        // Define o tamanho calculado com a porcentagem nas variáveis de campo que serão usados para definir o tamanho do Dialog
        int width = (int)(sizeRect.width() * percent);

        // Define a largura como sendo a largura da porcentagem anteriormente e a altura como a altura do próprio XML
        getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    /**
     * Replaces any previous listener; it must be set before the user taps a button to receive the
     * answer.
     */
    public void setCaller(TermoCompartilhamentoDialog.iResponse iResponse) {
        this.iResponse = iResponse;
    }

    /**
     * One callback: true means the terms were accepted, false means the user cancelled.
     */
    public interface iResponse{
        void resposta(boolean Resposta);
    }
}
