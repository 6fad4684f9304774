package br.com.ralbenia.cliente.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.layout.ButtonCustom;
import br.com.ralbenia.cliente.layout.TextViewCustom;

/**
 * Popup de aviso com posibilidade de colocar uma mensagem.
 *
 */
public class AlertFullScreenOdonto3c {
    // region Propriedades privadas
    private int mTag = -1;
    /**
     * The only constructor passes null, so callbacks always receive null as data.
     */
    private Object mData = null;
    // endregion

    // region Constructors

    /**
     * Construtor são injetado parametros que podem ser enviados de volta classe chamadora.
     *
     * @param context      O contexto da chamada
     * @param title         O título do Alerta
     * @param message       A mensagem de alerta
     * @param ic_return     Se o alerta é de sucesso
     * @param tag           O tag para identificar a mensagem ao retornar
     * @param data          Se o alerta não pode ser cancelado pelo botão voltar
     * @param caller        A instância da função de Callback, isto é necessário para lidar com o clique no botão
     */
    public AlertFullScreenOdonto3c(Context context, String title, String message, boolean ic_return, int tag, boolean data,
                                   final IAlertFullScreenCallerOdonto3c caller) {
        // The boolean data argument becomes messageBloq. No handler checks caller for null, so a
        // null caller throws NullPointerException on the first click that uses it.
        createWarningMessage(context, title, message, ic_return, caller, tag, null, data);
    }
    // endregion

    // region Métodos privados

    /**
     * Monta e exibe o diálogo de alerta
     *
     * @param context       O Context
     * @param title         O título do Alerta
     * @param message       A mensagem de alerta
     * @param ic_return     Se o alerta é de sucesso
     * @param caller        A instância da função de Callback, isto é necessário para lidar com o clique no botão
     * @param tag           O tag para identificar a mensagem ao retornar
     * @param data          Objeto devolvido no retorno
     * @param messageBloq   Se o alerta não pode ser cancelado pelo botão voltar
     */
    private void createWarningMessage(final Context context, final String title, final String message, final Boolean ic_return, final IAlertFullScreenCallerOdonto3c caller, final int tag, final Object data, final boolean messageBloq) {
        // Conectar o chamador
        this.mTag = tag;
        this.mData = data;
        // Configurar a caixa
        final Dialog alert = new Dialog(context, android.R.style.Theme_Light_NoTitleBar);
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert.setContentView(R.layout.alert_full_screen_odonto3c);
        if (messageBloq)
            alert.setCancelable(false);

        // Define o título e a mensagem
        if(!TextUtils.isEmpty(title))
            ((TextViewCustom)alert.findViewById(R.id.tv_title)).setText(title);
        else
            ((TextViewCustom)alert.findViewById(R.id.tv_title)).setVisibility(View.GONE);

        if(!TextUtils.isEmpty(message))
            ((TextViewCustom)alert.findViewById(R.id.tv_message)).setText(message);
        else
            ((TextViewCustom)alert.findViewById(R.id.tv_message)).setVisibility(View.GONE);

        ((ImageView)alert.findViewById(R.id.ic_return)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();

                // The back arrow notifies only when the dialog cannot be cancelled. Otherwise it
                // just closes and the caller hears nothing.
                if (messageBloq) {
                    caller.onDialogSuccessMessage(mTag, mData);
                }
            }
        });

        // Both branches show the support panel with the same three cards. They differ only in
        // icon, button behaviour and cancel link.
        if (ic_return) {
            ((LinearLayout)alert.findViewById(R.id.ll_atendimento)).setVisibility(View.VISIBLE);
            ((CardView)alert.findViewById(R.id.card_termo_1)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The support cards leave the dialog open, unlike every other handler here.
                    caller.onClickSuporte();
                }
            });
            ((CardView)alert.findViewById(R.id.card_termo_2)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    caller.onClickSuporteWpp();
                }
            });
            ((CardView)alert.findViewById(R.id.card_termo_3)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    caller.onClickFAQ();
                }
            });
            ((ImageView)alert.findViewById(R.id.ic_ok)).setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.vd_check_accept_box,context.getTheme()));
            ((ButtonCustom)alert.findViewById(R.id.btn_ok)).setVisibility(View.VISIBLE);
            ((ButtonCustom)alert.findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert.dismiss();

                    // In the success branch this button is the only control, besides a
                    // non-cancelable back arrow, that notifies the caller.
                    caller.onDialogSuccessMessage(mTag, mData);
                }
            });
            ((TextViewCustom)alert.findViewById(R.id.tv_cancelar)).setVisibility(View.GONE);

        } else {
            ((LinearLayout)alert.findViewById(R.id.ll_atendimento)).setVisibility(View.VISIBLE);
            ((CardView)alert.findViewById(R.id.card_termo_1)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    caller.onClickSuporte();
                }
            });
            ((CardView)alert.findViewById(R.id.card_termo_2)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    caller.onClickSuporteWpp();
                }
            });
            ((CardView)alert.findViewById(R.id.card_termo_3)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    caller.onClickFAQ();
                }
            });
            ((ImageView)alert.findViewById(R.id.ic_ok)).setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.vd_check_denied_box,context.getTheme()));
            ((ButtonCustom)alert.findViewById(R.id.btn_ok)).setVisibility(View.VISIBLE);
            ((ButtonCustom)alert.findViewById(R.id.btn_ok)).setText(context.getString(R.string.tentar_novamente));
            ((ButtonCustom)alert.findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry only closes the dialog. No callback is sent.
                    alert.dismiss();
                }
            });

            ((TextViewCustom)alert.findViewById(R.id.tv_cancelar)).setVisibility(View.VISIBLE);
            ((TextViewCustom)alert.findViewById(R.id.tv_cancelar)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert.dismiss();

                    // The interface has no failure callback, so in this branch the cancel link is
                    // the only control that notifies the caller.
                    caller.onDialogSuccessMessage(mTag, mData);
                }
            });
        }

        // Mostrar o alerta
        alert.show();
    }
    // endregion

    // region Interfaces

    /**
     * Interface para lidar com os eventos de clique
     */
    public interface IAlertFullScreenCallerOdonto3c {
        void onDialogSuccessMessage(int tag, Object data);
        void onClickSuporte();
        void onClickSuporteWpp();
        void onClickFAQ();
    }
    // endregion

}
