/*
 * Odonto plan enrollment response: the plan id and name, plus the dependents in the adapter's
 * selection form.
 */
package br.com.ralbenia.cliente.entity;

import br.com.ralbenia.cliente.adapter.PlanoOdontoDependentesRecyclerViewAdapter;

import java.io.Serializable;
import java.util.List;

public class PlanoOdontoAdesaoEntity implements Serializable {

	public Data Data;

	public static class Data implements Serializable {

		public long id;
		public String nome;
		public List<PlanoOdontoDependentesRecyclerViewAdapter.DependenteSelecao> dependentes;
	}
}
