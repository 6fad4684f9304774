/*
 * Response with message, result code and one file with name, MIME type and content.
 */
package br.com.ralbenia.cliente.entity;

public class PDFEntity {
	public String Message;
	public int Result;
	public Data Data;

	public static class Data {
		public String nome;
		public String mimeType;
		public String file;
		public String file64;

	}
}
