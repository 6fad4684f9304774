/*
 * Wraps a doctor's status and its descriptions, and defines equality over those two values only.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class MedicoStatusEntity extends AbstractEntity {

    private static final long serialVersionUID = -2110745412812580565L;

    public Data Data;

    // Same status when status and descriptions match, so an unchanged poll does not rebind the row.
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MedicoStatusEntity)) {
            return false;
        }
        Data outro = ((MedicoStatusEntity) obj).Data;
        // Two null Data are equal, while one null and one non-null are not.
        if (Data == null || outro == null) {
            return Data == outro;
        }
        // Objects.equals compares the description lists element by element in order, so the same
        // texts in another order count as different.
        return Objects.equals(Data.status, outro.status) && Objects.equals(Data.descricoes, outro.descricoes);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal objects share a hash code.
        return Data == null ? 0 : Objects.hash(Data.status, Data.descricoes);
    }

    public static class Data implements Serializable {

        private static final long serialVersionUID = 8719914052226318931L;

        public String status;
        public List<String> descricoes;
    }
}
