/*
 * Lists service locations in a ListView and forwards the tapped one to a caller. newInstance packs
 * the locations, a guide, a title and the caller into the arguments, and onCreateView unpacks
 * them. The adapter gets this fragment as its IUnidadeCaller, so row taps come back to onClick and
 * are relayed to the caller from the arguments. The fragment also implements the Parcelable
 * methods IUnidadeCaller declares, writing nothing.
 */
package br.com.ralbenia.cliente.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.adapter.IUnidadeCaller;
import br.com.ralbenia.cliente.adapter.UnidadesAdapter;
import br.com.ralbenia.cliente.entity.AgendamentoPrestador;
import br.com.ralbenia.cliente.entity.LocaisAtendimentoEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.KeyboardHelper;

import java.util.ArrayList;
import java.util.List;

public class UnidadesDialogFragment extends DialogFragment implements IUnidadeCaller {

    private Globals mGlobals;
    private List<LocaisAtendimentoEntity.Data> mListUnidades;
    private UnidadesAdapter mAdapter;
    private ListView mListView;
    private String mTitulo;

    private AgendamentoPrestador.Data mGuia;
    private IUnidadeCaller mCaller;

    public UnidadesDialogFragment() {
    }

    /**
     * Entities are stored as Serializable and the caller as Parcelable, under the same keys
     * onCreateView reads back.
     */
    public static UnidadesDialogFragment newInstance(final LocaisAtendimentoEntity unidades, final AgendamentoPrestador.Data guia, final String titulo, final IUnidadeCaller caller) {
        UnidadesDialogFragment dialog = new UnidadesDialogFragment();

        Bundle args = new Bundle();
        args.putSerializable("unidades", unidades);
        args.putSerializable("guia", guia);
        args.putString("titulo", titulo);
        args.putParcelable("caller", caller);
        dialog.setArguments(args);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        final View view = inflater.inflate(R.layout.fragment_unidades, container, false);

        mGlobals = (Globals) getActivity().getApplicationContext();
        final LocaisAtendimentoEntity unidades = (LocaisAtendimentoEntity) getArguments().getSerializable("unidades");
        // A null entity or null Data list yields an empty list, so the adapter never receives null
        // and getCountList returns 0.
        if ( unidades != null && unidades.Data != null) {
            mListUnidades = unidades.Data;
        } else {
            mListUnidades = new ArrayList<>();
        }
        mGuia = (AgendamentoPrestador.Data) getArguments().getSerializable("guia");
        mTitulo = getArguments().getString("titulo");
        mCaller = getArguments().getParcelable("caller");

        // Passing this as the adapter's caller routes row taps into onClick below instead of
        // straight to mCaller.
        mAdapter = new UnidadesAdapter(getActivity(), mListUnidades == null ? new ArrayList<LocaisAtendimentoEntity.Data>() : mListUnidades, this);

        final TextView txtTitulo = view.findViewById(R.id.txt_titulo);
        // A null or empty title falls back to the R.string.local text.
        txtTitulo.setText(TextUtils.isEmpty(mTitulo) ? getString(R.string.local) : mTitulo);

        mListView = (ListView) view.findViewById(R.id.list_view);
        mListView.setAdapter(mAdapter);

        KeyboardHelper.hideKeyboard(getActivity());

        return view;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onClick(LocaisAtendimentoEntity.Data data) {
        if ( mCaller != null ) {
            mCaller.onClick(data);
        }
    }

    /**
     * Returns 0 before onCreateView has filled the list.
     */
    public int getCountList() {
        return mListUnidades != null ? mListUnidades.size() : 0;
    }

    /**
     * Zero declares no special contents such as file descriptors; writeToParcel below writes no
     * fields at all.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

}
