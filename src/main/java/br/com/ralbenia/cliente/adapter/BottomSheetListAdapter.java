/*
 * Shows the text options of a bottom sheet, with optional icons, font size and dividers, and
 * reports which row was tapped. setData copies the option and icon lists, so the caller's lists
 * can change freely. The row index is stored in the row view's tag at bind time and read back on
 * click, which sends both the index and the text to IBottomSheetListCaller.
 */
package br.com.ralbenia.cliente.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Options of a bottom sheet, each with its icon when the icon list has one at that index. A font
 * size of 0 keeps the layout's size; the divider between rows takes corDivisor.
 */
public class BottomSheetListAdapter extends RecyclerView.Adapter<BottomSheetListAdapter.ViewHolder> {

    private List<String> mOpcoes;
    private List<Integer> mIcones;
    private final LayoutInflater mInflater;
    private final int mCorDivisor;
    private final boolean mDivisor;
    private int mFontSize;
    private final IBottomSheetListCaller mCaller;

    public interface IBottomSheetListCaller {
        void onClickOpcao(int action, String txt);
    }

    public BottomSheetListAdapter(Context context, List<String> opcoes, List<Integer> icones, int corDivisor, boolean divisor, int fontSize, IBottomSheetListCaller caller) {
        mCorDivisor = corDivisor;
        mDivisor = divisor;
        mCaller = caller;
        mInflater = LayoutInflater.from(context);
        // Goes through setData, so null lists become empty ones here too.
        setData(opcoes, icones, fontSize);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_bottom_sheet_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The click handler reads this index, so it must be refreshed on every bind of a recycled
        // row.
        holder.itemView.setTag(position);
        holder.opcao.setText(mOpcoes.get(position));
        if (mFontSize > 0) {
            holder.opcao.setTextSize(TypedValue.COMPLEX_UNIT_SP, mFontSize);
        }
        // Icons are matched by index, and the icon list may be shorter than the options. With
        // three options and one icon, only the first row shows an icon; a null entry also hides
        // it.
        if (position < mIcones.size() && mIcones.get(position) != null) {
            holder.icone.setImageResource(mIcones.get(position));
            holder.icone.setVisibility(View.VISIBLE);
        } else {
            holder.icone.setVisibility(View.GONE);
        }
        holder.divisor.setBackgroundColor(mCorDivisor);
        // Keeps the divider off the last row: with three options, rows 0 and 1 get one and row 2
        // does not.
        holder.divisor.setVisibility(mDivisor && position < mOpcoes.size() - 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return mOpcoes.size();
    }

    public void setData(List<String> opcoes, List<Integer> icones, int fontSize) {
        mOpcoes = opcoes != null ? new ArrayList<>(opcoes) : new ArrayList<String>();
        mIcones = icones != null ? new ArrayList<>(icones) : new ArrayList<Integer>();
        mFontSize = fontSize;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView icone;
        TextView opcao;
        View divisor;

        ViewHolder(View itemView) {
            super(itemView);
            icone = itemView.findViewById(R.id.img_icone);
            opcao = itemView.findViewById(R.id.txt_opcao);
            divisor = itemView.findViewById(R.id.view_divider);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int posicao = (Integer) v.getTag();
            // The position is also the action value sent, so tapping the second option sends 1
            // along with its text.
            mCaller.onClickOpcao(posicao, mOpcoes.get(posicao));
        }
    }
}
