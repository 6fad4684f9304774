// Stands in for the app's REST back end: the generic engine that answers each route of dados.json.
package br.com.ralbenia.servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Answers a request by its route in dados.json, keyed "METHOD /path" (the path without "/apps";
 * a key ending in "*" takes every path it starts; "igual" borrows another route). A route without
 * "publico" needs a session. Its steps, in order: "exige" (parameters that must be filled),
 * "especial" (handed to Especiais), "busca" (the first matching record, as $r, else "vazio"),
 * "atualiza" (or a list of them, each with its own collections) and "remove" (change the
 * matching records), "grava" (a new record, as $novo; with "substitui" it takes the place of the
 * records of its collection that the filters pick; "completa" adds fields rendered once it is
 * stored, with it as $novo), "arquivo" (a PDF of the data: as $arq, or the answer itself with "bruto";
 * a line {"lista", "linha"} repeats for each record of a collection or item of a "$path" list,
 * as $i), "html" (the answer is an HTML page of the data: "titulo", "linhas" as the PDF's and an
 * optional "link" {"texto", "href"}; "vazio" then answers 404), "redireciona" (the answer is a
 * redirect to that address); then "mensagem", "dados" (the
 * Data; "anonimo" without a session) and "extra" (beside Data) are rendered.
 * <p>
 * A record with "_carteira" is seen only by the family it belongs to, narrowed to the carteira or
 * CPF the request names (with "proprio", else to the session's own; one outside the family sees
 * none). "filtros", per collection,
 * maps a request parameter (or "=fixed value", "$context path", "#..." a computed list, or
 * "?param" whose 0 means none) to a record field ("~field" for a substring match, "!field" for
 * none of the values, ">field" and "<field" for a dd/MM/yyyy date on or after and on or before
 * the parameter's day). "proximo", per collection, names the
 * latitude and longitude parameters that, both given, keep only the record nearest to them (by its
 * "_lat" and "_lng"). "pagina" pages lists; "favoritos" marks
 * each record's "favorito" from a favourites collection, and "soFavoritos" names the parameter
 * that, "true", keeps only those; "junta", per collection, maps a field to "col>name": each record
 * gets in that field the record of col with its "id", wrapped as {name: record}.
 * <p>
 * In templates "@col" is the list of a collection ("@col:1" its first record, "@col:1.field" a
 * field of it, "@col>name" each record wrapped as {name: record}); "$path" a value of the context
 * (b the session's beneficiary, q the parameters, r, novo, arq, i, m the models, url, hash);
 * "${...}" either of them inside a text. "#data:N[|pattern]", "#hoje", "#id", "#protocolo",
 * "#soma:col:field", "#conta:col[:field:value]", "#distintos:col:field", "#agrupa:col:field",
 * "#b64:text", "#png:text" (a PNG coloured after the text, in Base64), "#distancia" (see
 * distancia) and "#perto:..." (see perto) are computed.
 * Keys starting with "_" are never sent.
 */
class Motor {

    static final int RESULT_ERRO = 0;
    static final int RESULT_OK = 1;
    static final int RESULT_TOKEN_INVALIDO = 99;

    private static final JsonPrimitive DISTANCIA = new JsonPrimitive("#distancia");
    private static final String PERTO = "#perto:";
    private static final String[] PARAMETROS_CARTEIRA = {"carteira", "X-Carteira", "X-CPF", "carteiraCPF"};

    final Map<String, JsonArray> mColecoes = new HashMap<>();
    final Map<String, JsonObject> mSessoes = new HashMap<>();
    final String mUrl;
    private final JsonObject mRotas;
    private final JsonObject mModelos;
    private final Especiais mEspeciais = new Especiais(this);
    private long mSequencia = 1000;

    Motor(JsonObject dados, String url) {
        mUrl = url;
        mRotas = dados.getAsJsonObject("rotas");
        mModelos = dados.getAsJsonObject("modelos");
        for (Map.Entry<String, JsonElement> colecao : dados.getAsJsonObject("colecoes").entrySet()) {
            mColecoes.put(colecao.getKey(), fixaDatas(colecao.getValue()).getAsJsonArray());
        }
        for (JsonElement beneficiario : mColecoes.get("beneficiarios")) {
            beneficiario.getAsJsonObject().add("_carteira", beneficiario.getAsJsonObject().get("carteira"));
        }
    }

    synchronized ServidorStub.Resposta responde(ServidorStub.Pedido pedido) {
        JsonObject rota = rota(pedido.metodo + " " + pedido.caminho);
        if (rota == null) {
            return ServidorStub.Resposta.erro(404, RESULT_ERRO, "Serviço não encontrado: " + pedido.metodo + " " + pedido.caminho);
        }
        Contexto c = new Contexto(pedido, rota);
        if (c.beneficiario == null && !rota.has("publico")) {
            return ServidorStub.Resposta.json(ServidorStub.Resposta.envelope(RESULT_TOKEN_INVALIDO, "Sua sessão expirou. Faça o login novamente."));
        }
        if (rota.has("exige")) {
            for (JsonElement nome : rota.getAsJsonArray("exige")) {
                if (!c.preenchido(nome.getAsString())) {
                    return erro(c, "Campo obrigatório não informado: " + nome.getAsString() + ".");
                }
            }
        }
        if (rota.has("especial")) {
            return mEspeciais.responde(rota.get("especial").getAsString(), c);
        }
        return generico(c);
    }

    private JsonObject rota(String chave) {
        JsonElement rota = mRotas.get(chave);
        for (Map.Entry<String, JsonElement> outra : mRotas.entrySet()) {
            String nome = outra.getKey();
            boolean serve = nome.equalsIgnoreCase(chave) || nome.endsWith("*") && chave.startsWith(nome.substring(0, nome.length() - 1));
            if (rota == null && serve) rota = outra.getValue();
        }
        if (rota == null) return null;
        return rota.getAsJsonObject().has("igual") ? rota(rota.getAsJsonObject().get("igual").getAsString()) : rota.getAsJsonObject();
    }

    ServidorStub.Resposta generico(Contexto c) {
        JsonObject rota = c.rota;
        if (rota.has("busca")) {
            List<JsonObject> achados = consulta(rota.get("busca").getAsString(), c);
            if (achados.isEmpty()) return erro(c, texto(rota.has("vazio") ? rota.get("vazio") : new JsonPrimitive("Registro não encontrado."), c));
            c.vars.add("r", achados.get(0));
        }
        if (rota.has("atualiza")) {
            // A list of changes, each with its own collection and fields, passes if any matched
            boolean mudou = false;
            for (JsonElement atualiza : rota.get("atualiza").isJsonArray() ? rota.getAsJsonArray("atualiza") : List.of(rota.get("atualiza"))) {
                mudou |= atualiza(atualiza.getAsJsonObject(), c);
            }
            if (!mudou) return erro(c, texto(rota.has("vazio") ? rota.get("vazio") : new JsonPrimitive("Registro não encontrado."), c));
        }
        if (rota.has("remove")) {
            String nome = rota.get("remove").getAsString();
            List<JsonObject> achados = consulta(nome, c);
            if (achados.isEmpty()) return erro(c, "Registro não encontrado.");
            achados.forEach(mColecoes.get(nome)::remove);
        }
        if (rota.has("grava")) {
            JsonObject grava = rota.getAsJsonObject("grava");
            JsonObject novo = grava.has("registro") ? render(grava.get("registro"), c, true).getAsJsonObject()
                    : c.pedido.corpo != null && c.pedido.corpo.isJsonObject() ? c.pedido.corpo.getAsJsonObject().deepCopy() : new JsonObject();
            if (!novo.has("_carteira") && c.beneficiario != null) novo.addProperty("_carteira", c.carteiras.isEmpty() ? c.beneficiario.get("carteira").getAsString() : c.carteiras.get(0));
            if (grava.has("substitui")) mColecoes.get(grava.get("colecao").getAsString()).asList().removeAll(consulta(grava.get("colecao").getAsString(), c));
            mColecoes.get(grava.get("colecao").getAsString()).asList().add(0, novo);
            c.vars.add("novo", novo);
            if (grava.has("completa")) grava.getAsJsonObject("completa").entrySet().forEach(campo -> novo.add(campo.getKey(), render(campo.getValue(), c, true)));
        }
        if (rota.has("arquivo")) {
            JsonObject arquivo = rota.getAsJsonObject("arquivo");
            byte[] pdf = Arquivos.pdf(texto(arquivo.get("titulo"), c), linhas(arquivo, c));
            if (rota.has("bruto")) return new ServidorStub.Resposta(200, "application/pdf", pdf);
            JsonObject arq = new JsonObject();
            arq.addProperty("nome", texto(arquivo.get("nome"), c));
            arq.addProperty("base64", Base64.getEncoder().encodeToString(pdf));
            c.vars.add("arq", arq);
        }
        if (rota.has("redireciona")) return ServidorStub.Resposta.redireciona(texto(rota.get("redireciona"), c));
        if (rota.has("html")) {
            JsonObject html = rota.getAsJsonObject("html");
            JsonObject link = html.has("link") ? html.getAsJsonObject("link") : null;
            return new ServidorStub.Resposta(200, "text/html; charset=utf-8", Arquivos.html(texto(html.get("titulo"), c), linhas(html, c),
                    link == null ? null : texto(link.get("texto"), c), link == null ? null : texto(link.get("href"), c)));
        }
        JsonObject envelope = ServidorStub.Resposta.envelope(RESULT_OK, rota.has("mensagem") ? texto(rota.get("mensagem"), c) : "");
        JsonElement dados = c.beneficiario == null && rota.has("anonimo") ? rota.get("anonimo") : rota.get("dados");
        if (dados != null) envelope.add("Data", render(dados, c, false));
        if (rota.has("extra")) {
            for (Map.Entry<String, JsonElement> extra : rota.getAsJsonObject("extra").entrySet()) {
                envelope.add(extra.getKey(), render(extra.getValue(), c, false));
            }
        }
        return ServidorStub.Resposta.json(envelope);
    }

    /**
     * The "linhas" of a PDF or a page: each a text, or {"lista": collection or "$path" of a list,
     * "linha": text} for one line per item, the item as $i.
     */
    private List<String> linhas(JsonObject modelo, Contexto c) {
        List<String> linhas = new ArrayList<>();
        for (JsonElement linha : modelo.getAsJsonArray("linhas")) {
            if (linha.isJsonObject()) {
                String lista = linha.getAsJsonObject().get("lista").getAsString();
                Iterable<? extends JsonElement> itens = lista.startsWith("$") ? render(new JsonPrimitive(lista), c, true).getAsJsonArray() : consulta(lista, c);
                for (JsonElement item : itens) {
                    c.vars.add("i", item);
                    linhas.add(texto(linha.getAsJsonObject().get("linha"), c));
                }
            } else {
                JsonElement valor = render(linha, c, false);
                if (valor.isJsonArray()) valor.getAsJsonArray().forEach(item -> linhas.add(item.getAsString()));
                else linhas.add(valor.isJsonNull() ? "" : valor.getAsString());
            }
        }
        return linhas;
    }

    ServidorStub.Resposta erro(Contexto c, String mensagem) {
        if (c.rota.has("html")) return new ServidorStub.Resposta(404, "text/html; charset=utf-8", Arquivos.html(mensagem, List.of(), null, null));
        JsonObject envelope = ServidorStub.Resposta.envelope(RESULT_ERRO, mensagem);
        // The download threads read the message of a Result 0 under this name
        if (c.rota.has("bruto")) envelope.addProperty("Mensagem", mensagem);
        return ServidorStub.Resposta.json(envelope);
    }

    /**
     * Changes the records of "colecao" (one or a list) that the route's filters pick: sets
     * "campos", adds "anexa.item" to the list "anexa.campo" (once per "anexa.unico" value), takes
     * from "retira.campo" the items whose "retira.chave" equals "retira.valor". False when nothing
     * matched. The record that "busca" found stays $r for the later steps.
     */
    private boolean atualiza(JsonObject atualiza, Contexto c) {
        JsonElement achado = c.vars.get("r");
        List<JsonObject> achados = new ArrayList<>();
        JsonElement colecoes = atualiza.get("colecao");
        for (JsonElement nome : colecoes.isJsonArray() ? colecoes.getAsJsonArray() : List.of(colecoes)) {
            achados.addAll(consulta(nome.getAsString(), c));
        }
        for (JsonObject registro : achados) {
            c.vars.add("r", registro);
            if (atualiza.has("campos")) {
                for (Map.Entry<String, JsonElement> campo : atualiza.getAsJsonObject("campos").entrySet()) {
                    registro.add(campo.getKey(), render(campo.getValue(), c, true));
                }
            }
            if (atualiza.has("anexa")) {
                JsonObject anexa = atualiza.getAsJsonObject("anexa");
                String nome = anexa.get("campo").getAsString();
                if (!registro.has(nome)) registro.add(nome, new JsonArray());
                JsonObject item = render(anexa.get("item"), c, true).getAsJsonObject();
                String unico = anexa.has("unico") ? anexa.get("unico").getAsString() : null;
                boolean repetido = false;
                for (JsonElement existente : registro.getAsJsonArray(nome)) {
                    repetido |= unico != null && existente.getAsJsonObject().get(unico).equals(item.get(unico));
                }
                if (!repetido) registro.getAsJsonArray(nome).add(item);
            }
            if (atualiza.has("retira")) {
                JsonObject retira = atualiza.getAsJsonObject("retira");
                JsonArray lista = registro.getAsJsonArray(retira.get("campo").getAsString());
                String chave = retira.get("chave").getAsString();
                String valor = texto(retira.get("valor"), c);
                for (int i = lista == null ? -1 : lista.size() - 1; i >= 0; i--) {
                    if (valor.equals(texto(lista.get(i).getAsJsonObject().get(chave), c))) lista.remove(i);
                }
            }
        }
        if (c.rota.has("busca")) c.vars.add("r", achado);
        return !achados.isEmpty();
    }

    /**
     * The records of a collection that the request may see and that pass the route's filters for
     * that collection, the asked-for carteira's first; a page of them when the route says
     * "pagina": {"param", "tamanho", "inicio"} and the request names the page.
     */
    List<JsonObject> consulta(String nome, Contexto c) {
        JsonArray colecao = mColecoes.get(nome);
        if (colecao == null) throw new IllegalStateException("Coleção não declarada em dados.json: " + nome);
        JsonObject filtros = c.rota.has("filtros") && c.rota.getAsJsonObject("filtros").has(nome)
                ? c.rota.getAsJsonObject("filtros").getAsJsonObject(nome) : new JsonObject();
        List<JsonObject> achados = new ArrayList<>();
        for (JsonElement elemento : colecao) {
            JsonObject registro = elemento.getAsJsonObject();
            if (registro.has("_carteira") && !c.carteiras.contains(registro.get("_carteira").getAsString())) continue;
            boolean passa = true;
            for (Map.Entry<String, JsonElement> filtro : filtros.entrySet()) {
                // A key "=value" is a fixed value, "$path" a value of the context, "#..." the list
                // it computes and "?param" a parameter whose 0 means none; else a parameter
                String chave = filtro.getKey();
                List<String> valores = chave.startsWith("=") ? new ArrayList<>(List.of(chave.substring(1)))
                        : chave.startsWith("$") ? new ArrayList<>(List.of(texto(new JsonPrimitive(chave), c)))
                        : chave.startsWith("#") ? new ArrayList<>(valor(chave, c).getAsJsonArray().asList().stream().map(JsonElement::getAsString).toList())
                        : chave.startsWith("?") ? new ArrayList<>(c.valores(chave.substring(1)).stream().filter(v -> !v.equals("0")).toList()) : c.valores(chave);
                passa &= confere(registro, filtro.getValue().getAsString(), valores);
            }
            if (passa) achados.add(registro);
        }
        achados.sort(Comparator.comparingInt(r -> r.has("_carteira") ? c.carteiras.indexOf(r.get("_carteira").getAsString()) : 0));
        JsonArray proximo = c.rota.has("proximo") ? c.rota.getAsJsonObject("proximo").getAsJsonArray(nome) : null;
        if (proximo != null && !c.valor(proximo.get(0).getAsString()).isEmpty() && !c.valor(proximo.get(1).getAsString()).isEmpty()) {
            double lat = Double.parseDouble(c.valor(proximo.get(0).getAsString()));
            double lng = Double.parseDouble(c.valor(proximo.get(1).getAsString()));
            achados.sort(Comparator.comparingDouble(r -> Math.pow(r.get("_lat").getAsDouble() - lat, 2) + Math.pow(r.get("_lng").getAsDouble() - lng, 2)));
            achados = achados.subList(0, Math.min(1, achados.size()));
        }
        if (c.rota.has("pagina")) {
            JsonObject pagina = c.rota.getAsJsonObject("pagina");
            String numero = c.valor(pagina.get("param").getAsString());
            if (numero.matches("\\d+")) {
                int tamanho = pagina.get("tamanho").getAsInt();
                int inicio = Math.max(0, (Integer.parseInt(numero) - pagina.get("inicio").getAsInt()) * tamanho);
                achados = achados.subList(Math.min(inicio, achados.size()), Math.min(inicio + tamanho, achados.size()));
            }
        }
        return achados;
    }

    private static boolean confere(JsonObject registro, String campo, List<String> valores) {
        valores.removeIf(String::isEmpty);
        if (valores.isEmpty()) return true;
        if (campo.startsWith("!")) return !confere(registro, campo.substring(1), valores);
        if (campo.startsWith(">") || campo.startsWith("<")) {
            JsonElement data = registro.get(campo.substring(1));
            if (data == null || data.isJsonNull()) return false;
            int ordem = dia(data.getAsString()).compareTo(dia(valores.get(0)));
            return campo.startsWith(">") ? ordem >= 0 : ordem <= 0;
        }
        boolean contem = campo.startsWith("~");
        JsonElement valor = registro.get(contem ? campo.substring(1) : campo);
        if (valor == null || valor.isJsonNull()) return false;
        List<String> textos = new ArrayList<>();
        if (valor.isJsonArray()) valor.getAsJsonArray().forEach(item -> textos.add(item.isJsonPrimitive() ? item.getAsString() : item.toString()));
        else textos.add(valor.getAsString());
        for (String texto : textos) {
            for (String procurado : valores) {
                if (contem ? normaliza(texto).contains(normaliza(procurado)) : texto.equalsIgnoreCase(procurado)) return true;
            }
        }
        return false;
    }

    /** A dd/MM/yyyy date (and what follows it) as yyyyMMdd, which sorts as the days do. */
    private static String dia(String data) {
        return data.length() < 10 ? data : data.substring(6, 10) + data.substring(3, 5) + data.substring(0, 2);
    }

    static String normaliza(String texto) {
        return Normalizer.normalize(texto, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    JsonElement render(JsonElement modelo, Contexto c, boolean ocultos) {
        if (modelo == null || modelo.isJsonNull()) return JsonNull.INSTANCE;
        if (modelo.isJsonObject()) {
            JsonObject saida = new JsonObject();
            for (Map.Entry<String, JsonElement> campo : modelo.getAsJsonObject().entrySet()) {
                boolean distancia = campo.getValue().equals(DISTANCIA);
                // "#perto:..." is kept as it is in a stored record and computed each time it is sent
                boolean perto = !ocultos && campo.getValue().isJsonPrimitive() && campo.getValue().getAsString().startsWith(PERTO);
                JsonElement valor = distancia ? distancia(modelo.getAsJsonObject(), c)
                        : perto ? perto(modelo.getAsJsonObject(), campo.getValue().getAsString()) : render(campo.getValue(), c, ocultos);
                if (ocultos || !campo.getKey().startsWith("_")) saida.add(campo.getKey(), valor);
            }
            return saida;
        }
        if (modelo.isJsonArray()) {
            JsonArray saida = new JsonArray();
            modelo.getAsJsonArray().forEach(item -> saida.add(render(item, c, ocultos)));
            return saida;
        }
        return modelo.getAsJsonPrimitive().isString() ? valor(modelo.getAsString(), c) : modelo;
    }

    private JsonElement valor(String modelo, Contexto c) {
        if (modelo.startsWith("@")) {
            String[] partes = modelo.substring(1).split("[:>]", 2);
            List<JsonObject> achados = consulta(partes[0], c);
            if (modelo.contains(":")) {
                // "@col:1" is the first record, "@col:1.campo" a field of it
                if (achados.isEmpty()) return JsonNull.INSTANCE;
                return render(partes[1].contains(".") ? achados.get(0).get(partes[1].substring(partes[1].indexOf('.') + 1)) : achados.get(0), c, false);
            }
            Set<String> favoritos = favoritos(partes[0], c);
            boolean soFavoritos = c.rota.has("soFavoritos") && c.valor(c.rota.get("soFavoritos").getAsString()).equals("true");
            JsonArray lista = new JsonArray();
            for (JsonObject registro : achados) {
                JsonObject saida = render(registro, c, false).getAsJsonObject();
                if (favoritos != null) {
                    boolean favorito = favoritos.contains(saida.get("id").getAsString());
                    if (soFavoritos && !favorito) continue;
                    if (saida.has("favorito")) saida.addProperty("favorito", favorito ? "S" : "N");
                }
                if (c.rota.has("junta") && c.rota.getAsJsonObject("junta").has(partes[0])) {
                    // "junta": the record of another collection with the same id, wrapped
                    for (Map.Entry<String, JsonElement> campo : c.rota.getAsJsonObject("junta").getAsJsonObject(partes[0]).entrySet()) {
                        String[] outra = campo.getValue().getAsString().split(">");
                        for (JsonElement junto : mColecoes.get(outra[0])) {
                            if (!junto.getAsJsonObject().get("id").equals(registro.get("id"))) continue;
                            JsonObject envolto = new JsonObject();
                            envolto.add(outra[1], render(junto, c, false));
                            saida.add(campo.getKey(), envolto);
                        }
                    }
                }
                // "@col>campo" wraps each record as {"campo": record}
                if (modelo.contains(">")) {
                    JsonObject envolto = new JsonObject();
                    envolto.add(partes[1], saida);
                    saida = envolto;
                }
                lista.add(saida);
            }
            return lista;
        }
        if (modelo.startsWith("$") && !modelo.startsWith("${")) {
            return render(caminho(modelo.substring(1), c), c, false);
        }
        if (modelo.startsWith("#soma:")) {
            String[] partes = modelo.split(":");
            double soma = 0;
            for (JsonObject registro : consulta(partes[1], c)) soma += registro.get(partes[2]).getAsDouble();
            return new JsonPrimitive(String.format(new Locale("pt", "BR"), "R$ %,.2f", soma));
        }
        if (modelo.startsWith("#conta:")) {
            String[] partes = modelo.split(":");
            long total = consulta(partes[1], c).stream().filter(r -> partes.length < 4 || partes[3].equals(texto(r.get(partes[2]), c))).count();
            return new JsonPrimitive(String.valueOf(total));
        }
        if (modelo.startsWith("#distintos:")) {
            String[] partes = modelo.split(":");
            JsonArray valores = new JsonArray();
            for (JsonObject registro : consulta(partes[1], c)) {
                if (!valores.contains(registro.get(partes[2]))) valores.add(registro.get(partes[2]));
            }
            return valores;
        }
        if (modelo.startsWith("#agrupa:")) {
            String[] partes = modelo.split(":");
            Map<String, Integer> contagem = new LinkedHashMap<>();
            for (JsonObject registro : consulta(partes[1], c)) contagem.merge(registro.get(partes[2]).getAsString(), 1, Integer::sum);
            JsonArray grupos = new JsonArray();
            contagem.forEach((valor, qtd) -> {
                JsonObject grupo = new JsonObject();
                grupo.addProperty(partes[2], valor);
                grupo.addProperty("qtd", qtd);
                grupos.add(grupo);
            });
            return grupos;
        }
        if (modelo.startsWith("#b64:")) {
            return new JsonPrimitive(Base64.getEncoder().encodeToString(interpola(modelo.substring(5), c).getBytes(StandardCharsets.UTF_8)));
        }
        if (modelo.startsWith("#png:")) {
            return new JsonPrimitive(Base64.getEncoder().encodeToString(Arquivos.png(96, 0x303030 | interpola(modelo.substring(5), c).hashCode() & 0xBFBFBF)));
        }
        if (modelo.equals("#id")) return new JsonPrimitive(++mSequencia);
        if (modelo.equals("#hoje")) return new JsonPrimitive(data("0"));
        if (modelo.equals("#protocolo")) return new JsonPrimitive(data("0|yyyyMMdd") + (++mSequencia));
        if (modelo.startsWith("#data:")) return new JsonPrimitive(data(modelo.substring(6)));
        return new JsonPrimitive(interpola(modelo, c));
    }

    /**
     * "#distancia": how far the place (its "latitude" and "longitude") is from the position the
     * request sends (the paths the route names in "posicao", else geo's), as "1,2 km"; empty when
     * either is missing.
     */
    private JsonPrimitive distancia(JsonObject lugar, Contexto c) {
        JsonArray posicao = c.rota.has("posicao") ? c.rota.getAsJsonArray("posicao") : null;
        JsonElement lat = caminho(posicao == null ? "q.geo.latitude" : posicao.get(0).getAsString(), c);
        JsonElement lng = caminho(posicao == null ? "q.geo.longitude" : posicao.get(1).getAsString(), c);
        if (!lat.isJsonPrimitive() || !lng.isJsonPrimitive() || !lugar.has("latitude") || !lugar.has("longitude")) return new JsonPrimitive("");
        double lat1 = Math.toRadians(lat.getAsDouble()), lat2 = Math.toRadians(lugar.get("latitude").getAsDouble());
        double dLat = lat2 - lat1, dLng = Math.toRadians(lugar.get("longitude").getAsDouble() - lng.getAsDouble());
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return new JsonPrimitive(String.format(new Locale("pt", "BR"), "%.1f km", 2 * 6371 * Math.asin(Math.sqrt(a))));
    }

    /**
     * "#perto:campo:antes:depois": whether now is between "antes" minutes before the record's
     * "dd/MM/yyyy HH:mm" field and "depois" minutes after it.
     */
    private static JsonPrimitive perto(JsonObject registro, String modelo) {
        String[] partes = modelo.substring(PERTO.length()).split(":");
        try {
            long momento = new SimpleDateFormat("dd/MM/yyyy HH:mm", new Locale("pt", "BR")).parse(registro.get(partes[0]).getAsString()).getTime();
            long agora = System.currentTimeMillis();
            return new JsonPrimitive(agora >= momento - Long.parseLong(partes[1]) * 60000 && agora <= momento + Long.parseLong(partes[2]) * 60000);
        } catch (ParseException e) {
            return new JsonPrimitive(false);
        }
    }

    /**
     * The ids that the logged-in family marked as favourite for a collection the route names in
     * "favoritos" (collection: favourites collection), or null when it names none.
     */
    private Set<String> favoritos(String colecao, Contexto c) {
        if (!c.rota.has("favoritos") || !c.rota.getAsJsonObject("favoritos").has(colecao)) return null;
        Set<String> ids = new TreeSet<>();
        for (JsonElement favorito : mColecoes.get(c.rota.getAsJsonObject("favoritos").get(colecao).getAsString())) {
            JsonObject registro = favorito.getAsJsonObject();
            if (c.carteiras.contains(registro.get("_carteira").getAsString())) ids.add(registro.get("id").getAsString());
        }
        return ids;
    }

    private String interpola(String modelo, Contexto c) {
        StringBuilder saida = new StringBuilder();
        int inicio;
        while ((inicio = modelo.indexOf("${")) >= 0) {
            int fim = modelo.indexOf('}', inicio);
            String expressao = modelo.substring(inicio + 2, fim);
            JsonElement valor = expressao.startsWith("#") || expressao.startsWith("@") ? valor(expressao, c) : caminho(expressao, c);
            saida.append(modelo, 0, inicio).append(valor == null || valor.isJsonNull() ? "" : valor.isJsonPrimitive() ? valor.getAsString() : valor.toString());
            modelo = modelo.substring(fim + 1);
        }
        return saida.append(modelo).toString();
    }

    String texto(JsonElement modelo, Contexto c) {
        JsonElement valor = render(modelo, c, false);
        return valor.isJsonNull() ? "" : valor.getAsString();
    }

    private JsonElement caminho(String caminho, Contexto c) {
        JsonElement atual = c.vars;
        for (String parte : caminho.split("\\.")) {
            if (atual == null || atual.isJsonNull()) return JsonNull.INSTANCE;
            if (atual.isJsonArray()) {
                int indice = parte.matches("\\d+") ? Integer.parseInt(parte) : -1;
                atual = indice >= 0 && indice < atual.getAsJsonArray().size() ? atual.getAsJsonArray().get(indice) : null;
            } else {
                atual = atual.isJsonObject() ? atual.getAsJsonObject().get(parte) : null;
            }
        }
        return atual == null ? JsonNull.INSTANCE : atual;
    }

    /**
     * "#data:N" is today plus N days as dd/MM/yyyy; "N HH:mm" adds that time; "N|pattern" formats
     * with the pattern.
     */
    static String data(String especificacao) {
        String[] partes = especificacao.split("\\|", 2);
        String[] diaHora = partes[0].trim().split(" ", 2);
        Calendar dia = Calendar.getInstance();
        dia.add(Calendar.DAY_OF_MONTH, Integer.parseInt(diaHora[0].replace("+", "")));
        String texto = new SimpleDateFormat(partes.length > 1 ? partes[1] : "dd/MM/yyyy", new Locale("pt", "BR")).format(dia.getTime());
        return diaHora.length > 1 ? texto + " " + diaHora[1] : texto;
    }

    private static JsonElement fixaDatas(JsonElement elemento) {
        if (elemento.isJsonObject()) {
            elemento.getAsJsonObject().entrySet().forEach(campo -> campo.setValue(fixaDatas(campo.getValue())));
        } else if (elemento.isJsonArray()) {
            JsonArray lista = elemento.getAsJsonArray();
            for (int i = 0; i < lista.size(); i++) lista.set(i, fixaDatas(lista.get(i)));
        } else if (elemento.isJsonPrimitive() && elemento.getAsJsonPrimitive().isString() && elemento.getAsString().startsWith("#data:")) {
            return new JsonPrimitive(data(elemento.getAsString().substring(6)));
        }
        return elemento;
    }

    /**
     * Family of a beneficiary: a holder sees himself and his dependents, a dependent only himself.
     */
    List<JsonObject> familia(JsonObject beneficiario) {
        List<JsonObject> familia = new ArrayList<>();
        familia.add(beneficiario);
        if (!beneficiario.has("_titular")) {
            for (JsonElement outro : mColecoes.get("beneficiarios")) {
                JsonObject pessoa = outro.getAsJsonObject();
                if (pessoa.has("_titular") && pessoa.get("_titular").getAsString().equals(beneficiario.get("carteira").getAsString())) familia.add(pessoa);
            }
        }
        return familia;
    }

    static String digitos(String texto) {
        return texto == null ? "" : texto.replaceAll("\\D", "");
    }

    /**
     * What one request carries: the route, the beneficiary of the session (Bearer hash, else the
     * hashLogin of the body or the query), the carteiras it may see (narrowed to the one asked
     * for), and the values templates read.
     */
    class Contexto {
        final ServidorStub.Pedido pedido;
        final JsonObject rota;
        final JsonObject vars = new JsonObject();
        final List<String> carteiras = new ArrayList<>();
        final JsonObject beneficiario;

        Contexto(ServidorStub.Pedido pedido, JsonObject rota) {
            this(pedido, rota, null);
        }

        /**
         * With a hash, the context of that session's beneficiary rather than the request's.
         */
        Contexto(ServidorStub.Pedido pedido, JsonObject rota, String hash) {
            this.pedido = pedido;
            this.rota = rota;
            JsonObject q = new JsonObject();
            if (pedido.corpo != null && pedido.corpo.isJsonObject()) {
                pedido.corpo.getAsJsonObject().entrySet().forEach(campo -> q.add(campo.getKey(), campo.getValue()));
            }
            pedido.query.forEach((nome, valores) -> q.addProperty(nome, valores.get(0)));
            vars.add("q", q);
            vars.add("m", mModelos);
            vars.addProperty("url", mUrl + "/apps");
            String token = hash != null ? hash : pedido.cabecalho("Authorization");
            if (hash == null) token = token != null && token.startsWith("Bearer ") ? token.substring(7).trim() : "";
            if (token.isEmpty() || token.equals("null")) token = valor("hashLogin");
            beneficiario = mSessoes.get(token);
            if (beneficiario == null) return;
            vars.add("b", beneficiario);
            vars.addProperty("hash", token);
            List<JsonObject> familia = familia(beneficiario);
            // A carteira or CPF asked for outside the family gives none of the family's records
            boolean pediu = false;
            for (String nome : PARAMETROS_CARTEIRA) {
                for (String pedida : valores(nome)) {
                    pediu |= !digitos(pedida).isEmpty();
                    for (JsonObject pessoa : familia) {
                        String carteira = pessoa.get("carteira").getAsString();
                        String numero = digitos(pedida);
                        boolean confere = !numero.isEmpty() && (numero.equals(digitos(carteira)) || numero.equals(digitos(pessoa.get("cpf").getAsString())));
                        if (confere && !carteiras.contains(carteira)) carteiras.add(carteira);
                    }
                }
            }
            if (!pediu && rota.has("proprio")) carteiras.add(beneficiario.get("carteira").getAsString());
            if (!pediu && carteiras.isEmpty()) familia.forEach(pessoa -> carteiras.add(pessoa.get("carteira").getAsString()));
        }

        /**
         * The values of a parameter: from the query (repeated names give several), else the
         * body (a list gives several), else the header of that name.
         */
        List<String> valores(String nome) {
            List<String> valores = new ArrayList<>();
            if (pedido.query.containsKey(nome)) {
                valores.addAll(pedido.query.get(nome));
            } else if (pedido.corpo != null && pedido.corpo.isJsonObject() && pedido.corpo.getAsJsonObject().has(nome)) {
                JsonElement valor = pedido.corpo.getAsJsonObject().get(nome);
                if (valor.isJsonArray()) valor.getAsJsonArray().forEach(item -> valores.add(item.isJsonPrimitive() ? item.getAsString() : item.toString()));
                else if (valor.isJsonPrimitive()) valores.add(valor.getAsString());
            } else if (pedido.cabecalho(nome) != null) {
                valores.add(pedido.cabecalho(nome));
            } else if (pedido.corpo != null && pedido.corpo.isJsonObject() && pedido.corpo.getAsJsonObject().has("filters")) {
                // The guide searches send their criteria as a list of {key, value}
                for (JsonElement filtro : pedido.corpo.getAsJsonObject().getAsJsonArray("filters")) {
                    if (nome.equals(filtro.getAsJsonObject().get("key").getAsString())) valores.add(filtro.getAsJsonObject().get("value").getAsString());
                }
            }
            return valores;
        }

        boolean preenchido(String nome) {
            JsonElement valor = pedido.corpo != null && pedido.corpo.isJsonObject() ? pedido.corpo.getAsJsonObject().get(nome) : null;
            return !valor(nome).isEmpty() || valor != null && valor.isJsonObject() && valor.getAsJsonObject().size() > 0;
        }

        String valor(String nome) {
            List<String> valores = valores(nome);
            return valores.isEmpty() ? "" : valores.get(0).trim();
        }
    }
}
