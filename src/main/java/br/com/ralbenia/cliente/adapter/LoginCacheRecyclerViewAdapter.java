/*
 * Lists saved logins in a RecyclerView, showing each entry's login name with a delete icon beside
 * it. Binding stores the entry as the tag of both the name view and the delete view. On a click
 * the ViewHolder reads that tag back to tell the ILoginCacheCaller which entry was chosen or
 * should be deleted. The adapter holds the very list passed to its constructor, and setData edits
 * that same list object.
 */
package br.com.ralbenia.cliente.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.LoginEntity;
import br.com.ralbenia.cliente.layout.TextViewCustom;

import java.util.List;

public class LoginCacheRecyclerViewAdapter extends RecyclerView.Adapter<LoginCacheRecyclerViewAdapter.ViewHolder>
{
    // Interface para callback para recurso externo
    public interface ILoginCacheCaller
    {
        /**
         * Called with the entry whose name was tapped.
         */
        void onClick(LoginEntity.Cache cache);
        /**
         * Called with the entry whose delete icon was tapped; the adapter itself removes nothing
         * from its list.
         */
        void onClickDelete(LoginEntity.Cache cache);

    }

    private List<LoginEntity.Cache> mData;
    private LayoutInflater mInflater;
    private Context mContext;
    private ILoginCacheCaller mCaller;

    // Base Adapter Construtor
    public LoginCacheRecyclerViewAdapter(Context context
                                      , List<LoginEntity.Cache> data
                                      , ILoginCacheCaller caller
    )
    {
        mInflater = LayoutInflater.from(context);
        mData = data;
        mContext = context;
        mCaller = caller;
    }

    // Base Inflater Layout
    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = mInflater.inflate(R.layout.layout_list_login_cache, parent, false);

        return new ViewHolder(view);
    }

    // Alterna dados para item view
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position)
    {
        LoginEntity.Cache lec = mData.get(position);
        // Both tags are rewritten on every bind, because a recycled holder would otherwise report
        // the entry it showed before.
        holder.tv_nome.setTag(lec);
        holder.tv_nome.setText(lec.login);
        holder.img_delete.setTag(lec);
    }

    private void setColorStatus(View v, int color, int drawable)
    {
        GradientDrawable bgShape = (GradientDrawable) mContext.getResources().getDrawable(drawable);

        bgShape.mutate();
        bgShape.setColor(color);
        v.setBackground(bgShape);
    }

    // Total de dados
    @Override
    public int getItemCount()
    {
        return mData.size();
    }

    // Recupera o item pela posicao
    public LoginEntity.Cache getItem(int id)
    {
        return mData.get(id);
    }

    public List<LoginEntity.Cache>getData()
    {
        return mData;
    }

    // Armazena dados como cached off-line do Item view
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        TextViewCustom tv_nome;
        ImageView      img_delete;

        // inicializa os elementos do Item view
        ViewHolder(View itemView)
        {
            super(itemView);

            tv_nome = itemView.findViewById(R.id.tv_nome);
            img_delete = itemView.findViewById(R.id.img_delete);

            // Listeners go on the two child views, not the row, so taps elsewhere in the row do
            // nothing.
            tv_nome.setOnClickListener(this);
            img_delete.setOnClickListener(this);
        }

        // Repassa o clique no nome ou na exclusao para o caller
        @Override
        public void onClick(View view)
        {
            if (view.getId() == R.id.tv_nome)
            {
                // findViewById on the clicked view returns that view itself when its id matches,
                // so this is the tapped name view.
                TextViewCustom tv = view.findViewById(R.id.tv_nome);

                if (tv != null)
                    mCaller.onClick((LoginEntity.Cache) tv.getTag());
            }
            else if (view.getId() == R.id.img_delete)
            {
                ImageView iv = view.findViewById(R.id.img_delete);

                if (iv != null)
                    mCaller.onClickDelete((LoginEntity.Cache) iv.getTag());
            }
        }
    }

    /**
     * Refills the held list in place. Any other list, or null, clears it, and a non-null other
     * list has its items copied in. Passing the held list itself keeps its contents. In every case
     * the whole list is redrawn.
     */
    public void setData(List<LoginEntity.Cache> data)
    {
        if (data != mData)
            mData.clear();

        if (data != null && data != mData)
            mData.addAll(data);

        notifyDataSetChanged();
    }
}
