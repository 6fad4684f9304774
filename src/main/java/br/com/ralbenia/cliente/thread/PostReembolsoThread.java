/*
 * Sends a reimbursement request to the server in the background and reports the reply.
 * postReembolso builds a JSON body from its arguments plus the stored login hash, then starts the
 * task, which posts it to the PostReembolso endpoint. On the UI thread the reply's Result chooses
 * among the success, session-expired and error callbacks. Any failure while reading the reply is
 * reported as a cancellation.
 */
package br.com.ralbenia.cliente.thread;

import android.os.AsyncTask;
import android.text.TextUtils;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.HttpHelper;

import org.json.JSONObject;

public class PostReembolsoThread {

    /**
     * Iterface que deve ser implementada por quem chamar esse Thread
     */
    private IPostReembolsoCaller mCaller = null;

    /**
     * Variável responsável pelo envio da solicitação em background
     */
    private PostReembolsoTask mInsertRequestTask = null;

    /**
     * Realiza a inclusão de solicitação de reembolso
     *
     * @param caller Objeto que implementa a interface IPostReembolsoCaller
     */
    public void postReembolso(IPostReembolsoCaller caller, String carteirinha, String nome, String dtAtendimento, String valorAtendimento, String motivo, String local, String dtNascimento, String cpf,
                              String banco, String agencia, String digitoAgencia, String conta, String digitoConta,
                              String telefone, String email, String base64) {

        // Ignored while a request is in flight, so the first caller keeps receiving the callbacks.
        if (mInsertRequestTask != null) {
            return;
        }

        mCaller = caller;

        JSONObject params = null;
        try {
            // Null arguments are dropped, since org.json removes a key that is put with a null
            // value.
            params = new JSONObject();
            // The static login hash from Globals is sent with every request.
            params.put("hashLogin", Globals.hashLogin);
            // Several keys differ from the argument names: carteirinha goes as carteira, cpf as
            // cpfCnpj, telefone as celular, and the digit arguments as agenciaDigito and
            // contaDigito.
            params.put("carteira", carteirinha);
            params.put("nome", nome);
            params.put("dtNascimento", dtNascimento);
            params.put("cpfCnpj", cpf);
            params.put("banco", banco);
            params.put("agencia", agencia);

            params.put("agenciaDigito", digitoAgencia);
            params.put("conta", conta);

            params.put("contaDigito", digitoConta);
            params.put("celular", telefone);
            params.put("email", email);
            params.put("dtAtendimento", dtAtendimento);
            params.put("valorAtendimento", valorAtendimento);

            params.put("motivo", motivo);

            params.put("local", local);
            params.put("fileStr64", base64);

        } catch (Exception e) {
            // If a put throws, the task still runs with the fields added so far.
            e.printStackTrace();
        }

        mInsertRequestTask = new PostReembolsoTask();
        mInsertRequestTask.execute(params);
    }


    ///////////////////////////////////////////////////////////////////////////
    // Detalhes internos

    /**
     * Responsável por iniciar uma execução de web services em background
     */
    private class PostReembolsoTask extends AsyncTask<JSONObject, Void, Object[]> {

        @Override
        protected Object[] doInBackground(JSONObject... params) {

            JSONObject dadosEnviar = params[0];
            JSONObject json = null;
            String msgErro = null;

            try {
                HttpHelper http = new HttpHelper();

                // The host comes from the "ralbenia.servidor" system property when set, else the
                // default server.
                String postAuth = System.getProperty("ralbenia.servidor", "https://app.plano.example") + "/apps/Proxy/api/Beneficiario/PostReembolso";
                json = http.postJSON(postAuth, dadosEnviar);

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
            // Cleared first so a callback can start another request on this instance.
            mInsertRequestTask = null;
            try {
                String msgErro = (String) result[0];
                JSONObject json = (JSONObject) result[1];

                if (TextUtils.isEmpty(msgErro)) {

                    // getInt throws when Result is missing or not numeric, which leads to
                    // postReembolsoCanceled.
                    if (json.getInt("Result") == 1) {

                        String message = json.getString("Message");

                        // The server's Message is passed as the success text; the second argument
                        // is always an empty string here.
                        mCaller.postReembolsoOK(message, "");

                    } else if (json.getInt("Result") == 99) {
                        // Result 99 marks an expired session; no message is passed.
                        mCaller.onSessionExpired();
                    } else {
                        mCaller.postReembolsoError(json.getString("Message"));
                    }
                } else {
                    mCaller.postReembolsoError(msgErro);
                }

            } catch (Exception e) {
                // Covers a missing Message key as well as exceptions thrown by the caller's
                // callbacks.
                e.printStackTrace();
                mCaller.postReembolsoCanceled();
            }
        }

        @Override
        protected void onCancelled() {
            mInsertRequestTask = null;
            mCaller.postReembolsoCanceled();
        }
    }

}
