/*
 * Lists collapsible menu cards, each with a title, a subtitle and a panel of clickable sub-items,
 * and supports text search over those sub-items. onBindViewHolder fills each card's panel through
 * fillLayout, then opens or closes it with the static expand, collapse and rotateImage animations.
 * Tapping a card toggles it, and tapping a sub-item passes its row to IMenuCaller.onClick. mClone
 * keeps the full list while the Filter swaps mData between that list and a single synthetic
 * results card with id 106, so setData must refresh mClone whenever the data changes.
 */
package br.com.ralbenia.cliente.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.DrawerLayoutEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.Validacao;

import java.util.ArrayList;
import java.util.List;

public class MenuRecyclerViewAdapter extends RecyclerView.Adapter<MenuRecyclerViewAdapter.ViewHolder> implements Filterable {

    private List<DrawerLayoutEntity> mData;
    private LayoutInflater mInflater;
    private Context mContext;
    private IMenuCaller mCaller;
    /**
     * Unfiltered copy of the entries; the filter always searches it and restores it when the query
     * is blank.
     */
    private List<DrawerLayoutEntity> mClone;
    /**
     * Background color of each card's status bar, first taken from custom color 9.
     */
    private int mCorBotao;
    private final Globals mGlobals;

    // data is passed into the constructor
    public MenuRecyclerViewAdapter(Context ai_context, List<DrawerLayoutEntity> ai_data, IMenuCaller ai_caller) {
        mInflater = LayoutInflater.from(ai_context);
        mData = ai_data;
        mContext = ai_context;
        mCaller = ai_caller;
        mGlobals = ((Globals) ai_context.getApplicationContext());
        mCorBotao = mGlobals.getCorCustomizada(9);
        // The list passed in must be an ArrayList, since it is cast to clone it; the clone is
        // shallow, so it shares the entity objects with mData.
        mClone = (List<DrawerLayoutEntity>) ((ArrayList<DrawerLayoutEntity>) mData).clone();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout ll_status;
        LinearLayout ll_menu_itens;
        ImageView img_status;
        TextView titulo;
        TextView sub_titulo;
        CardView card_view_menu;

        ViewHolder(View itemView) {
            super(itemView);
            ll_menu_itens = itemView.findViewById(R.id.ll_menu_itens);
            ll_status = itemView.findViewById(R.id.ll_status);
            // The views are chained through tags (status bar to item panel, card to status bar,
            // item panel to arrow icon), so the click handler can reach the panel and icon from
            // whichever view was tapped.
            ll_status.setTag(ll_menu_itens);
            card_view_menu = itemView.findViewById(R.id.card_view_menu);
            card_view_menu.setTag(ll_status);
            img_status = itemView.findViewById(R.id.img_status);
            ll_menu_itens.setTag(img_status);

            titulo = itemView.findViewById(R.id.txt_titulo);
            sub_titulo = itemView.findViewById(R.id.txt_sub_titulo);

            itemView.setTag(ll_menu_itens);
            itemView.setOnClickListener(this);
            ll_status.setOnClickListener(this);
        }

        @Override
        public void onClick(final View view) {
            LinearLayout ll;
            LinearLayout ll_status;
            if (view instanceof CardView) {
                ll_status = (LinearLayout) view.getTag();
                ll = (LinearLayout) ll_status.getTag();
            } else {
                ll_status = (LinearLayout) view;
                ll = (LinearLayout) view.getTag();
            }
            ImageView img_status = (ImageView) ll.getTag();

            // Only VISIBLE and GONE toggle; a panel left INVISIBLE by the empty results case does
            // nothing on tap.
            if (ll.getVisibility() == View.VISIBLE) {
                closeCard(ll, img_status, ll_status);
            } else if (ll.getVisibility() == View.GONE) {
                openCard(ll, img_status, ll_status);
            }
        }
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.layout_list_menu, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MenuRecyclerViewAdapter.ViewHolder holder, int position) {

        DrawerLayoutEntity drawerLayoutEntity = mData.get(position);
        holder.titulo.setText(drawerLayoutEntity.row.nome);
        holder.sub_titulo.setText(drawerLayoutEntity.row.texto);
        // Both views are reset to VISIBLE first because a recycled holder may still carry the
        // INVISIBLE state set below for an empty results card.
        holder.ll_status.setVisibility(View.VISIBLE);
        holder.ll_menu_itens.setVisibility(View.VISIBLE);

        this.fillLayout(holder.ll_menu_itens, drawerLayoutEntity.listRow);

        // Id 106 marks the search results card built in performFiltering. It opens when it holds
        // rows; otherwise its status bar and panel are hidden but keep their space.
        if (drawerLayoutEntity.row.id == 106) {

            if (drawerLayoutEntity.listRow != null && drawerLayoutEntity.listRow.size() > 0) {
                this.openCard(holder.ll_menu_itens, holder.img_status, holder.ll_status);
            } else {
                holder.ll_status.setVisibility(View.INVISIBLE);
                holder.ll_menu_itens.setVisibility(View.INVISIBLE);
            }

        } else if (holder.ll_menu_itens.getVisibility() == View.VISIBLE) {
            this.closeCard(holder.ll_menu_itens, holder.img_status, holder.ll_status);
        }

        holder.ll_status.setBackgroundColor(mCorBotao);
    }

    private void openCard(LinearLayout ai_linearLayout, ImageView ai_imageView, LinearLayout ai_ll_status) {
        this.expand(ai_linearLayout);
        this.rotateImage(ai_imageView, true);
    }

    private void closeCard(LinearLayout ai_linearLayout, ImageView ai_imageView, LinearLayout ai_ll_status) {
        this.collapse(ai_linearLayout);
        this.rotateImage(ai_imageView, false);
    }

    private void setColorStatus(LinearLayout ll, int color) {
        GradientDrawable shape = (GradientDrawable) mContext.getResources().getDrawable(R.drawable.background_badge);
        shape.mutate();
        shape.setColor(color);
        ll.setBackgroundDrawable(shape);
    }

    private void setColorStatus(LinearLayout ll, int topo, boolean b) {
        if (topo != 0) {
            ll.setBackgroundColor(topo);
        }
    }

    /**
     * Carrega um Textview mensagem alerta. Caso a mensagem seja vazia, não carrega.
     *
     * @param textView
     * @param texto
     */
    public void setText(TextView textView, String texto) {
        if (!TextUtils.isEmpty(texto)) {
            textView.setText(texto);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }

    // convenience method for getting data at click position
    public DrawerLayoutEntity getItem(int id) {
        return mData.get(id);
    }

    /**
     * Measures the view at its parent's exact width with unbounded height to learn its full
     * height, then grows it from 1 pixel to that height. The last frame sets WRAP_CONTENT so later
     * content changes still fit. At 1dp/ms, a 300 px panel at density 2 runs for 150 ms.
     */
    public static void expand(final View v) {
        int matchParentMeasureSpec = View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY);
        int wrapContentMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        v.measure(matchParentMeasureSpec, wrapContentMeasureSpec);
        final int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // At interpolatedTime 0.5 with a 300 px target, the height is 150 px.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Expansion speed of 1dp/ms
        a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    public static void collapse(final View v) {

        // Starts from the last measured height; at interpolatedTime 0.25 with 200 px, the height
        // becomes 200 - 50 = 150 px. The final frame hides the view with GONE instead of setting
        // the height to 0.
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Collapse speed of 1dp/ms
        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);

    }


    /**
     * Turns the arrow to 180 degrees when the panel opens and back to 0 when it closes, animated
     * by the view's property animator.
     */
    public static void rotateImage(ImageView imageView, boolean expanded) {

        if (expanded) {
            imageView.animate().rotation(180).start();
        } else {
            imageView.animate().rotation(0).start();

        }

    }

    /**
     * Rebuilds the panel from scratch on every bind, since the holder may have shown another
     * card's rows. Each item view carries its row as a tag, which its click listener hands to
     * mCaller.
     */
    private void fillLayout(LinearLayout ll, List<DrawerLayoutEntity.DrawerLayoutRow> listRow) {
        ll.removeAllViews();

        for (final DrawerLayoutEntity.DrawerLayoutRow drawerLayoutRow : listRow) {
            View v = mInflater.inflate(R.layout.layout_list_menu_item, null, false);
            v.setTag(drawerLayoutRow);
            TextView txt = v.findViewById(R.id.txt_item);
            txt.setText(drawerLayoutRow.nome);

            ImageView img_icone = v.findViewById(R.id.img_icone);
            // Icons are always tinted with custom color 9, read fresh for every item. The icon
            // resource is only set when it is positive, so other values leave the inflated image
            // unchanged.
            img_icone.setColorFilter(mGlobals.getCorCustomizada(9), android.graphics.PorterDuff.Mode.SRC_IN);
            if (drawerLayoutRow.icone > 0) {
                img_icone.setImageResource(drawerLayoutRow.icone);
            }
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DrawerLayoutEntity.DrawerLayoutRow row = (DrawerLayoutEntity.DrawerLayoutRow) v.getTag();
                    if (row != null) {
                        mCaller.onClick(row);
                    }
                }
            });

            ll.addView(v);
        }
    }

    @Override
    public Filter getFilter() {

        return new Filter() {
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Replaces mData with a new list object rather than copying into it, so the list
                // given to the constructor is no longer the one shown.
                if (filterResults.values != null) {
                    mData = (ArrayList<DrawerLayoutEntity>) filterResults.values;
                    notifyDataSetChanged();
                }
            }

            @Override
            protected Filter.FilterResults performFiltering(CharSequence charSequence) {
                if (charSequence == null) {
                    charSequence = "";
                }
                String Strprocura = charSequence.toString().toLowerCase();

                FilterResults results = new FilterResults();

                // A query that is blank after trimming restores the full list from mClone.
                if (!TextUtils.isEmpty(Strprocura.trim())) {
                    List<DrawerLayoutEntity> consulta = new ArrayList<>();

                    List<DrawerLayoutEntity.DrawerLayoutRow> listRows = new ArrayList<>();

                    // Sub-items of all cards are gathered into one flat list, matching the row's
                    // name or its tags against the lowercased query.
                    for (final DrawerLayoutEntity consultaEntity : mClone) {
                        for (DrawerLayoutEntity.DrawerLayoutRow row : consultaEntity.listRow) {

                            if ((Validacao.contains(row.nome, Strprocura) ||
                                    Validacao.contains(row.tags, Strprocura))) {
                                listRows.add(row);
                            }
                        }
                    }

                    // For example, three matches give "Entramos 3 resultados", one gives "Entramos
                    // 1 resultado" and none gives the not-found message.
                    String mensagem = (listRows.size() == 0) ? "N\u00e3o encontramos resultados" : "Entramos " + listRows.size() + (listRows.size() == 1 ? " resultado" : " resultados");

                    // Results form a single card with id 106, which onBindViewHolder recognizes so
                    // it can open the card or hide its panel when empty.
                    DrawerLayoutEntity resaltado = new DrawerLayoutEntity(new DrawerLayoutEntity.DrawerLayoutRow(106, mContext.getString(R.string.resultado_busca), mensagem, -1), listRows);

                    consulta.add(resaltado);

                    results.values = consulta;
                    results.count = consulta.size();
                } else {
                    results.values = mClone;
                    results.count = mClone.size();
                }

                return results;

            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // Gives the entry's texto, the text shown as its subtitle.
                return ((DrawerLayoutEntity) resultValue).row.texto;
            }

        };
    }

    public List<DrawerLayoutEntity> getData() {
        return mData;
    }

    public void setData(List<DrawerLayoutEntity> dados, int ai_cor) {

        // The new color only shows once dados is non-null, since only that path calls
        // notifyDataSetChanged; a null list changes nothing else.
        if (ai_cor != mCorBotao) {
            mCorBotao = ai_cor;
        }

        if (dados != null) {
            mData.clear();
            mData.addAll(dados);
            // mClone is rebuilt so later searches run over the new entries.
            mClone = (List<DrawerLayoutEntity>) ((ArrayList<DrawerLayoutEntity>) mData).clone();
            notifyDataSetChanged();

        }
    }

    /**
     * Redraws only when the color actually changes.
     */
    public void setNovaCor(int cor) {
        if (cor != mCorBotao) {
            mCorBotao = cor;

            this.notifyDataSetChanged();
        }
    }

    public interface IMenuCaller {
        void onClick(DrawerLayoutEntity.DrawerLayoutRow row);
    }

}
