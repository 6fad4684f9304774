package br.com.ralbenia.cliente.layout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

/**
 * Base of the screens' ViewPager2 adapters. The pages are tagged "f" + item id by
 * FragmentStateAdapter, and the ids are the positions, which the screens rely on to find them.
 */
public abstract class ViewPager2Adapter extends FragmentStateAdapter {

    public ViewPager2Adapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }
}
