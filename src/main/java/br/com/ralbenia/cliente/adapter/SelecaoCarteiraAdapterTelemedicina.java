/*
 * Fills a list of beneficiary cards for telemedicine selection, one per
 * SelecaoDependenteResponseEntity.Data, and passes taps on the row's action label to
 * ISelecaoCarteiraTelemedicinaCaller. getView inflates a row, keeps its views in a RecordHolder
 * stored as the row tag, and registers one listener that reads the item from the action view's
 * tag. Each bind sorts the beneficiary into holder, restricted dependent or plain dependent using
 * id_responsavel and messagem. It then fills name, plan, card number and the action label. setData
 * replaces the backing list contents in place.
 */
package br.com.ralbenia.cliente.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.SelecaoDependenteResponseEntity;

import java.util.List;

public class SelecaoCarteiraAdapterTelemedicina extends ArrayAdapter<SelecaoDependenteResponseEntity.Data> {

    /**
     * This is the same list object given to ArrayAdapter; setData changes its contents rather than
     * replacing it.
     */
    private List<SelecaoDependenteResponseEntity.Data> mData;
    private LayoutInflater mInflater;

    private ISelecaoCarteiraTelemedicinaCaller mCaller;
    private int mTelaId;
    private Context mContext;

    public SelecaoCarteiraAdapterTelemedicina(Context context, List<SelecaoDependenteResponseEntity.Data> itens, int telaId, ISelecaoCarteiraTelemedicinaCaller caller) {
        super(context, R.layout.layout_list_selecao_carteira_telemedicina, itens);
        mData = itens;
        mCaller = caller;
        mContext = context;
        mInflater =  (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mTelaId = telaId;
    }

    @Override
    public int getCount() {
        // The size comes from mData, the same list the superclass holds.
        return mData.size();
    }

    @Override
    public SelecaoDependenteResponseEntity.Data getItem(int position) {
        // Returns null only when mData is null; otherwise it indexes the list directly, so the
        // position must be within its bounds.
        return mData != null ? mData.get(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SelecaoDependenteResponseEntity.Data item = getItem(position);
        RecordHolder holder;

        // A new row inflates the layout and registers its listener once; a recycled row takes the
        // holder from its tag.
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.layout_list_selecao_carteira_telemedicina, parent, false);

            holder = new RecordHolder();
            holder.tv_nome = (TextView) convertView.findViewById(R.id.tv_nome);
            holder.tv_tipo = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tv_tipo_secundario = (TextView) convertView.findViewById(R.id.tv_status_secundario);
            holder.cl_tipo = convertView.findViewById(R.id.cl_status);
            holder.ic_arrow = convertView.findViewById(R.id.ic_arrow);
            holder.tv_tipo_plano = (TextView) convertView.findViewById(R.id.tv_tipo_plano);
            holder.tv_carteira = (TextView) convertView.findViewById(R.id.tv_carteira);
            holder.tv_message = (TextView) convertView.findViewById(R.id.tv_message);
            holder.cl_buttons = convertView.findViewById(R.id.cl_buttons);
            holder.btn_action_one = convertView.findViewById(R.id.btn_action_one);
            holder.btn_action_two = convertView.findViewById(R.id.btn_action_two);
            holder.cl_action = convertView.findViewById(R.id.cl_action);
            holder.tv_action = convertView.findViewById(R.id.tv_action);

            // Only tv_action is clickable in this row. The item is read from its tag, which is
            // reset on every bind, so a reused row reports its current item.
            holder.tv_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelecaoDependenteResponseEntity.Data beneficiarioEntity = (SelecaoDependenteResponseEntity.Data) v.getTag();
                    if (beneficiarioEntity != null) {
                        mCaller.onClick(beneficiarioEntity);
                    }
                }
            });

            convertView.setTag(holder);
        } else {
            holder = (RecordHolder) convertView.getTag();
        }

        // Every branch below sets the text colour, status background, secondary label visibility
        // and arrow visibility, so nothing from a recycled row's previous state carries over.
        if (TextUtils.isEmpty(item.id_responsavel)) {
            //Se esta vazio é TITULAR
            holder.tv_tipo.setTextColor(mContext.getResources().getColor(R.color.background_color_white));
            holder.cl_tipo.setBackgroundResource(R.drawable.background_status_hp_darker_full);
            holder.tv_tipo_secundario.setVisibility(View.GONE);
            setText(holder.tv_tipo, getContext().getString(R.string.titular));
            holder.ic_arrow.setVisibility(View.GONE);
        } else {
            //Se não esta vazio é DEPENDENTE
            if (!TextUtils.isEmpty(item.messagem)) {
                //Se este campo tem conteúdo significa que o beneficiário está "Restrito"
                holder.tv_tipo.setTextColor(mContext.getResources().getColor(R.color.HP_DARKER));
                holder.cl_tipo.setBackgroundResource(R.drawable.background_status_hp_darker);
                // The secondary label shows "restrito" next to the dependent label, and the arrow
                // appears only in this case.
                holder.tv_tipo_secundario.setVisibility(View.VISIBLE);
                setText(holder.tv_tipo, getContext().getString(R.string.dependente));
                setText(holder.tv_tipo_secundario, getContext().getString(R.string.restrito));
                holder.ic_arrow.setVisibility(View.VISIBLE);
            } else {
                // Both outcomes of the modal check draw the row the same way, as a plain
                // dependent.
                if (item.modal != null) {
                    holder.tv_tipo.setTextColor(mContext.getResources().getColor(R.color.HP_DARKER));
                    holder.cl_tipo.setBackgroundResource(R.drawable.background_status_hp_darker);
                    holder.tv_tipo_secundario.setVisibility(View.GONE);
                    setText(holder.tv_tipo, getContext().getString(R.string.dependente));
                    holder.ic_arrow.setVisibility(View.GONE);
                } else {
                    //Se este campo não tem conteúdo e não tem outro modal, ele está liberado para Telemedicina
                    holder.tv_tipo.setTextColor(mContext.getResources().getColor(R.color.HP_DARKER));
                    holder.cl_tipo.setBackgroundResource(R.drawable.background_status_hp_darker);
                    holder.tv_tipo_secundario.setVisibility(View.GONE);
                    setText(holder.tv_tipo, getContext().getString(R.string.dependente));
                    holder.ic_arrow.setVisibility(View.GONE);
                }
            }
        }

        // setText removes empty fields with GONE, so rows without a plan or card number collapse
        // those lines.
        setText(holder.tv_nome, item.nome);

        setText(holder.tv_tipo_plano, item.tipoPlano);

        setText(holder.tv_carteira, item.carteira);

        // Without botaoAcessar the label goes back to "Acessar", so a recycled row does not keep
        // the previous row's action text and visibility.
        if (item.botaoAcessar != null) {
            setText(holder.tv_action, item.botaoAcessar.descricao);
        } else {
            setText(holder.tv_action, getContext().getString(R.string.acessar));
        }

        // The tag is refreshed on each bind for the tv_action listener.
        holder.tv_action.setTag(item);

        return convertView;
    }

    static class RecordHolder {
        public TextView tv_nome;
        public TextView tv_tipo;
        public TextView tv_tipo_secundario;
        public ImageView ic_arrow;
        public ConstraintLayout cl_tipo;
        public TextView tv_tipo_plano;
        public TextView tv_carteira;
        public TextView tv_message;
        public ConstraintLayout cl_buttons;
        public Button btn_action_one;
        public Button btn_action_two;
        public ConstraintLayout cl_action;
        public TextView tv_action;
    }

    /**
     * This helper uses GONE, so a hidden view takes no space; the old text stays set but is not
     * shown.
     */
    private void setText(TextView textView, String value) {
        if(!TextUtils.isEmpty(value)) {
            textView.setText(value);
            textView.setVisibility(View.VISIBLE);
        }
        else
        textView.setVisibility(View.GONE);
    }

    /**
     * A null argument is ignored. Otherwise the list is cleared and refilled in place and the view
     * is refreshed.
     */
    public void setData(List<SelecaoDependenteResponseEntity.Data> itens) {
        if(itens != null)
        {
            mData.clear();
            mData.addAll(itens);
            notifyDataSetChanged();
        }
    }
}
