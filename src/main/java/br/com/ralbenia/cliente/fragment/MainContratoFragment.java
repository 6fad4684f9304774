/*
 * Renders one contract card on a home screen in one of three forms: a wallet card styled from
 * server-supplied key values for a logged-in user, the same for a logged-out user, or the user's
 * own contract with name, wallet number, plan and CNS. The contract arrives serialized in the
 * arguments through newInstance. When it is null or marked skeleton, a shimmer placeholder runs,
 * and if its wallet card asks to be loaded, Globals.getCards is called with this fragment as the
 * IGetCardsCaller. onGetCards passes the first returned card to loadCard, which hides the shimmer
 * and picks a layout, or asks the caller set through setCaller to remove the contract. Every
 * layout method uses the view fields bound in onCreateView, so none can run before it.
 */
package br.com.ralbenia.cliente.fragment;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.dialog.PesquisaSatisfacaoDialog;
import br.com.ralbenia.cliente.entity.CardsEntity;
import br.com.ralbenia.cliente.entity.LoginEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.IGetCardsCaller;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.Utils;
import br.com.ralbenia.cliente.layout.ButtonCustom;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.io.Serializable;
import java.text.Normalizer;

public class MainContratoFragment extends Fragment implements IGetCardsCaller {

    /**
     * Bundle key under which newInstance stores the serialized contract and onCreate reads it
     * back.
     */
    private static final String ARG_CONTRATO = "param2";
    private static final String ARG_CALLER = "param3";

    /**
     * Contract given at creation. It stays the value reported to removeContrato even after
     * loadCard shows a fetched contract, and it supplies getIcone for wallet cards.
     */
    private LoginEntity.Contratos mContrato;
    /**
     * Set only through setCaller and never restored from the arguments. Each use is null-checked,
     * so without a caller a contract with no card is simply not removed.
     */
    private IMainContatoFragmentCaller mCaller;

    public MainContratoFragment() {
        // Required empty public constructor
    }

    /**
     * Only the contract goes into the arguments; the removal callback is not included and has to
     * be supplied separately through setCaller.
     */
    public static Fragment newInstance(LoginEntity.Contratos contrato) {
        MainContratoFragment fragment = new MainContratoFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_CONTRATO, contrato);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mContrato = (LoginEntity.Contratos) getArguments().getSerializable(ARG_CONTRATO);
        }
    }

    public void setCaller(IMainContatoFragmentCaller caller) {
        mCaller = caller;
    }

    public static final String TAG_DEBUG = "DebugContratos";

    private ProgressAppCompatActivity mActivity;
    private Globals mGlobals;

    ConstraintLayout mClContratoCampo;
    ConstraintLayout mClContraro;
    ConstraintLayout mClDefaultCampo;
    ConstraintLayout mClDeslogadoCampos;
    CardView mCvContrato;

    TextView mTvNome;
    TextView mTvCarteira;
    TextView mTvPlano;
    TextView mLblPlano;
    TextView mTvCNS;

    ButtonCustom mBtnVerDetalhes;

    private RelativeLayout mRlIconeDefault;
    private ImageView mImgIconeDefault;
    private TextView mTvDetalhesDefault;
    private TextView mTvTituloDefault;
    private TextView mTvContratarDefault;

    private RelativeLayout mRlIcone;
    private ImageView mImgIcone;

    private TextView mTvDetalhesDeslogado;
    private TextView mTvTituloDeslogado;
    private Button mBtnContratarDeslogado;
    ShimmerLayout mShimmerLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_contrato, container, false);

        // The host must be a ProgressAppCompatActivity and the application object a Globals, or
        // these casts throw ClassCastException.
        mActivity = (ProgressAppCompatActivity) getActivity();
        mGlobals = (Globals) getActivity().getApplicationContext();

        mClDeslogadoCampos = view.findViewById(R.id.cl_deslogado_campos);
        mCvContrato = view.findViewById(R.id.cv_contrato);
        // Visible by default; init hides it again for the placeholder state, and the logged-out
        // layout hides it too.
        mCvContrato.setVisibility(View.VISIBLE);
        mClContraro = view.findViewById(R.id.cl_contrato);
        mClContratoCampo = view.findViewById(R.id.cl_contrato_campos);
        mClDefaultCampo = view.findViewById(R.id.cl_default_campos);
        mBtnVerDetalhes = view.findViewById(R.id.btn_ver_detalhes);
        mTvNome = view.findViewById(R.id.tv_nome);
        mTvCarteira = view.findViewById(R.id.tv_carteira);
        mTvPlano = view.findViewById(R.id.tv_plano);
        mLblPlano = view.findViewById(R.id.lbl_plano);
        mTvCNS = view.findViewById(R.id.tv_cns);
        mRlIcone = view.findViewById(R.id.rl_icone);
        mImgIcone = view.findViewById(R.id.img_icone);

        mTvTituloDefault = view.findViewById(R.id.tv_default_titulo);
        mTvDetalhesDefault = view.findViewById(R.id.tv_default_detalhes);
        mTvContratarDefault = view.findViewById(R.id.tv_default_contratar);
        mImgIconeDefault = view.findViewById(R.id.img_default_icone);
        mRlIconeDefault = view.findViewById(R.id.rl_default_icone);

        mTvTituloDeslogado = view.findViewById(R.id.tv_deslogado_titulo);
        mTvDetalhesDeslogado = view.findViewById(R.id.tv_deslogado_detalhes);
        mBtnContratarDeslogado = view.findViewById(R.id.btn_deslogado_contratar);

        mShimmerLayout = view.findViewById(R.id.shimmer_main_contrato);

        init(view);

        return view;
    }

    private void init(View view) {
        // A null or skeleton contract shows only the shimmer. The fetch starts only when the
        // wallet card exists with carregar above zero, so carregar 0 leaves the shimmer running
        // with nothing to replace it.
        if (mContrato == null || mContrato.skeleton) {

            mCvContrato.setVisibility(View.GONE);
            mClDeslogadoCampos.setVisibility(View.GONE);
            mShimmerLayout.setVisibility(View.VISIBLE);
            mShimmerLayout.startShimmerAnimation();

            if (mContrato != null && mContrato.cardCarteira != null && mContrato.cardCarteira.carregar > 0) {
                setLog("Inicio GetCards()");
                mGlobals.getCards(mActivity, mContrato.cardCarteira.servicoId, mContrato.cardCarteira.cardId, this);
            }

        } else {
            mShimmerLayout.setVisibility(View.GONE);
            // A ready contract whose wallet card has a non-empty item list is shown as a wallet
            // card, styled by login state; any other ready contract shows its own fields.
            if (mContrato.cardCarteira != null && mContrato.cardCarteira.itens != null && !mContrato.cardCarteira.itens.isEmpty()) {
                if (mGlobals.validaLogin()) {
                    layoutCardCarteiraLogado(mContrato.cardCarteira);
                } else {
                    layoutCardCarteiraDeslogado(mContrato.cardCarteira);
                }
            } else {
                layoutContratos(mContrato);
            }
        }
    }

    // Debug logging is disabled.
    private void setLog(String msg) {
    }

    private void openPesquisaSatisfacao() {
        // When the static survey value is set, the dialog is shown first and navigation waits for
        // its response callback; otherwise navigation happens at once with the same fixed
        // arguments.
        if (Globals.exibePesquisaNewHome != null) {

            PesquisaSatisfacaoDialog fragment = PesquisaSatisfacaoDialog.newInstance(Globals.exibePesquisaNewHome);
            fragment.setOnListner(new PesquisaSatisfacaoDialog.IPesquisaSatisfacaoCaller() {
                @Override
                public void onResponsePesquisaSatisfacao() {
                    NavigationDrawerFragment.onClickNavigation(2019, mGlobals, (ProgressAppCompatActivity) getActivity(), "", null, 1, -1);
                }
            });
            fragment.show(mActivity.getSupportFragmentManager(), "PesquisaSatisfacao");
            // Cleared right after showing, so the survey appears once per setting of the static
            // value and later taps navigate directly.
            Globals.exibePesquisaNewHome = null;
        } else {
            NavigationDrawerFragment.onClickNavigation(2019, mGlobals, (ProgressAppCompatActivity) getActivity(), "", null, 1, -1);
        }
    }

    /**
     * Runs from the fetch callback, which can arrive after the fragment is detached, so it returns
     * early when not added instead of touching resources and the activity.
     */
    private void loadCard(final LoginEntity.Card card) {

        if (!isAdded()) {
            setLog("MainContratoFragment não está adicionado.");
            return;
        }

        // The placeholder is stopped before any branch, including the removal one, so a removed
        // contract no longer shows the shimmer.
        if (mShimmerLayout != null) {
            mShimmerLayout.stopShimmerAnimation();
            mShimmerLayout.setVisibility(View.GONE);
        }

        // The contract held in the field, not the missing card, is what gets reported for removal.
        if (card == null) {
            setLog("loadCard removeContrato. 1");

            if (mCaller != null) {
                mCaller.removeContrato(mContrato);
            }

            return;
        }

        if (card.itens != null && !card.itens.isEmpty()) {
            if (mGlobals.validaLogin()) {
                setLog("layoutCardCarteiraLogado");
                layoutCardCarteiraLogado(card.getCardCarteira());
            } else {
                setLog("layoutCardCarteiraDeslogado");
                layoutCardCarteiraDeslogado(card.getCardCarteira());
            }
        } else {
            // When logged out with no items nothing is drawn: the card and logged-out panels stay
            // hidden from init and the shimmer is now gone.
            if (mGlobals.validaLogin()) {
                setLog("layoutContratos");
                layoutContratos(card.getContrato());
            }
        }
    }

    @Override
    public void onGetCards(CardsEntity cards) {
        setLog("Cards = null -> para teste");

        // Only the first card of the response is used. A null response, null Data or an empty list
        // asks the caller to remove this contract, and the shimmer keeps running.
        if (cards != null && cards.Data != null && cards.Data.size() > 0) {
            setLog("Resposta get cards != null");
            loadCard(cards.Data.get(0));
        } else {
            if (mCaller != null) {
                setLog("Resposta get cards == null");
                mCaller.removeContrato(mContrato);
            }
        }
    }

    /**
     * Fills the default panel inside the contract card, hiding the contract fields and the
     * logged-out panel. Title, texts and colours come from the card's key values, each colour
     * string converted by Utils.parserColor.
     */
    private void layoutCardCarteiraLogado(final LoginEntity.CardCarteira cardCarteira) {

        if (!isAdded()) {
            setLog("MainContratoFragment não está adicionado.");
            return;
        }

        if (cardCarteira != null) {
            mClContratoCampo.setVisibility(View.INVISIBLE);
            mClDeslogadoCampos.setVisibility(View.GONE);

            mClDefaultCampo.setVisibility(View.VISIBLE);
            mCvContrato.setVisibility(View.VISIBLE);

            mTvTituloDefault.setText(cardCarteira.titulo);
            mTvDetalhesDefault.setText(cardCarteira.getValor("DESCRICAO"));
            mTvContratarDefault.setText(cardCarteira.getValor("BOTAO-TEXTO"));
            // Uses the field contract's getIcone. The field is never null here: init fetches only
            // when it is set, and otherwise passes the field's own wallet card.
            mImgIconeDefault.setImageResource(mContrato.getIcone(cardCarteira.iconeId));

            int corIcone = Utils.parserColor(cardCarteira.getValor("COR-ICONE"));
            mImgIconeDefault.setColorFilter(corIcone, PorterDuff.Mode.SRC_IN);

            int corTexto = Utils.parserColor(cardCarteira.getValor("COR-TEXTO"));
            mTvTituloDefault.setTextColor(corTexto);
            mTvContratarDefault.setTextColor(corTexto);
            mTvContratarDefault.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.mcv_action_next, 0);
            Utils.setTextViewDrawableColor(mTvContratarDefault, corTexto);

            int corBorda = Utils.parserColor(cardCarteira.getValor("COR-ICONE-FRAME"));
            // The frame colour is applied to the icon holder's GradientDrawable background, and
            // the border key then outlines the card with stroke width 2.
            Globals.setColorView(getActivity(), mRlIconeDefault, corBorda, (GradientDrawable) mRlIconeDefault.getBackground());

            int corFundo = Utils.parserColor(cardCarteira.getValor("COR-BORDA"));
            setLog("Globals.setColorStrokeView 1");
            Globals.setColorStrokeView(getActivity(), mClContraro, corFundo, 2, R.drawable.background_card_primary);

            final String link = cardCarteira.getValor("LINK");
            final String nav = cardCarteira.getValor("NAV");

            // Both click handlers are attached only when LINK is non-empty; with no link neither
            // the button nor the card reacts to taps.
            if (!TextUtils.isEmpty(link)) {
                mBtnVerDetalhes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The analytics event fires only for a logged-in user without a dental
                        // plan, and then the link opens through an ACTION_VIEW intent.
                        if (Globals.isValidaLogin() && !Globals.mLogin.Data.get(0).isPlanoOdonto) {
                            Globals.logEventAnalyticsSucess(getResources().getString(R.string.analytics_odonto_atendimento), false, mActivity);
                        }

                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                        startActivity(browserIntent);
                    }
                });

                mClContraro.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Globals.isValidaLogin()) {
                            String mPlano = Globals.mLogin.Data.get(0).isPlanoOdonto ?
                                    getResources().getString(R.string.analytics_odonto_atendimento) :
                                    getResources().getString(R.string.analytics_odonto_contratar);

                            // Only non-dental logged-in users navigate, and only when NAV is set.
                            // NAV must then be an integer, or parseInt throws when the card is tapped.
                            if (!Globals.mLogin.Data.get(0).isPlanoOdonto && !TextUtils.isEmpty(nav)) {
                                Globals.logEventAnalyticsSucess(mPlano, false, mActivity);
                                // This is the only navigation call that passes LINK; the others
                                // pass null.
                                NavigationDrawerFragment.onClickNavigation(Integer.parseInt(nav), mGlobals, (ProgressAppCompatActivity) getActivity(), "", link, 1, -1);
                            }
                        }
                    }
                });
            }
        }

    }

    /**
     * Hides the contract card and shows the logged-out panel. Title, description and button each
     * take their own colour key, and the button outline uses stroke width 4.
     */
    private void layoutCardCarteiraDeslogado(final LoginEntity.CardCarteira cardCarteira) {

        if (!isAdded()) {
            setLog("MainContratoFragment não está adicionado.");
            return;
        }

        if (cardCarteira != null) {
            mCvContrato.setVisibility(View.GONE);
            mClDeslogadoCampos.setVisibility(View.VISIBLE);

            mTvTituloDeslogado.setText(cardCarteira.titulo);
            int corTitulo = Utils.parserColor(cardCarteira.getValor("COR-TITULO"));
            mTvTituloDeslogado.setTextColor(corTitulo);

            mTvDetalhesDeslogado.setText(cardCarteira.getValor("DESCRICAO"));
            int corTexto = Utils.parserColor(cardCarteira.getValor("COR-TEXTO"));
            mTvDetalhesDeslogado.setTextColor(corTexto);

            mBtnContratarDeslogado.setText(cardCarteira.getValor("BOTAO-TEXTO"));
            int corBotao = Utils.parserColor(cardCarteira.getValor("COR-BOTAO"));
            setLog("Globals.setColorStrokeView 2");
            Globals.setColorStrokeView(getActivity(), mBtnContratarDeslogado, corBotao, 4, R.drawable.shape_button_hp_darker_outlined);

            mBtnContratarDeslogado.setTextColor(corBotao);

            final String nav = cardCarteira.getValor("NAV");
            // Tapping either the button or the whole panel navigates to NAV. NAV must be an
            // integer string, since Integer.valueOf throws NumberFormatException at tap time
            // otherwise, and an empty NAV leaves both untappable.
            if (!TextUtils.isEmpty(nav)) {
                mBtnContratarDeslogado.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NavigationDrawerFragment.onClickNavigation(Integer.valueOf(nav), mGlobals, (ProgressAppCompatActivity) getActivity(), "", null, 1, -1);
                    }
                });

                mClDeslogadoCampos.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NavigationDrawerFragment.onClickNavigation(Integer.valueOf(nav), mGlobals, (ProgressAppCompatActivity) getActivity(), "", null, 1, -1);
                    }
                });
            }
        }
    }

    /**
     * The parameter shadows the field. Every displayed value is read from the parameter, so a
     * contract fetched by loadCard is shown.
     */
    private void layoutContratos(final LoginEntity.Contratos mContrato) {
        if (!isAdded()) {
            setLog("MainContratoFragment não está adicionado.");
            return;
        }

        // Needs both a logged-in user and a contract. Otherwise it falls back to the running
        // shimmer, restarting it even after loadCard had stopped it.
        if (mGlobals.validaLogin() && mContrato != null) {
            mCvContrato.setVisibility(View.VISIBLE);
            mClContratoCampo.setVisibility(View.VISIBLE);
            mClDefaultCampo.setVisibility(View.INVISIBLE);
            mClDeslogadoCampos.setVisibility(View.GONE);

            // Name and CNS come from the first entry of Globals.mLogin, not from the contract.
            Utils.setText(mTvNome, Globals.mLogin.Data.get(0).nome);
            Utils.setText(mTvCarteira, mContrato.carteira);
            // With no product name the plan label gets null text instead of the label string.
            Utils.setText(mLblPlano, !TextUtils.isEmpty(mContrato.nomeProduto) ? getString(R.string.plano__) : null);
            Utils.setText(mTvPlano, mContrato.nomeProduto);
            Utils.setText(mTvCNS, Globals.mLogin.Data.get(0).cns);

            // Plan name without accents, lower case, to detect dental plans
            String plano = !TextUtils.isEmpty(mContrato.plano) ?
                    Normalizer.normalize(mContrato.plano, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toLowerCase()
                    : "";

            // Example: "Odontológico" splits under NFD into o plus a combining accent. The
            // non-ASCII mark is stripped and lower-casing gives "odontologico", which takes the
            // dental styling. "Médico" becomes "medico" and takes the medical branch.
            if (plano.equals("odontologico")) {
                setLog("Globals.setColorStrokeView 3");
                Globals.setColorStrokeView(getActivity(), mClContraro, getResources().getColor(R.color.HS_LIGHT), 2, R.drawable.background_card_primary);

                mRlIcone.setBackgroundResource(R.drawable.background_box_hs_lighter);
                mImgIcone.setImageResource(R.drawable.vd_plano_odonto);

                mBtnVerDetalhes.setBackgroundResource(R.drawable.selector_hs_light);
                mBtnVerDetalhes.setTextColor(getResources().getColor(R.color.HN_90));

                mTvCarteira.setTextColor(getResources().getColor(R.color.HS_DARK));
            } else {
                setLog("Globals.setColorStrokeView 4");
                Globals.setColorStrokeView(getActivity(), mClContraro, getResources().getColor(R.color.HP_DARK), 2, R.drawable.background_card_primary);

                mRlIcone.setBackgroundResource(R.drawable.background_box_hp_lighter);
                mImgIcone.setImageResource(R.drawable.vd_plano_medico);

                mBtnVerDetalhes.setBackgroundResource(R.drawable.selector_hp_darker);
            }

            // The button and the whole card do the same thing: open the satisfaction survey when
            // pending, or navigate directly.
            mBtnVerDetalhes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPesquisaSatisfacao();
                }
            });

            mClContraro.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPesquisaSatisfacao();
                }
            });

        } else {
            mCvContrato.setVisibility(View.GONE);
            mClDeslogadoCampos.setVisibility(View.GONE);
            mShimmerLayout.setVisibility(View.VISIBLE);
            mShimmerLayout.startShimmerAnimation();
        }
    }

    /**
     * Implemented by the host to drop a contract whose card fetch returned no data or a null card.
     */
    public interface IMainContatoFragmentCaller extends Serializable {
        void removeContrato(LoginEntity.Contratos contratos);

    }

}
