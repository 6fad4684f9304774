/*
 * Collects the bank account that receives a reimbursement and keeps it in the host activity's
 * shared mReembolso record. onCreateView restores earlier values from that record and starts
 * loadBancos, which fills the autocomplete with the service's bank list. Picking a suggestion
 * calls onClick, which sets mBanco. salvaCamposPreenchidos reads mBanco without a null check, so
 * it must follow a validaCamposPreenchidos call that returned true. A service result of 99
 * refreshes the login and then loads the list again.
 */
package br.com.ralbenia.cliente.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.SolicitacaoReembolsoActivity;
import br.com.ralbenia.cliente.adapter.BancoFiltroAdapter;
import br.com.ralbenia.cliente.adapter.IBancoFiltroCaller;
import br.com.ralbenia.cliente.entity.BancoEntity;
import br.com.ralbenia.cliente.entity.BeneficiarioEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Second page of the reimbursement: the bank account that receives it. The bank is picked from the
 * service's list, filtered as it is typed.
 */
public class ReembolsoBancarioFragment extends Fragment implements IBancoFiltroCaller {

    /**
     * Cast once in onCreateView; its mReembolso record is shared by every reimbursement page, and
     * field checks such as validaCampo live there.
     */
    private SolicitacaoReembolsoActivity mActivity;
    private Globals mGlobals;

    private AutoCompleteTextView mEdtBanco;
    private EditText mEdtAgencia;
    private EditText mEdtConta;
    private EditText mEdtContaDV;

    /**
     * Bank taken from the list; null until onClick runs or a saved code is matched when the list
     * arrives. Validation compares its descricao with the field text.
     */
    private BancoEntity.Data mBanco;

    public static ReembolsoBancarioFragment newInstance(BeneficiarioEntity beneficiario) {
        ReembolsoBancarioFragment fragment = new ReembolsoBancarioFragment();
        Bundle args = new Bundle();
        args.putSerializable("beneficiario", beneficiario);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reembolso_bancario, container, false);
        mActivity = (SolicitacaoReembolsoActivity) getActivity();
        mGlobals = (Globals) getActivity().getApplicationContext();

        mEdtBanco = view.findViewById(R.id.edt_banco);
        mEdtAgencia = view.findViewById(R.id.edt_agencia);
        mEdtConta = view.findViewById(R.id.edt_conta);
        mEdtContaDV = view.findViewById(R.id.edt_conta_dv);

        // The bank text comes back here, but mBanco stays null until the list loads and the saved
        // code is looked up.
        SolicitacaoReembolsoActivity.Reembolso reembolso = mActivity.mReembolso;
        if (reembolso != null) {
            mEdtBanco.setText(reembolso.banco);
            mEdtAgencia.setText(reembolso.agencia);
            mEdtConta.setText(reembolso.conta);
            mEdtContaDV.setText(reembolso.contaDV);
        }

        // Runs on every view creation, so returning to this page fetches the list again.
        loadBancos();

        return view;
    }

    private void loadBancos() {
        mGlobals.mSyncService.bancos(new Callback<BancoEntity>() {
            @Override
            public void success(BancoEntity result, Response response) {
                // The response can arrive after the fragment has left its activity; in that case
                // nothing is touched.
                if (result == null || !isAdded()) {
                    return;
                }
                if (result.Result == 1 && result.Data != null) {
                    // Passing this fragment as caller sends taps on a suggestion to onClick below.
                    BancoFiltroAdapter adapter = new BancoFiltroAdapter(mActivity, new ArrayList<>(result.Data), 0, ReembolsoBancarioFragment.this);
                    mEdtBanco.setAdapter(adapter);
                    // A bank saved before keeps its code when the list arrives.
                    if (mActivity.mReembolso != null && !TextUtils.isEmpty(mActivity.mReembolso.codBanco)) {
                        // Matching the saved code lets a restored page pass validation without the
                        // user picking the bank again.
                        mBanco = adapter.getBancoCodigo(mActivity.mReembolso.codBanco);
                    }
                } else if (result.Result == 99) {
                    // Result 99 refreshes the login through the activity and repeats loadBancos on
                    // success.
                    mActivity.atualizaLogin(false, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            loadBancos();
                        }
                    });
                } else {
                    new ShowWarningMessage(mActivity, result.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Errors are shown only while the fragment is still attached.
                if (isAdded()) {
                    mGlobals.showMessageService(mActivity, error);
                }
            }
        });
    }

    @Override
    public void onClick(BancoEntity.Data banco, String filtro, int tag) {
        mBanco = banco;
        // Set without filtering, so the list does not open again.
        mEdtBanco.setText(banco.descricao, false);
        mEdtBanco.setSelection(mEdtBanco.getText().length());
        mEdtBanco.dismissDropDown();
        mEdtBanco.setError(null);
    }

    public boolean validaCamposPreenchidos() {
        boolean valido = true;
        // Only a bank taken from the list is accepted.
        if (mBanco == null || !mBanco.descricao.equals(mEdtBanco.getText().toString())) {
            mEdtBanco.setError(getString(R.string.fragment_reembolso_bancario_selecione_banco));
            valido = false;
        } else {
            mEdtBanco.setError(null);
        }
        // Using &= instead of && checks every field, so each empty one shows its error in the same
        // pass.
        valido &= mActivity.validaCampo(mEdtAgencia, getString(R.string.necessario_preenchimento));
        valido &= mActivity.validaCampo(mEdtConta, getString(R.string.necessario_preenchimento));
        valido &= mActivity.validaCampo(mEdtContaDV, getString(R.string.necessario_preenchimento));
        return valido;
    }

    public void salvaCamposPreenchidos() {
        // The first page to save creates the shared record.
        if (mActivity.mReembolso == null) {
            mActivity.mReembolso = new SolicitacaoReembolsoActivity.Reembolso();
        }
        SolicitacaoReembolsoActivity.Reembolso reembolso = mActivity.mReembolso;
        // Both name and code come from mBanco, not from the typed text.
        reembolso.banco = mBanco.descricao;
        reembolso.codBanco = mBanco.codigo;
        reembolso.agencia = mEdtAgencia.getText().toString();
        reembolso.conta = mEdtConta.getText().toString();
        reembolso.contaDV = mEdtContaDV.getText().toString();
    }
}
