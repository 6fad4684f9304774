/*
 * Presents a bottom-sheet picker over groups of guide entries, each group being a description plus
 * a list of GuiaMedicoEntity.Data. It has a text box that filters the list and an optional fixed
 * option above it. Factories put the groups, title, fixed-option texts, option number and
 * preselected entry into the arguments. onCreateView reads them, flags the preselected entry,
 * builds the adapter and shows a shimmer placeholder while the list is empty; items can also
 * arrive later through setData. The adapter reports taps and result counts back through
 * ISearchCaller, and taps on an entry or on the fixed option go to the IDialogSearchCaller and
 * then close the sheet.
 */
package br.com.ralbenia.cliente.dialog;

import android.os.Bundle;
import android.os.Parcel;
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
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.adapter.ExpanableSearchRecyclerViewAdapter;
import br.com.ralbenia.cliente.entity.GuiaMedicoEntity;
import br.com.ralbenia.cliente.entity.GuiaMedicoEntity.Data;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.KeyboardHelper;
import br.com.ralbenia.cliente.layout.DrawableClickListener;
import br.com.ralbenia.cliente.layout.EditTextClear;
import br.com.ralbenia.cliente.layout.TextViewCustom;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.mikelau.views.shimmer.ShimmerRecyclerViewX;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DialogExpanableSearch extends BottomSheetDialogFragment implements ExpanableSearchRecyclerViewAdapter.ISearchCaller {

    /** {@link ExpanableSearchRecyclerViewAdapter} */
    private ExpanableSearchRecyclerViewAdapter mAdapter;

    /** {@link ShimmerRecyclerViewX} */
    private ShimmerRecyclerViewX mRvSearch;

    /** {@link EditTextClear} edt de pesquisa */
    private EditTextClear mEdtSearch;

    /** {@link TextViewCustom} Quantidade de resultados */
    private TextViewCustom mTvResultado;

    /** {@link TextViewCustom} Titulo */
    private TextViewCustom mTvTitulo;

    /** {@link Globals}*/
    private Globals mGlobals;

    /** {@link ImageView} de pesquisa*/
    private ImageView mImgSearch;

    /** {@link LinearLayout} de pesquisa*/
    private LinearLayout mLlSearch;

    /** {@link IDialogSearchCaller} Caller do dialog*/
    private IDialogSearchCaller mCaller;

    /** {@link List} com itens para pesquisa!*/
    private List<DialogExpandableEntity> mListSearch;

    /** Opção selecionada */
    private int mOpcao;

    /** Item selecionado */
    private GuiaMedicoEntity.Data mItemSelecionado;

    /**
     * Método para criar instancia!
     * @return {@link DialogExpanableSearch}
     */
    public static DialogExpanableSearch newInstance(List<DialogExpandableEntity> listSearch, IDialogSearchCaller caller) {
        // Only the list and the caller are stored, so opcao reads back as 0 and no title, fixed
        // option or preselected entry is shown.
        DialogExpanableSearch frag = new DialogExpanableSearch();
        Bundle args = new Bundle();
        // onCreateView reads "caller" from the arguments unless setmCaller already set mCaller.
        args.putSerializable("caller", caller);
        // The list must actually be an ArrayList, or this cast throws ClassCastException.
        args.putParcelableArrayList("listSearch", (ArrayList<? extends Parcelable>) listSearch);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Método para criar instancia!
     * @return {@link DialogExpanableSearch}
     */
    public static DialogExpanableSearch newInstance(int opcao, String titulo, List<DialogExpandableEntity> listSearch, IDialogSearchCaller caller) {
        // Adds an option number and a title. The preselected entry is stored as null, so every
        // entry starts unselected.
        DialogExpanableSearch frag = new DialogExpanableSearch();
        Bundle args = new Bundle();
        args.putInt("opcao", opcao);
        args.putString("titulo", titulo);
        args.putSerializable("caller", caller);
        args.putParcelableArrayList("listSearch", (ArrayList<? extends Parcelable>) listSearch);
        args.putSerializable("itemSelecionado", null);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Instancia do Dialog
     *
     * @param opcao - Opção
     * @param titulo - Titulo
     * @param tituloOpcao - Texto do titulo da opção fixa
     * @param texto - Texto da opção fixa
     * @param listSearch - Lista
     * @return
     */
    public static DialogExpanableSearch newInstance(int opcao, String titulo, String tituloOpcao, String texto, List<DialogExpandableEntity> listSearch) {
        // No caller is stored here, so one must be set through setmCaller, or taps on entries and
        // on the fixed option are ignored. The fixed-option row appears when tituloOpcao or texto
        // is non-empty.
        DialogExpanableSearch frag = new DialogExpanableSearch();
        Bundle args = new Bundle();
        args.putInt("opcao", opcao);
        args.putString("titulo", titulo);
        args.putString("tituloOpcaoFixa", tituloOpcao);
        args.putString("opcaoFixa", texto);
        args.putParcelableArrayList("listSearch", (ArrayList<? extends Parcelable>) listSearch);
        args.putSerializable("itemSelecionado", null);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Instancia do Dialog
     *
     * @param opcao - Opção
     * @param titulo - Titulo
     * @param texto - Texto da opção fixa
     * @param itemSelecionado - Item selecionado
     * @param listSearch - Lista
     * @return
     */
    public static DialogExpanableSearch newInstance(int opcao, String titulo, String texto, GuiaMedicoEntity.Data itemSelecionado, List<DialogExpandableEntity> listSearch) {
        // Stores an empty fixed-option title, so only the texto line of the fixed row is shown.
        // The entry whose id matches itemSelecionado gets flagged as selected in the list. Like
        // the previous factory, it stores no caller.
        DialogExpanableSearch frag = new DialogExpanableSearch();
        Bundle args = new Bundle();
        args.putInt("opcao", opcao);
        args.putString("titulo", titulo);
        args.putString("tituloOpcaoFixa", "");
        args.putString("opcaoFixa", texto);
        args.putParcelableArrayList("listSearch", (ArrayList<? extends Parcelable>) listSearch);
        args.putSerializable("itemSelecionado", itemSelecionado);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Construtor
     */
    public DialogExpanableSearch() {
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    { 
        super.onCreate(savedInstanceState);
        // Applied in onCreate because setStyle has no effect once the dialog already exists.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.AppBottomSheetDialogTheme);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //Set layout para o fragment
        View view = inflater.inflate(R.layout.dialog_search, container, false);

        mGlobals = (Globals) getActivity().getApplicationContext();

        //Pegar argumentos passados na criação do dialog
        mListSearch = getArguments().getParcelableArrayList("listSearch");
        mOpcao = getArguments().getInt("opcao");
        mItemSelecionado = (GuiaMedicoEntity.Data) getArguments().getSerializable("itemSelecionado");
        // A caller set earlier through setmCaller takes precedence over the one in the arguments.
        // Factories that store no caller leave this null.
        if (mCaller == null) {
            mCaller = (IDialogSearchCaller) getArguments().getSerializable("caller");
        }

        // Marks the preselected entry before the adapter is built below, so the first render
        // already shows it.
        setItemSelecionado(mListSearch);

        mTvTitulo = (TextViewCustom) view.findViewById(R.id.tv_titulo);

        String titulo = getArguments().getString("titulo");

        if (!TextUtils.isEmpty(titulo)) {
            mTvTitulo.setText(titulo);
        }

        String tituloOpcaoFixa = getArguments().getString("tituloOpcaoFixa");
        String opcaoFixa = getArguments().getString("opcaoFixa");

        // The fixed-option row keeps its layout default visibility unless at least one of its two
        // texts is non-empty.
        if (!TextUtils.isEmpty(tituloOpcaoFixa) || !TextUtils.isEmpty(opcaoFixa)) {
            view.findViewById(R.id.rl_opcao_fixa).setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(tituloOpcaoFixa)) {
                ((TextViewCustom) view.findViewById(R.id.tv_titulo_opcao_fixa)).setText(tituloOpcaoFixa);
            } else {
                ((TextViewCustom) view.findViewById(R.id.tv_titulo_opcao_fixa)).setVisibility(View.GONE);
            }

            ((TextViewCustom) view.findViewById(R.id.tv_opcao_fixa)).setText(opcaoFixa);
            ((TextViewCustom) view.findViewById(R.id.tv_opcao_fixa)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (mCaller != null) {
                        // Passes the text shown in the tapped view, which is opcaoFixa. Without a
                        // caller the tap does nothing and the sheet stays open.
                        mCaller.onClickOpFixa(((TextViewCustom) view).getText().toString());
                        dismiss();
                    }
                }
            });
        }

        //Inflar componentes do dialog
        mLlSearch = (LinearLayout) view.findViewById(R.id.ll_search);
        // The search row and the search icon both start GONE. The icon's click handler only slides
        // the row in when the row is INVISIBLE, a state set by the clear-icon handler below.
        mLlSearch.setVisibility(View.GONE);

        mTvResultado = (TextViewCustom) view.findViewById(R.id.tv_resultado);

        //Inflar edt correspondente a pequisa
        mEdtSearch = (EditTextClear) view.findViewById(R.id.edt_search);
        //Setar evento correspondente a procura
        setAddTextChangedListener(mEdtSearch);
        //Setar evento de fechamento da edt de pesquisa
        mEdtSearch.setDrawableClickListener(new DrawableClickListener() {
            @Override
            public void onClick(DrawablePosition target) {
                // Only taps on the right compound drawable are handled, and only while that
                // drawable is present. With text in the box, the tap clears the text and resets
                // the filter. With an empty box, it hides the search row and brings back the title
                // and the search icon.
                switch (target) {
                    case RIGHT:

                        if (mEdtSearch.getCompoundDrawables()[2] != null) {
                            if (!TextUtils.isEmpty(mEdtSearch.getText().toString())){
                                mAdapter.getFilter().filter("");
                                mEdtSearch.setText("");
                            }else{
                                //Esconder a edt search
                                mLlSearch.setVisibility(View.INVISIBLE);
                                mEdtSearch.setVisibility(View.INVISIBLE);
                                mTvResultado.setVisibility(View.INVISIBLE);

                                //Visible no titulo e no imagemview
                                mImgSearch.setVisibility(View.VISIBLE);
                                mTvTitulo.setVisibility(View.VISIBLE);

                            }

                            //Esconder o teclado
                            KeyboardHelper.hideKeyboardNew(getActivity(), mEdtSearch);
                        }

                        break;
                    default:
                        break;
                }
            }
        });

        mImgSearch = (ImageView) view.findViewById(R.id.img_search);
        mImgSearch.setVisibility(View.GONE);
        mImgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A tap while the row is already VISIBLE or GONE starts no animation.
                if (mLlSearch.getVisibility() == View.INVISIBLE){
                    //Chamar metodo para animação da edt de pesquisa!
                    slideFromRightToLeft(mLlSearch);
                }
            }
        });

        //Instanciar RecyclerView
        mRvSearch = (ShimmerRecyclerViewX) view.findViewById(R.id.rv_search);

        LinearLayoutManager lm = new LinearLayoutManager(getActivity() , LinearLayoutManager.VERTICAL, false);

        mRvSearch.setLayoutManager(lm);
        mRvSearch.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

        //Instanciar Adapter
        mAdapter = new ExpanableSearchRecyclerViewAdapter(getActivity(), mListSearch == null ? new ArrayList<DialogExpandableEntity>() : mListSearch, this);
        mRvSearch.setAdapter(mAdapter);

        //Deixar com o layout animado
        showShimmerAdapter();

        return view;
    }

    /**
     * Método responsável por setar evento de pesquisa
     */
    private void setAddTextChangedListener(EditText editText){

        editText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}

            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                //Realizar filter
                mAdapter.getFilter().filter(s);
            }
        });
    }

    //region Metodo responsável por realizar animação da direita para esquerda
    private void slideFromRightToLeft(final View view){

        // Starts the view shifted right by its own width and moves it back to x 0; a row 300 px
        // wide slides 300 px to the left over 100 ms. setFillAfter keeps the final position after
        // the animation ends.
        TranslateAnimation animate = new TranslateAnimation(view.getWidth(),
                0,
                0,
                0);
        animate.setDuration(100);
        animate.setFillAfter(true);
        view.startAnimation(animate);

        //Chamando animação!
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                //Visible na edt search
                view.setVisibility(View.VISIBLE);
                mEdtSearch.setVisibility(View.VISIBLE);
                mTvResultado.setVisibility(View.VISIBLE);

                //Gone no titulo e no imagemview
                mTvTitulo.setVisibility(View.GONE);
                mImgSearch.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
    //endregion

    @Override
    public void onClick(GuiaMedicoEntity.Data item) {

        // Forwards the tapped entry and then closes the sheet. With no caller the tap is ignored
        // and the sheet stays open.
        if (mCaller != null) {
            mCaller.onClick(item);
            dismiss();
        }
    }

    @Override
    public void setResultados(int resultado) {
        // Skips updates that arrive before the view exists or while the fragment is not attached,
        // when getString would throw.
        if(isAdded() && mTvResultado != null){
            // Uses the singular string only for exactly 1: a count of 1 gives 1 followed by
            // R.string.resultado, while 0 or 3 use R.string.resultados.
            mTvResultado.setText(resultado + " "+ (getString(resultado == 1 ? R.string.resultado : R.string.resultados)));
        }
    }

    /**
     * Chamada para renderizar o dialog
     * @param manager
     * @param tag
     */
    public void showDialog(FragmentManager manager, String tag){
        show(manager, tag);
    }

    /**
     * Método responsavel por setar o apadatador como animado
     */
    public void showShimmerAdapter() {

        // A non-empty list hides the placeholder, and a null or empty one shows it.
        if (mListSearch != null && mListSearch.size() > 0){
            mRvSearch.hideShimmerAdapter();
        }else{
            //Setar Rv como animado!
            mRvSearch.showShimmerAdapter();
        }
    }

    /**
     * Método responsavel por setar a lista no adaptador
     */
    public void setData(List<DialogExpandableEntity> dialogItems) {

        // Calls made before onCreateView has built the adapter are dropped; the list is not kept
        // for later.
        if(mAdapter != null){

            // Re-applies the preselected flag to the new items, since they arrive carrying their
            // own selecionado values.
            setItemSelecionado(dialogItems);

            //Setar lista para o adapter
            mAdapter.setData(dialogItems);

            //Remover o shimmer do recyclerview
            mRvSearch.hideShimmerAdapter();

        }
    }

    /**
     * Método responsavel por marcar o item selecionado na lista
     */
    private void setItemSelecionado(List<DialogExpandableEntity> dialogItems) {

        // A null group list is left as it is. A group whose own list is null would throw in the
        // inner loop.
        if (dialogItems == null) {
            return;
        }

        for (DialogExpandableEntity dialogExpandableEntity : dialogItems) {
            for (GuiaMedicoEntity.Data data : dialogExpandableEntity.list) {
                // Every flag is cleared first, so only entries whose id equals the preselected id
                // end up true. Entries sharing that id in several groups are all marked, and with
                // no preselected entry every flag stays false.
                data.selecionado = false;

                if (mItemSelecionado != null && mItemSelecionado.id == data.id) {
                    data.selecionado = true;
                }
            }
        }
    }

    /**
     * Opção selecionada
     *
     * @return
     */
    public int getOpcao() {
        // Option number read from the arguments in onCreateView, or 0 when the factory did not set
        // one.
        return mOpcao;
    }

    /**
     * Caller do dialog
     *
     * @return
     */
    public IDialogSearchCaller getmCaller() {
        return mCaller;
    }

    /**
     * Caller do dialog
     *
     * @param caller
     */
    public void setmCaller(IDialogSearchCaller caller) {
        // Set before the view is created, this caller takes precedence over the one in the
        // arguments. Set later, it still replaces mCaller for subsequent taps, because the click
        // handlers read the field at tap time.
        this.mCaller = caller;
    }

    /**
     * Interface caller do dialog
     */
    public interface IDialogSearchCaller extends Serializable {

        /**
         * Ação item clicado
         */
        public void onClick(GuiaMedicoEntity.Data item);

        /**
         * Opção fixa
         *
         * @param operador
         */
        public void onClickOpFixa(String operador);

    }

    /**
     * Classe correspondent ao Objeto Dialog
     */
    public static class DialogExpandableEntity implements Serializable, Parcelable {
        /**
         * Group heading text. list holds that group's entries and is iterated without a null
         * check.
         */
        public String descricao;
        public List<GuiaMedicoEntity.Data> list;

        public DialogExpandableEntity(String descricao, List<GuiaMedicoEntity.Data> list) {
            this.descricao = descricao;
            this.list = list;
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so the flags are 0.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the description and then the typed list. createFromParcel reads them back in
            // that same order, so the two must change together.
            dest.writeString(descricao);
            dest.writeTypedList(list);
        }

        public static final Creator<DialogExpandableEntity> CREATOR = new Creator<DialogExpandableEntity>() {
            @Override
            public DialogExpandableEntity createFromParcel(Parcel in) {
                // Rebuilds the entries with GuiaMedicoEntity.Data's CREATOR. A list that was
                // written as null comes back null.
                return new DialogExpandableEntity(in.readString(), in.createTypedArrayList(Data.CREATOR));
            }

            @Override
            public DialogExpandableEntity[] newArray(int size) {
                return new DialogExpandableEntity[size];
            }
        };
    }
}
