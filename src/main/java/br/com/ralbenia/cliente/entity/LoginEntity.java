/*
 * Models one login exchange. Request carries the credentials and device details that are sent, and
 * the Data list holds the returned beneficiary records with their contracts, dependents, dashboard
 * layout, colors, news and telemedicine clinics. The few helpers only read these nested
 * structures: getTelemedicinaClinicaID picks a clinic by service type, Card and CardCarteira look
 * up item values by key, and Cores turns one of the COR_ selectors into a parsed color int.
 * Several types define equals on a single key field, so list lookups such as contains or indexOf
 * match on that key alone.
 */
package br.com.ralbenia.cliente.entity;

import android.graphics.Color;
import android.text.TextUtils;

import br.com.ralbenia.cliente.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LoginEntity extends AbstractEntity implements Serializable {
	/**
	 * Selector values for Cores.getColor, one per Cores field; for example COR_BOTAO (4) reads
	 * botao, and any int outside 1 to 12 makes getColor return 0.
	 */
	public static final int COR_FUNDO_DASH = 1;
	public static final int COR_ICONE_BUSCA = 2;
	public static final int COR_ICONE_MENU_MAIS = 3;
	public static final int COR_BOTAO = 4;
	public static final int COR_TEXTO_BOTAO = 5;
	public static final int COR_BOTAO_OUTLINED = 6;
	public static final int COR_CARTEIRA_CIMA = 7;
	public static final int COR_CARTEIRA_BAIXO = 8;
	public static final int COR_PRIMARIA = 9;
	public static final int COR_SECUNDARIA = 10;
	public static final int COR_ICONES_NAVEGACAO = 11;
	public static final int COR_BOTTOM_BAR = 12;

	/**
	 * Response records; each entry is a Data holding one beneficiary and every nested structure
	 * declared below.
	 */
	public ArrayList<Data> Data;

	/**
	 * Login payload: cooperative id, wallet identifiers, password, and the app and device details.
	 * The no-argument constructor leaves coopId at 0 and every String null until the caller
	 * assigns them.
	 */
	public static class  Request implements Serializable {
		public long coopId;
		public String cpfCarteira;
		public String carteira;
		public String senha;
		public String appVersion;
		public String deviceToken;
		public String deviceType;
		public String osVersion;

		public  Request(){}

		public Request(long coopId, String cpfCarteira, String carteira, String senha, String appVersion, String deviceToken, String deviceType, String osVersion) {
			this.coopId = coopId;
			this.cpfCarteira = cpfCarteira;
			this.carteira = carteira;
			this.senha = senha;
			this.appVersion = appVersion;
			this.deviceToken = deviceToken;
			this.deviceType = deviceType;
			this.osVersion = osVersion;
		}
	}

	/**
	 * One beneficiary as returned by the login; the nested objects stay null when the response
	 * omits them.
	 */
	public static class Data implements Serializable {
		public String hashLogin;
		public int coopId;
		public String nomeLogoOperadora;
		public String logoOperadora;
		public String senha;
		public String nomeFantasiaOperadora;
		public String login;
		public String cpf;
		public String fone;
		public String nome;
		public String email;
		public String msgSaudacao;
		public String dtNasc;
		public int pessoaId;
		public int pessoaTipoId;
		public int titular;
		public String titularQrCode;
		public String carteira;
		public String primeiroNome;
		public String idExterno;
		public String plano;
		public String codPlano;
		public String celular;
		public boolean isPlanoOdonto;
		public String tipoPlano;
		public String filial;
		public String cns;

		public termoAceite termoAceite;
		public Push push;
		public IRPF irpf;
		public Autorizacoes autorizacoes;
		public List<Dependentes> dependentes;
		public Dashboard dashboard;
		public List<Contratos> contratos;
		public List<Noticias> noticias;

		public Telemedicina telemedicina;

		/**
		 * Returns the clinicaId of the first clinic whose tipoAtendimento equals the requested
		 * type or is 0, which acts as a wildcard. It returns null when telemedicina or its list is
		 * null or nothing matches. Example: clinics [{2,"A"},{0,"B"}] give "B" for type 1 and "A"
		 * for type 2.
		 */
		public String getTelemedicinaClinicaID(int tipoAtendimento) {

			if (telemedicina != null && telemedicina.clinicas != null) {

				// List order decides the result: a clinic with type 0 placed first answers every
				// request and hides any specific match after it.
				for (Telemedicina.Clinica clinica: telemedicina.clinicas) {

					if (tipoAtendimento == clinica.tipoAtendimento || clinica.tipoAtendimento == 0) {
						return clinica.clinicaId;
					}

				}

			}

			return null;
		}
	}

	/**
	 * A titled group of menu entries; the constructor does not set menus, so it stays null until
	 * it is assigned.
	 */
	public static class MenuAgrupado implements Serializable {
		public String titulo;
		public String subTitulo;
		public List<Menus> menus;

		public MenuAgrupado(String titulo, String subTitulo) {
			this.titulo = titulo;
			this.subTitulo = subTitulo;
		}

		/**
		 * Matches on titulo alone, ignoring subTitulo and menus; TextUtils.equals treats two null
		 * titles as equal.
		 */
		@Override
		public boolean equals(Object obj) {

			if (obj instanceof MenuAgrupado) {

				MenuAgrupado menuAgrupado = (MenuAgrupado) obj;

				if (TextUtils.equals(titulo, menuAgrupado.titulo)) {
					return true;
				}

			}
			return false;
		}

		/**
		 * A single menu entry; the one-argument constructor sets only id, which is enough to build
		 * a probe for the id-based equals below.
		 */
		public static class Menus implements Serializable{
			public int id;
			public int exigeLogin;
			public String nome;
			public String subTitulo;
			public int formularioDefault;
			public int grupoId;
			public int iconeId;
			public String extServicoId;
			public String tags;

			public Menus(int id, int exigeLogin, String nome, int formularioDefault, int grupoId, int iconeId) {
				this.id = id;
				this.exigeLogin = exigeLogin;
				this.nome = nome;
				this.formularioDefault = formularioDefault;
				this.grupoId = grupoId;
				this.iconeId = iconeId;
			}

			public Menus(int id) {
				this.id = id;
			}

			/**
			 * Equality is by id only, so a Menus(id) probe finds the full entry with List.contains
			 * or indexOf.
			 */
			@Override
			public boolean equals(Object obj) {

				if (obj instanceof Menus) {
					Menus menuAgrupado = (Menus) obj;
					if (id == menuAgrupado.id) {
						return true;
					}
				}
				return false;
			}
		}

	}

	/**
	 * A service shown in the menu; as with Menus, equality depends on id alone, so Servicos(id)
	 * works as a lookup key.
	 */
	public static class Servicos implements Serializable {
		public int id;
		public int exigeLogin;
		public String nome;
		public int formularioDefault;
		public String tags;

		public Servicos(int id) {
			this.id = id;
		}

		public Servicos(int id, int exigeLogin, String nome, int formularioDefault) {
			this.id = id;
			this.exigeLogin = exigeLogin;
			this.nome = nome;
			this.formularioDefault = formularioDefault;
		}

		@Override
		public boolean equals(Object obj) {

			if (obj instanceof Servicos) {
				Servicos servicos = (Servicos) obj;
				if (id == servicos.id) {
					return true;
				}
			}
			return false;
		}
	}

	public static class Push implements Serializable {
		private static final long serialVersionUID = 2780181193813943109L;
		public String server;
		public String projectNumber;
		public String publicAppKey;
	}

	/**
	 * Holds a login and password pair together.
	 */
	public static class Cache implements Serializable {
    	public String login;
    	public String senha;

		public Cache(String login, String senha) {
			this.login = login;
			this.senha = senha;
		}
	}

	public static class IRPF implements Serializable {
		private static final long serialVersionUID = -7490618896643685533L;
		public boolean exibirIRPF;
		public int anoBase;
		public String descricao;
	}

	public static class termoAceite implements Serializable {
		public long id;
		public String descricao;
		public boolean exibirTermo;
		public boolean startActivityTermo;
	}

	/**
	 * Key/value pair searched by the getValor methods of Card and CardCarteira.
	 */
	public static class Item implements Serializable {
		public String chave;
		public String valor;

		public Item(String chave, String valor) {
			this.chave = chave;
			this.valor = valor;
		}
	}

	public static class MenuGrade {
		public MenuGrade(int linha, List<Card> cards) {
			this.cards = cards;
		}

		public List<Card> cards;
	}

	/**
	 * A row of cards, with linha as its row index.
	 */
	public static class MenuHorizontal implements Serializable {
		public MenuHorizontal(int linha, List<Card> cards) {
			this.linha = linha;
			this.cards = cards;
		}

		public int linha;
		public List<Card> cards;
	}

	/**
	 * Dashboard card; itens holds its key/value content, while carregar and cardId are passed on
	 * unchanged by getCardCarteira.
	 */
	public static class Card implements Serializable {
		/**
		 * Values for orientacao; the short constructor and the placeholder constructor both set
		 * HORIZONTAL.
		 */
		public static final int HORIZONTAL = 0;
		public static final int VERTICAL = 1;

		public int tipo;
		public int carregar;
		public int cardId;
		public String titulo;
		public int servicoId;
		public int formularioDefault;
		public int iconeId;
		public int orientacao;
		public String extraName;
		public String extraObject;
		public int linha;
		public List<Item> itens;
		public String carteira;
		public int exigeLogin;
		public int ordem;

		/**
		 * Sets orientacao to HORIZONTAL and extraName and extraObject to empty strings instead of
		 * leaving them null.
		 */
		public Card(int tipo, String titulo, int servicoId, int formularioDefault, List<Item> itens) {
			this.tipo = tipo;
			this.titulo = titulo;
			this.servicoId = servicoId;
			this.formularioDefault = formularioDefault;
			this.itens = itens;
			orientacao = HORIZONTAL;
			extraName = "";
			extraObject = "";
		}

		public Card(int tipo, String titulo, int servicoId, int formularioDefault, List<Item> itens, int orientacao, String extraName, String extraObject) {
			this.tipo = tipo;
			this.titulo = titulo;
			this.servicoId = servicoId;
			this.formularioDefault = formularioDefault;
			this.itens = itens;
			this.orientacao = orientacao;
			this.extraName = extraName;
			this.extraObject = extraObject;
		}

		/**
		 * Placeholder card that carries only carregar; it gets an empty title, extras and item
		 * list, so getValor on it returns "" instead of failing.
		 */
		public Card(int carregar) {
			this.carregar = carregar;
			tipo = 0;
			titulo = "";
			servicoId = 0;
			formularioDefault = 0;
			itens = new ArrayList<>();
			orientacao = HORIZONTAL;
			extraName = "";
			extraObject = "";
		}

		/**
		 * Scans every item without stopping early, so when a key repeats the last match wins; it
		 * returns "" when nothing matches. Example: items [("a","1"),("a","2")] give "2" for "a".
		 * Requires a non-null itens list and a non-null chave on each item.
		 */
		public String getValor(String chave) {
			String valor = "";

			for(Item item : itens) {
				if(item.chave.equals(chave)) {
					valor = item.valor;
				}
			}

			return valor;
		}

		/**
		 * The new CardCarteira receives this card's own itens list, not a copy, so a change to the
		 * list shows up through both objects.
		 */
		public CardCarteira getCardCarteira() {
			return new CardCarteira(titulo, iconeId, servicoId, cardId, carregar, itens);
		}

		/**
		 * Builds an unselected, non-skeleton contract from this card: titulo fills both plano and
		 * nomeProduto, contratante and status are empty, and there is no card.
		 */
		public Contratos getContrato() {
			return new Contratos(carteira, titulo, titulo, "", "", false, null, false);
		}

	}

	/**
	 * Wallet card built by Card.getCardCarteira or by the Dashboard's cardsCarteiras list.
	 */
	public static class CardCarteira implements Serializable {
		public String titulo;
		public int iconeId;
		public int servicoId;
		public int cardId;
		public int carregar;
		public List<Item> itens;

		public CardCarteira(String titulo, int iconeId, int servicoId, int cardId, int carregar, List<Item> itens) {
			this.titulo = titulo;
			this.iconeId = iconeId;
			this.servicoId = servicoId;
			this.cardId = cardId;
			this.carregar = carregar;
			this.itens = itens;
		}

		/**
		 * Same lookup as Card.getValor: the last matching key wins, "" when none matches, and
		 * itens and each chave must be non-null.
		 */
		public String getValor(String chave) {
			String valor = "";

			for(Item item : itens) {
				if(item.chave.equals(chave)) {
					valor = item.valor;
				}
			}

			return valor;
		}
	}

	/**
	 * A news post with its likes, comments and attached files; arquivoTemp and arquivoOriginal are
	 * plain strings kept next to the list.
	 */
	public static class Noticias implements Serializable {
		public long noticiaId;
		public String titulo;
		public String dtNoticia;
		public String descricao;
		public List<Curtidas> curtidas;
		public List<Comentarios> comentarios;
		public List<Arquivos> arquivos;

		public String arquivoTemp;
		public String arquivoOriginal;

		public static class Curtidas implements Serializable {
			private static final long serialVersionUID = 3826972829318377057L;
			public long pessoaId;
			public String nome;
			public String dtCurtida;
		}

		public static class Comentarios implements Serializable {
			private static final long serialVersionUID = -4839003921572918998L;
			public long pessoaId;
			public String nome;
			public String dtComentario;
			public long comentarioId;
			public String comentario;
		}

		public static class Arquivos implements Serializable {
			private static final long serialVersionUID = 3314995949305770313L;
			public int arquivoId;
			public String url;
			public String nomeOriginal;
			public String contentType;

			public Arquivos(int arquivoId, String contentType, String nomeOriginal, String url) {
				this.arquivoId = arquivoId;
				this.contentType = contentType;
				this.nomeOriginal = nomeOriginal;
				this.url = url;
			}

		}

	}

	public static class Notificacao implements Serializable {
		public String qtdNotificacoes;
	}

	/**
	 * Dashboard layout and settings: menus, cards, colors, notification count and per-service
	 * configuration.
	 */
	public static class Dashboard implements Serializable {
		public String logoOperadora;
		public String msgSaudacao;
		public String financeiroVencimento;
		public String financeiroValor;
		public boolean iconeNotificacao;
		public boolean unimedNaoIntegrada;
		public List<MenuHorizontal> menusHorizontais;
		public MenuHorizontal menuVertical;
		public List<CardCarteira> cardsCarteiras;
		public MenuGrade menuGrade;
		public Cores cores;
		public Card cardDestaque;
		public Notificacao notificacao;
		public List<ConfigServico> configServicos;
		public List<MenuAgrupado> menusAgrupados;
		public List<Servicos> servicosMenu;
		public String dataTutorial;
	}

	/**
	 * Color strings for each dashboard element, read one at a time through getColor.
	 */
	public static class Cores implements Serializable {
		public String fundo_dash;
		public String icone_busca;
		public String icone_menu_mais;
		public String botao;
		public String texto_botao;
		public String botao_outlined;
		public String cor_carteira_cima;
		public String cor_carteira_baixo;
		public String cor_principal;
		public String cor_secundaria;
		public String icones_navegacao;
		public String cor_bottom_bar;

		/**
		 * Maps a COR_ selector to its field and parses that field with Color.parseColor, for
		 * example "#FF0000" gives 0xFFFF0000. The result stays 0 when the selector is unknown or
		 * the field is empty or lacks a leading '#', so 0 cannot be told apart from a parsed
		 * "#00000000".
		 */
		public int getColor(int tipo) {
			int cor = 0;
			switch (tipo) {

				case COR_FUNDO_DASH:
					// The empty and '#' checks keep null or blank values out of Color.parseColor;
					// a value that starts with '#' but is malformed still makes parseColor throw
					// IllegalArgumentException.
					if ( !TextUtils.isEmpty(fundo_dash) && fundo_dash.startsWith("#") ) {
						cor = Color.parseColor(fundo_dash);
					}
					break;

				case COR_ICONE_BUSCA:
					if ( !TextUtils.isEmpty(icone_busca) && icone_busca.startsWith("#") ) {
						cor = Color.parseColor(icone_busca);
					}
					break;

				case COR_ICONE_MENU_MAIS:
					if ( !TextUtils.isEmpty(icone_menu_mais) && icone_menu_mais.startsWith("#") ) {
						cor = Color.parseColor(icone_menu_mais);
					}
					break;

				case COR_BOTAO:
					if ( !TextUtils.isEmpty(botao) && botao.startsWith("#") ) {
						cor = Color.parseColor(botao);
					}
					break;

				case COR_TEXTO_BOTAO:
					if ( !TextUtils.isEmpty(texto_botao) && texto_botao.startsWith("#") ) {
						cor = Color.parseColor(texto_botao);
					}
					break;

				case COR_BOTAO_OUTLINED:
					if ( !TextUtils.isEmpty(botao_outlined) && botao_outlined.startsWith("#") ) {
						cor = Color.parseColor(botao_outlined);
					}
					break;

				case COR_CARTEIRA_CIMA:
					if ( !TextUtils.isEmpty(cor_carteira_cima) && cor_carteira_cima.startsWith("#") ) {
						cor = Color.parseColor(cor_carteira_cima);
					}
					break;

				case COR_CARTEIRA_BAIXO:
					if ( !TextUtils.isEmpty(cor_carteira_baixo) && cor_carteira_baixo.startsWith("#") ) {
						cor = Color.parseColor(cor_carteira_baixo);
					}
					break;

				case COR_PRIMARIA:
					if ( !TextUtils.isEmpty(cor_principal) && cor_principal.startsWith("#") ) {
						cor = Color.parseColor(cor_principal);
					}
					break;

				case COR_SECUNDARIA:
					if ( !TextUtils.isEmpty(cor_secundaria) && cor_secundaria.startsWith("#") ) {
						cor = Color.parseColor(cor_secundaria);
					}
					break;

				case COR_ICONES_NAVEGACAO:
					if ( !TextUtils.isEmpty(icones_navegacao) && icones_navegacao.startsWith("#") ) {
						cor = Color.parseColor(icones_navegacao);
					}
					break;

				case COR_BOTTOM_BAR:
					if ( !TextUtils.isEmpty(cor_bottom_bar) && cor_bottom_bar.startsWith("#") ) {
						cor = Color.parseColor(cor_bottom_bar);
					}
					break;

			}
			return cor;
		}

	}

	/**
	 * Configuration entries for one service. This is a non-static inner class, so each instance is
	 * tied to an enclosing LoginEntity and can only be built through one.
	 */
	public class ConfigServico implements Serializable {
		public int servicoId;
		public List<Config> config;

		/**
		 * Starts with an empty, mutable config list, so entries can be added right away.
		 */
		public ConfigServico(int servicoId) {
			this.servicoId = servicoId;
			config = new ArrayList<>();
		}

		/**
		 * Matches on servicoId alone, so ConfigServico(id) can serve as a lookup key in
		 * configServicos.
		 */
		@Override
		public boolean equals(Object obj) {

			if (obj instanceof ConfigServico) {
				ConfigServico configServico = (ConfigServico) obj;

				if (servicoId == configServico.servicoId) {
					return true;
				}

			}
			return false;
		}
	}

	/**
	 * Named configuration value; like ConfigServico, it is an inner class that needs an enclosing
	 * LoginEntity instance.
	 */
	public class Config implements Serializable {
		public String nome;
		public String valor;

		public Config(String nome) {
			this.nome = nome;
		}

		/**
		 * Compares nome without regard to case, so "Url" matches "URL"; a null nome on this object
		 * throws NullPointerException.
		 */
		@Override
		public boolean equals(Object obj) {

			if (obj instanceof Config) {
				Config configServico = (Config) obj;

				return nome.equalsIgnoreCase(configServico.nome);
			}

			return false;
		}
	}

	/**
	 * A contract or wallet entry; skeleton marks a placeholder entry, and cardCarteira can link it
	 * to a wallet card.
	 */
	public static class Contratos implements Serializable {
		private static final long serialVersionUID = -6252208873684034062L;
		public int SKELETON = 1;
		public int DEFAULT = 2;
		public String carteira;
		public String plano;
		public String nomeProduto;
		public String contratante;
		public String status;
		public boolean selecionado;
		public boolean skeleton;
		public CardCarteira cardCarteira;

		public Contratos(boolean skeleton) {
			this.skeleton = skeleton;
		}

		public Contratos(String carteira, String plano, boolean skeleton) {
			this.carteira = carteira;
			this.plano = plano;
			this.skeleton = skeleton;
		}

		public Contratos(boolean skeleton, CardCarteira cardCarteira) {
			this.skeleton = skeleton;
			this.cardCarteira = cardCarteira;
		}

		public Contratos(String carteira, String plano, String nomeProduto, String contratante, String status, boolean skeleton, CardCarteira cardCarteira, boolean selecionado) {
			this.carteira = carteira;
			this.plano = plano;
			this.nomeProduto = nomeProduto;
			this.contratante = contratante;
			this.status = status;
			this.skeleton = skeleton;
			this.selecionado = selecionado;
			this.cardCarteira = cardCarteira;
		}

		/**
		 * Ignores the contract's own fields: servicoId 201902 selects the odonto drawable, and any
		 * other value selects the medical one.
		 */
		public int getIcone(int servicoId) {
			if (servicoId == 201902) {
				return R.drawable.vd_plano_odonto;
			}
			return R.drawable.vd_plano_medico;
		}
	}

	/**
	 * A dependent of the beneficiary, with titular starting as false and servicesToHide listing
	 * the services withheld for them.
	 */
	public static class Dependentes implements Serializable {
		private static final long serialVersionUID = -5837562853786834947L;
		public boolean titular = false;
		public String carteira;
		public String token;
		public String nome;
		public boolean menor;
		public List<ServicesToHide> servicesToHide;

		public static class ServicesToHide implements Serializable {
			public int id;
			public String title;
			public String message;

			/**
			 * Leaves title null; only id and message are set.
			 */
			public ServicesToHide(int id, String message) {
				this.id = id;
				this.message = message;
			}
		}
	}

	/**
	 * Authorization guides together with per-status totals.
	 */
	public static class Autorizacoes implements Serializable {
		private static final long serialVersionUID = 6232825801848525114L;
		public List<AutorizacaoEntity.Data> guias;
		public List<Totais> totais;

		public static class Totais implements Serializable {
			private static final long serialVersionUID = 7922981760072938583L;
			public int qtd;
			public String status;
		}
	}

	/**
	 * Telemedicine clinics. The constants are tipoAtendimento values, while a clinic with
	 * tipoAtendimento 0 matches any type in getTelemedicinaClinicaID.
	 */
	public class Telemedicina implements Serializable {
		public static final int PRONTO_ATENDIMENTO = 1;
		public static final int ATENDIMENTO_AGENDADO = 2;

		public List<Clinica> clinicas;

		public class Clinica implements Serializable {
			public int tipoAtendimento;
			public String clinicaId;
		}
	}

}
