/*
 * Pairs a Class<?> with a BeneficiarioEntity. The constructor sets both, setters can replace them
 * later, and getClassOpen and setClassOpen read and write the cls field.
 */
package br.com.ralbenia.cliente.domain;

import br.com.ralbenia.cliente.entity.BeneficiarioEntity;

public class StartActivityEB {

    private Class<?> cls;
    private BeneficiarioEntity beneficiario;

    public StartActivityEB(Class<?> cls, BeneficiarioEntity beneficiario) {
        this.cls = cls;
        this.beneficiario = beneficiario;
    }

    public Class<?> getClassOpen() {
        return cls;
    }

    public void setClassOpen(Class<?> cls) {
        this.cls = cls;
    }

    public BeneficiarioEntity getBeneficiario() {
        return beneficiario;
    }

    public void setBeneficiario(BeneficiarioEntity beneficiario) {
        this.beneficiario = beneficiario;
    }
}
