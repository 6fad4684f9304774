package br.com.ralbenia.cliente.entity;

public class ProtocoloEntity extends AbstractEntity {

    private static final long serialVersionUID = -4965497819359584545L;
}
