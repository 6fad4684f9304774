/*
 * Shows each page of a PDF file as an image row using Android's PdfRenderer. initPdfRenderer opens
 * the file only to read the page count that getItemCount returns. onBindViewHolder reopens the
 * file for each bound row and renders just that page. setData swaps the path, recounts the pages
 * and rebinds all rows, so the count and the renders read the same path field.
 */
package br.com.ralbenia.cliente.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PdfImageRecyclerViewAdapter extends RecyclerView.Adapter<PdfImageRecyclerViewAdapter.ViewHolder> {

    /**
     * Stays 0 while the path is empty, which gives an empty list.
     */
    private int pageCount = 0;
    private LayoutInflater mInflater;
    private Context mContext;
    private String mFilePath;

    public PdfImageRecyclerViewAdapter(Context context, String filePath) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mFilePath = filePath;
        this.initPdfRenderer();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.list_pdf_imagem, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if(!TextUtils.isEmpty(mFilePath)){
            // create a new renderer
            File file = new File(mFilePath);
            PdfRenderer renderer;
            // Any IOException while opening or rendering is swallowed, and the row keeps whatever
            // image its recycled view showed.
            try {
                ParcelFileDescriptor fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                renderer = new PdfRenderer(fileDescriptor);
                // The count is read again from the newly opened file, so a position past its
                // current end renders nothing.
                int pageCount = renderer.getPageCount();
                if(position >= 0 && position < pageCount) {
                    PdfRenderer.Page page = renderer.openPage(position);
                    // The bitmap uses the page size in PDF points at four bytes per pixel: an A4
                    // page of 595 by 842 points needs about 2 MB.
                    Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    holder.ivPdf.setImageBitmap(bitmap);
                    holder.ivPdf.setVisibility(View.VISIBLE);
                    // PdfRenderer allows only one open page at a time, so the page is closed
                    // before the renderer.
                    page.close();
                    fileDescriptor.close();
                }
                renderer.close();
            } catch (IOException e) {}
        }
    }

    @Override
    public int getItemCount() {
        return pageCount;
    }

    public void setData(String filePath) {
        if(!TextUtils.isEmpty(filePath)) {
            mFilePath = filePath;
            this.initPdfRenderer();
            this.notifyDataSetChanged();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivPdf;

        ViewHolder(View itemView) {
            super(itemView);
            ivPdf = itemView.findViewById(R.id.iv_pdf);
        }
    }

    /**
     * A missing file or unreadable PDF is rethrown as RuntimeException, so the constructor and
     * setData fail at once instead of showing an empty list; an empty path leaves pageCount
     * unchanged.
     */
    private void initPdfRenderer() {
        if(!TextUtils.isEmpty(mFilePath)) {
            // create a new renderer
            File file = new File(mFilePath);
            PdfRenderer renderer = null;
            ParcelFileDescriptor fileDescriptor;
            try {
                fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (FileNotFoundException e) {
                throw new RuntimeException(e);
            }
            try {
                renderer = new PdfRenderer(fileDescriptor);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            pageCount = renderer.getPageCount();
            renderer.close();
        }
    }
}
