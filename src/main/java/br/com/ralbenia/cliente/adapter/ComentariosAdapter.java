/*
 * Lists a news item's comments with their author, date and text, and shows the delete action when
 * pessoaId equals Globals.getPessoaID(). Row views are held in RecordHolder. The delete view
 * carries its comment in its tag, so the one listener set at inflation reports the comment the row
 * currently shows.
 */
package br.com.ralbenia.cliente.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.NoticiaEntity;
import br.com.ralbenia.cliente.helper.Globals;

import java.util.List;

/**
 * Comments of a news item; only the user's own comments offer deletion.
 */
public class ComentariosAdapter extends ArrayAdapter<NoticiaEntity.Data.Comentarios> {

    private final LayoutInflater mInflater;
    private final IComentariosCaller mCaller;

    public interface IComentariosCaller {
        void onClickExcluir(NoticiaEntity.Data.Comentarios comentario);
    }

    public ComentariosAdapter(Context context, List<NoticiaEntity.Data.Comentarios> data, IComentariosCaller caller) {
        super(context, R.layout.item_comentario, data);
        mCaller = caller;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecordHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_comentario, parent, false);
            holder = new RecordHolder();
            holder.nome = convertView.findViewById(R.id.txt_nome);
            holder.data = convertView.findViewById(R.id.txt_data);
            holder.comentario = convertView.findViewById(R.id.txt_comentario);
            holder.excluir = convertView.findViewById(R.id.txt_excluir);
            // Created once per inflated row; the comment it reports comes from the tag that every
            // getView rebinds.
            holder.excluir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCaller.onClickExcluir((NoticiaEntity.Data.Comentarios) v.getTag());
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (RecordHolder) convertView.getTag();
        }

        NoticiaEntity.Data.Comentarios item = getItem(position);
        holder.nome.setText(item.nome);
        holder.data.setText(item.dtComentario);
        holder.comentario.setText(item.comentario);
        holder.excluir.setTag(item);
        // Visibility is set on every bind, so a recycled row loses the delete action when it moves
        // to someone else's comment.
        holder.excluir.setVisibility(item.pessoaId == Globals.getPessoaID() ? View.VISIBLE : View.GONE);
        return convertView;
    }

    public void setData(List<NoticiaEntity.Data.Comentarios> data) {
        // Turning auto-notify off stops clear and addAll from each refreshing the list. The single
        // notify at the end redraws once, and ArrayAdapter turns auto-notify back on there.
        setNotifyOnChange(false);
        clear();
        if (data != null) {
            addAll(data);
        }
        notifyDataSetChanged();
    }

    static class RecordHolder {
        TextView nome;
        TextView data;
        TextView comentario;
        TextView excluir;
    }
}
