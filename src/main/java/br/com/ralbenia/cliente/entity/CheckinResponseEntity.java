/*
 * Extends DefaultResponseEntity with a Data holding an int code and an AlertData. AlertData
 * carries an int presentationType next to a fullScreenData and a bottomSheetData payload, and each
 * payload refers to a Navigation with navId, name and id.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;

public class CheckinResponseEntity extends DefaultResponseEntity {
    public AlertData AlertData;
    public Data Data;

    public static class Data implements Serializable {
        public int code;
    }

    /**
     * A non-static inner class, so each Navigation holds a reference to its enclosing
     * CheckinResponseEntity.
     */
    public class Navigation implements Serializable {
        public String navId;
        public String name;
        public int id;
    }

    public static class AlertData implements Serializable {
        public int presentationType;
        public FullScreenData fullScreenData;
        public BottomSheetData bottomSheetData;

        public class FullScreenData implements Serializable {
            public String title;
            public String message;
            public String okTitle;
            public int image;
            public Navigation navigation;
        }

        public class BottomSheetData implements Serializable {
            public String title;
            public String message;
            public String okTitle;
            public String cancelTitle;
            public Navigation navigation;
        }
    }
}
