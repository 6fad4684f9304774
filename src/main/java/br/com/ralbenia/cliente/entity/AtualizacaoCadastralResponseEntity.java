/*
 * Pairs the login hash with a list of attribute entries, and both constructors only store their
 * arguments.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.List;

// Body of the form posts; hashLogin also gives the Authorization header.
public class AtualizacaoCadastralResponseEntity implements Serializable {

    private static final long serialVersionUID = -8232797015587236453L;

    public String hashLogin;
    public List<atributos> atributos;

    public AtualizacaoCadastralResponseEntity(String hashLogin, List<atributos> atributos) {
        this.hashLogin = hashLogin;
        this.atributos = atributos;
    }

    /**
     * Lowercase type named like the list field. Each entry identifies an attribute by attrId and
     * attrCode and carries a string value and an optionId.
     */
    public static class atributos implements Serializable {
        public long attrId;
        public String attrValue;
        public String optionId;
        public String attrCode;

        public atributos(long attrId, String attrValue, String optionId, String attrCode) {
            this.attrId = attrId;
            this.attrValue = attrValue;
            this.optionId = optionId;
            this.attrCode = attrCode;
        }
    }
}
