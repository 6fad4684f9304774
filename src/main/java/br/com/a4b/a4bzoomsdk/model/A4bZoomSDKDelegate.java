/*
 * Callback interface that reports session, user, media, network, chat, custom-command and error
 * events to the caller. It uses the package's own DTO and error types in place of SDK types, so
 * implementers never handle SDK objects directly.
 */
package br.com.a4b.a4bzoomsdk.model;

import br.com.a4b.a4bzoomsdk.model.DTOs.A4bZoomSDKAudioStatus;
import br.com.a4b.a4bzoomsdk.model.DTOs.A4bZoomSDKMessage;
import br.com.a4b.a4bzoomsdk.model.DTOs.A4bZoomSDKNetworkStatus;
import br.com.a4b.a4bzoomsdk.model.DTOs.A4bZoomSDKUser;
import br.com.a4b.a4bzoomsdk.model.DTOs.A4bZoomSDKVideoStatus;

import java.util.List;

public interface A4bZoomSDKDelegate {
    void onHostAskUnmute();
    void onSessionJoin();
    void onSessionLeave();
    void onVideoStatusChanged(A4bZoomSDKVideoStatus status);
    void onAudioStatusChanged(A4bZoomSDKAudioStatus status);
    void onNetworkStatusChanged(A4bZoomSDKNetworkStatus status);
    void onUserJoin(A4bZoomSDKUser user);
    void onUserLeave(A4bZoomSDKUser user);
    /**
     * Gets an A4bZoomSDKErros holding the failed operation's category, a numeric code and a
     * message.
     */
    void onError(A4bZoomSDKErros error);
    void onUserAudioStatusChanged(A4bZoomSDKAudioStatus audioStatusChanged, A4bZoomSDKUser affectedUser);
    void onUserVideoStatusChanged(A4bZoomSDKVideoStatus videoStatusChanged, A4bZoomSDKUser affectedUser);
    void onUserNetworkStatusChanged(A4bZoomSDKNetworkStatus networkStatusChanged);
    void onCustomCommand(String data, A4bZoomSDKUser sender);
    /**
     * Gets the full message list together with the single message that changed and its sender.
     */
    void onMessageStatusChanged(List<A4bZoomSDKMessage> messages, A4bZoomSDKMessage message, A4bZoomSDKUser sender);
    void onSendMessage(A4bZoomSDKMessage message, A4bZoomSDKUser affectedUser);
    /**
     * Gets the elapsed inactivity in the unit named by inactiveMs, and whether the inactive host
     * is the local user.
     */
    void onHostInactivity(long inactiveMs, boolean isCurrentUser);
    void postLogError(String message);
}
