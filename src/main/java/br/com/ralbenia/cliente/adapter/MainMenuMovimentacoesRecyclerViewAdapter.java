/*
 * Lists the recent movements on the main menu, showing each card's title, date, service icon and
 * colored icon frame. setData stamps every incoming card with the carteira of the logged-in user.
 * isNovoLogin later compares those stamps with the current login to tell whether the held cards
 * were loaded under a different login. Taps on a row hand the bound card to the
 * IMainMenuMovimentacaoCaller. setData clears and refills the list that was given to the
 * constructor.
 */
package br.com.ralbenia.cliente.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.DrawerLayoutEntity;
import br.com.ralbenia.cliente.entity.LoginEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.Utils;

import java.util.List;

public class MainMenuMovimentacoesRecyclerViewAdapter extends RecyclerView.Adapter<MainMenuMovimentacoesRecyclerViewAdapter.ViewHolder>
{
    // Interface para callback para recurso externo
    public interface IMainMenuMovimentacaoCaller
    {
        void onClickMovimentacao(LoginEntity.Card card);
    }

    private List<LoginEntity.Card> mData;
    private LayoutInflater mInflater;
    private IMainMenuMovimentacaoCaller mCaller;
    private Context mContext;
    private final Globals mGlobals;

    // Base Adapter Construtor
    public MainMenuMovimentacoesRecyclerViewAdapter(Context context, List<LoginEntity.Card> data, IMainMenuMovimentacaoCaller caller)
    {
        mInflater = LayoutInflater.from(context);
        mData = data;
        mCaller = caller;
        mContext = context;
        mGlobals  = (Globals) context.getApplicationContext();
    }

    // Base Inflater Layout
    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = mInflater.inflate(R.layout.layout_main_menu_movimentacoes, parent, false);

        return new ViewHolder(view);
    }

    // Alterna dados para item view
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position)
    {
        LoginEntity.Card card = mData.get(position);

        holder.tvServico.setText(card.titulo);
        // The date string comes from the card's DATA item.
        holder.tvDtServico.setText(card.getValor("DATA"));
        holder.ivServico.setTag(card);
        holder.ivServico.setImageResource(DrawerLayoutEntity.getIconeServicos(card.servicoId, 3));
        // Icon tint comes from COR-ICONE, and COR-FRAME colors the background of the
        // RelativeLayout that wraps the icon.
        holder.ivServico.setColorFilter(Utils.parserColor(card.getValor("COR-ICONE")), PorterDuff.Mode.SRC_IN);
        Globals.setColorView(mContext, holder.ivServico, Utils.parserColor(card.getValor("COR-FRAME")), (GradientDrawable) holder.rlIvServico.getBackground());
    }

    // Total de dados
    @Override
    public int getItemCount()
    {
        return mData.size();
    }

    // Recupera o item pela posicao
    LoginEntity.Card getItem(int id)
    {
        return mData.get(id);
    }

    // Armazena dados como cached off-line do Item view
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        TextView        tvServico;
        TextView        tvDtServico;
        RelativeLayout  rlIvServico;
        ImageView       ivServico;
        ConstraintLayout recyclerView;

        // inicializa os elementos do Item view
        ViewHolder(View itemView)
        {
            super(itemView);

            rlIvServico = itemView.findViewById(R.id.rl_servico);
            ivServico = itemView.findViewById(R.id.iv_servico);
            tvServico = itemView.findViewById(R.id.tv_servico);
            tvDtServico = itemView.findViewById(R.id.tv_dt_servico);
            recyclerView = itemView.findViewById(R.id.cl_servico);

            itemView.setOnClickListener(this);
        }

        // Repassa o card clicado para o caller
        @Override
        public void onClick(View view)
        {
            if (mCaller != null)
            {
                ImageView iv = view.findViewById(R.id.iv_servico);

                if (iv != null)
                    mCaller.onClickMovimentacao((LoginEntity.Card) iv.getTag());
            }
        }
    }

    /**
     * Always clears the held list first, so null leaves it empty. Incoming cards are changed in
     * place: when validaLogin passes, each one gets the carteira of the first login entry before
     * it is added.
     */
    public void setData(List<LoginEntity.Card> data)
    {
        mData.clear();

        if (data != null)
        {
            if (mGlobals.validaLogin())
            {
                for (LoginEntity.Card cd : data)
                    cd.carteira = Globals.mLogin.Data.get(0).carteira;
            }

            mData.addAll(data);
        }

        notifyDataSetChanged();
    }

    /**
     * Returns false only when a valid login with a non-empty carteira exists and at least one held
     * card carries that same carteira; every other case counts as a new login. Example: cards
     * stamped with carteira A while the current login has carteira B give true.
     */
    public boolean isNovoLogin()
    {
        Log.d("DebugMovimentacoes", "isNovoLogin()");

        boolean isNovo = true;

        if (mGlobals.validaLogin() && mData != null && mData.size() > 0 && !TextUtils.isEmpty(Globals.mLogin.Data.get(0).carteira))
        {
            for (LoginEntity.Card card : mData)
            {
                // Null cards and cards without a carteira are skipped, and the first match ends
                // the scan.
                if (card != null && !TextUtils.isEmpty(card.carteira) && card.carteira.equals(Globals.mLogin.Data.get(0).carteira))
                {
                    isNovo = false;

                    break;
                }
            }
        }

        return isNovo;
    }

    public List<LoginEntity.Card> getData()
    {
        return mData;
    }
}
