/*
 * Shows a bottom sheet in which the user confirms the contact phone and email on record before
 * going on. The static factories pack a callback, an arbitrary payload and a tag into the fragment
 * arguments. onCreateView reads them back, together with the first login entry held by the
 * application-wide Globals, and fills the two contact fields. Each of the two actions closes the
 * sheet and then hands the same payload and tag to the callback, which decides what happens next.
 */
package br.com.ralbenia.cliente.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.LoginEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.layout.ButtonCustom;
import br.com.ralbenia.cliente.layout.TextViewCustom;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.Serializable;

public class DadosCadastraisDialogFragment extends BottomSheetDialogFragment {

    private TextViewCustom mAlterar; //Link para alterar dados cadastrais
    private ButtonCustom mContinuar; //Botão continuar

    /**
     * Defaults the tag to 1. The payload is cast to Serializable, so passing an object that is not
     * Serializable fails here with ClassCastException.
     */
    public static DadosCadastraisDialogFragment newInstance(IDadosCadastraisDialogCaller caller, Object objeto){
        DadosCadastraisDialogFragment frag = new DadosCadastraisDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("caller",caller);
        args.putSerializable("Objeto",(Serializable) objeto);
        args.putInt("tag",1);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Same as the two-argument factory, except the caller picks the tag that comes back in both
     * callbacks.
     */
    public static DadosCadastraisDialogFragment newInstance(IDadosCadastraisDialogCaller caller, Object objeto, int tag){
        DadosCadastraisDialogFragment frag = new DadosCadastraisDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("caller",caller);
        args.putSerializable("Objeto",(Serializable) objeto);
        args.putInt("tag",tag);
        frag.setArguments(args);
        return frag;
    }

    /**
     * A non-empty email or phone given here replaces the matching login value on screen. The tag
     * is fixed at 1.
     */
    public static DadosCadastraisDialogFragment newInstance(IDadosCadastraisDialogCaller caller, Object objeto, String email, String celular){
        DadosCadastraisDialogFragment frag = new DadosCadastraisDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("caller",caller);
        args.putSerializable("Objeto",(Serializable) objeto);
        args.putString("Email",email);
        args.putString("Celular",celular);
        args.putInt("tag",1);
        frag.setArguments(args);
        return frag;
    }
    
    public DadosCadastraisDialogFragment() {}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    { 
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is created, so it runs in onCreate rather
        // than in onCreateView.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.AppBottomSheetDialogTheme); 
    }

    //Globals
    private Globals mGlobals;

    /**
     * Reads the continue and alter events. It is restored from the arguments in onCreateView,
     * where it was stored as a Parcelable.
     */
    public IDadosCadastraisDialogCaller mCaller;
    private Object mObjetoDinamico;
    private int mTag;
    private LoginEntity.Data mLogin;
    private String mEmail;
    private String mCelular;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //Remove title bar
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        

        View view = inflater.inflate(R.layout.fragment_dados_cadastrais, container, false);

        mGlobals = (Globals) getActivity().getApplicationContext();

        // Takes the first entry of the logged-in data, so the global login must hold at least one
        // entry before this sheet opens.
        mLogin = mGlobals.mLogin.Data.get(0);

        mCaller = getArguments().getParcelable("caller");
        mObjetoDinamico = getArguments().getSerializable("Objeto");
        mTag = getArguments().getInt("tag");
        mEmail = getArguments().getString("Email");
        // Both stay null when a factory without email and phone was used, so the login values are
        // shown instead.
        mCelular = getArguments().getString("Celular");
        //Setar telefone do contator

        ((TextView) view.findViewById(R.id.valor_telefone_contato)).setText(TextUtils.isEmpty(mCelular) ? mLogin.celular : mCelular);
        ((TextView) view.findViewById(R.id.valor_email_contato)).setText(TextUtils.isEmpty(mEmail) ? mLogin.email : mEmail);

        //Inflar componentes do fragment
        mContinuar = (ButtonCustom) view.findViewById(R.id.btn_confirmar_cadastro);
        mAlterar = (TextViewCustom) view.findViewById(R.id.btn_alterar_dados_cadastro);

        // Compares each shown text with the empty string to decide whether Continue starts
        // enabled.
        if ((((TextView) view.findViewById(R.id.valor_telefone_contato)).getText().equals("") || ((TextView) view.findViewById(R.id.valor_email_contato)).getText().equals(""))) {
            mContinuar.setEnabled(false);
        } else {
            mContinuar.setEnabled(true);
        }

        //Evento de click do botao confirmar cadastro
        mContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sheet is dismissed first, and then the callback runs with the payload and
                // tag from the factory. The alter handler below follows the same order.
                dismiss();
                mCaller.onClickContinuar(mObjetoDinamico, mTag);
            }
        });

        //Evento de click do botao alterar cadastro
        mAlterar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                mCaller.onClickAlterar(mObjetoDinamico, mTag);

            }
        });

        return view;
    }
}
