/*
 * Feeds a RecyclerView of symptom check boxes. The ticked symptoms are kept in a set apart from
 * the views, so ticks survive row recycling. Binding checks a box when its symptom is in the set.
 * A click toggles the symptom in the set and reports it, together with whether the set is now
 * non-empty. setData replaces the list and clears every tick, and getSintomasSelecionados reads
 * the ticks back as names.
 */
package br.com.ralbenia.cliente.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.TelemedicinaSintomaEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Symptoms to tick before a teleconsultation. Each tap tells the caller whether any symptom is
 * ticked.
 */
public class TelemedicinaSintomasRecyclerViewAdapter extends RecyclerView.Adapter<TelemedicinaSintomasRecyclerViewAdapter.ViewHolder> {

    private final List<TelemedicinaSintomaEntity.Data> mData;
    /**
     * Membership uses the entity's equals and hashCode. Binding and getSintomasSelecionados read
     * this set, never the CheckBox state.
     */
    private final Set<TelemedicinaSintomaEntity.Data> mSelecionados = new HashSet<>();
    private final LayoutInflater mInflater;
    private final ISintomasCaller mCaller;

    public interface ISintomasCaller {
        void onClick(TelemedicinaSintomaEntity.Data data, boolean enabled);
    }

    public TelemedicinaSintomasRecyclerViewAdapter(Context context, List<TelemedicinaSintomaEntity.Data> data, ISintomasCaller caller) {
        mData = data;
        mCaller = caller;
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_telemedicina_sintoma, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TelemedicinaSintomaEntity.Data item = mData.get(position);
        // The tag is rewritten on every bind so a reused holder's click toggles the symptom it now
        // shows.
        holder.sintoma.setTag(item);
        holder.sintoma.setText(item.nome);
        holder.sintoma.setChecked(mSelecionados.contains(item));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setData(List<TelemedicinaSintomaEntity.Data> data) {
        // Ticks are dropped with the old list, so a new list always starts with nothing ticked.
        mSelecionados.clear();
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Names of the ticked symptoms in list order, as the consultation request sends them.
     */
    public List<String> getSintomasSelecionados() {
        List<String> sintomas = new ArrayList<>();
        // Walks mData rather than the HashSet, because the set's iteration order is not the list
        // order.
        for (TelemedicinaSintomaEntity.Data item : mData) {
            if (mSelecionados.contains(item)) {
                sintomas.add(item.nome);
            }
        }
        return sintomas;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CheckBox sintoma;

        ViewHolder(View itemView) {
            super(itemView);
            sintoma = itemView.findViewById(R.id.chk_sintoma);
            sintoma.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            TelemedicinaSintomaEntity.Data item = (TelemedicinaSintomaEntity.Data) v.getTag();
            // remove returns false when the symptom was not ticked, and in that case it is added,
            // so one call toggles it.
            if (!mSelecionados.remove(item)) {
                mSelecionados.add(item);
            }
            // No redraw is needed because the CheckBox already toggled itself. The flag reflects
            // the whole set: tick two and untick one, and it is still true.
            mCaller.onClick(item, !mSelecionados.isEmpty());
        }
    }
}
