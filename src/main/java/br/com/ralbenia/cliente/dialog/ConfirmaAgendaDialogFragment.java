/*
 * Bottom sheet whose inputs are all put in the fragment arguments by newInstance: the request, the
 * caller and three optional texts. They are read back in onCreateView, so they survive the
 * fragment being recreated. The view shows the request's date and time. Confirming dismisses the
 * sheet and then passes the same request to the caller, while the back link only dismisses.
 */
package br.com.ralbenia.cliente.dialog;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.TelemedicinaAgendarEntity;
import br.com.ralbenia.cliente.layout.ButtonCustom;
import br.com.ralbenia.cliente.layout.TextViewCustom;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Bottom sheet that shows the date and time of a telemedicine request and asks for confirmation.
 * Only the confirm button answers, with the request it was given.
 */
public class ConfirmaAgendaDialogFragment extends BottomSheetDialogFragment {

    private IConfirmaAgendaDialogCaller mCaller;
    private TelemedicinaAgendarEntity.Request mRequest;

    public static ConfirmaAgendaDialogFragment newInstance(TelemedicinaAgendarEntity.Request request, IConfirmaAgendaDialogCaller caller) {
        // Passes null for all three texts, so each one falls back to its default string.
        return newInstance(request, null, null, null, caller);
    }

    /**
     * A null or empty text keeps the default one.
     */
    public static ConfirmaAgendaDialogFragment newInstance(TelemedicinaAgendarEntity.Request request, String titulo, String voltar,
                                                           String confirmar, IConfirmaAgendaDialogCaller caller) {
        ConfirmaAgendaDialogFragment frag = new ConfirmaAgendaDialogFragment();
        Bundle args = new Bundle();
        // The request is Serializable and the caller Parcelable, which is what lets both go into
        // the Bundle.
        args.putSerializable("request", request);
        args.putParcelable("caller", caller);
        args.putString("titulo", titulo);
        args.putString("voltar", voltar);
        args.putString("confirmar", confirmar);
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
        View view = inflater.inflate(R.layout.dialog_confirma_agenda, container, false);
        Bundle args = requireArguments();
        // Read at view creation, and the click listeners set up below use these fields.
        mCaller = args.getParcelable("caller");
        // The request must be present, because its dataHora is read without a check just below.
        mRequest = (TelemedicinaAgendarEntity.Request) args.getSerializable("request");

        ((TextView) view.findViewById(R.id.tv_titulo)).setText(texto(args.getString("titulo"), R.string.dialog_confirma_agenda_titulo));
        ((TextView) view.findViewById(R.id.tv_data_hora)).setText(mRequest.dataHora);

        ButtonCustom buttonConfirmar = view.findViewById(R.id.button_confirmar);
        buttonConfirmar.setText(texto(args.getString("confirmar"), R.string.confirmar));
        buttonConfirmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the caller runs. If the caller is null, the tap only closes the
                // sheet.
                dismiss();
                if (mCaller != null) {
                    mCaller.onClickConfirmar(mRequest);
                }
            }
        });

        TextViewCustom tvVoltar = view.findViewById(R.id.tv_voltar);
        tvVoltar.setText(texto(args.getString("voltar"), R.string.voltar));
        tvVoltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without any callback, so the caller cannot tell going back from swiping
                // the sheet away.
                dismiss();
            }
        });
        return view;
    }

    private String texto(String texto, int padrao) {
        // For example, confirmar "" shows R.string.confirmar, while confirmar "Agendar" shows
        // "Agendar".
        return TextUtils.isEmpty(texto) ? getString(padrao) : texto;
    }

    /**
     * Parcelable so it can travel in the arguments.
     */
    public interface IConfirmaAgendaDialogCaller extends Parcelable {
        void onClickConfirmar(TelemedicinaAgendarEntity.Request request);
    }
}
