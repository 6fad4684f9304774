/*
 * Wraps a full-screen chat window around an adapter that the caller owns, and passes the send and
 * attach actions back to that caller. The constructor builds the dialog and wires its listeners
 * but does not show it, so showDialog must be called afterwards. showDialog and hideDialog toggle
 * the same Dialog instance, so the typed text and list position survive between openings. The
 * caller fills the shared adapter with messages and can then call scrollToBottom to bring the
 * newest one into view.
 */
package br.com.ralbenia.cliente.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.adapter.TelemedicinaZoomChatRecyclerViewAdapter;
import br.com.ralbenia.cliente.layout.EditTextCustom;
import br.com.ralbenia.cliente.layout.TextViewCustom;

public class ChatZoomDialog {

    public interface IChatZoomDialogCaller {
        void sendZoomMessage(String message);
        void openZoomAttachmentDialog();
    }
    public Dialog mAlertDialog;
    public RecyclerView mRvChat;
    private EditTextCustom mInput;
    private TextViewCustom mNomeMedico;

    private Object mData = null;
    private IChatZoomDialogCaller mCaller = null;

    private TelemedicinaZoomChatRecyclerViewAdapter mAdapter = null;

    /**
     * Builds every view and listener once; the caller must be non-null because the attach and send
     * listeners invoke it without checking.
     */
    public ChatZoomDialog(Context context, String nomeMedico, TelemedicinaZoomChatRecyclerViewAdapter adapter, IChatZoomDialogCaller caller){
        createFullScreenDialog(context, nomeMedico, adapter, caller);
    }

    public View createFullScreenDialog(Context context, String nomeMedico, TelemedicinaZoomChatRecyclerViewAdapter adapter, IChatZoomDialogCaller caller) {
        mAlertDialog = new Dialog(context, android.R.style.Theme_Light_NoTitleBar);
        mAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);


        mAlertDialog.setContentView(R.layout.dialog_chat_zoom);
        mRvChat = mAlertDialog.findViewById(R.id.rv_chat);
        mInput = mAlertDialog.findViewById(R.id.text_input);
        mNomeMedico = mAlertDialog.findViewById(R.id.tv_nome_medico);

        // Reverse layout off with stack-from-end on keeps messages in natural order but anchors
        // them to the bottom, so a short conversation sits next to the input and the newest
        // message is last.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setReverseLayout(false);
        layoutManager.setStackFromEnd(true);
        mRvChat.setLayoutManager(layoutManager);

        mCaller = caller;
        // The adapter is the caller's, so this dialog only displays it; adding messages and
        // notifying changes happen outside, on the same instance.
        mAdapter = adapter;
        mRvChat.setAdapter(mAdapter);
        mNomeMedico.setText(String.format("Chat com " + nomeMedico));

        ImageView ivAnexar = mAlertDialog.findViewById(R.id.iv_anexo);
        ivAnexar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCaller.openZoomAttachmentDialog();
            }
        });

        ImageView ivCloseDialog = mAlertDialog.findViewById(R.id.iv_back);
        ivCloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hide() keeps the dialog and its views alive rather than dismissing it, which
                // lets showDialog redisplay it with the same state.
                hideDialog();
            }
        });

        Button btnSend = mAlertDialog.findViewById(R.id.btn_send);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input sends nothing; otherwise the trimmed text is
                // sent, e.g. "  oi " becomes "oi", and the field is cleared only after a send.
                if(mInput != null && !mInput.getText().toString().trim().isEmpty()){
                    mCaller.sendZoomMessage(mInput.getText().toString().trim());
                    mInput.setText("");
                }
            }
        });
        return null;
    }


    public void showDialog(){
        if(mAlertDialog != null)
            mAlertDialog.show();
    }


    public void hideDialog() {
        if( mAlertDialog != null)
            mAlertDialog.hide();
    }

    /**
     * Uses the same "Chat com " prefix as construction and relies on mNomeMedico, which is only
     * assigned while the dialog is being built.
     */
    public void setNomeMedico(String nome) {
        mNomeMedico.setText(String.format("Chat com " + nome));
    }

    /**
     * With 5 items this scrolls to position 4; an empty adapter is skipped because position -1
     * would be invalid.
     */
    public void scrollToBottom() {
        if(mAlertDialog != null && mRvChat != null && mAdapter != null && mAdapter.getItemCount() > 0) {
            mRvChat.smoothScrollToPosition(mAdapter.getItemCount() - 1);
        }
    }
}
