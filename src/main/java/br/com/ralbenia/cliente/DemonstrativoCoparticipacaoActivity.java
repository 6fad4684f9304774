/*
 * Reuses the usage-statement screen and overrides only the analytics title and the two fetches,
 * which go to the co-payment calls. The statement answer arrives as a CoparticipacaoEntity and is
 * handed unchanged to ExtratoActivity's callback as an ExtratoEntity, which compiles only because
 * it is a subtype. Successes and failures pass straight through, so loading, progress and errors
 * behave exactly as in the base screen.
 */
package br.com.ralbenia.cliente;

import br.com.ralbenia.cliente.entity.CoparticipacaoEntity;
import br.com.ralbenia.cliente.entity.ExtratoEntity;
import br.com.ralbenia.cliente.entity.PeriodoEntity;
import br.com.ralbenia.cliente.helper.Globals;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The co-payment statement, of the current month until another period is chosen: the usage
 * statement's screen over the co-payment periods and rows.
 */
public class DemonstrativoCoparticipacaoActivity extends ExtratoActivity {

    @Override
    protected int getAnalytics() {
        return R.string.analytics_extrato_coparticipacao;
    }

    @Override
    protected void buscarPeriodos(Callback<PeriodoEntity> callback) {
        mGlobals.mSyncService.getPeriodosDemonstrativoCoparticipacao(Globals.hashLogin, callback);
    }

    @Override
    protected void buscarExtrato(String mes, String ano, final Callback<ExtratoEntity> callback) {
        mGlobals.mSyncService.getDemonstrativoCoparticipacao(Globals.hashLogin, mes, ano, new Callback<CoparticipacaoEntity>() {
            @Override
            public void success(CoparticipacaoEntity entity, Response response) {
                callback.success(entity, response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }
}
