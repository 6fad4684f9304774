/*
 * Shows the front of the health card for the card number it was created with. When the request
 * fails or returns an unusable result, it falls back to the locally cached copy. Once data is
 * shown it marks the card visible, reports the front's measured height to the activity, and, if a
 * LoadCarteira listener is set, builds four rows of extra details and passes them on. The same
 * fragment can be created as a share copy, which skips login renewal, hiding the progress wheel,
 * and the height report. Callers must call setLoadCarteira before the data arrives, because the
 * extra details are built only inside startCarteira. isCarteiraVisivel and getHeight expose the
 * resulting state.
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
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.LoadCarteira;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Frente da carteirinha. Carrega a carteira (ou a do cache, sem conexão) e entrega as informações
 * adicionais ao LoadCarteira, que a activity usa ao compartilhar.
 */
public class CarteiraVirtualFrenteUnimedFragment extends Fragment {

    private Globals mGlobals;
    private CarteiraActivity mActivity;
    private String mCarteira;
    /**
     * True for the share copy; read once in onCreateView and checked in the callback and in
     * startCarteira.
     */
    private boolean mCompartilhar;
    /**
     * Becomes true the first time startCarteira fills the views, from the network or the cache,
     * and is never reset.
     */
    private boolean mCarteiraVisivel;
    /**
     * Optional listener; when it is null, the extra-detail rows are not built at all.
     */
    private LoadCarteira mLoadCarteira;

    private LinearLayout mLlCarteira;
    private LinearLayout mLlCampos;
    private TextView mTxtBeneficiario;
    private TextView mTxtCarteira;

    /**
     * @param compartilhar cópia usada só para gerar a imagem compartilhada
     */
    public static CarteiraVirtualFrenteUnimedFragment newInstance(String carteira, boolean compartilhar) {
        CarteiraVirtualFrenteUnimedFragment fragment = new CarteiraVirtualFrenteUnimedFragment();
        Bundle args = new Bundle();
        args.putString("Carteira", carteira);
        // Stored under "compartilhar"; getBoolean reads false if the key is absent.
        args.putBoolean("compartilhar", compartilhar);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_carteira_virtual_frente_unimed, container, false);

        mGlobals = (Globals) getActivity().getApplicationContext();
        mActivity = (CarteiraActivity) getActivity();
        mCarteira = getArguments().getString("Carteira");
        mCompartilhar = getArguments().getBoolean("compartilhar");

        mLlCarteira = view.findViewById(R.id.ll_carteira);
        mLlCampos = view.findViewById(R.id.ll_campos_carteira);
        mTxtBeneficiario = view.findViewById(R.id.txt_beneficiario);
        mTxtCarteira = view.findViewById(R.id.txt_carteira);

        loadCarteira();

        return view;
    }

    public void setLoadCarteira(LoadCarteira loadCarteira) {
        mLoadCarteira = loadCarteira;
    }

    public boolean isCarteiraVisivel() {
        return mCarteiraVisivel;
    }

    /**
     * Returns 0 before onCreateView has bound the layout, and also before the layout has been
     * measured.
     */
    public int getHeight() {
        return mLlCarteira != null ? mLlCarteira.getHeight() : 0;
    }

    private void loadCarteira() {
        mGlobals.mSyncService.carteira(Globals.hashLogin, mCarteira, new Callback<CarteiraEntity>() {
            @Override
            public void success(CarteiraEntity carteiraEntity, Response response) {
                if (!isAdded()) {
                    return;
                }
                // For a share copy an invalid token is not renewed; it drops to the cache path
                // below like any other failed result.
                if (carteiraEntity.Result == Globals.RESULT_SUCCESS) {
                    startCarteira(carteiraEntity.Data);
                } else if (carteiraEntity.Result == Globals.RESULT_TOKEN_INVALID && !mCompartilhar) {
                    mActivity.atualizaLogin(true, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            loadCarteira();
                        }
                    });
                } else {
                    // The server's message is passed along so it can be shown when no cached card
                    // exists.
                    loadCache(carteiraEntity.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (isAdded()) {
                    // Retrofit's error text is the message shown if the cache also has nothing.
                    loadCache(error.getMessage());
                }
            }
        });
    }

    /**
     * Sem resposta do serviço mostra a carteira salva para o login atual.
     */
    private void loadCache(String mensagem) {
        // The cache is looked up by the current login and card number. On a miss, the warning uses
        // the given message, or the generic HTTP error text when that message is null or empty.
        CarteiraEntity cache = mGlobals.getCacheCarteira(Globals.currentLogin, mCarteira);
        if (cache != null) {
            startCarteira(cache.Data);
        } else {
            // On a hit the wheel is hidden inside startCarteira instead, and only when this is not
            // a share copy.
            mActivity.hideProgressWheel();
            new ShowWarningMessage(mActivity, !TextUtils.isEmpty(mensagem) ? mensagem : getString(R.string.http_error));
        }
    }

    private void startCarteira(CarteiraEntity.Data carteira) {
        if (carteira == null) {
            return;
        }

        // A social name, when present, is shown instead of the registered beneficiary name.
        mTxtBeneficiario.setText(!TextUtils.isEmpty(carteira.nomeSocial) ? carteira.nomeSocial : carteira.beneficiario);
        mTxtCarteira.setText(carteira.carteira);

        // The rows are cleared first so that a retry or a cache fallback does not stack duplicate
        // rows.
        mLlCampos.removeAllViews();
        mActivity.fillLayoutDuasColunas(mLlCampos, carteira.dtNascimento, getString(R.string.fragment_carteira_unimed_nascimento),
                carteira.dtValidade, getString(R.string.fragment_carteira_unimed_validade));
        mActivity.fillLayoutUmaColuna(mLlCampos, carteira.plano, getString(R.string.fragment_carteira_unimed_plano));
        mActivity.fillLayoutDuasColunas(mLlCampos, carteira.acomodacao, getString(R.string.fragment_carteira_unimed_acomodacao),
                carteira.abrangencia, getString(R.string.fragment_carteira_unimed_abrangencia));

        // Set before the share check, so a share copy also reports itself visible.
        mCarteiraVisivel = true;
        if (!mCompartilhar) {
            mActivity.hideProgressWheel();
            // O verso acompanha a altura da frente depois de medida
            mLlCarteira.post(new Runnable() {
                @Override
                public void run() {
                    // post runs this after the layout pass, when getHeight reflects the newly
                    // added rows rather than the height before they were laid out.
                    mActivity.setHeight(mLlCarteira.getHeight());
                }
            });
        }

        if (mLoadCarteira != null) {
            // Four rows, each holding two label-value pairs; for example, the first pairs the
            // contractor with the CNS. The listener receives them in this order.
            List<MaisInformacoesPopup.ViewHolder> infos = new ArrayList<>();
            addInfo(infos, R.string.fragment_carteira_unimed_contratante, carteira.contratante, R.string.fragment_carteira_unimed_cns, carteira.CNS);
            addInfo(infos, R.string.fragment_carteira_unimed_segmentacao, carteira.segmentacaoAssistencial, R.string.fragment_carteira_unimed_rede, carteira.redeAtendimento);
            addInfo(infos, R.string.fragment_carteira_unimed_tipo_contratacao, carteira.tipoContratacao, R.string.fragment_carteira_unimed_via, carteira.via);
            addInfo(infos, R.string.fragment_carteira_unimed_vigencia, carteira.dtVigencia, R.string.fragment_carteira_unimed_cpt, carteira.dtFinalCpt);
            mLoadCarteira.onLoadCarteira(infos);
        }
    }

    /**
     * Labels are resolved from resources at this point, so the fragment must be attached; values
     * are stored as given, null included.
     */
    private void addInfo(List<MaisInformacoesPopup.ViewHolder> infos, int lbl1, String valor1, int lbl2, String valor2) {
        MaisInformacoesPopup.ViewHolder info = new MaisInformacoesPopup.ViewHolder();
        info.lbl1 = getString(lbl1);
        info.valor1 = valor1;
        info.lbl2 = getString(lbl2);
        info.valor2 = valor2;
        infos.add(info);
    }
}
