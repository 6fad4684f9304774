package br.com.ralbenia.cliente.helper;

import br.com.ralbenia.cliente.entity.PushEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Queue of received pushes not yet shown. MyFirebaseMessagingService adds to it and the screens
 * take from it on their polling timer, so every access is synchronized.
 */
public class PushHelper {

    private static final List<PushEntity> mPushs = new ArrayList<>();

    public static synchronized void SavePush(PushEntity push) {
        if (push != null)
            mPushs.add(push);
    }

    /**
     * Oldest push still queued, or null. It stays queued until RemovePush.
     */
    public static synchronized PushEntity NextPush() {
        return mPushs.isEmpty() ? null : mPushs.get(0);
    }

    public static synchronized void RemovePush(int notificationId) {
        for (int i = 0; i < mPushs.size(); i++) {
            if (mPushs.get(i).notificationId == notificationId) {
                mPushs.remove(i);
                return;
            }
        }
    }

    public static synchronized void ClearPushs() {
        mPushs.clear();
    }
}
