/*
 * Shows a list of filter options, one radio button per row, where each option's selecionado flag
 * decides the checked state. Binding rebuilds the button from that flag. A click toggles that
 * option and clears the others, then tells the caller, along with the int given to the constructor
 * so the caller can tell which list fired. The getter methods read the flags back in different
 * shapes.
 */
package br.com.ralbenia.cliente.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.AgendamentoV2PrestadorEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AgendamentoV2FiltrosRecyclerViewAdapter extends RecyclerView.Adapter<AgendamentoV2FiltrosRecyclerViewAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Opaque value handed back unchanged with every onClickFiltro call.
     */
    private final int mTag;
    private LayoutInflater mInflater;
    private IAgendamentoV2FiltrosAdapterCaller mCaller;
    private List<AgendamentoV2PrestadorEntity.Data.Campos> mData;

    /**
     * Sets every option to the same state, so after setSelected(true) several options are selected
     * at once, unlike the single choice a click leaves.
     */
    public void setSelected(boolean value) {
        if (mData != null && mData.size() > 0) {
            for (AgendamentoV2PrestadorEntity.Data.Campos item : mData) {
                item.selecionado = value;
            }
            notifyDataSetChanged();
        }
    }

    public AgendamentoV2FiltrosRecyclerViewAdapter(
            Context context,
            List<AgendamentoV2PrestadorEntity.Data.Campos> data,
            int any,
            IAgendamentoV2FiltrosAdapterCaller caller) {
        mData = data;
        mContext = context;
        mCaller = caller;
        mTag = any;
        mInflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.layout_list_agendamento_v2_filtro, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        AgendamentoV2PrestadorEntity.Data.Campos item = mData.get(position);
        fillLayout(holder.ll_filtro, item);

    }

    private void fillLayout(LinearLayout ll_filtro, AgendamentoV2PrestadorEntity.Data.Campos item) {
        // The container is emptied first so a recycled holder shows only the button for the
        // current option.
        ll_filtro.removeAllViews();
        View v = mInflater.inflate(R.layout.layout_list_agendamento_v2_radio_button, null, false);
        RadioButton rb_filtro = v.findViewById(R.id.rb_filtro);
        // The checked state comes from the item flag on every bind. After a click,
        // notifyDataSetChanged rebinds the rows and replaces whatever state the RadioButton set on
        // its own.
        rb_filtro.setChecked(item.selecionado);
        rb_filtro.setText(item.valor);
        rb_filtro.setTag(item);
        rb_filtro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are updated before the caller runs, so the caller already sees the new
                // selection.
                AgendamentoV2PrestadorEntity.Data.Campos data = (AgendamentoV2PrestadorEntity.Data.Campos) v.getTag();
                if (data != null) {
                    setFiltroSelecionado(data);
                    if (mCaller != null) {
                        mCaller.onClickFiltro(data, mTag);
                    }
                }
            }
        });
        ll_filtro.addView(v);
    }

    private void setFiltroSelecionado(AgendamentoV2PrestadorEntity.Data.Campos data) {
        if (data != null) {
            // alterna o item clicado e desmarca os demais
            boolean selecionadoNew = !data.selecionado;
            // With A selected, clicking B leaves only B selected. Clicking B again leaves none,
            // because the new value is computed before all the flags are cleared.
            for (AgendamentoV2PrestadorEntity.Data.Campos item : mData) {
                item.selecionado = false;
            }
            data.selecionado = selecionadoNew;
            notifyDataSetChanged();
        }

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setData(List<AgendamentoV2PrestadorEntity.Data.Campos> data) {
        if (data != null) {
            mData.clear();
            mData.addAll(data);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Returns null outside 0..size-1 instead of throwing.
     */
    public AgendamentoV2PrestadorEntity.Data.Campos getItem(int position) {
        if (position >= 0 && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    public List<AgendamentoV2PrestadorEntity.Data.Campos> getSelecionados() {
        List<AgendamentoV2PrestadorEntity.Data.Campos> selectedItens = new ArrayList<>();
        if (mData != null && mData.size() > 0) {
            for (AgendamentoV2PrestadorEntity.Data.Campos item : mData) {
                if (item.selecionado) {
                    selectedItens.add(item);
                }
            }
        }
        return selectedItens;
    }

    /**
     * Returns the live list, so changes made through it affect the adapter without any notify.
     */
    public List<AgendamentoV2PrestadorEntity.Data.Campos> getData() {
        return mData;
    }

    /**
     * Gives the chave of the first selected option only, or an empty string when none is selected
     * or the list is null or empty.
     */
    public String getSelecionado() {
        if (mData != null && mData.size() > 0) {
            for (AgendamentoV2PrestadorEntity.Data.Campos item : mData) {
                if (item.selecionado) {
                    return item.chave;
                }
            }
        }
        return "";
    }

    /**
     * Wraps the first selected chave in a one-element list. Returns null, not an empty list, when
     * nothing is selected.
     */
    public List<String> getListSelecionado() {
        if (mData != null && mData.size() > 0) {
            for (AgendamentoV2PrestadorEntity.Data.Campos item : mData) {
                if (item.selecionado) {
                    return new ArrayList<String>(Arrays.asList(item.chave));
                }
            }
        }
        return null;
    }

    /**
     * Unlike getSelecionados, returns null when the list is null or empty, but an empty list when
     * options exist and none is selected.
     */
    public List<AgendamentoV2PrestadorEntity.Data.Campos> getListDataSelecionado() {
        if (mData != null && mData.size() > 0) {
            List<AgendamentoV2PrestadorEntity.Data.Campos> campos = new ArrayList<>();
            for (AgendamentoV2PrestadorEntity.Data.Campos item : mData) {
                if (item.selecionado) {
                    campos.add(item);
                }
            }
            return campos;
        }
        return null;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout ll_filtro;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            ll_filtro = itemView.findViewById(R.id.ll_filtro);

        }

    }

    public interface IAgendamentoV2FiltrosAdapterCaller {
        public void onClickFiltro(AgendamentoV2PrestadorEntity.Data.Campos data, int tag);
    }
}
