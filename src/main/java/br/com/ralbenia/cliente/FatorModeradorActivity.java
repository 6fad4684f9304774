/*
 * Shows the co-participation procedures for the beneficiary passed in the intent under
 * "beneficiario", fetched from the sync service and filtered on the device as the user types.
 * onCreate checks the login, then wires the list and the two search fields. onResume reloads the
 * full list through loadProcedimentos with empty code and name, so every return to the screen
 * refreshes the data. Both search fields and both close icons drive the one shared adapter, and
 * the server response decides whether the list or the information text is shown.
 */
package br.com.ralbenia.cliente;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.adapter.FatorModeradorRecyclerViewAdapter;
import br.com.ralbenia.cliente.entity.BeneficiarioEntity;
import br.com.ralbenia.cliente.entity.ProcedimentoEntity;
import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.KeyboardHelper;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.layout.EditTextCustom;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FatorModeradorActivity extends ProgressAppCompatActivity {

	/**
	 * Read from the intent extra; its carteira is sent with each fetch.
	 */
	private BeneficiarioEntity mBeneficiario;
	private RecyclerView mRvList;
	private EditTextCustom mEdtCodigo;
	private EditTextCustom mEdtNome;
	private FatorModeradorRecyclerViewAdapter mAdapter;
	private SimpleDateFormat mFormatDate;
	/**
	 * Shown in place of the list whenever the server returns a message instead of rows.
	 */
	private TextView mInformacao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_fator_moderador, "");
		mFormatDate = (SimpleDateFormat) SimpleDateFormat.getInstance();
		mFormatDate.applyPattern("dd/MM/yyyy HH:mm");

		// Without a valid login the screen leaves through the drawer's logout handler and returns
		// before any view is looked up, so the view fields below stay null.
		if (!mGlobals.validaLogin()) {
			NavigationDrawerFragment.onClickSair(mGlobals, this, true);
			return;
		}

		mBeneficiario = (BeneficiarioEntity) getIntent().getSerializableExtra("beneficiario");

		mInformacao = findViewById(R.id.informacao);
		mRvList = (RecyclerView) findViewById(R.id.rv_list);
		mRvList.setHasFixedSize(true);
		LinearLayoutManager lm = new LinearLayoutManager(this);
		lm.setOrientation(LinearLayoutManager.VERTICAL);
		mRvList.setLayoutManager(lm);
		// Starts empty; rows arrive through setData after the fetch in onResume, and filter
		// narrows whatever set was last given.
		mAdapter = new FatorModeradorRecyclerViewAdapter(this, new ArrayList<>());
		mRvList.setAdapter(mAdapter);

		mEdtCodigo = (EditTextCustom) findViewById(R.id.edt_cod_procedimento);
		mEdtCodigo.setImageDown(R.mipmap.ic_action_close);
		mEdtCodigo.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The search key re-applies the current text; other editor actions return false so
				// the default handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String filtro = v.getText().toString();
					mAdapter.filter(filtro == null ? "" : filtro);
					return true;
				}
				return false;
			}
		});
		mEdtCodigo.getEditText().addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Filters on every change with the field's full text, so the list follows each
				// keystroke. start is the offset of the changed span, so the analytics event fires
				// when a change begins at the first character, such as typing into an empty field
				// or replacing the whole text.
				mAdapter.filter(s != null ? s.toString() : "");
				if(start == 0) {
					Globals.logEventAnalytics(getResources().getString(R.string.action_sucess), getResources().getString(R.string.action), getResources().getString(R.string.consulta_coparticipacao_buscou_procedimento), true, FatorModeradorActivity.this);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

		// Mirrors the code field: both filter the same adapter with their own text, so the last
		// edited field decides the filter.
		mEdtNome = (EditTextCustom) findViewById(R.id.edt_nome_procedimento);
		mEdtNome.setImageDown(R.mipmap.ic_action_close);
		mEdtNome.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String filtro = v.getText().toString();
					mAdapter.filter(filtro == null ? "" : filtro);
					return true;
				}
				return false;
			}
		});
		mEdtNome.getEditText().addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mAdapter.filter(s != null ? s.toString() : "");
				if(start == 0) {
					Globals.logEventAnalytics(getResources().getString(R.string.action_sucess), getResources().getString(R.string.action), getResources().getString(R.string.consulta_coparticipacao_buscou_procedimento), true, FatorModeradorActivity.this);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

		// Either close icon resets the filter and empties both fields, so no text from the other
		// field is left behind.
		mEdtCodigo.getDown().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mAdapter.filter("");
				mEdtCodigo.setText("");
				mEdtNome.setText("");
			}
		});

		mEdtNome.getDown().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mAdapter.filter("");
				mEdtCodigo.setText("");
				mEdtNome.setText("");
			}
		});

		KeyboardHelper.hideKeyboard(this);
    }

	@Override
	protected void onResume() {
		super.onResume();

		// Empty code and name request the whole list; narrowing is done by the adapter, not by the
		// server.
		loadProcedimentos("","");
	}

	private void loadProcedimentos(String codigoVL, String nomeDescricaoVL) {
		// The progress shown here is hidden on success and, unless the activity is finishing, on
		// failure.
		showProgress();

		mGlobals.mSyncService.coparticipacao(Globals.hashLogin, mBeneficiario.carteira, codigoVL, nomeDescricaoVL, new Callback<ProcedimentoEntity>() {
			@Override
			public void success(ProcedimentoEntity dto, Response response) {
				if (dto != null) {
					// Result 1 means success; any other value shows the server message instead of
					// the list. Example: Result 0 with a Message shows that text and hides the
					// list.
					if (dto.Result != 1){
						mInformacao.setText(dto.Message);
						mInformacao.setVisibility(View.VISIBLE);
						mRvList.setVisibility(View.GONE);
					} else if (dto.Data != null && dto.Data.size() > 0) {
						mAdapter.setData(dto.Data);
						mInformacao.setVisibility(View.GONE);
						mRvList.setVisibility(View.VISIBLE);
					} else {
						mInformacao.setText(dto.Message);
						mInformacao.setVisibility(View.VISIBLE);
						mRvList.setVisibility(View.GONE);
					}
				}
				// A null body leaves the visibility unchanged and only stops the progress.
				hideProgress();
			}

			@Override
			public void failure(RetrofitError error) {
				// UI work is skipped once the activity is finishing, so no dialog opens on a
				// closing screen.
				if (!isFinishing()) {
					hideProgress();
					mGlobals.showMessageService(FatorModeradorActivity.this, error);
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed(true);
	}
}
