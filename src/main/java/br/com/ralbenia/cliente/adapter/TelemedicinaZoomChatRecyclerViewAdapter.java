/*
 * Shows a chat conversation in a RecyclerView, picking one of two row layouts for each message
 * according to whether it was sent by this side. Each row is drawn either as a text bubble or as a
 * file attachment whose icon, background and strike-through follow its transfer status. The list
 * can be replaced with setmData, appended to with addDataItem or changed in place with
 * updateDataItem, and these calls also keep a map from message id to position that
 * getMessagePositionById reads. Taps on an attachment name go to the IChatZoomAdapterCaller given
 * at construction.
 */
package br.com.ralbenia.cliente.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.a4b.a4bzoomsdk.model.DTOs.A4bZoomSDKMessage;
import br.com.a4b.a4bzoomsdk.model.DTOs.A4bZoomSDKMessageType;
import br.com.ralbenia.cliente.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class TelemedicinaZoomChatRecyclerViewAdapter extends RecyclerView.Adapter<TelemedicinaZoomChatRecyclerViewAdapter.MyViewHolder> {
    private List<A4bZoomSDKMessage> mData;
    private Context mContext;
    private IChatZoomAdapterCaller mCaller;
    /**
     * Maps message id to list position; null until setmData runs or an add or update brings a
     * message with an id, and messages whose id is null are never entered.
     */
    private HashMap<String, Integer> mDataHashmap;

    /**
     * View type codes returned by getItemViewType and read back by onCreateViewHolder to choose
     * the layout.
     */
    private final static int MSG_TIPO_HOST = 1;
    private final static int MSG_TIPO_USER = 2;

    /**
     * The list is stored as given and not indexed, so getMessagePositionById returns -1 for these
     * messages until setmData is called.
     */
    public TelemedicinaZoomChatRecyclerViewAdapter(List<A4bZoomSDKMessage> data, IChatZoomAdapterCaller caller, Context context){
        mData = data;
        mCaller = caller;
        mContext = context;
    }

    public interface IChatZoomAdapterCaller{
        void onClickAnexo(A4bZoomSDKMessage item);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // Self-sent messages get the sent layout; every other view type falls through to the
        // received layout.
        if(viewType == MSG_TIPO_HOST){
            v = LayoutInflater.from(mContext).inflate(R.layout.zoom_msg_enviada, parent, false);
        } else {
            v = LayoutInflater.from(mContext).inflate(R.layout.zoom_msg_recebida, parent, false);
        }

        return new MyViewHolder(v);
    }

    @Override
    public int getItemViewType(int position) {
        int tipo = MSG_TIPO_USER;

        if(mData.get(position).isSelfSend){
            tipo = MSG_TIPO_HOST;
        }

        return tipo;
    }

    @Override
    public void onBindViewHolder(TelemedicinaZoomChatRecyclerViewAdapter.MyViewHolder holder, int position) {
        final A4bZoomSDKMessage item = mData.get(position);

        holder.message = item;

        // Set both ways because a recycled holder may still show the label from an earlier first
        // row.
        holder.tv_inicio_conversa.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

        // Each branch sets the visibility of both containers, since a recycled holder may last
        // have shown the other kind of message.
        if(item.type == A4bZoomSDKMessageType.file){
            holder.card_mensagem.setVisibility(View.GONE);
            holder.fl_anexo.setVisibility(View.VISIBLE);

            holder.tv_anexo.setTag(item);
            holder.tv_anexo.setText(item.fileName);
            // A new listener is made on every bind so it captures this row's item rather than the
            // message the recycled view showed before.
            holder.tv_anexo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCaller.onClickAnexo(item);
                }
            });

            holder.tv_anexo_status.setTag(item);
            holder.tv_anexo_status.setText(item.fileStatusDescription);

            holder.tv_timestamp_anexo.setTag(item);
            holder.tv_timestamp_anexo.setText(item.timeDescription);

            // transferDone gives the normal icon on a solid background, transferFailed gives the
            // error icon, red background and strike-through, and any other status gives the
            // sending icon on a dashed background; the strike-through bit is cleared explicitly in
            // the non-failed cases because paint flags persist on a recycled TextView.
            switch (item.fileStatus){
                case transferDone:
                    holder.ic_anexo.setImageResource(R.drawable.ic_zoom_anexo);
                    holder.fl_anexo.setBackground(AppCompatResources.getDrawable(mContext, R.drawable.background_status_hp_dark));
                    holder.tv_anexo.setTextColor(mContext.getColor(R.color.HP_DARK));
                    holder.tv_anexo.setPaintFlags(holder.tv_anexo.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                    break;
                case transferFailed:
                    holder.ic_anexo.setImageResource(R.drawable.ic_zoom_anexo_erro);
                    holder.fl_anexo.setBackground(AppCompatResources.getDrawable(mContext, R.drawable.background_status_red));
                    holder.tv_anexo.setTextColor(mContext.getColor(R.color.HN_60));
                    holder.tv_anexo.setPaintFlags(holder.tv_anexo.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    break;
                    default:
                        holder.ic_anexo.setImageResource(R.drawable.ic_zoom_anexo_enviando);
                        holder.fl_anexo.setBackground(AppCompatResources.getDrawable(mContext, R.drawable.background_status_hp_dark_dashed));
                        holder.tv_anexo.setTextColor(mContext.getColor(R.color.HP_DARK));
                        holder.tv_anexo.setPaintFlags(holder.tv_anexo.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                        break;
            }

        } else {

            holder.card_mensagem.setVisibility(View.VISIBLE);
            holder.fl_anexo.setVisibility(View.GONE);

            holder.tv_mensagem.setTag(item);
            holder.tv_mensagem.setText(item.message);

            holder.tv_timestamp.setTag(item);
            // timeDescription is used as the date pattern here, so an empty one falls back to
            // hh:mm.
            holder.tv_timestamp.setText(formatDate(item.timeStamp, item.timeDescription));
        }
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows.
        return mData == null ? 0 : mData.size();
    }

      /**
       * Returns -1 when the map does not exist yet or lacks the id; for example, after setmData
       * with ids "a", null, "b", looking up "b" gives 2 and the middle message cannot be found.
       */
      public int getMessagePositionById(String id){
        if (mDataHashmap == null){
            return -1;
        }

        Integer pos = mDataHashmap.get(id);
        if(pos == null)
            return -1;
        else
            return pos;
    }

    /**
     * formato is a SimpleDateFormat pattern; when it is null or empty the default hh:mm is a
     * 12-hour clock without AM/PM, so 14:05 prints as 02:05.
     */
    public static String formatDate(Date date, String formato){
        String template = "hh:mm";
        template = TextUtils.isEmpty(formato) ? template : formato;
        DateFormat format = new SimpleDateFormat(template, Locale.getDefault());
        return format.format(date);
    }

    public List<A4bZoomSDKMessage> getmData() {
        return mData;
    }

    /**
     * A null list clears the map but keeps the map object, so later lookups return -1 rather than
     * stale positions.
     */
    public void setmData(List<A4bZoomSDKMessage> data) {
        mData = data;
        if(mData == null){
            if(mDataHashmap != null){
                mDataHashmap.clear();
            }
            notifyDataSetChanged();
            return;
        }

        if (mDataHashmap == null){
            mDataHashmap = new HashMap<>();
        } else{
            mDataHashmap.clear();
        }

        // If two messages share an id, the later index overwrites the earlier one.
        for (int i = 0; i < mData.size(); i++){
            if(mData.get(i).id != null) mDataHashmap.put(mData.get(i).id, i);
        }

        notifyDataSetChanged();
    }

    /**
     * The new message goes at index size - 1; with three messages already present it is stored and
     * announced at position 3.
     */
    public void addDataItem(A4bZoomSDKMessage dataItem){
        if(dataItem == null){
            return;
        }

        if(mData == null) mData = new ArrayList<>();

        mData.add(dataItem);

        if(dataItem.id != null){
            if (mDataHashmap == null){
                mDataHashmap = new HashMap<>();
            }

            mDataHashmap.put(dataItem.id, mData.size() - 1);
        }

        notifyItemInserted(mData.size() - 1);
    }

    /**
     * With no list the message is appended and the position is ignored; an out-of-range position
     * is dropped silently. If the replaced message had a different id, its old id stays mapped to
     * this position.
     */
    public void updateDataItem(A4bZoomSDKMessage dataItem, int position){
        if(dataItem == null){
            return;
        }

        if (mData == null){
            addDataItem(dataItem);
            return;
        }

        if( position < 0 || position >= mData.size()){
            return;
        }

        mData.set(position, dataItem);

        if(dataItem.id != null){
            if (mDataHashmap == null){
                mDataHashmap = new HashMap<>();
            }

            mDataHashmap.put(dataItem.id, position);
        }

        notifyItemChanged(position);
    }

    /**
     * Caches the views of one row; both layouts are bound through this one holder type, so each
     * layout needs these ids or the lookups leave the fields null.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public A4bZoomSDKMessage message;

        public CardView card_mensagem;
        public FrameLayout fl_anexo;

        public TextView tv_mensagem;
        public TextView tv_timestamp;
        public TextView tv_anexo;
        public TextView tv_anexo_status;
        public TextView tv_timestamp_anexo;
        public ImageView ic_anexo;

        public TextView tv_inicio_conversa;

        public MyViewHolder(View view) {
            super(view);

            card_mensagem = (CardView)view.findViewById(R.id.card_message);
            fl_anexo = (FrameLayout)view.findViewById(R.id.card_anexo);

            tv_inicio_conversa = (TextView)view.findViewById(R.id.tv_inicio_conversa);
            tv_mensagem = (TextView)view.findViewById(R.id.tv_msg);
            tv_timestamp = (TextView)view.findViewById(R.id.tv_timestamp);
            tv_anexo = (TextView)view.findViewById(R.id.tv_anexo);
            tv_anexo_status = (TextView)view.findViewById(R.id.tv_anexo_status);
            tv_timestamp_anexo = (TextView)view.findViewById(R.id.tv_timestamp_anexo);
            ic_anexo = (ImageView) view.findViewById(R.id.iv_anexo);
        }

        @Override
        public void onClick(View view) {
            mCaller.onClickAnexo(message);
        }
    }
}
