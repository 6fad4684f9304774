/*
 * Builds a quick search screen for the medical guide: a date heading, a city picker, a specialty
 * picker, a free-text doctor name and a search button that opens GuiaConsultaActivity with the
 * chosen ids. The pickers are read-only fields that open a FiltrosDialogFragment over an adapter,
 * and the chosen Data item and its filter text live in each field's view tags, which the other
 * methods read as the selection state. Cities load for a fixed state when the view is created, and
 * choosing a city clears the specialty and reloads specialties for that city. When
 * LocalizacaoEnderecoViewModel has delivered a device address, the city whose name matches its
 * locality is preselected.
 */
package br.com.ralbenia.cliente.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.location.Address;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import br.com.ralbenia.cliente.GuiaConsultaActivity;
import br.com.ralbenia.cliente.MainActivity;
import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.adapter.AbstractFiltroAdapter;
import br.com.ralbenia.cliente.adapter.IAbstractFiltroCaller;
import br.com.ralbenia.cliente.dialog.FiltrosDialogFragment;
import br.com.ralbenia.cliente.entity.GuiaMedicoEntity;
import br.com.ralbenia.cliente.entity.GuiaMedicoEntity.Data;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.LocalizacaoEnderecoViewModel;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;
import br.com.ralbenia.cliente.layout.TextViewCustom;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PesquisaRapidaFragment extends Fragment implements IAbstractFiltroCaller {

	/**
	 * Passed to each adapter and handed back in onClick, so the callback knows which field the
	 * chosen item belongs to.
	 */
	public static final int TAG_ESPECIALIDADE = 0;
	public static final int TAG_CIDADE = 2;

	private TextViewCustom mDataAtual;
	private EditText mEspecialidade;
	private EditText mCidade;
	private EditText mNomeMedico;
	private Globals mGlobals;
	private String mUF;
	private MainActivity mActivity;
	/**
	 * Last dialog opened by openFiltrosDialogFragment; onClick dismisses it after a selection.
	 */
	private FiltrosDialogFragment mFiltrosFragment;
	private AbstractFiltroAdapter mAdapterEspecialidade;
	private AbstractFiltroAdapter mAdapterCidade;
	private LocalizacaoEnderecoViewModel mViewModel;
	private Double mLatitude;
	private Double mLongitude;
	/**
	 * Last non-null address from the view model; loadCidade and setCidade use its locality to
	 * preselect a city.
	 */
	private Address mEndereco;

	public static PesquisaRapidaFragment newInstance(int view) {
		PesquisaRapidaFragment fragment = new PesquisaRapidaFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("view", view);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pesquisa_rapida, container, false);

		// The observers and the location request start before the fields exist, so the address
		// only lands in mEndereco here and is applied later by loadCidade or setCidade.
		initLocalizacao();

		mActivity = (MainActivity) getActivity();
		mGlobals = (Globals) mActivity.getApplicationContext();

		getArguments().getInt("view");

		// The state code is fixed; loadCidade queries cities for it and onClickPesquisar checks it
		// before searching.
		mUF = "SP";

		mAdapterEspecialidade = new AbstractFiltroAdapter(getActivity(), new ArrayList<Data>(), TAG_ESPECIALIDADE,
				getString(R.string.selecione_especialidade_ou_area_atuacao), this);
		mAdapterCidade = new AbstractFiltroAdapter(getActivity(), new ArrayList<Data>(), TAG_CIDADE, getString(R.string.selecione_cidade), this);

		mDataAtual = view.findViewById(R.id.txt_data_atual);
		mEspecialidade = view.findViewById(R.id.edt_especialidade);
		// The field cannot take focus or show a cursor, so a tap reaches the click listener and
		// opens the picker instead of a keyboard.
		mEspecialidade.setCursorVisible(false);
		mEspecialidade.setFocusable(false);
		mEspecialidade.setFocusableInTouchMode(false);
		mEspecialidade.setClickable(true);
		mEspecialidade.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hands the dialog the current selection and its last filter text from the view
				// tags, so it reopens with them.
				openFiltrosDialogFragment(mAdapterEspecialidade, PesquisaRapidaFragment.this.getString(R.string.selecione_especialidade),
						(Data) v.getTag(R.id.tag_abs_filtro), (String) v.getTag(R.id.tag_search_filtro));
			}
		});
		mCidade = view.findViewById(R.id.edt_cidade);
		mCidade.setCursorVisible(false);
		mCidade.setFocusable(false);
		mCidade.setFocusableInTouchMode(false);
		mCidade.setClickable(true);
		mCidade.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openFiltrosDialogFragment(mAdapterCidade, PesquisaRapidaFragment.this.getString(R.string.selecione_cidade),
						(Data) v.getTag(R.id.tag_abs_filtro), (String) v.getTag(R.id.tag_search_filtro));
			}
		});
		mNomeMedico = view.findViewById(R.id.edt_nome_medico);

		ImageView imgPesquisar = view.findViewById(R.id.img_pesquisar);
		// SRC_IN keeps the icon's shape and paints it in the white color.
		imgPesquisar.setColorFilter(ContextCompat.getColor(getActivity(), R.color.text_color_white), android.graphics.PorterDuff.Mode.SRC_IN);

		imgPesquisar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickPesquisar();
			}
		});

		// Cities load once per view, and the result may arrive before or after the address.
		loadCidade(mUF);

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();

		// setCidade runs on every start, so a city can still be preselected when the address came
		// after the city list had loaded.
		setDataAtual();

		setCidade();
	}

	private void loadCidade(String uf) {
		if (!TextUtils.isEmpty(uf)) {
			mGlobals.mSyncService.guiaMedicoCidade(Globals.hashLogin, "", uf, new Callback<GuiaMedicoEntity>() {
				@Override
				public void success(GuiaMedicoEntity entity, Response response) {
					// Result 1 marks success; any other value shows the server's Message and
					// leaves the adapter as it was.
					if (entity.Result == 1) {
						mAdapterCidade.setData(entity.Data);
						// A single city is chosen at once, which also loads its specialties. With
						// several, the city matching the address locality is chosen only if none
						// is selected yet.
						if (entity.Data.size() == 1) {
							PesquisaRapidaFragment.this.onClick(mAdapterCidade.getItemPosition(0), "", TAG_CIDADE);
						} else if (mCidade.getTag(R.id.tag_abs_filtro) == null && mEndereco != null) {
							PesquisaRapidaFragment.this.onClick(mAdapterCidade.getItemNome(TAG_CIDADE, mEndereco.getLocality()), "", TAG_CIDADE);
						}
					} else
						new ShowWarningMessage((ProgressAppCompatActivity) getActivity(), entity.Message);
					// Runs after both branches, so the field text matches the city tag even when a
					// city was already selected.
					initCidade();
				}

				@Override
				public void failure(RetrofitError erro) {
					mGlobals.showMessageService((ProgressAppCompatActivity) getActivity(), erro);
				}
			});
		} else {
			// With no state, the city list and the selection are both cleared, and onClick clears
			// the specialty too.
			mAdapterCidade.clearData();
			onClick(null, "", TAG_CIDADE);
		}
	}

	private void initCidade() {
		// Writes the selected city's name back into the field and does nothing when no city is
		// selected.
		Data data = (Data) mCidade.getTag(R.id.tag_abs_filtro);
		if (data != null)
			mCidade.setText(data.nome);
	}

	private void loadEspecialidade(Data data) {
		// Specialties are requested by city id; with no city, nothing is requested.
		if (data != null) {
			mGlobals.mSyncService.guiaMedicoEspecialidade(Globals.hashLogin, "", data.id, new Callback<GuiaMedicoEntity>() {
				@Override
				public void success(GuiaMedicoEntity entity, Response response) {
					if (entity.Result == 1) {
						mAdapterEspecialidade.setData(entity.Data);
						// As with cities, a lone specialty is selected automatically.
						if (entity.Data.size() == 1) {
							PesquisaRapidaFragment.this.onClick(mAdapterEspecialidade.getItemPosition(0), "", TAG_ESPECIALIDADE);
						}
					} else
						new ShowWarningMessage((ProgressAppCompatActivity) getActivity(), entity.Message);
					initEspecialidade();
				}

				@Override
				public void failure(RetrofitError erro) {
					mGlobals.showMessageService((ProgressAppCompatActivity) getActivity(), erro);
				}
			});
		}
	}

	private void initEspecialidade() {
		Data data = (Data) mEspecialidade.getTag(R.id.tag_abs_filtro);
		if (data != null)
			mEspecialidade.setText(data.nome);
	}

	private void openFiltrosDialogFragment(AbstractFiltroAdapter adapter, String tituloNome, Data mAbsFiltroEntity, String mFiltro) {
		// A selection with an empty name counts as no selection, so the dialog opens without a
		// preselected item.
		if (mAbsFiltroEntity != null && TextUtils.isEmpty(mAbsFiltroEntity.nome))
			mAbsFiltroEntity = null;
		// While the adapter has no items a tap does nothing, so a picker cannot open before its
		// list arrives.
		if (adapter != null && adapter.getCount() != 0) {
			mFiltrosFragment = new FiltrosDialogFragment();
			mFiltrosFragment.mAdapter = adapter;
			mFiltrosFragment.mFiltro = mFiltro;
			mFiltrosFragment.mTituloNome = tituloNome;
			mFiltrosFragment.mAbsFiltroEntity = mAbsFiltroEntity;
			mFiltrosFragment.show(getFragmentManager(), "FiltrosFragment");
		}
	}

	/**
	 * The two tags hold the selection state read by onClick, initCidade, the click listeners and
	 * onClickPesquisar. A null item clears the text and both tags together.
	 */
	private void setFiltro(EditText campo, Data item, String mFiltro) {
		if (item != null) {
			campo.setText(item.nome);
			campo.setTag(R.id.tag_abs_filtro, item);
			campo.setTag(R.id.tag_search_filtro, mFiltro);
		} else {
			campo.setText("");
			campo.setTag(R.id.tag_abs_filtro, null);
			campo.setTag(R.id.tag_search_filtro, null);
		}
	}

	/**
	 * This runs on every onStart and picks a city only while none is chosen. Because it goes
	 * through onClick, picking the city also clears the specialty and reloads the list.
	 */
	public void setCidade(){
		if (mEndereco != null && mCidade.getTag(R.id.tag_abs_filtro) == null) {
			String cidade = mEndereco.getLocality();
			onClick(mAdapterCidade.getItemNome(TAG_CIDADE, cidade), "", TAG_CIDADE);
		}
	}

	@Override
	public void onClick(Data item, String mFiltro, int itemTag) {
		if (itemTag == TAG_ESPECIALIDADE)
			setFiltro(mEspecialidade, item, mFiltro);
		else if (itemTag == TAG_CIDADE) {
			setFiltro(mCidade, item, mFiltro);
			setFiltro(mEspecialidade, null, "");
			loadEspecialidade(item);
		}
		// Closes the last picker dialog, if one was ever opened, after any selection.
		if (mFiltrosFragment != null)
			mFiltrosFragment.dismiss();
	}

	@Override
	public void onClickList(List<Data> item, String mFiltro, int itemTag) {

	}

	/**
	 * A city is required and a specialty is optional. Area, neighbourhood and provider type are
	 * always sent empty, and tipoConsulta 0 marks this kind of search. For example, city id "10"
	 * with no specialty and a blank name sends cidadeId "10", especialidadeId "" and nome "".
	 */
	private void onClickPesquisar() {
		if (!TextUtils.isEmpty(mUF)) {
			if (mCidade.getTag(R.id.tag_abs_filtro) != null) {
				String tipoPrestador = "";
				String nome = mNomeMedico.getText().toString();
				Data data = (Data) mCidade.getTag(R.id.tag_abs_filtro);
				String cidadeId = data != null ? data.id : "";
				data = (Data) mEspecialidade.getTag(R.id.tag_abs_filtro);
				String areaAtuacaoId = "";
				String espacialidadeId = data != null ? data.id : "";
				Intent intent = new Intent(getActivity(), GuiaConsultaActivity.class);
				intent.putExtra("tipoConsulta", 0);// pesquisa rapida
				intent.putExtra("cidadeId", cidadeId);
				intent.putExtra("bairro", "");
				intent.putExtra("especialidadeId", espacialidadeId);
				intent.putExtra("areaAtuacaoId", areaAtuacaoId);
				intent.putExtra("tipoPrestador", tipoPrestador);
				intent.putExtra("nome", TextUtils.isEmpty(nome) ? "" : nome);
				startActivity(intent);
			} else {
				new ShowWarningMessage((ProgressAppCompatActivity) getActivity(), getString(R.string.selecione_uma_cidade));
			}
		} else {
			new ShowWarningMessage((ProgressAppCompatActivity) getActivity(), getString(R.string.selecione_um_estado));
		}
	}

	/**
	 * Builds "<weekday> <day> de <month> de <year>" in the device locale, upper-casing only the
	 * first letter of the short weekday name; the month name keeps the locale's case.
	 */
	private void setDataAtual() {
		Calendar calen = Calendar.getInstance();

		String diaSemana = calen.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
		// substring(0, 1) needs a non-empty weekday name.
		diaSemana = diaSemana.substring(0, 1).toUpperCase() + diaSemana.substring(1);
		String txt = diaSemana + " " + calen.get(Calendar.DAY_OF_MONTH);
		txt += " de " + calen.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
		txt += " de " + calen.get(Calendar.YEAR);

		mDataAtual.setText(txt);
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		switch (requestCode) {
			// 98 is the request code used by initLocalizacao. The permission is checked again
			// instead of reading grantResults, and the view model fetches the address only when it
			// is held.
			case 98:
				boolean permissao = Globals.checkPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
				if (permissao) {
					if (mViewModel != null) {
						mViewModel.obterEndereco(getActivity());
					}
				}
				break;
		}
	}

	public void initLocalizacao() {
		mViewModel = new ViewModelProvider(this).get(LocalizacaoEnderecoViewModel.class);
		// Null emissions are ignored, so the last known address stays in use.
		mViewModel.getEnderecoLiveData().observe(getViewLifecycleOwner(), endereco -> {
			if (endereco != null) {
				mEndereco = endereco;
			}
		});

		mViewModel.getLatitudeLiveData().observe(getViewLifecycleOwner(), latitude -> {
			if (latitude != null) {
				mLatitude = latitude;
			}
		});

		mViewModel.getLongitudeLiveData().observe(getViewLifecycleOwner(), longitude -> {
			if (longitude != null) {
				mLongitude = longitude;
			}
		});

		// If the permission is already held, the address is fetched now; otherwise the request
		// uses code 98 and onRequestPermissionsResult fetches it after the grant.
		boolean permissao = Globals.checkPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
		if (!permissao) {
			Globals.requestPermissions((ProgressAppCompatActivity) getActivity(), new String[]{
					Manifest.permission.ACCESS_FINE_LOCATION}, 98);
		}else {
			mViewModel.obterEndereco(getActivity());
		}
	}
}
