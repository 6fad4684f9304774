/*
 * Shows the back of a virtual membership card and lets the user switch it between a horizontal and
 * a vertical image. The host activity calls loadCarteiraVerso with front and back data;
 * startCarteira then picks a background and one of three field layouts from the card model and
 * fills the text views. convertCarteira snapshots the composed card container into a bitmap shown
 * in both image views. Tapping either image goes back to the activity's virarCarteira and
 * setOrientation. Views are bound in onCreateView, so loadCarteiraVerso and virarCarteira need a
 * created view.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import br.com.ralbenia.cliente.CarteiraVirtualActivity;
import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.CarteiraEntity;
import br.com.ralbenia.cliente.entity.CarteiraVersoEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Fragment for the card's back side; the host must be a CarteiraVirtualActivity and the
 * application a Globals, because onCreateView casts to both.
 */
public class CarteiraVirtualVersoFragment extends Fragment {

    private static final String CARTEIRA = "carteira";

    /**
     * Set false when the view is built and true once onStop runs; it is protected, so subclasses
     * can see it.
     */
    protected boolean mStopFragment;
    private Globals mGlobals;
    /**
     * Back-side data kept by loadCarteiraVerso; onSaveInstanceState writes it to the saved state.
     */
    private CarteiraVersoEntity.Data mCarteiraVersoEntity;
    /**
     * Front-side data that drives the model choice and every field filled in startCarteira; it
     * stays null until loadCarteiraVerso gets two non-null arguments.
     */
    private CarteiraEntity.Data mCarteiraFrenteEntity;

    /**
     * Value read from the arguments under the key "Carteira" that newInstance writes.
     */
    private String mCarteira;

    private RelativeLayout mContainerHorizontal;
    private FrameLayout mContainerCarteira;
    private FrameLayout mFlContainerCampos;

    /**
     * startCarteira first gives this view a background drawable by model, then convertCarteira
     * replaces it with the rendered snapshot.
     */
    private ImageView mImageCarteira;
    /**
     * Receives the same snapshot as mImageCarteira; whether it is GONE or VISIBLE decides which
     * orientation virarCarteira switches to.
     */
    private ImageView mImageCarteiraVertial;

    private TextView mAreaAtuacao;
    private TextView mSAC;
    private TextView mANS;
    private TextView mCNS;
    private TextView mInfoVersaoIndisponivel;

    private TextView mNomeBeneficiario;
    private TextView mMatricula;
    private TextView mDtNascimento;
    private TextView mInclusao;
    private TextView mContrato;
    private TextView mGrupo;
    private TextView mAcomodacao;
    private TextView mTitular;
    private TextView mCobertura;
    private TextView mNomeProduto;
    private TextView mTvFaleHumana;

    private TextView mSegmentacao;
    private TextView mNumero;


    private RelativeLayout mRlCarencias;


    /**
     * Parallel slot arrays: index i of mTxtCobertura and of mTxtCarencia both show entry i of the
     * carencias list.
     */
    private TextView[] mTxtCobertura;
    private TextView[] mTxtCarencia;

    private LinearLayout mLlContainerCamposNormal;
    private LinearLayout mLlContainerCamposGama;

    private TextView mTvNomeProdutoGama;
    private TextView mTvRedeGama;
    private TextView mTvTipoContratacaoGama;
    private TextView mTvConvenioAbrangenciaGama;
    private TextView mTvMatriculaHuana;
    private TextView mTvMatriculaGama;
    private TextView mTvCnsGama;
    private TextView mTvCarenciaConsultaGama;
    private TextView mTvCarenciaInternacaoGama;
    private TextView mTvCarenciaPartoGama;
    private TextView mTvCarenciaExameSimplesGama;
    private TextView mTvCarenciaExameIntermediarioGama;
    private TextView mTvCarenciaExameEspecializadoGama;
    private TextView mTvCarenciaCPTGama;

    private CarteiraVirtualActivity mCarteiraActivity;

    /**
     * Stores the given value in the arguments under "Carteira", which onCreateView reads back, so
     * the value survives the fragment being recreated.
     */
    public static CarteiraVirtualVersoFragment newInstance(String carteira) {
        CarteiraVirtualVersoFragment fragment = new CarteiraVirtualVersoFragment();
        Bundle args = new Bundle();
        args.putString("Carteira", carteira);
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_carteira_verso, container, false);

        mStopFragment = false;
        // These casts throw ClassCastException if the application or host activity is of another
        // type.
        mGlobals = (Globals) getActivity().getApplicationContext();
        mCarteira = getArguments().getString("Carteira");
        mCarteiraActivity = (CarteiraVirtualActivity) getActivity();

        mImageCarteira = (ImageView) view.findViewById(R.id.img_carteira);
        mImageCarteiraVertial = (ImageView) view.findViewById(R.id.img_carteira_vertical);

        mContainerHorizontal = (RelativeLayout) view.findViewById(R.id.container_horizontal);
        mContainerCarteira = (FrameLayout) view.findViewById(R.id.container_carteira);

        mFlContainerCampos = (FrameLayout) view.findViewById(R.id.fl_container_campos);
        mLlContainerCamposNormal = (LinearLayout) view.findViewById(R.id.container_campos);

        mAreaAtuacao = (TextView) view.findViewById(R.id.txt_area_atuacao);
        mSAC = (TextView) view.findViewById(R.id.txt_sac);
        mANS = (TextView) view.findViewById(R.id.txt_ans);
        mCNS = (TextView) view.findViewById(R.id.txt_cns);
        mInfoVersaoIndisponivel = (TextView) view.findViewById(R.id.txt_verso_indisponivel);

        mNomeBeneficiario = (TextView) view.findViewById(R.id.txt_beneficiario);
        mMatricula = (TextView) view.findViewById(R.id.txt_matricula);
        mDtNascimento = (TextView) view.findViewById(R.id.txt_data_nascimento);
        mInclusao = (TextView) view.findViewById(R.id.txt_inclusao);
        mContrato = (TextView) view.findViewById(R.id.txt_numero_contrato);
        mGrupo = (TextView) view.findViewById(R.id.txt_grupo);
        mAcomodacao = (TextView) view.findViewById(R.id.txt_acomodacao);
        mTitular = (TextView) view.findViewById(R.id.txt_titular);
        mCobertura = (TextView) view.findViewById(R.id.txt_cobertura);
        mNomeProduto = (TextView) view.findViewById(R.id.txt_nome_produto);
        mTvFaleHumana = (TextView) view.findViewById(R.id.tv_fale_humana);
        mSegmentacao = (TextView) view.findViewById(R.id.txt_segmentacao);
        mNumero = (TextView) view.findViewById(R.id.txt_numero);

        mRlCarencias = (RelativeLayout) view.findViewById(R.id.rl_carencias);
        // Exactly eight slots, matching the fixed bound in setLayoutCarencias; entries beyond the
        // eighth are never shown.
        mTxtCarencia = new TextView[8];
        mTxtCarencia[0] = (TextView) view.findViewById(R.id.tv_carencia_1);
        mTxtCarencia[1] = (TextView) view.findViewById(R.id.tv_carencia_2);
        mTxtCarencia[2] = (TextView) view.findViewById(R.id.tv_carencia_3);
        mTxtCarencia[3] = (TextView) view.findViewById(R.id.tv_carencia_4);
        mTxtCarencia[4] = (TextView) view.findViewById(R.id.tv_carencia_5);
        mTxtCarencia[5] = (TextView) view.findViewById(R.id.tv_carencia_6);
        mTxtCarencia[6] = (TextView) view.findViewById(R.id.tv_carencia_7);
        mTxtCarencia[7] = (TextView) view.findViewById(R.id.tv_carencia_8);

        mTxtCobertura = new TextView[8];
        mTxtCobertura[0] = (TextView) view.findViewById(R.id.tv_cobertura_1);
        mTxtCobertura[1] = (TextView) view.findViewById(R.id.tv_cobertura_2);
        mTxtCobertura[2] = (TextView) view.findViewById(R.id.tv_cobertura_3);
        mTxtCobertura[3] = (TextView) view.findViewById(R.id.tv_cobertura_4);
        mTxtCobertura[4] = (TextView) view.findViewById(R.id.tv_cobertura_5);
        mTxtCobertura[5] = (TextView) view.findViewById(R.id.tv_cobertura_6);
        mTxtCobertura[6] = (TextView) view.findViewById(R.id.tv_cobertura_7);
        mTxtCobertura[7] = (TextView) view.findViewById(R.id.tv_cobertura_8);

        mLlContainerCamposGama = (LinearLayout) view.findViewById(R.id.container_campos_gama);
        mTvNomeProdutoGama = (TextView) view.findViewById(R.id.tv_nome_produto_gama);
        mTvRedeGama = (TextView) view.findViewById(R.id.tv_rede_gama);
        mTvTipoContratacaoGama = (TextView) view.findViewById(R.id.tv_tipo_contratacao_gama);
        mTvConvenioAbrangenciaGama = (TextView) view.findViewById(R.id.tv_convenio_abrangencia_gama);
        mTvMatriculaHuana = (TextView) view.findViewById(R.id.tv_matricula_humana);
        mTvMatriculaGama = (TextView) view.findViewById(R.id.tv_matricula_gama);
        mTvCnsGama = (TextView) view.findViewById(R.id.tv_cns_gama);
        mTvCarenciaConsultaGama = (TextView) view.findViewById(R.id.tv_carencia_consulta_gama);
        mTvCarenciaInternacaoGama = (TextView) view.findViewById(R.id.tv_carencia_internacao_gama);
        mTvCarenciaExameSimplesGama = (TextView) view.findViewById(R.id.tv_carencia_exame_simples_gama);
        mTvCarenciaExameIntermediarioGama = (TextView) view.findViewById(R.id.tv_carencia_exame_intermediario_gama);
        mTvCarenciaExameEspecializadoGama = (TextView) view.findViewById(R.id.tv_carencia_exame_especializado_gama);
        mTvCarenciaPartoGama = (TextView) view.findViewById(R.id.tv_carencia_parto_gama);
        mTvCarenciaCPTGama = (TextView) view.findViewById(R.id.tv_carencia_cpt_gama);

        // Tapping the horizontal image asks the activity to flip the card and passes orientation
        // 0; the vertical image passes 1 instead.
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

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // putSerializable accepts this value, so CarteiraVersoEntity.Data must be Serializable.
        outState.putSerializable(CARTEIRA,mCarteiraVersoEntity);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        mStopFragment = true;
    }

    /**
     * Toggles orientation. When the vertical image is GONE, the horizontal container is hidden at
     * once and the vertical image fades in; otherwise the vertical image is hidden and the
     * horizontal container shown, with no animation on that side.
     */
    public void virarCarteira() {

        if (mImageCarteiraVertial.getVisibility() == View.GONE) {
            mContainerHorizontal.setVisibility(View.GONE);
            startAnimationAlert(View.VISIBLE, R.anim.fade_in, mImageCarteiraVertial);
        } else {
            mImageCarteiraVertial.setVisibility(View.GONE);
            mContainerHorizontal.setVisibility(View.VISIBLE);
        }
    }

    // Renders the card container into a bitmap and shows it in both image views
    private void convertCarteira() {

        Bitmap bitmap = null;
        ByteArrayOutputStream byteArrayOutputStream = null;

        // The field overlay must be visible while the drawing cache is built so the text is part
        // of the bitmap; it is hidden again afterwards so that only the image views show the
        // result.
        mFlContainerCampos.setVisibility(View.VISIBLE);
        mContainerCarteira.setDrawingCacheEnabled(true);
        mContainerCarteira.buildDrawingCache();
        bitmap = mContainerCarteira.getDrawingCache();
        byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        mImageCarteira.setImageBitmap(bitmap);
        mImageCarteiraVertial.setImageBitmap(bitmap);

        mFlContainerCampos.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Does nothing while the front data is null. The model is compared case-insensitively with the
     * odonto and gama strings; any other value, including the empty string from getModeloCartao,
     * takes the normal branch with the waiting-period block visible.
     */
    private void startCarteira() {
        if (mCarteiraFrenteEntity != null) {

            if (this.getModeloCartao().equalsIgnoreCase(getString(R.string.odonto))) {
                mImageCarteira.setImageDrawable(getResources().getDrawable(R.drawable.carteira_verso_odonto));
                mRlCarencias.setVisibility(View.GONE);
            } else if (this.getModeloCartao().equalsIgnoreCase(getString(R.string.gama))) {
                mImageCarteira.setImageDrawable(getResources().getDrawable(R.drawable.carteira_verso_gama));
                mRlCarencias.setVisibility(View.GONE);
            } else {
                mImageCarteira.setImageDrawable(getResources().getDrawable(R.drawable.carteira_verso));
                mRlCarencias.setVisibility(View.VISIBLE);
            }

            mImageCarteira.setVisibility(View.VISIBLE);

            // INVISIBLE rather than GONE keeps both field containers in the layout, so positions
            // on the background do not shift between models; the odonto card shows no overlay
            // fields at all.
            if (this.getModeloCartao().equalsIgnoreCase(getString(R.string.odonto))) {
                mLlContainerCamposNormal.setVisibility(View.INVISIBLE);
                mLlContainerCamposGama.setVisibility(View.INVISIBLE);
            } else if (this.getModeloCartao().equalsIgnoreCase(getString(R.string.gama))) {
                mLlContainerCamposNormal.setVisibility(View.INVISIBLE);
                mLlContainerCamposGama.setVisibility(View.VISIBLE);
                setText(mTvNomeProdutoGama, mCarteiraFrenteEntity.nomeProduto);
                setText(mTvRedeGama, mCarteiraFrenteEntity.redeAtendimento);
                setText(mTvTipoContratacaoGama, mCarteiraFrenteEntity.tipoContratacao);
                setText(mTvConvenioAbrangenciaGama, mCarteiraFrenteEntity.abrangencia);
                setText(mTvMatriculaHuana, mCarteiraFrenteEntity.carteira);
                setText(mTvMatriculaGama, mCarteiraFrenteEntity.matriculaGama);
                setText(mTvCnsGama, mCarteiraFrenteEntity.CNS);
                // Each gama waiting-period field is looked up from the front data by a fixed
                // category key through getCarencia.
                setText(mTvCarenciaConsultaGama, mCarteiraFrenteEntity.getCarencia(getContext(), "CONSULTA"));
                setText(mTvCarenciaInternacaoGama, mCarteiraFrenteEntity.getCarencia(getContext(), "INTERNACOES CLINICAS"));
                setText(mTvCarenciaPartoGama, mCarteiraFrenteEntity.getCarencia(getContext(), "PARTO"));
                setText(mTvCarenciaExameSimplesGama, mCarteiraFrenteEntity.getCarencia(getContext(), "SIMPLES"));
                setText(mTvCarenciaExameIntermediarioGama, mCarteiraFrenteEntity.getCarencia(getContext(), "INTERMEDIARIOS"));
                setText(mTvCarenciaExameEspecializadoGama, mCarteiraFrenteEntity.getCarencia(getContext(), "ESPECIALIZADOS"));
                // An empty CPT end date shows the nao_ha string instead of a blank field.
                setText(mTvCarenciaCPTGama, !TextUtils.isEmpty(mCarteiraFrenteEntity.dtFinalCpt) ? mCarteiraFrenteEntity.dtFinalCpt : getString(R.string.nao_ha));
            } else {
                mLlContainerCamposNormal.setVisibility(View.VISIBLE);
                mLlContainerCamposGama.setVisibility(View.INVISIBLE);

                setText(mNomeBeneficiario, mCarteiraFrenteEntity.beneficiario);
                setText(mMatricula, mCarteiraFrenteEntity.carteira);
                setText(mDtNascimento, mCarteiraFrenteEntity.dtNascimento);
                setText(mInclusao, mCarteiraFrenteEntity.dtContratacao);
                setText(mContrato, mCarteiraFrenteEntity.contratoEmpresaContratante);
                setText(mGrupo, mCarteiraFrenteEntity.tipoContratacao);
                setText(mAcomodacao, mCarteiraFrenteEntity.acomodacao);
                setText(mTitular, mCarteiraFrenteEntity.nomeTitular);
                setText(mCobertura, mCarteiraFrenteEntity.coberturaParcial);
                setText(mNomeProduto, mCarteiraFrenteEntity.nomeProduto);
                setText(mSegmentacao, mCarteiraFrenteEntity.segmentacaoAssistencial);

                // Only this normal-layout branch fills the phone line and the waiting-period
                // slots.
                setTelefone(mTvFaleHumana, mCarteiraFrenteEntity.telefones);
                // Without ans data mNumero keeps whatever text it already had, rather than being
                // cleared as setText would do.
                if (mCarteiraFrenteEntity.ans != null) {
                        setText(mNumero, mCarteiraFrenteEntity.ans.operadora);
                }

                setLayoutCarencias(mCarteiraFrenteEntity.carencias);
            }
        }
    }

    /**
     * Scans every phone entry; each one whose key is "fale_com_humana" overwrites the text, so the
     * last match wins. A null or empty list, or no match, leaves the existing text untouched.
     */
    private void setTelefone(TextView textView, List<CarteiraEntity.Data.Telefone> telefones) {
        if (textView != null && telefones != null && telefones.size() > 0) {
            for (CarteiraEntity.Data.Telefone telefone : telefones) {
                if (!TextUtils.isEmpty(telefone.chave) && telefone.chave.equals("fale_com_humana")) {
                    textView.setText(telefone.valor);
                }
            }

        }
    }

    /**
     * Fills the eight fixed slots from the list. With 3 entries, slots 0 to 2 become visible and
     * filled and slots 3 to 7 become INVISIBLE; with 10 entries only the first eight show. A null
     * or empty list changes nothing, so earlier values stay.
     */
    private void setLayoutCarencias(List<CarteiraVersoEntity.Data.Carencias> carencias) {
        if (carencias != null && carencias.size() > 0) {
            for (int i = 0; i < 8; i++) {
                if (i < carencias.size()) {
                    CarteiraVersoEntity.Data.Carencias carencia = carencias.get(i);
                    mTxtCobertura[i].setVisibility(View.VISIBLE);
                    mTxtCarencia[i].setVisibility(View.VISIBLE);
                    setText(mTxtCobertura[i], carencia.cobertura);
                    setText(mTxtCarencia[i], carencia.carencia);
                } else {
                    mTxtCobertura[i].setVisibility(View.INVISIBLE);
                    mTxtCarencia[i].setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Null or empty values clear the view to "", so reloading with missing data does not leave
     * stale text from an earlier load.
     */
    private void setText(TextView textView, String valor) {
        if (!TextUtils.isEmpty(valor)) {

            textView.setText(valor);

        } else {
            textView.setText("");
        }
    }

    /**
     * Does nothing for a null view or a failed load. The 500 ms duration overrides whatever the
     * animation resource sets, and the visibility change is applied with the animation attached so
     * the view animates in.
     */
    private void startAnimationAlert(int visibility, int animatedResource, View view) {

        if (view != null) {
            Animation animation = AnimationUtils.loadAnimation(this.getActivity().getApplicationContext(), animatedResource);
            if (animation != null) {
                animation.setDuration(500);
                view.setAnimation(animation);
                view.setVisibility(visibility);
                animation.start();
            }
        }
    }


    /**
     * Does nothing when the fragment is detached; otherwise the host must be a
     * ProgressAppCompatActivity or the cast throws.
     */
    protected void showProgress() {
        if (this.getActivity() != null) {
            ((ProgressAppCompatActivity) this.getActivity()).showProgress();
        }
    }

    /**
     * Same guard and cast as showProgress.
     */
    protected void hideProgress() {
        if (this.getActivity() != null) {
            ((ProgressAppCompatActivity) this.getActivity()).hideProgress();
        }
    }

    /**
     * Ignores the call unless both arguments are non-null. startCarteira must run before
     * convertCarteira, because the snapshot captures the views as they are at that moment; in the
     * other order the images would show the previous fields.
     */
    public void loadCarteiraVerso(CarteiraVersoEntity.Data carteiraVersoEntity, CarteiraEntity.Data carteiraEntity) {

        if (carteiraEntity != null && carteiraVersoEntity != null) {

            mCarteiraVersoEntity = carteiraVersoEntity;
            mCarteiraFrenteEntity = carteiraEntity;

            startCarteira();
            convertCarteira();

            // Keeps the horizontal container as the opposite of the vertical image, so exactly one
            // orientation is visible after each load.
            if (mImageCarteiraVertial.getVisibility() == View.VISIBLE) {
                mContainerHorizontal.setVisibility(View.GONE);
            } else {
                mContainerHorizontal.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns the front data's modeloCartao, or "" when the front data is null or the field is
     * empty, so callers can call equalsIgnoreCase on the result without a null check.
     */
    private String getModeloCartao() {
        String retorno = "";
        if (mCarteiraFrenteEntity != null) {
            if (!TextUtils.isEmpty(mCarteiraFrenteEntity.modeloCartao)) {
                return mCarteiraFrenteEntity.modeloCartao;
            }
        }
        return retorno;
    }
}
