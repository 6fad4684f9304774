// Stand-in for the Zoom Video SDK's ZoomVideoSDK (not served by any registry): only what this app calls, with no network.
package us.zoom.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * A local session with only the current user and no network. Callbacks are posted on the main
 * Looper, so they come after the call that caused them has returned.
 */
public class ZoomVideoSDK {

    private static ZoomVideoSDK instance;

    private final List<ZoomVideoSDKDelegate> listeners = new ArrayList<>();
    private final ZoomVideoSDKAudioHelper audioHelper = new ZoomVideoSDKAudioHelper(this);
    private final ZoomVideoSDKVideoHelper videoHelper = new ZoomVideoSDKVideoHelper(this);
    private final ZoomVideoSDKChatHelper chatHelper = new ZoomVideoSDKChatHelper(this);
    private final ZoomVideoSDKCmdChannel cmdChannel = new ZoomVideoSDKCmdChannel();
    private final ZoomVideoSDKVirtualBackgroundHelper virtualBackgroundHelper = new ZoomVideoSDKVirtualBackgroundHelper();
    private ZoomVideoSDKSession session;

    interface Callback {
        void call(ZoomVideoSDKDelegate listener);
    }

    public static synchronized ZoomVideoSDK getInstance() {
        if (instance == null) {
            instance = new ZoomVideoSDK();
        }
        return instance;
    }

    public int initialize(Context context, ZoomVideoSDKInitParams params) {
        return 0;
    }

    public void addListener(ZoomVideoSDKDelegate listener) {
        listeners.add(listener);
    }

    /** The listeners are taken when the event happens, so a cleanup right after still lets it through. */
    void notifyListeners(Callback callback) {
        List<ZoomVideoSDKDelegate> targets = new ArrayList<>(listeners);
        new Handler(Looper.getMainLooper()).post(() -> {
            for (ZoomVideoSDKDelegate listener : targets) {
                callback.call(listener);
            }
        });
    }

    public ZoomVideoSDKSession joinSession(ZoomVideoSDKSessionContext context) {
        boolean audioOn = context.audioOption != null && context.audioOption.connect && !context.audioOption.mute;
        boolean videoOn = context.videoOption != null && context.videoOption.localVideoOn;
        ZoomVideoSDKSession joined = new ZoomVideoSDKSession(this, new ZoomVideoSDKUser(context.userName, audioOn, videoOn));
        session = joined;
        // Left before the callback ran: the join is no longer told.
        notifyListeners(listener -> {
            if (session == joined) {
                listener.onSessionJoin();
            }
        });
        return joined;
    }

    public int leaveSession(boolean end) {
        if (session != null) {
            session = null;
            notifyListeners(listener -> listener.onSessionLeave());
        }
        return 0;
    }

    public int cleanup() {
        session = null;
        listeners.clear();
        return 0;
    }

    public boolean isInSession() {
        return session != null;
    }

    public ZoomVideoSDKSession getSession() {
        return session;
    }

    public ZoomVideoSDKAudioHelper getAudioHelper() {
        return audioHelper;
    }

    public ZoomVideoSDKVideoHelper getVideoHelper() {
        return videoHelper;
    }

    public ZoomVideoSDKChatHelper getChatHelper() {
        return chatHelper;
    }

    public ZoomVideoSDKCmdChannel getCmdChannel() {
        return cmdChannel;
    }

    public ZoomVideoSDKVirtualBackgroundHelper getVirtualBackgroundHelper() {
        return virtualBackgroundHelper;
    }
}
