/*
 * Common Serializable envelope for responses: a numeric Result and Message plus optional alert and
 * navigation blocks; subclasses add their own Data.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.List;

public class AbstractEntity implements Serializable {

    /**
     * A fixed id keeps stored instances readable while the fields stay compatible.
     */
    private static final long serialVersionUID = -3169411875430672288L;

    public int Result;
    public String Message;
    // Result 6 carries an update alert, result 5 a modal with navigation options.
    public AlertData AlertData;
    public NavigationData NavigationData;

    /**
     * Navigation target shared by the full-screen alert and each modal option.
     */
    public static class Navigation implements Serializable {
        public int id;
        public String navId;
    }

    public static class AlertData implements Serializable {
        public FullScreenData fullScreenData;

        public static class FullScreenData implements Serializable {
            public Navigation navigation;
        }
    }

    public static class NavigationData implements Serializable {
        public ModalData modalData;

        public static class ModalData implements Serializable {
            public String title;
            public String message;
            public List<Options> options;

            public static class Options implements Serializable {
                public String text;
                public Navigation navigation;
            }
        }
    }
}
