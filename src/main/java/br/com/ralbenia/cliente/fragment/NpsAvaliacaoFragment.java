/*
 * Shows one section of an NPS evaluation as a list of attributes and gates the next/send button on
 * the required answers. The pending item, the section and whether this is the last page come in
 * through the arguments. Saving converts the adapter's answers into request attributes and hands
 * them to NpsAvaliacaoActivity. On the last page it then posts the activity's whole request and,
 * on success, shows a message whose confirmation leaves the screen.
 */
package br.com.ralbenia.cliente.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.NpsAvaliacaoActivity;
import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.adapter.NpsAtributosAdapter;
import br.com.ralbenia.cliente.entity.FormularioDinamicoEntity;
import br.com.ralbenia.cliente.entity.NpsAvaliacaoEntity;
import br.com.ralbenia.cliente.entity.NpsAvaliacoesPendentesEntity;
import br.com.ralbenia.cliente.entity.NpsPostAvaliacaoEntity;
import br.com.ralbenia.cliente.entity.TokenOdontoPendenteEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.IShowWarningMessageCaller;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;
import br.com.ralbenia.cliente.layout.CustomFragment;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * One page of the NPS evaluation. Its answers are handed to the activity when the page is saved;
 * the last page also sends the whole evaluation.
 */
public class NpsAvaliacaoFragment extends CustomFragment implements NpsAtributosAdapter.INpsAtributosCaller, IShowWarningMessageCaller {

    /**
     * Tag of the final success message; onShowWarningMessage treats it as the signal to leave.
     */
    private static final int TAG_FIM = 1;

    private NpsAvaliacaoActivity mActivity;
    private Globals mGlobals;
    private NpsAvaliacoesPendentesEntity.Avaliacao mAvaliacaoPendente;
    private NpsAvaliacaoEntity.Data mAvaliacao;
    /**
     * True only on the final page; it sets the button text and makes salvarDados send.
     */
    private boolean mUltimo;
    private NpsAtributosAdapter mAdapter;
    private Button mBtnProximo;
    /**
     * Guards salvaPagina, so this page's answers reach the activity only once per fragment
     * instance.
     */
    private boolean mSalvo;

    /**
     * Entities travel as Serializable arguments, so the page can be rebuilt with the same content.
     */
    public static NpsAvaliacaoFragment newInstance(NpsAvaliacoesPendentesEntity.Avaliacao avaliacaoPendente, NpsAvaliacaoEntity.Data avaliacao, boolean ultimo) {
        NpsAvaliacaoFragment fragment = new NpsAvaliacaoFragment();
        Bundle args = new Bundle();
        args.putSerializable("avaliacaoPendente", avaliacaoPendente);
        args.putSerializable("avaliacao", avaliacao);
        args.putBoolean("ultimo", ultimo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nps_avaliacao, container, false);
        mActivity = (NpsAvaliacaoActivity) getActivity();
        mGlobals = (Globals) getActivity().getApplicationContext();

        Bundle args = getArguments();
        if (args != null) {
            mAvaliacaoPendente = (NpsAvaliacoesPendentesEntity.Avaliacao) args.getSerializable("avaliacaoPendente");
            mAvaliacao = (NpsAvaliacaoEntity.Data) args.getSerializable("avaliacao");
            mUltimo = args.getBoolean("ultimo");
        }

        // Telemedicine evaluations come without a pending item, so the header stays hidden.
        TokenOdontoPendenteEntity.setNomeValor(view.findViewById(R.id.lbl_profissional), view.findViewById(R.id.tv_profissional),
                mAvaliacaoPendente != null ? mAvaliacaoPendente.profissional : null);
        TokenOdontoPendenteEntity.setNomeValor(view.findViewById(R.id.lbl_local), view.findViewById(R.id.tv_local),
                mAvaliacaoPendente != null ? mAvaliacaoPendente.local : null);
        TokenOdontoPendenteEntity.setNomeValor(view.findViewById(R.id.lbl_dt_atendimento), view.findViewById(R.id.tv_dt_atendimento),
                mAvaliacaoPendente != null ? mAvaliacaoPendente.dtAtendimento : null);

        TextView tvTitulo = view.findViewById(R.id.tv_titulo);
        tvTitulo.setText(mAvaliacao != null ? mAvaliacao.sectionName : "");

        // Starts empty and is filled only when a section was passed; with no section, the button
        // check below has nothing to block it.
        mAdapter = new NpsAtributosAdapter(mActivity, new ArrayList<>(), this);
        RecyclerView rvAtributos = view.findViewById(R.id.rv_atributos);
        rvAtributos.setLayoutManager(new LinearLayoutManager(mActivity));
        rvAtributos.setAdapter(mAdapter);
        if (mAvaliacao != null) {
            mAdapter.setData(mAvaliacao.attrs);
        }

        mBtnProximo = view.findViewById(R.id.btn_proximo);
        mBtnProximo.setText(mUltimo ? R.string.enviar_avaliacao : R.string.proximo);
        mBtnProximo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button only asks the activity to advance; saving and sending happen when the
                // activity calls salvarDados.
                mActivity.moveNextViewPager();
            }
        });
        // Sets the button's initial state from any answers the attributes already carry.
        onClick();

        return view;
    }

    /**
     * Next is enabled once every visible like/dislike and rating attribute has an option checked.
     * Free text is optional.
     */
    @Override
    public void onClick() {
        // For example, a visible, editable attribute with screenComp 24 and no checked option
        // makes getIndexOptions negative and disables the button.
        boolean respondido = true;
        for (FormularioDinamicoEntity.Data.attrs attrs : mAdapter.getData()) {
            // Attributes that are hidden or read-only never block progress, even when unanswered.
            if ((attrs.screenComp == 24 || attrs.screenComp == 25) && attrs.hidden != 1 && attrs.readOnly != 1
                    && FormularioDinamicoEntity.getIndexOptions(attrs) < 0) {
                respondido = false;
            }
        }
        mBtnProximo.setEnabled(respondido);
    }

    @Override
    public void loadView() {

    }

    /**
     * next is false on the last page, which sends the evaluation after saving. The activity only
     * appends, so a page is handed over once (a resend after a failure does not repeat it).
     */
    @Override
    public boolean salvarDados(boolean next) {
        // Set before saving, so a later call, such as a resend after a failed post, does not
        // append this page again.
        if (!mSalvo) {
            mSalvo = true;
            salvaPagina();
        }

        if (!next) {
            enviarAvaliacao();
        }
        return true;
    }

    private void salvaPagina() {
        List<NpsPostAvaliacaoEntity.Request.Atributo> lista = new ArrayList<>();
        for (FormularioDinamicoEntity.Data.attrs attrs : mAdapter.getData()) {
            NpsPostAvaliacaoEntity.Request.Atributo atributo = new NpsPostAvaliacaoEntity.Request.Atributo();
            atributo.attrId = attrs.attrId;
            atributo.attrValue = attrs.attrValue;
            // The option id is set only when an option is checked; attrValue is copied as is, so
            // free-text answers travel there.
            int indice = FormularioDinamicoEntity.getIndexOptions(attrs);
            if (indice >= 0) {
                atributo.optionId = attrs.options.get(indice).optionId;
            }
            lista.add(atributo);
        }
        mActivity.salvaPagina(lista);
    }

    private void enviarAvaliacao() {
        // Disabled while the post runs to prevent a second send; every failure branch re-enables
        // it.
        mBtnProximo.setEnabled(false);
        mActivity.showProgress();

        mGlobals.mSyncService.postNpsAvaliacao(Globals.hashLogin, mActivity.getRequestAvaliacao(), new Callback<NpsPostAvaliacaoEntity.Response>() {
            @Override
            public void success(NpsPostAvaliacaoEntity.Response result, Response response) {
                mActivity.hideProgress();

                // Result 1 is success. Result 99 refreshes the login and posts again. Any other
                // value shows the server message, or a generic HTTP error when it is empty.
                if (result.Result == 1) {
                    // Passing this fragment as the caller routes the OK of this message to
                    // onShowWarningMessage with TAG_FIM.
                    new ShowWarningMessage(mActivity, TextUtils.isEmpty(result.Message) ? getString(R.string.fragment_nps_avaliacao_enviada) : result.Message,
                            TAG_FIM, NpsAvaliacaoFragment.this);
                } else if (result.Result == 99) {
                    mActivity.atualizaLogin(true, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            // Posts the same activity request again; the page is not saved a
                            // second time.
                            enviarAvaliacao();
                        }
                    });
                } else {
                    mBtnProximo.setEnabled(true);
                    new ShowWarningMessage(mActivity, TextUtils.isEmpty(result.Message) ? getString(R.string.http_error) : result.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mActivity.hideProgress();
                mBtnProximo.setEnabled(true);
                mGlobals.showMessageService(mActivity, error);
            }
        });
    }

    @Override
    public boolean pularTela() {
        return false;
    }

    @Override
    public void onShowWarningMessage(int tag, Object obj) {
        // Only the final success message closes the screen; other tags are ignored.
        if (tag == TAG_FIM) {
            mActivity.onBackPressed();
        }
    }

    @Override
    public void onShowWarningShare(int tag, Object obj) {

    }

    @Override
    public void onShowWarningCopy(int tag, Object obj) {

    }
}
