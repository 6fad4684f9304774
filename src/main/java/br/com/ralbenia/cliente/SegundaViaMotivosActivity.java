/*
 * Shows the list of reasons for asking for a second copy of the card, lets the user pick one, and
 * sends the request for the beneficiary passed in the intent. Each onResume calls loadSegundaVia,
 * which fills SegundaViaMotivosAdapter. The adapter reports the tapped row back through onClick,
 * which stores it in mSegundaVia. The request button reads mSegundaVia and mBeneficiario and calls
 * onClickSolicitar, so a reason must be tapped before anything is sent.
 */
package br.com.ralbenia.cliente;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import br.com.ralbenia.cliente.adapter.ISegundaViaMotivosCaller;
import br.com.ralbenia.cliente.adapter.SegundaViaMotivosAdapter;
import br.com.ralbenia.cliente.entity.BeneficiarioEntity;
import br.com.ralbenia.cliente.entity.PostOkEntity;
import br.com.ralbenia.cliente.entity.SegundaViaMotivoEntity;
import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.IShowWarningMessageCaller;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SegundaViaMotivosActivity extends
    ProgressAppCompatActivity implements ISegundaViaMotivosCaller, IShowWarningMessageCaller {

    private ListView mListView;
    private TextView mInformacao;
    private Button button_solicitar;

    /**
     * Reason last tapped in the list; null until the adapter calls onClick, and kept across list
     * reloads in onResume since nothing resets it.
     */
    private SegundaViaMotivoEntity.Data mSegundaVia;
    private BeneficiarioEntity mBeneficiario;

    private SegundaViaMotivosAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_segunda_via_motivos, getString(R.string.analytics_segunda_via_carteirinha));

        // Returns before any view or field is set up, so the rest of onCreate only runs with a
        // valid login.
        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }

        // Beneficiary taken from the "beneficiario" extra; it is read only when the request is
        // sent, to supply its carteira field.
        mBeneficiario = (BeneficiarioEntity) getIntent().getSerializableExtra("beneficiario");

        mInformacao = (TextView) findViewById(R.id.informacao);

        // Carrega a lista
        mAdapter = new SegundaViaMotivosAdapter(this, new ArrayList<>(), this);
        mListView = findViewById(R.id.list_segunda_via_motivos);
        mListView.setAdapter(mAdapter);

        button_solicitar = findViewById(R.id.button_solicitar);
        button_solicitar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no tapped reason, no request is made and a warning asks the user to pick
                // one.
                if (mSegundaVia != null)
                    onClickSolicitar(mSegundaVia, mBeneficiario);
                else {
                    new ShowWarningMessage(SegundaViaMotivosActivity.this, getString(R.string.selecione_um_motivo));
                }
            }
        });


        Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page), getString(R.string.analytics_segunda_via_carteirinha), false, this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads on every resume, not only on creation, so the list is fetched again each time
        // the screen returns to the front.
        loadSegundaVia();
    }

    private void loadSegundaVia() {

        showProgress();

        // Asynchronous call; the progress shown above is hidden in both callbacks.
        mGlobals.mSyncService.segundaViaMotivos(Globals.hashLogin, new Callback<SegundaViaMotivoEntity>() {
            @Override
            public void success(SegundaViaMotivoEntity segundaVia, Response response) {

                // A null body skips every branch and only hides the progress, leaving the views as
                // they were.
                if (segundaVia != null) {
                    if (segundaVia.Result == 1) {
                        // Result 1 with data shows the list; result 1 without data hides the list
                        // and shows the server's Message in the info text instead.
                        if (segundaVia.Data != null) {
                            mAdapter.setData(segundaVia.Data);
                            mListView.setVisibility(View.VISIBLE);
                            mInformacao.setVisibility(View.GONE);
                        } else {
                            mInformacao.setText(segundaVia.Message);
                            mInformacao.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        }

                    }
                    else if (segundaVia.Result == 99) {
                        // Result 99 calls atualizaLogin and, once that succeeds, calls
                        // loadSegundaVia again, so the fetch restarts from the top.
                        atualizaLogin(true, new IAtualizaLoginCaller() {
                            @Override
                            public void success() {
                                loadSegundaVia();
                            }
                        });
                    }
                    else {
                        // Para qualquer outro erro cai no encaminha formulário
                        encaminhaFormularioPadrao(SegundaViaMotivosActivity.this);
                    }
                }
                // Runs after every branch, including the 99 path, whose retry calls showProgress
                // again on its own.
                hideProgress();
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgress();

                // Para qualquer outro erro cai no encaminha formulário
                encaminhaFormularioPadrao(SegundaViaMotivosActivity.this);
            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    /**
     * Shows a wait dialog, posts the carteira and the chosen motivo, and closes the dialog in both
     * callbacks before reporting the outcome.
     */
    public void onClickSolicitar(SegundaViaMotivoEntity.Data segundaViaMotivo, BeneficiarioEntity beneficiario) {

        mGlobals.openProgressDialog(this, null, getString(R.string.wait));

        mGlobals.mSyncService.segundaViaCartao(Globals.hashLogin, beneficiario.carteira, segundaViaMotivo.motivo, new Callback<PostOkEntity>() {
            @Override
            public void success(PostOkEntity postOk, Response response) {
                mGlobals.closeProgressDialog();

                // Result 1 logs success and shows the server's message, and dismissing that
                // message calls onBackPressed to leave the screen. Any other result logs an error
                // under the same analytics key and shows the message while staying here, so
                // another reason can be picked.
                if (postOk.Result == 1) {
                    Globals.logEventAnalyticsSucess(getString(R.string.analytics_segunda_via_carteirinha_sucesso_solicitacao), true, SegundaViaMotivosActivity.this);
                    new ShowWarningMessage(SegundaViaMotivosActivity.this, postOk.Message, 0, new IShowWarningMessageCaller() {
                        @Override
                        public void onShowWarningMessage(int result, Object obj) {
                            onBackPressed();
                        }

                        @Override
                        public void onShowWarningShare(int result, Object obj) { }

                        @Override
                        public void onShowWarningCopy(int result, Object obj) { }
                    });
                }
                else {
                    Globals.logEventAnalyticsError(getString(R.string.analytics_segunda_via_carteirinha_sucesso_solicitacao), SegundaViaMotivosActivity.this);
                    new ShowWarningMessage(SegundaViaMotivosActivity.this, postOk.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Globals.logEventAnalyticsError(getString(R.string.analytics_segunda_via_carteirinha_sucesso_solicitacao), SegundaViaMotivosActivity.this);

                // Failures reported by Retrofit go to showMessageService with the error, since
                // there is no server message to show.
                mGlobals.closeProgressDialog();
                mGlobals.showMessageService(SegundaViaMotivosActivity.this, error);
            }
        });
    }

    @Override
    public void onClick(SegundaViaMotivoEntity.Data segundaViaMotivo) {
        // Only remembers the tapped reason; nothing is sent until the button is pressed.
        mSegundaVia = segundaViaMotivo;
    }

    @Override
    public void onShowWarningMessage(int result, Object obj) {
        // Only result 99 reacts here, calling onClickSair with this activity; other results are
        // ignored.
        if (result == 99)
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
    }

    @Override
    public void onShowWarningShare(int result, Object obj) { }

    @Override
    public void onShowWarningCopy(int result, Object obj) { }
}
