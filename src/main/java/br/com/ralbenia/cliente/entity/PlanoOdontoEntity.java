/*
 * Holds a list of dental plans, each with an id, a name, a price as text and an ordem value,
 * together with an AlertData block and a navigation string. AlertData is static and is also used
 * as the alert type by PlanoOdontoDetalheEntity and PlanoOdontoRevisaoEntity.Response, so changing
 * it changes all three.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.List;

public class PlanoOdontoEntity extends DefaultResponseEntity {
    public String NavigationData;
    public AlertData AlertData;
    public List<Data> Data;

    public class Data implements Serializable {
        public long id;
        public String nome;
        public String valor;
        public int ordem;
    }

    public static class AlertData implements Serializable {
        public int presentationType;
        public BannerData bannerData;
        public BottomSheetData bottomSheetData;
        public FullScreenData fullScreenData;

        public static class BannerData implements Serializable {
            public String title;
            public String message;
            public String color;
            public int icon;
            public Navigation navigation;
            public boolean dissmissable;
        }

        /**
         * BottomSheetData and FullScreenData are non-static, so unlike BannerData they need an
         * AlertData instance to be created.
         */
        public class BottomSheetData implements Serializable {

            public String title;
            public String message;
            public String okTitle;
            public String cancelTitle;
            public Navigation navigation;
        }

        public class FullScreenData implements Serializable {
            public String title;
            public String message;
            public String okTitle;
            public int image;
            public Navigation navigation;
        }
    }

    /**
     * All three alert blocks use Navigation, which is an inner class of PlanoOdontoEntity itself
     * rather than of AlertData.
     */
    public class Navigation implements Serializable {
        public String navId;
        public String name;
        public int id;
    }
}
