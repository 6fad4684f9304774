/*
 * Shows a full-screen dialog with facial biometry tips whose title, details and start button text
 * change with the validar flag. When the data carries a positive idTermoLGPD, a consent checkbox
 * gates the start button. Checking it downloads the consent term as a PDF through
 * PDFDownloadThread and shows its pages in a RecyclerView. Accepting the term returns to the tips,
 * locks the checkbox as checked and recomputes the start button. The caller must be stored before
 * the dialog is built, which is why the constructor calls setOnClickListener before
 * createWarningMessage.
 */
package br.com.ralbenia.cliente.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.adapter.PdfImageRecyclerViewAdapter;
import br.com.ralbenia.cliente.entity.DadosBiometriaEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;
import br.com.ralbenia.cliente.layout.ProgressWheel;
import br.com.ralbenia.cliente.thread.IPDFDownloadCaller;
import br.com.ralbenia.cliente.thread.PDFDownloadThread;

import java.io.IOException;

public class BiometriaFacialDicasScreen {

    private Context mContext;
    private ProgressAppCompatActivity mActivity;
    private Dialog mDialogAlert;
    public DadosBiometriaEntity.Data mDadosBiometria;
    private RecyclerView mRvPdf;
    private ProgressWheel mProgressWheel;
    private ConstraintLayout mClDicas;
    private ConstraintLayout mClTermo;
    private NestedScrollView mScrollTermo;
    private Button mBtnIniciarCadastro;
    private CheckBox mChkAceito;
    private TextView mTvTextoAceito;
    private PDFDownloadThread mDownloadThread;
    private ImageView mIvTermoPdf;
    private PdfImageRecyclerViewAdapter mAdapter;
    private IBiometriaFacialDicasScreen mCaller;

    public BiometriaFacialDicasScreen(Context context, ProgressAppCompatActivity activity, DadosBiometriaEntity.Data dados, IBiometriaFacialDicasScreen caller) {
        mDadosBiometria = dados;
        mActivity = activity;
        mContext = context;

        // The caller is set first so the listeners created below see it, although each one still
        // checks it for null.
        setOnClickListener(caller);
        createWarningMessage(context);
    }

    private void createWarningMessage(Context context) {

        mDialogAlert = new Dialog(context, android.R.style.Theme_Light_NoTitleBar);
        mDialogAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogAlert.setContentView(R.layout.alert_biometria_facial_dicas_screen);
        // When a term must be accepted, the dialog cannot be cancelled with back, so it closes
        // only through the buttons.
        mDialogAlert.setCancelable(mDadosBiometria == null || mDadosBiometria.idTermoLGPD <= 0);

        mClDicas = mDialogAlert.findViewById(R.id.cl_dicas);
        mClTermo = mDialogAlert.findViewById(R.id.cl_termo);
        mScrollTermo = mDialogAlert.findViewById(R.id.scroll_termo);
        mRvPdf = (RecyclerView) mDialogAlert.findViewById(R.id.rv_pdf);
        mProgressWheel = (ProgressWheel) mDialogAlert.findViewById(R.id.progress_wheel);

        mDialogAlert.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCaller != null) {
                    mCaller.onClickBack();
                }
            }
        });
        mChkAceito = (CheckBox) mDialogAlert.findViewById(R.id.chk_aceito);
        mChkAceito.setVisibility(mDadosBiometria != null && mDadosBiometria.idTermoLGPD > 0 ? View.VISIBLE : View.GONE);
        // The listener reacts to any change while the checkbox is enabled, unchecking included,
        // and each change starts a new download.
        mChkAceito.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                if (buttonView.isEnabled()) {
                    openTermoPdf();
                }
            }
        });
        ((TextView) mDialogAlert.findViewById(R.id.tv_titulo)).setText(mContext.getString(mDadosBiometria != null && mDadosBiometria.validar ? R.string.validacao_biometria_facial : R.string.cadastramento_biometrico));
        ((TextView) mDialogAlert.findViewById(R.id.tv_detalhes)).setText(mContext.getString(mDadosBiometria != null && mDadosBiometria.validar ? R.string.gostariamos_validar_biometria_facial : R.string.a_humana_saude_fara_sua_coleta_de_imagem_facial_e_pedimos_que_siga_as_instrucoes_abaixo));

        mTvTextoAceito = mDialogAlert.findViewById(R.id.tv_texto_aceito);
        mTvTextoAceito.setVisibility(mDadosBiometria != null && mDadosBiometria.idTermoLGPD > 0 ? View.VISIBLE : View.GONE);
        // Tapping the text toggles the checkbox, which in turn starts the download through the
        // listener above.
        mTvTextoAceito.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChkAceito.isEnabled()) {
                    mChkAceito.setChecked(!mChkAceito.isChecked());
                }
            }
        });
        mBtnIniciarCadastro = mDialogAlert.findViewById(R.id.btn_iniciar);
        // The start button state is computed here and again only after the term is accepted. A
        // user check alone does not enable it.
        mBtnIniciarCadastro.setEnabled(getEnabled());
        mBtnIniciarCadastro.setText(mContext.getString(mDadosBiometria != null && mDadosBiometria.validar ? R.string.iniciar_validacao : R.string.iniciar_cadastramento));
        mBtnIniciarCadastro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting only closes the dialog; no caller method is invoked on this path.
                mDialogAlert.dismiss();
            }
        });
        mDialogAlert.findViewById(R.id.btn_aceito_termo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCaller != null) {
                    mCaller.onClickAceitoTermo();
                }
                mClDicas.setVisibility(View.VISIBLE);
                mScrollTermo.setVisibility(View.GONE);
                // The checkbox is disabled before it is checked, so this programmatic check fails
                // the isEnabled test in the listener and does not download the term again.
                mChkAceito.setEnabled(false);
                mChkAceito.setChecked(true);
                mBtnIniciarCadastro.setEnabled(getEnabled());
            }
        });
        mDialogAlert.findViewById(R.id.tv_nao_concordo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCaller != null) {
                    mCaller.onClickNaoConcordo();
                }
            }
        });
        mDialogAlert.show();
    }

    /**
     * With a term, for example idTermoLGPD 3, the button follows the checkbox. With a null data
     * object or an id of 0 or below, it is always enabled.
     */
    private boolean getEnabled() {
        return mDadosBiometria != null && mDadosBiometria.idTermoLGPD > 0
                ? mChkAceito.isChecked()
                : true;
    }

    private void openTermoPdf() {
        // The server comes from the ralbenia.servidor system property, or the built-in default
        // host when it is unset. For id 7 the query ends in &id=7. This needs mDadosBiometria to
        // be non-null, which holds because the checkbox and its text are only visible when the id
        // is positive.
        String pdfUrl = System.getProperty("ralbenia.servidor", "https://app.healthplan.example") + "/apps/api/Download/TermoLGPD?hashLogin="
                + Globals.hashLogin + "&id=" + mDadosBiometria.idTermoLGPD;
        createPdf(pdfUrl);
    }

    public void createPdf(String pdfUrl) {
        if (!TextUtils.isEmpty(pdfUrl)) {
            // An empty address does nothing; otherwise the wheel spins until one of the callbacks
            // below stops it.
            startProgressWheel();
            mDownloadThread = new PDFDownloadThread();
            mDownloadThread.pdfDownload(new IPDFDownloadCaller() {
                @Override
                public void pdfDownloadOK(String pdfPath) {
                    stopProgressWheel();
                    // A successful download swaps the tips panel for the term panel, even when
                    // pdfPath is empty and no pages are rendered.
                    mClDicas.setVisibility(View.GONE);
                    mClTermo.setVisibility(View.VISIBLE);
                    mScrollTermo.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(pdfPath)) {
                        try {
                            openPdf(pdfPath);
                        } catch (IOException e) {
                            // If the pages cannot be opened, the term panel stays visible and only
                            // the exception message is shown.
                            new ShowWarningMessage(mActivity, e.getMessage());
                        }
                    }
                }

                @Override
                public void pdfDownloadCanceled() {
                    mDownloadThread = null;
                    stopProgressWheel();
                }

                @Override
                public void pdfDownloadError(String message) {
                    mDownloadThread = null;
                    stopProgressWheel();
                    new ShowWarningMessage(mActivity, message);
                }

                // The url carries hashLogin, so it is rebuilt after the login is renewed
                @Override
                public void onSessionExpired() {
                    mDownloadThread = null;
                    stopProgressWheel();
                    // Renewal calls openTermoPdf rather than reusing pdfUrl, so the retried
                    // address carries the new hashLogin.
                    mActivity.atualizaLogin(true, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            openTermoPdf();
                        }
                    });
                }

                @Override
                public Context getContext() {
                    return mContext;
                }

            }, pdfUrl);
        }
    }

    /**
     * Each call installs a new layout manager and adapter, which replaces any pages shown before.
     */
    public void openPdf(String pdfPath) throws IOException {
        mRvPdf.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        mAdapter = new PdfImageRecyclerViewAdapter(mContext, pdfPath);
        mRvPdf.setAdapter(mAdapter);
    }

    public void setOnClickListener(IBiometriaFacialDicasScreen caller) {
        mCaller = caller;
    }

    public void startProgressWheel() {
        mProgressWheel.setVisibility(View.VISIBLE);
        mProgressWheel.spin();
    }

    public void stopProgressWheel() {
        mProgressWheel.setVisibility(View.GONE);
        mProgressWheel.stopSpinning();
    }

    /**
     * These are the caller's hooks. Back and disagree only notify the caller and leave the dialog
     * open, while accept also updates the dialog state.
     */
    public interface IBiometriaFacialDicasScreen {
        void onClickBack();
        void onClickAceitoTermo();
        void onClickNaoConcordo();
    }
}
