/*
 * Serializable file record holding a name, a path and a size as long.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;

public class ArquivoEntity implements Serializable {

    private static final long serialVersionUID = -4906160370815718923L;

    public String nome;
    public String path;
    public long tamanho;
}
