/*
 * Shows the "more information" page of a dental plan from the PlanoOdontoDetalheEntity.Data that
 * PlanoOdontoDetalheActivity sends as the "plano" extra. onCreate binds the views, logs the page
 * view, and posts a tracking event before init fills the content, so the event is sent whatever
 * the plan contains. Each text section (name, highlights, coverage, procedures) is shown together
 * with its heading only when its text is non-empty, and otherwise both are hidden. The price block
 * strikes through the regular price when a promotional price also exists.
 */
package br.com.ralbenia.cliente;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;

import br.com.ralbenia.cliente.entity.PlanoOdontoDetalheEntity;
import br.com.ralbenia.cliente.entity.TrackingEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.layout.ButtonCustom;
import br.com.ralbenia.cliente.layout.TextViewCustom;
import br.com.ralbenia.cliente.layout.TitleCustom;

public class PlanoOdontoSaibaMaisActivity extends ProgressAppCompatActivity {
    private TextViewCustom mTitulo;
    private TextViewCustom mNomePlanoTitulo;
    private TextViewCustom mNomePlano;
    private TextViewCustom mDestaques;
    private TextViewCustom mDestaquesTitulo;
    private TextViewCustom mCobertura;
    private TextViewCustom mCoberturaTitulo;
    private TextViewCustom mProcedimentos;
    private TextViewCustom mProcedimentosTitulo;
    private TextViewCustom mCarencia;
    private TextViewCustom mValorTitulo;
    private TextViewCustom mValor;
    private TextViewCustom mValorPromocao;
    private ButtonCustom mBtnVoltar;

    /**
     * Required: init reads plano and plano.maisInfos without null checks, and the sender can pass
     * null when the details have not loaded.
     */
    private PlanoOdontoDetalheEntity.Data plano;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plano_odonto_saiba_mais, getString(R.string.analytics_plano_odontologico));
        TitleCustom.setTitle(this, getString(R.string.analytics_plano_odontologico));

        Intent intent = getIntent();
        if (intent != null) {
            plano = (PlanoOdontoDetalheEntity.Data) intent.getSerializableExtra("plano");
        }

        mTitulo = findViewById(R.id.lbl_titlulo_plano_odonto_saiba_mais);
        mNomePlanoTitulo = findViewById(R.id.lbl_titulo_nome_plano);
        mNomePlano = findViewById(R.id.lbl_texto_nome_plano);
        mDestaquesTitulo = findViewById(R.id.lbl_titulo_destaques);
        mDestaques = findViewById(R.id.lbl_texto_destaques);
        mCoberturaTitulo = findViewById(R.id.lbl_titulo_cobertura);
        mCobertura = findViewById(R.id.lbl_texto_cobertura);
        mProcedimentosTitulo = findViewById(R.id.lbl_titulo_procedimentos);
        mProcedimentos = findViewById(R.id.lbl_texto_procedimentos);

        mCarencia = findViewById(R.id.lbl_texto_carencia);
        mValorTitulo = findViewById(R.id.lbl_titulo_valor);
        mValor = findViewById(R.id.lbl_texto_valor);
        mValorPromocao = findViewById(R.id.lbl_texto_valor_promocao);
        mBtnVoltar = findViewById(R.id.button_voltar);

        // The Voltar button and the system back key make the same onBackPressed(true) call.
        mBtnVoltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed(true);
            }
        });

        Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page), getString(R.string.analytics_plano_odontologico_descritivo_do_plano_odontologico),  false, this);

        // The tracking request is built from three string resources and posted on every creation
        // of this screen.
        TrackingEntity.Request entityTracking = new TrackingEntity.Request(getString(R.string.odonto3c), getString(R.string.visualizar_mais_informacoes), getString(R.string.visualizar_a_tela_de_mais_informacoes));
        mGlobals.postTracking(this, entityTracking);

        init();
    }


    private void init() {
        // A plan id of 0 skips all filling, so every view keeps its layout text and visibility.
        if (plano.id != 0) {
            // The title only replaces the layout text when present; it is never hidden.
            if (plano.maisInfos.titulo != null && !plano.maisInfos.titulo.isEmpty()) {
                mTitulo.setText(plano.maisInfos.titulo);
            }

            // Heading and text are set both visible and gone, so each pair always matches the data
            // and no heading stands without its text.
            if (plano.maisInfos.nome != null && !plano.maisInfos.nome.isEmpty()) {
                mNomePlanoTitulo.setVisibility(View.VISIBLE);
                mNomePlano.setText(plano.maisInfos.nome);
                mNomePlano.setVisibility(View.VISIBLE);
            } else {
                mNomePlanoTitulo.setVisibility(View.GONE);
                mNomePlano.setVisibility(View.GONE);
            }

            if (plano.maisInfos.destaques != null && !plano.maisInfos.destaques.isEmpty()) {
                mDestaquesTitulo.setVisibility(View.VISIBLE);
                mDestaques.setText(plano.maisInfos.destaques);
                mDestaques.setVisibility(View.VISIBLE);
            } else {
                mDestaquesTitulo.setVisibility(View.GONE);
                mDestaques.setVisibility(View.GONE);
            }

            if (plano.maisInfos.cobertura != null && !plano.maisInfos.cobertura.isEmpty()) {
                mCoberturaTitulo.setVisibility(View.VISIBLE);
                mCobertura.setText(plano.maisInfos.cobertura);
                mCobertura.setVisibility(View.VISIBLE);
            } else {
                mCoberturaTitulo.setVisibility(View.GONE);
                mCobertura.setVisibility(View.GONE);
            }

            // The procedures section follows the same pair rule as the name, highlights and
            // coverage sections above.
            if (plano.maisInfos.procedimentos != null && !plano.maisInfos.procedimentos.isEmpty()) {
                mProcedimentosTitulo.setVisibility(View.VISIBLE);
                mProcedimentos.setText(plano.maisInfos.procedimentos);
                mProcedimentos.setVisibility(View.VISIBLE);
            } else {
                mProcedimentosTitulo.setVisibility(View.GONE);
                mProcedimentos.setVisibility(View.GONE);
            }

            // The regular price is struck through when a promotional price exists. OR-ing the flag
            // keeps the paint flags already set on the view.
            if (plano.maisInfos.valorNormal != null && !plano.maisInfos.valorNormal.isEmpty()) {
                mValor.setText(plano.maisInfos.valorNormal);
                // For example, regular "R$ 50" with promotional "R$ 40" shows 50 struck through
                // and 40 beside it. Regular "R$ 50" with no promotional price hides the
                // promotional field. Only "R$ 40" leaves the regular field's layout text unstruck.
                if (plano.maisInfos.valorPromocional != null && !plano.maisInfos.valorPromocional.isEmpty()) {
                    mValor.setPaintFlags(mValor.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    mValorPromocao.setVisibility(View.GONE);
                }
            }
            // The promotional price is written only when present. Without it, the promotional field
            // is hidden when a regular price exists; otherwise the layout text stays.
            if (plano.maisInfos.valorPromocional != null && !plano.maisInfos.valorPromocional.isEmpty()) {
                mValorPromocao.setText(plano.maisInfos.valorPromocional);
            }
        }
    }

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
