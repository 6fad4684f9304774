package br.com.ralbenia.cliente.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.adapter.ISelecaoCarteiraCaller;
import br.com.ralbenia.cliente.adapter.SelecaoCarteiraAdapter;
import br.com.ralbenia.cliente.entity.BeneficiarioEntity;
import br.com.ralbenia.cliente.entity.CarteiraEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.Validacao;
import br.com.ralbenia.cliente.layout.TextViewCustom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Exibe uma tela com a lista de carteirinha salvos em cache
 */
public class CarteirinhaCacheFullScreen implements ISelecaoCarteiraCaller {
    /**
     * Full-screen list of cached cards. Building the object shows the dialog at once.
     */
    private ICarteirinhaCacheFullScreenCaller mCaller = null;
    private Globals mGlobals;
    private SelecaoCarteiraAdapter mAdapter;
    private ListView mLvCarteiras;
    private RelativeLayout mRlMesangem;

    /**
     * Construtor da mensagem de alerta
     *
     * @param context Contexto do fragmento que chamou a mensagem
     * @param title Título da mensagem
     * @param message Mensagem de alerta
     */
    public CarteirinhaCacheFullScreen(Context context, String title, String message, ICarteirinhaCacheFullScreenCaller caller) {
        createWarningMessage(context, title, message, caller);
    }

    /**
     * Cria uma nova mensagem de alerta
     *
     * @param context Contexto do fragmento que chamou a mensagem
     * @param title   Título da mensagem
     * @param message Mensagem de alerta
     */
    private void createWarningMessage(Context context, String title, String message, ICarteirinhaCacheFullScreenCaller caller) {
        mCaller = caller;

        // Full-screen light theme without a title bar.
        Dialog dialog = new Dialog(context, android.R.style.Theme_Light_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_carteirinha_cache_full_screen);
        dialog.setCancelable(true);

        TextViewCustom txtTitulo = dialog.findViewById(R.id.tv_titulo);
        if (!TextUtils.isEmpty(title)) {
            txtTitulo.setText(title);
        } else {
            txtTitulo.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(message)) {
            TextViewCustom txtMensagem = dialog.findViewById(R.id.tv_mensagem);
            txtMensagem.setText(message);
        } else {
            TextViewCustom txtMensagem = dialog.findViewById(R.id.tv_mensagem);
            txtMensagem.setVisibility(View.GONE);
        }

        mRlMesangem = dialog.findViewById(R.id.rl_mensagem);
        ImageView imgClose = dialog.findViewById(R.id.img_close);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only hides the message area; the dialog stays open.
                mRlMesangem.setVisibility(View.GONE);
            }
        });

        // Must be set before createListBeneficiario runs, because that reads the cache through
        // mGlobals.
        mGlobals = (Globals) context.getApplicationContext();
        mAdapter = new SelecaoCarteiraAdapter(context, createListBeneficiario(), context.getString(R.string.exibir_carteira),
                2019, this);
        mLvCarteiras = dialog.findViewById(R.id.lv_carteiras);

        mLvCarteiras.setAdapter(mAdapter);

        // Back press or cancel reports to the caller. Choosing a card does not close the dialog
        // here.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mCaller != null) {
                    mCaller.onClickCarteiraCacheCancel();
                }
            }
        });

        dialog.show();
    }

    /**
     * Cria a lista de beneficiários para serem exibidos na tela
     *
     * @return Lista de beneficiários
     */
    private List<BeneficiarioEntity> createListBeneficiario() {
        // Cards cached for the current login. A null result gives an empty list.
        List<CarteiraEntity> listCarteiraEntity = mGlobals.getListCacheCarteiras(Globals.currentLogin);
        List<BeneficiarioEntity> listBeneficiarios = new ArrayList<>();

        if (listCarteiraEntity != null) {
            // Titulares primeiro
            Collections.sort(listCarteiraEntity, new Comparator<CarteiraEntity>() {
                @Override
                public int compare(CarteiraEntity item1, CarteiraEntity item2)
                {
                    // Returns 1 when only item2 is a titular, moving it ahead, and 0 when both
                    // match. Collections.sort is stable, so order within each group is kept.
                    return (item2.Data.titular ? 1 : 0) - (item1.Data.titular ? 1 : 0);
                }
            });

            for (CarteiraEntity carteiraEntity : listCarteiraEntity) {
                listBeneficiarios.add(
                        new BeneficiarioEntity(carteiraEntity.Data.carteira,
                                carteiraEntity.Data.beneficiario,
                                carteiraEntity.Data.segmentacaoAssistencial,
                                Validacao.isMenorIdade(carteiraEntity.Data.dtNascimento),
                                carteiraEntity.Data.titular));
            }
        }

        return listBeneficiarios;
    }

    /**
     * Ação quando clica no item da lista de carteiras
     *
     * @param beneficiario Beneficiario selecionado
     */
    @Override
    public void onClick(BeneficiarioEntity beneficiario, String t1, String numero) {
        // Only the beneficiary is passed on; t1 and numero are ignored.
        if (mCaller != null) {
            mCaller.onClickCarteiraCache(beneficiario);
        }
    }

    /**
     * Ação quando clica no item da lista de carteiras para compartilhar
     *
     * @param selecao Beneficiario selecionado
     */
    @Override
    public void onClickCompartilhar(BeneficiarioEntity selecao) {
        // Não faz nada
    }

    /**
     * Chamador do componente
     */
    public interface ICarteirinhaCacheFullScreenCaller {
        void onClickCarteiraCache(BeneficiarioEntity beneficiarioEntity);
        void onClickCarteiraCacheCancel();
    }
}
