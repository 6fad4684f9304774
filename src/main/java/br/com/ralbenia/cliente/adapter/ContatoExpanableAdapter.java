/*
 * Backs an ExpandableListView of contact groups, where each ContatoEntity.Data is a group and its
 * CONTATOS list gives the children. The group header handles its own taps to expand or collapse
 * and tells the caller when a group opens. Child rows send phone and map taps to
 * IContatoAdapterCaller, which also supplies the Context for the distance text. Listeners that
 * need the current contact either read it from a tag or capture it when the row is bound.
 */
package br.com.ralbenia.cliente.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.ContatoEntity;

import java.util.List;

/**
 * Contact groups, headed by their city and the distance of their nearest contact; each contact
 * row offers a call and a map of its address in the group's city.
 */
public class ContatoExpanableAdapter extends BaseExpandableListAdapter {

    /**
     * The caller's list, kept by reference and refilled in place by setData.
     */
    private final List<ContatoEntity.Data> mData;
    private final LayoutInflater mInflater;
    private final IContatoAdapterCaller mCaller;

    public ContatoExpanableAdapter(Context context, List<ContatoEntity.Data> data, IContatoAdapterCaller caller) {
        mData = data;
        mCaller = caller;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setData(List<ContatoEntity.Data> data) {
        // Passing the adapter's own list skips the clear, which would otherwise empty it before
        // addAll.
        if (data != mData) {
            mData.clear();
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<ContatoEntity.Data.CONTATOS> contatos = mData.get(groupPosition).CONTATOS;
        // A group with a null CONTATOS list counts as having no children, so getChild is never
        // asked for one of its rows.
        return contatos != null ? contatos.size() : 0;
    }

    @Override
    public ContatoEntity.Data getGroup(int groupPosition) {
        return mData.get(groupPosition);
    }

    @Override
    public ContatoEntity.Data.CONTATOS getChild(int groupPosition, int childPosition) {
        return mData.get(groupPosition).CONTATOS.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds is false, so the list does not rely on them
        // across a setData.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_contato_grupo, parent, false);
        }
        final ContatoEntity.Data grupo = getGroup(groupPosition);
        TextView cidade = convertView.findViewById(R.id.txt_cidade);
        if (TextUtils.isEmpty(grupo.CIDADE)) {
            // An empty city falls back to a fixed title string.
            cidade.setText(R.string.item_contato_grupo_titulo);
        } else {
            cidade.setText(grupo.CIDADE);
        }
        // 99999 (no contact) and -1 (position still unknown) show no distance.
        boolean temDistancia = grupo.distancia >= 0 && grupo.distancia < 99999;
        setTexto((TextView) convertView.findViewById(R.id.txt_distancia),
                temDistancia ? mCaller.getContext().getString(R.string.item_contato_grupo_distancia, grupo.distancia) : null);
        ((ImageView) convertView.findViewById(R.id.img_status)).setImageResource(isExpanded ? R.drawable.chevron_up : R.drawable.chevron_down);
        // Replaced on every bind so the handler captures this group's position. Expanding a group
        // also notifies the caller; collapsing does not.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExpandableListView lista = (ExpandableListView) parent;
                if (lista.isGroupExpanded(groupPosition)) {
                    lista.collapseGroup(groupPosition);
                } else {
                    lista.expandGroup(groupPosition);
                    mCaller.onClickExpanable(groupPosition);
                }
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_contato, parent, false);
            convertView.findViewById(R.id.img_telefone).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the contact from the tag set below, so this listener, made once per
                    // inflated row, follows recycling.
                    mCaller.onClickPhone((ContatoEntity.Data.CONTATOS) v.getTag());
                }
            });
        }
        final ContatoEntity.Data.CONTATOS contato = getChild(groupPosition, childPosition);
        final String cidade = getGroup(groupPosition).CIDADE;
        ((TextView) convertView.findViewById(R.id.txt_setor)).setText(contato.SETOR);
        setTexto((TextView) convertView.findViewById(R.id.txt_endereco), contato.ENDERECO);
        setTexto((TextView) convertView.findViewById(R.id.txt_telefone), contato.TELEFONES);
        View telefone = convertView.findViewById(R.id.img_telefone);
        telefone.setTag(contato);
        // The phone and map icons are hidden when their field is empty, so the caller is never
        // asked to dial or map a blank value.
        telefone.setVisibility(TextUtils.isEmpty(contato.TELEFONES) ? View.GONE : View.VISIBLE);
        View mapa = convertView.findViewById(R.id.img_mapa);
        // Made on every bind because it captures this row's contact and its group's city, and it
        // passes an empty string when the city is null.
        mapa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCaller.onClickMapa(contato, cidade != null ? cidade : "");
            }
        });
        mapa.setVisibility(TextUtils.isEmpty(contato.ENDERECO) ? View.GONE : View.VISIBLE);
        return convertView;
    }

    private static void setTexto(TextView view, String texto) {
        view.setText(texto);
        view.setVisibility(TextUtils.isEmpty(texto) ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children never take selection, so their only actions come through the phone and map
        // icons.
        return false;
    }
}
