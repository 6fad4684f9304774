/*
 * Binds each plan's name and value into a card and loads a drawable, looked up by name at runtime,
 * through Glide. The image index used for the card is written back onto the plan object. That same
 * object is handed to the caller on tap, so the caller sees the index of the image the user saw.
 * Only the first row gets a start margin, and recycled rows have it reset.
 */
package br.com.ralbenia.cliente.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.PlanoOdontoEntity;
import br.com.ralbenia.cliente.layout.TextViewCustom;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Horizontal list of plans. Each row gets one of five images, chosen by its position.
 */
public class PlanoOdontoRecyclerViewAdapter extends RecyclerView.Adapter<PlanoOdontoRecyclerViewAdapter.ViewHolder> {
    /**
     * Held by reference; setData clears and refills this same list object, so it must be mutable.
     */
    private List<PlanoOdontoEntity.Data> mData;
    private LayoutInflater mInflater;
    private IPlanoOdontoRecyclerViewAdapter mCaller;
    private Context mContext;

    public PlanoOdontoRecyclerViewAdapter(Context context, List<PlanoOdontoEntity.Data> data, IPlanoOdontoRecyclerViewAdapter caller) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.mCaller = caller;
        this.mContext = context;
    }

    @Override
    public PlanoOdontoRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.list_row_plano_odonto, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextViewCustom titulo;
        TextViewCustom mensagem;
        ConstraintLayout btnSaberMais;

        ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            titulo = (TextViewCustom) itemView.findViewById(R.id.lbl_titlulo_plano_odonto);
            mensagem = (TextViewCustom) itemView.findViewById(R.id.lbl_valor_plano_odonto);
            btnSaberMais = itemView.findViewById(R.id.cl_container);
        }
    }

    @Override
    public void onBindViewHolder(final PlanoOdontoRecyclerViewAdapter.ViewHolder holder, int position) {
        final PlanoOdontoEntity.Data data = mData.get(position);

        ViewGroup.MarginLayoutParams params;
        // The cast holds because RecyclerView.LayoutParams extends MarginLayoutParams.
        params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();

        // Define a margem no início do item
        if (position == 0) {
            params.setMarginStart(dpToPixel(8));
        } else {
            // Needed because holders are recycled: a view first bound at position 0 would
            // otherwise keep its 8 dp margin at another position.
            params.setMarginStart(0);  // Reseta a margem para outros itens
        }

        // Setting the params again makes the view request a new layout with the changed margin.
        holder.itemView.setLayoutParams(params);

        // Picks the suffix from the position. The fifth item uses img_plano_odonto_4 and the sixth
        // goes back to img_plano_odonto_0.
        int ordemImagem = position % 5;

        Glide.with(mContext).load(getImage("img_plano_odonto_" + ordemImagem)).into(holder.image);

        // Overwritten on every bind, e.g. position 7 stores 7 % 5 = 2 and shows
        // img_plano_odonto_2.
        data.ordem = ordemImagem;

        holder.titulo.setText(data.nome);
        holder.mensagem.setText(data.valor);

        // The tag lets the click read the plan bound most recently rather than one captured at an
        // earlier bind.
        holder.btnSaberMais.setTag(data);
        holder.btnSaberMais.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlanoOdontoEntity.Data plano = (PlanoOdontoEntity.Data) holder.btnSaberMais.getTag();

                mCaller.onClickItem(plano);
            }
        });
    }

    // Função para converter DP para pixels
    private int dpToPixel(int dp) {
        // applyDimension returns a float and the cast truncates, e.g. 8 dp at density 2.625 gives
        // 21.0, then 21 px.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                mContext.getResources().getDisplayMetrics()
        );
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    PlanoOdontoEntity.Data getItem(int id) {
        return mData.get(id);
    }

    /**
     * getIdentifier returns 0 when no drawable with that name exists in the app package.
     */
    public int getImage(String imageName) {
        return mContext.getResources().getIdentifier(imageName, "drawable", mContext.getPackageName());
    }

    public interface IPlanoOdontoRecyclerViewAdapter {
        void onClickItem(PlanoOdontoEntity.Data plano);
    }

    /**
     * A null list is ignored; otherwise the contents are replaced and every row is rebound.
     */
    public void setData(List<PlanoOdontoEntity.Data> list) {
        if (list != null) {
            mData.clear();
            mData.addAll(list);
            notifyDataSetChanged();
        }
    }
}
