/*
 * Describes one beneficiario with carteira, nome, plano, the menor and titular flags, an optional
 * token, and services to hide that getServiceToHide searches.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings({"unused", "RedundantSuppression"})
public class BeneficiarioEntity implements Serializable {

    public String carteira;
    public String nome;
    public boolean menor;
    public boolean titular;
    public String token;
    public List<LoginEntity.Dependentes.ServicesToHide> servicesToHide;
    public String plano;

    // The parameter order differs from the field order: plano comes third, before the two flags.
    public BeneficiarioEntity(String carteira, String nome, String plano, boolean menor, boolean titular, String token, List<LoginEntity.Dependentes.ServicesToHide> servicesToHide) {
        this.carteira = carteira;
        this.nome = nome;
        this.menor = menor;
        this.titular = titular;
        this.token = token;
        this.servicesToHide = servicesToHide;
        this.plano = plano;
    }

    // Sets token and servicesToHide to null, so getServiceToHide returns null for every id.
    public BeneficiarioEntity(String carteira, String nome, String plano, boolean menor, boolean titular) {
        this.carteira = carteira;
        this.nome = nome;
        this.menor = menor;
        this.titular = titular;
        this.token = null;
        this.servicesToHide = null;
        this.plano = plano;
    }

    // Returns the first entry whose id equals serviceID. A null or empty list, or no match,
    // returns null.
    public LoginEntity.Dependentes.ServicesToHide getServiceToHide(int serviceID) {
        if (servicesToHide != null && servicesToHide.size() > 0)
            for (LoginEntity.Dependentes.ServicesToHide i : servicesToHide)
                if (i.id == serviceID)
                    return i;
        return null;
    }
}
