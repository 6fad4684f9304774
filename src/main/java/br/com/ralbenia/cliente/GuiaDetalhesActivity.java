/*
 * Shows the details of one provider that arrives as the serializable extra "guia": its name and
 * urgency icon at the top, a block of labelled fields, and then for each address a title, labelled
 * fields and a row of phone and map buttons. init builds every view once from mGuia, and setTexto
 * pairs createListLabel with createList so that a label appears only when its value is non-empty.
 * A phone tap opens WhatsApp, dials directly, or shows a ShowDialogListIcon whose choice comes
 * back through onShowSelectedIndex; dialling always ends in startLigacao. The menu entries open
 * the plans and error-report screens using ids taken from mGuia.
 */
package br.com.ralbenia.cliente;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.ralbenia.cliente.adapter.GuiaConsultaResponseAdapter;
import br.com.ralbenia.cliente.entity.GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador;
import br.com.ralbenia.cliente.entity.GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador.Prestador;
import br.com.ralbenia.cliente.entity.GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador.Prestador.Enderecos;
import br.com.ralbenia.cliente.entity.GuiaConsultaResponseEntity.InfoEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.IShowDialogListCaller;
import br.com.ralbenia.cliente.helper.Phone;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowDialogListIcon;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;

import java.util.List;

public class GuiaDetalhesActivity extends ProgressAppCompatActivity implements IShowDialogListCaller {

  /**
   * All three flags are false, so onCreateOptionsMenu hides the first menu item and each of the
   * three entries in its submenu.
   */
  private static final boolean MENU_MAPA = false;
  private static final boolean MENU_ERROS = false;
  private static final boolean MENU_PLANOS = false;

  /**
   * Provider read from the intent in onCreate; it stays null when the extra is missing, and init
   * then draws nothing. The menu handlers and the map button read it later.
   */
  private GuiaMedicoPrestador mGuia;

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_guia_detalhe, "");

    findViewById(R.id.image_favorito).setVisibility(View.GONE);

    if (getIntent() != null && getIntent().getExtras() != null) {
      final Bundle bundle = getIntent().getExtras();
      mGuia = (GuiaMedicoPrestador) bundle.getSerializable("guia");
    }

    // Logged on every creation and before init, so it fires even when no provider was received.
    Globals.logEventAnalytics(getResources().getString(R.string.action_sucess),
        getResources().getString(R.string.action),
        getResources().getString(R.string.analytics_busca_rede_visualizou_detalhes), true, this);

    init();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed(true);
  }


  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.guia_detalhes, menu);

    // The first item carries the submenu: entry 0 follows MENU_ERROS, entry 1 MENU_PLANOS and
    // entry 2 MENU_MAPA.
    MenuItem item = menu.getItem(0);
    item.setVisible(MENU_MAPA);

    if (item != null) {
      item.getSubMenu().getItem(0).setVisible(MENU_ERROS);
      item.getSubMenu().getItem(1).setVisible(MENU_PLANOS);
      item.getSubMenu().getItem(2).setVisible(MENU_MAPA);
    }

    return true;
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    // Handle item selection
    final int id = item.getItemId();

    // The plans screen receives only two ids: codUnimedOrigem as "unimedId" and the provider id as
    // "prestadorId".
    if (id == R.id.action_planos) {
      final Intent intent = new Intent(this, GuiaPlanosAtendidosActivity.class);
      intent.putExtra("unimedId", mGuia.prestador.codUnimedOrigem);
      intent.putExtra("prestadorId", mGuia.prestador.id);
      startActivity(intent);
      return true;
    }

    // Only the nested prestador is sent under "guia" here, whereas the map screen receives the
    // whole mGuia under the same key.
    if (id == R.id.action_erro) {
      final Intent intent = new Intent(this, GuiaReportarErroActivity.class);
      intent.putExtra("guia", mGuia.prestador);
      startActivity(intent);
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();
  }

  private void init() {
    if (mGuia == null) {
      return;
    }

    // Provider-wide fields go into campos and per-address blocks into enderecos. Views are
    // appended in call order, so the order of the setTexto calls below is the order on screen.
    final LinearLayout campos = (LinearLayout) findViewById(R.id.ll_campos);
    final LinearLayout enderecos = (LinearLayout) findViewById(R.id.ll_enderecos);

    ((TextView) findViewById(R.id.txt_nome)).setText(mGuia.prestador.nomePrestador);


    ImageView img_urg_emergencia = findViewById(R.id.img_urg_emergencia);
    // The icon is shown only when the flag equals "S" in any case. For example, "s" shows it,
    // while "N", an empty value or missing flags hide it.
    if (mGuia.prestador.flags != null && !TextUtils.isEmpty(mGuia.prestador.flags.iconeUrgenciaEmergencia) && mGuia.prestador.flags.iconeUrgenciaEmergencia.equalsIgnoreCase(
        "S")) {
      try {
        img_urg_emergencia.setVisibility(View.VISIBLE);
      } catch (Exception e) {
      }
    } else {
      img_urg_emergencia.setVisibility(View.GONE);
    }

    GuiaConsultaResponseAdapter.createListQualificacao(this, mGuia.prestador.qualificacoes,
        (LinearLayout) findViewById(R.id.ll_qualificacao));

    setTexto(getString(R.string.razao_social), null, mGuia.prestador.razaoSocial, campos, true);

    // The document number is shown only when it has more than 12 characters, so a 14-character
    // value passes and an 11-character one does not. It also requires the provider type to be
    // missing or to have a code other than "1" and "5".
    if (!TextUtils.isEmpty(mGuia.prestador.cpfCnpj) && mGuia.prestador.cpfCnpj.length() > 12 &&
        (mGuia.prestador.tipoPrestador == null ||
            (!"1".equals(mGuia.prestador.tipoPrestador.codigo) &&
                !"5".equals(mGuia.prestador.tipoPrestador.codigo)))) {
      setTexto(getString(R.string.cnpj_), null, mGuia.prestador.cpfCnpj, campos, true);
    }

    setTexto(getString(R.string.area_atuacao), null, mGuia.prestador.areaAtuacaoFormatada, campos,
        true);
    setTexto(getString(R.string.diretor_tecnico), null, mGuia.prestador.diretorTecnico, campos,
        true);
    setTexto(getString(R.string.operadora_credenciada), null,
        mGuia.prestador.unimedCredenciada, campos, true);
    setTexto(getString(R.string.dados_atualizados_em), null, mGuia.prestador.dataAtualizacao,
        campos, true);
    setTexto(getString(R.string.titulacoes_certificados), mGuia.prestador.titulacoesCertificacoes,
        "", campos, true);
    // The ternaries fall back to "" when the nested object is missing, which makes setTexto skip
    // the whole field, label included.
    setTexto(getString(R.string.perfil_assistencial), null,
        mGuia.prestador.perfilAssistencial != null ? mGuia.prestador.perfilAssistencial.nome : "",
        campos, true);
    setTexto(getString(R.string.tipo_prestador), null,
        mGuia.prestador.tipoPrestador != null ? mGuia.prestador.tipoPrestador.nome : "", campos,
        true);
    setTexto(getString(R.string.observacao), null,
        !TextUtils.isEmpty(mGuia.prestador.observacao) ? mGuia.prestador.observacao : "", campos,
        true);

    // Each address appends a title, its fields and a button row to enderecos, in that order, so
    // several addresses stack one below another.
    for (final Prestador.Enderecos ii : mGuia.prestador.enderecos) {

      if (ii.tipoRedeCredenciada != null)
        createListTitulo(ii.tipoRedeCredenciada.nome, enderecos);

      // The establishment type is repeated in every address block and comes from the provider, not
      // from the address.
      if (mGuia.prestador.tipoPrestador != null)
        setTexto(getString(R.string.tipo_estabelecimento), null, mGuia.prestador.tipoPrestador.nome,
            enderecos, true);

      if (ii.gruposServicoFormatados != null) {
        setTexto(getString(R.string.servicos_s), null, ii.gruposServicoFormatados, enderecos,
            true);
      }

      // Specialties listed on the address take precedence. If the address list is non-null but
      // empty, the "" fallback makes the field disappear rather than falling back to the
      // provider's specialties.
      if (ii.especialidades != null) {
        setTexto(getString(R.string.especialidade_s), null, getEspecialidades(ii.especialidades, ""),
            enderecos, true);
      } else {
        setTexto(getString(R.string.especialidade_s), null,
            getEspecialidades(mGuia.prestador.especialidades,
                mGuia.prestador.especialidadesFormatadas), enderecos, true);
      }

      setTexto(getString(R.string.endereco_s), null, ii.enderecoFormatado, enderecos, true);
      setTexto(getString(R.string.distancia), null, ii.distanciaFormatada, enderecos, true);
      setTexto(getString(R.string.email_s), null, GuiaConsultaResponseAdapter.getEmail(ii.emails),
          enderecos, true);

      createBotoes(ii, enderecos);
    }
  }

  /**
   * Joins the names with ", ", so [A, B] becomes "A, B". When the list is null or empty, the name
   * string stays empty and the provided fallback text is returned instead.
   */
  private String getEspecialidades(List<InfoEntity> especialidades, String especialidadesFormatadas) {
    String nomes = "";

    if (especialidades != null && especialidades.size() > 0) {
      for (final InfoEntity ii : especialidades) {
        nomes += (TextUtils.isEmpty(nomes) ? "" : ", ") + ii.nome;
      }
    }

    return !TextUtils.isEmpty(nomes) ? nomes : especialidadesFormatadas;
  }

  /**
   * Adds nothing at all when value is empty; otherwise it adds the label row followed by the value
   * row to the same container.
   */
  private void setTexto(String campo, final List<InfoEntity> list, final String value,
      final LinearLayout campos, final boolean showPix) {
    if (!TextUtils.isEmpty(value)) {
      createListLabel(campo, campos, showPix);
      createList(list, value, campos, showPix);
    }
  }

  /**
   * A non-empty value produces a single row and returns. Otherwise one row is added per list
   * entry, using each entry's nome. With showPix set, each row gets 10-unit side padding and
   * 5-unit bottom padding.
   */
  private void createList(final List<InfoEntity> list, final String value,
      final LinearLayout ll_items, final boolean showPix) {
    final LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
        Context.LAYOUT_INFLATER_SERVICE);

    if (!TextUtils.isEmpty(value)) {
      LinearLayout linear_text = (LinearLayout) vi.inflate(R.layout.layout_value, null, false);

      if (showPix) {
        linear_text.setPadding(getResources().getDimensionPixelOffset(R.dimen.padding_10), 0,
            getResources().getDimensionPixelOffset(R.dimen.padding_10),
            getResources().getDimensionPixelOffset(R.dimen.padding_5));
      }

      final TextView txt_value = (TextView) linear_text.findViewById(R.id.txt_value);

      RelativeLayout rl_endereco = linear_text.findViewById(R.id.rl_endereco);
      // layout_value also contains an address area, which is hidden so that only the text line
      // shows.
      rl_endereco.setVisibility(View.GONE);

      txt_value.setText(value);
      txt_value.setVisibility(View.VISIBLE);

      ll_items.addView(linear_text);
      return;
    }

    if (list != null && list.size() > 0) {
      for (int i = 0; i < list.size(); i++) {
        final InfoEntity item = list.get(i);

        final LinearLayout linear_text = (LinearLayout) vi.inflate(R.layout.layout_value, null,
            false);

        if (showPix) {
          linear_text.setPadding(getResources().getDimensionPixelOffset(R.dimen.padding_10), 0,
              getResources().getDimensionPixelOffset(R.dimen.padding_10),
              getResources().getDimensionPixelOffset(R.dimen.padding_5));
        }

        final TextView txt_value = (TextView) linear_text.findViewById(R.id.txt_value);

        RelativeLayout rl_endereco = linear_text.findViewById(R.id.rl_endereco);
        rl_endereco.setVisibility(View.GONE);

        txt_value.setText(item.nome);
        txt_value.setVisibility(View.VISIBLE);

        ll_items.addView(linear_text);
      }
    }
  }

  /**
   * Labels get the side padding only, with no bottom padding, so they sit tight against the value
   * row that setTexto adds right after them.
   */
  private void createListLabel(final String nome, final LinearLayout ll_items,
      final boolean showPix) {
    if (!TextUtils.isEmpty(nome)) {
      final LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
          Context.LAYOUT_INFLATER_SERVICE);
      final LinearLayout linear_text = (LinearLayout) vi.inflate(R.layout.layout_label, null, false);

      if (showPix) {
        linear_text.setPadding(getResources().getDimensionPixelOffset(R.dimen.padding_10), 0,
            getResources().getDimensionPixelOffset(R.dimen.padding_10), 0);
      }

      final TextView txt_label = (TextView) linear_text.findViewById(R.id.txt_label);
      txt_label.setText(nome);

      ll_items.addView(linear_text);
    }
  }

  /**
   * Titles are always padded, unlike labels and values, which depend on showPix.
   */
  private void createListTitulo(final String titulo, final LinearLayout ll_items) {
    if (!TextUtils.isEmpty(titulo)) {
      final LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
          Context.LAYOUT_INFLATER_SERVICE);
      final LinearLayout linear_text = (LinearLayout) vi.inflate(R.layout.layout_title, null, false);

      linear_text.setPadding(getResources().getDimensionPixelOffset(R.dimen.padding_10), 0,
          getResources().getDimensionPixelOffset(R.dimen.padding_10),
          getResources().getDimensionPixelOffset(R.dimen.padding_5));

      final TextView txt_titulo = (TextView) linear_text.findViewById(R.id.txt_titulo);
      txt_titulo.setText(titulo);

      ll_items.addView(linear_text);
    }
  }

  /**
   * Builds the row with the phone and map buttons for one address. Both icons are tinted white.
   * Each button stores the address as its view tag, and its click listener reads the tag back.
   */
  private void createBotoes(final Prestador.Enderecos endereco, final LinearLayout ll_items) {
    final LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
        Context.LAYOUT_INFLATER_SERVICE);
    final LinearLayout linear_text = (LinearLayout) vi.inflate(R.layout.layout_guia_botoes, null,
        false);
    linear_text.setPadding(0, 0, 0,
        getResources().getDimensionPixelOffset(R.dimen.padding_10));

    final LinearLayout ll_telefone = (LinearLayout) linear_text.findViewById(R.id.ll_telefone);
    final TextView txt_telefone = (TextView) linear_text.findViewById(R.id.txt_telefone);

    final ImageView img_telefone = (ImageView) linear_text.findViewById(R.id.img_telefone);
    img_telefone.setColorFilter(
        getContext().getResources().getColor(R.color.background_color_white));

    final ImageView img_mapa = (ImageView) linear_text.findViewById(R.id.img_mapa);
    img_mapa.setColorFilter(getContext().getResources().getColor(R.color.background_color_white));

    final LinearLayout ll_mapa = (LinearLayout) linear_text.findViewById(R.id.ll_mapa);

    // The phone button appears only when at least one number exists. It shows the first number,
    // and uses the WhatsApp icon when that first entry has a whatsApp value.
    if (endereco != null && endereco.fonesWhatsApp != null && endereco.fonesWhatsApp.size() > 0) {
      ll_telefone.setTag(endereco);
      txt_telefone.setText(endereco.fonesWhatsApp.get(0).numero);

      if (!TextUtils.isEmpty(endereco.fonesWhatsApp.get(0).whatsApp)) {
        img_telefone.setImageResource(R.mipmap.ic_action_whats);
      }

      ll_telefone.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          final Enderecos item = (Enderecos) v.getTag();

          if (item != null &&
              item.fonesWhatsApp != null) {

            // With two or more numbers, a dialog lists every number with a call or WhatsApp icon.
            // The full list is passed along so that onShowSelectedIndex can look up the chosen
            // entry.
            if (item.fonesWhatsApp.size() > 1) {
              CharSequence[] telefones = new CharSequence[item.fonesWhatsApp.size()];
              int[] iconsTelefones = new int[item.fonesWhatsApp.size()];

              int i = 0;
              for (final Enderecos.Telefone ii : item.fonesWhatsApp) {
                telefones[i] = ii.numero;
                iconsTelefones[i] = TextUtils.isEmpty(ii.whatsApp)
                    ? R.mipmap.ic_phone_call
                    : R.mipmap.ic_action_whats;
                i++;
              }

              new ShowDialogListIcon(
                  GuiaDetalhesActivity.this,
                  getString(R.string.telefone_s),
                  GuiaDetalhesActivity.this,
                  telefones,
                  iconsTelefones,
                  item.fonesWhatsApp,
                  0);
            } else {

              // With a single number, WhatsApp takes priority when it is available. Here the raw
              // whatsApp value is passed, while the dialog path first runs it through
              // Phone.format.
              if (!TextUtils.isEmpty(item.fonesWhatsApp.get(0).whatsApp)) {
                Phone.openWhatsApp(GuiaDetalhesActivity.this, item.fonesWhatsApp.get(0).whatsApp);
                return;
              }

              startLigacao(item.fonesWhatsApp.get(0).numero);
            }
          }
        }
      });
    } else {
      ll_telefone.setVisibility(View.GONE);
      // Without a phone button, the map button gets zero width and weight 2 so that it fills the
      // row alone.
      ll_mapa.setLayoutParams(new LinearLayout.LayoutParams(0,
          LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f));
    }

    if (endereco != null) {
      ll_mapa.setTag(endereco);
      ll_mapa.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          final Enderecos item = (Enderecos) v.getTag();

          if (item != null) {
            // The map screen receives the whole provider plus the tapped address, under the keys
            // "guia" and "endereco".
            final Intent intent = new Intent(GuiaDetalhesActivity.this, GuiaMapaActivity.class);
            intent.putExtra("guia", mGuia);
            intent.putExtra("endereco", item);
            startActivity(intent);
          }
        }
      });
    } else {
      ll_mapa.setVisibility(View.GONE);
    }

    ll_items.addView(linear_text);
  }

  /**
   * Callback from the phone dialog; obj is the phone list given to ShowDialogListIcon and item is
   * the displayed number. For an index inside the list, it opens WhatsApp when that entry has one
   * and otherwise dials item; with a null list or an index past the end, it dials item. The break
   * skips the final call, so for example which=1 in a three-entry list without WhatsApp dials
   * exactly once.
   */
  @Override
  public void onShowSelectedIndex(final int which, final String item, final Object obj,
      int viewRIcon) {
    final List<Enderecos.Telefone> list = (List<Enderecos.Telefone>) obj;

    do {

      if (list == null) {
        startLigacao(item);
        return;
      }

      if (list.size() < 0) {
        startLigacao(item);
        return;
      }

      if (list.size() > which) {
        final Enderecos.Telefone ii = list.get(which);

        if (ii != null) {
          if (!TextUtils.isEmpty(ii.whatsApp)) {
            Phone.openWhatsApp(GuiaDetalhesActivity.this, Phone.format(ii.whatsApp));
            return;
          }

          startLigacao(item);
        }

        break;
      }

      startLigacao(item);

    } while (false);
  }

  /**
   * Formats the number and hands it to Phone.openPhone. On failure, it requests READ_PHONE_NUMBERS
   * with request code 0 if that permission is not granted and returns without a warning; otherwise
   * it shows the failure message. Only a successful open logs the call analytics event.
   */
  private void  startLigacao(final String item) {
    if (!Phone.openPhone(this, Phone.format(item))) {

      if (!Globals.checkPermission(this, Manifest.permission.READ_PHONE_NUMBERS)) {
        Globals.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_NUMBERS}, 0);
        return;
      }

      new ShowWarningMessage(this, getString(R.string.falhar_ao_realizar_ligacao));
      return;
    }

    Globals.logEventAnalytics(getResources().getString(R.string.action_sucess),
        getResources().getString(R.string.action),
        getResources().getString(R.string.analytics_busca_rede_ligou), false, this);
  }

}
