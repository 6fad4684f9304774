/*
 * Lists the confirmed appointments from the host activity's kanbanEntity as plain text rows.
 * onCreateView finds the views, builds postOk and, if the kanban is already loaded, applies its
 * confirmadas list at once; later results come through the same callback. Each result replaces the
 * adapter and shows the empty-state text when there are no rows.
 */
package br.com.ralbenia.cliente.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.SolicitacaoConsultaActivity;
import br.com.ralbenia.cliente.entity.SolicitacaoConsultaHorarioEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Confirmado tab: the appointments whose offered time was accepted, from the activity's kanban.
 */
public class SolicitacaoConsultaConfirmadoFragment extends Fragment {

    private ListView mLvConfirmadas;
    private TextView mInformacao;

    /**
     * Set once the view exists; the activity skips kanban results while it is null.
     */
    public IPostOk postOk;

    public static SolicitacaoConsultaConfirmadoFragment newInstance() {
        return new SolicitacaoConsultaConfirmadoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_solicitacao_consulta_confirmado, container, false);
        // Final so the postOk anonymous class can use it; the host must be
        // SolicitacaoConsultaActivity or the cast throws.
        final SolicitacaoConsultaActivity activity = (SolicitacaoConsultaActivity) getActivity();

        mInformacao = view.findViewById(R.id.informacao);
        mLvConfirmadas = view.findViewById(R.id.lv_confirmadas);

        postOk = new IPostOk() {
            @Override
            public void postOk(List<SolicitacaoConsultaHorarioEntity> confirmadas) {
                // Each row is specialty, provider and address on three lines; a null list gives no
                // rows and shows the empty text.
                List<String> itens = new ArrayList<>();
                if (confirmadas != null) {
                    for (SolicitacaoConsultaHorarioEntity confirmada : confirmadas) {
                        itens.add(confirmada.nomeEspecialidade + "\n" + confirmada.nomePrestador + "\n" + confirmada.descricaoEndereco);
                    }
                }
                mLvConfirmadas.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, itens));
                mInformacao.setVisibility(itens.isEmpty() ? View.VISIBLE : View.GONE);
            }
        };
        if (activity.kanbanEntity != null) {
            postOk.postOk(activity.kanbanEntity.confirmadas);
        }

        return view;
    }

    public interface IPostOk {
        void postOk(List<SolicitacaoConsultaHorarioEntity> confirmadas);
    }
}
