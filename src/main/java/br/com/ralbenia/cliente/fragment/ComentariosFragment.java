/*
 * Shows the comments of the news item passed in the arguments, lets the user post a new one, and
 * deletes one when the adapter calls onClickExcluir. Both write paths show progress, call the sync
 * service and hide progress on either outcome; on success loadNoticia re-fetches the item,
 * replaces mNoticia and redraws through setComentarios. An invalid-token result refreshes the
 * login and repeats the same call with the same arguments, other result codes show the service
 * message, and network failures go to showMessageService.
 */
package br.com.ralbenia.cliente.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.adapter.ComentariosAdapter;
import br.com.ralbenia.cliente.entity.NoticiaEntity;
import br.com.ralbenia.cliente.entity.PostOkEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.KeyboardHelper;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;
import br.com.ralbenia.cliente.layout.EditTextCustom;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Comentários de uma notícia: lista os comentários, envia um novo e exclui os do próprio usuário.
 */
public class ComentariosFragment extends Fragment implements ComentariosAdapter.IComentariosCaller {

    private Globals mGlobals;
    private ProgressAppCompatActivity mActivity;
    /**
     * Starts as the argument copy and is replaced by each successful re-fetch; its comentarios
     * list feeds both the counter and the adapter.
     */
    private NoticiaEntity.Data mNoticia;
    private TextView mTxtComentarios;
    private EditTextCustom mEdtComentario;
    private ComentariosAdapter mAdapter;

    public static ComentariosFragment newInstance(NoticiaEntity.Data noticia) {
        ComentariosFragment fragment = new ComentariosFragment();
        Bundle args = new Bundle();
        args.putSerializable("Noticia", noticia);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comentarios, container, false);

        mGlobals = (Globals) getActivity().getApplicationContext();
        mActivity = (ProgressAppCompatActivity) getActivity();
        mNoticia = (NoticiaEntity.Data) getArguments().getSerializable("Noticia");

        mTxtComentarios = view.findViewById(R.id.txt_comentarios);
        mEdtComentario = view.findViewById(R.id.edt_comentario);
        // The adapter starts empty and is filled by setComentarios; passing this routes delete
        // taps to onClickExcluir.
        mAdapter = new ComentariosAdapter(mActivity, new ArrayList<NoticiaEntity.Data.Comentarios>(), this);
        ((ListView) view.findViewById(R.id.list_comentarios)).setAdapter(mAdapter);
        view.findViewById(R.id.btn_enviar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input count as empty, so nothing is sent and no
                // progress appears.
                String comentario = mEdtComentario.getText().trim();
                if (!TextUtils.isEmpty(comentario)) {
                    comentar(comentario);
                }
            }
        });

        setComentarios();

        return view;
    }

    private void setComentarios() {
        // A missing item or list counts as 0, so the header shows the comentarios text followed by
        // " (0)" while the adapter receives null.
        int total = mNoticia != null && mNoticia.comentarios != null ? mNoticia.comentarios.size() : 0;
        mTxtComentarios.setText(getString(R.string.comentarios) + " (" + total + ")");
        mAdapter.setData(mNoticia != null ? mNoticia.comentarios : null);
    }

    private void comentar(final String comentario) {
        // Progress goes up before the request; each callback takes it down first, before any login
        // refresh or message.
        mActivity.showProgress();
        mGlobals.mSyncService.comentar(Globals.hashLogin, mNoticia.noticiaId, comentario, new Callback<PostOkEntity>() {
            @Override
            public void success(PostOkEntity obj, Response response) {
                mActivity.hideProgress();
                if (obj.Result == Globals.RESULT_SUCCESS) {
                    // The field is cleared and the keyboard closed only on success, so a failed
                    // send keeps the typed text.
                    mEdtComentario.setText("");
                    KeyboardHelper.hideKeyboard(mActivity);
                    // The list is not edited locally; it is replaced by the server copy.
                    loadNoticia();
                } else if (obj.Result == Globals.RESULT_TOKEN_INVALID) {
                    // The final parameter lets the retry resend the exact same text after the
                    // login refresh.
                    mActivity.atualizaLogin(true, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            comentar(comentario);
                        }
                    });
                } else {
                    new ShowWarningMessage(mActivity, obj.Message);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                mActivity.hideProgress();
                mGlobals.showMessageService(mActivity, retrofitError);
            }
        });
    }

    @Override
    public void onClickExcluir(final NoticiaEntity.Data.Comentarios comentario) {
        mActivity.showProgress();
        // Deletes by the comment's comentarioId alone; the news id is not sent.
        mGlobals.mSyncService.deleteComentario(Globals.hashLogin, comentario.comentarioId, new Callback<PostOkEntity>() {
            @Override
            public void success(PostOkEntity obj, Response response) {
                mActivity.hideProgress();
                if (obj.Result == Globals.RESULT_SUCCESS) {
                    loadNoticia();
                } else if (obj.Result == Globals.RESULT_TOKEN_INVALID) {
                    mActivity.atualizaLogin(true, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            onClickExcluir(comentario);
                        }
                    });
                } else {
                    new ShowWarningMessage(mActivity, obj.Message);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                mActivity.hideProgress();
                mGlobals.showMessageService(mActivity, retrofitError);
            }
        });
    }

    /**
     * Relê a notícia para atualizar a lista de comentários.
     */
    private void loadNoticia() {
        mGlobals.mSyncService.getNoticia(Globals.hashLogin, String.valueOf(mNoticia.noticiaId), new Callback<NoticiaEntity.Noticia>() {
            @Override
            public void success(NoticiaEntity.Noticia obj, Response response) {
                // The list is replaced only while attached and only for a successful reply with
                // data; anything else leaves the previous list on screen.
                if (isAdded() && obj != null && obj.Result == Globals.RESULT_SUCCESS && obj.Data != null) {
                    mNoticia = obj.Data;
                    setComentarios();
                }
            }

            // Refresh failures are silent: the post or delete already went through, only the list
            // stays as it was.
            @Override
            public void failure(RetrofitError retrofitError) {
            }
        });
    }
}
