// Stands in for the app's REST back end (sync/ServiceInterface.java and the addresses the app writes out).
package br.com.ralbenia.servidor;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP front on 127.0.0.1: each request becomes a Pedido that the Motor answers from dados.json
 * (read from the class path, else from stubs/server/dados.json under the working directory).
 */
public class ServidorStub {

    private final HttpServer mServidor;
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final String mUrl;

    private ServidorStub(int porta) throws IOException {
        mServidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), porta), 0);
        mUrl = "http://127.0.0.1:" + mServidor.getAddress().getPort();
        Motor motor = new Motor(carregaDados(), mUrl);
        mServidor.createContext("/", troca -> atende(motor, troca));
        mServidor.setExecutor(mExecutor);
        mServidor.start();
    }

    /**
     * Starts a server on porta, 0 for any free port.
     */
    public static ServidorStub iniciar(int porta) throws IOException {
        return new ServidorStub(porta);
    }

    public String getUrl() {
        return mUrl;
    }

    public void parar() {
        mServidor.stop(0);
        mExecutor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        System.out.println(iniciar(args.length > 0 ? Integer.parseInt(args[0]) : 8089).getUrl());
    }

    private static JsonObject carregaDados() throws IOException {
        InputStream entrada = ServidorStub.class.getResourceAsStream("/dados.json");
        if (entrada == null) entrada = new FileInputStream("stubs/server/dados.json");
        try (Reader leitor = new InputStreamReader(entrada, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(leitor).getAsJsonObject();
        }
    }

    private static void atende(Motor motor, HttpExchange troca) throws IOException {
        Resposta resposta;
        try {
            resposta = motor.responde(new Pedido(troca));
        } catch (RuntimeException e) {
            e.printStackTrace();
            resposta = Resposta.erro(500, 0, "Erro interno do servidor: " + e);
        }
        troca.getResponseHeaders().set("Content-Type", resposta.tipo);
        if (resposta.local != null) troca.getResponseHeaders().set("Location", resposta.local);
        boolean semCorpo = troca.getRequestMethod().equals("HEAD") || resposta.corpo.length == 0;
        troca.sendResponseHeaders(resposta.status, semCorpo ? -1 : resposta.corpo.length);
        try (OutputStream saida = troca.getResponseBody()) {
            if (!semCorpo) saida.write(resposta.corpo);
        }
    }

    /**
     * One request: the method (HEAD answered as GET), the path without the app's "/apps" prefix,
     * the query (a name may repeat), the headers and the JSON body.
     */
    static class Pedido {
        final String metodo;
        final String caminho;
        final Map<String, List<String>> query = new LinkedHashMap<>();
        final HttpExchange troca;
        final JsonElement corpo;

        Pedido(HttpExchange troca) throws IOException {
            this.troca = troca;
            metodo = troca.getRequestMethod().equals("HEAD") ? "GET" : troca.getRequestMethod();
            String caminho = troca.getRequestURI().getPath();
            this.caminho = caminho.equals("/apps") ? "/" : caminho.startsWith("/apps/") ? caminho.substring(5) : caminho;
            String bruta = troca.getRequestURI().getRawQuery();
            if (bruta != null) {
                for (String par : bruta.split("&")) {
                    if (par.isEmpty()) continue;
                    int igual = par.indexOf('=');
                    String nome = decodifica(igual < 0 ? par : par.substring(0, igual));
                    query.computeIfAbsent(nome, n -> new ArrayList<>()).add(igual < 0 ? "" : decodifica(par.substring(igual + 1)));
                }
            }
            String texto = new String(troca.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            JsonElement corpo = null;
            if (!texto.isEmpty()) {
                try {
                    corpo = JsonParser.parseString(texto);
                } catch (RuntimeException e) {
                    corpo = null;
                }
            }
            this.corpo = corpo;
        }

        String cabecalho(String nome) {
            return troca.getRequestHeaders().getFirst(nome);
        }

        private static String decodifica(String texto) {
            return URLDecoder.decode(texto, StandardCharsets.UTF_8);
        }
    }

    static class Resposta {
        final int status;
        final String tipo;
        final byte[] corpo;
        /** Where a redirect sends the client, else null. */
        final String local;

        Resposta(int status, String tipo, byte[] corpo) {
            this(status, tipo, corpo, null);
        }

        private Resposta(int status, String tipo, byte[] corpo, String local) {
            this.status = status;
            this.tipo = tipo;
            this.corpo = corpo;
            this.local = local;
        }

        static Resposta redireciona(String local) {
            return new Resposta(302, "text/plain; charset=utf-8", new byte[0], local);
        }

        static Resposta json(int status, JsonElement json) {
            return new Resposta(status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Resposta json(JsonElement json) {
            return json(200, json);
        }

        static Resposta erro(int status, int result, String mensagem) {
            return json(status, envelope(result, mensagem));
        }

        static JsonObject envelope(int result, String mensagem) {
            JsonObject json = new JsonObject();
            json.addProperty("Result", result);
            json.addProperty("Message", mensagem);
            return json;
        }
    }
}
