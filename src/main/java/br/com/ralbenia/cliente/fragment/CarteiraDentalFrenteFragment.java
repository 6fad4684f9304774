/*
 * Shows the front of the dental card. It fetches card data for the card number it was created
 * with, then fills in the beneficiary, the card number and four label-value rows. A tap on the
 * card or on its rotated image is sent to the activity's virarCarteira. Flipping swaps the card
 * layout for a bitmap snapshot of it turned 90 degrees, and back again. The fetch shows and hides
 * the activity's progress indicator, renews the login and retries when the token is reported
 * invalid, and shows the server's message for any other result. The static helpers girar and
 * addCampo are also used by the back-of-card fragment.
 */
package br.com.ralbenia.cliente.fragment;

import android.graphics.Bitmap;
import android.graphics.Matrix;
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
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShareHelper;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Frente da carteirinha odontológica. Tocar no cartão vira frente e verso para a vertical.
 */
public class CarteiraDentalFrenteFragment extends Fragment {

    private Globals mGlobals;
    private CarteiraDentalActivity mActivity;
    /**
     * Kept from onCreateView so that startCarteira, which runs later from the network callback,
     * can inflate field rows.
     */
    private LayoutInflater mInflater;
    /**
     * Card number read from the arguments and sent with every fetch, including retries.
     */
    private String mCarteira;

    private LinearLayout mLlCarteira;
    private LinearLayout mLlCampos;
    private TextView mTxtBeneficiario;
    private TextView mTxtCarteira;
    private ImageView mImgVertical;

    /**
     * The card number is stored under the key "Carteira", which onCreateView reads back.
     */
    public static CarteiraDentalFrenteFragment newInstance(String carteira) {
        CarteiraDentalFrenteFragment fragment = new CarteiraDentalFrenteFragment();
        Bundle args = new Bundle();
        args.putString("Carteira", carteira);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_carteira_dental_frente, container, false);

        mInflater = inflater;
        // The application object is cast to Globals, which supplies the sync service used by
        // loadCarteira; the host activity must be a CarteiraDentalActivity for the cast that
        // follows.
        mGlobals = (Globals) getActivity().getApplicationContext();
        mActivity = (CarteiraDentalActivity) getActivity();
        mCarteira = getArguments().getString("Carteira");

        mLlCarteira = view.findViewById(R.id.ll_carteira);
        mLlCampos = view.findViewById(R.id.ll_campos_carteira);
        mTxtBeneficiario = view.findViewById(R.id.txt_beneficiario);
        mTxtCarteira = view.findViewById(R.id.txt_carteira);
        mImgVertical = view.findViewById(R.id.img_carteira_vertical);

        // A tap on either the card or its rotated image goes to the activity's virarCarteira, not
        // directly to this fragment's method of the same name.
        View.OnClickListener virar = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.virarCarteira();
            }
        };
        mLlCarteira.setOnClickListener(virar);
        mImgVertical.setOnClickListener(virar);

        // The fetch starts only after every view field is bound, because its callback writes into
        // those views.
        loadCarteira();

        return view;
    }

    /**
     * Alterna entre o cartão e a sua imagem girada 90 graus.
     */
    public void virarCarteira() {
        // When the image is GONE the upright card is showing, so the snapshot is taken before the
        // card is hidden; otherwise the image is hidden and the card comes back.
        if (mImgVertical.getVisibility() == View.GONE) {
            mImgVertical.setImageBitmap(girar(ShareHelper.getBitmapFromView(mLlCarteira)));
            mLlCarteira.setVisibility(View.GONE);
            mImgVertical.setVisibility(View.VISIBLE);
        } else {
            mImgVertical.setVisibility(View.GONE);
            mLlCarteira.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rotates by 90 degrees into a new bitmap with width and height swapped: a 600x380 card
     * becomes a 380x600 image. The true flag filters the result.
     */
    static Bitmap girar(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private void loadCarteira() {
        // Shown here; each callback hides it only when the fragment is still attached. A retry
        // after login renewal shows it again.
        mActivity.showProgress();
        mGlobals.mSyncService.carteiraOdonto(Globals.hashLogin, mCarteira, new Callback<CarteiraOdontoEntity>() {
            @Override
            public void success(CarteiraOdontoEntity carteiraEntity, Response response) {
                // The response can arrive after the fragment has left its activity; returning
                // early keeps the code from touching the activity or the views at that point.
                if (!isAdded()) {
                    return;
                }
                mActivity.hideProgress();
                if (carteiraEntity.Result == Globals.RESULT_SUCCESS) {
                    startCarteira(carteiraEntity.Data);
                } else if (carteiraEntity.Result == Globals.RESULT_TOKEN_INVALID) {
                    // On an expired login the activity is asked to renew it, and the success
                    // callback runs this same request again.
                    mActivity.atualizaLogin(true, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            loadCarteira();
                        }
                    });
                } else {
                    // Any other result code shows the server's message as a warning.
                    new ShowWarningMessage(mActivity, carteiraEntity.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (isAdded()) {
                    mActivity.hideProgress();
                    mGlobals.showMessageService(mActivity, error);
                }
            }
        });
    }

    private void startCarteira(CarteiraOdontoEntity.Data carteira) {
        // A success with no data leaves the previous text and rows as they were.
        if (carteira == null) {
            return;
        }
        mTxtBeneficiario.setText(carteira.beneficiario);
        mTxtCarteira.setText(carteira.carteira);

        // The rows are cleared first so that a repeated load, such as the retry after renewal,
        // does not append a second set.
        mLlCampos.removeAllViews();
        addCampo(mInflater, mLlCampos, R.string.fragment_carteira_unimed_nascimento, carteira.dtNascimento);
        addCampo(mInflater, mLlCampos, R.string.fragment_carteira_unimed_plano, carteira.nomeProduto);
        addCampo(mInflater, mLlCampos, R.string.fragment_carteira_dental_contrato, carteira.numeroContrato);
        addCampo(mInflater, mLlCampos, R.string.fragment_carteira_dental_inclusao, carteira.dtContratacao);
    }

    /**
     * Inflates one label-value row without attaching it (the false flag), so the parent's layout
     * params apply, then appends it. The call order therefore sets the row order.
     */
    static void addCampo(LayoutInflater inflater, LinearLayout campos, int lbl, String valor) {
        View item = inflater.inflate(R.layout.layout_item_carteira_virtual_uma_coluna, campos, false);
        ((TextView) item.findViewById(R.id.txt_lbl)).setText(lbl);
        ((TextView) item.findViewById(R.id.txt_valor)).setText(valor);
        campos.addView(item);
    }
}
