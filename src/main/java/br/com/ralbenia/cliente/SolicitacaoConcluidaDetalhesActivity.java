/*
 * Shows the details of one finished consultation request passed in by the launching Intent, and
 * either shows its saved rating and comment or offers a button that hands the request back to the
 * caller. onCreate reads two serializable extras: "solicitacao" supplies the display fields and
 * "concluido" supplies status and rating. The text, map and rating views are filled only when
 * "solicitacao" is present. The map icon builds a navigation Intent from the request's
 * coordinates. loadAvaliacao fetches the comment asynchronously and writes it into the
 * tvComentario field when the call returns.
 */
package br.com.ralbenia.cliente;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.RatingBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.ralbenia.cliente.entity.SolicitacaoConsultaAvaliacaoEntity;
import br.com.ralbenia.cliente.entity.SolicitacaoConsultaHorarioEntity;
import br.com.ralbenia.cliente.entity.SolicitacaoConsultaKanbanEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;
import br.com.ralbenia.cliente.layout.ButtonCustom;
import br.com.ralbenia.cliente.layout.TextViewCustom;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SolicitacaoConcluidaDetalhesActivity extends ProgressAppCompatActivity{

    /**
     * Kept as a field because the callback in loadAvaliacao fills it after onCreate has already
     * returned.
     */
    TextViewCustom tvComentario;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solicitacao_concluidas_detalhes, "", getResources().getColor(R.color.color_primary));

        ButtonCustom buttonAvaliar = findViewById(R.id.button_avaliar);
        ConstraintLayout clAvaliacao = findViewById(R.id.cl_avaliacao);
        tvComentario = findViewById(R.id.tv_comentario);

        // Both extras are cast from Serializable. A value of the wrong type under either key fails
        // here with ClassCastException, while a missing key gives null, which the checks below
        // handle.
        final SolicitacaoConsultaHorarioEntity solicitacao = (SolicitacaoConsultaHorarioEntity) getIntent().getSerializableExtra("solicitacao");
        SolicitacaoConsultaKanbanEntity.Concluida concluido = (SolicitacaoConsultaKanbanEntity.Concluida) getIntent().getSerializableExtra("concluido");

        if(solicitacao != null) {
            TextViewCustom tvTitulo = findViewById(R.id.tv_titulo);
            tvTitulo.setText(solicitacao.nomeCooperado);

            // Each label is wrapped in <b> and passed through Html.fromHtml, so only the resource
            // label is bold and the request value that follows keeps normal weight.
            String stringEndereco = "<b>" + getResources().getString(R.string.endereco) + "</b> " + solicitacao.descricaoEndereco;
            TextViewCustom tvEndereco= findViewById(R.id.tv_endereco);
            tvEndereco.setText( Html.fromHtml(stringEndereco));

            String stringEspecialidades = "<b>" + getResources().getString(R.string.especialidade_s) + "</b> " + solicitacao.nomeEspecialidade;
            TextViewCustom tvEspecialidades = findViewById(R.id.tv_especialidades);
            tvEspecialidades.setText( Html.fromHtml(stringEspecialidades));

            String stringPrestador = "<b>" + getResources().getString(R.string.prestador_dois_pontos) + "</b> " +solicitacao.nomePrestador;
            TextViewCustom tvPrestador = findViewById(R.id.tv_prestador);
            tvPrestador.setText(Html.fromHtml(stringPrestador));

            findViewById(R.id.iv_mapa).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Comma decimal separators become dots, so a stored value such as "-23,55"
                    // goes into the URI as "-23.55".
                    String origin = solicitacao.latitude.replace(",",".");
                    String destination = solicitacao.longitude.replace(",",".");
                    String uri_maps = "google.navigation:q="+origin+","+destination;
                    Intent intent_maps = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri_maps));
                    // Setting the package sends this ACTION_VIEW to that one maps package instead
                    // of letting the system choose any handler.
                    intent_maps.setPackage("com.google.android.apps.maps");

                    PackageManager pm = getPackageManager();
                    // getLaunchIntentForPackage returns null when the package is not installed, so
                    // the result serves only as an installed check and is never started itself.
                    Intent intent = pm.getLaunchIntentForPackage("com.waze");
                    if (intent != null) {
                        String uri_waze = "waze://?ll="+origin+", "+destination+"&navigate=yes";
                        Intent intent_final = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri_waze));
                        intent_final.setPackage("com.waze");

                        // When both apps are available, a chooser opens with the maps intent as
                        // its main target, and EXTRA_INITIAL_INTENTS adds the other app's intent
                        // as an extra choice.
                        Intent intent_abre = Intent.createChooser(intent_maps,getString(R.string.deseja_tracar_rota_com));
                        intent_abre.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] {intent_final});
                        startActivity(intent_abre);

                    } else {
                        startActivity(intent_maps);
                    }
                }
            });

            // The saved rating is shown only when concluido exists, its status equals "Realizada"
            // ignoring case, and it already has a rating. Every other case, including a null
            // concluido, shows the rating button instead.
            if(concluido != null && concluido.status.equalsIgnoreCase("Realizada") && concluido.avaliacao != null){
                buttonAvaliar.setVisibility(View.GONE);
                clAvaliacao.setVisibility(View.VISIBLE);
                RatingBar ratingBar = findViewById(R.id.rating_bar);
                // intValue drops any fraction, so a stored rating of 4.5 shows as 4 stars.
                ratingBar.setRating(concluido.avaliacao.intValue());
                // The comment is not among the intent extras, so it is fetched from the server by
                // request id.
                loadAvaliacao(String.valueOf(concluido.idSolicitacao));
            }else{
                buttonAvaliar.setVisibility(View.VISIBLE);
                clAvaliacao.setVisibility(View.GONE);
            }
        }


        // Registered even when solicitacao is null. The request is returned under "concluida" with
        // RESULT_OK, so the caller can start its rating flow.
        buttonAvaliar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent data = new Intent();
                data.putExtra("concluida", solicitacao);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    /**
     * Uses the token that SolicitacaoConsultaActivity stored in Globals after login. Both
     * callbacks hide the progress wheel first, so it closes on either outcome.
     */
    private void loadAvaliacao(String idSolicitacao){
        showProgressWheel();
        mGlobals.mSyncService.getAvaliacao(Globals.accessToken, idSolicitacao, new Callback<SolicitacaoConsultaAvaliacaoEntity>() {
            @Override
            public void success(SolicitacaoConsultaAvaliacaoEntity SolicitacaoConsultaAvaliacaoEntity, Response response) {
                hideProgressWheel();
                // A null body or a null observacao leaves tvComentario with the text it already
                // had.
                if(SolicitacaoConsultaAvaliacaoEntity != null){
                    if(SolicitacaoConsultaAvaliacaoEntity.observacao != null){
                        tvComentario.setText(SolicitacaoConsultaAvaliacaoEntity.observacao);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressWheel();
                new ShowWarningMessage(SolicitacaoConcluidaDetalhesActivity.this, getResources().getString(R.string.erro_solicitacao));
            }
        });
    }

}
