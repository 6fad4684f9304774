/*
 * Shows three server-fetched lists for one beneficiary: pending tokens, pending evaluations, and
 * an attendance history that can be filtered by text. onCreate checks the login and the
 * beneficiary extra and then calls init, which builds the views and empty adapters. onResume then
 * starts the three asynchronous loads together. Each load fills its adapter and shows or hides its
 * section. The three mProgress flags coordinate one shared progress indicator: a load shows it
 * only when its adapter is still empty, and hides it only when neither of the other two loads is
 * flagged. Adapter callbacks copy a token, open the evaluation screen or display an attendance
 * comment.
 */
package br.com.ralbenia.cliente;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.adapter.NpsAtendimentoAdapter;
import br.com.ralbenia.cliente.adapter.NpsAvaliacaoPendenteAdapter;
import br.com.ralbenia.cliente.adapter.TokenOdontoAdapter;
import br.com.ralbenia.cliente.entity.BeneficiarioEntity;
import br.com.ralbenia.cliente.entity.NpsAtendimentoEntity;
import br.com.ralbenia.cliente.entity.NpsAvaliacoesPendentesEntity;
import br.com.ralbenia.cliente.entity.TokenOdontoPendenteEntity;
import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;
import br.com.ralbenia.cliente.helper.CopyHelper;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;
import br.com.ralbenia.cliente.layout.EditTextClear;
import br.com.ralbenia.cliente.layout.NpsSeekBarCustom;
import br.com.ralbenia.cliente.layout.TitleCustom;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NpsAtendimentosActivity extends ProgressAppCompatActivity
        implements
        TokenOdontoAdapter.ITokenOdontoCaller,
        NpsAvaliacaoPendenteAdapter.INpsAvaliacaoPendenteCaller,
        NpsAtendimentoAdapter.INpsAtendimentoCaller {

    private NpsSeekBarCustom mSbNota;
    private TextView mTvNota;

    /**
     * Read from the "beneficiario" extra; its carteira is the key for all three requests, and the
     * whole entity is forwarded to NpsAvaliacaoActivity.
     */
    private BeneficiarioEntity mBeneficiario;
    /**
     * Each flag is true while its load, begun with an empty adapter, awaits a response; the other
     * loads' callbacks read them to decide whether the shared progress may be hidden.
     */
    private boolean mProgressToken, mProgressAvaliacao, mProgressAtendimento;

    private TextView mTvInfo;
    private TokenOdontoAdapter mAdapterTokens;
    private RecyclerView mRvTokens;
    private TextView mTvNomeBeneficiario, mTvToken, mTvAvaliacoes, mTvAtendimento;
    private NpsAvaliacaoPendenteAdapter mAdapterAvaliacaoPendente;
    private RecyclerView mRvAvaliacoes;

    private NpsAtendimentoAdapter mAdapterAtendimento;
    private RecyclerView mRvAtendimento;
    private EditTextClear mEdtPesquisar;

    /**
     * The empty-history layout is always toggled opposite to the search bar and the attendance
     * list.
     */
    private LinearLayout mLlNenhumAtendimento;
    private LinearLayout mLlAvaliacoes;
    private RelativeLayout mRlPesquisar;

    /**
     * The beneficiary must arrive as a serialized extra; without it, or without a valid login, the
     * user is signed out and init is skipped, so the view fields stay unset.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_nps_atendimentos, getString(R.string.analytics_token_atendimento));
        ((TitleCustom) findViewById(R.id.titleCustom)).setTitle(getString(R.string.atendimentos));

        mBeneficiario = (BeneficiarioEntity) getIntent().getSerializableExtra("beneficiario");

        // onClickSair is called with true and this activity as context; nothing else on the screen
        // is prepared in this branch.
        if (!mGlobals.validaLogin() || mBeneficiario == null) {
            NavigationDrawerFragment.onClickSair(mGlobals, NpsAtendimentosActivity.this, true);
        } else {
            Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page), getResources().getString(R.string.analytics_token_atendimento), false, NpsAtendimentosActivity.this);
            init();
        }
    }

    /**
     * Runs after onCreate and again on every return, for example from NpsAvaliacaoActivity, so all
     * three lists refresh; once an adapter holds data its later refresh shows no progress.
     */
    @Override
    protected void onResume() {
        super.onResume();

        loadToken();
        loadAvaliacoes();
        loadAtendimentos();
    }

    /**
     * Every RecyclerView gets a vertical LinearLayoutManager and an adapter over a new empty
     * ArrayList; the data only arrives later through setData in the load callbacks.
     */
    private void init() {
        mTvInfo = (TextView) findViewById(R.id.tv_info);

        mTvNomeBeneficiario = (TextView) findViewById(R.id.tv_nome_beneficiario);
        mTvNomeBeneficiario.setText(mBeneficiario.nome);

        mTvToken = (TextView) findViewById(R.id.tv_token);
        mAdapterTokens = new TokenOdontoAdapter(NpsAtendimentosActivity.this, new ArrayList(), this);

        mRvTokens = (RecyclerView) findViewById(R.id.rv_token);
        mRvTokens.setLayoutManager(new LinearLayoutManager(NpsAtendimentosActivity.this, LinearLayoutManager.VERTICAL, false));
        mRvTokens.setAdapter(mAdapterTokens);

        mLlAvaliacoes = (LinearLayout) findViewById(R.id.ll_avaliacoes_pendentes);
        mTvAvaliacoes = (TextView) findViewById(R.id.tv_avaliacoes_pendentes);
        mAdapterAvaliacaoPendente = new NpsAvaliacaoPendenteAdapter(NpsAtendimentosActivity.this, new ArrayList(), this);

        mRvAvaliacoes = (RecyclerView) findViewById(R.id.rv_avaliacoes_pendentes);
        mRvAvaliacoes.setLayoutManager(new LinearLayoutManager(NpsAtendimentosActivity.this, LinearLayoutManager.VERTICAL, false));
        mRvAvaliacoes.setAdapter(mAdapterAvaliacaoPendente);

        mRlPesquisar = (RelativeLayout) findViewById(R.id.rl_pesquisar);
        mEdtPesquisar = (EditTextClear) findViewById(R.id.edt_pesquisa);
        mEdtPesquisar.setImageCompoundDrawables(R.drawable.vd_search);

        mLlNenhumAtendimento = (LinearLayout) findViewById(R.id.ll_nenhum_hitorico);
        mTvAtendimento = (TextView) findViewById(R.id.tv_historico_atendimentos);
        mAdapterAtendimento = new NpsAtendimentoAdapter(NpsAtendimentosActivity.this, new ArrayList(), this);

        mRvAtendimento = (RecyclerView) findViewById(R.id.rv_historico_atendimentos);
        mRvAtendimento.setLayoutManager(new LinearLayoutManager(NpsAtendimentosActivity.this, LinearLayoutManager.VERTICAL, false));
        mRvAtendimento.setAdapter(mAdapterAtendimento);

        mEdtPesquisar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Filtering starts at three characters; the length is checked before trimming, so "
            // a" filters by "a". With one or two characters the previous filter result stays, and
            // empty text resets the filter with "" and hides the clear control.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 2) {
                    mAdapterAtendimento.getFilter().filter(s.toString().trim());
                } else if (s.length() == 0) {
                    mEdtPesquisar.setClear(false);
                    mAdapterAtendimento.getFilter().filter("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * The flag is true only when the token adapter exists and is empty. For example, on the first
     * resume the count is 0, so the spinner shows; on a later resume with tokens loaded it stays
     * hidden.
     */
    private void loadToken() {
        mProgressToken = (mAdapterTokens != null && mAdapterTokens.getItemCount() == 0);
        showProgressLocal(mProgressToken);
        Log.i("NPSDebug", "Progress Token = " + mProgressToken);

        mGlobals.mSyncService.getTokensPendentes(Globals.hashLogin, mBeneficiario.carteira, new Callback<TokenOdontoPendenteEntity>() {
            @Override
            public void success(TokenOdontoPendenteEntity getTokens, Response response) {
                // A null body skips every UI update but still reaches the progress handling below.
                if (getTokens != null) {
                    if (getTokens.Result == 1) {
                        if (getTokens.Data != null) {
                            Globals.logEventAnalyticsSucess(getString(R.string.analytics_atendimento_odonto_visualizou_token), true, NpsAtendimentosActivity.this);

                            // The subtitle is shown whenever Data is present, even when the token
                            // list is empty.
                            mTvInfo.setText(getTokens.Data.subTitle);
                            mTvInfo.setVisibility(View.VISIBLE);

                            // A null or empty token list hides the header and the list; setData is
                            // not called, so the adapter keeps any earlier tokens.
                            if (getTokens.Data.tokens != null && getTokens.Data.tokens.size() > 0) {
                                mTvToken.setVisibility(View.VISIBLE);
                                mRvTokens.setVisibility(View.VISIBLE);
                                mAdapterTokens.setData(getTokens.Data.tokens);
                            } else {
                                mTvToken.setVisibility(View.GONE);
                                mRvTokens.setVisibility(View.GONE);
                            }
                        }
                    } else if (getTokens.Result == 99) {
                        // For result 99, atualizaLogin runs and loadToken is repeated on its
                        // success, which recomputes the flag from the adapter count; the flag is
                        // still cleared below for this response.
                        atualizaLogin(true, new IAtualizaLoginCaller() {
                            @Override
                            public void success() {
                                loadToken();
                            }
                        });
                    } else {
                        // Any other result code logs an analytics error and forwards to the
                        // default form.
                        Globals.logEventAnalyticsError(getString(R.string.analytics_atendimento_odonto_visualizou_token), NpsAtendimentosActivity.this);
                        encaminhaFormularioPadrao(NpsAtendimentosActivity.this);
                    }
                }
                Log.i("NPSDebug", "Progress Token = " + ((mProgressToken && !mProgressAvaliacao && !mProgressAtendimento) || (!mProgressAvaliacao && !mProgressAtendimento)));
                // The expression reduces to "neither other load is flagged". If token returns
                // while avaliacoes is still pending, the spinner stays; the last flagged load to
                // finish hides it.
                hideProgressLocal((mProgressToken && !mProgressAvaliacao && !mProgressAtendimento) || (!mProgressAvaliacao && !mProgressAtendimento));
                mProgressToken = false;
            }

            @Override
            public void failure(RetrofitError error) {
                // When the activity is finishing, nothing is touched and mProgressToken keeps its
                // value.
                if (isFinishing()) return;

                Log.i("NPSDebug", "Progress Token = " + ((mProgressToken && !mProgressAvaliacao && !mProgressAtendimento) || (!mProgressAvaliacao && !mProgressAtendimento)));
                hideProgressLocal((mProgressToken && !mProgressAvaliacao && !mProgressAtendimento) || (!mProgressAvaliacao && !mProgressAtendimento));

                // The spinner is handled before forwarding, and the flag is cleared only after
                // encaminhaFormularioPadrao returns.
                encaminhaFormularioPadrao(NpsAtendimentosActivity.this);
                mProgressToken = false;
            }
        });
    }

    /**
     * Mirrors loadToken for pending evaluations, with its own flag; the same empty-adapter rule
     * decides whether the spinner is shown.
     */
    private void loadAvaliacoes() {
        mProgressAvaliacao = (mAdapterAvaliacaoPendente != null && mAdapterAvaliacaoPendente.getItemCount() == 0);
        showProgressLocal(mProgressAvaliacao);
        Log.i("NPSDebug", "Progress Avaliacao = " + mProgressAvaliacao);

        mGlobals.mSyncService.getNpsAvaliacoesPendentes(Globals.hashLogin, mBeneficiario.carteira, new Callback<NpsAvaliacoesPendentesEntity>() {
            @Override
            public void success(NpsAvaliacoesPendentesEntity getAvaliacoes, Response response) {
                if (getAvaliacoes != null) {
                    if (getAvaliacoes.Result == 1) {
                        if (getAvaliacoes.Data != null) {
                            // The subtitle text is set before the visibility decision, so it is
                            // ready whenever the section becomes visible.
                            mTvAvaliacoes.setText(getAvaliacoes.Data.subTitle);

                            // A non-empty list shows the wrapper layout, header and list and
                            // replaces the adapter data; otherwise the wrapper layout and header
                            // are hidden.
                            if (getAvaliacoes.Data.avaliacoes != null && getAvaliacoes.Data.avaliacoes.size() > 0) {
                                mLlAvaliacoes.setVisibility(View.VISIBLE);
                                mTvAvaliacoes.setVisibility(View.VISIBLE);
                                mRvAvaliacoes.setVisibility(View.VISIBLE);
                                mAdapterAvaliacaoPendente.setData(getAvaliacoes.Data.avaliacoes);
                            } else {
                                mLlAvaliacoes.setVisibility(View.GONE);
                                mTvAvaliacoes.setVisibility(View.GONE);
                                mTvAvaliacoes.setVisibility(View.GONE);
                            }
                        }
                    } else if (getAvaliacoes.Result == 99) {
                        // Result 99 refreshes the login and repeats loadAvaliacoes on success.
                        atualizaLogin(true, new IAtualizaLoginCaller() {
                            @Override
                            public void success() {
                                loadAvaliacoes();
                            }
                        });
                    } else {
                        // Unlike the token load, other result codes forward to the default form
                        // without an analytics event.
                        encaminhaFormularioPadrao(NpsAtendimentosActivity.this);
                    }
                }
                Log.i("NPSDebug", "Progress Avaliacao = " + ((mProgressAvaliacao && !mProgressToken && !mProgressAtendimento) || (!mProgressToken && !mProgressAtendimento)));
                // The hide condition here depends only on the token and attendance flags, as in
                // the other two loads.
                hideProgressLocal((mProgressAvaliacao && !mProgressToken && !mProgressAtendimento) || (!mProgressToken && !mProgressAtendimento));
                mProgressAvaliacao = false;
            }

            @Override
            public void failure(RetrofitError error) {
                // When the activity is finishing, the callback returns before any UI or flag
                // change.
                if (isFinishing()) return;

                Log.i("NPSDebug", "Progress Avaliacao = " + ((mProgressAvaliacao && !mProgressToken && !mProgressAtendimento) || (!mProgressToken && !mProgressAtendimento)));
                hideProgressLocal((mProgressAvaliacao && !mProgressToken && !mProgressAtendimento) || (!mProgressToken && !mProgressAtendimento));
                mProgressAvaliacao = false;

                encaminhaFormularioPadrao(NpsAtendimentosActivity.this);
            }
        });
    }

    /**
     * Fills the attendance history, whose search bar and empty-state layout depend on whether the
     * server returned any entries.
     */
    private void loadAtendimentos() {
        mProgressAtendimento = (mAdapterAtendimento != null && mAdapterAtendimento.getItemCount() == 0);
        showProgressLocal(mProgressAtendimento);
        Log.i("NPSDebug", "Progress Atendimento = " + mProgressAtendimento);

        mGlobals.mSyncService.getNpsAtendimentos(Globals.hashLogin, mBeneficiario.carteira, new Callback<NpsAtendimentoEntity>() {
            @Override
            public void success(NpsAtendimentoEntity getAvaliacoes, Response response) {
                if (getAvaliacoes != null) {
                    if (getAvaliacoes.Result == 1) {
                        if (getAvaliacoes.Data != null) {
                            mTvAtendimento.setText(getAvaliacoes.Data.subTitle);

                            // A non-empty list hides the empty-state layout and shows the search
                            // bar, header and list; the adapter data is replaced, and the filter
                            // then works on that new set.
                            if (getAvaliacoes.Data.avaliacoes != null && getAvaliacoes.Data.avaliacoes.size() > 0) {
                                mLlNenhumAtendimento.setVisibility(View.GONE);
                                mRlPesquisar.setVisibility(View.VISIBLE);
                                mTvAtendimento.setVisibility(View.VISIBLE);
                                mRvAtendimento.setVisibility(View.VISIBLE);
                                mAdapterAtendimento.setData(getAvaliacoes.Data.avaliacoes);
                            } else {
                                // An empty or null list shows the empty-state layout and hides the
                                // search bar and list.
                                mLlNenhumAtendimento.setVisibility(View.VISIBLE);
                                mRlPesquisar.setVisibility(View.GONE);
                                mTvAtendimento.setVisibility(View.GONE);
                                mTvAtendimento.setVisibility(View.GONE);
                                mRvAtendimento.setVisibility(View.GONE);
                            }
                        }
                    } else if (getAvaliacoes.Result == 99) {
                        // Result 99 refreshes the login and repeats loadAtendimentos on its
                        // success.
                        atualizaLogin(true, new IAtualizaLoginCaller() {
                            @Override
                            public void success() {
                                loadAtendimentos();
                            }
                        });
                    } else {
                        // Other result codes show the empty state before forwarding to the default
                        // form, so the old list is not left on screen.
                        mLlNenhumAtendimento.setVisibility(View.VISIBLE);
                        mRlPesquisar.setVisibility(View.GONE);
                        mTvAtendimento.setVisibility(View.GONE);
                        mTvAtendimento.setVisibility(View.GONE);
                        mRvAtendimento.setVisibility(View.GONE);
                        encaminhaFormularioPadrao(NpsAtendimentosActivity.this);
                    }
                }
                Log.i("NPSDebug", "Progress Atendimento = " + ((mProgressAtendimento && !mProgressToken && !mProgressAvaliacao) || (!mProgressToken && !mProgressAvaliacao)));
                // The spinner is hidden only when neither the token nor the evaluation load is
                // still flagged.
                hideProgressLocal((mProgressAtendimento && !mProgressToken && !mProgressAvaliacao) || (!mProgressToken && !mProgressAvaliacao));
                mProgressAtendimento = false;
            }

            @Override
            public void failure(RetrofitError error) {
                // When the activity is finishing, the callback returns before any UI or flag
                // change.
                if (isFinishing()) return;

                Log.i("NPSDebug", "Progress Atendimento = " + ((mProgressAtendimento && !mProgressToken && !mProgressAvaliacao) || (!mProgressToken && !mProgressAvaliacao)));
                hideProgressLocal((mProgressAtendimento && !mProgressToken && !mProgressAvaliacao) || (!mProgressToken && !mProgressAvaliacao));
                mProgressAtendimento = false;

                // A network failure shows the same empty state as an error result before
                // forwarding.
                mLlNenhumAtendimento.setVisibility(View.VISIBLE);
                mRlPesquisar.setVisibility(View.GONE);
                mTvAtendimento.setVisibility(View.GONE);
                mTvAtendimento.setVisibility(View.GONE);
                mRvAtendimento.setVisibility(View.GONE);

                encaminhaFormularioPadrao(NpsAtendimentosActivity.this);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Delegates to the base-class overload with true.
        onBackPressed(true);
    }

    /**
     * Copies the token string through CopyHelper and then shows the token_copiado message through
     * Globals.toastError; a null item is ignored.
     */
    @Override
    public void onClickCopy(TokenOdontoPendenteEntity.Token item) {
        if (item != null) {
            CopyHelper.copy(this, item.token);
            Globals.toastError(this, getString(R.string.token_copiado));
        }
    }

    /**
     * Both the beneficiary and the chosen pending evaluation travel as extras; when the user comes
     * back, onResume reloads all three lists.
     */
    @Override
    public void onClickAvaliar(NpsAvaliacoesPendentesEntity.Avaliacao item) {
        if (item != null) {
            Intent intent = new Intent(NpsAtendimentosActivity.this, NpsAvaliacaoActivity.class);
            intent.putExtra("beneficiario", mBeneficiario);
            intent.putExtra("avaliacao", item);
            startActivity(intent);
        }
    }

    /**
     * A false argument does nothing, so a load that started with a filled adapter never shows the
     * spinner.
     */
    private void showProgressLocal(boolean show) {
        if (show) {
            showProgress();
        }
    }

    /**
     * A false argument does nothing, so a load that finishes while the others are flagged leaves
     * the spinner for them to hide.
     */
    private void hideProgressLocal(boolean hide) {
        if (hide) {
            hideProgress();
        }
    }

    /**
     * Returns true without adding any items to the menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * A dialog titled with the comentario string opens only when the item, its avaliacao and its
     * comment text are all present; otherwise the tap is ignored.
     */
    @Override
    public void onClickComment(NpsAtendimentoEntity.Atendimento item) {
        if (item != null && item.avaliacao != null && item.avaliacao.comentario != null) {
            new ShowWarningMessage(NpsAtendimentosActivity.this, getString(R.string.comentario), item.avaliacao.comentario);
        }
    }
}
