/*
 * Shows unit filter entries as radio buttons in a RecyclerView, keeping the selection in each
 * entry's own selecionado flag rather than in the views. Each bind rebuilds the row from scratch.
 * A click toggles the clicked entry, clears all others, redraws the list and then reports the
 * entry to the caller together with the tag given at construction. getSelected and setSelected
 * read and write the same flags that the rows display, so clicks keep at most one entry selected
 * while setSelected can change every entry at once.
 */
package br.com.ralbenia.cliente.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.AgendamentoV3FiltroEntity;

import java.util.List;

public class AgendamentoV3FiltrosUnidadeRecyclerViewAdapter extends RecyclerView.Adapter<AgendamentoV3FiltrosUnidadeRecyclerViewAdapter.MyViewHolder>
{
    /**
     * Opaque value that is handed back unchanged with every click callback; the adapter reads it
     * nowhere else.
     */
    private final int   mTag;

    private Context     mContext;
    private List<AgendamentoV3FiltroEntity.Response.Data.Cidade.Plataforma.Unidade>  mData;
    private LayoutInflater mInflater;

    private IAgendamentoV3FiltrosAdapterCaller mCaller;

    public AgendamentoV3FiltrosUnidadeRecyclerViewAdapter(Context context, List<AgendamentoV3FiltroEntity.Response.Data.Cidade.Plataforma.Unidade> data, int tag, IAgendamentoV3FiltrosAdapterCaller caller)
    {
        mData = data;
        this.mContext = context;
        this.mCaller = caller;
        this.mTag = tag;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Marks every entry as selected or as unselected in one pass, so true leaves all entries
     * selected even though clicks keep at most one; a null or empty list does nothing and triggers
     * no redraw.
     */
    public void setSelected(boolean selected)
    {
        if(mData != null && mData.size() > 0)
        {
            for(AgendamentoV3FiltroEntity.Response.Data.Cidade.Plataforma.Unidade e : mData)
                e.selecionado = selected;
            notifyDataSetChanged();
        }
    }

    /**
     * Scans in list order and returns the first entry whose flag is set, or null when no flag is
     * set or the list is null or empty.
     */
    public AgendamentoV3FiltroEntity.Response.Data.Cidade.Plataforma.Unidade getSelected()
    {
        if(mData != null && mData.size() > 0)
            for(AgendamentoV3FiltroEntity.Response.Data.Cidade.Plataforma.Unidade e : mData)
                if(e.selecionado)
                    return e;
        return null;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = mInflater.inflate(R.layout.layout_list_agendamento_v2_filtro, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position)
    {
        AgendamentoV3FiltroEntity.Response.Data.Cidade.Plataforma.Unidade data = mData.get(position);
        fillLayout(holder.ll_filtro, data);
    }

    private void fillLayout(LinearLayout layout, AgendamentoV3FiltroEntity.Response.Data.Cidade.Plataforma.Unidade data)
    {
        // The holder's container is reused across positions, so the previous radio button is
        // removed before a new one is inflated for this entry.
        layout.removeAllViews();

        View myView = mInflater.inflate(R.layout.layout_list_agendamento_v2_radio_button, null, false);
        RadioButton radioButton = myView.findViewById(R.id.rb_filtro);
        radioButton.setChecked(data.selecionado);
        radioButton.setText(data.nome);
        // The entry rides on the button so the click handler acts on the entry bound last, not on
        // a position captured when the listener was created.
        radioButton.setTag(data);

        radioButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AgendamentoV3FiltroEntity.Response.Data.Cidade.Plataforma.Unidade data = (AgendamentoV3FiltroEntity.Response.Data.Cidade.Plataforma.Unidade) v.getTag();
                if(data != null)
                {
                    // Selection is updated before the caller is told, so getSelected called inside
                    // onClickFiltro already sees the new state, which is null after a deselecting
                    // click.
                    setFiltroSelecionado(data);

                    if(mCaller != null)
                        mCaller.onClickFiltro(data, mTag);
                }
            }
        });

        layout.addView(myView);
    }

    private void setFiltroSelecionado(AgendamentoV3FiltroEntity.Response.Data.Cidade.Plataforma.Unidade data)
    {
        if(data != null)
        {
            // The new value is read before all flags are cleared, so clicking an already selected
            // entry deselects it and leaves nothing selected, while clicking an unselected entry
            // selects it alone.
            boolean selecionado = !data.selecionado;
            for (AgendamentoV3FiltroEntity.Response.Data.Cidade.Plataforma.Unidade f : mData)
                f.selecionado = false;

            data.selecionado = selecionado;
            notifyDataSetChanged();
        }
    }



    @Override
    public int getItemCount()
    {
        return mData.size();
    }

    public void setData(List<AgendamentoV3FiltroEntity.Response.Data.Cidade.Plataforma.Unidade> data)
    {
        if(data != null)
        {
            // If the given list is the adapter's own list, clearing it would also empty the source
            // before addAll, so the copy is skipped and only a redraw happens; otherwise the
            // contents are copied into the list passed to the constructor, which the caller may
            // also hold.
            if(data != mData)
            {
                mData.clear();
                mData.addAll(data);
            }
            notifyDataSetChanged();
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        public LinearLayout ll_filtro;

        public MyViewHolder(View view)
        {
            super(view);

            ll_filtro = (LinearLayout) view.findViewById(R.id.ll_filtro);
        }
    }

    public AgendamentoV3FiltroEntity.Response.Data.Cidade.Plataforma.Unidade getItem(int position)
    {
        if(position >= 0 && position < mData.size())
            return mData.get(position);
        return null;
    }

    /**
     * Returns the live list rather than a copy; changes made through it appear on screen only
     * after a notify call.
     */
    public List<AgendamentoV3FiltroEntity.Response.Data.Cidade.Plataforma.Unidade> getData()
    {
        return mData;
    }

    public interface IAgendamentoV3FiltrosAdapterCaller
    {
        void onClickFiltro(AgendamentoV3FiltroEntity.Response.Data.Cidade.Plataforma.Unidade data, int tag);
    }
}
