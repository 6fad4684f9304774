/*
 * Builds the fields of one dynamic-form section from the attribute list read in onCreate and keeps
 * them in mCampos and mRotulos, both indexed by attribute position, with null slots for hidden or
 * null attributes. montarCampos picks a widget per screenComp, and getResposta turns each widget
 * back into the string the activity stores: a list or single choice gives its position, a multiple
 * choice the checked positions joined by ';', an attachment the file path kept in the button tag,
 * text its content. loadView reloads the section from the activity and rebuilds the fields,
 * salvarDados writes every answer through updateData, and pularTela skips sections with nothing
 * visible.
 */
package br.com.ralbenia.cliente.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.ralbenia.cliente.FormularioDinamicoActivity;
import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.FormularioDinamicoEntity;
import br.com.ralbenia.cliente.helper.PickerFile;
import br.com.ralbenia.cliente.layout.CustomFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Uma seção do formulário dinâmico. Cada atributo visível vira um campo conforme screenComp; ao
 * sair da página as respostas vão para a activity (updateData).
 */
public class FormularioDinamicoFragment extends CustomFragment {

    // screenComp: 3 lista, 11 múltipla escolha, 12 e 13 escolha única, 17 anexo; demais texto
    private static final int COMP_LISTA = 3;
    private static final int COMP_MULTIPLA = 11;
    private static final int COMP_UNICA = 12;
    private static final int COMP_UNICA_2 = 13;
    private static final int COMP_ANEXO = 17;

    /**
     * Typed host; onCreate casts, so the fragment must be attached to a
     * FormularioDinamicoActivity.
     */
    private FormularioDinamicoActivity mActivity;
    private FormularioDinamicoEntity.Data mSecao;
    /**
     * Section id used to find this section in the activity (getIndexTela) and to address
     * updateData.
     */
    private long mSectionId;
    private LinearLayout mLlCampos;
    /**
     * Parallel to mSecao.attrs: slot i holds the widget of attribute i, or null when that
     * attribute was skipped.
     */
    private View[] mCampos;
    /**
     * Labels by the same index; a Spinner has no setError, so its validation error is set on its
     * label.
     */
    private TextView[] mRotulos;
    private PickerFile mPickerFile;
    /**
     * Which attachment field opened the picker, read back in onActivityResult; only one pick is
     * tracked at a time.
     */
    private int mIndexAnexo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (FormularioDinamicoActivity) getActivity();
        // Arguments are read once here; mSecao may later be replaced by loadView.
        mSecao = (FormularioDinamicoEntity.Data) getArguments().getSerializable("ex_formulario");
        mSectionId = getArguments().getLong("ex_selection_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_formulario_dinamico, container, false);
        mLlCampos = view.findViewById(R.id.ll_campos);

        montarCampos();

        return view;
    }

    /**
     * Relê a seção da activity, que guarda as respostas já salvas.
     */
    @Override
    public void loadView() {
        int index = mActivity.getIndexTela(mSectionId);
        // A negative index (section not found) or a view not yet created leaves the fields as they
        // are.
        if (index >= 0 && mLlCampos != null) {
            mSecao = mActivity.getCommunityRegisterFormModel().Data.get(index);
            montarCampos();
        }
    }

    private void montarCampos() {
        mLlCampos.removeAllViews();
        // Sized to every attribute, not just visible ones, so index i matches mSecao.attrs and the
        // positions sent to updateData.
        mCampos = new View[mSecao.attrs.size()];
        mRotulos = new TextView[mSecao.attrs.size()];

        for (int i = 0; i < mSecao.attrs.size(); i++) {
            FormularioDinamicoEntity.Data.attrs attr = mSecao.attrs.get(i);
            // Hidden or null attributes get neither label nor field and leave null slots, which
            // salvarDados skips.
            if (attr == null || attr.hidden == 1) {
                continue;
            }

            TextView label = new TextView(getActivity());
            label.setText(attr.attrName);
            mLlCampos.addView(label);
            mRotulos[i] = label;

            View campo;
            switch (attr.screenComp) {
                case COMP_LISTA:
                    campo = criarLista(attr);
                    break;
                case COMP_MULTIPLA:
                    campo = criarMultipla(attr);
                    break;
                case COMP_UNICA:
                case COMP_UNICA_2:
                    campo = criarUnica(attr);
                    break;
                case COMP_ANEXO:
                    campo = criarAnexo(attr, i);
                    break;
                default:
                    campo = criarTexto(attr);
                    break;
            }
            // readOnly == 1 disables the widget and, for groups, its option buttons.
            setEnabled(campo, attr.readOnly != 1);
            mCampos[i] = campo;
            mLlCampos.addView(campo);
        }
    }

    private void setEnabled(View campo, boolean enabled) {
        // Only direct children are reached, which covers the radio and check buttons built here.
        campo.setEnabled(enabled);
        if (campo instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) campo).getChildCount(); i++) {
                ((ViewGroup) campo).getChildAt(i).setEnabled(enabled);
            }
        }
    }

    /**
     * Reads a stored answer as a position; null, blank or non-numeric text gives -1, meaning
     * nothing selected.
     */
    private int getIndice(String resposta) {
        try {
            return Integer.parseInt(resposta);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private View criarLista(FormularioDinamicoEntity.Data.attrs attr) {
        // A activity já inseriu a opção em branco na posição 0
        List<String> textos = new ArrayList<>();
        for (int i = 0; i < attr.options.size(); i++) {
            // Position 0 always shows blank whatever its name; with 3 options, answer "2" selects
            // the third entry, while "5" or "x" leaves the spinner on the blank first entry.
            textos.add(i == 0 ? "" : attr.options.get(i).optionName);
        }
        Spinner spinner = new Spinner(getActivity());
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.layout_spinner_item, textos);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        int index = getIndice(attr.resposta);
        if (index >= 0 && index < textos.size()) {
            spinner.setSelection(index);
        }
        return spinner;
    }

    private View criarUnica(FormularioDinamicoEntity.Data.attrs attr) {
        RadioGroup grupo = new RadioGroup(getActivity());
        int index = getIndice(attr.resposta);
        if (attr.options != null) {
            for (int i = 0; i < attr.options.size(); i++) {
                RadioButton radio = new RadioButton(getActivity());
                // Each button needs its own id for grupo.check to select it; generateViewId keeps
                // ids distinct.
                radio.setId(View.generateViewId());
                radio.setText(attr.options.get(i).optionName);
                grupo.addView(radio);
                // The stored answer is the option position, so "1" checks the second button and -1
                // checks none.
                if (i == index) {
                    grupo.check(radio.getId());
                }
            }
        }
        return grupo;
    }

    private View criarMultipla(FormularioDinamicoEntity.Data.attrs attr) {
        LinearLayout grupo = new LinearLayout(getActivity());
        grupo.setOrientation(LinearLayout.VERTICAL);
        List<String> marcadas = new ArrayList<>();
        if (!TextUtils.isEmpty(attr.resposta)) {
            // An answer such as "0; 2" is split on ';' and trimmed, so the boxes at positions 0
            // and 2 start checked.
            for (String opcao : attr.resposta.split(";")) {
                marcadas.add(opcao.trim());
            }
        }
        if (attr.options != null) {
            for (int i = 0; i < attr.options.size(); i++) {
                CheckBox check = new CheckBox(getActivity());
                check.setText(attr.options.get(i).optionName);
                // Matching is by position number, not by option name.
                check.setChecked(marcadas.contains(String.valueOf(i)));
                grupo.addView(check);
            }
        }
        return grupo;
    }

    private View criarAnexo(FormularioDinamicoEntity.Data.attrs attr, final int index) {
        Button botao = new Button(getActivity());
        // A resposta do anexo é o caminho do arquivo; o botão mostra o nome escolhido
        botao.setTag(attr.resposta);
        // The tag, not the text, is what getResposta returns; the text shows only what follows the
        // last '/', e.g. "docs/exame.pdf" shows "exame.pdf", and with no '/' lastIndexOf gives -1
        // and the whole string shows.
        botao.setText(!TextUtils.isEmpty(attr.resposta) ? attr.resposta.substring(attr.resposta.lastIndexOf('/') + 1) : getString(R.string.fragment_formulario_dinamico_anexar));
        botao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPickerFile == null) {
                    // Created on first tap and kept, since onActivityResult reads the path through
                    // the same instance.
                    mPickerFile = new PickerFile(getActivity());
                }
                mIndexAnexo = index;
                mPickerFile.pickerFileIntent(FormularioDinamicoFragment.this, "*/*");
            }
        });
        return botao;
    }

    private View criarTexto(FormularioDinamicoEntity.Data.attrs attr) {
        EditText edit = new EditText(getActivity());
        edit.setText(attr.resposta);
        // A max length of 0 or less means no limit.
        if (attr.attrMaxLen > 0) {
            edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(attr.attrMaxLen)});
        }
        // Phone codes win: a phone field stays single-line even when attrLines > 1.
        if (attr.attrCode != null && (attr.attrCode.contains("FONE") || attr.attrCode.contains("CELULAR"))) {
            edit.setInputType(InputType.TYPE_CLASS_PHONE);
        } else if (attr.attrLines > 1) {
            edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            edit.setMinLines(attr.attrLines);
        }
        return edit;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The slot is checked again because loadView may have rebuilt the fields while the picker
        // was open; the result is used only if that slot is still a button.
        if (requestCode == PickerFile.REQUEST_PICK_FILE && resultCode == Activity.RESULT_OK && data != null
                && mCampos != null && mIndexAnexo < mCampos.length && mCampos[mIndexAnexo] instanceof Button) {
            try {
                String caminho = mPickerFile.getFilePath(data.getData());
                Button botao = (Button) mCampos[mIndexAnexo];
                // The path becomes the saved answer in the tag; the button text shows the file
                // name.
                botao.setTag(caminho);
                botao.setText(mPickerFile.getFileName(data.getData()));
            } catch (IOException e) {
                e.printStackTrace();
                // On failure the previous answer stays in the tag.
                Toast.makeText(getActivity(), R.string.falha_ao_anexar, Toast.LENGTH_LONG).show();
            }
        }
    }

    private String getResposta(View campo, FormularioDinamicoEntity.Data.attrs attr) {
        // Order matters: RadioGroup extends LinearLayout, so it must be tested before the
        // LinearLayout branch or a single choice would be read as checkboxes.
        if (campo instanceof Spinner) {
            int index = ((Spinner) campo).getSelectedItemPosition();
            // Position 0 is the blank entry, so it saves as an empty answer.
            return index > 0 ? String.valueOf(index) : "";
        } else if (campo instanceof RadioGroup) {
            RadioGroup grupo = (RadioGroup) campo;
            // With nothing checked the id is -1, the lookup finds no child, indexOfChild gives -1
            // and the answer saves as empty.
            int index = grupo.indexOfChild(grupo.findViewById(grupo.getCheckedRadioButtonId()));
            return index >= 0 ? String.valueOf(index) : "";
        } else if (campo instanceof Button) {
            return (String) campo.getTag();
        } else if (campo instanceof EditText) {
            return ((EditText) campo).getText().toString();
        } else if (campo instanceof LinearLayout) {
            // Múltipla escolha: posições marcadas separadas por ';'
            String resposta = "";
            LinearLayout grupo = (LinearLayout) campo;
            for (int i = 0; i < grupo.getChildCount(); i++) {
                if (((CheckBox) grupo.getChildAt(i)).isChecked()) {
                    // Boxes 0 and 2 checked give "0;2", the same format criarMultipla reads back.
                    resposta += (resposta.isEmpty() ? "" : ";") + i;
                }
            }
            return resposta;
        }
        // Any other widget type keeps the answer already in the section.
        return attr.resposta;
    }

    /**
     * Keeps the answers; going forward, an editable text or list field left blank gets the app's
     * "necessario_preenchimento" error (on the list, its label) and keeps the user on the page.
     */
    @Override
    public boolean salvarDados(boolean next) {
        if (mCampos == null) {
            // Before the fields exist there is nothing to save or check, so the page counts as
            // filled.
            return true;
        }
        boolean preenchido = true;
        for (int i = 0; i < mCampos.length; i++) {
            if (mCampos[i] != null) {
                String resposta = getResposta(mCampos[i], mSecao.attrs.get(i));
                // Every visible answer is saved whether moving forward or back, even when the
                // check below then fails.
                mActivity.updateData(mSectionId, i, resposta);
                // Disabled (read-only) fields and choice, multiple-choice or attachment fields
                // never block the move.
                if (next && mCampos[i].isEnabled() && (mCampos[i] instanceof EditText || mCampos[i] instanceof Spinner)) {
                    String erro = TextUtils.isEmpty(resposta == null ? null : resposta.trim()) ? getString(R.string.necessario_preenchimento) : null;
                    (mCampos[i] instanceof EditText ? (EditText) mCampos[i] : mRotulos[i]).setError(erro);
                    // Uses &= instead of returning early so every blank field gets its error in
                    // one pass; a filled field gets null, clearing an earlier error.
                    preenchido &= erro == null;
                }
            }
        }
        return preenchido;
    }

    /**
     * Uma seção sem nenhum atributo visível é pulada.
     */
    @Override
    public boolean pularTela() {
        // An empty attribute list also skips the section.
        for (FormularioDinamicoEntity.Data.attrs attr : mSecao.attrs) {
            if (attr != null && attr.hidden != 1) {
                return false;
            }
        }
        return true;
    }
}
