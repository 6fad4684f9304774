/*
 * Bottom-sheet dialog that lets the user choose how scheduling results are ordered: alphabetical,
 * in-person first or telemedicine first. newInstance stores the current ordering in the fragment
 * arguments, onCreate reads it back, and onCreateView uses it to preset the three radio buttons.
 * Pressing apply reports the three checked states to the caller given through setCaller and then
 * closes the sheet; the back text only closes it. If setCaller was never called, apply closes the
 * sheet without reporting the choice.
 */
package br.com.ralbenia.cliente.dialog;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.ralbenia.cliente.AgendamentoV2NovaConsultaActivity;
import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.helper.KeyboardHelper;
import br.com.ralbenia.cliente.layout.ButtonCustom;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.Objects;

public class AgendamentoV2OrdenarBottomSheetDialog extends BottomSheetDialogFragment {
    public static final String ARG_PARAM1 = "arg_ordem";

    private IAgendamentoV2OrdenarCaller mCaller;

    public void setCaller(IAgendamentoV2OrdenarCaller caller) {
        mCaller = caller;
    }

    private AgendamentoV2NovaConsultaActivity.AgendamentoV2Ordenacao mOrdenacao;
    private int mTag;

    private ButtonCustom mBtnAplicar;

    private TextView mTvVoltar;

    private boolean cancelar;

    private RadioButton mRbOrdemAlfabetica;
    private RadioButton mRbOrdemPresencial;
    private RadioButton mRbOrdemTelemedicina;


    /**
     * The ordering is stored as a Serializable argument so that a recreated fragment gets it back.
     */
    public static AgendamentoV2OrdenarBottomSheetDialog newInstance(AgendamentoV2NovaConsultaActivity.AgendamentoV2Ordenacao ordem) {
        AgendamentoV2OrdenarBottomSheetDialog fragment = new AgendamentoV2OrdenarBottomSheetDialog();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, ordem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run here, before the dialog is created, for the bottom-sheet theme to
        // take effect.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.AppBottomSheetDialogTheme);
        if (getArguments() != null) {
            mOrdenacao = (AgendamentoV2NovaConsultaActivity.AgendamentoV2Ordenacao) getArguments().getSerializable(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_agendamento_v2_ordenar_bottom_sheet_dialog, container, false);

        // Dims the area behind the sheet with the grey color at alpha 42 of 255 and asks the
        // window to blur; requireNonNull throws if the fragment has no dialog.
        ColorDrawable back = new ColorDrawable(getResources().getColor(R.color.color_background_athena_grey));
        back.setAlpha(42);
        Objects.requireNonNull(getDialog()).getWindow().setBackgroundDrawable(back);
        Objects.requireNonNull(getDialog()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

        mBtnAplicar = view.findViewById(R.id.btn_aplicar);
        mBtnAplicar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCaller != null) {
                    // The radio states are read at click time, so they reflect the user's changes
                    // and not the preset values.
                    mCaller.onClickAplicar(mRbOrdemAlfabetica.isChecked(), mRbOrdemPresencial.isChecked(), mRbOrdemTelemedicina.isChecked());
                }

                dismiss();
            }
        });

        mTvVoltar = view.findViewById(R.id.tv_voltar);
        mTvVoltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mRbOrdemAlfabetica = view.findViewById(R.id.rb_ordem_alfabetica);
        // A null ordering (no argument) leaves all three options unchecked.
        mRbOrdemAlfabetica.setChecked(mOrdenacao != null ? mOrdenacao.alfabetica : false);
        mRbOrdemAlfabetica.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mRbOrdemPresencial = view.findViewById(R.id.rb_ordem_presencial);
        mRbOrdemPresencial.setChecked(mOrdenacao != null ? mOrdenacao.primeiroPresencial : false);

        mRbOrdemTelemedicina = view.findViewById(R.id.rb_ordem_telemedicina);
        mRbOrdemTelemedicina.setChecked(mOrdenacao != null ? mOrdenacao.primeiroTelemedicina : false);

        KeyboardHelper.hideKeyboardNew(getActivity());
        return view;
    }

    /**
     * Adds the fragment through a transaction committed with commitAllowingStateLoss, so showing
     * it after the activity saved its state does not throw. An IllegalStateException from the
     * transaction is swallowed, and in that case the sheet is not shown.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction fragmentTransaction = manager.beginTransaction();
            fragmentTransaction.add(this, tag);
            fragmentTransaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    public interface IAgendamentoV2OrdenarCaller {
        void onClickAplicar(boolean ordemAlfabetica, boolean primeiroPresencial, boolean primeiroTelemedicina);
    }

    public interface iBottomSheetDismissCaller {
        void onDismiss();
    }
}
