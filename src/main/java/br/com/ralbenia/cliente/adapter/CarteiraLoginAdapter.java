/*
 * Lists the user's contracts (Contratos) so that one can be picked. The contract whose carteira
 * matches the logged-in matricula is selected first. Each bind rebuilds the row content from a
 * separate item layout and wires a radio button and a card click to the same selection logic. That
 * logic keeps at most one contract selected, toggles the tapped one and notifies
 * ICarteiraLoginCaller. getContratoSelecionado reads the result from the selecionado flags, which
 * are stored on the contract objects themselves.
 */
package br.com.ralbenia.cliente.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.LoginEntity.Contratos;
import br.com.ralbenia.cliente.layout.TextViewCustom;

import java.util.List;

public class CarteiraLoginAdapter extends RecyclerView.Adapter<CarteiraLoginAdapter.ViewHolder> {
    private List<Contratos> mData;
    private LayoutInflater mInflater;
    private Context mContext;
    private String mMatriculaLogada;
    private ICarteiraLoginCaller mCaller;

    public CarteiraLoginAdapter(Context context, String matriculaLogada, List<Contratos> data, ICarteiraLoginCaller caller) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.mContext = context;
        this.mMatriculaLogada = matriculaLogada;
        this.mCaller = caller;

        // Each contract's carteira must be non-null here, since equals is called on it. Matching
        // contracts are marked on the shared objects, so the marks are visible to the caller too.
        for (Contratos contrato : mData) {
            if (contrato.carteira.equals(matriculaLogada)) {
                contrato.selecionado = true;
            }
        }
    }

    @Override
    public CarteiraLoginAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.layout_list_carteira, parent, false);
        CarteiraLoginAdapter.ViewHolder viewHolder = new CarteiraLoginAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onBindViewHolder(CarteiraLoginAdapter.ViewHolder holder, int position) {
        Contratos contrato = mData.get(position);

        fillLayout(holder.ll_carteira, contrato);
    }

    /**
     * The new state is worked out before every flag is cleared, so tapping the selected contract
     * deselects it and tapping another moves the selection. For example, with A selected, tapping
     * B leaves only B selected, and tapping A again leaves nothing selected. The full refresh
     * redraws every radio button from the flags.
     */
    private void setContratoSelecionado(Contratos contrato) {
        if (contrato != null) {
            boolean selecionado = !contrato.selecionado;
            for (Contratos _contrato : mData) {
                _contrato.selecionado = false;
            }
            contrato.selecionado = selecionado;
            this.notifyDataSetChanged();
        }
    }

    private void fillLayout(LinearLayout ll_carteira, Contratos contratos) {
        // The container is emptied and a fresh item view is inflated on every bind, so no state
        // from a recycled row carries over.
        ll_carteira.removeAllViews();

        View v = mInflater.inflate(R.layout.layout_list_carteira_item, null, false);
        CardView card_view_login = (CardView) v.findViewById(R.id.card_view_login);
        TextViewCustom tv_carteira_login = v.findViewById(R.id.tv_carteira_login);
        TextViewCustom tv_nome_login = v.findViewById(R.id.tv_nome_login);
        TextViewCustom tv_status_login = v.findViewById(R.id.tv_status_login);
        RadioButton rb_confirmado = v.findViewById(R.id.rb_confirmado);

        if (!TextUtils.isEmpty(contratos.carteira)) {
            tv_carteira_login.setText(contratos.carteira);
            tv_carteira_login.setVisibility(View.VISIBLE);
        } else {
            tv_carteira_login.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(contratos.plano)) {
            tv_status_login.setText(contratos.plano);
            tv_status_login.setVisibility(View.VISIBLE);
        } else {
            tv_status_login.setVisibility(View.GONE);
        }

        tv_nome_login.setTag(contratos);
        if (!TextUtils.isEmpty(contratos.contratante)) {
            tv_nome_login.setText(contratos.contratante);
            tv_nome_login.setVisibility(View.VISIBLE);
        } else {
            tv_nome_login.setVisibility(View.GONE);
        }

        // The checked state is set before the listener is attached, so setting it here does not
        // trigger a selection.
        rb_confirmado.setChecked(contratos.selecionado);
        rb_confirmado.setTag(ll_carteira);
        // R.id.tv_carteira_login serves only as a tag key, holding the contract, while the
        // untagged slot holds the row container.
        rb_confirmado.setTag(R.id.tv_carteira_login, contratos);
        rb_confirmado.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The contract comes from the tag rather than the bound position, so the listener
                // acts on the contract this view was built for.
                Contratos contrato = (Contratos) buttonView.getTag(R.id.tv_carteira_login);
                if (contrato != null) {
                    CarteiraLoginAdapter.this.setContratoSelecionado(contrato);

                    if (mCaller != null) {
                        mCaller.onClick(contrato);
                    }
                }
            }
        });

        card_view_login.setTag(ll_carteira);
        card_view_login.setTag(R.id.tv_carteira_login, contratos);
        card_view_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Contratos contrato = (Contratos) v.getTag(R.id.tv_carteira_login);
                if (contrato != null) {
                    CarteiraLoginAdapter.this.setContratoSelecionado(contrato);
                    if (mCaller != null) {
                        mCaller.onClick(contrato);
                    }
                }
            }
        });

        ll_carteira.addView(v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_carteira;

        ViewHolder(final View itemView) {
            super(itemView);
            this.ll_carteira = itemView.findViewById(R.id.ll_carteira);
            // The container is emptied at creation as well, since fillLayout adds the item view
            // itself.
            this.ll_carteira.removeAllViews();
        }
    }

    public List<Contratos> getData() {
        return mData;
    }

    /**
     * A null list is ignored. Otherwise the backing list, which getData also returns, is refilled
     * in place.
     */
    public void setData(List<Contratos> data) {
        if (data != null) {
            mData.clear();
            mData.addAll(data);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Returns the first contract flagged as selected, or null when none is. The toggle logic
     * leaves at most one selected.
     */
    public Contratos getContratoSelecionado() {
        for (Contratos contrato : mData) {
            if (contrato.selecionado) {
                return contrato;
            }
        }
        return null;
    }

    public interface ICarteiraLoginCaller {
        void onClick(Contratos contrato);
    }
}
