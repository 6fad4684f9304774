/*
 * Holds a list of LoginEntity.Card together with Message, DebugMessage and Result.
 */
package br.com.ralbenia.cliente.entity;

import java.util.List;

public class CardsEntity {

    public List<LoginEntity.Card> Data;
    public String Message;
    public String DebugMessage;
    public int Result;
}
