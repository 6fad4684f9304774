/*
 * Holds only the request for contracting an odonto plan: the plan, price table, seller,
 * annual-payment flag and the wallet numbers to include.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.List;

public class PlanoOdontoContratarEntity {


	public static class Request implements Serializable {

		public int planoId;
		public int planoTabelaPrecoId;
		public int vendedorId;
		public boolean pagamentoAnual;
		public List<String> carteiras;

		/**
		 * Leaves the ids at 0, pagamentoAnual false and carteiras null until they are assigned.
		 */
		public Request() {}

		public Request(int planoId, int planoTabelaPrecoId, int vendedorId, List<String> carteiras, boolean pagamentoAnual) {
			this.planoId = planoId;
			this.planoTabelaPrecoId = planoTabelaPrecoId;
			this.vendedorId = vendedorId;
			this.carteiras = carteiras;
			this.pagamentoAnual = pagamentoAnual;
		}
	}
}
