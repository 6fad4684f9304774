/*
 * Collects the e-mail and phone the beneficiary can be reached on for a reimbursement. Fields are
 * filled first from the shared mReembolso record and otherwise from the logged-in user's data.
 * After validation, the values are written back into that record.
 */
package br.com.ralbenia.cliente.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.SolicitacaoReembolsoActivity;
import br.com.ralbenia.cliente.entity.BeneficiarioEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.Validacao;
import br.com.ralbenia.cliente.layout.Format;

/**
 * Last page of the reimbursement: how the operator reaches the beneficiary about it.
 */
public class ReembolsoContatosFragment extends Fragment {

    private SolicitacaoReembolsoActivity mActivity;

    private EditText mEdtEmail;
    private EditText mEdtTelefone;

    public static ReembolsoContatosFragment newInstance(BeneficiarioEntity beneficiario) {
        ReembolsoContatosFragment fragment = new ReembolsoContatosFragment();
        Bundle args = new Bundle();
        args.putSerializable("beneficiario", beneficiario);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reembolso_contatos, container, false);
        mActivity = (SolicitacaoReembolsoActivity) getActivity();

        mEdtEmail = view.findViewById(R.id.edt_email);
        mEdtTelefone = view.findViewById(R.id.edt_telefone);
        // Two masks fit a landline and a mobile number with area code, e.g. "(11) 3456-7890" and
        // "(11) 91234-5678".
        Format.insereMascara(mEdtTelefone, "(##) ####-####", "(##) #####-####");

        // Typed values first, else the contacts of the login.
        SolicitacaoReembolsoActivity.Reembolso reembolso = mActivity.mReembolso;
        // The shown pages that create the record leave email unset, so a non-null email means this
        // page was saved before.
        if (reembolso != null && reembolso.email != null) {
            mEdtEmail.setText(reembolso.email);
            mEdtTelefone.setText(reembolso.telefone);
        } else if (Globals.isValidaLogin()) {
            // Only the first entry of the login data is used.
            mEdtEmail.setText(Globals.mLogin.Data.get(0).email);
            mEdtTelefone.setText(Globals.mLogin.Data.get(0).celular);
        }

        return view;
    }

    public boolean validaCamposPreenchidos() {
        boolean valido = true;
        if (!Validacao.isValidaEmail(mEdtEmail.getText().toString())) {
            mEdtEmail.setError(getString(R.string.email_invalido));
            valido = false;
        } else {
            mEdtEmail.setError(null);
        }
        // &= keeps the e-mail result and still runs the phone check, so both fields show their
        // errors.
        valido &= mActivity.validaTelefone(mEdtTelefone, getString(R.string.erro_telefone));
        return valido;
    }

    public void salvaCamposPreenchidos() {
        if (mActivity.mReembolso == null) {
            mActivity.mReembolso = new SolicitacaoReembolsoActivity.Reembolso();
        }
        // The phone is stored as shown, mask characters included.
        mActivity.mReembolso.email = mEdtEmail.getText().toString();
        mActivity.mReembolso.telefone = mEdtTelefone.getText().toString();
    }
}
