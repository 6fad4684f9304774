/*
 * Shows a list of digital service channels, one row per CanalDigital, and reports taps back
 * through ICanalAtendimentoDigitalCaller. onBindViewHolder copies each item's resource ids for
 * icon, texts and colours into the row views. It also stores the item as the tag of the two
 * tappable views. The click listeners are created once per holder, so they read the item from the
 * tag at click time and not from a captured position. setData refills the list the adapter was
 * built with, so that list is shared with the caller.
 */
package br.com.ralbenia.cliente.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.CanaisAtendimentoDigitalActivity.CanalDigital;
import br.com.ralbenia.cliente.R;

import java.util.List;

public class CanalAtendimentoDigitalRecyclerViewAdapter extends RecyclerView.Adapter<CanalAtendimentoDigitalRecyclerViewAdapter.MyViewHolder> {
	private LayoutInflater mInflater;
	private Context mContext;
	private List<CanalDigital> mData;
	private ICanalAtendimentoDigitalCaller mCaller;

	public CanalAtendimentoDigitalRecyclerViewAdapter(Context context, List<CanalDigital> data, ICanalAtendimentoDigitalCaller caller) {
		mData = data;
		mContext = context;
		mCaller = caller;
		// The inflater is taken once from the context, and every row is inflated with it in
		// onCreateViewHolder.
		mInflater  = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public CanalAtendimentoDigitalRecyclerViewAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = mInflater.inflate(R.layout.layout_list_canal_atendimento_digital, parent, false);
		return new CanalAtendimentoDigitalRecyclerViewAdapter.MyViewHolder(v);
	}

	@Override
	public void onBindViewHolder(CanalAtendimentoDigitalRecyclerViewAdapter.MyViewHolder holder, int position) {
		CanalDigital canalDigital = mData.get(position);

		// The corBackground, corIcone, corTitulo, corDescricao and corNumLink fields hold colour
		// resource ids, not colour values, so each one is resolved through the context's
		// resources.
		holder.cl_canal_atendimento.setBackgroundColor(mContext.getResources().getColor(canalDigital.corBackground));

		holder.iv_icone.setImageResource(canalDigital.icone);
		holder.iv_icone.setColorFilter(mContext.getResources().getColor(canalDigital.corIcone));

		holder.tv_titulo.setText(canalDigital.titulo);
		holder.tv_titulo.setTextColor(mContext.getResources().getColor(canalDigital.corTitulo));

		holder.tv_descricao.setText(canalDigital.descricao);
		holder.tv_descricao.setTextColor(mContext.getResources().getColor(canalDigital.corDescricao));

		// The tag is refreshed on every bind, so a recycled holder reports the item it is showing
		// now.
		holder.tv_num_link.setTag(canalDigital);
		holder.tv_num_link.setText(canalDigital.numLinkDisplay);
		holder.tv_num_link.setTextColor(mContext.getResources().getColor(canalDigital.corNumLink));

		holder.iv_next.setTag(canalDigital);
		// The arrow icon reuses the number/link colour, so it matches the text beside it.
		holder.iv_next.setColorFilter(mContext.getResources().getColor(canalDigital.corNumLink));
	}

	@Override
	public int getItemCount() {
		return mData.size();
	}

	/**
	 * The list passed in is copied into the existing list rather than replacing the reference, so
	 * the original list object is changed.
	 */
	public void setData(List<CanalDigital> data) {
		mData.clear();
		mData.addAll(data);
		this.notifyDataSetChanged();
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {
		public ConstraintLayout cl_canal_atendimento;
		public ImageView iv_icone;
		public TextView tv_titulo;
		public TextView tv_descricao;
		public TextView tv_num_link;
		public ImageView iv_next;

		public MyViewHolder(View itemView) {
			super(itemView);
			this.cl_canal_atendimento = itemView.findViewById(R.id.cl_canal_atendimento);
			this.iv_icone = itemView.findViewById(R.id.iv_icone);
			this.tv_titulo = itemView.findViewById(R.id.tv_titulo);
			this.tv_descricao = itemView.findViewById(R.id.tv_descricao);
			this.tv_num_link = itemView.findViewById(R.id.tv_num_link);
			this.iv_next = itemView.findViewById(R.id.iv_next);

			// Tapping the number/link text and tapping the arrow give the same callback. When no
			// caller was given, taps are ignored.
			this.tv_num_link.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mCaller != null) {
						mCaller.onClickCanal((CanalDigital) v.getTag());
					}
				}
			});

			this.iv_next.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mCaller != null) {
						mCaller.onClickCanal((CanalDigital) v.getTag());
					}
				}
			});
		}
	}

	public interface ICanalAtendimentoDigitalCaller {
		void onClickCanal(CanalDigital canalDigital);
	}
}
