/*
 * Shows the front of a beneficiary's virtual card, filling one of three field layouts (dental,
 * gama or default) from a CarteiraEntity.Data and then rendering the card container into a bitmap.
 * That bitmap is shown in both a horizontal image and a vertical image. loadCarteiraFrente is the
 * entry point and must run after onCreateView, because it stores the entity, fills the text, takes
 * the snapshot and matches the horizontal container to the vertical image's visibility. A tap on
 * either image goes to the host activity's virarCarteira with an orientation code, and this
 * fragment's virarCarteira swaps the two views with a fade. A warning callback with code 99 ends
 * the session.
 */
package br.com.ralbenia.cliente.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.ralbenia.cliente.CarteiraVirtualActivity;
import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.CarteiraEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.IShowWarningMessageCaller;

import java.io.ByteArrayOutputStream;

/**
* Tela com os dados da carteira virtual de um beneficiario
*/
public class CarteiraVirtualFrenteFragment extends Fragment implements IShowWarningMessageCaller {

    // Views
    private LinearLayout mLlCamposNormal, mLlCamposOdonto, mLlContainerCamposGama;
    private TextView mNomeBeneficiario, mDataNascimento, mNumeroCarteira, mPlano, mSegmentacao,
            mAcomodacao, mRedeAtendimento, mInclusao, mCNS, mContrato, mEmissao, mCPT,
            mNomeBeneficiarioOdonto, mDataNascimentoOdonto, mPlanoOdonto, mInclusaoOdonto, mNumeroCarteiraOdonto, mContratoOdonto,
            mTitularGama,mBeneficiarioGama, mDtNascimentoGama, mSegmentacaoGama, mAcomodacaoGama,
            mVigenciaGama, mCentralHumanaTeresina, mCentralHumanaNatal, mCentralHumanaDemaisRegioes,
            mCentralGama, mCentralGamaDemaisRegioes;
    /**
     * Holds the horizontal card image; it is shown whenever the vertical image is hidden, and the
     * reverse.
     */
    private RelativeLayout mRlContainerHorizontal;
    /**
     * The card container is the view captured as a bitmap, and the fields container holds the text
     * layouts drawn over the card art while that capture runs.
     */
    private FrameLayout mFlContainerCarteira, mFlContainerCampos;
    private ImageView mImageCarteira, mImageCarteiraVertial;
    private Globals mGlobals;

    private String mCarteira;

    private TextView mNomeProduto, mTipoContratacao, mVigencia, mValidade, mAbrangencia, mVia, mCobertura,
            mContratante;

    /**
     * The host activity, cast in onCreateView; this fragment only works inside a
     * CarteiraVirtualActivity, or the cast throws.
     */
    private CarteiraVirtualActivity mCarteiraActivity;

    /**
     * Set by startCarteira and read by getModeloCartao to choose the card model.
     */
    private CarteiraEntity.Data mCarteiraFrenteEntity;

    /**
     * Packs the card string into the arguments under the key "Carteira", so it survives fragment
     * re-creation and is read back in onCreateView.
     */
    public static CarteiraVirtualFrenteFragment newInstance(String carteira) {
        CarteiraVirtualFrenteFragment fragment = new CarteiraVirtualFrenteFragment();
        Bundle arguments = new Bundle();
        arguments.putString("Carteira", carteira);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View fragment = inflater.inflate(R.layout.fragment_carteira_frente, container, false);

        // Passagem de parametros
        mGlobals = (Globals) getActivity().getApplicationContext();
        // Both casts assume the application class is Globals and the host is
        // CarteiraVirtualActivity.
        mCarteiraActivity = (CarteiraVirtualActivity) getActivity();

        mCarteira = getArguments().getString("Carteira");

        mLlCamposNormal = (LinearLayout) fragment.findViewById(R.id.ll_campos_normal);
        mNomeBeneficiario = (TextView) fragment.findViewById(R.id.txt_nome_beneficiario);
        mDataNascimento = (TextView) fragment.findViewById(R.id.txt_data_nascimento);
        mNumeroCarteira = (TextView) fragment.findViewById(R.id.txt_id_carteira);
        mPlano = (TextView) fragment.findViewById(R.id.txt_plano);
        mSegmentacao = (TextView) fragment.findViewById(R.id.txt_segmentacao);
        mAcomodacao = (TextView) fragment.findViewById(R.id.txt_acomodacao);
        mRedeAtendimento = (TextView) fragment.findViewById(R.id.txt_rede_atendimento);
        mInclusao = (TextView) fragment.findViewById(R.id.txt_dt_inclusao);
        mCNS = (TextView) fragment.findViewById(R.id.txt_cns);
        mContrato = (TextView) fragment.findViewById(R.id.txt_contrato);
        mEmissao = (TextView) fragment.findViewById(R.id.txt_emissao);
        mCPT = (TextView) fragment.findViewById(R.id.txt_cpt);

        mImageCarteira = (ImageView) fragment.findViewById(R.id.img_carteira);
        mImageCarteiraVertial = (ImageView) fragment.findViewById(R.id.img_carteira_vertical);

        mRlContainerHorizontal = (RelativeLayout) fragment.findViewById(R.id.container_horizontal);
        mFlContainerCarteira = (FrameLayout) fragment.findViewById(R.id.fl_container_carteira);
        mFlContainerCampos = (FrameLayout) fragment.findViewById(R.id.fl_container_campos);

        mNomeProduto = (TextView) fragment.findViewById(R.id.txt_nome_produto);
        mTipoContratacao = (TextView) fragment.findViewById(R.id.txt_tipo_contratacao);
        mVigencia = (TextView) fragment.findViewById(R.id.txt_vigencia);
        mValidade = (TextView) fragment.findViewById(R.id.txt_validade);
        mAbrangencia = (TextView) fragment.findViewById(R.id.txt_abrangencia);
        mVia = (TextView) fragment.findViewById(R.id.txt_via);
        mCobertura = (TextView) fragment.findViewById(R.id.txt_cobertura);
        mContratante = (TextView) fragment.findViewById(R.id.txt_contratante);

        //Layout Odonto
        mLlCamposOdonto = (LinearLayout) fragment.findViewById(R.id.ll_campos_odonto);
        mNomeBeneficiarioOdonto = (TextView) fragment.findViewById(R.id.txt_nome_beneficiario_odonto);
        mDataNascimentoOdonto= (TextView) fragment.findViewById(R.id.txt_data_nascimento_odonto);
        mPlanoOdonto = (TextView) fragment.findViewById(R.id.txt_plano_odonto);
        mInclusaoOdonto = (TextView) fragment.findViewById(R.id.txt_dt_inclusao_odonto);
        mNumeroCarteiraOdonto = (TextView) fragment.findViewById(R.id.txt_id_carteira_odonto);
        mContratoOdonto = (TextView) fragment.findViewById(R.id.txt_contrato_odonto);

        //Campos Gama
        mLlContainerCamposGama = (LinearLayout) fragment.findViewById(R.id.container_campos_gama);
        mTitularGama = (TextView) fragment.findViewById(R.id.tv_titular_gama);
        mBeneficiarioGama = (TextView) fragment.findViewById(R.id.tv_beneficiario_gama);
        mDtNascimentoGama = (TextView) fragment.findViewById(R.id.tv_data_nasc_gama);
        mSegmentacaoGama = (TextView) fragment.findViewById(R.id.tv_segmentacao_gama);
        mAcomodacaoGama = (TextView) fragment.findViewById(R.id.tv_acomodacao_gama);
        mVigenciaGama = (TextView) fragment.findViewById(R.id.tv_vigencia_gama);
        mCentralHumanaTeresina = (TextView) fragment.findViewById(R.id.tv_central_humana_teresina);
        mCentralHumanaNatal = (TextView) fragment.findViewById(R.id.tv_central_humana_natal);
        mCentralHumanaDemaisRegioes = (TextView) fragment.findViewById(R.id.tv_central_humana_demais_regioes);
        mCentralGama = (TextView) fragment.findViewById(R.id.tv_central_gama);
        mCentralGamaDemaisRegioes = (TextView) fragment.findViewById(R.id.tv_central_gama_demais_regioes);


        // Tapping the horizontal image asks the activity to flip the card and passes orientation
        // code 0; the vertical image below passes 1.
        mImageCarteira.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCarteiraActivity.virarCarteira();
                mCarteiraActivity.setOrientation(0);
            }
        });

        mImageCarteiraVertial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCarteiraActivity.virarCarteira();
                mCarteiraActivity.setOrientation(1);
            }
        });

        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Toggles between the horizontal container and the vertical image. If the vertical image is
     * GONE, the horizontal one is hidden and the vertical fades in over 500 ms; otherwise both
     * switch back at once, with no animation.
     */
    public void virarCarteira() {
        if (mImageCarteiraVertial.getVisibility() == View.GONE) {
            mRlContainerHorizontal.setVisibility(View.GONE);
            startAnimationAlert(View.VISIBLE, R.anim.fade_in, mImageCarteiraVertial);
        } else {
            mImageCarteiraVertial.setVisibility(View.GONE);
            mRlContainerHorizontal.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Renders the card container, with the text fields made visible, into a drawing-cache bitmap.
     * That same bitmap object is then set on both image views, so horizontal and vertical always
     * show the same snapshot.
     */
    private void convertCarteira() {
        // The fields must be visible before the cache is built, or the text would be missing from
        // the captured image.
        mFlContainerCampos.setVisibility(View.VISIBLE);
        mFlContainerCarteira.setDrawingCacheEnabled(true);
        mFlContainerCarteira.buildDrawingCache();

        Bitmap bm = mFlContainerCarteira.getDrawingCache();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        mImageCarteira.setImageBitmap(bm);
        mImageCarteiraVertial.setImageBitmap(bm);

        // The fields are hidden again after capture, so only the image carries the text from then
        // on.
        mFlContainerCampos.setVisibility(View.GONE);
    }

    /**
     * Picks the card art and the field layout from getModeloCartao, compared case-insensitively
     * with the odonto and gama string resources; any other value, including a missing model, falls
     * to the default card. A null argument is stored but changes nothing on screen.
     */
    private void startCarteira(CarteiraEntity.Data carteira) {
        mCarteiraFrenteEntity = carteira;

        if (mCarteiraFrenteEntity != null) {

            if (getModeloCartao().equalsIgnoreCase(getString(R.string.odonto))) {
                mImageCarteira.setImageDrawable(getResources().getDrawable(R.drawable.carteira_frente_odonto));
            } else if (getModeloCartao().equalsIgnoreCase(getString(R.string.gama))) {
                mImageCarteira.setImageDrawable(getResources().getDrawable(R.drawable.carteira_frente_gama));
            } else {
                mImageCarteira.setImageDrawable(getResources().getDrawable(R.drawable.carteira_frente));
            }
            mImageCarteira.setVisibility(View.VISIBLE);

            // The unused layouts are set INVISIBLE rather than GONE, so they still take up space
            // in the card container.
            if (getModeloCartao().equalsIgnoreCase(getString(R.string.odonto))) {
                mLlCamposOdonto.setVisibility(View.VISIBLE);
                mLlCamposNormal.setVisibility(View.INVISIBLE);
                mLlContainerCamposGama.setVisibility(View.INVISIBLE);

                setText(mNomeBeneficiarioOdonto, mCarteiraFrenteEntity.beneficiario);
                setText(mDataNascimentoOdonto, mCarteiraFrenteEntity.dtNascimento);
                setText(mNumeroCarteiraOdonto, mCarteiraFrenteEntity.carteira);
                setText(mPlanoOdonto, mCarteiraFrenteEntity.nomeProduto);
                setText(mInclusaoOdonto, mCarteiraFrenteEntity.dtContratacao);
                setText(mContratoOdonto, mCarteiraFrenteEntity.numeroContrato);
            } else if (getModeloCartao().equalsIgnoreCase(getString(R.string.gama))) {
                mLlContainerCamposGama.setVisibility(View.VISIBLE);
                mLlCamposNormal.setVisibility(View.INVISIBLE);
                mLlCamposOdonto.setVisibility(View.INVISIBLE);


                setText(mTitularGama, mCarteiraFrenteEntity.nomeTitular);
                setText(mBeneficiarioGama, mCarteiraFrenteEntity.beneficiario);
                setText(mDtNascimentoGama, mCarteiraFrenteEntity.dtNascimento);
                setText(mSegmentacaoGama, mCarteiraFrenteEntity.segmentacaoAssistencial);
                setText(mAcomodacaoGama, mCarteiraFrenteEntity.acomodacao);
                setText(mVigenciaGama, mCarteiraFrenteEntity.dtVigencia);
                // Phone numbers come from the entity by key, one per service-centre text view.
                setText(mCentralHumanaTeresina, mCarteiraFrenteEntity.getTelefone("central_humana_teresina"));
                setText(mCentralHumanaNatal, mCarteiraFrenteEntity.getTelefone("central_humana_natal"));
                setText(mCentralHumanaDemaisRegioes, mCarteiraFrenteEntity.getTelefone("central_humana_demais_regioes"));
                setText(mCentralGama, mCarteiraFrenteEntity.getTelefone("central_gama"));
                setText(mCentralGamaDemaisRegioes, mCarteiraFrenteEntity.getTelefone("central_gama_demais_regioes"));
            } else {
                mLlCamposNormal.setVisibility(View.VISIBLE);
                mLlCamposOdonto.setVisibility(View.INVISIBLE);
                mLlContainerCamposGama.setVisibility(View.INVISIBLE);

                setText(mNomeBeneficiario, mCarteiraFrenteEntity.beneficiario);
                setText(mDataNascimento, mCarteiraFrenteEntity.dtNascimento);
                setText(mNumeroCarteira, mCarteiraFrenteEntity.carteira);
                setText(mPlano, mCarteiraFrenteEntity.plano);
                setText(mSegmentacao, mCarteiraFrenteEntity.segmentacaoAssistencial);
                setText(mAcomodacao, mCarteiraFrenteEntity.acomodacao);
                setText(mRedeAtendimento, mCarteiraFrenteEntity.redeAtendimento);
                setText(mInclusao, mCarteiraFrenteEntity.dtContratacao);
                setText(mCNS, mCarteiraFrenteEntity.CNS);
                setText(mContrato, mCarteiraFrenteEntity.numeroContrato);
            }
        }
    }

    /**
     * Writes an empty string for null or empty text, so a field left over from a previous card is
     * cleared instead of keeping old text. A null view is skipped.
     */
    private void setText(TextView txtView, String text) {
        if (txtView != null) {
            txtView.setText(TextUtils.isEmpty(text) ? "" : text);
        }
    }

    /**
     * Loads the animation, forces its duration to 500 ms, attaches it to the view and sets the new
     * visibility before starting it. Nothing happens if the view or the loaded animation is null,
     * and in that case the visibility is not changed either.
     */
    private void startAnimationAlert(int visibility, int animation, View view) {
        if (view != null) {
            Animation alert_animation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), animation);
            if (alert_animation != null) {
                alert_animation.setDuration(500);
                view.setAnimation(alert_animation);
                view.setVisibility(visibility);
                alert_animation.start();
            }
        }
    }

    @Override
    public void onShowWarningMessage(int caller, Object parameter) {
        // 99: sessao expirada, encerra o acesso
        if (caller == 99) {
            // Logs out through the navigation drawer helper, passing this screen's Globals and
            // activity.
            NavigationDrawerFragment.onClickSair(mGlobals, mCarteiraActivity , false);
        }
    }

    /**
     * Share and copy warnings need no action on this screen.
     */
    @Override
    public void onShowWarningShare(int type, Object parameter) {

    }

    @Override
    public void onShowWarningCopy(int type, Object parameter) {

    }

    /**
     * Order matters here: startCarteira fills the fields first, then convertCarteira captures
     * them, so the snapshot shows the new card. A null argument leaves the screen untouched.
     */
    public void loadCarteiraFrente(final CarteiraEntity.Data carteira) {
        if (carteira != null) {
            startCarteira(carteira);

            convertCarteira();

            // Keeps the horizontal container the opposite of the vertical image. For example, if
            // the user had flipped to vertical before a reload, the horizontal container stays
            // GONE.
            if (mImageCarteiraVertial.getVisibility() == View.VISIBLE) {
                mRlContainerHorizontal.setVisibility(View.GONE);
            } else {
                mRlContainerHorizontal.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns the entity's model, or an empty string when there is no entity or the model is
     * empty, so the equalsIgnoreCase checks in startCarteira never run on null.
     */
    private String getModeloCartao() {
        if (mCarteiraFrenteEntity != null && !TextUtils.isEmpty(mCarteiraFrenteEntity.modeloCartao)) {
            return mCarteiraFrenteEntity.modeloCartao;
        }

        return "";
    }
}
