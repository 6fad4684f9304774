/*
 * Loads the user's removal registration from the sync service and lists its sections, followed by
 * one extra search section, in a vertical RecyclerView. The adapter calls back onClickAcompanhar
 * with a service number and access code, which fetches that service and opens
 * AeromedicaDetalhesActivity with it. Both requests show the progress wheel, hide it in their
 * callbacks, and use Result 1 as success. When Result is 99 they renew the login and then repeat
 * themselves; any other Result shows the server's Message.
 */
package br.com.ralbenia.cliente;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.adapter.AeromedicaRecyclerViewAdapter;
import br.com.ralbenia.cliente.entity.RemocaoEntity;
import br.com.ralbenia.cliente.entity.Secao;
import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.IShowWarningMessageCaller;
import br.com.ralbenia.cliente.helper.KeyboardHelper;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AeromedicaActivity extends ProgressAppCompatActivity implements IShowWarningMessageCaller, AeromedicaRecyclerViewAdapter.IAeromedicaRecyclerViewCaller {
    private RecyclerView mRv;
    /**
     * Result code that makes both requests renew the login and retry; it is also the only warning
     * action that onShowWarningMessage handles.
     */
    private static final int TAG_TOKEN_INVALIDO = 99;

    /**
     * Holds the last response whose Result was 1 and whose Data was non-null; initCadastro reads
     * it right after it is set.
     */
    private RemocaoEntity.Cadastro mCadastro;

    private AeromedicaRecyclerViewAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aeromedica, getString(R.string.analytics_remocao));

        init();
        KeyboardHelper.hideKeyboardNew(this);

        Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page), getResources().getString(R.string.analytics_remocao), false, this);
    }

    private void init(){
        loadCadastroRemocao();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    private void loadCadastroRemocao(){
        showProgressWheel();
        // The current login hash is read each time the method runs, so a retry after atualizaLogin
        // sends the renewed value.
        mGlobals.mSyncService.getRemocao(Globals.hashLogin, new Callback<RemocaoEntity.Cadastro>() {
            @Override
            public void success(RemocaoEntity.Cadastro cadastro, Response response) {
                hideProgressWheel();
                if (cadastro.Result == 1) {
                    // A successful response with null Data changes nothing, so no adapter is ever
                    // attached.
                    if (cadastro.Data!=null) {
                        mCadastro = cadastro;
                        initCadastro();
                    }
                } else if(cadastro.Result == TAG_TOKEN_INVALIDO){
                    // Each Result of 99 starts another renewal and another full reload, because
                    // the retry calls this same method.
                    atualizaLogin(true, new IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            loadCadastroRemocao();
                        }
                    });
                } else {
                    new ShowWarningMessage(AeromedicaActivity.this, cadastro.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Once the activity is finishing, the failure returns before touching the progress
                // wheel or showing any message.
                if (isFinishing()){
                    return;
                }
                hideProgressWheel();
                mGlobals.showMessageService(AeromedicaActivity.this, error);
            }
        });
    }

    private void initCadastro(){
        // The list is built only when there is at least one section; a null or empty list leaves
        // the RecyclerView without an adapter.
        if (mCadastro!=null && mCadastro.Data!=null && mCadastro.Data.secoes!=null && mCadastro.Data.secoes.size()>0) {
            // Copying the list keeps the appended search entry out of mCadastro's own section
            // list.
            List<Secao> secaoTemp = new ArrayList<>(mCadastro.Data.secoes);

            // Appended after the server's sections, so with two sections the adapter receives
            // three entries, with this one at index 2.
            secaoTemp.add(new Secao("secao_buscar"));

            mRv = (RecyclerView) this.findViewById(R.id.rv_secoes);
            mRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            mAdapter = new AeromedicaRecyclerViewAdapter(this, secaoTemp, this);
            mRv.setAdapter(mAdapter);
        }
    }

    @Override
    public void onShowWarningShare(int action, Object obj) {
    }

    @Override
    public void onShowWarningMessage(int action, Object obj) {
        switch (action){
            // Any other action falls through and does nothing.
            case TAG_TOKEN_INVALIDO:
                NavigationDrawerFragment.onClickSair(mGlobals, this, true);
                break;
        }
    }

    @Override
    public void onShowWarningCopy(int action, Object obj) {
    }

    @Override
    public void onClickAcompanhar(final String numeroAtendimento, final String token) {
        // If both values are empty, the message asks for the service number first.
        if (TextUtils.isEmpty(numeroAtendimento) || TextUtils.isEmpty(token)){
            new ShowWarningMessage(this, getString(TextUtils.isEmpty(numeroAtendimento) ? R.string.digite_numero_atendimento : R.string.digite_codigo_acesso));
            return;
        }

        showProgressWheel();
        mGlobals.mSyncService.getRemocaoAtendimento(Globals.hashLogin, numeroAtendimento, token, new Callback<RemocaoEntity.Atendimento>() {
            @Override
            public void success(RemocaoEntity.Atendimento atendimento, Response response) {
                hideProgressWheel();
                if (atendimento.Result == 1) {
                    Globals.logEventAnalytics(getResources().getString(R.string.action_sucess), getResources().getString(R.string.action), getResources().getString(R.string.analytics_remocao_visualizou_acompanhamento), false, AeromedicaActivity.this);
                    startAeromedicaDetalhes(atendimento);
                } else if(atendimento.Result == TAG_TOKEN_INVALIDO){
                    atualizaLogin(true, new IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            // The retry reuses the captured final arguments, so it repeats the
                            // same lookup after the login is renewed.
                            onClickAcompanhar(numeroAtendimento, token);
                        }
                    });
                } else {
                    new ShowWarningMessage(AeromedicaActivity.this, atendimento.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (isFinishing()){
                    return;
                }
                hideProgressWheel();
                mGlobals.showMessageService(AeromedicaActivity.this, error);
            }
        });
    }

    private void startAeromedicaDetalhes(RemocaoEntity.Atendimento atendimento){
        Intent it = new Intent(this, AeromedicaDetalhesActivity.class);
        // AeromedicaDetalhesActivity reads this extra back under the same key with
        // getSerializableExtra.
        it.putExtra("detalhes", atendimento);
        startActivity(it);
    }

    @Override
    public Context getContext() {
        return this;
    }
}
