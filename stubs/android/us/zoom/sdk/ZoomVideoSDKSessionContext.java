// Stand-in for the Zoom Video SDK's ZoomVideoSDKSessionContext (not served by any registry): only what this app sets.
package us.zoom.sdk;

public class ZoomVideoSDKSessionContext {
    public String sessionName, userName, token, sessionPassword;
    public ZoomVideoSDKAudioOption audioOption;
    public ZoomVideoSDKVideoOption videoOption;
}
