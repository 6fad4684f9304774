/*
 * Draws the service grid of the main menu, each card showing a title and an icon. Background,
 * border, text and icon colors are read from the card's own items. A card without items takes
 * those colors from the card just before it, or from theme defaults when there is none. A parsed
 * color of 0 also falls back to HP_DARKER. A tap on a row passes the card, kept as the icon's tag,
 * to the IMainMenuGradeCaller, and setData refills the list given to the constructor in place.
 */
package br.com.ralbenia.cliente.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public class MainMenuGradeRecyclerViewAdapter extends RecyclerView.Adapter<MainMenuGradeRecyclerViewAdapter.ViewHolder>
{
    // Interface para callback para recurso externo
    public interface IMainMenuGradeCaller
    {
        void onClickGrade(LoginEntity.Card card);
    }

    private List<LoginEntity.Card> mData;
    private LayoutInflater mInflater;
    private IMainMenuGradeCaller mCaller;
    private Context mContext;
    private final Globals mGlobals;

    // Base Adapter Construtor
    public MainMenuGradeRecyclerViewAdapter(Context context
                                          , List<LoginEntity.Card> data
                                          , IMainMenuGradeCaller caller
    )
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
        View view = mInflater.inflate(R.layout.layout_main_menu_grade, parent, false);

        return new ViewHolder(view);
    }

    // Alterna dados para item view
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position)
    {
        int bgColor;
        int strokeColor;
        int tvColor;
        int ivColor;

        LoginEntity.Card card = mData.get(position);

        if (card.itens != null && card.itens.size() > 0)
        {
            bgColor = Utils.parserColor(card.getValor("COR"));
            strokeColor = Utils.parserColor(card.getValor("COR-BORDA"));
            tvColor = Utils.parserColor(card.getValor("COR-TEXTO"));
            ivColor = Utils.parserColor(card.getValor("COR-ICONE"));
        }
        else
        {
            // Sem itens, usa as cores do card anterior
            bgColor = getItemCor(position - 1, "COR");
            // Example: at position 0 there is no previous card, so getItemCor(-1, ...) returns its
            // defaults. At position 3 it reads card 2's values, provided card 2 has an items list.
            strokeColor = getItemCor(position - 1, "COR-BORDA");
            tvColor = getItemCor(position - 1, "COR-TEXTO");
            ivColor = getItemCor(position - 1, "COR-ICONE");
        }

        //Primary
        Globals.setColorStrokeView(mContext, holder.clServico, strokeColor != 0 ? strokeColor : mContext.getResources().getColor(R.color.HP_DARKER), 2, R.drawable.background_card_primary);

        // The background passed here is read from the container after the stroke call above, which
        // also received the container.
        Globals.setColorView(mContext, holder.clServico, bgColor != 0 ? bgColor : mContext.getResources().getColor(R.color.HP_DARKER), (GradientDrawable) holder.clServico.getBackground());

        holder.ivServico.setColorFilter(ivColor != 0 ? ivColor :  mContext.getResources().getColor(R.color.HP_DARKER), PorterDuff.Mode.SRC_IN);
        holder.tvServicoAutoSize.setTextColor(tvColor != 0 ? tvColor :  mContext.getResources().getColor(R.color.HP_DARKER));
        holder.tvServicoAutoSize.setText(card.titulo);
        holder.tvServicoAutoSize.setVisibility(View.VISIBLE);

        // The icon comes from the card's service id with variant 3, the same variant the movements
        // list uses.
        holder.ivServico.setImageResource(DrawerLayoutEntity.getIconeServicos(card.servicoId, 3));

        // The click handler sends back this tag, so it is refreshed on every bind.
        holder.ivServico.setTag(card);
    }

    /**
     * Returns the color named by tipo from the card at position when that card exists and has a
     * non-null items list. Otherwise it returns a default: HN_10 for COR. For the border, text and
     * icon colors it returns HS_DARK when a valid login's first entry is a dental plan, and
     * HP_DARKER otherwise.
     */
    private int getItemCor(int position, String tipo)
    {
        int cor = mContext.getResources().getColor(!tipo.equals("COR") ? (Globals.isValidaLogin() && Globals.mLogin.Data.get(0).isPlanoOdonto) ? R.color.HS_DARK : R.color.HP_DARKER : R.color.HN_10);

        if (mData != null && position >=0 && position < mData.size() && mData.get(position).itens != null)
        {
            return Utils.parserColor(mData.get(position).getValor(tipo));
        }
        else
            return cor;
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
        TextView                    tvServicoAutoSize;
        ImageView                   ivServico;
        ConstraintLayout clServico;

        // inicializa os elementos do Item view
        ViewHolder(View itemView)
        {
            super(itemView);

            tvServicoAutoSize = itemView.findViewById(R.id.tv_servico_autosize);
            ivServico = itemView.findViewById(R.id.iv_servico);
            clServico = itemView.findViewById(R.id.cl_servico);

            // Unlike the login cache list, the whole row takes the click.
            itemView.setOnClickListener(this);
        }

        // Repassa o card clicado para o caller
        @Override
        public void onClick(View view)
        {
            if (mCaller != null)
            {
                // Looks up the icon inside the tapped row to recover the card bound to it.
                ImageView iv = view.findViewById(R.id.iv_servico);

                if (iv != null)
                    mCaller.onClickGrade((LoginEntity.Card) iv.getTag());
            }
        }
    }

    /**
     * Same in-place refill as the login cache adapter. Any other list, or null, clears the held
     * one, and a non-null other list is copied in. Passing the held list back keeps its items.
     */
    public void setData(List<LoginEntity.Card> data)
    {
        if (data != mData)
            mData.clear();

        if (data != null && data != mData)
            mData.addAll(data);

        notifyDataSetChanged();
    }
    
    public List<LoginEntity.Card> getData()
    {
        return mData;
    }
}
