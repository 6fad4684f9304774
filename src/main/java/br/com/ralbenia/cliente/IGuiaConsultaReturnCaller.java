package br.com.ralbenia.cliente;

/**
 * Handed with a provider whose favorite mark was tapped; no caller answers through it yet.
 */
public interface IGuiaConsultaReturnCaller {
}
