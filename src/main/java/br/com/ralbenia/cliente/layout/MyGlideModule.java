/*
 * Declares an empty public class with no members.
 */
package br.com.ralbenia.cliente.layout;

public class MyGlideModule { }
