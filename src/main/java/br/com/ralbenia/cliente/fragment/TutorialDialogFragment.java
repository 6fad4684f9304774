/*
 * Runs a non-cancelable, title-less dialog that pages through tutorial images fetched from the
 * sync service. onCreateView sizes and wires the ViewPager2, the indicator and the skip text, then
 * init requests the list. The inner TutorialPager2Adapter reads mListTutorial directly, so pages
 * appear when that field is replaced and the adapter is notified. Each page is a
 * TutorialImageFragment that gets this dialog as its ITutorialDialogCaller and calls back on taps
 * and image loads. An empty list, an error code, a failed request or a failed image load dismisses
 * the dialog; advancing past the last page posts a TutorialEventBus event first.
 */
package br.com.ralbenia.cliente.fragment;

import android.os.Bundle;
import android.os.Parcel;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.domain.TutorialEventBus;
import br.com.ralbenia.cliente.entity.TutorialEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.IShowWarningMessageCaller;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.layout.ViewPager2Adapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator3;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TutorialDialogFragment extends DialogFragment implements ITutorialDialogCaller, IShowWarningMessageCaller {

    private ViewPager2 mViewPager;
    private CircleIndicator3 mIndicator;
    private TextView mTvPular;

    /**
     * The list starts empty, so getItemCount returns 0 and no page exists until server data
     * arrives.
     */
    private List<TutorialEntity.Data> mListTutorial;

    private TutorialPager2Adapter mPagerAdapter;

    private Globals mGlobals;

    public static TutorialDialogFragment newInstance() {
        return new TutorialDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_tutorial, container, false);

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);

        mGlobals = (Globals) getActivity().getApplicationContext();

        mListTutorial = new ArrayList<>();

        this.mViewPager = view.findViewById(R.id.view_pager);
        mPagerAdapter = new TutorialPager2Adapter(getActivity());
        this.mViewPager.setAdapter(mPagerAdapter);
        // Two pages on each side of the current one are kept alive, so neighbouring images start
        // loading before the user swipes to them.
        this.mViewPager.setOffscreenPageLimit(2);

        final ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {

                // The last index is read from the adapter when a page is selected, so it follows
                // the current list size. With 4 pages, selecting position 3 hides the skip text
                // and positions 0 to 2 show it.
                int pagePosition = mPagerAdapter.getItemCount() - 1;

                mTvPular.setVisibility( ( position == pagePosition ? View.INVISIBLE : View.VISIBLE )  );
            }
        };
        this.mViewPager.registerOnPageChangeCallback(pageChangeCallback);

        int height = getHeight();
        int width = getWidth();

        ViewGroup.LayoutParams params = this.mViewPager.getLayoutParams();

        // The pager is scaled by fixed ratios of the screen, height by 2240/2792 and width by
        // 1200/1440. On a 1080×1920 screen calcula gives 1540 for the height and 900 for the
        // width.
        params.height = calcula(2792, 2240, height);
        params.width = calcula(1440, 1200, width);

        this.mViewPager.requestLayout();

        this.mIndicator = view.findViewById(R.id.indicator);
        // The indicator and the skip text start invisible; onSuccess shows both once a page image
        // has loaded.
        this.mIndicator.setVisibility(View.INVISIBLE);
        this.mIndicator.setViewPager(this.mViewPager);

        this.mTvPular = view.findViewById(R.id.tv_pular);
        this.mTvPular.setVisibility(View.INVISIBLE);

        this.mTvPular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pularTutorial();
            }
        });

        init(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void init(final View view) {

        mGlobals.mSyncService.tutorial(Globals.hashLogin, new Callback<TutorialEntity>() {
            @Override
            public void success(TutorialEntity result, Response response) {

                // The list is replaced only when Result is 1 and Data is non-empty;
                // notifyDataSetChanged then makes the adapter build its pages from the new field.
                if (result != null && result.Result == 1) {

                    if (result.Data != null && result.Data.size() > 0) {

                        mListTutorial = result.Data;

                        mPagerAdapter.notifyDataSetChanged();

                    } else {

                        dismiss();
                    }

                } else if(result != null && result.Result == 99) {

                    // The cast assumes the host activity is a ProgressAppCompatActivity. After its
                    // login refresh succeeds, init runs again with the same view.
                    final ProgressAppCompatActivity activity = (ProgressAppCompatActivity) getActivity();

                    activity.atualizaLogin(true, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                        @Override
                        public void success() {

                            init(view);
                        }
                    });


                } else {

                    dismiss();
                }
            }

            @Override
            public void failure(RetrofitError error) {

                dismiss();
            }
        });

    }

    @Override
    public void movePageTutorial() {

        // The target is one page past the current one. With 3 pages on index 1, current is 2 and
        // the pager moves there; on index 2, current is 3, which equals max, so the finished event
        // is posted and the dialog closes.
        int current = mViewPager.getCurrentItem() + 1;

        int max = mPagerAdapter.getItemCount();

        if( current >= 0 && current < max ) {

            mViewPager.setCurrentItem(current);

        } else if( current >= max ) {

            EventBus.getDefault().post( new TutorialEventBus( true ) );

            dismiss();
        }
    }

    @Override
    public void pularTutorial() {

        // Skipping closes the dialog without posting TutorialEventBus, unlike finishing through
        // movePageTutorial.
        dismiss();
    }

    @Override
    public void onSuccess() {

        mTvPular.setVisibility(View.VISIBLE);
        mIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError() {

        // A single page image that fails to load closes the whole tutorial.
        dismiss();
    }

    private int getHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Both helpers read the default display's metrics in pixels, and each creates its own
        // DisplayMetrics.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    private int getWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    private int calcula(int base, int atual, int dimen) {
        // The product and the division use int arithmetic before the float cast, so the fraction
        // is dropped: calcula(2792, 2240, 1920) is 4300800 / 2792, which gives 1540.
        float i = (float) (atual * dimen / base);
        return (int) i;
    }


    @Override
    public void onShowWarningMessage(int requestCode, Object data) {

        // Only request code 0 closes the dialog; other codes do nothing.
        if (requestCode == 0) {
            dismiss();
        }
    }

    @Override
    public void onShowWarningCopy(int requestCode, Object data) {

    }

    @Override
    public void onShowWarningShare(int requestCode, Object data) {

    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This dialog goes into each page's arguments as a Parcelable caller, but nothing is written
     * to the parcel. A page whose arguments are read back from a parcel, after the process was
     * killed, gets no caller from CREATOR.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Creator<TutorialDialogFragment> CREATOR = new Creator<TutorialDialogFragment>() {
        @Override
        public TutorialDialogFragment createFromParcel(Parcel in) {
            return null;
        }

        @Override
        public TutorialDialogFragment[] newArray(int size) {
            return new TutorialDialogFragment[size];
        }
    };

    /**
     * The adapter is a non-static inner class, so it reads the enclosing dialog's current
     * mListTutorial on every call and keeps no copy of the list.
     */
    public class TutorialPager2Adapter extends ViewPager2Adapter {

        public TutorialPager2Adapter(FragmentActivity activity) {
            super(activity);
        }

        @Override
        public Fragment createFragment(int position) {

            // Each page receives its data item, whether it is the last item, and this dialog as
            // the caller.
            return TutorialImageFragment.newInstance( mListTutorial.get(position), position == (mListTutorial.size() - 1), TutorialDialogFragment.this );
        }

        @Override
        public int getItemCount() {
            return mListTutorial.size();
        }

        public CharSequence getPageTitle(int position) {

            return "";
        }

    }
}
