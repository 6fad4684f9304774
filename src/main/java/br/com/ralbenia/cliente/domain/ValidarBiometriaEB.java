/*
 * Pairs a success flag with a ValidarBiometriaEntity.Data value, both fixed at construction. The
 * constructor sets them independently, so any combination of the two can occur.
 */
package br.com.ralbenia.cliente.domain;

import br.com.ralbenia.cliente.entity.ValidarBiometriaEntity;

public class ValidarBiometriaEB {

    private boolean sucesso;
    private ValidarBiometriaEntity.Data validar;

    public ValidarBiometriaEB(boolean sucesso, ValidarBiometriaEntity.Data validar) {
        this.sucesso = sucesso;
        this.validar = validar;
    }

    public boolean getSucesso() {
        return sucesso;
    }

    public ValidarBiometriaEntity.Data getValidar() {
        return validar;
    }
}
