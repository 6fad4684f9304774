package br.com.ralbenia.cliente;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import br.com.ralbenia.cliente.entity.GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador.Prestador;
import br.com.ralbenia.cliente.entity.GuiaReportarErroEntity;
import br.com.ralbenia.cliente.entity.PostOkEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.IShowWarningMessageCaller;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;
import br.com.ralbenia.cliente.layout.EditTextCustom;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Reports an error in the data of the provider of the "guia" extra; the screen closes once the
 * report is accepted.
 */
public class GuiaReportarErroActivity extends ProgressAppCompatActivity implements IShowWarningMessageCaller {

    private static final int TAG_REPORTADO = 1;

    private Prestador mPrestador;
    private EditTextCustom mEdtDescricao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guia_reportar_erro, getString(R.string.menu_guia_detalhes_erro_title));

        mPrestador = (Prestador) getIntent().getSerializableExtra("guia");
        ((TextView) findViewById(R.id.nome)).setText(mPrestador.nomePrestador);

        mEdtDescricao = (EditTextCustom) findViewById(R.id.edt_descricao);
        mEdtDescricao.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);

        findViewById(R.id.button_enviar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEnviar();
            }
        });
    }

    private void onClickEnviar() {
        String descricao = mEdtDescricao.getText().trim();
        if (TextUtils.isEmpty(descricao)) {
            mEdtDescricao.setError(getString(R.string.informe_mensagem));
            return;
        }
        showProgressWheel();
        mGlobals.mSyncService.postGuiaMedicoNacionalReportarErroPrestador(Globals.hashLogin,
                new GuiaReportarErroEntity(mPrestador.id, mPrestador.codUnimedOrigem, descricao), new Callback<PostOkEntity>() {
            @Override
            public void success(PostOkEntity entity, Response response) {
                if (isFinishing()) {
                    return;
                }
                hideProgressWheel();
                if (entity == null) {
                    return;
                }
                if (entity.Result == Globals.RESULT_SUCCESS) {
                    new ShowWarningMessage(GuiaReportarErroActivity.this, entity.Message, TAG_REPORTADO, GuiaReportarErroActivity.this);
                } else if (entity.Result == Globals.RESULT_TOKEN_INVALID) {
                    atualizaLogin(true, new IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            onClickEnviar();
                        }
                    });
                } else {
                    new ShowWarningMessage(GuiaReportarErroActivity.this, entity.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (!isFinishing()) {
                    hideProgressWheel();
                    mGlobals.showMessageService(GuiaReportarErroActivity.this, error);
                }
            }
        });
    }

    @Override
    public void onShowWarningMessage(int tag, Object obj) {
        if (tag == TAG_REPORTADO) {
            onBackPressed(true);
        }
    }

    @Override
    public void onShowWarningShare(int tag, Object obj) {
    }

    @Override
    public void onShowWarningCopy(int tag, Object obj) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }
}
