/*
 * Lets the user pick a city from a remote search, showing results in a filter adapter that the
 * caller supplies through public fields before the fragment is shown. Every text change or
 * keyboard search action sends a getCidadesIBGE request, and a running counter drops responses
 * that arrive for superseded queries. Results replace the adapter's data. The outcome goes back
 * through the adapter's mCaller: the clear button reports a null selection and dismisses, and a
 * cancel reports mAbsFiltroEntity. mAdapter, including its mCaller, must be set before
 * onCreateView, because init and the callbacks use it directly.
 */
package br.com.ralbenia.cliente.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.adapter.AbstractFiltroAdapter;
import br.com.ralbenia.cliente.entity.CidadeIBGEEntity;
import br.com.ralbenia.cliente.entity.GuiaMedicoEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.KeyboardHelper;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.layout.ButtonCustom;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CidadeIBGEDialogFragment extends DialogFragment implements OnClickListener {
    /**
     * Title text; when null or empty, the R.string.filtros string is shown instead.
     */
    public String mTituloNome;
    public AbstractFiltroAdapter mAdapter;
    /**
     * Selection reported to the caller on cancel; the clear button resets it to null.
     */
    public GuiaMedicoEntity.Data mAbsFiltroEntity = null;
    public String mFiltro;
    public String mItensSelecionados;

    private TextView mNomeFiltro;
    private ListView mListView;
    private EditText mSearch;

    private ButtonCustom mButtonSelecionar;
    private Globals mGlobals;
    /**
     * Sequence number of the most recent request, compared in each response to discard stale ones.
     */
    private int mUltimaBusca;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        // The no-title feature is requested here, before the fragment's view is placed in the
        // dialog window, because window features must be requested before content is set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);//Remover o título
        View view = inflater.inflate(R.layout.fragment_filtros, container, false);
        // Globals supplies mSyncService, which loadCidadesIBGE needs; it is assigned before init
        // because init may start the first load.
        mGlobals = (Globals) getActivity().getApplicationContext();
        init(view);
        KeyboardHelper.hideKeyboard(getActivity());
        return view;
    }

    @Override
    public void onClick(View v) {
    }

    public void loadCidadesIBGE(String cidade) {
        // Typing "Sa" then "Sao" gives requests 1 and 2; if reply 1 arrives after reply 2, busca 1
        // no longer equals mUltimaBusca 2, so the older results cannot overwrite the newer ones.
        final int busca = ++mUltimaBusca;
        mGlobals.mSyncService.getCidadesIBGE(Globals.hashLogin, cidade, "", "", new Callback<CidadeIBGEEntity>() {
            @Override
            public void success(CidadeIBGEEntity cidade, Response response) {
                if (busca != mUltimaBusca) {
                    return;
                }
                // Only Result 1 with non-null Data fills the list, through cidade.create(); any
                // other reply clears it, so stale cities from an earlier query are not left on
                // screen.
                if (cidade.Result == 1) {
                    if (cidade.Data != null) {
                        mAdapter.setData(cidade.create());
                        mAdapter.notifyDataSetChanged();
                    } else {
                        mAdapter.setData(new ArrayList<>());
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    mAdapter.setData(new ArrayList<>());
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Failures are not compared with mUltimaBusca, so each failed request shows a
                // message; the host activity must be a ProgressAppCompatActivity for this cast.
                mGlobals.showMessageService((ProgressAppCompatActivity) getActivity(), error);
            }
        });
    }

    private void init(View view) {
        mSearch = (EditText) view.findViewById(R.id.search_filtro);
        mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The watcher below already queries on every edit, so the search key repeats the
                // query for the current text.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String busca = v.getText().toString();
                    loadCidadesIBGE(busca == null ? "" : busca);
                    return true;
                }
                return false;
            }
        });

        mSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Also fires for programmatic setText(""), so both clear buttons trigger a reload
                // with an empty query.
                String busca = s != null ? s.toString() : "";
                loadCidadesIBGE(busca);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        TextView clearSearch = (TextView) view.findViewById(R.id.clear_filtro);
        clearSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text reloads through the watcher, while the filter call resets the
                // adapter's local filtering.
                mSearch.setText("");
                mAdapter.getFilter().filter("");
            }
        });

        ImageButton buttonLimpar = (ImageButton) view.findViewById(R.id.abstract_filtro_limpar);
        buttonLimpar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearch.setText("");
                mAbsFiltroEntity = null;
                mAdapter.getFilter().filter("");

                // Checkbox mode clears every mark and reports a null list through onClickList;
                // single mode reports a null item through onClick. dismiss() then closes without
                // triggering onCancel, so the caller is notified once.
                if (mAdapter.mIsCheckBox) {
                    mAdapter.clearCheckBox();
                    mAdapter.mCaller.onClickList(null, null, mAdapter.mTag);
                } else {
                    mAdapter.mCaller.onClick(null, null, mAdapter.mTag);
                }

                dismiss();
            }
        });

        mNomeFiltro = (TextView) view.findViewById(R.id.abstract_filtro_nome);
        mNomeFiltro.setText(TextUtils.isEmpty(mTituloNome) ? getString(R.string.filtros) : mTituloNome);

        mListView = (ListView) view.findViewById(R.id.abstract_filtro_list);
        mListView.setAdapter(mAdapter);

        mButtonSelecionar = (ButtonCustom) view.findViewById(R.id.button_selecionar);
        // The button starts hidden; when pressed, it hands the adapter's current data, filter and
        // tag to onClickList.
        mButtonSelecionar.setVisibility(View.GONE);
        mButtonSelecionar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapter.mCaller.onClickList(mAdapter.getData(), mAdapter.mFiltro, mAdapter.mTag);
            }
        });

        // The initial unfiltered load runs only when the adapter is empty, so reopening with
        // existing results keeps them.
        if (mAdapter.getCount() == 0) {
            loadCidadesIBGE("");
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A back press or outside touch reports the current selection with the adapter's filter
        // and tag before the default cancel handling runs.
        mAdapter.mCaller.onClick(mAbsFiltroEntity, mAdapter.mFiltro, mAdapter.mTag);
        super.onCancel(dialog);
    }
}
