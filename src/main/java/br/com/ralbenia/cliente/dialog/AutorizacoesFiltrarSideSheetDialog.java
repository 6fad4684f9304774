/*
 * Builds and shows a side sheet on the end edge where the user picks one period radio option and
 * any number of statuses, then reports the choice to an IAutorizacoesFiltrarCaller. All the work
 * starts in the constructor: it stores the inputs and builds the dialog, then init binds the
 * views, restores the current filter and shows the sheet. Finally loadFiltros fetches the status
 * list from the sync service when none was supplied. Every way the sheet closes ends in the
 * caller's onDismiss, so onClickLimpar or onClickAplicar always arrive before it.
 */
package br.com.ralbenia.cliente.dialog;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.AutorizacoesActivity;
import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.adapter.AutorizacoesFiltrosRecyclerViewAdapter;
import br.com.ralbenia.cliente.entity.AutorizacaoFiltroEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.IShowWarningMessageCaller;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;

import com.google.android.material.sidesheet.SideSheetDialog;
import com.mikelau.views.shimmer.ShimmerRecyclerViewX;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AutorizacoesFiltrarSideSheetDialog {

    private IAutorizacoesFiltrarCaller mCaller;
    private Globals mGlobals;
    private ProgressAppCompatActivity mActivity;
    private SideSheetDialog mSideSheetDialog;
    private RadioButton mRbTodos;
    private RadioButton mRb7Dias;
    private RadioButton mRb30Dias;
    private RadioButton mRb60Dias;
    private TextView mTvLimpar;
    private Button mBtnAplicar;
    private ShimmerRecyclerViewX mRvStatus;
    private AutorizacoesFiltrosRecyclerViewAdapter mAdapterStatus;
    private AutorizacoesActivity.AutorizacaoFiltro mFiltros;
    private List<String> mListApiStatus;

    public AutorizacoesFiltrarSideSheetDialog(ProgressAppCompatActivity activity,
                                              AutorizacoesActivity.AutorizacaoFiltro filtros,
                                              List<String> listApiStatus,
                                              IAutorizacoesFiltrarCaller caller) {
        // The constructor does all the setup, so a new instance is already visible, or stays
        // unbuilt when the activity is null.
        createWarningMessage(activity, filtros, listApiStatus, caller);
    }

    private void createWarningMessage(ProgressAppCompatActivity activity,
                                      AutorizacoesActivity.AutorizacaoFiltro filtros,
                                      List<String> listApiStatus,
                                      IAutorizacoesFiltrarCaller caller) {
        // With a null activity every field stays null and nothing is shown, so no method may be
        // called on such an instance afterwards.
        if (activity == null) {
            return;
        }
        mActivity = activity;
        // The application object must be Globals, because loadFiltros reaches the sync service and
        // the error helper through this reference.
        mGlobals = (Globals) activity.getApplicationContext();
        mListApiStatus = listApiStatus;
        mFiltros = filtros;
        mCaller = caller;
        mSideSheetDialog = new SideSheetDialog(activity);
        mSideSheetDialog.setContentView(R.layout.fragment_autorizacoes_filtrar_slide_sheet_dialog);
        mSideSheetDialog.setSheetEdge(Gravity.END);
        mSideSheetDialog.setCanceledOnTouchOutside(true);
        // The listener is attached to the dialog itself, so it fires for an outside touch, the two
        // buttons and the warning path alike.
        mSideSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mCaller != null) {
                    mCaller.onDismiss();
                }
            }
        });
        mSideSheetDialog.setDismissWithSheetAnimationEnabled(true);
        // init must run before loadFiltros, because loadFiltros uses mRvStatus and mAdapterStatus,
        // which init creates.
        init();
        loadFiltros();
    }

    private void init() {
        mRbTodos = (RadioButton) mSideSheetDialog.findViewById(R.id.rb_todos_periodos);
        mRb7Dias = (RadioButton) mSideSheetDialog.findViewById(R.id.rb_7_dias);
        mRb30Dias = (RadioButton) mSideSheetDialog.findViewById(R.id.rb_30_dias);
        mRb60Dias = (RadioButton) mSideSheetDialog.findViewById(R.id.rb_60_dias);
        // The period is restored by case-insensitive comparison with string resources, while
        // Aplicar returns the radio label text. The labels and those strings must therefore match
        // for a reopened sheet to restore the choice. An empty period leaves the radios as the
        // layout defines them.
        if (mFiltros != null && !TextUtils.isEmpty(mFiltros.periodo)) {
            mRbTodos.setChecked(mFiltros.periodo.equalsIgnoreCase(mActivity.getString(R.string.todos_os_periodos)));
            mRb7Dias.setChecked(mFiltros.periodo.equalsIgnoreCase(mActivity.getString(R.string.ultimos_7_dias)));
            mRb30Dias.setChecked(mFiltros.periodo.equalsIgnoreCase(mActivity.getString(R.string.ultimos_30_dias)));
            mRb60Dias.setChecked(mFiltros.periodo.equalsIgnoreCase(mActivity.getString(R.string.ultimos_60_dias)));
        }
        // A null status list becomes an empty list so the adapter always has one, while the field
        // stays null and loadFiltros still sees it as missing. The current filter's statuses are
        // passed in as the preselection.
        mAdapterStatus = new AutorizacoesFiltrosRecyclerViewAdapter(mActivity,
                mListApiStatus == null ? new ArrayList<>() : mListApiStatus,
                mFiltros != null ? mFiltros.status : null);
        mRvStatus = (ShimmerRecyclerViewX) mSideSheetDialog.findViewById(R.id.rv_status);
        mRvStatus.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
        mRvStatus.setAdapter(mAdapterStatus);
        mTvLimpar = (TextView) mSideSheetDialog.findViewById(R.id.tv_voltar);
        mTvLimpar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCaller != null) {
                    mCaller.onClickLimpar();
                }
                // Dismissing here triggers the dismiss listener, so the caller receives
                // onClickLimpar and then onDismiss.
                mSideSheetDialog.dismiss();
            }
        });
        mBtnAplicar = (Button) mSideSheetDialog.findViewById(R.id.btn_aplicar);
        mBtnAplicar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If no radio is checked, the period sent to the caller is the empty string.
                String periodo = "";
                if (mRbTodos.isChecked()) {
                    periodo = mRbTodos.getText().toString();
                }
                else if (mRb7Dias.isChecked()) {
                    periodo = mRb7Dias.getText().toString();
                }
                else if (mRb30Dias.isChecked()) {
                    periodo = mRb30Dias.getText().toString();
                }
                else if (mRb60Dias.isChecked()) {
                    periodo = mRb60Dias.getText().toString();
                }
                List<String> status = mAdapterStatus.getSelectedItems();
                if (mCaller != null) {
                    mCaller.onClickAplicar(periodo, status);
                }
                // As with Limpar, the caller gets onClickAplicar first and then onDismiss from the
                // dismiss listener.
                mSideSheetDialog.dismiss();
            }
        });
        // The sheet is shown before loadFiltros starts any request, so the shimmer placeholder is
        // visible while the fetch runs.
        if (mActivity != null && !mActivity.isFinishing()) {
            mSideSheetDialog.show();
        }
    }

    private void loadFiltros() {
        // A fetch happens in two cases: when no status list was supplied, with the shimmer shown,
        // and when a list was supplied but the adapter reports no items. A supplied list that
        // fills the adapter skips the network entirely.
        if (mListApiStatus == null || mListApiStatus.size() == 0) {
            mRvStatus.showShimmerAdapter();
        }
        else if (mAdapterStatus.getItemCount() > 0) {
            return;
        }

        mGlobals.mSyncService.getAutorizacoesStatus(Globals.hashLogin,
                new Callback<AutorizacaoFiltroEntity>() {
                    @Override
                    public void success(AutorizacaoFiltroEntity resultado, Response response) {
                        // Every response stops the shimmer first, whatever its Result value.
                        mRvStatus.hideShimmerAdapter();
                        if (resultado.Result == 1) {
                            // The fetched list replaces the field and goes to the caller through
                            // updateFiltroStatus. It is then handed to the adapter with the same
                            // preselection that init used.
                            mListApiStatus = resultado.Data;
                            if (mCaller != null) {
                                mCaller.updateFiltroStatus(mListApiStatus);
                            }
                            mAdapterStatus.setData(resultado.Data, mFiltros != null ? mFiltros.status : null);
                        }
                        else if (resultado.Result == 99) {
                            // After the login is renewed, loadFiltros runs again from the top. The
                            // list is still empty on that pass, so the shimmer shows again and the
                            // request is repeated.
                            mActivity.atualizaLogin(true, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                                @Override
                                public void success() {
                                    loadFiltros();
                                }
                            });
                        }
                        else {
                            new ShowWarningMessage(mActivity, resultado.Message, 0, new IShowWarningMessageCaller() {
                                @Override
                                public void onShowWarningShare(int from, Object object) {

                                }

                                @Override
                                public void onShowWarningMessage(int from, Object object) {
                                    // Any other Result shows the server message, and acknowledging
                                    // it closes the sheet, which also triggers onDismiss.
                                    mSideSheetDialog.dismiss();
                                }

                                @Override
                                public void onShowWarningCopy(int from, Object object) {

                                }
                            });
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        mRvStatus.hideShimmerAdapter();
                        // On a transport failure the sheet stays open with an empty list, and
                        // reporting the error is left to Globals.
                        mGlobals.showMessageService(mActivity, error);
                    }
                });

    }

    /**
     * These are the callbacks the sheet makes. onDismiss follows every close, and
     * updateFiltroStatus fires only after a successful fetch.
     */
    public interface IAutorizacoesFiltrarCaller {

        void onClickLimpar();
        void onClickAplicar(String periodo, List<String> status);
        void onDismiss();
        void updateFiltroStatus(List<String> status);
    }
}
