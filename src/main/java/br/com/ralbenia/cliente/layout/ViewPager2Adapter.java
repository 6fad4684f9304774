package br.com.ralbenia.cliente.layout;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the screens' ViewPager2 adapters. The pages are tagged "f" + item id by
 * FragmentStateAdapter, and the ids are the positions, which the screens rely on to find them.
 * The pages live in the activity's FragmentManager, so a pager that leaves its window (the one of a
 * dialog that closes) takes them out with it: left there, they would answer the activity's own
 * lookups by the same tags.
 */
public abstract class ViewPager2Adapter extends FragmentStateAdapter {

    private final FragmentManager mFragmentManager;
    private final List<Fragment> mPaginas = new ArrayList<>();
    private View.OnAttachStateChangeListener mOuvinteJanela;

    public ViewPager2Adapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
        mFragmentManager = fragmentActivity.getSupportFragmentManager();
        registerFragmentTransactionCallback(new FragmentTransactionCallback() {
            @NonNull
            @Override
            public OnPostEventListener onFragmentPreAdded(@NonNull Fragment fragment) {
                mPaginas.add(fragment);
                return super.onFragmentPreAdded(fragment);
            }

            @NonNull
            @Override
            public OnPostEventListener onFragmentPreRemoved(@NonNull Fragment fragment) {
                mPaginas.remove(fragment);
                return super.onFragmentPreRemoved(fragment);
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mOuvinteJanela = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(@NonNull View view) {
            }

            @Override
            public void onViewDetachedFromWindow(@NonNull View view) {
                FragmentTransaction remocao = mFragmentManager.beginTransaction();
                for (Fragment pagina : mPaginas) {
                    remocao.remove(pagina);
                }
                mPaginas.clear();
                remocao.commitAllowingStateLoss();
            }
        };
        recyclerView.addOnAttachStateChangeListener(mOuvinteJanela);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        recyclerView.removeOnAttachStateChangeListener(mOuvinteJanela);
        mOuvinteJanela = null;
        super.onDetachedFromRecyclerView(recyclerView);
    }
}
