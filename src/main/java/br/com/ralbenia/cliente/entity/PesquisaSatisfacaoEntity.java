/*
 * Satisfaction survey exchange: Post sends a rating, and Get receives the survey with its labelled
 * sections.
 */
package br.com.ralbenia.cliente.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class PesquisaSatisfacaoEntity implements Serializable {

	public String Message;
	public int Result;
	public String Data;


	/**
	 * Rating payload with the login hash, survey id, score, comment, and flags for cancellation
	 * and store registration.
	 */
	public static class Post implements Serializable {

		public String hashLogin;
		public int pesquisaId;
		public int nota;
		public String comentario;
		public boolean cancelado;
		public boolean registrouLoja;

		public Post(String hashLogin, int pesquisaId, int nota, String comentario, boolean cancelado, boolean registrouLoja) {
			this.hashLogin = hashLogin;
			this.pesquisaId = pesquisaId;
			this.nota = nota;
			this.comentario = comentario;
			this.cancelado = cancelado;
			this.registrouLoja = registrouLoja;
		}
	}


	public static class Get implements Serializable {

		public String Message;
		public String DebugMessage;
		public int Result;
		public Data Data;


		public static class Data implements Serializable {

			public int pesquisaId;
			public List<Secoes> secoes;


			/**
			 * Returns the first section whose name matches ignoring case; it returns null for an
			 * empty argument, a null list or no match. Every section must have a non-null secao.
			 */
			public Secoes getSecao(String secao) {

				if (!TextUtils.isEmpty(secao) && secoes != null) {

					for (Secoes s : secoes) {

						if (s.secao.equalsIgnoreCase(secao)) {
							return s;
						}
					}
				}

				return null;
			}


			public static class Secoes implements Serializable {

				public String secao;
				public List<Labels> labels;


				/**
				 * Returns the valor of the first label whose nome matches ignoring case, otherwise
				 * "". An empty name or a null list also gives "", for example "Titulo" finds label
				 * "TITULO".
				 */
				public String getLabel(String nome) {

					if (!TextUtils.isEmpty(nome) && labels != null) {

						for (Labels l : labels) {

							if (l.nome.equalsIgnoreCase(nome)) {
								return l.valor;
							}
						}
					}

					return "";
				}


				public static class Labels implements Serializable {

					public String nome;
					public String valor;
				}
			}
		}
	}
}
