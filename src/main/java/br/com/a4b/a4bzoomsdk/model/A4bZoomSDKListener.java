/*
 * Bridges the video SDK's session callbacks to the app's own A4bZoomSDKDelegate, turning SDK
 * users, chat messages, file transfers and status enums into the A4b DTOs. The SDK calls one
 * instance, built with the shared A4bZoomSDK facade and the starting video and audio states. On
 * join, those cached states drive startVideo/stopVideo and startAudio/stopAudio toward the config
 * flags. Presence callbacks track the host's id: any join stops the facade's host inactivity
 * timer, and the tracked host leaving starts it. Chat and file callbacks write into the facade's
 * message store before the delegate receives the full list, and most remaining callbacks have
 * empty bodies.
 */
package br.com.a4b.a4bzoomsdk.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import br.com.a4b.a4bzoomsdk.model.DTOs.A4bZoomSDKAudioStatus;
import br.com.a4b.a4bzoomsdk.model.DTOs.A4bZoomSDKFileTransferStatus;
import br.com.a4b.a4bzoomsdk.model.DTOs.A4bZoomSDKMessage;
import br.com.a4b.a4bzoomsdk.model.DTOs.A4bZoomSDKNetworkStatus;
import br.com.a4b.a4bzoomsdk.model.DTOs.A4bZoomSDKUser;
import br.com.a4b.a4bzoomsdk.model.DTOs.A4bZoomSDKVideoStatus;

import java.io.File;
import java.util.List;

import us.zoom.sdk.IncomingLiveStreamStatus;
import us.zoom.sdk.SubSessionKit;
import us.zoom.sdk.SubSessionUserHelpRequestHandler;
import us.zoom.sdk.UVCCameraStatus;
import us.zoom.sdk.ZoomVideoSDK;
import us.zoom.sdk.ZoomVideoSDKAnnotationHelper;
import us.zoom.sdk.ZoomVideoSDKAudioHelper;
import us.zoom.sdk.ZoomVideoSDKAudioRawData;
import us.zoom.sdk.ZoomVideoSDKBroadcastControlStatus;
import us.zoom.sdk.ZoomVideoSDKCRCCallStatus;
import us.zoom.sdk.ZoomVideoSDKCameraControlRequestHandler;
import us.zoom.sdk.ZoomVideoSDKCameraControlRequestType;
import us.zoom.sdk.ZoomVideoSDKChatHelper;
import us.zoom.sdk.ZoomVideoSDKChatMessage;
import us.zoom.sdk.ZoomVideoSDKChatMessageDeleteType;
import us.zoom.sdk.ZoomVideoSDKChatPrivilegeType;
import us.zoom.sdk.ZoomVideoSDKDataType;
import us.zoom.sdk.ZoomVideoSDKDelegate;
import us.zoom.sdk.ZoomVideoSDKExportFormat;
import us.zoom.sdk.ZoomVideoSDKFileTransferStatus;
import us.zoom.sdk.ZoomVideoSDKLiveStreamHelper;
import us.zoom.sdk.ZoomVideoSDKLiveStreamStatus;
import us.zoom.sdk.ZoomVideoSDKLiveTranscriptionHelper;
import us.zoom.sdk.ZoomVideoSDKMultiCameraStreamStatus;
import us.zoom.sdk.ZoomVideoSDKNetworkStatus;
import us.zoom.sdk.ZoomVideoSDKPasswordHandler;
import us.zoom.sdk.ZoomVideoSDKPhoneFailedReason;
import us.zoom.sdk.ZoomVideoSDKPhoneStatus;
import us.zoom.sdk.ZoomVideoSDKProxySettingHandler;
import us.zoom.sdk.ZoomVideoSDKRawDataPipe;
import us.zoom.sdk.ZoomVideoSDKReceiveFile;
import us.zoom.sdk.ZoomVideoSDKRecordingConsentHandler;
import us.zoom.sdk.ZoomVideoSDKRecordingStatus;
import us.zoom.sdk.ZoomVideoSDKSSLCertificateInfo;
import us.zoom.sdk.ZoomVideoSDKSendFile;
import us.zoom.sdk.ZoomVideoSDKSession;
import us.zoom.sdk.ZoomVideoSDKSessionLeaveReason;
import us.zoom.sdk.ZoomVideoSDKShareAction;
import us.zoom.sdk.ZoomVideoSDKShareHelper;
import us.zoom.sdk.ZoomVideoSDKShareSetting;
import us.zoom.sdk.ZoomVideoSDKShareStatus;
import us.zoom.sdk.ZoomVideoSDKStreamingJoinStatus;
import us.zoom.sdk.ZoomVideoSDKSubSessionManager;
import us.zoom.sdk.ZoomVideoSDKSubSessionParticipant;
import us.zoom.sdk.ZoomVideoSDKSubSessionStatus;
import us.zoom.sdk.ZoomVideoSDKTestMicStatus;
import us.zoom.sdk.ZoomVideoSDKUser;
import us.zoom.sdk.ZoomVideoSDKUserHelpRequestResult;
import us.zoom.sdk.ZoomVideoSDKUserHelper;
import us.zoom.sdk.ZoomVideoSDKVideoAspect;
import us.zoom.sdk.ZoomVideoSDKVideoCanvas;
import us.zoom.sdk.ZoomVideoSDKVideoHelper;
import us.zoom.sdk.ZoomVideoSDKVideoResolution;
import us.zoom.sdk.ZoomVideoSDKVideoSubscribeFailReason;
import us.zoom.sdk.ZoomVideoSDKVideoView;
import us.zoom.sdk.ZoomVideoSDKWhiteboardHelper;

public class A4bZoomSDKListener implements ZoomVideoSDKDelegate {

    /**
     * Read in onSessionJoin for the startWithLocal flags, in remote video changes for
     * remoteVideoRender, and on host leave for hostInactivityTimeout. It is protected and not
     * final, and only the join handler checks it for null.
     */
    protected A4bZoomSDKConfig config;

    private final Context context;
    private final ZoomVideoSDK zoomSDK;
    private final A4bZoomSDK a4bZoomSDK;
    private final A4bZoomSDKDelegate delegate;

    /**
     * Id of the host as first seen in onUserJoin. It is set only while null, so a second host
     * joining does not replace it, and it is cleared only when a user with this id leaves.
     */
    private String hostId;
    /**
     * Last known local video state, seeded by the constructor and then changed only by
     * onUserVideoStatusChanged when the SDK reports a new state for the local user. onSessionJoin
     * compares it with the config to decide whether to toggle video.
     */
    private A4bZoomSDKVideoStatus currentUserVideoStatus;
    /**
     * Last known local audio state, seeded by the constructor and then changed only by
     * onUserAudioStatusChanged for the local user. onSessionJoin reads it the same way it reads
     * the video state.
     */
    private A4bZoomSDKAudioStatus currentUserAudioStatus;

    /**
     * Only stores the references it is given and calls nothing on the SDK or the facade, so the
     * instance has no effect until the SDK starts invoking its callbacks.
     */
    public A4bZoomSDKListener(Context context, A4bZoomSDK a4bZoomSDK, ZoomVideoSDK zoomSDK, A4bZoomSDKConfig config, A4bZoomSDKDelegate delegate, A4bZoomSDKVideoStatus userVideoStatus, A4bZoomSDKAudioStatus userAudioStatus) {
        this.zoomSDK = zoomSDK;
        this.delegate = delegate;
        this.config = config;
        this.context = context;
        this.a4bZoomSDK = a4bZoomSDK;
        this.currentUserVideoStatus = userVideoStatus;
        this.currentUserAudioStatus = userAudioStatus;
    }

    /**
     * Informa a aplicação que a sessão foi conectada.
     */
    @Override
    public void onSessionJoin() {
        Log.i("ZoomLog", "onSessionJoin");

        // The delegate is told first, so its onSessionJoin runs before any start or stop call
        // below.
        if (this.delegate != null) {
            this.delegate.onSessionJoin();
        }

        // Without both config and facade, the starting media states are left as the SDK set them.
        if (this.config != null && this.a4bZoomSDK != null) {
            // Acts only when the cached video status disagrees with startWithLocalVideoOn. If they
            // already agree, for example config on and status enabled, video is not touched.
            if (!this.config.startWithLocalVideoOn || this.currentUserVideoStatus != A4bZoomSDKVideoStatus.enabled) {
                // The second test skips only config off with status disabled. For example, config
                // off with status enabled reaches stopVideo, while config off with status disabled
                // does nothing.
                if (this.config.startWithLocalVideoOn || this.currentUserVideoStatus != A4bZoomSDKVideoStatus.disabled) {
                    if (this.config.startWithLocalVideoOn) {
                        this.a4bZoomSDK.startVideo();
                    } else {
                        this.a4bZoomSDK.stopVideo();
                    }
                }
            }

            // Audio follows the same rule, checked on its own regardless of video.
            if (!this.config.startWithLocalAudioOn || this.currentUserAudioStatus != A4bZoomSDKAudioStatus.enabled) {
                // For example, config audio on with a cached disabled status passes both tests and
                // calls startAudio, while config off with disabled passes only the first test and
                // changes nothing.
                if (this.config.startWithLocalAudioOn || this.currentUserAudioStatus != A4bZoomSDKAudioStatus.disabled) {
                    if (this.config.startWithLocalAudioOn) {
                        this.a4bZoomSDK.startAudio();
                    } else {
                        this.a4bZoomSDK.stopAudio();
                    }
                }
            }
        }
    }

    /**
     * Informa a aplicação que a sessão foi desconectada.
     */
    @Override
    public void onSessionLeave() {
        Log.i("ZoomLog", "onSessionLeave");
        if (this.delegate != null) {
            this.delegate.onSessionLeave();
        }
    }

    /**
     * Informa a aplicação que a sessão foi encerrada.
     *
     * @param reason O motivo da saída
     */
    @Override
    public void onSessionLeave(ZoomVideoSDKSessionLeaveReason reason) {
        // This overload only logs; the delegate learns of leaving only through the no-argument
        // onSessionLeave above.
        Log.i("ZoomLog", "onSessionLeave");
    }

    /**
     * Verifica se houve um erro (erros de conexão).
     *
     * @param errorType Tipo de Erro
     */
    @Override
    public void onError(int errorType) {
        Log.i("ZoomLog", "onError");

        // Codes 0 and 1 are only logged. The listed group is reported to the delegate as one
        // joinSession error, and any other code is logged with its number only.
        switch (errorType) {
            case 0:
                Log.i("ZoomLog", "Success");
                break;
            case 1:
                Log.i("ZoomLog", "Uso incorreto da interface.");
                break;
            case 1500:
            case 1501:
            case 1502:
            case 1503:
            case 1504:
            case 1505:
            case 1506:
            case 1507:
            case 1508:
            case 1509:
            case 1510:
            case 2003:
            case 2013:
                // The raw errorType is kept in the error, so the delegate can still tell 1503 from
                // 2013 even though every code in the group shares one message.
                A4bZoomSDKErros errorSDK = new A4bZoomSDKErros(A4bZoomSDKErros.A4bZoomSDKErrosType.joinSession, errorType, "Não é possível participar da sessão.");
                if (this.delegate != null) {
                    this.delegate.onError(errorSDK);
                }
                break;
            default:
                Log.i("ZoomLog", "Error Type: " + errorType);
                break;
        }
    }

    /**
     * Informa a aplicação que um ou mais usuários entraram na sessão.
     *
     * @param userHelper Não implementado
     * @param userList   A lista de usuários
     */
    @Override
    public void onUserJoin(ZoomVideoSDKUserHelper userHelper, List<ZoomVideoSDKUser> userList) {
        Log.i("ZoomLog", "onUserJoin");

        // A null or empty list is logged and ignored, so neither the delegate nor the host timer
        // is touched.
        if (userList != null && userList.size() > 0) {

            // Picks the first host in the list as the user to report, falling back to the first
            // entry. For [guest A, host B] the delegate gets B, and for [A, C] it gets A. Only one
            // user is reported per callback even when several joined.
            ZoomVideoSDKUser zoomUser = null;
            for (ZoomVideoSDKUser _zoomUser : userList) {
                if (_zoomUser.isHost() && zoomUser == null) {
                    zoomUser = _zoomUser;
                    break;
                }
            }

            if (zoomUser == null) {
                zoomUser = userList.get(0);
            }

            A4bZoomSDKUser user = new A4bZoomSDKUser(zoomUser.getUserID(), zoomUser.getUserName(), zoomUser.isHost());

            if (this.delegate != null) {
                this.delegate.onUserJoin(user);
            }

            // Any join stops the host inactivity timer, not just the host's. This runs even when
            // no delegate is set.
            a4bZoomSDK.killHostInactivityTimer();

            // Records a host id only when none is tracked yet. While an earlier host is still
            // tracked, a new host in this list is ignored.
            for (ZoomVideoSDKUser _zoomUser : userList) {
                if (_zoomUser.isHost() && this.hostId == null) {
                    this.hostId = _zoomUser.getUserID();
                    break;
                }
            }
        } else {
            Log.e("ZoomLog", "Users not found");
        }
    }

    /**
     * Informa a aplicação que um ou mais usuários deixaram a sessão.
     *
     * @param userHelper Não implementado
     * @param userList   A lista de usuários
     */
    @Override
    public void onUserLeave(ZoomVideoSDKUserHelper userHelper, List<ZoomVideoSDKUser> userList) {
        Log.i("ZoomLog", "onUserLeave");

        // A null or empty list is logged and ignored, leaving hostId and the timer as they were.
        if (userList != null && userList.size() > 0) {
            // Same choice as in onUserJoin: the first host in the list, else the first entry.
            ZoomVideoSDKUser zoomUser = null;
            for (ZoomVideoSDKUser _zoomUser : userList) {
                if (_zoomUser.isHost() && zoomUser == null) {
                    zoomUser = _zoomUser;
                    break;
                }
            }

            if (zoomUser == null) {
                zoomUser = userList.get(0);
            }

            // The reported host flag comes from matching the tracked hostId, not from the SDK's
            // isHost. If no host was tracked, TextUtils.equals against a null hostId gives false
            // for any real id.
            boolean isHost = (zoomUser != null && TextUtils.equals(zoomUser.getUserID(), this.hostId));
            boolean zoomUserIsHost = (zoomUser != null && zoomUser.isHost());

            A4bZoomSDKUser user = new A4bZoomSDKUser(zoomUser.getUserID(), zoomUser.getUserName(), isHost);

            if (this.delegate != null) {
                this.delegate.onUserLeave(user);
            }

            // Captured before the loop because a match clears the field.
            String hostID = this.hostId;

            // Checks every leaving user, not only the reported one. With hostID null, equals never
            // matches and no timer starts. On a match, the tracked host is forgotten and the
            // facade starts its timer when hostInactivityTimeout is positive; a timeout of 0 or
            // less leaves the timer off.
            for (ZoomVideoSDKUser _zoomUser : userList) {
                    if (_zoomUser.getUserID().equals(hostID)) {
                        this.hostId = null;
                        if (this.config.hostInactivityTimeout > 0) {
                            this.a4bZoomSDK.startHostInactivityTimer();
                        }
                        break;
                    }
            }
        } else {
            Log.e("ZoomLog", "Users not found");
        }
    }

    /**
     * Informa a aplicação que o status de vídeo de um ou mais usuários mudou.
     *
     * @param videoHelper Não implementado
     * @param userList    A lista de usuários
     */
    @Override
    public void onUserVideoStatusChanged(ZoomVideoSDKVideoHelper videoHelper, List<ZoomVideoSDKUser> userList) {
        Log.i("ZoomLog", "onUserVideoStatusChanged");

        // The local user's id is needed to tell self updates from remote ones. Without a session
        // or an id, the whole update is dropped.
        ZoomVideoSDKSession session = this.zoomSDK.getSession();
        if (session == null) {
            Log.e("ZoomLog", "No session found");
            return;
        }

        String currentUserId = session.getMySelf().getUserID();
        if (TextUtils.isEmpty(currentUserId)) {
            Log.e("ZoomLog", "No current user found");
            return;
        }

        if (userList == null || userList.size() == 0) {
            Log.e("ZoomLog", "Users not found");
            return;
        }

        // Only the first user in the list is processed; later entries in the same callback are not
        // reported.
        ZoomVideoSDKUser zoomUser = userList.get(0);
        if (zoomUser == null) {
            Log.e("ZoomLog", "User not found");
            return;
        }

        ZoomVideoSDKVideoCanvas zoomVideoCanvas = zoomUser.getVideoCanvas();
        if (zoomVideoCanvas == null) {
            Log.e("ZoomLog", "No video canvas found");
            return;
        }

        // Any canvas state for which isOn() is false counts as disabled.
        A4bZoomSDKVideoStatus videStatus = A4bZoomSDKVideoStatus.disabled;

        if (zoomVideoCanvas.getVideoStatus().isOn()) {
            videStatus = A4bZoomSDKVideoStatus.enabled;
        }

        // Caso seja o usuário atual
        if (currentUserId.equals(zoomUser.getUserID())) {
            // Local changes are reported only when they differ from the cache, so two consecutive
            // on events fire onVideoStatusChanged once. The return keeps the local user out of the
            // remote subscribe step below.
            if (currentUserVideoStatus != videStatus) {
                currentUserVideoStatus = videStatus;
                if (this.delegate != null) {
                    this.delegate.onVideoStatusChanged(videStatus);
                }
            }

            return;
        }

        // Built only for remote users, with the host flag taken from the SDK rather than from
        // hostId.
        A4bZoomSDKUser user = new A4bZoomSDKUser(zoomUser.getUserID(), zoomUser.getUserName(), zoomUser.isHost());

        if (this.delegate != null) {
            this.delegate.onUserVideoStatusChanged(videStatus, user);
        }

        // Remote users are reported on every callback, with no comparison to a previous state.
        // Their canvas is then subscribed to config.remoteVideoRender at original aspect and 360P,
        // or unsubscribed from it. config is dereferenced here without a check, so it must be set.
        if (videStatus == A4bZoomSDKVideoStatus.enabled) {
            zoomVideoCanvas.subscribe(this.config.remoteVideoRender, ZoomVideoSDKVideoAspect.ZoomVideoSDKVideoAspect_Original, ZoomVideoSDKVideoResolution.VideoResolution_360P);
        } else {
            zoomVideoCanvas.unSubscribe(this.config.remoteVideoRender);
        }
    }

    /**
     * Informa a aplicação que o status do áudio de um ou mais usuários mudou.
     *
     * @param audioHelper Não implementado
     * @param userList    A lista de usuários
     */
    @Override
    public void onUserAudioStatusChanged(ZoomVideoSDKAudioHelper audioHelper, List<ZoomVideoSDKUser> userList) {
        Log.i("ZoomLog", "onUserVideoStatusChanged");

        ZoomVideoSDKSession session = this.zoomSDK.getSession();
        if (session == null) {
            Log.e("ZoomLog", "No session found");
            return;
        }

        String currentUserId = session.getMySelf().getUserID();
        if (TextUtils.isEmpty(currentUserId)) {
            Log.e("ZoomLog", "No current user found");
            return;
        }

        if (userList == null || userList.size() == 0) {
            Log.e("ZoomLog", "Users not found");
            return;
        }

        ZoomVideoSDKUser zoomUser = userList.get(0);
        if (zoomUser == null) {
            Log.e("ZoomLog", "User not found");
            return;
        }

        // Audio starts as enabled and turns disabled only when an audio status exists and reports
        // muted, so a user with no audio status is reported as enabled.
        A4bZoomSDKAudioStatus audioStatus = A4bZoomSDKAudioStatus.enabled;

        if (zoomUser.getAudioStatus() != null && zoomUser.getAudioStatus().isMuted()) {
            audioStatus = A4bZoomSDKAudioStatus.disabled;
        }

        // Caso seja o usuário atual
        if (currentUserId.equals(zoomUser.getUserID())) {
            // As with video, the local state is cached and reported only on an actual change, and
            // the return skips the remote branch.
            if (currentUserAudioStatus != audioStatus) {
                currentUserAudioStatus = audioStatus;
                if (this.delegate != null) {
                    this.delegate.onAudioStatusChanged(audioStatus);
                }
            }

            return;
        }

        // Remote audio changes go to the delegate on each callback; there is no subscription step
        // as there is for video.
        A4bZoomSDKUser user = new A4bZoomSDKUser(zoomUser.getUserID(), zoomUser.getUserName(), zoomUser.isHost());

        if (this.delegate != null) {
            this.delegate.onUserAudioStatusChanged(audioStatus, user);
        }
    }

    /**
     * Informa a aplicação quando um usuário recebe uma nova mensagem.
     *
     * @param chatHelper  Não implementado
     * @param messageItem A mensagem de bate-papo com informações relacionadas, como remetente, receptor,
     *                    timestamp da mensagem, tipo de mensagem, privilégio de bate-papo, etc.
     */
    @Override
    public void onChatNewMessageNotify(ZoomVideoSDKChatHelper chatHelper, ZoomVideoSDKChatMessage messageItem) {
        Log.i("ZoomLog", "onChatNewMessageNotify");

        if (messageItem == null) {
            Log.e("ZoomLog", "Chat message item not found");
            return;
        }

        // The sender gets no id: the cast picks the constructor overload taking an Integer and
        // passes null. Only the name and the host flag are kept.
        A4bZoomSDKUser senderUser = new A4bZoomSDKUser((Integer) null, messageItem.getSenderUser().getUserName(), messageItem.getSenderUser().isHost());
        // Null or empty content becomes an empty string, and the message is flagged with
        // isSelfSend. The timestamp is multiplied by 1000 as a long, so 42 becomes 42000.
        A4bZoomSDKMessage message = new A4bZoomSDKMessage((TextUtils.isEmpty(messageItem.getContent()) ? "" : messageItem.getContent()), messageItem.isSelfSend(), messageItem.getTimeStamp() * 1000L);

        // Stored before the delegate calls, so getChatMessages already contains it when
        // onMessageStatusChanged receives the list.
        if (this.a4bZoomSDK != null) {
            this.a4bZoomSDK.addChatMessage(message);
        }

        // The delegate gets two callbacks per message: onSendMessage, which fires even for
        // received ones, and then the list update.
        if (this.delegate != null) {
            this.delegate.onSendMessage(message, senderUser);
        }

        if (this.delegate != null) {
            this.delegate.onMessageStatusChanged(this.a4bZoomSDK.getChatMessages(), message, senderUser);
        }
    }

    /**
     * Informa a aplicação quando um canal de comando personalizado é recebido.
     *
     * @param user    Um ZoomVideoSDKUser.
     * @param content O conteúdo da string de comando.
     */
    @Override
    public void onCommandReceived(ZoomVideoSDKUser user, String content) {
        Log.i("ZoomLog", "onCommandReceived");

        // A command with no user is dropped without a log. The content is passed through
        // unchanged, including null.
        if (user != null) {
            A4bZoomSDKUser sender = new A4bZoomSDKUser(user.getUserID(), user.getUserName(), user.isHost());
            if (this.delegate != null) {
                this.delegate.onCustomCommand(content, sender);
            }
        }
    }

    /**
     * Forwarded with no log entry and no change to the cached audio status.
     */
    @Override
    public void onHostAskUnmute() {
        if (this.delegate != null) {
            this.delegate.onHostAskUnmute();
        }
    }

    @Override
    public void onUserVideoNetworkStatusChanged(ZoomVideoSDKNetworkStatus level, ZoomVideoSDKUser user) {
        // Logged at error level with the user's name, or an empty name when user is null.
        Log.e("ZoomLog", "onUserVideoNetworkStatusChanged " + level + "\nuser " + (user != null ? user.getUserName() : ""));

        ZoomVideoSDKSession session = this.zoomSDK.getSession();
        if (session == null) {
            Log.e("ZoomLog", "No session found");
            return;
        }

        String currentUserId = session.getMySelf().getUserID();
        if (TextUtils.isEmpty(currentUserId)) {
            Log.e("ZoomLog", "No current user found");
            return;
        }

        // Levels other than Good, Normal and Bad leave the value at none.
        A4bZoomSDKNetworkStatus networkLevel = A4bZoomSDKNetworkStatus.none;

        switch (level) {
            case ZoomVideoSDKNetwork_Good:
                networkLevel = A4bZoomSDKNetworkStatus.good;
                break;
            case ZoomVideoSDKNetwork_Normal:
                networkLevel = A4bZoomSDKNetworkStatus.normal;
                break;
            case ZoomVideoSDKNetwork_Bad:
                networkLevel = A4bZoomSDKNetworkStatus.bad;
                break;
        }


        // A user whose id differs from the local one is forwarded through onNetworkStatusChanged;
        // the local user goes to onUserNetworkStatusChanged.
        if (!user.getUserID().equals(currentUserId)) {
            if (this.delegate != null) {
                this.delegate.onNetworkStatusChanged(networkLevel);
            }
        } else {
            if (this.delegate != null) {
                this.delegate.onUserNetworkStatusChanged(networkLevel);
            }
        }
    }

    /**
     * Empty, so per-data-type network changes never reach the delegate; only the video callback
     * above forwards network levels.
     */
    @Override
    public void onUserNetworkStatusChanged(ZoomVideoSDKDataType dataType, ZoomVideoSDKNetworkStatus level, ZoomVideoSDKUser user) {

    }

    /**
     * Empty; the overall network level is neither logged nor forwarded.
     */
    @Override
    public void onUserOverallNetworkStatusChanged(ZoomVideoSDKNetworkStatus level, ZoomVideoSDKUser user) {

    }

    @Override
    public void onSendFileStatus(ZoomVideoSDKSendFile file, ZoomVideoSDKFileTransferStatus status) {
        Log.e("ZoomLog", "onSendFileStatus " + status);

        // A null file is ignored without a log.
        if (file != null) {
            A4bZoomSDKMessage message = null;

            String statusDescription = "";
            A4bZoomSDKFileTransferStatus fileTransferStatus = A4bZoomSDKFileTransferStatus.none;

            // ReadyToTransfer returns before anything is stored, so a sent file first appears in
            // the message list at the Transfering stage. A status not listed keeps none and an
            // empty description.
            switch (status) {
                case FileTransferState_ReadyToTransfer:
                    return;
                case FileTransferState_Transfering:
                    statusDescription = "Carregando arquivo";
                    fileTransferStatus = A4bZoomSDKFileTransferStatus.transfering;
                    break;
                case FileTransferState_TransferDone:
                    statusDescription = "Anexo enviado";
                    fileTransferStatus = A4bZoomSDKFileTransferStatus.transferDone;
                    break;
                case FileTransferState_TransferFailed:
                    statusDescription = "Erro no envio";
                    fileTransferStatus = A4bZoomSDKFileTransferStatus.transferFailed;
                    break;
            }

            String fileName = "";
            if (!TextUtils.isEmpty(file.getFileName())) {
                fileName = file.getFileName();
            }

            // The file's own timestamp is used as is, while chat message timestamps are multiplied
            // by 1000.
            long date = file.getTimeStamp();

            ZoomVideoSDKUser zoomReceiver = file.getReceiver();
            A4bZoomSDKUser receiver = null;

            if (zoomReceiver != null) {
                receiver = new A4bZoomSDKUser(zoomReceiver.getUserID(), zoomReceiver.getUserName(), zoomReceiver.isHost());
            }

            // Sent files are built with the self-sent flag true. The receiver goes only to the
            // delegate, not into the message.
            message = new A4bZoomSDKMessage(fileName, fileTransferStatus, statusDescription, true, date);


            // Repeated status updates for one transfer must land on one stored entry. The id the
            // new message carries is used to find an existing entry, whose status fields are
            // updated in place while its other fields stay. Otherwise, the new message is handed
            // to updateChatMessage as is.
            A4bZoomSDKMessage msg = this.a4bZoomSDK.getChatMessage(message.id);
            if (msg != null && TextUtils.equals(msg.id, message.id)) {
                msg.fileStatus = message.fileStatus;
                msg.fileStatusDescription = message.fileStatusDescription;
                this.a4bZoomSDK.updateChatMessage(msg);
            } else {
                this.a4bZoomSDK.updateChatMessage(message);
            }

            // The delegate gets the freshly built message, not the stored entry that may have been
            // updated.
            if (this.delegate != null) {
                this.delegate.onMessageStatusChanged(this.a4bZoomSDK.getChatMessages(), message, receiver);
            }
        }
    }

    @Override
    public void onReceiveFileStatus(ZoomVideoSDKReceiveFile file, ZoomVideoSDKFileTransferStatus status) {
        Log.e("ZoomLog", "onReceiveFileStatus " + status);

        // Unlike sending, a receive update needs an active session, though the session is not
        // otherwise used.
        ZoomVideoSDKSession session = this.zoomSDK.getSession();
        if (session == null) {
            Log.e("ZoomLog", "No session found");
            return;
        }

        if (file == null) {
            Log.e("ZoomLog", "file not found");
            return;
        }

        // Files with no name are called received_file, both in the message and in the cache path.
        String fileName = "received_file";
        if (!TextUtils.isEmpty(file.getFileName())) {
            fileName = file.getFileName();
        }

        long date = file.getTimeStamp();

        // Usa só o último segmento do nome recebido para não sair da pasta de cache
        File tempFile = new File(this.context.getCacheDir(), new File(fileName).getName());

        // The cached copy with that name is deleted on every status callback, TransferDone
        // included. No file is written here.
        if (tempFile.exists()) {
            tempFile.delete();
        }

        // All four SDK states are mapped, including ReadyToTransfer, so received files are
        // recorded from the first callback, unlike sent ones.
        A4bZoomSDKFileTransferStatus fileTransferStatus = A4bZoomSDKFileTransferStatus.none;
        switch (status) {
            case FileTransferState_ReadyToTransfer:
                fileTransferStatus = A4bZoomSDKFileTransferStatus.readyToTransfer;
                break;
            case FileTransferState_Transfering:
                fileTransferStatus = A4bZoomSDKFileTransferStatus.transfering;
                break;
            case FileTransferState_TransferDone:
                fileTransferStatus = A4bZoomSDKFileTransferStatus.transferDone;
                break;
            case FileTransferState_TransferFailed:
                fileTransferStatus = A4bZoomSDKFileTransferStatus.transferFailed;
                break;
        }

        // The description is derived from the mapped status rather than from the SDK value; none
        // keeps an empty string.
        String statusDescription = "";
        switch (fileTransferStatus) {
            case none:
                statusDescription = "";
                break;
            case readyToTransfer:
                statusDescription = "Pronto para transferir";
                break;
            case transfering:
                statusDescription = "Baixando arquivo";
                break;
            case transferDone:
                statusDescription = "Anexo baixado";
                break;
            case transferFailed:
                statusDescription = "Erro ao baixar";
                break;
        }

        ZoomVideoSDKUser zoomUser = file.getSender();

        A4bZoomSDKUser user = null;

        if (zoomUser != null) {
            user = new A4bZoomSDKUser(zoomUser.getUserID(), zoomUser.getUserName(), zoomUser.isHost());
        }

        // Built with the self-sent flag false, and with the sender kept only for the delegate
        // call.
        A4bZoomSDKMessage message = new A4bZoomSDKMessage(fileName, fileTransferStatus, statusDescription, false, date);

        A4bZoomSDKMessage msg = this.a4bZoomSDK.getChatMessage(message.id);

        // The SDK file object is attached so it stays reachable from the stored message. On a
        // match, it replaces the earlier one along with the status fields.
        message.file = file;

        if (msg != null && TextUtils.equals(msg.id, message.id)) {
            msg.fileStatus = message.fileStatus;
            msg.fileStatusDescription = message.fileStatusDescription;
            msg.file = message.file;
            this.a4bZoomSDK.updateChatMessage(msg);
        } else {
            this.a4bZoomSDK.updateChatMessage(message);
        }

        if (this.delegate != null) {
            this.delegate.onMessageStatusChanged(this.a4bZoomSDK.getChatMessages(), message, user);
        }
    }

    /**
     * From here on, the share, user, phone invite, recording, audio level, canvas and raw data
     * callbacks have empty bodies, so these SDK events are neither logged nor forwarded.
     */
    @Override
    public void onShareContentSizeChanged(ZoomVideoSDKShareHelper shareHelper, ZoomVideoSDKUser user, ZoomVideoSDKShareAction shareAction) {

    }

    @Override
    public void onShareNetworkStatusChanged(ZoomVideoSDKNetworkStatus status, boolean isSender) {

    }

    @Override
    public void onShareCanvasSubscribeFail(ZoomVideoSDKUser user, ZoomVideoSDKVideoView videoView, ZoomVideoSDKShareAction shareAction) {

    }

    @Override
    public void onShareContentChanged(ZoomVideoSDKShareHelper shareHelper, ZoomVideoSDKUser user, ZoomVideoSDKShareAction shareAction) {

    }

    @Override
    public void onUserManagerChanged(ZoomVideoSDKUser user) {

    }

    @Override
    public void onUserNameChanged(ZoomVideoSDKUser user) {

    }

    @Override
    public void onInviteByPhoneStatus(ZoomVideoSDKPhoneStatus status, ZoomVideoSDKPhoneFailedReason reason) {

    }

    @Override
    public void onCloudRecordingStatus(ZoomVideoSDKRecordingStatus status, ZoomVideoSDKRecordingConsentHandler handler) {

    }

    @Override
    public void onUserActiveAudioChanged(ZoomVideoSDKAudioHelper zoomVideoSDKAudioHelper, List<ZoomVideoSDKUser> list) {

    }

    @Override
    public void onAudioLevelChanged(int i, boolean b, ZoomVideoSDKUser user) {

    }

    @Override
    public void onVideoCanvasSubscribeFail(ZoomVideoSDKVideoSubscribeFailReason reason, ZoomVideoSDKUser user, ZoomVideoSDKVideoView videoView) {

    }

    @Override
    public void onVideoAlphaChannelStatusChanged(boolean b) {

    }

    @Override
    public void onMultiCameraStreamStatusChanged(ZoomVideoSDKMultiCameraStreamStatus status, ZoomVideoSDKUser user, ZoomVideoSDKRawDataPipe pipe) {

    }

    @Override
    public void onMultiCameraStreamStatusChanged(ZoomVideoSDKMultiCameraStreamStatus status, ZoomVideoSDKUser user, ZoomVideoSDKVideoCanvas canvas) {

    }

    @Override
    public void onSpotlightVideoChanged(ZoomVideoSDKVideoHelper zoomVideoSDKVideoHelper, List<ZoomVideoSDKUser> list) {

    }

    @Override
    public void onMixedAudioRawDataReceived(ZoomVideoSDKAudioRawData zoomVideoSDKAudioRawData) {

    }

    @Override
    public void onOneWayAudioRawDataReceived(ZoomVideoSDKAudioRawData zoomVideoSDKAudioRawData, ZoomVideoSDKUser user) {

    }

    @Override
    public void onShareAudioRawDataReceived(ZoomVideoSDKAudioRawData zoomVideoSDKAudioRawData) {

    }


    @Override
    public void onUserShareStatusChanged(ZoomVideoSDKShareHelper zoomVideoSDKShareHelper, ZoomVideoSDKUser zoomVideoSDKUser, ZoomVideoSDKShareAction zoomVideoSDKShareAction) {

    }

    @Override
    public void onUserShareStatusChanged(ZoomVideoSDKShareHelper zoomVideoSDKShareHelper, ZoomVideoSDKUser zoomVideoSDKUser, ZoomVideoSDKShareStatus zoomVideoSDKShareStatus) {

    }

    @Override
    public void onLiveStreamStatusChanged(ZoomVideoSDKLiveStreamHelper zoomVideoSDKLiveStreamHelper, ZoomVideoSDKLiveStreamStatus zoomVideoSDKLiveStreamStatus) {

    }

    /**
     * Chat deletions leave the facade's message store unchanged, since nothing is done here.
     */
    @Override
    public void onChatDeleteMessageNotify(ZoomVideoSDKChatHelper chatHelper, String s, ZoomVideoSDKChatMessageDeleteType deleteBy) {

    }

    @Override
    public void onShareSettingChanged(ZoomVideoSDKShareSetting zoomVideoSDKShareSetting) {

    }

    /**
     * Host changes are ignored, so hostId keeps the id recorded on join even if the host role
     * moves to another user.
     */
    @Override
    public void onUserHostChanged(ZoomVideoSDKUserHelper zoomVideoSDKUserHelper, ZoomVideoSDKUser zoomVideoSDKUser) {

    }

    @Override
    public void onChatPrivilegeChanged(ZoomVideoSDKChatHelper chatHelper, ZoomVideoSDKChatPrivilegeType currentPrivilege) {

    }

    @Override
    public void onMicSpeakerVolumeChanged(int micVolume, int speakerVolume) {

    }

    @Override
    public void onTestMicStatusChanged(ZoomVideoSDKTestMicStatus status) {

    }

    /**
     * Password prompts get no answer from this listener; the handler is dropped.
     */
    @Override
    public void onSessionNeedPassword(ZoomVideoSDKPasswordHandler handler) {

    }

    @Override
    public void onSessionPasswordWrong(ZoomVideoSDKPasswordHandler handler) {

    }

    @Override
    public void onMyAudioSourceTypeChanged(ZoomVideoSDKAudioHelper.ZoomVideoSDKAudioDevice type) {

    }

    @Override
    public void onShareCanvasSubscribeFail(ZoomVideoSDKVideoSubscribeFailReason reason, ZoomVideoSDKUser user, ZoomVideoSDKVideoView videoView) {

    }

    @Override
    public void onAnnotationHelperCleanUp(ZoomVideoSDKAnnotationHelper helper) {

    }

    @Override
    public void onAnnotationPrivilegeChange(ZoomVideoSDKUser sharer, ZoomVideoSDKShareAction shareAction) {
    }

    @Override
    public void onProxySettingNotification(ZoomVideoSDKProxySettingHandler handler) {
    }

    @Override
    public void onSSLCertVerifiedFailNotification(ZoomVideoSDKSSLCertificateInfo ZoomVideoSDKSSLCertificateInfo) {
    }

    @Override
    public void onCameraControlRequestResult(ZoomVideoSDKUser user, boolean isApproved) {
    }

    @Override
    public void onCameraControlRequestReceived(ZoomVideoSDKUser user, ZoomVideoSDKCameraControlRequestType requestType, ZoomVideoSDKCameraControlRequestHandler helper) {
    }

    @Override
    public void onFailedToStartShare(ZoomVideoSDKShareHelper ShareHelper, ZoomVideoSDKUser User) {
    }

    @Override
    public void onUserRecordingConsent(ZoomVideoSDKUser user) {
    }

    /**
     * The sub-session, whiteboard, transcription, camera, incoming stream and broadcast callbacks
     * below also have empty bodies.
     */
    @Override
    public void onSubSessionStatusChanged(ZoomVideoSDKSubSessionStatus status, List<SubSessionKit> subSessionKitList) {
    }

    @Override
    public void onSubSessionParticipantHandle(ZoomVideoSDKSubSessionParticipant subSessionParticipant) {
    }

    @Override
    public void onSubSessionUsersUpdate(SubSessionKit subSessionKit) {
    }

    @Override
    public void onSubSessionUserHelpRequest(SubSessionUserHelpRequestHandler handler) {
    }

    @Override
    public void onSubSessionUserHelpRequestResult(ZoomVideoSDKUserHelpRequestResult result) {
    }

    @Override
    public void onBroadcastMessageFromMainSession(String message, String senderName) {
    }

    @Override
    public void onSubSessionManagerHandle(ZoomVideoSDKSubSessionManager subSessionManager) {
    }

    @Override
    public void onUserWhiteboardShareStatusChanged(ZoomVideoSDKUser user, ZoomVideoSDKWhiteboardHelper helper) {
    }

    @Override
    public void onWhiteboardExported(ZoomVideoSDKExportFormat format, byte[] info) {
    }

    @Override
    public void onLiveTranscriptionStatus(ZoomVideoSDKLiveTranscriptionHelper.ZoomVideoSDKLiveTranscriptionStatus status) {
    }

    @Override
    public void onLiveTranscriptionMsgInfoReceived(ZoomVideoSDKLiveTranscriptionHelper.ILiveTranscriptionMessageInfo messageInfo) {
    }

    @Override
    public void onOriginalLanguageMsgReceived(ZoomVideoSDKLiveTranscriptionHelper.ILiveTranscriptionMessageInfo messageInfo) {
    }

    @Override
    public void onLiveTranscriptionMsgError(ZoomVideoSDKLiveTranscriptionHelper.ILiveTranscriptionLanguage spokenLanguage, ZoomVideoSDKLiveTranscriptionHelper.ILiveTranscriptionLanguage transcriptLanguage) {
    }

    @Override
    public void onSpokenLanguageChanged(ZoomVideoSDKLiveTranscriptionHelper.ILiveTranscriptionLanguage spokenLanguage) {
    }

    @Override
    public void onCallCRCDeviceStatusChanged(ZoomVideoSDKCRCCallStatus status) {
    }

    @Override
    public void onUVCCameraStatusChange(String groupId, UVCCameraStatus status) {
    }

    /**
     * The command channel result is ignored; commands reach the delegate only through
     * onCommandReceived.
     */
    @Override
    public void onCommandChannelConnectResult(boolean ifSuccess) {
    }

    @Override
    public void onIncomingLiveStreamStatusResponse(boolean ifOn, List<IncomingLiveStreamStatus> streamStatusList) {
    }

    @Override
    public void onStartIncomingLiveStreamResponse(boolean ifSuccess, String failReason) {
    }

    @Override
    public void onStopIncomingLiveStreamResponse(boolean ifSuccess, String failReason) {
    }

    @Override
    public void onBindIncomingLiveStreamResponse(boolean ifSuccess, String failReason) {
    }

    @Override
    public void onUnbindIncomingLiveStreamResponse(boolean ifSuccess, String failReason) {
    }

    @Override
    public void onStreamingJoinStatusChanged(ZoomVideoSDKStreamingJoinStatus status) {
    }

    @Override
    public void onStartBroadcastResponse(boolean ifSuccess, String failReason) {
    }

    @Override
    public void onStopBroadcastResponse(boolean ifSuccess) {
    }

    @Override
    public void onGetBroadcastControlStatus(boolean ifBroadcasting, ZoomVideoSDKBroadcastControlStatus status) {
    }

    /**
     * Callout success is ignored, along with the phone number it carries.
     */
    @Override
    public void onCalloutJoinSuccess(ZoomVideoSDKUser finalUser, String phoneNumber) {

    }
}
