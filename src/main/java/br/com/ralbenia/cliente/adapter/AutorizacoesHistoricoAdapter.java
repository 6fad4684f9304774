/*
 * Renders an authorization's history as a vertical stepper, with one row per history entry in list
 * order. Each row's look depends on where it sits: the first row hides the connector line above
 * it, and the last row is drawn as the current step. Only that last row shows the detail message
 * and the procedures card. The procedures list is shared by the whole adapter and appears only
 * under the last row, first collapsed to four names, with a toggle that expands it and keeps its
 * state in the toggle's own text. RecordHolder caches each row's child views in the row's tag, so
 * recycled rows are rebound without new lookups.
 */
package br.com.ralbenia.cliente.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.AutorizacaoEntity;

import java.util.List;

public class AutorizacoesHistoricoAdapter extends ArrayAdapter<AutorizacaoEntity.Data.Historico> {

    private List<AutorizacaoEntity.Data.Historico> mData = null;
    /**
     * Procedures shown under the last history row; when this is null or empty, no procedures card
     * appears on any row.
     */
    private final List<AutorizacaoEntity.Data.Procedimentos> mListProcedimentos;
    private Context mContext;
    private LayoutInflater mInflater;

    public AutorizacoesHistoricoAdapter(Context context, List<AutorizacaoEntity.Data.Historico> objects, List<AutorizacaoEntity.Data.Procedimentos> list) {
        super(context, R.layout.layout_list_autorizacoes_historico, objects);
        this.mData = objects;
        this.mListProcedimentos = list;
        this.mContext = context;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public AutorizacaoEntity.Data.Historico getItem(int position) {
        if (mData != null) {
            return mData.get(position);
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AutorizacaoEntity.Data.Historico item = getItem(position);
        RecordHolder holder;

        // A fresh row is inflated and its views looked up once, while a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_list_autorizacoes_historico, parent, false);
            holder = new RecordHolder();

            holder.vw_stepper = convertView.findViewById(R.id.vw_stepper);
            holder.vw_line_top = convertView.findViewById(R.id.line_top);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.cv_mensagem = (CardView) convertView.findViewById(R.id.card_view);
            holder.tv_mensagem = (TextView) convertView.findViewById(R.id.tv_mensagem);
            holder.cv_procedimentos = (CardView) convertView.findViewById(R.id.cv_procedimentos);
            holder.ll_procedimentos = (LinearLayout) convertView.findViewById(R.id.ll_procedimentos);
            holder.vw_divider = convertView.findViewById(R.id.vw_divider);
            holder.rl_ver_mais = (RelativeLayout) convertView.findViewById(R.id.rl_ver_mais);
            holder.tv_ver_mais = (TextView) convertView.findViewById(R.id.tv_ver_mais);
            holder.iv_ver_mais = (ImageView) convertView.findViewById(R.id.iv_ver_mais);

            convertView.setTag(holder);
        } else {
            holder = (RecordHolder) convertView.getTag();
        }

        holder.tv_status.setText(item.status);

        // Only the last row is the current step; with three entries, positions 0 and 1 get the
        // checked shape and position 2 gets the current one.
        holder.vw_stepper.setBackgroundResource(position + 1 == (getCount()) ? R.drawable.shape_stepper_current : R.drawable.shape_stepper_checked);
        // The first row has no previous step, so its upper connector is hidden.
        holder.vw_line_top.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

        holder.tv_mensagem.setText(item.detalhe);
        // The detail text and its card appear only on the last row, and every other row hides
        // both, which also clears what a recycled last row left visible.
        holder.tv_mensagem.setVisibility(position + 1 == (getCount()) ? View.VISIBLE : View.GONE);
        holder.cv_mensagem.setVisibility(position + 1 == (getCount()) ? View.VISIBLE : View.GONE);

        // Besides being the last row, the shared list must be non-null and non-empty for the card
        // to show.
        if (position + 1 == (getCount()) && mListProcedimentos != null && mListProcedimentos.size() > 0) {
            holder.cv_procedimentos.setVisibility(View.VISIBLE);
            holder.vw_divider.setVisibility(View.VISIBLE);
            // Every bind starts collapsed at four items, so an expanded list goes back to four
            // whenever the row is rebound.
            fillLayout(holder.ll_procedimentos, mListProcedimentos, 4);
            holder.tv_ver_mais.setText(mContext.getString(R.string.ver_mais));
            holder.iv_ver_mais.setImageResource(R.mipmap.ic_action_arrow_down);
            // The toggle is coloured as active only when there are more than four procedures; with
            // three, for example, it stays grey and the click handler does nothing.
            holder.tv_ver_mais.setTextColor(mContext.getResources().getColor((mListProcedimentos.size() > 4 ? R.color.color_primary : R.color.text_color_grey_light)));
            holder.iv_ver_mais.setColorFilter(ContextCompat.getColor(mContext, (mListProcedimentos.size() > 4 ? R.color.color_primary : R.color.text_color_grey_light)), PorterDuff.Mode.SRC_IN);

            // The listener receives the clicked view rather than the holder, so the procedures
            // container travels in that view's tag.
            holder.rl_ver_mais.setTag(holder.ll_procedimentos);
            holder.rl_ver_mais.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListProcedimentos.size() > 4) {
                        LinearLayout ll_procedimentos = (LinearLayout) v.getTag();
                        // The label and arrow are looked up inside the clicked container.
                        TextView tv_ver_mais = (TextView) v.findViewById(R.id.tv_ver_mais);
                        ImageView iv_ver_mais = (ImageView) v.findViewById(R.id.iv_ver_mais);

                        if (tv_ver_mais != null) {
                            // The label decides the direction: if it matches the R.string.ver_mais
                            // text, the full list is shown with the up arrow; any other text
                            // collapses the list back to four with the down arrow.
                            if (tv_ver_mais.getText().equals(mContext.getString(R.string.ver_mais))) {
                                tv_ver_mais.setText(mContext.getString(R.string.ver_menos));
                                iv_ver_mais.setImageResource(R.mipmap.ic_action_arrow_up);
                                fillLayout(ll_procedimentos, mListProcedimentos, mListProcedimentos.size());
                            } else  {
                                tv_ver_mais.setText(mContext.getString(R.string.ver_mais));
                                iv_ver_mais.setImageResource(R.mipmap.ic_action_arrow_down);
                                fillLayout(ll_procedimentos, mListProcedimentos, 4);
                            }
                        }
                    }
                }
            });

        } else {
            holder.cv_procedimentos.setVisibility(View.GONE);
            // The divider is made INVISIBLE rather than GONE, so it keeps its space while the
            // procedures card is removed.
            holder.vw_divider.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Rebuilds the container from scratch, adding one inflated item per procedure in list order
     * and stopping after size items. cont counts the item about to be added, so with size 4 and
     * six procedures the loop breaks when cont reaches 5, leaving four items. A size at or above
     * the list length adds every item, and a size of 0 adds none.
     */
    private void fillLayout(LinearLayout ll_procedimentos, final List<AutorizacaoEntity.Data.Procedimentos> list, final int size) {
        ll_procedimentos.removeAllViews();

        int cont = 1;
        for (AutorizacaoEntity.Data.Procedimentos proc : list) {
            if (size < cont)
                break;

            View view = mInflater.inflate(R.layout.layout_list_procedimento_item, null, false);
            TextView tv_procedimento = (TextView) view.findViewById(R.id.tv_procedimento);
            tv_procedimento.setText(proc.nome);
            ll_procedimentos.addView(view);
            cont++;
        }
    }

    /**
     * Refills the list held since construction in place and refreshes; a null argument leaves
     * everything unchanged.
     */
    public void setData(List<AutorizacaoEntity.Data.Historico> data) {
        if (data != null) {
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    static class RecordHolder {
        public View vw_stepper;
        public View vw_line_top;
        public TextView tv_status;
        public CardView cv_mensagem;
        public TextView tv_mensagem;
        public CardView cv_procedimentos;
        public LinearLayout ll_procedimentos;
        public View vw_divider;
        public RelativeLayout rl_ver_mais;
        public TextView tv_ver_mais;
        public ImageView iv_ver_mais;
    }
}
