/*
 * Shows a list of health articles fetched from the sync service. onCreate sets the layout and
 * calls init, which wires the RecyclerView to an empty adapter and then starts the request. When
 * the request succeeds, the articles fill the adapter. If it returns the invalid-login code, a
 * warning appears, and dismissing it leads to logout through onShowWarningMessage. Any other
 * result shows its message. Tapping an article opens the detail screen.
 */
package br.com.ralbenia.cliente;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.adapter.ViverBemRecyclerViewAdapter;
import br.com.ralbenia.cliente.entity.ViverBemEntity;
import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.IShowWarningMessageCaller;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Lista de artigos que mostra as ultimas noticias de saude 
 */
public class ViverBemActivity extends ProgressAppCompatActivity implements IShowWarningMessageCaller, ViverBemRecyclerViewAdapter.IViverBemRecyclerViewCaller {
	/**
	 * Result code that the service sends for an invalid login hash; it is also used as the warning
	 * tag so that onShowWarningMessage can recognise it.
	 */
	private static final int TAG_HASH_LOGIN_INVALIDO = 0x63;


	private RecyclerView mRvViverBem;
	private TextView mInfo;
	
	private ViverBemRecyclerViewAdapter mAdapter;
	
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState);
		
		setContentView( R.layout.activity_viver_bem, "");

		// inicia a tela
		init( );
	}

	private void init( ) {
		// Referência de objeto
		mRvViverBem = findViewById( R.id.rv_viver_bem);
		mRvViverBem.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

		// The adapter starts empty and receives its items through setData once the response
		// arrives.
		mAdapter = new ViverBemRecyclerViewAdapter(this, new ArrayList<>(), this);
		mRvViverBem.setAdapter( mAdapter);

		mInfo = findViewById( R.id.txt_info);
		
		// Chama a rotina para obter os artigos
		loadViverBem( );
	}

	private void loadViverBem( ) {
		showProgressWheel();
		
		// The call is asynchronous, so the progress wheel shown above is hidden in both callbacks.
		mGlobals.mSyncService.getViverBem(Globals.hashLogin, 1, new Callback<ViverBemEntity>() {
			@Override
			public void success( ViverBemEntity dados, Response response ) {
				hideProgressWheel( );
				
				if ( dados.Result == 1 ) {
					mAdapter.setData( dados.Data.artigos );
					mRvViverBem.setVisibility(View.VISIBLE);
					mInfo.setVisibility( View.GONE );
					return;
				}

				// The views are left unchanged here; logout only happens after the warning reports
				// back with this tag.
				if ( dados.Result == TAG_HASH_LOGIN_INVALIDO ) {
					// Apresenta a mensagem antes de fechar a view
					new ShowWarningMessage( ViverBemActivity.this, dados.Message, TAG_HASH_LOGIN_INVALIDO, ViverBemActivity.this);

					return;
				}
				
				// Mostra em alerta simples a falha
				new ShowWarningMessage( ViverBemActivity.this, dados.Message);

				// For any other result code, the message is shown both in a dialog and inline,
				// replacing the list.
				mRvViverBem.setVisibility( View.GONE );
				mInfo.setVisibility( View.VISIBLE );
				mInfo.setText( dados.Message );
			}

			@Override
			public void failure( RetrofitError error ) {
				hideProgressWheel( );

				// Mostra a falha
				mGlobals.showMessageService( ViverBemActivity.this, error);

				// On a network or service failure both views are hidden, so only the error message
				// from showMessageService remains.
				mRvViverBem.setVisibility( View.GONE );
				mInfo.setVisibility( View.GONE );
			}
		});
	}

	@Override
	protected void onResume( ) {
		super.onResume( );
	}

	@Override
	public boolean onCreateOptionsMenu( Menu menu ) {
		// Returning true without inflating anything gives an empty options menu.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {

		item.getItemId();
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed( ) {
		// Finaliza a activity
		onBackPressed( true);
	}
	
	@Override
	public void onShowWarningCopy( int tag, Object value ) { }

	@Override
	public void onShowWarningShare( int tag, Object value ) { }

	/**
	 * Only the invalid-hash tag causes logout; any other tag is ignored.
	 */
	@Override
	public void onShowWarningMessage( int tag, Object value ) {
		// Mensagem de hash invalido?
		if ( tag == TAG_HASH_LOGIN_INVALIDO ) {
			// Efetua a saída
			NavigationDrawerFragment.onClickSair( mGlobals, this, true);
		}
	}

	@Override
	public void onClick( ViverBemEntity.Artigo dados ) {
		// Cria uma nova intent de detalhes
		Intent it = new Intent( this, ViverBemDetalhesActivity.class);
		// The detail screen receives only the article id, under the key "id".
		it.putExtra("id", dados.id);

		startActivity( it);
	}
}
