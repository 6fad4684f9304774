/*
 * Wraps a list of LoginEntity.Card items in the public Data field.
 */
package br.com.ralbenia.cliente.entity;

import java.util.List;

public class CardEntity extends AbstractEntity {

    private static final long serialVersionUID = -2584090837045466376L;

    public List<LoginEntity.Card> Data;
}
