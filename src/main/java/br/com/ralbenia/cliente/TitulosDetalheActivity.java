/*
 * Shows the details of one billing title received as the "Titulo" intent extra. The screen shows
 * its due date, total, status colour, any updated value, due date and digitable line, and a list
 * of its itemised breakdown, and offers two buttons that download a second-copy boleto PDF or a
 * statement PDF. onCreate reads the extras, checks the login, wires the list and the statement
 * button, then calls loadTituloDetalhes to fill the fields. Both download handlers share the same
 * steps: a storage-permission check, a sync-service call, result-code handling (1 saves and opens
 * the PDF through startActivityPDF, 99 refreshes the login and retries, anything else goes to the
 * standard form), and closing the progress wheel.
 */
package br.com.ralbenia.cliente;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.entity.PDFEntity;
import br.com.ralbenia.cliente.entity.TituloEntity;
import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;
import br.com.ralbenia.cliente.helper.FileHelper;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.IShowWarningMessageCaller;
import br.com.ralbenia.cliente.helper.PdfHelper;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;
import br.com.ralbenia.cliente.layout.TitleCustom;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TitulosDetalheActivity extends ProgressAppCompatActivity
        implements IShowWarningMessageCaller {

    /**
     * Deserialized title shown by this screen, or null when the extra is missing; every handler
     * checks it before use.
     */
    private TituloEntity.Data.Titulo mTitulo;
    /**
     * Caller-supplied screen id, 0 when absent; the value 2002 hides the digitable line and the
     * second-copy button and changes the statement analytics label.
     */
    private int mIdTela;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title and the screen id both come from the launching intent, so they are read before
        // any layout work.
        mTitulo = (TituloEntity.Data.Titulo) getIntent().getSerializableExtra("Titulo");
        mIdTela = getIntent().getIntExtra("idTela", 0);

        String titulo = getString(R.string.situacao_financeira);

        if (mTitulo != null) {
            // The header prefers tituloCodigo. When the code is empty it uses a due date instead,
            // taking the updated due date when present and otherwise the original, passed through
            // desformataData. So a title with no code and only dtVencimento in dd/MM/yyyy form
            // gets a header of the boleto label, a space, and that date as eight yyyyMMdd digits.
            titulo = getString(R.string.boleto) + " " + (TextUtils.isEmpty(mTitulo.tituloCodigo) ? desformataData(!TextUtils.isEmpty(mTitulo.dtVencimentoAtualizado) ? mTitulo.dtVencimentoAtualizado : mTitulo.dtVencimento) : mTitulo.tituloCodigo);
        }
        setContentView(R.layout.activity_titulo_detalhes, "");

        // The login check runs after the layout is set but before any view is wired. On failure
        // the user is signed out and onCreate returns, so no listener is attached and no details
        // are loaded.
        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }

        TitleCustom title_custom = findViewById(R.id.title_custom);
        title_custom.setTitle(titulo);
        RecyclerView list_view_detalhes = findViewById(R.id.list_view_detalhes);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        list_view_detalhes.setLayoutManager(layoutManager);
        // The adapter always gets a non-null list, an empty one when there is no breakdown, so
        // getItemCount never dereferences null. The same three-part test hides the list and its
        // heading when there is nothing to show.
        DetalhamentoAdapter detalhamentoAdapter = new DetalhamentoAdapter(this, (mTitulo != null && mTitulo.detalhamento != null && mTitulo.detalhamento.size() > 0) ? mTitulo.detalhamento : new ArrayList<>());
        list_view_detalhes.setAdapter(detalhamentoAdapter);
        list_view_detalhes.setVisibility((mTitulo != null && mTitulo.detalhamento != null && mTitulo.detalhamento.size() > 0) ? View.VISIBLE : View.GONE);
        findViewById(R.id.title_detalhes).setVisibility((mTitulo != null && mTitulo.detalhamento != null && mTitulo.detalhamento.size() > 0) ? View.VISIBLE : View.GONE);
        Button btn_gerar_extrato = findViewById(R.id.btn_gerar_extrato);
        btn_gerar_extrato.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickGerarExtrato();
            }
        });
        // Must run after setContentView, because it looks up the detail views by id.
        loadTituloDetalhes();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Fills the static detail fields from mTitulo synchronously, between showProgress and
     * hideProgress. With a null title nothing is filled and the layout defaults remain.
     */
    private void loadTituloDetalhes() {

        showProgress();

        if (mTitulo != null) {
            TextView titulo_detalhes_data_vencimento = (TextView) findViewById(R.id.titulo_detalhes_data_vencimento);
            titulo_detalhes_data_vencimento.setText(getString(R.string.data_venc__) + " " + mTitulo.dtVencimento);

            TextView titulo_detalhes_valor_total = (TextView) findViewById(R.id.titulo_detalhes_valor_total);
            titulo_detalhes_valor_total.setText(mTitulo.valorFormatado);

            TextView titulo_detalhes_situacao = (TextView) findViewById(R.id.titulo_detalhes_situacao);
            titulo_detalhes_situacao.setText(mTitulo.status);

            ImageButton img_copy = findViewById(R.id.img_copy);
            // The listener re-checks mTitulo because it runs later, on a click, not during this
            // method.
            img_copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mTitulo != null) {
                        onClickCopiar(mTitulo);
                    }
                }
            });

            // statusId 3 paints status and total red, 1 paints them green, and 2 or any other
            // value paints them grey.
            if (mTitulo.statusId == 3) {
                titulo_detalhes_situacao.setTextColor(getResources().getColor(R.color.text_color_red));
                titulo_detalhes_valor_total.setTextColor(getResources().getColor(R.color.text_color_red));
            } else if (mTitulo.statusId == 1) {
                titulo_detalhes_situacao.setTextColor(getResources().getColor(R.color.text_color_green));
                titulo_detalhes_valor_total.setTextColor(getResources().getColor(R.color.text_color_green));
            } else if (mTitulo.statusId == 2) {
                titulo_detalhes_situacao.setTextColor(getResources().getColor(R.color.text_color_grey));
                titulo_detalhes_valor_total.setTextColor(getResources().getColor(R.color.text_color_grey));
            } else {
                titulo_detalhes_situacao.setTextColor(getResources().getColor(R.color.text_color_grey));
                titulo_detalhes_valor_total.setTextColor(getResources().getColor(R.color.text_color_grey));
            }

            // The updated-boleto section is hidden only when all four are missing: no updated
            // value, no updated due date, no digitable line and no second-copy flag of 1. Any one
            // of them shows the section, with empty text for the missing fields.
            if (TextUtils.isEmpty(mTitulo.valorAtualizadoFormatado) && TextUtils.isEmpty(mTitulo.dtVencimentoAtualizado) && TextUtils.isEmpty(mTitulo.linhaDigitavel) && mTitulo.exibirBotaoSegundaVia != 1) {
                ((RelativeLayout) findViewById(R.id.container_valores)).setVisibility(View.GONE);
                ((TitleCustom) findViewById(R.id.title_boleto_atualizado)).setVisibility(View.GONE);
            } else {
                TextView valor_atualizado = findViewById(R.id.valor_atualizado);
                valor_atualizado.setText(!TextUtils.isEmpty(mTitulo.valorAtualizadoFormatado) ? mTitulo.valorAtualizadoFormatado : "");

                TextView data_vencimento_atualizada = findViewById(R.id.data_vencimento_atualizada);
                data_vencimento_atualizada.setText(!TextUtils.isEmpty(mTitulo.dtVencimentoAtualizado) ? mTitulo.dtVencimentoAtualizado : "");

                // The digitable line needs both a non-empty value and a screen id other than 2002;
                // otherwise both its container and its text are hidden.
                if (!TextUtils.isEmpty(mTitulo.linhaDigitavel) && mIdTela != 2002) {
                    TextView titulo_detalhes_linha_digitavel = findViewById(R.id.titulo_detalhes_linha_digitavel);
                    titulo_detalhes_linha_digitavel.setText(mTitulo.linhaDigitavel);
                } else {
                    findViewById(R.id.container_linha_digitavel).setVisibility(View.GONE);
                    findViewById(R.id.titulo_detalhes_linha_digitavel).setVisibility(View.GONE);
                }
                Button button_segunda_via_boleto = findViewById(R.id.button_segunda_via_boleto);
                // Visible only when exibirBotaoSegundaVia is 1 and the screen id is not 2002; the
                // listener is attached either way.
                button_segunda_via_boleto.setVisibility(mIdTela != 2002 && mTitulo.exibirBotaoSegundaVia == 1 ? View.VISIBLE : View.GONE);
                button_segunda_via_boleto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickSegundaViaBoleto();
                    }
                });
            }
        }
        hideProgress();
    }

    /**
     * Converts a dd/MM/yyyy string into yyyyMMdd digits for the header. Null or empty input, or
     * text that fails to parse, is returned unchanged.
     */
    private String desformataData(String data) {
        if (!TextUtils.isEmpty(data)) {
            // One formatter is reused: its pattern is switched from the parse form to the output
            // form only after a successful parse.
            SimpleDateFormat simpleDateFormat = (SimpleDateFormat) SimpleDateFormat.getInstance();
            simpleDateFormat.applyPattern("dd/MM/yyyy");
            Date date;
            try {
                date = simpleDateFormat.parse(data);
                simpleDateFormat.applyPattern("yyyyMMdd");
                return simpleDateFormat.format(date);
            } catch (ParseException ignored) {
            }
        }
        return data;
    }

    /**
     * Downloads the second-copy boleto PDF for mTitulo, then saves and opens it.
     */
    protected void onClickSegundaViaBoleto() {
        String[] permissoes = null;

        // Below Android R, saving needs WRITE_EXTERNAL_STORAGE. From R on, permissoes stays null
        // and the check is skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            permissoes = new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }

        if (permissoes != null && !Globals.checkPermission(this, permissoes)) {
            // When permission is missing it is requested with request code 98, and this call does
            // not start the download.
            Globals.requestPermissions(this, permissoes, 98);
        } else {
            if (mTitulo != null) {
                showProgressWheel();
                // The request carries the stored login hash plus the title's id and code. The
                // callback decides what happens next from pdfEntity.Result.
                mGlobals.mSyncService.getSegundaViaBoletoPDF(Globals.hashLogin, mTitulo.tituloId, mTitulo.tituloCodigo, new Callback<PDFEntity>() {

                    @Override
                    public void success(PDFEntity pdfEntity, Response response) {
                        // Success analytics are logged only when startActivityPDF reports that the
                        // file was saved and the viewer launched.
                        if (pdfEntity.Result == 1) {
                            if (startActivityPDF(pdfEntity))
                                Globals.logEventAnalyticsSucess(getResources().getString(R.string.analytics_segunda_via_boleto_gerou_boleto), true, TitulosDetalheActivity.this);
                        } else if (pdfEntity.Result == 99) {
                            // Result 99 refreshes the login and, on success, re-enters this
                            // method, repeating the permission check and the request. The wheel
                            // below is still hidden for this attempt.
                            atualizaLogin(true, new IAtualizaLoginCaller() {
                                @Override
                                public void success() {
                                    onClickSegundaViaBoleto();
                                }
                            });
                        } else {
                            Globals.logEventAnalyticsError(getResources().getString(R.string.analytics_segunda_via_boleto_gerou_boleto), TitulosDetalheActivity.this);
                            // Any other result code logs an error and forwards the server's
                            // Message to the standard form.
                            encaminhaFormularioPadrao(TitulosDetalheActivity.this, pdfEntity.Message);
                        }
                        hideProgressWheel();
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        // A transport failure has no server message, so the form is opened with no
                        // text.
                        Globals.logEventAnalyticsError(getResources().getString(R.string.analytics_segunda_via_boleto_gerou_boleto), TitulosDetalheActivity.this);
                        hideProgressWheel();
                        encaminhaFormularioPadrao(TitulosDetalheActivity.this);
                    }
                });
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Delegates to the parent's boolean overload of onBackPressed.
        super.onBackPressed(true);
    }

    /**
     * Puts the title's digitable line on the clipboard as plain text, labelled with the
     * digitable-line string, then shows a toast and logs a success event.
     */
    public void onClickCopiar(TituloEntity.Data.Titulo item) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(getString(R.string.linha_digitavel_), item.linhaDigitavel);
        clipboard.setPrimaryClip(clip);
        Globals.toastError(this, getString(R.string.linha_digitavel_copiada));
        Globals.logEventAnalytics(getResources().getString(R.string.action_sucess), getResources().getString(R.string.action), getResources().getString(R.string.analytics_segunda_via_boleto_copiou_codigo), true, this);
    }

    /**
     * Same flow as onClickSegundaViaBoleto, for the statement PDF. The analytics label comes from
     * getExtratoEventAnalytics, and success is logged with false where the boleto path passes
     * true. Result 99 likewise refreshes the login and retries this method.
     */
    private void onClickGerarExtrato() {
        String[] permissoes = null;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            permissoes = new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }

        if (permissoes != null && !Globals.checkPermission(this, permissoes)) {
            Globals.requestPermissions(this, permissoes, 98);
        } else {
            if (mTitulo != null) {
                showProgressWheel();
                mGlobals.mSyncService.getExtratoFaturaTituloPDF(Globals.hashLogin, mTitulo.tituloId, mTitulo.tituloCodigo, new Callback<PDFEntity>() {
                    @Override
                    public void success(PDFEntity pdfEntity, Response response) {
                        if (pdfEntity.Result == 1) {
                            if (startActivityPDF(pdfEntity))
                                Globals.logEventAnalyticsSucess(getExtratoEventAnalytics(), false, TitulosDetalheActivity.this);
                        } else if (pdfEntity.Result == 99) {
                            atualizaLogin(true, new IAtualizaLoginCaller() {
                                @Override
                                public void success() {
                                    onClickGerarExtrato();
                                }
                            });
                        } else {
                            Globals.logEventAnalyticsError(getExtratoEventAnalytics(), TitulosDetalheActivity.this);
                            encaminhaFormularioPadrao(TitulosDetalheActivity.this, pdfEntity.Message);
                        }
                        hideProgressWheel();
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        Globals.logEventAnalyticsError(getExtratoEventAnalytics(), TitulosDetalheActivity.this);
                        hideProgressWheel();
                        encaminhaFormularioPadrao(TitulosDetalheActivity.this);
                    }
                });
            }
        }
    }

    /**
     * Chooses the statement analytics label from the screen id: 2002 gets the history label, every
     * other id gets the second-copy label.
     */
    private String getExtratoEventAnalytics() {
        if (mIdTela == 2002) {
            return getString(R.string.analytics_historico_boletos_visualizou_extrato);
        } else {
            return getString(R.string.analytics_segunda_via_boleto_visualizou_extrato);
        }
    }

    /**
     * Returns true only when the PDF was decoded, saved to a non-empty path and handed to the
     * viewer. A missing or empty base64 payload shows the server message. An exception while
     * saving shows its message. An empty path shows a toast. Each of these returns false.
     */
    private boolean startActivityPDF(PDFEntity pdfEntity) {
        if (pdfEntity.Data == null || pdfEntity.Data.file64 == null || pdfEntity.Data.file64.length() <= 0) {
            new ShowWarningMessage(TitulosDetalheActivity.this, pdfEntity.Message);
            return false;
        }
        String outputPath;

        try {
            // FileHelper writes the base64 content under the server-given name and returns the
            // saved file's path.
            outputPath = FileHelper.salvaArquivoPDF(TitulosDetalheActivity.this, pdfEntity.Data.nome, pdfEntity.Data.file64);
        } catch (Exception e) {
            hideProgressWheel();
            new ShowWarningMessage(this, e.getMessage());
            return false;
        }

        if (!TextUtils.isEmpty(outputPath)) {
            PdfHelper.openPdfIntent(this, outputPath);
        } else {
            mGlobals.toastError(getString(R.string.falha_ao_salvar_aquivo));
            return false;
        }
        return true;
    }

    /**
     * Callback from warning dialogs: message code 99 signs the user out, and every other code is
     * ignored.
     */
    @Override
    public void onShowWarningMessage(int codMensagem, Object obj) {
        if (codMensagem == 99) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
        }
    }

    /**
     * Required by IShowWarningMessageCaller; this screen takes no action on copy.
     */
    @Override
    public void onShowWarningCopy(int codMensagem, Object obj) {

    }

    /**
     * Required by IShowWarningMessageCaller; this screen takes no action on share.
     */
    @Override
    public void onShowWarningShare(int codMensagem, Object obj) {

    }

    /**
     * Binds each breakdown entry to a row showing its description, its quantity and its formatted
     * value.
     */
    public class DetalhamentoAdapter extends RecyclerView.Adapter<DetalhamentoAdapter.MyViewHolder> {
        private Context mContext;
        /**
         * The list passed to the constructor is kept as is, not copied, so setData changes that
         * same list.
         */
        private List<TituloEntity.Data.Titulo.Detalhamento> mData;
        private LayoutInflater mInflater;

        public DetalhamentoAdapter(Context context, List<TituloEntity.Data.Titulo.Detalhamento> data) {
            this.mData = data;
            this.mContext = context;
            // The inflater is fetched once and reused for every row.
            mInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.layout_list_detalhamento, parent, false);
            MyViewHolder vh = new MyViewHolder(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {

            // The position indexes mData directly, so the list must not change without a notify
            // call.
            final TituloEntity.Data.Titulo.Detalhamento item = mData.get(position);

            holder.txt_descricao.setText(item.descricao);
            // The quantity is shown after the quantity label and a space.
            holder.txt_quantidade.setText(getString(R.string.quantidade__) + " " + item.quantidade);
            holder.txt_valor.setText(item.valorFormatado);
        }

        @Override
        public int getItemCount() {

            return mData.size();
        }

        /**
         * A null argument is ignored. Otherwise the contents are replaced in place and the whole
         * list is redrawn.
         */
        public void setData(List<TituloEntity.Data.Titulo.Detalhamento> data) {
            if (data != null) {
                mData.clear();
                mData.addAll(data);
                notifyDataSetChanged();
            }
        }

        /**
         * Holds the row's three text views so binding does no repeated lookups.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView txt_descricao, txt_quantidade, txt_valor;

            public MyViewHolder(View v) {
                super(v);
                txt_descricao = v.findViewById(R.id.txt_descricao);
                txt_quantidade = v.findViewById(R.id.txt_quantidade);
                txt_valor = v.findViewById(R.id.txt_valor);
            }
        }
    }
}
