/*
 * Shows, in a rounded dialog, an attendance token fetched from the sync service for the id passed
 * to newInstance. onCreateView reads that id, binds the views, wires the copy icon and the confirm
 * button, then starts loadTokenAtendimento. The progress wheel hides the token panel while the
 * request is pending. The reply fills clinic, professional, validity, token and subtitle, hides
 * those fields when Data is empty, renews the login and retries on code 99, or shows an error
 * warning.
 */
package br.com.ralbenia.cliente.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.TokenOdontoEntity;
import br.com.ralbenia.cliente.entity.TokenOdontoPendenteEntity;
import br.com.ralbenia.cliente.helper.CopyHelper;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;
import br.com.ralbenia.cliente.layout.ProgressWheel;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Dialog fragment com token push para atendimento odonto.
 */
public class PushTokenDialogFragment extends DialogFragment {
    private Globals mGlobals;
    private TextView mTvLblClinica;
    private TextView mTvClinica;
    private TextView mTvLblMedico;
    private TextView mTvMedico;
    private TextView mTvToken;
    private TextView mTvValidade;
    private TextView mTvSubTitulo;
    private ProgressWheel mProgressWheel;
    private LinearLayout mLlPushToken;

    /**
     * Read from the arguments; 0 when the key is absent.
     */
    private long mTokenId;

    private Button mBtnConfirmacao;

    /**
     * Last token received. It stays null until a successful load, and until then the copy icon
     * does nothing.
     */
    private TokenOdontoEntity.Token mTokenEntity;

    /**
     * The id goes into the arguments bundle so it survives the fragment being recreated;
     * onCreateView reads it back with getLong.
     */
    public static PushTokenDialogFragment newInstance(long tokenId) {
        PushTokenDialogFragment frag = new PushTokenDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("tokenId", tokenId);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs once the dialog exists: it asks for the soft keyboard to be shown and swaps the
        // window background for the rounded shape.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        getDialog().getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.shape_round_corners));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requested here because the no-title feature must come before the dialog content is set,
        // which happens after this method returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.fragment_push_token, container, false);

        mTokenId = getArguments().getLong("tokenId", 0);
        mGlobals = (Globals) getActivity().getApplicationContext();

        mTvLblClinica = (TextView) view.findViewById(R.id.tv_lbl_clinica);
        mTvClinica = (TextView) view.findViewById(R.id.tv_clinica);
        mTvLblMedico = (TextView) view.findViewById(R.id.tv_lbl_medico);
        mTvMedico = (TextView) view.findViewById(R.id.tv_medico);
        mTvToken = (TextView) view.findViewById(R.id.tv_token);
        mTvValidade = (TextView) view.findViewById(R.id.tv_validade);
        mTvSubTitulo = (TextView) view.findViewById(R.id.tv_sub_titulo);
        mProgressWheel = (ProgressWheel) view.findViewById(R.id.progress_wheel);
        mLlPushToken = (LinearLayout) view.findViewById(R.id.ll_push_token);

        // Copiar
        ImageView iv = (ImageView) view.findViewById(R.id.img_copy);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mTokenEntity != null) {
                    CopyHelper.copy(getActivity(), mTokenEntity.token);
                    Globals.toastError(getActivity(), getString(R.string.token_copiado));
                }
            }
        });

        // Confirmação
        mBtnConfirmacao = (Button) view.findViewById(R.id.btn_confirmar);
        mBtnConfirmacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The load starts only after every view is bound, since the callback writes to them.
        loadTokenAtendimento();

        return view;
    }

    private void loadTokenAtendimento() {
        showProgressWheel();

        // Asynchronous Retrofit call. The isAdded checks drop replies that arrive after the
        // fragment has left its activity, where getActivity and getString would fail.
        mGlobals.mSyncService.getTokenAtendimento(Globals.hashLogin, mTokenId, new Callback<TokenOdontoEntity>() {
            @Override
            public void success(TokenOdontoEntity result, Response response) {
                if (!isAdded()) {
                    return;
                }
                // Result 1 means success. If Data is null, the token fields are hidden, leaving
                // the layout's subtitle and confirm button.
                if (result.Result == 1) {
                    if (result.Data != null) {
                        mTokenEntity = result.Data.token;

                        TokenOdontoPendenteEntity.setNomeValor(mTvLblClinica, mTvClinica, result.Data.token.local);
                        TokenOdontoPendenteEntity.setNomeValor(mTvLblMedico, mTvMedico, result.Data.token.profissional);
                        mTvValidade.setText(result.Data.token.validade);
                        mTvToken.setText(result.Data.token.token);
                        mTvSubTitulo.setText(result.Data.subTitle);

                        mBtnConfirmacao.setText(result.Data.token.okButton);
                    } else {
                        mTvLblClinica.setVisibility(View.GONE);
                        mTvClinica.setVisibility(View.GONE);
                        mTvLblMedico.setVisibility(View.GONE);
                        mTvMedico.setVisibility(View.GONE);
                        mTvValidade.setVisibility(View.GONE);
                        mTvToken.setVisibility(View.GONE);
                    }
                } else if (result.Result == 99) {
                    // Sessão expirada: renova o login e tenta de novo
                    ((ProgressAppCompatActivity) getActivity()).atualizaLogin(true, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            loadTokenAtendimento();
                        }
                    });
                } else {
                    new ShowWarningMessage((ProgressAppCompatActivity) getActivity(),
                            getString(R.string.http_error));
                }

                hideProgressWheel();
            }

            @Override
            public void failure(RetrofitError error) {
                if (!isAdded()) {
                    return;
                }
                hideProgressWheel();
                new ShowWarningMessage((ProgressAppCompatActivity) getActivity(), getString(R.string.http_error));
            }
        });
    }

    public void showProgressWheel() {
        // The null check covers calls made before onCreateView has bound the views.
        if (mProgressWheel != null) {
            mLlPushToken.setVisibility(View.GONE);
            mProgressWheel.setVisibility(View.VISIBLE);
            mProgressWheel.spin();
        }
    }

    public void hideProgressWheel() {
        if (mProgressWheel != null) {
            // Acts only while spinning, so a repeated call leaves the panel as it is.
            if (mProgressWheel.isSpinning()) {
                mLlPushToken.setVisibility(View.VISIBLE);
                mProgressWheel.setVisibility(View.GONE);
                mProgressWheel.stopSpinning();
            }
        }
    }
}
