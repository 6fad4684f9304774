/*
 * Lets the logged-in client pick an IRPF base year, then downloads and opens that year's PDF. On
 * Android versions below 30, storage write permission must be granted before the base years are
 * fetched. After the base years arrive, the first one is requested at once, and a picker allows
 * other years. A picker value is mapped back to the server id through the stored base-year list.
 * The returned base64 file is saved, opened in a viewer, and its path is kept for sharing. Server
 * result 99 refreshes the login and retries the same request.
 */
package br.com.ralbenia.cliente;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import br.com.ralbenia.cliente.entity.IRPFAnoBaseEntity;
import br.com.ralbenia.cliente.entity.PDFEntity;
import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;
import br.com.ralbenia.cliente.helper.CustomPickerView;
import br.com.ralbenia.cliente.helper.FileHelper;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.IShowWarningMessageCaller;
import br.com.ralbenia.cliente.helper.PdfHelper;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShareHelper;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;
import br.com.ralbenia.cliente.layout.AlertScreenCustom;
import br.com.ralbenia.cliente.layout.ButtonCustom;
import br.com.ralbenia.cliente.layout.TitleCustom;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class IRPFPDFActivity extends ProgressAppCompatActivity implements IShowWarningMessageCaller {

    /**
     * Path of the last PDF that was saved successfully. It stays null until a save succeeds and is
     * what the share option sends.
     */
    private String mPathArquivo;
    private LinearLayout mPDF;
    private ButtonCustom btnAno;
    /**
     * Entries from the latest base-year response, which getIdIRPF searches to turn a picker value
     * into a PDF id.
     */
    private List<IRPFAnoBaseEntity.Data> mIrpfAnoBase;
    private CustomPickerView mAnoPickerView;
    private int mIndexAnoSelecionado = 0;
    private AlertScreenCustom mInformacao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_irpf_pdf, getString(R.string.analytics_irpf_pdf));
        TitleCustom titleCustom = findViewById(R.id.titleCustom);
        titleCustom.setTitle(Globals.getDescricaoServico(mGlobals, 2029));
        // Execution continues after the logout call, so the views and the permission or loading
        // steps below still run.
        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
        }

        mPDF = (LinearLayout) findViewById(R.id.pdf);
        mInformacao = findViewById(R.id.alert_screen);

        btnAno = findViewById(R.id.button_competencia);

        // The picker exists only after the base years load, hence the null check. initPeriodo
        // later replaces this listener.
        btnAno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mAnoPickerView != null) {
                    mAnoPickerView.show();
                }
            }
        });

        Globals.logEventAnalytics(getResources().getString(R.string.access_page)  ,getResources().getString(R.string.page),getResources().getString(R.string.analytics_irpf_pdf), false, this);

        String [] neededPermissionsSDK;
        // Storage write permission is needed only below API 30. From API 30 nothing is requested
        // and loading starts at once.
        if(android.os.Build.VERSION.SDK_INT < 30) {
            neededPermissionsSDK = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        } else{
            neededPermissionsSDK = null;
        }
        // Request code 98 is the one matched in onRequestPermissionsResult.
        if (neededPermissionsSDK != null && !Globals.checkPermission(this, neededPermissionsSDK)) {
            Globals.requestPermissions(this, neededPermissionsSDK, 98);
        } else {
            loadAnoBase();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // The needed permissions are worked out again the same way. Loading starts only if they
        // are now granted, so a denial leaves the screen without years and shows no message.
        if (requestCode == 98) {
            String [] neededPermissionsSDK;
            if(android.os.Build.VERSION.SDK_INT < 30) {
                neededPermissionsSDK = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            } else{
                neededPermissionsSDK = null;
            }
            if (neededPermissionsSDK == null || Globals.checkPermission(this, neededPermissionsSDK)) {
                loadAnoBase();
            }
        }
    }

    private void loadAnoBase() {
        // The list is reset before the request, so getIdIRPF finds no id until the response
        // arrives.
        mIrpfAnoBase = new ArrayList<>();
        showProgress();
        mGlobals.mSyncService.IRPFAnoBase(Globals.hashLogin, new Callback<IRPFAnoBaseEntity>() {
            @Override
            public void success(IRPFAnoBaseEntity result, Response response) {
                hideProgress();

                if (result.Result == 1) {
                    if (result.Data != null && result.Data.size() > 0) {
                        // Stored before initPeriodo because initPeriodo immediately calls
                        // loadIRPFPDF, which looks up the id in this list.
                        mIrpfAnoBase = result.Data;
                        initPeriodo(result.Data);
                    }
                    else {
                        mInformacao.setText(result.Message);
                        mInformacao.setVisibility(View.VISIBLE);
                        mPDF.setVisibility(View.GONE);
                    }
                }
                else if (result.Result == 99) {
                    atualizaLogin(true, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                           loadAnoBase();
                        }
                    });
                }
                else {
                    // Any other result code shows the server message under the attention title
                    // when there is one, and goes to the default form otherwise.
                    if(result.Message != null && !result.Message.isEmpty()) {
                        new ShowWarningMessage(IRPFPDFActivity.this, getString(R.string.atencao), result.Message);
                    }else{
                        encaminhaFormularioPadrao(IRPFPDFActivity.this);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A failure while the activity is finishing is ignored.
                if (!isFinishing()) {
                    hideProgress();
                    encaminhaFormularioPadrao(IRPFPDFActivity.this);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated here; returning true still lets the options menu be displayed.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            // Sharing happens only after a PDF has been saved and its path recorded.
            if (!TextUtils.isEmpty(mPathArquivo)) {
                Globals.logEventAnalytics(getResources().getString(R.string.action_sucess)  ,getResources().getString(R.string.action),getResources().getString(R.string.analytics_irpf_pdf_compartilhou), false, this);
                ShareHelper.sharePDF(IRPFPDFActivity.this, mPathArquivo);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps a picker value back to the id sent in the PDF request. Each entry is matched by its
     * ano, or by its title when it has no ano, as initPeriodo uses for the value. The match
     * ignores case. No match gives null.
     */
    private String getIdIRPF(String titulo) {
        if(mIrpfAnoBase != null && mIrpfAnoBase.size() > 0) {
            for(IRPFAnoBaseEntity.Data item : mIrpfAnoBase) {
                if((item.ano != null ? item.ano : item.titulo).equalsIgnoreCase(titulo))
                    return item.id;
            }
        }
        return null;
    }

    /**
     * Resolves the picker value to an id, requests the PDF, and hands a non-empty file to
     * startActivityPDF. The PDF area is hidden while waiting and shown again on both success and
     * failure.
     */
    private void loadIRPFPDF(String titulo) {
        String idIRPF = getIdIRPF(titulo);
        if (!TextUtils.isEmpty(idIRPF)) {
            mPDF.setVisibility(View.GONE);
            showProgressWheel();
            mGlobals.mSyncService.IRPFPDF(Globals.hashLogin, idIRPF, new Callback<PDFEntity>() {
                @Override
                public void success(PDFEntity result, Response response) {
                    hideProgressWheel();
                    mPDF.setVisibility(View.VISIBLE);
                    // With a null result the wheel is hidden and the area shown, but no message
                    // appears.
                    if (result != null) {
                        if (result.Result == 1) {
                            if (result.Data != null && result.Data.file64 != null && result.Data.file64.length() > 0) {
                                Globals.logEventAnalyticsSucess(getString(R.string.analytics_irpf_pdf_visualizou), true, IRPFPDFActivity.this);
                                startActivityPDF(result);
                                // After the viewer opens, the info area switches to a prompt to
                                // choose a base year.
                                mInformacao.setText(getString(R.string.selecione_o_ano_base));
                                mInformacao.setVisibility(View.VISIBLE);
                            } else {
                                new ShowWarningMessage(IRPFPDFActivity.this, result.Message);
                                mInformacao.setVisibility(View.GONE);
                            }
                        } else if (result.Result == 99) {
                            mInformacao.setVisibility(View.GONE);
                            atualizaLogin(true, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                                @Override
                                public void success() {
                                    loadIRPFPDF(titulo);
                                }
                            });
                        } else {
                            Globals.logEventAnalyticsError(getString(R.string.analytics_irpf_pdf_visualizou), IRPFPDFActivity.this);
                            mInformacao.setVisibility(View.GONE);
                            encaminhaFormularioPadrao(IRPFPDFActivity.this);
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    Globals.logEventAnalyticsError(getString(R.string.analytics_irpf_pdf_visualizou), IRPFPDFActivity.this);
                    hideProgressWheel();
                    mPDF.setVisibility(View.VISIBLE);
                    mInformacao.setVisibility(View.GONE);
                    encaminhaFormularioPadrao(IRPFPDFActivity.this);
                }
            });
        } else {
            // No matching id, for example before the base years arrive, gives a prompt to select a
            // base year and makes no request.
            new ShowWarningMessage(this, getString(R.string.selecione_ano_base));
        }
    }

    /**
     * Checks the file again, decodes and saves it through FileHelper, and opens it with PdfHelper.
     */
    private void startActivityPDF(PDFEntity result) {
        if (result.Data != null && result.Data.file64 != null && result.Data.file64.length() > 0) {
            String pathArquivo;
            // A save exception hides the wheel and shows the exception message, leaving
            // mPathArquivo unchanged.
            try {
                pathArquivo = FileHelper.salvaArquivoPDF(IRPFPDFActivity.this, result.Data.nome, result.Data.file64);
            } catch (Exception e) {
                hideProgressWheel();
                new ShowWarningMessage(this, e.getMessage());
                return;
            }
            // An empty path shows a save-failure toast and keeps the previously shared file path.
            if(!TextUtils.isEmpty(pathArquivo)) {
                mPathArquivo = pathArquivo;
                PdfHelper.openPdfIntent(this, pathArquivo);
            } else {
                mGlobals.toastError(getString(R.string.falha_ao_salvar_aquivo));
            }
        }else{
            new ShowWarningMessage(this, result.Message);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    @Override
    public void onShowWarningMessage(int signal, Object userData) {
        // Warning signal 99 logs the user out; every other signal is ignored.
        if (signal == 99) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
        }
    }

    @Override
    public void onShowWarningCopy(int signal, Object userData) {}

    @Override
    public void onShowWarningShare(int signal, Object userData) {}

    /**
     * Each value uses ano, falling back to titulo when ano is null, which is the same key
     * getIdIRPF matches. For example, an entry with titulo "2023", no ano and id "7" gets the
     * value "2023", which maps back to id "7".
     */
    private void initPeriodo(List<IRPFAnoBaseEntity.Data> data) {
        if (data != null && data.size() > 0) {
            int index = 0;
            String [] anoTitulo = new String[data.size()];
            String [] anoValue = new String[data.size()];
            for(IRPFAnoBaseEntity.Data item : data) {
                anoTitulo[index] = item.titulo;
                if(item.ano != null) {
                    anoValue[index++] = item.ano;
                }else{
                    anoValue[index++] = item.titulo;
                }
            }
            btnAno.setText(getString(R.string.ano_base) + "\n" + anoTitulo[0]);
            // The first entry is requested at once; this relies on mIrpfAnoBase already holding
            // this same data.
            loadIRPFPDF(anoValue[0]);
            mAnoPickerView = new CustomPickerView(this, anoTitulo, anoValue, getString(R.string.ano_base));
            // When a picker choice is confirmed, the chosen index is stored, the button label is
            // updated, and the PDF for that value is requested.
            mAnoPickerView.build(mIndexAnoSelecionado, new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mIndexAnoSelecionado = mAnoPickerView.getSelectedParcela();
                    btnAno.setText(getString(R.string.ano_base) + "\n" + mAnoPickerView.getSelectedDisplayName());
                    loadIRPFPDF(mAnoPickerView.getSelectedValue());
                }
            }, null);
            // Replaces the null-checked listener set in onCreate, since the picker now exists.
            btnAno.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAnoPickerView.show();
                }
            });
        }
    }
}
