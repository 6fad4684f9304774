// Stand-in for the Zoom Video SDK's ZoomVideoSDKVideoView (not served by any registry): only what this app calls.
package us.zoom.sdk;

import android.content.Context;
import android.view.SurfaceView;

public class ZoomVideoSDKVideoView extends SurfaceView {

    public ZoomVideoSDKVideoView(Context context) {
        super(context);
    }
}
