/*
 * Binds a list of attached files to rows with a preview, the name and size, and an optional delete
 * icon. The owner's list is kept by reference, so setData refills that same list and the rows read
 * from it directly. A delete tap hands the Holder back through IAnexoProgressCaller, and removing
 * the file and refreshing are left to the caller.
 */
package br.com.ralbenia.cliente.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.R;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

/**
 * Files attached to a request: a preview for images that allow one, the name and size, and, when
 * allowed, a button that asks the caller to remove the file.
 */
public class AnexoProgressRecyclerViewAdapter extends RecyclerView.Adapter<AnexoProgressRecyclerViewAdapter.ViewHolder> {

    /**
     * The same list object the caller passed. It is never replaced, only cleared and refilled.
     */
    private final List<Holder> mData;
    private final Context mContext;
    private final LayoutInflater mInflater;
    private final boolean mExcluir;
    private final IAnexoProgressCaller mCaller;

    public interface IAnexoProgressCaller {
        void onClickExcluir(Holder anexo);
    }

    /**
     * One attached file. size is in KB.
     */
    public static class Holder {
        public String pathAnexo;
        public String nomeArquivo;
        public String mimeType;
        public int size;
        public int quantidadePaginas;
        public boolean comPreview;

        public Holder(String pathAnexo, String nomeArquivo, String mimeType, int size, int quantidadePaginas, boolean comPreview) {
            this.pathAnexo = pathAnexo;
            this.nomeArquivo = nomeArquivo;
            this.mimeType = mimeType;
            this.size = size;
            this.quantidadePaginas = quantidadePaginas;
            this.comPreview = comPreview;
        }
    }

    public AnexoProgressRecyclerViewAdapter(Context context, List<Holder> data, IAnexoProgressCaller caller) {
        // The short constructor shows the delete icon.
        this(context, data, true, caller);
    }

    public AnexoProgressRecyclerViewAdapter(Context context, List<Holder> data, boolean excluir, IAnexoProgressCaller caller) {
        mContext = context;
        mData = data;
        mExcluir = excluir;
        mCaller = caller;
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_anexo_progress, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Holder anexo = mData.get(position);
        holder.nome.setText(anexo.nomeArquivo);
        // The size goes into a string resource as a number, so a Holder with size 250 shows 250 in
        // that string's format.
        holder.tamanho.setText(mContext.getString(R.string.item_anexo_progress_tamanho, anexo.size));
        // A file loads through Glide only when the Holder is flagged comPreview and its mimeType
        // starts with "image", such as "image/png"; "application/pdf" or a null type gets the
        // generic icon.
        if (anexo.comPreview && anexo.mimeType != null && anexo.mimeType.startsWith("image")) {
            Glide.with(mContext).load(new File(anexo.pathAnexo)).into(holder.preview);
        } else {
            // Clearing cancels any load still running from this recycled row's previous file, so a
            // late image cannot replace the generic icon.
            Glide.with(mContext).clear(holder.preview);
            holder.preview.setImageResource(R.drawable.vd_anexar_documento);
        }
        // The delete icon carries its Holder, so the single listener made in the ViewHolder knows
        // which file to report.
        holder.excluir.setTag(anexo);
        holder.excluir.setVisibility(mExcluir ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * A null list empties the adapter.
     */
    public void setData(List<Holder> data) {
        // When the adapter's own list is passed in, clearing it first would empty the source
        // before addAll, so only the notification runs.
        if (data != mData) {
            mData.clear();
            if (data != null) {
                mData.addAll(data);
            }
        }
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView preview;
        TextView nome;
        TextView tamanho;
        ImageView excluir;

        ViewHolder(View itemView) {
            super(itemView);
            preview = itemView.findViewById(R.id.img_preview);
            nome = itemView.findViewById(R.id.txt_nome);
            tamanho = itemView.findViewById(R.id.txt_tamanho);
            excluir = itemView.findViewById(R.id.img_excluir);
            excluir.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            mCaller.onClickExcluir((Holder) v.getTag());
        }
    }
}
