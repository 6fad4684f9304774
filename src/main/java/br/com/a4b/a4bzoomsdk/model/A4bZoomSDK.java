/*
 * Wraps the Zoom Video SDK for a single call. setupZoom gets and initializes the SDK singleton,
 * addListener stores the delegate and registers an A4bZoomSDKListener, and joinSession enters the
 * session named in the config and keeps its command channel. The video, audio, camera, chat, file
 * and virtual-background methods each look up the session, own user and helper again, and report a
 * missing piece through delegate.postLogError instead of throwing. Chat messages are kept by id so
 * downloadFile can later find a received file, and a countdown timer reports host inactivity to
 * the delegate every second. setupZoom must run before addListener and joinSession, and again
 * after leaveSession, which cleans up and nulls the SDK.
 */
package br.com.a4b.a4bzoomsdk.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;

import br.com.a4b.a4bzoomsdk.model.DTOs.A4bZoomSDKAudioStatus;
import br.com.a4b.a4bzoomsdk.model.DTOs.A4bZoomSDKMessage;
import br.com.a4b.a4bzoomsdk.model.DTOs.A4bZoomSDKMessageType;
import br.com.a4b.a4bzoomsdk.model.DTOs.A4bZoomSDKVideoStatus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import us.zoom.sdk.ZoomVideoSDK;
import us.zoom.sdk.ZoomVideoSDKAudioHelper;
import us.zoom.sdk.ZoomVideoSDKAudioOption;
import us.zoom.sdk.ZoomVideoSDKChatHelper;
import us.zoom.sdk.ZoomVideoSDKCmdChannel;
import us.zoom.sdk.ZoomVideoSDKInitParams;
import us.zoom.sdk.ZoomVideoSDKRawDataMemoryMode;
import us.zoom.sdk.ZoomVideoSDKReceiveFile;
import us.zoom.sdk.ZoomVideoSDKSession;
import us.zoom.sdk.ZoomVideoSDKSessionContext;
import us.zoom.sdk.ZoomVideoSDKUser;
import us.zoom.sdk.ZoomVideoSDKVideoAspect;
import us.zoom.sdk.ZoomVideoSDKVideoCanvas;
import us.zoom.sdk.ZoomVideoSDKVideoHelper;
import us.zoom.sdk.ZoomVideoSDKVideoOption;
import us.zoom.sdk.ZoomVideoSDKVideoResolution;
import us.zoom.sdk.ZoomVideoSDKVideoView;
import us.zoom.sdk.ZoomVideoSDKVirtualBackgroundHelper;
import us.zoom.sdk.ZoomVideoSDKVirtualBackgroundItem;

public class A4bZoomSDK {

    public static final String LOG_DEBUG = "ZoomLog";
    /**Set to true when the session was left through leaveSession*/
    public boolean userTapLeave;
    /**
     * Used to initialize the SDK, to build the listener and to find the external documents folder
     * for downloads.
     */
    private final Context context;

    /**
     * Null until setupZoom runs and null again after leaveSession. Nearly every public operation
     * checks it first, so a call outside that window does nothing or returns false.
     */
    private ZoomVideoSDK zoomSDK;
    private A4bZoomSDKConfig config;
    /**
     * Set only when joinSession gets a non-null session. sendCustomCommand does nothing until
     * then.
     */
    private ZoomVideoSDKCmdChannel channel;
    /**Armazena o status do video do usuario atual*/
    private A4bZoomSDKVideoStatus currentUserVideoStatus = A4bZoomSDKVideoStatus.disabled;
    /**Armazena o status do audio do usuario atual*/
    private A4bZoomSDKAudioStatus currentUserAudioStatus = A4bZoomSDKAudioStatus.disabled;

    /**
     * Set by addListener and may stay null, so every callback to it is guarded.
     */
    private A4bZoomSDKDelegate delegate;
    /**
     * Keyed by message id. put replaces an entry that has the same id, so addChatMessage and
     * updateChatMessage store in the same way.
     */
    private final HashMap<String, A4bZoomSDKMessage> chatMessages = new HashMap<>();
    /**
     * Holds the last item that addVirtualBackground added. removeVirtualBackground leaves this
     * field set, so isVirtualBackground reports whether an item was ever added.
     */
    private ZoomVideoSDKVirtualBackgroundItem virtualBackground;
    /**
     * Non-null while a countdown runs. startHostInactivityTimer uses it to avoid starting a second
     * timer, and killHostInactivityTimer resets it to null.
     */
    private CountDownTimer hostInactivityTimer;
    /**
     * Timeout in seconds, copied from the config when a countdown starts and reported to the
     * delegate when it finishes.
     */
    private long hostInactivityTimeout;
    private final static String FORMAT = "%02d:%02d:%02d";

    /**
     * Only stores its arguments. No SDK call happens until setupZoom.
     */
    public A4bZoomSDK(Context context, A4bZoomSDKConfig config){
        this.config = config;
        this.context = context;
    }

    /**Initializes the Zoom Video SDK and keeps its instance*/
    public void setupZoom(){
        // Raw video, audio and share data all use heap memory mode, and SDK logging is turned on.
        ZoomVideoSDKInitParams initParams = new ZoomVideoSDKInitParams();
        initParams.domain = "zoom.us";
        initParams.enableLog = true;
        initParams.videoRawDataMemoryMode = ZoomVideoSDKRawDataMemoryMode.ZoomVideoSDKRawDataMemoryModeHeap;
        initParams.audioRawDataMemoryMode = ZoomVideoSDKRawDataMemoryMode.ZoomVideoSDKRawDataMemoryModeHeap;
        initParams.shareRawDataMemoryMode= ZoomVideoSDKRawDataMemoryMode.ZoomVideoSDKRawDataMemoryModeHeap;

        ZoomVideoSDK sdk = ZoomVideoSDK.getInstance();
        // initialize returns 0 on success. Any other code is logged and passed on as
        // "SdkFailedToInitialize: <code>".
        int errorCode = sdk.initialize(context, initParams);
        if (errorCode == 0) {
            Log.i(LOG_DEBUG, "SDK initialized successfully.");
        } else {
            Log.e(LOG_DEBUG, "SDK failed to initialize: " + errorCode);
            // The delegate is set only by addListener, so this failure reaches it only if
            // addListener ran before setupZoom. In that order, however, addListener skips
            // registering the SDK listener because zoomSDK is still null.
            if(delegate != null) {
                delegate.postLogError("SdkFailedToInitialize: " + errorCode);
            }
        }
        // The instance is kept even when initialization failed, so later calls pass the null
        // checks and reach the SDK.
        this.zoomSDK = sdk;
    }

    /**Creates the video views inside the given layouts and builds the initial setup
     * @param context - Context used to create the video views
     * @param remoteVideoRender - Container for the remote user's video
     * @param localVideoRender - Container for the current user's video
     * @param startWithLocalVideoOn - Indicates if the user will start the video on
     * @param startWithLocalAudioOn - Indicates if the user will start the audio turned on */
    public static A4bZoomSDKConfig getConfig(Context context, String token, String sessionName, FrameLayout remoteVideoRender, FrameLayout localVideoRender, boolean startWithLocalVideoOn, boolean startWithLocalAudioOn){
        // Each call creates two new video views and adds them to the containers, so calling it
        // again adds a second view to each container. The token is used exactly as given, with no
        // substitution when it is empty.
        ZoomVideoSDKVideoView videoFrame = new ZoomVideoSDKVideoView(context);
        remoteVideoRender.addView(videoFrame);
        ZoomVideoSDKVideoView localFrame = new ZoomVideoSDKVideoView(context);
        localVideoRender.addView(localFrame);

        A4bZoomSDKConfig config = new A4bZoomSDKConfig();
        config.sessionToken = token;
        config.sessionName = sessionName;
        config.remoteVideoRender = videoFrame;
        config.localVideoRender = localFrame;
        config.startWithLocalAudioOn = startWithLocalAudioOn;
        config.startWithLocalVideoOn = startWithLocalVideoOn;
        return config;
    }

    /**Obs.: The default @hostInactivityTimeout is 60 seconds. An empty token is replaced by a generated one.*/
    public static A4bZoomSDKConfig createA4bZoomSDKConfig(Context context, String token, String sessionName, FrameLayout remoteVideoRender, FrameLayout localVideoRender, boolean startWithLocalAudioOn, boolean startWithLocalVideoOn){
        // The two boolean parameters here come as audio then video, the reverse of getConfig.
        // Callers that switch between these methods must reorder their arguments.
        ZoomVideoSDKVideoView videoFrame = new ZoomVideoSDKVideoView(context);
        remoteVideoRender.addView(videoFrame);
        ZoomVideoSDKVideoView localFrame = new ZoomVideoSDKVideoView(context);
        localVideoRender.addView(localFrame);

        // 60 is the timeout in seconds; startHostInactivityTimer multiplies it by 1000.
        A4bZoomSDKConfig config = new A4bZoomSDKConfig(60L);
        // TextUtils.isEmpty is true for both null and "", so either one leads to a token from
        // getToken.
        config.sessionToken = TextUtils.isEmpty(token) ? getToken() : token;
        config.sessionName = sessionName;
        config.remoteVideoRender = videoFrame;
        config.localVideoRender = localFrame;
        config.startWithLocalAudioOn = startWithLocalAudioOn;
        config.startWithLocalVideoOn = startWithLocalVideoOn;
        return config;
    }

    /**An empty token is replaced by a generated one; the local video is drawn on top.*/
    public static A4bZoomSDKConfig createA4bZoomSDKConfig(Context context, String token, String sessionName, FrameLayout remoteVideoRender, FrameLayout localVideoRender, boolean startWithLocalAudioOn, boolean startWithLocalVideoOn, long hostInactivityTimeoutInSec){
        ZoomVideoSDKVideoView videoFrame = new ZoomVideoSDKVideoView(context);
        remoteVideoRender.addView(videoFrame);
        ZoomVideoSDKVideoView localFrame = new ZoomVideoSDKVideoView(context);
        localVideoRender.addView(localFrame);

        A4bZoomSDKConfig config = new A4bZoomSDKConfig(hostInactivityTimeoutInSec);
        config.sessionToken = TextUtils.isEmpty(token) ? getToken() : token;
        config.sessionName = sessionName;
        config.remoteVideoRender = videoFrame;
        config.localVideoRender = localFrame;
        // Only this overload puts the local view's surface on top of the window, so it is not
        // hidden behind the remote video.
        config.localVideoRender.setZOrderOnTop(true);
        config.startWithLocalAudioOn = startWithLocalAudioOn;
        config.startWithLocalVideoOn = startWithLocalVideoOn;
        return config;
    }

    private static String getToken() {
        // The token comes from ZoomJwt.generateJwt called with a null argument.
        return ZoomJwt.getInstance().generateJwt(null);
    }

    /**
     * The delegate is stored even when the SDK is not set up, but the listener is registered only
     * when zoomSDK is non-null. In that case setupZoom must come first.
     */
    public void addListener(A4bZoomSDKDelegate delegate) {
        this.delegate = delegate;
        // The listener receives the current video and audio status values at this moment. Later
        // reassignments of those fields in this class do not change what the listener was given.
        if (zoomSDK != null)
            zoomSDK.addListener(new A4bZoomSDKListener(context, this, zoomSDK, config, this.delegate, currentUserVideoStatus, currentUserAudioStatus));
    }

    /**
     * The session name, token and password come from the config; name is only the display name of
     * the user. Audio joins connected and unmuted and local video on, whatever the config's
     * startWithLocal flags say.
     */
    public void joinSession(String name) {
        if (zoomSDK != null) {
            ZoomVideoSDKSessionContext sessionContext = new ZoomVideoSDKSessionContext();
            ZoomVideoSDKAudioOption audioOption = new ZoomVideoSDKAudioOption();
            audioOption.connect = true;
            audioOption.mute = false;
            audioOption.isMyVoiceInMix = true;
            sessionContext.audioOption = audioOption;
            ZoomVideoSDKVideoOption option = new ZoomVideoSDKVideoOption();
            option.localVideoOn = true;
            sessionContext.videoOption = option;
            sessionContext.sessionName = config.sessionName;
            sessionContext.userName = name;
            sessionContext.token = config.sessionToken;
            sessionContext.sessionPassword = config.sessionPassword;
            // A null session means the join failed. The command channel is fetched only after a
            // successful join.
            ZoomVideoSDKSession mSession = zoomSDK.joinSession(sessionContext);
            if (mSession != null) {
                channel = zoomSDK.getCmdChannel();
                Log.i(LOG_DEBUG, "Session joined successfully");
            } else {
                Log.e(LOG_DEBUG, "Failed to join session");
                if (delegate != null) {
                    delegate.postLogError("failedToJoinSession");
                }
            }
        }
    }

    public void leaveSession() {
        if (zoomSDK != null) {
            // The timer is stopped first so that no inactivity callback reaches the delegate after
            // leaving.
            killHostInactivityTimer();
            // false leaves the session without ending it for the other participants.
            zoomSDK.leaveSession(false);
            // After cleanup the reference is dropped, so setupZoom must run again before another
            // joinSession.
            zoomSDK.cleanup();
            zoomSDK = null;
            this.userTapLeave = true;
        }
    }

    /**
     * Returns false when the SDK is not set up, as well as when the SDK reports no active session.
     */
    public boolean isInSession(){
        if(zoomSDK != null){
            return zoomSDK.isInSession();
        }
        return false;
    }

    /**
     * Looks up the session, own user, video canvas and video helper in turn; the first one that is
     * missing is logged and ends the call. The cached status changes and the delegate hears of it
     * only when startVideo returns 0.
     */
    public void startVideo() {
        if (zoomSDK != null) {
            ZoomVideoSDKSession mSession = zoomSDK.getSession();
            if (mSession == null) {
                Log.e(LOG_DEBUG, "No session found");
                if(delegate != null) {
                    delegate.postLogError("startVideo: noSessionFound");
                }
                return;
            }
            ZoomVideoSDKUser mUser = mSession.getMySelf();
            if (mUser == null) {
                Log.e(LOG_DEBUG, "No current user found");
                if(delegate != null) {
                    delegate.postLogError("startVideo: noCurrentUserFound");
                }
                return;
            }
            ZoomVideoSDKVideoCanvas mVideoCanvas = mUser.getVideoCanvas();
            if (mVideoCanvas == null) {
                Log.e(LOG_DEBUG, "No video canvas found");
                if(delegate != null) {
                    delegate.postLogError("startVideo: noVideoCanvasFound");
                }
                return;
            }
            // The local canvas is bound to the local render view before the camera starts, cropped
            // to fill the view at 360p.
            mVideoCanvas.subscribe(config.localVideoRender, ZoomVideoSDKVideoAspect.ZoomVideoSDKVideoAspect_PanAndScan, ZoomVideoSDKVideoResolution.VideoResolution_360P);
            ZoomVideoSDKVideoHelper mVideoHelper = zoomSDK.getVideoHelper();
            if (mVideoHelper == null) {
                Log.e(LOG_DEBUG, "No video helper found");
                if(delegate != null) {
                    delegate.postLogError("startVideo: noVideoHelperFound");
                }
                return;
            }
            int error = mVideoHelper.startVideo();
            if(error == 0){
                currentUserVideoStatus = A4bZoomSDKVideoStatus.enabled;
                if(delegate != null) {
                    delegate.onVideoStatusChanged(currentUserVideoStatus);
                }
            } else {
                if(delegate != null) {
                    // A nonzero code is reported as text; for example, 3 becomes "startVideo:
                    // error_3".
                    delegate.postLogError("startVideo: error_" + error);
                }
            }
        }
    }

    /**
     * Needs only the session and video helper. The local canvas subscription made in startVideo is
     * left in place.
     */
    public void stopVideo() {
        if (zoomSDK != null) {
            ZoomVideoSDKSession mSession = zoomSDK.getSession();
            if (mSession == null) {
                Log.e(LOG_DEBUG, "No session found");
                if(delegate != null) {
                    delegate.postLogError("stopVideo: noSessionFound");
                }
                return;
            }
            ZoomVideoSDKVideoHelper mVideoHelper = zoomSDK.getVideoHelper();
            if (mVideoHelper == null) {
                Log.e(LOG_DEBUG, "No video helper found");
                if(delegate != null) {
                    delegate.postLogError("stopVideo: noVideoHelperFound");
                }
                return;
            }
            int error = mVideoHelper.stopVideo();
            if(error == 0){
                currentUserVideoStatus = A4bZoomSDKVideoStatus.disabled;
                if(delegate != null) {
                    delegate.onVideoStatusChanged(currentUserVideoStatus);
                }
            } else {
                if(delegate != null) {
                    delegate.postLogError("stopVideo: error_" + error);
                }
            }
        }
    }

    /**
     * Reads the live status from the SDK's canvas rather than the cached currentUserVideoStatus,
     * so it can differ from what startVideo and stopVideo last reported.
     */
    public boolean isVideoEnabled() {
        if (zoomSDK != null) {
            ZoomVideoSDKSession mSession = zoomSDK.getSession();
            if (mSession == null) {
                Log.e(LOG_DEBUG, "No session found");
                if(delegate != null) {
                    delegate.postLogError("isVideoEnabled: noSessionFound");
                }
                return false;
            }
            ZoomVideoSDKUser mUser = mSession.getMySelf();
            if (mUser == null) {
                Log.e(LOG_DEBUG, "No current user found");
                if(delegate != null) {
                    delegate.postLogError("isVideoEnabled: noCurrentUserFound");
                }
                return false;
            }
            ZoomVideoSDKVideoCanvas mVideoCanvas = mUser.getVideoCanvas();
            if (mVideoCanvas == null) {
                Log.e(LOG_DEBUG, "No video canvas found");
                if(delegate != null) {
                    delegate.postLogError("isVideoEnabled: noVideoCanvasFound");
                }
                return false;
            }
            return mVideoCanvas.getVideoStatus().isOn();
        }
        if(delegate != null) {
            delegate.postLogError("isVideoEnabled: ZoomSDK_null");
        }
        return false;
    }

    /**
     * Neither the result of switchCamera nor the video status is checked or changed here.
     */
    public void switchCamera(){
        if (zoomSDK != null) {
            ZoomVideoSDKSession mSession = zoomSDK.getSession();
            if (mSession == null) {
                Log.e(LOG_DEBUG, "No session found");
                if(delegate != null) {
                    delegate.postLogError("switchCamera: noSessionFound");
                }
                return;
            }
            ZoomVideoSDKVideoHelper mCameraHelper = zoomSDK.getVideoHelper();
            if (mCameraHelper == null) {
                Log.e(LOG_DEBUG, "No camera helper found");
                if(delegate != null) {
                    delegate.postLogError("switchCamera: noCameraHelperFound");
                }
                return;
            }
            mCameraHelper.switchCamera();
        }
    }

    /**
     * Unmutes the user's own audio through the audio helper. It relies on the audio connection
     * made in joinSession and does not connect audio itself.
     */
    public void startAudio(){
        if (zoomSDK != null) {
            ZoomVideoSDKSession mSession = zoomSDK.getSession();
            if (mSession == null) {
                Log.e(LOG_DEBUG, "No session found");
                if(delegate != null) {
                    delegate.postLogError("startAudio: noSessionFound");
                }
                return;
            }
            ZoomVideoSDKUser mUser = mSession.getMySelf();
            if (mUser == null) {
                Log.e(LOG_DEBUG, "No current user found");
                if(delegate != null) {
                    delegate.postLogError("startAudio: noCurrentUserFound");
                }
                return;
            }
            ZoomVideoSDKAudioHelper mAudioHelper = zoomSDK.getAudioHelper();
            if (mAudioHelper == null) {
                Log.e(LOG_DEBUG, "No audio helper found");
                if(delegate != null) {
                    delegate.postLogError("startAudio: noAudioHelperFound");
                }
                return;
            }
            // Only a return value of 0 updates the cached status and notifies the delegate; any
            // other code is reported as "startAudio: error_<code>".
            int error = mAudioHelper.unMuteAudio(mUser);
            if(error == 0){
                currentUserAudioStatus = A4bZoomSDKAudioStatus.enabled;
                if(delegate != null) {
                    delegate.onAudioStatusChanged(currentUserAudioStatus);
                }
            } else {
                if(delegate != null) {
                    delegate.postLogError("startAudio: error_" + error);
                }
            }
        }
    }

    /**
     * Mirrors startAudio with muteAudio, setting the cached status to disabled on success.
     */
    public void stopAudio(){
        if (zoomSDK != null) {
            ZoomVideoSDKSession mSession = zoomSDK.getSession();
            if (mSession == null) {
                Log.e(LOG_DEBUG, "No session found");
                if(delegate != null) {
                    delegate.postLogError("stopAudio: noSessionFound");
                }
                return;
            }
            ZoomVideoSDKUser mUser = mSession.getMySelf();
            if (mUser == null) {
                Log.e(LOG_DEBUG, "No current user found");
                if(delegate != null) {
                    delegate.postLogError("stopAudio: noCurrentUserFound");
                }
                return;
            }
            ZoomVideoSDKAudioHelper mAudioHelper = zoomSDK.getAudioHelper();
            if (mAudioHelper == null) {
                Log.e(LOG_DEBUG, "No audio helper found");
                if(delegate != null) {
                    delegate.postLogError("stopAudio: noAudioHelperFound");
                }
                return;
            }
            int error = mAudioHelper.muteAudio(mUser);
            if(error == 0){
                currentUserAudioStatus = A4bZoomSDKAudioStatus.disabled;
                if(delegate != null) {
                    delegate.onAudioStatusChanged(currentUserAudioStatus);
                }
            } else {
                if(delegate != null) {
                    delegate.postLogError("stopAudio: error_" + error);
                }
            }
        }
    }

    /**
     * Audio counts as enabled when the SDK reports the own user as not muted. This reads live
     * state, not currentUserAudioStatus.
     */
    public boolean isAudioEnabled() {
        if (zoomSDK != null) {
            ZoomVideoSDKSession mSession = zoomSDK.getSession();
            if (mSession == null) {
                Log.e(LOG_DEBUG, "No session found");
                if(delegate != null) {
                    delegate.postLogError("isAudioEnabled: noSessionFound");
                }
                return false;
            }
            ZoomVideoSDKUser mUser = mSession.getMySelf();
            if (mUser == null) {
                Log.e(LOG_DEBUG, "No current user found");
                if(delegate != null) {
                    delegate.postLogError("isAudioEnabled: noCurrentUserFound");
                }
                return false;
            }
            return !mUser.getAudioStatus().isMuted();
        }
        if(delegate != null) {
            delegate.postLogError("");
        }
        return false;
    }

    /**
     * Returns without logging or notifying anyone when the SDK, the chat helper or chat itself is
     * unavailable. The result of sendChatToAll is not checked.
     */
    public void sendMessage(String message){
        if(zoomSDK == null){
            return;
        }
        ZoomVideoSDKChatHelper mChatHelper = zoomSDK.getChatHelper();
        if(mChatHelper == null){
            return;
        }
        if (mChatHelper.isChatDisabled()) {
            return;
        }
        mChatHelper.sendChatToAll(message);
    }

    /**
     * Sends only when the session allows file transfer. The path goes to transferFile as given,
     * and its result is not checked.
     */
    public void sendFile(String path){
        if(zoomSDK != null){
            ZoomVideoSDKSession mSession = zoomSDK.getSession();
            if (mSession == null) {
                Log.e(LOG_DEBUG, "No session found");
                if(delegate != null) {
                    delegate.postLogError("sendFile: noSessionFound");
                }
                return;
            }
            if(!mSession.isFileTransferEnable()){
                Log.e(LOG_DEBUG, "File transfer is disabled");
                if(delegate != null) {
                    delegate.postLogError("sendFile: fileTransferIsDisabled");
                }
                return;
            }
            mSession.transferFile(path);
        }
    }

    /**Sends a custom command to everyone in the session through the command channel*/
    public void sendCustomCommand(String commandStringOrByteArray){
        // channel is not cleared by leaveSession, so the zoomSDK check is what blocks sending
        // after leaving.
        if(channel != null && zoomSDK != null){
            channel.sendCommand(null, commandStringOrByteArray);
        }
    }

    /**
     * A new item replaces the stored reference without removing the previous item from the helper.
     */
    public void addVirtualBackground(Bitmap bitmap){
        if(zoomSDK != null && bitmap != null){
            ZoomVideoSDKVirtualBackgroundHelper mVirtualBackgroundHelper = zoomSDK.getVirtualBackgroundHelper();
            if(mVirtualBackgroundHelper != null){
                virtualBackground = mVirtualBackgroundHelper.addVirtualBackgroundItem(bitmap);
            }
        }
    }

    /**
     * Removes only the last item added, and leaves the field set.
     */
    public void removeVirtualBackground(){
        if(virtualBackground != null && zoomSDK != null){
            ZoomVideoSDKVirtualBackgroundHelper mVirtualBackgroundHelper = zoomSDK.getVirtualBackgroundHelper();
            if(mVirtualBackgroundHelper != null){
                mVirtualBackgroundHelper.removeVirtualBackgroundItem(virtualBackground);
            }
        }
    }

    public boolean isVirtualBackground(){
        return virtualBackground != null;
    }

    /**
     * Finds a received file by message id and starts saving it under the app's external documents
     * folder. An unknown id or a message that is not a file ends the call silently, and a file
     * message with no file object is reported through onError.
     */
    public void downloadFile(String messageId){
        if (chatMessages == null) {
            Log.e(LOG_DEBUG, "N\u00e3o existe mensagens no chat");
            return;
        }

        A4bZoomSDKMessage item = chatMessages.get(messageId);
        // The stored entry must also carry the same id as the key that found it.
        if(item == null || !TextUtils.equals(item.id, messageId)){
            return;
        }
        if(item.type != A4bZoomSDKMessageType.file){
            return;
        }
        ZoomVideoSDKReceiveFile file = item.file;
        if (item.file == null) {
            A4bZoomSDKErros erros = new A4bZoomSDKErros(A4bZoomSDKErros.A4bZoomSDKErrosType.downloadFile, 8, "Error file not found");
            if (delegate != null) {
                delegate.onError(erros);
            }
            return;
        }

        // An empty name makes createFile return null, which ends the call with only a log line.
        String fileName = !TextUtils.isEmpty(item.fileName) ? item.fileName : "";
        String filePath = null;
        try {
            filePath = createFile(fileName);
            if (filePath == null) {
                Log.e(LOG_DEBUG, "No file name for download");
                return;
            }
            // startReceive returns 0 on success; any other code is sent to onError as "Error
            // <code>".
            int error = file.startReceive(filePath);
            if(error != 0){
                A4bZoomSDKErros erros = new A4bZoomSDKErros(A4bZoomSDKErros.A4bZoomSDKErrosType.downloadFile, 8, "Error " + error);
                if (delegate != null) {
                    delegate.onError(erros);
                }
            }
        } catch (IOException e) {
            // An IOException, such as the invalid-name case from createFile, is rethrown unchecked
            // to the caller.
            throw new RuntimeException(e);
        }
    }

    /**
     * Only the last part of fileName is kept, so "a/b.txt" becomes "b.txt" under the documents
     * folder. The canonical path must then lie inside that folder: a name of ".." stays "..",
     * resolves to the folder's parent and fails the check. When getExternalFilesDir returns null,
     * both paths resolve against the process working directory.
     */
    public String createFile(String fileName) throws IOException {
        if(!TextUtils.isEmpty(fileName)) {
            File externalFilesDir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
            File file = new File(externalFilesDir, new File(fileName).getName());
            File baseDir = (externalFilesDir != null ? externalFilesDir : new File("")).getCanonicalFile();
            String canonicalPath = file.getCanonicalPath();
            // The separator is appended so that a sibling folder whose name only starts with the
            // base name, such as "Documents2" next to "Documents", does not pass.
            if (!canonicalPath.startsWith(baseDir.getPath() + File.separator)) {
                throw new IOException("Invalid file name: " + fileName);
            }
            // Returns the absolute path, not the canonical one that was checked.
            return file.getAbsolutePath();
        }
        return null;
    }

    /**
     * message must be non-null, because its id is read to build the key.
     */
    public void addChatMessage(A4bZoomSDKMessage message) {
        if (chatMessages != null) {
            chatMessages.put(message.id, message);
        }
    }

    /**
     * Returns a new list, so callers can change it without affecting the store. HashMap gives no
     * ordering, so the list is not in arrival order.
     */
    public List<A4bZoomSDKMessage> getChatMessages() {
        if (chatMessages != null) {
            return new ArrayList<>(chatMessages.values());
        }
        return new ArrayList<>();
    }

    public A4bZoomSDKMessage getChatMessage(String messageId) {
        if (chatMessages != null) {
            return chatMessages.get(messageId);
        }
        return null;
    }

    /**
     * Same store as addChatMessage, except that a null message is ignored.
     */
    public void updateChatMessage(A4bZoomSDKMessage message) {
        if (message != null) {
            if (chatMessages != null) {
                chatMessages.put(message.id, message);
            }
        }
    }

    /**
     * Does nothing while a countdown is running. The timeout is read from the config at each
     * start; for example, 60 seconds gives 60,000 ms with a tick every 1,000 ms.
     */
    public void startHostInactivityTimer(){
        if(hostInactivityTimer != null){
            return;
        }
        hostInactivityTimeout = config.hostInactivityTimeout;
        long tinf = hostInactivityTimeout * 1000;
        hostInactivityTimer = new CountDownTimer(tinf, 1000) {
            public void onTick(long millisUntilFinished) {
                // Integer division rounds down, so 59,400 ms remaining is reported as 59.
                long sec = millisUntilFinished / 1000;
                if(delegate != null){
                    delegate.onHostInactivity(sec, false);
                }
            }

            public void onFinish() {
                // The field is cleared before the delegate is notified, so the delegate can start
                // a new countdown from inside this callback.
                killHostInactivityTimer();
                if(delegate != null){
                    // On finish the full timeout is reported with true, instead of the 0 seconds
                    // actually remaining.
                    delegate.onHostInactivity(hostInactivityTimeout, true);
                }
                Log.i(LOG_DEBUG, "Temp.: " + hostInactivityTimeout);

            }

        }.start();
    }

    /**
     * When no timer is running, this only sets the field to null. After it,
     * startHostInactivityTimer can start a fresh countdown.
     */
    public void killHostInactivityTimer(){
        if(hostInactivityTimer != null){
            hostInactivityTimer.cancel();
        }
        hostInactivityTimer = null;
    }
}
