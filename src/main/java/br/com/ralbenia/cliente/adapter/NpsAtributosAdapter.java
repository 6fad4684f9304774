/*
 * Binds a list of NPS form attributes to rows that each hold three cards, and shows one of them by
 * the attribute's screenComp code: a like/dislike radio pair, a rating seek bar, or a text field.
 * User input is written straight back into the attribute and option objects in mData, so the list
 * itself carries the answers, and each change then calls INpsAtributosCaller.onClick. Each holder
 * registers its listeners once in its constructor. onBindViewHolder only swaps the tags and the
 * position those listeners read, so these are set before any checked state, progress or text that
 * would fire a listener.
 */
package br.com.ralbenia.cliente.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.FormularioDinamicoEntity;
import br.com.ralbenia.cliente.entity.NpsAvaliacaoEntity;
import br.com.ralbenia.cliente.layout.NpsSeekBarCustom;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

public class NpsAtributosAdapter extends RecyclerView.Adapter<NpsAtributosAdapter.MyViewHolder> {

    /**
     * The caller's list, changed in place: the radio, seek bar and text listeners write answers
     * into its elements, and setData clears and refills this same list object.
     */
    private List<FormularioDinamicoEntity.Data.attrs> mData;
    private LayoutInflater mInflater;
    /**
     * Notified after each answer change, including changes triggered while a row is being bound;
     * may be null.
     */
    private INpsAtributosCaller mCaller;
    private Context mContext;

    /**
     * Takes no arguments, so the receiver learns only that some answer changed and must read the
     * values from the adapter's data.
     */
    public interface INpsAtributosCaller {
        void onClick();
    }

    public NpsAtributosAdapter(Context context, List<FormularioDinamicoEntity.Data.attrs> data, INpsAtributosCaller caller) {
        mData = data;
        mCaller = caller;
        mContext = context;
        mInflater =  (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder gets its own text watcher, so the position it writes to belongs to that
        // holder and is updated on every bind.
        View view = mInflater.inflate(R.layout.layout_list_nps_atributos, parent, false);
        return new MyViewHolder(view,new MyCustomEditTextListener());
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Codes other than 24, 25 and 2 touch no view, so the row keeps the card visibility and
        // content of whatever attribute the recycled holder last showed.
        FormularioDinamicoEntity.Data.attrs attrs = mData.get(position);
        // 24: like/dislike options, 25: rating seek bar, 2: free text
        if(attrs.screenComp == 24) {
           holder.mCvScrenComp2.setVisibility(View.GONE);
           holder.mCvScrenComp24.setVisibility(View.GONE);
           // hidden == 1 hides this card, while readOnly == 1 only disables input and still shows
           // the current answer.
           holder.mCvScrenComp23.setVisibility(attrs.hidden == 1 ? View.GONE : View.VISIBLE);
            holder.mTvAttrName23.setText(attrs.attrName);
            // Both buttons first get the whole options list as tag; updateImagemOpcoes then
            // replaces each tag with the single Like or Dislike option that onCheckedChanged
            // updates.
            holder.mRb1Opcoes23.setTag(attrs.options);
            holder.mRb2Opcoes23.setTag(attrs.options);
            holder.mRb1Opcoes23.setEnabled(attrs.readOnly != 1);
            holder.mRb2Opcoes23.setEnabled(attrs.readOnly != 1);
            updateImagemOpcoes(holder.mRb1Opcoes23, holder.mRb2Opcoes23, attrs.options);
        } else if(attrs.screenComp == 25) {
            holder.mCvScrenComp2.setVisibility(View.GONE);
            holder.mCvScrenComp23.setVisibility(View.GONE);
            holder.mCvScrenComp24.setVisibility(attrs.hidden == 1 ? View.GONE : View.VISIBLE);
            holder.mTvAttrName24.setText(attrs.attrName);
            // Read before the bar changes, as a change writes the options.
            int nota = FormularioDinamicoEntity.getIndexOptions(attrs);
            // Tagging the options list here means a progress change reported during this bind
            // clears and checks this attribute's options, not those of the row the holder showed
            // before.
            holder.mSbNota24.setTag(R.id.tag_entity, attrs.options);
            holder.mSbNota24.setTickMark(attrs.options);
            // One tick per option: with 11 options the bar runs from 0 to 10, and progress n
            // selects options.get(n) in onProgressChanged.
            holder.mSbNota24.setMax(attrs.options.size() - 1);
            // A recycled row shows this attribute's checked option, not the progress it held.
            if (nota >= 0) {
                holder.mSbNota24.setProgress(nota);
            }
            holder.mSbNota24.setEnabled(attrs.readOnly != 1);
        } else if(attrs.screenComp == 2) {
            holder.mCvScrenComp23.setVisibility(View.GONE);
            holder.mCvScrenComp24.setVisibility(View.GONE);
            holder.mCvScrenComp2.setVisibility(attrs.hidden == 1 ? View.GONE : View.VISIBLE);
            holder.mTvAttrName2.setText(attrs.attrName);
            holder.mEdtAttrValue2.setEnabled(attrs.readOnly != 1);
            // attrMaxLen only sets the counter shown by the TextInputLayout, and attrLines sets
            // the field height in lines.
            holder.mTilAttrLayout2.setCounterMaxLength(attrs.attrMaxLen);
            holder.mEdtAttrValue2.setLines(attrs.attrLines);
            // The position must change before setText, because setText fires this holder's
            // watcher, and that write must land on the attribute now bound, not the one the holder
            // held before recycling.
            holder.mMyCustomEditTextListener.updatePosition(position);
            holder.mEdtAttrValue2.setText(attrs.attrValue);
        }
    }

    /**
     * Sets the icon, tag and checked state of rb1 from the Like option and of rb2 from the Dislike
     * option; other types are skipped, and when several options share a type the last one wins.
     */
    private void updateImagemOpcoes(RadioButton rb1, RadioButton rb2, List<FormularioDinamicoEntity.Data.attrs.options> options) {
        for(FormularioDinamicoEntity.Data.attrs.options opc : options) {
            if(opc.type == NpsAvaliacaoEntity.OptionType.Like.value) {
                rb1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.selector_icon_like, 0, 0);
                // The tag is set before setChecked because setChecked fires onCheckedChanged when
                // the state changes, and that listener writes into the option held by the tag.
                rb1.setTag(opc);
                rb1.setChecked(opc.optionChecked);
            } else if(opc.type == NpsAvaliacaoEntity.OptionType.Dislike.value) {
                rb2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.selector_icon_dislike, 0, 0);
                rb2.setTag(opc);
                rb2.setChecked(opc.optionChecked);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Null is ignored and keeps the current rows; otherwise the contents of data are copied into
     * the existing mData list and all rows are rebound.
     */
    public void setData(List<FormularioDinamicoEntity.Data.attrs> data) {
        if(data != null) {
            mData.clear();
            mData.addAll(data);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Returns null for any position outside 0..size-1 instead of throwing.
     */
    public FormularioDinamicoEntity.Data.attrs getItem(int position) {
        if(position >= 0 && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    public List<FormularioDinamicoEntity.Data.attrs> getData() {
        // Falls back to a new empty list only when mData is null; otherwise it returns the live
        // list, so changes made through it reach the adapter.
        return mData != null ? mData : new ArrayList<>();
    }

    /**
     * Created once per row view and reused for other attributes; it serves as both the radio
     * listener and the seek bar caller for its own views.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener, NpsSeekBarCustom.ISeekBarCustomCaller {

        public CardView mCvScrenComp23;
        public TextView mTvAttrName23;
        public RadioButton mRb1Opcoes23;
        public RadioButton mRb2Opcoes23;

        public CardView mCvScrenComp24;
        public TextView mTvAttrName24;
        public TextView mTvAttrNota24;
        public NpsSeekBarCustom mSbNota24;

        public CardView mCvScrenComp2;
        public TextView mTvAttrName2;
        public TextInputLayout mTilAttrLayout2;
        public EditText mEdtAttrValue2;

        public MyCustomEditTextListener mMyCustomEditTextListener;

        public MyViewHolder(View itemView, MyCustomEditTextListener listener) {
            super(itemView);

            mCvScrenComp23 = itemView.findViewById(R.id.cv_screen_comp23);
            mTvAttrName23 = itemView.findViewById(R.id.tv_attr_name23);
            mRb1Opcoes23 = itemView.findViewById(R.id.rb1_opcao23);
            mRb2Opcoes23 = itemView.findViewById(R.id.rb2_opcao23);
            mRb1Opcoes23.setOnCheckedChangeListener(this);
            mRb2Opcoes23.setOnCheckedChangeListener(this);

            mCvScrenComp24 = itemView.findViewById(R.id.cv_screen_comp24);
            mTvAttrName24 = itemView.findViewById(R.id.tv_attr_name24);
            mTvAttrNota24 = itemView.findViewById(R.id.tv_attr_nota24);
            // Starting label, shown until the first progress change replaces it with the selected
            // option's text.
            mTvAttrNota24.setText(mContext.getText(R.string.nota) + " 0");
            mSbNota24 = itemView.findViewById(R.id.sb_attr_24);
            mSbNota24.setNpsSeekBarCustonCaller(this);
            // onProgressChanged reaches the label through this tag, because that callback receives
            // only the seek bar.
            mSbNota24.setTag(R.id.tag_id, mTvAttrNota24);

            mCvScrenComp2 = itemView.findViewById(R.id.cv_screen_comp2);
            mTvAttrName2 = itemView.findViewById(R.id.tv_attr_name2);
            mTilAttrLayout2 = itemView.findViewById(R.id.til_attr_layout2);
            mEdtAttrValue2 = itemView.findViewById(R.id.edt_attr_value2);
            mMyCustomEditTextListener = listener;
            mEdtAttrValue2.addTextChangedListener(listener);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The tag holds the option that updateImagemOpcoes set for the bound row; a null tag
            // skips the write but still notifies the caller.
            FormularioDinamicoEntity.Data.attrs.options opc = (FormularioDinamicoEntity.Data.attrs.options)buttonView.getTag();
            if(opc != null) {
                opc.optionChecked = isChecked;
            }
            if(mCaller != null) {
                mCaller.onClick();
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int position, String option) {
            TextView tvNota = (TextView)seekBar.getTag(R.id.tag_id);
            if(tvNota != null) {
                List<FormularioDinamicoEntity.Data.attrs.options> entities = (List<FormularioDinamicoEntity.Data.attrs.options>)seekBar.getTag(R.id.tag_entity);
                if(entities != null) {

                    // Clearing every option before checking one keeps at most one checked option
                    // per rating attribute; a position outside the list leaves all options
                    // unchecked and the label unchanged.
                    for(FormularioDinamicoEntity.Data.attrs.options op : entities) {
                        op.optionChecked = false;
                    }

                    if(position >= 0 && position < entities.size()) {
                        FormularioDinamicoEntity.Data.attrs.options selectedOption = entities.get(position);
                        selectedOption.optionChecked = true;
                        tvNota.setText(option);
                        // getColor returns a colour resource id, which is resolved here to a
                        // colour value; the face icon from getFace goes on the label's right side.
                        tvNota.setTextColor(mContext.getResources().getColor(getColor(selectedOption.type)));
                        tvNota.setCompoundDrawablesWithIntrinsicBounds(0, 0, getFace(selectedOption.type), 0);
                    }
                }
            }
            if(mCaller != null) {
                mCaller.onClick();
            }
        }
    }

    /**
     * Picks the face icon by option type: Terrible and Bad share the bad face, Good gets the good
     * face, and Great or any unlisted type gets the great face.
     */
    public int getFace(int rating) {
        final int resId;
        if (rating == NpsAvaliacaoEntity.OptionType.RatingTerrible.value ||
                rating == NpsAvaliacaoEntity.OptionType.RatingBad.value) {
            resId = R.drawable.vd_face_bad;
        } else if (rating == NpsAvaliacaoEntity.OptionType.RatingGood.value) {
            resId = R.drawable.vd_face_good;
        } else if (rating == NpsAvaliacaoEntity.OptionType.RatingGreat.value) {
            resId = R.drawable.vd_face_great;
        } else {
            resId = R.drawable.vd_face_great;
        }
        return resId;
    }

    /**
     * Every branch returns color_tickmark_nota, so the label colour is the same for all rating
     * types.
     */
    public int getColor(int rating) {
        final int resId;
        if (rating == NpsAvaliacaoEntity.OptionType.RatingTerrible.value ||
                rating == NpsAvaliacaoEntity.OptionType.RatingBad.value) {
            resId = R.color.color_tickmark_nota;
        } else if (rating == NpsAvaliacaoEntity.OptionType.RatingGood.value) {
            resId = R.color.color_tickmark_nota;
        } else if (rating == NpsAvaliacaoEntity.OptionType.RatingGreat.value) {
            resId = R.color.color_tickmark_nota;
        } else {
            resId = R.color.color_tickmark_nota;
        }
        return resId;
    }

    private class MyCustomEditTextListener implements TextWatcher {

        /**
         * Index into mData of the row this watcher's holder is bound to; it stays 0 until
         * updatePosition is first called.
         */
        private int position;

        public void updatePosition(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // no op
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every keystroke and also on the setText done while binding; positions
            // outside mData are not written, but the caller is still notified.
            if (position >= 0 && position < mData.size()) {
                mData.get(position).attrValue = s.toString();
            }
            if(mCaller != null) {
                mCaller.onClick();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // no op
        }
    }
}
