// Stand-in for the Zoom Video SDK's ZoomVideoSDKAudioOption (not served by any registry): only what this app sets.
package us.zoom.sdk;

public class ZoomVideoSDKAudioOption {
    public boolean connect, mute, isMyVoiceInMix;
}
