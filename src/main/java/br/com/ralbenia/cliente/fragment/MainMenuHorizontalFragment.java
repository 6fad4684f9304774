/*
 * Shows a banner card with a title, detail text and an image, all taken from the card's keyed
 * values. A card with carregar 0 is drawn, and a null card or any other carregar value hides the
 * card and runs a shimmer placeholder instead. A click may show the one-shot satisfaction survey
 * dialog first, then navigates by service id, passing the card's extras and default form.
 */
package br.com.ralbenia.cliente.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.dialog.PesquisaSatisfacaoDialog;
import br.com.ralbenia.cliente.entity.LoginEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.Utils;

import com.squareup.picasso.Picasso;

import io.supercharge.shimmerlayout.ShimmerLayout;

public class MainMenuHorizontalFragment extends Fragment {

    private static final String ARG_CARD = "param";
    private LoginEntity.Card mCard;
    private Globals mGlobals;
    private CardView mCardHorizontal;
    private TextView mTvTitulo;
    private TextView mTvDescricao;
    private ImageView mIvBanner;
    private ProgressAppCompatActivity mActivity;
    private ShimmerLayout mShimmerHorizontal;

    public MainMenuHorizontalFragment() {
        // Required empty public constructor
    }

    /**
     * The card is stored as a Serializable argument, so onCreate can restore it when the fragment
     * is recreated.
     */
    public static Fragment newInstance(LoginEntity.Card card) {
        MainMenuHorizontalFragment fragment = new MainMenuHorizontalFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_CARD, card);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application object must be a Globals; it is passed along to the navigation calls.
        mGlobals = (Globals) getActivity().getApplicationContext();
        if (getArguments() != null) {
            mCard = ((LoginEntity.Card) getArguments().getSerializable(ARG_CARD));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_main_menu_horizontal, container, false);
        // The host must be a ProgressAppCompatActivity, whose fragment manager shows the survey
        // dialog.
        mActivity = (ProgressAppCompatActivity) getActivity();
        init(view);
        return view;
    }

    /**
     * The initial visibility set here is only a default. init() then shows either the card or the
     * shimmer, depending on the card.
     */
    private void init(View view) {
        mCardHorizontal = (CardView) view.findViewById(R.id.cv_menu_horizontal);
        mCardHorizontal.setVisibility(View.VISIBLE);
        mShimmerHorizontal = (ShimmerLayout) view.findViewById(R.id.shimmer_main_menu_horizontal);
        mShimmerHorizontal.setVisibility(View.GONE);
        mTvDescricao = (TextView) view.findViewById(R.id.tv_descricao);
        mTvTitulo = (TextView) view.findViewById(R.id.tv_titulo);
        mIvBanner = (ImageView) view.findViewById(R.id.iv_banner);
        init();
    }

    private void init() {
        // Nothing in this class replaces mCard after onCreate, so a card that is not ready keeps
        // the shimmer for the life of this view.
        if(mCard != null && mCard.carregar == 0) {
            mCardHorizontal.setVisibility(View.VISIBLE);
            mShimmerHorizontal.setVisibility(View.GONE);
            Utils.setText(mTvDescricao, mCard.getValor("DETALHE"));
            Utils.setText(mTvTitulo, mCard.getValor("TITULO"));
            String url = mCard.getValor("IMG");
            // A null or empty URL skips the Picasso load, leaving the image view as the layout
            // defines it.
            if (!TextUtils.isEmpty(url))
                Picasso.get().load(url).into(mIvBanner);
            mCardHorizontal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener reads the current mCard when clicked, not a copy taken when it
                    // was set.
                    openPesquisaSatisfacao(mCard);
                }
            });
        } else {
            mCardHorizontal.setVisibility(View.GONE);
            mShimmerHorizontal.findViewById(R.id.shimmer_main_menu_horizontal);
            mShimmerHorizontal.setVisibility(View.VISIBLE);
            // The shimmer animation runs until the view is discarded, since nothing here stops it.
            mShimmerHorizontal.startShimmerAnimation();
        }
    }

    /**
     * When the global survey flag is set, the dialog is shown and the flag is cleared right after
     * show. Navigation runs only from the dialog's response callback; without the flag it runs at
     * once.
     */
    private void openPesquisaSatisfacao(final LoginEntity.Card item) {
        if (Globals.exibePesquisaNewHome != null) {
            PesquisaSatisfacaoDialog dialog = PesquisaSatisfacaoDialog.newInstance(Globals.exibePesquisaNewHome);
            dialog.setOnListner(new PesquisaSatisfacaoDialog.IPesquisaSatisfacaoCaller() {
                @Override
                public void onResponsePesquisaSatisfacao() {
                    // An empty extraName becomes "" and an empty extraObject becomes null before
                    // navigating, together with the card's formularioDefault. The no-survey branch
                    // below passes the same arguments.
                    NavigationDrawerFragment.onClickNavigation(item.servicoId, mGlobals,
                            (ProgressAppCompatActivity) getActivity(), !TextUtils.isEmpty(item.extraName) ? item.extraName : "", !TextUtils.isEmpty(item.extraObject) ? item.extraObject : null, 1, item.formularioDefault);
                }
            });
            dialog.show(mActivity.getSupportFragmentManager(), "PesquisaSatisfacao");
            Globals.exibePesquisaNewHome = null;
        } else {
            NavigationDrawerFragment.onClickNavigation(item.servicoId, mGlobals,
                    (ProgressAppCompatActivity) getActivity(), !TextUtils.isEmpty(item.extraName) ? item.extraName : "", !TextUtils.isEmpty(item.extraObject) ? item.extraObject : null, 1, item.formularioDefault);
        }
    }
}
