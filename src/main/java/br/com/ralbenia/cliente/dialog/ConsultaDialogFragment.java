/*
 * Bottom sheet for one appointment, with two modes chosen by the cancelar flag. The flag sets the
 * title, the main button's text and which callback the button fires. newInstance puts the
 * appointment, the flag and the caller in the arguments, and onCreateView reads them back. The
 * description joins the appointment's filled fields, one per line. The back link only dismisses.
 */
package br.com.ralbenia.cliente.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.HistoricoAgendamentoEntity;
import br.com.ralbenia.cliente.layout.ButtonCustom;
import br.com.ralbenia.cliente.layout.TextViewCustom;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Bottom sheet that shows a scheduled appointment and asks to confirm it or, with cancelar, to
 * cancel it. The main button reports the matching action to the caller.
 */
public class ConsultaDialogFragment extends BottomSheetDialogFragment {

    private IConsultaDialogCaller mCaller;
    private HistoricoAgendamentoEntity.Data mHistorico;
    /**
     * Read once at view creation. When true, the title, the button and the callback all concern
     * cancelling.
     */
    private boolean mCancelar;

    public static ConsultaDialogFragment newInstance(HistoricoAgendamentoEntity.Data historico, boolean cancelar, IConsultaDialogCaller caller) {
        ConsultaDialogFragment frag = new ConsultaDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("historico", historico);
        args.putBoolean("cancelar", cancelar);
        // The caller travels as a Parcelable in the Bundle. It must not be null, because the main
        // button calls it without a check.
        args.putParcelable("caller", caller);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.AppBottomSheetDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_consulta, container, false);
        mCaller = requireArguments().getParcelable("caller");
        mHistorico = (HistoricoAgendamentoEntity.Data) requireArguments().getSerializable("historico");
        mCancelar = requireArguments().getBoolean("cancelar");

        ((TextView) view.findViewById(R.id.tv_titulo)).setText(mCancelar ? R.string.deseja_cancelar_consulta : R.string.confirmar_presenca);

        // One line per filled field: doctor, specialty, date and time, place.
        StringBuilder descricao = new StringBuilder();
        // Order of the lines: doctor, specialty, date and time, place.
        for (String linha : new String[]{mHistorico.nome, mHistorico.especialidadeNome, mHistorico.horarioAtendimentoText, mHistorico.local}) {
            if (!TextUtils.isEmpty(linha)) {
                // A newline goes only between lines, never before the first. For example, with
                // especialidadeNome empty the text is nome, horarioAtendimentoText and local on
                // three lines, and with every field empty it is blank.
                descricao.append(descricao.length() > 0 ? "\n" : "").append(linha);
            }
        }
        ((TextView) view.findViewById(R.id.tv_descricao)).setText(descricao);

        ButtonCustom buttonConfirmar = view.findViewById(R.id.button_confirmar);
        buttonConfirmar.setText(mCancelar ? R.string.sim_cancelar : R.string.confirmar);
        buttonConfirmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, then exactly one of the two callbacks runs, chosen by
                // mCancelar.
                dismiss();
                if (mCancelar) {
                    mCaller.onClickCancelar(mHistorico);
                } else {
                    mCaller.onClickConfirmar(mHistorico);
                }
            }
        });

        TextViewCustom tvVoltar = view.findViewById(R.id.tv_voltar);
        tvVoltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without a callback, so leaving is never reported to the caller.
                dismiss();
            }
        });
        return view;
    }
}
