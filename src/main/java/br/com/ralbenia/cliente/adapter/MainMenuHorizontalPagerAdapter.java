/*
 * Supplies one MainMenuHorizontalFragment page per card for a horizontal ViewPager. With no cards
 * it shows a single placeholder page built from new LoginEntity.Card(1). isSkeleton reports that
 * empty state, or otherwise the first card's carregar flag.
 */
package br.com.ralbenia.cliente.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import br.com.ralbenia.cliente.entity.LoginEntity;
import br.com.ralbenia.cliente.fragment.MainMenuHorizontalFragment;
import br.com.ralbenia.cliente.layout.ViewPagerAdapter;

import java.util.List;

public class MainMenuHorizontalPagerAdapter extends ViewPagerAdapter
{
    private List<LoginEntity.Card> mCards;

    public MainMenuHorizontalPagerAdapter(FragmentManager fm, List<LoginEntity.Card> card)
    {
        super(fm);
        this.mCards = card;
    }

    @Override
    public Fragment getItem(int position)
    {
        if (mCards != null && mCards.size() > 0)
            return MainMenuHorizontalFragment.newInstance(mCards.get(position));
        else
            return MainMenuHorizontalFragment.newInstance(new LoginEntity.Card(1));
    }

    @Override
    public int getCount()
    {
        return mCards != null && mCards.size() > 0 ? mCards.size() : 1;
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        return "";
    }

    public void setData(List<LoginEntity.Card> cards)
    {
        // Unlike the contracts pager, the new list is always taken and the pager is always
        // notified, even when the same list object is passed.
        mCards = cards;

        notifyDataSetChanged();
    }

    public boolean isSkeleton()
    {
        return mCards == null || mCards.size() <= 0 ? true : mCards.get(0).carregar == 1;
    }

    public List<LoginEntity.Card> getData()
    {
        return mCards;
    }

    @Override
    public int getItemPosition(@NonNull Object object)
    {
        // POSITION_NONE makes notifyDataSetChanged recreate every page, so a setData call replaces
        // the placeholder page with real cards.
        return POSITION_NONE; // Força a recriação do fragment
    }
}
