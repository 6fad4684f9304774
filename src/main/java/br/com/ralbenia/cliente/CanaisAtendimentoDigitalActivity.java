/*
 * Lists the digital support channels read from service config 2037 and opens the one the user
 * taps. init builds one CanalDigital for each non-empty config value (WhatsApp, phone, ombudsman,
 * contact URL), shows a shimmer placeholder and fills the adapter one second later. A tap comes
 * back through onClickCanal, which routes the channel to startLigar, startWhatsApp or startLink
 * depending on which of its telefone, whatsapp and link fields is set. The three start methods are
 * static and take any ProgressAppCompatActivity, so other screens can call them too, and each logs
 * a success analytics event on its own path.
 */
package br.com.ralbenia.cliente;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;

import br.com.ralbenia.cliente.adapter.CanalAtendimentoDigitalRecyclerViewAdapter;
import br.com.ralbenia.cliente.dialog.BottomSheetDuplaEscolhaDialog;
import br.com.ralbenia.cliente.helper.FileHelper;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.Phone;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.Validacao;
import br.com.ralbenia.cliente.layout.TitleCustom;

import com.mikelau.views.shimmer.ShimmerRecyclerViewX;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the adapter's caller interface so that taps on rows arrive in onClickCanal.
 */
public class CanaisAtendimentoDigitalActivity extends ProgressAppCompatActivity implements CanalAtendimentoDigitalRecyclerViewAdapter.ICanalAtendimentoDigitalCaller {

    private ShimmerRecyclerViewX mRvCanais;
    private CanalAtendimentoDigitalRecyclerViewAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_canais_atendimento_digital, getString(R.string.analytics_canais_atendimento));
        TitleCustom.setTitle(this, getString(R.string.mais_facilidades));
        init();

        //Analytics - Acessar
        Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page), getResources().getString(R.string.analytics_canais_atendimento), false, this);
    }

    /**
     * The list order follows the order of the checks below: WhatsApp, phone, ombudsman, then
     * contact link. A channel whose config value is null or empty is left out, so the list can end
     * up empty.
     */
    private void init() {
        List<CanalDigital> listaCanais = new ArrayList<>();

        String whatsAppMobilePhoneNumber = Globals.getValorConfigServico(2037, "whatsapp_numero");
        if (!TextUtils.isEmpty(whatsAppMobilePhoneNumber)) {
            // The WhatsApp number is stored in the whatsapp field and also shown as the row text.
            // telefone and link stay null, so a tap only opens WhatsApp.
            CanalDigital canal1 = new CanalDigital(getString(R.string.whatsapp), Globals.getValorConfigServico(2037, "whatsapp_descricao"),
                    Globals.getValorConfigServico(2037, "whatsapp_numero"), null, whatsAppMobilePhoneNumber, null, R.color.HP_DARK, R.color.HP_LIGHTER, R.color.HP_DARKER, R.color.HN_60, R.color.HP_DARK, R.drawable.vd_o3c_whatsapp);
            listaCanais.add(canal1);
        }
        String telefoneFixo = Globals.getValorConfigServico(2037, "telefone_numero");
        if (!TextUtils.isEmpty(telefoneFixo)) {
            // The landline goes into telefone while whatsapp and link stay null. A tap opens the
            // call dialog, and the startLink call that follows gets a null link and does nothing.
            CanalDigital canal3 = new CanalDigital(getString(R.string.telefone), Globals.getValorConfigServico(2037, "telefone_descricao"),
                    Globals.getValorConfigServico(2037, "telefone_numero"), telefoneFixo, null, null, R.color.HP_DARK, R.color.HP_LIGHTER, R.color.HP_DARKER, R.color.HN_60, R.color.HP_DARK, R.drawable.vd_zoom_sair);
            listaCanais.add(canal3);
        }
        String ouvidoriaFaleConosco = Globals.getValorConfigServico(2037, "ouvidoria_numero");
        if (!TextUtils.isEmpty(ouvidoriaFaleConosco)) {
            // The ombudsman value is routed by its content. If it passes Validacao.isNumeric after
            // Validacao.removeCaracteresEspeciais, it becomes telefone and a tap dials it.
            // Otherwise it becomes link and a tap opens it as a URL. Either way the row text is
            // the fixed start-contact label.
            CanalDigital canal2 = new CanalDigital(getString(R.string.ouvidoria), Globals.getValorConfigServico(2037, "ouvidoria_descricao"),
                    getString(R.string.iniciar_contato), (Validacao.isNumeric(Validacao.removeCaracteresEspeciais(ouvidoriaFaleConosco)) ? ouvidoriaFaleConosco : null), null, (Validacao.isNumeric(Validacao.removeCaracteresEspeciais(ouvidoriaFaleConosco)) ? null : ouvidoriaFaleConosco), R.color.HP_DARK, R.color.HP_LIGHTER, R.color.HP_DARKER, R.color.HN_60, R.color.HP_DARK, R.drawable.vd_user_person);
            listaCanais.add(canal2);
        }
        String faleConoscoLink = Globals.getValorConfigServico(2037, "fale_conosco_url");
        if (!TextUtils.isEmpty(faleConoscoLink)) {
            // The contact URL is stored only as link, and the row shows the open-chat label.
            CanalDigital canal4 = new CanalDigital(getString(R.string.fale_com_operadora), Globals.getValorConfigServico(2037, "fale_conosco_descricao"),
                    getString(R.string.abrir_chat), null, null, faleConoscoLink, R.color.HP_DARK, R.color.HP_LIGHTER, R.color.HP_DARKER, R.color.HN_60, R.color.HP_DARK, R.drawable.vd_zoom_chat);
            listaCanais.add(canal4);
        }

        mRvCanais = findViewById(R.id.rv_canais_atendiemento);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRvCanais.setLayoutManager(layoutManager);
        // The adapter starts with an empty list and receives the channels only after the delay
        // below.
        mAdapter = new CanalAtendimentoDigitalRecyclerViewAdapter(this, new ArrayList<>(), this);
        mRvCanais.setAdapter(mAdapter);

        //SHOW SHIMMER
        mRvCanais.showShimmerAdapter();
        // listaCanais is already complete before this post, so the delayed runnable only hands it
        // to the adapter. The 1000 ms delay keeps the shimmer on screen for one second even though
        // nothing is loaded in the background.
        mRvCanais.postDelayed(() -> {
            mAdapter.setData(listaCanais);
            mRvCanais.hideShimmerAdapter();}, 1000);
    }

    /**
     * A channel with both telefone and whatsapp set starts both actions. A channel with neither
     * falls through to startLink, which ignores an empty link.
     */
    @Override
    public void onClickCanal(CanalDigital canal) {
        if (canal != null) {
            if (!TextUtils.isEmpty(canal.telefone)) {
                startLigar(this, canal.titulo, canal.telefone);
            }
            if (!TextUtils.isEmpty(canal.whatsapp)) {
                startWhatsApp(this, canal.whatsapp);
            } else {
                startLink(this, canal.link);
            }
        }
    }

    /**
     * Asks for confirmation before dialing. Without READ_PHONE_NUMBERS it only requests that
     * permission with request code 0 and returns, so the user must tap again after granting it.
     * With the permission, a two-option bottom sheet shows the number as the confirm item and a
     * cancel item.
     */
    public static void startLigar(final ProgressAppCompatActivity progressAppCompatActivity, final String titulo, final String telefone) {
        if (!TextUtils.isEmpty(telefone)) {
            if (!Globals.checkPermission(progressAppCompatActivity, Manifest.permission.READ_PHONE_NUMBERS)) {
                Globals.requestPermissions(progressAppCompatActivity, new String[]{Manifest.permission.READ_PHONE_NUMBERS}, 0);
                return;
            } else {
                BottomSheetDuplaEscolhaDialog bottomSheetDialogFragment = BottomSheetDuplaEscolhaDialog.newInstance(
                        progressAppCompatActivity.getString(R.string.ligar),//Titulo
                        "",//Ajuda
                        telefone,//Item 1
                        progressAppCompatActivity.getString(R.string.cancelar), //Item 2
                        true);
                bottomSheetDialogFragment.setCaller(new BottomSheetDuplaEscolhaDialog.iBottomSheetDialogCaller() {
                    @Override
                    public void respostaOk(int indexFragment) {
                        // Analytics is logged only when Phone.openPhone reports success. The title
                        // is compared case-insensitively to the ombudsman string to choose the
                        // ombudsman event instead of the generic phone event.
                        if (Phone.openPhone(progressAppCompatActivity, Phone.format(telefone))) {
                            String analytics = progressAppCompatActivity.getString(R.string.analytics_canais_atendimento_acessou_telefone);
                            if (!TextUtils.isEmpty(titulo) && titulo.equalsIgnoreCase(progressAppCompatActivity.getString(R.string.ouvidoria))) {
                                analytics = progressAppCompatActivity.getString(R.string.analytics_canais_atendimento_acessou_ouvidoria);
                            }
                            Globals.logEventAnalyticsSucess(analytics, false, progressAppCompatActivity);
                        }
                    }

                    @Override
                    public void respostaCancelar(int indexFragment) {
                        //Nao faz nada
                    }
                });
                bottomSheetDialogFragment.show(progressAppCompatActivity.getSupportFragmentManager(), "modalSelecaoDependentes");
            }
        }
    }

    /**
     * Logs the WhatsApp event before calling Phone.openWhatsApp, so the event is recorded whatever
     * that call does. An empty number does nothing.
     */
    public static void startWhatsApp(final ProgressAppCompatActivity progressAppCompatActivity, final String whatsAppMobilePhoneNumber) {
        if (!TextUtils.isEmpty(whatsAppMobilePhoneNumber)) {
            //Analytics
            Globals.logEventAnalyticsSucess(progressAppCompatActivity.getString(R.string.analytics_canais_atendimento_acessou_whatsapp), false, progressAppCompatActivity);
            Phone.openWhatsApp(progressAppCompatActivity, Phone.format(whatsAppMobilePhoneNumber));
        }
    }

    /**
     * Opens the URL with an ACTION_VIEW intent whose type comes from
     * FileHelper.getMimeType("text/html"), with read and write URI grant flags. The event is
     * logged before the activity starts. An empty link sends no event and no intent.
     */
    public static void startLink(final ProgressAppCompatActivity progressAppCompatActivity, final String faleConoscoLink) {
        if (!TextUtils.isEmpty(faleConoscoLink)) {
            //Analytics
            Globals.logEventAnalyticsSucess(progressAppCompatActivity.getString(R.string.analytics_canais_atendimento_acessou_fale_operadora), false, progressAppCompatActivity);
            String faleConosco = progressAppCompatActivity.getString(R.string.analytics_canais_atendimento);
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(faleConoscoLink), FileHelper.getMimeType("text/html"));//"text/html" mime type
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            progressAppCompatActivity.startActivity(intent);
        }
    }

    /**
     * Row model for the adapter. numLinkDisplay is the text shown in the row, while telefone,
     * whatsapp and link decide the action in onClickCanal. The five color ints and icone are
     * resource ids from R.color and R.drawable.
     */
    public static class CanalDigital {
        public String titulo, descricao, telefone, whatsapp, link, numLinkDisplay;
        public int corBackground;
        public final int corIcone;
        public int corTitulo, corDescricao, corNumLink;
        public int icone;

        /**
         * Argument order matters: the fourth parameter, celular, is stored in telefone. The colors
         * come in the order icon, background, title, description, number/link. All four channels
         * in init pass the same color set.
         */
        public CanalDigital(String titulo, String descricao, String numLinkDisplay, String celular, String whatsapp, String link, int corIcone, int corBackground, int corTitulo, int corDescricao, int corNumLink, int icone) {
            this.titulo = titulo;
            this.descricao = descricao;
            this.telefone = celular;
            this.whatsapp = whatsapp;
            this.link = link;
            this.numLinkDisplay = numLinkDisplay;
            this.corIcone = corIcone;
            this.corBackground = corBackground;
            this.corTitulo = corTitulo;
            this.corDescricao = corDescricao;
            this.corNumLink = corNumLink;
            this.icone = icone;
        }
    }
}
