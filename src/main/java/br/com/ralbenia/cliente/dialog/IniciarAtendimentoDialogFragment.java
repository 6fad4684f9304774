/*
 * Shows a bottom-sheet dialog that either offers to start or cancel a telemedicine session for a
 * room, or only offers attachment sources (camera, gallery, file) for a protocol. The static
 * factories pack every setting, including the caller, into the arguments Bundle, and onCreateView
 * unpacks them before it decides which sections and buttons are visible. Each button forwards to
 * the Parcelable caller and then closes the dialog. The attachment rows first check storage and
 * camera permissions by Android version. When permission is missing they request it, and
 * onRequestPermissionsResult resumes the same action once permission is granted.
 */
package br.com.ralbenia.cliente.dialog;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.TelemedicinaSalaAtendimentoEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.PickerFile;
import br.com.ralbenia.cliente.helper.TakePicture;
import br.com.ralbenia.cliente.layout.TextViewCustom;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

public class IniciarAtendimentoDialogFragment extends BottomSheetDialogFragment {
    private Button mBtnVoltar;
    /**
     * Room handed back to the caller on start or cancel; it is null when the dialog is built from
     * a protocol id.
     */
    private TelemedicinaSalaAtendimentoEntity.Sala mSala;
    /**
     * When true, the layout shows the start/cancel section and the dialog cannot be dismissed by
     * back press or by tapping outside.
     */
    private boolean mProntoAtendimento;
    private boolean mEsconderAnexo;
    private String mProtocoloId;

    /**
     * CONTROLE DE ANEXO DE IMAGENS
     */
    public boolean mEnviandoAnexo;

    /**
     * The permission request codes differ from each other, so onRequestPermissionsResult can tell
     * which attachment action to resume after the prompt.
     */
    private static final int REQUEST_PERMISSIONS_TAKE_PHOTO = 6;
    private static final int REQUEST_PERMISSIONS_GALLERY = 7;
    private static final int REQUEST_PERMISSIONS_FILE = 8;
    private static final int REQUEST_TAKE_PHOTO = 1;
    private static final int REQUEST_GALLERY = 2;
    private static final int REQUEST_FILE = 3;

    private TakePicture mTakePicture;
    private PickerFile mPickerFile;

    private ArrayList<String> photoPaths  = new ArrayList<>();
    private ArrayList<String> docPaths = new ArrayList<>();

    private String mCurrentFilePath;
    private String mCurrentFileName;


    /**
     * Read back from the arguments in onCreateView, so it is null until the view has been created.
     */
    public IIniciarAtendimentoDialogCaller mCaller;
    private Globals mGlobals;
    private String mClinicaId;

    /**
     * Falls back to -1 if the argument is absent, but every factory here puts it.
     */
    private int mTipoAtendimento;

    /**
     * Start-now variant: it carries a room, always sets prontoAtendimento to true and leaves the
     * protocol id empty, so the start/cancel section is shown and the back button is hidden.
     */
    public static IniciarAtendimentoDialogFragment newInstance(TelemedicinaSalaAtendimentoEntity.Sala sala, int tipoAtendimento, IIniciarAtendimentoDialogCaller caller) {
        IniciarAtendimentoDialogFragment fragment = new IniciarAtendimentoDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("sala", sala);
        args.putParcelable("caller", caller);
        args.putBoolean("prontoAtendimento", true);
        args.putBoolean("esconderAnexo", false);
        args.putString("protocolId", "");
        args.putBoolean("exibirBotaoAnexo", false);
        args.putInt("tipoAtendimento", tipoAtendimento);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Protocol variant with no room: the start section stays hidden, the dialog is cancelable, and
     * the back button is hidden because exibirBotaoAnexo is false.
     */
    public static IniciarAtendimentoDialogFragment newInstance(String mProtocolId, int tipoAtendimento, IIniciarAtendimentoDialogCaller caller) {
        IniciarAtendimentoDialogFragment fragment = new IniciarAtendimentoDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("sala", null);
        args.putParcelable("caller", caller);
        args.putBoolean("prontoAtendimento", false);
        args.putBoolean("esconderAnexo", false);
        args.putString("protocolId", mProtocolId);
        args.putBoolean("exibirBotaoAnexo", false);
        args.putInt("tipoAtendimento", tipoAtendimento);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the protocol variant above, but the caller decides whether the right-hand button is
     * visible.
     */
    public static IniciarAtendimentoDialogFragment newInstance(String mProtocolId, int tipoAtendimento, boolean exibirBotaoAnexo, IIniciarAtendimentoDialogCaller caller) {
        IniciarAtendimentoDialogFragment fragment = new IniciarAtendimentoDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("sala", null);
        args.putParcelable("caller", caller);
        args.putBoolean("prontoAtendimento", false);
        args.putBoolean("esconderAnexo", false);
        args.putString("protocolId", mProtocolId);
        args.putBoolean("exibirBotaoAnexo", exibirBotaoAnexo);
        args.putInt("tipoAtendimento", tipoAtendimento);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Attachment-only variant: the non-empty title, subtitle and button text replace the layout's
     * defaults in onCreateView.
     */
    public static IniciarAtendimentoDialogFragment newInstance(String mProtocolId, int tipoAtendimento, String tituloAnexo, String subtituloAnexo, String buttonAnexo, boolean exibirBotaoAnexo, IIniciarAtendimentoDialogCaller caller) {
        IniciarAtendimentoDialogFragment fragment = new IniciarAtendimentoDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("sala", null);
        args.putParcelable("caller", caller);
        args.putBoolean("prontoAtendimento", false);
        args.putBoolean("esconderAnexo", false);
        args.putString("protocolId", mProtocolId);
        args.putInt("tipoAtendimento", tipoAtendimento);
        args.putString("tituloAnexo", tituloAnexo);
        args.putString("subtituloAnexo", subtituloAnexo);
        args.putString("buttonAnexo", buttonAnexo);
        args.putBoolean("exibirBotaoAnexo", exibirBotaoAnexo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Room variant where the caller chooses between the start-now layout and the cancelable one.
     */
    public static IniciarAtendimentoDialogFragment newInstance(boolean prontoAtendimento, TelemedicinaSalaAtendimentoEntity.Sala sala, int tipoAtendimento, IIniciarAtendimentoDialogCaller caller) {
        IniciarAtendimentoDialogFragment fragment = new IniciarAtendimentoDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("sala", sala);
        args.putParcelable("caller", caller);
        args.putBoolean("prontoAtendimento", prontoAtendimento);
        args.putBoolean("esconderAnexo", false);
        args.putString("protocolId", "");
        args.putBoolean("exibirBotaoAnexo", false);
        args.putInt("tipoAtendimento", tipoAtendimento);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Room variant that can also leave the attachment section in its layout-defined state by
     * passing esconderAnexo as true.
     */
    public static IniciarAtendimentoDialogFragment newInstance(boolean esconderAnexo, boolean prontoAtendimento, TelemedicinaSalaAtendimentoEntity.Sala sala, int tipoAtendimento, IIniciarAtendimentoDialogCaller caller) {
        IniciarAtendimentoDialogFragment fragment = new IniciarAtendimentoDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("sala", sala);
        args.putParcelable("caller", caller);
        args.putBoolean("prontoAtendimento", prontoAtendimento);
        args.putBoolean("esconderAnexo", esconderAnexo);
        args.putString("protocolId", "");
        args.putBoolean("exibirBotaoAnexo", false);
        args.putInt("tipoAtendimento", tipoAtendimento);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.AppBottomSheetDialogTheme);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requesting the no-title feature has to happen before the dialog window receives its
        // content, which is why it is done at the start of view creation.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View root = inflater.inflate(R.layout.fragment_inicia_atendimento, container, false);
        // Arguments are read here instead of in onCreate. Every factory puts each of these keys,
        // so the values are defined even for the variants without a room.
        mSala = (TelemedicinaSalaAtendimentoEntity.Sala) getArguments().getSerializable("sala");
        mProtocoloId = getArguments().getString("protocolId");
        mCaller = (IIniciarAtendimentoDialogCaller) getArguments().getParcelable("caller");
        mProntoAtendimento = (boolean) getArguments().getBoolean("prontoAtendimento");
        mEsconderAnexo = (boolean) getArguments().getBoolean("esconderAnexo");
        mTipoAtendimento = getArguments().getInt("tipoAtendimento", -1);

        // Assumes the application object is a Globals instance; otherwise the cast throws.
        mGlobals = ((Globals) requireActivity().getApplicationContext());

        mBtnVoltar = (Button) root.findViewById(R.id.btn_voltar);

        // muda o layout de acordo com o atendimento ser pronto atendimanto, ou agendado
        if (mProntoAtendimento) {
            // The back button hidden here may be shown again below, because the final visibility
            // is decided by exibirBotaoAnexo.
            LinearLayout llIniciar = (LinearLayout) root.findViewById(R.id.ll_atendimento);
            llIniciar.setVisibility(View.VISIBLE);
            mBtnVoltar.setVisibility(View.GONE);
            setCancelable(false);
        }
        // se não for pronto atendimento, esconde a opção de iniciar atendimento
        else {
            LinearLayout llIniciar = (LinearLayout) root.findViewById(R.id.ll_atendimento);
            llIniciar.setVisibility(View.GONE);
            setCancelable(true);
        }

        // se deve exibir o anexo de imagens, deixa o anexo visivel
        if (!mEsconderAnexo) {
            // Only forces the section visible; with esconderAnexo true the section keeps whatever
            // visibility the layout gives it.
            LinearLayout llAnexar = (LinearLayout) root.findViewById(R.id.ll_anexo);
            llAnexar.setVisibility(View.VISIBLE);
            mBtnVoltar.setVisibility(View.VISIBLE);
        }

        /**
         * Personalização do titulo e descrição para cenários diretos para upload de anexos
         */
        String mTituloPreenchido = getArguments().getString("tituloAnexo");
        // Only the text factory puts the title, subtitle and button keys. For the other factories
        // getString yields null, isEmpty treats that as empty, and the layout text stays as it is.
        if(!TextUtils.isEmpty(mTituloPreenchido)) {
            // titulo anexo
            ((TextViewCustom) root.findViewById(R.id.tv_titulo_anexo)).setText(mTituloPreenchido);
        }
        String mDescricaoPreenchida = getArguments().getString("subtituloAnexo");
        if(!TextUtils.isEmpty(mDescricaoPreenchida)) {
            // subtitulo anexo
            ((TextViewCustom) root.findViewById(R.id.tv_descricao_anexo)).setText(mDescricaoPreenchida);
        }

        // titulo para botão direito
        String mButtonAnexo = getArguments().getString("buttonAnexo");
        if(!TextUtils.isEmpty(mButtonAnexo)) {
            mBtnVoltar.setText(mButtonAnexo);
        }

        // se utilizar o dialog somente para anexar e estiver preenchido, deve exibir o botão a direita
        boolean mExibirBotaoVoltar = getArguments().getBoolean("exibirBotaoAnexo");
        // This is the last write to the button's visibility, so it overrides the earlier branches.
        // Example: start-now with esconderAnexo false hides the button, then shows it, then hides
        // it again here because exibirBotaoAnexo is false.
        if(mExibirBotaoVoltar) {
            mBtnVoltar.setVisibility(View.VISIBLE);
        } else {
            mBtnVoltar.setVisibility(View.GONE);
        }

        mBtnVoltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no caller the click does nothing and the dialog stays open.
                if (mCaller != null) {
                    mCaller.onClickVoltar();
                    dismiss();
                }
            }
        });

        // cancel dialog
        Button btnCancelar = root.findViewById(R.id.btn_cancelar);
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes mSala as it is, so in the protocol variants the caller receives null.
                mCaller.onClickCancelarAtendimentoDialog(mSala);
                dismiss();
            }
        });

        // start atendimento
        Button btnIniciar = root.findViewById(R.id.btn_iniciar);
        btnIniciar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCaller != null) {
                    // The caller is notified before dismiss, so it reacts while this fragment is
                    // still attached.
                    mCaller.onClickIniciarAtendimentoDialog(mSala);
                    dismiss();
                }
            }
        });

        // anexo foto da camera
        RelativeLayout rlTakePhoto = (RelativeLayout) root.findViewById(R.id.rl_tirar_foto);
        rlTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] permissions = null;
                // From Android 11 (API 30, R) onward only the camera permission is checked; older
                // versions also need write access to external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    permissions = new String[]{Manifest.permission.CAMERA};
                } else {
                    permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                }
                // If everything is already granted the caller takes the photo at once; otherwise
                // the system prompt is shown and the action is resumed in
                // onRequestPermissionsResult.
                if (Globals.checkPermission(getActivity(), permissions)) {
                    mCaller.takePhoto();
                } else {
                    requestPermissions(permissions
                            , REQUEST_PERMISSIONS_TAKE_PHOTO);
                }
            }
        });

        // picker photo
        RelativeLayout rlPickerPhoto = (RelativeLayout) root.findViewById(R.id.rl_galeria);
        rlPickerPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // a partir do android 30 não é mais necessário gravar as permissões para utilizar a galeria
                String[] permissions = null;
                // The empty branch leaves permissions null on API 30 and above, and the null test
                // below skips the check entirely.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                } else {
                    permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                }
                if (permissions == null || Globals.checkPermission(getActivity(), permissions)) {
                    mCaller.pickerPhoto();
                } else {
                    requestPermissions(permissions
                            , REQUEST_PERMISSIONS_GALLERY);
                }
            }
        });

        // picker file
        RelativeLayout rlPickerFile = (RelativeLayout) root.findViewById(R.id.rl_arquivo);
        rlPickerFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // a partir do android 30 não é mais necessário gravar as permissões para utilizar a pasta de
                // downloads
                String[] permissions = null;
                // Same version rule as the gallery row: no permission is needed from API 30, and
                // write storage is needed before it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                } else {
                    permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                }
                if (permissions == null || Globals.checkPermission(getActivity(), permissions)) {
                    mCaller.pickerFile();
                } else {
                    requestPermissions(permissions
                            , REQUEST_PERMISSIONS_FILE);
                }
            }
        });

        return root;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Re-checks the current permission state instead of reading grantResults. If the user
        // refused, nothing is called and no message is shown.
        if (requestCode ==
                REQUEST_PERMISSIONS_TAKE_PHOTO) {
            String[] permission = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                permission = new String[]{Manifest.permission.CAMERA};
            } else {
                permission = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            }
            if (Globals.checkPermission(getActivity(), permission)) {
                mCaller.takePhoto();
            }
        } else if (requestCode == REQUEST_PERMISSIONS_GALLERY || requestCode == REQUEST_PERMISSIONS_FILE) {
            // Gallery and file requests share the same permission rule and differ only in which
            // caller method is resumed.
            String[] permission = null;
            // a partir do android 30 não é mais necessário gravar as permissões para utilizar a pasta de
            // downloads
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            } else {
                permission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            }
            if (permission == null || Globals.checkPermission(getActivity(), permission)) {
                if (requestCode == REQUEST_PERMISSIONS_GALLERY) {
                    mCaller.pickerPhoto();
                } else {
                    mCaller.pickerFile();
                }
            }
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // Keeps the default cancel handling; the caller is not told when the sheet is cancelled by
        // back press or an outside tap.
        super.onCancel(dialog);
    }

    /**
     * Extends Parcelable because the caller travels inside the arguments Bundle through
     * putParcelable.
     */
    public interface IIniciarAtendimentoDialogCaller extends Parcelable {
        void onClickVoltar();
        void onClickCancelarAtendimentoDialog(TelemedicinaSalaAtendimentoEntity.Sala sala);
        void onClickIniciarAtendimentoDialog(TelemedicinaSalaAtendimentoEntity.Sala sala);
        void onSendSucess();

        void takePhoto();
        void pickerPhoto();
        void pickerFile();
    }
}
