/*
 * Shows the exams of one guide. onCreate reads the card and the guide from the intent and sets up
 * an empty list. onResume fetches the guide's exams from the sync service each time the screen
 * comes back. A Result of 1 fills the header fields and the list; any other Result hides the list
 * and shows the message instead. Tapping an exam opens the results screen with the whole loaded
 * guide.
 */
package br.com.ralbenia.cliente;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import br.com.ralbenia.cliente.adapter.ExameGuiaAdapter;
import br.com.ralbenia.cliente.entity.ExamesEntity;
import br.com.ralbenia.cliente.entity.ExamesGuiaEntity;
import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ResultadoExamesGuiaActivity extends ProgressAppCompatActivity implements ExameGuiaAdapter.IExameGuiaCaller {

	private TextView mNome, mGuia, mData, mLocal, mInformacao;
	private ExameGuiaAdapter mAdapter;
	private ListView mListView;
	/**
	 * Guide data from the last successful load; onClick needs it before it opens the results
	 * screen.
	 */
	private ExamesGuiaEntity.Data mExamesGuia;
	private ExamesEntity.Data.Guias mGuiaEntity;
	private String mCarteira;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resultado_exames_guias, "");

		if(!mGlobals.validaLogin()) {
			NavigationDrawerFragment.onClickSair(mGlobals, this, true);
		} else {
			// Without intent extras, both values stay null and loadExames then sends no request.
			if(this.getIntent() != null && this.getIntent().getExtras() != null) {
				mCarteira = this.getIntent().getExtras().getString("Carteira");
				mGuiaEntity = (ExamesEntity.Data.Guias) this.getIntent().getExtras().getSerializable("Guia");
			}

			mNome = (TextView) findViewById(R.id.nome_beneficiario);
			mGuia = (TextView) findViewById(R.id.numero_guia);
			mData = (TextView) findViewById(R.id.data_guia);
			mLocal = (TextView) findViewById(R.id.local_execucao);
			mInformacao = (TextView) findViewById(R.id.informacao);

			mAdapter = new ExameGuiaAdapter(this, new ArrayList<ExamesGuiaEntity.Data.Exames>(), this);
			mListView = (ListView) findViewById(R.id.list_exame_guias);
			mListView.setAdapter(mAdapter);
		}
	}

	@Override
	protected void onResume() {
		// Because the load runs on every resume, the data is fetched again when the user comes
		// back from the results screen.
		loadExames();
		super.onResume();
	}

	private void loadExames() {
		if(mGuiaEntity != null) {
			showProgress();

			mGlobals.mSyncService.examesGuia(Globals.hashLogin, mCarteira, mGuiaEntity.guia, new Callback<ExamesGuiaEntity>() {
				@Override
				public void success(ExamesGuiaEntity resultadoExames, Response response) {
					// Any Result other than 1 is treated as an error, and the server message takes
					// the place of the list. A Result of 1 with null Data changes nothing except
					// hiding the progress.
					if(resultadoExames.Result != 1) {
						mInformacao.setText(resultadoExames.Message);
						mInformacao.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}
					else if (resultadoExames.Data != null) {
						mExamesGuia = resultadoExames.Data;
						mNome.setText(resultadoExames.Data.beneficiario);
						mGuia.setText(resultadoExames.Data.guia);
						mData.setText(resultadoExames.Data.dtAtendimento);
						mLocal.setText(resultadoExames.Data.localExecucao);
						mAdapter.setData(resultadoExames.Data.exames);
						mListView.setVisibility(View.VISIBLE);
						mInformacao.setVisibility(View.GONE);
					}
					hideProgress();
				}

				@Override
				public void failure(RetrofitError retrofitError) {
					hideProgress();
					mGlobals.showMessageService(ResultadoExamesGuiaActivity.this, retrofitError);
				}
			});
		}
	}

	@Override
	public void onClick(ExamesGuiaEntity.Data.Exames exame) {
		if(mAdapter != null && mAdapter.getCount() > 0) {
			if(mExamesGuia != null) {
				Intent intent = new Intent(this, ResultadoExamesHistoricoActivity.class);
				intent.putExtra("examesGuia", mExamesGuia);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed(true);
	}
}
