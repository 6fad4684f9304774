// Stand-in for the Zoom Video SDK's ZoomVideoSDKLiveTranscriptionHelper (not served by any registry): only the names this app's callbacks use.
package us.zoom.sdk;

public interface ZoomVideoSDKLiveTranscriptionHelper {

    enum ZoomVideoSDKLiveTranscriptionStatus {
    }

    interface ILiveTranscriptionMessageInfo {
    }

    interface ILiveTranscriptionLanguage {
    }
}
