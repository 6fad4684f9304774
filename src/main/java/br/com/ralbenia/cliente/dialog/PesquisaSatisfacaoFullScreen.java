/*
 * Builds and runs a full-screen satisfaction survey dialog. The constructor inflates the layout,
 * fills title, message, icon and colour, wires the buttons, then asks Globals for the survey of
 * the given context. When that survey arrives, the section "AGENDAMENTO_V2" relabels the screen
 * from server labels. Sending a rating or declining posts the answer, and on reply the section
 * "AGENDAMENTO_V2_ENVIADO" turns the screen into a sent view where only Voltar remains. Each
 * button reports to the IPesquisaSatisfacaoFullScreenCaller first, and a post only goes out when a
 * caller is set; the dialog appears only once show() is called.
 */
package br.com.ralbenia.cliente.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.PesquisaSatisfacaoEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.IGetPesquisaSatisfacao;
import br.com.ralbenia.cliente.helper.Utils;
import br.com.ralbenia.cliente.layout.EditTextCustom;
import br.com.ralbenia.cliente.layout.ProgressWheel;
import br.com.ralbenia.cliente.layout.TextViewCustom;

import com.willy.ratingbar.BaseRatingBar;
import com.willy.ratingbar.ScaleRatingBar;

public class PesquisaSatisfacaoFullScreen
{
    private Globals                         mGlobals;
    private Context                         mContext;
    /**
     * Passed back unchanged with mData on every caller callback, so one caller can tell several
     * dialogs apart.
     */
    private int                             mTag = -1;
    private Object                          mData = null;
    private PesquisaSatisfacaoFullScreen.IPesquisaSatisfacaoFullScreenCaller mCaller = null;
    /**
     * Key handed to Globals.getPesquisaSatisfacao to choose which survey is loaded.
     */
    private String                          mContexto;

    private Button                          mBtnVoltar;
    private TextView                        mTvAcao2;
    private Button                          mBtnAcao1;
    private EditTextCustom                  mEdtComentario;
    private ScaleRatingBar                  mRatingBar;
    private TextViewCustom mTvTitulo;
    private TextViewCustom mTvMensagem;
    private TextViewCustom mTvNotaBaixa;
    private TextViewCustom mTvNotaAlta;
    private ImageView                       mIvBack;
    private TextViewCustom                  mTvTituloScreen;

    /**
     * Survey returned by the load; it stays null until a reply with Data arrives, and initPesquisa
     * and postPesquisaSatisfacao do nothing while it is null.
     */
    private PesquisaSatisfacaoEntity.Get.Data mPesquisaSatisfacao;

    public Dialog                   mAlertDialog;
    private ProgressWheel           mProgressWheel;
    private RelativeLayout          mRlProgressWheel;


    /**
     * Values for the type argument, used only to pick the default icon and colour; CUSTOM has no
     * case of its own and falls to the default, the same as SUCESS.
     */
    public static final int ERROR                      = 1;
    public static final int WARNING                    = 2;
    public static final int CUSTOM                     = 3;
    public static final int SUCESS                     = 0;

    /**
     * Full form: image and color are resource ids that replace the ones derived from type when
     * they are greater than zero.
     */
    public PesquisaSatisfacaoFullScreen(Context context, int type, String titleScreen, String title, String message, String acao1, String acao2, boolean notCancelable, int tag, Object data, int image, int color, String contexto, PesquisaSatisfacaoFullScreen.IPesquisaSatisfacaoFullScreenCaller caller) {
        createWarningMessage(context, type, titleScreen, title, message, acao1, acao2, notCancelable, tag, data, image, color, contexto, caller);
    }

    /**
     * Shorter form passing 0 for image and color, so the icon and its colour always come from
     * type.
     */
    public PesquisaSatisfacaoFullScreen(Context context, int type, String titleScreen, String title, String message, String acao1, String acao2, boolean notCancelable, int tag, Object data, String contexto, PesquisaSatisfacaoFullScreen.IPesquisaSatisfacaoFullScreenCaller caller) {
        createWarningMessage(context, type, titleScreen, title, message, acao1, acao2, notCancelable, tag, data, 0, 0, contexto, caller);
    }

    /**
     * Setup for both constructors: every view lookup must follow setContentView, and init() runs
     * last so the survey request starts only after each view it will update has been found.
     */
    private void createWarningMessage(Context context, int type, String titleScreen, String title, String message, String acao1, String acao2, boolean notCancelable, int tag, Object data, int image, int color, String contexto, PesquisaSatisfacaoFullScreen.IPesquisaSatisfacaoFullScreenCaller caller) {
        // Inicialização
        mContext = context;
        mTag = tag;
        mCaller = caller;
        mData = data;
        mContexto = contexto;
        mGlobals = (Globals) context.getApplicationContext();

        // Carrega o alertDialog
        mAlertDialog = new Dialog(context, android.R.style.Theme_Light_NoTitleBar);
        // Theme_Light_NoTitleBar makes the dialog fill the screen; the no-title feature has to be
        // requested before setContentView.
        mAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mAlertDialog.setContentView(R.layout.dialog_pesquisa_satisfacao_full_screen);

        // Can Dismiss
        if(notCancelable) {
            // Only turns cancelling off; otherwise the Dialog keeps its default, and a back press
            // then goes to the cancel listener set below.
            mAlertDialog.setCancelable(false);
        }

        // Progress Wheel
        mRlProgressWheel = (RelativeLayout) mAlertDialog.findViewById(R.id.rl_progress_wheel);
        mProgressWheel = (ProgressWheel) mAlertDialog.findViewById(R.id.progress_wheel);

        // Inicializa o Texto de apresentação
        mTvTituloScreen = (TextViewCustom) mAlertDialog.findViewById(R.id.tv_title_screen);
        Utils.setText(mTvTituloScreen, titleScreen);

        mTvTitulo = (TextViewCustom) mAlertDialog.findViewById(R.id.tv_title);
        Utils.setText(mTvTitulo, title);

        mTvMensagem = (TextViewCustom) mAlertDialog.findViewById(R.id.tv_message);
        Utils.setText(mTvMensagem, message);

        // Edit Comentário
        mEdtComentario = (EditTextCustom) mAlertDialog.findViewById(R.id.edt_comentario);

        // Rating Bar
        mRatingBar = (ScaleRatingBar) mAlertDialog.findViewById(R.id.rating_bar);
        // The send button is enabled only while the rating is above zero, and it starts disabled,
        // so nothing can be sent without a score.
        mRatingBar.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(BaseRatingBar baseRatingBar, float rating, boolean fromUser) {
                mBtnAcao1.setEnabled(rating > 0);
            }
        });

        // Nota Baixa
        mTvNotaBaixa = (TextViewCustom) mAlertDialog.findViewById(R.id.tv_avaliacao_negativa);

        // Nota Alta
        mTvNotaAlta = (TextViewCustom) mAlertDialog.findViewById(R.id.tv_avaliacao_positiva);

        // Icone
        RelativeLayout rlOval = (RelativeLayout) mAlertDialog.findViewById(R.id.rl_status_icone);
        // A caller colour id above zero wins, otherwise the id mapped from type is used; for
        // example, type WARNING with color 0 gives R.color.HP_LIGHTER, which ContextCompat then
        // turns into the actual colour.
        int mColor = 0;
        if(color > 0) {
            mColor = ContextCompat.getColor(context, color);
        } else {
            color = getColorImageAlert(type);
            mColor = ContextCompat.getColor(context, color);
        }
        Utils.setColorView(context, rlOval, mColor, R.drawable.background_box_ss_20);

        ImageView ivIcone = (ImageView) mAlertDialog.findViewById(R.id.iv_status_icone);
        int idDrawable = 0;
        // Same rule for the icon: image 0 with type ERROR shows R.drawable.vd_restric.
        if(image > 0) {
            idDrawable = image;
        } else {
            idDrawable = getImageAlert(type);
        }
        Utils.setImageResource(ivIcone, idDrawable);

        // Button Acao1
        mBtnAcao1 = (Button) mAlertDialog.findViewById(R.id.btn_acao1);
        Utils.setTextButton(mBtnAcao1, acao1);
        mBtnAcao1.setEnabled(false);
        // Sends the chosen score with the typed comment and cancelar false, after notifying the
        // caller; the cast drops the fraction, so a 3.5 rating is sent as 3.
        mBtnAcao1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mCaller != null) {
                    mCaller.onDialogAction1(mTag, mData);

                    // Envia requisição de envio
                    postPesquisaSatisfacao((int) mRatingBar.getRating(), false, mEdtComentario.getText());
                }
            }
        });

        // Button Acao2
        mTvAcao2 = (TextView) mAlertDialog.findViewById(R.id.tv_acao2);
        Utils.setText(mTvAcao2, acao2);
        // Declining notifies the caller, then sends score 0, an empty comment and cancelar true.
        mTvAcao2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mCaller != null) {
                    mCaller.onDialogAction2(mTag, mData);

                    // Envia requisição de envio
                    postPesquisaSatisfacao(0, true,"");
                }
            }
        });

        // Button Voltar
        mBtnVoltar = (Button) mAlertDialog.findViewById(R.id.btn_voltar);
        // Voltar only notifies the caller and posts nothing; it is the one action left visible
        // after the answer is sent.
        mBtnVoltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mCaller != null) {
                    mCaller.onDialogVoltar(mTag, mData);
                }
            }
        });

        // A cancel, such as a back press while cancelable, is reported as action 2 but posts no
        // answer, unlike the action 2 button.
        mAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if(mCaller != null) {
                    mCaller.onDialogAction2(mTag, mData);
                }
            }
        });

        // IvBack
        mIvBack = (ImageView) mAlertDialog.findViewById(R.id.iv_back);
        // The back arrow also declines the survey, but only while the send button is still
        // visible; once the sent section has hidden it, the arrow just notifies the caller.
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mCaller != null) {
                    mCaller.onDialogVoltar(mTag, mData);

                    if(mBtnAcao1.getVisibility() == View.VISIBLE) {
                        postPesquisaSatisfacao(0, true,"");
                    }
                }
            }
        });

        // Init
        init();
    }

    private void init() {
        loadPesquisaSatisfacao();
    }

    private void loadPesquisaSatisfacao() {
        // The reply comes through a callback. A null result or null Data leaves the constructor
        // texts in place and makes later posts return at once.
        mGlobals.getPesquisaSatisfacao(mContexto, new IGetPesquisaSatisfacao() {
            @Override
            public void onGetPesquisaSatisfacao(PesquisaSatisfacaoEntity.Get result) {
                if(result != null && result.Data != null) {
                    mPesquisaSatisfacao = result.Data;

                    initPesquisa("AGENDAMENTO_V2");
                }
            }
        });
    }

    /**
     * For AGENDAMENTO_V2 it fills the titles, comment field and scale labels from getLabel keys,
     * and shows the stars only when exibirNotas is "S". For AGENDAMENTO_V2_ENVIADO it hides every
     * input and both actions and shows Voltar. Any other name, or an empty section list, changes
     * nothing; sections sharing the name are each applied in list order.
     */
    private void initPesquisa(String secaoName) {
        if(mPesquisaSatisfacao != null && mPesquisaSatisfacao.secoes != null && mPesquisaSatisfacao.secoes.size() > 0) {
            for (PesquisaSatisfacaoEntity.Get.Data.Secoes secao : mPesquisaSatisfacao.secoes) {
                if(secao.secao.equals(secaoName)) {
                    if (secao.secao.equals("AGENDAMENTO_V2")) {
                        // Cabeçalho
                        Utils.setText(mTvTitulo, secao.getLabel( "titulo"));
                        Utils.setText(mTvMensagem, secao.getLabel( "descricao"));

                        // Comentário
                        mEdtComentario.setLabel(secao.getLabel( "comentarioTitulo"));
                        mEdtComentario.setLabelInfo(mContext.getString(R.string._opcional_));
                        mEdtComentario.setHint(secao.getLabel( "comentarioDescricao"));

                        // Nota Alta e Nota Baixa
                        Utils.setText(mTvNotaAlta, secao.getLabel( "notaAlta"));
                        Utils.setText(mTvNotaBaixa, secao.getLabel( "notaBaixa"));
                        // Exibe Notas
                        mRatingBar.setVisibility(secao.getLabel( "exibirNotas").equals("S") ? View.VISIBLE : View.GONE);
                    } else if (secao.secao.equals(secaoName) &&
                               secao.secao.equals("AGENDAMENTO_V2_ENVIADO")) {
                        // Cabeçalho
                        Utils.setText(mTvTitulo, secao.getLabel( "titulo"));
                        Utils.setText(mTvMensagem, secao.getLabel( "descricao"));

                        // Esconde elementos
                        mEdtComentario.setVisibility(View.GONE);
                        mTvNotaAlta.setVisibility(View.GONE);
                        mTvNotaBaixa.setVisibility(View.GONE);
                        mRatingBar.setVisibility(View.GONE);
                        mBtnAcao1.setVisibility(View.GONE);
                        mTvAcao2.setVisibility(View.GONE);
                        mBtnVoltar.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Sends the answer for the survey loaded earlier. mPesquisaSatisfacao stays null until
     * loadPesquisaSatisfacao gets a result with Data, so this needs that load to have finished.
     * Action 2, the back arrow and the send button are disabled until the reply arrives, so none
     * can send a second post meanwhile.
     */
    private void postPesquisaSatisfacao(int nota, boolean cancelar, String comentario) {
        if(mPesquisaSatisfacao == null) {
            return;
        }

        // Desabilita botoes
        mBtnAcao1.setEnabled(false);
        mTvAcao2.setEnabled(false);
        mIvBack.setEnabled(false);
        mRlProgressWheel.setVisibility(View.VISIBLE);

        // Spin
        mProgressWheel.spin();

        // Envia requisicao de envio
        PesquisaSatisfacaoEntity.Post pesquisaSatisfacaoPost = new PesquisaSatisfacaoEntity.Post(Globals.hashLogin, mPesquisaSatisfacao.pesquisaId, nota, comentario, cancelar, false);
        mGlobals.postPesquisaSatisfacao(pesquisaSatisfacaoPost, new IGetPesquisaSatisfacao() {
            @Override
            public void onGetPesquisaSatisfacao(PesquisaSatisfacaoEntity.Get result) {
                // Habilita botoes
                mBtnAcao1.setEnabled(mRatingBar.getRating() > 0);
                mTvAcao2.setEnabled(true);
                mIvBack.setEnabled(true);
                mRlProgressWheel.setVisibility(View.GONE);

                // Stop spin
                mProgressWheel.stopSpinning();

                // Sucesso envio
                initPesquisa("AGENDAMENTO_V2_ENVIADO");
            }
        });
    }

    /**
     * Building the dialog does not display it, though the survey load has already started by then.
     */
    public void show() {
        if(mAlertDialog != null) {
            mAlertDialog.show();
        }
    }

    /**
     * Unknown types, CUSTOM among them, get the success icon.
     */
    private int getImageAlert(int type) {
        switch (type) {
            case ERROR: return R.drawable.vd_restric;
            case WARNING: return R.drawable.vd_info_warning;
            case SUCESS: return R.drawable.vd_check_accept;
            default: return R.drawable.vd_check_accept;
        }
    }

    /**
     * Returns a colour resource id, not a colour; the constructor resolves it with
     * ContextCompat.getColor.
     */
    public int getColorImageAlert(int type) {
        switch (type) {
            case ERROR: return R.color.SA_20;
            case WARNING: return R.color.HP_LIGHTER;
            case SUCESS: return R.color.SS_20;
            default: return R.color.SS_20;
        }
    }

    /**
     * Each method receives the tag and data given to the constructor. Actions 1 and 2 fire before
     * the survey post starts, and a dialog cancel also arrives as onDialogAction2.
     */
    public interface IPesquisaSatisfacaoFullScreenCaller {
        public void onDialogAction1(int tag, Object data);
        public void onDialogAction2(int tag, Object data);
        public void onDialogVoltar(int tag, Object data);
    }

}
