/*
 * First page of the authorization request pager: it shows the beneficiary, fills e-mail and phone,
 * and validates them before going on. onCreateView wires the next button and calls loadView once,
 * and the activity may call loadView again later. Next checks both fields, disables itself and
 * asks the activity to save through atualizaDadosPessoais, whose IAtualizarDadosPessoais answer
 * decides whether the pager advances.
 */
package br.com.ralbenia.cliente.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.SolicitacaoAutorizacaoActivity;
import br.com.ralbenia.cliente.entity.SolicitacaoAutorizacaoEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.KeyboardHelper;
import br.com.ralbenia.cliente.helper.Validacao;
import br.com.ralbenia.cliente.layout.ButtonCustom;
import br.com.ralbenia.cliente.layout.EditTextCustom;
import br.com.ralbenia.cliente.layout.FoneEditTextCustom;
import br.com.ralbenia.cliente.layout.LoadFragment;

/**
 * First step of the authorization request: the beneficiary and the e-mail and phone the
 * operator answers on. Next needs a valid e-mail and phone.
 */
public class SolicitacaoDadosPessoaisFragment extends LoadFragment {

    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private SolicitacaoAutorizacaoActivity mActivity;
    private TextView mTvNome;
    private TextView mTvCarteira;
    private EditTextCustom mEdtEmail;
    private FoneEditTextCustom mEdtTelefone;
    private ButtonCustom mBtnProximo;

    public SolicitacaoDadosPessoaisFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both strings in the fragment's arguments Bundle under the two keys above.
     */
    public static SolicitacaoDadosPessoaisFragment newInstance(String param1, String param2) {
        SolicitacaoDadosPessoaisFragment fragment = new SolicitacaoDadosPessoaisFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_solicitacao_dados_pessoais, container, false);

        // Must be hosted by SolicitacaoAutorizacaoActivity, or this cast throws
        // ClassCastException.
        mActivity = (SolicitacaoAutorizacaoActivity) getActivity();

        mTvNome = v.findViewById(R.id.tv_nome);
        mTvCarteira = v.findViewById(R.id.tv_carteira);
        mEdtEmail = v.findViewById(R.id.edt_email);
        mEdtTelefone = v.findViewById(R.id.edt_telefone);

        mBtnProximo = v.findViewById(R.id.btn_proximo);
        mBtnProximo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is closed before validation so it does not cover the error marks.
                KeyboardHelper.hideKeyboardNew(mActivity, mEdtEmail);

                // Both checks run before either result is used, so both fields get their error at
                // once; a null error clears a mark left by a previous try.
                boolean isEmail = Validacao.isValidaEmail(mEdtEmail.getText());
                mEdtEmail.setError(isEmail ? null : getString(R.string.email_invalido));
                boolean isTelefone = Validacao.validaTelefoneDDD(mEdtTelefone.getText());
                mEdtTelefone.setError(isTelefone ? null : getString(R.string.erro_telefone));

                if (isEmail && isTelefone) {
                    // Disabled until the activity answers, so repeated taps cannot send the data
                    // twice; it is enabled again whether saving worked or not.
                    mBtnProximo.setEnabled(false);
                    mActivity.atualizaDadosPessoais(mEdtEmail.getText(), mEdtTelefone.getText(), new IAtualizarDadosPessoais() {
                        @Override
                        public void onResponse(boolean result) {
                            if (result)
                                mActivity.moveNextViewPager();

                            mBtnProximo.setEnabled(true);
                        }
                    });
                }
            }
        });

        // The first page is never loaded by the activity's moves, so it fills itself.
        loadView();

        return v;
    }

    /**
     * Data saved in the request wins; otherwise the e-mail and mobile of the login.
     */
    @Override
    public void loadView() {
        // The activity may call this before onCreateView has found the views; without them there
        // is nothing to fill.
        if (mTvNome == null) {
            return;
        }

        // Without a beneficiary the name and card labels keep what the layout shows.
        if (mActivity.mBeneficiario != null) {
            mTvNome.setText(mActivity.mBeneficiario.nome);
            mTvCarteira.setText(mActivity.mBeneficiario.carteira);
        }

        SolicitacaoAutorizacaoEntity.Request solicitacao = mActivity.getSolicitacaoAutorizacao();
        // A request with a saved e-mail fills both fields from it, even if its phone is empty.
        // Otherwise a valid login fills them from its first entry, and with neither the fields are
        // left as they are.
        if (solicitacao != null && !TextUtils.isEmpty(solicitacao.email)) {
            mEdtEmail.setText(solicitacao.email);
            mEdtTelefone.setText(solicitacao.telefone);
        } else if (Globals.isValidaLogin()) {
            mEdtEmail.setText(Globals.mLogin.Data.get(0).email);
            mEdtTelefone.setText(Globals.mLogin.Data.get(0).celular);
        }
    }

    /**
     * Lets the activity report whether saving the personal data succeeded.
     */
    public interface IAtualizarDadosPessoais {
        void onResponse(boolean result);
    }
}
