/*
 * Walks the user through a list of onboarding pages inside a bottom sheet, moved one page at a
 * time by a back button and a next button. newInstance packs the steps and an integer tag into the
 * fragment arguments, and onCreate reads them back; OnboardingItem is Parcelable so the list can
 * live in that Bundle. onCreateView builds OnboardingPagerAdapter over the steps, and both button
 * listeners move the ViewPager and then call updateButtons to relabel the buttons for the new
 * position. Tapping next on the last page hands the tag to the caller set through setmCaller.
 */
package br.com.ralbenia.cliente.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.layout.ButtonCustom;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class BottomSheetOnboardingFragment extends BottomSheetDialogFragment {
    private static final String ARG_PARAM2 = "steps";
    private static final String ARG_PARAM3 = "tag";

    /**
     * Comes from the arguments, so it survives recreation of the fragment, unlike mCaller, which
     * only setmCaller fills.
     */
    private List<OnboardingPagerAdapter.OnboardingItem> mStepList;
    private Globals mGlobals;
    OnboardingPagerAdapter mAdapter;
    private iOnboardingDialogCaller mCaller;
    /**
     * Not used here except to be passed back unchanged to onOnboardingSuccess.
     */
    private int mTag;

    public BottomSheetOnboardingFragment() {
        // Required empty public constructor
    }

    public interface iOnboardingDialogCaller {
        void onOnboardingSuccess(int tag);
    }

    /**
     * Retorna uma nova instância
     *
     * @return Uma nova instande
     */
    public static BottomSheetOnboardingFragment newInstance(List<OnboardingPagerAdapter.OnboardingItem> steps, int tag) {
        BottomSheetOnboardingFragment fragment = new BottomSheetOnboardingFragment();
        // steps must not be null, because the ArrayList copy below throws a NullPointerException
        // for it.
        Bundle args = new Bundle();
        // Copy the list of OnboardingItem into an ArrayList of Parcelable objects
        ArrayList<OnboardingPagerAdapter.OnboardingItem> items = new ArrayList<>(steps);

        // Save the items as a Parcelable array list in the Bundle
        args.putParcelableArrayList(ARG_PARAM2, items);

        args.putInt(ARG_PARAM3, tag);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Como estiliza o diálogo
     *
     * @param savedInstanceState Último estado salvo
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.AppBottomSheetDialogTheme);
        // Assumes the arguments from newInstance; a null getArguments() would throw here.
        mStepList = getArguments().getParcelableArrayList(ARG_PARAM2);
        mTag = getArguments().getInt(ARG_PARAM3);
    }

    public void setmCaller(iOnboardingDialogCaller caller) {
        this.mCaller = caller;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this alert
        View view = inflater.inflate(R.layout.fragment_bottom_sheet_onboarding, container, false);
        mGlobals = (Globals) getActivity().getApplicationContext();

        // Muda a cor do background para escurecer o layout

        ColorDrawable dialogColor = new ColorDrawable(getResources().getColor(R.color.color_background_athena_grey));
        // Alpha 42 out of 255 leaves the grey about 16 percent opaque.
        dialogColor.setAlpha(42);

        // requireNonNull turns a missing dialog into an immediate NullPointerException instead of
        // a later failure.
        Objects.requireNonNull(getDialog()).getWindow().setBackgroundDrawable(dialogColor);
        Objects.requireNonNull(getDialog()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

        ButtonCustom btnVoltar = view.findViewById(R.id.button_voltar);
        ViewPager mViewPager = view.findViewById(R.id.view_pager_onboarding);
        ButtonCustom btnProximo = view.findViewById(R.id.button_proximo);

        LayoutInflater inflaterNew = getLayoutInflater(); // Obter o LayoutInflater (pode ser obtido do contexto do Fragment)

        mAdapter = new OnboardingPagerAdapter(mStepList, inflaterNew);
        mViewPager.setAdapter(mAdapter);

        // Atualiza os botões na criação
        updateButtons(mViewPager.getCurrentItem(), mAdapter.getCount() - 1, btnVoltar, btnProximo);

        btnProximo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentItem = mViewPager.getCurrentItem();

                // Page 0 posts the start event and the last page the completion event; with a
                // single page only the start event is posted, because the first branch wins. The
                // host activity must be a ProgressAppCompatActivity, or the cast throws
                // ClassCastException.
                if (mGlobals != null) {
                    if(currentItem == 0){
                        mGlobals.postTracking((ProgressAppCompatActivity) getActivity(), "Telemedicina", "telemedicina_inicio_onboarding", getString(R.string.tracking_telemedicina_inicio_onboarding));
                    }else if(currentItem + 1 == mAdapter.getCount() ) {
                        mGlobals.postTracking((ProgressAppCompatActivity) getActivity(), "Telemedicina", "telemedicina_conclusao_onboarding", getString(R.string.tracking_telemedicina_conclusao_onboarding));
                    }
                }


                // Advances without animation while pages remain; on the last page it reports
                // success with mTag instead and leaves the sheet open. Example with 3 pages: taps
                // on pages 0 and 1 move to pages 1 and 2, and a tap on page 2 calls
                // onOnboardingSuccess.
                if (mViewPager.getCurrentItem() < mAdapter.getCount() - 1) {
                    int nextItem = currentItem + 1;
                    mViewPager.setCurrentItem(nextItem, false);
                }
                else{
                    if(mCaller != null){
                        mCaller.onOnboardingSuccess(mTag);
                    }
                }

                // Atualiza os botões quando a página muda
                updateButtons(mViewPager.getCurrentItem(), mAdapter.getCount() - 1, btnVoltar, btnProximo);
            }
        });

        btnVoltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentItem = mViewPager.getCurrentItem();
                // On page 0 there is nothing to go back to, so only the button refresh runs.
                if (currentItem > 0) {
                    int previousItem = currentItem - 1;
                    mViewPager.setCurrentItem(previousItem, false);
                }


                // Atualiza os botões quando a página muda
                updateButtons(mViewPager.getCurrentItem(), mAdapter.getCount() - 1, btnVoltar, btnProximo);
            }
        });
        return view;
    }



    /**
     * The order of the checks matters: the first page wins over the last, so with one page
     * (lastItem 0) the label reads Iniciar Instruções. With 4 pages, lastItem is 3: page 0 shows
     * Iniciar Instruções, pages 1 and 2 show Voltar and Próximo, and page 3 shows Concluir. The
     * back button is hidden on both the first and the last page.
     */
    private void updateButtons(int currentItem, int lastItem, ButtonCustom btnVoltar, ButtonCustom btnIniciar) {
        if (currentItem <= 0) {
            btnVoltar.setVisibility(View.GONE);
            btnIniciar.setVisibility(View.VISIBLE);
            btnIniciar.setText("Iniciar Instruções");
        }
        else if (currentItem >= lastItem) {
            btnVoltar.setVisibility(View.GONE);
            btnIniciar.setVisibility(View.VISIBLE);
            btnIniciar.setText("Concluir");
        } else {
            btnVoltar.setVisibility(View.VISIBLE);
            btnIniciar.setVisibility(View.VISIBLE);
            btnVoltar.setText("Voltar");
            btnIniciar.setText("Próximo");
        }
    }
    /**
     * Builds each page view on demand from an OnboardingItem and uses that view itself as the page
     * key.
     */
    public static class OnboardingPagerAdapter extends PagerAdapter {

        private List<OnboardingItem> onboardingItems;
        private LayoutInflater layoutInflater;

        public OnboardingPagerAdapter(List<OnboardingItem> onboardingItem, LayoutInflater layoutInflater) {
            this.onboardingItems = onboardingItem;
            this.layoutInflater = layoutInflater;
        }

        @Override
        public int getCount() {
            return onboardingItems.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Identity comparison works because instantiateItem returns the inflated view as the
            // key object.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = layoutInflater.inflate(R.layout.onboarding_page_layout, container, false);

            ImageView onboardingImage = view.findViewById(R.id.onboarding_image);
            TextView onboardingTitle = view.findViewById(R.id.onboarding_title);
            TextView onboardingDescription = view.findViewById(R.id.onboarding_description);

            ProgressBar progressBar = view.findViewById(R.id.progress_bar);

            OnboardingItem onboardingItem = onboardingItems.get(position);

            onboardingImage.setImageResource(onboardingItem.getImageResId());
            onboardingTitle.setText(onboardingItem.getTitle());
            onboardingDescription.setText(onboardingItem.getDescription());

            // Update the progress bar with the current progress
            updateProgressBar(progressBar, position);

            // The page must be added to the container here, since ViewPager leaves attaching it to
            // the adapter.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the same view that instantiateItem added, since the key object is that view.
            container.removeView((View) object);
        }

        /**
         * Parcelable so that newInstance can store the steps in the Bundle and onCreate can
         * rebuild them through CREATOR.
         */
        public static class OnboardingItem implements Parcelable {
            private int imageResId;
            private String title;
            private String description;

            public OnboardingItem(int imageResId, String title, String description) {
                this.imageResId = imageResId;
                this.title = title;
                this.description = description;
            }

            /**
             * Reads the fields in the order writeToParcel writes them: the int, then title, then
             * description. Changing one side without the other mixes up the values.
             */
            protected OnboardingItem(Parcel in) {
                imageResId = in.readInt();
                title = in.readString();
                description = in.readString();
            }

            public int getImageResId() {
                return imageResId;
            }

            public String getTitle() {
                return title;
            }

            public String getDescription() {
                return description;
            }

            @Override
            public int describeContents() {
                // Returns 0 because the item holds no file descriptors.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(imageResId);
                dest.writeString(title);
                dest.writeString(description);
            }

            public static final Creator<OnboardingItem> CREATOR = new Creator<OnboardingItem>() {
                @Override
                public OnboardingItem createFromParcel(Parcel in) {
                    return new OnboardingItem(in);
                }

                @Override
                public OnboardingItem[] newArray(int size) {
                    return new OnboardingItem[size];
                }
            };
        }

        /**
         * The float cast avoids integer division, which would give 0 for every page but the last.
         * Example with 3 pages: position 0 gives 1/3*100 = 33.33, truncated to 33, and position 2
         * gives 100.
         */
        private void updateProgressBar(ProgressBar progressBar, int position) {
            // Calculate the progress based on the current position
            int progress = (int) (((float) (position + 1) / onboardingItems.size()) * 100);

            // Update the progress bar with the calculated progress
            progressBar.setProgress(progress);
        }
    }
}
