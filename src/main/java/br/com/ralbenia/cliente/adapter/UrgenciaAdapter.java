/*
 * Renders the emergency screen list, where each entry's option code picks one of several row
 * layouts: an SOS button with an optional out-of-area note, a doctor-call button, a SAMU button, a
 * provider card with name, address, call, map and distance buttons, or a single text line. getView
 * inflates one layout that holds every section and caches its views in a RecordHolder. It then
 * hides all sections and reveals only the one matching the option. Click listeners are attached
 * once per inflated view, read the row entity from the clicked view's tag set on each bind, and
 * forward it to the IUrgenciaAdapterCaller.
 */
package br.com.ralbenia.cliente.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.UrgenciaEntity;

import java.util.List;

public class UrgenciaAdapter extends ArrayAdapter<UrgenciaEntity.Data.Prestadores> implements Filterable, View.OnClickListener {

    private Context mContext;
    private IUrgenciaAdapterCaller mCaller;
    private LayoutInflater mInflater;
    /**
     * The same list instance given to the constructor and to the ArrayAdapter superclass; setData
     * mutates it, so the caller's list object changes too.
     */
    private List<UrgenciaEntity.Data.Prestadores> mData;

    public UrgenciaAdapter(Context context, List<UrgenciaEntity.Data.Prestadores> objects, IUrgenciaAdapterCaller caller) {
        super(context, R.layout.layout_list_urgencia, objects);
        mData = objects;
        mCaller = caller;
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public UrgenciaEntity.Data.Prestadores getItem(int position) {
        if (mData != null)
            return mData.get(position);
        else
            return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final UrgenciaEntity.Data.Prestadores row_pos = getItem(position);

        RecordHolder holder;
        // A null convertView means there is no recycled row, so the layout is inflated, every
        // child view is looked up once and the listeners are attached; recycled rows take the
        // holder back from their tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_list_urgencia, parent, false);
            holder = new RecordHolder();
            holder.container_sos = (LinearLayout) convertView.findViewById(R.id.container_sos);
            holder.button_sos = (Button) convertView.findViewById(R.id.button_sos);
            holder.fora_da_area_sos = (TextView) convertView.findViewById(R.id.label_sos);
            holder.container_alo_dr = (LinearLayout) convertView.findViewById(R.id.container_alo_dr);
            holder.button_alo_dr = (Button) convertView.findViewById(R.id.button_alo_dr);
            holder.container_samu = (LinearLayout) convertView.findViewById(R.id.container_samu);
            holder.button_samu = (Button) convertView.findViewById(R.id.button_samu);
            holder.label_locais_proximos = (TextView) convertView.findViewById(R.id.label_locais_proximos);
            holder.container_prestadores = (LinearLayout) convertView.findViewById(R.id.container_prestadores);
            holder.urgencia_nome_fantasia = (TextView) convertView.findViewById(R.id.urgencia_nome_fantasia);
            holder.urgencia_endereco = (TextView) convertView.findViewById(R.id.urgencia_endereco);
            holder.urgencia_endereco_complemento = (TextView) convertView.findViewById(R.id.urgencia_endereco_complemento);
            holder.button_ligar = (Button) convertView.findViewById(R.id.button_ligar);
            holder.button_ver_mapa = (Button) convertView.findViewById(R.id.button_ver_mapa);
            holder.button_distancia = (Button) convertView.findViewById(R.id.button_distancia);

            // These four buttons share the adapter's own onClick, so SOS, doctor-call, SAMU and
            // call all end in onClickPhone with whatever entity their tag holds.
            holder.button_sos.setOnClickListener(this);
            holder.button_alo_dr.setOnClickListener(this);
            holder.button_samu.setOnClickListener(this);
            holder.button_ligar.setOnClickListener(this);

            // The listener is created once per inflated row but reads the entity from the button's
            // tag at click time, so after recycling it acts on the row currently bound and not on
            // the row the view was built for.
            holder.button_ver_mapa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrgenciaEntity.Data.Prestadores ent_temp = (UrgenciaEntity.Data.Prestadores) v.getTag();
                    // The tag stays null until a provider row (option 2) has been bound to this
                    // view; until then the click does nothing.
                    if (ent_temp != null) {
                        mCaller.onClickMapa(ent_temp);
                    }
                }
            });

            holder.button_distancia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrgenciaEntity.Data.Prestadores ent_temp = (UrgenciaEntity.Data.Prestadores) v.getTag();
                    if (ent_temp != null) {
                        mCaller.onClickDistancia(ent_temp);
                    }
                }
            });


            convertView.setTag(holder);
        } else {
            holder = (RecordHolder) convertView.getTag();
        }

        // Every section is reset to GONE because convertView may come from a row with a different
        // option; without this a recycled view could show two sections at once.
        holder.container_sos.setVisibility(View.GONE);
        holder.container_alo_dr.setVisibility(View.GONE);
        holder.container_samu.setVisibility(View.GONE);
        holder.container_prestadores.setVisibility(View.GONE);
        holder.label_locais_proximos.setVisibility(View.GONE);
        holder.fora_da_area_sos.setVisibility(View.GONE);

        // Option values outside 0–6 leave every section hidden, giving an empty row. Options 4, 5
        // and 6 share one label with different strings: 4 sets locais_proximos, 5 sets msg_gps and
        // 6 sets nenhum_local_proximos.
        switch (row_pos.option) {
            case 0:
                holder.container_sos.setVisibility(View.VISIBLE);
                holder.button_sos.setTag(row_pos);
                holder.fora_da_area_sos.setVisibility(row_pos.foraArea ? View.VISIBLE : View.GONE);
                break;
            case 1:
                holder.container_alo_dr.setVisibility(View.VISIBLE);
                holder.button_alo_dr.setTag(row_pos);
                break;
            case 2:
                holder.container_prestadores.setVisibility(View.VISIBLE);
                holder.container_prestadores.setTag(row_pos);

                holder.urgencia_nome_fantasia.setText(row_pos.nomeFantasia);
                // The address lines are joined as "logradouro, numero" and "bairro - municipio /
                // uf"; for example "Rua A" and "10" give "Rua A, 10", and a null field prints as
                // "null".
                holder.urgencia_endereco.setText(row_pos.logradouro + ", " + row_pos.numero);
                holder.urgencia_endereco_complemento.setText(row_pos.bairro + " - " + row_pos.municipio + " / " + row_pos.uf);

                holder.button_ligar.setTag(row_pos);
                holder.button_ver_mapa.setTag(row_pos);

                holder.button_distancia.setTag(row_pos);
                // Visibility is set in both branches so that a recycled provider row does not keep
                // the previous row's distance button.
                if (TextUtils.isEmpty(row_pos.distanciaString)) {
                    holder.button_distancia.setVisibility(View.GONE);
                } else {
                    holder.button_distancia.setVisibility(View.VISIBLE);
                    holder.button_distancia.setText(row_pos.distanciaString);
                }

                break;
            case 3:
                holder.container_samu.setVisibility(View.VISIBLE);
                holder.button_samu.setTag(row_pos);
                break;
            case 4:
                holder.label_locais_proximos.setVisibility(View.VISIBLE);
                holder.label_locais_proximos.setText(mContext.getString(R.string.locais_proximos));
                break;
            case 5:
                holder.label_locais_proximos.setVisibility(View.VISIBLE);
                holder.label_locais_proximos.setText(mContext.getString(R.string.msg_gps));
                break;
            case 6:
                holder.label_locais_proximos.setVisibility(View.VISIBLE);
                holder.label_locais_proximos.setText(mContext.getString(R.string.nenhum_local_proximos));
                break;
        }

        return convertView;
    }

    /**
     * A null list is ignored and the current rows stay; otherwise the contents are replaced in
     * place and the list redraws.
     */
    public void setData(List<UrgenciaEntity.Data.Prestadores> list) {
        if (list != null) {
            mData.clear();
            mData.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        UrgenciaEntity.Data.Prestadores ent_temp = (UrgenciaEntity.Data.Prestadores) v.getTag();
        if (ent_temp != null) {
            mCaller.onClickPhone(ent_temp);
        }
    }

    /**
     * View cache stored as the row view's tag, so findViewById runs only when a row is first
     * inflated.
     */
    static class RecordHolder {
        public LinearLayout container_sos;
        public Button button_sos;
        public TextView fora_da_area_sos;
        public LinearLayout container_alo_dr;
        public Button button_alo_dr;
        public LinearLayout container_samu;
        public Button button_samu;

        public TextView label_locais_proximos;

        public LinearLayout container_prestadores;
        public TextView urgencia_nome_fantasia;
        public TextView urgencia_endereco;
        public TextView urgencia_endereco_complemento;

        public Button button_ver_mapa;
        public Button button_ligar;
        public Button button_distancia;

    }
}
