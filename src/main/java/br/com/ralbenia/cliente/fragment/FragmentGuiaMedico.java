/*
 * Abstract base that only holds the application Globals and the view fields of the medical guide
 * search form; it has no logic, so subclasses must bind and use them.
 */
package br.com.ralbenia.cliente.fragment;

import android.widget.Switch;

import androidx.fragment.app.Fragment;

import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.layout.ButtonCustom;
import br.com.ralbenia.cliente.layout.EditTextCustom;

/**
 * Campos do formulário de busca do guia médico (layout fragment_guia_medico)
 */
public abstract class FragmentGuiaMedico extends Fragment {

    /**
     * Nothing here assigns this or the views below; each subclass must set them before use.
     */
    protected Globals mGlobals;

    protected EditTextCustom mEdtNomeMedico;
    protected Switch mChkUrgencia;
    protected EditTextCustom mEdtEstado;
    protected EditTextCustom mEdtCidade;
    protected EditTextCustom mEdtBairro;
    protected EditTextCustom mEdtPlano;
    protected EditTextCustom mEdtRede;
    protected EditTextCustom mEdtEspecialidade;
    protected EditTextCustom mEdtRecursos;
    protected ButtonCustom mBtnBuscar;
}
