// Stand-in for the Zoom Video SDK's ZoomVideoSDKVirtualBackgroundHelper (not served by any registry): only what this app calls.
package us.zoom.sdk;

import android.graphics.Bitmap;

/** No video is drawn, so an item only stands for the image the app chose. */
public class ZoomVideoSDKVirtualBackgroundHelper {

    public ZoomVideoSDKVirtualBackgroundItem addVirtualBackgroundItem(Bitmap image) {
        return new ZoomVideoSDKVirtualBackgroundItem();
    }

    public int removeVirtualBackgroundItem(ZoomVideoSDKVirtualBackgroundItem item) {
        return 0;
    }
}
