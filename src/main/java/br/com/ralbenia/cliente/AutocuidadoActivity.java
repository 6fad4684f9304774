/*
 * Shows four biometric cards (weight, height, pressure and IMC) and keeps them filled from the
 * sync service. onCreate checks the login and wires each card and its button to open a detail
 * activity. It then calls loadBiometricos, whose callback caches the returned entries in
 * biometricos and writes them into the card views through setBiometricos. Each detail activity
 * gets the cached entry whose biometriaId matches its card, and that id is also the request code.
 * When a weight, height or pressure activity returns a "texto" extra, onActivityResult shows that
 * text in a top snackbar and reloads the data.
 */
package br.com.ralbenia.cliente;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.ralbenia.cliente.entity.AutocuidadoBiometricosEntity;
import br.com.ralbenia.cliente.entity.PerfilSaudeEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;
import br.com.ralbenia.cliente.layout.TextViewCustom;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AutocuidadoActivity extends ProgressAppCompatActivity {

    public static final int GRAFICO_LINHAS = 1;
    public static final int GRAFICO_PIZZA = 2;
    /**
     * Each value is matched against AutocuidadoBiometricosEntity.Data.biometriaId and is also the
     * request code for its detail activity, so onActivityResult tells the screens apart by it.
     * These ids must stay distinct from each other.
     */
    public  static  int BIOMETRIA_PESO = 1;
    public  static  int BIOMETRIA_ALTURA = 2 ;
    public  static  int BIOMETRIA_IMC = 66;
    public  static  int BIOMETRIA_PRESSAO = 73;
    private ConstraintLayout clPrincipal;
    private TextViewCustom titulo;
    private FrameLayout mFrameLayout;
    private Stack<Long> mStackSection;
    private FragmentManager fragmentManager;
    private FragmentTransaction mFragmentTransaction;
    private View coordinatorLayout;
    private Snackbar snackbar;
    private TextViewCustom mTvPeso,mTvAltura,
            mTvPressao,mTvIMC,mUnidadePeso,mUnidadeAltura,mUnidadePressao,mUnidadeIMC;
    private PerfilSaudeEntity.Sections mPerfilSaude;
    /**
     * Holds the last non-empty list the service returned. It starts empty, so a card clicked
     * before the first load succeeds opens its activity with no "biometria" extra.
     */
    private List<AutocuidadoBiometricosEntity.Data> biometricos;
    private long mLastSectionId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_autocuidado,"");
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.relative_layout);
        titulo = (TextViewCustom) findViewById(R.id.txt_titulo);
        titulo.setText(getResources().getString(R.string.autocuidado));


        mUnidadePeso = (TextViewCustom) findViewById(R.id.tv_peso_unidade);
        mUnidadeAltura = (TextViewCustom) findViewById(R.id.tv_altura_unidade);
        mUnidadePressao = (TextViewCustom) findViewById(R.id.tv_pressao_unidade);
        mUnidadeIMC = (TextViewCustom) findViewById(R.id.tv_imc_unidade);
        mTvPeso = (TextViewCustom) findViewById(R.id.tv_peso);
        mTvAltura = (TextViewCustom) findViewById(R.id.tv_altura);
        mTvPressao = (TextViewCustom) findViewById(R.id.tv_pressao);
        mTvIMC =  (TextViewCustom) findViewById(R.id.tv_imc);

        // The card views are looked up before this check, but the listeners and the first load
        // come after it. A session that is not logged in therefore reaches LoginActivity with a
        // cleared task and never calls the service.
        if (!this.mGlobals.validaLogin()){
            Intent mIntent = new Intent(this,LoginActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mIntent);
            finish();
            return;
        }

        findViewById(R.id.button_peso).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPeso();
            }
        });

        findViewById(R.id.cl_card_peso).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               setPeso();
            }
        });

        findViewById(R.id.button_altura).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAltura();
            }
        });

        findViewById(R.id.cl_card_altura).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAltura();
            }
        });

        findViewById(R.id.button_pressao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               setPressao();
            }
        });

        findViewById(R.id.cl_card_pressao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPressao();
            }
        });

        findViewById(R.id.button_detalhes_imc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setIMC();
            }
        });

        findViewById(R.id.cl_card_imc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setIMC();
            }
        });

        clPrincipal = (ConstraintLayout) findViewById(R.id.cl_principal);
        mFrameLayout = (FrameLayout) findViewById(R.id.fragment_content);
        fragmentManager = getSupportFragmentManager();
        // The section stack starts with 1 as its only element.
        mStackSection = new Stack<>();
        mStackSection.push(1l);
        biometricos = new ArrayList<>();
        // Passing false makes loadBiometricos show the progress wheel rather than the full
        // progress screen.
        loadBiometricos(false);

    }

    private void setSnackbar (String mensagem){

        // The snackbar is created with empty text. Its built-in text view is hidden and its
        // background made transparent, so only the custom layout inflated below is visible.
        snackbar = Snackbar.make(coordinatorLayout,"", Snackbar.LENGTH_LONG);
        Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
        layout.setBackgroundColor(Color.TRANSPARENT);
        TextView textView = (TextView) layout.findViewById(R.id.snackbar_text);
        textView.setVisibility(View.INVISIBLE);

        LayoutInflater inflater = getLayoutInflater();
        View snackbarView = inflater.inflate(R.layout.layout_snackbar, null);
        // An empty message leaves the inflated layout's default text in place.
        if (mensagem.length() > 0){
            TextViewCustom textViewCustom = (TextViewCustom) snackbarView.findViewById(R.id.snackbar_masage);
            textViewCustom.setText(mensagem);
        }
        ImageView imgClose = (ImageView) snackbarView.findViewById(R.id.img_close);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
            }
        });

        // Posiciona o Snackbar no topo da tela
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) layout.getLayoutParams();
        // The cast assumes the snackbar's parent is a CoordinatorLayout, which holds when
        // coordinatorLayout is the R.id.relative_layout view cast in onCreate. Gravity TOP moves
        // the bar from its default bottom position to the top.
        params.gravity = Gravity.TOP;

        // Inserting at index 0 puts the custom view first among the SnackbarLayout's children,
        // ahead of the hidden default text.
        layout.addView(snackbarView, 0);
        snackbar.show();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void setPeso(){
        Intent mIntent = new Intent(this,AutocuidadoPesoActivity.class);

        // The loop does not stop at a match, so if several entries share the id, the last one is
        // the extra passed on. If none match, the activity starts with no "biometria" extra. The
        // same pattern is used in setAltura, setPressao and setIMC.
        for (AutocuidadoBiometricosEntity.Data b : biometricos){
            if (b.biometriaId == BIOMETRIA_PESO){
                mIntent.putExtra("biometria", b);
            }
        }
        startActivityForResult(mIntent,BIOMETRIA_PESO);

    }

    public void setAltura(){
        Intent mIntent = new Intent(this,AutocuidadoAlturaActivity.class);

        for (AutocuidadoBiometricosEntity.Data b : biometricos){
            if (b.biometriaId == BIOMETRIA_ALTURA){
                mIntent.putExtra("biometria", b);
            }
        }
        startActivityForResult(mIntent,BIOMETRIA_ALTURA);

    }

    public void setPressao(){
        Intent mIntent = new Intent(this,AutocuidadoPressaoActivity.class);

        for (AutocuidadoBiometricosEntity.Data b : biometricos){
            if (b.biometriaId == BIOMETRIA_PRESSAO){
                mIntent.putExtra("biometria", b);
            }
        }
        startActivityForResult(mIntent,BIOMETRIA_PRESSAO);

    }

    /**
     * onActivityResult ignores BIOMETRIA_IMC, so a result from this screen never shows a snackbar
     * or triggers a reload.
     */
    public void setIMC() {
        Intent mIntent = new Intent(this,AutocuidadoIMCActivity.class);

        for (AutocuidadoBiometricosEntity.Data b : biometricos){
            if (b.biometriaId == BIOMETRIA_IMC){
                mIntent.putExtra("biometria", b);
            }
        }
        startActivityForResult(mIntent,BIOMETRIA_IMC);
    }

    private void loadBiometricos(boolean semProgress) {

        // true shows the full progress screen, which the result path uses after a save. false
        // shows the progress wheel, which the first load from onCreate uses.
        if (semProgress){
            showProgressScreen();
        }else{
            showProgressWheel();
        }
        // The request is asynchronous and authenticated with Globals.hashLogin. Both callbacks run
        // later, after this method has returned.
        this.mGlobals.mSyncService.getAutocuidadoBiometricos(Globals.hashLogin,new Callback<AutocuidadoBiometricosEntity>() {
            @Override
            public void success(AutocuidadoBiometricosEntity biometricosEntity, Response response) {

                // Only the progress wheel is hidden here, whichever indicator was shown above.
                hideProgressWheel();
                if (biometricosEntity != null && biometricosEntity.Result == 1) {

                    // An empty list on success keeps both the cached entries and the values
                    // already on screen. The cache is cleared and refilled only when there is at
                    // least one entry, so setPeso and the other openers always see the latest
                    // non-empty set.
                    if (biometricosEntity.Data.size()>=1){
                        biometricos.clear();
                        biometricos.addAll(biometricosEntity.Data);
                        setBiometricos(biometricosEntity);
                    }

                } else if (biometricosEntity != null) {
                    new ShowWarningMessage(AutocuidadoActivity.this,
                            getString(R.string.alerta),
                            getString(R.string.ok),
                            R.mipmap.ic_action_alert,
                            biometricosEntity.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {

                // When the activity is finishing, the failure is dropped so no progress or message
                // UI is touched on a closing screen.
                if (!isFinishing()) {
                    hideProgressWheel();
                    mGlobals.showMessageService(AutocuidadoActivity.this, error);
                }
            }

        });

    }

    private void setBiometricos(AutocuidadoBiometricosEntity biometricos){
        // Each entry updates at most one card, chosen by its id, and entries with any other id are
        // skipped. If two entries share an id, the later one overwrites the earlier on screen.
        for (AutocuidadoBiometricosEntity.Data data : biometricos.Data){
            if (data.biometriaId == BIOMETRIA_PESO){
                mTvPeso.setText(data.valor);
                // A null or empty unit makes the unit label INVISIBLE rather than GONE, so it
                // still takes up its space and the card layout does not shift. For example, valor
                // "72" with unidade "kg" shows both, while unidade "" shows only "72".
                if (data.unidade != null && data.unidade.length() > 0){
                    mUnidadePeso.setText(data.unidade);
                    mUnidadePeso.setVisibility(View.VISIBLE);
                }else{
                    mUnidadePeso.setVisibility(View.INVISIBLE);
                }
            }else if (data.biometriaId == BIOMETRIA_ALTURA){
                mTvAltura.setText(data.valor);
                if (data.unidade != null && data.unidade.length() > 0){
                    mUnidadeAltura.setText(data.unidade);
                    mUnidadeAltura.setVisibility(View.VISIBLE);
                }else {
                    mUnidadeAltura.setVisibility(View.INVISIBLE);
                }
            }else if (data.biometriaId == BIOMETRIA_PRESSAO){
                mTvPressao.setText(data.valor);
                if (data.unidade != null && data.unidade.length() > 0){
                    mUnidadePressao.setText(data.unidade);
                    mUnidadePressao.setVisibility(View.VISIBLE);
                }else {
                    mUnidadePressao.setVisibility(View.INVISIBLE);
                }
            }else if (data.biometriaId == BIOMETRIA_IMC){
                mTvIMC.setText(data.valor);
                if (data.unidade != null && data.unidade.length() > 0){
                    mUnidadeIMC.setText(data.unidade);
                    mUnidadeIMC.setVisibility(View.VISIBLE);
                }else {
                    mUnidadeIMC.setVisibility(View.INVISIBLE);
                }
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Pending transactions are run first so that the back-stack count reflects fragments that
        // were just committed.
        fragmentManager.executePendingTransactions();
        int size = fragmentManager.getBackStackEntryCount();
        // With exactly one fragment entry, popping it empties the fragment area, so the frame is
        // hidden and the main card layout shown again. With more than one, only the title is reset
        // and the frame stays visible. With none, normal back handling closes the activity.
        if (size == 1) {
            fragmentManager.popBackStack();
            titulo.setText(R.string.autocuidado);
            mFrameLayout.setVisibility(View.GONE);
            clPrincipal.setVisibility(View.VISIBLE);
        } else if (size > 1) {
            fragmentManager.popBackStack();
            titulo.setText(R.string.autocuidado);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is acted on only if it carries a non-null "texto" extra and came from the
        // weight, height or pressure screen. For example, requestCode 73 with texto "Salvo" shows
        // "Salvo" at the top, then reloads the data behind the progress screen.
        if(data != null) {
            if (data.getStringExtra("texto") != null && (requestCode == BIOMETRIA_PESO ||
                    requestCode == BIOMETRIA_ALTURA ||
                    requestCode == BIOMETRIA_PRESSAO)) {
                setSnackbar(data.getStringExtra("texto"));
                loadBiometricos(true);
            }
        }
    }

}
