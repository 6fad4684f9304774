/*
 * An image view that shows SVG content in two ways. A `PictureDrawable` set on it is stretched to
 * the view's full size in `onDraw`. A Base64 SVG string is instead rasterized into a bitmap that
 * is as wide as the view and tall enough to keep the document's aspect ratio. The string is
 * decoded in a runnable posted to the view's queue, so it runs after the call returns.
 */
package br.com.ralbenia.cliente.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.caverock.androidsvg.SVG;

import java.io.ByteArrayInputStream;

public class SvgImageView extends AppCompatImageView {

    public SvgImageView(Context context) {
        super(context);
        init();
    }

    public SvgImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SvgImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Drawing is routed through a software layer because on older API levels
        // hardware-accelerated canvases do not support drawing Pictures.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setScaleType(ImageView.ScaleType.FIT_XY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable instanceof PictureDrawable) {
            PictureDrawable picture = (PictureDrawable) drawable;
            // Bounds are reset on every draw to the current size, so the picture fills the view
            // whatever the scale type.
            picture.setBounds(0, 0, getWidth(), getHeight());
            picture.draw(canvas);
        } else {
            super.onDraw(canvas);
        }
    }

    public void loadSvgBase64ToImageView(String base64Svg) {
        // Posting defers the work, but the width can still be 0 if the view has not been laid out
        // yet.
        post(() -> {
            try {
                if (!TextUtils.isEmpty(base64Svg)) {
                    byte[] svgBytes = Base64.decode(base64Svg, Base64.DEFAULT);
                    SVG svg = SVG.getFromInputStream(new ByteArrayInputStream(svgBytes));

                    int viewWidth = getWidth();
                    // An unmeasured view falls back to a width of 300 px.
                    if (viewWidth == 0) {
                        viewWidth = 300;
                    }
                    // A height of 300 is kept when there is no viewBox or it has a non-positive
                    // side.
                    float height = 300;
                    if (svg.getDocumentViewBox() != null) {
                        float svgWidth = svg.getDocumentViewBox().width();
                        float svgHeight = svg.getDocumentViewBox().height();

                        // Calculando a altura proporcional mantendo a proporção da imagem
                        if (svgWidth > 0 && svgHeight > 0) {
                            // For example, a 600 px wide view and a 200×100 viewBox give 600 * 100
                            // / 200 = 300.
                            height = (viewWidth * svgHeight) / svgWidth;
                        }
                    }
                    // Criar um Bitmap para renderizar o SVG
                    Bitmap bitmap = Bitmap.createBitmap((int) viewWidth, (int) height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);

                    // Ajustar o tamanho do SVG para o tamanho da ImageView
                    svg.setDocumentWidth(viewWidth);
                    // The document size is set to the bitmap size, so rendering scales the SVG to
                    // fill the bitmap.
                    svg.setDocumentHeight((int) height);

                    // Desenhar o SVG no Canvas
                    svg.renderToCanvas(canvas);

                    // Atualizar a ImageView com o Bitmap
                    setImageBitmap(bitmap);
                }
            } catch (Exception e) {
                // Any failure is printed and the view keeps its previous image. Failures include
                // bad Base64, a parse error, or a very wide viewBox whose height truncates to 0,
                // which makes `createBitmap` throw.
                e.printStackTrace();
            }
        });
    }

}
