/*
 * Last step of the simulator: takes one birth date per person the chosen plan would cover and
 * shows the value the service calculates. Each row is a date view held both in mLlPessoas and in
 * mPessoas, and the add button appends another. On calculate, the filled rows are checked, valid
 * dates go into a request with the chosen plan's id, and calculaValor posts it. Result 1 shows the
 * value, result 99 refreshes the login and posts again, and other results show the service's
 * message.
 */
package br.com.ralbenia.cliente.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.SimuladorPlanosActivity;
import br.com.ralbenia.cliente.entity.SimuladorPlanoEntity;
import br.com.ralbenia.cliente.entity.SimuladorValorEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.KeyboardHelper;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;
import br.com.ralbenia.cliente.helper.Validacao;
import br.com.ralbenia.cliente.layout.DataEditTextCustom;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Last step of the simulator: the birth dates of everyone the chosen plan would cover, and the
 * value the service calculates for them.
 */
public class SimuladorPessoasFragment extends Fragment {

    private SimuladorPlanosActivity mActivity;
    private Globals mGlobals;
    /**
     * The response from the plans step. The calculate tap reads planoSelecionado.id from it, so
     * that step must have set the chosen plan.
     */
    private SimuladorPlanoEntity.Response mPlano;
    private LinearLayout mLlPessoas;
    private TextView mTvValor;
    /**
     * Same order as the views in mLlPessoas; rows are only ever added.
     */
    private List<DataEditTextCustom> mPessoas = new ArrayList<>();

    public static SimuladorPessoasFragment newInstance(SimuladorPlanoEntity.Response plano) {
        SimuladorPessoasFragment fragment = new SimuladorPessoasFragment();
        Bundle args = new Bundle();
        args.putSerializable("plano", plano);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_simulador_pessoas, container, false);
        mActivity = (SimuladorPlanosActivity) getActivity();
        mGlobals = (Globals) getActivity().getApplicationContext();

        if (getArguments() != null) {
            mPlano = (SimuladorPlanoEntity.Response) getArguments().getSerializable("plano");
        }

        TextView tvPlano = view.findViewById(R.id.tv_plano);
        if (mPlano != null && mPlano.planoSelecionado != null) {
            tvPlano.setText(mPlano.planoSelecionado.nome);
        }

        mTvValor = view.findViewById(R.id.tv_valor);
        mLlPessoas = view.findViewById(R.id.ll_pessoas);
        // The first row is added here, so mPessoas.get(0) exists when the calculate tap needs it.
        adicionaPessoa();

        view.findViewById(R.id.btn_adicionar_pessoa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adicionaPessoa();
            }
        });

        view.findViewById(R.id.btn_calcular).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardHelper.hideKeyboardNew(mActivity);

                SimuladorValorEntity.Request request = new SimuladorValorEntity.Request();
                request.planoId = mPlano.planoSelecionado.id;
                request.datasNascimento = new ArrayList<>();

                boolean valido = true;
                // Example: with three rows where only the second holds "10/05/1980", one date is
                // sent and the empty rows are skipped.
                for (DataEditTextCustom edtData : mPessoas) {
                    // Rows left empty are ignored; a filled one must be a past date.
                    if (TextUtils.isEmpty(edtData.getText())) {
                        continue;
                    }
                    if (Validacao.validaDataNascimento(edtData.getText())) {
                        edtData.setError(null);
                        request.datasNascimento.add(edtData.getText());
                    } else {
                        edtData.setError(getString(R.string.data_nascimento_invalida));
                        // One invalid row blocks the post, but the loop continues so every invalid
                        // row gets its error.
                        valido = false;
                    }
                }

                // When every row is empty, the error goes on the first row and nothing is posted.
                if (valido && request.datasNascimento.isEmpty()) {
                    mPessoas.get(0).setError(getString(R.string.informe_data_nascimento));
                } else if (valido) {
                    calculaValor(request);
                }
            }
        });

        return view;
    }

    private void adicionaPessoa() {
        DataEditTextCustom edtData = new DataEditTextCustom(mActivity, null);
        // The label number is the count before adding, so rows read 1, 2, 3 in order.
        edtData.setLabel(getString(R.string.fragment_simulador_pessoas_pessoa, mPessoas.size() + 1));
        edtData.setHint(getString(R.string.fragment_reembolso_dados_data_nascimento));
        mLlPessoas.addView(edtData);
        mPessoas.add(edtData);
    }

    private void calculaValor(final SimuladorValorEntity.Request request) {
        mActivity.showProgressWheel();
        // The previous value is hidden so an old total is not shown while the new one is
        // calculated.
        mTvValor.setVisibility(View.GONE);

        mGlobals.mSyncService.postSimuladorValor(Globals.hashLogin, request, new Callback<SimuladorValorEntity.Response>() {
            @Override
            public void success(SimuladorValorEntity.Response result, Response response) {
                mActivity.hideProgressWheel();

                if (result.Result == 1) {
                    mTvValor.setText(getString(R.string.fragment_simulador_pessoas_valor, result.valor));
                    mTvValor.setVisibility(View.VISIBLE);
                } else if (result.Result == 99) {
                    mActivity.atualizaLogin(true, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            // The same request is posted again once the login is refreshed.
                            calculaValor(request);
                        }
                    });
                } else {
                    new ShowWarningMessage(mActivity, result.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mActivity.hideProgressWheel();
                mGlobals.showMessageService(mActivity, error);
            }
        });
    }
}
