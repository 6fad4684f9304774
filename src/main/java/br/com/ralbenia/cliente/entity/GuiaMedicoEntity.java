/*
 * Holds a list of generic id/name entries used as selectable items. Data is both Serializable and
 * an Android Parcelable. Other entities build Data through the three-argument constructor, which
 * attaches their source record. writeToParcel and CREATOR must keep the same field order.
 */
package br.com.ralbenia.cliente.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class GuiaMedicoEntity extends AbstractEntity {

    private static final long serialVersionUID = 7931204551820447337L;

    public ArrayList<Data> Data;

    public static class Data implements Serializable, Parcelable {

        private static final long serialVersionUID = -4290633713307431981L;

        public String id;
        public String nome;
        public String idAux;
        public boolean msgAtencao;
        public boolean selecionado;
        // Source item the entry was made from; kept in memory only, not serialized or parcelled.
        public transient Object object;

        public Data(String id, String nome) {
            this.id = id;
            this.nome = nome;
        }

        public Data(String id, String nome, Object object) {
            this.id = id;
            this.nome = nome;
            this.object = object;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes id, nome and idAux, then the two flags as 1 or 0. createFromParcel reads in
            // exactly this order, so a new field must be added at the same spot in both.
            dest.writeString(id);
            dest.writeString(nome);
            dest.writeString(idAux);
            dest.writeInt(msgAtencao ? 1 : 0);
            dest.writeInt(selecionado ? 1 : 0);
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                // Java evaluates arguments left to right, so the first readString is id and the
                // second is nome.
                Data data = new Data(in.readString(), in.readString());
                data.idAux = in.readString();
                // Any value other than 1 reads back as false.
                data.msgAtencao = in.readInt() == 1;
                data.selecionado = in.readInt() == 1;
                return data;
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
    }

    public static class AutoCompleteResponse extends AbstractEntity {
    }
}
