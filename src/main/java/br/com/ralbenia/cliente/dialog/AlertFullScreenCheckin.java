package br.com.ralbenia.cliente.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.layout.ButtonCustom;
import br.com.ralbenia.cliente.layout.TextViewCustom;

/**
 * Popup de aviso com posibilidade de colocar uma mensagem.
 *
 */
public class AlertFullScreenCheckin {
    // region Propriedades privadas
    private int mTag = -1;
    /**
     * Both constructors pass null here, so callbacks always receive null as data.
     */
    private Object mData = null;
    private IAlertFullScreenCheckinCaller mCaller;
    // endregion

    // region Constructors

    /**
     * Construtor sem classe chamadora para receber o retorno.
     *
     * @param contexto      O contexto da chamada
     * @param titulo        O título do Alerta
     * @param tipo          A mensagem de alerta
     * @param ic_return     Se o alerta é de sucesso
     * @param tag           O tag para identificar a mensagem ao retornar
     * @param mensagem      Se o alerta não pode ser cancelado pelo botão voltar
     */
    public AlertFullScreenCheckin(Context contexto, String titulo, String tipo, boolean ic_return, int tag, boolean mensagem) {
        createWarningMessage(contexto, titulo, tipo, ic_return, null, tag, null, mensagem);
    }

    /**
     * Construtor são injetado parametros que podem ser enviados de volta classe chamadora.
     *
     * @param context       O contexto da chamada
     * @param title         O título do Alerta
     * @param message       A mensagem de alerta
     * @param ic_return     Se o alerta é de sucesso
     * @param tag           O tag para identificar a mensagem ao retornar
     * @param mensagem      Se o alerta não pode ser cancelado pelo botão voltar
     * @param fAlertCaller  A instância da função de Callback, isto é necessário para lidar com o clique no botão
     */
    public AlertFullScreenCheckin(Context context, String title, String message, boolean ic_return, int tag, boolean mensagem, IAlertFullScreenCheckinCaller fAlertCaller) {
        createWarningMessage(context, title, message, ic_return, fAlertCaller, tag, null, mensagem);
    }
    // endregion

    // region Métodos privados
    private void setCaller(IAlertFullScreenCheckinCaller caller) {
        // The click handlers read mCaller when clicked, not when the dialog is built, so a caller
        // set here still receives later clicks.
        this.mCaller = caller;
    }

    /**
     * Monta e exibe o diálogo de alerta
     *
     * @param context       O Context
     * @param title         O título do Alerta
     * @param message       A mensagem de alerta
     * @param ic_return     Se o alerta é de sucesso
     * @param fAlertCaller  A instância da função de Callback, isto é necessário para lidar com o clique no botão
     * @param tag           O tag para identificar a mensagem ao retornar
     * @param fAlertData    Objeto devolvido no retorno
     * @param messageBloq   Se o alerta não pode ser cancelado pelo botão voltar
     */
    private void createWarningMessage(Context context, String title, String message, Boolean ic_return, IAlertFullScreenCheckinCaller fAlertCaller, final int tag, Object fAlertData, final boolean messageBloq) {
        // Conectar o chamador
        this.mTag = tag;
        this.mData = fAlertData;
        this.mCaller = fAlertCaller;
        // Configurar a caixa
        final Dialog alert = new Dialog(context, android.R.style.Theme_Light_NoTitleBar);
        // FEATURE_NO_TITLE must be requested before setContentView, because Android throws once
        // content has been added.
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert.setContentView(R.layout.alert_full_screen_checkin);
        // When false, the Dialog default lets the back button close it without any callback.
        if (messageBloq)
            alert.setCancelable(false);

        // Define o título e a mensagem
        if(!TextUtils.isEmpty(title))
            ((TextViewCustom)alert.findViewById(R.id.tv_title)).setText(title);
        else
            ((TextViewCustom)alert.findViewById(R.id.tv_title)).setVisibility(View.GONE);

        // TextUtils.isEmpty treats null and "" alike, so missing text hides the view instead of
        // leaving a blank line.
        if(!TextUtils.isEmpty(message))
            ((TextViewCustom)alert.findViewById(R.id.tv_message)).setText(message);
        else
            ((TextViewCustom)alert.findViewById(R.id.tv_message)).setVisibility(View.GONE);

        ((ImageView)alert.findViewById(R.id.ic_return)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback, so it is closed even if the
                // callback throws.
                alert.dismiss();

                // The first constructor passes no caller. The dialog is still dismissed before
                // this check, so a click always closes it.
                if (mCaller == null)
                    return;
                // The back arrow reports success when the dialog cannot be cancelled (messageBloq
                // true) and failure otherwise, so its outcome depends on that flag and not on the
                // icon.
                if (messageBloq) {
                    mCaller.onDialogSuccess(mTag, mData);
                } else {
                    mCaller.onDialogFail(mTag, mData);
                }
            }
        });

        // If true, the accept icon shows, the button is relabelled to open the consultations and a
        // cancel link reports failure. If false, the denied icon shows, the button keeps its
        // layout text and reports failure, and the cancel link is hidden.
        if (ic_return) {
            ((ImageView)alert.findViewById(R.id.ic_ok)).setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.vd_check_accept_box,context.getTheme()));
            ((ButtonCustom)alert.findViewById(R.id.btn_ok)).setVisibility(View.VISIBLE);
            ((ButtonCustom)alert.findViewById(R.id.btn_ok)).setText(context.getString(R.string.ir_a_minhas_consultas));
            ((ButtonCustom)alert.findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert.dismiss();

                    if (mCaller != null)
                        mCaller.onDialogSuccess(mTag, mData);
                }
            });

            ((TextViewCustom)alert.findViewById(R.id.tv_cancelar)).setVisibility(View.VISIBLE);
            ((TextViewCustom)alert.findViewById(R.id.tv_cancelar)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert.dismiss();

                    if (mCaller != null)
                        mCaller.onDialogFail(mTag, mData);
                }
            });

        } else {
            ((ImageView)alert.findViewById(R.id.ic_ok)).setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.vd_check_denied_box,context.getTheme()));
            ((ButtonCustom)alert.findViewById(R.id.btn_ok)).setVisibility(View.VISIBLE);
            ((ButtonCustom)alert.findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert.dismiss();

                    if (mCaller != null)
                        mCaller.onDialogFail(mTag, mData);
                }
            });

            ((TextViewCustom)alert.findViewById(R.id.tv_cancelar)).setVisibility(View.GONE);
        }

        // Mostrar o alerta
        alert.show();
    }
    // endregion

    // region Interfaces

    /**
     * Interface para lidar com os eventos de clique
     */
    public interface IAlertFullScreenCheckinCaller {
        /**
         * tag and data are the values stored when the dialog was built.
         */
        void onDialogSuccess(int tag, Object data);
        void onDialogFail(int tag, Object data);
    }
    // endregion

}
