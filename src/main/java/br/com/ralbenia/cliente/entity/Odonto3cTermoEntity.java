/*
 * Response carrying a named term document as Base64 PDF text.
 */
package br.com.ralbenia.cliente.entity;

public class Odonto3cTermoEntity extends DefaultResponseEntity {

	public Data Data;
	public Object NavigationData;
	public Object AlertData;

	public static class Data {
		public String nome;
		public String pdfBase64;
	}
}
