/*
 * Collects the medical-information step of an authorization request: the doctor's name, an
 * optional specialty picked in an embedded GuiaMedicoFragment, notes, and attachments taken with
 * the camera or picked as an image or PDF. The host SolicitacaoAutorizacaoActivity holds the
 * request and the attachment list. This fragment adds or removes files through the activity and
 * refills the adapter from the list the activity returns. The next button is enabled from the
 * activity's attachment state. When clicked, it sends the fields to the activity, which answers
 * through IAtualizarInformacoesMedicas to advance the pager or to re-enable input. init must run
 * before loadView, because loadView uses the views and the child fragment that init creates.
 */
package br.com.ralbenia.cliente.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.SolicitacaoAutorizacaoActivity;
import br.com.ralbenia.cliente.adapter.AnexoProgressRecyclerViewAdapter;
import br.com.ralbenia.cliente.adapter.AnexoProgressRecyclerViewAdapter.Holder;
import br.com.ralbenia.cliente.dialog.BottomSheetDuplaEscolhaDialog;
import br.com.ralbenia.cliente.dialog.BottomSheetListDialog;
import br.com.ralbenia.cliente.entity.GuiaMedicoEntity;
import br.com.ralbenia.cliente.entity.SolicitacaoAutorizacaoEntity;
import br.com.ralbenia.cliente.helper.FileUtilsHelper;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.KeyboardHelper;
import br.com.ralbenia.cliente.helper.PickerFile;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;
import br.com.ralbenia.cliente.helper.TakePicture;
import br.com.ralbenia.cliente.helper.Validacao;
import br.com.ralbenia.cliente.layout.ButtonCustom;
import br.com.ralbenia.cliente.layout.EditTextCustom;
import br.com.ralbenia.cliente.layout.LoadFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SolicitacaoInfoMedicasFragment extends LoadFragment implements BottomSheetListDialog.IBottomSheetListDialogCaller,
        GuiaMedicoFragment.IGuiaMedicoFragment, AnexoProgressRecyclerViewAdapter.IAnexoProgressCaller {

    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * These option codes are the positions of the entries that openDialogList adds, in order:
     * camera, gallery image, PDF. A position of 3 matches no case in inicializaAnexar, so nothing
     * opens for it.
     */
    private static final int FOTOGRAFAR = 0;
    private static final int ANEXAR_IMAGEM = 1;
    private static final int ANEXAR_PDF = 2;
    private static final int CANCELAR = 3;

    private String mParam1;
    private String mParam2;

    /**
     * Set in onCreateView. Every callback here reads the request, the file list and the fragment
     * manager through it.
     */
    private SolicitacaoAutorizacaoActivity mActivity;
    private GuiaMedicoFragment mGuiaFragment;
    private EditTextCustom mEdtNomeMedico;
    private EditTextCustom mEdtObservacao;
    private LinearLayout mLlAnexar;
    private ButtonCustom mBtnProximo;

    private RecyclerView mRvAnexo;
    private AnexoProgressRecyclerViewAdapter mAdapterAnexo;
    private BottomSheetListDialog mListDialog;

    private PickerFile mPickerFile;
    private TakePicture mTakePicture;
    private NestedScrollView mNScrollView;

    public SolicitacaoInfoMedicasFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SolicitacaoInfoMedicasFragment.
     */
    public static SolicitacaoInfoMedicasFragment newInstance(String param1, String param2) {
        SolicitacaoInfoMedicasFragment fragment = new SolicitacaoInfoMedicasFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_solicitacao_info_medicas, container, false);

        // The cast throws ClassCastException under any other host. It has to come before init,
        // which uses the activity for the fragment manager and the adapter.
        mActivity = (SolicitacaoAutorizacaoActivity) getActivity();

        init(v);

        return v;
    }

    private void init(View v) {
        // The child guide fragment goes into ll_guia_medico_info through the activity's fragment
        // manager. commitAllowingStateLoss does not throw if the activity state is already saved,
        // but the replacement can then be lost on restore.
        mGuiaFragment = GuiaMedicoFragment.newInstance(false, false, true);
        FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.ll_guia_medico_info, mGuiaFragment);
        transaction.commitAllowingStateLoss();

        mEdtNomeMedico = v.findViewById(R.id.edt_nome_medico);

        mEdtObservacao = v.findViewById(R.id.edt_observacao);

        mLlAnexar = v.findViewById(R.id.ll_anexo);
        mLlAnexar.setTag(true);
        mLlAnexar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The attachment limit is checked before permissions. If a permission is missing,
                // it is requested and this tap opens no dialog.
                if (mActivity.validaLimiteAnexos()) {
                    if (checkPermission())
                        openDialogList();
                } else {
                    BottomSheetDuplaEscolhaDialog
                            .newInstance(getString(R.string.atencao), getString(R.string.numero_maximos_de_arquivos_anexados), getString(R.string.ok_), null, true)
                            .show(mActivity.getSupportFragmentManager(),
                                    "bottomSheetDuplaEscolha");
                }
            }
        });

        mBtnProximo = v.findViewById(R.id.btn_proximo);
        // The starting state depends only on whether the activity already reports attachments.
        mBtnProximo.setEnabled(getEnableButton());
        mBtnProximo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mActivity != null) {
                    KeyboardHelper.hideKeyboardNew(mActivity, mEdtNomeMedico);

                    // The button and fields are disabled before the asynchronous call so a second
                    // tap cannot submit twice. On success the pager moves on and they stay
                    // disabled; on failure they are turned back on so the user can retry.
                    mBtnProximo.setEnabled(false);
                    mEdtNomeMedico.setEnableDown(false);
                    mEdtObservacao.setEnableDown(false);

                    // The specialty text comes from the guide fragment and may be empty, since
                    // loadView labels that field as optional.
                    mActivity.atualizaInformacoesMedicas(mEdtNomeMedico.getText(), mGuiaFragment.getEspecialidadeText(), mEdtObservacao.getText(), new IAtualizarInformacoesMedicas() {
                        @Override
                        public void onResponse(boolean result) {
                            if (result)
                                mActivity.moveNextViewPager();
                            else {
                                mBtnProximo.setEnabled(true);
                                mEdtNomeMedico.setEnable(true);
                                mEdtObservacao.setEnabled(true);
                            }
                        }
                    });
                }
            }
        });

        mRvAnexo = v.findViewById(R.id.rv_anexos);
        LinearLayoutManager lm = new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        mRvAnexo.setLayoutManager(lm);
        // The adapter starts empty. loadView and setImageOrFile later replace its data with the
        // activity's list, so the activity's list, not the adapter's, is the one that counts.
        mAdapterAnexo = new AnexoProgressRecyclerViewAdapter(mActivity, new ArrayList(), this);
        mRvAnexo.setAdapter(mAdapterAnexo);
        mRvAnexo.setVisibility(View.VISIBLE);

        mNScrollView = (NestedScrollView) v.findViewById(R.id.n_scrollview);

    }

    /**
     * Only attachments gate the button. The doctor's name, specialty and notes are not required
     * for it to be enabled.
     */
    private boolean getEnableButton() {
        boolean anexos = mActivity.isAnexos();
        boolean enable = anexos;
        return enable;
    }

    @Override
    public void onCreatedView() {

    }

    @Override
    public void loadView() {
        /*
         Guia Medico Fragment
         */
        mGuiaFragment.setGuiaMedicoCaller(this);

        // Copies the values stored in the activity's request back into the fields and the adapter,
        // then re-evaluates the button.
        mGuiaFragment.setEspecialidadeLabel(getString(R.string.especialidade), getString(R.string._opcional_));
        mGuiaFragment.setEspecialidadeHint(getString(R.string.selecione_especialidade));

        SolicitacaoAutorizacaoEntity.Request solicitacao = mActivity.getSolicitacaoAutorizacao();
        if (solicitacao != null) {
            mEdtNomeMedico.setText(solicitacao.medico);
            // 6: campo de especialidade do guia médico
            mGuiaFragment.getEditText(6).setText(solicitacao.especialidade);
            mEdtObservacao.setText(solicitacao.observacao);
            //Anexos
            if (mActivity.isAnexos())
                mAdapterAnexo.setData(mActivity.getListFiles());
        }

        // The null check covers a call to loadView made before init has found the button.
        if (mBtnProximo != null)
            mBtnProximo.setEnabled(getEnableButton());

    }

    private void openDialogList() {
        // The order of options and icons added below sets the position handed back to onClick(int,
        // String), which inicializaAnexar matches against FOTOGRAFAR, ANEXAR_IMAGEM and
        // ANEXAR_PDF.
        mListDialog = BottomSheetListDialog.newInstance(getString(R.string.anexar_arquivo), getString(R.string.inclua_arquivos_necesarios_solicitacao));
        ArrayList<String> listOpcoes = new ArrayList<>();
        listOpcoes.add(getString(R.string.fotografar_documento));
        listOpcoes.add(getString(R.string.imagem_galeria));
        listOpcoes.add(getString(R.string.pdf_arquivo));
        mListDialog.setListOpcoes(listOpcoes);
        ArrayList<Integer> listIcones = new ArrayList<>();
        listIcones.add(R.drawable.vd_camera);
        listIcones.add(R.drawable.vd_image);
        listIcones.add(R.drawable.vd_anexar_documento);
        mListDialog.setListIcones(listIcones);
        mListDialog.setCaller(this);
        mListDialog.showDialog(getActivity().getSupportFragmentManager(), "bottomSheetList");
    }

    /**
     * Callback from the bottom-sheet list. Only the position is used; the option text is ignored.
     */
    @Override
    public void onClick(int posicao, String texto) {
        inicializaAnexar(posicao);
    }

    /**
     * Função que verifica as permissões necessarias para anexar arquivos
     */
    private boolean checkPermission() {
        final String[] permissoes;
        // From API 30 (R) only the camera permission is requested. Older versions also need
        // WRITE_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            permissoes = new String[]{Manifest.permission.CAMERA};
        else
            permissoes = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        boolean allGranted = Globals.checkPermission(mActivity, permissoes);

        if (!allGranted) {
            // Requested with code 98. The method returns false so the caller does not open the
            // dialog yet.
            Globals.requestPermissions(mActivity, permissoes, 98);
            return false;
        }
        return true;
    }

    /**
     * Função para inicializar o anexar
     */
    private void inicializaAnexar(int posicao) {
        // The helpers are created once and kept. onActivityResult reads the photo path, name and
        // adapter position from the same instance that launched the intent, so replacing it
        // between launch and result would lose them.
        if (mActivity != null) {
            switch (posicao) {
                case ANEXAR_IMAGEM:
                    if (mPickerFile == null)
                        mPickerFile = new PickerFile(mActivity);
                    mPickerFile.pickerFileIntent(this, "image/*");
                    break;
                case ANEXAR_PDF:
                    if (mPickerFile == null)
                        mPickerFile = new PickerFile(mActivity);
                    mPickerFile.pickerFileIntent(this, "application/pdf");
                    break;
                case FOTOGRAFAR:
                    if (mTakePicture == null)
                        mTakePicture = new TakePicture(mActivity);
                    mTakePicture.dispatchTakePictureIntent(this);
                    break;
            }
        }
    }

    /**
     * Função para receber o resultado start Activity
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1: foto da câmera, 2: arquivo selecionado
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // The photo needs a non-empty path and name. It is resized before setImageOrFile
            // measures it, so the size limit applies to the resized file, and it is stored with
            // type 0.
            if (mTakePicture != null && !TextUtils.isEmpty(mTakePicture.getPhotoPath()) && !TextUtils.isEmpty(mTakePicture.getPhotoName())) {
                mTakePicture.resizeImage();
                setImageOrFile(mTakePicture.getPosicaoAdapter(), mTakePicture.getPhotoName(), mTakePicture.getPhotoPath(), mTakePicture.getFileMimeType(), 0, true);
            }
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // Path, name and MIME type must all be non-empty, otherwise a warning is shown. The
            // type comes from Validacao.validaImagem on the path, so a PDF path gives 1.
            Uri uri = data.getData();
            if (mPickerFile != null && uri != null) {
                try {
                    String path = mPickerFile.getFilePath(uri);
                    String nome = mPickerFile.getFileName(uri);
                    String mimeType = mPickerFile.getFileMimeType(path);
                    if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(nome) && !TextUtils.isEmpty(mimeType)) {
                        // tipo 0 para imagem, 1 para os demais arquivos
                        setImageOrFile(mPickerFile.getPosicaoAdapter(), nome, path, mimeType, (!Validacao.validaImagem(path) ? 1 : 0), false);
                    } else
                        new ShowWarningMessage(mActivity, getString(R.string.falha_ao_anexar));
                } catch (IOException e) {
                    // A failure while resolving the picked URI shows the same warning as an
                    // incomplete result.
                    new ShowWarningMessage(mActivity, getString(R.string.falha_ao_anexar));
                }
            }
        }


    }

    /**
     * Starts from the given size and adds every stored attachment's size; nome is ignored. For
     * example, size 1200 with stored files of 800 and 1500 returns 3500.
     */
    private int getSizeFiles(String nome, int size) {
        //soma o tamanho da lista de anexos
        for (Holder item : mActivity.getListFiles())
            size += item.size;

        return size;
    }

    /**
     * Accepts up to 5000 in the units that FileUtilsHelper.getSizeFile returns, so 5000 passes and
     * 5001 is refused; nome is ignored. setImageOrFile passes only the new file's size, not a
     * running total.
     */
    private boolean validaTamanhoAnexos(String nome, int size) {
        boolean permitido = size <= 5000;
        return permitido;
    }

    /**
     * Measures the file and, if the size is allowed, appends it to the activity's list with the
     * last flag false. It then refills the adapter from that list, re-evaluates the button and
     * scrolls down. An oversized file shows a dialog instead.
     */
    private void setImageOrFile(int posicao, String nome, String caminho, String mimeType, int tipo, boolean perform) {
        if (mActivity != null) {
            int sizeFile = FileUtilsHelper.getSizeFile(caminho);

            if (validaTamanhoAnexos(caminho, sizeFile)) {
                mRvAnexo.setVisibility(View.VISIBLE);
                mActivity.addListaFiles(caminho, nome, mimeType, sizeFile, tipo, false);
                mAdapterAnexo.setData(mActivity.getListFiles());

                mBtnProximo.setEnabled(getEnableButton());
                //scroll down
                mNScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        mNScrollView.fullScroll(View.FOCUS_DOWN);
                    }
                });
            } else {
                BottomSheetDuplaEscolhaDialog.newInstance(getString(R.string.atencao), getString(R.string.tamanho_maximo_de_anexos),
                        getString(R.string.ok_), null, true)
                        .show(mActivity.getSupportFragmentManager(), "bottomSheetDuplaEscolha");
            }
        }
    }

    /*
     Guia Medico Fragment
     */
    @Override
    public void onClick(GuiaMedicoEntity.Data especialidade, String value, int requestCode) {
        // Choosing a specialty re-evaluates the button, though its state depends only on
        // attachments.
        mBtnProximo.setEnabled(getEnableButton());
    }

    @Override
    public void onClickErro(int i) {

    }

    /*
     Anexo
     */

    @Override
    public void onClickExcluir(Holder anexo) {
        if (mActivity != null) {
            // The activity removes the attachment and returns the updated list, which the adapter
            // shows. The button is then re-evaluated so it turns off once the activity reports no
            // attachments.
            List<Holder> listAnexos = mActivity.excluirAnexo(anexo);

            if (mAdapterAnexo != null)
                mAdapterAnexo.setData(listAnexos);

            mBtnProximo.setEnabled(getEnableButton());

        }
    }

    /**
     * Result callback for atualizaInformacoesMedicas. true advances the pager; false re-enables
     * input.
     */
    public interface IAtualizarInformacoesMedicas {
        void onResponse(boolean result);
    }
}
