/*
 * Response for the health-profile dashboard. Data gathers weight, height, age, BMI text,
 * activities, the Fagerstrom score, biometric entries, schedules with form sections, images,
 * gamification labels, programs, exams, indicators, events and news. getImage is the only helper:
 * it resolves an image name to its icon string. Several nested types are non-static inner classes
 * of Data, so each instance is bound to a Data instance.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;
import java.util.List;

public class PerfilSaudeDashboardEntity {

	public static final String IC_PERFIL = "IC_PERFIL";
	public static final String IC_ADD = "IC_ADD";

	public String Message;
	public int Result;
	public Data Data;

	public  static class Data implements Serializable {

		public String peso;
		public String altura;
		public String idade;
		public imc imc;
		public atividades atividades;
		public Fagerstrom fagerstrom;
		public List<Biometricos> biometricos;
		public List<Periodicidades> periodicidades;
		public List<Imagens> imagens;
		public List<Gamification> gamification;
		/**
		 * meusProgramas and outrosProgramas use the same Programas type; only the list they belong
		 * to separates them.
		 */
		public List<Programas> meusProgramas;
		public List<Programas> outrosProgramas;
		/**
		 * Exams reuse the Biometricos shape, with biometriaId, nome, questionarioId and icone.
		 */
		public List<Biometricos> exames;
		public List<IndicadoresBeneficiarioEntity.Data> indicadoresBeneficiario;
		public List<EventoEntity.Data> eventos;
		public List<NoticiaEntity.Data> noticias;

		/**
		 * Returns the icone of the first image whose nome matches ignoring case, for example
		 * "ic_perfil" finds an entry named "IC_PERFIL". It returns "" when the list is null or
		 * empty or nothing matches, and a null argument never matches. Each image must have a
		 * non-null nome.
		 */
		public String getImage(String nome) {

			if (imagens != null && imagens.size() > 0) {

				for (Imagens img : imagens) {

					if (img.nome.equalsIgnoreCase(nome)) {
						return img.icone;
					}

				}

			}

			return "";
		}


		public class imc implements Serializable {
			public String titulo;
			public String subtitulo;
			public String descricao;
			public String calculo;
		}

		public class atividades implements Serializable {

			public String resumo;
			public String titulo;
			public String subtitulo;
			public List<biometria> biometria;

			public class biometria implements Serializable {

				public int id;
				public String nome;
				public String unidade;
				public int valor;
				public String valorFormatado;
				public int unidadeId;

			}
		}

		public class Fagerstrom implements Serializable {

			public String pontos;
			public String grau;
			public String titulo;
		}

		public static class Biometricos implements Serializable {

			public long biometriaId;
			public String nome;
			public long questionarioId;
			public String icone;
		}

		public static class Programas implements Serializable {

			public long programaId;
			public String nome;
			public String icone;
		}

		/**
		 * Reminder schedule for one biometric entry: the times in horarios and the form sections
		 * in secoes.
		 */
		public static class Periodicidades implements Serializable {

			public long biometriaId;
			public String titulo;
			public String mensagem;
			public List<Horarios> horarios;
			public List<Secoes> secoes;

			public static class Horarios implements Serializable {

				public String dataHora;
			}

			public static class Secoes implements Serializable {

				public long sectionId;
				public String sectionName;
				public List<Attrs> attrs;

				/**
				 * One form field: its code, hint and value, plus int flags for required, read-only
				 * and hidden, its screen position and its weight.
				 */
				public static class Attrs implements Serializable {

					public long attrId;
					public String attrName;
					public String attrCode;
					public int attrReq;
					public String attrHint;
					public String attrValue;
					public int readOnly;
					public int screenComp;
					public int screenOrder;
					public int hidden;
					public int attrWeight;
					public List<FormularioDinamicoEntity.Data.attrs.options> options;
				}
			}
		}

		public class Imagens implements Serializable {
			public String nome;
			public String icone;
		}

		public class Gamification implements Serializable {
			public long tipo;
			public String label;
			public String valor;
			public String icone;
		}
	}
}
