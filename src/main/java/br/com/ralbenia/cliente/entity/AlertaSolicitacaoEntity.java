/*
 * Response envelope whose single Data object holds an alert's texts: a title, two message lines
 * and two button labels.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;

public class AlertaSolicitacaoEntity extends AbstractEntity {

    private static final long serialVersionUID = 2931772450316862170L;

    public Data Data;

    public static class Data implements Serializable {

        private static final long serialVersionUID = -7716027651245238391L;

        public String title;
        public String messageLine1;
        public String messageLine2;
        public String primaryButton;
        public String secondaryButton;
    }
}
