/*
 * Shows a health-plan member card as two swipeable pages (front and back) plus a separate token/QR
 * panel, and lets the member share or save the card as one PNG image. onCreate checks the login or
 * cached-card flag, builds the pager and the token fragment, and wires the buttons that switch
 * between the card and token panels. Sharing runs as a chain of steps: compartilhaImage loads
 * hidden copies of both card sides, the back's load callback opens the consent dialog, acceptance
 * leads to compartilharCarteiraVirtual, which composes the image into result and then either
 * publishes it to MediaStore for a share chooser or asks for a save location. The composed bitmap
 * and the published image URI are kept in fields so that onActivityResult, saveFilePNG and
 * onResume can use them after the other screen returns.
 */
package br.com.ralbenia.cliente;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager2.widget.ViewPager2;

import br.com.ralbenia.cliente.dialog.CompartilharBaixarDialog;
import br.com.ralbenia.cliente.dialog.MaisInformacoesPopup;
import br.com.ralbenia.cliente.dialog.TermoCompartilhamentoDialog;
import br.com.ralbenia.cliente.entity.AceiteEntity;
import br.com.ralbenia.cliente.entity.BeneficiarioEntity;
import br.com.ralbenia.cliente.fragment.CarteiraVirtualFrenteUnimedFragment;
import br.com.ralbenia.cliente.fragment.CarteiraVirtualTokenUnimedFragment;
import br.com.ralbenia.cliente.fragment.CarteiraVirtualVersoUnimedFragment;
import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.IShowWarningMessageCaller;
import br.com.ralbenia.cliente.helper.LoadCarteira;
import br.com.ralbenia.cliente.helper.ShareHelper;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;
import br.com.ralbenia.cliente.layout.ButtonCustom;
import br.com.ralbenia.cliente.layout.ViewPager2Adapter;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.relex.circleindicator.CircleIndicator3;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CarteiraVirtualUnimedActivity extends CarteiraActivity implements IShowWarningMessageCaller {

    /**
     * Container for the token fragment; it is shown in place of mRlCarteiraVirtual by the token
     * button and hidden again by the card button.
     */
    private LinearLayout mLlCarteiraToken;
    /**
     * Field rows for the front side of the shareable card are rebuilt here each time the hidden
     * front copy reports its data.
     */
    private LinearLayout mLlCampos;
    private LinearLayout mLlCamposVerso;
    private LinearLayout ll_mais_informacoes, ll_mais_informacoes_verso;
    private RelativeLayout mRlCarteiraVirtual;
    /**
     * True when the intent carries carteira_cache; this skips the login check and takes the
     * local-only paths for the QR button, the menu and consent.
     */
    private boolean mCarteiraCache;
    private ButtonCustom btbQrCodeToken;
    private CarteiraVirtualTokenUnimedFragment mCarteiraTokenFragment;
    private BeneficiarioEntity mBeneficiario;
    private ViewPager2 mViewPager;
    private CarteiraVirtualPager2Adapter mPagerAdapter;
    private Switch mSwFrenteVerso;
    /**
     * The first field holds the pager's front page; the second holds the hidden copy made only for
     * the shared image.
     */
    private CarteiraVirtualFrenteUnimedFragment mFragmentCarteiraFrente, mCarteiraFrente;
    /**
     * Same split for the back side: pager page first, hidden share copy second; setHeight resizes
     * whichever of the two exists.
     */
    private CarteiraVirtualVersoUnimedFragment mFragmentCarteiraVerso, mCarteiraVerso;
    /**
     * Composite PNG source built in compartilharCarteiraVirtual and later written out by
     * saveFilePNG once the document picker returns.
     */
    private Bitmap result;
    /**
     * MediaStore entry created for sharing; it is deleted and cleared in onResume or on a
     * SHARE_REQUEST_CODE result, so each share leaves no lasting image.
     */
    private Uri bitmapUri;
    private final int WRITE_REQUEST_CODE = 123;
    private final int SHARE_REQUEST_CODE = 321;
    private CircleIndicator3 mIndicator; //indicador de paginas

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carteira_virtual_unimed, "");

        mCarteiraCache = getIntent().getBooleanExtra("carteira_cache", false);
        // Setup goes ahead when either validaLogin succeeds or the card was opened from cache;
        // otherwise control goes to onClickSair and none of the views below are wired.
        if(!mGlobals.validaLogin() && !mCarteiraCache) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
        } else {
            mLlCampos = (LinearLayout) findViewById(R.id.ll_campos);
            mLlCamposVerso = (LinearLayout) findViewById(R.id.ll_campos_verso);
            ll_mais_informacoes = (LinearLayout) findViewById(R.id.ll_mais_informacoes);
            ll_mais_informacoes_verso = (LinearLayout) findViewById(R.id.ll_mais_informacoes_verso);
            mRlCarteiraVirtual = (RelativeLayout) findViewById(R.id.rl_carteira_virtual);
            mLlCarteiraToken = findViewById(R.id.ll_carteira_token);
            mBeneficiario = (BeneficiarioEntity) getIntent().getSerializableExtra("beneficiario");

            mViewPager = findViewById(R.id.view_pager_rematricula);
            LinearLayout llSwitch = findViewById(R.id.ll_switch);
            btbQrCodeToken = findViewById(R.id.btn_gerar_token);
            mPagerAdapter = new CarteiraVirtualPager2Adapter(this);
            mViewPager.setAdapter(mPagerAdapter);
            // With only two pages, a limit of one keeps the other side built, so both card
            // fragments exist for the height sync and the switch.
            mViewPager.setOffscreenPageLimit(1);
            mPagerAdapter.notifyDataSetChanged();
            mIndicator = findViewById(R.id.indicator);
            mIndicator.setViewPager(mViewPager);
            mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // On every scroll the back page takes the front page's measured height, so
                    // both sides show at the same size while swiping.
                    mFragmentCarteiraVerso.setHeight(mFragmentCarteiraFrente.getHeight());
                }
            });
            Button btnMeuCartao = (Button) findViewById(R.id.btn_meu_cartao);
            btnMeuCartao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLlCarteiraToken.setVisibility(View.GONE);
                    mRlCarteiraVirtual.setVisibility(View.VISIBLE);
                    llSwitch.setVisibility(View.VISIBLE);
                    // The progress wheel stays up until the front fragment reports that its card
                    // is visible; switching back to an already loaded card hides it at once.
                    if (!mFragmentCarteiraFrente.isCarteiraVisivel()) {
                        showProgressWheel();
                    } else {
                        hideProgressWheel();
                    }
                }
            });

            // From cache, the QR button appears only for the titular member and always reads as
            // plain QR code.
            if(mCarteiraCache) {
                if (mBeneficiario.titular) {
                    btbQrCodeToken.setVisibility(View.VISIBLE);
                    btbQrCodeToken.setText(R.string.qrcode);
                } else {
                    btbQrCodeToken.setVisibility(View.GONE);
                }
            } else {
                // Online, a service config flag decides visibility first; when the token option is
                // off the label drops to plain QR code and the button is kept only for the titular
                // member, so dependants then lose it.
                if (Globals.getConfigServico(2019, "exibir_aba_qrcode_token"))
                    btbQrCodeToken.setVisibility(View.VISIBLE);
                else
                    btbQrCodeToken.setVisibility(View.GONE);
                if (btbQrCodeToken.getVisibility() == View.VISIBLE) {
                    if (Globals.getConfigServico(2019, "exibir_token"))
                        btbQrCodeToken.setText(R.string.qrcode_token);
                    else {
                        btbQrCodeToken.setText(R.string.qrcode);
                        if (mBeneficiario.titular) {
                            btbQrCodeToken.setVisibility(View.VISIBLE);
                        } else {
                            btbQrCodeToken.setVisibility(View.GONE);
                        }
                    }
                }
            }


            btbQrCodeToken.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Swaps the panels: token container shown, card and front/back switch hidden,
                    // and any pending card progress wheel is cleared before the analytics event is
                    // logged.
                    mLlCarteiraToken.setVisibility(View.VISIBLE);
                    mRlCarteiraVirtual.setVisibility(View.GONE);
                    llSwitch.setVisibility(View.GONE);
                    hideProgressWheel();
                    Globals.logEventAnalytics(getResources().getString(R.string.action_sucess),
                            getResources().getString(R.string.action),
                            getResources().getString(R.string.carteirinha_virtual_qrcode_token), true, CarteiraVirtualUnimedActivity.this);
                }
            });

            mSwFrenteVerso = findViewById(R.id.sw_frente_verso);
            mSwFrenteVerso.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checked maps to page 1 (back) and unchecked to page 0 (front).
                    mViewPager.setCurrentItem(isChecked ? 1 : 0);
                    mSwFrenteVerso.setChecked(isChecked);
                    mSwFrenteVerso.isChecked();
                }
            });
            TextView txtFrente = findViewById(R.id.txt_frente);
            txtFrente.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the front label moves the pager and unchecks the switch so both
                    // controls agree.
                    mViewPager.setCurrentItem(0);
                    mSwFrenteVerso.setChecked(false);
                }
            });
            TextView txtVerso = findViewById(R.id.txt_verso);
            txtVerso.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(1);
                    // The switch is kept in step with the pager, which is moved to the back here.
                    mSwFrenteVerso.setChecked(true);
                }
            });

            // The token fragment is attached at start-up even though its container stays hidden
            // until the token button is pressed.
            openCarteiraToken();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs when the user comes back from the share chooser; the temporary MediaStore image is
        // removed and the field cleared so a later resume does not try to delete it again.
        if(bitmapUri != null) {
            getContentResolver().delete(bitmapUri, null, null);
            bitmapUri = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onShowWarningMessage(int requestCode, Object param) {
        // Only request code 99 is acted on here, sending the user back to login; other codes are
        // ignored.
        if(requestCode == 99)
            retornaLogin();
    }

    @Override
    public void onShowWarningShare(int requestCode, Object param) {

    }

    @Override
    public void onShowWarningCopy(int requestCode, Object param) {

    }

    /**
     * Supplies the two card sides to the ViewPager2; position 0 gives the front and any other
     * position the back.
     */
    public class CarteiraVirtualPager2Adapter extends ViewPager2Adapter {
        public CarteiraVirtualPager2Adapter(FragmentActivity fa) {
            super(fa);
        }

        @Override
        public Fragment createFragment(int position) {
            Fragment fragment;

            // Each call builds a new fragment through the activity getters, which also overwrite
            // the activity fields, so those fields always point to the most recently created page.
            if (position == 0) {
                fragment = getCarteiraVirtualFrenteFragment();
            } else {
                fragment = getCarteiraVirtualTrazFragment();
            }

            return fragment;
        }

        @Override
        public int getItemCount() {
            // Two pages, matching the indicator dots and the 0/1 values the switch and labels use.
            return 2; //indicador da quantidade de telas (paginas)
        }


        public CharSequence getPageTitle(int position) {
            return "";
        }
    }

    public Fragment getCarteiraVirtualFrenteFragment() {
        // The false flag marks this as the on-screen pager copy; compartilhaImage creates the
        // share copies with true instead.
        mFragmentCarteiraFrente = CarteiraVirtualFrenteUnimedFragment.newInstance(mBeneficiario.carteira, false);
        return mFragmentCarteiraFrente;
    }

    public Fragment getCarteiraVirtualTrazFragment() {
        mFragmentCarteiraVerso = CarteiraVirtualVersoUnimedFragment.newInstance(mBeneficiario.carteira, false);
        return mFragmentCarteiraVerso;

    }

    @Override
    public void onBackPressed() {
        onBackPressed(true);
    }

    @Override
    public int getHeight() {
        // Height is read from the pager's front page, which must already exist when this is
        // called.
        return mFragmentCarteiraFrente.getHeight();
    }

    @Override
    public void setHeight(int height) {
        // Each back fragment is resized only when it has been created; the share copy is null
        // until compartilhaImage runs.
        if (null != mFragmentCarteiraVerso) {
            mFragmentCarteiraVerso.setHeight(height);
        }
        if (null != mCarteiraVerso) {
            mCarteiraVerso.setHeight(height);
        }
    }


    private void openCarteiraToken() {
        // The token fragment receives the card number and the cache flag and replaces whatever is
        // in the token container.
        mCarteiraTokenFragment = CarteiraVirtualTokenUnimedFragment.newInstance(mBeneficiario.carteira, mCarteiraCache);
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.ll_carteira_token, mCarteiraTokenFragment)
                .commit();
    }

    private void closeCarteiraToken() {
        // Removes the token fragment and clears the field, so a second call does nothing.
        if (null != mCarteiraTokenFragment) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(mCarteiraTokenFragment);
            transaction.commit();
            mCarteiraTokenFragment = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The share menu is inflated only for the titular member: from the cached beneficiary's
        // flag, or online from the first entry of the login data, where titular must equal 1.
        if(mCarteiraCache) {
            if(mBeneficiario.titular) {
                MenuInflater inflater = getMenuInflater();
                inflater.inflate(R.menu.compartilhar, menu);
            }
        } else {
            if(Globals.mLogin.Data.get(0).titular == 1) {
                MenuInflater inflater = getMenuInflater();
                inflater.inflate(R.menu.compartilhar, menu);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_share:
                compartilhaImage();
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts the share flow by loading hidden copies of both sides into the share containers; the
     * back copy's callback, not this method, carries the flow on to the consent dialog.
     */
    private void compartilhaImage() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        mCarteiraFrente = CarteiraVirtualFrenteUnimedFragment.newInstance(mBeneficiario.carteira, true);
        fragmentManager.beginTransaction()
                .replace(R.id.fl_compartilhar_frente, mCarteiraFrente)
                .commit();
        mCarteiraFrente.setLoadCarteira(new LoadCarteira() {
            @Override
            public void onLoadCarteira(List<MaisInformacoesPopup.ViewHolder> aListViewHolder) {
                // Rows are cleared before refilling so repeated shares do not stack duplicate
                // fields.
                mLlCampos.removeAllViews();
                if (null != aListViewHolder && aListViewHolder.size() > 0) {
                    for (MaisInformacoesPopup.ViewHolder viewHolder : aListViewHolder) {
                        // Both values present gives a two-column row; only valor1 present gives a
                        // one-column row; a row with empty valor1 is skipped. For example valor1
                        // "A", valor2 "" yields one column with lbl1.
                        if (!TextUtils.isEmpty(viewHolder.valor1) && !TextUtils.isEmpty(viewHolder.valor2)) {
                            fillLayoutDuasColunas(mLlCampos, viewHolder.valor1, viewHolder.lbl1, viewHolder.valor2, viewHolder.lbl2);
                        } else if (null != viewHolder.valor1 && viewHolder.valor1.length() > 0) {
                            fillLayoutUmaColuna(mLlCampos, viewHolder.valor1, viewHolder.lbl1);
                        }
                    }
                }
                // INVISIBLE rather than GONE keeps the block's space in the layout while hiding
                // it.
                ll_mais_informacoes.setVisibility(View.INVISIBLE);
                // The shared back copy is made twice the front's height, for example a front of
                // 300 px gives a back of 600 px.
                mCarteiraVerso.setHeight(mCarteiraFrente.getHeight() * 2);
            }
        });

        mCarteiraVerso = CarteiraVirtualVersoUnimedFragment.newInstance(mBeneficiario.carteira, true);
        fragmentManager.beginTransaction()
                .replace(R.id.fl_compartilhar_verso, mCarteiraVerso)
                .commit();
        mCarteiraVerso.setLoadCarteira(new LoadCarteira() {
            @Override
            public void onLoadCarteira(List<MaisInformacoesPopup.ViewHolder> aListViewHolder) {
                mLlCamposVerso.removeAllViews();
                if (null != aListViewHolder && aListViewHolder.size() > 0) {
                    for (MaisInformacoesPopup.ViewHolder viewHolder : aListViewHolder) {
                        if (!TextUtils.isEmpty(viewHolder.valor1) && !TextUtils.isEmpty(viewHolder.valor2)) {
                            fillLayoutDuasColunas(mLlCamposVerso, viewHolder.valor1, viewHolder.lbl1, viewHolder.valor2, viewHolder.lbl2);
                        } else if (null != viewHolder.valor1 && viewHolder.valor1.length() > 0) {
                            fillLayoutUmaColuna(mLlCamposVerso, viewHolder.valor1, viewHolder.lbl1);
                        }
                    }
                    // Consent is asked only when the back side produced at least one field; an
                    // empty or null list shows the share error instead and stops the flow.
                    termoConsentimento();
                } else {
                    new ShowWarningMessage(CarteiraVirtualUnimedActivity.this, getResources().getString(R.string.erro_compartilhamento));
                }
                ll_mais_informacoes_verso.setVisibility(View.INVISIBLE);
            }
        });

    }

    private void termoConsentimento() {
        TermoCompartilhamentoDialog dialog = TermoCompartilhamentoDialog.newInstance();
        dialog.setCaller(new TermoCompartilhamentoDialog.iResponse() {
            @Override
            public void resposta(boolean isOK) {
                // Declining the consent dialog ends the flow with nothing saved or sent.
                if(isOK) {
                    if(mCarteiraCache) {
                        // From cache, acceptance is stored locally with the card number and a
                        // dd/MM/yyyy HH:mm:ss timestamp, and sharing continues without any network
                        // call.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                        mGlobals.saveTermoCompartilhamentoNaoEnviado(mBeneficiario.carteira, dateFormat.format(new Date()));
                        compartilharCarteiraVirtual();
                    } else {
                        showProgressWheel();
                        // Online acceptance is posted as type 2 using the person id and card
                        // number of the first login entry.
                        AceiteEntity.AceiteRequest aceiteRequest = new AceiteEntity().new AceiteRequest();
                        aceiteRequest.tipo = 2;
                        aceiteRequest.pessoaId = Globals.mLogin.Data.get(0).pessoaId;
                        aceiteRequest.detalhe = Globals.mLogin.Data.get(0).carteira;

                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                        Date data = new Date();
                        try {
                            // The current time is formatted, parsed back and formatted again with
                            // the same pattern; if parsing fails, the unparsed current date is
                            // used for the final string.
                            data = dateFormat.parse(dateFormat.format(data));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        aceiteRequest.data = dateFormat.format(data);
                        mGlobals.mSyncService.postAceiteTermo(Globals.hashLogin, aceiteRequest, new Callback<AceiteEntity>() {
                            @Override
                            public void success(AceiteEntity aceiteRetorno, Response response) {
                                hideProgress();
                                // Only a non-null response with Result 1 lets sharing continue;
                                // otherwise the server Message is shown, or the default share
                                // error when the body is null.
                                if (null != aceiteRetorno && aceiteRetorno.Result == 1) {
                                    compartilharCarteiraVirtual();
                                } else {
                                    new ShowWarningMessage(CarteiraVirtualUnimedActivity.this, getString(R.string.alerta), getString(R.string.ok), R.mipmap.ic_action_alert, null != aceiteRetorno ? aceiteRetorno.Message : getString(R.string.erro_compartilhamento));
                                }
                            }

                            @Override
                            public void failure(RetrofitError retrofitError) {
                                // The error is shown only while the activity is still alive, so a
                                // failure arriving after it closes is dropped.
                                if (!isFinishing()) {
                                    hideProgress();
                                    mGlobals.showMessageService(CarteiraVirtualUnimedActivity.this, retrofitError);
                                }
                            }
                        });
                    }
                }
            }
        });
        dialog.show(getSupportFragmentManager(), "AlertDialog");
    }

    private void compartilharCarteiraVirtual() {

        CompartilharBaixarDialog dialog = CompartilharBaixarDialog.newInstance();
        dialog.setCaller(new CompartilharBaixarDialog.iResponse() {
            @Override
            public void resposta(boolean isOK) {

                Bitmap bFrente, bMaisInformFrente, bVerso, bMaisInformVerso;
                bFrente = ShareHelper.getBitmapFromView(
                        getWindow().getDecorView().findViewById(R.id.fl_compartilhar_frente));
                bMaisInformFrente = ShareHelper.getBitmapFromView(
                        getWindow().getDecorView().findViewById(R.id.fl_compartilhar_mais_informacoes_frente));
                bVerso = ShareHelper.getBitmapFromView(
                        getWindow().getDecorView().findViewById(R.id.fl_compartilhar_verso));
                bMaisInformVerso = ShareHelper.getBitmapFromView(
                        getWindow().getDecorView().findViewById(R.id.cl_mais_informacoes_verso));

                Bitmap[] bitmaps = new Bitmap[]{bFrente, bMaisInformFrente, bVerso, bMaisInformVerso};

                // Front column on the left, back column on the right, each side with its details
                // block beneath. Example: front 400x250, front details 400x300, back 420x200, back
                // details 420x500 gives 820 wide and max(550, 700) = 700 high.
                result = Bitmap.createBitmap(bitmaps[0].getWidth() + bitmaps[2].getWidth(),
                        Math.max(bitmaps[0].getHeight() + bitmaps[1].getHeight(), bitmaps[2].getHeight() + bitmaps[3].getHeight()),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                canvas.drawColor(Color.WHITE);//change background color of canvas
                canvas.drawBitmap(bitmaps[0], 0f, 0f, null);
                canvas.drawBitmap(bitmaps[1], 0f, bitmaps[0].getHeight(), null);
                // The back column starts at the front side's width, so details from both sides
                // line up on the same split.
                canvas.drawBitmap(bitmaps[2], bitmaps[0].getWidth(), 0f, null);
                canvas.drawBitmap(bitmaps[3], bitmaps[0].getWidth(), bitmaps[2].getHeight(), null);

                if (isOK) {

                    // A true answer publishes the image to MediaStore with a title containing the
                    // current time; a null path means the insert failed and the user sees the
                    // share error.
                    String pathofBmp =   MediaStore.Images.Media.insertImage(
                            getContentResolver(), result, "/Carteirinha"+Calendar.getInstance().getTime()+".png", null);
                    if (pathofBmp == null) {
                        new ShowWarningMessage(CarteiraVirtualUnimedActivity.this, getString(R.string.erro_compartilhamento));
                        return;
                    }

                    // Kept in a field so onResume can delete the published image after the chooser
                    // returns.
                    bitmapUri= Uri.parse(pathofBmp);
                    compartilhar();

                } else {
                    //Salvar nativo
                    saveFile();
                }
            }
        });
        dialog.show(getSupportFragmentManager(), "AlertDialog");
    }

    private void saveFile() {

        //Verificar permissão de gravar
        String[] permissions = null;
        // Write permission is checked only below API 30; from 30 up the document picker needs
        // none.
        if(Build.VERSION.SDK_INT < 30) {
            permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }

        if(null != permissions) {
            if(!Globals.checkPermission(this, permissions)) {
                // When permission is missing it is requested with code 98 and the method returns
                // without opening the picker, so the user must choose save again after granting.
                Globals.requestPermissions(this, permissions, 98);
                return;
            }
        }

        // The system picker lets the user choose where the PNG goes, proposing Carteirinha.png;
        // the picked URI comes back to onActivityResult under WRITE_REQUEST_CODE.
        Intent saveIntent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        saveIntent.addCategory(Intent.CATEGORY_OPENABLE);
        saveIntent.setType("image/png");
        saveIntent.putExtra(Intent.EXTRA_TITLE, "Carteirinha.png");
        startActivityForResult(saveIntent, WRITE_REQUEST_CODE);
    }

    private void compartilhar() {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("image/png");
        i.putExtra(Intent.EXTRA_STREAM, bitmapUri);

        // Uses startActivity, not startActivityForResult, so cleanup of bitmapUri after sharing
        // happens in onResume.
        startActivity(Intent.createChooser(i, "Compartilhar"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, leaving any published image for onResume to
        // remove.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case WRITE_REQUEST_CODE:
                    // The picker may return no intent or no URI; in both cases nothing is written.
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            saveFilePNG(uri);
                        }
                    }
                    break;

                case SHARE_REQUEST_CODE:

                    if(bitmapUri != null) {
                        getContentResolver().delete(bitmapUri, null, null);
                        bitmapUri = null;
                    }
                    break;
            }
        }
    }

    private void saveFilePNG(Uri uri) {
        OutputStream outputStream = null;
        try {
            // The stream is opened on the URI the user picked; a failure is only logged and the
            // method then returns silently with no message.
            outputStream = getContentResolver().openOutputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if (outputStream == null) {
            return;
        }

        result.compress(Bitmap.CompressFormat.PNG, 100 /*ignored for PNG*/, outputStream);
        try {
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The success toast follows the write without checking compress's return value.
        Toast.makeText(this, getString(R.string.dowload_sucesso), Toast.LENGTH_SHORT).show();

    }
}
