/*
 * Holds biometric readings as public string fields, next to the string codes for each kind of
 * reading. getDadoBiometrico takes a code and returns the matching stored reading by testing the
 * code against each branch in turn.
 */
package br.com.ralbenia.cliente.entity;

public class DadosBiometricosEntity {
    /**
     * Short text codes for each biometric attribute. getDadoBiometrico compares its argument with
     * five of them using case-sensitive equals, so callers must pass these exact values.
     */
    public static final String ATTR_CODE_AGUA = "AGUA";
    public static final String ATTR_CODE_CALORIAS = "CAL";
    public static final String ATTR_CODE_ALTURA = "ALT";
    public static final String ATTR_CODE_PESO = "PES";
    public static final String ATTR_CODE_PASSOS = "PAS";
    public static final String ATTR_CODE_DISTANCIA = "DISTANCIA";
    public static final String ATTR_CODE_ENERGIA_ATIVA = "ENE_ATI";

    public static final String ATTR_CODE_ATIVIDADE_REG_TMP    = "ATV_REG_TMP";
    public static final String ATTR_CODE_ATIVIDADE_REG_TIPO   = "ATV_REG_TIP";
    public static final String ATTR_CODE_ATIVIDADE_REG_CALORIA= "ATV_REG_CAL";
    public static final String ATTR_CODE_ATIVIDADE_FIS_TEMPO  = "ATI_FIS_TEMPO";

    public static final String ATTR_CODE_FREQUENCIA_CARDIACA = "FRE_CAR";

    public static final String ATTR_CODE_GLICEMIA_CAPILAR = "HGT";
    public static final String ATTR_CODE_GLICEMIA = "GLI";
    public static final String ATTR_CODE_HEMOGLOBINA = "HG";
    public static final String ATTR_CODE_HEMOGLOBINA_GLICADA = "A1C";

    public static final String ATTR_CODE_ALIMENTACAO_CIRCUNFERENCIA_ABDOMINAL = "ALI_CIRCUN_ABDO";
    public static final String ATTR_CODE_ALIMENTACAO_IMAGEM_CIRCUNFERENCIA_ABDOMINAL = "IMG_ALI_CIRCUN_ABDO";

    public static final String ATTR_CODE_PA_DIS = "PA_DIS";
    public static final String ATTR_CODE_PA_CYS = "PA_CYS";

    public static final String ATTR_CODE_DIA_ANO_DIAG = "DIA_ANO_DIAG";
    public static final String ATTR_CODE_QUANTIDADE_AGUA = "QUANTIDADE_AGUA";


    /**
     * Readings are kept as raw strings with no parsing or unit handling. A field that was never
     * assigned stays null.
     */
    public String altura;
    public String peso;
    public String calorias;
    public String passos;
    public String distancia;
    public String energiaAtiva;
    public String frequenciaCardiaca;

    /**
     * Returns the field whose code matches tipo. For example, "PES" gives peso and "FRE_CAR" gives
     * frequenciaCardiaca. A code with no branch here keeps the empty-string default. A matched
     * field that is still null comes back as null. A null tipo throws NullPointerException,
     * because equals is called on it.
     */
    public String getDadoBiometrico(String tipo) {
        String resposta = "";

        if (tipo.equals(ATTR_CODE_ALTURA))
            resposta = altura;
        else
        if (tipo.equals(ATTR_CODE_PESO))
            resposta = peso;
        else
        if (tipo.equals(ATTR_CODE_CALORIAS))
            resposta = calorias;
        else
        if (tipo.equals(ATTR_CODE_PASSOS))
            resposta = passos;
        else
        if (tipo.equals(ATTR_CODE_FREQUENCIA_CARDIACA))
            resposta = frequenciaCardiaca;


        return resposta;
    }
}
