/*
 * Search screen for protocols. On creation it loads the list of statuses into mListStatus; tapping
 * the status field opens a dialog over that list and keeps the picked entry in mStatus. The search
 * button sends the current status id and number to getProtocoloConsulta and puts the rows found
 * into the list adapter, or clears it and warns when there are none.
 */
package br.com.ralbenia.cliente;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import br.com.ralbenia.cliente.adapter.ProtocoloAdapter;
import br.com.ralbenia.cliente.entity.GuiaMedicoEntity;
import br.com.ralbenia.cliente.entity.ProtocoloEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowDialogList;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;
import br.com.ralbenia.cliente.layout.EditTextCustom;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Looks up protocols by number and status; both are optional. The protocols found are listed
 * below the form.
 */
public class ProtocoloActivity extends ProgressAppCompatActivity {

    private EditTextCustom mEdtStatus;
    private EditTextCustom mEdtNumero;
    /**
     * Stays null until the status request succeeds, and for good if it fails, in which case the
     * status picker does nothing.
     */
    private List<GuiaMedicoEntity.Data> mListStatus;
    /**
     * Null means no status filter; once a status is picked it stays set for every later search.
     */
    private GuiaMedicoEntity.Data mStatus;
    private ProtocoloAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocolo, getString(R.string.analytics_consulta_protocolo));

        mEdtNumero = (EditTextCustom) findViewById(R.id.edt_numero_protocolo);

        mAdapter = new ProtocoloAdapter(this, new ArrayList<ProtocoloEntity.Data>());
        ((ListView) findViewById(R.id.lv_protocolo)).setAdapter(mAdapter);

        mEdtStatus = (EditTextCustom) findViewById(R.id.edt_status);
        mEdtStatus.setEnable(false);
        mEdtStatus.setDown();
        View.OnClickListener onClickStatus = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickStatus();
            }
        };
        // The text field is disabled for typing, so both it and the arrow view open the picker
        // through the same listener.
        mEdtStatus.getEditText().setOnClickListener(onClickStatus);
        mEdtStatus.getDown().setOnClickListener(onClickStatus);

        findViewById(R.id.button_consultar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickConsultar();
            }
        });

        loadStatus();
    }

    private void loadStatus() {
        mEdtStatus.startProgressBar();
        mGlobals.mSyncService.getProtocoloStatus(Globals.hashLogin, new Callback<GuiaMedicoEntity>() {
            @Override
            public void success(GuiaMedicoEntity entity, Response response) {
                mEdtStatus.stopProgressBar();
                // Only a success result stores the list; any other result or a failure just stops
                // the field's spinner, with no message.
                if (entity != null && entity.Result == Globals.RESULT_SUCCESS) {
                    mListStatus = entity.Data;
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mEdtStatus.stopProgressBar();
            }
        });
    }

    private void onClickStatus() {
        if (mListStatus == null || mListStatus.isEmpty()) {
            return;
        }
        // Labels are built by index, so a dialog position maps straight back to mListStatus, e.g.
        // the third label picks mListStatus.get(2).
        CharSequence[] itens = new CharSequence[mListStatus.size()];
        for (int i = 0; i < itens.length; i++) {
            itens[i] = mListStatus.get(i).nome;
        }
        new ShowDialogList(this, getString(R.string.activity_protocolo_edt_status), null, 0, null, itens, new ShowDialogList.IShowListCaller() {
            @Override
            public void onShowList(int position, int option, Object obj) {
                mStatus = mListStatus.get(position);
                mEdtStatus.setText(mStatus.nome);
            }
        });
    }

    private void onClickConsultar() {
        // Each tap sends a new request with the status and number as they are at that moment.
        showProgressWheel();
        // An empty number or no status leaves that filter out
        mGlobals.mSyncService.getProtocoloConsulta(Globals.hashLogin, mStatus != null ? mStatus.id : null,
                TextUtils.isEmpty(mEdtNumero.getText()) ? null : mEdtNumero.getText(), new Callback<ProtocoloEntity>() {
            @Override
            public void success(ProtocoloEntity entity, Response response) {
                // A reply after the screen began finishing is ignored; a null body only hides the
                // spinner and keeps the current rows.
                if (isFinishing()) {
                    return;
                }
                hideProgressWheel();
                if (entity == null) {
                    return;
                }
                // On an invalid token the login is refreshed and the search reruns, reading the
                // filters again at that point.
                if (entity.Result == Globals.RESULT_TOKEN_INVALID) {
                    atualizaLogin(true, new IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            onClickConsultar();
                        }
                    });
                } else if (entity.Result == Globals.RESULT_SUCCESS && entity.Data != null && !entity.Data.isEmpty()) {
                    mAdapter.setData(entity.Data);
                } else {
                    // Any other outcome, whether an error result or a success with null or empty
                    // Data, clears old rows so they are not taken for this search's result, then
                    // warns with the server message or the default text.
                    mAdapter.setData(null);
                    new ShowWarningMessage(ProtocoloActivity.this, TextUtils.isEmpty(entity.Message) ? getString(R.string.nao_exitem_protocolos_disponiveis) : entity.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (!isFinishing()) {
                    hideProgressWheel();
                    mGlobals.showMessageService(ProtocoloActivity.this, error);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }
}
