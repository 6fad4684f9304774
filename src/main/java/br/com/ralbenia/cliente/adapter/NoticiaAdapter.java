/*
 * Binds news items to RecyclerView cards and forwards taps on them to an INoticiaAdapterCaller.
 * While binding, the files of each item are sorted: the first whose content type starts with
 * "image" becomes the picture, loaded with Glide, and the first of any other type becomes the
 * link. The item is stored as the tag on the card and on the like and comment buttons, and the
 * link URL on the link view, so the ViewHolder's single click handler can tell which action to
 * report. The like button is shown selected when the logged user's person id is among the likes.
 */
package br.com.ralbenia.cliente.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.LoginEntity;
import br.com.ralbenia.cliente.entity.NoticiaEntity;
import br.com.ralbenia.cliente.helper.Globals;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * News cards: title, date and text, the first image file as picture, the first other file as
 * link, and the like and comment counts with their buttons.
 */
public class NoticiaAdapter extends RecyclerView.Adapter<NoticiaAdapter.ViewHolder> {

    /**
     * Same list object the caller passed in; setData empties and refills it in place, so the
     * caller's list changes too.
     */
    private final List<NoticiaEntity.Data> mData;
    private final LayoutInflater mInflater;
    private final Context mContext;
    private final INoticiaAdapterCaller mCaller;

    public NoticiaAdapter(Context context, List<NoticiaEntity.Data> data, INoticiaAdapterCaller caller) {
        mData = data;
        mCaller = caller;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_noticia, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final NoticiaEntity.Data item = mData.get(position);
        // Tags carry the bound item to the click handler; they are reset on every bind because
        // holders are recycled across positions.
        holder.itemView.setTag(item);
        holder.curtir.setTag(item);
        holder.comentar.setTag(item);
        holder.titulo.setText(item.titulo);
        holder.data.setText(item.dtNoticia);
        holder.descricao.setText(item.descricao);

        // Only the first image and the first non-image file are kept, and later files of either
        // kind are ignored. Example: files [pdf A, image B, image C, doc D] give image B and link
        // A.
        LoginEntity.Noticias.Arquivos imagem = null;
        LoginEntity.Noticias.Arquivos link = null;
        if (item.arquivos != null) {
            for (LoginEntity.Noticias.Arquivos arquivo : item.arquivos) {
                // A file without a content type counts as a non-image, so it can become the link.
                boolean isImagem = arquivo.contentType != null && arquivo.contentType.startsWith("image");
                if (isImagem && imagem == null) {
                    imagem = arquivo;
                } else if (!isImagem && link == null) {
                    link = arquivo;
                }
            }
        }

        // Hidden when there is no image or its URL is empty; setting GONE here keeps a recycled
        // holder from showing the previous card's picture.
        if (imagem != null && !TextUtils.isEmpty(imagem.url)) {
            holder.imagem.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(imagem.url).into(holder.imagem);
        } else {
            holder.imagem.setVisibility(View.GONE);
        }

        // The tag holds the URL, or null, that onClick passes to onClickLink.
        holder.link.setTag(link != null ? link.url : null);
        // The label prefers the file's original name and falls back to the URL; with no link file
        // the text is empty.
        holder.link.setText(link != null ? (TextUtils.isEmpty(link.nomeOriginal) ? link.url : link.nomeOriginal) : "");
        // A link file with an empty URL stays hidden even though its label was set.
        holder.link.setVisibility(link != null && !TextUtils.isEmpty(link.url) ? View.VISIBLE : View.GONE);

        // Counts are list sizes, or 0 when a list is null; for example, three likes show the
        // curtidas string followed by " (3)".
        holder.curtidas.setText(mContext.getString(R.string.curtidas) + " (" + (item.curtidas != null ? item.curtidas.size() : 0) + ")");
        holder.comentarios.setText(mContext.getString(R.string.comentarios) + " (" + (item.comentarios != null ? item.comentarios.size() : 0) + ")");
        // Marks the like button as selected when the logged user already liked this item.
        holder.curtir.setSelected(isMyCurtidas(item.curtidas));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * A null list is ignored and the current items stay; otherwise the shared list is refilled and
     * the whole list redrawn.
     */
    public void setData(List<NoticiaEntity.Data> data) {
        if (data != null) {
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Whether the logged user is among the likes.
     */
    public boolean isMyCurtidas(List<NoticiaEntity.Data.Curtidas> curtidas) {
        // Linear scan that returns true on the first like whose pessoaId equals
        // Globals.getPessoaID(); a null or empty list gives false.
        if (curtidas != null) {
            for (NoticiaEntity.Data.Curtidas curtida : curtidas) {
                if (curtida.pessoaId == Globals.getPessoaID()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Inner, not static, so onClick can reach the adapter's mCaller; one listener serves the card
     * and its three buttons.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titulo;
        TextView data;
        TextView descricao;
        ImageView imagem;
        TextView link;
        TextView curtidas;
        TextView comentarios;
        ImageView curtir;
        ImageView comentar;

        ViewHolder(View itemView) {
            super(itemView);
            titulo = itemView.findViewById(R.id.txt_titulo);
            data = itemView.findViewById(R.id.txt_data);
            descricao = itemView.findViewById(R.id.txt_descricao);
            imagem = itemView.findViewById(R.id.img_noticia);
            link = itemView.findViewById(R.id.txt_link);
            curtidas = itemView.findViewById(R.id.txt_curtidas);
            comentarios = itemView.findViewById(R.id.txt_comentarios);
            curtir = itemView.findViewById(R.id.img_curtir);
            comentar = itemView.findViewById(R.id.img_comentar);
            itemView.setOnClickListener(this);
            link.setOnClickListener(this);
            curtir.setOnClickListener(this);
            comentar.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Views are compared by identity; a click on anything other than the link, like or
            // comment view comes from the card itself and opens the news item.
            if (v == link) {
                mCaller.onClickLink((String) v.getTag());
            } else if (v == curtir) {
                mCaller.onClickCurtir((NoticiaEntity.Data) v.getTag());
            } else if (v == comentar) {
                mCaller.onClickComentar((NoticiaEntity.Data) v.getTag());
            } else {
                mCaller.onClickNoticia((NoticiaEntity.Data) v.getTag());
            }
        }
    }
}
