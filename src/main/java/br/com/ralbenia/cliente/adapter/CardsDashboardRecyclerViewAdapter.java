/*
 * Builds a dashboard of horizontal rows, where each MenuHorizontal is one row and its cards go
 * into a nested horizontal list. Every row holder owns a DashboardRecyclerViewAdapter, and
 * onBindViewHolder hands it that row's cards. Card clicks travel from the inner adapter through
 * the holder to ICardsDashboardRecyclerViewCaller. updateCard and updateCardV2 change the shared
 * list in place. They then decide between a full refresh, used when the row count changed or a
 * card moved rows, and a refresh of only the given row holder. Rows are kept in ascending linha
 * order and cards in ascending ordem order.
 */
package br.com.ralbenia.cliente.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.CardEntity;
import br.com.ralbenia.cliente.entity.LoginEntity.Card;
import br.com.ralbenia.cliente.entity.LoginEntity.MenuHorizontal;

import com.mikelau.views.shimmer.ShimmerRecyclerViewX;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CardsDashboardRecyclerViewAdapter extends RecyclerView.Adapter<CardsDashboardRecyclerViewAdapter.MyViewHolder> {
	private LayoutInflater mInflater;
	private Context mContext;
	private List<MenuHorizontal> mData;
	private ICardsDashboardRecyclerViewCaller mCaller;

    public CardsDashboardRecyclerViewAdapter(Context context, List<MenuHorizontal> data, ICardsDashboardRecyclerViewCaller caller) {
		mData = data;
        mCaller = caller;
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = mInflater.inflate(R.layout.layout_list_cards_dashboard, parent, false);
		return new MyViewHolder(v);
	}

	@Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        MenuHorizontal menuHorizontal = mData.get(position);

        // Each bind replaces the inner adapter's data, so a recycled holder shows the cards of its
        // new row.
        holder.adapter.setData(menuHorizontal.cards);
    }

	@Override
	public int getItemCount() {
		return mData.size();
	}

    /**
     * A null list is ignored and leaves the current rows unchanged.
     */
    public void setData(List<MenuHorizontal> data) {
        if (data != null) {
            mData.clear();
            mData.addAll(data);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Finds the card with servicoId in row idxLinha and replaces it, or removes it when card is
     * null. A row left with no cards is removed as well. For example, with 3 rows, removing the
     * only card of row 1 drops the count to 2 and triggers a full refresh. If the count is
     * unchanged, only the given holder's inner adapter is updated. An out-of-range idxLinha does
     * nothing.
     */
    public void updateCard(int idxLinha, int servicoId, Card card, MyViewHolder holder) {
		if (mData == null || idxLinha < 0 || idxLinha >= mData.size()) {
			return;
		}
		
		boolean notify;
        
        int size = getItemCount();
        MenuHorizontal menuHorizontal = mData.get(idxLinha);

		for (int i = 0; i < menuHorizontal.cards.size(); i++) {
			Card _card = menuHorizontal.cards.get(i);
			if (_card.servicoId == servicoId) {
                if (card != null) {
                    menuHorizontal.cards.set(i, card);
                } else {
                    menuHorizontal.cards.remove(i);
                    if (menuHorizontal.cards == null || menuHorizontal.cards.size() == 0) {
                        mData.remove(idxLinha);
                    }
                }
				break;
			}
		}

        // Comparing item counts shows whether a row was removed. Row positions then shift, so the
        // whole list must be rebound.
        notify = (size != getItemCount());
        
		if (notify) {
			notifyDataSetChanged();
		}
		else if(holder != null){
			holder.adapter.updateCard(servicoId, card);
		}
    }

    /**
     * Unlike updateCard, this version handles a card whose linha changed. The card is taken out of
     * its old row, that row is dropped if it becomes empty, and the card is appended to the row
     * with the matching linha. If no such row exists, a new row is created. When a card is given,
     * it is matched by card.servicoId, and the servicoId argument is used only when card is null.
     */
    public void updateCardV2(int idxLinha, int servicoId, Card card, MyViewHolder holder) {
        if (mData == null || idxLinha < 0 || idxLinha >= mData.size()) {
            return;
        }

        boolean notify = false, sort_cards = false, sort_linhas = false;

        int idxSortCard = -1;

        // The count before any change is kept so the end of the method can tell whether rows were
        // added or removed.
        int size = getItemCount();
        MenuHorizontal linha = mData.get(idxLinha);

        if (card != null) {
            if (linha.linha != card.linha) {
                for (int i = 0; i < linha.cards.size(); i++) {
                    if (linha.cards.get(i).servicoId == card.servicoId) {
                        linha.cards.remove(i);
                        if (linha.cards.size() == 0) {
                            mData.remove(idxLinha);
                        }
                        break;
                    }
                }

                // The search for the target row runs after the old row may have been removed, so
                // index i refers to the list as it is now.
                boolean linha_found = false;
                for (int i = 0; i < mData.size(); i++) {
                    MenuHorizontal menuHorizontal = mData.get(i);
                    if (menuHorizontal.linha == card.linha) {
                        linha_found = true;
                        sort_cards = true;
                        menuHorizontal.cards.add(card);
                        // The target row's index is kept so only that row's cards are re-sorted by
                        // ordem after the new card is appended at its end.
                        idxSortCard = i;
                        break;
                    }
                }
                // The card moved to another line, so the whole list is refreshed.
                notify = true;
                if (!linha_found) {
                    List<Card> cards = new ArrayList<>();
                    cards.add(card);
                    MenuHorizontal menuHorizontal = new MenuHorizontal(card.linha, cards);
                    // A new row is appended at the end, and sortLinha then moves it into place.
                    // For example, adding linha 2 to rows 1 and 3 gives 1, 3, 2 before sorting and
                    // 1, 2, 3 after.
                    mData.add(menuHorizontal);

                    sort_linhas = true;
                    notify = true;
                }
            } else {
                for (int i = 0; i < linha.cards.size(); i++) {
                    Card _card = linha.cards.get(i);
                    if (_card.servicoId == card.servicoId) {
                        linha.cards.set(i, card);
                        // A card replaced in the same row only needs re-sorting when its ordem
                        // differs from the old card's.
                        if (_card.ordem != card.ordem) {
                            sort_cards = true;
                            idxSortCard = idxLinha;
                        }
                        break;
                    }
                }
            }
        } else {
            for (int i = 0; i < linha.cards.size(); i++) {
                Card _card = linha.cards.get(i);
                if (_card.servicoId == servicoId) {
                    linha.cards.remove(i);

                    if (linha.cards == null || linha.cards.size() == 0) {
                        mData.remove(idxLinha);
                    }
                }
            }
        }

        // The index is checked again because rows may have been removed after idxSortCard was
        // recorded.
        if (sort_cards && idxSortCard >= 0 && idxSortCard < mData.size()) {
            sortCard(mData.get(idxSortCard).cards);
        }

        if (sort_linhas) {
            sortLinha(mData);
        }


        // A changed row count forces a full refresh even when no flag was set, for example when
        // removing the last card of a row.
        notify = (size != getItemCount()) || notify;

        if (notify) {
            notifyDataSetChanged();
        } else if (holder != null) {
            // This branch is reached only when the row count is unchanged, so idxLinha still
            // points at the same row.
            holder.adapter.setData(mData.get(idxLinha).cards);
        }
    }

    /**
     * Collections.sort is stable, so rows with equal linha keep their relative order.
     */
    private void sortLinha(List<MenuHorizontal> data) {
        // Ordenar em ordem crescente.
        Collections.sort(data, new Comparator<MenuHorizontal>() {
            @Override
            public int compare(MenuHorizontal o1, MenuHorizontal o2) {
                if (o1.linha > o2.linha) {
                    return 1;
                } else if (o1.linha < o2.linha) {
                    return -1;
                }
                return 0;
            }
        });
    }

    /**
     * Cards with equal ordem keep their current relative order, because the sort is stable.
     */
    private void sortCard(List<Card> data) {
        // Ordenar em ordem crescente.
        Collections.sort(data, new Comparator<Card>() {
            @Override
            public int compare(Card o1, Card o2) {
                if (o1.ordem > o2.ordem) {
                    return 1;
                } else if (o1.ordem < o2.ordem) {
                    return -1;
                }
                return 0;
            }
        });
    }

    private void setCardLinha(CardEntity cardEntity) {
        for (MenuHorizontal menuHorizontal : mData) {
            for (Card card : menuHorizontal.cards) {
            }

        }
    }

	/**
	 * Each row holder builds its horizontal layout manager and inner adapter once, and it acts as
	 * the inner adapter's click listener.
	 */
	public class MyViewHolder extends RecyclerView.ViewHolder implements DashboardRecyclerViewAdapter.IDashboardCaller, View.OnClickListener{
		public ShimmerRecyclerViewX rv_cards;
        public DashboardRecyclerViewAdapter adapter;

		public MyViewHolder(View itemView) {
			super(itemView);
            rv_cards  = itemView.findViewById(R.id.rv_cards);

            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);

            rv_cards.setLayoutManager(layoutManager);

            // The inner adapter starts empty and is filled in onBindViewHolder.
            adapter = new DashboardRecyclerViewAdapter(mContext, new ArrayList<Card>(), MyViewHolder.this);
			rv_cards.setAdapter(adapter);
		}

		@Override
		public void onClick(View v) {
		}

		@Override
		public void onClickCard(Card card) {
			// The caller is used without a null check, so the outer adapter needs a non-null
			// caller for card clicks.
			mCaller.onClick(card);
        }
	}

    public interface ICardsDashboardRecyclerViewCaller {
        void onClick(Card card);
    }
}
