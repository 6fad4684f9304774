/*
 * Handles the location step of an authorization request: a state and city picked in an embedded
 * GuiaMedicoFragment, plus free text for the place. The next button is enabled only while both
 * state and city have text. On click it marks missing fields with errors. If a city is present, it
 * disables input and passes the values to the activity's atualizaLocalizacao, whose callback
 * advances the pager on success. loadView restores stored values from the activity's request and
 * re-evaluates the button.
 */
package br.com.ralbenia.cliente.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.SolicitacaoAutorizacaoActivity;
import br.com.ralbenia.cliente.entity.GuiaMedicoEntity;
import br.com.ralbenia.cliente.entity.SolicitacaoAutorizacaoEntity;
import br.com.ralbenia.cliente.helper.KeyboardHelper;
import br.com.ralbenia.cliente.layout.ButtonCustom;
import br.com.ralbenia.cliente.layout.EditTextCustom;
import br.com.ralbenia.cliente.layout.LoadFragment;

public class SolicitacaoLocalizacaoFragment extends LoadFragment implements GuiaMedicoFragment.IGuiaMedicoFragment {

    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private SolicitacaoAutorizacaoActivity mActivity;
    private GuiaMedicoFragment mGuiaFragment;
    private EditTextCustom mEdtLocal;
    private ButtonCustom mBtnProximo;

    public SolicitacaoLocalizacaoFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SolicitacaoLocalizacaoFragment.
     */
    public static SolicitacaoLocalizacaoFragment newInstance(String param1, String param2) {
        SolicitacaoLocalizacaoFragment fragment = new SolicitacaoLocalizacaoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_solicitacao_localizacao, container, false);

        // The cast throws ClassCastException under any other host. It has to come before init,
        // which uses the activity's fragment manager.
        mActivity = (SolicitacaoAutorizacaoActivity) getActivity();

        init(v);

        return v;
    }

    @Override
    public void onCreatedView() {

    }

    private void init(View v) {
        // Built with different flags from the medical-information step and placed into
        // ll_guia_medico. commitAllowingStateLoss does not throw after state save, but the
        // replacement can then be lost.
        mGuiaFragment = GuiaMedicoFragment.newInstance(false, true, false);
        FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.ll_guia_medico, mGuiaFragment);
        transaction.commitAllowingStateLoss();

        mEdtLocal = v.findViewById(R.id.edt_local);

        mBtnProximo = v.findViewById(R.id.btn_proximo);
        mBtnProximo.setEnabled(getEnableButton());
        mBtnProximo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mActivity != null) {
                    KeyboardHelper.hideKeyboardNew(mActivity, mEdtLocal);

                    // Both errors are set in one pass so every missing field is marked at once;
                    // passing null clears an earlier error. Only the city check decides whether
                    // the request is sent.
                    boolean isEstado = !TextUtils.isEmpty(mGuiaFragment.getEstadoText());
                    mGuiaFragment.setEstadoError(isEstado ? null : getString(R.string.selecione_estado));
                    boolean isCidade = !TextUtils.isEmpty(mGuiaFragment.getCidadeText());
                    mGuiaFragment.setCidadeError(isCidade ? null : getString(R.string.selecione_cidade));

                    if (isCidade) {
                        mBtnProximo.setEnabled(false);
                        mEdtLocal.setEnableDown(false);
                        mActivity.atualizaLocalizacao(mEdtLocal.getText(), mGuiaFragment.getEstadoText(), mGuiaFragment.getCidadeText(), new IAtualizarLocalizacao() {
                            @Override
                            public void onResponse(boolean result) {
                                if (result)
                                    mActivity.moveNextViewPager();

                                // Input is re-enabled after any response, success included, so the
                                // step can be used again when it is shown later.
                                mBtnProximo.setEnabled(true);
                                mEdtLocal.setEnableDown(true);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * True only when both texts are non-empty. For example, a chosen state with an empty city
     * gives false.
     */
    private boolean getEnableButton() {
        boolean estado = !TextUtils.isEmpty(mGuiaFragment.getEstadoText());
        boolean cidade = !TextUtils.isEmpty(mGuiaFragment.getCidadeText());
        boolean enable = estado && cidade;
        return enable;
    }

    @Override
    public void loadView() {
        /*
         Guia Medico Fragment
         */
        mGuiaFragment.setGuiaMedicoCaller(this);

        // null is passed as the second label part, where the medical-information step passes an
        // optional marker.
        mGuiaFragment.setEstadoLabel(getString(R.string.estado), null);
        mGuiaFragment.setEstadoHint(getString(R.string.selecione_seu_estado));

        mGuiaFragment.setCidadeLabel(getString(R.string.cidade), null);

        //Solicitacao
        SolicitacaoAutorizacaoEntity.Request solicitacao = mActivity.getSolicitacaoAutorizacao();
        if (solicitacao != null) {
            // 1: campo de estado, 2: campo de cidade do guia médico
            mGuiaFragment.getEditText(1).setText(solicitacao.getEstado());
            mGuiaFragment.getEditText(2).setText(solicitacao.getCidade());
            mEdtLocal.setText(solicitacao.local);
        }

        // The null check covers a call to loadView made before init has found the button.
        if (mBtnProximo != null)
            mBtnProximo.setEnabled(getEnableButton());
    }

    /*
    Guia Medico Fragment
     */
    @Override
    public void onClick(GuiaMedicoEntity.Data especialidade, String value, int requestCode) {
        // Each selection in the guide fragment re-evaluates the button, so picking a city after a
        // state turns it on.
        mBtnProximo.setEnabled(getEnableButton());
    }

    @Override
    public void onClickErro(int erro) {
        // 2: erro ao abrir a cidade sem estado selecionado
        if (erro == 2) {
            // Marks the state field only when it is empty. Other error codes are ignored.
            boolean isEstado = !TextUtils.isEmpty(mGuiaFragment.getEstadoText());
            if (!isEstado)
                mGuiaFragment.setEstadoError(getString(R.string.selecione_estado));
        }
    }

    /**
     * Result callback for atualizaLocalizacao. true advances the pager; input is re-enabled either
     * way.
     */
    public interface IAtualizarLocalizacao {
        void onResponse(boolean result);
    }
}
