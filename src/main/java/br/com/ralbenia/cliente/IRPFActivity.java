/*
 * Shows the logged-in client's IRPF entries for a chosen base year, with a total and an option to
 * share the list as an image. On creation it checks the login and then fetches the available base
 * years. The first year is loaded straight away, and a picker lets the user switch years, which
 * reloads the list. Each server call follows the same pattern: result 1 is success, 99 refreshes
 * the login and retries the same call, and any other code goes to encaminhaFormularioPadrao.
 * Progress is shown for the length of each request.
 */
package br.com.ralbenia.cliente;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import br.com.ralbenia.cliente.adapter.IRPFAdapter;
import br.com.ralbenia.cliente.entity.IRPFAnoBaseEntity;
import br.com.ralbenia.cliente.entity.IRPFEntity;
import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;
import br.com.ralbenia.cliente.helper.CustomPickerView;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.IShowWarningMessageCaller;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShareHelper;
import br.com.ralbenia.cliente.layout.AlertScreenCustom;
import br.com.ralbenia.cliente.layout.ButtonCustom;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class IRPFActivity extends ProgressAppCompatActivity implements IShowWarningMessageCaller {

    private ListView  mListView;
    private IRPFAdapter mAdapter;
    private TextView mTxtTotal;
    private CustomPickerView mAnoPickerView;
    private ButtonCustom btnAno;
    private AlertScreenCustom mAlertScreen;
    /**
     * Index of the year last confirmed in the picker. It starts at 0 and is passed to build, so
     * the picker opens on that row.
     */
    private int mIndexAnoSelecionado = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_irpf, getString(R.string.analytics_irpf));
        // With an invalid login the user is logged out and the method returns before any view
        // lookup, so no request is started.
        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }
        // The adapter starts with an empty list, and loadIRPF fills it later through setData.
        mAdapter = new IRPFAdapter(this, new ArrayList<>());
        mListView      = (ListView)findViewById(R.id.list_extrato_detalhes);
        mListView.setAdapter(mAdapter);
        btnAno = findViewById(R.id.button_ano);
        mTxtTotal = findViewById(R.id.txt_total);
        mAlertScreen = findViewById(R.id.alert_screen);
        Globals.logEventAnalytics(getResources().getString(R.string.access_page)  ,getResources().getString(R.string.page),getResources().getString(R.string.analytics_irpf), false,  this);
        // Starts the chain of calls: base years first, then the IRPF list for the first year.
        loadAnoBase();
    }

    /**
     * Fetches the base years. A non-empty Data builds the picker; an empty one hides the list and
     * shows the server message in the alert screen instead.
     */
    private void loadAnoBase() {
        showProgress();
        mGlobals.mSyncService.IRPFAnoBase(Globals.hashLogin, new Callback<IRPFAnoBaseEntity>() {
            @Override
            public void success(IRPFAnoBaseEntity result, Response response) {
                hideProgress();
                if (result.Result == 1) {
                    if(result.Data != null && result.Data.size() > 0) {
                        initPeriodo(result.Data);
                        mListView.setVisibility(View.VISIBLE);
                        mAlertScreen.setVisibility(View.GONE);
                    }else{
                        mListView.setVisibility(View.GONE);
                        mAlertScreen.setVisibility(View.VISIBLE);
                        mAlertScreen.setText(result.Message);
                    }
                } else if (result.Result == 99) {
                    atualizaLogin(true, new IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            loadAnoBase();
                        }
                    });
                } else {
                    encaminhaFormularioPadrao(IRPFActivity.this);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgress();
                encaminhaFormularioPadrao(IRPFActivity.this);
            }
        });
    }

    /**
     * Copies each entry's titulo into the labels and its ano into the values, keeping the same
     * index, so picker row i shows anoTitulo[i] and loads anoValue[i].
     */
    private void initPeriodo(List<IRPFAnoBaseEntity.Data> data) {
        if (data != null && data.size() > 0) {
            int index = 0;
            String [] anoTitulo = new String[data.size()];
            String [] anoValue = new String[data.size()];
            for(IRPFAnoBaseEntity.Data item : data) {
                anoTitulo[index] = item.titulo;
                anoValue[index] = item.ano;
                index++;
            }
            // The first entry is shown and loaded at once, whatever mIndexAnoSelecionado holds.
            btnAno.setText(getString(R.string.ano_base) + "\n" + anoTitulo[0]);
            loadIRPF(anoValue[0]);
            mAnoPickerView = new CustomPickerView(this, anoTitulo, anoValue, getString(R.string.ano_base));
            // When a picker choice is confirmed, the chosen index is stored, the button label is
            // updated, and the list is reloaded for the selected value.
            mAnoPickerView.build(mIndexAnoSelecionado, new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mIndexAnoSelecionado = mAnoPickerView.getSelectedParcela();
                    btnAno.setText(getString(R.string.ano_base) + "\n" + mAnoPickerView.getSelectedDisplayName());
                    loadIRPF(mAnoPickerView.getSelectedValue());
                }
            }, null);
            // The button gets its listener only here, so it does nothing until the base years have
            // arrived.
            btnAno.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAnoPickerView.show();
                }
            });
        }
    }

    private void loadIRPF(String anoBase) {
        // An empty year is skipped silently, and no progress indicator is shown for it.
        if (!TextUtils.isEmpty(anoBase)) {
            showProgress();
            mGlobals.mSyncService.irpf(Globals.hashLogin, anoBase, new Callback<IRPFEntity>() {
                @Override
                public void success(IRPFEntity result, Response response) {
                    // A null result only hides the progress indicator.
                    if (result != null) {
                        if (result.Result == 1) {
                            if(result.Data != null && result.Data.size() > 0) {
                                Globals.logEventAnalyticsSucess(getString(R.string.analytics_irpf_visualizou), true, IRPFActivity.this);
                                // The total is summed from the raw Data, while the list rows come
                                // from result.createList().
                                setTotal(result.Data);
                                mAdapter.setData(result.createList());
                                mListView.setVisibility(View.VISIBLE);
                                mAlertScreen.setVisibility(View.GONE);
                            }else{
                                mListView.setVisibility(View.GONE);
                                mAlertScreen.setVisibility(View.VISIBLE);
                                mAlertScreen.setText(result.Message);
                            }
                        } else if (result.Result == 99) {
                            atualizaLogin(true, new IAtualizaLoginCaller() {
                                @Override
                                public void success() {
                                    loadIRPF(anoBase);
                                }
                            });
                        } else {
                            Globals.logEventAnalyticsError(getString(R.string.analytics_irpf_visualizou), IRPFActivity.this);
                            encaminhaFormularioPadrao(IRPFActivity.this);
                        }
                    }
                    // Runs after every branch, including a null result. In the 99 branch it runs
                    // after the login refresh has already been started.
                    hideProgress();
                }

                @Override
                public void failure(RetrofitError error) {
                    // If the activity is finishing, the failure is ignored: no event is logged,
                    // nothing is shown and no redirect happens.
                    if (!isFinishing()) {
                        Globals.logEventAnalyticsError(getString(R.string.analytics_irpf_visualizou), IRPFActivity.this);
                        hideProgress();
                        encaminhaFormularioPadrao(IRPFActivity.this);
                    }
                }
            });
        }
    }

    /**
     * Adds up valor across all entries before formatting. For example, 100.5 + 49.5 gives 150.0,
     * which is passed to Globals.formatValor.
     */
    private void setTotal(List<IRPFEntity.Data> dataList) {
        double total = 0;
        for(IRPFEntity.Data value: dataList) {
            total += value.valor;
        }
        mTxtTotal.setText(Globals.formatValor(total));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.compartilhar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // After sharing, the item still falls through to the superclass handler.
        if (item.getItemId() == R.id.action_share) {
            compartilhaImage();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Renders every row of the list, along with the screen container, into one bitmap. It saves
     * that bitmap to the device gallery and offers it to a send chooser as a PNG.
     */
    private void compartilhaImage() {
        Bitmap bitmap = ShareHelper.getWholeListViewItemsToBitmap(this, mListView, getWindow(), findViewById(R.id.ll_toda_tela));
        String pathofBmp = MediaStore.Images.Media.insertImage(
                getContentResolver(), bitmap, "title", null);
        // insertImage returns null when the image cannot be saved, and in that case nothing is
        // shared.
        if (pathofBmp == null) {
            return;
        }
        Uri bmpUri = Uri.parse(pathofBmp);
        Intent emailIntent1 = new Intent(android.content.Intent.ACTION_SEND);
        // Image
        emailIntent1.setType("image/png");
        emailIntent1.putExtra(Intent.EXTRA_STREAM, bmpUri);
        startActivity(Intent.createChooser(emailIntent1, "Share"));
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

    /**
     * Copy and share warnings need no action on this screen.
     */
    @Override
    public void onShowWarningCopy(int signal, Object userData) {}

    @Override
    public void onShowWarningShare(int signal, Object userData) {}

}
