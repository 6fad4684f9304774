/*
 * Converts a decoded SVG resource into a `PictureDrawable` by recording the document into a
 * `Picture`, then wraps the result as a Glide `SimpleResource`.
 */
package br.com.ralbenia.cliente.layout;

import android.graphics.drawable.PictureDrawable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.caverock.androidsvg.SVG;

public class SvgDrawableTranscoder implements ResourceTranscoder<SVG, PictureDrawable> {

    @Override
    public Resource<PictureDrawable> transcode(Resource<SVG> toTranscode, Options options) {
        SVG svg = toTranscode.get();
        // `SvgImageView` stretches such a `PictureDrawable` to its own bounds when it draws.
        PictureDrawable picture = new PictureDrawable(svg.renderToPicture());
        return new SimpleResource<>(picture);
    }
}
