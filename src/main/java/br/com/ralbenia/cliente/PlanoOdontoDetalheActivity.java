/*
 * Shows one dental plan offer, received as the "plano" extra, with an image picked by its ordem
 * and a greeting built from the user's name. It then asks getOdonto3cPlanoDetalhe for the plan's
 * details; the callback stores them in planoDetalhado and fills the title, procedure count, price
 * and dentist count. planoDetalhado is what both buttons forward: "Saiba mais" only after it has
 * loaded, "Próximo" even while it is still null. The same callback handles the WhatsApp contact
 * and the return to the home screen.
 */
package br.com.ralbenia.cliente;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import br.com.ralbenia.cliente.entity.PlanoOdontoDetalheEntity;
import br.com.ralbenia.cliente.entity.PlanoOdontoEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.IPlanoOdontoDetalheCaller;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.Utils;
import br.com.ralbenia.cliente.layout.ButtonCustom;
import br.com.ralbenia.cliente.layout.TextViewCustom;
import br.com.ralbenia.cliente.layout.TitleCustom;

import com.bumptech.glide.Glide;

public class PlanoOdontoDetalheActivity extends ProgressAppCompatActivity {
    private ImageView mImagem;
    private TextViewCustom mTitulo;
    private TextViewCustom mTextoMensagem;
    private TextViewCustom mTituloProcedimentos;
    private TextViewCustom mTextoProcedimentos;
    private TextViewCustom mTituloValor;
    private TextViewCustom mTextoAtendimento;
    private PlanoOdontoDetalheEntity.Data planoDetalhado;
    private ButtonCustom mBtnProximo;
    private ButtonCustom mBtnSaibaMais;
    /**
     * Set from the intent and dereferenced in onCreate and init without a null check, so the
     * "plano" extra must be present.
     */
    private PlanoOdontoEntity.Data plano;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plano_odonto_detalhe, getString(R.string.analytics_plano_odontologico));
        TitleCustom.setTitle(this, getString(R.string.analytics_plano_odontologico));

        Intent intent = getIntent();
        if (intent != null) {
            plano = (PlanoOdontoEntity.Data) intent.getSerializableExtra("plano");
        }

        mImagem = findViewById(R.id.image);
        // The drawable name is the prefix plus ordem; for example, ordem 2 gives
        // "img_plano_odonto_2". It is resolved through getImage.
        Glide.with(this).load(getImage("img_plano_odonto_" + plano.ordem)).into(mImagem);
        mTitulo = findViewById(R.id.lbl_titlulo_plano_odonto_detalhe);
        mTextoMensagem = findViewById(R.id.lbl_mensagem_plano_odonto_detalhe);
        mTituloProcedimentos = findViewById(R.id.lbl_titulo_box_procedimentos);
        mTextoProcedimentos = findViewById(R.id.lbl_mensagem_box_procedimentos);
        mTituloValor = findViewById(R.id.lbl_titulo_box_valor);
        mTextoAtendimento = findViewById(R.id.lbl_mensagem_box_atendimento);
        mBtnProximo = findViewById(R.id.button_proximo);
        mBtnSaibaMais = findViewById(R.id.button_saiba_mais);

        // Any failure here (no login, empty Data, null name) leaves the greeting blank instead of
        // crashing.
        try {
            mTextoMensagem.setText(Utils.primeirasMaiusculas(Globals.mLogin.Data.get(0).nome) + getString(R.string.mensagem_plano_odontologico_detalhe));
        } catch (Exception e) {
            mTextoMensagem.setText("");
        }

        mBtnSaibaMais.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before the details arrive, a click does nothing and logs no event.
                if (planoDetalhado != null) {
                    Globals.logEventAnalyticsSucess(getString(R.string.analytics_odonto_mais_informacoes),  false, PlanoOdontoDetalheActivity.this);
                    Intent intent = new Intent(PlanoOdontoDetalheActivity.this, PlanoOdontoSaibaMaisActivity.class);
                    intent.putExtra("plano", planoDetalhado);
                    startActivity(intent);
                }
            }
        });

        mBtnProximo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike "Saiba mais", this click is not guarded, so the extra is null if the
                // details have not loaded.
                Intent intent = new Intent(PlanoOdontoDetalheActivity.this, PlanoOdontoSelecaoDependentesActivity.class);
                intent.putExtra("plano", planoDetalhado);
                startActivity(intent);
            }
        });

        Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page), getString(R.string.analytics_plano_odontologico_etapa_1_adesao_odonto),  false, this);

        init();
    }


    private void init() {
        // A plan id of 0 skips the request, so every field keeps its layout text.
        if (plano.id != 0) {
            loadPlanosOdonto();
        }
    }

    private void loadPlanosOdonto() {
        // The spinner shown here is hidden only in the onClickWpp and onClickHome callbacks below.
        showProgress();

        mGlobals.getOdonto3cPlanoDetalhe(PlanoOdontoDetalheActivity.this, plano.id, new IPlanoOdontoDetalheCaller() {

            @Override
            public void onPlanoOdontoDetalhe(PlanoOdontoDetalheEntity.Data plano) {
                if (plano != null) {
                    planoDetalhado = plano;
                    if (planoDetalhado.titulo != null && !planoDetalhado.titulo.isEmpty()) {
                        mTitulo.setText(planoDetalhado.titulo);
                    }

                    // The count is prefixed with "+"; for example, procedimentos 150 gives "+150".
                    mTituloProcedimentos.setText("+" + planoDetalhado.procedimentos);

                    if (planoDetalhado.procedimentosDestaque != null && !planoDetalhado.procedimentosDestaque.isEmpty()) {
                        mTextoProcedimentos.setText(planoDetalhado.procedimentosDestaque);
                    }

                    if (planoDetalhado.valor != null && !planoDetalhado.valor.isEmpty()) {
                        mTituloValor.setText(planoDetalhado.valor);
                    }

                    // For example, dentistas 1200 becomes "+1200 " followed by the dentistas
                    // string resource.
                    mTextoAtendimento.setText("+" + planoDetalhado.dentistas + " " + getString(R.string.dentistas));
                }
            }

            @Override
            public void onClickWpp() {
                hideProgress();

                // The number comes from the service configuration for service 2019 under the key
                // "odonto3c_whatsapp" and is appended to the wa.me base. ACTION_VIEW then lets the
                // system choose the app that opens it.
                String finalUrl = "https://wa.me/" + Globals.getValorConfigServico(2019, "odonto3c_whatsapp");
                Intent myIntent = new Intent(Intent.ACTION_VIEW);
                myIntent.setData(Uri.parse(finalUrl));
                ContextCompat.startActivity(PlanoOdontoDetalheActivity.this, myIntent, null);
            }

            @Override
            public void onClickHome() {
                hideProgress();

                onBackPressed(false, MainActivity.class);
            }
        });

    }

    /**
     * getIdentifier returns 0 when no drawable of that name exists in this package.
     */
    public int getImage(String imageName) {
        return getResources().getIdentifier(imageName, "drawable", getPackageName());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }
}
