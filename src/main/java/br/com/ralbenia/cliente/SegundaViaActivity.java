/*
 * Lists beneficiaries taken from the login data through getListaBeneficiarios(2013) and opens
 * SegundaViaMotivosActivity for the one tapped. The list starts empty in onCreate and is filled
 * again in onResume, so it follows the current login data each time the screen is shown.
 */
package br.com.ralbenia.cliente;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import br.com.ralbenia.cliente.adapter.ISegundaViaCaller;
import br.com.ralbenia.cliente.adapter.SegundaViaAdapter;
import br.com.ralbenia.cliente.entity.BeneficiarioEntity;
import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class SegundaViaActivity extends ProgressAppCompatActivity implements ISegundaViaCaller {

	private SegundaViaAdapter mAdapter;
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_segunda_via, "");

		if(!mGlobals.validaLogin()) {
			NavigationDrawerFragment.onClickSair(mGlobals, this, true);
		} else {
			mAdapter = new SegundaViaAdapter(this, new ArrayList<BeneficiarioEntity>(), this);
			mListView = (ListView) findViewById(R.id.list_segunda_via);
			mListView.setAdapter(mAdapter);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		loadSegundaVia();
	}

	/**
	 * Leaves the list unchanged when no login data is loaded.
	 */
	private void loadSegundaVia() {
		if(Globals.mLogin != null && Globals.mLogin.Data != null) {
			List<BeneficiarioEntity> beneficiariosSegundaVia = Globals.getListaBeneficiarios(2013);
			mAdapter.setData(beneficiariosSegundaVia);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed(true);
	}

	@Override
	public void onClick(BeneficiarioEntity beneficiario) {
		Intent intent = new Intent(this, SegundaViaMotivosActivity.class);
		intent.putExtra("beneficiario", beneficiario);
		startActivity(intent);
	}
}
