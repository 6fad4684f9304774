/*
 * Binds a list of articles to recycler cards that show a title and a cover image loaded with
 * Picasso. onBindViewHolder stores each article on the title view's tag. The holder's click
 * handler reads the article back from that tag and passes it to the IViverBemRecyclerViewCaller.
 * setData replaces the list contents in place, and getItem gives bounds-checked access.
 */
package br.com.ralbenia.cliente.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.ViverBemEntity;

import com.squareup.picasso.Picasso;

import java.util.List;

public class ViverBemRecyclerViewAdapter extends RecyclerView.Adapter<ViverBemRecyclerViewAdapter.MyViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Shared with the constructor's caller; setData mutates this same list instance.
     */
    private List<ViverBemEntity.Artigo> mData;
    private IViverBemRecyclerViewCaller mCaller;

    public ViverBemRecyclerViewAdapter(Context context, List<ViverBemEntity.Artigo> list, IViverBemRecyclerViewCaller caller) {
        mData = list;
        mCaller = caller;
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.layout_list_viver_bem, parent, false);
        MyViewHolder vh = new MyViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ViverBemEntity.Artigo ent_artigo = mData.get(position);
        holder.txt_banner.setTag(ent_artigo);
        holder.txt_banner.setText(ent_artigo.titulo);
        // For a null or empty cover URL, any pending Picasso request for this recycled ImageView
        // is cancelled and the image is cleared, so neither the previous card's picture nor a late
        // load appears on this card.
        if (!TextUtils.isEmpty(ent_artigo.imagemDeCapa)) {
            Picasso.get().load(ent_artigo.imagemDeCapa).into(holder.img_banner);
        } else {
            Picasso.get().cancelRequest(holder.img_banner);
            holder.img_banner.setImageBitmap(null);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * A null list is ignored; otherwise the contents are replaced and every visible card is
     * rebound.
     */
    public void setData(List<ViverBemEntity.Artigo> list) {
        if (list != null) {
            mData.clear();
            mData.addAll(list);
            notifyDataSetChanged();
        }
    }

    public ViverBemEntity.Artigo getItem(int index) {
        // Returns null instead of throwing for indices outside 0..size-1, for example -1 or size.
        if (index >= 0 && index < mData.size()) {
            return mData.get(index);
        } else {
            return null;
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public RelativeLayout rl_card;
        public TextView txt_banner;
        public ImageView img_banner;
        public ProgressBar progress_bar;

        public MyViewHolder(View view) {
            super(view);
            rl_card = (RelativeLayout) view.findViewById(R.id.rl_card);
            txt_banner = (TextView) view.findViewById(R.id.txt_banner);
            img_banner = (ImageView) view.findViewById(R.id.img_banner);
            progress_bar = (ProgressBar) view.findViewById(R.id.progress_bar);

            // The whole card is clickable, not just the title.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mCaller != null) {
                // The article comes from the title's tag set in onBindViewHolder, so a click
                // reports the article currently bound to this holder; nothing is reported when no
                // caller was given.
                TextView txt_banner = (TextView) v.findViewById(R.id.txt_banner);
                if (txt_banner != null) {
                    mCaller.onClick((ViverBemEntity.Artigo) txt_banner.getTag());
                }
            }

        }
    }

    public interface IViverBemRecyclerViewCaller {
        void onClick(ViverBemEntity.Artigo menu);
    }
}
