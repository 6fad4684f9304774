package br.com.ralbenia.cliente.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.layout.TextViewCustom;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Popup de aviso com posibilidade de colocar uma mensagem.
 *
 */
@SuppressWarnings({"WeakerAccess", "SameParameterValue"})
public class AlertFullScreenTelemedicina {
    // region Propriedades privadas
    private FloatingActionButton btnWhatsapp;
    private int mTag = -1;
    private Object mData = null;
    private IAlertFullScreenCallerTelemedicina mCaller = null;
    // Icon types use 0 to 3 and animations use 10 to 12, so the two ranges never overlap.
    public static final int None = 0;
    public static final int Outdated = 1;
    public static final int PermissoesDisclaimer = 2;
    public static final int PermissoesWarning = 3;
    public static final int animationDefault = 10;
    public static final int animationSlideBottom = 11;
    public static final int animationSlideLeft = 12;
    // endregion

    // region Construtors
    /**
     * Construtor são injetado parametros que podem ser enviados de volta classe chamadora.
     *
     *
     * @param contexto      O contexto da chamada
     * @param titulo        O título do Alerta
     * @param mensagem      A mensagem de alerta
     * @param txtBotao      Texto botão dialog
     * @param tipoIcone     Tipo de Icone no topo do dialog
     * @param tag           O tag para identificar a mensagem ao retornar
     * @param animation     Animação de entrada do dialog
     * @param autoDestrui   Se o alerta não pode ser cancelado pelo botão voltar
     * @param btnVisible    Não utilizado
     * @param dialogCaller  A instância da função de Callback, isto é necessário para lidar com o clique no botão
     */
    public AlertFullScreenTelemedicina(Context contexto, String titulo, String mensagem, String txtBotao, int tipoIcone, int tag, int animation,
                                       boolean autoDestrui, boolean btnVisible, IAlertFullScreenCallerTelemedicina dialogCaller) {
        createWarningMessage(contexto, titulo, mensagem, txtBotao, tipoIcone, dialogCaller, tag, null, animation, autoDestrui, btnVisible);
    }
    // Only this constructor forwards data, so callbacks from the other one receive null.
    public AlertFullScreenTelemedicina(Context contexto, String titulo, String mensagem, String txtBotao, int tipoIcone, int tag, Object data, int animation,
                                       boolean autoDestrui, boolean btnVisible,IAlertFullScreenCallerTelemedicina dialogCaller) {
        createWarningMessage(contexto, titulo, mensagem, txtBotao, tipoIcone, dialogCaller, tag, data, animation, autoDestrui, btnVisible);
    }
    // endregion

    // region Métodos privados

    /**
     * Monta e exibe o diálogo de alerta
     *
     * @param contexto O contexto da chamada
     * @param titulo O título do Alerta
     * @param mensagem A mensagem de alerta
     * @param txtBotao Texto botão dialog
     * @param tipoIcone Tipo de Icone no topo do dialog
     * @param fAlertCaller A instância da função de Callback, isto é necessário para lidar com o clique no botão
     * @param tag O tag para identificar a mensagem ao retornar
     * @param data Objeto a ser transferido
     * @param animDialog Animação de entrada do dialog
     * @param autoDestroi Se o alerta não pode ser cancelado pelo botão voltar
     * @param btnVisible Não utilizado
     */
    private void createWarningMessage(final Context contexto, final String titulo, final String mensagem, final String txtBotao, final int tipoIcone, IAlertFullScreenCallerTelemedicina fAlertCaller, final int tag, Object data, int animDialog,
                                      final boolean autoDestroi, final boolean btnVisible) {
        // Conectar o chamador
        mTag = tag;
        mData = data;
        mCaller = fAlertCaller;
        // Configurar a caixa
        final Dialog alert = new Dialog(contexto, android.R.style.Theme_Light_NoTitleBar);
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert.setContentView(R.layout.alert_full_screen_telemedicina);
        if (autoDestroi)
            alert.setCancelable(false);
        // Define o título e a mensagem
        if(!TextUtils.isEmpty(titulo))
            ((TextViewCustom)alert.findViewById(R.id.tv_title)).setText(titulo);
        else
            ((TextViewCustom)alert.findViewById(R.id.tv_title)).setVisibility(View.GONE);

        if(!TextUtils.isEmpty(mensagem))
            ((TextViewCustom)alert.findViewById(R.id.tv_message)).setText(mensagem);
        else
            ((TextViewCustom)alert.findViewById(R.id.tv_message)).setVisibility(View.GONE);

        // None hides the icon instead of asking getImageAlert for resource 0.
        if (tipoIcone != None)
            ((ImageView)alert.findViewById(R.id.img_icone)).setImageResource(getImageAlert(tipoIcone));
        else
            ((ImageView)alert.findViewById(R.id.img_icone)).setVisibility(View.GONE);

        Button btnAction = (Button) alert.findViewById(R.id.btn_ok);
        // An empty or null button text falls back to R.string.ok.
        if(!TextUtils.isEmpty(txtBotao))
            btnAction.setText(txtBotao);
        else
            btnAction.setText(contexto.getString(R.string.ok));

        ((ImageView)alert.findViewById(R.id.ic_return)).setOnClickListener(new View.OnClickListener() {
            // The back arrow only closes the dialog and never calls the caller.
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });


        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no caller, the action button does nothing, not even close. The dialog
                // closes only after the callback returns.
                if (mCaller != null) {
                    mCaller.onDialogSuccessMessage(mTag, mData);
                    alert.dismiss();
                }
            }
        });

        // animationDefault and any other value keep the theme's animation. This is set before
        // show() so the entry transition uses it.
        switch (animDialog) {
            case animationDefault:
                break;

            case animationSlideBottom:
                alert.getWindow().getAttributes().windowAnimations = R.style.DialogBottomSlideAnimation;
                break;

            case animationSlideLeft:
                alert.getWindow().getAttributes().windowAnimations = R.style.DialogLeftSlideAnimation;
                break;
        }

        btnWhatsapp = (FloatingActionButton) alert.findViewById(R.id.btn_whatsapp);
        // If configuration 2200 has a non-empty "webchat_suporte", the floating button is restyled
        // and calls onClickSuporte. Otherwise it keeps its layout look and calls
        // onClickSuporteWpp.
        if (!TextUtils.isEmpty(Globals.getValorConfigServico(2200, "webchat_suporte"))) {
            btnWhatsapp.setImageDrawable(contexto.getResources().getDrawable(R.drawable.ic_telemedicina_suporte));
            btnWhatsapp.setBackgroundTintList(ColorStateList.valueOf(contexto.getResources().getColor(R.color.HS_LIGHT)));
            btnWhatsapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no caller, a tap only closes the dialog. The same applies to the
                    // other branch.
                    if (mCaller != null)
                        mCaller.onClickSuporte();
                    alert.dismiss();
                }
            });
        } else {
            btnWhatsapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mCaller != null)
                        mCaller.onClickSuporteWpp();
                    alert.dismiss();
                }
            });
        }

        // Mostrar o alerta
        alert.show();
    }
    // endregion

    // region Aux Methods
    private void delayDismiss(final Context context, final Dialog alert) {
        // Waits one second off the UI thread, then dismisses on the UI thread. context must be a
        // ProgressAppCompatActivity or the cast throws ClassCastException. An interrupt cuts the
        // wait short but still dismisses through finally.
        Thread closeThread = new Thread() {
            @Override
            public void run() {
                try {
                    sleep(1000);
                } catch (InterruptedException ex) {
                    // Ignorado
                } finally {
                    ((ProgressAppCompatActivity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                // dismiss throws IllegalArgumentException if the window is no
                                // longer attached, for example after the activity has gone.
                                alert.dismiss();
                            } catch (IllegalArgumentException ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                }
            }
        };
        // Inicie o thread
        closeThread.start();
    }

    // Maps tipoIcone to a drawable. 0 returns 0, but createWarningMessage hides the icon for None
    // before calling this. Unknown values fall back to the outdated icon.
    public static int getImageAlert(int opc) {
        switch (opc){
            case 0:
                //None
                return 0;
            case 1:
                //Outdated
                return R.drawable.ic_alert_outdated;
            case 2:
                //PermissoesDisclaimer
                return R.drawable.frame_speedtest;
            case 3:
                //PermissoesWarning
                return R.drawable.ic_permissoes_negadas;
            default:
                return R.drawable.ic_alert_outdated;
        }
    }

    // endregion

    // region Interfaces

    /**
     * Interface para lidar com os eventos de clique
     */
    public interface IAlertFullScreenCallerTelemedicina {
        void onDialogSuccessMessage(int tag, Object data);
        void onClickSuporte();
        void onClickSuporteWpp();
    }
    // endregion

}
