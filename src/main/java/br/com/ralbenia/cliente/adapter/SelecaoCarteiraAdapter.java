/*
 * Fills a list of beneficiary cards, one per BeneficiarioEntity, for the screen given by telaId,
 * and sends button taps back through ISelecaoCarteiraCaller. getView inflates a row once, keeps
 * its views in a RecordHolder stored as the row's tag, and attaches click listeners. Those
 * listeners read the bound beneficiary from each clickable view's tag, so a recycled row reports
 * the item it currently shows. Each bind picks a button layout from the screen id and a service
 * setting, fills name, plan, card number and holder type, and shows a restricted badge when the
 * beneficiary has a hidden service for that screen. setData replaces the list contents in place
 * and refreshes the view.
 */
package br.com.ralbenia.cliente.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.BeneficiarioEntity;
import br.com.ralbenia.cliente.entity.LoginEntity;
import br.com.ralbenia.cliente.helper.Globals;

import java.util.List;

public class SelecaoCarteiraAdapter extends ArrayAdapter<BeneficiarioEntity> {

    /**
     * This is the same list object given to ArrayAdapter, so setData edits it in place rather than
     * replacing the reference.
     */
    private List<BeneficiarioEntity> mData;
    private LayoutInflater mInflater;

    private ISelecaoCarteiraCaller mCaller;
    /**
     * Screen id: it selects the button layout in getView and is the key passed to each item's
     * getServiceToHide.
     */
    private int mTelaId;
    private Context mContext;
    /**
     * Default label for the single action, set again on every bind before a restricted row
     * replaces it.
     */
    private String mDescricaoBotao;

    public SelecaoCarteiraAdapter(Context context, List<BeneficiarioEntity> itens, String descricaoBotao, int telaId, ISelecaoCarteiraCaller caller) {
        super(context, R.layout.layout_list_selecao_carteira, itens);
        mData = itens;
        mCaller = caller;
        mContext = context;
        mDescricaoBotao = descricaoBotao;
        mInflater =  (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mTelaId = telaId;
    }

    @Override
    public int getCount() {
        // The count comes straight from mData, which is the list the superclass also holds.
        return mData.size();
    }

    @Override
    public BeneficiarioEntity getItem(int position) {
        return mData != null ? mData.get(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final BeneficiarioEntity item = getItem(position);
        RecordHolder holder;

        // Only a new row inflates the layout and registers listeners; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.layout_list_selecao_carteira, parent, false);

            holder = new RecordHolder();
            holder.tv_nome = (TextView) convertView.findViewById(R.id.tv_nome);
            holder.tv_tipo = (TextView) convertView.findViewById(R.id.tv_status);
            holder.cl_tipo = convertView.findViewById(R.id.cl_status);
            holder.lbl_tipo_plano = (TextView) convertView.findViewById(R.id.lbl_tipo_plano);
            holder.tv_tipo_plano = (TextView) convertView.findViewById(R.id.tv_tipo_plano);
            holder.tv_carteira = (TextView) convertView.findViewById(R.id.tv_carteira);
            holder.tv_message = (TextView) convertView.findViewById(R.id.tv_message);
            holder.cl_buttons = convertView.findViewById(R.id.cl_buttons);
            holder.btn_action_one = convertView.findViewById(R.id.btn_action_one);
            holder.btn_action_two = convertView.findViewById(R.id.btn_action_two);
            holder.cl_action = convertView.findViewById(R.id.cl_action);
            holder.tv_action = convertView.findViewById(R.id.tv_action);
            holder.cl_restrito = convertView.findViewById(R.id.cl_restrito);
            // The restricted box reuses the tv_status id, so the lookup is scoped to cl_restrito
            // to get its own label rather than the holder-type label already held in tv_tipo.
            holder.tv_restrito = holder.cl_restrito.findViewById(R.id.tv_status);

            // The listener is registered once per row view, and the beneficiary comes from the tag
            // set on each bind rather than from the captured item.
            holder.cl_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BeneficiarioEntity beneficiarioEntity = (BeneficiarioEntity) v.getTag();
                    if (beneficiarioEntity != null) {
                        mCaller.onClick(beneficiarioEntity, null, null);
                    }
                }
            });

            holder.btn_action_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BeneficiarioEntity beneficiarioEntity = (BeneficiarioEntity) v.getTag();
                    if (beneficiarioEntity != null) {
                        mCaller.onClick(beneficiarioEntity, null, null);
                    }
                }
            });

            // The second button is the only one that calls onClickCompartilhar; cl_action and the
            // first button both call onClick with two nulls.
            holder.btn_action_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BeneficiarioEntity beneficiarioEntity = (BeneficiarioEntity) v.getTag();
                    if (beneficiarioEntity != null) {
                        mCaller.onClickCompartilhar(beneficiarioEntity);
                    }
                }
            });

            convertView.setTag(holder);
        } else {
            holder = (RecordHolder) convertView.getTag();
        }

        // Screen 2020 shows the two buttons only when its "versao" setting is "1", and screen 2034
        // always shows them. Any other screen, or 2020 with another version, gets the single
        // cl_action instead. Each branch sets the visibility of both containers, so a recycled row
        // never keeps the previous layout.
        if (Globals.getValorConfigServico(2020, "versao").equals("1") && mTelaId == 2020) {
            holder.btn_action_one.setText(mContext.getString(R.string.minhas_consultas));
            holder.btn_action_two.setText(mContext.getString(R.string.nova_consulta));
            holder.cl_buttons.setVisibility(View.VISIBLE);
            holder.cl_action.setVisibility(View.GONE);
        }
        else if (mTelaId == 2034) {
            holder.btn_action_one.setText(mContext.getString(R.string.minhas_solicitacoes));
            holder.btn_action_two.setText(mContext.getString(R.string.nova_solicitacao));
            holder.cl_buttons.setVisibility(View.VISIBLE);
            holder.cl_action.setVisibility(View.GONE);
        }
        else {
            holder.cl_buttons.setVisibility(View.GONE);
            holder.cl_action.setVisibility(View.VISIBLE);
        }

        // Tags are refreshed on every bind so the listeners registered at inflation dispatch the
        // current item.
        holder.btn_action_one.setTag(item);
        holder.btn_action_two.setTag(item);
        holder.cl_action.setTag(item);
        holder.tv_action.setText(mDescricaoBotao);

        // setando os valores na tela
        setText(holder.tv_nome, item.nome);

        // The "Plano" label text is passed only when the plan is non-empty; otherwise null makes
        // setText hide the label along with the empty value.
        String tipoPlano = !TextUtils.isEmpty(item.plano) ? mContext.getString(R.string.plano__) : null;
        setText(holder.lbl_tipo_plano, tipoPlano);
        setText(holder.tv_tipo_plano, item.plano);

        setText(holder.tv_carteira, item.carteira);

        // A true titular flag gives the titular text in the lighter colour on the full background;
        // false gives the dependent text in the darker colour on the outline background.
        setText(holder.tv_tipo,  mContext.getString(item.titular ? R.string.titular : R.string.dependente));

        holder.tv_tipo.setTextColor(mContext.getResources().getColor(item.titular ? R.color.HP_LIGHTER : R.color.HP_DARKER));
        holder.cl_tipo.setBackgroundResource(item.titular ? R.drawable.background_status_hp_darker_full : R.drawable.background_status_hp_darker);

        // A non-null entry means this beneficiary has a hidden service for the current screen id,
        // so the row is marked restricted.
        LoginEntity.Dependentes.ServicesToHide servicoRestrito = item.getServiceToHide(mTelaId);

        if (servicoRestrito != null) {
            holder.cl_restrito.setVisibility(View.VISIBLE);

            holder.cl_restrito.setBackgroundResource(R.drawable.background_box_outline_hs_dark);
            holder.tv_restrito.setText(mContext.getString(R.string.restrito));
            holder.tv_restrito.setTextColor(mContext.getResources().getColor(R.color.HS_DARK));
            // The action becomes "ver motivo" with a chevron on the right, overriding the default
            // label set above.
            holder.tv_action.setText(mContext.getString(R.string.ver_motivo));
            holder.tv_action.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.chevron_down, 0);
            holder.tv_action.setCompoundDrawablePadding(mContext.getResources().getDimensionPixelOffset(R.dimen.padding_8));
        }
        else {
            holder.cl_restrito.setVisibility(View.GONE);
            // Clears the chevron so a recycled row that was restricted does not keep it.
            holder.tv_action.setCompoundDrawablesWithIntrinsicBounds( 0, 0, 0, 0);
        }

        return convertView;
    }

    static class RecordHolder {
        public TextView tv_nome;
        public TextView tv_tipo;
        public ConstraintLayout cl_tipo;
        public TextView lbl_tipo_plano;
        public TextView tv_tipo_plano;
        public TextView tv_carteira;
        public TextView tv_message;
        public ConstraintLayout cl_buttons;
        public Button btn_action_one;
        public Button btn_action_two;
        public ConstraintLayout cl_action;
        public TextView tv_action;
        public ConstraintLayout cl_restrito;
        public TextView tv_restrito;
    }

    /**
     * An empty or null value hides the view as INVISIBLE, so it still takes its space in the
     * layout; the old text stays set but is not shown.
     */
    private void setText(TextView textView, String value) {
        if(!TextUtils.isEmpty(value)) {
            textView.setText(value);
            textView.setVisibility(View.VISIBLE);
        }
        else
            textView.setVisibility(View.INVISIBLE);
    }

    /**
     * Linear search that returns the message of the first entry whose id equals serviceId. It
     * returns null for a null or empty list, or when no id matches.
     */
    private String getServiceToHide(int serviceId, List<LoginEntity.Dependentes.ServicesToHide> servicesToHide) {

        if (servicesToHide == null || servicesToHide.size() <= 0)
            return null;

        for ( LoginEntity.Dependentes.ServicesToHide service : servicesToHide ) {

            if (service.id == serviceId) {
                return service.message;
            }
        }


        return null;
    }

    /**
     * A null argument is ignored. Otherwise the contents are replaced in place, keeping the
     * superclass and mData on the same list, and the view is refreshed.
     */
    public void setData(List<BeneficiarioEntity> itens) {
        if(itens != null)
        {
            mData.clear();
            mData.addAll(itens);
            notifyDataSetChanged();
        }
    }
}
