/*
 * Maps the geocode reply: a status string and a list of results, each with address components
 * holding a long name and its type tags.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.List;

// Reply of the Google geocode API.
public class GeocodeEntity implements Serializable {

    private static final long serialVersionUID = 4105957216524208372L;

    public String status;
    public List<results> results;

    public static class results implements Serializable {
        public List<address_components> address_components;

        public static class address_components implements Serializable {
            public String long_name;
            /**
             * One component can carry several type tags, so a look-up has to test whether a tag is
             * in the list.
             */
            public List<String> types;
        }
    }
}
