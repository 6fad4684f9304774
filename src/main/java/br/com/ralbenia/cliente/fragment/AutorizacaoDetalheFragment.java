/*
 * Lists the authorization entries of one serialized AutorizacaoEntity.Data passed in through
 * newInstance. When a row asks for its guide, it downloads that authorization's guide PDF and
 * opens it. onCreateView reads the argument, casts the host to AutorizacoesDetalhesActivity and
 * binds an adapter that starts empty. The adapter calls back into onClickGerarGuia. The download
 * checks storage permission, calls the sync service, saves the base64 content through FileHelper
 * and passes the saved path to PdfHelper.
 */
package br.com.ralbenia.cliente.fragment;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import br.com.ralbenia.cliente.AutorizacoesDetalhesActivity;
import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.adapter.AutorizacoesDetalhesAdapter;
import br.com.ralbenia.cliente.dialog.BottomSheetDuplaEscolhaDialog;
import br.com.ralbenia.cliente.entity.AutorizacaoEntity;
import br.com.ralbenia.cliente.entity.PDFEntity;
import br.com.ralbenia.cliente.helper.FileHelper;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.PdfHelper;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AutorizacaoDetalheFragment extends Fragment implements AutorizacoesDetalhesAdapter.IAutorizacoesDetalhesCaller {
    private AutorizacoesDetalhesActivity mActivity;
    private Globals mGlobals;

    private ListView mListView;
    private AutorizacaoEntity.Data mHistoricos;
    private AutorizacoesDetalhesAdapter mAdapter;

    public AutorizacaoDetalheFragment() {
        // Required empty public constructor
    }

    public static AutorizacaoDetalheFragment newInstance(AutorizacaoEntity.Data historicos) {
        AutorizacaoDetalheFragment fragment = new AutorizacaoDetalheFragment();
        Bundle args = new Bundle();
        // Stored as Serializable so the data survives fragment recreation. onCreateView reads it
        // back under the same key.
        args.putSerializable("historico", historicos);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_autorizacao_historicos, container, false);

        mHistoricos = (AutorizacaoEntity.Data)getArguments().getSerializable("historico");
        // The host must be AutorizacoesDetalhesActivity, whose progress wheel and login refresh
        // the download uses.
        mActivity = (AutorizacoesDetalhesActivity) getActivity();
        mGlobals = (Globals) getActivity().getApplicationContext();

        // The adapter starts with an empty list. Rows are filled only when the argument holds
        // authorizations.
        mAdapter = new AutorizacoesDetalhesAdapter(getActivity(), new ArrayList<AutorizacaoEntity.Data.Autorizacao>(), this);
        mListView = v.findViewById(R.id.list_autorizacoes_detalhes);
        mListView.setAdapter(mAdapter);

        //Adiciona historicos
        if(mHistoricos != null && mHistoricos.autorizacoes != null && mHistoricos.autorizacoes.size() > 0) {
            // Rows come from autorizacoes and are loaded only when that list has at least
            // one entry.
            mAdapter.setData(mHistoricos.autorizacoes);
        }

        return v;
    }

    @Override
    public void onClickGerarGuia(AutorizacaoEntity.Data.Autorizacao autorizacao) {
        if(autorizacao != null) {
            onClickGerarGuiaPDF(autorizacao.autorizacaoId);
        }
    }

    private void onClickGerarGuiaPDF(final String autorizacaoId) {
        String[] arPermissions = null;
        // External storage write permission is checked only below API 30. From that level on the
        // array stays null and the check is skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            arPermissions = new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        if (arPermissions != null && !Globals.checkPermission(mActivity, arPermissions)) {
            // When the permission is missing, a request with code 98 goes to the activity and this
            // tap ends without downloading.
            Globals.requestPermissions(mActivity, arPermissions, 98);
            return;
        }

        mActivity.showProgressWheel();
        mGlobals.mSyncService.getGuiaAutorizacaoPDF(Globals.hashLogin, autorizacaoId, new retrofit.Callback<PDFEntity>() {
            @Override
            public void success(PDFEntity response, Response respRetrofit) {
                if (!isAdded()) {
                    return;
                }
                // Result 1 saves and opens the PDF. Result 99 refreshes the login and repeats the
                // download for the same id. Any other value logs an error and shows the error
                // sheet.
                if (response.Result == 1) {
                    Globals.logEventAnalyticsSucess(getString(R.string.analytics_autorizacoes_gerou_pdf), true, mActivity);
                    startActivityPDF(response);
                } else if (response.Result == 99) {
                    mActivity.atualizaLogin(true, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            onClickGerarGuiaPDF(autorizacaoId);
                        }
                    });
                } else {
                    Globals.logEventAnalyticsError(getString(R.string.analytics_autorizacoes_gerou_pdf), mActivity);

                    BottomSheetDuplaEscolhaDialog.newInstance(getString(R.string.dificuldade_gerar_pdf), getString(R.string.estamos_com_dificuldade_em_gerar_guia), getString(R.string.ok), null, 0, true).show(getActivity().getSupportFragmentManager(), "bottomSheetDuplaEscolha");
                }

                // Reached on every branch while the fragment is added, including 99, where the
                // retry shows the wheel again.
                mActivity.hideProgressWheel();
            }

            @Override
            public void failure(RetrofitError error) {
                if (isAdded()) {
                    Globals.logEventAnalyticsError(getString(R.string.analytics_autorizacoes_gerou_pdf), mActivity);
                    mActivity.hideProgressWheel();

                    BottomSheetDuplaEscolhaDialog.newInstance(getString(R.string.dificuldade_gerar_pdf), getString(R.string.http_error), getString(R.string.ok), null, 0, true).show(getActivity().getSupportFragmentManager(), "bottomSheetDuplaEscolha");
                }
            }
        });
    }

    private void startActivityPDF(PDFEntity response) {
        // Only a non-empty file64 is saved. Null Data or empty content shows the same error sheet
        // as a refused reply.
        if (response.Data != null && response.Data.file64 != null && response.Data.file64.length() > 0) {
            String filePath;
            try {
                filePath = FileHelper.salvaArquivoPDF((ProgressAppCompatActivity) getActivity(), response.Data.nome, response.Data.file64);
            } catch (Exception e) {
                // On a save error the wheel is hidden and the exception message is shown as a
                // toast; the method returns before the viewer opens.
                mActivity.hideProgressWheel();
                mGlobals.toastError(e.getMessage());
                return;
            }

            // An empty returned path is treated as a failed save and only a toast is shown.
            if (!TextUtils.isEmpty(filePath)) {
                PdfHelper.openPdfIntent(mActivity, filePath);
            } else {
                mGlobals.toastError(getString(R.string.falha_ao_salvar_aquivo));
            }
        } else {
            BottomSheetDuplaEscolhaDialog.newInstance(getString(R.string.dificuldade_gerar_pdf), getString(R.string.estamos_com_dificuldade_em_gerar_guia), getString(R.string.ok), null, 0, true).show(getActivity().getSupportFragmentManager(), "bottomSheetDuplaEscolha");
        }
    }
}
