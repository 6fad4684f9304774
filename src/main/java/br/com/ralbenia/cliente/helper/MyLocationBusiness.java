/*
 * Provides static lookups between Brazilian state names and their two-letter codes, and converts
 * geocoding address components into a single Android Address. Lookups upper-case and trim the
 * input first, so accents must already be present: "são paulo" matches "SÃO PAULO", but "sao
 * paulo" does not. Unknown or null input returns "" instead of null.
 */
package br.com.ralbenia.cliente.helper;

import android.location.Address;
import android.text.TextUtils;
import android.util.Log;

import br.com.ralbenia.cliente.entity.GeocodeEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MyLocationBusiness
{
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String LOCATION = "location";
    public static final String ADDRESS = "address";
    public static final String TYPE = "type";

    /**
     * Holds a single entry; getUfList returns the map's values view, not a copy.
     */
    private static HashMap<String, EstadosEntity> uf = new HashMap<>();
    static {
        uf.put("SP", new EstadosEntity("SP", "SÃO PAULO"));
    }

    public static Collection<EstadosEntity> getUfList() {
        return uf.values();
    }

    public static class EstadosEntity
    {
        public EstadosEntity(String sigla, String nome) {
            this.nome = nome;
            this.sigla = sigla;
        }

        public String nome;
        public String sigla;
    }

    /**
     * Maps the full upper-case, accented state name to its code, and ufNome below is its exact
     * inverse, so any entry added to one should be added to the other.
     */
    private static HashMap<String, String> ufSiglas = new HashMap<>();
    static {
        ufSiglas.put("ACRE", "AC");
        ufSiglas.put("ALAGOAS", "AL");
        ufSiglas.put("AMAPÁ", "AP");
        ufSiglas.put("AMAZONAS", "AM");
        ufSiglas.put("BAHIA", "BA");
        ufSiglas.put("CEARÁ", "CE");
        ufSiglas.put("DISTRITO FEDERAL", "DF");
        ufSiglas.put("ESPÍRITO SANTO", "ES");
        ufSiglas.put("GOIÁS", "GO");
        ufSiglas.put("MARANHÃO", "MA");
        ufSiglas.put("MATO GROSSO", "MT");
        ufSiglas.put("MATO GROSSO DO SUL", "MS");
        ufSiglas.put("MINAS GERAIS", "MG");
        ufSiglas.put("PARÁ", "PA");
        ufSiglas.put("PARAÍBA", "PB");
        ufSiglas.put("PARANÁ", "PR");
        ufSiglas.put("PERNAMBUCO", "PE");
        ufSiglas.put("PIAUÍ", "PI");
        ufSiglas.put("RIO DE JANEIRO", "RJ");
        ufSiglas.put("RIO GRANDE DO NORTE", "RN");
        ufSiglas.put("RIO GRANDE DO SUL", "RS");
        ufSiglas.put("RONDÔNIA", "RO");
        ufSiglas.put("RORAIMA", "RR");
        ufSiglas.put("SANTA CATARINA", "SC");
        ufSiglas.put("SÃO PAULO", "SP");
        ufSiglas.put("SERGIPE", "SE");
        ufSiglas.put("TOCANTINS", "TO");
    }

    private static HashMap<String, String> ufNome = new HashMap<>();
    static {
        ufNome.put("AC", "ACRE");
        ufNome.put("AL", "ALAGOAS");
        ufNome.put("AP", "AMAPÁ");
        ufNome.put("AM", "AMAZONAS");
        ufNome.put("BA", "BAHIA");
        ufNome.put("CE", "CEARÁ");
        ufNome.put("DF", "DISTRITO FEDERAL");
        ufNome.put("ES", "ESPÍRITO SANTO");
        ufNome.put("GO", "GOIÁS");
        ufNome.put("MA", "MARANHÃO");
        ufNome.put("MT", "MATO GROSSO");
        ufNome.put("MS", "MATO GROSSO DO SUL");
        ufNome.put("MG", "MINAS GERAIS");
        ufNome.put("PA", "PARÁ");
        ufNome.put("PB", "PARAÍBA");
        ufNome.put("PR", "PARANÁ");
        ufNome.put("PE", "PERNAMBUCO");
        ufNome.put("PI", "PIAUÍ");
        ufNome.put("RJ", "RIO DE JANEIRO");
        ufNome.put("RN", "RIO GRANDE DO NORTE");
        ufNome.put("RS", "RIO GRANDE DO SUL");
        ufNome.put("RO", "RONDÔNIA");
        ufNome.put("RR", "RORAIMA");
        ufNome.put("SC", "SANTA CATARINA");
        ufNome.put("SP", "SÃO PAULO");
        ufNome.put("SE", "SERGIPE");
        ufNome.put("TO", "TOCANTINS");
    }

    /**
     * Despite the parameter name, it expects a code: "sp " becomes "SP" and returns "SÃO PAULO",
     * while a full name returns "".
     */
    public static String getUfNome(String nomeUF) {
        if (uf == null || nomeUF == null)
            return "";

        String str = nomeUF.toUpperCase().trim();
        String uar = ufNome.get(str);

        return TextUtils.isEmpty(uar) ? "" : uar;
    }

    /**
     * Turns a full name into its code: " bahia" becomes "BAHIA" and returns "BA"; unknown names
     * return "".
     */
    public static String getUfSigla(String nomeUF) {
        if (nomeUF != null)
        {
            String str = nomeUF.toUpperCase().trim();
            String uar = ufSiglas.get(str);

            return TextUtils.isEmpty(uar) ? "" : uar;
        }
        return "";
    }

    public MyLocationBusiness(){
        Log.v("LOG", "OnCreate");
    }

    /**
     * All components are merged into one Address, so non-null input always yields a one-element
     * list, and empty input yields a single blank Address. Null input returns null. The continue
     * only moves on to the component's next type, so a component with two recognised types sets
     * both fields, and a later component of the same type overwrites an earlier one. Example:
     * types ["locality", "political"] set only the locality.
     */
    public static List<Address> createListAddress(List<GeocodeEntity.results.address_components> lista){
        if(lista == null)
            return null;

        List<Address> listaAddress = new ArrayList<>();

        // The Address takes the device's default locale.
        Address add = new Address(Locale.getDefault());

        for(GeocodeEntity.results.address_components param : lista){
            for(String ac : param.types){
                if(ac.compareTo("street_number") == 0) {
                    add.setSubThoroughfare(param.long_name);
                    continue;
                }

                if(ac.compareTo("route") == 0) {
                    add.setThoroughfare(param.long_name);
                    continue;
                }

                if(ac.compareTo("locality") == 0) {
                    add.setLocality(param.long_name);
                    continue;
                }

                if(ac.compareTo("administrative_area_level_2") == 0){
                    add.setSubAdminArea(param.long_name);
                    continue;
                }

                if(ac.compareTo("administrative_area_level_1") == 0){
                    add.setAdminArea(param.long_name);
                    continue;
                }

                if(ac.compareTo("postal_code") == 0) {
                    add.setPostalCode(param.long_name);
                    continue;
                }

                if(ac.compareTo("sublocality") == 0) {
                    add.setSubLocality(param.long_name);
                    continue;
                }

                if(ac.compareTo("country") == 0) {
                    add.setCountryName(param.long_name);
                    continue;
                }
            }
        }
        listaAddress.add(add);

        return listaAddress;
    }
}
