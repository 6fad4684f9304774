/*
 * Renders rows of RESItemEntity items. Each row shows a title and subtitle that are hidden when
 * empty, an icon resolved from a drawable named after the item id, and an image shown only when
 * the item has child items. Rows alternate background colours, and a nested block of title/value
 * pairs is rebuilt on every bind. Clicks go through the holder's single listener, which reads the
 * item from the row tag and forwards it to the caller.
 */
package br.com.ralbenia.cliente.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.RESItemEntity;

import java.util.List;

public class RESItensRecyclerViewAdapter extends RecyclerView.Adapter<RESItensRecyclerViewAdapter.ViewHolder> {

    /**
     * Held by reference; setData clears and refills this same list object, so it must be mutable.
     */
    private List<RESItemEntity> mData;
    private LayoutInflater mInflater;
    private IRESItensRecyclerViewCaller mCaller;
    private final Context mContext;

    public RESItensRecyclerViewAdapter(final Context context, List<RESItemEntity> data, final IRESItensRecyclerViewCaller caller) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.mCaller = caller;
        this.mContext = context;
    }

    @Override
    public RESItensRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.layout_list_res_itens, parent, false);
        return new RESItensRecyclerViewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final RESItemEntity entity = mData.get(position);

        setText(holder.titulo, entity.titulo);
        setText(holder.sub_titulo, entity.subtitulo);

        // Read back by ViewHolder.onClick to find the item this row shows.
        holder.row.setTag(entity);

        getIcone(holder.icone, entity.id);

        // Shown only when itens is non-null and has at least one element; a null or empty list
        // hides it.
        holder.img_left.setVisibility(entity.itens != null && entity.itens.size() > 0 ? View.VISIBLE : View.GONE);

        // Even positions get white and odd positions the secondary colour, e.g. position 3 gives 3
        // % 2 = 1, so secondary.
        holder.row.setBackgroundColor(mContext.getResources().getColor(position % 2 == 0  ? android.R.color.white : R.color.background_list_secondary));

        fillLayout(holder.ll_valores, entity.valores);
    }

    private void fillLayout(LinearLayout ll_valores, List<RESItemEntity.RESValores> valores) {

        // Clearing first is required because a recycled holder still holds the previous item's
        // value rows.
        ll_valores.removeAllViews();

        if (valores != null) {

            for (RESItemEntity.RESValores v : valores) {

                // With a null root the layout_ attributes of the inflated root are dropped, and
                // addView applies the LinearLayout's default params.
                View view = mInflater.inflate(R.layout.layout_list_res_valores, null, false);

                TextView txtTitulo = view.findViewById(R.id.txt_titulo);
                txtTitulo.setText(v.titulo);

                TextView txtValor = view.findViewById(R.id.txt_valor);
                txtValor.setText(v.valor);

                ll_valores.addView(view);
            }
        }
    }

    /**
     * Sets visibility in both branches so a recycled view hidden for an empty field reappears when
     * text is present; null and "" both hide it.
     */
    public void setText(TextView textView, String text) {
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        } else
            textView.setVisibility(View.GONE);
    }

    private void getIcone(ImageView icone, String id) {

        // For example, id "exames" gives ic_res_exames; a null id gives ic_res_null.
        String icon = String.format("ic_res_%s", id);

        // The type is given inside the name as a "drawable/" prefix, so the type argument is null;
        // a 0 result means no such drawable.
        int icoAux = mContext.getResources().getIdentifier("drawable/" + icon, null, mContext.getPackageName());

        if (icoAux > 0) {
            icone.setImageResource(icoAux);
            icone.setVisibility(View.VISIBLE);
        } else {
            icone.setVisibility(View.GONE);
        }
    }


    /**
     * The holder is its own click listener, attached once in the constructor, so binding adds no
     * listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView icone;
        TextView titulo;
        TextView sub_titulo;
        LinearLayout ll_valores;
        ImageView img_left;
        View row;

        ViewHolder(View itemView) {

            super(itemView);

            row = itemView;
            icone = itemView.findViewById(R.id.img_icone);
            titulo = itemView.findViewById(R.id.txt_titulo);
            sub_titulo = itemView.findViewById(R.id.txt_sub_titulo);
            img_left = itemView.findViewById(R.id.img_left);
            ll_valores = itemView.findViewById(R.id.ll_valores);

            row.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Ignores clicks when no caller was given or when the row has no tagged item.
            if(mCaller != null) {
                final RESItemEntity entity = (RESItemEntity) v.getTag();
                if(entity != null) {
                    mCaller.onClick(entity);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * No bounds check; an id outside 0..size-1 throws IndexOutOfBoundsException.
     */
    RESItemEntity getItem(int id) {
        return mData.get(id);
    }

    /**
     * A null list is ignored; otherwise the contents are replaced and every row is rebound.
     */
    public void setData(List<RESItemEntity> list) {
        if (list != null) {
            mData.clear();
            mData.addAll(list);
            notifyDataSetChanged();
        }
    }

    public interface IRESItensRecyclerViewCaller {
        void onClick(RESItemEntity res);
    }
}
