/*
 * A Glide resource decoder that parses a raw input stream into an AndroidSVG document and wraps it
 * as a Glide resource. Its output type, SVG, is the input type of `SvgDrawableTranscoder`.
 */
package br.com.ralbenia.cliente.layout;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.IOException;
import java.io.InputStream;

public class SvgDecoder implements ResourceDecoder<InputStream, SVG> {

    @Override
    public Resource<SVG> decode(InputStream source, int width, int height, Options options)
            throws IOException {
        try {
            SVG svg = SVG.getFromInputStream(source);
            return new SimpleResource<>(svg);
        } catch (SVGParseException ex) {
            // Parse failures are rethrown as `IOException`, the checked exception `decode`
            // declares, with the cause kept.
            throw new IOException("Cannot load SVG", ex);
        }
    }

    @Override
    public boolean handles(InputStream source, Options options) {
        // Every stream is accepted, so non-SVG data is rejected only when parsing fails in
        // `decode`.
        return true;
    }
}
