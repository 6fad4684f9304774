/*
 * First step of the plan simulator: collects the visitor's name, e-mail and phone and posts them
 * to the service. Fields are prefilled from the login when there is one. Each tap on simulate
 * validates all three fields, and only when all pass does loadPlanos post the request. Result 1 is
 * handed to the activity's openSimuladorPlanoFragment, result 99 refreshes the login and repeats
 * the same request, and any other result shows the service's message. The progress wheel is shown
 * before the post and hidden on every outcome.
 */
package br.com.ralbenia.cliente.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.SimuladorPlanosActivity;
import br.com.ralbenia.cliente.entity.SimuladorPlanoEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.KeyboardHelper;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;
import br.com.ralbenia.cliente.helper.Validacao;
import br.com.ralbenia.cliente.layout.EditTextCustom;
import br.com.ralbenia.cliente.layout.FoneEditTextCustom;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * First step of the simulator: who is simulating. The plans the service offers go to the plans
 * step.
 */
public class SimuladorFragment extends Fragment {

    private SimuladorPlanosActivity mActivity;
    /**
     * The application object, which holds the sync service used by loadPlanos.
     */
    private Globals mGlobals;
    private EditTextCustom mEdtNome;
    private EditTextCustom mEdtEmail;
    private FoneEditTextCustom mEdtTelefone;

    public static SimuladorFragment newInstance() {
        return new SimuladorFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_simulador, container, false);
        mActivity = (SimuladorPlanosActivity) getActivity();
        mGlobals = (Globals) getActivity().getApplicationContext();

        mEdtNome = view.findViewById(R.id.edt_nome);
        mEdtEmail = view.findViewById(R.id.edt_email);
        mEdtTelefone = view.findViewById(R.id.edt_telefone);

        if (Globals.isValidaLogin()) {
            mEdtNome.setText(Globals.mLogin.Data.get(0).nome);
            mEdtEmail.setText(Globals.mLogin.Data.get(0).email);
            mEdtTelefone.setText(Globals.mLogin.Data.get(0).celular);
        }

        view.findViewById(R.id.btn_simular).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardHelper.hideKeyboardNew(mActivity, mEdtNome);

                // All three checks run before the if, so every invalid field shows its error after
                // one tap.
                boolean isNome = !mEdtNome.getText().trim().isEmpty();
                mEdtNome.setError(isNome ? null : getString(R.string.necessario_preenchimento));
                boolean isEmail = Validacao.isValidaEmail(mEdtEmail.getText());
                mEdtEmail.setError(isEmail ? null : getString(R.string.email_invalido));
                boolean isTelefone = Validacao.validaTelefoneDDD(mEdtTelefone.getText());
                mEdtTelefone.setError(isTelefone ? null : getString(R.string.erro_telefone));

                if (isNome && isEmail && isTelefone) {
                    SimuladorPlanoEntity.Request request = new SimuladorPlanoEntity.Request();
                    // Only the name is trimmed; e-mail and phone are sent as the views return
                    // them.
                    request.nome = mEdtNome.getText().trim();
                    request.email = mEdtEmail.getText();
                    request.telefone = mEdtTelefone.getText();
                    loadPlanos(request);
                }
            }
        });

        return view;
    }

    private void loadPlanos(final SimuladorPlanoEntity.Request request) {
        mActivity.showProgressWheel();

        mGlobals.mSyncService.postSimuladorPlano(Globals.hashLogin, request, new Callback<SimuladorPlanoEntity.Response>() {
            @Override
            public void success(SimuladorPlanoEntity.Response result, Response response) {
                // Hidden before branching; a retry after result 99 shows the wheel again through
                // loadPlanos.
                mActivity.hideProgressWheel();

                if (result.Result == 1) {
                    // The whole response is passed on, and the plans step lists its Data.
                    mActivity.openSimuladorPlanoFragment(result);
                } else if (result.Result == 99) {
                    // The request is kept final so the retry after a refreshed login sends the
                    // same values.
                    mActivity.atualizaLogin(true, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            loadPlanos(request);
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
