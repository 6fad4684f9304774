// Stand-in for com.mikelau.views.shimmer's ShimmerRecyclerViewX (not served by any registry): only what this app uses.
package com.mikelau.views.shimmer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/** A RecyclerView that can stand a few grey placeholder rows in for its adapter while data loads. */
public class ShimmerRecyclerViewX extends RecyclerView {
    private static final int LINHAS = 5;

    private final Adapter<ViewHolder> mShimmerAdapter = new Adapter<ViewHolder>() {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            float dp = parent.getResources().getDisplayMetrics().density;
            View linha = new View(parent.getContext());
            MarginLayoutParams params = new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * dp));
            params.setMargins((int) (8 * dp), (int) (8 * dp), (int) (8 * dp), (int) (8 * dp));
            linha.setLayoutParams(params);
            linha.setBackgroundColor(Color.LTGRAY);
            return new ViewHolder(linha) { };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return LINHAS;
        }
    };

    private Adapter mAdapter;
    private boolean mShimmerVisivel;

    public ShimmerRecyclerViewX(@NonNull Context context) {
        super(context);
    }

    public ShimmerRecyclerViewX(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** While the placeholder shows, the adapter given here waits for hideShimmerAdapter. */
    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        mAdapter = adapter;
        if (!mShimmerVisivel) super.setAdapter(adapter);
    }

    public void showShimmerAdapter() {
        mShimmerVisivel = true;
        super.setAdapter(mShimmerAdapter);
    }

    public void hideShimmerAdapter() {
        mShimmerVisivel = false;
        super.setAdapter(mAdapter);
    }
}
