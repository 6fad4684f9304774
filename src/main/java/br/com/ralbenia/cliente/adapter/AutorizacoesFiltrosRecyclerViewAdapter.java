/*
 * Shows a list of strings as checkboxes and reports which ones are ticked. The ticked state lives
 * in checkedPositions as indexes into items, not in the views, so it survives row recycling. It is
 * seeded by matching preselected names without regard to case and is read back through
 * getSelectedItems.
 */
package br.com.ralbenia.cliente.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AutorizacoesFiltrosRecyclerViewAdapter extends RecyclerView.Adapter<AutorizacoesFiltrosRecyclerViewAdapter.ViewHolder> {

    private List<String> items;
    /**
     * Holds indexes into items, so it must be rebuilt whenever items changes.
     */
    private Set<Integer> checkedPositions = new HashSet<>();
    private Context mContext;

    public AutorizacoesFiltrosRecyclerViewAdapter(Context context, List<String> data, List<String> selecionados) {
        mContext = context;
        // items must be set before createCheckedPosition, which searches it.
        items = data;

        createCheckedPosition(selecionados);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_checkbox, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        String item = items.get(position);
        holder.checkBox.setText(item);

        // Remove o listener anterior para evitar problemas
        holder.checkBox.setOnCheckedChangeListener(null);

        // Restaura o estado correto do checkbox com base na posição original
        holder.checkBox.setChecked(checkedPositions.contains(position));

        // Adiciona o listener para atualizar o estado de seleção
        holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // position is the value captured at bind time, and Set.remove takes it as an Integer
            // value, not as an index.
            if (isChecked) {
                checkedPositions.add(position);
            } else {
                checkedPositions.remove(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public List<String> getSelectedItems() {
        List<String> selectedItems = new ArrayList<>();
        // HashSet order is not list order, so the result may not follow the on-screen order.
        for (int position : checkedPositions) {
            selectedItems.add(items.get(position));
        }
        return selectedItems;
    }

    static public class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;

        public ViewHolder(View view) {
            super(view);
            checkBox = view.findViewById(R.id.checkBoxItem);
        }
    }

    public void setData(List<String> data, List<String> selecionados) {
        if (data != null) {
            // items is the list passed to the constructor, so it is cleared in place. Null data
            // leaves the items and the ticks unchanged.
            items.clear();
            items.addAll(data);
            createCheckedPosition(selecionados);
            notifyDataSetChanged();
        }
    }

    private void createCheckedPosition(List<String> selecionados) {
        // A fresh set drops any earlier ticks.
        checkedPositions = new HashSet<>();

        if (selecionados != null && selecionados.size() > 0) {
            for (String item : selecionados) {
                for (int i = 0; i < items.size(); i++) {
                    String nome = items.get(i);

                    // Only the first matching name is ticked, and empty names never match. A
                    // selected name with no match is ignored. For example, items [A, B, a] with
                    // selected [a] tick only index 0.
                    if (!TextUtils.isEmpty(nome) && nome.equalsIgnoreCase(item)) {
                        checkedPositions.add(i);
                        break;
                    }
                }
            }
        }
    }
}
