/*
 * Keeps every text and flag in the fragment arguments, so a recreated dialog rebuilds the same
 * popup. newInstance packs the values through argumentos, and onCreate applies cancelavel.
 * onCreateView resolves each text, as a String or a resource id, through texto and binds both
 * buttons to responder. onStart then sizes and rounds the window. Subclasses reuse argumentos for
 * their own texts and wrap setCaller to adapt the two answers.
 */
package br.com.ralbenia.cliente.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.helper.KeyboardHelper;
import br.com.ralbenia.cliente.helper.Utils;
import br.com.ralbenia.cliente.layout.ButtonCustom;
import br.com.ralbenia.cliente.layout.TextViewCustom;

import java.io.Serializable;

/**
 * Two-choice popup. The first label answers respostaCancelar and the second respostaOk; an empty
 * label hides its button. Back or an outside tap closes it without an answer.
 */
public class NewDuplaEscolhasDialog extends DialogFragment {

    /**
     * When null, both buttons only dismiss the popup.
     */
    private iResponse mCaller;

    public static NewDuplaEscolhasDialog newInstance(String titulo, String mensagem, String buttonCancelar, String buttonOk, boolean cancelavel) {
        return newInstance(titulo, mensagem, buttonCancelar, buttonOk, cancelavel, false);
    }

    /**
     * swap puts the cancel label on the filled button and the OK label on the text link, for a
     * dialog whose main action is the cancel answer.
     */
    public static NewDuplaEscolhasDialog newInstance(String titulo, String mensagem, String buttonCancelar, String buttonOk, boolean cancelavel, boolean swap) {
        NewDuplaEscolhasDialog dialog = new NewDuplaEscolhasDialog();
        // Because the values sit in the arguments rather than in fields, they survive the fragment
        // being recreated.
        dialog.setArguments(argumentos(titulo, mensagem, buttonCancelar, buttonOk, cancelavel, swap));
        return dialog;
    }

    /**
     * Each text is a String or a string resource id.
     */
    static Bundle argumentos(Serializable titulo, Serializable mensagem, Serializable buttonCancelar, Serializable buttonOk, boolean cancelavel, boolean swap) {
        // Values are stored as Serializable so one key can hold either a String or an Integer
        // resource id; texto later tells them apart.
        Bundle args = new Bundle();
        args.putSerializable("titulo", titulo);
        args.putSerializable("mensagem", mensagem);
        args.putSerializable("buttonCancelar", buttonCancelar);
        args.putSerializable("buttonOk", buttonOk);
        args.putBoolean("cancelavel", cancelavel);
        args.putBoolean("swap", swap);
        return args;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate, before the dialog exists; with false, back and outside taps are
        // ignored.
        setCancelable(requireArguments().getBoolean("cancelavel"));
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Requested before any content is set, which the window requires.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_new_dupla_escolhas, container, false);
        final boolean swap = requireArguments().getBoolean("swap");

        Utils.setText(view.findViewById(R.id.tv_titulo), texto("titulo"));
        Utils.setText(view.findViewById(R.id.tv_mensagem), texto("mensagem"));

        ButtonCustom buttonOk = view.findViewById(R.id.button_ok);
        // Example with swap true: the filled button shows the cancel label and calls
        // responder(false), which leads to respostaCancelar. The link shows the OK label and calls
        // responder(true). The answer always follows the label, not the widget.
        Utils.setText(buttonOk, texto(swap ? "buttonCancelar" : "buttonOk"));
        buttonOk.setOnClickListener(v -> responder(!swap));

        TextViewCustom buttonCancelar = view.findViewById(R.id.button_cancelar);
        Utils.setText(buttonCancelar, texto(swap ? "buttonOk" : "buttonCancelar"));
        buttonCancelar.setOnClickListener(v -> responder(swap));

        KeyboardHelper.hideKeyboardNew(getActivity());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // 90% of the screen width, height of the content.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.shape_round_corners));
        // On a 1080 px wide screen this gives 972 px.
        window.setLayout((int) (getResources().getDisplayMetrics().widthPixels * 0.9f), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private String texto(String chave) {
        Serializable valor = requireArguments().getSerializable(chave);
        // An Integer goes through getString; any other value is cast to String, and a missing key
        // gives null.
        return valor instanceof Integer ? getString((Integer) valor) : (String) valor;
    }

    private void responder(boolean ok) {
        // The popup is dismissed before the caller runs, so any follow-up the caller shows opens
        // with this one already closing.
        dismiss();
        if (mCaller != null) {
            if (ok) {
                mCaller.respostaOk();
            } else {
                mCaller.respostaCancelar();
            }
        }
    }

    /**
     * Kept only in this field, so it is lost if the fragment is recreated.
     */
    public void setCaller(iResponse caller) {
        mCaller = caller;
    }

    public interface iResponse {
        void respostaOk();

        void respostaCancelar();
    }
}
