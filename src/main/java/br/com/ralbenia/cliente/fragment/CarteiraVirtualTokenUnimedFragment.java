/*
 * Shows the card's QR code, optionally its token text, and a countdown until the token expires.
 * Online it requests a fresh token, saves it and displays it. On a network failure, or when
 * created for a cached card, it displays the last saved token instead. When the countdown ends it
 * loads again: online this fetches a new token, and for a cached card it reloads the saved one.
 * The countdown is cancelled when the view is destroyed.
 */
package br.com.ralbenia.cliente.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.CarteiraTokenEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * QR code e token da carteirinha, com a contagem até expirar. Sem login (carteira do cache) usa o
 * último token salvo enquanto ainda vale.
 */
public class CarteiraVirtualTokenUnimedFragment extends Fragment {

    private Globals mGlobals;
    private String mCarteira;
    private boolean mCarteiraCache;
    private ImageView mImgQrCode;
    private TextView mTxtToken;
    private TextView mTxtExpira;
    /**
     * The single running countdown; it is replaced for each new token and cancelled along with the
     * view.
     */
    private CountDownTimer mTimer;

    /**
     * Stored under "Carteira" and "carteira_cache"; a cached card also hides the token text in
     * onCreateView.
     */
    public static CarteiraVirtualTokenUnimedFragment newInstance(String carteira, boolean carteiraCache) {
        CarteiraVirtualTokenUnimedFragment fragment = new CarteiraVirtualTokenUnimedFragment();
        Bundle args = new Bundle();
        args.putString("Carteira", carteira);
        args.putBoolean("carteira_cache", carteiraCache);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_carteira_virtual_token_unimed, container, false);

        mGlobals = (Globals) getActivity().getApplicationContext();
        mCarteira = getArguments().getString("Carteira");
        mCarteiraCache = getArguments().getBoolean("carteira_cache");

        mImgQrCode = view.findViewById(R.id.img_qrcode);
        mTxtToken = view.findViewById(R.id.txt_token);
        mTxtExpira = view.findViewById(R.id.txt_expira);
        // Sem a configuração do token só o QR code é mostrado
        mTxtToken.setVisibility(!mCarteiraCache && Globals.getConfigServico(2019, Globals.EXIBIR_TOKEN) ? View.VISIBLE : View.GONE);

        loadToken();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void loadToken() {
        // A cached card never calls the service, so this path has no login renewal.
        if (mCarteiraCache) {
            startToken(mGlobals.loadTokenCarteira(mCarteira));
            return;
        }

        mGlobals.mSyncService.carteiraToken(Globals.hashLogin, mCarteira, new Callback<CarteiraTokenEntity>() {
            @Override
            public void success(CarteiraTokenEntity tokenEntity, Response response) {
                if (!isAdded()) {
                    return;
                }
                // A success without data is treated like an error result and shows the server's
                // message.
                if (tokenEntity.Result == Globals.RESULT_SUCCESS && tokenEntity.Data != null) {
                    // Saved before it is displayed, so a later offline or cached load can reuse
                    // it.
                    mGlobals.salvaTokenCarteira(mCarteira, tokenEntity.Data);
                    startToken(tokenEntity.Data);
                } else if (tokenEntity.Result == Globals.RESULT_TOKEN_INVALID) {
                    ((ProgressAppCompatActivity) getActivity()).atualizaLogin(false, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            loadToken();
                        }
                    });
                } else {
                    // Other results put the server's message in the expiry line and leave any
                    // earlier QR code as it was.
                    mTxtExpira.setText(tokenEntity.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Sem conexão vale o token salvo, se ainda não expirou
                if (isAdded()) {
                    startToken(mGlobals.loadTokenCarteira(mCarteira));
                }
            }
        });
    }

    private void startToken(CarteiraTokenEntity.Data token) {
        // Missing data, an empty QR string, or a lifetime of zero or less clears the QR image and
        // the token text and shows the no-information text.
        if (token == null || TextUtils.isEmpty(token.qrcode) || token.expira <= 0) {
            mImgQrCode.setImageDrawable(null);
            mTxtToken.setText("");
            mTxtExpira.setText(R.string.nenhuma_informacao_encontrada);
            return;
        }

        // The QR image arrives as Base64 text. If the decoded bytes are not an image,
        // decodeByteArray returns null and the image view is left blank.
        byte[] bytes = Base64.decode(token.qrcode, Base64.DEFAULT);
        Bitmap qrcode = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        mImgQrCode.setImageBitmap(qrcode);
        mTxtToken.setText(token.token);

        // The old countdown is cancelled first so two timers never write into the same text view.
        if (mTimer != null) {
            mTimer.cancel();
        }
        // expira is in seconds: 90 gives a 90000 ms countdown ticking each second. Each tick shows
        // restante / 1000, the remaining time truncated to whole seconds.
        mTimer = new CountDownTimer(token.expira * 1000L, 1000) {
            @Override
            public void onTick(long restante) {
                mTxtExpira.setText(getString(R.string.fragment_carteira_virtual_token_unimed_expira, restante / 1000));
            }

            @Override
            public void onFinish() {
                // Online gera outro token; no cache não há como renovar
                mTimer = null;
                // Reloads through the same path as the first load, so an online fetch that fails
                // to connect falls back to the saved token again.
                loadToken();
            }
        }.start();
    }
}
