/*
 * Sends an authorization request to the server in the background and reports the parsed reply to
 * the caller. postAutorizacao copies the request fields into a JSON body and starts the task,
 * which posts it to the PostAutorizacao endpoint. On the UI thread the shared Gson instance from
 * Globals maps the reply to a Response. Its Result then selects the success, invalid-token or
 * error callback. Only one request runs per instance at a time.
 */
package br.com.ralbenia.cliente.thread;

import android.os.AsyncTask;
import android.text.TextUtils;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.SolicitacaoAutorizacaoEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.HttpHelper;

import org.json.JSONObject;

public class PostAutorizacaoThread {

    /**
     * Iterface que deve ser implementada por quem chamar esse Thread
     */
    private IPostAutorizacaoCaller mCaller = null;

    /**
     * Variável responsável pelo envio da solicitação em background
     */
    private PostAutorizacaoTask mInsertRequestTask = null;

    /**
     * Supplies the Gson instance and the string resources used in onPostExecute.
     */
    private Globals mGlobals;

    /**
     * Realiza a inclusão de solicitação de autorização
     *
     * @param caller Objeto que implementa a interface IPostAutorizacaoCaller
     */
    public void postAutorizacao(Globals globals, SolicitacaoAutorizacaoEntity.Request request, IPostAutorizacaoCaller caller) {

        // A request already in flight makes this call do nothing and keeps the earlier caller.
        if (mInsertRequestTask != null) {
            return;
        }

        mCaller = caller;
        mGlobals = globals;

        JSONObject params = null;
        try {
            // With org.json, putting a null value removes the key, so null request fields are left
            // out of the body; if a put throws, the task still runs with the fields added so far.
            params = new JSONObject();
            params.put("local", request.local);
            params.put("medico", request.medico);
            params.put("especialidade", request.especialidade);
            params.put("observacao", request.observacao);
            params.put("email", request.email);
            params.put("telefone", request.telefone);
            params.put("fileStr64", request.fileStr64);

        } catch (Exception e) {
            e.printStackTrace();
        }

        mInsertRequestTask = new PostAutorizacaoTask();
        mInsertRequestTask.execute(params);
    }


    ///////////////////////////////////////////////////////////////////////////
    // Detalhes internos

    /**
     * Responsável por iniciar uma execução de web services em background
     */
    private class PostAutorizacaoTask extends AsyncTask<JSONObject, Void, Object[]> {

        @Override
        protected Object[] doInBackground(JSONObject... params) {

            JSONObject dadosEnviar = params[0];
            JSONObject json = null;
            String msgErro = null;

            try {
                HttpHelper http = new HttpHelper();

                // The host comes from the "ralbenia.servidor" system property when set, else the
                // default server.
                String postAutorizacao = System.getProperty("ralbenia.servidor", "https://app.plano.example") + "/apps/Proxy/api/Beneficiario/PostAutorizacao";
                json = http.postJSON(postAutorizacao, dadosEnviar);

                // A null reply becomes the generic HTTP error.
                if (json == null) {
                    msgErro = mCaller.getContext().getString(R.string.http_error);
                }
            } catch (Exception e) {
                e.printStackTrace();
                msgErro = mCaller.getContext().getString(R.string.http_error);
            }

            return new Object[]{msgErro, json};
        }

        @Override
        protected void onPostExecute(Object[] result) {
            // Cleared before the callbacks so the caller can post again from inside them.
            mInsertRequestTask = null;
            try {
                String msgErro = (String) result[0];
                JSONObject json = (JSONObject) result[1];

                // An empty msgErro means postJSON returned an object, so json is not null in this
                // branch.
                if (TextUtils.isEmpty(msgErro)) {

                    // Gson maps the reply by field name, so Result and Message must match the JSON
                    // keys.
                    SolicitacaoAutorizacaoEntity.Response response = mGlobals.gson.fromJson(json.toString(), SolicitacaoAutorizacaoEntity.Response.class);

                    if (response != null) {
                        if (response.Result == 1) {

                            mCaller.postAutorizacaoOK(response);

                        } else if (response.Result == 99) {
                            // Result 99 is reported as an invalid token rather than as an error
                            // message.
                            mCaller.tokenInvalid();
                        } else {
                            mCaller.postAutorizacaoError(response.Message);
                        }
                    } else {
                        mCaller.postAutorizacaoError(mGlobals.getString(R.string.nenhuma_informacao_encontrada));
                    }


                } else {
                    mCaller.postAutorizacaoError(msgErro);
                }

            } catch (Exception e) {
                // A Gson parse failure or a throwing callback ends as a cancellation.
                e.printStackTrace();
                mCaller.postAutorizacaoCanceled();
            }
        }

        @Override
        protected void onCancelled() {
            mInsertRequestTask = null;
            mCaller.postAutorizacaoCanceled();
        }
    }

}
