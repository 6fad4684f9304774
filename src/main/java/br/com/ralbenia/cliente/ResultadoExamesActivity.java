/*
 * Shows a beneficiary's guides and exam history in two tabbed pages, filtered by a card chosen in
 * a spinner and by a start and end date. onCreate builds the pager, the spinner and the two date
 * buttons, writes the default range and runs the first query. Each spinner change or picked date
 * calls loadExames again. loadExames sends the selected card and both dates to the sync service;
 * on success it stores the response in mExamesEntity and asks both page fragments to reload. Each
 * date button keeps "label, newline, date" in its text and the date in milliseconds in its tag.
 */
package br.com.ralbenia.cliente;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import br.com.ralbenia.cliente.entity.BeneficiarioEntity;
import br.com.ralbenia.cliente.entity.ExamesEntity;
import br.com.ralbenia.cliente.fragment.ExamesFragment;
import br.com.ralbenia.cliente.fragment.GuiasFragment;
import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;
import br.com.ralbenia.cliente.helper.DatePickerFragment;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.IDatePickerFragmentCaller;
import br.com.ralbenia.cliente.helper.IShowWarningMessageCaller;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;
import br.com.ralbenia.cliente.layout.ButtonCustom;
import br.com.ralbenia.cliente.layout.CustomFragment;
import br.com.ralbenia.cliente.layout.SpinnerCustom;
import br.com.ralbenia.cliente.layout.ViewPager2Adapter;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ResultadoExamesActivity extends ProgressAppCompatActivity implements IShowWarningMessageCaller, IDatePickerFragmentCaller {

    /**
     * Codes passed to the date picker along with each button, and checked in onShowWarningMessage
     * to choose which button to rewrite.
     */
    private static final int TAG_DATA_INICIAL = 1;
    private static final int TAG_DATA_FINAL = 2;

    /**
     * Page positions in the pager; they also form the fragment tags "f0" and "f1" that are looked
     * up after a successful load.
     */
    private static final int VIEW_PAGER_GUIAS = 0;
    private static final int VIEW_PAGER_EXAMES = 1;

    private ViewPager2 mViewPager;
    private TabLayout mTabs;
    private TextView mMsg;
    private SpinnerCustom mSpinner;
    private ArrayAdapter<String> mAdapterSpinner;
    private BeneficiarioEntity mBeneficiario;
    private List<String> mCarteiras;
    private SimpleDateFormat mFormatDate;
    private ButtonCustom btnDataInicial, btnDataFinal;
    private ResultadoExamesPager2Adapter mPagerAdapter;

    /**
     * Latest successful response from loadExames, replaced on each successful query; it is public,
     * so code outside the activity can read it.
     */
    public ExamesEntity mExamesEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resultado_exames, getString(R.string.analytics_resultado_exames));

        // Without a valid login the activity goes through the sign-out path, and none of the views
        // or listeners are set up.
        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
        } else {
            // Dates are shown and sent as dd/MM/yyyy, and the same formatter parses the button
            // text back in onClickDate.
            mFormatDate = (SimpleDateFormat) SimpleDateFormat.getInstance();
            mFormatDate.applyPattern("dd/MM/yyyy");

            mBeneficiario = (BeneficiarioEntity) getIntent().getSerializableExtra("beneficiario");

            mViewPager = findViewById(R.id.view_pager);
            mTabs = findViewById(R.id.tabs);
            mMsg = findViewById(R.id.msg_resultado_exames);

            mPagerAdapter = new ResultadoExamesPager2Adapter(this);
            mViewPager.setAdapter(mPagerAdapter);
            // With only two pages, a limit of 2 keeps both pages created while off screen.
            mViewPager.setOffscreenPageLimit(2);

            // The mediator takes each tab's text from the adapter's getPageTitle.
            new TabLayoutMediator(mTabs, mViewPager, (tab, position) -> {
                tab.setText(mPagerAdapter.getPageTitle(position));
            }).attach();


            mSpinner = (SpinnerCustom) findViewById(R.id.spinner_beneficiario);
            mAdapterSpinner = criarAdapter();
            mSpinner.setAdapter(mAdapterSpinner);
            // Preselects the card of the beneficiary passed in the intent; if that card is not in
            // the list, indexOf gives -1 and Math.max falls back to the first entry.
            if (mBeneficiario != null) mSpinner.getSpinner().setSelection(Math.max(0, mCarteiras.indexOf(mBeneficiario.carteira)));
            mSpinner.getSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                    onClickBeneficiario(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
            // The arrow next to the spinner opens the same drop-down as tapping the spinner
            // itself.
            mSpinner.getDown().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mSpinner.getSpinner().performClick();
                }
            });

            btnDataInicial = (ButtonCustom) findViewById(R.id.button_data_inicial);
            btnDataFinal = (ButtonCustom) findViewById(R.id.button_data_final);
            btnDataInicial.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onClickDate(btnDataInicial, TAG_DATA_INICIAL);
                }
            });
            btnDataFinal.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onClickDate(btnDataFinal, TAG_DATA_FINAL);
                }
            });

            Globals.logEventAnalytics(getResources().getString(R.string.access_page),
                    getResources().getString(R.string.page),
                    getResources().getString(R.string.analytics_resultado_exames),
                    false, this);
            // The default range must be written to the buttons before loadExames reads their text.
            initDefaultBusca();
            loadExames();
        }
    }

    /**
     * A spinner change reloads with the new card and the dates currently on the buttons.
     */
    protected void onClickBeneficiario(int position) {
        loadExames();
    }

    /**
     * Returns early when the spinner has no valid selection, for example an empty list where the
     * position is -1, so no request is sent and no progress is shown.
     */
    private void loadExames() {
        int position = mSpinner.getSpinner().getSelectedItemPosition();
        if (position < 0 || position >= mCarteiras.size()) {
            return;
        }
        showProgress();

        // Each date argument is the button text after the first newline, so "label, newline,
        // dd/MM/yyyy" sends only the date; with no newline indexOf gives -1 and the whole text is
        // sent.
        mGlobals.mSyncService.exames(Globals.hashLogin, getCarteira(),
                btnDataInicial.getText().toString().substring(btnDataInicial.getText().toString().indexOf("\n") + 1),
                btnDataFinal.getText().toString().substring(btnDataFinal.getText().toString().indexOf("\n") + 1),
                new Callback<ExamesEntity>() {

                    @Override
                    public void success(ExamesEntity result, Response arg1) {
                        // A null result only hides the progress. A Result other than 1 shows the
                        // server message as a warning and leaves the previous data in place.
                        if (result != null) {
                            if (result.Result == 1) {
                                mExamesEntity = result;
                                // The message is shown only when at least one exam or guide came
                                // back; otherwise the label keeps its previous text.
                                if (result.Data.exames.size() > 0 || result.Data.guias.size() > 0) {
                                    mMsg.setText(result.Message);
                                }
                                // A fragment that isn't found by its tag is skipped; a found
                                // CustomFragment re-renders through loadView.
                                Fragment frg = getSupportFragmentManager().findFragmentByTag("f" + VIEW_PAGER_GUIAS);
                                if(frg != null)
                                    if(frg instanceof CustomFragment)
                                        ((CustomFragment)frg).loadView();
                                frg = getSupportFragmentManager().findFragmentByTag("f" + VIEW_PAGER_EXAMES);
                                if(frg != null)
                                    if(frg instanceof CustomFragment)
                                        ((CustomFragment)frg).loadView();
                            } else {
                                new ShowWarningMessage(ResultadoExamesActivity.this, result.Message);
                            }
                        }
                        hideProgress();
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        // When the activity is finishing, the failure is dropped and the progress
                        // is not hidden.
                        if (!isFinishing()) {
                            hideProgress();
                            mGlobals.showMessageService(ResultadoExamesActivity.this, retrofitError);
                        }
                    }
                });
    }

    /**
     * Builds the spinner entries from the login's beneficiary list. mCarteiras holds the bare card
     * numbers in the same order as the shown "card - name" text, so a spinner position maps
     * straight back to a card. Returns null when no login data is loaded.
     */
    private ArrayAdapter<String> criarAdapter() {
        if (Globals.mLogin != null && Globals.mLogin.Data != null) {
            List<BeneficiarioEntity> beneficiarios =
                    Globals.getListaBeneficiarios(2006);

            mCarteiras = new ArrayList<>();
            List<String> benefStr = new ArrayList<>();

            for (BeneficiarioEntity beneficiario : beneficiarios) {
                mCarteiras.add(beneficiario.carteira);
                benefStr.add(beneficiario.carteira + " - " + beneficiario.nome);
            }

            ArrayAdapter<String> adapter =
                    new ArrayAdapter<String>(this, R.layout.layout_spinner_item, benefStr);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            return adapter;
        }
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps the spinner selection to its card number through mCarteiras, or returns null when
     * nothing valid is selected.
     */
    public String getCarteira() {
        int position = mSpinner.getSpinner().getSelectedItemPosition();
        if (position >= 0 && position < mCarteiras.size()) {
            return mCarteiras.get(position);
        }
        return null;
    }

    /**
     * The start date is the first day of the month six months back: from any day in month M, six
     * months are subtracted and then the day is set to 1. The end date is now. Both buttons get
     * the formatted date in their text and the milliseconds in their tag.
     */
    private void initDefaultBusca() {
        Calendar date = Calendar.getInstance();
        date.setTime(new Date());
        date.add(Calendar.MONTH, -6);
        date.set(Calendar.DATE, 1);
        btnDataInicial.setText(getString(R.string.data_inicial_text) + "\n" + mFormatDate.format(date.getTime()));
        btnDataInicial.setTag(date.getTimeInMillis());

        date.setTime(new Date());

        btnDataFinal.setText(getString(R.string.data_final_text) + "\n" + mFormatDate.format(date.getTime()));
        btnDataFinal.setTag(date.getTimeInMillis());
    }

    private boolean validaData() {
        Long dataInicial = (Long) btnDataInicial.getTag();
        Long dataFinal = (Long) btnDataFinal.getTag();

        return dataInicial <= dataFinal;
    }

    /**
     * Opens the picker at the date currently shown on the button; if parsing fails, the Calendar
     * keeps the current time.
     */
    public void onClickDate(View view, int tag) {
        TextView button = (TextView) view;
        Calendar date = Calendar.getInstance();

        try {
            // The button text is "<label>\n<date>"; only the date part is parsed
            String text = button.getText().toString();
            date.setTime(mFormatDate.parse(text.substring(text.indexOf("\n") + 1)));
        } catch (ParseException e) {
        }
        // The button and its code go to the picker, and onDatePickerSelect receives a view and a
        // code back.
        DatePickerFragment picker = new DatePickerFragment(this, date, view, tag);
        picker.show(getSupportFragmentManager(), "datePicker");
    }

    @Override
    public void onDatePickerSelect(Calendar date, Object view, int tag) {
        TextView button = (TextView) view;
        if(button != null) {
            button.setText(button.getText().toString().substring(0, button.getText().toString().indexOf("\n"))
                    + "\n" + mFormatDate.format(date.getTime()));
            button.setTag(date.getTimeInMillis());
            loadExames();
        }
    }

    @Override
    public void onShowWarningMessage(int tag, Object params) {
        if (params != null) {
            if (tag == TAG_DATA_INICIAL) {
                btnDataInicial.setText(getString(R.string.data_inicial_text) + "\n" + params);
            } else if (tag == TAG_DATA_FINAL) {
                btnDataFinal.setText(getString(R.string.data_final_text) + "\n" + params);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onShowWarningShare(int tag, Object params) {

    }

    @Override
    public void onShowWarningCopy(int tag, Object params) {

    }

    /**
     * Two fixed pages: guides at position 0 and exam history at position 1. Any other position
     * gives null from createFragment and an empty title.
     */
    public class ResultadoExamesPager2Adapter extends ViewPager2Adapter {

        public ResultadoExamesPager2Adapter(FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @Override
        public Fragment createFragment(int position) {
            switch (position) {
                case VIEW_PAGER_GUIAS: return GuiasFragment.newInstance();
                case VIEW_PAGER_EXAMES: return ExamesFragment.newInstance();
            }
            return null;
        }

        public CharSequence getPageTitle(int position) {
            switch (position) {
                case VIEW_PAGER_GUIAS: return getString(R.string.guias_);
                case VIEW_PAGER_EXAMES: return getString(R.string.historico_exames_);
            }
            return "";
        }

        @Override
        public int getItemCount() {
            return 2;
        }
    }
}
