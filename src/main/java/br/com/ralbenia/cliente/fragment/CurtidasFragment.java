/*
 * Shows who liked a news item. onCreateView fills the list at once from the item passed in the
 * arguments, then asks the sync service for the same item and, if the reply succeeds, redraws with
 * the server's likes. setCurtidas is the single place that sets both the count header and the
 * adapter, so the two stay in step.
 */
package br.com.ralbenia.cliente.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.adapter.CurtidasAdapter;
import br.com.ralbenia.cliente.entity.NoticiaEntity;
import br.com.ralbenia.cliente.helper.Globals;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Curtidas de uma notícia, relidas do serviço ao abrir.
 */
public class CurtidasFragment extends Fragment {

    private TextView mTxtCurtidas;
    private CurtidasAdapter mAdapter;

    public static CurtidasFragment newInstance(NoticiaEntity.Data noticia) {
        CurtidasFragment fragment = new CurtidasFragment();
        Bundle args = new Bundle();
        args.putSerializable("Noticia", noticia);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_curtidas, container, false);
        mTxtCurtidas = view.findViewById(R.id.txt_curtidas);
        mAdapter = new CurtidasAdapter(getActivity(), new ArrayList<NoticiaEntity.Data.Curtidas>());
        ((ListView) view.findViewById(R.id.list_curtidas)).setAdapter(mAdapter);

        // The argument must not be null: setCurtidas and the request both read its fields
        // directly.
        NoticiaEntity.Data noticia = (NoticiaEntity.Data) getArguments().getSerializable("Noticia");
        // Drawing the argument copy first keeps the screen filled while the request runs and when
        // it fails.
        setCurtidas(noticia);

        Globals globals = (Globals) getActivity().getApplicationContext();
        globals.mSyncService.getNoticia(Globals.hashLogin, String.valueOf(noticia.noticiaId), new Callback<NoticiaEntity.Noticia>() {
            @Override
            public void success(NoticiaEntity.Noticia obj, Response response) {
                // The reply may arrive after the fragment left its activity, where getString in
                // setCurtidas would fail; the other checks skip failed or empty replies.
                if (isAdded() && obj != null && obj.Result == Globals.RESULT_SUCCESS && obj.Data != null) {
                    setCurtidas(obj.Data);
                }
            }

            // A failed request leaves the likes from the argument on screen.
            @Override
            public void failure(RetrofitError retrofitError) {
            }
        });

        return view;
    }

    private void setCurtidas(NoticiaEntity.Data noticia) {
        // A null list shows a count of 0 and is passed to the adapter unchanged.
        int total = noticia.curtidas != null ? noticia.curtidas.size() : 0;
        mTxtCurtidas.setText(getString(R.string.curtidas) + " (" + total + ")");
        mAdapter.setData(noticia.curtidas);
    }
}
