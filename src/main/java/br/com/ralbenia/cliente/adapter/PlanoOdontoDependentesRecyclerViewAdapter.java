/*
 * Shows a list of dependents, each paired with a selection flag, and styles every row as selected
 * or unselected. Tapping a row flips the flag on the shared DependenteSelecao object, then tells
 * the caller the new value. It then rebinds only that row, so the next bind redraws its
 * background, text colour and icons from the flag. The list given to the constructor is kept by
 * reference, and setData refills that same list object in place.
 */
package br.com.ralbenia.cliente.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.LoginEntity;
import br.com.ralbenia.cliente.helper.Utils;
import br.com.ralbenia.cliente.layout.TextViewCustom;

import java.io.Serializable;
import java.util.List;

public class PlanoOdontoDependentesRecyclerViewAdapter extends RecyclerView.Adapter<PlanoOdontoDependentesRecyclerViewAdapter.ViewHolder> {
    /**
     * Held by reference, not copied: setData calls clear and addAll on this object, so the list
     * passed to the constructor must support those operations.
     */
    private List<DependenteSelecao> mData;
    private LayoutInflater mInflater;
    private IPlanoOdontoDependentesRecyclerViewAdapter mCaller;
    private Context mContext;

    public PlanoOdontoDependentesRecyclerViewAdapter(Context context, List<DependenteSelecao> data, IPlanoOdontoDependentesRecyclerViewAdapter caller) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.mCaller = caller;
        this.mContext = context;
    }

    @Override
    public PlanoOdontoDependentesRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.list_row_plano_odonto_dependente, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PlanoOdontoDependentesRecyclerViewAdapter.ViewHolder holder, int position) {
        final DependenteSelecao dependenteSelecao = mData.get(position);

        // The name is run through Utils.primeirasMaiusculas for display only; the stored
        // dependente.nome is left as it is.
        holder.tvDependente.setText(Utils.primeirasMaiusculas(dependenteSelecao.dependente.nome));

        GradientDrawable drawableBackground = (GradientDrawable) holder.clDependente.getBackground();

        // Both branches set the background, text colour, both tints and the selection icon, so a
        // recycled holder never keeps the previous row's look.
        if(dependenteSelecao.selecionado) {
            holder.clDependente.setBackground(ContextCompat.getDrawable(mContext, R.drawable.background_box_plano_odonto_dependente_selecionado));
            holder.tvDependente.setTextColor(mContext.getResources().getColor(R.color.HP_LIGHT));

            holder.imgCarteira.setImageTintList(ColorStateList.valueOf(mContext.getResources().getColor(R.color.HP_LIGHT)));

            holder.imgSelecao.setImageResource(R.drawable.vd_check);
            holder.imgSelecao.setImageTintList(ColorStateList.valueOf(mContext.getResources().getColor(R.color.HP_LIGHT)));
        } else {
            holder.clDependente.setBackground(ContextCompat.getDrawable(mContext, R.drawable.background_box_white));
            holder.tvDependente.setTextColor(mContext.getResources().getColor(R.color.HN_60));
            holder.imgCarteira.setImageTintList(ColorStateList.valueOf(mContext.getResources().getColor(R.color.HN_60)));

            holder.imgSelecao.setImageResource(R.drawable.vd_mais);
            holder.imgSelecao.setImageTintList(ColorStateList.valueOf(mContext.getResources().getColor(R.color.HN_60)));
        }

        // The tag holds the item bound most recently, so the click reads the object this holder
        // shows now rather than one captured at an earlier bind.
        holder.clDependente.setTag(dependenteSelecao);
        holder.clDependente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DependenteSelecao dependenteSelecao = (DependenteSelecao) holder.clDependente.getTag();

                // The flag lives on the object inside mData, so flipping it here is what the next
                // onBindViewHolder reads.
                dependenteSelecao.selecionado = !dependenteSelecao.selecionado;

                // The caller is told after the flip, so selecionado carries the new state, e.g.
                // true on the first tap of an unselected row.
                mCaller.onClickItem(dependenteSelecao, dependenteSelecao.selecionado);

                // Uses the holder's current position rather than the bind-time position argument,
                // which can be stale after items are inserted or removed.
                notifyItemChanged(holder.getAbsoluteAdapterPosition());
            }
        });
    }

    /**
     * Scales by the system display density and rounds, e.g. 8 dp at density 2.75 gives 22 px.
     */
    private int dpToPx(int dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return Math.round((float) dp * density);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * No bounds check; an id outside 0..size-1 throws IndexOutOfBoundsException.
     */
    DependenteSelecao getItem(int id) {
        return mData.get(id);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout clDependente;
        TextViewCustom tvDependente;
        ImageView imgCarteira;
        ImageView imgSelecao;


        ViewHolder(View itemView) {
            super(itemView);
            clDependente = itemView.findViewById(R.id.cl_dependente);
            tvDependente = itemView.findViewById(R.id.tv_dependente);
            imgCarteira = itemView.findViewById(R.id.img_carteira);
            imgSelecao = itemView.findViewById(R.id.img_selecao);
        }
    }

    public interface IPlanoOdontoDependentesRecyclerViewAdapter {
        void onClickItem(DependenteSelecao dependenteSelecao, boolean selecionado);
    }

    /**
     * A null list is ignored and the current rows stay; otherwise the contents are replaced and
     * every row is rebound.
     */
    public void setData(List<DependenteSelecao> list){
        if (list != null){
            mData.clear();
            mData.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Serializable, so Java serialization of an instance succeeds only if its dependente value is
     * serializable too or null.
     */
    public static class DependenteSelecao implements Serializable{
        public LoginEntity.Dependentes dependente;
        public boolean selecionado;

        public DependenteSelecao(LoginEntity.Dependentes dependente, boolean selecionado) {
            this.dependente = dependente;
            this.selecionado = selecionado;
        }
    }
}
