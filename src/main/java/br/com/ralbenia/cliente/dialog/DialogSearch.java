/*
 * Bottom-sheet picker that lists GuiaMedicoEntity.Data items, filters them as the user types and
 * hands back either the tapped item or a fixed text option to an IDialogSearchCaller before
 * closing. A factory stores the list, title, subtitle, fixed option and preselected item in the
 * arguments. onCreateView reads them back, flags the preselected item, binds the adapter and wires
 * the search field. The adapter reports row taps through onClick. Data can also arrive later
 * through setData, which replaces the shimmer placeholder shown while the list is empty. The
 * caller lives only in a field, so it must be set through setmCaller for any tap to close the
 * dialog.
 */
package br.com.ralbenia.cliente.dialog;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.adapter.SearchRecyclerViewAdapter;
import br.com.ralbenia.cliente.entity.GuiaMedicoEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.KeyboardHelper;
import br.com.ralbenia.cliente.layout.ButtonCustom;
import br.com.ralbenia.cliente.layout.DrawableClickListener;
import br.com.ralbenia.cliente.layout.EditTextClear;
import br.com.ralbenia.cliente.layout.TextViewCustom;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.mikelau.views.shimmer.ShimmerRecyclerViewX;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DialogSearch extends BottomSheetDialogFragment implements SearchRecyclerViewAdapter.ISearchCaller {

    /* Components */

    private ShimmerRecyclerViewX mRvSearch;
    /**
     * Search icon that is swapped with the search row: slideFromRightToLeft hides it, and the
     * clear-drawable handler shows it again.
     */
    private ImageView mImgSearch;
    private EditTextClear mEdtSearch;
    private LinearLayout mLlSearch;
    private TextViewCustom mTvTitulo, mTvSubTitulo, mTvResultado;

    /* Globals */

    private Globals mGlobals;

    /* Objects */

    private List<GuiaMedicoEntity.Data> mListSearch;
    private SearchRecyclerViewAdapter mAdapter;

    /* Variables */

    private int mOpcao;
    /**
     * Preselected item from the arguments; setItemSelecionado compares its id with each list
     * entry's id.
     */
    private GuiaMedicoEntity.Data mItemSelecionado;
    /**
     * Receiver of the result; it is not kept in the arguments, so after the fragment is recreated
     * it is null until setmCaller runs again, and taps then leave the dialog open.
     */
    private IDialogSearchCaller mCaller;

    /**
     * Builds a dialog with only the list, so opcao is later read back as 0 and no title, fixed
     * option or preselected item is shown. The cast requires pLista to be an ArrayList or null,
     * otherwise it throws ClassCastException; the same holds for every factory.
     */
    public static DialogSearch newInstance(final List<GuiaMedicoEntity.Data> pLista) {
        final DialogSearch vX = new DialogSearch();
        final Bundle vB = new Bundle();
        vB.putParcelableArrayList("listSearch", (ArrayList<? extends Parcelable>) pLista);
        vX.setArguments(vB);
        return vX;
    }

    /**
     * Adds an option code and a title; itemSelecionado is stored as null, so no entry starts
     * flagged.
     */
    public static DialogSearch newInstance(final int pOpcao, final String pTitulo, final List<GuiaMedicoEntity.Data> pLista) {
        final DialogSearch vX = new DialogSearch();
        final Bundle vB = new Bundle();
        vB.putInt("opcao", pOpcao);
        vB.putString("titulo", pTitulo);
        vB.putParcelableArrayList("listSearch", (ArrayList<? extends Parcelable>) pLista);
        vB.putSerializable("itemSelecionado", null);
        vX.setArguments(vB);
        return vX;
    }

    public static DialogSearch newInstance(final int pOpcao, final String pTitulo, final GuiaMedicoEntity.Data pItemSelecionado, final List<GuiaMedicoEntity.Data> pLista) {
        final DialogSearch vX = new DialogSearch();
        final Bundle vB = new Bundle();
        vB.putInt("opcao", pOpcao);
        vB.putString("titulo", pTitulo);
        vB.putParcelableArrayList("listSearch", (ArrayList<? extends Parcelable>) pLista);
        vB.putSerializable("itemSelecionado", pItemSelecionado);
        vX.setArguments(vB);
        return vX;
    }

    /**
     * A non-empty tituloOpcaoFixa or opcaoFixa makes onCreateView show the fixed-option row, whose
     * text is sent to onClickOpFixa when tapped.
     */
    public static DialogSearch newInstance(final int pOpcao, final String pTitulo, final String pTituloOpcaoFixa, final String pOpcaoFixa, final List<GuiaMedicoEntity.Data> pLista) {
        final DialogSearch vX = new DialogSearch();
        final Bundle vB = new Bundle();
        vB.putInt("opcao", pOpcao);
        vB.putString("titulo", pTitulo);
        vB.putString("tituloOpcaoFixa", pTituloOpcaoFixa);
        vB.putString("opcaoFixa", pOpcaoFixa);
        vB.putParcelableArrayList("listSearch", (ArrayList<? extends Parcelable>) pLista);
        vB.putSerializable("itemSelecionado", null);
        vX.setArguments(vB);
        return vX;
    }

    /**
     * Stores a subtitle but no fixed-option title, so the fixed-option row shows opcaoFixa alone
     * under the subtitle.
     */
    public static DialogSearch newInstance(final int pOpcao, final String pTitulo, String pSubtitulo, final String pOpcaoFixa, final GuiaMedicoEntity.Data pItemSelecionado, final List<GuiaMedicoEntity.Data> pLista) {
        final DialogSearch vX = new DialogSearch();
        final Bundle vB = new Bundle();
        vB.putInt("opcao", pOpcao);
        vB.putString("titulo", pTitulo);
        vB.putString("subtitulo", pSubtitulo);
        vB.putString("opcaoFixa", pOpcaoFixa);
        vB.putParcelableArrayList("listSearch", (ArrayList<? extends Parcelable>) pLista);
        vB.putSerializable("itemSelecionado", pItemSelecionado);
        vX.setArguments(vB);
        return vX;
    }

    public static DialogSearch newInstance(final int pOpcao, final String pTitulo, final String pOpcaoFixa, final GuiaMedicoEntity.Data pItemSelecionado, final List<GuiaMedicoEntity.Data> pLista) {
        final DialogSearch vX = new DialogSearch();
        final Bundle vB = new Bundle();
        vB.putInt("opcao", pOpcao);
        vB.putString("titulo", pTitulo);
        // The empty title hides tv_titulo_opcao_fixa, while the row itself still appears when
        // pOpcaoFixa is not empty.
        vB.putString("tituloOpcaoFixa", "");
        vB.putString("opcaoFixa", pOpcaoFixa);
        vB.putParcelableArrayList("listSearch", (ArrayList<? extends Parcelable>) pLista);
        vB.putSerializable("itemSelecionado", pItemSelecionado);
        vX.setArguments(vB);
        return vX;
    }

    /* Life Cycle */

    @Override
    public void onCreate(final Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        // setStyle has to run before the dialog is created, which is why it is called in onCreate
        // rather than in onCreateView.
        final int vStyle = BottomSheetDialogFragment.STYLE_NORMAL;
        final int vTheme = R.style.AppBottomSheetDialogTheme;
        setStyle(vStyle, vTheme);
    }

    /* Gets | Sets */

    public IDialogSearchCaller getmCaller() {
        return mCaller;
    }

    public void setmCaller(final IDialogSearchCaller pCaller) {
        mCaller = pCaller;
    }

    @Override
    public View onCreateView(final LayoutInflater pInflater, final ViewGroup pContainer, final Bundle pSavedInstanceState) {
        // Inflate Layout
        final View vView = pInflater.inflate(R.layout.dialog_search, pContainer, false);
        // Globals
        mGlobals = (Globals) getActivity().getApplicationContext();
        // Objects
        mListSearch = getArguments().getParcelableArrayList("listSearch");
        mOpcao = getArguments().getInt("opcao");
        // Read back as Serializable, matching how the factories store it.
        mItemSelecionado = (GuiaMedicoEntity.Data) getArguments().getSerializable("itemSelecionado");
        // Objects
        setItemSelecionado(mListSearch);
        // Titulo
        mTvTitulo = vView.findViewById(R.id.tv_titulo);
        final String vTitulo = getArguments().getString("titulo");
        if (!TextUtils.isEmpty(vTitulo)) {
            mTvTitulo.setText(vTitulo);
            mTvTitulo.setVisibility(View.VISIBLE);
        } else {
            mTvTitulo.setVisibility(View.GONE);
        }
        // SubTitulo
        mTvSubTitulo = vView.findViewById(R.id.tv_sub_titulo);
        final String vSubtitulo = getArguments().getString("subtitulo");
        if (!TextUtils.isEmpty(vSubtitulo)) {
            mTvSubTitulo.setText(vSubtitulo);
            mTvSubTitulo.setVisibility(View.VISIBLE);
        } else {
            mTvSubTitulo.setVisibility(View.GONE);
        }
        // OpcaoFixa
        final String vTituloOpcaoFixa = getArguments().getString("tituloOpcaoFixa");
        final String vOpcaoFixa = getArguments().getString("opcaoFixa");
        // The row appears when either string is non-empty; with only a title, tv_opcao_fixa
        // receives null text and shows nothing.
        if (!TextUtils.isEmpty(vTituloOpcaoFixa) || !TextUtils.isEmpty(vOpcaoFixa)) {
            vView.findViewById(R.id.rl_opcao_fixa).setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(vTituloOpcaoFixa)) {
                ((TextViewCustom) vView.findViewById(R.id.tv_titulo_opcao_fixa)).setText(vTituloOpcaoFixa);
            } else {
                ((TextViewCustom) vView.findViewById(R.id.tv_titulo_opcao_fixa)).setVisibility(View.GONE);
            }
            ((TextViewCustom) vView.findViewById(R.id.tv_opcao_fixa)).setText(vOpcaoFixa);
            ((TextViewCustom) vView.findViewById(R.id.tv_opcao_fixa)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View pView) {
                    // Without a caller the tap is ignored and the dialog stays open.
                    if (mCaller != null) {
                        mCaller.onClickOpFixa(((TextViewCustom) pView).getText().toString());
                        dismiss();
                    }
                }
            });
        }
        // LinearLayouts
        mLlSearch = vView.findViewById(R.id.ll_search);
        // TextViews
        mTvResultado = vView.findViewById(R.id.tv_resultado);
        // EditTexts
        mEdtSearch = vView.findViewById(R.id.edt_search);
        // The watcher uses mAdapter, which is only assigned near the end of this method, before
        // the user can type.
        setAddTextChangedListener(mEdtSearch);
        mEdtSearch.setDrawableClickListener(new DrawableClickListener() {
            @Override
            public void onClick(final DrawablePosition pTarget) {
                switch (pTarget) {
                    case RIGHT:
                        // Index 2 of getCompoundDrawables is the right drawable, and the tap
                        // counts only while one is shown. If the field has text, a tap clears it
                        // and resets the filter; if the field is already empty, a tap folds the
                        // search row back into the icon and title.
                        if (mEdtSearch.getCompoundDrawables()[2] != null) {
                            if (!TextUtils.isEmpty(mEdtSearch.getText().toString())) {
                                mAdapter.getFilter().filter("");
                                // setText also fires onTextChanged, which filters on the empty
                                // text a second time.
                                mEdtSearch.setText("");
                            } else {
                                mLlSearch.setVisibility(View.INVISIBLE);
                                mEdtSearch.setVisibility(View.INVISIBLE);
                                mTvResultado.setVisibility(View.INVISIBLE);
                                mImgSearch.setVisibility(View.VISIBLE);
                                mTvTitulo.setVisibility(View.VISIBLE);
                            }
                            KeyboardHelper.hideKeyboardNew(getActivity(), mEdtSearch);
                        }
                        break;
                }
            }
        });
        // ImageViews
        mImgSearch = vView.findViewById(R.id.img_search);
        mImgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View pView) {
                // The slide runs only while the search row is INVISIBLE; once it is visible, taps
                // on the icon do nothing.
                if (mLlSearch.getVisibility() == View.INVISIBLE) {
                    slideFromRightToLeft(mLlSearch);
                }
            }
        });
        // Buttons
        ButtonCustom vBtnCancelar = vView.findViewById(R.id.btn_cancelar);
        vBtnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // RecyclerViews
        mRvSearch = vView.findViewById(R.id.rv_search);
        mRvSearch.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // A null list is replaced by an empty one so the adapter always holds a list; the shimmer
        // then stays until setData.
        mAdapter = new SearchRecyclerViewAdapter(getActivity(), mListSearch != null ? mListSearch : new ArrayList<GuiaMedicoEntity.Data>(), this);
        mRvSearch.setAdapter(mAdapter);
        showShimmerAdapter();
        return vView;
    }

    /* Initialization */

    private void setAddTextChangedListener(final EditText pEdtSearch) {
        pEdtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence pS, final int pStart, final int pCount, final int pAfter) {
                // N/A
            }

            @Override
            public void onTextChanged(final CharSequence pS, final int pStart, final int pBefore, final int pCount) {
                // Every change refilters the adapter with the whole current text, not just the
                // edited part.
                mAdapter.getFilter().filter(pS);
            }

            @Override
            public void afterTextChanged(final Editable pS) {
                // N/A
            }
        });
    }

    private void slideFromRightToLeft(final View pView) {
        // Moves the view from one full width to the right back to its own place over 100 ms; for
        // example, a 600 px row starts 600 px right. fillAfter keeps it at the end position.
        final TranslateAnimation vA = new TranslateAnimation(pView.getWidth(), 0, 0, 0);
        vA.setDuration(100);
        vA.setFillAfter(true);
        pView.startAnimation(vA);
        vA.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation pAnimacao) {
                // N/A
            }

            @Override
            public void onAnimationEnd(final Animation pAnimacao) {
                // The swap happens only when the slide ends: the row, field and result count
                // become visible, and the title and icon leave the layout.
                pView.setVisibility(View.VISIBLE);
                mEdtSearch.setVisibility(View.VISIBLE);
                mTvResultado.setVisibility(View.VISIBLE);
                mTvTitulo.setVisibility(View.GONE);
                mImgSearch.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(final Animation pAnimacao) {
                // N/A
            }
        });
    }

    @Override
    public void onClick(final GuiaMedicoEntity.Data pData) {
        // Reports first and then dismisses; with no caller the tap is ignored.
        if (mCaller != null) {
            mCaller.onClick(pData);
            dismiss();
        }
    }

    @Override
    public void setResultados(final int pCount) {
        // getString needs an attached fragment, and mTvResultado exists only after onCreateView,
        // so other calls are skipped. For example, 1 gives "1 " plus R.string.resultado, while 0
        // or 3 use R.string.resultados.
        if (isAdded() && mTvResultado != null) {
            mTvResultado.setText(pCount + " " + getString(pCount == 1 ? R.string.resultado : R.string.resultados));
        }
    }

    public void showDialog(final FragmentManager pFragmentManager, final String pTag) {
        show(pFragmentManager, pTag);
    }

    public void showShimmerAdapter() {
        // The shimmer placeholder stands in for rows while the list is null or empty.
        if (mListSearch != null && mListSearch.size() > 0) {
            mRvSearch.hideShimmerAdapter();
        } else {
            mRvSearch.showShimmerAdapter();
        }
    }

    public void setData(final List<GuiaMedicoEntity.Data> pData) {
        // Has no effect until onCreateView has built the adapter. Otherwise the new list gets its
        // selection flags and goes to the adapter, and the placeholder is hidden even when the
        // list is empty.
        if (mAdapter != null) {
            setItemSelecionado(pData);
            mAdapter.setData(pData);
            mRvSearch.hideShimmerAdapter();
        }
    }

    /**
     * Changes the given items in place. Example: with preselected id 5 and ids 3, 5, 7, only the
     * middle item ends flagged; with no preselected item every flag ends false.
     */
    private void setItemSelecionado(final List<GuiaMedicoEntity.Data> pData) {
        if (pData == null) {
            return;
        }
        for (final GuiaMedicoEntity.Data vData : pData) {
            vData.selecionado = false;
            if (mItemSelecionado != null && mItemSelecionado.id == vData.id) {
                vData.selecionado = true;
            }
        }
    }

    /**
     * Returns 0 until onCreateView has read the arguments, and also when the factory stored no
     * opcao.
     */
    public int getOpcao() {
        return mOpcao;
    }

    /* Listeners */

    public interface IDialogSearchCaller extends Serializable {
        void onClick(final GuiaMedicoEntity.Data pResult);

        /**
         * Receives the text shown in the fixed-option row.
         */
        void onClickOpFixa(final String pResult);
    }
}
