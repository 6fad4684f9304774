/*
 * Offers three ways to attach something to a telemedicine session: camera, gallery or file. Each
 * choice goes to a caller callback once the needed runtime permissions are confirmed. The caller
 * is either set directly with setmCaller or, only when none was set, read in onCreateView from the
 * "caller" Parcelable argument. Tapping a row checks permissions and, if they are held, calls the
 * matching caller method. Otherwise the fragment requests them with a row-specific code, and
 * onRequestPermissionsResult maps that code back to the same caller method once every permission
 * is granted. The capture or picking itself is done by the caller, not here.
 */
package br.com.ralbenia.cliente.dialog;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.helper.Globals;

import java.util.ArrayList;

public class TelemedicinaZoomAnexoDialogFragment extends DialogFragment {

    private Globals mGlobals;
    private static final int REQUEST_TAKE_PHOTO = 1;
    private static final int REQUEST_GALLERY = 2;

    private static final int REQUEST_FILE = 3;

    /**
     * Codes 6, 7 and 8 are the ones onRequestPermissionsResult compares against to decide which
     * caller action to resume after the permission prompt.
     */
    private static final int REQUEST_PERMISSIONS_TAKE_PHOTO = 6;
    private static final int REQUEST_PERMISSIONS_GALLERY = 7;
    private static final int REQUEST_PERMISSIONS_FILE = 8;

    private ArrayList<String> docPaths = new ArrayList<>();
    private ArrayList<String> photoPaths = new ArrayList<>();
    private String mCurrentFilePath;
    private String mCurrentFileName;

    public boolean mEnviandoAnexo;

    /**
     * Because onCreateView only falls back to the arguments when this is null, a caller set
     * directly before the view is created takes precedence over the parcelled one.
     */
    public IZoomAnexoDialogCaller mCaller;

    /**
     * Stores the caller in the arguments under "caller", the key onCreateView reads when no caller
     * was assigned directly.
     */
    public static TelemedicinaZoomAnexoDialogFragment newInstance(IZoomAnexoDialogCaller caller) {
        TelemedicinaZoomAnexoDialogFragment dialog = new TelemedicinaZoomAnexoDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("caller", caller);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * The arguments carry no caller here, so unless setmCaller is used, mCaller stays null and
     * every row click does nothing.
     */
    public static TelemedicinaZoomAnexoDialogFragment newInstance() {
        TelemedicinaZoomAnexoDialogFragment dialog = new TelemedicinaZoomAnexoDialogFragment();
        Bundle args = new Bundle();
        dialog.setArguments(args);
        return dialog;
    }

    public TelemedicinaZoomAnexoDialogFragment() {
        // Empty constructor required for DialogFragment
    }

    public void setmCaller(IZoomAnexoDialogCaller mCaller) {
        this.mCaller = mCaller;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Removing the title must happen before the dialog content is installed, which is why it
        // runs at the start of onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        final View view = inflater.inflate(R.layout.fragment_telemedicina_zoom_anexo, container, false);
        // The cast requires the application class to be Globals; any other application class
        // throws ClassCastException here.
        mGlobals = (Globals) getActivity().getApplicationContext();
        if(mCaller == null) {
            mCaller = getArguments().getParcelable("caller");
        }

        RelativeLayout rlTirarFoto = view.findViewById(R.id.rl_tirar_foto);
        rlTirarFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] permissionsToCheck;
                // From API 30 (R) on only CAMERA is checked; below it storage write access is also
                // required, e.g. on API 29 both must be granted before takePhoto is called.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    permissionsToCheck = new String[]{
                            Manifest.permission.CAMERA
                    };
                } else {
                    permissionsToCheck = new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    };
                }
                if (Globals.checkPermission(
                        getActivity(),
                        permissionsToCheck)) {
                    if ( mCaller != null ) {
                        mCaller.takePhoto();
                    }
                }else {
                    // Requesting through the fragment sends the answer to this fragment's
                    // onRequestPermissionsResult with code 6.
                    requestPermissions(permissionsToCheck, REQUEST_PERMISSIONS_TAKE_PHOTO);
                }
            }
        });

        RelativeLayout rlGaleria = view.findViewById(R.id.rl_galeria);
        rlGaleria.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] permissionsToCheck = null;
                // On API 30 and above the array stays null, and the null test below
                // short-circuits, so the gallery is opened with no permission check.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    permissionsToCheck = new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    };
                }
                if (permissionsToCheck == null || Globals.checkPermission(
                        getActivity(),
                        permissionsToCheck)) {
                    if ( mCaller != null ) {
                        mCaller.pickerPhoto();
                    }
                }else {
                    requestPermissions(permissionsToCheck, REQUEST_PERMISSIONS_GALLERY);
                }
            }
        });

        RelativeLayout rlArquivo = view.findViewById(R.id.rl_arquivo);
        rlArquivo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] permissionsToCheck = null;
                // Same rule as the gallery row: no check from API 30 on, storage write access
                // below it, with request code 8.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    permissionsToCheck = new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    };
                }
                if (permissionsToCheck == null || Globals.checkPermission(
                        getActivity(),
                        permissionsToCheck)) {
                    if ( mCaller != null ) {
                        mCaller.pickerFile();
                    }
                }else {
                    requestPermissions(permissionsToCheck, REQUEST_PERMISSIONS_FILE);
                }
            }
        });

        return view;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array comes back when the permission request is interrupted; with no
        // caller there is nothing to resume either way.
        if (grantResults.length == 0 || mCaller == null) {
            return;
        }
        // A single denial aborts silently, e.g. camera granted but storage denied on API 29 means
        // takePhoto is not called.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        if (requestCode == REQUEST_PERMISSIONS_TAKE_PHOTO) {
            mCaller.takePhoto();
        } else if (requestCode == REQUEST_PERMISSIONS_GALLERY) {
            mCaller.pickerPhoto();
        } else if (requestCode == REQUEST_PERMISSIONS_FILE) {
            mCaller.pickerFile();
        }
    }

    /**
     * Returns false for a null or empty path or a null mCaller; otherwise hands the path to
     * mCaller.onEnviarAnexo and returns true.
     */
    private boolean enviarAnexo(final String path, final IZoomAnexoDialogCaller caller) {
        if ( TextUtils.isEmpty(path) ) {
            return false;
        }
        if ( mCaller == null ) {
            return false;
        }
        mCaller.onEnviarAnexo(path);
        return true;
    }

    /**
     * Extending Parcelable lets an implementation travel in the fragment arguments; the
     * implementer performs capture and picking and receives the chosen path through onEnviarAnexo.
     */
    public interface IZoomAnexoDialogCaller extends Parcelable {
        void onEnviarAnexo(final String path);
        void takePhoto();
        void pickerPhoto();
        void pickerFile();
    }


}
