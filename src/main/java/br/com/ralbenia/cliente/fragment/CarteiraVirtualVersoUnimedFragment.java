/*
 * Fetches a wallet card through mSyncService.carteira and turns its back-side data (operator name,
 * contact rows, waiting periods) into views in mLlCampos, plus a list of
 * MaisInformacoesPopup.ViewHolder rows handed to a LoadCarteira listener. onCreateView reads the
 * arguments and starts loadCarteira. A success result is rendered; an invalid token, unless
 * sharing, refreshes the login and repeats the request; any other result or a network failure
 * falls back to the cached card. The listener set with setLoadCarteira only gets the rows if it is
 * in place before rendering, and setHeight lets the host match this side's height to the front.
 */
package br.com.ralbenia.cliente.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.ralbenia.cliente.CarteiraActivity;
import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.dialog.MaisInformacoesPopup;
import br.com.ralbenia.cliente.entity.CarteiraEntity;
import br.com.ralbenia.cliente.entity.CarteiraVersoEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.LoadCarteira;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Verso da carteirinha: contatos da operadora e carências, vindos da mesma consulta da frente.
 */
public class CarteiraVirtualVersoUnimedFragment extends Fragment {

    /**
     * Application object; used here for its sync service and its card cache.
     */
    private Globals mGlobals;
    private CarteiraActivity mActivity;
    /**
     * Card identifier from the arguments, sent in the request and used with the login as the cache
     * key.
     */
    private String mCarteira;
    /**
     * When true, an invalid-token result is not sent to a login refresh and goes to the cache
     * instead.
     */
    private boolean mCompartilhar;
    /**
     * Receives the waiting-period rows; while null, rendering still fills the views but the rows
     * are dropped.
     */
    private LoadCarteira mLoadCarteira;

    private LinearLayout mLlCarteira;
    private LinearLayout mLlCampos;
    private TextView mTxtOperadora;

    /**
     * Values go into the Bundle so they survive fragment recreation; onCreateView reads them back
     * under the same keys.
     */
    public static CarteiraVirtualVersoUnimedFragment newInstance(String carteira, boolean compartilhar) {
        CarteiraVirtualVersoUnimedFragment fragment = new CarteiraVirtualVersoUnimedFragment();
        Bundle args = new Bundle();
        args.putString("Carteira", carteira);
        args.putBoolean("compartilhar", compartilhar);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_carteira_virtual_verso_unimed, container, false);

        // Both casts require the host to be a CarteiraActivity in an app whose Application is
        // Globals, or they throw ClassCastException.
        mGlobals = (Globals) getActivity().getApplicationContext();
        mActivity = (CarteiraActivity) getActivity();
        mCarteira = getArguments().getString("Carteira");
        mCompartilhar = getArguments().getBoolean("compartilhar");

        mLlCarteira = view.findViewById(R.id.ll_carteira);
        mLlCampos = view.findViewById(R.id.ll_campos_carteira);
        mTxtOperadora = view.findViewById(R.id.txt_operadora);

        // The request runs on every view creation, so a recreated view fetches the card again.
        loadCarteira();

        return view;
    }

    public void setLoadCarteira(LoadCarteira loadCarteira) {
        mLoadCarteira = loadCarteira;
    }

    /**
     * Iguala a altura à da frente; 0 (frente ainda sem layout) é ignorado.
     */
    public void setHeight(int height) {
        // mLlCarteira is null until onCreateView runs, so a call made before that is dropped and
        // not replayed.
        if (mLlCarteira != null && height > 0) {
            ViewGroup.LayoutParams params = mLlCarteira.getLayoutParams();
            params.height = height;
            mLlCarteira.setLayoutParams(params);
        }
    }

    private void loadCarteira() {
        mGlobals.mSyncService.carteira(Globals.hashLogin, mCarteira, new Callback<CarteiraEntity>() {
            @Override
            public void success(CarteiraEntity carteiraEntity, Response response) {
                // The reply can arrive after the fragment left its activity; returning avoids
                // getString and view access without a host.
                if (!isAdded()) {
                    return;
                }
                if (carteiraEntity.Result == Globals.RESULT_SUCCESS) {
                    startCarteira(carteiraEntity.Data);
                } else if (carteiraEntity.Result == Globals.RESULT_TOKEN_INVALID && !mCompartilhar) {
                    // On a successful refresh the whole request is sent again and its result goes
                    // through this same check.
                    mActivity.atualizaLogin(false, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            loadCarteira();
                        }
                    });
                } else {
                    // Every other result code, including an invalid token while sharing, renders
                    // from the cache.
                    loadCache();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (isAdded()) {
                    loadCache();
                }
            }
        });
    }

    private void loadCache() {
        // A frente já avisa o erro; aqui só se usa o cache, quando houver
        CarteiraEntity cache = mGlobals.getCacheCarteira(Globals.currentLogin, mCarteira);
        // With no cache entry null is passed, so startCarteira leaves the views as they are and
        // hands an empty list to the listener.
        startCarteira(cache != null ? cache.Data : null);
    }

    private void startCarteira(CarteiraEntity.Data carteira) {
        List<MaisInformacoesPopup.ViewHolder> infos = new ArrayList<>();

        if (carteira != null) {
            mTxtOperadora.setText(carteira.nomeOperadora);

            mLlCampos.removeAllViews();
            // SAC and teleatendimento share one two-column row; the other fields get a row each,
            // cleared first so a second render replaces rather than appends.
            mActivity.fillLayoutDuasColunas(mLlCampos, carteira.SAC, getString(R.string.fragment_carteira_unimed_sac),
                    carteira.teleatendimento, getString(R.string.fragment_carteira_unimed_teleatendimento));
            mActivity.fillLayoutUmaColuna(mLlCampos, carteira.site, getString(R.string.fragment_carteira_unimed_site));
            if (carteira.ans != null) {
                mActivity.fillLayoutUmaColuna(mLlCampos, carteira.ans.operadora, getString(R.string.fragment_carteira_unimed_ans));
            }
            if (!TextUtils.isEmpty(carteira.mensagem)) {
                // The free message is added only when non-empty and gets an empty label.
                mActivity.fillLayoutUmaColuna(mLlCampos, carteira.mensagem, "");
            }

            // Carências duas a duas, na ordem recebida
            String lblCarencia = getString(R.string.layout_item_carteira_virtual_carencia_txt_lbl);
            if (carteira.carencias != null && carteira.carencias.size() > 0) {
                // Steps by two so each ViewHolder carries a pair; with 3 entries the rows are
                // (0,1) and (2, nothing), the second leaving lbl2 and valor2 unset.
                for (int i = 0; i < carteira.carencias.size(); i += 2) {
                    CarteiraVersoEntity.Data.Carencias c1 = carteira.carencias.get(i);
                    CarteiraVersoEntity.Data.Carencias c2 = i + 1 < carteira.carencias.size() ? carteira.carencias.get(i + 1) : null;
                    MaisInformacoesPopup.ViewHolder info = new MaisInformacoesPopup.ViewHolder();
                    // Label is the fixed waiting-period text, a space and the coverage name.
                    info.lbl1 = lblCarencia + " " + c1.cobertura;
                    info.valor1 = c1.carencia;
                    if (c2 != null) {
                        info.lbl2 = lblCarencia + " " + c2.cobertura;
                        info.valor2 = c2.carencia;
                    }
                    infos.add(info);
                }
            } else {
                // An empty or missing list still yields one row with the sem_carencia text, so a
                // loaded card never reaches the listener with an empty list.
                MaisInformacoesPopup.ViewHolder info = new MaisInformacoesPopup.ViewHolder();
                info.lbl1 = lblCarencia;
                info.valor1 = getString(R.string.sem_carencia);
                infos.add(info);
            }
        }

        if (mLoadCarteira != null) {
            mLoadCarteira.onLoadCarteira(infos);
        }
    }
}
