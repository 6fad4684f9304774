/*
 * Lists the finished consultation requests from the host activity's kanbanEntity in a plain
 * ListView and lets the user rate one. onCreateView builds postOk, which rebuilds both mConcluidas
 * and the row texts, and feeds it the current concluidas list. A row tap stores the item in
 * concluido and has the activity start the details screen for a result. onClickAvaliar opens a
 * rating dialog whose confirm button posts the rating through enviarAvaliacao, which then reloads
 * the kanban.
 */
package br.com.ralbenia.cliente.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.SolicitacaoConcluidaDetalhesActivity;
import br.com.ralbenia.cliente.SolicitacaoConsultaActivity;
import br.com.ralbenia.cliente.entity.SolicitacaoConsultaEntity;
import br.com.ralbenia.cliente.entity.SolicitacaoConsultaKanbanEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Concluído tab: finished requests from the activity's kanban. A tap opens the details, whose
 * rate button comes back to the activity and then to onClickAvaliar.
 */
public class SolicitacaoConsultaConcluidoFragment extends Fragment {

    private SolicitacaoConsultaActivity mActivity;
    private Globals mGlobals;
    private ListView mLvConcluidas;
    private TextView mInformacao;
    /**
     * Kept in the same order as the ListView rows, so a row position indexes straight into it.
     */
    private List<SolicitacaoConsultaKanbanEntity.Concluida> mConcluidas = new ArrayList<>();

    /**
     * The request last opened in the details screen.
     */
    public SolicitacaoConsultaKanbanEntity.Concluida concluido;

    /**
     * Set once the view exists; the activity skips kanban results while it is null.
     */
    public IPostOk postOk;

    public static SolicitacaoConsultaConcluidoFragment newInstance() {
        return new SolicitacaoConsultaConcluidoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_solicitacao_consulta_concluido, container, false);
        // The host must be SolicitacaoConsultaActivity; its REQEST_CODE_AVALIAR, kanbanEntity and
        // loadKanban are used below.
        mActivity = (SolicitacaoConsultaActivity) getActivity();
        mGlobals = (Globals) getActivity().getApplicationContext();

        mInformacao = view.findViewById(R.id.informacao);
        mLvConcluidas = view.findViewById(R.id.lv_concluidas);
        mLvConcluidas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                concluido = mConcluidas.get(position);
                Intent intent = new Intent(mActivity, SolicitacaoConcluidaDetalhesActivity.class);
                // Both the inner solicitacao and the whole Concluida item go to the details screen
                // as extras.
                intent.putExtra("solicitacao", concluido.solicitacao);
                intent.putExtra("concluido", concluido);
                // Started by the activity, whose onActivityResult handles this request code.
                mActivity.startActivityForResult(intent, mActivity.REQEST_CODE_AVALIAR);
            }
        });

        postOk = new IPostOk() {
            @Override
            public void postOk(List<SolicitacaoConsultaKanbanEntity.Concluida> concluidas) {
                // Cleared first so a new result replaces the old rows instead of adding to them; a
                // null list leaves both this and the rows empty.
                mConcluidas.clear();
                List<String> itens = new ArrayList<>();
                if (concluidas != null) {
                    mConcluidas.addAll(concluidas);
                    for (SolicitacaoConsultaKanbanEntity.Concluida item : concluidas) {
                        // Example row: with a solicitacao, a status and an avaliacao of 4, the
                        // text is specialty, provider, then the status followed by " - " and the
                        // nota label and 4. Without a solicitacao the first line is empty, and
                        // without an avaliacao no score is added.
                        String titulo = item.solicitacao != null ? item.solicitacao.nomeEspecialidade + "\n" + item.solicitacao.nomePrestador : "";
                        itens.add(titulo + "\n" + item.status + (item.avaliacao != null ? " - " + mActivity.getString(R.string.nota) + " " + item.avaliacao.intValue() : ""));
                    }
                }
                // A new adapter is set on every result rather than updating the old one.
                mLvConcluidas.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, itens));
                mInformacao.setVisibility(itens.isEmpty() ? View.VISIBLE : View.GONE);
            }
        };
        if (mActivity.kanbanEntity != null) {
            postOk.postOk(mActivity.kanbanEntity.concluidas);
        }

        return view;
    }

    /**
     * Asks for a rating of one to five stars and an optional comment, and sends them.
     */
    public void onClickAvaliar(final SolicitacaoConsultaKanbanEntity.Concluida concluida) {
        // Nothing to rate when no item came back.
        if (concluida == null) {
            return;
        }

        // Inflated with a null parent because the view is handed to the dialog through setView.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_solicitacao_consulta_avaliar, null);
        final RatingBar ratingBar = view.findViewById(R.id.rating_bar);
        final EditText edtComentario = view.findViewById(R.id.edt_comentario);

        new AlertDialog.Builder(mActivity)
                .setTitle(R.string.enviar_avaliacao)
                .setView(view)
                .setNegativeButton(R.string.cancelar, null)
                .setPositiveButton(R.string.confirmar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SolicitacaoConsultaEntity.Avaliacao.Request request = new SolicitacaoConsultaEntity.Avaliacao.Request();
                        request.idSolicitacao = concluida.idSolicitacao;
                        // The cast drops any fraction, so a half-star rating of 3.5 is sent as 3.
                        request.nota = (int) ratingBar.getRating();
                        // An untouched comment field is sent as an empty string, not null.
                        request.observacao = edtComentario.getText().toString();
                        enviarAvaliacao(request);
                    }
                })
                .show();
    }

    /**
     * On success only the kanban is reloaded, which is how the new score shows in this list;
     * failure shows a generic error.
     */
    private void enviarAvaliacao(SolicitacaoConsultaEntity.Avaliacao.Request request) {
        mActivity.showProgressWheel();
        mGlobals.mSyncService.postAvaliacao(Globals.accessToken, request, new Callback<SolicitacaoConsultaEntity.Avaliacao.Response>() {
            @Override
            public void success(SolicitacaoConsultaEntity.Avaliacao.Response result, Response response) {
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
     * Callback through which the activity hands this tab its concluidas list; null is accepted.
     */
    public interface IPostOk {
        void postOk(List<SolicitacaoConsultaKanbanEntity.Concluida> concluidas);
    }
}
