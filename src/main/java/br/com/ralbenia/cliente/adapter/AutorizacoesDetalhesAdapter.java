/*
 * Fills an AdapterView with the individual authorizations of one request. Each row shows id, issue
 * date, type, place, a coloured status badge and an optional PDF button. getView reuses rows
 * through a holder kept in the view's tag and hides any label whose value is empty. The PDF
 * button's text depends on whether the status equals the not-authorized string, and a tap hands
 * the row's item to IAutorizacoesDetalhesCaller. setData refills the list in place.
 */
package br.com.ralbenia.cliente.adapter;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.AutorizacaoEntity;
import br.com.ralbenia.cliente.helper.Globals;

import java.util.List;

public class AutorizacoesDetalhesAdapter extends ArrayAdapter<AutorizacaoEntity.Data.Autorizacao> {

    private LayoutInflater mInflater;
    private List<AutorizacaoEntity.Data.Autorizacao> mData;
    private IAutorizacoesDetalhesCaller mCaller;
    private Context mContext;

    public AutorizacoesDetalhesAdapter(Context context, List<AutorizacaoEntity.Data.Autorizacao> data, IAutorizacoesDetalhesCaller caller) {
        // The same list object goes to ArrayAdapter and to mData, so changes made through mData
        // are what the base class sees as well.
        super(context, R.layout.layout_list_autorizacoes_detalhes, data);

        mData = data;
        mContext = context;
        mCaller = caller;

        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Counts mData directly; unlike getItem, it does not check for null.
        return mData.size();
    }

    @Override
    public AutorizacaoEntity.Data.Autorizacao getItem(int position) {
        if (mData != null)
            return mData.get(position);

        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecordHolder holder;
        AutorizacaoEntity.Data.Autorizacao item = getItem(position);

        // A new row is inflated and its views are found once. A recycled row gets its holder back
        // from the tag, so every field below must be set on each call to overwrite values from the
        // previous item.
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.layout_list_autorizacoes_detalhes, parent, false);
            holder = new RecordHolder();

            holder.lbl_autorizacao_id = convertView.findViewById(R.id.lbl_autorizacao_id);
            holder.tv_autorizacao_id = convertView.findViewById(R.id.tv_autorizacao_id);

            holder.lbl_data_emissao = convertView.findViewById(R.id.lbl_data_emissao);
            holder.tv_data_emissao = convertView.findViewById(R.id.tv_data_emissao);

            holder.lbl_tipo = convertView.findViewById(R.id.lbl_tipo);
            holder.tv_tipo = convertView.findViewById(R.id.tv_tipo);

            holder.lbl_local = convertView.findViewById(R.id.lbl_local);
            holder.tv_local = convertView.findViewById(R.id.tv_local);

            holder.cl_status = convertView.findViewById(R.id.cl_status);
            holder.tv_status = convertView.findViewById(R.id.tv_status);

            holder.ll_gerar_pdf = convertView.findViewById(R.id.ll_gerar_pdf);
            holder.tv_gerar_pdf = convertView.findViewById(R.id.tv_gerar_pdf);

            convertView.setTag(holder);
        } else {
            holder = (RecordHolder) convertView.getTag();
        }

        setText(holder.lbl_autorizacao_id, holder.tv_autorizacao_id, item.autorizacaoId);
        setText(holder.lbl_data_emissao, holder.tv_data_emissao, item.dtEmissao);
        setText(holder.lbl_tipo, holder.tv_tipo, item.tipo);
        setText(holder.lbl_local, holder.tv_local, item.local);

        // The badge shows only for a non-empty status. An empty cor falls back to grey, and
        // Color.parseColor throws on a value it cannot parse.
        if (!TextUtils.isEmpty(item.status)) {
            Globals.setColorStrokeView(mContext,
                    holder.cl_status,
                    !TextUtils.isEmpty(item.cor) ? Color.parseColor(item.cor) : mContext.getResources().getColor(R.color.background_color_grey),
                    4,
                    R.drawable.background_status_primary);

            holder.tv_status.setTextColor(!TextUtils.isEmpty(item.cor) ? Color.parseColor(item.cor) : mContext.getResources().getColor(R.color.background_color_grey));
            holder.tv_status.setText(item.status);

            holder.cl_status.setVisibility(VISIBLE);
        } else
            holder.cl_status.setVisibility(GONE);

        // The item rides on the button's tag, so the click handler reads the row's current item
        // even after the view is recycled.
        holder.ll_gerar_pdf.setTag(item);
        holder.ll_gerar_pdf.setVisibility(item.gerarGuiaPDF ? VISIBLE : GONE);
        // Compares the status with the R.string.nao_autorizado text, case-sensitively. On a match
        // the button reads baixar_negativa; otherwise, including a null status, it reads
        // gerar_guia_pdf.
        holder.tv_gerar_pdf.setText(mContext.getString(item.status != null && item.status.equals(mContext.getString(R.string.nao_autorizado)) ? R.string.baixar_negativa : R.string.gerar_guia_pdf));

        holder.ll_gerar_pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mCaller != null)
                    mCaller.onClickGerarGuia((AutorizacaoEntity.Data.Autorizacao) view.getTag());
            }
        });

        return convertView;
    }

    private void setText(TextView label, TextView tv, String data) {
        if (!TextUtils.isEmpty(data)) {
            label.setVisibility(VISIBLE);
            tv.setVisibility(VISIBLE);

            tv.setText(data);
        } else {
            label.setVisibility(GONE);
            tv.setVisibility(GONE);
        }
    }

    public void setData(List<AutorizacaoEntity.Data.Autorizacao> data) {
        // Null is ignored and the current rows are kept. Otherwise mData, which ArrayAdapter also
        // holds, is refilled in place.
        if (data != null) {
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Caches a row's views; getView stores it on the row with setTag.
     */
    static class RecordHolder {
        TextView lbl_autorizacao_id, tv_autorizacao_id, lbl_data_emissao, tv_data_emissao, lbl_tipo, tv_tipo, lbl_local, tv_local, tv_status, tv_gerar_pdf;
        ConstraintLayout cl_status;
        LinearLayout ll_gerar_pdf;
    }

    /**
     * Callback for the PDF button; it receives the tapped row's item.
     */
    public interface IAutorizacoesDetalhesCaller {
        void onClickGerarGuia(AutorizacaoEntity.Data.Autorizacao data);
    }
}
