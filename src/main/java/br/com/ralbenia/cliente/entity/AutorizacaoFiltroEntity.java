/*
 * Holds a Result code, a Message and a plain list of String values, all set by the constructor.
 * The fixed serialVersionUID pins the Java serialization form.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings({"unused", "RedundantSuppression"})
public class AutorizacaoFiltroEntity implements Serializable {

    private static final long serialVersionUID = -6936284451288117254L;

    public int Result;
    public String Message;
    public List<String> Data;

    public AutorizacaoFiltroEntity(int result, String message, List<String> data) {
        Result = result;
        Message = message;
        Data = data;
    }
}
