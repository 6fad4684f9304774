/*
 * Defines integer ids for the app's services, menu groups and layout codes, plus a holder that
 * pairs one drawer row with a list of rows. It also has static lookups keyed by those ids.
 * getIconeServicos turns an id into a drawable or mipmap resource, getTituloAnalytics turns it
 * into a localized analytics title, and getTrackURADigital turns it into a tracking request.
 * getIdServicoURADigital goes the other way, turning a text key into an id those lookups accept.
 * Each lookup is a single switch with a neutral fallback (0, an empty string or null), and no
 * lookup keeps state between calls.
 */
package br.com.ralbenia.cliente.entity;

import android.content.Context;

import br.com.ralbenia.cliente.R;

import java.util.List;

public class DrawerLayoutEntity {
    /**
     * Service ids are plain ints, not an enum, so every lookup below accepts any int and falls
     * back to its default for values it does not list. Java rejects a repeated case value within
     * one switch, so two constants with equal values can never both appear in the same lookup.
     */
    public static final int ID_NOTIFICACAO = 2505;
    public static final int ID_CARTEIRA_VIRTUAL = 2019;
    public static final int ID_CARTEIRA_DENTAL = 2602;
    public static final int ID_GUIA_MEDICO = 2003;
    public static final int ID_GUIA_DENTAL = 2601;
    public static final int ID_VIVER_BEM = 2801;
    public static final int ID_RES = 2802;
    public static final int ID_GUIA_MEDICO_NACIONAL = 19;
    public static final int ID_FAVORITO_GUIA_MEDICO = 2005;
    public static final int ID_GUIA_DENTAL_FAVORITOS = 2603;
    public static final int ID_SERVICOS_EXTERNOS = 2800;
    public static final int ID_VOLTAR = 2599;

    /**
     * These ids are their base ids 2019 and 2020 with an extra digit appended. getIconeServicos
     * and getTituloAnalytics treat 20191 exactly like 2019, while getTrackURADigital only
     * recognises 2019. No lookup here has a case for 20201.
     */
    public static final int ID_CARTEIRA_VIRTUAL_CACHE = 20191;
    public static final int ID_TOKEN_NPS_ODONTO = 2032;
    public static final int ID_CADASTRO_BIODOC = 2035;
    public static final int ID_VALIDAR_BIOMETRIA = 2036;
    public static final int ID_AGENDAMENTO = 2020;
    public static final int ID_EXTRATO_IMPOSTO_RENDA_PF = 2018;
    public static final int ID_SEGUNDA_VIA_BOLETO = 2001;
    public static final int ID_HISTORICO_BOLETOS = 2002;
    public static final int ID_BOLETOS_E_HISTORICO = 2033;
    public static final int ID_MEU_PLANO = 2009;
    public static final int ID_ATUALIZACAO_CADASTRAL = 2010;
    public static final int ID_AUTORIZACAO = 2008;

    /**
     * ID_COPARTICIPACAO and ID_DEMONSTRATIVO_COPARTICIPACAO share the ic_coparticipacao icon, but
     * only the second has an analytics title.
     */
    public static final int ID_DEMONSTRATIVO_COPARTICIPACAO = 2014;
    public static final int ID_EXTRATO_UTILIZACAO = 2011;
    public static final int ID_COPARTICIPACAO = 2012;
    public static final int ID_SOLICITACAO_SEGUNDA_VIA_CARTAO = 2013;

    public static final int ID_CONTATOS = 2015;
    public static final int ID_CHAT = 2016;
    public static final int ID_NOTICIAS = 2017;
    public static final int ID_URGENCIA_EMERGENCIA = 2004;

    /**
     * ID_SIMULADOR_PLANO, ID_SOLICITACAO_CONSULTA, ID_PROTOCOLO and ID_AEROMEDICA all draw
     * ic_agendamento, yet each one maps to its own analytics title.
     */
    public static final int ID_SIMULADOR_PLANO = 2026;
    public static final int ID_SOLICITACAO_CONSULTA = 2025;
    public static final int ID_CHECKIN_AGENDAMENTO = 2031;
    public static final int ID_PROTOCOLO = 2028;
    public static final int ID_AGENDAMENTO_MINHAS_CONSULTA = 20201;
    public static final int ID_FALE_COM_UNIMED = 2024;
    public static final int ID_OUVIDORIA = 2030;
    public static final int ID_AEROMEDICA = 2027;
    public static final int ID_SOLICITACAO_REEMBOLSO = 2007;
    public static final int ID_UNIMED_MAIS_PROXIMA = 2023;
    public static final int ID_RESULTADO_EXAMES = 2006;
    public static final int ID_DEBITO_EM_CONTA = 2021;
    public static final int ID_EXTRATO_IMPOSTO_RENDA_PF_PDF = 2029;
    public static final int ID_SOLICITACAO_AUTORIZACAO = 2022;
    public static final int ID_AUTORIZACOES_E_SOLICITACAO = 2034;

    /**
     * Telemedicine ids use the 22xx range. 2200 and 2290 share the vd_telemedicina icon, while
     * 2201 and 2202 get icon 0. Only 2200 has an analytics title; 2201, 2202 and 2290 all yield an
     * empty one.
     */
    public static final int ID_TELEMEDICINA = 2200;
    public static final int ID_TELEMEDICINA_PRONTO_ATENDIMENTO = 2201;
    public static final int ID_TELEMEDICINA_MINHAS_CONSULTAS = 2202;
    public static final int ID_TELEMEDICINA_CHAMADA_ENCERRADA = 2290;
    /**
     * No lookup in this class has a case for this id. It gets icon 0, an empty title and a null
     * tracking request, and no text key in getIdServicoURADigital produces it.
     */
    public static final int ID_CANAIS_ATENDIMENTO_DIGITAL    = 2037;


    public static final int ID_LINK = 2509;
    //    Configurações
    public static final int ID_SAIR = 2501;
    /**
     * Among these settings ids, ID_ALTERAR_SENHA maps to both an icon and an analytics title.
     * ID_TROCAR_PLANO maps only to an icon, and the rest map to neither.
     */
    public static final int ID_ALTERAR_SENHA = 2502;
    public static final int ID_TROCAR_PLANO = 2504;
    public static final int ID_CONTRATAR_ODONTO = 2510;
    public static final int ID_WHATS_APP = 2508;
    public static final int ID_POLITICA_PRIVACIDADE = 2508;

    /**
     * Account-flow ids. getTituloAnalytics gives titles for REGISTRAR and RECUPERAR_SENHA and
     * leaves LOGIN and TERMO_CONSENTIMENTO empty. getIconeServicos gives LOGIN the vd_perfil icon.
     */
    public static final int TERMO_CONSENTIMENTO = 2506;
    public static final int RECUPERAR_SENHA = 2507;
    public static final int LOGIN = 2500;
    public static final int REGISTRAR = 2503;

    /**
     * Menu-group ids in the 1xx range. None of the lookups in this class refer to them.
     */
    public static final int MENU_MINHA_OPERADORA = 100;
    public static final int MENU_MINHAS_FINANCAS = 102;
    public static final int MENU_CONSULTAS_EXAMES = 103;
    public static final int MENU_ENCONTRE_MEDICOS = 104;
    public static final int MENU_FALE_CONOSCO = 105;
    public static final int MENU_RESULTADOS = 106;
    public static final int MENU_NOTICIAS_ARTIGOS = 107;
    public static final int MENU_SERVICOS_ADICIONAIS = 108;
    public static final int MENU_GUIA_DENTAL = 109;


    /**
     * Small layout and navigation codes. getIconeServicos compares DASHBOARD_GRADE with its
     * formularioDefault argument, but treats HOME and MAIS_SERVICO as ids in its main switch. So
     * these numbers act both as layout codes and as service ids.
     */
    public static final int DASHBOARD = 2;
    public static final int DASHBOARD_GRADE = 3;
    public static final int MENU = 1;
    public static final int MAIS_SERVICO = 4;
    public static final int HOME = 5;
    public static final int ID_PERFIL_SAUDE = 25;


    /**
     * The row this entity stands for and the rows listed under it. Both fields are public and
     * mutable.
     */
    public DrawerLayoutRow row;
    public List<DrawerLayoutRow> listRow;

    /**
     * Stores both references exactly as given, with no copy and no null check. Later changes to
     * the passed list are therefore visible through listRow.
     */
    public DrawerLayoutEntity(DrawerLayoutRow row, List<DrawerLayoutRow> listRow) {
        this.row = row;
        this.listRow = listRow;
    }

    /**
     * One drawer entry, whose id is what the lookups in the outer class switch on. Every
     * constructor sets the private foto, email, plano and carteira fields to empty strings, and
     * nothing in this class reads them back.
     */
    public static class DrawerLayoutRow {
        public int id;
        public String nome;
        public String tags;
        private String foto;
        private String email;
        private String plano;
        private String carteira;
        public String texto;
        public int icone;
        private int color;
        public int formularioDefault;
        public String extServicoId;

        /**
         * Text-based row: icone and color are set to 0, while tags and extServicoId stay null.
         */
        public DrawerLayoutRow(int id, String nome, String texto, int formularioDefault) {
            this.id = id;
            this.foto = "";
            this.nome = nome;
            this.email = "";
            this.plano = "";
            this.carteira = "";
            this.texto = texto;
            this.icone = 0;
            this.color = 0;
            this.formularioDefault = formularioDefault;
        }
        /**
         * Icon-based row: texto is set to an empty string rather than left null, and tags and
         * extServicoId stay null.
         */
        public DrawerLayoutRow(int id, String nome, int icone, int formularioDefault) {
            this.id = id;
            this.foto = "";
            this.nome = nome;
            this.email = "";
            this.plano = "";
            this.carteira = "";
            this.texto = "";
            this.icone = icone;
            this.color = color;
            this.formularioDefault = formularioDefault;
        }
        /**
         * Same as the text-based constructor, but it also records the external service id passed
         * as serviceId.
         */
        public DrawerLayoutRow(int id, String nome, String texto, int formularioDefault, String serviceId) {
            this.id = id;
            this.foto = "";
            this.nome = nome;
            this.email = "";
            this.plano = "";
            this.carteira = "";
            this.texto = texto;
            this.icone = 0;
            this.color = 0;
            this.formularioDefault = formularioDefault;
            this.extServicoId = serviceId;
        }
        /**
         * The only constructor that sets tags. It stores the icon and external service id and sets
         * texto to an empty string.
         */
        public DrawerLayoutRow(int id, String nome, String tags, int icone, int formularioDefault, String serviceId) {
            this.id = id;
            this.foto = "";
            this.nome = nome;
            this.tags = tags;
            this.email = "";
            this.plano = "";
            this.carteira = "";
            this.texto = "";
            this.icone = icone;
            this.color = color;
            this.formularioDefault = formularioDefault;
            this.extServicoId = serviceId;
        }
    }

    /**
     * Maps a service id to an icon resource id. It returns 0, which is never a valid Android
     * resource id, when the id has no case. formularioDefault only matters for MAIS_SERVICO: (4,
     * 3), that is MAIS_SERVICO with DASHBOARD_GRADE, returns vd_mais, while (4, 2) or any other
     * value returns vd_menu. Several ids share an icon; for example, ID_SERVICOS_EXTERNOS and
     * ID_FAVORITO_GUIA_MEDICO both give ic_guia_medico_favorito.
     */
    public static int getIconeServicos(int id, int formularioDefault) {
        int resource = 0;

        switch (id) {
            case ID_CADASTRO_BIODOC:
                resource = R.drawable.vd_face_scan;
                break;

            case ID_HISTORICO_BOLETOS:
                resource = R.mipmap.ic_historico_boleto;
                break;
            case DrawerLayoutEntity.ID_TOKEN_NPS_ODONTO:
                resource = R.mipmap.ic_ticket;
                break;
            case DrawerLayoutEntity.ID_CARTEIRA_VIRTUAL_CACHE:
            case DrawerLayoutEntity.ID_CARTEIRA_VIRTUAL:
                resource = R.drawable.vd_carteira;
                break;

            case DrawerLayoutEntity.ID_SEGUNDA_VIA_BOLETO:
            case DrawerLayoutEntity.ID_BOLETOS_E_HISTORICO:
                resource = R.drawable.vd_boletos;
                break;
            case DrawerLayoutEntity.HOME:
                resource = R.drawable.vd_home;
                break;
            case DrawerLayoutEntity.ID_SERVICOS_EXTERNOS:
                resource = R.mipmap.ic_guia_medico_favorito;
                break;
            case DrawerLayoutEntity.ID_VIVER_BEM:
            case DrawerLayoutEntity.ID_RES:
                resource = R.mipmap.ic_autorizacoes;
                break;
            case DrawerLayoutEntity.MAIS_SERVICO:
                // The inner switch ends with its own default. The outer break after it is still
                // needed; without it, MAIS_SERVICO would fall through into the
                // ID_ATUALIZACAO_CADASTRAL case and overwrite the chosen icon.
                switch (formularioDefault) {
                    case DASHBOARD_GRADE:
                        resource = R.drawable.vd_mais;
                        break;

                    default:
                        resource = R.drawable.vd_menu;
                }
                break;

            case ID_ATUALIZACAO_CADASTRAL:
                resource = R.mipmap.ic_atualizacao_cadastral;
                break;
            case ID_MEU_PLANO:
                resource = R.drawable.vd_plano;
                break;
            case ID_EXTRATO_UTILIZACAO:
                resource = R.mipmap.ic_extrato_utilizacao;
                break;
            case ID_AUTORIZACAO:
                resource = R.drawable.vd_autorizacoes;
                break;
            case ID_EXTRATO_IMPOSTO_RENDA_PF:
                resource = R.mipmap.ic_irpf;
                break;
            case DrawerLayoutEntity.ID_GUIA_MEDICO:
                resource = R.drawable.vd_guia_medico;
                break;

            case DrawerLayoutEntity.ID_FAVORITO_GUIA_MEDICO:
                resource = R.mipmap.ic_guia_medico_favorito;
                break;

            case ID_COPARTICIPACAO:
                resource = R.mipmap.ic_coparticipacao;
                break;
            case ID_SOLICITACAO_SEGUNDA_VIA_CARTAO:
            case ID_CARTEIRA_DENTAL:
                resource = R.mipmap.ic_carteira_virtual;
                break;
            case ID_DEMONSTRATIVO_COPARTICIPACAO:
                resource = R.mipmap.ic_coparticipacao;
                break;

            case ID_CONTATOS:
                resource = R.mipmap.ic_contatos;
                break;
            case ID_CHAT:
                resource = R.mipmap.ic_chat;
                break;
            case ID_NOTICIAS:
                resource = R.mipmap.ic_noticias;
                break;
            case ID_AUTORIZACOES_E_SOLICITACAO:
                resource = R.drawable.vd_autorizacoes;
                break;
            case ID_SIMULADOR_PLANO:
            case ID_SOLICITACAO_CONSULTA:
            case ID_PROTOCOLO:
            case ID_AEROMEDICA:
                resource = R.mipmap.ic_agendamento;
                break;
            case ID_CHECKIN_AGENDAMENTO:
                resource = R.mipmap.ic_checkin;
                break;
            case ID_RESULTADO_EXAMES:
                resource = R.mipmap.ic_resultado_exames;
                break;

            case ID_OUVIDORIA:
                resource = R.mipmap.ic_ouvidoria;
                break;
            case ID_SOLICITACAO_REEMBOLSO:
                resource = R.drawable.vd_reembolso;
                break;
            case ID_SOLICITACAO_AUTORIZACAO:
                resource = R.mipmap.ic_solicitacao_autorizacao;
                break;
            case ID_FALE_COM_UNIMED:
            case ID_UNIMED_MAIS_PROXIMA:
                resource = R.mipmap.ic_autorizacoes;
                break;

            case ID_EXTRATO_IMPOSTO_RENDA_PF_PDF:
                resource = R.mipmap.ic_irpf;
                break;

            // A settings id and three guide ids all end up with the same ic_guia_medico icon.
            case ID_TROCAR_PLANO:
            case ID_GUIA_MEDICO_NACIONAL:
            case ID_GUIA_DENTAL:
            case ID_GUIA_DENTAL_FAVORITOS:
                resource = R.mipmap.ic_guia_medico;
                break;
            case ID_ALTERAR_SENHA:
                resource = R.mipmap.ic_alterar_senha;
                break;
            case ID_URGENCIA_EMERGENCIA:
                resource = R.drawable.ic_urgencia_emergencia;
                break;
            case ID_TELEMEDICINA:
            case ID_TELEMEDICINA_CHAMADA_ENCERRADA:
                resource = R.drawable.vd_telemedicina;
                break;
            case LOGIN:
                resource = R.drawable.vd_perfil;
                break;

            case DrawerLayoutEntity.ID_NOTIFICACAO:
                resource = R.drawable.vd_notificacao;
                break;

            // A numeric case label with no named constant. It cannot clash with any named id in
            // this switch, because a duplicate case value would not compile.
            case 22004:
                resource = R.drawable.vd_asterisco;
                break;
            case ID_DEBITO_EM_CONTA:
                resource = R.mipmap.ic_debito_conta;
                break;
            case 22001:
                resource = R.drawable.ic_cross_telemedicina;
                break;
            case DrawerLayoutEntity.ID_AGENDAMENTO:
                resource = R.drawable.vd_calendario;
                break;

        }

        return resource;
    }

    /**
     * Returns the analytics title for a service from string resources, or an empty string when the
     * id has no title. context is only used in cases that set a title, so for LOGIN or an unlisted
     * id it is never dereferenced. Example: 20191 and 2019 both return
     * analytics_carteirinha_virtual.
     */
    public static String getTituloAnalytics(Context context, int idServico) {
        String titulo = "";

        switch (idServico) {
            // Explicit empty cases break with the initial empty title, so they give the same
            // result as the default branch.
            case LOGIN:
                break;
            case DrawerLayoutEntity.ID_SIMULADOR_PLANO:
                titulo = context.getString(R.string.analytics_simulador_plano);
                break;
            case DrawerLayoutEntity.ID_EXTRATO_IMPOSTO_RENDA_PF_PDF:
                titulo = context.getString(R.string.analytics_irpf_pdf);
                break;
            case DrawerLayoutEntity.ID_AEROMEDICA:
                titulo = context.getString(R.string.analytics_remocao);
                break;
            case DrawerLayoutEntity.ID_SOLICITACAO_CONSULTA:
                titulo = context.getString(R.string.analytics_solicitacao_consulta);
                break;

            case DrawerLayoutEntity.ID_HISTORICO_BOLETOS:
                titulo = context.getString(R.string.analytics_historico_boleto);
                break;
            case DrawerLayoutEntity.ID_CARTEIRA_VIRTUAL_CACHE:
            case DrawerLayoutEntity.ID_CARTEIRA_VIRTUAL:
                titulo = context.getString(R.string.analytics_carteirinha_virtual);
                break;

            case ID_AUTORIZACAO:
                titulo = context.getString(R.string.analytics_autorizacoes);
                break;
            case DrawerLayoutEntity.ID_AGENDAMENTO:
                titulo = context.getString(R.string.analytics_agendamento_minhas_consultas);
                break;
            case ID_CHECKIN_AGENDAMENTO:
                titulo = context.getString(R.string.analytics_checkin_agendamento);
                break;

            case DrawerLayoutEntity.ID_GUIA_MEDICO:
                titulo = context.getString(R.string.analytics_busca_rede);
                break;

            case DrawerLayoutEntity.ID_PROTOCOLO:
                titulo = context.getString(R.string.analytics_consulta_protocolo);
                break;
            case DrawerLayoutEntity.ID_ALTERAR_SENHA:
                titulo = context.getString(R.string.analytics_alterar_senha);
                break;
            case DrawerLayoutEntity.REGISTRAR:
                titulo = context.getString(R.string.analytics_primeiro_acesso);
                break;
            case DrawerLayoutEntity.RECUPERAR_SENHA:
                titulo = context.getString(R.string.analytics_esqueci_minha_senha);
                break;
            case ID_TELEMEDICINA:
                titulo = context.getString(R.string.analytics_telemedicina);
                break;
            case ID_EXTRATO_IMPOSTO_RENDA_PF:
                titulo = context.getString(R.string.analytics_irpf);
                break;
            case DrawerLayoutEntity.ID_URGENCIA_EMERGENCIA:
                break;
            case DrawerLayoutEntity.ID_ATUALIZACAO_CADASTRAL:
                titulo = context.getString(R.string.analytics_atualizacao_cadastral);
                break;
            case DrawerLayoutEntity.ID_EXTRATO_UTILIZACAO:
                titulo = context.getString(R.string.analytics_extrato_utilizacao);
                break;
            case DrawerLayoutEntity.ID_DEMONSTRATIVO_COPARTICIPACAO:
                titulo = context.getString(R.string.analytics_extrato_coparticipacao);
                break;

            case DrawerLayoutEntity.ID_SOLICITACAO_SEGUNDA_VIA_CARTAO:
                titulo = context.getString(R.string.analytics_segunda_via_carteirinha);
                break;
            case DrawerLayoutEntity.ID_CONTATOS:
                titulo = context.getString(R.string.analytics_contatos);
                break;
            case DrawerLayoutEntity.ID_CHAT:
                titulo = context.getString(R.string.analytics_chat);
                break;
            case DrawerLayoutEntity.ID_NOTICIAS:
                titulo = context.getString(R.string.analytics_noticias);
                break;
            case DrawerLayoutEntity.ID_FAVORITO_GUIA_MEDICO:
                break;
            case ID_RESULTADO_EXAMES:
                titulo = context.getString(R.string.analytics_resultado_exames);
                break;
            case DrawerLayoutEntity.ID_FALE_COM_UNIMED:
                break;
            case DrawerLayoutEntity.ID_OUVIDORIA:
                titulo = context.getString(R.string.analytics_ouvidoria);
                break;
            case DrawerLayoutEntity.ID_SOLICITACAO_REEMBOLSO:
                titulo = context.getString(R.string.analytics_reembolso);
                break;
            case DrawerLayoutEntity.ID_UNIMED_MAIS_PROXIMA:
                break;
            case DrawerLayoutEntity.ID_DEBITO_EM_CONTA:
                titulo = context.getString(R.string.analytics_debito_conta);
                break;
            case DrawerLayoutEntity.ID_SOLICITACAO_AUTORIZACAO:
                titulo = context.getString(R.string.analytics_solicitacao_autorizacao);
                break;
            case ID_TELEMEDICINA_CHAMADA_ENCERRADA:
            case ID_TELEMEDICINA_PRONTO_ATENDIMENTO:
                break;
            case ID_TELEMEDICINA_MINHAS_CONSULTAS:
                break;
            case ID_SEGUNDA_VIA_BOLETO:
                titulo = context.getString(R.string.analytics_segunda_via_boleto);
                break;

            case DrawerLayoutEntity.ID_MEU_PLANO:
                titulo = context.getString(R.string.analytics_plano);
                break;
            case DrawerLayoutEntity.ID_TOKEN_NPS_ODONTO:
                titulo = context.getString(R.string.analytics_token_atendimento);
                break;
            case DrawerLayoutEntity.ID_NOTIFICACAO:
                titulo = context.getString(R.string.analytics_notificacoes);
                break;
            // All these labels fall into a default branch that has no statements. Each of them,
            // like any unlisted id, returns the empty title.
            case DrawerLayoutEntity.ID_GUIA_DENTAL:
            case ID_VIVER_BEM:
            case ID_RES:
            case DrawerLayoutEntity.ID_SERVICOS_EXTERNOS:
            case ID_VOLTAR:
            case ID_CARTEIRA_DENTAL:
            case ID_AUTORIZACOES_E_SOLICITACAO:
            case ID_LINK:
            case ID_SAIR:
            case ID_TROCAR_PLANO:
            case ID_WHATS_APP:
            case TERMO_CONSENTIMENTO:
            default:
        }

        return titulo;
    }

    /**
     * Builds a tracking request for the six ids listed below. Every request uses the category
     * "URADigital", a per-service key and a localized label. Any other id returns null, including
     * ID_CARTEIRA_VIRTUAL_CACHE even though it shares the wallet icon and title, so callers must
     * null-check the result.
     */
    public static TrackingEntity.Request getTrackURADigital(Context context, int idServico) {
        TrackingEntity.Request track = null;

        switch (idServico) {
            case DrawerLayoutEntity.ID_BOLETOS_E_HISTORICO:
                // A new Request object is built on every matching call; nothing is cached here.
                track = new TrackingEntity.Request("URADigital", "uradigital_2viaboleto", context.getString(R.string.tracking_ura_digital_2_via_boleto));
                break;
            case DrawerLayoutEntity.ID_AGENDAMENTO:
                track = new TrackingEntity.Request("URADigital", "uradigital_agendamento", context.getString(R.string.tracking_ura_digital_agendamento));
                break;
            case DrawerLayoutEntity.ID_TELEMEDICINA:
                track = new TrackingEntity.Request("URADigital", "uradigital_telemedicina", context.getString(R.string.tracking__ura_digital_telemedicina));
                break;
            case DrawerLayoutEntity.ID_CARTEIRA_VIRTUAL:
                track = new TrackingEntity.Request("URADigital", "uradigital_carteirinha", context.getString(R.string.tracking_ura_digital_acessar_sua_carteirinha_digital));
                break;
            case DrawerLayoutEntity.ID_AUTORIZACOES_E_SOLICITACAO:
                track = new TrackingEntity.Request("URADigital", "uradigital_autorizacao", context.getString(R.string.tracking_ura_digital_solicitar_acompanhar_autorizacoes));
                break;
            case DrawerLayoutEntity.ID_ATUALIZACAO_CADASTRAL:
                track = new TrackingEntity.Request("URADigital", "uradigital_atualizacaocadastral", context.getString(R.string.tracking_ura_digital_atualizacao_cadastral));
                break;
        }

        return track;
    }

    /**
     * Turns a text key into a service id. A switch on a String matches with equals, so keys are
     * case-sensitive and must match exactly. An unknown key returns 0, and 0 matches no case in
     * the three lookups above. A null tipo throws NullPointerException, as any switch on a null
     * String does.
     */
    public static int getIdServicoURADigital(String tipo) {
        int id = 0;

        switch (tipo) {
            case "agendamento":
                id = ID_AGENDAMENTO;
                break;
            // All three authorization keys collapse to 2034. For that id, getTrackURADigital
            // returns a tracking request and getIconeServicos gives vd_autorizacoes, but
            // getTituloAnalytics returns an empty title.
            case "autorizacoes":
            case "solicitacao-autorizacao":
            case "autorizacoes-com-solicitacao":
                id = ID_AUTORIZACOES_E_SOLICITACAO;
                break;
            case "reembolso":
                id = ID_SOLICITACAO_REEMBOLSO;
                break;
            case "carteira-virtual":
                id = ID_CARTEIRA_VIRTUAL;
                break;
            case "guia":
                id = ID_GUIA_MEDICO;
                break;
            case "urgencia":
                id = ID_URGENCIA_EMERGENCIA;
                break;
            case "favoritos":
                id = ID_FAVORITO_GUIA_MEDICO;
                break;
            case "exames":
                id = ID_RESULTADO_EXAMES;
                break;
            // These two keys, along with "segundavia-boleto" further down, all map to
            // ID_BOLETOS_E_HISTORICO (2033), not to ID_SEGUNDA_VIA_BOLETO (2001). Passing the
            // result to getTrackURADigital gives the "uradigital_2viaboleto" request.
            case "boletos-com-hist":
            case "boletos-liquidacoes":
                id = ID_BOLETOS_E_HISTORICO;
                break;
            case "atualizacao-cadastral":
                id = ID_ATUALIZACAO_CADASTRAL;
                break;
            case "fale":
                id = ID_CHAT;
                break;
            // "telemedicina", "telemedicina-eletivo" and "telemedicina-pa" all return 2200. Once
            // converted, the three keys cannot be told apart.
            case "telemedicina":
                id = ID_TELEMEDICINA;
                break;
            case "segundavia":
                id = ID_SOLICITACAO_SEGUNDA_VIA_CARTAO;
                break;
            case "extrato":
                id = ID_EXTRATO_UTILIZACAO;
                break;
            case "coparticipacao":
                id = ID_COPARTICIPACAO;
                break;
            case "token":
                id = ID_TOKEN_NPS_ODONTO;
                break;
            case "news":
                id = ID_NOTICIAS;
                break;
            case "checkin":
                id = ID_CHECKIN_AGENDAMENTO;
                break;
            case "contatos":
                id = ID_CONTATOS;
                break;
            case "protocolo":
                id = ID_PROTOCOLO;
                break;
            case "plano":
                id = ID_MEU_PLANO;
                break;
            case "remocao":
                id = ID_AEROMEDICA;
                break;
            case "ouvidoria":
                id = ID_OUVIDORIA;
                break;
            case "demcop":
                id = ID_DEMONSTRATIVO_COPARTICIPACAO;
                break;
            case "irpf":
                id = ID_EXTRATO_IMPOSTO_RENDA_PF;
                break;
            case "segundavia-boleto":
                id = ID_BOLETOS_E_HISTORICO;
                break;
            case "debito":
                id = ID_DEBITO_EM_CONTA;
                break;
            case "irpf-pdf":
                id = ID_EXTRATO_IMPOSTO_RENDA_PF_PDF;
                break;
            case "simulador-plano":
                id = ID_SIMULADOR_PLANO;
                break;
            case "telemedicina-eletivo":
                id = DrawerLayoutEntity.ID_TELEMEDICINA;
                break;
            case "cadastro-biometria":
                id = DrawerLayoutEntity.ID_CADASTRO_BIODOC;
                break;
            // 2290 gets the telemedicine icon from getIconeServicos, but an empty analytics title
            // and a null tracking request.
            case "telemedicina-atendimento-finalizado":
                id = DrawerLayoutEntity.ID_TELEMEDICINA_CHAMADA_ENCERRADA;
                break;
            // This key is the only route to ID_VALIDAR_BIOMETRIA in this class. No other lookup
            // has a case for 2036, so its icon is 0, its title is empty and its tracking request
            // is null.
            case "validacao-biometria":
                id = DrawerLayoutEntity.ID_VALIDAR_BIOMETRIA;
                break;
            case "telemedicina-pa":
                id = DrawerLayoutEntity.ID_TELEMEDICINA;
                break;
        }

        return id;
    }
}
