/*
 * Shows a list of providers in a RecyclerView and can add one shimmer placeholder row at the end
 * while more data loads. Tapping a row marks that provider as the only selected one, redraws the
 * list, and tells the caller which provider and position were chosen. A selected row shows its
 * time slots in a nested grid whose adapter setHorarios attaches to the item. The list can be
 * replaced or appended to, with the scroll position kept on append, and sorted by modality and
 * name. mMostrarSkeleton decides whether the placeholder row exists, and getItemCount,
 * getItemViewType, pararSkeleton and mostrarSkeleton all rely on it sitting at index mData.size().
 */
package br.com.ralbenia.cliente.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.AgendamentoV2HorariosEntity;
import br.com.ralbenia.cliente.entity.AgendamentoV2PrestadorEntity;
import br.com.ralbenia.cliente.layout.StatusCustom;

import com.mikelau.views.shimmer.ShimmerRecyclerViewX;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AgendamentoV2PrestadoresRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater mInflater;

    /**
     * View types: real providers use TYPE_ITEM; the single trailing placeholder uses
     * TYPE_SKELETON.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SKELETON = 1;
    /**
     * Starts true, so before any call to pararSkeleton the list has one extra row after the data.
     */
    private boolean mMostrarSkeleton = true;

    private List<AgendamentoV2PrestadorEntity.Data> mData;

    private Context mContext;
    private IAgendamentoV2Prestador mCaller;
    /**
     * When true, row clicks are ignored entirely (see MyViewHolder.onClick).
     */
    private boolean mOverlayFragment = false;
    /**
     * Passed on to every time-slot adapter that setHorarios creates, so slot clicks reach this
     * listener.
     */
    private final AgendamentoV2HorariosRecyclerViewAdapter.IAgendamentoV2Horarios mCallerHorario;

    public AgendamentoV2PrestadoresRecyclerViewAdapter(Context pContext, List<AgendamentoV2PrestadorEntity.Data> pData, IAgendamentoV2Prestador pCaller, AgendamentoV2HorariosRecyclerViewAdapter.IAgendamentoV2Horarios pCallerHorario) {
        mData = pData;
        mContext = pContext;
        mCaller = pCaller;
        mCallerHorario = pCallerHorario;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemViewType(int position) {
        // The placeholder only ever occupies the index just past the data, e.g. with 3 providers
        // and the skeleton on, position 3 is TYPE_SKELETON.
        if (mMostrarSkeleton && position == mData.size()) {
            return TYPE_SKELETON;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public int getItemCount() {
        // Adds one to the count for the placeholder row; this has to match getItemViewType, or
        // position mData.size() would be read from mData and go out of range.
        if (mMostrarSkeleton) {
            return mData.size() + 1;
        } else {
            return mData.size();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SKELETON) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shimmer_agendamento_v2_prestador, parent, false);
            return new AgendamentoV2PrestadoresRecyclerViewAdapter.SkeletonViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_list_agendamento_v2_prestador, parent, false);
            return new AgendamentoV2PrestadoresRecyclerViewAdapter.MyViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Uses the holder's own view type so that the placeholder position is never looked up in
        // mData.
        if (holder.getItemViewType() == TYPE_ITEM) {
            final AgendamentoV2PrestadorEntity.Data item = mData.get(position);
            final MyViewHolder viewholder = (MyViewHolder) holder;
            // Sets both views' visibility on every bind, because a recycled holder may have been
            // left with other values.
            viewholder.cv_prestador.setVisibility(View.VISIBLE);
            viewholder.progress_bar.setVisibility(View.GONE);

            boolean selected = item.selecionado;
            if (selected) {
                // The grid has as many columns as there are slots, capped at 4: 3 slots give 3
                // columns, 10 slots give 4 columns over 3 rows.
                if ((item.adapter != null) && (item.adapter.getItemCount() > 0)) {
                    viewholder.rv_horarios.setLayoutManager(new GridLayoutManager(mContext, (item.adapter.getItemCount() > 4) ? 4 : item.adapter.getItemCount()));
                    viewholder.rv_horarios.setAdapter(item.adapter);
                    viewholder.rv_horarios.hideShimmerAdapter();
                } else {
                    // With no slots yet loaded, a 4-column grid shows the shimmer placeholder
                    // until setHorarios supplies an adapter.
                    viewholder.rv_horarios.setLayoutManager(new GridLayoutManager(mContext, 4));
                    viewholder.rv_horarios.showShimmerAdapter();
                }
            }
            // The item and its position are stored as tags so that the row click handler can read
            // them back later.
            viewholder.cl_prestador.setTag(item);
            viewholder.cl_prestador.setBackgroundResource(selected ? R.drawable.background_box_hs_light : R.drawable.background_box_outline_hp_light);

            viewholder.cl_horarios.setTag(position);
            viewholder.cl_horarios.setVisibility(selected ? View.VISIBLE : View.GONE);

            // The badge text and colors depend only on whether the provider is telemedicine and
            // whether it is selected.
            viewholder.status_custom.setTextStatus(mContext.getString(item.telemedicina ? R.string.telemedicina : R.string.presencial));
            viewholder.status_custom.setBackgroundColor(getColorSolid(item.telemedicina, selected), getColorStroke(item.telemedicina, selected), getColorText(item.telemedicina, selected));

            fillLayout(viewholder.ll_campos, item.campos, selected);

            // The platform label is hidden on every bind but still takes up its layout space.
            viewholder.tv_plataforma.setVisibility(View.INVISIBLE);

        } else {
            // The placeholder row only starts its shimmer; its layout may lack the shimmer view,
            // hence the null check.
            SkeletonViewHolder viewholder = (SkeletonViewHolder) holder;
            if (viewholder.shimmer_layout != null) {
                viewholder.shimmer_layout.startShimmerAnimation();
            }
        }
    }

    /**
     * For telemedicine the fill depends on selection; for in-person it is always the same color,
     * whatever the selection.
     */
    private int getColorSolid(boolean pTelemedicina, boolean pSelected) {
        if (pTelemedicina) {
            return ContextCompat.getColor(mContext, pSelected ? R.color.HS_LIGHT : R.color.HN_WHITE);
        } else {
            return ContextCompat.getColor(mContext, R.color.HS_LIGHTER);
        }
    }

    /**
     * The border color depends only on the modality; pSelected does not change it.
     */
    private int getColorStroke(boolean pTelemedicina, boolean pSelected) {
        if (pTelemedicina) {
            return ContextCompat.getColor(mContext, R.color.HP_DARKER);
        } else {
            return ContextCompat.getColor(mContext, R.color.HS_LIGHTER);
        }
    }

    /**
     * The text color also depends only on the modality.
     */
    private int getColorText(boolean pTelemedicina, boolean pSelected) {
        if (pTelemedicina) {
            return ContextCompat.getColor(mContext, R.color.HP_DARKER);
        } else {
            return ContextCompat.getColor(mContext, R.color.HS_DARK);
        }
    }

    /**
     * Rebuilds the key/value rows from scratch on each bind, so a recycled container never keeps
     * rows from another provider; null or empty data leaves it empty.
     */
    public void fillLayout(LinearLayout pView, List<AgendamentoV2PrestadorEntity.Data.Campos> pData, boolean pSelected) {
        pView.removeAllViews();
        if ((pData != null) && (pData.size() > 0)) {
            for (AgendamentoV2PrestadorEntity.Data.Campos item : pData) {
                // Inflated without a parent, so the row's root layout parameters are not applied
                // until addView.
                View view = mInflater.inflate(R.layout.list_item_chave_valor, null, false);
                TextView tv_chave = (TextView) view.findViewById(R.id.tv_chave);
                TextView tv_valor = (TextView) view.findViewById(R.id.tv_valor);

                tv_chave.setText(item.chave);
                // Selected rows use a lighter key color and darker value color than unselected
                // ones.
                tv_chave.setTextColor(ContextCompat.getColor(mContext, pSelected ? R.color.HN_WHITE : R.color.HN_90));
                tv_valor.setText(item.valor);
                tv_valor.setTextColor(ContextCompat.getColor(mContext, pSelected ? R.color.HN_90 : R.color.HN_50));

                pView.addView(view);
            }
        }
    }

    /**
     * Replaces the list when pWhere is 0 and appends otherwise; the boolean flags are not read
     * here, and pRecycler must use a LinearLayoutManager when appending.
     */
    public void setData(List<AgendamentoV2PrestadorEntity.Data> values, int pWhere, boolean pMaisDados, boolean pCarregandoNovaLista, boolean pNovaLista, RecyclerView pRecycler) {
        if ((values != null) && (mData != null)) {
            if (pWhere == 0) {
                mData.clear();
                mData.addAll(values);
                notifyDataSetChanged();
            } else {
                // appends the new items while keeping the current scroll position
                LinearLayoutManager llm = (LinearLayoutManager) pRecycler.getLayoutManager();
                int posicaoInicial = llm.findFirstVisibleItemPosition();
                View v = pRecycler.getChildAt(0);
                // Stores the first visible item and its pixel offset from the top padding, e.g.
                // item 5 at -30px, so that after the insert scrollToPositionWithOffset(5, -30)
                // puts the view back where it was.
                int top = (v == null) ? 0 : (v.getTop() - pRecycler.getPaddingTop());
                int tamanhoAnterior = mData.size();
                mData.addAll(values);
                // Only the new range is announced, so existing rows are not rebound and keep their
                // state.
                notifyItemRangeInserted(tamanhoAnterior, values.size());
                llm.scrollToPositionWithOffset(posicaoInicial, top);
            }
        }
    }

    /**
     * Replaces the whole list and turns the placeholder row back on, which suits starting a fresh
     * load.
     */
    public void setDataClear(List<AgendamentoV2PrestadorEntity.Data> values) {
        if ((values != null) && (mData != null)) {
            mData.clear();
            mData.addAll(values);
            mMostrarSkeleton = true;
            notifyDataSetChanged();
        }
    }

    /**
     * Variant that replaces only when pWhere is 0 and the list is still empty; every other call
     * appends, keeping the scroll position as in the other overload.
     */
    public void setData(List<AgendamentoV2PrestadorEntity.Data> values, int pWhere, boolean pNoFim, boolean pCarregouTodosDados, boolean pCarregandoNovaLista, boolean pNovaLista, RecyclerView pRecycler) {
        if ((values != null) && (mData != null)) {
            if ((pWhere == 0) && (mData.size() == 0)) {
                mData.clear();
                mData.addAll(values);
                Log.e("debugV3", "setData notifyDataSetChanged()");
                notifyDataSetChanged();
            } else {
                // appends the new items while keeping the current scroll position
                LinearLayoutManager llm = (LinearLayoutManager) pRecycler.getLayoutManager();
                int posicaoInicial = llm.findFirstVisibleItemPosition();
                View v = pRecycler.getChildAt(0);
                int top = (v == null) ? 0 : (v.getTop() - pRecycler.getPaddingTop());

                int posicaoInicialAux = mData.size();
                int valueAux = values.size();

                mData.addAll(values);
                Log.e("debugV3", "setData / posicaoInicial = " + posicaoInicialAux + " / novalista = " + valueAux);
                // Inserted from the old size onward, e.g. 20 existing plus 10 new announces
                // positions 20 to 29.
                notifyItemRangeInserted(posicaoInicialAux, values.size());
                llm.scrollToPositionWithOffset(posicaoInicial, top);
            }
        }
    }

    public AgendamentoV2PrestadorEntity.Data getItem(int position) {
        if ((position >= 0) && (position < mData.size())) {
            return mData.get(position);
        }
        return null;
    }

    /**
     * Gives the first item equal to pItem a new time-slot adapter for pHorarios; the whole list is
     * redrawn even when no item matches or pItem is null.
     */
    public void setHorarios(AgendamentoV2PrestadorEntity.Data pItem, List<AgendamentoV2HorariosEntity.Data> pHorarios) {
        if ((mData != null) && (pItem != null)) {
            for (AgendamentoV2PrestadorEntity.Data item : mData) {
                // Matching uses equals, so the result depends on how the entity defines equality.
                if (item.equals(pItem)) {
                    item.adapter = new AgendamentoV2HorariosRecyclerViewAdapter(mContext, pHorarios, mCallerHorario);
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Sorts in place only when the list has items and at least one flag is set, then redraws
     * everything.
     */
    public void setOrdenar(final boolean pAlfabetica, final boolean pPrimeiroPresencial, final boolean pPrimeiroTelemedicina) {
        if ((mData != null) && (mData.size() > 0) && (pAlfabetica || pPrimeiroPresencial || pPrimeiroTelemedicina)) {
            Collections.sort(mData, new Comparator<AgendamentoV2PrestadorEntity.Data>() {
                @Override
                public int compare(AgendamentoV2PrestadorEntity.Data item1, AgendamentoV2PrestadorEntity.Data item2) {
                    int result = 0;

                    // In-person first: in-person items sort before telemedicine ones.
                    if (pPrimeiroPresencial) {
                        // An item with progress set is always ordered after one without it.
                        if (item1.progress != item2.progress) {
                            return item1.progress ? 1 : -1;
                        }
                        boolean primeiroTelemedicina = item1.telemedicina;
                        boolean segundoTelemedicina = item2.telemedicina;

                        if (primeiroTelemedicina && !segundoTelemedicina) {
                            result = 1;
                        } else if (!primeiroTelemedicina && segundoTelemedicina) {
                            result = -1;
                        }
                    }

                    // Telemedicine first runs after the in-person block and overwrites its result,
                    // so with both flags set telemedicine items come first.
                    if (pPrimeiroTelemedicina) {
                        if (item1.progress != item2.progress) {
                            return item1.progress ? 1 : -1;
                        }
                        if (!item1.telemedicina && item2.telemedicina) {
                            result = 1;
                        } else if (item1.telemedicina && !item2.telemedicina) {
                            result = -1;
                        }
                    }

                    // The name comparison only breaks ties left by the modality rules, e.g. two
                    // in-person providers are ordered by their "Médico" values.
                    if (pAlfabetica && (result == 0)) {
                        result = item1.getValor("Médico").compareTo(item2.getValor("Médico"));
                    }

                    return result;
                }
            });
            notifyDataSetChanged();
        }
    }

    public boolean getmMostrarSkeleton() {
        return mMostrarSkeleton;
    }

    /**
     * Drops the placeholder and announces removal at index mData.size(), where it sat; calling it
     * again changes nothing.
     */
    public void pararSkeleton() {
        if (mMostrarSkeleton) {
            mMostrarSkeleton = false;
            notifyItemRemoved(mData.size());
        }
    }

    /**
     * Brings the placeholder back at index mData.size(); it has no effect if it is already shown.
     */
    public void mostrarSkeleton() {
        if (!mMostrarSkeleton) {
            mMostrarSkeleton = true;
            notifyItemInserted(mData.size());
        }
    }

    /**
     * Counts only real providers, unlike getItemCount, which includes the placeholder.
     */
    public int getDataCount() {
        if (mData != null) {
            return mData.size();
        }
        return 0;
    }

    public void setOverlayFragment(boolean value) {
        mOverlayFragment = value;
    }

    /*   --------   Classe ViewHolder   --------   */

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CardView cv_prestador;
        public ConstraintLayout cl_prestador;
        public ConstraintLayout cl_horarios;
        public StatusCustom status_custom;
        public LinearLayout ll_campos;
        public ShimmerRecyclerViewX rv_horarios;
        public ProgressBar progress_bar;
        public TextView tv_plataforma;
        public TextView tv_local;
        public TextView tv_clinica;
        public AgendamentoV2HorariosRecyclerViewAdapter adapter;

        public MyViewHolder(View view) {
            super(view);
            cv_prestador = (CardView) view.findViewById(R.id.cv_prestador);
            cl_prestador = (ConstraintLayout) view.findViewById(R.id.cl_prestador);
            cl_horarios = (ConstraintLayout) view.findViewById(R.id.cl_horarios);
            status_custom = (StatusCustom) view.findViewById(R.id.status_custom);
            ll_campos = (LinearLayout) view.findViewById(R.id.ll_campos);
            rv_horarios = (ShimmerRecyclerViewX) view.findViewById(R.id.rv_horarios);
            // The slot grid starts in shimmer mode until a bind with loaded slots hides it.
            rv_horarios.showShimmerAdapter();
            progress_bar = (ProgressBar) view.findViewById(R.id.scrollbar);
            tv_plataforma = (TextView) view.findViewById(R.id.tv_plataforma);
            adapter = new AgendamentoV2HorariosRecyclerViewAdapter(mContext, new ArrayList<AgendamentoV2HorariosEntity.Data>(), mCallerHorario);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Clicks are ignored while mOverlayFragment is true.
            if (!mOverlayFragment) {
                // Both layouts are looked up inside the clicked row view, and the tags set in
                // onBindViewHolder carry the item and position.
                ConstraintLayout cl_prestador = (ConstraintLayout) view.findViewById(R.id.cl_prestador);
                ConstraintLayout cl_horarios = (ConstraintLayout) view.findViewById(R.id.cl_horarios);

                if (cl_prestador != null) {
                    // All items are cleared first, so at most one provider is selected after the
                    // click.
                    for (AgendamentoV2PrestadorEntity.Data item : mData) {
                        item.selecionado = false;
                    }
                    AgendamentoV2PrestadorEntity.Data item = (AgendamentoV2PrestadorEntity.Data) cl_prestador.getTag();
                    if (item != null) {
                        item.selecionado = true;

                        // The full redraw lets the previous selection collapse and the new one
                        // expand its slot grid.
                        notifyDataSetChanged();

                        // The position comes from the tag stored at the last bind, not from the
                        // holder's adapter position.
                        int position = (Integer) cl_horarios.getTag();

                        if (mCaller != null) {
                            mCaller.onClickPrestador(item, position);
                        }
                    }
                }
            }
        }
    }

    /**
     * Holder for the trailing placeholder row; it keeps only the shimmer view, which can be null
     * if the layout lacks it.
     */
    static class SkeletonViewHolder extends RecyclerView.ViewHolder {
        public ShimmerLayout shimmer_layout;

        SkeletonViewHolder(View view) {
            super(view);
            shimmer_layout = (ShimmerLayout) view.findViewById(R.id.shimmer_agendamento_v2_prestador);
        }
    }

    /*   --------   Interface   --------   */

    public interface IAgendamentoV2Prestador {
        /**
         * Called after the item has been marked selected and the list redrawn, with the position
         * the row was last bound at.
         */
        void onClickPrestador(AgendamentoV2PrestadorEntity.Data pItem, int position);

        void carregarMais();
    }
}
