/*
 * Rebuilds a survey from its Serializable argument and reads its labels from the first section.
 * The send button stays off until the rating is above zero. Sending and refusing both go through
 * enviar, which locks both controls and posts through the Globals application object. The post's
 * callback ignores its result, dismisses the dialog and notifies mCaller. The application context
 * must therefore be a Globals.
 */
package br.com.ralbenia.cliente.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.PesquisaSatisfacaoEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.Utils;
import br.com.ralbenia.cliente.layout.ButtonCustom;
import br.com.ralbenia.cliente.layout.TextViewCustom;

/**
 * Satisfaction survey already loaded by the caller: a rating and an optional comment, or a
 * refusal. Either answer is posted, and once the post returns (success or not) the dialog closes
 * and the caller is told. Texts come from the survey's first section.
 */
public class PesquisaSatisfacaoDialog extends DialogFragment {

    /**
     * Set through setOnListner and not kept in the arguments, so a recreated dialog still posts
     * but notifies no one.
     */
    private IPesquisaSatisfacaoCaller mCaller;
    /**
     * Unwrapped in onCreateView; enviar reads its pesquisaId.
     */
    private PesquisaSatisfacaoEntity.Get.Data mPesquisa;
    /**
     * Held as a field so enviar can disable it together with mTvNaoAvaliar.
     */
    private ButtonCustom mBtnEnviar;
    private TextViewCustom mTvNaoAvaliar;

    public static PesquisaSatisfacaoDialog newInstance(PesquisaSatisfacaoEntity.Get pesquisa) {
        PesquisaSatisfacaoDialog dialog = new PesquisaSatisfacaoDialog();
        Bundle args = new Bundle();
        args.putSerializable("pesquisa", pesquisa);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only the two answers close it, so the caller always hears back.
        setCancelable(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_pesquisa_satisfacao, container, false);
        // The argument must be a Get whose Data is set; it is unwrapped without a check.
        mPesquisa = ((PesquisaSatisfacaoEntity.Get) requireArguments().getSerializable("pesquisa")).Data;

        // Null or empty sections leave the title and message null and the hint unset.
        PesquisaSatisfacaoEntity.Get.Data.Secoes secao = mPesquisa.secoes != null && !mPesquisa.secoes.isEmpty() ? mPesquisa.secoes.get(0) : null;
        Utils.setText(view.findViewById(R.id.tv_titulo), secao != null ? secao.getLabel("titulo") : null);
        Utils.setText(view.findViewById(R.id.tv_mensagem), secao != null ? secao.getLabel("descricao") : null);

        final EditText edtComentario = view.findViewById(R.id.edt_comentario);
        if (secao != null) {
            edtComentario.setHint(secao.getLabel("comentarioDescricao"));
        }

        final RatingBar ratingBar = view.findViewById(R.id.rating_bar);
        mBtnEnviar = view.findViewById(R.id.button_enviar);
        mBtnEnviar.setEnabled(false);
        // Only a rating above zero enables sending; moving the bar back to zero disables it again.
        ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> mBtnEnviar.setEnabled(rating > 0));
        // The (int) cast truncates, so a 3.5 rating is posted as 3; the comment is sent as typed
        // and may be empty.
        mBtnEnviar.setOnClickListener(v -> enviar((int) ratingBar.getRating(), false, edtComentario.getText().toString()));

        mTvNaoAvaliar = view.findViewById(R.id.tv_nao_avaliar);
        // A refusal posts a score of 0, cancelado true and an empty comment.
        mTvNaoAvaliar.setOnClickListener(v -> enviar(0, true, ""));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.shape_round_corners));
        // Same sizing as the two-choice popup: 90% of the screen width, content height.
        window.setLayout((int) (getResources().getDisplayMetrics().widthPixels * 0.9f), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void enviar(int nota, boolean cancelado, String comentario) {
        // Disabled until the reply, so the answer goes only once.
        mBtnEnviar.setEnabled(false);
        mTvNaoAvaliar.setEnabled(false);
        Globals globals = (Globals) requireActivity().getApplicationContext();
        // Uses the static Globals.hashLogin and the loaded survey's id; the other values come from
        // the two answer paths.
        globals.postPesquisaSatisfacao(new PesquisaSatisfacaoEntity.Post(Globals.hashLogin, mPesquisa.pesquisaId, nota, comentario, cancelado, false),
                result -> {
                    // dismissAllowingStateLoss is used because the reply can arrive after the
                    // activity has saved its state, when a plain dismiss would throw.
                    dismissAllowingStateLoss();
                    if (mCaller != null) {
                        mCaller.onResponsePesquisaSatisfacao();
                    }
                });
    }

    public void setOnListner(IPesquisaSatisfacaoCaller caller) {
        mCaller = caller;
    }

    public interface IPesquisaSatisfacaoCaller {
        void onResponsePesquisaSatisfacao();
    }
}
