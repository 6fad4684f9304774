/*
 * Holds a Request with nine string fields and the two boolean flags permissaoCamera and
 * permissaoMicrofone, all set by a single constructor; no response type is declared alongside it.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;

public class TelemedicinaLogAcessoChamadaEntity implements Serializable {

    private static final long serialVersionUID = -28489020984982058L;

    public static class Request implements Serializable {
        public String appTimeLine;
        public String chatId;
        public String evento;
        public String plataforma;
        public String versaoSistema;
        public String dispositivo;
        public String versaoApp;
        public String tipoConexao;
        public String velocidadeConexao;
        public boolean permissaoCamera;
        public boolean permissaoMicrofone;

        /**
         * Nine String parameters come in a row, so the compiler cannot catch two swapped
         * arguments; callers must follow the declared order from appTimeLine through
         * velocidadeConexao, then pass the camera flag before the microphone flag.
         */
        public Request(String appTimeLine, String chatId, String evento, String plataforma, String versaoSistema, String dispositivo,
                       String versaoApp, String tipoConexao, String velocidadeConexao, boolean permissaoCamera, boolean permissaoMicrofone) {
            this.appTimeLine = appTimeLine;
            this.chatId = chatId;
            this.evento = evento;
            this.plataforma = plataforma;
            this.versaoSistema = versaoSistema;
            this.dispositivo = dispositivo;
            this.versaoApp = versaoApp;
            this.tipoConexao = tipoConexao;
            this.velocidadeConexao = velocidadeConexao;
            this.permissaoCamera = permissaoCamera;
            this.permissaoMicrofone = permissaoMicrofone;
        }
    }
}
