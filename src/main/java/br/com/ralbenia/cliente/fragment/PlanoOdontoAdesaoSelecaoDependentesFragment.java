/*
 * Shows the logged-in holder's name and a list of their dependents to choose who joins the dental
 * plan, keeping the selection in the hosting PlanoOdontoSelecaoDependentesActivity. When the view
 * is built, every dependent starts selected in two parallel lists, the activity's plan data and
 * this fragment's adapter list, each with its own DependenteSelecao objects. Taps in the list are
 * forwarded to the activity's add and remove methods, and refreshAdapterData copies the activity's
 * selection back into the adapter list by card number. Each start of the screen logs an analytics
 * event and posts a tracking request.
 */
package br.com.ralbenia.cliente.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.PlanoOdontoSelecaoDependentesActivity;
import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.adapter.PlanoOdontoDependentesRecyclerViewAdapter;
import br.com.ralbenia.cliente.adapter.PlanoOdontoDependentesRecyclerViewAdapter.DependenteSelecao;
import br.com.ralbenia.cliente.entity.LoginEntity;
import br.com.ralbenia.cliente.entity.PlanoOdontoAdesaoEntity;
import br.com.ralbenia.cliente.entity.TrackingEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.Utils;
import br.com.ralbenia.cliente.layout.CustomFragment;
import br.com.ralbenia.cliente.layout.TextViewCustom;

import java.util.ArrayList;
import java.util.List;

public class PlanoOdontoAdesaoSelecaoDependentesFragment extends CustomFragment implements PlanoOdontoDependentesRecyclerViewAdapter.IPlanoOdontoDependentesRecyclerViewAdapter {

	private static final String ARG_PLANO_ODONTO_ADESAO = "plano_odonto_adesao";

	private RecyclerView mRvDependentes;
	private Globals mGlobals;
	private PlanoOdontoSelecaoDependentesActivity mActivity;
	private List<PlanoOdontoDependentesRecyclerViewAdapter.DependenteSelecao> dependentes;
	private PlanoOdontoDependentesRecyclerViewAdapter mDependenteAdapter;

	public PlanoOdontoAdesaoSelecaoDependentesFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be PlanoOdontoSelecaoDependentesActivity, or the cast throws
		// ClassCastException; every callback below works through mActivity.
		mGlobals = (Globals) getActivity().getApplicationContext();
		this.mActivity = (PlanoOdontoSelecaoDependentesActivity) getActivity();
	}

	public static PlanoOdontoAdesaoSelecaoDependentesFragment newInstance(PlanoOdontoAdesaoEntity planoOdontoAdesao) {
		PlanoOdontoAdesaoSelecaoDependentesFragment fragment = new PlanoOdontoAdesaoSelecaoDependentesFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_PLANO_ODONTO_ADESAO, planoOdontoAdesao);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_plano_odonto_adesao_selecao_dependentes, container, false);

		// Only the first login entry is treated as the holder. Without login data the view is
		// returned unfilled and dependentes stays unset, and refreshAdapterData iterates that
		// list, so it relies on this branch having run.
		if (Globals.mLogin != null && Globals.mLogin.Data != null && !Globals.mLogin.Data.isEmpty()) {
			TextViewCustom tvTitular = rootView.findViewById(R.id.tv_titular);
			tvTitular.setText(Utils.primeirasMaiusculas(Globals.mLogin.Data.get(0).nome));

			mRvDependentes = rootView.findViewById(R.id.rv_planos_odonto_dependentes);

			dependentes = new ArrayList<>();

			if (Globals.mLogin.Data.get(0).dependentes != null && !Globals.mLogin.Data.get(0).dependentes.isEmpty()) {
				// The activity's list is replaced, not appended to, so rebuilding the view resets
				// the plan to all dependents selected. Each dependent gets two distinct
				// DependenteSelecao objects, one per list, so a flag changed in one list does not
				// show in the other.
				mActivity.mPlanoOdontoAdesao.Data.dependentes = new ArrayList<>();

				for(LoginEntity.Dependentes dependente : Globals.mLogin.Data.get(0).dependentes) {
					mActivity.mPlanoOdontoAdesao.Data.dependentes.add(new DependenteSelecao(dependente, true));
					dependentes.add(new DependenteSelecao(dependente, true));
				}

				rootView.findViewById(R.id.lbl_dependentes).setVisibility(View.VISIBLE);

				mRvDependentes.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
				mDependenteAdapter = new PlanoOdontoDependentesRecyclerViewAdapter(getActivity(), dependentes, this);
				mRvDependentes.setAdapter(mDependenteAdapter);
				mRvDependentes.setVisibility(mDependenteAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
				rootView.findViewById(R.id.rv_planos_odonto_dependentes).setVisibility(View.VISIBLE);
			} else {
				rootView.findViewById(R.id.lbl_dependentes).setVisibility(View.GONE);
				rootView.findViewById(R.id.rv_planos_odonto_dependentes).setVisibility(View.GONE);
			}
		}

		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();

		// Runs on every start, so coming back to this step logs the page and posts tracking again.
		Globals.logEventAnalytics(
				getResources().getString(R.string.access_page),
				getResources().getString(R.string.page),
				getString(R.string.analytics_plano_odontologico_etapa_2_adicao_de_dependentes),
				false,
				mActivity);

		TrackingEntity.Request request = new TrackingEntity.Request(
				getString(R.string.odonto3c),
				getString(R.string.visualizar_selecao_dependente),
				getString(R.string.visualizar_a_tela_de_selecao_de_dependente));
		mGlobals.postTracking(mActivity, request);
	}

	@Override
	public void loadView() {

	}

	@Override
	public void onClickItem(DependenteSelecao dependenteSelecao, boolean isSelected) {
		// Only the activity's list changes here; refreshAdapterData brings the fragment's flags
		// back in line with it.
		if(isSelected) {
			mActivity.addDependente(dependenteSelecao);
		} else {
			mActivity.removeDependente(dependenteSelecao);
		}
	}

	public void refreshAdapterData() {
		// Each item is cleared first, then set if any activity entry has the same carteira, and
		// TextUtils.equals counts two null carteiras as equal. For example, with fragment
		// carteiras A and B and an activity list holding only B, A ends unselected and B selected.
		for (PlanoOdontoDependentesRecyclerViewAdapter.DependenteSelecao dependenteSelecaoFragment : dependentes) {
			dependenteSelecaoFragment.selecionado = false;

			for (PlanoOdontoDependentesRecyclerViewAdapter.DependenteSelecao dependeneteActivity : mActivity.getListDependentes()) {
				if (TextUtils.equals(dependenteSelecaoFragment.dependente.carteira, dependeneteActivity.dependente.carteira))
					dependenteSelecaoFragment.selecionado = true;
			}
		}

		// The adapter exists only when the holder had dependents.
		if (mDependenteAdapter != null) {
			mDependenteAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean salvarDados(boolean idCategoria) {
		return false;
	}

	@Override
	public boolean pularTela() {
		return false;
	}

}
