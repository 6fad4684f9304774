/*
 * Lists dependents for review, each showing its name and one value string shared by every row. The
 * rows reuse DependenteSelecao objects from PlanoOdontoDependentesRecyclerViewAdapter. A tap flips
 * the object's flag, reports the new value to the caller and rebinds that row. Binding sets only
 * the two texts, not anything driven by the flag. mData may be null, and the count and item
 * lookups then act as an empty list.
 */
package br.com.ralbenia.cliente.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.helper.Utils;
import br.com.ralbenia.cliente.layout.TextViewCustom;

import java.util.List;

public class PlanoOdontoRevisaoDependentesRecyclerViewAdapter extends RecyclerView.Adapter<PlanoOdontoRevisaoDependentesRecyclerViewAdapter.ViewHolder> {
    private List<PlanoOdontoDependentesRecyclerViewAdapter.DependenteSelecao> mData;
    private LayoutInflater mInflater;
    private IPlanoOdontoRevisaoDependentesRecyclerViewAdapter mCaller;
    private Context mContext;
    /**
     * One string shown in every row; changing it through setmValorDependente rebinds all rows.
     */
    private String mValorDependente;

    public PlanoOdontoRevisaoDependentesRecyclerViewAdapter(Context context, List<PlanoOdontoDependentesRecyclerViewAdapter.DependenteSelecao> data, String valorDependente, IPlanoOdontoRevisaoDependentesRecyclerViewAdapter caller) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.mCaller = caller;
        this.mValorDependente = valorDependente;
        this.mContext = context;
    }

    @Override
    public PlanoOdontoRevisaoDependentesRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.list_row_plano_odonto_dependente_revisao, parent, false);
        return new PlanoOdontoRevisaoDependentesRecyclerViewAdapter.ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout clDependente;
        TextViewCustom tvDependente;
        TextViewCustom tvValorDependente;
        LinearLayout llFrameCarteira;
        ImageView imgCarteira;
        ImageView imgSelecao;


        ViewHolder(View itemView) {
            super(itemView);
            clDependente = itemView.findViewById(R.id.cl_dependente);
            tvDependente = itemView.findViewById(R.id.tv_dependente);
            tvValorDependente = itemView.findViewById(R.id.tv_valor_dependente);
            llFrameCarteira = itemView.findViewById(R.id.ll_carteira);
            imgCarteira = itemView.findViewById(R.id.img_carteira);
            imgSelecao = itemView.findViewById(R.id.img_selecao);
        }
    }

    @Override
    public void onBindViewHolder(final PlanoOdontoRevisaoDependentesRecyclerViewAdapter.ViewHolder holder, int position) {
        final PlanoOdontoDependentesRecyclerViewAdapter.DependenteSelecao dependenteSelecao = mData.get(position);

        holder.tvDependente.setText(Utils.primeirasMaiusculas(dependenteSelecao.dependente.nome));
        // Every row shows the same value, not an amount taken from the dependent.
        holder.tvValorDependente.setText(mValorDependente);

        // The tag gives the click the object bound most recently, not one captured at an earlier
        // bind.
        holder.clDependente.setTag(dependenteSelecao);
        holder.clDependente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlanoOdontoDependentesRecyclerViewAdapter.DependenteSelecao dependenteSelecao = (PlanoOdontoDependentesRecyclerViewAdapter.DependenteSelecao) holder.clDependente.getTag();

                // The flag lives on the shared object, so other holders of the same list see the
                // change too.
                dependenteSelecao.selecionado = !dependenteSelecao.selecionado;

                mCaller.onClickItem(dependenteSelecao, dependenteSelecao.selecionado);

                // Uses the holder's current position rather than the bind-time position argument.
                notifyItemChanged(holder.getAbsoluteAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView shows no rows instead of failing.
        if(mData != null) {
            return mData.size();
        } else {
            return 0;
        }
    }

    /**
     * Returns null when there is no list; an id out of range still throws
     * IndexOutOfBoundsException.
     */
    PlanoOdontoDependentesRecyclerViewAdapter.DependenteSelecao getItem(int id) {
        if(mData != null) {
            return mData.get(id);
        } else {
            return null;
        }
    }

    /**
     * Adopts the caller's list reference instead of copying it; a null list is ignored and the
     * current data stays.
     */
    public void setData(List<PlanoOdontoDependentesRecyclerViewAdapter.DependenteSelecao> list){
        if (list != null){
            mData = list;
            notifyDataSetChanged();
        }
    }

    public String getmValorDependente() {
        return mValorDependente;
    }

    public void setmValorDependente(String mValorDependente) {
        this.mValorDependente = mValorDependente;

        // A full refresh is needed because every row displays this value.
        notifyDataSetChanged();
    }

    public interface IPlanoOdontoRevisaoDependentesRecyclerViewAdapter {
        void onClickItem(PlanoOdontoDependentesRecyclerViewAdapter.DependenteSelecao dependenteSelecao, boolean selecionado);
    }
}
