/*
 * Backs a ListView of the nearest operators. Each row shows a name, a one-line address, a phone, a
 * site and a map icon. Click listeners are attached once, when a row is inflated, and they read
 * what the latest bind left in the row. The phone and site links send their displayed text, and
 * the map icon sends the entry stored in its tag. getEndereco builds the address line, and setData
 * replaces the entries with one redraw.
 */
package br.com.ralbenia.cliente.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.UnimedMaisProximaEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Nearest operators with address; the phone, the site and the map go to the caller.
 */
public class UnimedMaisProximasAdapter extends ArrayAdapter<UnimedMaisProximaEntity.Data> {

    private final LayoutInflater mInflater;
    private final IUnimedMaisProximaCaller mCaller;

    public UnimedMaisProximasAdapter(Context context, List<UnimedMaisProximaEntity.Data> data, IUnimedMaisProximaCaller caller) {
        super(context, R.layout.item_unimed_mais_proxima, data);
        mCaller = caller;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_unimed_mais_proxima, parent, false);
            // Passes the text on screen, so the caller receives whatever getView last wrote into
            // this view.
            convertView.findViewById(R.id.txt_telefone).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCaller.onClickTelefone(((TextView) v).getText().toString());
                }
            });
            convertView.findViewById(R.id.txt_site).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCaller.onClickSite(((TextView) v).getText().toString());
                }
            });
            convertView.findViewById(R.id.img_mapa).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCaller.onClickMapa((UnimedMaisProximaEntity.Data) v.getTag());
                }
            });
        }
        UnimedMaisProximaEntity.Data item = getItem(position);
        ((TextView) convertView.findViewById(R.id.txt_nome)).setText(item.nmUnimed);
        ((TextView) convertView.findViewById(R.id.txt_endereco)).setText(getEndereco(item));
        TextView telefone = convertView.findViewById(R.id.txt_telefone);
        telefone.setText(item.telefone);
        // Hidden when empty. A GONE view takes no taps, so a tap cannot send an empty phone to the
        // caller. The same holds for the site below.
        telefone.setVisibility(TextUtils.isEmpty(item.telefone) ? View.GONE : View.VISIBLE);
        TextView site = convertView.findViewById(R.id.txt_site);
        site.setText(item.site);
        site.setVisibility(TextUtils.isEmpty(item.site) ? View.GONE : View.VISIBLE);
        // Rewritten on each bind so the reused row's map icon points at the entry it now shows.
        convertView.findViewById(R.id.img_mapa).setTag(item);
        return convertView;
    }

    /**
     * Street, district and "city - UF", skipping empty parts.
     */
    private static String getEndereco(UnimedMaisProximaEntity.Data item) {
        // Empty parts are dropped before joining, so no doubled commas appear. For example,
        // endereco "Rua A", an empty bairro, cidade "Campinas" and uf "SP" give "Rua A, Campinas -
        // SP". With every part empty the result is "".
        List<String> partes = new ArrayList<>();
        if (!TextUtils.isEmpty(item.endereco)) partes.add(item.endereco);
        if (!TextUtils.isEmpty(item.bairro)) partes.add(item.bairro);
        if (!TextUtils.isEmpty(item.cidade)) partes.add(TextUtils.isEmpty(item.uf) ? item.cidade : item.cidade + " - " + item.uf);
        return TextUtils.join(", ", partes);
    }

    public void setData(List<UnimedMaisProximaEntity.Data> data) {
        // Pauses per-change notification so clear and addAll cause one redraw, and ArrayAdapter's
        // notifyDataSetChanged turns it back on. data must not be null.
        setNotifyOnChange(false);
        clear();
        addAll(data);
        notifyDataSetChanged();
    }
}
