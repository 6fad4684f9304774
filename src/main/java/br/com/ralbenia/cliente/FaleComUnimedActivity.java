/*
 * Runs a contact form that collects a city, an operator, a manifestation type, a subject, a phone
 * number and a message, then posts them through mGlobals.mSyncService. The four selector fields
 * are built by createEditFiltro, and tapping one opens a dialog. The chosen item comes back
 * through onClick(Data, String, int), which stores it in the field's view tag and cascades: a city
 * loads its operators, and a type fills its subjects. Location observers fetch coordinates and can
 * preselect the city, and loadTipos fills the type list at startup. Each service call handles
 * Result 99 by calling atualizaLogin and then repeating itself; any other non-1 result shows the
 * server message.
 */
package br.com.ralbenia.cliente;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.lifecycle.ViewModelProvider;

import br.com.ralbenia.cliente.adapter.AbstractFiltroAdapter;
import br.com.ralbenia.cliente.adapter.IAbstractFiltroCaller;
import br.com.ralbenia.cliente.dialog.CidadeIBGEDialogFragment;
import br.com.ralbenia.cliente.dialog.FiltrosDialogFragment;
import br.com.ralbenia.cliente.entity.CidadeIBGEEntity;
import br.com.ralbenia.cliente.entity.FaleConoscoTipoEntity;
import br.com.ralbenia.cliente.entity.GuiaMedicoEntity;
import br.com.ralbenia.cliente.entity.PostFaleConoscoUnimedEntity;
import br.com.ralbenia.cliente.entity.PostResponseStringEntity;
import br.com.ralbenia.cliente.entity.UnimedMaisProximaEntity;
import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;
import br.com.ralbenia.cliente.helper.CopyHelper;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.IShowWarningMessageCaller;
import br.com.ralbenia.cliente.helper.LocalizacaoCoordenadaViewModel;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShareHelper;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;
import br.com.ralbenia.cliente.layout.EditTextCustom;
import br.com.ralbenia.cliente.layout.FoneEditTextCustom;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as the callback target both for the filter adapters (IAbstractFiltroCaller) and for its own
 * warning dialogs (IShowWarningMessageCaller).
 */
public class FaleComUnimedActivity extends ProgressAppCompatActivity implements IAbstractFiltroCaller, IShowWarningMessageCaller {
    /**
     * Request code for the location permission prompt; onRequestPermissionsResult only reacts when
     * this same code comes back.
     */
    public static final int PERMISSIONS_REQUEST = 98;

    /**
     * Each adapter is created with one of these tags, and onClick receives it back to decide which
     * field the selection belongs to.
     */
    private static final int TAG_CIDADES = 1;
    private static final int TAG_UNIMED = 2;
    private static final int TAG_TIPO_MANIFESTACAO = 3;
    private static final int TAG_ASSUNTO = 4;

    /**
     * Passed as the "what" value of the post-success dialog; the share and copy callbacks ignore
     * every other value.
     */
    private static final int TAG_ENVIADO = 1;

    /**
     * Kept so that showWarning and showWarningTokenInvalido can tell whether their dialog is still
     * on screen and avoid stacking a second one.
     */
    public ShowWarningMessage mWarningTokenInvalido = null;
    public ShowWarningMessage mWarningMessage = null;

    /**
     * The city adapter is not attached to the mCidade view; it is handed to
     * CidadeIBGEDialogFragment instead, while the other three are attached to their fields.
     */
    private AbstractFiltroAdapter mAdapterCidade;
    private AbstractFiltroAdapter mAdapterUnimed;
    private AbstractFiltroAdapter mAdapterTipoManifestacao;
    private AbstractFiltroAdapter mAdapterAssunto;

    private EditTextCustom mCidade;
    private EditTextCustom mUnimed;
    private EditTextCustom mTipoManifestacao;
    private EditTextCustom mAssunto;

    private FoneEditTextCustom mTelefone;
    private EditTextCustom mMensagem;

    private FiltrosDialogFragment mFiltrosFragment;
    private CidadeIBGEDialogFragment mCidadeIBGEFragment;

    private LocalizacaoCoordenadaViewModel mViewModel;

    /**
     * Boxed so that null means that coordinate has not arrived yet; a city lookup waits until both
     * are non-null.
     */
    private Double mLatitude, mLongitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fale_com_unimed, "");

        // The city adapter starts empty, and its selections come back with TAG_CIDADES.
        mAdapterCidade = new AbstractFiltroAdapter(this, new ArrayList<>(), TAG_CIDADES, getString(R.string.selecione_cidade), this);

        // A null adapter here is what makes a tap on the city field open the city search dialog
        // instead of the generic filter dialog.
        mCidade = createEditFiltro(R.id.edt_cidade, null);
        mUnimed = createEditFiltro(R.id.edt_unimed, mAdapterUnimed = new AbstractFiltroAdapter(this, new ArrayList<>(), TAG_UNIMED, getString(R.string.selecione_operadora), this));
        mTipoManifestacao = createEditFiltro(R.id.edt_tipo_manifestacao, mAdapterTipoManifestacao = new AbstractFiltroAdapter(this, new ArrayList<>(), TAG_TIPO_MANIFESTACAO, getString(R.string.selecione_tipo_manifestacao), this));
        mAssunto = createEditFiltro(R.id.edt_assunto, mAdapterAssunto = new AbstractFiltroAdapter(this, new ArrayList<>(), TAG_ASSUNTO, getString(R.string.selecione_assunto), this));
        mTelefone = findViewById(R.id.edt_telefone);
        mMensagem = findViewById(R.id.edt_mensagem);

        Button btn_enviar = findViewById(R.id.btn_enviar);
        btn_enviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEnvia();
            }
        });

        // Starts the location flow, which may preselect a city asynchronously; loadTipos runs
        // independently of it.
        initLocalizacao();

        loadTipos();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    /**
     * Turns a custom field into a read-only selector: typing is disabled, and both the text area
     * and the arrow carry the adapter as a tag, so the two click listeners resolve the same
     * adapter. The search filter read on click is whatever setFiltro last stored, which is null
     * before any selection.
     */
    public EditTextCustom createEditFiltro(int res, AbstractFiltroAdapter abstractFiltroAdapter) {
        EditTextCustom txt = findViewById(res);
        txt.setDown();
        txt.setEnable(false);
        txt.setClickable(true);
        txt.getDown().setTag(R.id.tag_guia_adapter, abstractFiltroAdapter);
        txt.getEditText().setTag(R.id.tag_guia_adapter, abstractFiltroAdapter);
        txt.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbstractFiltroAdapter filtroAdapter = (AbstractFiltroAdapter) v.getTag(R.id.tag_guia_adapter);
                if (filtroAdapter == null) {
                    openCidadeIBGEDialogFragment();
                } else {
                    openFiltrosDialogFragment(filtroAdapter, filtroAdapter.getTitulo(), (String) v.getTag(R.id.tag_search_filtro));
                }
            }
        });
        txt.getDown().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbstractFiltroAdapter filtroAdapter = (AbstractFiltroAdapter) v.getTag(R.id.tag_guia_adapter);
                if (filtroAdapter == null) {
                    openCidadeIBGEDialogFragment();
                } else {
                    openFiltrosDialogFragment(filtroAdapter, filtroAdapter.getTitulo(), (String) v.getTag(R.id.tag_search_filtro));
                }
            }
        });

        return txt;
    }

    /**
     * Builds a new dialog on each tap and keeps it in mCidadeIBGEFragment, so that onClick can
     * dismiss it once a city is chosen.
     */
    public void openCidadeIBGEDialogFragment() {
        mCidadeIBGEFragment = new CidadeIBGEDialogFragment();
        mCidadeIBGEFragment.mAdapter = mAdapterCidade;
        mCidadeIBGEFragment.show(getSupportFragmentManager(), "FiltrosFragment");
    }

    /**
     * Does nothing when the adapter is empty. For example, the operator dialog won't open before
     * loadUnimeds has returned data, and the subject dialog won't open before a type is chosen.
     */
    public void openFiltrosDialogFragment(AbstractFiltroAdapter adapter, String tituloNome, String filtro) {
        if ((adapter != null) && (adapter.getCount() != 0)) {
            mFiltrosFragment = new FiltrosDialogFragment();
            mFiltrosFragment.mAdapter = adapter;
            mFiltrosFragment.mFiltro = filtro;
            mFiltrosFragment.mTituloNome = tituloNome;
            // Clears any preselected entity, so the dialog starts without a highlighted choice.
            mFiltrosFragment.mAbsFiltroEntity = null;
            mFiltrosFragment.show(getSupportFragmentManager(), "FiltrosFragment");
        }
    }

    /**
     * Looks up cities by a name fragment and/or coordinates; the location flow passes an empty
     * fragment with latitude and longitude strings. A city is chosen automatically only when
     * exactly one comes back, so zero or several results leave the field as it was.
     */
    public void loadCidadesIBGE(final String parte, String lat, String lng) {
        mCidade.startProgressBar();

        mGlobals.mSyncService.getCidadesIBGE(Globals.hashLogin, parte, lat, lng, new Callback<CidadeIBGEEntity>() {
            @Override
            public void success(CidadeIBGEEntity entity, Response response) {
                mCidade.stopProgressBar();
                if (entity.Result == 1) {
                    if ((entity.Data != null) && (entity.Data.size() == 1)) {
                        // The label joins name and state, so a city named Campinas in SP is shown
                        // as "Campinas - SP". The IBGE code becomes the id that onClickEnvia sends
                        // later.
                        setFiltro(mCidade, new GuiaMedicoEntity.Data(entity.Data.get(0).codigoIBGE, entity.Data.get(0).nome + " - " + entity.Data.get(0).uf), "");
                        loadUnimeds(entity.Data.get(0).codigoIBGE);
                    }
                } else if (entity.Result == 99) {
                    // After the login is refreshed, the same lookup repeats with the original
                    // arguments.
                    atualizaLogin(true, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            loadCidadesIBGE(parte, lat, lng);
                        }
                    });
                } else {
                    showWarning(entity.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mCidade.stopProgressBar();
                mGlobals.showMessageService(FaleComUnimedActivity.this, error);
            }
        });
    }

    /**
     * Writes the chosen Data into tag_abs_filtro, which onClickEnvia reads as the selection, and
     * the search text into tag_search_filtro, which is handed back to the dialog as its filter. A
     * null filtro clears the label and both tags, whatever filtroString holds, so the field counts
     * as unselected.
     */
    public void setFiltro(EditTextCustom textCustom, GuiaMedicoEntity.Data filtro, String filtroString) {
        if (filtro != null) {
            textCustom.setText(filtro.nome);
            textCustom.getEditText().setTag(R.id.tag_abs_filtro, filtro);
            textCustom.getEditText().setTag(R.id.tag_search_filtro, filtroString);
        } else {
            textCustom.setText("");
            textCustom.getEditText().setTag(R.id.tag_abs_filtro, null);
            textCustom.getEditText().setTag(R.id.tag_search_filtro, null);
        }
    }

    @Override
    public void onClickList(List<GuiaMedicoEntity.Data> lista, String filtro, int tag) {

    }

    @Override
    public void onClick(GuiaMedicoEntity.Data guiaMedicoEntity, String filtro, int tag) {
        // Picking a city always clears the operator first, so an operator from the previous city
        // can't be submitted. A null city also empties the operator list, which keeps its dialog
        // from opening.
        if (tag == TAG_CIDADES) {
            setFiltro(mCidade, guiaMedicoEntity, filtro);
            setFiltro(mUnimed, null, null);
            if (guiaMedicoEntity != null) {
                loadUnimeds(guiaMedicoEntity.id);
            } else {
                mAdapterUnimed.setData(new ArrayList<GuiaMedicoEntity.Data>());
            }

            if (mCidadeIBGEFragment != null)
                mCidadeIBGEFragment.dismiss();
        } else if (tag == TAG_UNIMED) {
            setFiltro(mUnimed, guiaMedicoEntity, filtro);
        } else if (tag == TAG_TIPO_MANIFESTACAO) {
            setFiltro(mTipoManifestacao, guiaMedicoEntity, filtro);

            // A new type replaces the subject list and clears the subject selection, because
            // subjects belong to their type.
            if (guiaMedicoEntity != null) {
                mAdapterAssunto.setData(createAssunto(guiaMedicoEntity.object));
                setFiltro(mAssunto, null, filtro);
            } else {
                mAdapterAssunto.setData(new ArrayList<GuiaMedicoEntity.Data>());
            }
        } else if (tag == TAG_ASSUNTO) {
            setFiltro(mAssunto, guiaMedicoEntity, filtro);

        }
        // Closes the generic filter dialog after any selection, including one that came from the
        // city dialog.
        if (mFiltrosFragment != null)
            mFiltrosFragment.dismiss();
    }

    /**
     * Treats Data.object as a list of FaleConoscoTipoEntity.Assunto and maps each entry to a Data
     * with its numeric id as a string and its label as the name; for example, id 7 with label
     * "Reembolso" becomes Data("7", "Reembolso"). A null object yields an empty list.
     */
    private List<GuiaMedicoEntity.Data> createAssunto(Object assuntos) {
        List<GuiaMedicoEntity.Data> retorno = new ArrayList<>();
        if (assuntos != null) {
            List<FaleConoscoTipoEntity.Assunto> listaAssunto = (List<FaleConoscoTipoEntity.Assunto>) assuntos;
            if (listaAssunto != null) {
                for (FaleConoscoTipoEntity.Assunto assunto : listaAssunto) {
                    retorno.add(new GuiaMedicoEntity.Data(String.valueOf(assunto.id), assunto.label));
                }
            }
        }
        return retorno;
    }

    /**
     * A null or empty city code makes no call and starts no spinner. A missing hashLogin is sent
     * as an empty string.
     */
    public void loadUnimeds(final String cdCidade) {
        if (!TextUtils.isEmpty(cdCidade)) {
            mUnimed.startProgressBar();

            mGlobals.mSyncService.getUnimeds(Globals.hashLogin != null ? Globals.hashLogin : "", 1, cdCidade, new Callback<UnimedMaisProximaEntity>() {
                @Override
                public void success(UnimedMaisProximaEntity entity, Response response) {
                    mUnimed.stopProgressBar();
                    if (entity.Result == 1) {
                        // The adapter is replaced even when the list is empty, so operators from
                        // an earlier city disappear. A single operator is selected automatically
                        // from adapter position 0.
                        mAdapterUnimed.setData(entity.createGuiaMedico());
                        if ((entity.Data != null) && (entity.Data.size() > 0)) {

                            if (entity.Data.size() == 1) {
                                setFiltro(mUnimed, mAdapterUnimed.getTag(0), null);
                            }
                        }
                    } else if (entity.Result == 99) {
                        atualizaLogin(true, new IAtualizaLoginCaller() {
                            @Override
                            public void success() {
                                loadUnimeds(cdCidade);
                            }
                        });
                    } else {
                        showWarning(entity.Message);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    mUnimed.stopProgressBar();
                    mGlobals.showMessageService(FaleComUnimedActivity.this, error);
                }
            });
        }
    }

    /**
     * Loads the manifestation types at startup. When exactly one type exists, it is selected and
     * its subjects are loaded as if the user had picked it. An empty result leaves the adapter
     * unchanged.
     */
    public void loadTipos() {
        mTipoManifestacao.startProgressBar();

        mGlobals.mSyncService.getFaleConoscoTipo(Globals.hashLogin != null ? Globals.hashLogin : "", new Callback<FaleConoscoTipoEntity>() {
            @Override
            public void success(FaleConoscoTipoEntity entity, Response response) {
                mTipoManifestacao.stopProgressBar();
                if (entity.Result == 1) {
                    if ((entity.Data != null) && (entity.Data.size() > 0)) {
                        mAdapterTipoManifestacao.setData(entity.createGuiaMedico());

                        if (entity.Data.size() == 1) {
                            GuiaMedicoEntity.Data data = mAdapterTipoManifestacao.getTag(0);

                            setFiltro(mTipoManifestacao, data, null);
                            mAdapterAssunto.setData(createAssunto(data.object));
                        }
                    }
                } else if (entity.Result == 99) {
                    atualizaLogin(true, new IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            loadTipos();
                        }
                    });
                } else {
                    showWarning(entity.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mTipoManifestacao.stopProgressBar();
                mGlobals.showMessageService(FaleComUnimedActivity.this, error);
            }
        });
    }

    /**
     * Reacts only to the post-success dialog, which passes the server message as its object; that
     * text is shared under the app name.
     */
    @Override
    public void onShowWarningShare(int what, Object message) {
        String msg = (String) message;


        if ((what == TAG_ENVIADO) && (!TextUtils.isEmpty(msg))) {
            ShareHelper.share(this, msg, getString(R.string.app_name));
        }
    }

    /**
     * Copies the server's confirmation text and confirms with a toast, again only for the
     * TAG_ENVIADO dialog and a non-empty message.
     */
    @Override
    public void onShowWarningCopy(int what, Object message) {
        String msg = (String) message;
        if ((what == TAG_ENVIADO) && (!TextUtils.isEmpty(msg))) {
            CopyHelper.copy(this, msg);
            Globals.toastError(this, getString(R.string.mensagem_copiada));
        }
    }

    /**
     * Reads each selection back from the tag_abs_filtro tags written by setFiltro and checks them
     * in a fixed order: city, operator, type, subject, phone, message. The first missing item
     * shows its own warning, and nothing is sent.
     */
    private void onClickEnvia() {
        GuiaMedicoEntity.Data cidadeRequest = (GuiaMedicoEntity.Data) mCidade.getEditText().getTag(R.id.tag_abs_filtro);
        GuiaMedicoEntity.Data unimedRequest = (GuiaMedicoEntity.Data) mUnimed.getEditText().getTag(R.id.tag_abs_filtro);
        GuiaMedicoEntity.Data tipoRequest = (GuiaMedicoEntity.Data) mTipoManifestacao.getEditText().getTag(R.id.tag_abs_filtro);
        GuiaMedicoEntity.Data assuntoRequest = (GuiaMedicoEntity.Data) mAssunto.getEditText().getTag(R.id.tag_abs_filtro);
        String fone = mTelefone.getText();
        String mensagem = mMensagem.getText();

        if (cidadeRequest != null) {
            if (unimedRequest != null) {
                if (tipoRequest != null) {
                    if (assuntoRequest != null) {
                        if (!TextUtils.isEmpty(fone)) {
                            if (!TextUtils.isEmpty(mensagem)) {
                                // The city id goes as a string, while the type, subject and
                                // operator ids are parsed from their string ids into Integers; the
                                // operator name is sent along with its id.
                                PostFaleConoscoUnimedEntity request = new PostFaleConoscoUnimedEntity(cidadeRequest.id, fone, mensagem, String.valueOf(2024), Integer.valueOf(tipoRequest.id), Integer.valueOf(assuntoRequest.id), Integer.valueOf(unimedRequest.id), unimedRequest.nome);

                                // The progress wheel covers the whole request and is hidden in
                                // both success and failure.
                                showProgressWheel();
                                mGlobals.mSyncService.postFaleComUnimed(Globals.hashLogin, request, new Callback<PostResponseStringEntity>() {
                                    @Override
                                    public void success(PostResponseStringEntity entity, Response response) {
                                        hideProgressWheel();
                                        if (entity.Result == 1) {
                                            // Passing TAG_ENVIADO together with the message
                                            // enables the share and copy actions, which receive
                                            // the same text.
                                            new ShowWarningMessage(FaleComUnimedActivity.this, getString(R.string.fale_com_operadora), entity.Message, TAG_ENVIADO, FaleComUnimedActivity.this, entity.Message, true, true);
                                            Globals.logEventAnalytics(getResources().getString(R.string.action_sucess)
                                                    , getResources().getString(R.string.action)
                                                    , getResources().getString(R.string.fale_com_operadora_enviou_mensagem)
                                                    , false, FaleComUnimedActivity.this);
                                        } else if (entity.Result == 99) {
                                            // After the login is refreshed, onClickEnvia runs
                                            // again from the start and re-reads every field, so
                                            // any edits made in the meantime are what gets sent.
                                            atualizaLogin(true, new IAtualizaLoginCaller() {
                                                @Override
                                                public void success() {
                                                    onClickEnvia();
                                                }
                                            });
                                        } else {
                                            showWarning(entity.Message);
                                        }
                                    }

                                    @Override
                                    public void failure(RetrofitError error) {
                                        hideProgressWheel();
                                        mGlobals.showMessageService(FaleComUnimedActivity.this, error);
                                    }
                                });
                            } else {
                                new ShowWarningMessage(this, getString(R.string.informe_mensagem));
                            }
                        } else {
                            new ShowWarningMessage(this, getString(R.string.informe_telefone));
                        }
                    } else {
                        new ShowWarningMessage(this, getString(R.string.selecione_assunto));
                    }
                } else {
                    new ShowWarningMessage(this, getString(R.string.selecione_tipo_manifestacao));
                }
            } else {
                new ShowWarningMessage(this, getString(R.string.selecione_operadora));
            }
        } else {
            new ShowWarningMessage(this, getString(R.string.selecione_uma_cidade));
        }
    }

    /**
     * Value 99 is the code used by showWarningTokenInvalido and logs the user out through
     * NavigationDrawerFragment.onClickSair. Value 1, the same number as TAG_ENVIADO, leaves the
     * screen through the parent's back handling.
     */
    @Override
    public void onShowWarningMessage(int arg, Object obj) {
        if (arg == 99) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
        } else if (arg == 1) {
            super.onBackPressed(true);
        }
    }

    /**
     * If the token dialog is already showing, the new message is dropped. Otherwise a fresh dialog
     * is created, tagged 99 and calling back this activity.
     */
    private void showWarningTokenInvalido(String msg) {
        if ((mWarningTokenInvalido != null) && mWarningTokenInvalido.mAlertDialog.isShowing()) {
            return;
        }
        if ((mWarningTokenInvalido != null) && !mWarningTokenInvalido.mAlertDialog.isShowing())
            mWarningTokenInvalido = null;
        mWarningTokenInvalido = new ShowWarningMessage(this, msg, 99, this);
    }

    /**
     * Shows at most one generic warning at a time: while one is still visible, later messages are
     * ignored.
     */
    private void showWarning(String msg) {
        if ((mWarningMessage != null) && mWarningMessage.mAlertDialog.isShowing()) {
            return;
        }

        if ((mWarningMessage != null) && !mWarningMessage.mAlertDialog.isShowing())
            mWarningMessage = null;
        mWarningMessage = new ShowWarningMessage(this, msg);
    }

    /**
     * Coordinates are requested only after this screen's prompt returns with fine location
     * granted. If permission is denied, the city has to be chosen by hand.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSIONS_REQUEST && Globals.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (mViewModel != null) {
                mViewModel.obterCoordenadas(this);
            }
        }
    }

    /**
     * Latitude and longitude arrive on separate LiveData streams. Each observer stores its value
     * and starts a city lookup only once both are known, so an update to both values after the
     * first fix sends two lookups.
     */
    private void initLocalizacao() {
        mViewModel = new ViewModelProvider(this).get(LocalizacaoCoordenadaViewModel.class);

        mViewModel.getLatitudeLiveData().observe(this, (latitude) -> {
            if (latitude != null) {
                mLatitude = latitude;
                if (mLatitude != null && mLongitude != null) {
                    loadCidadesIBGE("", String.valueOf(mLatitude), String.valueOf(mLongitude));
                }
            }
        });

        mViewModel.getLongitudeLiveData().observe(this, (longitude) -> {
            if (longitude != null) {
                mLongitude = longitude;
                if (mLatitude != null && mLongitude != null) {
                    loadCidadesIBGE("", String.valueOf(mLatitude), String.valueOf(mLongitude));
                }
            }
        });

        // Without the permission, a prompt is raised and the result comes back in
        // onRequestPermissionsResult. With it, coordinates are requested at once.
        if (!Globals.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            Globals.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSIONS_REQUEST);
        } else {
            mViewModel.obterCoordenadas(this);
        }
    }
}
