/*
 * Collects a city, a phone and a message and posts them as a request form for the service id given
 * in the SERVICO_ID extra. The city is chosen in a CidadeIBGEDialogFragment, which reports back
 * through onClick; setFiltro stores the chosen entry as a tag on the city field, and onClickEnvia
 * later reads that tag. When location permission is held, a LocalizacaoCoordenadaViewModel
 * supplies coordinates, and once both latitude and longitude are known a city lookup may preselect
 * the city. After a successful post, the warning dialog's callbacks close the screen or share or
 * copy the server message.
 */
package br.com.ralbenia.cliente;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import br.com.ralbenia.cliente.adapter.AbstractFiltroAdapter;
import br.com.ralbenia.cliente.adapter.IAbstractFiltroCaller;
import br.com.ralbenia.cliente.dialog.CidadeIBGEDialogFragment;
import br.com.ralbenia.cliente.entity.CidadeIBGEEntity;
import br.com.ralbenia.cliente.entity.GuiaMedicoEntity;
import br.com.ralbenia.cliente.entity.PostFormSemIntegracaoEntity;
import br.com.ralbenia.cliente.entity.PostResponseStringEntity;
import br.com.ralbenia.cliente.helper.CopyHelper;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.IShowWarningMessageCaller;
import br.com.ralbenia.cliente.helper.KeyboardHelper;
import br.com.ralbenia.cliente.helper.LocalizacaoCoordenadaViewModel;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShareHelper;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;
import br.com.ralbenia.cliente.helper.Validacao;
import br.com.ralbenia.cliente.layout.EditTextCustom;
import br.com.ralbenia.cliente.layout.FoneEditTextCustom;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FormularioSemIntegracaoActivity extends ProgressAppCompatActivity implements IAbstractFiltroCaller, IShowWarningMessageCaller {
	/**
	 * Intent extra key for the service id; a missing extra yields 0, which is still sent.
	 */
	public static final String SERVICO_ID = "servico_id";

    /**
     * Marks the success dialog, so the share and copy callbacks act only on its message.
     */
    private static final int TAG_ENVIADE = 1;

    private int mServicoId;
    private EditTextCustom mMensagem;
    private FoneEditTextCustom mTelefone;
    private EditTextCustom mCidade;
    private AbstractFiltroAdapter mAdapterCidade;
	private CidadeIBGEDialogFragment mFiltrosFragment;
	/**
	 * Set separately by the two LiveData observers; a lookup runs only once both are non-null.
	 */
	private Double mLatitude;
	private Double mLongitude;
	private LocalizacaoCoordenadaViewModel mViewModel;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		mServicoId = getIntent().getIntExtra(SERVICO_ID, 0);

        setContentView(R.layout.activity_formulario_sem_integracao, "");

        if (!mGlobals.validaLogin()) {
            onBackPressed();
        }

        mTelefone = (FoneEditTextCustom) findViewById(R.id.edt_telefone);
        mMensagem = (EditTextCustom) findViewById(R.id.edt_mensagem);
        mCidade = createEditFiltro(R.id.edt_cidade);
        // One adapter is shared by every dialog opened from the city field.
        mAdapterCidade = new AbstractFiltroAdapter(this, new ArrayList<>(), 2, getString(R.string.selecione_cidade), this);
        mCidade = createEditFiltro(R.id.edt_cidade);
        // The down icon's listener opens the dialog only when this tag is set.
        mCidade.getDown().setTag(R.id.tag_guia_adapter, mAdapterCidade);

        Button btEnviar = (Button) findViewById(R.id.btn_enviar);
        btEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEnvia();
            }
        });

		// The observers are bound to this activity's lifecycle, so coordinate updates stop
		// reaching them once it is destroyed.
		initLocalizacao();
        init();

        KeyboardHelper.hideKeyboard(this);
    }

    private void init() {
        // Reads the first entry of the login data; the operator line falls back to
        // nomeLogoOperadora when nomeFantasiaOperadora is empty.
        if(mGlobals.validaLogin()) {
            ((TextView) findViewById(R.id.lbl_nome)).setText(getString(R.string.ola) + " " + Globals.mLogin.Data.get(0).nome);
            ((TextView) findViewById(R.id.lbl_unimed)).setText(getString(R.string.vamos_encaminhar_solicitacao_para) + " " + (!TextUtils.isEmpty(Globals.mLogin.Data.get(0).nomeFantasiaOperadora) ? Globals.mLogin.Data.get(0).nomeFantasiaOperadora : Globals.mLogin.Data.get(0).nomeLogoOperadora));
        }
    }

    @Override
	protected void onResume() {
		super.onResume();

		// Asks again on every resume while fine location is denied, with the same request code 98
		// that onRequestPermissionsResult checks.
		if (!Globals.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
			Globals.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 98);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only code 98 is handled; on grant it calls mGlobals.loadLocation, not the view model's
		// obterCoordenadas that initLocalizacao uses.
		if(requestCode == 98) {
			if (Globals.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
				mGlobals.loadLocation();
			}
		}
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items.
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
     * Turns the field into a picker: typing is disabled and tapping the text opens the city
     * dialog.
     */
    public EditTextCustom createEditFiltro(int id) {
		final EditTextCustom edit = (EditTextCustom) findViewById(id);
		edit.setDown();
		edit.setEnable(false);
		edit.setClickable(true);
		edit.getEditText().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openFiltrosDialogFragment();
			}
		});
		edit.getDown().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the dialog only if an adapter was attached under tag_guia_adapter, as
				// onCreate does for the city field.
				AbstractFiltroAdapter adapter = (AbstractFiltroAdapter) v.getTag(R.id.tag_guia_adapter);
				if (adapter != null) {
					openFiltrosDialogFragment();
				}
			}
		});

		return edit;
	}

	public void openFiltrosDialogFragment() {
		// A new fragment is created for each opening and kept in mFiltrosFragment so onClick can
		// dismiss it.
		mFiltrosFragment = new CidadeIBGEDialogFragment();
		mFiltrosFragment.mAdapter = mAdapterCidade;
		mFiltrosFragment.show(getSupportFragmentManager(), "FiltrosFragment");
	}

	public void loadCidadesIBGE(String nome, String latitude, String longitude) {
		mCidade.startProgressBar();
		mGlobals.mSyncService.getCidadesIBGE(Globals.hashLogin, nome, latitude, longitude, new Callback<CidadeIBGEEntity>() {
			@Override
			public void success(CidadeIBGEEntity dto, Response response) {
				mCidade.stopProgressBar();

				// Only an unambiguous answer is applied: Result 1 with exactly one city fills the
				// field with a label that joins nome and uf with " - ". Zero or several cities
				// leave the current choice untouched.
				if ((dto.Result == 1) && (dto.Data != null) && (dto.Data.size() == 1) ) {
					setFiltro(mCidade, new GuiaMedicoEntity.Data(dto.Data.get(0).codigoIBGE, dto.Data.get(0).nome + " - " + dto.Data.get(0).uf), "");
				}
			}

			@Override
			public void failure(RetrofitError error) {
				if(!isFinishing()) {
					mCidade.stopProgressBar();
				}
			}
		});
	}

	/**
	 * The selected entry and the search text live as tags on the inner EditText. A null entry
	 * clears the text and both tags, so onClickEnvia then finds no city.
	 */
	public void setFiltro(EditTextCustom editText, GuiaMedicoEntity.Data data, String search) {
		if(data != null) {
			editText.setText(data.nome);
			editText.getEditText().setTag(R.id.tag_abs_filtro, data);
			editText.getEditText().setTag(R.id.tag_search_filtro, search);
		} else {
			editText.setText("");
			editText.getEditText().setTag(R.id.tag_abs_filtro, null);
			editText.getEditText().setTag(R.id.tag_search_filtro, null);
		}
	}

	@Override
	public void onClickList(List<GuiaMedicoEntity.Data> data, String search, int section) {

	}

	@Override
	public void onClick(GuiaMedicoEntity.Data data, String search, int section) {
		setFiltro(mCidade, data, search);
		if(mFiltrosFragment != null) {
			mFiltrosFragment.dismiss();
		}
	}

    /**
     * Checks run in order, city first, then phone, then message, and the first missing item shows
     * a warning and stops. The phone counts as empty if nothing is left after special characters
     * are removed.
     */
    private void onClickEnvia() {
        final GuiaMedicoEntity.Data cidadeSelecionada = (GuiaMedicoEntity.Data) mCidade.getEditText().getTag(R.id.tag_abs_filtro);
        String telefone = Validacao.removeCaracteresEspeciais(mTelefone.getText());
        String mensagem = mMensagem.getText();

        if(cidadeSelecionada != null) {
            if (TextUtils.isEmpty(telefone)) {
                new ShowWarningMessage(this, getString(R.string.informe_telefone));
                return;
            }
            if (TextUtils.isEmpty(mensagem)) {
                new ShowWarningMessage(this, getString(R.string.informe_mensagem));
                return;
            }

            showProgressWheel();

            // The service id is sent as a string, together with the selected entry's id, the
            // cleaned phone and the raw message.
            PostFormSemIntegracaoEntity formSemIntegracao = new PostFormSemIntegracaoEntity(cidadeSelecionada.id, telefone, mensagem, String.valueOf(mServicoId));

            mGlobals.mSyncService.postFormularioSemIntegracao(Globals.hashLogin, formSemIntegracao, new Callback<PostResponseStringEntity>() {
                @Override
                public void success(PostResponseStringEntity dto, Response response) {
                    hideProgressWheel();

                    // On Result 1 the success dialog gets dto.Message as its postData, so the
                    // share and copy callbacks receive that text. Result 99 re-logs in, and any
                    // other value shows the server message.
                    switch (dto.Result) {
                        case 1:
                            new ShowWarningMessage(FormularioSemIntegracaoActivity.this,
                                    getString(R.string.formulario_solicitacao),
                                    dto.Message,
                                    TAG_ENVIADE,
                                    FormularioSemIntegracaoActivity.this,
                                    dto.Message,
                                    true, true);
                            break;
                        case 99:
                            // Token expired: refresh the login and resend
                            atualizaLogin(true, new IAtualizaLoginCaller() {
                                @Override
                                public void success() {
                                    onClickEnvia();
                                }
                            });
                            break;
                        default:
                            new ShowWarningMessage(FormularioSemIntegracaoActivity.this, dto.Message);
                            break;
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // The wheel is hidden and the error shown only while the activity is not
                    // finishing.
                    if (!isFinishing()) {
                        hideProgressWheel();
                        mGlobals.showMessageService(FormularioSemIntegracaoActivity.this, error);
                    }
                }
            });
        } else {
            new ShowWarningMessage(this, getString(R.string.selecione_uma_cidade));
        }
    }

    @Override
    public void onShowWarningMessage(int what, Object postData) {
        // Whatever the value of what, the screen closes through the parent's back handling with
        // true.
        FormularioSemIntegracaoActivity.super.onBackPressed(true);
    }

    @Override
    public void onShowWarningShare(int what, Object postData) {
        final String msg = (String) postData;
        // Shares only the success dialog's message, and only when it is not empty.
        if (what == TAG_ENVIADE && !TextUtils.isEmpty(msg)) {
            ShareHelper.share(this, msg, getString(R.string.app_name));
        }
    }

    @Override
    public void onShowWarningCopy(int what, Object postData) {
        final String msg = (String) postData;
        if (what == TAG_ENVIADE && !TextUtils.isEmpty(msg)) {
            CopyHelper.copy(this, msg);
            Globals.toastError(this, getString(R.string.mensagem_copiada));
        }
    }

	private void initLocalizacao() {
		mViewModel = new ViewModelProvider(this).get(LocalizacaoCoordenadaViewModel.class);

		// Both observers run the same check, so whichever coordinate arrives second starts the
		// lookup, and each later change of either starts another one. Example: latitude arrives
		// first and nothing is called; when longitude follows, loadCidadesIBGE runs with an empty
		// name and both values as strings.
		mViewModel.getLatitudeLiveData().observe(this, latitude -> {
			if (latitude != null) {
				this.mLatitude = latitude;
				if (this.mLatitude != null && this.mLongitude != null) {
					loadCidadesIBGE("", String.valueOf(this.mLatitude), String.valueOf(this.mLongitude));
				}
			}
		});

		mViewModel.getLongitudeLiveData().observe(this, longitude -> {
			if (longitude != null) {
				this.mLongitude = longitude;
				if (this.mLatitude != null && this.mLongitude != null) {
					loadCidadesIBGE("", String.valueOf(this.mLatitude), String.valueOf(this.mLongitude));
				}
			}
		});

		// Coordinates are requested only when the permission is held; otherwise permission is
		// requested with code 98, the same code onResume uses.
		if (Globals.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
			mViewModel.obterCoordenadas(this);
		} else {
			Globals.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 98);
		}
	}
}
