/*
 * Shows the user's favorite providers in a list. On every resume it asks the sync service for the
 * favorites and either fills the adapter or shows the service's message in place of the list. The
 * adapter calls back into this fragment. A tap on a row opens the details screen, and a tap on the
 * favorite toggle posts the change and removes the row on success. The host must be a
 * GuiaFavoritosActivity, which supplies the progress indicator.
 */
package br.com.ralbenia.cliente.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.ralbenia.cliente.GuiaDetalhesActivity;
import br.com.ralbenia.cliente.GuiaFavoritosActivity;
import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.adapter.GuiaConsultaAdapter;
import br.com.ralbenia.cliente.adapter.IGuiaConsultaCaller;
import br.com.ralbenia.cliente.entity.GuiaConsultaEntity;
import br.com.ralbenia.cliente.entity.PostOkEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MedicoFavoritosFragment extends Fragment implements IGuiaConsultaCaller {

    private   Globals mGlobals;
    private GuiaConsultaAdapter mAdapter;
    private ListView mListView;
    private TextView mInformacao;
    private GuiaFavoritosActivity mActivity;

    /**
     * No arguments are needed, because all data comes from the service on resume.
     */
    public  static MedicoFavoritosFragment newInstance(){
        MedicoFavoritosFragment fragment = new MedicoFavoritosFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_favoritos, container, false);
        mGlobals = (Globals)getActivity().getApplicationContext();

        mActivity = (GuiaFavoritosActivity) getActivity();
        mInformacao = (TextView)view.findViewById(R.id.informacao);
        // The adapter starts empty and gets its data from loadFavoritos. Passing this as the
        // caller routes row taps to onClick and onClickFavorito.
        mAdapter = new GuiaConsultaAdapter(getActivity(),0,new ArrayList<GuiaConsultaEntity.Data>(), this);
        mListView = (ListView)view.findViewById(R.id.list_favoritos);
        mListView.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded on each resume, so coming back from the details screen reads it
        // again from the service.
        loadFavoritos();
    }

    private void loadFavoritos() {

        mActivity.showProgress();
        mGlobals.mSyncService.favoritos(0, Globals.hashLogin, "", new Callback<GuiaConsultaEntity>() {
            @Override
            public void success(GuiaConsultaEntity guiaConsultaEntity, Response response) {
                // Result other than 1 shows the message, and so does Result 1 with null Data. A
                // null response leaves the views unchanged, but progress is still hidden below.
                if(guiaConsultaEntity != null) {
                    if(guiaConsultaEntity.Result != 1) {
                        mInformacao.setText(guiaConsultaEntity.Message);
                        mInformacao.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    } else if(guiaConsultaEntity.Data != null) {
                        mAdapter.setData(guiaConsultaEntity.Data);
                        mListView.setVisibility(View.VISIBLE);
                        mInformacao.setVisibility(View.GONE);
                    } else {
                        mInformacao.setText(guiaConsultaEntity.Message);
                        mInformacao.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }
                }
                mActivity.hideProgress();
            }

            @Override
            public void failure(RetrofitError error) {
                // Progress is hidden before the error message is shown, so the message is not left
                // under the indicator.
                mActivity.hideProgress();
                mGlobals.showMessageService((ProgressAppCompatActivity) getActivity(), error);
            }
        });
    }

    @Override
    public void onClick(GuiaConsultaEntity.Data data) {
        Intent i  = new Intent(getActivity(), GuiaDetalhesActivity.class);
        // Provider type 0 matches the 0 sent by the favorites and favorite-posting calls.
        i.putExtra("tipoPrestador", 0);
        i.putExtra("guia", data.guia);
        startActivity(i);
    }

    @Override
    public void newPage(int currentPage) {

    }

    @Override
    public void onClickFavorito(final GuiaConsultaEntity.Data data) {

        // A favorito of "S" sends "E", and any other value sends "I". A Result of 1 removes the
        // row whichever action was sent; any other Result shows the service message.
        mGlobals.mSyncService.postFavorito(0, Globals.hashLogin, data.id, data.favorito.equals("S")?"E":"I", new Callback<PostOkEntity>() {
            @Override
            public void success(PostOkEntity o, Response response) {
                if(o.Result == 1) {
                    mAdapter.remove(data);
                    mAdapter.notifyDataSetChanged();
                } else new ShowWarningMessage((ProgressAppCompatActivity)getActivity(),o.Message);
            }

            @Override
            public void failure(RetrofitError error) {
                mGlobals.showMessageService((ProgressAppCompatActivity) getActivity(), error);
            }
        });
    }

    @Override
    public void onClickAgenda(GuiaConsultaEntity.Data data) {

    }
}
