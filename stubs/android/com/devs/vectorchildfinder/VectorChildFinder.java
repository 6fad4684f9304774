// Stand-in for com.devs.vectorchildfinder's VectorChildFinder (not served by any registry): only what this app uses.
package com.devs.vectorchildfinder;

import android.content.Context;
import android.widget.ImageView;

/** Shows a vector resource in an ImageView and hands out its paths by name, to be recoloured in place. */
public class VectorChildFinder {
    private final VectorDrawableCompat mDrawable;

    public VectorChildFinder(Context context, int vectorRes, ImageView imageView) {
        mDrawable = VectorDrawableCompat.create(context.getResources(), vectorRes);
        imageView.setImageDrawable(mDrawable);
    }

    public VectorDrawableCompat.VFullPath findPathByName(String name) {
        return mDrawable.findPathByName(name);
    }
}
