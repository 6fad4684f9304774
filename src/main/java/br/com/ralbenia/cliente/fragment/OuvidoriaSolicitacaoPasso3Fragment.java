/*
 * Collects the contact details for a request held by the host activity and submits it. The fields
 * are phone numbers, email, preferred contact channel and whether display is authorized. On
 * creation it refills the form from mActivity.solicitacao, then attaches listeners so that every
 * keystroke or radio change runs validaDadosPreenchidos. That method copies the screen back into
 * the same shared object and enables the send button only when the required inputs are present.
 * The send click runs stricter checks, marks every failing field with an error, and calls
 * mActivity.enviar() only when all checks pass.
 */
package br.com.ralbenia.cliente.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import br.com.ralbenia.cliente.OuvidoriaSolicitacaoActivity;
import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.OuvidoriaEntity;
import br.com.ralbenia.cliente.helper.Validacao;
import br.com.ralbenia.cliente.layout.ButtonCustom;
import br.com.ralbenia.cliente.layout.EditTextCustom;

public class OuvidoriaSolicitacaoPasso3Fragment extends Fragment {

	/**
	 * Host activity whose public solicitacao object is both the source for refilling the form and
	 * the target of every write; the cast at creation requires this fragment to be hosted by
	 * OuvidoriaSolicitacaoActivity.
	 */
	private OuvidoriaSolicitacaoActivity mActivity;

	private ImageView mImgMaisInformacoes;

	private EditTextCustom mEdtDddFixo, mEdtTelefoneFixo, mEdtDddCelular, mEdtTelefoneCelular, mEdtEmail;
	private ButtonCustom mBtnEnviar;

	/**
	 * Contact-preference group: child index 0 maps to "F", 1 to "C" and any other index to "E",
	 * and the restore code casts children 0 to 2 to RadioButton, so the layout order must match.
	 */
	private RadioGroup radioButtonGroupContato;
	/**
	 * Display-authorization group: child index 0 maps to "S" and any other index to "N".
	 */
	private RadioGroup radioButtonGroup;

	public static OuvidoriaSolicitacaoPasso3Fragment newInstance() {

		return new OuvidoriaSolicitacaoPasso3Fragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_ouvidoria_solicitacao_passo_3, container, false);

		mActivity = (OuvidoriaSolicitacaoActivity) getActivity();

		mImgMaisInformacoes = (ImageView) rootView.findViewById(R.id.img_mais_informacoes_passo_3);

		mEdtDddFixo = (EditTextCustom) rootView.findViewById(R.id.edt_ddd_telefone);
		mEdtTelefoneFixo = (EditTextCustom) rootView.findViewById(R.id.edt_telefone_fixo);
		mEdtDddCelular = (EditTextCustom) rootView.findViewById(R.id.edt_ddd_celular);
		mEdtTelefoneCelular = (EditTextCustom) rootView.findViewById(R.id.edt_celular);
		mEdtEmail = (EditTextCustom) rootView.findViewById(R.id.edt_email);
		radioButtonGroupContato = (RadioGroup) rootView.findViewById(R.id.toggle_contato);
		radioButtonGroup = (RadioGroup) rootView.findViewById(R.id.toggle);
		mBtnEnviar = (ButtonCustom) rootView.findViewById(R.id.button_enviar);

		// Starts disabled; validaDadosPreenchidos is the only place that turns it on.
		mBtnEnviar.setEnabled(false);

		mImgMaisInformacoes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}

		});

		mBtnEnviar.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				
				// With nothing checked, getCheckedRadioButtonId gives -1, findViewById then gives
				// null and indexOfChild gives -1, which would map to "N" here; the button is only
				// enabled once both groups have a choice, so this normally sees a real index.
				int btnId=radioButtonGroup.getCheckedRadioButtonId();
				View selectedRadioButton = radioButtonGroup.findViewById(btnId);
				int indexRadioButton = radioButtonGroup.indexOfChild(selectedRadioButton);
				mActivity.solicitacao.autorizaExibicao = (indexRadioButton == 0? "S": "N");

				int btnIdContato = radioButtonGroupContato.getCheckedRadioButtonId();
				View radioButtonContato = radioButtonGroupContato.findViewById(btnIdContato);
				int indexRadioButtonContato = radioButtonGroupContato.indexOfChild(radioButtonContato);

				if(mActivity.solicitacao.contato == null)
					mActivity.solicitacao.contato = new OuvidoriaEntity.Solicitacao.Contato();

				// Nested ternary: index 0 gives "F", index 1 gives "C", anything else gives "E".
				// For example, checking the second radio stores "C".
				mActivity.solicitacao.contato.preferencia = (indexRadioButtonContato == 0 ? "F":(indexRadioButtonContato == 1) ? "C":"E");

				boolean allowToSend = true;

				// The landline DDD and number are required only when the preference is the first
				// option; the email and mobile checks below apply whatever the preference is.
				if (indexRadioButtonContato == 0 && mEdtDddFixo.getText().isEmpty()) {
					mEdtDddFixo.setError(mActivity.getResources().getString(R.string.necessario_preenchimento));
					allowToSend = false;
				}

				if (indexRadioButtonContato == 0 && mEdtTelefoneFixo.getText().isEmpty()) {
					mEdtTelefoneFixo.setError(mActivity.getResources().getString(R.string.necessario_preenchimento));
					allowToSend = false;
				}

				// Every check runs even after an earlier one fails, so all invalid fields show
				// their error in the same click rather than one at a time.
				if (!Validacao.isValidaEmail(mEdtEmail.getText())) {
					mEdtEmail.setError(mActivity.getResources().getString(R.string.erro_email));
					allowToSend = false;
				}

				if (!Validacao.validaTelefone(mEdtTelefoneCelular.getText())) {
					mEdtTelefoneCelular.setError(mActivity.getResources().getString(R.string.erro_telefone));
					allowToSend = false;
				}

				if (allowToSend) {
					
					// The Fone objects are normally already created by validaDadosPreenchidos; the
					// null checks keep these writes from failing if they are not.
					if(mActivity.solicitacao.contato.foneFixo == null)
						mActivity.solicitacao.contato.foneFixo = new OuvidoriaEntity.Solicitacao.Fone();
					if(mActivity.solicitacao.contato.celular == null)
						mActivity.solicitacao.contato.celular = new OuvidoriaEntity.Solicitacao.Fone();

					mActivity.solicitacao.contato.foneFixo.ddd = mEdtDddFixo.getText();
					mActivity.solicitacao.contato.foneFixo.numero = mEdtTelefoneFixo.getText();
					mActivity.solicitacao.contato.celular.ddd = mEdtDddCelular.getText();
					mActivity.solicitacao.contato.celular.numero = mEdtTelefoneCelular.getText();
					mActivity.solicitacao.contato.email = mEdtEmail.getText();

					// Reached only when allowToSend survived all four checks, after the latest
					// field values have been copied into the request.
					mActivity.enviar();
				}
			}

		});

		// Refills the form from values stored earlier, so reopening this screen keeps what was
		// typed; it runs before the watchers and radio listeners below are attached.
		if(mActivity.solicitacao.contato != null) {
			if(mActivity.solicitacao.contato.foneFixo != null) {
				mEdtDddFixo.setText(mActivity.solicitacao.contato.foneFixo.ddd);
				mEdtTelefoneFixo.setText(mActivity.solicitacao.contato.foneFixo.numero);
			}
			if(mActivity.solicitacao.contato.celular != null) {
				mEdtDddCelular.setText(mActivity.solicitacao.contato.celular.ddd);
				mEdtTelefoneCelular.setText(mActivity.solicitacao.contato.celular.numero);
			}
			if(mActivity.solicitacao.contato.email != null)
				mEdtEmail.setText(mActivity.solicitacao.contato.email);
			if(mActivity.solicitacao.contato.preferencia != null) {
				// Letters are compared ignoring case; an unknown or missing letter leaves the
				// group with no selection, which keeps the send button disabled.
				if(mActivity.solicitacao.contato.preferencia.equalsIgnoreCase("F"))
					((RadioButton)radioButtonGroupContato.getChildAt(0)).setChecked(true);
				else if(mActivity.solicitacao.contato.preferencia.equalsIgnoreCase("C"))
					((RadioButton)radioButtonGroupContato.getChildAt(1)).setChecked(true);
				else if(mActivity.solicitacao.contato.preferencia.equalsIgnoreCase("E"))
					((RadioButton)radioButtonGroupContato.getChildAt(2)).setChecked(true);
			}
		}

		if (mActivity.solicitacao.autorizaExibicao != null) {
			if (mActivity.solicitacao.autorizaExibicao.equalsIgnoreCase("S"))
				((RadioButton) radioButtonGroup.getChildAt(0)).setChecked(true);
			else if (mActivity.solicitacao.autorizaExibicao.equalsIgnoreCase("N"))
				((RadioButton) radioButtonGroup.getChildAt(1)).setChecked(true);
		}

		// A single explicit run sets the initial button state from the restored values, since no
		// listener has fired yet.
		validaDadosPreenchidos();

		// From here on every radio change and every text change reruns validaDadosPreenchidos, so
		// the button always reflects the current form.
		radioButtonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				validaDadosPreenchidos();
			}
		});

		radioButtonGroupContato.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				validaDadosPreenchidos();
			}
		});

		mEdtDddFixo.getEditText().addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {

				validaDadosPreenchidos();
			}

		});

		mEdtTelefoneFixo.getEditText().addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {

				validaDadosPreenchidos();
			}

		});

		mEdtDddCelular.getEditText().addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {

				validaDadosPreenchidos();
			}

		});

		mEdtTelefoneCelular.getEditText().addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {

				validaDadosPreenchidos();
			}

		});

		mEdtEmail.getEditText().addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {

				validaDadosPreenchidos();
			}

		});
		
		return rootView;
	}
	
	/**
	 * Computes whether the send button may be enabled and, as a side effect, mirrors all current
	 * inputs and radio choices into mActivity.solicitacao.contato.
	 */
	private void validaDadosPreenchidos(){

		// Created here because the preference and phone writes below dereference contato.
		if(mActivity.solicitacao.contato == null)
			mActivity.solicitacao.contato = new OuvidoriaEntity.Solicitacao.Contato();

		boolean dadosPreenchidos = true;
		
		// Only non-empty content is tested here; email and mobile format are checked later by
		// Validacao on send, and the landline is not required at this stage.
		if(mEdtDddCelular.getEditText().length() <= 0)
			dadosPreenchidos = false;

		if(mEdtTelefoneCelular.getText().length() <= 0)
			dadosPreenchidos = false;

		if(mEdtEmail.getText().length() <= 0)
			dadosPreenchidos = false;

		int btnId = radioButtonGroup.getCheckedRadioButtonId();
		View selectedRadioButton = radioButtonGroup.findViewById(btnId);
		int indexRadioButton = radioButtonGroup.indexOfChild(selectedRadioButton);

		// An index of -1 means no choice yet; a real choice is stored at once so the request stays
		// current even while the form is incomplete.
		if(indexRadioButton <= -1)
			dadosPreenchidos = false;
		else
			mActivity.solicitacao.autorizaExibicao = (indexRadioButton == 0? "S": "N");

		int btnIdContato = radioButtonGroupContato.getCheckedRadioButtonId();
		View radioButtonContato = radioButtonGroupContato.findViewById(btnIdContato);
		int indexRadioButtonContato = radioButtonGroupContato.indexOfChild(radioButtonContato);

		if(indexRadioButtonContato <= -1)
			dadosPreenchidos = false;
		else
			mActivity.solicitacao.contato.preferencia = (indexRadioButtonContato == 0 ? "F":(indexRadioButtonContato == 1) ? "C":"E");

		// All five text values are copied on every call, empty ones included, so the request
		// always matches the screen.
		if(mActivity.solicitacao.contato.foneFixo == null)
			mActivity.solicitacao.contato.foneFixo = new OuvidoriaEntity.Solicitacao.Fone();
		if(mActivity.solicitacao.contato.celular == null)
			mActivity.solicitacao.contato.celular = new OuvidoriaEntity.Solicitacao.Fone();

		mActivity.solicitacao.contato.foneFixo.ddd = mEdtDddFixo.getText();
		mActivity.solicitacao.contato.foneFixo.numero = mEdtTelefoneFixo.getText();
		mActivity.solicitacao.contato.celular.ddd = mEdtDddCelular.getText();
		mActivity.solicitacao.contato.celular.numero = mEdtTelefoneCelular.getText();
		mActivity.solicitacao.contato.email = mEdtEmail.getText();

		mBtnEnviar.setEnabled(dadosPreenchidos);
	}

}
