/*
 * Shows a bottom sheet with an optional title, subtitle, OK button and cancel text button above a
 * list of options whose rows come from BottomSheetListAdapter. The four texts travel through the
 * fragment arguments set in newInstance and are read back in onCreate. The options, icons, font
 * size and caller live only in fields filled by the setters. Data set before onCreateView is
 * picked up when init builds the adapter, and data set afterwards is pushed straight into the
 * existing adapter. Button taps go to the caller, and item taps reach onClickOpcao, which ignores
 * them.
 */
package br.com.ralbenia.cliente.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.adapter.BottomSheetListAdapter;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.layout.ButtonCustom;
import br.com.ralbenia.cliente.layout.TextViewCustom;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.mikelau.views.shimmer.ShimmerRecyclerViewX;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BottomSheetListDuplaEscolhaDialog extends BottomSheetDialogFragment implements BottomSheetListAdapter.IBottomSheetListCaller {

    private Globals mGlobals;
    private final static String ARG_TITLE = "arg_title";
    private final static String ARG_SUBTITLE = "arg_sub_title";
    private final static String ARG_OK = "arg_ok";
    private final static String ARG_CANCEL = "arg_cancel";
    private BottomSheetListAdapter mAdapter;
    private IBottomSheetListDialogCaller mCaller;
    private String mTitle;
    private String mSubTitle;
    private String mButtonOk;
    private String mButtonCancelar;
    private ShimmerRecyclerViewX mRvOpcoes;
    /**
     * Null until setListOpcoes runs; init substitutes an empty list, and showShimmerAdapter treats
     * null like empty, so the placeholder stays visible.
     */
    private List<String> mListOpcoes;
    private List<Integer> mListIcones;
    /**
     * Passed to the adapter as is; it stays 0 unless the two-argument setListOpcoes ran before the
     * adapter was built or refreshed.
     */
    private int mFontSizeList;

    public interface IBottomSheetListDialogCaller extends Serializable {
        void onClick(int id, String corId);
        void onClickOk();
        void onClickCancelar();
    }

    /**
     * Cria uma nova instância
     *
     * @param title    Título
     * @param subtitle Subtítulo
     * @return Nova bottom sheet list dialog
     */
    public static BottomSheetListDuplaEscolhaDialog newInstance(String title, String subtitle, String ok, String cancel) {
        BottomSheetListDuplaEscolhaDialog fragment = new BottomSheetListDuplaEscolhaDialog();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_SUBTITLE, subtitle);
        args.putString(ARG_OK, ok);
        args.putString(ARG_CANCEL, cancel);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Como estiliza o diálogo
     *
     * @param savedInstanceState Último estado salvo
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.AppBottomSheetDialogTheme);
        // Arguments are absent only when the fragment was created without newInstance; all four
        // texts then stay null and init hides their views.
        if (getArguments() != null) {
            mTitle = getArguments().getString(ARG_TITLE);
            mSubTitle = getArguments().getString(ARG_SUBTITLE);
            mButtonOk = getArguments().getString(ARG_OK);
            mButtonCancelar = getArguments().getString(ARG_CANCEL);
        }
    }

    public IBottomSheetListDialogCaller getCaller() {
        return mCaller;
    }

    public void setCaller(IBottomSheetListDialogCaller caller) {
        this.mCaller = caller;
    }

    /**
     * Before onCreateView mAdapter is null, so the list is only stored and init hands it to the
     * new adapter; afterwards the adapter receives it together with the current icons and font
     * size. The shimmer placeholder is not refreshed here; only showShimmerAdapter switches it.
     */
    public void setListOpcoes(ArrayList<String> listOpcoes) {
        this.mListOpcoes = listOpcoes;

        if (mAdapter != null) {
            mAdapter.setData(listOpcoes, mListIcones, mFontSizeList);
        }
    }

    public void setListOpcoes(ArrayList<String> listOpcoes, int fontSizeList) {
        this.mListOpcoes = listOpcoes;
        this.mFontSizeList = fontSizeList;

        if (mAdapter != null) {
            mAdapter.setData(listOpcoes, mListIcones, mFontSizeList);
        }
    }

    /**
     * Refreshes the adapter with the stored options and font size as well, so options set earlier
     * are kept alongside the new icons.
     */
    public void setListIcones(ArrayList<Integer> listIcones) {
        this.mListIcones = listIcones;

        if (mAdapter != null) {
            mAdapter.setData(mListOpcoes, mListIcones, mFontSizeList);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_bottom_sheet_list_dupla_escolha, container, false);
        mGlobals = (Globals) getActivity().getApplicationContext();

        setCancelable(true);

        init(view);

        return view;
    }

    /**
     * Inicia a lista
     */
    private void init(View view) {
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(mTitle);
        // Each text view and button is set to GONE when its text is null or empty, so the layout
        // closes the gap instead of leaving blank space.
        tvTitle.setVisibility(!TextUtils.isEmpty(mTitle) ? View.VISIBLE : View.GONE);

        TextView tvSubTitle = view.findViewById(R.id.tv_sub_title);
        tvSubTitle.setText(mSubTitle);
        tvSubTitle.setVisibility(!TextUtils.isEmpty(mSubTitle) ? View.VISIBLE : View.GONE);

        ButtonCustom buttonOk = view.findViewById(R.id.button_ok);
        buttonOk.setText(mButtonOk);
        buttonOk.setVisibility(!TextUtils.isEmpty(mButtonOk) ? View.VISIBLE : View.GONE);
        // With a caller set, the tap is only forwarded and this sheet does not dismiss itself
        // here.
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A sheet the system recreated has no caller, since setCaller is not restored; the
                // tap then only closes it.
                if (mCaller != null) {
                    mCaller.onClickOk();
                } else {
                    dismiss();
                }
            }
        });

        TextViewCustom buttonCancelar = view.findViewById(R.id.button_cancelar);
        buttonCancelar.setText(mButtonCancelar);
        buttonCancelar.setVisibility(!TextUtils.isEmpty(mButtonCancelar) ? View.VISIBLE : View.GONE);
        buttonCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCaller != null) {
                    mCaller.onClickCancelar();
                } else {
                    dismiss();
                }
            }
        });

        mRvOpcoes = view.findViewById(R.id.rv_opcoes);
        mRvOpcoes.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // Null option and icon lists are replaced by empty ones, so the adapter can be built even
        // when the setters have not run yet.
        mAdapter = new BottomSheetListAdapter(getActivity(),
                mListOpcoes != null ? mListOpcoes : new ArrayList<String>(),
                mListIcones != null ? mListIcones : new ArrayList<Integer>(),
                getResources().getColor(R.color.HP_LIGHT),
                true,
                mFontSizeList,
                this);
        mRvOpcoes.setAdapter(mAdapter);

        // Runs after the adapter is attached: with no options the shimmer placeholder is shown,
        // otherwise the real rows.
        showShimmerAdapter();
    }

    /**
     * Mostra o diálogo
     *
     * @param manager Contexto do fragmento
     * @param tag     Tag que identifica o dialog
     */
    public void showDialog(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    /**
     * Mostra o shimmer adapter
     */
    public void showShimmerAdapter() {
        // Relies on mRvOpcoes, which exists only once onCreateView has run; calling this earlier
        // throws a NullPointerException.
        if (mListOpcoes != null && mListOpcoes.size() > 0) {
            mRvOpcoes.hideShimmerAdapter();
        } else {
            mRvOpcoes.showShimmerAdapter();
        }
    }

    /**
     * On click item
     */
    @Override
    public void onClickOpcao(int action, String txt) {
        // Não faz nada
    }
}
