/*
 * Shows a bottom-sheet prompt with an optional image, a title, a plain or HTML message, an OK
 * button and an optional cancel control, all driven by one argument Bundle. The newInstance
 * overloads each fill a subset of that Bundle's keys, and a missing key falls back to a default
 * when the Bundle is read. onCreate reads the cancel flag and theme, onCreateDialog forces the
 * sheet open when shown, and onCreateView fills and hides views and wires the buttons. A button
 * click reports the stored tag to the iBottomSheetDialogCaller and then dismisses, which reaches
 * the iBottomSheetDismissCaller through onDismiss. Both listeners are plain fields, not Bundle
 * entries, so a fragment the system recreates has them null until they are set again.
 */
package br.com.ralbenia.cliente.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.helper.KeyboardHelper;
import br.com.ralbenia.cliente.layout.ButtonCustom;
import br.com.ralbenia.cliente.layout.TextViewCustom;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.Objects;

public class BottomSheetBiometriaDialog extends BottomSheetDialogFragment {

    /**
     * Ids callers pass as drawableId or buttonOkIconId; getImageDrawable turns them into drawable
     * resources, and only values of zero or more are looked up at all.
     */
    public static final int ID_DRAWABLE_BIOMETRIA = 2;
    public static final int ID_DRAWABLE_BIOMETRIA_ANALISE = 5;
    public static final int ID_DRAWABLE_BIOMETRIA_FACIAL = 11;
    public static final int ID_ICON_BUTTON_BIOMETRIA_FACIAL = 22;
    public static final int ID_DRAWABLE_BIOMETRIA_FACIAL_OBRIGATORIO = 33;
    public static final int ID_DRAWABLE_MEDICINA_PREVENTIVA = 44;
    private boolean cancelar;

    /**
     * Request code read from the "tag" key, 0 when the key is absent, and handed back unchanged in
     * every click callback.
     */
    private int mTag;

    /**
     * Receives the OK and cancel click results; with no caller set, the buttons still dismiss the
     * sheet but report nothing.
     */
    public void setCaller(iBottomSheetDialogCaller iCaller) {
        this.iCaller = iCaller;
    }

    /**
     * Receives a notice for every dismissal, including back press or outside touch, which never
     * reach respostaCancelar.
     */
    public void setCallerDismiss(iBottomSheetDismissCaller iCallerDismiss) {
        this.iCallerDismiss = iCallerDismiss;
    }

    private iBottomSheetDialogCaller iCaller;
    private iBottomSheetDismissCaller iCallerDismiss;

    /**
     * Sets neither "tag" nor "buttonCancelar", so clicks report 0 and both cancel controls are
     * hidden.
     */
    public static BottomSheetBiometriaDialog newInstance(String pTitulo, String pMensagem, String pButtonOk, boolean cancelar) {
        BottomSheetBiometriaDialog frag = new BottomSheetBiometriaDialog();
        Bundle args = new Bundle();
        args.putString("titulo", pTitulo);
        args.putString("mensagem", pMensagem);
        args.putString("buttonOk", pButtonOk);
        args.putBoolean("cancelar", cancelar);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Same as the plain overload but stores the request code returned in the callbacks.
     */
    public static BottomSheetBiometriaDialog newInstance(String pTitulo, String pMensagem, String pButtonOk, int pTag, boolean cancelar) {
        BottomSheetBiometriaDialog frag = new BottomSheetBiometriaDialog();
        Bundle args = new Bundle();
        args.putString("titulo", pTitulo);
        args.putString("mensagem", pMensagem);
        args.putString("buttonOk", pButtonOk);
        args.putBoolean("cancelar", cancelar);
        args.putInt("tag", pTag);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Adds a cancel label; "swapCancel" is absent and reads as false, so the label goes to the
     * text-style cancel view.
     */
    public static BottomSheetBiometriaDialog newInstance(String pTitulo, String pMensagem, String pButtonOk,
                                                         String pButtonCancelar, boolean cancelar) {
        BottomSheetBiometriaDialog frag = new BottomSheetBiometriaDialog();
        Bundle args = new Bundle();
        args.putString("titulo", pTitulo);
        args.putString("mensagem", pMensagem);
        args.putString("buttonCancelar", pButtonCancelar);
        args.putString("buttonOk", pButtonOk);
        args.putBoolean("cancelar", cancelar);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Adds both a cancel label and a request code, still without swapCancel.
     */
    public static BottomSheetBiometriaDialog newInstance(String pTitulo, String pMensagem, String pButtonOk, String pButtonCancelar,
                                                         int pTag, boolean cancelar) {
        BottomSheetBiometriaDialog frag = new BottomSheetBiometriaDialog();
        Bundle args = new Bundle();
        args.putString("titulo", pTitulo);
        args.putString("mensagem", pMensagem);
        args.putString("buttonCancelar", pButtonCancelar);
        args.putString("buttonOk", pButtonOk);
        args.putBoolean("cancelar", cancelar);
        args.putInt("tag", pTag);
        frag.setArguments(args);
        return frag;
    }

    /**
     * The HTML message is shown only when pMensagem is null or empty, because onCreateView checks
     * "mensagem" first.
     */
    public static BottomSheetBiometriaDialog newInstance(String pTitulo, String pMensagem, String pMsgHtml, String pButtonOk,
                                                         String pButtonCancelar, int pTag, boolean cancelar) {
        BottomSheetBiometriaDialog frag = new BottomSheetBiometriaDialog();
        Bundle args = new Bundle();
        args.putString("titulo", pTitulo);
        args.putString("mensagem", pMensagem);
        args.putString("msgHtml", pMsgHtml);
        args.putString("buttonCancelar", pButtonCancelar);
        args.putString("buttonOk", pButtonOk);
        args.putBoolean("cancelar", cancelar);
        args.putInt("tag", pTag);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Always stores cancelar as true, so the sheet can be closed by back press or outside touch;
     * swapCancel picks which cancel control shows the label.
     */
    public static BottomSheetBiometriaDialog newInstance(String pTitulo, String pMensagem, String pButtonOk,
                                                         String pButtonCancelar, boolean swapCancel, int pTag) {
        BottomSheetBiometriaDialog frag = new BottomSheetBiometriaDialog();
        Bundle args = new Bundle();
        args.putString("titulo", pTitulo);
        args.putString("mensagem", pMensagem);
        args.putString("buttonCancelar", pButtonCancelar);
        args.putString("buttonOk", pButtonOk);
        args.putBoolean("cancelar", true);
        args.putBoolean("swapCancel", swapCancel);
        args.putInt("tag", pTag);
        frag.setArguments(args);
        return frag;
    }

    /**
     * The image is shown for any pDrawableId of zero or more; pass a negative value to keep the
     * image hidden.
     */
    public static BottomSheetBiometriaDialog newInstance(String pTitulo, String pMensagem, int pDrawableId, String pButtonOk,
                                                         String pButtonCancelar, boolean swapCancel, int pTag) {
        BottomSheetBiometriaDialog frag = new BottomSheetBiometriaDialog();
        Bundle args = new Bundle();
        args.putString("titulo", pTitulo);
        args.putString("mensagem", pMensagem);
        args.putString("buttonCancelar", pButtonCancelar);
        args.putString("buttonOk", pButtonOk);
        args.putBoolean("cancelar", true);
        args.putBoolean("swapCancel", swapCancel);
        args.putInt("tag", pTag);
        args.putInt("drawableId", pDrawableId);
        frag.setArguments(args);
        return frag;
    }

    /**
     * pButtonOkIconId is drawn at the start of the OK button; a negative value leaves the button
     * without an icon.
     */
    public static BottomSheetBiometriaDialog newInstance(String pTitulo, String pMensagem, int pDrawableId, String pButtonOk,
                                                         int pButtonOkIconId, String pButtonCancelar, boolean swapCancel, int pTag) {
        BottomSheetBiometriaDialog frag = new BottomSheetBiometriaDialog();
        Bundle args = new Bundle();
        args.putString("titulo", pTitulo);
        args.putString("mensagem", pMensagem);
        args.putString("buttonCancelar", pButtonCancelar);
        args.putString("buttonOk", pButtonOk);
        args.putBoolean("cancelar", true);
        args.putBoolean("swapCancel", swapCancel);
        args.putInt("tag", pTag);
        args.putInt("drawableId", pDrawableId);
        args.putInt("buttonOkIconId", pButtonOkIconId);
        frag.setArguments(args);
        return frag;
    }

    /**
     * The only overload that sets every key, including an explicit cancelar together with
     * swapCancel.
     */
    public static BottomSheetBiometriaDialog newInstance(String pTitulo, String pMensagem, String pMsgHtml, int pDrawableId,
                                                         String pButtonOk, int pButtonOkIconId, String pButtonCancelar,
                                                         boolean swapCancel, boolean cancelar, int pTag) {
        BottomSheetBiometriaDialog frag = new BottomSheetBiometriaDialog();
        Bundle args = new Bundle();
        args.putString("titulo", pTitulo);
        args.putString("mensagem", pMensagem);
        args.putString("msgHtml", pMsgHtml);
        args.putString("buttonCancelar", pButtonCancelar);
        args.putString("buttonOk", pButtonOk);
        args.putBoolean("cancelar", cancelar);
        args.putBoolean("swapCancel", swapCancel);
        args.putInt("tag", pTag);
        args.putInt("drawableId", pDrawableId);
        args.putInt("buttonOkIconId", pButtonOkIconId);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Like the swapCancel overload but lets cancelar be chosen and stores no tag, so clicks report
     * 0.
     */
    public static BottomSheetBiometriaDialog newInstance(String pTitulo, String pMensagem, String pButtonOk,
                                                         String pButtonCancelar, boolean swapCancel, boolean cancelar) {
        BottomSheetBiometriaDialog frag = new BottomSheetBiometriaDialog();
        Bundle args = new Bundle();
        args.putString("titulo", pTitulo);
        args.putString("mensagem", pMensagem);
        args.putString("buttonCancelar", pButtonCancelar);
        args.putString("buttonOk", pButtonOk);
        args.putBoolean("cancelar", cancelar);
        args.putBoolean("swapCancel", swapCancel);
        frag.setArguments(args);
        return frag;
    }

    /**
     * pColorCancel tints only buttonOkSwap, so it has a visible effect only when swapCancel is
     * true and a cancel label is given.
     */
    public static BottomSheetBiometriaDialog newInstance(String pTitulo, String pMensagem, String pButtonOk, String pButtonCancelar,
                                                         ColorStateList pColorOk, ColorStateList pColorCancel, boolean swapCancel, boolean cancelar) {
        BottomSheetBiometriaDialog frag = new BottomSheetBiometriaDialog();
        Bundle args = new Bundle();
        args.putString("titulo", pTitulo);
        args.putString("mensagem", pMensagem);
        args.putString("buttonCancelar", pButtonCancelar);
        args.putString("buttonOk", pButtonOk);
        args.putParcelable("colorOk", pColorOk);
        args.putParcelable("colorCancel", pColorCancel);
        args.putBoolean("cancelar", cancelar);
        args.putBoolean("swapCancel", swapCancel);
        frag.setArguments(args);
        return frag;
    }

    /**
     * The show listener runs each time the dialog appears, finds the Material sheet container and
     * sets it to STATE_EXPANDED so tall content is not first shown at peek height.
     */
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog instanceof BottomSheetDialog) {
            BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
            bottomSheetDialog.setOnShowListener(
                    d -> {
                        BottomSheetDialog dialogInner = (BottomSheetDialog) d;
                        FrameLayout frameLayout = dialogInner.findViewById(com.google.android.material.R.id.design_bottom_sheet);
                        if (null != frameLayout)
                            BottomSheetBehavior.from(frameLayout).setState(BottomSheetBehavior.STATE_EXPANDED);
                    });
        }
        return dialog;
    }

    /**
     * setStyle has to run here, before the dialog is built, for the theme to apply.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.AppBottomSheetDialogTheme);
        // A missing "cancelar" key reads false, making the sheet non-cancelable; with no arguments
        // at all the default cancelable state is kept.
        if (null != getArguments())
            setCancelable(getArguments().getBoolean("cancelar"));
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_bottom_sheet_onboarding_dialog, container, false);

        // Alpha 42 of 255 makes the window background about 16 percent opaque, so the screen
        // behind stays mostly visible.
        ColorDrawable background = new ColorDrawable(getResources().getColor(R.color.color_background_athena_grey));
        background.setAlpha(42);
        Objects.requireNonNull(getDialog()).getWindow().setBackgroundDrawable(background);
        Objects.requireNonNull(getDialog()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

        ImageView icImagem = view.findViewById(R.id.ic_imagem);
        TextViewCustom tvTitulo = view.findViewById(R.id.tv_titulo);
        TextViewCustom tvMensagem = view.findViewById(R.id.tv_mensagem);
        ButtonCustom buttonOk = view.findViewById(R.id.button_ok);
        ButtonCustom buttonOkSwap = view.findViewById(R.id.button_ok_swap);
        TextViewCustom buttonCancelar = view.findViewById(R.id.button_cancelar);

        Bundle bundle = getArguments();
        if (null != bundle) {
            bundle.getBoolean("cancelar");

            // Read here so the click listeners below can report it.
            mTag = bundle.getInt("tag");
            // A default of -1 marks the key as absent. Any non-negative id is looked up, but ids
            // outside the switch map to 0, and resource 0 makes getDrawable throw, so the catch
            // hides the image. For example, 44 shows the preventive-medicine banner, while 7 ends
            // with the image gone.
            if (bundle.getInt("drawableId", -1) >= 0) {
                try {
                    Drawable icon = (ContextCompat.getDrawable(requireContext(), getImageDrawable(bundle.getInt("drawableId"))));
                    if (null != icon) {
                        icImagem.setImageDrawable(icon);
                    }
                    // Made visible even if the drawable came back null, as long as no exception
                    // was thrown.
                    icImagem.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    Log.d(e.getClass().toString(), e.getMessage());
                    icImagem.setVisibility(View.GONE);
                }
            } else {
                icImagem.setVisibility(View.GONE);
            }
            // Places the icon left of the OK text at its intrinsic size; a failed lookup is only
            // logged and the button keeps no icon.
            if (bundle.getInt("buttonOkIconId", -1) >= 0) {
                try {
                    Drawable icon = (ContextCompat.getDrawable(requireContext(), getImageDrawable(bundle.getInt("buttonOkIconId"))));
                    if (null != icon)
                        buttonOk.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                } catch (Exception e) {
                    Log.d(e.getClass().toString(), e.getMessage());
                }
            }
            // Titulo do alerta
            if (bundle.getString("titulo") != null && !bundle.getString("titulo").isEmpty()) {
                tvTitulo.setText(bundle.getString("titulo"));
            } else {
                tvTitulo.setVisibility(View.GONE);
            }
            // Mensagem
            if (bundle.getString("mensagem") != null && !bundle.getString("mensagem").isEmpty()) {
                tvMensagem.setText(bundle.getString("mensagem"));
            } else if (bundle.getString("msgHtml") != null && !bundle.getString("msgHtml").isEmpty()) {
                tvMensagem.setText(Html.fromHtml(bundle.getString("msgHtml")));
            } else {
                tvMensagem.setVisibility(View.GONE);
            }
            // Botao ok
            if (bundle.getString("buttonOk") != null && !bundle.getString("buttonOk").isEmpty()) {
                buttonOk.setText(bundle.getString("buttonOk"));
            }
            // Botao cancelar
            if (bundle.getString("buttonCancelar") != null && !bundle.getString("buttonCancelar").isEmpty()) {
                // With swapCancel the label goes on buttonOkSwap, the button that colorCancel
                // tints, and the text view is hidden. Otherwise the text view shows it. Both
                // controls report respostaCancelar.
                if (bundle.getBoolean("swapCancel")) {
                    buttonOkSwap.setText(bundle.getString("buttonCancelar"));
                    buttonOkSwap.setVisibility(View.VISIBLE);
                    buttonCancelar.setVisibility(View.GONE);
                } else {
                    buttonCancelar.setText(bundle.getString("buttonCancelar"));
                    buttonCancelar.setVisibility(View.VISIBLE);
                    buttonOkSwap.setVisibility(View.GONE);
                }
            } else {
                // With no cancel label, only the OK button remains.
                buttonOkSwap.setVisibility(View.GONE);
                buttonCancelar.setVisibility(View.GONE);
            }
        }

        if (null != bundle) {
            // Any failure while applying the tint is swallowed and the layout color stays.
            if (null != bundle.getParcelable("colorOk")) {
                try {
                    ColorStateList colorOk = bundle.getParcelable("colorOk");
                    buttonOk.setBackgroundTintList(colorOk);
                } catch (Exception ignore) {
                }
            }
        }
        // The cancel tint targets buttonOkSwap only, never the text-style cancel view.
        if (null != bundle) {
            if (null != bundle.getParcelable("colorCancel")) {
                try {
                    ColorStateList colorCancel = bundle.getParcelable("colorCancel");
                    buttonOkSwap.setBackgroundTintList(colorCancel);
                } catch (Exception ignore) {
                }
            }
        }

        // The caller is notified before dismiss(), so respostaOk always comes before the dismiss
        // listener's onDismiss.
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != iCaller)
                    iCaller.respostaOk(mTag);
                dismiss();
            }
        });

        // Reports the same respostaCancelar as the swapped button below, so callers cannot tell
        // which cancel control was used.
        buttonCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != iCaller)
                    iCaller.respostaCancelar(mTag);
                dismiss();
            }
        });

        buttonOkSwap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != iCaller)
                    iCaller.respostaCancelar(mTag);
                dismiss();
            }
        });

        // Closes any soft keyboard the host activity left open when the sheet appears.
        KeyboardHelper.hideKeyboardNew(getActivity());

        return view;
    }

    /**
     * requestCode carries the value stored under "tag", 0 when it was never given.
     */
    public interface iBottomSheetDialogCaller {
        void respostaOk(int requestCode);

        void respostaCancelar(int requestCode);
    }

    /**
     * Fired from onDismiss for every way the sheet closes, after any button callback.
     */
    public interface iBottomSheetDismissCaller {
        void onDismiss();
    }

    /**
     * Uses commitAllowingStateLoss so the sheet can be added even after the host saved its state,
     * where a plain commit would throw. An IllegalStateException is swallowed, so a failed show is
     * silent.
     */
    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException ignorar) {
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The dismiss listener runs before the framework's own dismiss handling.
        if(null != iCallerDismiss) {
            iCallerDismiss.onDismiss();
        }
        super.onDismiss(dialog);
    }

    /**
     * Maps the public ids to drawable resources and returns 0 for any other value, which the
     * lookups in onCreateView turn into a hidden image or no icon.
     */
    private int getImageDrawable(int pDrawableId) {
        switch (pDrawableId) {
            // Ids 2 and 11 share one drawable, so they look the same on screen.
            case ID_DRAWABLE_BIOMETRIA:
            case ID_DRAWABLE_BIOMETRIA_FACIAL:
                return R.drawable.cadastro_biometria_facial;
            case ID_DRAWABLE_BIOMETRIA_ANALISE:
                return R.drawable.cadastro_biometria_facial_analise;
            case ID_DRAWABLE_BIOMETRIA_FACIAL_OBRIGATORIO:
                return R.drawable.cadastro_biometria_facial_obrigatorio;
            case ID_DRAWABLE_MEDICINA_PREVENTIVA:
                return R.drawable.banner_medicina_preventiva;
            case ID_ICON_BUTTON_BIOMETRIA_FACIAL:
                return R.drawable.ic_face;
            default:
                return 0;
        }
    }

}
