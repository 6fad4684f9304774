/*
 * The arguments carry the LoginEntity and a Parcelable caller so both survive recreation.
 * onCreateView takes the first login entry, resets the ticks and builds the adapter; the adapter's
 * callback enables confirm whenever a contract is selected. Confirm always dismisses. Only when a
 * different contract is chosen does it set Globals.currentCarteira, start a login with the stored
 * credentials and notify the caller. The host activity must be a ProgressAppCompatActivity.
 */
package br.com.ralbenia.cliente.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.adapter.CarteiraLoginAdapter;
import br.com.ralbenia.cliente.entity.LoginEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.layout.ButtonCustom;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Bottom sheet listing the login's contracts, the logged one ticked. Confirming another contract
 * logs in again on it, as swiping the home cards does, and tells the caller.
 */
public class TrocaPlanoDialogFragment extends BottomSheetDialogFragment {

    /**
     * A field rather than a local so the selection lambda can reach the adapter it is passed to.
     */
    private CarteiraLoginAdapter mAdapter;

    public static TrocaPlanoDialogFragment newInstance(LoginEntity login, ITrocaPlanoDialogCaller caller) {
        TrocaPlanoDialogFragment frag = new TrocaPlanoDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("login", login);
        // The caller may be null; the confirm handler checks it.
        args.putParcelable("caller", caller);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the app's bottom-sheet theme, set in onCreate before the dialog is built.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.AppBottomSheetDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_troca_plano, container, false);
        // Only the first Data entry is used; the list must not be empty.
        final LoginEntity.Data login = ((LoginEntity) requireArguments().getSerializable("login")).Data.get(0);
        final ITrocaPlanoDialogCaller caller = requireArguments().getParcelable("caller");

        // A choice left unconfirmed last time is dropped; the adapter ticks the logged contract.
        for (LoginEntity.Contratos contrato : login.contratos) {
            contrato.selecionado = false;
        }
        final ButtonCustom buttonConfirmar = view.findViewById(R.id.button_confirmar);
        mAdapter = new CarteiraLoginAdapter(getActivity(), login.carteira, login.contratos,
                contrato -> buttonConfirmar.setEnabled(mAdapter.getContratoSelecionado() != null));
        RecyclerView rvContratos = view.findViewById(R.id.rv_contratos);
        rvContratos.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContratos.setAdapter(mAdapter);

        // Starts in line with whatever the adapter selected on creation.
        buttonConfirmar.setEnabled(mAdapter.getContratoSelecionado() != null);
        buttonConfirmar.setOnClickListener(v -> {
            LoginEntity.Contratos contrato = mAdapter.getContratoSelecionado();
            dismiss();
            // If the chosen carteira equals the logged one, the sheet just closes and nothing else
            // runs; contrato.carteira must be non-null for equals.
            if (contrato != null && !contrato.carteira.equals(login.carteira)) {
                // The login answer reaches the home screen through LoginEB, which hides the progress.
                ProgressAppCompatActivity activity = (ProgressAppCompatActivity) requireActivity();
                activity.showProgress();
                // Updated before iniciaLogin is started.
                Globals.currentCarteira = contrato.carteira;
                ((Globals) activity.getApplicationContext()).iniciaLogin(activity, Globals.currentLogin, Globals.currentSenha, true);
                if (caller != null) {
                    // The caller is told as soon as the login starts, not when it finishes.
                    caller.onClickTrocarPlano(contrato.carteira);
                }
            }
        });
        return view;
    }
}
