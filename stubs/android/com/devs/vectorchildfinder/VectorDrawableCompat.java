// Stand-in for com.devs.vectorchildfinder's VectorDrawableCompat (not served by any registry): only what this app uses.
package com.devs.vectorchildfinder;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Xml;

import androidx.annotation.NonNull;
import androidx.core.graphics.PathParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** A <vector> resource read into its named paths, drawn with each path's current fill colour (groups not applied). */
public class VectorDrawableCompat extends Drawable {
    // Framework attribute ids in ascending order, as obtainAttributes wants them.
    private static final int[] ATTRS_VECTOR = {android.R.attr.height, android.R.attr.width,
            android.R.attr.viewportWidth, android.R.attr.viewportHeight};
    /**
     * Only each path's name, fill colour and path data are read. Strokes, fill alpha and fill type
     * in the XML have no effect in this stub, while the library's VectorDrawableCompat reads and
     * draws them.
     */
    private static final int[] ATTRS_PATH = {android.R.attr.name, android.R.attr.fillColor, android.R.attr.pathData};

    private final List<VFullPath> mPaths = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mLargura, mAltura, mAlpha = 255;
    private float mViewportLargura, mViewportAltura;

    public static class VFullPath {
        final String mName;
        final Path mPath;
        int mFillColor;

        VFullPath(String name, Path path, int fillColor) {
            mName = name;
            mPath = path;
            mFillColor = fillColor;
        }

        public void setFillColor(int fillColor) {
            mFillColor = fillColor;
        }
    }

    static VectorDrawableCompat create(Resources res, int resId) {
        VectorDrawableCompat drawable = new VectorDrawableCompat();
        try (XmlResourceParser parser = res.getXml(resId)) {
            AttributeSet attrs = Xml.asAttributeSet(parser);
            for (int tipo = parser.next(); tipo != XmlPullParser.END_DOCUMENT; tipo = parser.next()) {
                if (tipo != XmlPullParser.START_TAG) continue;
                if (parser.getName().equals("vector")) {
                    TypedArray a = res.obtainAttributes(attrs, ATTRS_VECTOR);
                    drawable.mAltura = a.getDimensionPixelSize(0, 0);
                    drawable.mLargura = a.getDimensionPixelSize(1, 0);
                    drawable.mViewportLargura = a.getFloat(2, drawable.mLargura);
                    drawable.mViewportAltura = a.getFloat(3, drawable.mAltura);
                    a.recycle();
                } else if (parser.getName().equals("path")) {
                    TypedArray a = res.obtainAttributes(attrs, ATTRS_PATH);
                    drawable.mPaths.add(new VFullPath(a.getString(0),
                            PathParser.createPathFromPathData(a.getString(2)), a.getColor(1, 0)));
                    a.recycle();
                }
            }
        } catch (XmlPullParserException | IOException e) {
            // A parse error throws here, whereas the library's create logs it and returns null.
            throw new Resources.NotFoundException("vector " + resId, e);
        }
        return drawable;
    }

    VFullPath findPathByName(String name) {
        for (VFullPath path : mPaths) {
            if (name.equals(path.mName)) return path;
        }
        return null;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        canvas.save();
        canvas.translate(bounds.left, bounds.top);
        // The library rejects a vector whose viewport width or height is not above zero when
        // inflating it. This stub has no such check.
        canvas.scale(bounds.width() / mViewportLargura, bounds.height() / mViewportAltura);
        for (VFullPath path : mPaths) {
            mPaint.setColor(path.mFillColor);
            mPaint.setAlpha(mPaint.getAlpha() * mAlpha / 255);
            canvas.drawPath(path.mPath, mPaint);
        }
        canvas.restore();
    }

    @Override
    public int getIntrinsicWidth() {
        return mLargura;
    }

    @Override
    public int getIntrinsicHeight() {
        return mAltura;
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
