package br.com.ralbenia.cliente.entity;

/**
 * Entidade usada para pegar o nome e identificador para a navegaçao.
 */
public class NavigationOptionEntity {

	/**
	 * No constructor, so id starts at 0 and navId and name at null.
	 */
	public int id;
	public String navId;
	public String name;
}
