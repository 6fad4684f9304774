/*
 * Shows a bottom-sheet list of the logins kept in Globals so the user can pick one, remove one, or
 * start a new login. Tapping an entry either forwards it to the caller straight away or first runs
 * a biometric prompt, depending on the stored biometric setting and the global flag. The entry is
 * held in mLoginCacheSelecionado until the prompt succeeds. Deleting asks for a yes/no
 * confirmation and then gives the adapter the list that Globals returns. The caller is supplied
 * through setCaller and must be set before the user taps anything, since the handlers call it
 * without a null check.
 */
package br.com.ralbenia.cliente.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.adapter.LoginCacheRecyclerViewAdapter;
import br.com.ralbenia.cliente.entity.Biometria;
import br.com.ralbenia.cliente.entity.LoginEntity;
import br.com.ralbenia.cliente.helper.BiometricAuthentication;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.IShowQuestionYesNoCaller;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowQuestionYesNo;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.mikelau.views.shimmer.ShimmerRecyclerViewX;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LoginCacheDialog extends BottomSheetDialogFragment implements LoginCacheRecyclerViewAdapter.ILoginCacheCaller {
    // caller
    private ILoginCacheDialogCaller mCaller;
    // widgets
    private ImageView mImgClose;
    /**
     * A RecyclerView that shows placeholder shimmer rows while there is no data.
     */
    private ShimmerRecyclerViewX mRvLoginCache;
    private LoginCacheRecyclerViewAdapter mAdapter;
    /**
     * Keeps the tapped entry across the asynchronous biometric prompt; it is cleared on error so a
     * stale entry is never forwarded.
     */
    private LoginEntity.Cache mLoginCacheSelecionado;
    // variáveis
    private Globals mGlobals;
    private List<LoginEntity.Cache> mListLoginCache;

    /**
     * Takes no arguments: the caller is attached afterwards with setCaller instead of through a
     * Bundle.
     */
    public static LoginCacheDialog newInstance() {
        return new LoginCacheDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.AppBottomSheetDialogTheme);
    }

    public ILoginCacheDialogCaller getCaller() {
        return mCaller;
    }

    public void setCaller(ILoginCacheDialogCaller mCaller) {
        this.mCaller = mCaller;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_login_cache, container, false);

        // globais
        mGlobals = ((Globals) getActivity().getApplicationContext());

        // sempre deixa o dialog cancelavel
        setCancelable(true);

        // cancel
        mImgClose = (ImageView) root.findViewById(R.id.img_close);
        mImgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


        // se possuir cache de login, adiciona ao adapter
        mListLoginCache = mGlobals.getLoginsCache();
        // adapter recyvlerview
        mRvLoginCache = root.findViewById(R.id.rv_login_cache);
        mRvLoginCache.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        mRvLoginCache.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        mAdapter = new LoginCacheRecyclerViewAdapter(getActivity(), mListLoginCache != null ? mListLoginCache : new ArrayList<>(), this);
        mRvLoginCache.setAdapter(mAdapter);
        // mostra shimmeradapter enquanto não possuir dados presentes
        showShimmerAdapter();


        // adiciona login cache
        root.findViewById(R.id.rl_novo_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An entry with two empty strings tells the caller to start a fresh login instead
                // of reusing a cached one.
                LoginEntity.Cache mLoginCache = new LoginEntity.Cache("", "");
                mCaller.onClickLoginCache(mLoginCache);
                dismiss();
            }
        });

        return root;
    }

    @Override
    public void onClick(LoginEntity.Cache item) {
        if(item != null) {
            // item selecionado
            mLoginCacheSelecionado = item;

            /**
             * Verifica se biometria está ativa, se estiver ativa => solicita autenticação biométrica
             * caso contrário segue para próxima tela de senha
             */
            boolean mBiometricEnabled = mGlobals.getAcessoBiometrico().equals(String.valueOf(Biometria.autorizado));
            boolean mShowLogs = Globals.mIsPermiteBiometria;
            // se o usuário possui biometria permitida, inicia autenticação
            if (mShowLogs && mBiometricEnabled) {
                createBiometricAuthentication();
            } else {
                mCaller.onClickLoginCache(mLoginCacheSelecionado);
                dismiss();
            }
        }
    }

    @Override
    public void onClickDelete(LoginEntity.Cache item) {
        if(item != null) {
            // exibe uma confirmação de pergunta antes de remover o login do caché
            ShowQuestionYesNo showQuestionYesNo = new ShowQuestionYesNo(getActivity(), getString(R.string.atencao), getString(R.string.deseja_deletar_login), getString(R.string.sim), getString(R.string.nao), 0, null, new IShowQuestionYesNoCaller() {
                @Override
                public void onShowQuestionYes(int requestCode, Object data) {
                    // remove o itens do caché
                    List<LoginEntity.Cache> mCache = mGlobals.deleteLoginCache(item);
                    // atualiza a lista atual
                    mAdapter.setData(mCache);
                }

                @Override
                public void onShowQuestionNo(int requestCode, Object data) {

                }

                @Override
                public Context getContext() {
                    return null;
                }
            });
        }
    }

    /**
     * MÉTODOS LOCAIS DIALOG
     */
    public void showDialog(FragmentManager manager, String tag) {
        this.show(manager, tag);
    }

    /**
     * Controle adapter shimmer
     */
    public void showShimmerAdapter() {
        // Shimmer is hidden only when the initial list has at least one entry; a null or empty
        // list keeps the placeholders.
        if (mListLoginCache != null && mListLoginCache.size() > 0)
            mRvLoginCache.hideShimmerAdapter();
        else
            mRvLoginCache.showShimmerAdapter();
    }

    /**
     * método atualizar adapter
     */
    public void setData(List<LoginEntity.Cache> mListCache) {
        // Does nothing if it is called before onCreateView has built the adapter. Once built, it
        // hides the shimmer even when the new list is empty.
        if(mAdapter != null) {
            mAdapter.setData(mListCache);
            mRvLoginCache.hideShimmerAdapter();
        }
    }


    /**
     * Serializable so an implementation can be stored in a Bundle, although this dialog keeps it
     * in a field.
     */
    public interface ILoginCacheDialogCaller extends Serializable {
        void onClickLoginCache(LoginEntity.Cache item);
    }

    /**
     * BIOMETRIA
     */
    private void createBiometricAuthentication() {
        // The host activity must be a ProgressAppCompatActivity, or this cast throws.
        BiometricAuthentication mAuthentication = new BiometricAuthentication(((ProgressAppCompatActivity) getActivity()), new BiometricAuthentication.iBiometricAuthentication() {
            @Override
            public void authenticationBiometricError(String error) {
                // reseta login selecionado, para não deixar o cache
                mLoginCacheSelecionado = null;
            }

            @Override
            public void authenticationBiometricSuccess() {
                // Guards against a success arriving after an error has already cleared the
                // selection.
                if(mLoginCacheSelecionado != null) {
                    mCaller.onClickLoginCache(mLoginCacheSelecionado);
                    dismiss();
                }
            }
        });
        mAuthentication.authenticate();
    }
}
