/*
 * Declares the HTTP contract from which a Retrofit 1 RestAdapter builds a runtime proxy. Each
 * method maps to one GET or POST path, and calling it queues the request and returns at once. The
 * converted entity or a RetrofitError is then delivered to the trailing Callback. Most methods
 * start with the same Authorization, int X-AppId and long X-CoopId headers, so callers pass the
 * same session values on almost every call. Paths are relative to the adapter's endpoint: most sit
 * under /Proxy/api, a few under /api, /UnimedRio or /json. Some paths are declared twice with
 * different inputs or result types, and several method names are overloaded.
 */
package br.com.ralbenia.cliente.sync;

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
import br.com.ralbenia.cliente.entity.GeocodeEntity;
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

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Every method returns void and takes a Callback as its last parameter, which is how Retrofit 1
 * knows to run it asynchronously; null header and query arguments are left out of the request,
 * while primitive arguments are always sent via toString.
 */
public interface ServiceInterface {

	/*BENEFICIARIO */
	@POST("/Proxy/api/Beneficiario/Logar")
	void login(@Header("Authorization") String hash,
			   @Header("X-AppId") int appId,
			   @Header("X-CoopId") long coopId,
			   @Body LoginEntity.Request body,
			   Callback<LoginEntity> callback);

	/**
	 * Returns the same LoginEntity as login but as a GET, with hashLogin and carteira in the query
	 * string instead of a JSON body; passing null for either drops that parameter from the URL
	 * rather than sending it empty.
	 */
	@GET("/Proxy/api/Beneficiario/UpdateLogin")
	void updateLogin(@Header("Authorization") String hash,
					 @Header("X-AppId") int appId,
					 @Header("X-CoopId") long coopId,
					 @Query("hashLogin") String hashLogin,
					 @Query("carteira") String carteira,
					 Callback<LoginEntity> callback);

	/**
	 * deviceToken goes in the query string; a null token leaves the parameter out entirely, so the
	 * server receives a logout request with no device named.
	 */
	@GET("/Proxy/api/Beneficiario/Logout")
	void logout(@Header("Authorization") String hash,
				@Header("X-AppId") int appId,
				@Header("X-CoopId") long coopId,
				@Query("deviceToken") String deviceToken,
				Callback<LogoutEntity> callback);

	/**
	 * Uses the same request and response types as alterarSenha below, so only the path decides
	 * which operation the server performs; swapping the two paths would compile and run without
	 * any type error.
	 */
	@POST("/Proxy/api/Beneficiario/ResetarSenha")
	void resetarSenha(@Header("Authorization") String hash,
					  @Header("X-AppId") int appId,
					  @Header("X-CoopId") long coopId,
					  @Body ResetarSenhaEntity.Request request,
					  Callback<ResetarSenhaEntity.Response> callback);

	/**
	 * Built from ResetarSenhaEntity types as well, so the caller fills the same Request object
	 * whether it is changing a password or resetting one.
	 */
	@POST("/Proxy/api/Beneficiario/AlterarSenha")
	void alterarSenha(@Header("Authorization") String hash,
					  @Header("X-AppId") int appId,
					  @Header("X-CoopId") long coopId,
					  @Body ResetarSenhaEntity.Request request,
					  Callback<ResetarSenhaEntity.Response> callback);

	/**
	 * The cooperative id is sent twice, as the long X-CoopId header and as the string query
	 * parameter that coopId2 maps to; nothing here links the two, so each carries whatever the
	 * caller passes.
	 */
	@POST("/Proxy/api/Beneficiario/RecuperarSenha")
	void postRecuperarSenha(@Header("Authorization") String hash,
							@Header("X-AppId") int appId,
							@Header("X-CoopId") long coopId,
							@Query("coopId") String coopId2,
							@Body PostRecuperarSenhaEntity.Request request,
							Callback<PostRecuperarSenhaEntity.Response> callback);

	/**
	 * One of the two Cadastro calls; it posts its own request type and receives its own response
	 * type, and no state is shared with postCadastroCadastrar inside this interface.
	 */
	@POST("/Proxy/api/Beneficiario/Cadastro/ValidarEmail")
	void postCadastroValidarEmail(@Header("Authorization") String hash,
								  @Header("X-AppId") int appId,
								  @Header("X-CoopId") long coopId,
								  @Body PostValidaEmailEntity.Request postRequestBody,
								  Callback<PostValidaEmailEntity.Response> callback);

	/**
	 * Posts the registration body; any ordering relative to postCadastroValidarEmail is left to
	 * the caller, because nothing in these declarations enforces it.
	 */
	@POST("/Proxy/api/Beneficiario/Cadastro/Cadastrar")
	void postCadastroCadastrar(@Header("Authorization") String hash,
							   @Header("X-AppId") int appId,
							   @Header("X-CoopId") long coopId,
							   @Body PostCadastrarEntity.Request requestBody,
							   Callback<PostCadastrarEntity.Response> callback);

	/**
	 * hashLogin goes in the query while token becomes the raw request body; that String goes
	 * through the adapter's converter, so its exact wire form depends on the converter the adapter
	 * was built with.
	 */
	@POST("/Proxy/api/Beneficiario/Aceite")
	void aceite(@Header("Authorization") String hash,
				@Header("X-AppId") int appId,
				@Header("X-CoopId") long coopId,
				@Query("hashLogin") String hashLogin,
				@Body String token,
				Callback<AceiteEntity> callback);

	/**
	 * Shares its path with postRecuperarSenha but uses GET with email_carteira in the query, so
	 * the HTTP method alone decides which handler answers; the reply is parsed as the generic
	 * PostResponseStringEntity.
	 */
	@GET("/Proxy/api/Beneficiario/RecuperarSenha")
	void recuperarSenha(@Header("Authorization") String hash,
						@Header("X-AppId") int appId,
						@Header("X-CoopId") long coopId,
						@Query("coopId") String coopId2,
						@Query("email_carteira") String email_carteira,
						Callback<PostResponseStringEntity> postOkCallback
	);

	/**
	 * Identifies one item by both tituloId and tituloCodigo and, unlike titulos, sends no
	 * hashLogin.
	 */
	@GET("/Proxy/api/Beneficiario/titulodetalhes")
	void tituloDetalhes(@Header("Authorization") String hash,
						@Header("X-AppId") int appId,
						@Header("X-CoopId") long coopId,
						@Query("tituloId") String tituloId,
						@Query("tituloCodigo") String tituloCodigo,
						Callback<TituloDetalhesEntity> callback
	);

	/**
	 * Shares TituloEntity with titulosLiquidados, so the same model can render either list; the
	 * two requests differ only in path.
	 */
	@GET("/Proxy/api/Beneficiario/Titulos")
	void titulos(@Header("Authorization") String hash,
				 @Header("X-AppId") int appId,
				 @Header("X-CoopId") long coopId,
				 @Query("hashLogin") String hashLogin,
				 Callback<TituloEntity> callback
	);

	/**
	 * Same request shape as titulos; only the Liquidados path suffix changes which list the server
	 * returns.
	 */
	@GET("/Proxy/api/Beneficiario/TitulosLiquidados")
	void titulosLiquidados(@Header("Authorization") String hash,
						   @Header("X-AppId") int appId,
						   @Header("X-CoopId") long coopId,
						   @Query("hashLogin") String hashLogin,
						   Callback<TituloEntity> callback
	);

	/**
	 * Shares its path with getSegundaViaBoletoPDF; this variant sends hashLogin plus tituloId and
	 * converts the reply into BoletoEntity, while the other sends tituloId plus tituloCodigo and
	 * expects PDFEntity.
	 */
	@GET("/Proxy/api/Beneficiario/SegundaViaBoleto")
	void segundaViaBoleto(@Header("Authorization") String hash,
						  @Header("X-AppId") int appId,
						  @Header("X-CoopId") long coopId,
						  @Query("hashLogin") String hashLogin,
						  @Query("tituloId") String tituloId,
						  Callback<BoletoEntity> callback
	);

	/**
	 * Reuses the SegundaViaBoleto path but keys the request by tituloId and tituloCodigo, and
	 * converts the body into the PDFEntity type shared by every PDF download method in this
	 * interface.
	 */
	@GET("/Proxy/api/Beneficiario/SegundaViaBoleto")
    void getSegundaViaBoletoPDF(@Header("Authorization") String hash,
									   @Header("X-AppId") int appId,
									   @Header("X-CoopId") long coopId,
									   @Query("tituloId") String tituloId,
									   @Query("tituloCodigo") String tituloCodigo,
									   Callback<PDFEntity> callback);

	/**
	 * Posts the whole PostFormSemIntegracaoEntity as the body rather than a nested Request class,
	 * and receives the generic string response type.
	 */
	@POST("/Proxy/api/Beneficiario/PostFormularioSemIntegracao")
	void postFormularioSemIntegracao(@Header("Authorization") String hash,
									 @Header("X-AppId") int appId,
									 @Header("X-CoopId") long coopId,
									 @Body PostFormSemIntegracaoEntity body,
									 Callback<PostResponseStringEntity> callback);

	/**
	 * hashLogin is the only query input; when it is null the request goes out with no query string
	 * at all.
	 */
	@GET("/Proxy/api/Beneficiario/Plano")
	void plano(@Header("Authorization") String hash,
			   @Header("X-AppId") int appId,
			   @Header("X-CoopId") long coopId,
			   @Query("hashLogin") String hashLogin,
			   Callback<PlanoEntity> callback
	);

	/**
	 * mes and ano are strings placed in the query exactly as given, so zero padding or range
	 * checks must happen before the call or on the server.
	 */
	@GET("/Proxy/api/Beneficiario/Extrato")
	void extrato(@Header("Authorization") String hash,
				 @Header("X-AppId") int appId,
				 @Header("X-CoopId") long coopId,
				 @Query("mes") String mes,
				 @Query("ano") String ano,
				 Callback<ExtratoEntity> callback
	);

	/**
	 * PDF companion of the statement calls; like getSegundaViaBoletoPDF it is keyed by tituloId
	 * and tituloCodigo and yields PDFEntity.
	 */
	@GET("/Proxy/api/Beneficiario/ExtratoFaturaTitulo")
	void getExtratoFaturaTituloPDF(@Header("Authorization") String hash,
							@Header("X-AppId") int appId,
							@Header("X-CoopId") long coopId,
							@Query("tituloId") String tituloId,
							@Query("tituloCodigo") String tituloCodigo,
							Callback<PDFEntity> callback
	);

	/**
	 * cidade is an optional filter only in the sense that a null value removes it from the URL,
	 * leaving hashLogin as the sole parameter.
	 */
	@GET("/Proxy/api/Beneficiario/Contato")
	void contatos(@Header("Authorization") String hash,
				  @Header("X-AppId") int appId,
				  @Header("X-CoopId") long coopId,
				  @Query("hashLogin") String hashLogin,
				  @Query("cidade") String cidade,
				  Callback<ContatoEntity> callback
	);

	/**
	 * The Java parameter filtro is sent under the query name filtroNome, so the argument name and
	 * the wire name differ; the four query values are appended in declaration order, e.g.
	 * hashLogin=..&carteira=..&procedimento=..&filtroNome=...
	 */
	@GET("/Proxy/api/Beneficiario/CoParticipacao")
	void coparticipacao(@Header("Authorization") String hash,
						@Header("X-AppId") int appId,
						@Header("X-CoopId") long coopId,
						@Query("hashLogin") String hashLogin,
						@Query("carteira") String carteira,
						@Query("procedimento") String procedimento,
						@Query("filtroNome") String filtro,
						Callback<ProcedimentoEntity> callback
	);

	/**
	 * Takes mes and ano like extrato but converts into CoparticipacaoEntity; the period lookup
	 * with the matching path name is periodosDemonstrativoCoparticipacao.
	 */
	@GET("/Proxy/api/Beneficiario/DemonstrativoCoparticipacao")
	void demonstrativoCoparticipacao(@Header("Authorization") String hash,
									 @Header("X-AppId") int appId,
									 @Header("X-CoopId") long coopId,
									 @Query("mes") String mes,
									 @Query("ano") String ano,
									 Callback<CoparticipacaoEntity> callback
	);

	/**
	 * Sends no query at all, so the period list depends only on the three headers and cannot be
	 * narrowed to a card from this call.
	 */
	@GET("/Proxy/api/Beneficiario/PeriodosExtrato")
	void periodosExtrato(@Header("Authorization") String hash,
						 @Header("X-AppId") int appId,
						 @Header("X-CoopId") long coopId,
						 Callback<PeriodoEntity> callback
	);

	/**
	 * Returns the same PeriodoEntity as periodosExtrato, so one parser and one period picker can
	 * serve both lists.
	 */
	@GET("/Proxy/api/Beneficiario/PeriodosDemonstrativoCoparticipacao")
	void periodosDemonstrativoCoparticipacao(@Header("Authorization") String hash,
											 @Header("X-AppId") int appId,
											 @Header("X-CoopId") long coopId,
											 Callback<PeriodoEntity> callback
	);

	/**
	 * Only hashLogin parameterizes this call; the channel list arrives as CanaisAtendimentoEntity.
	 */
	@GET("/Proxy/api/Beneficiario/CanaisAtendimento")
	void canaisAtendimento(@Header("Authorization") String hash,
						   @Header("X-AppId") int appId,
						   @Header("X-CoopId") long coopId,
						   @Query("hashLogin") String hashLogin,
						   Callback<CanaisAtendimentoEntity> callback
	);

	/**
	 * All Ouvidoria calls use nested types of OuvidoriaEntity; this one takes no query and yields
	 * the TipoSolicitacao type.
	 */
	@GET("/Proxy/api/Beneficiario/Ouvidoria/TiposSolicitacao")
	void tiposSolicitacaOuvidoria(@Header("Authorization") String hash,
								  @Header("X-AppId") int appId,
								  @Header("X-CoopId") long coopId,
								  Callback<OuvidoriaEntity.TipoSolicitacao> callback
	);

	/**
	 * History needs no query parameters; it returns the Lista nested type, and the headers alone
	 * determine which entries come back.
	 */
	@GET("/Proxy/api/Beneficiario/Ouvidoria/Historico")
	void historicoOuvidoria(@Header("Authorization") String hash,
							@Header("X-AppId") int appId,
							@Header("X-CoopId") long coopId,
							Callback<OuvidoriaEntity.Lista> callback
	);

	/**
	 * arquivoId picks the file, and the reply is converted into the ArquivoResponse nested type
	 * rather than the shared PDFEntity used elsewhere.
	 */
	@GET("/Proxy/api/Beneficiario/Ouvidoria/Download")
	void downloadOuvidoria(@Header("Authorization") String hash,
						   @Header("X-AppId") int appId,
						   @Header("X-CoopId") long coopId,
						   @Query("arquivoId") String arquivoId,
						   Callback<OuvidoriaEntity.ArquivoResponse> callback
	);

	/**
	 * Looks up one Ouvidoria record by its protocolo string and converts it into the
	 * SolicitacaoDetalhe nested type.
	 */
	@GET("/Proxy/api/Beneficiario/Ouvidoria/Protocolo")
	void protocploOuvidoria(@Header("Authorization") String hash,
							@Header("X-AppId") int appId,
							@Header("X-CoopId") long coopId,
							@Query("protocolo") String protocolo,
							Callback<OuvidoriaEntity.SolicitacaoDetalhe> callback
	);

	/**
	 * Posts an OuvidoriaEntity.Solicitacao body and receives SolicitacaoResponse; both types are
	 * nested in the same OuvidoriaEntity class as the read calls above.
	 */
	@POST("/Proxy/api/Beneficiario/Ouvidoria/Solicitacao")
	void solicitacaoOuvidoria(@Header("Authorization") String hash,
							  @Header("X-AppId") int appId,
							  @Header("X-CoopId") long coopId,
							  @Body OuvidoriaEntity.Solicitacao requestBody,
							  Callback<OuvidoriaEntity.SolicitacaoResponse> callback
	);

	/**
	 * Posts the nested Post type and receives the outer PesquisaSatisfacaoEntity, while
	 * getPesquisaSatisfacao below receives the nested Get type; the read and write shapes are
	 * different classes.
	 */
	@POST("/Proxy/api/Beneficiario/PostPesquisaSatisfacao")
	void postPesquisaSatisfacao(@Header("Authorization") String hash,
								@Header("X-AppId") int appId,
								@Header("X-CoopId") long coopId,
								@Body PesquisaSatisfacaoEntity.Post request,
								Callback<PesquisaSatisfacaoEntity> callback
	);

	/**
	 * contexto selects which survey is requested; a null contexto drops the parameter and the
	 * server sees no context.
	 */
	@GET("/Proxy/api/Beneficiario/PesquisaSatisfacao")
	void getPesquisaSatisfacao(@Header("Authorization") String hash,
							   @Header("X-AppId") int appId,
							   @Header("X-CoopId") long coopId,
							   @Query("contexto") String contexto,
							   Callback<PesquisaSatisfacaoEntity.Get> callback
	);

	/**
	 * Takes no query parameters; the subject list depends only on the headers.
	 */
	@GET("/Proxy/api/Beneficiario/FaleComUnimed/Assuntos")
	void faleComTipos(@Header("Authorization") String hash,
					  @Header("X-AppId") int appId,
					  @Header("X-CoopId") long coopId,
					  Callback<FaleConoscoTipoEntity> callback
	);

	/**
	 * The Java parameter cidade is sent as cdCidade, and the reply uses UnimedMaisProximaEntity,
	 * the same type as maisProximaUnimeds, which sends the same parameter to a different path.
	 */
	@GET("/Proxy/api/Beneficiario/FaleComUnimed/Unimeds")
	void faleComUnimedUnimeds(@Header("Authorization") String hash,
							  @Header("X-AppId") int appId,
							  @Header("X-CoopId") long coopId,
							  @Query("cdCidade") String cidade,
							  Callback<UnimedMaisProximaEntity> callback
	);

	/**
	 * Posts the PostFaleConoscoUnimedEntity body directly and receives the generic string response
	 * type shared with postFormularioSemIntegracao.
	 */
	@POST("/Proxy/api/Beneficiario/FaleComUnimed/PostFaleComUnimed")
	void postFaleComUnimed(@Header("Authorization") String hash,
						   @Header("X-AppId") int appId,
						   @Header("X-CoopId") long coopId,
						   @Body PostFaleConoscoUnimedEntity requestBody,
						   Callback<PostResponseStringEntity> callback
	);

	/**
	 * The list call accepts a noticiaId as well as hashLogin; a null noticiaId leaves it out of
	 * the URL, and the result is the ListNoticias nested type.
	 */
	@GET("/Proxy/api/Beneficiario/Noticias")
	void noticias(@Header("Authorization") String hash,
				  @Header("X-AppId") int appId,
				  @Header("X-CoopId") long coopId,
				  @Query("hashLogin") String hashLogin,
				  @Query("noticiaId") String noticiaId,
				  Callback<NoticiaEntity.ListNoticias> callback
	);

	/**
	 * Same two query parameters as noticias but a different path and result type, converting a
	 * single item into NoticiaEntity.Noticia.
	 */
	@GET("/Proxy/api/Beneficiario/Noticia")
	void noticia(@Header("Authorization") String hash,
				 @Header("X-AppId") int appId,
				 @Header("X-CoopId") long coopId,
				 @Query("hashLogin") String hashLogin,
				 @Query("noticiaId") String noticiaId,
				 Callback<NoticiaEntity.Noticia> callback
	);

	/**
	 * tipoDevice is a primitive int, so it is always sent, e.g. tipoDevice=0 when the caller
	 * passes zero; there is no way to omit it.
	 */
	@GET("/Proxy/api/Beneficiario/Tutorial")
	void tutorial(@Header("Authorization") String hash,
				  @Header("X-AppId") int appId,
				  @Header("X-CoopId") long coopId,
				  @Query("tipoDevice") int tipoDevice,
				  Callback<TutorialEntity> callback
	);

	/*RedeCredenciada*/
	@GET("/Proxy/api/RedeCredenciada/TiposPrestador")
	void redeCredenciadaTiposPrestador(@Header("Authorization") String hash,
									   @Header("X-AppId") int appId,
									   @Header("X-CoopId") long coopId,
									   @Query("hashLogin") String hashLogin,
									   Callback<TipoPrestadorEntity> callback
	);

	/**
	 * First of two guiaMedicoCidades overloads on the same path; this one sends only uf, and Java
	 * picks it at compile time by its shorter parameter list.
	 */
	@GET("/Proxy/api/GuiaMedico/Cidades")
	void guiaMedicoCidades(@Header("Authorization") String hash,
						   @Header("X-AppId") int appId,
						   @Header("X-CoopId") long coopId,
						   @Query("uf") String uf,
						   Callback<GuiaMedicoEntity> callback
	);

	/**
	 * Overloaded with the hashLogin, nome and cidadeId variant further down on the same path; this
	 * one sends only pIds, and the compiler chooses between them by argument count.
	 */
	@GET("/Proxy/api/GuiaMedico/Especialidades")
	void guiaMedicoEspecialidades(@Header("Authorization") String hash,
								  @Header("X-AppId") int appId,
								  @Header("X-CoopId") long coopId,
								  @Query("pIds") String pIds,
								  Callback<GuiaMedicoEntity> callback
	);

	/**
	 * Like the Especialidades call above, it is filtered only by pIds and parsed into the shared
	 * GuiaMedicoEntity container.
	 */
	@GET("/Proxy/api/GuiaMedico/Estados")
	void guiaMedicoEstados(@Header("Authorization") String hash,
						   @Header("X-AppId") int appId,
						   @Header("X-CoopId") long coopId,
						   @Query("pIds") String pIds,
						   Callback<GuiaMedicoEntity> callback
	);

	/**
	 * Sends cdCidade to the UnimedMaisProxima path and shares UnimedMaisProximaEntity with
	 * faleComUnimedUnimeds.
	 */
	@GET("/Proxy/api/Beneficiario/UnimedMaisProxima")
	void maisProximaUnimeds(@Header("Authorization") String hash,
							@Header("X-AppId") int appId,
							@Header("X-CoopId") long coopId,
							@Query("cdCidade") String cdCidade,
							Callback<UnimedMaisProximaEntity> callback
	);

	/**
	 * Four query values are appended in declaration order; any of the strings may be null, and
	 * each null is simply left out of the URL.
	 */
	@GET("/Proxy/api/RedeCredenciada/AreaCobertura")
	void areaCobertura(@Header("Authorization") String hash,
					   @Header("X-AppId") int appId,
					   @Header("X-CoopId") long coopId,
					   @Query("hashLogin") String hashLogin,
					   @Query("nome") String nome,
					   @Query("uf") String uf,
					   @Query("pais") String pais,
					   Callback<AreaCoberturaEntity> callback
	);

	/**
	 * tipoPrestador narrows the favorites list, and the reply uses GuiaConsultaEntity, the same
	 * type the prestador searches return.
	 */
	@GET("/Proxy/api/RedeCredenciada/Favoritos")
	void favoritosRedecredenciada(@Header("Authorization") String hash,
								  @Header("X-AppId") int appId,
								  @Header("X-CoopId") long coopId,
								  @Query("hashLogin") String hashLogin,
								  @Query("tipoPrestador") String tipoPrestador,
								  Callback<GuiaConsultaEntity> callback
	);

	/**
	 * Every input travels in the query string and a String is still passed as the body; operacao
	 * is sent as given, since this interface defines no set of allowed values.
	 */
	@POST("/Proxy/api/RedeCredenciada/PostFavorito")
	void redeCredenciadaPostFavorito(@Header("Authorization") String hash,
									 @Header("X-AppId") int appId,
									 @Header("X-CoopId") long coopId,
									 @Query("hashLogin") String hashLogin,
									 @Query("prestadorId") String prestadorId,
									 @Query("operacao") String operacao,
									 @Body String body,
									 Callback<PostOkEntity> callback
	);

	/**
	 * Six filters travel as query parameters, and each null one is dropped, so a search by nome
	 * alone sends only hashLogin and nome.
	 */
	@GET("/Proxy/api/RedeCredenciada/Prestadores")
	void consultaRedeCredenciada(@Header("Authorization") String hash,
								 @Header("X-AppId") int appId,
								 @Header("X-CoopId") long coopId,
								 @Query("hashLogin") String hashLogin,
								 @Query("tipoPrestador") String tipoPrestador,
								 @Query("cidadeId") String cidadeId,
								 @Query("bairro") String bairro,
								 @Query("especialidadeId") String especialidadeId,
								 @Query("nome") String nome,
								 Callback<GuiaConsultaEntity> callback
	);

	/**
	 * Same filters as consultaRedeCredenciada plus exibeLocalAtendimento, sent to the
	 * PrestadoresAgenda path; both return GuiaConsultaEntity.
	 */
	@GET("/Proxy/api/RedeCredenciada/PrestadoresAgenda")
	void consultaRedeCredenciadaAgenda(@Header("Authorization") String hash,
									   @Header("X-AppId") int appId,
									   @Header("X-CoopId") long coopId,
									   @Query("hashLogin") String hashLogin,
									   @Query("tipoPrestador") String tipoPrestador,
									   @Query("cidadeId") String cidadeId,
									   @Query("bairro") String bairro,
									   @Query("especialidadeId") String especialidadeId,
									   @Query("nome") String nome,
									   @Query("exibeLocalAtendimento") String exibeLocalAtendimento,
									   Callback<GuiaConsultaEntity> callback
	);

	/**
	 * Returns the broad GuiaMedicoEntity container, which many location and specialty lookups in
	 * this interface also use.
	 */
	@GET("/Proxy/api/RedeCredenciada/Cidades")
	void redeCredenciadaCidades(@Header("Authorization") String hash,
								@Header("X-AppId") int appId,
								@Header("X-CoopId") long coopId,
								@Query("hashLogin") String hashLogin,
								@Query("nome") String nome,
								@Query("uf") String uf,
								Callback<GuiaMedicoEntity> callback
	);

	/**
	 * Returns BairroEntity, while the GuiaMedico neighbourhood call returns GuiaMedicoEntity, so
	 * callers of the two need different parsing paths.
	 */
	@GET("/Proxy/api/RedeCredenciada/Bairros")
	void redeCredenciadaBairro(@Header("Authorization") String hash,
							   @Header("X-AppId") int appId,
							   @Header("X-CoopId") long coopId,
							   @Query("hashLogin") String hashLogin,
							   @Query("cidadeId") String cidadeId,
							   @Query("nome") String nome,
							   Callback<BairroEntity> callback
	);

	/**
	 * tipoPrestador, nome and cidadeId are all optional in the null-drops-the-parameter sense; the
	 * result is the shared GuiaMedicoEntity.
	 */
	@GET("/Proxy/api/RedeCredenciada/Especialidades")
	void redeCredenciadaEspecialidades(@Header("Authorization") String hash,
									   @Header("X-AppId") int appId,
									   @Header("X-CoopId") long coopId,
									   @Query("hashLogin") String hashLogin,
									   @Query("tipoPrestador") String tipoPrestador,
									   @Query("nome") String nome,
									   @Query("cidadeId") String cidadeId,
									   Callback<GuiaMedicoEntity> callback
	);

	/**
	 * lat and lon are strings placed in the URL exactly as formatted, so a locale that writes a
	 * decimal comma would send, e.g., lat=-22,9 rather than -22.9.
	 */
	@GET("/Proxy/api/RedeCredenciada/Urgencia")
	void urgencia(@Header("Authorization") String hash,
				  @Header("X-AppId") int appId,
				  @Header("X-CoopId") long coopId,
				  @Query("hashLogin") String hashLogin,
				  @Query("nomeCidade") String nomeCidade,
				  @Query("uf") String uf,
				  @Query("lat") String lat,
				  @Query("lon") String lon,
				  Callback<UrgenciaEntity> callback
	);

	/*GuiaMedico*/

	@GET("/Proxy/api/GuiaMedico/Cidades")
	void guiaMedicoCidades(@Header("Authorization") String hash,
						   @Header("X-AppId") int appId,
						   @Header("X-CoopId") long coopId,
						   @Query("hashLogin") String hashLogin,
						   @Query("nome") String nome,
						   @Query("uf") String uf,
						   Callback<GuiaMedicoEntity> callback
	);

	/**
	 * The GuiaMedico neighbourhood list is filtered only by cidadeId and sends no hashLogin,
	 * unlike the RedeCredenciada version.
	 */
	@GET("/Proxy/api/GuiaMedico/Bairros")
	void guiaMedicoBairro(@Header("Authorization") String hash,
						  @Header("X-AppId") int appId,
						  @Header("X-CoopId") long coopId,
						  @Query("cidadeId") String cidadeId,
						  Callback<GuiaMedicoEntity> callback
	);

	/**
	 * Second overload on the Especialidades path; it sends hashLogin, nome and cidadeId instead of
	 * pIds, so the two overloads produce different query strings against the same endpoint.
	 */
	@GET("/Proxy/api/GuiaMedico/Especialidades")
	void guiaMedicoEspecialidades(@Header("Authorization") String hash,
								  @Header("X-AppId") int appId,
								  @Header("X-CoopId") long coopId,
								  @Query("hashLogin") String hashLogin,
								  @Query("nome") String nome,
								  @Query("cidadeId") String cidadeId,
								  Callback<GuiaMedicoEntity> callback
	);

	/**
	 * Same three query parameters as the second Especialidades overload, pointed at AreasAtuacao,
	 * and the same GuiaMedicoEntity result.
	 */
	@GET("/Proxy/api/GuiaMedico/AreasAtuacao")
	void guiaMedicoAreasAtuacao(@Header("Authorization") String hash,
								@Header("X-AppId") int appId,
								@Header("X-CoopId") long coopId,
								@Query("hashLogin") String hashLogin,
								@Query("nome") String nome,
								@Query("cidadeId") String cidadeId,
								Callback<GuiaMedicoEntity> callback
	);

	/**
	 * Declares no X-CoopId header, so this method adds only Authorization and X-AppId; filtro is
	 * URL-encoded and the reply is the AutoCompleteResponse nested type.
	 */
	@GET("/Proxy/api/GuiaMedico/AutoComplete")
	void getAutoComplete(@Header("Authorization") String hash,
						 @Header("X-AppId") int appId,
						 @Query("filtro") String filtro,
						 Callback<GuiaMedicoEntity.AutoCompleteResponse> callback
	);

	/**
	 * Unlike favoritosRedecredenciada it takes no tipoPrestador, so favorites are not narrowed by
	 * provider type.
	 */
	@GET("/Proxy/api/GuiaMedico/Favoritos")
	void favoritosGuiaMedico(@Header("Authorization") String hash,
							 @Header("X-AppId") int appId,
							 @Header("X-CoopId") long coopId,
							 @Query("hashLogin") String hashLogin,
							 Callback<GuiaConsultaEntity> callback
	);

	/**
	 * Mirrors consultaRedeCredenciada but replaces tipoPrestador with areaAtuacaoId; each null
	 * filter is omitted from the URL.
	 */
	@GET("/Proxy/api/GuiaMedico/Medicos")
	void consultaGuiaMedico(@Header("Authorization") String hash,
							@Header("X-AppId") int appId,
							@Header("X-CoopId") long coopId,
							@Query("hashLogin") String hashLogin,
							@Query("cidadeId") String cidadeId,
							@Query("bairro") String bairro,
							@Query("especialidadeId") String especialidadeId,
							@Query("areaAtuacaoId") String areaAtuacaoId,
							@Query("nome") String nome,
							Callback<GuiaConsultaEntity> callback
	);

	/**
	 * Agenda variant of consultaGuiaMedico; the extra exibeLocalAtendimento value is passed
	 * through as a string.
	 */
	@GET("/Proxy/api/GuiaMedico/MedicosAgenda")
	void consultaGuiaMedicoAgenda(@Header("Authorization") String hash,
								  @Header("X-AppId") int appId,
								  @Header("X-CoopId") long coopId,
								  @Query("hashLogin") String hashLogin,
								  @Query("cidadeId") String cidadeId,
								  @Query("bairro") String bairro,
								  @Query("especialidadeId") String especialidadeId,
								  @Query("areaAtuacaoId") String areaAtuacaoId,
								  @Query("nome") String nome,
								  @Query("exibeLocalAtendimento") String exibeLocalAtendimento,
								  Callback<GuiaConsultaEntity> callback
	);

	/**
	 * Same shape as redeCredenciadaPostFavorito, with everything in the query and a String body,
	 * but pointed at the GuiaMedico favorites path.
	 */
	@POST("/Proxy/api/GuiaMedico/PostFavorito")
	void guiaMedicoPostFavorito(@Header("Authorization") String hash,
								@Header("X-AppId") int appId,
								@Header("X-CoopId") long coopId,
								@Query("hashLogin") String hashLogin,
								@Query("prestadorId") String prestadorId,
								@Query("operacao") String operacao,
								@Body String body,
								Callback<PostOkEntity> callback
	);

	/**
	 * Takes no query parameters; the plan list feeds GuiaMedicoEntity and is scoped only by the
	 * headers.
	 */
	@GET("/Proxy/api/GuiaMedico/Planos")
	void guiaMedicoPlanos(@Header("Authorization") String hash,
						  @Header("X-AppId") int appId,
						  @Header("X-CoopId") long coopId,
						  Callback<GuiaMedicoEntity> callback
	);

	/**
	 * Like guiaMedicoPlanos, it takes no parameters and converts into GuiaMedicoEntity.
	 */
	@GET("/Proxy/api/GuiaMedico/Recursos")
	void guiaMedicoRecursos(@Header("Authorization") String hash,
							@Header("X-AppId") int appId,
							@Header("X-CoopId") long coopId,
							Callback<GuiaMedicoEntity> callback
	);

	/**
	 * planoId narrows the referenced networks; a null planoId sends the request with no filter.
	 */
	@GET("/Proxy/api/GuiaMedico/RedesReferenciadas")
	void guiaMedicoRedes(@Header("Authorization") String hash,
						 @Header("X-AppId") int appId,
						 @Header("X-CoopId") long coopId,
						 @Query("planoId") String planoId,
						 Callback<GuiaMedicoEntity> callback
	);



	/*Reembolso*/

	@GET("/Proxy/api/Beneficiario/Reembolso")
	void reembolso(@Header("Authorization") String hash,
				   @Header("X-AppId") int appId,
				   @Header("X-CoopId") long coopId,
				   @Query("hashLogin") String hashLogin,
				   @Query("carteira") String carteira,
				   Callback<ReembolsoEntity> callback
	);

	/**
	 * Posts the nested Request type and receives the nested Response, while the reembolso listing
	 * above returns the outer ReembolsoEntity.
	 */
	@POST("/Proxy/api/Beneficiario/PostReembolso")
	void postReembolso(@Header("Authorization") String hash,
					   @Header("X-AppId") int appId,
					   @Header("X-CoopId") long coopId,
					   @Body ReembolsoEntity.Request request,
					   Callback<ReembolsoEntity.Response> callback
	);

	/**
	 * ano is a string sent exactly as given; the valid years can be read from irpfAnoBase below.
	 */
	@GET("/Proxy/api/Beneficiario/IRPF")
	void irpf(@Header("Authorization") String hash,
			   @Header("X-AppId") int appId,
			   @Header("X-CoopId") long coopId,
			   @Query("hashLogin") String hashLogin,
			   @Query("ano") String ano,
			   Callback<IRPFEntity> callback
	);

	/**
	 * Takes no query parameters; the base years come back as IRPFAnoBaseEntity and depend only on
	 * the headers.
	 */
	@GET("/Proxy/api/Beneficiario/IRPFAnoBase")
	void irpfAnoBase(@Header("Authorization") String hash,
					  @Header("X-AppId") int appId,
					  @Header("X-CoopId") long coopId,
					  Callback<IRPFAnoBaseEntity> callback
	);

	/**
	 * Shares its path with irpf but sends carteira as an int instead of ano, and parses the reply
	 * as PostOkEntity; being a primitive int, carteira is always sent and cannot exceed
	 * 2147483647.
	 */
	@GET("/Proxy/api/Beneficiario/IRPF")
	void IRPF(@Header("Authorization") String hash,
				 @Header("X-AppId") int appId,
				 @Header("X-CoopId") long coopId,
				 @Query("hashLogin") String hashLogin,
				 @Query("carteira") int carteira,
				 Callback<PostOkEntity> callback
	);

	/**
	 * The single id query picks the document, and the reply is converted into the shared
	 * PDFEntity.
	 */
	@GET("/Proxy/api/Beneficiario/IRPFPDF")
	void IRPFPDF(@Header("Authorization") String hash,
				 @Header("X-AppId") int appId,
				 @Header("X-CoopId") long coopId,
				 @Query("id") String id,
				 Callback<PDFEntity> callback);

	/**
	 * Lists reasons as SegundaViaMotivoEntity; one of them is then passed as motivo to
	 * segundaViaCartao.
	 */
	@GET("/Proxy/api/Beneficiario/MotivosSegundaViaCartao")
	void segundaViaMotivos(@Header("Authorization") String hash,
							@Header("X-AppId") int appId,
							@Header("X-CoopId") long coopId,
							@Query("hashLogin") String hashLogin,
							Callback<SegundaViaMotivoEntity> callback
	);

	/**
	 * A GET that carries hashLogin, carteira and motivo in the query and answers with
	 * PostOkEntity, so the request's effect is expressed entirely through the URL.
	 */
	@GET("/Proxy/api/Beneficiario/SegundaViaCartao")
	void segundaViaCartao(@Header("Authorization") String hash,
						   @Header("X-AppId") int appId,
						   @Header("X-CoopId") long coopId,
						   @Query("hashLogin") String hashLogin,
						   @Query("carteira") String carteira,
						   @Query("motivo") String motivo,
						   Callback<PostOkEntity> callback
	);

	/**
	 * Posts AtualizacaoCadastralResponseEntity, the same body type used by
	 * postAtualizacaoCadastral and postPerfilSaude; only the path differs.
	 */
	@POST("/Proxy/api/Beneficiario/PostDebitoConta")
	void postDebitoConta(@Header("Authorization") String hash,
						 @Header("X-AppId") int appId,
						 @Header("X-CoopId") long coopId,
						 @Body AtualizacaoCadastralResponseEntity request,
						 Callback<PostOkEntity> callback
	);

	/**
	 * Returns FormularioDinamicoEntity, the same dynamic-form type as atualizacaoCadastral, so
	 * both forms can be rendered by one generic form builder.
	 */
	@GET("/Proxy/api/Beneficiario/DebitoConta")
	void debitoConta(@Header("Authorization") String hash,
					  @Header("X-AppId") int appId,
					  @Header("X-CoopId") long coopId,
					  @Query("hashLogin") String hashLogin,
					  Callback<FormularioDinamicoEntity> callback
	);

	/**
	 * Adds carteira to hashLogin; both forms share the FormularioDinamicoEntity result.
	 */
	@GET("/Proxy/api/Beneficiario/AtualizacaoCadastral")
	void atualizacaoCadastral(@Header("Authorization") String hash,
							  @Header("X-AppId") int appId,
							  @Header("X-CoopId") long coopId,
							  @Query("hashLogin") String hashLogin,
							  @Query("carteira") String carteira,
							  Callback<FormularioDinamicoEntity> callback
	);

	/**
	 * Takes no query parameters; the bank list depends only on the headers.
	 */
	@GET("/Proxy/api/Beneficiario/Bancos")
	void bancos(@Header("Authorization") String hash,
				@Header("X-AppId") int appId,
				@Header("X-CoopId") long coopId,
				Callback<BancoEntity> callback
	);

	/**
	 * servicoId and cardId are primitive ints and always sent, e.g. servicoId=0&cardId=0 for
	 * zeros; the path uses capital Cards and the result is CardsEntity, unlike getDashboardCards.
	 */
	@GET("/Proxy/api/Beneficiario/Dashboard/Cards")
	void getCards(@Header("Authorization") String hash,
						  @Header("X-AppId") int appId,
						  @Header("X-CoopId") long coopId,
						  @Query("servicoId") int servicoId,
						  @Query("cardId") int cardId,
						  Callback<CardsEntity> callback);


	/*Registro*/
	@POST("/api/Push/PostRegistrarDevice")
	void postRegistrarDevice(@Header("Authorization") String hash,
							  @Header("X-AppId") int appId,
							  @Header("X-CoopId") long coopId,
							  @Body PostRegistrarDeviceEntity.Resquest requestBody,
							  Callback<PostRegistrarDeviceEntity.Response> callback
	);

	/*Exames*/

	@GET("/Proxy/api/Beneficiario/Exames")
	void exames(@Header("Authorization") String hash,
				@Header("X-AppId") int appId,
				@Header("X-CoopId") long coopId,
				@Query("hashLogin") String hashLogin,
				@Query("carteira") String carteira,
				@Query("dtInicio") String dtInicio,
				@Query("dtFim") String dtFim,
				Callback<ExamesEntity> callback
	);
	/**
	 * Looks up exams for one guia of a card; all three query values are strings appended in
	 * declaration order.
	 */
	@GET("/Proxy/api/Beneficiario/ExamesGuia")
	void examesGuia(@Header("Authorization") String hash,
					@Header("X-AppId") int appId,
					@Header("X-CoopId") long coopId,
					@Query("hashLogin") String hashLogin,
					@Query("carteira") String carteira,
					@Query("guia") String guia,
					Callback<ExamesGuiaEntity> callback
	);
	/**
	 * procedimento selects which procedure's history is returned for the given card.
	 */
	@GET("/Proxy/api/Beneficiario/ExameHistorico")
	void exameHistorico(@Header("Authorization") String hash,
						@Header("X-AppId") int appId,
						@Header("X-CoopId") long coopId,
						@Query("hashLogin") String hashLogin,
						@Query("carteira") String carteira,
						@Query("procedimento") String procedimento,
						Callback<ExameHistoricoEntity> callback
	);

	/**
	 * Sends hashLogin and carteira like carteira and carteiraVerso, but converts into
	 * CarteiraTokenEntity.
	 */
	@GET("/Proxy/api/Beneficiario/CarteiraToken")
	void carteiraToken(@Header("Authorization") String hash,
					   @Header("X-AppId") int appId,
					   @Header("X-CoopId") long coopId,
					   @Query("hashLogin") String hashLogin,
					   @Query("carteira") String carteira,
					   Callback<CarteiraTokenEntity> callback
	);

	/**
	 * Returns the card front as CarteiraEntity; carteiraVerso uses the same inputs for the back.
	 */
	@GET("/Proxy/api/Beneficiario/Carteira")
	void carteira(@Header("Authorization") String hash,
				  @Header("X-AppId") int appId,
				  @Header("X-CoopId") long coopId,
				  @Query("hashLogin") String hashLogin,
				  @Query("carteira") String carteira,
				  Callback<CarteiraEntity> callback
	);

	/**
	 * Same two query parameters as carteira, with the reply converted into CarteiraVersoEntity.
	 */
	@GET("/Proxy/api/Beneficiario/CarteiraVerso")
	void carteiraVerso(@Header("Authorization") String hash,
					   @Header("X-AppId") int appId,
					   @Header("X-CoopId") long coopId,
					   @Query("hashLogin") String hashLogin,
					   @Query("carteira") String carteira,
					   Callback<CarteiraVersoEntity> callback
	);

	/**
	 * Takes no query parameters; the status options come back as AutorizacaoFiltroEntity.
	 */
	@GET("/Proxy/api/Beneficiario/AutorizacoesStatus")
	void getAutorizacoesStatus(@Header("Authorization") String hash,
							   @Header("X-AppId") int appId,
							   @Header("X-CoopId") long coopId,
							   Callback<AutorizacaoFiltroEntity> callback
	);

	/**
	 * dtInicio and dtFim are strings sent as given, so the date format is fixed by the caller, not
	 * by this interface.
	 */
	@GET("/Proxy/api/Beneficiario/AutorizacoesPeriodo")
	void autorizacoesPeriodo(@Header("Authorization") String hash,
							 @Header("X-AppId") int appId,
							 @Header("X-CoopId") long coopId,
							 @Query("dtInicio") String dtInicio,
							 @Query("dtFim") String dtFim,
							 @Query("carteira") String carteira,
							 Callback<AutorizacaoEntity> callback
	);

	/**
	 * Uses the same AutorizacaoEntity as autorizacoesPeriodo but filters only by hashLogin, with
	 * no date range.
	 */
	@GET("/Proxy/api/Beneficiario/Autorizacoes")
	void autorizacoes(@Header("Authorization") String hash,
					  @Header("X-AppId") int appId,
					  @Header("X-CoopId") long coopId,
					  @Query("hashLogin") String hashLogin,
					  Callback<AutorizacaoEntity> callback
	);

	/**
	 * senha travels in the query string of a GET, and the reply is the ResponseProrrogaSenha
	 * nested type; the callback parameter name suggests a generic OK, but the declared type is
	 * what gets parsed.
	 */
	@GET("/Proxy/api/Beneficiario/autorizacoesProrrogarSenha")
	void autorizacaoProrrogarSenha(@Header("Authorization") String hash,
						   @Header("X-AppId") int appId,
						   @Header("X-CoopId") long coopId,
						   @Query("hashLogin") String hashLogin,
						   @Query("senha") String senha,
						   Callback<AutorizacaoEntity.ResponseProrrogaSenha> postOkCallback
	);

	/**
	 * autorizacaoId selects the guide, and the reply uses the shared PDFEntity.
	 */
	@GET("/Proxy/api/Beneficiario/GuiaAutorizacaoPDF")
	void getGuiaAutorizacaoPDF(@Header("Authorization") String hash,
							   @Header("X-AppId") int appId,
							   @Header("X-CoopId") long coopId,
							   @Query("autorizacaoId") String autorizacaoId,
							   Callback<PDFEntity> callback
	);

	/**
	 * Posts the nested Request and receives the nested Response of SolicitacaoAutorizacaoEntity.
	 */
	@POST("/Proxy/api/Beneficiario/PostAutorizacao")
	void postSolicitacaoAutorizacao(@Header("Authorization") String hash,
									@Header("X-AppId") int appId,
									@Header("X-CoopId") long coopId,
									@Body SolicitacaoAutorizacaoEntity.Request request,
									Callback<SolicitacaoAutorizacaoEntity.Response> callback
	);

	/**
	 * Adds X-CPF, X-Matricula and a long X-PessoaId header; the Autocuidado calls send X-PessoaId
	 * as an int instead, so the same header has two Java types in this interface.
	 */
	@POST("/Proxy/api/RES/Validar")
	void RESPostValidar(@Header("Authorization") String hash,
						@Header("X-AppId") int appId,
						@Header("X-CoopId") long coopId,
						@Header("X-CPF") String cpf,
						@Header("X-Matricula") String matricula,
						@Header("X-PessoaId") long idVinculoUsuario,
						@Body RESValidarEntity.Request request,
						Callback<RESValidarEntity.Response> callback);

	/**
	 * The Areas, AreaDetalhes and Opcoes calls all convert into RESDetalheItensEntity, so one
	 * parser serves the list, its details and the options.
	 */
	@GET("/Proxy/api/RES/Areas")
	void RESItens(@Header("Authorization") String hash,
				   @Header("X-AppId") int appId,
				   @Header("X-CoopId") long coopId,
				   Callback<RESDetalheItensEntity> callback);

	/**
	 * id is a string query selecting one area; a null id removes the parameter.
	 */
	@GET("/Proxy/api/RES/AreaDetalhes")
	void RESDetalheItens(@Header("Authorization") String hash,
						 @Header("X-AppId") int appId,
						 @Header("X-CoopId") long coopId,
						 @Query("id") String id,
						 Callback<RESDetalheItensEntity> callback);

	/**
	 * Takes no query parameters and reuses RESDetalheItensEntity.
	 */
	@GET("/Proxy/api/RES/Opcoes")
	void RESOpcoes(@Header("Authorization") String hash,
				   @Header("X-AppId") int appId,
				   @Header("X-CoopId") long coopId,
				   Callback<RESDetalheItensEntity> callback);

	/**
	 * Posts the term acceptance request and receives the nested Response; no extra identity
	 * headers are sent, unlike RESPostValidar.
	 */
	@POST("/Proxy/api/RES/AceitarTermo")
	void RESPostAceitarTermo(@Header("Authorization") String hash,
							 @Header("X-AppId") int appId,
							 @Header("X-CoopId") long coopId,
							 @Body RESTermoAceiteEntity.Request request,
							 Callback<RESTermoAceiteEntity.Response> callback
	);

	/*Agendamento*/
	@GET("/Proxy/api/Agendamento/Carteiras")
	void agendamentoCarteiras(@Header("Authorization") String hash,
							  @Header("X-AppId") int appId,
							  @Header("X-CoopId") long coopId,
							  Callback<AgendamentoCarteiraEntity> callback
	);

	/**
	 * carteira and data restrict the specialties returned; each is omitted when null.
	 */
	@GET("/Proxy/api/Agendamento/Especialidades")
	void agendamentoEspecialidades(@Header("Authorization") String hash,
								   @Header("X-AppId") int appId,
								   @Header("X-CoopId") long coopId,
								   @Query("carteira") String carteira,
								   @Query("data") String data,
								   Callback<AgendamentoEspecialidadeEntity> callback
	);

	/**
	 * Five string filters, including both especialidadeId and especialidadeNome, are URL-encoded
	 * normally here, unlike agendamentoPrestadores.
	 */
	@GET("/Proxy/api/Agendamento/LocaisAtendimento")
	void locaisAtendimento(@Header("Authorization") String hash,
						   @Header("X-AppId") int appId,
						   @Header("X-CoopId") long coopId,
						   @Query("carteira") String carteira,
						   @Query("data") String data,
						   @Query("especialidadeId") String especialidadeId,
						   @Query("especialidadeNome") String especialidadeNome,
						   @Query("servicoId") String servicoId,
						   Callback<LocaisAtendimentoEntity> callback
	);

	/**
	 * Sends data and especialidadeId only, with no carteira.
	 */
	@GET("/Proxy/api/Agendamento/Servicos")
	void agendamentoServico(@Header("Authorization") String hash,
							@Header("X-AppId") int appId,
							@Header("X-CoopId") long coopId,
							@Query("data") String data,
							@Query("especialidadeId") String especialidadeId,
							Callback<AgendamentoServicoEntity> callback
	);

	/**
	 * especialidadeNome and nome have encodeValue = false, so they are inserted into the URL raw;
	 * a name with a space must already be encoded by the caller, e.g. Ana%20Maria, while the other
	 * values are encoded by Retrofit.
	 */
	@GET("/Proxy/api/Agendamento/Prestadores")
	void agendamentoPrestadores(@Header("Authorization") String hash,
								@Header("X-AppId") int appId,
								@Header("X-CoopId") long coopId,
								@Query("carteira") String carteira,
								@Query("data") String data,
								@Query("especialidadeId") String especialidadeId,
								@Query(value = "especialidadeNome",encodeValue = false) String especialidadeNome,
								@Query("localAtendimentoId") String localAtendimentoId,
								@Query(value = "nome",encodeValue = false) String nome,
								Callback<AgendamentoPrestador> callback
	);

	/**
	 * Five string ids travel as query parameters, and any null id is dropped; the available slots
	 * come back as HorariosConsultaEntity.
	 */
	@GET("/Proxy/api/Agendamento/ConsultarHorariosDisponiveis")
	void consultarHorarios(@Header("Authorization") String hash,
						   @Header("X-AppId") int appId,
						   @Header("X-CoopId") long coopId,
						   @Query("carteira") String carteira,
						   @Query("especialidadeId") String especialidadeId,
						   @Query("localAtendimentoId") String localAtendimentoId,
						   @Query("prestadorId") String prestadorId,
						   @Query("servicoId") String servicoId,
						   Callback<HorariosConsultaEntity> callback
	);

	/**
	 * Posts the nested Request and receives the nested Response; the same types are reused by
	 * postTelemedicinaAgendarConsulta on a different path.
	 */
	@POST("/Proxy/api/Agendamento/PostAgendar")
	void postAgendarConsulta(@Header("Authorization") String hash,
							 @Header("X-AppId") int appId,
							 @Header("X-CoopId") long coopId,
							 @Body PostAgendarConsultaEntity.Request request,
							 Callback<PostAgendarConsultaEntity.Response> callback
	);

	/**
	 * Reservation call whose Request and Response types are shared with
	 * postTelemedicinaReservarConsulta.
	 */
	@POST("/Proxy/api/Agendamento/PostReservar")
	void postReservarConsulta(@Header("Authorization") String hash,
							  @Header("X-AppId") int appId,
							  @Header("X-CoopId") long coopId,
							  @Body ReservarConsultaEntity.Request request,
							  Callback<ReservarConsultaEntity.Response> callback
	);

	/**
	 * Its types are also used by postAgendamentoV3CancelarConsulta, which points at the V3 path.
	 */
	@POST("/Proxy/api/Agendamento/PostCancelarHorario")
	void postCancelarConsulta(@Header("Authorization") String hash,
							  @Header("X-AppId") int appId,
							  @Header("X-CoopId") long coopId,
							  @Body PostCancelarConsultaEntity.Request request,
							  Callback<PostCancelarConsultaEntity.Response> callback
	);

	/**
	 * Filtered only by carteira; the history comes back as HistoricoAgendamentoEntity.
	 */
	@GET("/Proxy/api/Agendamento/AgendaBeneficiario")
	void getHistoricoAgendamentos(@Header("Authorization") String hash,
								  @Header("X-AppId") int appId,
								  @Header("X-CoopId") long coopId,
								  @Query("carteira") String carteira,
								  Callback<HistoricoAgendamentoEntity> callback
	);

	/**
	 * Although named for check-in, it is a GET by carteira whose reply is parsed as
	 * HistoricoAgendamentoEntity, the same type as getHistoricoAgendamentos.
	 */
	@GET("/Proxy/api/Agendamento/Checkin")
	void getCheckinAgendamento(@Header("Authorization") String hash,
	                           @Header("X-AppId") int appId,
	                           @Header("X-CoopId") long coopId,
	                           @Query("carteira") String carteira,
	                           Callback<HistoricoAgendamentoEntity> callback
	);

	/**
	 * Posts the whole PostConfirmarConsultaEntity as the body and receives the generic
	 * PostOkEntity.
	 */
	@POST("/Proxy/api/Agendamento/PostConfirmarHorario")
	void postConfirmarConsulta(@Header("Authorization") String hash,
							   @Header("X-AppId") int appId,
							   @Header("X-CoopId") long coopId,
							   @Body PostConfirmarConsultaEntity request,
							   Callback<PostOkEntity> callback
	);

	/**
	 * Takes no query parameters; the biometric data depends only on the headers.
	 */
	@GET("/Proxy/api/Beneficiario/DadosBiometria")
	void getDadosBiometria(@Header("Authorization") String hash,
						   @Header("X-AppId") int appId,
						   @Header("X-CoopId") long coopId,
						   Callback<DadosBiometriaEntity> callback
	);



	/*Perfil Saude*/
	@POST("/Proxy/api/Beneficiario/AceiteTermo")
	void postAceiteTermo(@Header("Authorization") String hash,
					 @Header("X-AppId") int appId,
					 @Header("X-CoopId") long coopId,
						@Header("X-Carteira") String carteira,
						@Header("X-CPF") String cpf,
						@Header("X-Matricula") String matricula,
						@Header("X-PessoaId") int idVinculoUsuario,
					 @Body AceiteEntity.AceiteRequest request,
					 Callback<AceiteEntity> callback
	);

	/**
	 * Adds X-Carteira, X-CPF, X-Matricula and an int X-PessoaId; header values are sent via
	 * toString, and a null string header is left off the request.
	 */
	@GET("/Proxy/api/Beneficiario/Autocuidado/Biometricos")
	void getAutocuidadoBiometricos(@Header("Authorization") String hash,
								   @Header("X-AppId") int appId,
								   @Header("X-CoopId") long coopId,
								   @Header("X-Carteira") String carteira,
								   @Header("X-CPF") String cpf,
								   @Header("X-Matricula") String matricula,
								   @Header("X-PessoaId") int idVinculoUsuario,
								   Callback<AutocuidadoBiometricosEntity> callback
	);

	/**
	 * questionarioId is a long and secaoId an int, both primitives, so they are always sent, e.g.
	 * secaoId=0 for the first section if zero is passed.
	 */
	@GET("/Proxy/api/Beneficiario/Autocuidado/Questionario")
	void getAutocuidadoQuestionario(@Header("Authorization") String hash,
									@Header("X-AppId") int appId,
									@Header("X-CoopId") long coopId,
									@Header("X-Carteira") String carteira,
									@Header("X-CPF") String cpf,
									@Header("X-Matricula") String matricula,
									@Header("X-PessoaId") int idVinculoUsuario,
									@Query("questionarioId") long questionarioId,
									@Query("secaoId") int secaoId,
									Callback<PerfilSaudeEntity> callback
	);

	/**
	 * Posts the answered questionnaire with the same identity headers as the GET and receives
	 * PerfilSaudeEntity, the type the GET also returns.
	 */
	@POST("/Proxy/api/Beneficiario/Autocuidado/PostQuestionario")
	void postAutocuidadoQuestionario(@Header("Authorization") String hash,
									 @Header("X-AppId") int appId,
									 @Header("X-CoopId") long coopId,
									 @Header("X-Carteira") String carteira,
									 @Header("X-CPF") String cpf,
									 @Header("X-Matricula") String matricula,
									 @Header("X-PessoaId") int idVinculoUsuario,
									 @Body PostQuestionarioBiometricoEntity requestBody,
									 Callback<PerfilSaudeEntity> callback
	);

	/**
	 * dicionarioId is a primitive long and always sent; tipo and dataBase are strings omitted when
	 * null.
	 */
	@GET("/Proxy/api/Beneficiario/Autocuidado/HistoricoPeriodo")
	void getAutocuidadoHistoricoBiometricos(@Header("Authorization") String hash,
											@Header("X-AppId") int appId,
											@Header("X-CoopId") long coopId,
											@Header("X-Carteira") String carteira,
											@Header("X-CPF") String cpf,
											@Header("X-Matricula") String matricula,
											@Header("X-PessoaId") int idVinculoUsuario,
											@Query("dicionarioId")long dicionarioId,
											@Query("tipo") String tipo,
											@Query("dataBase") String dataBase,
											Callback<HistoricoBiometriaPeriodoEntity> callback
	);

	/**
	 * Lives under /Proxy/api/Biometria rather than Beneficiario and declares none of the
	 * X-Carteira, X-CPF, X-Matricula or X-PessoaId headers.
	 */
	@POST("/Proxy/api/Biometria/PostHistorico")
	void postHistorico(@Header("Authorization") String hash,
				   @Header("X-AppId") int appId,
				   @Header("X-CoopId") long coopId,
				   @Body PostHistoricoBiometricoEntity requestBody,
				   Callback<PostOkEntity> callback
	);

	/**
	 * Takes no query parameters; the URL comes back wrapped in UrlBiometriaEntity.
	 */
	@GET("/Proxy/api/Beneficiario/UrlValidacaoBiometria")
	void getUrlValidacaoBiometria(@Header("Authorization") String hash,
								  @Header("X-AppId") int appId,
								  @Header("X-CoopId") long coopId,
								  Callback<UrlBiometriaEntity> callback
	);

	/**
	 * Reads the validation state as ValidarBiometriaEntity; postValidacaoBiometria below sends the
	 * matching post.
	 */
	@GET("/Proxy/api/Beneficiario/GetValidacaoBiometria")
	void getValidacaoBiometria(@Header("Authorization") String hash,
							   @Header("X-AppId") int appId,
							   @Header("X-CoopId") long coopId,
							   Callback<ValidarBiometriaEntity> callback
	);

	/**
	 * Posts the nested Request and receives the nested Response of PostValidarBiometriaEntity.
	 */
	@POST("/Proxy/api/Beneficiario/PostValidacaoBiometria")
	void postValidacaoBiometria(@Header("Authorization") String hash,
							   @Header("X-AppId") int appId,
							   @Header("X-CoopId") long coopId,
								@Body PostValidarBiometriaEntity.Request request,
							   Callback<PostValidarBiometriaEntity.Response> callback
	);

	/**
	 * The query name is sectionId, in English, while the Autocuidado questionnaire uses secaoId;
	 * sectionId is a primitive long and always sent.
	 */
	@GET("/Proxy/api/Beneficiario/PerfilSaude")
	void perfilSaude(@Header("Authorization") String hash,
					 @Header("X-AppId") int appId,
					 @Header("X-CoopId") long coopId,
					 @Query("hashLogin") String hashLogin,
					 @Query("sectionId") long sectionId,
					 Callback<PerfilSaudeEntity> callback
	);

	/**
	 * Sits under /Proxy/api/Preventiva, not Beneficiario, and is filtered only by hashLogin.
	 */
	@GET("/Proxy/api/Preventiva/Dashboard")
	void perfilSaudeDashboard(@Header("Authorization") String hash,
					 @Header("X-AppId") int appId,
					 @Header("X-CoopId") long coopId,
					 @Query("hashLogin") String hashLogin,
					 Callback<PerfilSaudeDashboardEntity> callback
	);

	/**
	 * Declares no header parameters at all, so this method sends neither Authorization nor X-AppId
	 * nor X-CoopId itself; only the body is supplied.
	 */
	@POST("/Proxy/api/Beneficiario/PostPerfilSaude")
	void postPerfilSaude(@Body AtualizacaoCadastralResponseEntity dadosMonitoramento,
					 Callback<PerfilSaudeEntity> callback
	);

	/**
	 * Only hashLogin is sent; the list comes back as NotificacoesEntity.
	 */
	@GET("/Proxy/api/Beneficiario/Notificacoes")
	void notificacoes(@Header("Authorization") String hash,
					  @Header("X-AppId") int appId,
					  @Header("X-CoopId") long coopId,
					  @Query("hashLogin") String hashLogin,
					  Callback<NotificacoesEntity> callback
	);
	/**
	 * Read and unread marking share the NotificacaoResponseEntity body and PostOkEntity reply, so
	 * only the path decides the new state.
	 */
	@POST("/Proxy/api/Beneficiario/PostNotificacaoLida")
	void postNotificacaoLida(@Header("Authorization") String hash,
					 @Header("X-AppId") int appId,
					 @Header("X-CoopId") long coopId,
					 @Body NotificacaoResponseEntity requestBody,
					 Callback<PostOkEntity> callback
	);

	/**
	 * Mirror of postNotificacaoLida with the same body type; sending the same entity here marks it
	 * unread instead.
	 */
	@POST("/Proxy/api/Beneficiario/PostNotificacaoNaoLida")
	void postNotificacaoNaoLida(@Header("Authorization") String hash,
									 @Header("X-AppId") int appId,
									 @Header("X-CoopId") long coopId,
									 @Body NotificacaoResponseEntity requestBody,
									 Callback<PostOkEntity> callback
	);

	/**
	 * A GET that carries the comment text in descricao; Retrofit URL-encodes it, and noticiaId is
	 * a primitive long, always sent.
	 */
	@GET("/Proxy/api/Beneficiario/ComentarNoticia")
	void comentar(@Header("Authorization") String hash,
				  @Header("X-AppId") int appId,
				  @Header("X-CoopId") long coopId,
				  @Query("hashLogin") String hashLogin,
				  @Query("noticiaId") long noticiaId,
				  @Query("descricao") String descricao,
				  Callback<PostOkEntity> callback
	);

	/**
	 * comentarioId is a primitive long and always present in the URL, e.g. comentarioId=0 if zero
	 * is passed.
	 */
	@GET("/Proxy/api/Beneficiario/DeleteComentarioNoticia")
	void deleteComentario(@Header("Authorization") String hash,
						  @Header("X-AppId") int appId,
						  @Header("X-CoopId") long coopId,
						  @Query("hashLogin") String hashLogin,
						  @Query("comentarioId") long comentarioId,
						  Callback<PostOkEntity> callback
	);

	/**
	 * curtir and descurtir share the same query shape and PostOkEntity reply; only the path
	 * selects like or unlike.
	 */
	@GET("/Proxy/api/Beneficiario/CurtirNoticia")
	void curtir(@Header("Authorization") String hash,
				@Header("X-AppId") int appId,
				@Header("X-CoopId") long coopId,
				@Query("hashLogin") String hashLogin,
				@Query("noticiaId") long noticiaId,
				Callback<PostOkEntity> callback
	);

	/**
	 * Counterpart of curtir with identical parameters; calling both in turn sends two separate
	 * requests whose order the server sees as they arrive.
	 */
	@GET("/Proxy/api/Beneficiario/DescurtirNoticia")
	void descurtir(@Header("Authorization") String hash,
				   @Header("X-AppId") int appId,
				   @Header("X-CoopId") long coopId,
				   @Query("hashLogin") String hashLogin,
				   @Query("noticiaId") long noticiaId,
				   Callback<PostOkEntity> callback
	);

	/**
	 * canalId is a primitive long and always sent; the reply is IniciarChatEntity, distinct from
	 * the ChatEntity used by chat.
	 */
	@GET("/Proxy/api/Beneficiario/IniciarChat")
	void iniciarChat(@Header("Authorization") String hash,
					 @Header("X-AppId") int appId,
					 @Header("X-CoopId") long coopId,
					 @Query("hashLogin") String hashLogin,
					 @Query("canalId") long canalId,
					 Callback<IniciarChatEntity> callback
	);

	/**
	 * The Java parameter id is sent as postId, together with atendimentoId; both are primitive
	 * longs and always appear in the URL.
	 */
	@GET("/Proxy/api/Beneficiario/Chat")
	void chat(@Header("Authorization") String hash,
			  @Header("X-AppId") int appId,
			  @Header("X-CoopId") long coopId,
			  @Query("hashLogin") String hashLogin,
			  @Query("atendimentoId") long atendimentoId,
			  @Query("postId") long id,
			  Callback<ChatEntity> callback
	);

	/**
	 * Posts a PostChatEntity and receives the same ChatEntity type as the chat GET, so both
	 * replies can be merged by one parser.
	 */
	@POST("/Proxy/api/Beneficiario/PostMessageChat")
	void postMessageChat(@Header("Authorization") String hash,
						 @Header("X-AppId") int appId,
						 @Header("X-CoopId") long coopId,
						 @Body PostChatEntity requestBody,
						 Callback<ChatEntity> callback
	);

	/**
	 * Posts a PostChatOfflineEntity and receives its own PostChatOfflineRespEntity rather than
	 * ChatEntity.
	 */
	@POST("/Proxy/api/Beneficiario/PostMessageChatOffline")
	void chatOffline(@Header("Authorization") String hash,
						 @Header("X-AppId") int appId,
						 @Header("X-CoopId") long coopId,
						 @Body PostChatOfflineEntity requestBody,
						 Callback<PostChatOfflineRespEntity> callback
	);

	/**
	 * Posts a PostEncerrarChatEntity body and receives only PostOkEntity.
	 */
	@POST("/Proxy/api/Beneficiario/EncerrarChat")
	void encerrarChat(@Header("Authorization") String hash,
					  @Header("X-AppId") int appId,
					  @Header("X-CoopId") long coopId,
					  @Body PostEncerrarChatEntity requestBody,
					  Callback<PostOkEntity> callback
	);

	/**
	 * cidade, latitude and longitude are strings; any null one is dropped, so a lookup can be made
	 * by name alone or by coordinates alone.
	 */
	@GET("/Proxy/api/Beneficiario/CidadesIBGE")
	void cidadesIBGE(@Header("Authorization") String hash,
					 @Header("X-AppId") int appId,
					 @Header("X-CoopId") long coopId,
					 @Query("cidade") String cidade,
					 @Query("latitude") String latitude,
					 @Query("longitude") String longitude,
					 Callback<CidadeIBGEEntity> callback
	);

	/**
	 * Takes no query parameters; the reply is the generic PostOkEntity.
	 */
	@GET("/Proxy/api/Beneficiario/ReLogin")
	void getReLogin(@Header("Authorization") String hash,
					 @Header("X-AppId") int appId,
					 @Header("X-CoopId") long coopId,
					 Callback<PostOkEntity> callback
	);


	/**
	 * Filtered only by carteira; the alert data comes back as AlertaSolicitacaoEntity.
	 */
	@GET("/Proxy/api/Beneficiario/AlertaSolicitacao")
	void alertaSolicitacao(@Header("Authorization") String hash,
						   @Header("X-AppId") int appId,
						   @Header("X-CoopId") long coopId,
						   @Query("carteira") String carteira,
						   Callback<AlertaSolicitacaoEntity> callback);

	/**
	 * anonimo and skeleton are primitive ints and always sent; the reply type DashboardEntity is
	 * shared with getDashboard, which uses a different path.
	 */
	@GET("/Proxy/api/Beneficiario/V2/Dashboard")
	void getDashboardV2(@Header("Authorization") String authorization,
						@Header("X-AppId") int appId,
						@Header("X-CoopId") long coopId,
						@Query("anonimo") int anonimo,
						@Query("skeleton") int skeleton,
						Callback<DashboardEntity> callback);

	/**
	 * Uses /api/Beneficiario/Dashboard with no /Proxy prefix and no query parameters, yet parses
	 * into the same DashboardEntity as getDashboardV2.
	 */
	@GET("/api/Beneficiario/Dashboard")
	void getDashboard(@Header("Authorization") String authorization,
					  @Header("X-AppId") int appId,
					  @Header("X-CoopId") long coopId,
					  Callback<DashboardEntity> callback);

	/**
	 * First getDashboardCards overload; it sends both servicoId and cardId and converts into
	 * CardEntity, while getCards sends the same names to a path spelled Cards and expects
	 * CardsEntity.
	 */
	@GET("/Proxy/api/Beneficiario/Dashboard/cards")
	void getDashboardCards(@Header("Authorization") String authorization,
						   @Header("X-AppId") int appId,
						   @Header("X-CoopId") long coopId,
						   @Query("servicoId") int servicoId,
						   @Query("cardId") int cardId,
						   Callback<CardEntity> callback);

	/**
	 * Overload without cardId; the compiler picks it by parameter count, and the request then
	 * carries only servicoId.
	 */
	@GET("/Proxy/api/Beneficiario/Dashboard/cards")
	void getDashboardCards(@Header("Authorization") String authorization,
						   @Header("X-AppId") int appId,
						   @Header("X-CoopId") long coopId,
						   @Query("servicoId") int servicoId,
						   Callback<CardEntity> callback);


	/*Protocolo*/


	@GET("/Proxy/api/Beneficiario/Protocolo/Status")
	void getProtocoloStatus(@Header("Authorization") String hash,
							@Header("X-AppId") int appId,
							@Header("X-CoopId") long coopId,
							Callback<GuiaMedicoEntity> callback
	);

	/**
	 * statusId and numeroProtocolo are both optional in the null-omits sense; the result is
	 * ProtocoloEntity.
	 */
	@GET("/Proxy/api/Beneficiario/Protocolo/Consulta")
	void getProtocoloConsulta(@Header("Authorization") String hash,
							@Header("X-AppId") int appId,
							@Header("X-CoopId") long coopId,
							@Query("statusId") String statusId,
							@Query("numeroProtocolo") String numeroProtocolo,
							Callback<ProtocoloEntity> callback
	);

	/**
	 * Fetches one protocol by protocoloId into the same ProtocoloEntity used by the consulta
	 * search.
	 */
	@GET("/Proxy/api/Beneficiario/Protocolo/Detalhes")
	void getProtocoloDetalhes(@Header("Authorization") String hash,
							@Header("X-AppId") int appId,
							@Header("X-CoopId") long coopId,
							@Query("protocoloId") String protocoloId,
							Callback<ProtocoloEntity> callback
	);

	/*Tokens*/

	@GET("/Proxy/api/Beneficiario/TokenAtendimento/Pendentes")
	void getTokensPendentes(@Header("Authorization") String hash,
							@Header("X-AppId") int appId,
							@Header("X-CoopId") long coopId,
							@Query("carteira") String carteira,
							Callback<TokenOdontoPendenteEntity> callback
	);

	/**
	 * tokenId is a primitive long and always sent; the reply is TokenOdontoEntity, while the
	 * pending list uses TokenOdontoPendenteEntity.
	 */
	@GET("/Proxy/api/Beneficiario/TokenAtendimento")
	void getTokenAtendimento(@Header("Authorization") String hash,
							 @Header("X-AppId") int appId,
							 @Header("X-CoopId") long coopId,
							 @Query("tokenId") long tokenId,
							 Callback<TokenOdontoEntity> callback
	);

	/*Remocao*/

	@GET("/Proxy/api/Beneficiario/Remocao/Cadastro")
	void getRemocao(@Header("Authorization") String hash,
					@Header("X-AppId") int appId,
					@Header("X-CoopId") long coopId,
					Callback<RemocaoEntity.Cadastro> callback
	);

	/**
	 * atendimentoId and codigoAcesso are both sent as strings, and the reply is the Atendimento
	 * nested type of RemocaoEntity.
	 */
	@GET("/Proxy/api/Beneficiario/Remocao/Atendimento")
	void getRemocaoAtendimento(@Header("Authorization") String hash,
							   @Header("X-AppId") int appId,
							   @Header("X-CoopId") long coopId,
							   @Query("atendimentoId") String atendimentoId,
							   @Query("codigoAcesso") String codigoAcesso,
							   Callback<RemocaoEntity.Atendimento> callback
	);

	/*URL Externa*/

	@GET("/Proxy/api/URLExterna/URLExternaServico")
	void getURLExterna(@Header("Authorization") String hash,
					   @Header("X-AppId") int appId,
					   @Header("X-CoopId") long coopId,
					   @Query("servicoId") String servicoId,
					   Callback<URLExternaEntity> callback
	);



	/*Geocode*/

	@GET("/json")
	void geocode(@Header("Authorization") String hash,
				 @Header("X-AppId") int appId,
				 @Header("X-CoopId") long coopId,
				 @Query("latlng") String latlng,
                 @Query("sensor") String sensor,
				 Callback<GeocodeEntity> callback
	);
	/**
	 * Declares no header parameters, so this method adds no Authorization, X-AppId or X-CoopId;
	 * the /json path is resolved against whichever endpoint the adapter was built with.
	 */
	@GET("/json")
	void geocodeAddress(@Query("address") String address,
						@Query("sensor") String sensor,
						Callback<GeocodeEntity> callback
	);

	/*Unimed Rio*/

	@GET("/Proxy/api/UnimedRio/Beneficiario/Odonto/Carteira")
	void carteiraOdonto(@Header("Authorization") String hash,
						@Header("X-AppId") int appId,
						@Header("X-CoopId") long coopId,
						@Query("carteira") String carteira,
						Callback<CarteiraOdontoEntity> callback
	);

	/*Guia Dental*/

	@GET("/Proxy/api/UnimedRio/GuiaDental/Bairros")
	void guiaDentalBairros(@Header("Authorization") String hash,
						  @Header("X-AppId") int appId,
						  @Header("X-CoopId") long coopId,
						  @Query("uf") String uf,
                          @Query("cidadeId") String cidadeId,
						  Callback<GuiaMedicoEntity> callback
	);
	/**
	 * Dental cities are filtered only by uf and use the shared GuiaMedicoEntity container.
	 */
	@GET("/Proxy/api/UnimedRio/GuiaDental/Cidades")
	void guiaDentalCidades(@Header("Authorization") String hash,
						  @Header("X-AppId") int appId,
						  @Header("X-CoopId") long coopId,
  						  @Query("uf") String uf,
						  Callback<GuiaMedicoEntity> callback
	);
	/**
	 * Takes no query parameters; dental specialties come back as GuiaMedicoEntity.
	 */
	@GET("/Proxy/api/UnimedRio/GuiaDental/Especialidades")
	void guiaDentalEspecialidades(@Header("Authorization") String hash,
								  @Header("X-AppId") int appId,
								  @Header("X-CoopId") long coopId,
								  Callback<GuiaMedicoEntity> callback
	);
	/**
	 * Takes no query parameters, like the dental specialties call.
	 */
	@GET("/Proxy/api/UnimedRio/GuiaDental/Estados")
	void guiaDentalEstados(@Header("Authorization") String hash,
								  @Header("X-AppId") int appId,
								  @Header("X-CoopId") long coopId,
								  Callback<GuiaMedicoEntity> callback
	);
	/**
	 * The path has no /Proxy/api prefix, unlike the other GuiaDental calls, and the reply is
	 * GuiaConsultaResponseEntity.
	 */
	@GET("/UnimedRio/GuiaDental/Favoritos")
	void guiaDentalFavoritos(@Header("Authorization") String hash,
                             @Header("X-AppId") int appId,
                             @Header("X-CoopId") long coopId,
                             Callback<GuiaConsultaResponseEntity> callback
	);
    /**
     * Adding and removing dental favorites share the FavoritoRequest body, so the path alone
     * decides the operation; both omit the /Proxy/api prefix.
     */
    @POST("/UnimedRio/GuiaDental/AdicionarFavorito")
    void postDentalAdicionarFavorito(@Header("Authorization") String hash,
                                     @Header("X-AppId") int appId,
                                     @Header("X-CoopId") long coopId,
                                     @Body GuiaConsultaResponseEntity.FavoritoRequest body,
                        Callback<PostOkEntity> callback
	);
    /**
     * Counterpart of postDentalAdicionarFavorito with an identical signature; only the
     * RemoverFavorito path differs.
     */
    @POST("/UnimedRio/GuiaDental/RemoverFavorito")
    void postDentalRemoverFavorito(@Header("Authorization") String hash,
                                     @Header("X-AppId") int appId,
                                     @Header("X-CoopId") long coopId,
                                     @Body GuiaConsultaResponseEntity.FavoritoRequest body,
                        Callback<PostOkEntity> callback
	);
	/**
	 * The search is a POST with a GuiaConsultaRequestEntity body rather than query filters; the
	 * same body type serves guiaMedicoNacionalPrestadores.
	 */
	@POST("/Proxy/api/UnimedRio/GuiaDental/Prestadores")
	void guiaDentalPrestadores(@Header("Authorization") String hash,
                               @Header("X-AppId") int appId,
                               @Header("X-CoopId") long coopId,
                               @Body  GuiaConsultaRequestEntity body,
                               Callback<GuiaConsultaResponseEntity> callback
    );

	/**
	 * Same body and reply types as guiaDentalPrestadores, sent to the GuiaMedico Prestadores path.
	 */
	@POST("/Proxy/api/GuiaMedico/Prestadores")
	void guiaMedicoNacionalPrestadores(@Header("Authorization") String hash,
							@Header("X-AppId") int appId,
							@Header("X-CoopId") long coopId,
							@Body  GuiaConsultaRequestEntity body,
							Callback<GuiaConsultaResponseEntity> callback
	);
	/**
	 * Posts a GuiaReportarErroEntity and receives the generic PostOkEntity.
	 */
	@POST("/Proxy/api/GuiaMedicoNacional/ReportarErroPrestador")
	void guiaMedicoNacionalReportarErroPrestador(@Header("Authorization") String hash,
												 @Header("X-AppId") int appId,
												 @Header("X-CoopId") long coopId,
												 @Body  GuiaReportarErroEntity body,
												 Callback<PostOkEntity> callback
	);
	/**
	 * Takes no query parameters; the qualifications come back as GuiaMedicoEntity.
	 */
	@GET("/Proxy/api/GuiaMedicoNacional/Qualificacoes")
	void guiaMedicoNacionalQualificacoes(@Header("Authorization") String hash,
								 @Header("X-AppId") int appId,
								 @Header("X-CoopId") long coopId,
								 Callback<GuiaMedicoEntity> callback
	);
	/**
	 * carteiraCPF is a single string query, so the caller passes either value under that one name.
	 */
	@GET("/Proxy/api/GuiaMedicoNacional/PlanosBeneficiario")
	void guiaMedicoNacionalPlanosBeneficiario(@Header("Authorization") String hash,
											  @Header("X-AppId") int appId,
											  @Header("X-CoopId") long coopId,
											  @Query("carteiraCPF") String carteiraCPF,
											  Callback<PlanoBeneficiarioEntity> callback
	);
	/**
	 * cidadeId, latitude and longitude are strings omitted when null; the result is UnimedEntity.
	 */
	@GET("/Proxy/api/GuiaMedicoNacional/Unimeds")
	void guiaMedicoNacionalUnimeds(@Header("Authorization") String hash,
											  @Header("X-AppId") int appId,
											  @Header("X-CoopId") long coopId,
											  @Query("cidadeId") String cidadeId,
											  @Query("latitude") String latitude,
											  @Query("longitude") String longitude,
											  Callback<UnimedEntity> callback
	);
	/**
	 * Takes no query parameters; services come back as GuiaMedicoEntity.
	 */
	@GET("/Proxy/api/GuiaMedicoNacional/Servicos")
	void guiaMedicoServicos(@Header("Authorization") String hash,
											  @Header("X-AppId") int appId,
											  @Header("X-CoopId") long coopId,
											  Callback<GuiaMedicoEntity> callback
	);
	/**
	 * pagina is a primitive int and always sent, e.g. pagina=1 for the first page if counting
	 * starts at 1 on the caller's side.
	 */
	@GET("/Proxy/api/GuiaMedico/PlanosPrestador")
	void guiaMedicoNacionalPlanosPrestador(@Header("Authorization") String hash,
								@Header("X-AppId") int appId,
								@Header("X-CoopId") long coopId,
								@Query("cdUnimed") String cdUnimed,
								@Query("prestadorId") String prestadorId,
								@Query("pagina") int pagina,
								Callback<GuiaPlanosAtendidosEntity> callback
	);

	/*Simulador*/

	@POST("/Proxy/api/Beneficiario/Simulador/Planos")
	void postSimuladorPlano(@Header("Authorization") String hash,
							@Header("X-AppId") int appId,
							@Header("X-CoopId") long coopId,
							@Body SimuladorPlanoEntity.Request request,
							Callback<SimuladorPlanoEntity.Response> callback
	);

	/**
	 * Posts the nested Request and receives the nested Response of SimuladorValorEntity;
	 * postSimuladorPlano above uses the Plano equivalents.
	 */
	@POST("/Proxy/api/Beneficiario/Simulador/Valor")
	void postSimuladorValor(@Header("Authorization") String hash,
							@Header("X-AppId") int appId,
							@Header("X-CoopId") long coopId,
							@Body SimuladorValorEntity.Request request,
							Callback<SimuladorValorEntity.Response> callback
	);



	/*Telemedicina*/

	@GET("/Proxy/api/TeleMedicina/GetChamada")
	void getChamada(@Header("Authorization") String hash,
					@Header("X-AppId") int appId,
					@Header("X-CoopId") long coopId,
					@Header("X-FusoHorarioId") String fusoHorarioId,
					@Query("atendimentoId") long atendimentoId,
					@Query("elective") boolean elective,
					Callback<GetChamadaEntity> callback
	);

	/**
	 * clinicaId is the only filter; a null clinicaId leaves it out of the URL.
	 */
	@GET("/Proxy/api/Telemedicina/Especialidades")
	void getTelemedicinaEspecialidades(@Header("Authorization") String hash,
					 @Header("X-AppId") int appId,
					 @Header("X-CoopId") long coopId,
						@Query("clinicaId") String clinicaId,
					 Callback<TelemedicinaEspecialidadeEntity> callback
	);

	/**
	 * First FilaOuSala overload; it sends appointmentId as a primitive long, which is always
	 * present, plus a boxed Boolean agendado that is omitted when null.
	 */
	@GET("/Proxy/api/Telemedicina/FilaOuSala")
	void getTelemedicinaFilaOuSalaAtendimento(@Header("Authorization") String hash,
											  @Header("X-AppId") int appId,
											  @Header("X-CoopId") long coopId,
											  @Query("appointmentId") long appointmentId,
											  @Query("clinicaId") String clinicaId,
											  @Query("agendado") Boolean agendado,
											  Callback<TelemedicinaFilaOuSalaAtendimentoEntity> callback);

	/**
	 * Second FilaOuSala overload; it replaces appointmentId with carteira, and Java chooses
	 * between the two by their differing parameter lists.
	 */
	@GET("/Proxy/api/Telemedicina/FilaOuSala")
	void getTelemedicinaFilaOuSalaAtendimento(@Header("Authorization") String hash,
											  @Header("X-AppId") int appId,
											  @Header("X-CoopId") long coopId,
											  @Query("clinicaId") String clinicaId,
											  @Query("agendado") Boolean agendado,
											  @Query("carteira") String carteira,
											  Callback<TelemedicinaFilaOuSalaAtendimentoEntity> callback);

	/**
	 * First Sala overload; it sends the primitive appointmentId and clinicaId to the Sala path.
	 */
	@GET("/Proxy/api/Telemedicina/Sala")
	void getTelemedicinaSalaAtendimento(@Header("Authorization") String hash,
											  @Header("X-AppId") int appId,
											  @Header("X-CoopId") long coopId,
											  @Query("appointmentId") long appointmentId,
											  @Query("clinicaId") String clinicaId,
											  Callback<TelemedicinaSalaAtendimentoEntity> callback);

	/**
	 * Sala overload with only clinicaId; it is selected by its shorter parameter list.
	 */
	@GET("/Proxy/api/Telemedicina/Sala")
	void getTelemedicinaSalaAtendimento(@Header("Authorization") String hash,
										@Header("X-AppId") int appId,
										@Header("X-CoopId") long coopId,
										@Query("clinicaId") String clinicaId,
										Callback<TelemedicinaSalaAtendimentoEntity> callback);

	/**
	 * pag is a primitive int and always sent, e.g. pag=0 when zero is passed; tipoProfissional and
	 * clinicaId are strings.
	 */
	@GET("/Proxy/api/Telemedicina/ListarProfissionaisSaudePorTipo")
	void getTelemedicinaPrestadorTipoProfissional(@Header("Authorization") String hash,
												  @Header("X-AppId") int appId,
												  @Header("X-CoopId") long coopId,
												  @Query("clinicaId") String clinicaId,
												  @Query("tipoProfissional") String tipoProfissional,
												  @Query("pag") int pag,
												  Callback<TelemedicinaPrestadorEntity> callback
	);

	/**
	 * Name search variant of the by-type listing on the /Nome subpath; it takes no pag, so it has
	 * no paging parameter.
	 */
	@GET("/Proxy/api/Telemedicina/ListarProfissionaisSaudePorTipo/Nome")
	void getTelemedicinaPrestadorTipoProfissionalNome(@Header("Authorization") String hash,
													  @Header("X-AppId") int appId,
													  @Header("X-CoopId") long coopId,
													  @Query("clinicaId") String clinicaId,
													  @Query("tipoProfissional") String tipoProfissional,
													  @Query("nome") String nome,
										Callback<TelemedicinaPrestadorEntity> callback
	);

	/**
	 * Same AgendamentoEspecialidadeEntity result as agendamentoEspecialidades, on the Telemedicina
	 * path.
	 */
	@GET("/Proxy/api/Telemedicina/Agendamento/Especialidades")
	void agendamentoTelemedicinaEspecialidades(@Header("Authorization") String hash,
								@Header("X-AppId") int appId,
								@Header("X-CoopId") long coopId,
								@Query("carteira") String carteira,
								@Query("data") String data,
								Callback<AgendamentoEspecialidadeEntity> callback
	);

	/**
	 * Like consultarHorarios but without localAtendimentoId, and answered with the same
	 * HorariosConsultaEntity.
	 */
	@GET("/Proxy/api/Telemedicina/Agendamento/ConsultarHorariosDisponiveis")
	void consultarHorariosTelemedicina(@Header("Authorization") String hash,
						   @Header("X-AppId") int appId,
						   @Header("X-CoopId") long coopId,
						   @Query("carteira") String carteira,
						   @Query("especialidadeId") String especialidadeId,
						   @Query("prestadorId") String prestadorId,
						   @Query("servicoId") String servicoId,
						   Callback<HorariosConsultaEntity> callback
	);

	/**
	 * especialidadeNome and nome are sent unencoded, so the caller must pre-encode any spaces or
	 * accents, as for agendamentoPrestadores.
	 */
	@GET("/Proxy/api/Telemedicina/Agendamento/Prestadores")
	void agendamentoTelemedicinaPrestadores(@Header("Authorization") String hash,
								@Header("X-AppId") int appId,
								@Header("X-CoopId") long coopId,
								@Query("carteira") String carteira,
								@Query("data") String data,
								@Query("especialidadeId") String especialidadeId,
								@Query(value = "especialidadeNome",encodeValue = false) String especialidadeNome,
								@Query(value = "nome",encodeValue = false) String nome,
								Callback<AgendamentoPrestador> callback
	);

	/**
	 * pag is a primitive int sent on every call, between especialidadeId and clinicaId in the
	 * query string.
	 */
	@GET("/Proxy/api/Telemedicina/Prestadores")
	void getTelemedicinaPrestador(@Header("Authorization") String hash,
								  @Header("X-AppId") int appId,
								  @Header("X-CoopId") long coopId,
								  @Query("especialidadeId") String especialidadeId,
								  @Query("pag") int pag,
								  @Query("clinicaId") String clinicaId,
								  Callback<TelemedicinaPrestadorEntity> callback
	);

	/**
	 * filtro, pag, tipoOrdenacao and clinicaId are appended in declaration order; tipoOrdenacao is
	 * sent as a plain string.
	 */
	@GET("/Proxy/api/Telemedicina/Prestadores/Nome")
	void getTelemedicinaPrestadorNome(@Header("Authorization") String hash,
									  @Header("X-AppId") int appId,
									  @Header("X-CoopId") long coopId,
									  @Query("filtro") String filtro,
									  @Query("pag") int pag,
									  @Query("tipoOrdenacao") String tipoOrdenacao,
									  @Query("clinicaId") String clinicaId,
									  Callback<TelemedicinaPrestadorEntity> callback
	);

	/**
	 * prestadorId is a primitive long and always sent; dtInicio is a string in whatever format the
	 * caller builds.
	 */
	@GET("/Proxy/api/Telemedicina/PrestadorHorarios")
	void getTelemedicinaPrestadorHorarios(@Header("Authorization") String hash,
										  @Header("X-AppId") int appId,
										  @Header("X-CoopId") long coopId,
										  @Query("prestadorId") long prestadorId,
										  @Query("dtInicio") String dtInicio,
										  @Query("clinicaId") String clinicaId,
										  Callback<TelemedicinaPrestadorHorariosEntity> callback
	);

	/**
	 * The path uses TeleMedicina with a capital M while others use Telemedicina; each path string
	 * is sent exactly as written.
	 */
	@GET("/Proxy/api/TeleMedicina/ProfissionaisSaude")
	void getTelemedicinaProfissionaisSaude(@Header("Authorization") String hash,
								  @Header("X-AppId") int appId,
								  @Header("X-CoopId") long coopId,
									   @Query("clinicaId") String clinicaId,
								  Callback<TelemedicinaProfissionaisEntity> callback
	);

	/**
	 * Sends profissionalId rather than prestadorId, yet converts into the same
	 * TelemedicinaPrestadorHorariosEntity.
	 */
	@GET("/Proxy/api/TeleMedicina/ProfissionaisSaudeHorarios")
	void getTelemedicinaProfissionaisSaudeHorarios(@Header("Authorization") String hash,
													  @Header("X-AppId") int appId,
													  @Header("X-CoopId") long coopId,
													  @Query("profissionalId") long profissionalId,
													  @Query("dtInicio") String dtInicio,
													  @Query("clinicaId") String clinicaId,
													  Callback<TelemedicinaPrestadorHorariosEntity> callback
	);

	/**
	 * clinicaId is the only filter; symptoms come back as TelemedicinaSintomaEntity.
	 */
	@GET("/Proxy/api/Telemedicina/Sintomas")
	void getTelemedicinaSintomas(@Header("Authorization") String hash,
									   @Header("X-AppId") int appId,
									   @Header("X-CoopId") long coopId,
									   @Query("clinicaId") String clinicaId,
									   Callback<TelemedicinaSintomaEntity> callback
	);

	/**
	 * The query name is AppointmentId with a capital A, unlike the appointmentId used elsewhere;
	 * query names are sent as written.
	 */
	@GET("/Proxy/api/Telemedicina/AtendimentoConcluido")
	void getTelemedicinaAtendimentoConcluido(@Header("Authorization") String hash,
							  @Header("X-AppId") int appId,
							  @Header("X-CoopId") long coopId,
							  @Query("AppointmentId") long appointmentId,
							  Callback<TelemedicinaEncerraAtendimentoEntity> callback
	);

	/**
	 * atendimentoId is a long and elective a boolean, both primitives, so elective=false is always
	 * sent when false is passed.
	 */
	@GET("/Proxy/api/Telemedicina/GetNps")
	void getNps(@Header("Authorization") String hash,
				@Header("X-AppId") int appId,
				@Header("X-CoopId") long coopId,
				@Query("atendimentoId") long atendimentoId,
				@Query("elective") boolean elective,
				Callback<AtendimentoNpsEntity> callback
	);

	/**
	 * Same atendimentoId and elective inputs as getNps, but converted into NpsAvaliacaoEntity, the
	 * type getNpsAvaliacao also returns.
	 */
	@GET("/Proxy/api/TeleMedicina/nps/formularioavaliacao")
	void getNpsAvaliacaoTelemedicina(@Header("Authorization") String hash,
										   @Header("X-AppId") int appId,
										   @Header("X-CoopId") long coopId,
										   @Query("atendimentoId") long atendimentoId,
										   @Query("elective") boolean elective,
										   Callback<NpsAvaliacaoEntity> callback
	);

	/**
	 * Posts an NpsPostAvaliacaoEntity.Request to a Beneficiario path, not a Telemedicina one, and
	 * receives the nested Response.
	 */
	@POST("/Proxy/api/Beneficiario/nps/PostAvaliacao")
	void postNpsAvaliacao(@Header("Authorization") String hash,
							@Header("X-AppId") int appId,
							@Header("X-CoopId") long coopId,
							@Body NpsPostAvaliacaoEntity.Request postRequestBody,
							Callback<NpsPostAvaliacaoEntity.Response> postOkCallback
	);

	/**
	 * medicoId and elective are primitives and always present in the URL.
	 */
	@GET("/Proxy/api/TeleMedicina/StatusMedico")
	void getStatusMedico(@Header("Authorization") String hash,
									  @Header("X-AppId") int appId,
									  @Header("X-CoopId") long coopId,
									 @Query("medicoId") long medicoId,
									 @Query("elective") boolean elective,
									  Callback<MedicoStatusEntity> callback
	);

	/**
	 * Reuses ReservarConsultaEntity types from the in-person postReservarConsulta, pointed at the
	 * Telemedicina path.
	 */
	@POST("/Proxy/api/Telemedicina/Agendamento/PostReservar")
	void postTelemedicinaReservarConsulta(@Header("Authorization") String hash,
							  @Header("X-AppId") int appId,
							  @Header("X-CoopId") long coopId,
							  @Body ReservarConsultaEntity.Request request,
							  Callback<ReservarConsultaEntity.Response> callback
	);

	/**
	 * Reuses PostAgendarConsultaEntity types from postAgendarConsulta, pointed at the Telemedicina
	 * path.
	 */
	@POST("/Proxy/api/Telemedicina/Agendamento/PostAgendar")
	void postTelemedicinaAgendarConsulta(@Header("Authorization") String hash,
										@Header("X-AppId") int appId,
										@Header("X-CoopId") long coopId,
										@Body PostAgendarConsultaEntity.Request request,
										Callback<PostAgendarConsultaEntity.Response> callback
	);

	/**
	 * Adds an X-FusoHorarioId header next to the usual three; its body is a
	 * TelemedicinaFinalizarChamadaEntity.Request and the reply is CheckinResponseEntity.
	 */
	@POST("/Proxy/api/TeleMedicina/Agendamento/PostCheckin")
	void postCheckin(@Header("Authorization") String hash,
					 @Header("X-AppId") int appId,
					 @Header("X-CoopId") long coopId,
					 @Header("X-FusoHorarioId") String fusoHorarioId,
					 @Body TelemedicinaFinalizarChamadaEntity.Request body,
					 Callback<CheckinResponseEntity> callback
	);

	/**
	 * Same headers and body type as postCheckin, but answered with DefaultResponseEntity.
	 */
	@POST("/Proxy/api/TeleMedicina/Agendamento/PostConfirmar")
	void postConfirmar(@Header("Authorization") String hash,
					   @Header("X-AppId") int appId,
					   @Header("X-CoopId") long coopId,
					   @Header("X-FusoHorarioId") String fusoHorarioId,
					   @Body TelemedicinaFinalizarChamadaEntity.Request body,
					   Callback<DefaultResponseEntity> callback
	);

	/**
	 * MinhasConsultas and Compromissos send the same headers and queries and convert into the same
	 * TelemedicinaCompromissosEntity; only the path differs.
	 */
	@GET("/Proxy/api/Telemedicina/MinhasConsultas")
	void getTelemedicinaMinhasConsultas(@Header("Authorization") String hash,
									@Header("X-AppId") int appId,
									@Header("X-CoopId") long coopId,
										@Header("X-FusoHorarioId") String fusoHorarioId,
										@Query("clinicaId") String clinicaId,
									@Query("carteira") String carteira,
									Callback<TelemedicinaCompromissosEntity> callback
	);

	/**
	 * Same signature as getTelemedicinaMinhasConsultas; X-FusoHorarioId is left off the request
	 * when null.
	 */
	@GET("/Proxy/api/Telemedicina/Compromissos")
	void getTelemedicinaCompromissos(@Header("Authorization") String hash,
							@Header("X-AppId") int appId,
							@Header("X-CoopId") long coopId,
									@Header("X-FusoHorarioId") String fusoHorarioId,
									@Query("clinicaId") String clinicaId,
							@Query("carteira") String carteira,
							Callback<TelemedicinaCompromissosEntity> callback
	);

	/**
	 * The body sits between query parameters, but position only affects the order of query values
	 * in the URL, not where the body goes; appointmentId and elective are always sent.
	 */
	@POST("/Proxy/api/Telemedicina/Anexar")
	void postTelemedicinaAnexo(@Header("Authorization") String hash,
									   @Header("X-AppId") int appId,
									   @Header("X-CoopId") long coopId,
									   @Query("appointmentId") long appointmentId,
									   @Body TelemedicinaAnexoEntity.Request request,
									   @Query("clinicaId") String clinicaId,
									   @Query("elective") boolean elective,
									   Callback<TelemedicinaAnexoEntity.Response> callback
	);

	/**
	 * Same body and reply types as postTelemedicinaAnexo, but keyed by a string protocolId instead
	 * of a numeric appointmentId.
	 */
	@POST("/Proxy/api/Telemedicina/AnexarAtendimentoImediato")
	void postAnexarAtendimentoImediato(@Header("Authorization") String hash,
									   @Header("X-AppId") int appId,
									   @Header("X-CoopId") long coopId,
									   @Query("protocolId") String protocolId,
									   @Body TelemedicinaAnexoEntity.Request request,
									   @Query("clinicaId") String clinicaId,
									   @Query("elective") boolean elective,
									   Callback<TelemedicinaAnexoEntity.Response> callback
	);

	/**
	 * Posts the nested Request with clinicaId in the query and receives the nested Response of
	 * TelemedicinaAtendimentoEntity.
	 */
	@POST("/Proxy/api/Telemedicina/ProntoAtendimento")
	void postTelemedicinaProntoAtendimento(@Header("Authorization") String hash,
										@Header("X-AppId") int appId,
										@Header("X-CoopId") long coopId,
										@Body TelemedicinaAtendimentoEntity.Request request,
										@Query("clinicaId") String clinicaId,
										Callback<TelemedicinaAtendimentoEntity.Response> callback
	);

	/**
	 * Reuses TelemedicinaFinalizarChamadaEntity.Request, the same body as postCheckin and
	 * postConfirmar, with elective always in the query.
	 */
	@POST("/Proxy/api/Telemedicina/FinalizarChamada")
	void postFinalizarChamada(@Header("Authorization") String hash,
							  @Header("X-AppId") int appId,
							  @Header("X-CoopId") long coopId,
							  @Body TelemedicinaFinalizarChamadaEntity.Request body,
							  @Query("elective") boolean elective,
							  Callback<DefaultResponseEntity> callback
	);

	/**
	 * Posts a log record body and receives DefaultResponseEntity.
	 */
	@POST("/Proxy/api/Telemedicina/LogAcessoChamada")
	void postTelemedicinaLogAcessoChamada(@Header("Authorization") String hash,
										 @Header("X-AppId") int appId,
										 @Header("X-CoopId") long coopId,
										 @Body TelemedicinaLogAcessoChamadaEntity.Request body,
										 Callback<DefaultResponseEntity> callback
	);

	/**
	 * Posts the nested Request of TelemedicinaSolicitarAvaliacaoEntity and receives
	 * DefaultResponseEntity.
	 */
	@POST("/Proxy/api/Telemedicina/SolicitarAvaliacao")
	void postSolicitarAvaliacao(@Header("Authorization") String hash,
							  @Header("X-AppId") int appId,
							  @Header("X-CoopId") long coopId,
							  @Body TelemedicinaSolicitarAvaliacaoEntity.Request body,
							  Callback<DefaultResponseEntity> callback
		);

	/**
	 * appointmentId is a primitive long and always sent; clinicaId is dropped when null.
	 */
	@GET("/Proxy/api/Telemedicina/resendPrescricao")
	void getResendPrescricao(@Header("Authorization") String hash,
							 @Header("X-AppId") int appId,
							 @Header("X-CoopId") long coopId,
							 @Query("appointmentId") long appointmentId,
							 @Query("clinicaId") String clinicaId,
							 Callback<ReenvioPrescricaoEntity> callback
	);

	/**
	 * Body and clinicaId query together; the reply is the generic DefaultResponseEntity.
	 */
	@POST("/Proxy/api/TeleMedicina/AceiteTermo")
	void postTelemedicinaAceiteTermo(@Header("Authorization") String hash,
									@Header("X-AppId") int appId,
									@Header("X-CoopId") long coopId,
									@Body TelemedicinaMkTermoAceiteEntity.Request body,
									@Query("clinicaId") String clinicaId,
									Callback<DefaultResponseEntity> callback
	);

	/**
	 * Posts a TelemedicinaAgendamentoCancelarEntity.Request and receives DefaultResponseEntity.
	 */
	@POST("/Proxy/api/Telemedicina/PacienteEvadiu")
	void postTelemedicinaPacienteEvadiu(@Header("Authorization") String hash,
										@Header("X-AppId") int appId,
										@Header("X-CoopId") long coopId,
										@Body TelemedicinaAgendamentoCancelarEntity.Request body,
										Callback<DefaultResponseEntity> callback
	);

	/**
	 * CancelarAtendimento and VoltarParaFila share the same body type, so only the path decides
	 * whether the attendance is cancelled or returned to the queue.
	 */
	@POST("/Proxy/api/Telemedicina/ProntoAtendimento/CancelarAtendimento")
	void postTelemedicinaCancelarAtendimento(@Header("Authorization") String hash,
											 @Header("X-AppId") int appId,
											 @Header("X-CoopId") long coopId,
											 @Body TelemedicinaAtendimentoCancelarEntity.Request body,
											 Callback<DefaultResponseEntity> callback
	);

	/**
	 * Mirror of postTelemedicinaCancelarAtendimento with an identical signature on the
	 * VoltarParaFila path.
	 */
	@POST("/Proxy/api/Telemedicina/ProntoAtendimento/VoltarParaFila")
	void postTelemedicinaVoltarParaFila(@Header("Authorization") String hash,
											 @Header("X-AppId") int appId,
											 @Header("X-CoopId") long coopId,
											 @Body TelemedicinaAtendimentoCancelarEntity.Request body,
											 Callback<DefaultResponseEntity> callback
	);

	/**
	 * The identifying values travel in the query, with atendimentoId a primitive long always sent,
	 * while a separate String goes through the converter as the body.
	 */
	@POST("/Proxy/api/Telemedicina/ProntoAtendimento/Cancelar")
	void postTelemedicinaCancelar(@Header("Authorization") String hash,
										@Header("X-AppId") int appId,
										@Header("X-CoopId") long coopId,
										@Body String body,
										@Query("clinicaId") String clinicaId,
										@Query("carteira") String carteira,
										@Query("atendimentoId") long atendimentoId,
										Callback<TelemedicinaAgendaCancelarEntity.Response> callback
	);

	/**
	 * Posts a structured Request and shares TelemedicinaAgendaCancelarEntity.Response with
	 * postTelemedicinaCancelar; elective is always sent.
	 */
	@POST("/Proxy/api/Telemedicina/Agenda/Cancelar")
	void postTelemedicinaAgendaCancelar(@Header("Authorization") String hash,
								@Header("X-AppId") int appId,
								@Header("X-CoopId") long coopId,
								@Body TelemedicinaAgendaCancelarEntity.Request body,
								@Query("clinicaId") String clinicaId,
								@Query("elective") boolean elective,
								Callback<TelemedicinaAgendaCancelarEntity.Response> callback
	);

	/**
	 * Posts the nested Request with clinicaId in the query and receives the nested Response of
	 * TelemedicinaAgendarEntity.
	 */
	@POST("/Proxy/api/Telemedicina/Agendar")
	void postTelemedicinaAgendar(@Header("Authorization") String hash,
								 @Header("X-AppId") int appId,
								 @Header("X-CoopId") long coopId,
								 @Body TelemedicinaAgendarEntity.Request body,
								 @Query("clinicaId") String clinicaId,
								 Callback<TelemedicinaAgendarEntity.Response> callback
	);

	/**
	 * elective is the only query parameter, always sent as true or false; the reply is
	 * SelecaoDependenteResponseEntity.
	 */
	@GET("/Proxy/api/TeleMedicina/SelecaoDependente")
	void getTelemedicinaSelecaoDependente(@Header("Authorization") String hash,
											  @Header("X-AppId") int appId,
											  @Header("X-CoopId") long coopId,
										  @Query("elective") boolean elective,
											  Callback<SelecaoDependenteResponseEntity> postOkCallback
	);

	/*NPS*/

	@GET("/Proxy/api/Beneficiario/nps/Atendimentos")
	void getNpsAtendimentos(@Header("Authorization") String hash,
							@Header("X-AppId") int appId,
							@Header("X-CoopId") long coopId,
							@Query("carteira") String carteira,
							Callback<NpsAtendimentoEntity> callback
	);

	/**
	 * atendimentoId is a primitive long, always sent; the reply type NpsAvaliacaoEntity matches
	 * getNpsAvaliacaoTelemedicina.
	 */
	@GET("/Proxy/api/Beneficiario/nps/Avaliacao")
	void getNpsAvaliacao(@Header("Authorization") String hash,
						 @Header("X-AppId") int appId,
						 @Header("X-CoopId") long coopId,
						 @Query("atendimentoId") long atendimentoId,
						 Callback<NpsAvaliacaoEntity> callback
	);

	/**
	 * Filtered only by carteira; pending evaluations come back as NpsAvaliacoesPendentesEntity.
	 */
	@GET("/Proxy/api/Beneficiario/nps/AvaliacoesPendentes")
	void getNpsAvaliacoesPendentes(@Header("Authorization") String hash,
								   @Header("X-AppId") int appId,
								   @Header("X-CoopId") long coopId,
								   @Query("carteira") String carteira,
								   Callback<NpsAvaliacoesPendentesEntity> callback
	);

	/**
	 * Posts a TrackingEntity.Request and receives the generic DefaultResponseEntity.
	 */
	@POST("/Proxy/api/Beneficiario/Tracking")
	void postTracking(@Header("Authorization") String hash,
					  @Header("X-AppId") int appId,
					  @Header("X-CoopId") long coopId,
					  @Body TrackingEntity.Request request,
					  Callback<DefaultResponseEntity> callback
	);

	/**
	 * cartaoOuCPF is one string query, so the same name carries either a card number or a CPF.
	 */
	@GET("/Proxy/api/Beneficiario/Cadastro/ValidarCartaoOuCPF")
	void getCadastroValidarCartaoOuCPF(@Header("Authorization") String hash,
									   @Header("X-AppId") int appId,
									   @Header("X-CoopId") long coopId,
									   @Query("cartaoOuCPF") String cartaoOuCPF,
									   Callback<GetValidaCpfCarteiraEntity> callback
	);

	/**
	 *  ODONTO 3C
	 */


	@GET("/Proxy/api/Beneficiario/Odonto3c/planos")
	void getOdonto3cPlanos(@Header("Authorization") String hash,
			   @Header("X-AppId") int appId,
			   @Header("X-CoopId") long coopId,
			   Callback<PlanoOdontoEntity> callback
	);

	/**
	 * id is a primitive long and always sent; the detail comes back as PlanoOdontoDetalheEntity.
	 */
	@GET("/Proxy/api/Beneficiario/Odonto3c/plano")
	void getOdonto3cPlanoDetalhe(@Header("Authorization") String hash,
						@Header("X-AppId") int appId,
						@Header("X-CoopId") long coopId,
						@Query("id") long id,
						Callback<PlanoOdontoDetalheEntity> callback
	);

	/**
	 * Posts the contract Request and receives DefaultResponseEntity.
	 */
	@POST("/Proxy/api/Beneficiario/Odonto3c/contratar")
	void postOdonto3cPlanoContratar(@Header("Authorization") String hash,
											 @Header("X-AppId") int appId,
											 @Header("X-CoopId") long coopId,
											 @Body PlanoOdontoContratarEntity.Request body,
											 Callback<DefaultResponseEntity> callback
	);

	/**
	 * id is always sent and nome is omitted when null; the terms come back as Odonto3cTermoEntity.
	 */
	@GET("/Proxy/api/Beneficiario/Odonto3c/termosadesao")
	void getOdonto3cTermo(@Header("Authorization") String hash,
						 @Header("X-AppId") int appId,
						 @Header("X-CoopId") long coopId,
						 @Query("id") long id,
						 @Query("nome") String nome,
						 Callback<Odonto3cTermoEntity> callback
	);

	/**
	 * Posts the review Request and receives the nested Response of PlanoOdontoRevisaoEntity.
	 */
	@POST("/Proxy/api/Beneficiario/Odonto3c/revisao")
	void postOdonto3cPlanoRevisao(@Header("Authorization") String hash,
										@Header("X-AppId") int appId,
										@Header("X-CoopId") long coopId,
										@Body PlanoOdontoRevisaoEntity.Request body,
										Callback<PlanoOdontoRevisaoEntity.Response> callback
	);

	/**
	 * pagina is sent under the query name pag, and being a primitive int it is always present.
	 */
	@GET("/Proxy/api/Beneficiario/ViverBem")
	void getViverBem(@Header("Authorization")String hash,
						 @Header("X-AppId") int idApp,
						 @Header("X-CoopId") long idCoop,
						 @Query("pag")int pagina,
						 Callback<ViverBemEntity> callback);

	/**
	 * id is a string here, unlike the long ids of the Odonto3c calls, and is left out when null.
	 */
	@GET("/Proxy/api/Beneficiario/ViverBemDetalhe")
	void getViverBemDetalhe(@Header("Authorization")String hash,
						 @Header("X-AppId") int idApp,
						 @Header("X-CoopId") long idCoop,
						 @Query("id")String id,
						 Callback<ViverBemDetalheEntity> callback);

	/**
	 * Posts the same AtualizacaoCadastralResponseEntity type as postDebitoConta and receives
	 * PostOkEntity.
	 */
	@POST("/Proxy/api/Beneficiario/PostAtualizacaoCadastral")
	void postAtualizacaoCadastral(@Header("Authorization") String hash,
								  @Header("X-AppId") int idApp,
								  @Header("X-CoopId") long idCoop,
								  @Body()AtualizacaoCadastralResponseEntity atualiza,
								  Callback<PostOkEntity> callback);

	/**
	 * Reuses PostCancelarConsultaEntity types from postCancelarConsulta, pointed at the
	 * AgendamentoV3 path.
	 */
	@POST("/Proxy/api/AgendamentoV3/CancelarAgenda")
	void postAgendamentoV3CancelarConsulta(@Header("Authorization") String hash,
										   @Header("X-AppId") int idApp,
										   @Header("X-CoopId") long idCoop,
										   @Body() PostCancelarConsultaEntity.Request body,
										   Callback<PostCancelarConsultaEntity.Response> callback);


	/**
	 * Uses a lowercase /api/beneficiario path without /Proxy; termoId is a primitive long and
	 * always sent.
	 */
	@GET("/api/beneficiario/AceitarTermoLGPD")
	void aceitarTermoLGPD(@Header("Authorization") String hash,
						  @Header("X-AppId") int idApp,
						  @Header("X-CoopId") long idCoop,
						  @Query("termoId") long termoId,
						  Callback<PostOkEntity> callback);


	/*AgendamentoV2*/
	@POST("/Proxy/api/AgendamentoV2/Agendar")
	void postAgendarV2(@Header("Authorization") String hash,
					   @Header("X-AppId") int idApp,
					   @Header("X-CoopId") long idCoop,
					   @Body() AgendarV2Entity.Request body,
					   Callback<AgendarV2Entity.Response> callback);


	/**
	 * page and itemsPerPage are primitive ints and always sent, e.g. page=1&itemsPerPage=20 when
	 * the caller passes those values.
	 */
	@GET("/Proxy/api/AgendamentoV2/Datas")
    void agendamentoV2Datas(@Header("Authorization") String hash,
						  @Header("X-AppId") int idApp,
						  @Header("X-CoopId") long idCoop,
						  @Query("carteira") String carteira,
						  @Query("especialidadeId") String especialidadeId,
						  @Query("estadoId") String estadoId,
						  @Query("page") int page,
						  @Query("itemsPerPage") int itemsPerPage,
						  @Query("nomeMedico") String nomeMedico,
						  Callback<AgendamentoV2DataEntity> callback);

    /**
     * Filtered only by carteira; specialties come back as AgendamentoV2EspecialidadeEntity, a type
     * the V3 call also uses.
     */
    @GET("/Proxy/api/AgendamentoV2/Especialidades")
    void  agendamentoV2Especialidades(@Header("Authorization") String hash,
								@Header("X-AppId") int idApp,
								@Header("X-CoopId") long idCoop,
								@Query("carteira") String carteira,
								Callback<AgendamentoV2EspecialidadeEntity> callback);

    /**
     * Sends carteira and especialidadeId; the reply is AgendamentoV2EstadoEntity, also reused by
     * agendamentoV3Estados.
     */
    @GET("/Proxy/api/AgendamentoV2/Estados")
    void agendamentoV2Estados(@Header("Authorization") String hash,
							 @Header("X-AppId") int idApp,
							 @Header("X-CoopId") long idCoop,
							 @Query("carteira") String carteira,
							 @Query("especialidadeId") String especialidadeId,
							 Callback<AgendamentoV2EstadoEntity> callback);

    /**
     * Five string filters go into the query in declaration order; each null one is dropped.
     */
    @GET("/Proxy/api/AgendamentoV2/Filtros")
    void agendamentoV2Filtros(@Header("Authorization") String hash,
							@Header("X-AppId") int idApp,
							@Header("X-CoopId") long idCoop,
							@Query("carteira") String carteira,
							@Query("especialidadeId") String especialidadeId,
							@Query("estadoId") String estadoId,
							@Query("dataReferencia") String dataReferencia,
							@Query("nomeMedico") String nomeMedico,
							Callback<AgendamentoV2FiltroEntity> callback);

	/**
	 * Six string filters pick the slot list; the result is AgendamentoV2HorariosEntity, which the
	 * V3 call also returns.
	 */
	@GET("/Proxy/api/AgendamentoV2/Horarios")
	void agendamentoV2Horarios(@Header("Authorization") String hash,
							  @Header("X-AppId") int idApp,
							  @Header("X-CoopId") long idCoop,
							  @Query("carteira") String carteira,
							  @Query("especialidadeId") String especialidadeId,
							  @Query("estadoId") String estadoId,
							  @Query("dataReferencia") String dataReferencia,
							  @Query("profissionalId") String profissionalId,
							  @Query("unidadeId") String unidadeId,
							  Callback<AgendamentoV2HorariosEntity> callback);

	/**
	 * Filtered only by carteira; the V3 version below returns the same
	 * AgendamentoV2MinhaConsultaEntity.
	 */
	@GET("/Proxy/api/AgendamentoV2/MinhasConsultas")
	void agendamentoV2MinhasConsultas(@Header("Authorization") String hash,
							 @Header("X-AppId") int idApp,
							 @Header("X-CoopId") long idCoop,
							 @Query("carteira") String carteira,
							 Callback<AgendamentoV2MinhaConsultaEntity> callback);

	/**
	 * The three List parameters are sent once per element under the names tipoAtendimento, cidade
	 * and unidade; for example cidadeId ["10","20"] becomes cidade=10&cidade=20, and a null list
	 * adds nothing.
	 */
	@GET("/Proxy/api/AgendamentoV2/Profissionais")
	void agendamentoV2Prestadores(@Header("Authorization") String hash,
					 @Header("X-AppId") int idApp,
					 @Header("X-CoopId") long idCoop,
					 @Query("carteira") String carteira,
					 @Query("especialidadeId") String especialidadeId,
					 @Query("estadoId") String estadoId,
					 @Query("dataReferencia") String dataReferencia,
					 @Query("page") int page,
					 @Query("itemsPerPage") int itemsPerPage,
					 @Query("tipoAtendimento") List<String> tipoAtendimentoId,
					 @Query("cidade") List<String> cidadeId,
					 @Query("unidade") List<String> unidadeId,
					 @Query("nomeMedico") String nomeMedico,
					 Callback<AgendamentoV2PrestadorEntity> callback);


	/*AgendamentoV3*/

	@POST("/Proxy/api/AgendamentoV3/Agendar")
	void postAgendarV3(@Header("Authorization") String hash,
					   @Header("X-AppId") int idApp,
					   @Header("X-CoopId") long idCoop,
					   @Body() AgendarV2Entity.Request body,
					   Callback<AgendarV2Entity.Response> callback);

	/**
	 * plataformas is a List, so each element becomes its own plataformas=... query pair; the reply
	 * type is the V2 AgendamentoV2DataEntity.
	 */
	@GET("/Proxy/api/AgendamentoV3/Datas")
	void agendamentoV3Datas(@Header("Authorization") String hash,
						  @Header("X-AppId") int idApp,
						  @Header("X-CoopId") long idCoop,
						  @Query("carteira") String carteira,
						  @Query("especialidadeId") String especialidadeId,
						  @Query("estadoId") String estadoId,
						  @Query("plataformas") List<String> plataformas,
						  @Query("dataReferencia") String dataReferencia,
						  @Query("nomeMedico") String nomeMedico,
						  Callback<AgendamentoV2DataEntity> callback);

	/**
	 * Same signature and result type as agendamentoV2Especialidades, sent to the V3 path.
	 */
	@GET("/Proxy/api/AgendamentoV3/Especialidades")
	void  agendamentoV3Especialidades(@Header("Authorization") String hash,
									@Header("X-AppId") int idApp,
									@Header("X-CoopId") long idCoop,
									@Query("carteira") String carteira,
									Callback<AgendamentoV2EspecialidadeEntity> callback);

	/**
	 * Adds the repeated plataformas query to the V2 Estados shape while keeping the same
	 * AgendamentoV2EstadoEntity result.
	 */
	@GET("/Proxy/api/AgendamentoV3/Estados")
	void agendamentoV3Estados(@Header("Authorization") String hash,
							 @Header("X-AppId") int idApp,
							 @Header("X-CoopId") long idCoop,
							 @Query("carteira") String carteira,
							 @Query("especialidadeId") String especialidadeId,
							 @Query("plataformas") List<String>  plataformas,
							 Callback<AgendamentoV2EstadoEntity> callback);

	/**
	 * Unlike V2 Filtros, this is a POST with carteira in the query and the filter criteria in an
	 * AgendamentoV3FiltroEntity.Request body.
	 */
	@POST("/Proxy/api/AgendamentoV3/Filtros")
	void agendamentoV3Filtros(@Header("Authorization") String hash,
							@Header("X-AppId") int idApp,
							@Header("X-CoopId") long idCoop,
							@Query("carteira") String carteira,
							@Body() AgendamentoV3FiltroEntity.Request body,
							Callback<AgendamentoV3FiltroEntity.Response> callback);

	/**
	 * Takes a single plataforma string rather than a list, and drops the estadoId that the V2
	 * Horarios call sends.
	 */
	@GET("/Proxy/api/AgendamentoV3/Horarios")
	void agendamentoV3Horarios(@Header("Authorization") String hash,
							  @Header("X-AppId") int idApp,
							  @Header("X-CoopId") long idCoop,
							  @Query("carteira") String carteira,
							  @Query("especialidadeId") String especialidadeId,
							  @Query("dataReferencia") String dataReferencia,
							  @Query("profissionalId") String profissionalId,
							  @Query("unidadeId") String unidadeId,
							  @Query("plataforma") String plataforma,
							  Callback<AgendamentoV2HorariosEntity> callback);

	/**
	 * Same inputs and AgendamentoV2MinhaConsultaEntity result as the V2 call, on the V3 path.
	 */
	@GET("/Proxy/api/AgendamentoV3/MinhasConsultas")
	void agendamentoV3MinhasConsultas(@Header("Authorization") String hash,
									 @Header("X-AppId") int idApp,
									 @Header("X-CoopId") long idCoop,
									 @Query("carteira") String carteira,
									 Callback<AgendamentoV2MinhaConsultaEntity> callback);

	/**
	 * unidadesId is a List sent as repeated unidades pairs, while plataforma and cidadeId are
	 * single strings; page and itemsPerPage are always sent.
	 */
	@GET("/Proxy/api/AgendamentoV3/Profissionais")
	void agendamentoV3Prestadores(@Header("Authorization") String hash,
								 @Header("X-AppId") int idApp,
								 @Header("X-CoopId") long idCoop,
								 @Query("carteira") String carteira,
								 @Query("especialidadeId") String especialidadeId,
								 @Query("dataReferencia") String dataReferencia,
								 @Query("plataforma") String plataforma,
								 @Query("cidadeId") String cidadeId,
								 @Query("unidades") List<String> unidadesId,
								 @Query("nomeMedico") String nomeMedico,
								 @Query("page") int page,
								 @Query("itemsPerPage") int itemsPerPage,
								 Callback<AgendamentoV2PrestadorEntity> callback);

	/**
	 * Declares no Authorization header; only X-AppId, X-CoopId and the login Request body are sent
	 * by this method.
	 */
	@POST("/Proxy/api/SolicitacaoConsulta/Login")
	void postSolicitacaoConsultaLogin(@Header("X-AppId") int appId,
										 @Header("X-CoopId") long coopId,
										 @Body SolicitacaoConsultaLoginEntity.Request request,
										 Callback<SolicitacaoConsultaLoginEntity.Response> callback);

	/**
	 * idSolicitacao is a string query here, while getPropostas sends it as a primitive long.
	 */
	@GET("/Proxy/api/SolicitacaoConsulta/Avaliacao")
	void getAvaliacao(@Header("Authorization") String hash,
						 @Header("X-AppId") int appId,
						 @Header("X-CoopId") long coopId,
						 @Query("idSolicitacao") String idSolicitacao,
						 Callback<SolicitacaoConsultaAvaliacaoEntity> callback);

	/**
	 * Posts the Avaliacao.Request nested in SolicitacaoConsultaEntity, a different class from the
	 * SolicitacaoConsultaAvaliacaoEntity that getAvaliacao returns.
	 */
	@POST("/Proxy/api/SolicitacaoConsulta/Avaliacao")
	void postAvaliacao(@Header("Authorization") String hash,
						  @Header("X-AppId") int appId,
						  @Header("X-CoopId") long coopId,
						  @Body SolicitacaoConsultaEntity.Avaliacao.Request request,
						  Callback<SolicitacaoConsultaEntity.Avaliacao.Response> callback);

	/**
	 * The callback's generic type tells Retrofit to convert a JSON array into a List of
	 * SolicitacaoConsultaEspecialidadeEntity.
	 */
	@GET("/Proxy/api/SolicitacaoConsulta/Especialidades")
	void getEspecialidades(@Header("Authorization") String hash,
							  @Header("X-AppId") int appId,
							  @Header("X-CoopId") long coopId,
							  Callback<List<SolicitacaoConsultaEspecialidadeEntity>> callback);

	/**
	 * especialidadeId is a primitive int and always sent; the reply is a List of
	 * SolicitacaoConsultaCidadeEntity.
	 */
	@GET("/Proxy/api/SolicitacaoConsulta/Cidades")
	void getEspecialidadesCidades(@Header("Authorization") String hash,
									 @Header("X-AppId") int appId,
									 @Header("X-CoopId") long coopId,
									 @Query("especialidadeId") int especialidadeId,
									 Callback<List<SolicitacaoConsultaCidadeEntity>> callback);

	/**
	 * Posts the top-level SolicitacaoConsultaEntity.Request and receives its Response.
	 */
	@POST("/Proxy/api/SolicitacaoConsulta/Solicitar")
	void postCriarSoliitacao(@Header("Authorization") String hash,
								@Header("X-AppId") int appId,
								@Header("X-CoopId") long coopId,
								@Body SolicitacaoConsultaEntity.Request request,
								Callback<SolicitacaoConsultaEntity.Response> callback);

	/**
	 * Filtered only by carteira; the board comes back as SolicitacaoConsultaKanbanEntity.
	 */
	@GET("/Proxy/api/SolicitacaoConsulta/Kanban")
	void getKanban(@Header("Authorization") String hash,
					  @Header("X-AppId") int appId,
					  @Header("X-CoopId") long coopId,
					  @Query("carteira") String carteira,
					  Callback<SolicitacaoConsultaKanbanEntity> callback);

	/**
	 * Posts a SolicitacaoConsultaCancelarEntity.Request and receives its nested Response.
	 */
	@POST("/Proxy/api/SolicitacaoConsulta/CancelarSolicitacao")
	void postCancelarSoliitacao(@Header("Authorization") String hash,
								   @Header("X-AppId") int appId,
								   @Header("X-CoopId") long coopId,
								   @Body SolicitacaoConsultaCancelarEntity.Request request,
								   Callback<SolicitacaoConsultaCancelarEntity.Response> callback);

	/**
	 * idSolicitacao is a primitive long and always sent; the proposals are converted into a List
	 * of SolicitacaoConsultaHorarioEntity.
	 */
	@GET("/Proxy/api/SolicitacaoConsulta/Propostas")
	void getPropostas(@Header("Authorization") String hash,
						 @Header("X-AppId") int appId,
						 @Header("X-CoopId") long coopId,
						 @Query("idSolicitacao") long idSolicitacao,
						 Callback<List<SolicitacaoConsultaHorarioEntity>> callback);

	/**
	 * Accept, reject and cancel use separate nested groups inside
	 * SolicitacaoConsultaPropostaEntity, each with its own response type.
	 */
	@POST("/Proxy/api/SolicitacaoConsulta/AceitarProposta")
	void postAceitarProposta(@Header("Authorization") String hash,
								@Header("X-AppId") int appId,
								@Header("X-CoopId") long coopId,
								@Body SolicitacaoConsultaPropostaEntity.Aceitar.Request request,
								Callback<SolicitacaoConsultaPropostaEntity.Aceitar.Response> callback);

	/**
	 * The body is a bare List of Integer, converted into a JSON array, so several proposals can be
	 * rejected in one request; an empty list still sends a request.
	 */
	@POST("/Proxy/api/SolicitacaoConsulta/RejeitarPropostas")
	void postRejeitarPropostas(@Header("Authorization") String hash,
								  @Header("X-AppId") int appId,
								  @Header("X-CoopId") long coopId,
								  @Body List<Integer> request,
								  Callback<SolicitacaoConsultaPropostaEntity.Rejeitar.Response> callback);

	/**
	 * Posts the Cancelar.Request nested in SolicitacaoConsultaPropostaEntity and receives the
	 * matching Cancelar.Response.
	 */
	@POST("/Proxy/api/SolicitacaoConsulta/CancelarProposta")
	void postCancelarProposta(@Header("Authorization") String hash,
								 @Header("X-AppId") int appId,
								 @Header("X-CoopId") long coopId,
								 @Body SolicitacaoConsultaPropostaEntity.Cancelar.Request request,
								 Callback<SolicitacaoConsultaPropostaEntity.Cancelar.Response> callback);
}
