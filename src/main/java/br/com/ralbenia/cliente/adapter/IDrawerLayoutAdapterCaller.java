/*
 * Callback reporting which service id was picked from a drawer list.
 */
package br.com.ralbenia.cliente.adapter;

public interface IDrawerLayoutAdapterCaller {
    void onClickDrawerLayout(int servicoId);
}
