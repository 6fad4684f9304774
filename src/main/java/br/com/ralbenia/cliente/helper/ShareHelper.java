package br.com.ralbenia.cliente.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.ListAdapter;
import android.widget.ListView;

import br.com.ralbenia.cliente.R;

import java.io.File;

/**
 * Sharing of texts and files with other apps, and pictures of views to be shared.
 */
public class ShareHelper {

    public static void share(Context context, String texto, String assunto) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, assunto);
        intent.putExtra(Intent.EXTRA_TEXT, texto);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.menu_compartilhar_title)));
    }

    public static void sharePDF(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_STREAM, FileUtilsHelper.getFileProviderUri(context, new File(path)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.menu_compartilhar_title)));
    }

    /**
     * Picture of the view as it is drawn on screen. A view not laid out yet is measured at its
     * wrap size first.
     */
    public static Bitmap getBitmapFromView(View view) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }

        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable fundo = view.getBackground();
        if (fundo == null)
            canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Picture of the screen with the whole list, not only the rows on screen: the part of tela
     * above the list, then every row of the adapter one below the other, over the window's
     * background.
     */
    public static Bitmap getWholeListViewItemsToBitmap(Activity activity, ListView listView, Window window, View tela) {
        ListAdapter adapter = listView.getAdapter();
        int count = adapter != null ? adapter.getCount() : 0;

        // Posição da lista dentro da tela
        int topo = 0;
        int esquerda = 0;
        View v = listView;
        while (v != tela && v.getParent() instanceof View) {
            topo += v.getTop();
            esquerda += v.getLeft();
            v = (View) v.getParent();
        }

        int largura = listView.getWidth();
        Bitmap[] linhas = new Bitmap[count];
        int altura = topo;
        for (int i = 0; i < count; i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(View.MeasureSpec.makeMeasureSpec(largura, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            item.layout(0, 0, item.getMeasuredWidth(), item.getMeasuredHeight());
            linhas[i] = getBitmapFromView(item);
            altura += linhas[i].getHeight();
        }

        Bitmap bitmap = Bitmap.createBitmap(Math.max(tela.getWidth(), 1), Math.max(altura, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Uma cópia do fundo da janela, para não mexer nos limites do original
        Drawable fundo = window.getDecorView().getBackground();
        Drawable.ConstantState estado = fundo != null ? fundo.getConstantState() : null;
        if (estado != null) {
            Drawable copia = estado.newDrawable();
            copia.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            copia.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }

        canvas.save();
        canvas.clipRect(0, 0, tela.getWidth(), topo);
        tela.draw(canvas);
        canvas.restore();

        int y = topo;
        for (Bitmap linha : linhas) {
            canvas.drawBitmap(linha, esquerda, y, null);
            y += linha.getHeight();
        }
        return bitmap;
    }
}
