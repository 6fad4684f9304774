/*
 * Shows the pending consultation requests in a RecyclerView through SolicitacoesAguardandoAdapter
 * and handles that adapter's tap, view and cancel callbacks. The rows come from the host
 * activity's kanbanEntity. onCreateView builds postOk and feeds it the current aguardando list at
 * once, and later kanban results arrive through the same postOk. Viewing fetches the offered times
 * for one request with getPropostas and shows them in a pick list, and picking one posts its
 * acceptance. Accepting or cancelling ends with mActivity.loadKanban(), so the lists are reloaded
 * from the server rather than edited here.
 */
package br.com.ralbenia.cliente.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.SolicitacaoConsultaActivity;
import br.com.ralbenia.cliente.adapter.SolicitacoesAguardandoAdapter;
import br.com.ralbenia.cliente.entity.SolicitacaoConsultaCancelarEntity;
import br.com.ralbenia.cliente.entity.SolicitacaoConsultaHorarioEntity;
import br.com.ralbenia.cliente.entity.SolicitacaoConsultaKanbanEntity;
import br.com.ralbenia.cliente.entity.SolicitacaoConsultaPropostaEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.IShowQuestionYesNoCaller;
import br.com.ralbenia.cliente.helper.ShowDialogList;
import br.com.ralbenia.cliente.helper.ShowQuestionYesNo;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Aguardando tab: requests still waiting for a time. The times offered for one can be seen and
 * accepted, which makes it a confirmed appointment, or the request can be cancelled.
 */
public class SolicitacaoConsultaAguardandoFragment extends Fragment implements SolicitacoesAguardandoAdapter.IAguardandoCaller {

    /**
     * ViewPager page index selected after an offer is accepted, so the user lands on the confirmed
     * list.
     */
    private static final int TAB_CONFIRMADO = 2;

    private SolicitacaoConsultaActivity mActivity;
    private Globals mGlobals;
    private SolicitacoesAguardandoAdapter mAdapter;
    private TextView mInformacao;

    /**
     * Set once the view exists; the activity skips kanban results while it is null.
     */
    public IPostOk postOk;

    public static SolicitacaoConsultaAguardandoFragment newInstance() {
        return new SolicitacaoConsultaAguardandoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_solicitacao_consulta_aguardando, container, false);
        // The host must be SolicitacaoConsultaActivity, or this cast throws ClassCastException;
        // its progress wheel, kanbanEntity, loadKanban and mViewPager are all used below.
        mActivity = (SolicitacaoConsultaActivity) getActivity();
        mGlobals = (Globals) getActivity().getApplicationContext();

        mInformacao = view.findViewById(R.id.informacao);
        // Starts empty; rows are only set later through postOk, and this fragment is passed as the
        // adapter's click caller.
        mAdapter = new SolicitacoesAguardandoAdapter(mActivity, new ArrayList<>(), this);
        RecyclerView rvAguardando = view.findViewById(R.id.rv_aguardando);
        rvAguardando.setLayoutManager(new LinearLayoutManager(mActivity));
        rvAguardando.setAdapter(mAdapter);

        // Created after the views are found, because the callback writes to mAdapter and
        // mInformacao.
        postOk = new IPostOk() {
            @Override
            public void postOk(List<SolicitacaoConsultaKanbanEntity.Aguardando> aguardando) {
                // A null list becomes an empty one, so the adapter always gets a list and the
                // empty-state text is shown.
                List<SolicitacaoConsultaKanbanEntity.Aguardando> lista = aguardando != null ? aguardando : new ArrayList<>();
                mAdapter.setData(lista);
                mInformacao.setVisibility(lista.isEmpty() ? View.VISIBLE : View.GONE);
            }
        };
        // Kanban results that arrived before this view existed were skipped, so the rows already
        // loaded are applied here.
        if (mActivity.kanbanEntity != null) {
            postOk.postOk(mActivity.kanbanEntity.aguardando);
        }

        return view;
    }

    @Override
    public void onClickSolicitacaoAguardando(SolicitacaoConsultaKanbanEntity.Aguardando item) {
        // A tap opens the offers only when the request has at least one; with
        // qtdePropostasAguardando of 0 the tap does nothing.
        if (item.qtdePropostasAguardando > 0) {
            onClickVer(item);
        }
    }

    @Override
    public void onClickCancelar(SolicitacaoConsultaKanbanEntity.Aguardando item) {
        // The item travels as the dialog's obj (tag 0) and comes back in onShowQuestionYes, where
        // it is cast back to Aguardando.
        new ShowQuestionYesNo(mActivity, getString(R.string.deseja_cancelar_solicitacao), 0, item, new IShowQuestionYesNoCaller() {
            @Override
            public void onShowQuestionYes(int tag, Object obj) {
                cancelar((SolicitacaoConsultaKanbanEntity.Aguardando) obj);
            }

            // Answering no only closes the question; nothing is sent.
            @Override
            public void onShowQuestionNo(int tag, Object obj) {

            }

            @Override
            public Context getContext() {
                return mActivity;
            }
        });
    }

    @Override
    public void onClickVer(final SolicitacaoConsultaKanbanEntity.Aguardando item) {
        // The wheel is hidden in both success and failure, so every path of the call closes it.
        mActivity.showProgressWheel();
        mGlobals.mSyncService.getPropostas(Globals.accessToken, item.idSolicitacao, new Callback<List<SolicitacaoConsultaHorarioEntity>>() {
            @Override
            public void success(final List<SolicitacaoConsultaHorarioEntity> propostas, Response response) {
                mActivity.hideProgressWheel();
                // A null or empty answer means no time is on offer yet, so a warning is shown and
                // no list is opened.
                if (propostas == null || propostas.isEmpty()) {
                    new ShowWarningMessage(mActivity, getString(R.string.aguardando_horarios));
                    return;
                }

                // Row i is built from propostas.get(i), so a pick at position 1 accepts
                // propostas.get(1); the label is the provider name over the address.
                CharSequence[] itens = new CharSequence[propostas.size()];
                for (int i = 0; i < propostas.size(); i++) {
                    SolicitacaoConsultaHorarioEntity proposta = propostas.get(i);
                    itens[i] = proposta.nomePrestador + "\n" + proposta.descricaoEndereco;
                }
                new ShowDialogList(mActivity, item.especialidade, getString(R.string.horarios_disponiveis), 0, null, itens, new ShowDialogList.IShowListCaller() {
                    @Override
                    public void onShowList(int position, int option, Object obj) {
                        aceitarProposta(propostas.get(position));
                    }
                });
            }

            @Override
            public void failure(RetrofitError error) {
                mActivity.hideProgressWheel();
                new ShowWarningMessage(mActivity, mActivity.getString(R.string.erro_solicitacao));
            }
        });
    }

    /**
     * Sends only the chosen offer's idProposta. On success it reloads the kanban and moves the
     * pager to the confirmed tab; on failure it shows a generic error and stays put.
     */
    private void aceitarProposta(SolicitacaoConsultaHorarioEntity proposta) {
        SolicitacaoConsultaPropostaEntity.Aceitar.Request request = new SolicitacaoConsultaPropostaEntity.Aceitar.Request();
        request.idProposta = proposta.idProposta;

        mActivity.showProgressWheel();
        mGlobals.mSyncService.postAceitarProposta(Globals.accessToken, request, new Callback<SolicitacaoConsultaPropostaEntity.Aceitar.Response>() {
            @Override
            public void success(SolicitacaoConsultaPropostaEntity.Aceitar.Response result, Response response) {
                mActivity.hideProgressWheel();
                mActivity.loadKanban();
                mActivity.mViewPager.setCurrentItem(TAB_CONFIRMADO);
            }

            @Override
            public void failure(RetrofitError error) {
                mActivity.hideProgressWheel();
                new ShowWarningMessage(mActivity, mActivity.getString(R.string.erro_solicitacao));
            }
        });
    }

    /**
     * Cancels by idSolicitacao once the user answered yes. Success only reloads the kanban, which
     * drops the request from this list, and the tab does not change.
     */
    private void cancelar(SolicitacaoConsultaKanbanEntity.Aguardando item) {
        SolicitacaoConsultaCancelarEntity.Request request = new SolicitacaoConsultaCancelarEntity.Request();
        request.idSolicitacao = item.idSolicitacao;

        mActivity.showProgressWheel();
        mGlobals.mSyncService.postCancelarSoliitacao(Globals.accessToken, request, new Callback<SolicitacaoConsultaCancelarEntity.Response>() {
            @Override
            public void success(SolicitacaoConsultaCancelarEntity.Response result, Response response) {
                mActivity.hideProgressWheel();
                mActivity.loadKanban();
            }

            @Override
            public void failure(RetrofitError error) {
                mActivity.hideProgressWheel();
                new ShowWarningMessage(mActivity, mActivity.getString(R.string.erro_solicitacao));
            }
        });
    }

    /**
     * Callback through which the activity hands this tab its aguardando list; null is accepted.
     */
    public interface IPostOk {
        void postOk(List<SolicitacaoConsultaKanbanEntity.Aguardando> aguardando);
    }
}
