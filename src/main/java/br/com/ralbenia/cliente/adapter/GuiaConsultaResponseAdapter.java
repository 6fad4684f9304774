/*
 * Pages provider search results into a list and reports taps on a row or on one of its three "see
 * all" links to the caller. getCount and getItem read mData instead of ArrayAdapter's own list.
 * This lets setData and the filter swap the shown list: mClone gathers every page loaded, and
 * mData is either a copy of it or the filter's result. getView asks for the next page when the
 * last row appears. That happens only while unfiltered, not finished, and no page is already
 * loading. setData or setFinal then clears the loading flag.
 */
package br.com.ralbenia.cliente.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador;
import br.com.ralbenia.cliente.entity.GuiaConsultaResponseEntity.InfoEntity;
import br.com.ralbenia.cliente.helper.Validacao;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged provider search results. Reaching the last row asks the caller for the next page until
 * setFinal(true); the text filter works on the pages already loaded.
 */
public class GuiaConsultaResponseAdapter extends ArrayAdapter<GuiaMedicoPrestador> implements Filterable {

    /**
     * The list on screen; it is replaced, never edited, after setData or filtering.
     */
    private List<GuiaMedicoPrestador> mData;
    /**
     * All pages loaded so far. It is volatile because performFiltering reads it on a worker
     * thread. setData swaps in a new list instead of changing this one, so a filter already
     * running keeps a list that does not change.
     */
    private volatile List<GuiaMedicoPrestador> mClone;
    private final LayoutInflater mInflater;
    private final Context mContext;
    private final IGuiaConsultaResponseCaller mCaller;
    /**
     * Set once the caller reports there are no more pages; it stops further page requests.
     */
    private boolean mFinal;
    /**
     * Last page number passed to setData; the next request asks for this plus one.
     */
    private int mPage;
    /**
     * True from a page request until setData or setFinal, so scrolling over the last row again
     * does not send a second request.
     */
    private boolean mCarregando;
    /**
     * Last filter text published; a non-empty value pauses paging and makes setData filter again.
     */
    private String mFiltro = "";

    public GuiaConsultaResponseAdapter(Context context, int resource, List<GuiaMedicoPrestador> objects, boolean isFinal, IGuiaConsultaResponseCaller caller) {
        super(context, resource, objects);
        mContext = context;
        mData = objects;
        // mClone is a separate copy, so replacing mData never loses the loaded pages.
        mClone = new ArrayList<>(objects);
        mFinal = isFinal;
        mCaller = caller;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Overridden, together with getItem, so the list follows mData rather than the list held by
     * the ArrayAdapter superclass.
     */
    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public GuiaMedicoPrestador getItem(int position) {
        return mData.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final RecordHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_guia_consulta_response, parent, false);
            holder = new RecordHolder();
            holder.nome = convertView.findViewById(R.id.txt_nome);
            holder.especialidades = convertView.findViewById(R.id.txt_especialidades);
            holder.endereco = convertView.findViewById(R.id.txt_endereco);
            holder.distancia = convertView.findViewById(R.id.txt_distancia);
            holder.qualificacao = convertView.findViewById(R.id.ll_qualificacao);
            holder.verEspecialidades = convertView.findViewById(R.id.txt_ver_especialidades);
            holder.verAreas = convertView.findViewById(R.id.txt_ver_areas);
            holder.verServicos = convertView.findViewById(R.id.txt_ver_servicos);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes from the row's tag to its holder, then to the provider stored on the
                    // name view.
                    mCaller.onClick((GuiaMedicoPrestador) ((RecordHolder) v.getTag()).nome.getTag());
                }
            });
            // The tag values 1, 2 and 3 tell the caller which list to open: specialties, areas or
            // services.
            setVerTodos(holder.verEspecialidades, 1);
            setVerTodos(holder.verAreas, 2);
            setVerTodos(holder.verServicos, 3);
            convertView.setTag(holder);
        } else {
            holder = (RecordHolder) convertView.getTag();
        }

        // Each tag is rebound on every call, so the listeners of a recycled view report the
        // current provider.
        final GuiaMedicoPrestador item = getItem(position);
        holder.nome.setTag(item);
        holder.verEspecialidades.setTag(item);
        holder.verAreas.setTag(item);
        holder.verServicos.setTag(item);

        // A missing prestador gives an empty name and hides every optional part of the row.
        final GuiaMedicoPrestador.Prestador prestador = item.prestador;
        holder.nome.setText(prestador != null ? prestador.nomePrestador : "");
        setTexto(holder.especialidades, prestador != null ? prestador.especialidadesFormatadas : null);
        // Only the first address is shown; with none, both the address and the distance are
        // hidden.
        GuiaMedicoPrestador.Prestador.Enderecos endereco = (prestador != null && prestador.enderecos != null && prestador.enderecos.size() > 0) ? prestador.enderecos.get(0) : null;
        setTexto(holder.endereco, endereco != null ? endereco.enderecoFormatado : null);
        setTexto(holder.distancia, endereco != null ? endereco.distanciaFormatada : null);
        // The container is cleared first, so a recycled row does not keep labels from its last
        // provider.
        createListQualificacao(mContext, prestador != null ? prestador.qualificacoes : null, holder.qualificacao);
        // A "see all" link shows only when the matching list has at least one entry.
        holder.verEspecialidades.setVisibility(prestador != null && isLista(prestador.especialidades) ? View.VISIBLE : View.GONE);
        holder.verAreas.setVisibility(prestador != null && isLista(prestador.areaAtuacao) ? View.VISIBLE : View.GONE);
        holder.verServicos.setVisibility(prestador != null && isLista(prestador.gruposServico) ? View.VISIBLE : View.GONE);

        // The next page is asked for once, when the last row of an unfiltered list shows.
        if (position == getCount() - 1 && !mFinal && !mCarregando && TextUtils.isEmpty(mFiltro)) {
            // Example: page 0 with 20 rows; showing row 19 sets this flag and requests page 1.
            // setData(1, ...) then adds 20 rows after it and clears the flag.
            mCarregando = true;
            mCaller.newPage(mPage + 1);
        }

        return convertView;
    }

    /**
     * Each link gets its listener once, when its row is inflated; the provider comes from the
     * link's tag at tap time.
     */
    private void setVerTodos(TextView view, final int tag) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCaller.onClickVerTodos(tag, (GuiaMedicoPrestador) v.getTag());
            }
        });
    }

    /**
     * True only for a non-null list with at least one entry.
     */
    private static boolean isLista(List<InfoEntity> lista) {
        return lista != null && lista.size() > 0;
    }

    /**
     * Empty or null text hides the view, so there is no blank gap in the row.
     */
    private static void setTexto(TextView view, String texto) {
        view.setText(texto);
        view.setVisibility(TextUtils.isEmpty(texto) ? View.GONE : View.VISIBLE);
    }

    /**
     * Page 0 replaces the list and later pages are added after it.
     */
    public void setData(int page, List<GuiaMedicoPrestador> data) {
        // Page 0 starts a new list; a later page copies the loaded rows and adds its own. Example:
        // 40 loaded plus setData(2, 20 rows) gives 60, while setData(0, 20 rows) gives 20.
        final List<GuiaMedicoPrestador> clone = page == 0 ? new ArrayList<GuiaMedicoPrestador>() : new ArrayList<>(mClone);
        clone.addAll(data);
        mClone = clone;
        mPage = page;
        mCarregando = false;
        // With no filter, the display is a copy of all pages. Otherwise the filter runs again, so
        // new rows appear only if they match.
        if (TextUtils.isEmpty(mFiltro)) {
            mData = new ArrayList<>(mClone);
            notifyDataSetChanged();
        } else {
            // This runs asynchronously, so mData keeps the old result until publishResults.
            getFilter().filter(mFiltro);
        }
    }

    /**
     * true once a page comes back empty, so no further page is asked for.
     */
    public void setFinal(boolean isFinal) {
        // Also clears the loading flag, so a request that returned nothing does not keep the flag
        // set.
        mFinal = isFinal;
        mCarregando = false;
    }

    @Override
    public Filter getFilter() {
        // A new Filter is made on each call; the state it uses lives in the adapter's fields.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                final String filtro = constraint == null ? "" : constraint.toString().trim();
                final List<GuiaMedicoPrestador> results = new ArrayList<>();
                // Matches on provider name or formatted specialties. A row without a prestador
                // matches only an empty filter.
                for (GuiaMedicoPrestador g : mClone) {
                    if (TextUtils.isEmpty(filtro) || (g.prestador != null
                            && (Validacao.contains(g.prestador.nomePrestador, filtro) || Validacao.contains(g.prestador.especialidadesFormatadas, filtro)))) {
                        results.add(g);
                    }
                }
                final FilterResults oReturn = new FilterResults();
                oReturn.values = results;
                oReturn.count = results.size();
                return oReturn;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The filter text is stored only when results are published. From then on, getView
                // stops paging and setData applies the filter again.
                mFiltro = constraint == null ? "" : constraint.toString().trim();
                mData = (List<GuiaMedicoPrestador>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Fills the container with one label per qualification and hides it when there is none.
     */
    public static void createListQualificacao(Context context, List<InfoEntity> qualificacoes, LinearLayout container) {
        // Static, so the provider detail screen can reuse it; each call rebuilds the container
        // from empty.
        container.removeAllViews();
        if (qualificacoes != null) {
            for (InfoEntity qualificacao : qualificacoes) {
                TextView texto = (TextView) LayoutInflater.from(context).inflate(R.layout.item_qualificacao, container, false);
                texto.setText(qualificacao.nome);
                container.addView(texto);
            }
        }
        container.setVisibility(container.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Joins the addresses with ", "; "" for a null or empty list.
     */
    public static String getEmail(List<String> emails) {
        // TextUtils.join puts ", " between the entries, e.g. ["a@x", "b@x"] gives "a@x, b@x".
        return emails != null ? TextUtils.join(", ", emails) : "";
    }

    /**
     * View lookups for one result row, kept in the row's tag.
     */
    static class RecordHolder {
        TextView nome;
        TextView especialidades;
        TextView endereco;
        TextView distancia;
        LinearLayout qualificacao;
        TextView verEspecialidades;
        TextView verAreas;
        TextView verServicos;
    }
}
