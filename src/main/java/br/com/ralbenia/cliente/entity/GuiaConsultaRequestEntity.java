/*
 * Builds the body of a provider search. It holds the page, a list of key/value filters, an
 * optional geo point, the search type, a favourites flag and the ordering, all set once by the
 * constructor.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.List;

// Body of the provider searches.
public class GuiaConsultaRequestEntity implements Serializable {

    private static final long serialVersionUID = -7645839135702394488L;

    public int page;
    public List<Filters> filters;
    public Geo geo;
    public String searchType;
    public boolean favorites;
    public String orderBy;

    public GuiaConsultaRequestEntity(int page, List<Filters> filters, Geo geo, String searchType, boolean favorites, String orderBy) {
        this.page = page;
        this.filters = filters;
        this.geo = geo;
        this.searchType = searchType;
        this.favorites = favorites;
        this.orderBy = orderBy;
    }

    // Value of the first filter with this key, null when there is none.
    public String getFilter(String key) {
        // A null filters list returns null. The loop stops at the first key match, so with filters
        // [("uf","SP"),("uf","RJ")] getFilter("uf") returns "SP".
        if (filters != null)
            for (Filters f : filters)
                if (key.equals(f.key))
                    return f.value;
        return null;
    }

    public static class Filters implements Serializable {
        public String key;
        public String value;

        public Filters(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    public static class Geo implements Serializable {
        /**
         * Coordinates are kept as strings and passed through unchanged.
         */
        public String latitude;
        public String longitude;

        public Geo(String latitude, String longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }
}
