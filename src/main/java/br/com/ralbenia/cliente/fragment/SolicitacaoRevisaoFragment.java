/*
 * Shows a read-only review of the authorization request held by the host
 * SolicitacaoAutorizacaoActivity, together with its attachment list, and runs the send.
 * onCreateView stores the host and binds views and listeners through init. loadView later fills
 * the text fields from the host's getSolicitacao and the attachment list from getListFiles. A send
 * click encodes the host's files to base64 with GeraBase64Thread, stores the result on the host
 * and calls enviarSolicitacao, which reports back through IEnviarSolicitacao. After a successful
 * send the button label becomes the ver_solicitacoes text, and that label is the state that both
 * the next click and isSair read.
 */
package br.com.ralbenia.cliente.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.SolicitacaoAutorizacaoActivity;
import br.com.ralbenia.cliente.adapter.AnexoProgressRecyclerViewAdapter;
import br.com.ralbenia.cliente.entity.SolicitacaoAutorizacaoEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.layout.ButtonCustom;
import br.com.ralbenia.cliente.layout.LoadFragment;
import br.com.ralbenia.cliente.thread.GeraBase64Thread;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragmento de revisão dos dados da solicitação de autorização antes do envio
 */
public class SolicitacaoRevisaoFragment extends LoadFragment implements AnexoProgressRecyclerViewAdapter.IAnexoProgressCaller {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Host activity, cast in onCreateView; it owns the request data and the file list, and handles
     * sending, attachment removal and pager moves.
     */
    private SolicitacaoAutorizacaoActivity mActivity;

    private TextView mTvNome;
    private TextView mTvCategoria;
    private TextView mTvTelefone;
    private TextView mTvEmail;
    private TextView mTvEstado;
    private TextView mTvCidade;
    private TextView mTvLocal;
    private TextView mTvMedico;
    private TextView mTvEspecialidade;
    private ButtonCustom mBtnEnviar;
    private ButtonCustom mBtnEditar;
    private LinearLayout mLlEditar;
    private RecyclerView mRvAnexo;
    /**
     * Created empty in init; loadView replaces its data with the host's file list, and
     * onClickExcluir replaces it with the list left after a removal.
     */
    private AnexoProgressRecyclerViewAdapter mAdapterAnexo;

    public SolicitacaoRevisaoFragment() {

    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @return A new instance of fragment
     * SolicitacaoRevisaoFragment.
     */
    public static SolicitacaoRevisaoFragment newInstance(String param1, String param2) {
        // The two strings travel in the arguments Bundle, so onCreate can read them back when the
        // system recreates the fragment.
        SolicitacaoRevisaoFragment fragment = new SolicitacaoRevisaoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Ao ser criado pela primeira vez lê os argumentos passados
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the no-argument constructor is used directly, and then both
        // params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Instancia o layout do fragmento utilizando-o com a visualização base do fragmento
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_solicitacao_revisao, container, false);

        // Stored before init runs, because init binds nothing unless the host is present.
        mActivity = ((SolicitacaoAutorizacaoActivity)getActivity());

        // inicializa o layout
        init(view);

        // retorna a view
        return view;
    }

    /**
     * Inicializa os componentes visuais do layout
     * @param view
     */
    private void init(View view) {
        // With no host, no view is bound; loadView then skips everything, because it checks the
        // host first.
        if(mActivity != null) {
            mTvNome = (TextView) view.findViewById(R.id.tv_nome_beneficiario);
            mTvCategoria = (TextView) view.findViewById(R.id.tv_categoria);
            mTvTelefone = (TextView) view.findViewById(R.id.tv_telefone_contato);
            mTvEmail = (TextView) view.findViewById(R.id.tv_email);
            mTvEstado = (TextView) view.findViewById(R.id.tv_estado);
            mTvCidade = (TextView) view.findViewById(R.id.tv_cidade);
            mTvLocal = (TextView) view.findViewById(R.id.tv_local);
            mTvMedico = (TextView) view.findViewById(R.id.tv_nome_medico);
            mTvEspecialidade = (TextView) view.findViewById(R.id.tv_especialidade);

            mBtnEnviar = (ButtonCustom) view.findViewById(R.id.btn_enviar);
            // getEnableButton always returns true, so the button starts enabled.
            mBtnEnviar.setEnabled(getEnableButton());
            mBtnEnviar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mActivity != null) {
                        // Disabling first stops a second tap from starting another encode and send
                        // while this one is in flight.
                        mBtnEnviar.setEnabled(false);

                        mLlEditar.setVisibility(View.GONE);

                        // The label is the state: it reads ver_solicitacoes only after a
                        // successful send, so the click then returns result 1 to the host instead
                        // of sending again.
                        if(mBtnEnviar.getText().equals(getString(R.string.ver_solicitacoes))) {
                            if(mActivity != null)
                                mActivity.respostaOk(1);
                        } else {
                            if(mActivity != null) {
                                mActivity.showProgress();

                                // Encodes the host's file list and delivers the string to sucesso;
                                // an empty string is treated as a failed encode.
                                GeraBase64Thread gbt = new GeraBase64Thread();
                                gbt.geraBase64(getContext(), mActivity.getListFiles(), new GeraBase64Thread.IGeraBase64() {
                                    @Override
                                    public void sucesso(String base64) {
                                        if(!TextUtils.isEmpty(base64)) {
                                            // Stored on the host before enviarSolicitacao, so the
                                            // request that is sent carries the encoded files.
                                            mActivity.atualizaArquivoBase64(base64);

                                            mActivity.enviarSolicitacao(new IEnviarSolicitacao() {
                                                @Override
                                                public void onResponse(boolean success) {
                                                    // On success the edit row stays hidden, so the data
                                                    // can no longer be changed. On failure the send
                                                    // label and the edit row come back, so the user can
                                                    // retry or correct the data.
                                                    if (success) {
                                                        mBtnEnviar.setText(getString(R.string.ver_solicitacoes));
                                                        mBtnEnviar.setEnabled(true);

                                                        mLlEditar.setVisibility(View.GONE);
                                                    } else {
                                                        mBtnEnviar.setText(getString(R.string.enviar_solicitacao));
                                                        mBtnEnviar.setEnabled(true);

                                                        mLlEditar.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                            });
                                        } else {
                                            // Empty encoding ends here: the progress is hidden,
                                            // the button is reset for a retry and an error toast
                                            // is shown, and nothing is sent.
                                            mActivity.hideProgress();

                                            mBtnEnviar.setText(getString(R.string.enviar_solicitacao));
                                            mBtnEnviar.setEnabled(true);

                                            mLlEditar.setVisibility(View.VISIBLE);

                                            Globals.toastError(mActivity, getString(R.string.falha_ao_gerar_arquivo));
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            });

            mBtnEditar = (ButtonCustom) view.findViewById(R.id.btn_editar);
            mBtnEditar.setEnabled(true);
            mBtnEditar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns the host's pager to index 0 so the request can be edited.
                    mActivity.moveViewPager(0);
                }
            });

            // Assigned after the send listener is set, but that listener only reads it on a click,
            // which comes after init has finished.
            mLlEditar = (LinearLayout) view.findViewById(R.id.ll_editar);

            mLlEditar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.moveViewPager(0);
                }
            });

            // anexarquivos
            mRvAnexo = (RecyclerView) view.findViewById(R.id.rv_anexos_enviar);

            LinearLayoutManager layoutManagerAnexo = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);

            mRvAnexo.setLayoutManager(layoutManagerAnexo);

            // This fragment is passed as the caller, so delete taps on an attachment arrive in
            // onClickExcluir.
            mAdapterAnexo = new AnexoProgressRecyclerViewAdapter(mActivity, new ArrayList<AnexoProgressRecyclerViewAdapter.Holder>(), false, this);

            mRvAnexo.setAdapter(mAdapterAnexo);

            mRvAnexo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Exibe a visualização com os dados
     */
    @Override
    public void loadView() {
        // May run before or without init, so the host, the request and each view are checked
        // before use.
        SolicitacaoAutorizacaoEntity.Request r = (mActivity != null) ? mActivity.getSolicitacao() : null;
        if (r != null && mActivity != null) {
            if(mTvNome != null)
                mTvNome.setText(r.nome);
            if(mTvCategoria != null)
                mTvCategoria.setText(getString((mActivity.mBeneficiario.titular) ? R.string.titular : R.string.dependente));
            if(mTvTelefone != null)
                mTvTelefone.setText(r.telefone);
            if(mTvEmail != null)
                mTvEmail.setText(r.email);
            if(mTvEstado != null)
                mTvEstado.setText(r.getEstado());
            if(mTvCidade != null)
                mTvCidade.setText(r.getCidade());
            if(mTvLocal != null)
                mTvLocal.setText(r.local);
            if(mTvMedico != null)
                mTvMedico.setText(r.medico);
            if(mTvEspecialidade != null)
                mTvEspecialidade.setText(r.especialidade);

            // Replaces the adapter data with the host's current file list on every load.
            mAdapterAnexo.setData(mActivity.getListFiles());
        }
    }

    @Override
    public void onClickExcluir(AnexoProgressRecyclerViewAdapter.Holder h) {
        if(mActivity != null) {
            // The host removes the attachment and returns the remaining list, and the adapter is
            // reset to that list.
            List<AnexoProgressRecyclerViewAdapter.Holder> list = mActivity.excluirAnexo(h);

            if (mAdapterAnexo != null) {
                mAdapterAnexo.setData(list);
            }
        }
    }

    /**
     * True only after a successful send, that is when the label reads ver_solicitacoes; false
     * before the views exist.
     */
    public boolean isSair() {
        if(mBtnEnviar != null)
            return mBtnEnviar.getText().equals(getString(R.string.ver_solicitacoes));

        return false;
    }

    /**
     * Retorna informação se o botão deve estar habilitado
     * @return
     */
    private boolean getEnableButton() {
        return true;
    }

    /**
     * Callback that the host calls once a send attempt completes; success decides whether the
     * fragment locks into the finished state or reopens editing.
     */
    public interface IEnviarSolicitacao {
        void onResponse(boolean success);
    }
}
