/*
 * Carries a Result code, a Message and one Data record with carteira, trilha, titular, plano,
 * contract and date fields. Data also holds ANS and compartilhamentoRisco blocks and a carencias
 * list, all reused from CarteiraVersoEntity. getCarencia and getTelefone search the carencias and
 * telefones lists by substring and fall back to a default when nothing matches.
 */
package br.com.ralbenia.cliente.entity;

import android.content.Context;

import br.com.ralbenia.cliente.R;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings({"unused", "RedundantSuppression"})
public class CarteiraEntity implements Serializable {

    // A fixed serialVersionUID; changing it stops earlier serialized instances from deserializing.
    private static final long serialVersionUID = 6540075396287074819L;

    public int Result;
    public String Message;
    public Data Data;

    public CarteiraEntity(int result, String message, CarteiraEntity.Data data) {
        Result = result;
        Message = message;
        Data = data;
    }

    public static class Data implements Serializable {

        private static final long serialVersionUID = 3081617932062655797L;

        public String carteira;
        public String trilha1;
        public String trilha2;
        public String nomeTitular;
        public List<Telefone> telefones;
        public String contratante;
        public String contratoEmpresaContratante;
        public String beneficiario;
        public boolean titular;
        public String key;
        public String dtNascimento;
        public String modeloCartao;
        public String CNS;
        public String nomeOperadora;
        public String plano;
        public String numeroContrato;
        public String dtContratacao;
        public String dtVigencia;
        public String dtValidade;
        public String acomodacao;
        public String atendimento;
        public String abrangencia;
        public String coberturaParcial;
        public String SAC;
        public String site;
        public String teleatendimento;
        public String mensagem;
        public CarteiraVersoEntity.Data.ANS ans;
        public CarteiraVersoEntity.Data.CompartilhamentoRisco compartilhamentoRisco;
        /**
         * Starts as an empty string instead of null, unlike the other String fields.
         */
        public String titularQrCode = "";
        public String areaAcao;
        public String via;
        public String redeAtendimento;
        public String tipoContratacao;
        public String nomeProduto;
        public String segmentacaoAssistencial;
        public String matriculaGama;
        public String matriculaGamaTitular;
        public String dtFinalCpt;
        public String nomeSocial;
        public List<CarteiraVersoEntity.Data.Carencias> carencias;
        public boolean cooperado = false;

        /**
         * A key/value pair that getTelefone searches by chave.
         */
        public static class Telefone implements Serializable {
            public String chave;
            public String valor;
        }

        /**
         * Starts from the R.string.nao_ha text taken from the given Context. It replaces that text
         * with the carencia of the first entry whose cobertura contains the argument,
         * case-sensitive; for example, "Consultas" matches an entry whose cobertura is "Consultas
         * e exames". A null list or no match keeps the default.
         */
        public String getCarencia(Context context, String cobertura) {
            String carencia = context.getString(R.string.nao_ha);
            if (carencias != null)
                for (CarteiraVersoEntity.Data.Carencias c : carencias)
                    if (c.cobertura.contains(cobertura)) {
                        carencia = c.carencia;
                        break;
                    }

            return carencia;
        }

        /**
         * Returns the valor of the first Telefone whose chave contains the argument,
         * case-sensitive; for example, "SAC" matches a chave of "SAC 24h". A null list or no match
         * returns an empty string.
         */
        public String getTelefone(String chave) {
            String valor = "";
            if (telefones != null)
                for (CarteiraEntity.Data.Telefone t : telefones)
                    if (t.chave.contains(chave)) {
                        valor = t.valor;
                        break;
                    }

            return valor;
        }
    }
}
