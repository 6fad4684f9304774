/*
 * Shows a step-by-step guide over the screen: a translucent dark layer with a rounded hole cut
 * around the current step's target view and a message card placed below or above it. currentStep
 * is the shared cursor read by the background drawing, updateMessage and positionMessage, and
 * advanced by avancaProximoPasso when the confirm button is tapped. Tapping past the last step
 * removes the fragment and notifies the optional iOverlayCaller. While the view exists the window
 * is switched to edge-to-edge, and window insets supply the bar heights used for padding and
 * placement.
 */
package br.com.ralbenia.cliente.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;

import br.com.ralbenia.cliente.R;

import java.util.ArrayList;
import java.util.List;

public class OverlayFragment extends Fragment {
    /**
     * The given list is stored as is; indexes into it are checked against steps.size() at every
     * use.
     */
    private final List<OverlayStep> steps;
    private int currentStep = 0;
    private iOverlayCaller mCaller;

    private LinearLayout llEntendi, llMessage;
    private TextView txtMessage;
    private ImageView ivMessageLeft, ivMessageRight;

    /**
     * Filled by the insets listener; navBarHeight also limits the space below the target in
     * positionMessage.
     */
    private int statusBarHeight;
    private int navBarHeight;

    public OverlayFragment(List<OverlayStep> steps) {
        this.steps = steps;
    }

    /**
     * Yields an overlay with no steps: nothing is highlighted and the first tap removes it.
     */
    public OverlayFragment() {
        this(new ArrayList<>());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_overlay, container, false);

        llEntendi = view.findViewById(R.id.ll_overlay_entendi);
        llMessage = view.findViewById(R.id.ll_overlay_message);
        txtMessage = view.findViewById(R.id.tv_overlay_message);
        ivMessageLeft = view.findViewById(R.id.iv_arrow_left);
        ivMessageRight = view.findViewById(R.id.iv_arrow_right);

        // Lets content draw behind the system bars while the overlay is shown; onDestroyView sets
        // it back to true.
        WindowCompat.setDecorFitsSystemWindows(
                getActivity().getWindow(),
                false
        );

        view.setWillNotDraw(false);
        // A software layer gives the view its own pixel buffer, so the CLEAR blend in the
        // background erases the dark fill instead of affecting what is behind the view.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        View btn_entendi = view.findViewById(R.id.btn_entendi);
        btn_entendi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                avancaProximoPasso(view);
            }
        });

        // The message card's size and the target's position are only reliable after layout, so
        // each layout change redraws the hole and recomputes the card's position.
        view.addOnLayoutChangeListener((View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) -> {
            view.invalidate();
            positionMessage(view);
        });

        updateMessage();

        // Custom background: paints the whole canvas half-transparent black, then clears a rounded
        // rectangle over the current target.
        view.setBackground(new Drawable() {
            @Override
            public void draw(Canvas canvas) {
                Paint paint = new Paint();
                paint.setColor(Color.parseColor("#80000000"));
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);

                if (currentStep < steps.size()) {
                    View targetView = steps.get(currentStep).targetView;
                    if (targetView != null) {
                        int[] location = new int[2];
                        targetView.getLocationOnScreen(location);

                        // getStatusBarHeight always returns 0, so the hole is drawn at the
                        // target's raw screen coordinates; this local shadows the field of the
                        // same name.
                        int statusBarHeight = getStatusBarHeight(getContext());

                        float left = location[0];
                        float top = location[1] - statusBarHeight;
                        float right = left + targetView.getWidth();
                        float bottom = top + targetView.getHeight();

                        // CLEAR makes the rounded rectangle fully transparent; the xfermode is
                        // reset afterwards so the Paint carries no blend mode past this point.
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                        RectF rect = new RectF(left, top, right, bottom);
                        float cornerRadius = 24f;
                        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
                        paint.setXfermode(null);
                    }
                }
            }

            @Override
            public void setAlpha(int alpha) {
            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {
            }

            @Override
            public int getOpacity() {
                return PixelFormat.TRANSLUCENT;
            }
        });

        // Records the status and navigation bar heights and pads the view by them, so the button
        // and card stay clear of the bars in edge-to-edge mode.
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars());
            statusBarHeight = insets.top;

            Insets insets1 = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars());
            navBarHeight = insets1.bottom;

            v.setPadding(
                    v.getPaddingLeft(),
                    statusBarHeight,
                    v.getPaddingRight(),
                    navBarHeight
            );

            return windowInsets;
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        WindowCompat.setDecorFitsSystemWindows(
                requireActivity().getWindow(),
                true
        );
        super.onDestroyView();
    }

    private void updateMessage() {
        if (txtMessage != null && currentStep < steps.size()) {
            txtMessage.setText(steps.get(currentStep).message);
        }
    }

    private void positionMessage(View view) {
        // Guards against calls before the views are bound or after the last step.
        if (currentStep < steps.size() && llMessage != null && llEntendi != null && ivMessageLeft != null && ivMessageRight != null) {
            View targetView = steps.get(currentStep).targetView;
            if (targetView != null) {
                int[] location = new int[2];
                targetView.getLocationOnScreen(location);

                float targetTop = location[1];
                float targetBottom = targetTop + targetView.getHeight();

                int[] viewLoc = new int[2];
                view.getLocationOnScreen(viewLoc);

                // Converts screen coordinates into the overlay's own coordinates, which setY
                // expects.
                targetTop -= viewLoc[1];
                targetBottom -= viewLoc[1];

                int buttonHeight = llEntendi.getHeight();
                // Space that the card can use below the target, excluding the confirm button and
                // the navigation bar.
                int availableBottom = view.getHeight() - buttonHeight - navBarHeight;

                float y;
                // Example: view height 2000, button 150 and nav bar 48 give 1802; with
                // targetBottom 1000 and a card 300 high, 802 > 332, so the card goes at y 1016
                // with the left arrow shown; otherwise it sits 16 px above the target with the
                // right arrow.
                if (availableBottom - targetBottom > llMessage.getHeight() + 32) {
                    y = targetBottom + 16f;

                    ivMessageLeft.setVisibility(View.VISIBLE);
                    ivMessageRight.setVisibility(View.GONE);
                } else {
                    y = targetTop - llMessage.getHeight() - 16f;

                    ivMessageLeft.setVisibility(View.GONE);
                    ivMessageRight.setVisibility(View.VISIBLE);
                }

                // Centres the card horizontally regardless of where the target is.
                llMessage.setX(view.getWidth() / 2f - llMessage.getWidth() / 2f);
                llMessage.setY(y);
            }
        }
    }

    private void avancaProximoPasso(View view) {
        // With three steps the taps move currentStep from 0 to 1 and then to 2, and the next tap
        // takes the else branch; with an empty list, 0 < -1 is false, so the first tap ends the
        // overlay.
        if (currentStep < steps.size() - 1) {
            currentStep++;
            updateMessage();
            view.invalidate();
            positionMessage(view);
        } else {
            requireActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .remove(this)
                    .commit();

            // The caller is optional; without one the overlay just disappears.
            if (mCaller != null)
                mCaller.onOverlayEnd();
        }
    }

    public void setCaller(iOverlayCaller mCaller) {
        this.mCaller = mCaller;
    }

    public static int getStatusBarHeight(Context context) {
        return 0;
    }

    public interface iOverlayCaller {
        void onOverlayEnd();
    }

    /**
     * A highlighted view plus its message; a null targetView shows the message without cutting a
     * hole or moving the card.
     */
    public static class OverlayStep {
        public View targetView;
        public String message;

        public OverlayStep(View targetView, String message) {
            this.targetView = targetView;
            this.message = message;
        }
    }
}
