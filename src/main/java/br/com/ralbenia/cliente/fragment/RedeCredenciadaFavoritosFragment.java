/*
 * Lists the user's favourite rede credenciada providers, which is favourites type 1, and lets each
 * row be opened or unfavourited. The list is fetched again on every onResume, and the answer
 * either fills the adapter or shows the server message in place of the list. Toggling a favourite
 * posts to the server and, on success, removes the row locally. Taps on a row open
 * GuiaDetalhesActivity with the same type.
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
import br.com.ralbenia.cliente.helper.ShowWarningMessage;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Favorite clinics, hospitals and laboratories: the rede credenciada side (tipo 1) of the
 * favorites screen, in the same list as the doctors tab.
 */
public class RedeCredenciadaFavoritosFragment extends Fragment implements IGuiaConsultaCaller {

    /**
     * Type code sent with every favourites request and passed on to the details screen.
     */
    private static final int TIPO_REDE_CREDENCIADA = 1;

    private Globals mGlobals;
    private GuiaConsultaAdapter mAdapter;
    private ListView mListView;
    private TextView mInformacao;
    private GuiaFavoritosActivity mActivity;

    public static RedeCredenciadaFavoritosFragment newInstance() {
        return new RedeCredenciadaFavoritosFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favoritos, container, false);
        mGlobals = (Globals) getActivity().getApplicationContext();

        // The host must be a GuiaFavoritosActivity, which supplies the progress indicator.
        mActivity = (GuiaFavoritosActivity) getActivity();
        mInformacao = view.findViewById(R.id.informacao);
        mAdapter = new GuiaConsultaAdapter(getActivity(), 0, new ArrayList<GuiaConsultaEntity.Data>(), this);
        mListView = view.findViewById(R.id.list_favoritos);
        mListView.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadFavoritos();
    }

    private void loadFavoritos() {
        mActivity.showProgress();
        // The third argument is the tipoPrestador filter: empty brings every type.
        mGlobals.mSyncService.favoritos(TIPO_REDE_CREDENCIADA, Globals.hashLogin, "", new Callback<GuiaConsultaEntity>() {
            @Override
            public void success(GuiaConsultaEntity guiaConsultaEntity, Response response) {
                // A null body leaves the current list as it is and only hides the progress.
                if (guiaConsultaEntity != null) {
                    // Result 1 with Data fills the list; any other answer hides the list and shows
                    // the server message instead.
                    if (guiaConsultaEntity.Result == 1 && guiaConsultaEntity.Data != null) {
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
                mActivity.hideProgress();
                mGlobals.showMessageService(mActivity, error);
            }
        });
    }

    @Override
    public void onClick(GuiaConsultaEntity.Data data) {
        Intent i = new Intent(getActivity(), GuiaDetalhesActivity.class);
        // The details screen receives the same type code plus the item's guia.
        i.putExtra("tipoPrestador", TIPO_REDE_CREDENCIADA);
        i.putExtra("guia", data.guia);
        startActivity(i);
    }

    @Override
    public void newPage(int currentPage) {

    }

    @Override
    public void onClickFavorito(final GuiaConsultaEntity.Data data) {
        // Same toggle as the doctors tab: prestador id, then "E" to remove a favourite ("S") or
        // "I" to add.
        mGlobals.mSyncService.postFavorito(TIPO_REDE_CREDENCIADA, Globals.hashLogin, data.id, "S".equals(data.favorito) ? "E" : "I", new Callback<PostOkEntity>() {
            @Override
            public void success(PostOkEntity o, Response response) {
                // On success the row is dropped from the adapter without a reload; the server list
                // is fetched again only on the next resume.
                if (o.Result == 1) {
                    mAdapter.remove(data);
                    mAdapter.notifyDataSetChanged();
                } else {
                    // The server's message is shown and the row stays in the list.
                    new ShowWarningMessage(mActivity, o.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mGlobals.showMessageService(mActivity, error);
            }
        });
    }

    @Override
    public void onClickAgenda(GuiaConsultaEntity.Data data) {

    }
}
