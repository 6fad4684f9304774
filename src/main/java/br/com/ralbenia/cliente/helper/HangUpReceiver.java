package br.com.ralbenia.cliente.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the hang-up broadcast of the incoming call notification and passes it to the handler.
 * It is registered in code by MyFirebaseMessagingService.
 */
public class HangUpReceiver extends BroadcastReceiver {

    private IncomingCallHangUpHandler mHandler;

    public void setIncomingCallHangUpHandler(IncomingCallHangUpHandler handler) {
        mHandler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mHandler != null)
            mHandler.onHangUp();
    }

    public interface IncomingCallHangUpHandler {
        void onHangUp();
    }
}
