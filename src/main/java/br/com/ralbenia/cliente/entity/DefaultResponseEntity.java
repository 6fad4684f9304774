package br.com.ralbenia.cliente.entity;

import java.io.Serializable;

// Not an AbstractEntity: subclasses declare their own AlertData and NavigationData, and Gson
// refuses a field name declared twice in one hierarchy.
public class DefaultResponseEntity implements Serializable {

    private static final long serialVersionUID = 1475833305303865845L;

    public int Result;
    public String Message;
}
