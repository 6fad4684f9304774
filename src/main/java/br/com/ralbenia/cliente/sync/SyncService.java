/*
 * Wraps a Retrofit 1 REST interface for the app's backend, with one public method per operation.
 * Each method turns its arguments into one asynchronous call on the ServiceInterface proxy and
 * passes the caller's Callback straight through, so results reach the caller only through that
 * Callback. The constructor builds the proxy once over a private OkHttpClient, and cancelarTodas
 * cancels calls through that same client's dispatcher. Nearly every call carries an Authorization
 * value of "Bearer " plus a hash, the API version constant and the cooperative id from Globals,
 * read at the moment of the call. Some methods choose between endpoints from a flag, a numeric
 * type or which strings are empty, and several read the first login record in Globals.mLogin, so a
 * login must have filled it first.
 */
package br.com.ralbenia.cliente.sync;

import android.text.TextUtils;

import br.com.ralbenia.cliente.entity.AceiteEntity;
import br.com.ralbenia.cliente.entity.AgendamentoCarteiraEntity;
import br.com.ralbenia.cliente.entity.AgendamentoEspecialidadeEntity;
import br.com.ralbenia.cliente.entity.AgendamentoPrestador;
import br.com.ralbenia.cliente.entity.AgendamentoServicoEntity;
import br.com.ralbenia.cliente.entity.AgendamentoV2DataEntity;
import br.com.ralbenia.cliente.entity.AgendamentoV2EspecialidadeEntity;
import br.com.ralbenia.cliente.entity.AgendamentoV2EstadoEntity;
import br.com.ralbenia.cliente.entity.AgendamentoV2FiltroEntity;
import br.com.ralbenia.cliente.entity.AgendamentoV2HorariosEntity;
import br.com.ralbenia.cliente.entity.AgendamentoV2MinhaConsultaEntity;
import br.com.ralbenia.cliente.entity.AgendamentoV2PrestadorEntity;
import br.com.ralbenia.cliente.entity.AgendamentoV3FiltroEntity;
import br.com.ralbenia.cliente.entity.AgendarV2Entity;
import br.com.ralbenia.cliente.entity.AlertaSolicitacaoEntity;
import br.com.ralbenia.cliente.entity.AreaCoberturaEntity;
import br.com.ralbenia.cliente.entity.AtendimentoNpsEntity;
import br.com.ralbenia.cliente.entity.AtualizacaoCadastralResponseEntity;
import br.com.ralbenia.cliente.entity.AutocuidadoBiometricosEntity;
import br.com.ralbenia.cliente.entity.AutorizacaoEntity;
import br.com.ralbenia.cliente.entity.AutorizacaoFiltroEntity;
import br.com.ralbenia.cliente.entity.BairroEntity;
import br.com.ralbenia.cliente.entity.BancoEntity;
import br.com.ralbenia.cliente.entity.BoletoEntity;
import br.com.ralbenia.cliente.entity.CanaisAtendimentoEntity;
import br.com.ralbenia.cliente.entity.CardEntity;
import br.com.ralbenia.cliente.entity.CardsEntity;
import br.com.ralbenia.cliente.entity.CarteiraEntity;
import br.com.ralbenia.cliente.entity.CarteiraOdontoEntity;
import br.com.ralbenia.cliente.entity.CarteiraTokenEntity;
import br.com.ralbenia.cliente.entity.CarteiraVersoEntity;
import br.com.ralbenia.cliente.entity.ChatEntity;
import br.com.ralbenia.cliente.entity.CheckinResponseEntity;
import br.com.ralbenia.cliente.entity.CidadeIBGEEntity;
import br.com.ralbenia.cliente.entity.ContatoEntity;
import br.com.ralbenia.cliente.entity.CoparticipacaoEntity;
import br.com.ralbenia.cliente.entity.DadosBiometriaEntity;
import br.com.ralbenia.cliente.entity.DashboardEntity;
import br.com.ralbenia.cliente.entity.DefaultResponseEntity;
import br.com.ralbenia.cliente.entity.ExameHistoricoEntity;
import br.com.ralbenia.cliente.entity.ExamesEntity;
import br.com.ralbenia.cliente.entity.ExamesGuiaEntity;
import br.com.ralbenia.cliente.entity.ExtratoEntity;
import br.com.ralbenia.cliente.entity.FaleConoscoTipoEntity;
import br.com.ralbenia.cliente.entity.FormularioDinamicoEntity;
import br.com.ralbenia.cliente.entity.GetChamadaEntity;
import br.com.ralbenia.cliente.entity.GetValidaCpfCarteiraEntity;
import br.com.ralbenia.cliente.entity.GuiaConsultaEntity;
import br.com.ralbenia.cliente.entity.GuiaConsultaRequestEntity;
import br.com.ralbenia.cliente.entity.GuiaConsultaResponseEntity;
import br.com.ralbenia.cliente.entity.GuiaMedicoEntity;
import br.com.ralbenia.cliente.entity.GuiaPlanosAtendidosEntity;
import br.com.ralbenia.cliente.entity.GuiaReportarErroEntity;
import br.com.ralbenia.cliente.entity.HistoricoAgendamentoEntity;
import br.com.ralbenia.cliente.entity.HistoricoBiometriaPeriodoEntity;
import br.com.ralbenia.cliente.entity.HorariosConsultaEntity;
import br.com.ralbenia.cliente.entity.IRPFAnoBaseEntity;
import br.com.ralbenia.cliente.entity.IRPFEntity;
import br.com.ralbenia.cliente.entity.IniciarChatEntity;
import br.com.ralbenia.cliente.entity.LocaisAtendimentoEntity;
import br.com.ralbenia.cliente.entity.LoginEntity;
import br.com.ralbenia.cliente.entity.LogoutEntity;
import br.com.ralbenia.cliente.entity.MedicoStatusEntity;
import br.com.ralbenia.cliente.entity.NoticiaEntity;
import br.com.ralbenia.cliente.entity.NotificacaoResponseEntity;
import br.com.ralbenia.cliente.entity.NotificacoesEntity;
import br.com.ralbenia.cliente.entity.NpsAtendimentoEntity;
import br.com.ralbenia.cliente.entity.NpsAvaliacaoEntity;
import br.com.ralbenia.cliente.entity.NpsAvaliacoesPendentesEntity;
import br.com.ralbenia.cliente.entity.NpsPostAvaliacaoEntity;
import br.com.ralbenia.cliente.entity.Odonto3cTermoEntity;
import br.com.ralbenia.cliente.entity.OuvidoriaEntity;
import br.com.ralbenia.cliente.entity.PDFEntity;
import br.com.ralbenia.cliente.entity.PerfilSaudeDashboardEntity;
import br.com.ralbenia.cliente.entity.PerfilSaudeEntity;
import br.com.ralbenia.cliente.entity.PeriodoEntity;
import br.com.ralbenia.cliente.entity.PesquisaSatisfacaoEntity;
import br.com.ralbenia.cliente.entity.PlanoBeneficiarioEntity;
import br.com.ralbenia.cliente.entity.PlanoEntity;
import br.com.ralbenia.cliente.entity.PlanoOdontoContratarEntity;
import br.com.ralbenia.cliente.entity.PlanoOdontoDetalheEntity;
import br.com.ralbenia.cliente.entity.PlanoOdontoEntity;
import br.com.ralbenia.cliente.entity.PlanoOdontoRevisaoEntity;
import br.com.ralbenia.cliente.entity.PostAgendarConsultaEntity;
import br.com.ralbenia.cliente.entity.PostCadastrarEntity;
import br.com.ralbenia.cliente.entity.PostCancelarConsultaEntity;
import br.com.ralbenia.cliente.entity.PostChatEntity;
import br.com.ralbenia.cliente.entity.PostChatOfflineEntity;
import br.com.ralbenia.cliente.entity.PostChatOfflineRespEntity;
import br.com.ralbenia.cliente.entity.PostConfirmarConsultaEntity;
import br.com.ralbenia.cliente.entity.PostEncerrarChatEntity;
import br.com.ralbenia.cliente.entity.PostFaleConoscoUnimedEntity;
import br.com.ralbenia.cliente.entity.PostFormSemIntegracaoEntity;
import br.com.ralbenia.cliente.entity.PostHistoricoBiometricoEntity;
import br.com.ralbenia.cliente.entity.PostOkEntity;
import br.com.ralbenia.cliente.entity.PostQuestionarioBiometricoEntity;
import br.com.ralbenia.cliente.entity.PostRecuperarSenhaEntity;
import br.com.ralbenia.cliente.entity.PostRegistrarDeviceEntity;
import br.com.ralbenia.cliente.entity.PostResponseStringEntity;
import br.com.ralbenia.cliente.entity.PostValidaEmailEntity;
import br.com.ralbenia.cliente.entity.PostValidarBiometriaEntity;
import br.com.ralbenia.cliente.entity.ProcedimentoEntity;
import br.com.ralbenia.cliente.entity.ProtocoloEntity;
import br.com.ralbenia.cliente.entity.RESDetalheItensEntity;
import br.com.ralbenia.cliente.entity.RESTermoAceiteEntity;
import br.com.ralbenia.cliente.entity.RESValidarEntity;
import br.com.ralbenia.cliente.entity.ReembolsoEntity;
import br.com.ralbenia.cliente.entity.ReenvioPrescricaoEntity;
import br.com.ralbenia.cliente.entity.RemocaoEntity;
import br.com.ralbenia.cliente.entity.ReservarConsultaEntity;
import br.com.ralbenia.cliente.entity.ResetarSenhaEntity;
import br.com.ralbenia.cliente.entity.SegundaViaMotivoEntity;
import br.com.ralbenia.cliente.entity.SelecaoDependenteResponseEntity;
import br.com.ralbenia.cliente.entity.SimuladorPlanoEntity;
import br.com.ralbenia.cliente.entity.SimuladorValorEntity;
import br.com.ralbenia.cliente.entity.SolicitacaoAutorizacaoEntity;
import br.com.ralbenia.cliente.entity.SolicitacaoConsultaAvaliacaoEntity;
import br.com.ralbenia.cliente.entity.SolicitacaoConsultaCancelarEntity;
import br.com.ralbenia.cliente.entity.SolicitacaoConsultaCidadeEntity;
import br.com.ralbenia.cliente.entity.SolicitacaoConsultaEntity;
import br.com.ralbenia.cliente.entity.SolicitacaoConsultaEspecialidadeEntity;
import br.com.ralbenia.cliente.entity.SolicitacaoConsultaHorarioEntity;
import br.com.ralbenia.cliente.entity.SolicitacaoConsultaKanbanEntity;
import br.com.ralbenia.cliente.entity.SolicitacaoConsultaLoginEntity;
import br.com.ralbenia.cliente.entity.SolicitacaoConsultaPropostaEntity;
import br.com.ralbenia.cliente.entity.TelemedicinaAgendaCancelarEntity;
import br.com.ralbenia.cliente.entity.TelemedicinaAgendamentoCancelarEntity;
import br.com.ralbenia.cliente.entity.TelemedicinaAgendarEntity;
import br.com.ralbenia.cliente.entity.TelemedicinaAnexoEntity;
import br.com.ralbenia.cliente.entity.TelemedicinaAtendimentoCancelarEntity;
import br.com.ralbenia.cliente.entity.TelemedicinaAtendimentoEntity;
import br.com.ralbenia.cliente.entity.TelemedicinaCompromissosEntity;
import br.com.ralbenia.cliente.entity.TelemedicinaEncerraAtendimentoEntity;
import br.com.ralbenia.cliente.entity.TelemedicinaEspecialidadeEntity;
import br.com.ralbenia.cliente.entity.TelemedicinaFilaOuSalaAtendimentoEntity;
import br.com.ralbenia.cliente.entity.TelemedicinaFinalizarChamadaEntity;
import br.com.ralbenia.cliente.entity.TelemedicinaLogAcessoChamadaEntity;
import br.com.ralbenia.cliente.entity.TelemedicinaMkTermoAceiteEntity;
import br.com.ralbenia.cliente.entity.TelemedicinaPrestadorEntity;
import br.com.ralbenia.cliente.entity.TelemedicinaPrestadorHorariosEntity;
import br.com.ralbenia.cliente.entity.TelemedicinaProfissionaisEntity;
import br.com.ralbenia.cliente.entity.TelemedicinaSalaAtendimentoEntity;
import br.com.ralbenia.cliente.entity.TelemedicinaSintomaEntity;
import br.com.ralbenia.cliente.entity.TelemedicinaSolicitarAvaliacaoEntity;
import br.com.ralbenia.cliente.entity.TipoPrestadorEntity;
import br.com.ralbenia.cliente.entity.TituloDetalhesEntity;
import br.com.ralbenia.cliente.entity.TituloEntity;
import br.com.ralbenia.cliente.entity.TokenOdontoEntity;
import br.com.ralbenia.cliente.entity.TokenOdontoPendenteEntity;
import br.com.ralbenia.cliente.entity.TrackingEntity;
import br.com.ralbenia.cliente.entity.TutorialEntity;
import br.com.ralbenia.cliente.entity.URLExternaEntity;
import br.com.ralbenia.cliente.entity.UnimedEntity;
import br.com.ralbenia.cliente.entity.UnimedMaisProximaEntity;
import br.com.ralbenia.cliente.entity.UrgenciaEntity;
import br.com.ralbenia.cliente.entity.UrlBiometriaEntity;
import br.com.ralbenia.cliente.entity.ValidarBiometriaEntity;
import br.com.ralbenia.cliente.entity.ViverBemDetalheEntity;
import br.com.ralbenia.cliente.entity.ViverBemEntity;
import br.com.ralbenia.cliente.helper.Globals;

import com.jakewharton.retrofit.Ok3Client;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import retrofit.Callback;
import retrofit.RestAdapter;

/**
 * Each instance builds its own OkHttpClient and proxy, so cancelarTodas on one instance leaves
 * calls started through another instance running. Every method returns void and keeps no per-call
 * state; the only instance state is the proxy and the client.
 */
public class SyncService {

    public static final String HOST_PROXY = "/Proxy";

    // API version sent with every request
    private static final int API = 2;

    /**
     * Retrofit-generated proxy, assigned once in the constructor. Every request method delegates
     * to it and no method reassigns it, so after construction it acts as effectively final.
     */
    private ServiceInterface mWebService;

    /**
     * Single HTTP client behind the proxy, kept in a field so cancelarTodas can reach its
     * dispatcher. With followSslRedirects(false), OkHttp does not follow redirects that switch
     * between HTTPS and HTTP. Connecting, writing and reading may each take up to 60 seconds
     * before the call fails with a timeout.
     */
    private final OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .followSslRedirects(false)
            .connectTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    /**
     * The endpoint comes from the ralbenia.servidor system property, or from a built-in default
     * host when the property is unset, and /apps is appended to whichever is used. It is read only
     * here, so changing the property later does not move an existing instance. Ok3Client adapts
     * the OkHttp 3 client to Retrofit 1, and LogLevel.NONE keeps requests and responses out of the
     * log.
     */
    public SyncService(Globals app) {
        mWebService = new RestAdapter.Builder()
                .setEndpoint(System.getProperty("ralbenia.servidor", "https://app.example") + "/apps")
                .setClient(new Ok3Client(okHttpClient))
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build().create(ServiceInterface.class);
    }


    /**
     * Unlike most calls, the cooperative id here comes from the caller's cooperativaID argument
     * rather than Globals.getCooperativaID(). The login request object is sent as the body, and
     * the token becomes the Bearer header.
     */
    public void login(String token, long cooperativaID, LoginEntity.Request login, Callback<LoginEntity> callback) {
        mWebService.login("Bearer " + token, API, cooperativaID, login, callback);
    }

    /**
     * offset and max are forwarded unchanged with no bounds check, so zero or negative values
     * reach the server exactly as given.
     */
    public void getCards(String token, int offset, int max, Callback<CardsEntity> callback) {
        mWebService.getCards("Bearer " + token, API, Globals.getCooperativaID(), offset, max, callback);
    }

    /**
     * The login hash is used twice: as the Bearer token and again as an explicit argument next to
     * hashCarteira.
     */
    public void contatos(String hashLogin, String hashCarteira, Callback<ContatoEntity> callback) {
        mWebService.contatos("Bearer " + hashLogin, API, Globals.getCooperativaID(), hashLogin, hashCarteira, callback);
    }

    /**
     * Here the card hash hashCarteira is the Bearer token, and hashCarteira, hashLogin and filtro
     * are sent again as arguments. The same argument layout holds for the area, city, network and
     * neighbourhood lookups below.
     */
    public void guiaMedicoEspecialidade(String hashCarteira, String hashLogin, String filtro, Callback<GuiaMedicoEntity> callback) {
        mWebService.guiaMedicoEspecialidades("Bearer " + hashCarteira, API, Globals.getCooperativaID(), hashCarteira, hashLogin, filtro, callback);
    }

    /**
     * Same layout as the specialty lookup; only the endpoint differs. It delivers the same
     * GuiaMedicoEntity type, so one parser serves both.
     */
    public void guiaMedicoAreasAtuacao(String hashCarteira, String hashLogin, String filtro, Callback<GuiaMedicoEntity> callback) {
        mWebService.guiaMedicoAreasAtuacao("Bearer " + hashCarteira, API, Globals.getCooperativaID(), hashCarteira, hashLogin, filtro, callback);
    }

    /**
     * Uses the guiaMedicoCidades overload that takes both hashes and a filter. getGuiaMedico and
     * getGuiaMedicoNacionalCidades call a shorter overload of the same name that takes only one
     * value.
     */
    public void guiaMedicoCidade(String hashCarteira, String hashLogin, String filtro, Callback<GuiaMedicoEntity> callback) {
        mWebService.guiaMedicoCidades("Bearer " + hashCarteira, API, Globals.getCooperativaID(), hashCarteira, hashLogin, filtro, callback);
    }

    /**
     * Of these lookups, only this one adds redeCodigo, after filtro, to narrow the specialty list
     * by network code.
     */
    public void redeCredenciadaEspecialidade(String hashCarteira, String hashLogin, String filtro, String redeCodigo, Callback<GuiaMedicoEntity> callback) {
        mWebService.redeCredenciadaEspecialidades("Bearer " + hashCarteira, API, Globals.getCooperativaID(), hashCarteira, hashLogin, filtro, redeCodigo, callback);
    }

    /**
     * Same argument layout as the medical-guide city lookup, but it goes to the accredited-network
     * endpoint.
     */
    public void redeCredenciadaCidade(String hashCarteira, String hashLogin, String filtro, Callback<GuiaMedicoEntity> callback) {
        mWebService.redeCredenciadaCidades("Bearer " + hashCarteira, API, Globals.getCooperativaID(), hashCarteira, hashLogin, filtro, callback);
    }

    /**
     * It delivers BairroEntity rather than GuiaMedicoEntity, so callers need a callback typed for
     * neighbourhoods.
     */
    public void redeCredenciadaBairro(String hashCarteira, String hashLogin, String filtro, Callback<BairroEntity> callback) {
        mWebService.redeCredenciadaBairro("Bearer " + hashCarteira, API, Globals.getCooperativaID(), hashCarteira, hashLogin, filtro, callback);
    }

    /**
     * Only the card hash travels, both as the token and as the single argument; no login hash or
     * filter is sent.
     */
    public void redeCredenciadaTipoPrestador(String hashCarteira, Callback<TipoPrestadorEntity> callback) {
        mWebService.redeCredenciadaTiposPrestador("Bearer " + hashCarteira, API, Globals.getCooperativaID(), hashCarteira, callback);
    }

    /**
     * When tipoRG is 0, the medical-guide search runs and sends areaAtuacaoCodigo; redeCodigo is
     * not part of that request. Any other value, 1 or -1 alike, runs the accredited-network
     * search, which sends redeCodigo before the specialty and does not send areaAtuacaoCodigo.
     * Both branches send the specialty, city and neighbourhood codes and hashLogin in the same
     * relative order.
     */
    public void consultaGuia(int tipoRG, String hashCarteira, String especialidadeCodigo, String cidadeCodigo, String bairroCodigo, String areaAtuacaoCodigo, String redeCodigo, String hashLogin, Callback<GuiaConsultaEntity> callback) {
        if (tipoRG == 0) {
            mWebService.consultaGuiaMedico("Bearer " + hashCarteira, API, Globals.getCooperativaID(), hashCarteira, especialidadeCodigo, cidadeCodigo, bairroCodigo, areaAtuacaoCodigo, hashLogin, callback);
        } else {
            mWebService.consultaRedeCredenciada("Bearer " + hashCarteira, API, Globals.getCooperativaID(), hashCarteira, redeCodigo, especialidadeCodigo, cidadeCodigo, bairroCodigo, hashLogin, callback);
        }
    }

    /**
     * Same branching on tipoRG as consultaGuia, with the agenda string appended as the last
     * argument of whichever endpoint is chosen.
     */
    public void consultaGuiaAgenda(int tipoRG, String hashCarteira, String especialidadeCodigo, String cidadeCodigo, String bairroCodigo, String areaAtuacaoCodigo, String redeCodigo, String hashLogin, String agenda, Callback<GuiaConsultaEntity> callback) {
        if (tipoRG == 0) {
            mWebService.consultaGuiaMedicoAgenda("Bearer " + hashCarteira, API, Globals.getCooperativaID(), hashCarteira, especialidadeCodigo, cidadeCodigo, bairroCodigo, areaAtuacaoCodigo, hashLogin, agenda, callback);
        } else {
            mWebService.consultaRedeCredenciadaAgenda("Bearer " + hashCarteira, API, Globals.getCooperativaID(), hashCarteira, redeCodigo, especialidadeCodigo, cidadeCodigo, bairroCodigo, hashLogin, agenda, callback);
        }
    }

    /**
     * When tipoRG is 0, the favourite is recorded in the medical guide; any other value records it
     * in the accredited network. Both requests pass an empty string as the last value after the
     * professional code.
     */
    public void postFavorito(int tipoRG, String hashCarteira, String hashLogin, String profissionalCodigo, Callback<PostOkEntity> callback) {
        if (tipoRG == 0) {
            mWebService.guiaMedicoPostFavorito("Bearer " + hashCarteira, API, Globals.getCooperativaID(), hashCarteira, hashLogin, profissionalCodigo, "", callback);
        } else {
            mWebService.redeCredenciadaPostFavorito("Bearer " + hashCarteira, API, Globals.getCooperativaID(), hashCarteira, hashLogin, profissionalCodigo, "", callback);
        }
    }

    /**
     * The medical-guide branch (tipoRG 0) sends only hashCarteira, while the network branch also
     * sends hashLogin. Both deliver GuiaConsultaEntity, the same type as the searches above.
     */
    public void favoritos(int tipoRG, String hashCarteira, String hashLogin, Callback<GuiaConsultaEntity> callback) {
        if (tipoRG == 0) {
            mWebService.favoritosGuiaMedico("Bearer " + hashCarteira, API, Globals.getCooperativaID(), hashCarteira, callback);
        } else {
            mWebService.favoritosRedecredenciada("Bearer " + hashCarteira, API, Globals.getCooperativaID(), hashCarteira, hashLogin, callback);
        }
    }

    /**
     * Fetches the form description as a FormularioDinamicoEntity. postAtualizacaoCadastral takes
     * an AtualizacaoCadastralResponseEntity for the submitted answers.
     */
    public void atualizacaoCadastral(String hashCarteira, String hashLogin, Callback<FormularioDinamicoEntity> callback) {
        mWebService.atualizacaoCadastral("Bearer " + hashCarteira, API, Globals.getCooperativaID(), hashCarteira, hashLogin, callback);
    }

    /**
     * The Bearer token is read from entity.hashLogin, so the entity must not be null. A null
     * entity throws NullPointerException before anything is queued. The whole entity also becomes
     * the request body.
     */
    public void postAtualizacaoCadastral(AtualizacaoCadastralResponseEntity entity, Callback<PostOkEntity> callback) {
        mWebService.postAtualizacaoCadastral("Bearer " + entity.hashLogin, API, Globals.getCooperativaID(), entity, callback);
    }

    /**
     * latitude and longitude go as strings with no parsing or range check, so their format is
     * whatever the caller produced; agenda is forwarded beside them unchanged.
     */
    public void urgencia(String hashCarteira, String hashLogin, String agenda, String latitude, String longitude, Callback<UrgenciaEntity> callback) {
        mWebService.urgencia("Bearer " + hashCarteira, API, Globals.getCooperativaID(), hashCarteira, hashLogin, agenda, latitude, longitude, callback);
    }

    /**
     * Lists notifications using the card hash both as the token and as the only argument.
     */
    public void notificacao(String hashCarteira, Callback<NotificacoesEntity> callback) {
        mWebService.notificacoes("Bearer " + hashCarteira, API, Globals.getCooperativaID(), hashCarteira, callback);
    }

    /**
     * Marks a notification as read. The header comes from entity.hashLogin, so a null entity fails
     * locally before any request is made.
     */
    public void postNotificacaoLida(NotificacaoResponseEntity entity, Callback<PostOkEntity> callback) {
        mWebService.postNotificacaoLida("Bearer " + entity.hashLogin, API, Globals.getCooperativaID(), entity, callback);
    }

    /**
     * Mirror of postNotificacaoLida with the same entity type, going to the endpoint that marks
     * the notification as unread.
     */
    public void postNotificacaoNaoLida(NotificacaoResponseEntity entity, Callback<PostOkEntity> callback) {
        mWebService.postNotificacaoNaoLida("Bearer " + entity.hashLogin, API, Globals.getCooperativaID(), entity, callback);
    }

    /**
     * Lists titles for the card. The settled ones come from titulosLiquidados, which takes the
     * same arguments.
     */
    public void titulos(String hashCarteira, Callback<TituloEntity> callback) {
        mWebService.titulos("Bearer " + hashCarteira, API, Globals.getCooperativaID(), hashCarteira, callback);
    }

    /**
     * The card hash appears only in the Bearer header. The arguments after the cooperative id are
     * hashLogin and the titulo identifier, not hashCarteira.
     */
    public void tituloDetalhes(String hashCarteira, String hashLogin, String titulo, Callback<TituloDetalhesEntity> callback) {
        mWebService.tituloDetalhes("Bearer " + hashCarteira, API, Globals.getCooperativaID(), hashLogin, titulo, callback);
    }

    public void titulosLiquidados(String hashCarteira, Callback<TituloEntity> callback) {
        mWebService.titulosLiquidados("Bearer " + hashCarteira, API, Globals.getCooperativaID(), hashCarteira, callback);
    }

    /**
     * agenda and familia are forwarded as given, between and after the two hashes, with no local
     * checks.
     */
    public void exames(String hashCarteira, String agenda, String hashLogin, String familia, Callback<ExamesEntity> callback) {
        mWebService.exames("Bearer " + hashCarteira, API, Globals.getCooperativaID(), hashCarteira, agenda, hashLogin, familia, callback);
    }

    /**
     * Returns ExamesGuiaEntity, a different type from exames, although both take the card and
     * login hashes plus agenda.
     */
    public void examesGuia(String hashCarteira, String hashLogin, String agenda, Callback<ExamesGuiaEntity> callback) {
        mWebService.examesGuia("Bearer " + hashCarteira, API, Globals.getCooperativaID(), hashCarteira, hashLogin, agenda, callback);
    }

    /**
     * History is requested per procedure code, sent as the last value after both hashes.
     */
    public void exameHistorico(String hashCarteira, String hashLogin, String codigoProcedimento, Callback<ExameHistoricoEntity> callback) {
        mWebService.exameHistorico("Bearer " + hashCarteira, API, Globals.getCooperativaID(), hashCarteira, hashLogin, codigoProcedimento, callback);
    }

    /**
     * Plan data is requested with the card hash as both token and only argument.
     */
    public void plano(String hashCarteira, Callback<PlanoEntity> callback) {
        mWebService.plano("Bearer " + hashCarteira, API, Globals.getCooperativaID(), hashCarteira, callback);
    }

    /**
     * Authorizations without a period filter; getAutorizacoesPeriodo is the variant that takes a
     * period value and a card number.
     */
    public void autorizacoes(String hashCarteira, Callback<AutorizacaoEntity> callback) {
        mWebService.autorizacoes("Bearer " + hashCarteira, API, Globals.getCooperativaID(), hashCarteira, callback);
    }

    /**
     * The card hash is used only as the Bearer token. After the cooperative id come dt and
     * hashLogin, and dt is a string passed without date parsing.
     */
    public void extrato(String hashCarteira, String dt, String hashLogin, Callback<ExtratoEntity> callback) {
        mWebService.extrato("Bearer " + hashCarteira, API, Globals.getCooperativaID(), dt, hashLogin, callback);
    }

    /**
     * Service channels are looked up with only the card hash.
     */
    public void canaisAtendimento(String hashCarteira, Callback<CanaisAtendimentoEntity> callback) {
        mWebService.canaisAtendimento("Bearer " + hashCarteira, API, Globals.getCooperativaID(), hashCarteira, callback);
    }

    /**
     * setor is sent as a long, unchanged. The IniciarChatEntity response is delivered to the
     * callback as Retrofit parsed it.
     */
    public void iniciarChat(String hashCarteira, long setor, Callback<IniciarChatEntity> callback) {
        mWebService.iniciarChat("Bearer " + hashCarteira, API, Globals.getCooperativaID(), hashCarteira, setor, callback);
    }

    /**
     * atendimento and ultimaMsg are forwarded as longs, unchanged and unvalidated.
     */
    public void chat(String hashCarteira, long atendimento, long ultimaMsg, Callback<ChatEntity> callback) {
        mWebService.chat("Bearer " + hashCarteira, API, Globals.getCooperativaID(), hashCarteira, atendimento, ultimaMsg, callback);
    }

    /**
     * The token comes from postChat.hashLogin. The response type is ChatEntity, the same as chat,
     * so one handler can process both.
     */
    public void postMessageChat(PostChatEntity postChat, Callback<ChatEntity> callback) {
        mWebService.postMessageChat("Bearer " + postChat.hashLogin, API, Globals.getCooperativaID(), postChat, callback);
    }

    /**
     * The token comes from postChat.hashLogin, so the entity must not be null. Success is reported
     * as a PostOkEntity, not a ChatEntity.
     */
    public void encerrarChat(PostEncerrarChatEntity postChat, Callback<PostOkEntity> callback) {
        mWebService.encerrarChat("Bearer " + postChat.hashLogin, API, Globals.getCooperativaID(), postChat, callback);
    }

    /**
     * The header is taken from postOffline.hashLogin. The response comes back as
     * PostChatOfflineRespEntity.
     */
    public void chatOffline(PostChatOfflineEntity postOffline, Callback<PostChatOfflineRespEntity> callback) {
        mWebService.chatOffline("Bearer " + postOffline.hashLogin, API, Globals.getCooperativaID(), postOffline, callback);
    }

    /**
     * An empty string is passed as the last argument after the card hash.
     */
    public void aceite(String hashCarteira, Callback<AceiteEntity> callback) {
        mWebService.aceite("Bearer " + hashCarteira, API, Globals.getCooperativaID(), hashCarteira, "", callback);
    }

    /**
     * The reason list from this call supplies the motivo string that segundaViaCartao expects.
     */
    public void segundaViaMotivos(String hashCarteira, Callback<SegundaViaMotivoEntity> callback) {
        mWebService.segundaViaMotivos("Bearer " + hashCarteira, API, Globals.getCooperativaID(), hashCarteira, callback);
    }

    /**
     * motivo is sent as a plain string next to both hashes; there is no local check that it came
     * from segundaViaMotivos.
     */
    public void segundaViaCartao(String hashCarteira, String hashLogin, String motivo, Callback<PostOkEntity> callback) {
        mWebService.segundaViaCartao("Bearer " + hashCarteira, API, Globals.getCooperativaID(), hashCarteira, hashLogin, motivo, callback);
    }

    /**
     * empresaID is passed as a string beside the card hash.
     */
    public void reembolso(String hashCarteira, String empresaID, Callback<ReembolsoEntity> callback) {
        mWebService.reembolso("Bearer " + hashCarteira, API, Globals.getCooperativaID(), hashCarteira, empresaID, callback);
    }

    /**
     * The token is not a parameter here: it is read from the static Globals.hashLogin at call
     * time, so whatever that field holds at that moment goes into the header.
     */
    public void bancos(Callback<BancoEntity> callback) {
        mWebService.bancos("Bearer " + Globals.hashLogin, API, Globals.getCooperativaID(), callback);
    }

    /**
     * Sends an empty Authorization value and passes the cooperative id twice: once as a number and
     * once as its decimal text, for example 12 and "12". The CPF is forwarded exactly as typed.
     */
    public void recuperarSenha(String cpf, Callback<PostResponseStringEntity> callback) {
        mWebService.recuperarSenha("", API, Globals.getCooperativaID(), String.valueOf(Globals.getCooperativaID()), cpf, callback);
    }

    /**
     * Same header and doubled cooperative id as recuperarSenha, with the request object as body.
     * The reply comes back as PostRecuperarSenhaEntity.Response.
     */
    public void postRecuperarSenha(PostRecuperarSenhaEntity.Request request, Callback<PostRecuperarSenhaEntity.Response> callback) {
        mWebService.postRecuperarSenha("", API, Globals.getCooperativaID(), String.valueOf(Globals.getCooperativaID()), request, callback);
    }

    /**
     * Delivers a LoginEntity, the same type as login, from the card and login hashes.
     */
    public void updateLogin(String hashCarteira, String hashLogin, Callback<LoginEntity> callback) {
        mWebService.updateLogin("Bearer " + hashCarteira, API, Globals.getCooperativaID(), hashCarteira, hashLogin, callback);
    }

    /**
     * The base year is an int here, while irpf takes its year as a String. This call reports only
     * a PostOkEntity.
     */
    public void IRPF(String hashCarteira, int anoBase, Callback<PostOkEntity> callback) {
        mWebService.IRPF("Bearer " + hashCarteira, API, Globals.getCooperativaID(), hashCarteira, anoBase, callback);
    }

    /**
     * Lists news for the card and login hashes.
     */
    public void noticias(String hashCarteira, String hashLogin, Callback<NoticiaEntity.ListNoticias> callback) {
        mWebService.noticias("Bearer " + hashCarteira, API, Globals.getCooperativaID(), hashCarteira, hashLogin, callback);
    }

    /**
     * No news id is sent: the request carries the same two hashes as noticias but yields a single
     * NoticiaEntity.Noticia.
     */
    public void getNoticia(String hashCarteira, String hashLogin, Callback<NoticiaEntity.Noticia> callback) {
        mWebService.noticia("Bearer " + hashCarteira, API, Globals.getCooperativaID(), hashCarteira, hashLogin, callback);
    }

    /**
     * Like and unlike, below, share an argument list and differ only in endpoint. noticiaID
     * travels as a long.
     */
    public void curtir(String hashCarteira, long noticiaID, Callback<PostOkEntity> callback) {
        mWebService.curtir("Bearer " + hashCarteira, API, Globals.getCooperativaID(), hashCarteira, noticiaID, callback);
    }

    /**
     * Reverses curtir for the same noticiaID.
     */
    public void descurtir(String hashCarteira, long noticiaID, Callback<PostOkEntity> callback) {
        mWebService.descurtir("Bearer " + hashCarteira, API, Globals.getCooperativaID(), hashCarteira, noticiaID, callback);
    }

    /**
     * The comment text goes as a plain string after the news id.
     */
    public void comentar(String hashCarteira, long noticiaID, String comentario, Callback<PostOkEntity> callback) {
        mWebService.comentar("Bearer " + hashCarteira, API, Globals.getCooperativaID(), hashCarteira, noticiaID, comentario, callback);
    }

    /**
     * Only the card hash and noticiaID identify the comment to delete; no comment id is sent.
     */
    public void deleteComentario(String hashCarteira, long noticiaID, Callback<PostOkEntity> callback) {
        mWebService.deleteComentario("Bearer " + hashCarteira, API, Globals.getCooperativaID(), hashCarteira, noticiaID, callback);
    }

    /**
     * Returns the direct-debit form as a FormularioDinamicoEntity, the same type as
     * atualizacaoCadastral.
     */
    public void debitoConta(String hashCarteira, Callback<FormularioDinamicoEntity> callback) {
        mWebService.debitoConta("Bearer " + hashCarteira, API, Globals.getCooperativaID(), hashCarteira, callback);
    }

    /**
     * Reuses AtualizacaoCadastralResponseEntity for the debit answers. The token comes from
     * entity.hashLogin.
     */
    public void postDebitoConta(AtualizacaoCadastralResponseEntity entity, Callback<PostOkEntity> callback) {
        mWebService.postDebitoConta("Bearer " + entity.hashLogin, API, Globals.getCooperativaID(), entity, callback);
    }

    /**
     * Card data comes back as CarteiraEntity; the back side has its own call, carteiraVerso.
     */
    public void carteira(String hashCarteira, String hashLogin, Callback<CarteiraEntity> callback) {
        mWebService.carteira("Bearer " + hashCarteira, API, Globals.getCooperativaID(), hashCarteira, hashLogin, callback);
    }

    /**
     * pessoaId is a String here, while perfilSaude takes it as a long.
     */
    public void carteiraToken(String hashCarteira, String pessoaId, Callback<CarteiraTokenEntity> callback) {
        mWebService.carteiraToken("Bearer " + hashCarteira, API, Globals.getCooperativaID(), hashCarteira, pessoaId, callback);
    }

    /**
     * pessoaId travels as a long after the card hash.
     */
    public void perfilSaude(String hashCarteira, long pessoaId, Callback<PerfilSaudeEntity> callback) {
        mWebService.perfilSaude("Bearer " + hashCarteira, API, Globals.getCooperativaID(), hashCarteira, pessoaId, callback);
    }

    /**
     * Only the entity and callback are passed: no Authorization value, API version or cooperative
     * id is added by this method.
     */
    public void postPerfilSaude(AtualizacaoCadastralResponseEntity entity, Callback<PerfilSaudeEntity> callback) {
        mWebService.postPerfilSaude(entity, callback);
    }

    /**
     * empresaID and cep go as strings, with no local CEP formatting or validation.
     */
    public void areaCobertura(String hashCarteira, String hashLogin, String empresaID, String cep, Callback<AreaCoberturaEntity> callback) {
        mWebService.areaCobertura("Bearer " + hashCarteira, API, Globals.getCooperativaID(), hashCarteira, hashLogin, empresaID, cep, callback);
    }

    /**
     * hashLogin appears only in the header; the user is identified by the userID argument.
     */
    public void getHistoricoAgendamentos(String hashLogin, String userID, Callback<HistoricoAgendamentoEntity> callback) {
        mWebService.getHistoricoAgendamentos("Bearer " + hashLogin, API, Globals.getCooperativaID(), userID, callback);
    }

    /**
     * Same arguments and response type as getHistoricoAgendamentos, but a different endpoint.
     */
    public void getCheckinAgendamento(String hashLogin, String userID, Callback<HistoricoAgendamentoEntity> callback) {
        mWebService.getCheckinAgendamento("Bearer " + hashLogin, API, Globals.getCooperativaID(), userID, callback);
    }

    /**
     * The request carries only the header, version and cooperative id.
     */
    public void getAgendamentoCarteiras(String hashLogin, Callback<AgendamentoCarteiraEntity> callback) {
        mWebService.agendamentoCarteiras("Bearer " + hashLogin, API, Globals.getCooperativaID(), callback);
    }

    /**
     * isTelemedicina picks the telemedicine or the in-person specialty endpoint; both receive
     * carteira and cpf in the same order.
     */
    public void getAgendamentoEspecialidades(String hashLogin, boolean isTelemedicina, String carteira, String cpf, Callback<AgendamentoEspecialidadeEntity> callback) {
        if (isTelemedicina) {
            mWebService.agendamentoTelemedicinaEspecialidades("Bearer " + hashLogin, API, Globals.getCooperativaID(), carteira, cpf, callback);
        } else {
            mWebService.agendamentoEspecialidades("Bearer " + hashLogin, API, Globals.getCooperativaID(), carteira, cpf, callback);
        }
    }

    /**
     * Service options are fetched with the same carteira and cpf pair as the specialty call.
     */
    public void getAgendamentoServico(String hashLogin, String carteira, String cpf, Callback<AgendamentoServicoEntity> callback) {
        mWebService.agendamentoServico("Bearer " + hashLogin, API, Globals.getCooperativaID(), carteira, cpf, callback);
    }

    /**
     * The telemedicine branch does not send servicoId. The in-person branch sends it between
     * areaAtuacao and nomePrestador.
     */
    public void getAgendamentoPrestadores(String hashLogin, boolean isTelemedicina, String carteira, String cpf, String especialidade, String areaAtuacao, String servicoId, String nomePrestador, Callback<AgendamentoPrestador> callback) {
        if (isTelemedicina) {
            mWebService.agendamentoTelemedicinaPrestadores("Bearer " + hashLogin, API, Globals.getCooperativaID(), carteira, cpf, especialidade, areaAtuacao, nomePrestador, callback);
        } else {
            mWebService.agendamentoPrestadores("Bearer " + hashLogin, API, Globals.getCooperativaID(), carteira, cpf, especialidade, areaAtuacao, servicoId, nomePrestador, callback);
        }
    }

    /**
     * pessoaId is sent last, after cpf; the argument order matches the parameter order.
     */
    public void getLocaisAtendimento(String hashLogin, String carteira, String especialidade, String areaAtuacao, String cpf, String pessoaId, Callback<LocaisAtendimentoEntity> callback) {
        mWebService.locaisAtendimento("Bearer " + hashLogin, API, Globals.getCooperativaID(), carteira, especialidade, areaAtuacao, cpf, pessoaId, callback);
    }

    /**
     * The telemedicine branch leaves out cpf; the in-person branch sends cpf between
     * prestadorLocalNascimento and especialidade.
     */
    public void consultarHorarios(String hashLogin, boolean isTelemedicina, String carteira, String prestadorLocalNascimento, String cpf, String especialidade, String areaAtuacao, Callback<HorariosConsultaEntity> callback) {
        if (isTelemedicina) {
            mWebService.consultarHorariosTelemedicina("Bearer " + hashLogin, API, Globals.getCooperativaID(), carteira, prestadorLocalNascimento, especialidade, areaAtuacao, callback);
        } else {
            mWebService.consultarHorarios("Bearer " + hashLogin, API, Globals.getCooperativaID(), carteira, prestadorLocalNascimento, cpf, especialidade, areaAtuacao, callback);
        }
    }

    /**
     * true sends the reservation to the telemedicine endpoint and false to the in-person one, with
     * the same request body.
     */
    public void postReservarConsulta(String hashLogin, boolean isTelemedicina, ReservarConsultaEntity.Request request, Callback<ReservarConsultaEntity.Response> callback) {
        if (isTelemedicina) {
            mWebService.postTelemedicinaReservarConsulta("Bearer " + hashLogin, API, Globals.getCooperativaID(), request, callback);
        } else {
            mWebService.postReservarConsulta("Bearer " + hashLogin, API, Globals.getCooperativaID(), request, callback);
        }
    }

    /**
     * Same routing rule as postReservarConsulta, on the booking endpoints.
     */
    public void postAgendarConsulta(String hashLogin, boolean isTelemedicina, PostAgendarConsultaEntity.Request request, Callback<PostAgendarConsultaEntity.Response> callback) {
        if (isTelemedicina) {
            mWebService.postTelemedicinaAgendarConsulta("Bearer " + hashLogin, API, Globals.getCooperativaID(), request, callback);
        } else {
            mWebService.postAgendarConsulta("Bearer " + hashLogin, API, Globals.getCooperativaID(), request, callback);
        }
    }

    /**
     * The confirmation entity is the body, and success is a PostOkEntity.
     */
    public void postConfirmarConsulta(String hashLogin, PostConfirmarConsultaEntity request, Callback<PostOkEntity> callback) {
        mWebService.postConfirmarConsulta("Bearer " + hashLogin, API, Globals.getCooperativaID(), request, callback);
    }

    /**
     * The same endpoint is reached by postAgendamentoCancelarConsulta when its type is anything
     * but 3.
     */
    public void postCancelarConsulta(String hashLogin, PostCancelarConsultaEntity.Request request, Callback<PostCancelarConsultaEntity.Response> callback) {
        mWebService.postCancelarConsulta("Bearer " + hashLogin, API, Globals.getCooperativaID(), request, callback);
    }

    /**
     * Health-profile dashboard for the card hash only.
     */
    public void perfilSaudeDashboard(String hashCarteira, Callback<PerfilSaudeDashboardEntity> callback) {
        mWebService.perfilSaudeDashboard("Bearer " + hashCarteira, API, Globals.getCooperativaID(), hashCarteira, callback);
    }

    /**
     * periodo and nom are forwarded after both hashes, in that order.
     */
    public void coparticipacao(String hashCarteira, String hashLogin, String periodo, String nom, Callback<ProcedimentoEntity> callback) {
        mWebService.coparticipacao("Bearer " + hashCarteira, API, Globals.getCooperativaID(), hashCarteira, hashLogin, periodo, nom, callback);
    }

    /**
     * The token comes from entity.hashLogin; the biometric history entity is the body.
     */
    public void postHistorico(PostHistoricoBiometricoEntity entity, Callback<PostOkEntity> callback) {
        mWebService.postHistorico("Bearer " + entity.hashLogin, API, Globals.getCooperativaID(), entity, callback);
    }

    /**
     * nmCarteira is sent beside the card hash as a string.
     */
    public void segundaViaBoleto(String hashCarteira, String nmCarteira, Callback<BoletoEntity> callback) {
        mWebService.segundaViaBoleto("Bearer " + hashCarteira, API, Globals.getCooperativaID(), hashCarteira, nmCarteira, callback);
    }

    /**
     * Only the header, version and cooperative id are sent; the card hash is not passed as an
     * argument.
     */
    public void IRPFAnoBase(String hashCarteira, Callback<IRPFAnoBaseEntity> callback) {
        mWebService.irpfAnoBase("Bearer " + hashCarteira, API, Globals.getCooperativaID(), callback);
    }

    /**
     * ano is a string, unlike IRPF, whose base year is an int.
     */
    public void irpf(String hashCarteira, String ano, Callback<IRPFEntity> callback) {
        mWebService.irpf("Bearer " + hashCarteira, API, Globals.getCooperativaID(), hashCarteira, ano, callback);
    }

    /**
     * Change and reset share request and response types and differ only in endpoint.
     */
    public void postAlterarSenha(String hashCarteira, ResetarSenhaEntity.Request resetarSenha, Callback<ResetarSenhaEntity.Response> callback) {
        mWebService.alterarSenha("Bearer " + hashCarteira, API, Globals.getCooperativaID(), resetarSenha, callback);
    }

    /**
     * Same body type as postAlterarSenha, with the card hash as the token.
     */
    public void postResetarSenha(String hashCarteira, ResetarSenhaEntity.Request resetarSenha, Callback<ResetarSenhaEntity.Response> callback) {
        mWebService.resetarSenha("Bearer " + hashCarteira, API, Globals.getCooperativaID(), resetarSenha, callback);
    }

    /**
     * Back side of the card, fetched with both hashes.
     */
    public void carteiraVerso(String hashCarteira, String hashLogin, Callback<CarteiraVersoEntity> callback) {
        mWebService.carteiraVerso("Bearer " + hashCarteira, API, Globals.getCooperativaID(), hashCarteira, hashLogin, callback);
    }

    // Guia Médico Nacional
    public void getGuiaMedicoNacionalCidades(String hashLogin, String pais, Callback<GuiaMedicoEntity> callback) {
        // pais is sent through the same short guiaMedicoCidades overload that getGuiaMedico uses
        // for TipoRG 2.
        mWebService.guiaMedicoCidades("Bearer " + hashLogin, API, Globals.getCooperativaID(), pais, callback);
    }

    /**
     * TipoRG picks one lookup: 1 states, 2 cities, 3 neighbourhoods, 4 plans, 5 networks, 6
     * specialties, 7 resources. Any other number, such as 0 or 8, matches no case, so no request
     * is made and the callback is never called.
     */
    public void getGuiaMedico(String hashLogin, int TipoRG, String Valor, Callback<GuiaMedicoEntity> callback) {
        switch (TipoRG) {
            case 1:
                mWebService.guiaMedicoEstados("Bearer " + hashLogin, API, Globals.getCooperativaID(), Valor, callback);
                break;
            case 2:
                mWebService.guiaMedicoCidades("Bearer " + hashLogin, API, Globals.getCooperativaID(), Valor, callback);
                break;
            case 3:
                mWebService.guiaMedicoBairro("Bearer " + hashLogin, API, Globals.getCooperativaID(), Valor, callback);
                break;
            case 4:
                // Plans take no filter, so Valor is not sent in this case.
                mWebService.guiaMedicoPlanos("Bearer " + hashLogin, API, Globals.getCooperativaID(), callback);
                break;
            case 5:
                mWebService.guiaMedicoRedes("Bearer " + hashLogin, API, Globals.getCooperativaID(), Valor, callback);
                break;
            case 6:
                mWebService.guiaMedicoEspecialidades("Bearer " + hashLogin, API, Globals.getCooperativaID(), Valor, callback);
                break;
            case 7:
                // Resources, like plans, ignore Valor.
                mWebService.guiaMedicoRecursos("Bearer " + hashLogin, API, Globals.getCooperativaID(), callback);
                break;
        }
    }

    public void getGuiaMedicoNacionalRedesReferenciadas(String hashLogin, String planoBeneficiario, String planoBeneficiarioID, Callback<GuiaMedicoEntity> callback) {
        // Reaches the same guiaMedicoRedes endpoint as getGuiaMedico with TipoRG 5, using
        // planoBeneficiarioID as the value.
        mWebService.guiaMedicoRedes("Bearer " + hashLogin, API, Globals.getCooperativaID(), planoBeneficiarioID, callback);
    }

    public void getGuiaMedicoNacionalPlanosBeneficiario(String hashLogin, String planoBeneficario, Callback<PlanoBeneficiarioEntity> callback) {
        // The plan text is forwarded unchanged; the response is a PlanoBeneficiarioEntity.
        mWebService.guiaMedicoNacionalPlanosBeneficiario("Bearer " + hashLogin, API, Globals.getCooperativaID(), planoBeneficario, callback);
    }

    public void getGuiaMedicoNacionalUnimeds(String hashLogin, String planoBeneficario, String redeCredenciadaID, String prestadorID, Callback<UnimedEntity> callback) {
        // Plan, network and provider identifiers are sent in that order after the cooperative id.
        mWebService.guiaMedicoNacionalUnimeds("Bearer " + hashLogin, API, Globals.getCooperativaID(), planoBeneficario, redeCredenciadaID, prestadorID, callback);
    }

    public void getGuiaMedicoNacionalPrestadores(String hashLogin, GuiaConsultaRequestEntity request, Callback<GuiaConsultaResponseEntity> callback) {
        // The search criteria travel as a request object. getDentalPrestadores uses the same
        // request and response types on a dental endpoint.
        mWebService.guiaMedicoNacionalPrestadores("Bearer " + hashLogin, API, Globals.getCooperativaID(), request, callback);
    }

    public void getGuiaMedicoNacionalPlanosPrestador(String hashLogin, String prestadorUnimedID, String prestadorID, int planoBeneficiarioID, Callback<GuiaPlanosAtendidosEntity> callback) {
        // planoBeneficiarioID is an int, while the two provider identifiers are strings.
        mWebService.guiaMedicoNacionalPlanosPrestador("Bearer " + hashLogin, API, Globals.getCooperativaID(), prestadorUnimedID, prestadorID, planoBeneficiarioID, callback);
    }

    public void postGuiaMedicoNacionalReportarErroPrestador(String hashLogin, GuiaReportarErroEntity request, Callback<PostOkEntity> callback) {
        // The error report is the body; the result is only a PostOkEntity.
        mWebService.guiaMedicoNacionalReportarErroPrestador("Bearer " + hashLogin, API, Globals.getCooperativaID(), request, callback);
    }

    public void getPeriodoExtrato(String hashLogin, String hashCarteira, Callback<PeriodoEntity> callback) {
        // The request carries only the header, version and cooperative id.
        mWebService.periodosExtrato("Bearer " + hashLogin, API, Globals.getCooperativaID(), callback);
    }

    public void getPeriodosDemonstrativoCoparticipacao(String hashLogin, Callback<PeriodoEntity> callback) {
        // Period list for the co-participation statement; the statement itself comes from
        // getDemonstrativoCoparticipacao.
        mWebService.periodosDemonstrativoCoparticipacao("Bearer " + hashLogin, API, Globals.getCooperativaID(), callback);
    }

    public void getAutorizacoesPeriodo(String hashLogin, String hashCarteira, String checkValue, String nmCarteira, Callback<AutorizacaoEntity> callback) {
        // Here hashLogin is the token, and hashCarteira, checkValue and nmCarteira follow as
        // arguments.
        mWebService.autorizacoesPeriodo("Bearer " + hashLogin, API, Globals.getCooperativaID(), hashCarteira, checkValue, nmCarteira, callback);
    }

    public void getDemonstrativoCoparticipacao(String hashLogin, String hashCarteira, String nmCarteira, Callback<CoparticipacaoEntity> callback) {
        // Both card identifiers are sent: the hash and the card number.
        mWebService.demonstrativoCoparticipacao("Bearer " + hashLogin, API, Globals.getCooperativaID(), hashCarteira, nmCarteira, callback);
    }

    public void getCidadesIBGE(String hashLogin, String hashCarteira, String buscaNome, String cidadeCodigoIBGE, Callback<CidadeIBGEEntity> callback) {
        // buscaNome and cidadeCodigoIBGE are both forwarded, whichever is filled; the choice
        // between them is left to the server.
        mWebService.cidadesIBGE("Bearer " + hashLogin, API, Globals.getCooperativaID(), hashCarteira, buscaNome, cidadeCodigoIBGE, callback);
    }

    public void postFormularioSemIntegracao(String hashLogin, PostFormSemIntegracaoEntity request, Callback<PostResponseStringEntity> callback) {
        // The form submission reply is a PostResponseStringEntity.
        mWebService.postFormularioSemIntegracao("Bearer " + hashLogin, API, Globals.getCooperativaID(), request, callback);
    }

    public void getViverBem(String hashLogin, int page, Callback<ViverBemEntity> callback) {
        // page is forwarded as an int with no lower bound enforced here.
        mWebService.getViverBem("Bearer " + hashLogin, API, Globals.getCooperativaID(), page, callback);
    }

    public void getViverBemDetalhe(String hashLogin, String atendimentoID, Callback<ViverBemDetalheEntity> callback) {
        // atendimentoID is a string key for one item.
        mWebService.getViverBemDetalhe("Bearer " + hashLogin, API, Globals.getCooperativaID(), atendimentoID, callback);
    }

    public void getDashboard(String hashLogin, Callback<DashboardEntity> callback) {
        // No extra arguments beyond header, version and cooperative id.
        mWebService.getDashboard("Bearer " + hashLogin, API, Globals.getCooperativaID(), callback);
    }

    public void getDashboardV2(String hashLogin, Callback<DashboardEntity> callback) {
        // The flag after the cooperative id is 1 when hashLogin is null or empty and 0 otherwise,
        // followed by a constant 1. For example, with no session the header becomes "Bearer " and
        // the flag is 1, while a real hash gives a flag of 0.
        mWebService.getDashboardV2("Bearer " + hashLogin, API, Globals.getCooperativaID(), TextUtils.isEmpty(hashLogin) ? 1 : 0, 1, callback);
    }

    public void getUnimeds(String hashLogin, int tipoRG, String codigoIBGE, Callback<UnimedMaisProximaEntity> callback) {
        // When tipoRG is 0, the nearest-unit lookup runs; any other value uses the contact-unit
        // lookup. Both take only the IBGE city code.
        if (tipoRG == 0) {
            mWebService.maisProximaUnimeds("Bearer " + hashLogin, API, Globals.getCooperativaID(), codigoIBGE, callback);
        } else {
            mWebService.faleComUnimedUnimeds("Bearer " + hashLogin, API, Globals.getCooperativaID(), codigoIBGE, callback);
        }
    }

    public void getFaleConoscoTipo(String hashLogin, Callback<FaleConoscoTipoEntity> callback) {
        // Contact types for the fale-conosco form submitted by postFaleComUnimed.
        mWebService.faleComTipos("Bearer " + hashLogin, API, Globals.getCooperativaID(), callback);
    }

    public void postFaleComUnimed(String hashLogin, PostFaleConoscoUnimedEntity request, Callback<PostResponseStringEntity> callback) {
        // The reply is a PostResponseStringEntity, like postFormularioSemIntegracao.
        mWebService.postFaleComUnimed("Bearer " + hashLogin, API, Globals.getCooperativaID(), request, callback);
    }

    public void RESPostValidar(String hashLogin, RESValidarEntity.Request request, Callback<RESValidarEntity.Response> callback) {
        // cpf, carteira and pessoaId are read from Globals.mLogin.Data.get(0), so the login data
        // must hold at least one entry. With an empty list, get(0) throws
        // IndexOutOfBoundsException before any request is made.
        mWebService.RESPostValidar("Bearer " + hashLogin, API, Globals.getCooperativaID(), Globals.mLogin.Data.get(0).cpf, Globals.mLogin.Data.get(0).carteira, Globals.mLogin.Data.get(0).pessoaId, request, callback);
    }

    public void RESItens(String hashLogin, Callback<RESDetalheItensEntity> callback) {
        // Item list with no filter; RESDetalheItens narrows it by ValidadeCarteira.
        mWebService.RESItens("Bearer " + hashLogin, API, Globals.getCooperativaID(), callback);
    }

    public void RESDetalheItens(String hashLogin, String ValidadeCarteira, Callback<RESDetalheItensEntity> callback) {
        // Returns the same RESDetalheItensEntity type as RESItens and RESOpcoes.
        mWebService.RESDetalheItens("Bearer " + hashLogin, API, Globals.getCooperativaID(), ValidadeCarteira, callback);
    }

    public void RESPostAceitarTermo(String hashLogin, RESTermoAceiteEntity.Request request, Callback<RESTermoAceiteEntity.Response> callback) {
        // The term acceptance is the body; the reply type is RESTermoAceiteEntity.Response.
        mWebService.RESPostAceitarTermo("Bearer " + hashLogin, API, Globals.getCooperativaID(), request, callback);
    }

    public void RESOpcoes(String hashLogin, Callback<RESDetalheItensEntity> callback) {
        // Shares its response type with RESItens, so the same parsing applies.
        mWebService.RESOpcoes("Bearer " + hashLogin, API, Globals.getCooperativaID(), callback);
    }

    public void tutorial(String hashLogin, Callback<TutorialEntity> callback) {
        // Sends the fixed values 4 and 3 after the API version in place of
        // Globals.getCooperativaID().
        mWebService.tutorial("Bearer " + hashLogin, API, 4, 3, callback);
    }

    public void logout(String hashLogin, String cpf, Callback<LogoutEntity> callback) {
        // cpf is the only argument beside the standard header, version and cooperative id.
        mWebService.logout("Bearer " + hashLogin, API, Globals.getCooperativaID(), cpf, callback);
    }

    public void postRegistrarDevice(String hashLogin, PostRegistrarDeviceEntity.Resquest request, Callback<PostRegistrarDeviceEntity.Response> callback) {
        // An empty or null hashLogin produces an empty Authorization value instead of "Bearer "
        // with nothing after it, so a device can be registered before login.
        mWebService.postRegistrarDevice(TextUtils.isEmpty(hashLogin) ? "" : "Bearer " + hashLogin, API, Globals.getCooperativaID(), request, callback);
    }

    public void autorizacaoProrrogarSenha(String hashLogin, String autorizacaoID, Callback<AutorizacaoEntity.ResponseProrrogaSenha> callback) {
        // The same emptiness test runs twice: it yields an empty header and an empty argument when
        // hashLogin is null or empty, and the Bearer header plus the raw hash otherwise.
        mWebService.autorizacaoProrrogarSenha(TextUtils.isEmpty(hashLogin) ? "" : "Bearer " + hashLogin, API, Globals.getCooperativaID(), TextUtils.isEmpty(hashLogin) ? "" : hashLogin, autorizacaoID, callback);
    }

    public void postSimuladorPlano(String hashLogin, SimuladorPlanoEntity.Request request, Callback<SimuladorPlanoEntity.Response> callback) {
        // Like postRegistrarDevice, it sends an empty header when there is no login hash, so the
        // simulator works without a session.
        mWebService.postSimuladorPlano(TextUtils.isEmpty(hashLogin) ? "" : "Bearer " + hashLogin, API, Globals.getCooperativaID(), request, callback);
    }

    public void postSimuladorValor(String hashLogin, SimuladorValorEntity.Request request, Callback<SimuladorValorEntity.Response> callback) {
        // Same empty-header rule as postSimuladorPlano, for the value simulation.
        mWebService.postSimuladorValor(TextUtils.isEmpty(hashLogin) ? "" : "Bearer " + hashLogin, API, Globals.getCooperativaID(), request, callback);
    }

    public void getRemocaoAtendimento(String hashLogin, String remocaoUrgenciaID, String remocaoUrgenciaID2, Callback<RemocaoEntity.Atendimento> callback) {
        // Both removal ids are forwarded as strings, in the order given.
        mWebService.getRemocaoAtendimento("Bearer " + hashLogin, API, Globals.getCooperativaID(), remocaoUrgenciaID, remocaoUrgenciaID2, callback);
    }

    public void getRemocao(String hashLogin, Callback<RemocaoEntity.Cadastro> callback) {
        // Only the standard header, version and cooperative id are sent.
        mWebService.getRemocao("Bearer " + hashLogin, API, Globals.getCooperativaID(), callback);
    }

    public void getProtocoloStatus(String hashLogin, Callback<GuiaMedicoEntity> callback) {
        // The status list comes back as GuiaMedicoEntity, the type used by the guide lookups.
        mWebService.getProtocoloStatus("Bearer " + hashLogin, API, Globals.getCooperativaID(), callback);
    }

    public void getProtocoloConsulta(String hashLogin, String numeroProtocolo, String cpfPrestador, Callback<ProtocoloEntity> callback) {
        // Protocol number and provider CPF are sent as given.
        mWebService.getProtocoloConsulta("Bearer " + hashLogin, API, Globals.getCooperativaID(), numeroProtocolo, cpfPrestador, callback);
    }

    public void getProtocoloDetalhes(String hashLogin, String protocoloID, Callback<ProtocoloEntity> callback) {
        // Details are keyed by protocoloID and returned as the same ProtocoloEntity type as
        // getProtocoloConsulta.
        mWebService.getProtocoloDetalhes("Bearer " + hashLogin, API, Globals.getCooperativaID(), protocoloID, callback);
    }

    public void getURLExterna(String hashLogin, String hashCarteira, Callback<URLExternaEntity> callback) {
        // The card hash is an argument, while the login hash forms the header.
        mWebService.getURLExterna("Bearer " + hashLogin, API, Globals.getCooperativaID(), hashCarteira, callback);
    }

    public void getCadastroValidarCartaoOuCPF(String hashLogin, String cadastroSenhaInternetIdentificador, Callback<GetValidaCpfCarteiraEntity> callback) {
        // Like the other two registration calls, this one passes the fixed value 4 in place of
        // Globals.getCooperativaID().
        mWebService.getCadastroValidarCartaoOuCPF("Bearer " + hashLogin, API, 4, cadastroSenhaInternetIdentificador, callback);
    }

    public void postCadastroValidarEmail(String hashLogin, PostValidaEmailEntity.Request request, Callback<PostValidaEmailEntity.Response> callback) {
        // Uses the same fixed 4 after the version as getCadastroValidarCartaoOuCPF.
        mWebService.postCadastroValidarEmail("Bearer " + hashLogin, API, 4, request, callback);
    }

    public void postCadastroCadastrar(String hashLogin, PostCadastrarEntity.Request request, Callback<PostCadastrarEntity.Response> callback) {
        // Final registration step, with the same fixed 4 value as the validation calls.
        mWebService.postCadastroCadastrar("Bearer " + hashLogin, API, 4, request, callback);
    }

    public void IRPFPDF(String hashLogin, String ano, Callback<PDFEntity> callback) {
        // ano is a string; the reply is a PDFEntity, the type shared with the other PDF calls.
        mWebService.IRPFPDF("Bearer " + hashLogin, API, Globals.getCooperativaID(), ano, callback);
    }

    public void getGuiaDental(String hashLogin, String Valor, String Valor2, int TipoRG, Callback<GuiaMedicoEntity> callback) {
        // TipoRG 1 gives states, 2 cities with Valor, 3 neighbourhoods with Valor and Valor2, and
        // 4 specialties. Any other number sends nothing, and the callback is never called.
        switch (TipoRG) {
            case 1:
                mWebService.guiaDentalEstados("Bearer " + hashLogin, API, Globals.getCooperativaID(), callback);
                break;
            case 2:
                mWebService.guiaDentalCidades("Bearer " + hashLogin, API, Globals.getCooperativaID(), Valor, callback);
                break;
            case 3:
                mWebService.guiaDentalBairros("Bearer " + hashLogin, API, Globals.getCooperativaID(), Valor, Valor2, callback);
                break;
            case 4:
                mWebService.guiaDentalEspecialidades("Bearer " + hashLogin, API, Globals.getCooperativaID(), callback);
                break;
        }
    }

    public void getDentalPrestadores(String hashLogin, GuiaConsultaRequestEntity request, Callback<GuiaConsultaResponseEntity> publicCallback) {
        // Same request and response types as getGuiaMedicoNacionalPrestadores, on the dental
        // endpoint.
        mWebService.guiaDentalPrestadores("Bearer " + hashLogin, API, Globals.getCooperativaID(), request, publicCallback);
    }

    public void carteiraOdonto(String hashLogin, String nmCarteira, Callback<CarteiraOdontoEntity> callback) {
        // nmCarteira identifies the dental card; the login hash is only the header.
        mWebService.carteiraOdonto("Bearer " + hashLogin, API, Globals.getCooperativaID(), nmCarteira, callback);
    }

    public void historicoOuvidoria(String hashLogin, Callback<OuvidoriaEntity.Lista> callback) {
        // The ombudsman history comes back as OuvidoriaEntity.Lista.
        mWebService.historicoOuvidoria("Bearer " + hashLogin, API, Globals.getCooperativaID(), callback);
    }

    public void tipoSolicitacaoOuvidoria(String hashLogin, Callback<OuvidoriaEntity.TipoSolicitacao> callback) {
        // Request types listed here feed the Solicitacao object posted by solicitacaoOuvidoria.
        mWebService.tiposSolicitacaOuvidoria("Bearer " + hashLogin, API, Globals.getCooperativaID(), callback);
    }

    public void solicitacaoOuvidoria(String hashLogin, OuvidoriaEntity.Solicitacao solicitacao, Callback<OuvidoriaEntity.SolicitacaoResponse> callback) {
        // The request object is the body; the reply is OuvidoriaEntity.SolicitacaoResponse.
        mWebService.solicitacaoOuvidoria("Bearer " + hashLogin, API, Globals.getCooperativaID(), solicitacao, callback);
    }

    public void protocoloOuvidoria(String hashLogin, String protocoloID, Callback<OuvidoriaEntity.SolicitacaoDetalhe> callback) {
        // protocoloID is forwarded to the interface method protocploOuvidoria, whose name is
        // spelled that way.
        mWebService.protocploOuvidoria("Bearer " + hashLogin, API, Globals.getCooperativaID(), protocoloID, callback);
    }

    public void downloadOuvidoria(String hashLogin, String arquivoOuvidoriaID, Callback<OuvidoriaEntity.ArquivoResponse> callback) {
        // The file is requested by arquivoOuvidoriaID and comes back as
        // OuvidoriaEntity.ArquivoResponse.
        mWebService.downloadOuvidoria("Bearer " + hashLogin, API, Globals.getCooperativaID(), arquivoOuvidoriaID, callback);
    }

    public void postReembolso(ReembolsoEntity.Request entity, Callback<ReembolsoEntity.Response> callback) {
        // The token comes from entity.hashLogin, so the request object must not be null; it is
        // also the body.
        mWebService.postReembolso("Bearer " + entity.hashLogin, API, Globals.getCooperativaID(), entity, callback);
    }

    public void postDentalAdicionarFavorito(String hashLogin, GuiaConsultaResponseEntity.FavoritoRequest request, Callback<PostOkEntity> callback) {
        // Add and remove take the same FavoritoRequest type and differ only in endpoint.
        mWebService.postDentalAdicionarFavorito("Bearer " + hashLogin, API, Globals.getCooperativaID(), request, callback);
    }

    public void postDentalRemoverFavorito(String hashLogin, GuiaConsultaResponseEntity.FavoritoRequest request, Callback<PostOkEntity> callback) {
        // Mirror of postDentalAdicionarFavorito.
        mWebService.postDentalRemoverFavorito("Bearer " + hashLogin, API, Globals.getCooperativaID(), request, callback);
    }

    public void getDentalFavoritos(String hashLogin, Callback<GuiaConsultaResponseEntity> callback) {
        // Favourites come back as GuiaConsultaResponseEntity, the same type as the dental provider
        // search.
        mWebService.guiaDentalFavoritos("Bearer " + hashLogin, API, Globals.getCooperativaID(), callback);
    }

    public void postAceiteTermo(String hashLogin, AceiteEntity.AceiteRequest request, Callback<AceiteEntity> callback) {
        // Reads the first login entry four times and passes carteira twice, in the order carteira,
        // cpf, carteira, pessoaId. Globals.mLogin must therefore be filled with at least one
        // record.
        mWebService.postAceiteTermo("Bearer " + hashLogin, API, Globals.getCooperativaID(), Globals.mLogin.Data.get(0).carteira, Globals.mLogin.Data.get(0).cpf, Globals.mLogin.Data.get(0).carteira, Globals.mLogin.Data.get(0).pessoaId, request, callback);
    }

    public void getAutocuidadoQuestionario(String hashLogin, int offset, int max, Callback<PerfilSaudeEntity> callback) {
        // Same four login fields as postAceiteTermo, followed by offset and max, forwarded
        // unchanged.
        mWebService.getAutocuidadoQuestionario("Bearer " + hashLogin, API, Globals.getCooperativaID(), Globals.mLogin.Data.get(0).carteira, Globals.mLogin.Data.get(0).cpf, Globals.mLogin.Data.get(0).carteira, Globals.mLogin.Data.get(0).pessoaId, offset, max, callback);
    }

    public void postAutocuidadoQuestionario(String hashLogin, PostQuestionarioBiometricoEntity request, Callback<PerfilSaudeEntity> callback) {
        // The questionnaire answers travel as the body after the four values taken from the first
        // login entry.
        mWebService.postAutocuidadoQuestionario("Bearer " + hashLogin, API, Globals.getCooperativaID(), Globals.mLogin.Data.get(0).carteira, Globals.mLogin.Data.get(0).cpf, Globals.mLogin.Data.get(0).carteira, Globals.mLogin.Data.get(0).pessoaId, request, callback);
    }

    public void getAutocuidadoBiometricos(String hashLogin, Callback<AutocuidadoBiometricosEntity> callback) {
        // No arguments beyond the token and the first login entry's fields.
        mWebService.getAutocuidadoBiometricos("Bearer " + hashLogin, API, Globals.getCooperativaID(), Globals.mLogin.Data.get(0).carteira, Globals.mLogin.Data.get(0).cpf, Globals.mLogin.Data.get(0).carteira, Globals.mLogin.Data.get(0).pessoaId, callback);
    }

    public void getAutocuidadoHistoricoBiometricos(String hashLogin, long displacement, String inicio, String fim, Callback<HistoricoBiometriaPeriodoEntity> callback) {
        // displacement is a long sent before the inicio and fim strings, which are not parsed
        // here.
        mWebService.getAutocuidadoHistoricoBiometricos("Bearer " + hashLogin, API, Globals.getCooperativaID(), Globals.mLogin.Data.get(0).carteira, Globals.mLogin.Data.get(0).cpf, Globals.mLogin.Data.get(0).carteira, Globals.mLogin.Data.get(0).pessoaId, displacement, inicio, fim, callback);
    }

    public void getPesquisaSatisfacao(String hashLogin, String resposta, Callback<PesquisaSatisfacaoEntity.Get> callback) {
        // resposta is a string forwarded unchanged.
        mWebService.getPesquisaSatisfacao("Bearer " + hashLogin, API, Globals.getCooperativaID(), resposta, callback);
    }

    public void postPesquisaSatisfacao(String hashLogin, PesquisaSatisfacaoEntity.Post request, Callback<PesquisaSatisfacaoEntity> callback) {
        // The survey answer is the body, returned as PesquisaSatisfacaoEntity.
        mWebService.postPesquisaSatisfacao("Bearer " + hashLogin, API, Globals.getCooperativaID(), request, callback);
    }

    public void getExtratoFaturaTituloPDF(String hashLogin, String extratoID, String reference, Callback<PDFEntity> callback) {
        // extratoID and reference identify the document; the reply is a PDFEntity.
        mWebService.getExtratoFaturaTituloPDF("Bearer " + hashLogin, API, Globals.getCooperativaID(), extratoID, reference, callback);
    }

    public void getSegundaViaBoletoPDF(String hashLogin, String reference, String referenciaLivre, Callback<PDFEntity> callback) {
        // reference and referenciaLivre are both sent, in that order.
        mWebService.getSegundaViaBoletoPDF("Bearer " + hashLogin, API, Globals.getCooperativaID(), reference, referenciaLivre, callback);
    }

    // TELEMEDICINA

    public void getTelemedicinaSintomas(String hashLogin, Callback<TelemedicinaSintomaEntity> callback) {
        // The symptom list uses Globals.getTelemedicinaClinicaID(1), while the specialty,
        // professional and scheduling calls below pass 2.
        mWebService.getTelemedicinaSintomas("Bearer " + hashLogin, API, Globals.getCooperativaID(), Globals.getTelemedicinaClinicaID(1), callback);
    }


    public void getTelemedicinaEspecialidades(String hastLogin, Callback<TelemedicinaEspecialidadeEntity> callback) {
        // The parameter is named hastLogin but is used as the login hash in the header, as in the
        // rest of the telemedicine calls.
        mWebService.getTelemedicinaEspecialidades("Bearer " + hastLogin, API, Globals.getCooperativaID(), Globals.getTelemedicinaClinicaID(2), callback);
    }

    public void getTelemedicinaProfissionaisSaude(String hastLogin, Callback<TelemedicinaProfissionaisEntity> callback) {
        // Uses clinic id 2, the same as getTelemedicinaEspecialidades.
        mWebService.getTelemedicinaProfissionaisSaude("Bearer " + hastLogin, API, Globals.getCooperativaID(), Globals.getTelemedicinaClinicaID(2), callback);
    }

    /**
     * If idProfissional is filled, a non-empty nome gives a name search within that professional
     * type, and otherwise a paged listing of the type. Without idProfissional, a filled
     * idEspecialidade wins over nome. For example, idProfissional "", idEspecialidade "7" and nome
     * "Ana" takes the specialty branch, and nome is not sent. With everything empty, the paged
     * type listing runs with the empty idProfissional.
     */
    public void getTelemedicinaPrestador(String hastLogin, String idEspecialidade, String nome, String idProfissional, int numeroPagina, Callback<TelemedicinaPrestadorEntity> callback) {
        if (!TextUtils.isEmpty(idProfissional)) {
            if (!TextUtils.isEmpty(nome)) {
                mWebService.getTelemedicinaPrestadorTipoProfissionalNome("Bearer " + hastLogin, API, Globals.getCooperativaID(), Globals.getTelemedicinaClinicaID(2), idProfissional, nome, callback);
            } else {
                mWebService.getTelemedicinaPrestadorTipoProfissional("Bearer " + hastLogin, API, Globals.getCooperativaID(), Globals.getTelemedicinaClinicaID(2), idProfissional, numeroPagina, callback);
            }
        } else if (!TextUtils.isEmpty(idEspecialidade)) {
            // The page is fixed at 1 here, so numeroPagina has no effect on specialty searches.
            mWebService.getTelemedicinaPrestador("Bearer " + hastLogin, API, Globals.getCooperativaID(), idEspecialidade, 1, Globals.getTelemedicinaClinicaID(2), callback);
        } else if (!TextUtils.isEmpty(nome)) {
            // Also fixed at page 1, with the literal "NAME" sent before the clinic id.
            mWebService.getTelemedicinaPrestadorNome("Bearer " + hastLogin, API, Globals.getCooperativaID(), nome, 1, "NAME", Globals.getTelemedicinaClinicaID(2), callback);
        } else {
            mWebService.getTelemedicinaPrestadorTipoProfissional("Bearer " + hastLogin, API, Globals.getCooperativaID(), Globals.getTelemedicinaClinicaID(2), idProfissional, numeroPagina, callback);
        }
    }

    public void getTelemedicinaPrestadorHorarios(String hastLogin, String idEspecialidade, long idProfissional, String nome, Callback<TelemedicinaPrestadorHorariosEntity> callback) {
        // Only whether idEspecialidade is empty decides the endpoint; its value is never sent.
        // Both branches send idProfissional, nome and clinic id 2.
        if (!TextUtils.isEmpty(idEspecialidade)) {
            mWebService.getTelemedicinaPrestadorHorarios("Bearer " + hastLogin, API, Globals.getCooperativaID(), idProfissional, nome, Globals.getTelemedicinaClinicaID(2), callback);
        } else {
            mWebService.getTelemedicinaProfissionaisSaudeHorarios("Bearer " + hastLogin, API, Globals.getCooperativaID(), idProfissional, nome, Globals.getTelemedicinaClinicaID(2), callback);
        }
    }

    public void postTelemedicinaProntoAtendimento(String hastLogin, TelemedicinaAtendimentoEntity.Request request, Callback<TelemedicinaAtendimentoEntity.Response> callback) {
        // Immediate care uses clinic id 1, and the request body comes before the clinic id in the
        // argument list.
        mWebService.postTelemedicinaProntoAtendimento("Bearer " + hastLogin, API, Globals.getCooperativaID(), request, Globals.getTelemedicinaClinicaID(1), callback);
    }

    public void getTelemedicinaSalaAtendimento(String hastLogin, long idAtendimento, String agenda, Callback<TelemedicinaSalaAtendimentoEntity> callback) {
        // A positive idAtendimento looks up that attendance together with agenda. Zero or a
        // negative value uses the overload keyed by clinic id 1, and agenda is not sent.
        if (idAtendimento > 0) {
            mWebService.getTelemedicinaSalaAtendimento("Bearer " + hastLogin, API, Globals.getCooperativaID(), idAtendimento, agenda, callback);
        } else {
            mWebService.getTelemedicinaSalaAtendimento("Bearer " + hastLogin, API, Globals.getCooperativaID(), Globals.getTelemedicinaClinicaID(1), callback);
        }
    }

    public void getTelemedicinaFilaOuSalaAtendimento(String hastLogin, long idEspecialidade, String agenda, boolean limparAtendimento, String tabSelecionado, Callback<TelemedicinaFilaOuSalaAtendimentoEntity> callback) {
        // A positive idEspecialidade sends it with agenda and limparAtendimento. Otherwise the
        // clinic-id-1 overload is used with limparAtendimento and tabSelecionado, so agenda and
        // tabSelecionado each travel in only one branch.
        if (idEspecialidade > 0) {
            mWebService.getTelemedicinaFilaOuSalaAtendimento("Bearer " + hastLogin, API, Globals.getCooperativaID(), idEspecialidade, agenda, limparAtendimento, callback);
        } else {
            mWebService.getTelemedicinaFilaOuSalaAtendimento("Bearer " + hastLogin, API, Globals.getCooperativaID(), Globals.getTelemedicinaClinicaID(1), limparAtendimento, tabSelecionado, callback);
        }
    }

    public void getTelemedicinaCompromissos(String hastLogin, String agenda, String tabSelecionado, Callback<TelemedicinaCompromissosEntity> callback) {
        // An explicit null is passed between agenda and tabSelecionado.
        mWebService.getTelemedicinaCompromissos("Bearer " + hastLogin, API, Globals.getCooperativaID(), agenda, null, tabSelecionado, callback);
    }

    public void getTelemedicinaMinhasConsultas(String hastLogin, String codigoParticipante, String tabSelecionado, Callback<TelemedicinaCompromissosEntity> callback) {
        // Same null slot as getTelemedicinaCompromissos, with codigoParticipante in place of
        // agenda.
        mWebService.getTelemedicinaMinhasConsultas("Bearer " + hastLogin, API, Globals.getCooperativaID(), codigoParticipante, null, tabSelecionado, callback);
    }

    public void getResendPrescricao(String hastLogin, long idAtendimento, String tipoDocumento, Callback<ReenvioPrescricaoEntity> callback) {
        // idAtendimento and tipoDocumento are forwarded as given.
        mWebService.getResendPrescricao("Bearer " + hastLogin, API, Globals.getCooperativaID(), idAtendimento, tipoDocumento, callback);
    }

    public void postTelemedicinaAgendar(String hastLogin, TelemedicinaAgendarEntity.Request request, Callback<TelemedicinaAgendarEntity.Response> callback) {
        // Scheduling uses clinic id 2, passed after the request body.
        mWebService.postTelemedicinaAgendar("Bearer " + hastLogin, API, Globals.getCooperativaID(), request, Globals.getTelemedicinaClinicaID(2), callback);
    }

    public void postTelemedicinaAgendaCancelar(String hastLogin, TelemedicinaAgendaCancelarEntity.Request request, String agenda, Callback<TelemedicinaAgendaCancelarEntity.Response> callback) {
        // A fixed true follows agenda; the caller cannot change it.
        mWebService.postTelemedicinaAgendaCancelar("Bearer " + hastLogin, API, Globals.getCooperativaID(), request, agenda, true, callback);
    }

    public void postTelemedicinaCancelar(String hastLogin, String agenda, long atendimentoID, Callback<TelemedicinaAgendaCancelarEntity.Response> callback) {
        // Sends an empty string, clinic id 1, agenda and atendimentoID in that order; there is no
        // request body.
        mWebService.postTelemedicinaCancelar("Bearer " + hastLogin, API, Globals.getCooperativaID(), "", Globals.getTelemedicinaClinicaID(1), agenda, atendimentoID, callback);
    }

    public void postTelemedicinaAnexo(String hastLogin, long idAtendimento, TelemedicinaAnexoEntity.Request request, String agenda, boolean isAgendamento, Callback<TelemedicinaAnexoEntity.Response> callback) {
        // idAtendimento, the attachment body, agenda and isAgendamento are forwarded in that
        // order.
        mWebService.postTelemedicinaAnexo("Bearer " + hastLogin, API, Globals.getCooperativaID(), idAtendimento, request, agenda, isAgendamento, callback);
    }

    public void postAnexarAtendimentoImediato(String hastLogin, String agendaIdID, TelemedicinaAnexoEntity.Request request, String agenda, boolean isAgendamento, Callback<TelemedicinaAnexoEntity.Response> callback) {
        // Same layout as postTelemedicinaAnexo, but keyed by the agendaIdID string instead of a
        // numeric attendance id.
        mWebService.postAnexarAtendimentoImediato("Bearer " + hastLogin, API, Globals.getCooperativaID(), agendaIdID, request, agenda, isAgendamento, callback);
    }

    public void getTelemedicinaAtendimentoConcluido(String hastLogin, long idAtendimento, Callback<TelemedicinaEncerraAtendimentoEntity> callback) {
        // The reply is a TelemedicinaEncerraAtendimentoEntity.
        mWebService.getTelemedicinaAtendimentoConcluido("Bearer " + hastLogin, API, Globals.getCooperativaID(), idAtendimento, callback);
    }

    public void postTelemedicinaLogAcessoChamada(String hastLogin, TelemedicinaLogAcessoChamadaEntity.Request request, Callback<DefaultResponseEntity> callback) {
        // The call-access log request is the body; the reply is the shared DefaultResponseEntity.
        mWebService.postTelemedicinaLogAcessoChamada("Bearer " + hastLogin, API, Globals.getCooperativaID(), request, callback);
    }

    public void postTelemedicinaCancelarAtendimento(String hastLogin, TelemedicinaAtendimentoCancelarEntity.Request request, Callback<DefaultResponseEntity> callback) {
        // Cancelling an attendance and sending it back to the queue, below, share one request
        // type.
        mWebService.postTelemedicinaCancelarAtendimento("Bearer " + hastLogin, API, Globals.getCooperativaID(), request, callback);
    }

    public void postTelemedicinaPacienteEvadiu(String hastLogin, TelemedicinaAgendamentoCancelarEntity.Request request, Callback<DefaultResponseEntity> callback) {
        // This call uses the scheduling cancel request type, not the attendance cancel type.
        mWebService.postTelemedicinaPacienteEvadiu("Bearer " + hastLogin, API, Globals.getCooperativaID(), request, callback);
    }

    public void postTelemedicinaVoltarParaFila(String hastLogin, TelemedicinaAtendimentoCancelarEntity.Request request, Callback<DefaultResponseEntity> callback) {
        // Same request type as postTelemedicinaCancelarAtendimento, on a different endpoint.
        mWebService.postTelemedicinaVoltarParaFila("Bearer " + hastLogin, API, Globals.getCooperativaID(), request, callback);
    }

    public void postTelemedicinaAceiteTermo(String hastLogin, TelemedicinaMkTermoAceiteEntity.Request request, String idTermoAceite, Callback<DefaultResponseEntity> callback) {
        // idTermoAceite is sent after the body.
        mWebService.postTelemedicinaAceiteTermo("Bearer " + hastLogin, API, Globals.getCooperativaID(), request, idTermoAceite, callback);
    }

    public void getTelemedicinaSelecaoDependente(String hastLogin, boolean isTitular, Callback<SelecaoDependenteResponseEntity> callback) {
        // isTitular is forwarded unchanged as a boolean.
        mWebService.getTelemedicinaSelecaoDependente("Bearer " + hastLogin, API, Globals.getCooperativaID(), isTitular, callback);
    }

    public void getNps(String hastLogin, long CodigoParticipante, Callback<AtendimentoNpsEntity> callback) {
        // A fixed false follows the participant code.
        mWebService.getNps("Bearer " + hastLogin, API, Globals.getCooperativaID(), CodigoParticipante, false, callback);
    }

    public void postFinalizarChamada(String hastLogin, TelemedicinaFinalizarChamadaEntity.Request request, Callback<DefaultResponseEntity> callback) {
        // A fixed false is sent after the request body.
        mWebService.postFinalizarChamada("Bearer " + hastLogin, API, Globals.getCooperativaID(), request, false, callback);
    }

    public void postSolicitarAvaliacao(String hastLogin, TelemedicinaSolicitarAvaliacaoEntity.Request request, Callback<DefaultResponseEntity> callback) {
        // The request body is sent as given; the reply is a DefaultResponseEntity.
        mWebService.postSolicitarAvaliacao("Bearer " + hastLogin, API, Globals.getCooperativaID(), request, callback);
    }

    public void postConfirmar(String hastLogin, String idChamada, TelemedicinaFinalizarChamadaEntity.Request request, Callback<DefaultResponseEntity> callback) {
        // idChamada comes before the body; it reuses the finalize-call request type.
        mWebService.postConfirmar("Bearer " + hastLogin, API, Globals.getCooperativaID(), idChamada, request, callback);
    }

    public void postCheckin(String hastLogin, String chamadaId, TelemedicinaFinalizarChamadaEntity.Request request, Callback<CheckinResponseEntity> callback) {
        // Same request type as postConfirmar; the reply is a CheckinResponseEntity.
        mWebService.postCheckin("Bearer " + hastLogin, API, Globals.getCooperativaID(), chamadaId, request, callback);
    }

    public void getChamada(String hastLogin, String chamadaId, long codigoParticipante, Callback<GetChamadaEntity> callback) {
        // A fixed false follows codigoParticipante, as in getNps.
        mWebService.getChamada("Bearer " + hastLogin, API, Globals.getCooperativaID(), chamadaId, codigoParticipante, false, callback);
    }

    public void postSolicitacaoAutorizacao(String hastLogin, SolicitacaoAutorizacaoEntity.Request request, Callback<SolicitacaoAutorizacaoEntity.Response> callback) {
        // The authorization request is the body.
        mWebService.postSolicitacaoAutorizacao("Bearer " + hastLogin, API, Globals.getCooperativaID(), request, callback);
    }

    public void getAutoComplete(String hastLogin, String query, Callback<GuiaMedicoEntity.AutoCompleteResponse> callback) {
        // Only the header, version and query are sent; no cooperative id is passed here.
        mWebService.getAutoComplete("Bearer " + hastLogin, API, query, callback);
    }

    public void getGuiaAutorizacaoPDF(String hashLogin, String autorizacaoID, Callback<PDFEntity> callback) {
        // autorizacaoID is a string; the reply is a PDFEntity.
        mWebService.getGuiaAutorizacaoPDF("Bearer " + hashLogin, API, Globals.getCooperativaID(), autorizacaoID, callback);
    }

    public void getTokensPendentes(String hashLogin, String lastDate, Callback<TokenOdontoPendenteEntity> callback) {
        // lastDate is forwarded as text with no parsing.
        mWebService.getTokensPendentes("Bearer " + hashLogin, API, Globals.getCooperativaID(), lastDate, callback);
    }

    public void getTokenAtendimento(String hashLogin, long pessoaID, Callback<TokenOdontoEntity> callback) {
        // pessoaID is a long.
        mWebService.getTokenAtendimento("Bearer " + hashLogin, API, Globals.getCooperativaID(), pessoaID, callback);
    }

    // NPS
    public void getNpsAvaliacoesPendentes(String hastLogin, String resposta, Callback<NpsAvaliacoesPendentesEntity> callback) {
        // resposta is forwarded unchanged.
        mWebService.getNpsAvaliacoesPendentes("Bearer " + hastLogin, API, Globals.getCooperativaID(), resposta, callback);
    }

    public void getNpsAtendimentos(String hastLogin, String date, Callback<NpsAtendimentoEntity> callback) {
        // date is a plain string.
        mWebService.getNpsAtendimentos("Bearer " + hastLogin, API, Globals.getCooperativaID(), date, callback);
    }

    public void getNpsAvaliacao(String hastLogin, boolean isTelemedicina, long codigoParticipante, Callback<NpsAvaliacaoEntity> callback) {
        // Telemedicine adds a fixed false after codigoParticipante; the other branch sends only
        // the code.
        if (isTelemedicina) {
            mWebService.getNpsAvaliacaoTelemedicina("Bearer " + hastLogin, API, Globals.getCooperativaID(), codigoParticipante, false, callback);
        } else {
            mWebService.getNpsAvaliacao("Bearer " + hastLogin, API, Globals.getCooperativaID(), codigoParticipante, callback);
        }
    }

    public void postNpsAvaliacao(String hastLogin, NpsPostAvaliacaoEntity.Request postAvaliacao, Callback<NpsPostAvaliacaoEntity.Response> callback) {
        // The evaluation is the body.
        mWebService.postNpsAvaliacao("Bearer " + hastLogin, API, Globals.getCooperativaID(), postAvaliacao, callback);
    }

    public void getDashboardCards(String hashLogin, int pessoaID, Callback<CardEntity> callback) {
        // This overload sends only Globals.getCooperativaID() and pessoaID.
        mWebService.getDashboardCards("Bearer " + hashLogin, API, Globals.getCooperativaID(), pessoaID, callback);
    }

    public void getDashboardCards(String hashLogin, int pessoaID, int cooperativaID, Callback<CardEntity> callback) {
        // This overload sends both cooperative ids: the global one first and the caller's
        // cooperativaID after pessoaID.
        mWebService.getDashboardCards("Bearer " + hashLogin, API, Globals.getCooperativaID(), pessoaID, cooperativaID, callback);
    }

    public void getStatusMedico(String hashLogin, long codigoParticipante, Callback<MedicoStatusEntity> callback) {
        // A fixed true follows codigoParticipante.
        mWebService.getStatusMedico("Bearer " + hashLogin, API, Globals.getCooperativaID(), codigoParticipante, true, callback);
    }

    public void getReLogin(String hashLogin, Callback<PostOkEntity> callback) {
        // Only the header, version and cooperative id are sent; success is a PostOkEntity.
        mWebService.getReLogin("Bearer " + hashLogin, API, Globals.getCooperativaID(), callback);
    }

    public void getAlertaSolicitacao(String hashLogin, String date, Callback<AlertaSolicitacaoEntity> callback) {
        // date is forwarded unchanged.
        mWebService.alertaSolicitacao("Bearer " + hashLogin, API, Globals.getCooperativaID(), date, callback);
    }

    public void getDadosBiometria(String hashLogin, Callback<DadosBiometriaEntity> callback) {
        // Only the header, version and cooperative id are sent.
        mWebService.getDadosBiometria("Bearer " + hashLogin, API, Globals.getCooperativaID(), callback);
    }

    public void getUrlValidacaoBiometria(String hashLogin, Callback<UrlBiometriaEntity> callback) {
        // The validation URL arrives as UrlBiometriaEntity.
        mWebService.getUrlValidacaoBiometria("Bearer " + hashLogin, API, Globals.getCooperativaID(), callback);
    }

    public void getAceitarTermoLGPD(String hashLogin, long cooperativaID, Callback<PostOkEntity> callback) {
        // Both the global cooperative id and the caller's cooperativaID are sent, in that order.
        mWebService.aceitarTermoLGPD("Bearer " + hashLogin, API, Globals.getCooperativaID(), cooperativaID, callback);
    }

    public void getValidacaoBiometria(String hashLogin, Callback<ValidarBiometriaEntity> callback) {
        // The GET returns the validation state, and postValidacaoBiometria submits a request for
        // it.
        mWebService.getValidacaoBiometria("Bearer " + hashLogin, API, Globals.getCooperativaID(), callback);
    }

    public void postValidacaoBiometria(String hashLogin, PostValidarBiometriaEntity.Request request, Callback<PostValidarBiometriaEntity.Response> callback) {
        // The request body is sent as given.
        mWebService.postValidacaoBiometria("Bearer " + hashLogin, API, Globals.getCooperativaID(), request, callback);
    }

    public void getOdonto3cPlanos(String hashLogin, Callback<PlanoOdontoEntity> callback) {
        // Plan list with no arguments beyond the standard three.
        mWebService.getOdonto3cPlanos("Bearer " + hashLogin, API, Globals.getCooperativaID(), callback);
    }

    public void getOdonto3cPlanoDetalhe(String hashLogin, long planoId, Callback<PlanoOdontoDetalheEntity> callback) {
        // planoId is a long.
        mWebService.getOdonto3cPlanoDetalhe("Bearer " + hashLogin, API, Globals.getCooperativaID(), planoId, callback);
    }

    public void postOdonto3cPlanoRevisao(String hashLogin, PlanoOdontoRevisaoEntity.Request request, Callback<PlanoOdontoRevisaoEntity.Response> callback) {
        // The revision request is the body.
        mWebService.postOdonto3cPlanoRevisao("Bearer " + hashLogin, API, Globals.getCooperativaID(), request, callback);
    }

    public void getOdonto3cTermo(String hashLogin, long id, String timeZone, Callback<Odonto3cTermoEntity> callback) {
        // id and timeZone are sent unchanged; timeZone is a caller-supplied string.
        mWebService.getOdonto3cTermo("Bearer " + hashLogin, API, Globals.getCooperativaID(), id, timeZone, callback);
    }

    public void postOdonto3cPlanoContratar(String hashLogin, PlanoOdontoContratarEntity.Request request, Callback<DefaultResponseEntity> callback) {
        // The contract request is the body; the reply is a DefaultResponseEntity.
        mWebService.postOdonto3cPlanoContratar("Bearer " + hashLogin, API, Globals.getCooperativaID(), request, callback);
    }

    public void postTracking(String hashLogin, TrackingEntity.Request request, Callback<DefaultResponseEntity> callback) {
        // The tracking event is the body.
        mWebService.postTracking("Bearer " + hashLogin, API, Globals.getCooperativaID(), request, callback);
    }

    // AGENDAMENTOV2
    public void getAgendamentoV2Especialidades(String hashLogin, String cpf, Callback<AgendamentoV2EspecialidadeEntity> callback) {
        // Only cpf identifies the patient.
        mWebService.agendamentoV2Especialidades("Bearer " + hashLogin, API, Globals.getCooperativaID(), cpf, callback);
    }

    public void getAgendamentoV2Estados(String hashLogin, String cpf, String tipo, Callback<AgendamentoV2EstadoEntity> callback) {
        // tipo is sent after cpf.
        mWebService.agendamentoV2Estados("Bearer " + hashLogin, API, Globals.getCooperativaID(), cpf, tipo, callback);
    }

    public void getAgendamentoV2Datas(String hashLogin, String cpf, String tipoAgendamento, String chave, int page, int max, String tipo, Callback<AgendamentoV2DataEntity> callback) {
        // page and max are forwarded unchanged for paging, with no bounds check.
        mWebService.agendamentoV2Datas("Bearer " + hashLogin, API, Globals.getCooperativaID(), cpf, tipoAgendamento, chave, page, max, tipo, callback);
    }

    public void getAgendamentoV2Prestadores(String hashLogin, String cpf, String chave, String sexo, String tipoAgendametno, int page, int max, List<String> especialidades, List<String> atendimentos, List<String> administradoras, String tipo, Callback<AgendamentoV2PrestadorEntity> callback) {
        // The three lists are passed as they are, and Retrofit turns each into request values.
        // Their order after max is especialidades, atendimentos, then administradoras.
        mWebService.agendamentoV2Prestadores("Bearer " + hashLogin, API, Globals.getCooperativaID(), cpf, chave, sexo, tipoAgendametno, page, max, especialidades, atendimentos, administradoras, tipo, callback);
    }

    public void getAgendamentoV2Filtros(String hashLogin, String cpf, String tipo, String chave, String tipoAgendamento, String sexo, Callback<AgendamentoV2FiltroEntity> callback) {
        // The arguments keep the caller's order: cpf, tipo, chave, tipoAgendamento, sexo.
        mWebService.agendamentoV2Filtros("Bearer " + hashLogin, API, Globals.getCooperativaID(), cpf, tipo, chave, tipoAgendamento, sexo, callback);
    }

    public void getAgendamentoV2Horarios(String hashLogin, String cpf, String tipoAgendamento, String tipo, String chave, String data, String unidadeAtedimentoId, Callback<AgendamentoV2HorariosEntity> callback) {
        // unidadeAtedimentoId is sent last, after data.
        mWebService.agendamentoV2Horarios("Bearer " + hashLogin, API, Globals.getCooperativaID(), cpf, tipoAgendamento, tipo, chave, data, unidadeAtedimentoId, callback);
    }

    public void postAgendarV2(String hashLogin, AgendarV2Entity.Request request, Callback<AgendarV2Entity.Response> callback) {
        // The booking request is the body.
        mWebService.postAgendarV2("Bearer " + hashLogin, API, Globals.getCooperativaID(), request, callback);
    }

    public void getAgendamentoV2MinhasConsultas(String hashLogin, String cpf, Callback<AgendamentoV2MinhaConsultaEntity> callback) {
        // getAgendamentoMinhasConsultas reaches this same endpoint for any type other than 3.
        mWebService.agendamentoV2MinhasConsultas("Bearer " + hashLogin, API, Globals.getCooperativaID(), cpf, callback);
    }

    // AGENDAMENTO V3
    public void getAgendamentoV3Especialidades(String hashCarteira, String cpf, Callback<AgendamentoV2EspecialidadeEntity> callback) {
        // In V3 the card hash forms the header, and the reply type is shared with V2.
        mWebService.agendamentoV3Especialidades("Bearer " + hashCarteira, API, Globals.getCooperativaID(), cpf, callback);
    }

    public void getAgendamentoV3Estados(String hashCarteira, String cpf, String tipo, List<String> tipoUsuario, Callback<AgendamentoV2EstadoEntity> callback) {
        // tipoUsuario is a list forwarded unchanged.
        mWebService.agendamentoV3Estados("Bearer " + hashCarteira, API, Globals.getCooperativaID(), cpf, tipo, tipoUsuario, callback);
    }

    public void getAgendamentoV3Datas(String hastLogin, String cpf, String tipo, String tipoAgendamento, String enviarEmail, List<String> tipoUsuario, String chave, Callback<AgendamentoV2DataEntity> callback) {
        // The order differs from the parameters: tipoUsuario and chave are sent before
        // enviarEmail, which goes last.
        mWebService.agendamentoV3Datas("Bearer " + hastLogin, API, Globals.getCooperativaID(), cpf, tipo, tipoAgendamento, tipoUsuario, chave, enviarEmail, callback);
    }

    public void getAgendamentoV3Prestadores(String hastLogin, String cpf, String chave, String sexo, String tipoAgendamento, String enviarEmail, List<String> tipoUsuarios, String consultaPresencial, int page, int max, Callback<AgendamentoV2PrestadorEntity> callback) {
        // consultaPresencial is sent before page and max; the reply type is shared with V2.
        mWebService.agendamentoV3Prestadores("Bearer " + hastLogin, API, Globals.getCooperativaID(), cpf, chave, sexo, tipoAgendamento, enviarEmail, tipoUsuarios, consultaPresencial, page, max, callback);
    }

    public void postAgendamentoV3Filtros(String hastLogin, String cpf, AgendamentoV3FiltroEntity.Request request, Callback<AgendamentoV3FiltroEntity.Response> callback) {
        // V3 posts its filters as a body, unlike V2's GET with separate parameters.
        mWebService.agendamentoV3Filtros("Bearer " + hastLogin, API, Globals.getCooperativaID(), cpf, request, callback);
    }

    public void getAgendamentoV3Horarios(String hastLogin, String cpf, String tipoAgendamento, String tipo, String chave, String data, String unidadeAtedimentoId, Callback<AgendamentoV2HorariosEntity> callback) {
        // Same argument order as getAgendamentoV2Horarios.
        mWebService.agendamentoV3Horarios("Bearer " + hastLogin, API, Globals.getCooperativaID(), cpf, tipoAgendamento, tipo, chave, data, unidadeAtedimentoId, callback);
    }

    public void postAgendarV3(String hastLogin, AgendarV2Entity.Request request, Callback<AgendarV2Entity.Response> callback) {
        // Reuses the V2 booking request and response types.
        mWebService.postAgendarV3("Bearer " + hastLogin, API, Globals.getCooperativaID(), request, callback);
    }

    public void postAgendamentoCancelarConsulta(int tipoAgendamento, String hastLogin, PostCancelarConsultaEntity.Request request, Callback<PostCancelarConsultaEntity.Response> callback) {
        // Only a value of exactly 3 uses the V3 cancel endpoint. Anything else, such as 2 or 0,
        // falls back to the same endpoint as postCancelarConsulta.
        if (tipoAgendamento == 3) {
            mWebService.postAgendamentoV3CancelarConsulta("Bearer " + hastLogin, API, Globals.getCooperativaID(), request, callback);
        } else {
            mWebService.postCancelarConsulta("Bearer " + hastLogin, API, Globals.getCooperativaID(), request, callback);
        }
    }

    public void getAgendamentoMinhasConsultas(int tipoAgendamento, String hastLogin, String cpf, Callback<AgendamentoV2MinhaConsultaEntity> callback) {
        // Type 3 reads V3 appointments; every other value reads V2, so both versions return
        // AgendamentoV2MinhaConsultaEntity.
        if (tipoAgendamento == 3) {
            mWebService.agendamentoV3MinhasConsultas("Bearer " + hastLogin, API, Globals.getCooperativaID(), cpf, callback);
        } else {
            mWebService.agendamentoV2MinhasConsultas("Bearer " + hastLogin, API, Globals.getCooperativaID(), cpf, callback);
        }
    }

    /**
     * Cancels every call on this instance's OkHttpClient, whether waiting or in flight. A
     * cancelled call ends inside OkHttp with an IOException. Calls from other SyncService
     * instances use other clients and are not touched.
     */
    public void cancelarTodas() {
        // Queued calls are cancelled first, so that when running calls finish and the dispatcher
        // promotes waiting ones, those are already cancelled. queuedCalls returns a snapshot, so
        // cancelling while iterating does not change the list being walked.
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            call.cancel();
        }
        // runningCalls is also a snapshot, taken after the queued pass.
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            call.cancel();
        }
    }

    public void getAutorizacoesStatus(String hashLogin, Callback<AutorizacaoFiltroEntity> callback) {
        // Status filters come back as AutorizacaoFiltroEntity.
        mWebService.getAutorizacoesStatus("Bearer " + hashLogin, API, Globals.getCooperativaID(), callback);
    }

    public void postSolicitacaoConsultaLogin(SolicitacaoConsultaLoginEntity.Request request, Callback<SolicitacaoConsultaLoginEntity.Response> callback) {
        // No Authorization value is passed at all: only the version, cooperative id and login
        // request.
        mWebService.postSolicitacaoConsultaLogin(API, Globals.getCooperativaID(), request, callback);
    }

    public void getAvaliacao(String hastLogin, String carteira, Callback<SolicitacaoConsultaAvaliacaoEntity> callback) {
        // carteira identifies whose evaluation is fetched.
        mWebService.getAvaliacao("Bearer " + hastLogin, API, Globals.getCooperativaID(), carteira, callback);
    }

    public void postAvaliacao(String hastLogin, SolicitacaoConsultaEntity.Avaliacao.Request request, Callback<SolicitacaoConsultaEntity.Avaliacao.Response> callback) {
        // The evaluation request is the body.
        mWebService.postAvaliacao("Bearer " + hastLogin, API, Globals.getCooperativaID(), request, callback);
    }

    public void getEspecialidades(String hastLogin, Callback<List<SolicitacaoConsultaEspecialidadeEntity>> callback) {
        // The reply is a bare list of specialties rather than a wrapper entity.
        mWebService.getEspecialidades("Bearer " + hastLogin, API, Globals.getCooperativaID(), callback);
    }

    public void getEspecialidadesCidades(String hastLogin, int especialidadeId, Callback<List<SolicitacaoConsultaCidadeEntity>> callback) {
        // especialidadeId is an int; the reply is a bare list of cities.
        mWebService.getEspecialidadesCidades("Bearer " + hastLogin, API, Globals.getCooperativaID(), especialidadeId, callback);
    }

    public void postCriarSoliitacao(String hastLogin, SolicitacaoConsultaEntity.Request request, Callback<SolicitacaoConsultaEntity.Response> callback) {
        // Forwards to the interface method of the same spelling, postCriarSoliitacao.
        mWebService.postCriarSoliitacao("Bearer " + hastLogin, API, Globals.getCooperativaID(), request, callback);
    }

    public void getKanban(String hastLogin, String carteira, Callback<SolicitacaoConsultaKanbanEntity> callback) {
        // The board for the given card comes back as SolicitacaoConsultaKanbanEntity.
        mWebService.getKanban("Bearer " + hastLogin, API, Globals.getCooperativaID(), carteira, callback);
    }

    public void postCancelarSoliitacao(String hastLogin, SolicitacaoConsultaCancelarEntity.Request request, Callback<SolicitacaoConsultaCancelarEntity.Response> callback) {
        // The cancel request is the body.
        mWebService.postCancelarSoliitacao("Bearer " + hastLogin, API, Globals.getCooperativaID(), request, callback);
    }

    public void getPropostas(String hastLogin, long id, Callback<List<SolicitacaoConsultaHorarioEntity>> callback) {
        // id is a long; the reply is a bare list of proposed times.
        mWebService.getPropostas("Bearer " + hastLogin, API, Globals.getCooperativaID(), id, callback);
    }

    public void postAceitarProposta(String hastLogin, SolicitacaoConsultaPropostaEntity.Aceitar.Request request, Callback<SolicitacaoConsultaPropostaEntity.Aceitar.Response> callback) {
        // The accepted proposal is the body.
        mWebService.postAceitarProposta("Bearer " + hastLogin, API, Globals.getCooperativaID(), request, callback);
    }

    public void postRejeitarPropostas(String hastLogin, List<Integer> request, Callback<SolicitacaoConsultaPropostaEntity.Rejeitar.Response> callback) {
        // The body is the list of Integer ids, sent as is.
        mWebService.postRejeitarPropostas("Bearer " + hastLogin, API, Globals.getCooperativaID(), request, callback);
    }

    public void postCancelarProposta(String hastLogin, SolicitacaoConsultaPropostaEntity.Cancelar.Request request, Callback<SolicitacaoConsultaPropostaEntity.Cancelar.Response> callback) {
        // Cancel uses its own request type, nested under
        // SolicitacaoConsultaPropostaEntity.Cancelar.
        mWebService.postCancelarProposta("Bearer " + hastLogin, API, Globals.getCooperativaID(), request, callback);
    }
}
