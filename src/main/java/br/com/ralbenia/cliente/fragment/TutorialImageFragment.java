/*
 * Shows one tutorial page image inside the tutorial pager and relays taps and image-load results
 * to its ITutorialDialogCaller. newInstance packs the data item, a last-page flag and the caller
 * into the arguments. onCreateView unpacks the item and the caller, hooks the tap to
 * movePageTutorial and then calls loadImagemTutorial.
 */
package br.com.ralbenia.cliente.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.TutorialEntity;
import br.com.ralbenia.cliente.helper.Globals;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class TutorialImageFragment extends DialogFragment {

    private static final String TAG = "debugTutorial";

    private ImageView mImgTutorial;

    private TutorialEntity.Data mTutorial;

    private ITutorialDialogCaller mCaller;

    private Globals mGlobals;

    public static TutorialImageFragment newInstance( TutorialEntity.Data tutorial, boolean ultimo, ITutorialDialogCaller caller ) {
        final TutorialImageFragment fragment = new TutorialImageFragment();

        final Bundle args = new Bundle();
        args.putSerializable("tutorial", tutorial);
        args.putParcelable("caller", caller);
        args.putBoolean("ultimo", ultimo);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_tutorial_imagem, container, false);

        // Without arguments the bare layout is returned: no item, caller or tap listener is set,
        // and no image is loaded.
        if (getArguments() == null) {
            return view;
        }

        // Every use of mCaller below checks it for null before calling.
        this.mCaller = (ITutorialDialogCaller) getArguments().getParcelable("caller");

        this.mTutorial = (TutorialEntity.Data) getArguments().getSerializable("tutorial");

        this.mImgTutorial = view.findViewById(R.id.img_tutorial);
        this.mImgTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap asks the dialog to advance, and on the last page that finishes the
                // tutorial. A page restored from a parcel has no caller.
                if (mCaller != null) {
                    mCaller.movePageTutorial();
                }
            }
        });

        loadImagemTutorial();

        return view;
    }

    private void loadImagemTutorial() {

        // A non-empty url takes priority over icone. Picasso loads it asynchronously; on success
        // the dialog shows its skip text and indicator, and on error it dismisses. With no url and
        // an icone of 0 or less, the image stays as inflated and the caller is never notified.
        if( !TextUtils.isEmpty( this.mTutorial.url ) ) {
            Uri uri = Uri.parse(this.mTutorial.url);

            Picasso.get().load(uri).into(this.mImgTutorial, new Callback() {
                @Override
                public void onSuccess() {
                    if( mCaller != null ) {
                        mCaller.onSuccess();
                    }
                }

                @Override
                public void onError(Exception e) {
                    if( mCaller != null ) {
                        mCaller.onError();
                    }
                }
            });

        } else if( this.mTutorial.icone > 0) {

            // icone is set directly as a drawable resource id, and no callback reaches the caller
            // on this path.
            this.mImgTutorial.setImageResource(this.mTutorial.icone );
        }
    }


}
