/*
 * Shows the back of the dental card: the operator name, three contact rows, and one row per
 * waiting period. When that list is null or empty, a single placeholder row is shown instead. It
 * sends the same card request as the front and flips the same way, reusing the front fragment's
 * static girar and addCampo helpers. Unlike the front, it shows no progress indicator and no error
 * messages. Network failures and other result codes do nothing, and only an invalid token leads to
 * a login renewal and a retry.
 */
package br.com.ralbenia.cliente.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.ralbenia.cliente.CarteiraDentalActivity;
import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.CarteiraOdontoEntity;
import br.com.ralbenia.cliente.entity.CarteiraVersoEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShareHelper;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Verso da carteirinha odontológica: contatos da operadora e carências.
 */
public class CarteiraDentalVersoFragment extends Fragment {

    private Globals mGlobals;
    private CarteiraDentalActivity mActivity;
    /**
     * Kept so that startCarteira, run later from the callback, can inflate contact rows.
     */
    private LayoutInflater mInflater;
    private String mCarteira;

    private LinearLayout mLlCarteira;
    private LinearLayout mLlCampos;
    private LinearLayout mLlCarencias;
    private TextView mTxtOperadora;
    private ImageView mImgVertical;

    /**
     * The card number is stored under "Carteira", the same key the front uses.
     */
    public static CarteiraDentalVersoFragment newInstance(String carteira) {
        CarteiraDentalVersoFragment fragment = new CarteiraDentalVersoFragment();
        Bundle args = new Bundle();
        args.putString("Carteira", carteira);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_carteira_dental_verso, container, false);

        mInflater = inflater;
        mGlobals = (Globals) getActivity().getApplicationContext();
        mActivity = (CarteiraDentalActivity) getActivity();
        mCarteira = getArguments().getString("Carteira");

        mLlCarteira = view.findViewById(R.id.ll_carteira);
        mLlCampos = view.findViewById(R.id.ll_campos_carteira);
        mLlCarencias = view.findViewById(R.id.ll_carencias);
        mTxtOperadora = view.findViewById(R.id.txt_operadora);
        mImgVertical = view.findViewById(R.id.img_carteira_vertical);

        // Taps on the card or its rotated image go to the activity's virarCarteira, the same as on
        // the front.
        View.OnClickListener virar = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.virarCarteira();
            }
        };
        mLlCarteira.setOnClickListener(virar);
        mImgVertical.setOnClickListener(virar);

        loadCarteira();

        return view;
    }

    /**
     * The same toggle as the front. If the image is hidden, the card face is snapshotted, turned
     * with the front fragment's girar and shown in its place; otherwise the card is shown again.
     */
    public void virarCarteira() {
        if (mImgVertical.getVisibility() == View.GONE) {
            mImgVertical.setImageBitmap(CarteiraDentalFrenteFragment.girar(ShareHelper.getBitmapFromView(mLlCarteira)));
            mLlCarteira.setVisibility(View.GONE);
            mImgVertical.setVisibility(View.VISIBLE);
        } else {
            mImgVertical.setVisibility(View.GONE);
            mLlCarteira.setVisibility(View.VISIBLE);
        }
    }

    private void loadCarteira() {
        // Mesma consulta da frente, que mostra os erros; com login expirado, renova e consulta de novo
        mGlobals.mSyncService.carteiraOdonto(Globals.hashLogin, mCarteira, new Callback<CarteiraOdontoEntity>() {
            @Override
            public void success(CarteiraOdontoEntity carteiraEntity, Response response) {
                // isAdded is checked in each branch, so a detached fragment, or any result other
                // than these two, falls through and nothing happens.
                if (isAdded() && carteiraEntity.Result == Globals.RESULT_SUCCESS) {
                    startCarteira(carteiraEntity.Data);
                } else if (isAdded() && carteiraEntity.Result == Globals.RESULT_TOKEN_INVALID) {
                    // The activity renews the login with the same true flag the front uses, and
                    // its success callback sends this request again.
                    mActivity.atualizaLogin(true, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            loadCarteira();
                        }
                    });
                }
            }

            // Left empty: a network error changes nothing on this face, and the views keep
            // whatever they showed before.
            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * Null data returns at once, leaving the earlier content in place.
     */
    private void startCarteira(CarteiraOdontoEntity.Data carteira) {
        if (carteira == null) {
            return;
        }
        mTxtOperadora.setText(carteira.nomeOperadora);

        // Both row containers are cleared before refilling, so a retry does not duplicate contacts
        // or waiting periods.
        mLlCampos.removeAllViews();
        CarteiraDentalFrenteFragment.addCampo(mInflater, mLlCampos, R.string.fragment_carteira_unimed_sac, carteira.sac);
        CarteiraDentalFrenteFragment.addCampo(mInflater, mLlCampos, R.string.fragment_carteira_unimed_site, carteira.site);
        CarteiraDentalFrenteFragment.addCampo(mInflater, mLlCampos, R.string.fragment_carteira_unimed_ans, carteira.registroAns);

        mLlCarencias.removeAllViews();
        // A null list and an empty list are treated the same way; both lead to the single
        // placeholder row.
        if (carteira.carencias != null && carteira.carencias.size() > 0) {
            for (CarteiraVersoEntity.Data.Carencias carencia : carteira.carencias) {
                // The activity builds each row with the waiting period as its value. This fragment
                // then sets the row's txt_lbl to the coverage, so the view the activity returns
                // must contain that id.
                View item = mActivity.fillLayoutCarencia(carencia.carencia);
                ((TextView) item.findViewById(R.id.txt_lbl)).setText(carencia.cobertura);
                mLlCarencias.addView(item);
            }
        } else {
            // The placeholder row gets only its value text; no label is set on it.
            mLlCarencias.addView(mActivity.fillLayoutCarencia(getString(R.string.sem_carencia)));
        }
    }
}
