/*
 * Lists file entries in a RecyclerView in one of two modes fixed at construction. In delete mode
 * each row shows a delete label. Otherwise, a row whose entry has a stored path reacts to a click
 * anywhere on it, and a row without a path shows a download icon instead. Each of these clicks
 * reaches the caller through the same onExcluiArquivo method with the bound entry, so the caller
 * must tell the cases apart using the mode it chose and the entry's path.
 */
package br.com.ralbenia.cliente.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.ArquivoEntity;
import br.com.ralbenia.cliente.helper.FileHelper;
import br.com.ralbenia.cliente.layout.TextViewCustom;

import java.util.List;

public class ArquivosRecyclerViewAdapter extends RecyclerView.Adapter<ArquivosRecyclerViewAdapter.ViewHolder>
{
    /**
     * Set only in the constructor, so one adapter never mixes delete rows with open or download
     * rows.
     */
    private boolean                 delete  = true;
    private List<ArquivoEntity>     mData;
    private LayoutInflater          mInflater;
    private IArquivosRecyclerViewAdapter    mCaller;
    private Context                 mContext;

    public ArquivosRecyclerViewAdapter(Context context, List<ArquivoEntity> data, boolean delete, IArquivosRecyclerViewAdapter caller)
    {
        this.mInflater  = LayoutInflater.from(context);
        this.mData      = data;
        this.mCaller    = caller;
        this.mContext   = context;
        this.delete     = delete;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = mInflater.inflate(R.layout.list_row_arquivos, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position)
    {
        ArquivoEntity arquivo = mData.get(position);

        // The size is appended in parentheses only when it is positive, e.g. an entry with tamanho
        // 0 shows the bare name; the size text comes from FileHelper.
        if(arquivo.tamanho > 0)
            holder.arquivo.setText(arquivo.nome + " (" + FileHelper.FormatStringSize(arquivo.tamanho) + ")");
        else
            holder.arquivo.setText(arquivo.nome);

        if(delete)
        {
            holder.ivDownload.setVisibility(View.GONE);

            holder.delete.setVisibility(View.VISIBLE);
            holder.delete.setTag(arquivo);
            holder.delete.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Reads the entry from the holder's tag set just above, so the click acts on
                    // the entry bound last even after the holder is recycled.
                    ArquivoEntity arquivo = (ArquivoEntity) holder.delete.getTag();
                    mCaller.onExcluiArquivo(arquivo);
                }
            });
        }
        else
        {
            holder.delete.setVisibility(View.GONE);

            // A non-empty path selects the whole-row click; a null or empty path falls through to
            // the download icon branch.
            if(arquivo.path != null && arquivo.path.length() > 0)
            {
                holder.ivDownload.setVisibility(View.GONE);
                holder.clArquivo.setTag(arquivo);
                holder.clArquivo.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        ArquivoEntity arquivo = (ArquivoEntity) holder.clArquivo.getTag();
                        mCaller.onExcluiArquivo(arquivo);
                    }
                });
            }
            else
            {
                // The holder may last have been bound to an entry with a path, so the row listener
                // and tag are cleared; otherwise the row would still react and hand over that
                // older entry.
                holder.clArquivo.setOnClickListener(null);
                holder.clArquivo.setTag(null);
                holder.ivDownload.setVisibility(View.VISIBLE);
                holder.ivDownload.setTag(arquivo);
                holder.ivDownload.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        ArquivoEntity arquivo = (ArquivoEntity) holder.ivDownload.getTag();
                        mCaller.onExcluiArquivo(arquivo);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount()
    {
        return mData.size();
    }

    /**
     * Package-private lookup with no bounds check; a position outside the list makes List.get
     * throw IndexOutOfBoundsException.
     */
    ArquivoEntity getItem(int id)
    {
        return mData.get(id);
    }

    /**
     * Copies into the list given to the constructor instead of replacing it, so the caller's list
     * changes too; a null argument is ignored, and passing that same list would clear it before
     * addAll.
     */
    public void setData(List<ArquivoEntity> data)
    {
        if(data != null)
        {
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder
    {
        ConstraintLayout    clArquivo;
        TextViewCustom arquivo;
        TextViewCustom delete;
        ImageView           ivDownload;

        ViewHolder(View itemView)
        {
            super(itemView);
            clArquivo   = (ConstraintLayout) itemView.findViewById(R.id.cl_arquivo);
            arquivo     = itemView.findViewById(R.id.tv_arquivo);
            delete      = itemView.findViewById(R.id.tv_delete);
            ivDownload  = itemView.findViewById(R.id.iv_download);
        }
    }

    public interface IArquivosRecyclerViewAdapter
    {
        void onExcluiArquivo(ArquivoEntity data);
    }
}
