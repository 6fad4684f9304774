/*
 * Pages through exam results, one page per exam, with a circle indicator showing the position. The
 * data comes from one of two intent extras: a guide's exams sent by the guide screen, or an exam
 * history entry. The adapter uses the history entry whenever it is present and the guide only
 * otherwise. init checks the guide first when it sets the title.
 */
package br.com.ralbenia.cliente;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import br.com.ralbenia.cliente.entity.ExameHistoricoEntity;
import br.com.ralbenia.cliente.entity.ExamesGuiaEntity;
import br.com.ralbenia.cliente.fragment.ExameResultadosFragment;
import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.layout.TitleCustom;
import br.com.ralbenia.cliente.layout.ViewPager2Adapter;

import me.relex.circleindicator.CircleIndicator3;

public class ResultadoExamesHistoricoActivity extends ProgressAppCompatActivity {

	private ViewPager2 mViewPager;
	private ExamesGuiaEntity.Data mExamesGuiaEntity;
	/**
	 * When set, this entry takes precedence over the guide data in the adapter, and init shows the
	 * beneficiary row for it.
	 */
	private ExameHistoricoEntity.Data mExameHistoricoEntity;
	private ResultadoExamesHistoricoPager2Adapter mPagerAdapter;

	private CircleIndicator3 mIndicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resultado_exame_historico, "");

		if(!mGlobals.validaLogin()) {
			NavigationDrawerFragment.onClickSair(mGlobals, this, true);
		} else {
			if(getIntent() != null && getIntent().getExtras() != null) {
				mExamesGuiaEntity = (ExamesGuiaEntity.Data) getIntent().getExtras().getSerializable("examesGuia");
				mExameHistoricoEntity = (ExameHistoricoEntity.Data) getIntent().getExtras().getSerializable("examesHistorico");
			}
			init();
			Globals.logEventAnalytics(getResources().getString(R.string.action_sucess),
					getResources().getString(R.string.action),
					getResources().getString(R.string.analytics_resultado_exames_verificou_detalhes),
					true, this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed(true);
	}

	private void init() {
		final TitleCustom titleCustom = (TitleCustom)findViewById(R.id.title_custom);
		// With guide data the title is fixed. With only a history entry, the exam name becomes the
		// title and the beneficiary row is made visible.
		if(mExamesGuiaEntity != null)
			titleCustom.setTitle(getString(R.string.resultado));
		else if(mExameHistoricoEntity != null)
		{
			titleCustom.setTitle(mExameHistoricoEntity.exame);
			LinearLayout ll = (LinearLayout)findViewById(R.id.ll_beneficiario);
			ll.setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.tv_beneficiario)).setText(mExameHistoricoEntity.beneficiario);
		}

		mViewPager = findViewById(R.id.view_pager);

		mPagerAdapter = new ResultadoExamesHistoricoPager2Adapter(this);
		mViewPager.setAdapter(mPagerAdapter);
		// Keeps up to two pages on each side created while off screen.
		mViewPager.setOffscreenPageLimit(2);

		mIndicator = (CircleIndicator3) findViewById(R.id.indicator);
		// The indicator is bound after the adapter is set, since it draws one circle per adapter
		// item.
		mIndicator.setViewPager(mViewPager);
	}

	public class ResultadoExamesHistoricoPager2Adapter extends ViewPager2Adapter {

		public ResultadoExamesHistoricoPager2Adapter(FragmentActivity fragmentActivity) {
			super(fragmentActivity);
		}

		@Override
		public Fragment createFragment(int position) {
			// Each page gets the exam at its position from the same source that getItemCount
			// counts, so the two methods must pick the same list.
			return ExameResultadosFragment.newInstance(mExameHistoricoEntity != null ? mExameHistoricoEntity.exames.get(position) : mExamesGuiaEntity.exames.get(position));
		}

		public CharSequence getPageTitle(int position) {
			return "";
		}

		@Override
		public int getItemCount() {
			// The page count is the history entry's exams when present, otherwise the guide's; for
			// example, three exams give three pages and three circles.
			return mExameHistoricoEntity != null ? mExameHistoricoEntity.exames.size() : mExamesGuiaEntity.exames.size();
		}
	}
}
