/*
 * Shows one highlighted home card, built from a card and a wallet string passed as arguments. A
 * card whose carregar is 0 is drawn at once from its keyed values. Any other card is fetched from
 * the sync service, and the first card returned is drawn. The "BOTAO-HABILITADO" value controls
 * the button's arrow, its enabled state and whether clicks on the card or the button navigate. A
 * click may first show the satisfaction survey dialog held in a global one-shot flag, then
 * navigates by service id. validaDestaqueDiferente and isLoginDiferente compare a candidate card
 * or wallet against the stored ones, and setCard swaps the card and redraws.
 */
package br.com.ralbenia.cliente.fragment;

import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.dialog.PesquisaSatisfacaoDialog;
import br.com.ralbenia.cliente.entity.CardEntity;
import br.com.ralbenia.cliente.entity.DrawerLayoutEntity;
import br.com.ralbenia.cliente.entity.LoginEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.Utils;
import br.com.ralbenia.cliente.layout.ButtonCustom;

import io.supercharge.shimmerlayout.ShimmerLayout;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MainMenuDestaqueFragment extends Fragment {

    private static final String ARG_CARD = "param";
    private LoginEntity.Card mCard;
    private Globals mGlobals;
    private CardView mCardHorizontal;
    private CardView mCvDestaque;
    private RelativeLayout mRlIvDestaque;
    private TextView mTvTitulo;
    private TextView mTvDescricao;
    private ButtonCustom mBtnDestaque;
    private TextView mTvBtnDestaque;
    private ImageView mIvDestaque;
    private ProgressAppCompatActivity mActivity;
    private ShimmerLayout mShimmerHorizontal;
    private static final String ARG_CARTEIRA = "param1";
    private String mCarteira;

    public MainMenuDestaqueFragment() {
        // Required empty public constructor
    }

    /**
     * Card and wallet go into the arguments Bundle rather than fields, so onCreate can read them
     * back even when Android recreates the fragment through the empty constructor.
     */
    public static MainMenuDestaqueFragment newInstance(LoginEntity.Card mCard, String carteira) {
        MainMenuDestaqueFragment fragment = new MainMenuDestaqueFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_CARD, mCard);
        args.putString(ARG_CARTEIRA, carteira);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application object must be a Globals; it is kept for the sync service used by
        // loadDashboardCard and for navigation.
        mGlobals = (Globals) getActivity().getApplicationContext();
        if (getArguments() != null) {
            mCard = ((LoginEntity.Card) getArguments().getSerializable(ARG_CARD));
            mCarteira = getArguments().getString(ARG_CARTEIRA);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_main_menu_destaque, container, false);
        // The host must be a ProgressAppCompatActivity, since its fragment manager shows the
        // survey dialog.
        mActivity = (ProgressAppCompatActivity) getActivity();
        init(view);
        return view;
    }

    private void init(View view) {
        mCvDestaque = (CardView) view.findViewById(R.id.cv_menu_destaque);
        mIvDestaque = (ImageView) view.findViewById(R.id.iv_destaque);

        mRlIvDestaque = (RelativeLayout) view.findViewById(R.id.rl_iv_destaque);
        mTvTitulo = (TextView) view.findViewById(R.id.tv_titulo);
        mTvDescricao = (TextView) view.findViewById(R.id.tv_descricao);
        mBtnDestaque = (ButtonCustom) view.findViewById(R.id.btn_destaque);
        mTvBtnDestaque = (TextView) view.findViewById(R.id.tv_btn_destaque);

        // Views are bound first because init() writes into them and registers their listeners.
        init();
    }

    private void init() {
        // A null card draws nothing. A card with carregar 0 is drawn from its values. A non-null
        // card with any other carregar value goes to the network instead.
        if(mCard != null && mCard.carregar == 0) {
            Utils.setText(mTvTitulo,mCard.titulo);
            Utils.setText(mTvDescricao,mCard.getValor("SUBTITULO"));
            // The frame's background must be a GradientDrawable, or this cast throws
            // ClassCastException.
            Globals.setColorView(getActivity(), mRlIvDestaque, Utils.parserColor(mCard.getValor("COR-FRAME")), (GradientDrawable) mRlIvDestaque.getBackground());

            mIvDestaque.setImageResource(DrawerLayoutEntity.getIconeServicos(mCard.iconeId, 1));
            mIvDestaque.setColorFilter(Utils.parserColor(mCard.getValor("COR-ICONE")), PorterDuff.Mode.SRC_IN);
            mTvBtnDestaque.setText(mCard.getValor("BOTAO-TEXTO"));
            // The match is against the exact, case-sensitive string "true", so a value of "TRUE"
            // leaves the arrow off and the button disabled.
            mTvBtnDestaque.setCompoundDrawablesWithIntrinsicBounds(0, 0, mCard.getValor("BOTAO-HABILITADO").equals("true") ? R.drawable.mcv_action_next : 0, 0);

            mBtnDestaque.setEnabled(mCard.getValor("BOTAO-HABILITADO").equals("true"));
            // Both listeners read the mCard field when clicked rather than a captured copy, so a
            // card swapped in later by setCard or the fetch is the one that opens.
            mCvDestaque.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mCard.getValor("BOTAO-HABILITADO").equals("true"))
                        openPesquisaSatisfacao(mCard);
                }
            });
            mBtnDestaque.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mCard.getValor("BOTAO-HABILITADO").equals("true"))
                        openPesquisaSatisfacao(mCard);
                }
            });
        } else if(mCard != null) {
            loadDashboardCard(mCard.servicoId, mCard.cardId);
        }
    }

    private void loadDashboardCard(int servicoId, int cardId) {
        // Only Result == 1 with a non-empty Data list replaces the card. A failed or empty
        // response leaves the views as they were.
        mGlobals.mSyncService.getDashboardCards(Globals.hashLogin, servicoId, cardId, new Callback<CardEntity>() {
            @Override
            public void success(CardEntity cardEntity, Response response) {
                if(cardEntity.Result == 1 && cardEntity.Data != null && cardEntity.Data.size() > 0) {
                    // If the fetched card again has a carregar value other than 0, init() fetches
                    // again using that card's servicoId and cardId.
                    mCard = cardEntity.Data.get(0);
                    init();
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * When the global survey flag is set, the dialog is shown and the flag is cleared right after
     * show. Navigation then waits for the dialog's response, and later clicks navigate directly.
     */
    private void openPesquisaSatisfacao(final LoginEntity.Card card) {
        if (Globals.exibePesquisaNewHome != null) {
            PesquisaSatisfacaoDialog dialog = PesquisaSatisfacaoDialog.newInstance(Globals.exibePesquisaNewHome);
            dialog.setOnListner(new PesquisaSatisfacaoDialog.IPesquisaSatisfacaoCaller() {
                @Override
                public void onResponsePesquisaSatisfacao() {
                    startNavigationDrawer(card);
                }
            });
            dialog.show(mActivity.getSupportFragmentManager(), "PesquisaSatisfacao");
            Globals.exibePesquisaNewHome = null;
        } else {
            startNavigationDrawer(card);
        }
    }

    private void startNavigationDrawer(LoginEntity.Card card) {
        // Service id 2200 navigates to id 2202. Every other card navigates with its own servicoId.
        if (card.servicoId == 2200) {
            NavigationDrawerFragment.onClickNavigation(2202, mGlobals, mActivity, "", null, 1, -1);
            return;
        }
        NavigationDrawerFragment.onClickNavigation(card.servicoId, mGlobals,
                (ProgressAppCompatActivity) getActivity(), "", null, 1, -1);
    }

    /**
     * The parameter shadows the field, so this.mCard is the stored card. The result is false if
     * either card is null. Otherwise it is true when the servicoId or the itens count differs; for
     * example servicoId 10 with 3 items against servicoId 10 with 4 items gives true.
     */
    public boolean validaDestaqueDiferente(LoginEntity.Card mCard) {

        if (mCard == null || this.mCard == null)
            return false;

        return   !(mCard.servicoId == this.mCard.servicoId && mCard.itens.size() == this.mCard.itens.size());

    }

    /**
     * This must run after onCreateView has bound the views, because init() may write into them.
     */
    public void setCard(LoginEntity.Card card) {
        this.mCard = card;
        init();
    }

    /**
     * An empty stored or given wallet always counts as different. Otherwise it compares by equals,
     * so "123" against "123" gives false.
     */
    public boolean isLoginDiferente(String carteira) {
        if(TextUtils.isEmpty(mCarteira) || TextUtils.isEmpty(carteira))
            return true;
        else return !carteira.equals(mCarteira) ;
    }


}
