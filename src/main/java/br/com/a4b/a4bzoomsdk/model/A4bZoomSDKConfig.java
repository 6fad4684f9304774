/*
 * Plain mutable holder for session settings: name, token and password, starting local audio and
 * video state, a host inactivity timeout and two video render views.
 */
package br.com.a4b.a4bzoomsdk.model;

import us.zoom.sdk.ZoomVideoSDKVideoView;

public class A4bZoomSDKConfig {

    public long hostInactivityTimeout;
    public String sessionName, sessionToken, sessionPassword;
    public boolean startWithLocalAudioOn, startWithLocalVideoOn;
    public ZoomVideoSDKVideoView localVideoRender, remoteVideoRender;

    public A4bZoomSDKConfig(){}

    public A4bZoomSDKConfig(long hostInactivityTimeout){
        this.hostInactivityTimeout = hostInactivityTimeout;
    }
    
}
