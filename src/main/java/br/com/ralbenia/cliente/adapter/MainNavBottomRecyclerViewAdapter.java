/*
 * Shows a horizontal row of navigation entries, each an icon with a label, and reports taps to a
 * caller. The constructor takes the entry list, the caller and the context whose application
 * object supplies the custom color. onBindViewHolder tints each row from that color and stores its
 * entity as the icon's tag, and the holder's click handler reads that tag back to call
 * IMainNavBottomCaller.onClick. setData copies new entries into the list given at construction and
 * redraws.
 */
package br.com.ralbenia.cliente.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.DrawerLayoutEntity;
import br.com.ralbenia.cliente.helper.Globals;

import java.util.List;

public class MainNavBottomRecyclerViewAdapter extends RecyclerView.Adapter<MainNavBottomRecyclerViewAdapter.ViewHolder> {

    private List<DrawerLayoutEntity> mData;
    private LayoutInflater mInflater;
    private Context mContext;
    private final Globals mGlobals;
    /**
     * May be null, in which case taps are ignored.
     */
    private IMainNavBottomCaller mCaller;

    // data is passed into the constructor
    public MainNavBottomRecyclerViewAdapter(Context ai_context, List<DrawerLayoutEntity> ai_data, IMainNavBottomCaller ai_caller) {
        this.mInflater = LayoutInflater.from(ai_context);
        this.mData = ai_data;
        this.mCaller = ai_caller;
        this.mContext = ai_context;
        // The application object must be a Globals instance, or this cast throws
        // ClassCastException.
        this.mGlobals = ((Globals) ai_context.getApplicationContext());


    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvServico;
        ImageView ivServico;
        ConstraintLayout clServico;

        ViewHolder(View itemView) {
            super(itemView);
            tvServico = itemView.findViewById(R.id.tv_servico);
            ivServico = itemView.findViewById(R.id.iv_servico);
            clServico = itemView.findViewById(R.id.cl_servico);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mCaller != null) {
                // The entity is recovered from the icon's tag, set in onBindViewHolder, so no
                // adapter position lookup is needed.
                ImageView iv = view.findViewById(R.id.iv_servico);
                if (iv != null) {
                    mCaller.onClick((DrawerLayoutEntity) iv.getTag());
                }
            }
        }
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.layout_main_nav_bottom, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MainNavBottomRecyclerViewAdapter.ViewHolder holder, int position) {
        // A value of 0 means no custom color is set; each branch below then falls back to
        // HP_DARKER.
        int corTopo= mGlobals.getCorCustomizada(12);

        DrawerLayoutEntity drawerLayoutEntity = mData.get(position);
        // Entry 5 is drawn inverted: a colored background, a white icon and no label. Every other
        // entry gets a white background with its icon and label in the custom color.
        if (drawerLayoutEntity.row.id == 5) {

            holder.clServico.setBackgroundColor((corTopo == 0) ? mContext.getResources().getColor(R.color.HP_DARKER) : corTopo);
            holder.ivServico.setColorFilter(mContext.getResources().getColor(R.color.HN_WHITE), android.graphics.PorterDuff.Mode.SRC_IN);
            holder.tvServico.setVisibility(View.GONE);


        } else {

            holder.clServico.setBackgroundColor(mContext.getResources().getColor(R.color.HN_WHITE));

            holder.ivServico.setColorFilter((corTopo != 0) ? corTopo : mContext.getResources().getColor(R.color.HP_DARKER), android.graphics.PorterDuff.Mode.SRC_IN);

            holder.tvServico.setTextColor((corTopo == 0) ? mContext.getResources().getColor(R.color.HP_DARKER) : corTopo);
            holder.tvServico.setVisibility(View.VISIBLE);

        }


        holder.tvServico.setText(drawerLayoutEntity.row.nome);
        holder.ivServico.setImageResource(drawerLayoutEntity.row.icone);
        // Read back by ViewHolder.onClick to tell the caller which entry was tapped.
        holder.ivServico.setTag(drawerLayoutEntity);

    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }

    // convenience method for getting data at click position
    DrawerLayoutEntity getItem(int id) {
        return mData.get(id);
    }

    public void setData(List<DrawerLayoutEntity> items) {
        // Passing the current list itself skips the copy, because clearing it first would empty
        // the source and leave nothing to add. A null argument just clears the list.
        if (items != mData) {
            mData.clear();
            if (items != null) {
                mData.addAll(items);
            }
        }
        notifyDataSetChanged();
    }

    public List<DrawerLayoutEntity> getData(){
        return mData;
    }

    public interface IMainNavBottomCaller {
        void onClick(DrawerLayoutEntity entity);
    }

}
