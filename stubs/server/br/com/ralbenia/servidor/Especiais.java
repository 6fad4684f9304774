// Stands in for the app's REST back end: the routes the engine can't answer from data alone.
package br.com.ralbenia.servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

class Especiais {

    private final Motor mMotor;
    private final SecureRandom mAleatorio = new SecureRandom();
    private final Set<String> mTokensServico = new HashSet<>();

    Especiais(Motor motor) {
        mMotor = motor;
    }

    ServidorStub.Resposta responde(String nome, Motor.Contexto c) {
        switch (nome) {
            case "login":
                return login(c);
            case "atualizaLogin":
                return ok(dadosLogin(c, contratos(c.beneficiario), c.valor("carteira")), "");
            case "logout":
                mMotor.mSessoes.remove(c.vars.get("hash").getAsString());
                return ok(null, "Sessão encerrada.");
            case "alteraSenha":
                return alteraSenha(c);
            case "recuperaSenha":
                return recuperaSenha(c);
            case "validaCadastro":
                return pessoa(c.valor("cartaoOuCPF")) == null ? erro("Não encontramos beneficiário com este CPF ou carteira.")
                        : ok(null, "Beneficiário encontrado. Continue o cadastro.");
            case "cadastra":
                return cadastra(c);
            case "favorito":
                return favorito(c);
            case "formulario":
                return formulario(c);
            case "simulaValor":
                return simulaValor(c);
            case "revisaoOdonto":
                return revisaoOdonto(c);
            case "imc":
                ServidorStub.Resposta medida = mMotor.generico(c);
                imc(c.beneficiario.get("carteira").getAsString());
                return medida;
            case "geocode":
                return geocode(c);
            case "ping":
                String quem = c.pedido.troca.getRemoteAddress().getAddress().getHostAddress();
                String texto = "Portal de atendimento disponível para " + quem + " em " + Motor.data("0|dd/MM/yyyy HH:mm:ss") + "\n";
                return new ServidorStub.Resposta(200, "text/plain; charset=utf-8", texto.getBytes(StandardCharsets.UTF_8));
            case "imagem":
                return imagem(c);
            case "tokenServico":
                return tokenServico(c);
            case "semEnvelope":
                return semEnvelope(c);
            case "prontoAtendimento":
                // While the telemedicine term waits for acceptance the answer only asks for it; the
                // app posts again once it is accepted, and that post makes the queue entry
                return c.beneficiario.has("_termoTele") && c.beneficiario.get("_termoTele").getAsBoolean()
                        ? ok(mMotor.render(c.rota.get("dados"), c, false), "") : mMotor.generico(c);
            case "fila":
                return fila(c);
            case "horario":
                // dataHora is "dd/MM/yyyy HH:mm": the day and the time of the slot (as $dia and $hora)
                String[] dataHora = c.valor("dataHora").split(" ", 2);
                c.vars.addProperty("dia", dataHora[0]);
                c.vars.addProperty("hora", dataHora.length > 1 ? dataHora[1] : "");
                return mMotor.generico(c);
            case "nota":
                return nota(c);
            case "cidadesDaAgenda":
                return cidadesDaAgenda(c);
            case "horarioReservado":
                return horarioReservado(c);
            case "rejeitaPropostas":
                // The body is the list of idProposta
                ServidorStub.Resposta resposta = semEnvelope(c);
                JsonElement ids = c.pedido.corpo;
                if (resposta.status == 200 && ids != null && ids.isJsonArray()) {
                    mMotor.mColecoes.get("scPropostas").asList().removeIf(proposta -> ids.getAsJsonArray().contains(proposta.getAsJsonObject().get("idProposta")));
                }
                return resposta;
            default:
                throw new IllegalStateException("Rota especial desconhecida: " + nome);
        }
    }

    /**
     * cpfCarteira is the CPF or a card number. Every contract of that CPF goes into the Data
     * list, the one asked for in "carteira" (else the card typed) first, each with its own hash.
     */
    private ServidorStub.Resposta login(Motor.Contexto c) {
        String entrada = Motor.digitos(c.valor("cpfCarteira"));
        String senha = c.valor("senha");
        if (entrada.isEmpty() || senha.isEmpty()) return erro("Informe o CPF ou o número da carteira e a senha.");
        JsonObject pessoa = pessoa(entrada);
        if (pessoa == null) return erro("CPF ou carteira não cadastrado. Confira os números digitados.");
        if (!senha.equals(pessoa.get("_senha").getAsString())) return erro("Senha incorreta. Confira a senha e tente novamente.");
        List<JsonObject> contratos = contratos(pessoa);
        contratos.remove(pessoa);
        contratos.add(0, pessoa);
        return ok(dadosLogin(c, contratos, c.valor("carteira")), "Login realizado com sucesso.");
    }

    private JsonArray dadosLogin(Motor.Contexto c, List<JsonObject> contratos, String escolhida) {
        for (JsonObject contrato : new ArrayList<>(contratos)) {
            if (Motor.digitos(contrato.get("carteira").getAsString()).equals(Motor.digitos(escolhida)) && !escolhida.isEmpty()) {
                contratos.remove(contrato);
                contratos.add(0, contrato);
            }
        }
        JsonArray lista = new JsonArray();
        for (JsonObject contrato : contratos) {
            String hash = sessao(contrato);
            Motor.Contexto doContrato = mMotor.new Contexto(c.pedido, c.rota, hash);
            JsonObject dado = mMotor.render(contrato, doContrato, false).getAsJsonObject();
            for (Map.Entry<String, JsonElement> campo : mMotor.render(c.vars.getAsJsonObject("m").get("login"), doContrato, false).getAsJsonObject().entrySet()) {
                dado.add(campo.getKey(), campo.getValue());
            }
            dado.addProperty("hashLogin", hash);
            JsonArray dependentes = new JsonArray();
            for (JsonObject pessoa : mMotor.familia(contrato)) {
                if (pessoa == contrato) continue;
                JsonObject dependente = new JsonObject();
                dependente.addProperty("titular", false);
                dependente.add("carteira", pessoa.get("carteira"));
                dependente.addProperty("token", sessao(pessoa));
                dependente.add("nome", pessoa.get("nome"));
                dependente.addProperty("menor", idade(pessoa.get("dtNasc").getAsString()) < 18);
                dependente.add("servicesToHide", pessoa.has("_servicesToHide") ? pessoa.get("_servicesToHide") : new JsonArray());
                dependentes.add(dependente);
            }
            dado.add("dependentes", dependentes);
            JsonArray outros = new JsonArray();
            for (JsonObject outro : contratos) {
                JsonObject item = new JsonObject();
                item.add("carteira", outro.get("carteira"));
                item.add("plano", outro.get("tipoPlano"));
                item.add("nomeProduto", outro.get("_produto"));
                item.add("contratante", outro.get("_contratante"));
                item.addProperty("status", "Ativo");
                item.addProperty("selecionado", outro == contrato);
                item.addProperty("skeleton", false);
                outros.add(item);
            }
            dado.add("contratos", outros);
            lista.add(dado);
        }
        return lista;
    }

    private String sessao(JsonObject beneficiario) {
        byte[] bytes = new byte[16];
        mAleatorio.nextBytes(bytes);
        String hash = HexFormat.of().formatHex(bytes);
        mMotor.mSessoes.put(hash, beneficiario);
        return hash;
    }

    /**
     * The beneficiary whose CPF or card number has these digits (a CPF of several contracts gives
     * the first).
     */
    private JsonObject pessoa(String cpfOuCarteira) {
        String digitos = Motor.digitos(cpfOuCarteira);
        for (JsonElement elemento : mMotor.mColecoes.get("beneficiarios")) {
            JsonObject pessoa = elemento.getAsJsonObject();
            boolean confere = digitos.equals(Motor.digitos(pessoa.get("cpf").getAsString())) || digitos.equals(Motor.digitos(pessoa.get("carteira").getAsString()));
            if (!digitos.isEmpty() && confere) return pessoa;
        }
        return null;
    }

    private List<JsonObject> contratos(JsonObject pessoa) {
        List<JsonObject> contratos = new ArrayList<>();
        for (JsonElement elemento : mMotor.mColecoes.get("beneficiarios")) {
            if (elemento.getAsJsonObject().get("cpf").equals(pessoa.get("cpf"))) contratos.add(elemento.getAsJsonObject());
        }
        return contratos;
    }

    private ServidorStub.Resposta alteraSenha(Motor.Contexto c) {
        String nova = c.valor("novaSenha");
        if (!c.valor("senhaAtual").equals(c.beneficiario.get("_senha").getAsString())) return erro("A senha atual não confere.");
        if (nova.length() < 4) return erro("A nova senha deve ter pelo menos 4 caracteres.");
        contratos(c.beneficiario).forEach(contrato -> contrato.addProperty("_senha", nova));
        return ok(null, "Senha alterada com sucesso.");
    }

    /**
     * GET with email_carteira (CPF, card or e-mail), or POST with cpf and dataNascimento (which
     * must match).
     */
    private ServidorStub.Resposta recuperaSenha(Motor.Contexto c) {
        String informado = c.pedido.metodo.equals("GET") ? c.valor("email_carteira") : c.valor("cpf");
        JsonObject pessoa = pessoa(informado);
        for (JsonElement elemento : mMotor.mColecoes.get("beneficiarios")) {
            boolean email = elemento.getAsJsonObject().get("email").getAsString().equalsIgnoreCase(informado);
            if (pessoa == null && !informado.isEmpty() && email) pessoa = elemento.getAsJsonObject();
        }
        if (pessoa == null) return erro("Não encontramos beneficiário com os dados informados.");
        if (c.pedido.metodo.equals("POST") && !c.valor("dataNascimento").equals(pessoa.get("dtNasc").getAsString())) {
            return erro("A data de nascimento não confere com o cadastro.");
        }
        String email = pessoa.get("email").getAsString();
        return ok(null, "Enviamos as instruções para criar uma nova senha ao e-mail " + email.charAt(0) + "***" + email.substring(email.indexOf('@')) + ".");
    }

    private ServidorStub.Resposta cadastra(Motor.Contexto c) {
        JsonObject pessoa = pessoa(c.valor("login"));
        if (pessoa == null) return erro("Não encontramos beneficiário com este CPF ou carteira.");
        if (!c.valor("dataNascimento").equals(pessoa.get("dtNasc").getAsString())) return erro("A data de nascimento não confere com o cadastro.");
        String senha = c.valor("senha");
        if (senha.length() < 4) return erro("A senha deve ter pelo menos 4 caracteres.");
        for (JsonObject contrato : contratos(pessoa)) {
            contrato.addProperty("_senha", senha);
            if (!c.valor("email").isEmpty()) contrato.addProperty("email", c.valor("email"));
        }
        return ok(null, "Cadastro realizado. Já pode entrar com a nova senha.");
    }

    /**
     * Adds ("I") or takes ("E") a provider of "favorito.origem" to the beneficiary's records of
     * "favorito.colecao"; the route may fix the operation.
     */
    private ServidorStub.Resposta favorito(Motor.Contexto c) {
        JsonObject favorito = c.rota.getAsJsonObject("favorito");
        JsonArray colecao = mMotor.mColecoes.get(favorito.get("colecao").getAsString());
        String id = !c.valor("prestadorId").isEmpty() ? c.valor("prestadorId") : c.valor("id");
        String operacao = favorito.has("operacao") ? favorito.get("operacao").getAsString() : c.valor("operacao");
        String carteira = c.beneficiario.get("carteira").getAsString();
        for (JsonElement elemento : colecao) {
            JsonObject registro = elemento.getAsJsonObject();
            if (registro.get("id").getAsString().equals(id) && registro.get("_carteira").getAsString().equals(carteira)) {
                if (operacao.equals("I")) return erro("O prestador já está nos seus favoritos.");
                colecao.remove(registro);
                return ok(null, "Prestador removido dos favoritos.");
            }
        }
        if (!operacao.equals("I")) return erro("O prestador não está nos seus favoritos.");
        for (JsonElement elemento : mMotor.mColecoes.get(favorito.get("origem").getAsString())) {
            if (elemento.getAsJsonObject().get("id").getAsString().equals(id)) {
                JsonObject novo = elemento.getAsJsonObject().deepCopy();
                novo.addProperty("_carteira", carteira);
                novo.addProperty("favorito", "S");
                colecao.add(novo);
                return ok(null, "Prestador adicionado aos favoritos.");
            }
        }
        return erro("Prestador não encontrado.");
    }

    /**
     * The slot of "agHorarios" that the request's reservaAgendaId names: its day as $r and the
     * slot as $h, then the route.
     */
    private ServidorStub.Resposta horarioReservado(Motor.Contexto c) {
        for (JsonElement dia : mMotor.mColecoes.get("agHorarios")) {
            for (JsonElement horario : dia.getAsJsonObject().getAsJsonArray("horarios")) {
                if (horario.getAsJsonObject().get("reservaAgendaId").getAsString().equals(c.valor("reservaAgendaId"))) {
                    c.vars.add("r", dia);
                    c.vars.add("h", horario);
                    return mMotor.generico(c);
                }
            }
        }
        return erro("Horário não está mais disponível.");
    }

    /**
     * Writes the answers of a form post (atributos: attrId, attrValue, optionId) into the
     * beneficiary's "formularios" fields of the same attrId, then answers as the route says. A
     * route with "preenchidos" first refuses a blank answer, or option 0 ("Selecione").
     */
    private ServidorStub.Resposta formulario(Motor.Contexto c) {
        for (JsonElement elemento : c.rota.has("preenchidos") ? c.pedido.corpo.getAsJsonObject().getAsJsonArray("atributos") : new JsonArray()) {
            JsonObject resposta = elemento.getAsJsonObject();
            String opcao = resposta.has("optionId") && !resposta.get("optionId").isJsonNull() ? resposta.get("optionId").getAsString() : "";
            String valor = resposta.has("attrValue") && !resposta.get("attrValue").isJsonNull() ? resposta.get("attrValue").getAsString() : "";
            if (opcao.isEmpty() ? valor.isBlank() : opcao.equals("0")) return erro("Campo obrigatório não informado: " + resposta.get("attrCode").getAsString() + ".");
        }
        int gravados = 0;
        for (JsonElement elemento : c.pedido.corpo.getAsJsonObject().getAsJsonArray("atributos")) {
            JsonObject resposta = elemento.getAsJsonObject();
            String opcao = resposta.has("optionId") && !resposta.get("optionId").isJsonNull() ? resposta.get("optionId").getAsString() : "";
            for (JsonObject secao : mMotor.consulta("formularios", c)) {
                for (JsonElement campo : secao.getAsJsonArray("attrs")) {
                    JsonObject atributo = campo.getAsJsonObject();
                    if (!atributo.get("attrId").equals(resposta.get("attrId"))) continue;
                    atributo.addProperty("attrValue", opcao.isEmpty() ? resposta.get("attrValue").getAsString() : opcao);
                    for (JsonElement item : atributo.getAsJsonArray("options")) {
                        item.getAsJsonObject().addProperty("optionChecked", item.getAsJsonObject().get("optionId").getAsString().equals(opcao));
                    }
                    gravados++;
                }
            }
        }
        return gravados == 0 ? erro("Nenhum campo do formulário foi reconhecido.") : mMotor.generico(c);
    }

    /**
     * The immediate-care queue: the waiting entries ("PA", confirmed) of every family, oldest
     * first. For the entry that the route's "busca" finds, the number of entries before it (as
     * $antes) and the wait, "fila.minutos" per entry before it (as $espera), give the texts
     * "fila.tempo" and "fila.descricao" (as $tempo and $descricao); the first of the queue is
     * handed a room (the "sala" model), so the call reaches its patient. A scheduled
     * teleconsultation keeps the room it has.
     */
    private ServidorStub.Resposta fila(Motor.Contexto c) {
        List<JsonObject> achados = mMotor.consulta("consultasTele", c);
        if (achados.isEmpty() || !achados.get(0).get("appointmentType").getAsString().equals("PA")) return mMotor.generico(c);
        JsonObject entrada = achados.get(0);
        List<JsonObject> fila = new ArrayList<>();
        for (JsonElement elemento : mMotor.mColecoes.get("consultasTele")) {
            JsonObject outra = elemento.getAsJsonObject();
            if (outra.get("appointmentType").getAsString().equals("PA") && outra.get("_situacao").getAsString().equals("confirmada")) fila.add(outra);
        }
        fila.sort(Comparator.comparingLong(outra -> outra.get("id").getAsLong()));
        int antes = fila.indexOf(entrada);
        c.vars.add("r", entrada);
        if (antes == 0 && !entrada.has("_sala")) entrada.add("_sala", mMotor.render(c.vars.getAsJsonObject("m").get("sala"), c, true));
        JsonObject regras = c.rota.getAsJsonObject("fila");
        c.vars.addProperty("antes", antes);
        c.vars.addProperty("espera", antes * regras.get("minutos").getAsInt());
        c.vars.addProperty("tempo", mMotor.texto(regras.get("tempo"), c));
        c.vars.addProperty("descricao", mMotor.texto(regras.get("descricao"), c));
        return mMotor.generico(c);
    }

    /**
     * The cities of "v3Cidades" (as $cidades) with only the units that the request's plataformas
     * (the agenda's: plataforma and the ids of its unidades) hold, each under its platform; a city
     * left without units is left out. Then the route.
     */
    private ServidorStub.Resposta cidadesDaAgenda(Motor.Contexto c) {
        // Each unit the request holds, as "plataforma unidade"
        Set<String> pedidas = new HashSet<>();
        JsonElement plataformasPedidas = c.pedido.corpo != null && c.pedido.corpo.isJsonObject() ? c.pedido.corpo.getAsJsonObject().get("plataformas") : null;
        for (JsonElement pedida : plataformasPedidas != null && plataformasPedidas.isJsonArray() ? plataformasPedidas.getAsJsonArray() : new JsonArray()) {
            JsonElement ids = pedida.getAsJsonObject().get("unidades");
            for (JsonElement id : ids != null && ids.isJsonArray() ? ids.getAsJsonArray() : new JsonArray()) {
                pedidas.add(pedida.getAsJsonObject().get("plataforma").getAsString() + " " + id.getAsString());
            }
        }
        JsonArray cidades = new JsonArray();
        for (JsonElement elemento : mMotor.mColecoes.get("v3Cidades")) {
            JsonObject cidade = elemento.getAsJsonObject().deepCopy();
            JsonArray plataformas = new JsonArray();
            for (JsonElement plataforma : cidade.getAsJsonArray("plataformas")) {
                String nome = plataforma.getAsJsonObject().get("plataforma").getAsString();
                JsonArray unidades = new JsonArray();
                for (JsonElement unidade : plataforma.getAsJsonObject().getAsJsonArray("unidades")) {
                    if (pedidas.contains(nome + " " + unidade.getAsJsonObject().get("id").getAsString())) unidades.add(unidade);
                }
                plataforma.getAsJsonObject().add("unidades", unidades);
                if (!unidades.isEmpty()) plataformas.add(plataforma);
            }
            cidade.add("plataformas", plataformas);
            if (!plataformas.isEmpty()) cidades.add(cidade);
        }
        c.vars.add("cidades", cidades);
        return mMotor.generico(c);
    }

    /**
     * A rating post (atributos: attrId, optionId, attrValue): the "_nota" of the chosen options of
     * formularioNps (as $nota) and the text written (as $comentario), then the route.
     */
    private ServidorStub.Resposta nota(Motor.Contexto c) {
        for (JsonElement elemento : c.pedido.corpo.getAsJsonObject().getAsJsonArray("atributos")) {
            JsonObject resposta = elemento.getAsJsonObject();
            for (JsonElement secao : mMotor.mColecoes.get("formularioNps")) {
                for (JsonElement atributo : secao.getAsJsonObject().getAsJsonArray("attrs")) {
                    for (JsonElement opcao : atributo.getAsJsonObject().getAsJsonArray("options")) {
                        boolean escolhida = opcao.getAsJsonObject().get("optionId").equals(resposta.get("optionId"));
                        if (escolhida && opcao.getAsJsonObject().has("_nota")) c.vars.add("nota", opcao.getAsJsonObject().get("_nota"));
                    }
                }
            }
            if (resposta.has("attrValue") && !resposta.get("attrValue").isJsonNull() && !resposta.get("attrValue").getAsString().isEmpty()) {
                c.vars.add("comentario", resposta.get("attrValue"));
            }
        }
        return mMotor.generico(c);
    }

    /**
     * Review of a dental adhesion: the dependents of the family named in "carteiras" (as
     * $dependentes), the monthly total for them and the holder (as $total, the monthly option's)
     * and that total times the route's numeroParcelas (as $anual, the annual option's), then the
     * route.
     */
    private ServidorStub.Resposta revisaoOdonto(Motor.Contexto c) {
        double valor = 0;
        for (JsonElement plano : mMotor.mColecoes.get("odontoPlanos")) {
            if (plano.getAsJsonObject().get("id").getAsString().equals(c.valor("planoId"))) {
                valor = Double.parseDouble(Motor.digitos(plano.getAsJsonObject().get("valor").getAsString())) / 100;
            }
        }
        JsonArray dependentes = new JsonArray();
        for (String carteira : c.valores("carteiras")) {
            for (JsonObject pessoa : mMotor.familia(c.beneficiario)) {
                if (pessoa != c.beneficiario && Motor.digitos(carteira).equals(Motor.digitos(pessoa.get("carteira").getAsString()))) {
                    JsonObject dependente = new JsonObject();
                    dependente.add("nome", pessoa.get("nome"));
                    dependente.add("carteira", pessoa.get("carteira"));
                    dependente.addProperty("valor", String.format(new Locale("pt", "BR"), "R$ %,.2f", valor));
                    dependentes.add(dependente);
                }
            }
        }
        c.vars.add("dependentes", dependentes);
        c.vars.addProperty("total", String.format(new Locale("pt", "BR"), "R$ %,.2f", valor * (1 + dependentes.size())));
        int parcelas = c.rota.getAsJsonObject("dados").get("numeroParcelas").getAsInt();
        c.vars.addProperty("anual", String.format(new Locale("pt", "BR"), "R$ %,.2f", valor * (1 + dependentes.size()) * parcelas));
        return mMotor.generico(c);
    }

    /**
     * The body mass index of a carteira (its "biometricos" 66, in kg/m²) from its latest weight
     * (1, kg) and height (2, m), as "27,7"; left as it is until both are known.
     */
    private void imc(String carteira) {
        JsonArray biometricos = mMotor.mColecoes.get("biometricos");
        Double peso = null, altura = null;
        JsonObject imc = null;
        for (JsonElement elemento : biometricos) {
            JsonObject medida = elemento.getAsJsonObject();
            if (!medida.get("_carteira").getAsString().equals(carteira)) continue;
            int id = medida.get("biometriaId").getAsInt();
            // The newest record of each measure comes first
            if (id == 1 && peso == null) peso = Double.valueOf(medida.get("valor").getAsString().replace(',', '.'));
            if (id == 2 && altura == null) altura = Double.valueOf(medida.get("valor").getAsString().replace(',', '.'));
            if (id == 66 && imc == null) imc = medida;
        }
        if (peso == null || altura == null || altura <= 0) return;
        if (imc == null) {
            imc = new JsonObject();
            imc.addProperty("_carteira", carteira);
            imc.addProperty("biometriaId", 66);
            imc.addProperty("unidade", "kg/m²");
            biometricos.add(imc);
        }
        imc.addProperty("valor", String.format(new Locale("pt", "BR"), "%.1f", peso / (altura * altura)));
    }

    /**
     * Price of a plan of "simuladorPlanos" for the birth dates: its "_base" per person, raised 3%
     * for each year of age above 18.
     */
    private ServidorStub.Resposta simulaValor(Motor.Contexto c) {
        JsonObject plano = null;
        for (JsonElement elemento : mMotor.mColecoes.get("simuladorPlanos")) {
            if (elemento.getAsJsonObject().get("id").getAsString().equals(c.valor("planoId"))) plano = elemento.getAsJsonObject();
        }
        if (plano == null) return erro("Plano não encontrado.");
        double total = 0;
        for (String nascimento : c.valores("datasNascimento")) {
            if (!nascimento.matches("\\d{2}/\\d{2}/\\d{4}")) return erro("Data de nascimento inválida: " + nascimento + ".");
            total += plano.get("_base").getAsDouble() * (1 + 0.03 * Math.max(0, idade(nascimento) - 18));
        }
        String mensagem = plano.get("nome").getAsString() + " para " + c.valores("datasNascimento").size() + " pessoa(s).";
        JsonObject envelope = ServidorStub.Resposta.envelope(Motor.RESULT_OK, mensagem);
        envelope.addProperty("valor", String.format(new Locale("pt", "BR"), "R$ %,.2f", total));
        return ServidorStub.Resposta.json(envelope);
    }

    /**
     * The place of "lugares" that shares most words with the address, or the nearest to latlng,
     * in the shape of Google's geocode reply.
     */
    private ServidorStub.Resposta geocode(Motor.Contexto c) {
        String endereco = c.valor("address");
        // The app encodes the address before Retrofit encodes it again
        while (endereco.contains("%") || endereco.contains("+")) endereco = URLDecoder.decode(endereco, StandardCharsets.UTF_8);
        endereco = Motor.normaliza(endereco);
        String[] latlng = c.valor("latlng").split(",");
        JsonObject melhor = null;
        double melhorNota = 0;
        for (JsonElement elemento : mMotor.mColecoes.get("lugares")) {
            JsonObject lugar = elemento.getAsJsonObject();
            double nota = 0;
            if (latlng.length == 2) {
                double dLat = lugar.get("_lat").getAsDouble() - Double.parseDouble(latlng[0]);
                double dLng = lugar.get("_lng").getAsDouble() - Double.parseDouble(latlng[1]);
                nota = 1 / (1e-9 + dLat * dLat + dLng * dLng);
            } else {
                for (String palavra : lugar.get("_busca").getAsString().split(" ")) {
                    if (endereco.contains(palavra)) nota++;
                }
            }
            if (nota > melhorNota) {
                melhorNota = nota;
                melhor = lugar;
            }
        }
        JsonObject resposta = new JsonObject();
        JsonArray resultados = new JsonArray();
        // At most one result is built here, whereas Google's geocode reply can list several
        // matches for one address or one point.
        if (melhor != null) {
            // Google's result also carries formatted_address, place_id and types, and its geometry
            // also has location_type and viewport; this stub fills only address_components and
            // geometry.location, so any of those other fields is absent from the reply.
            JsonObject resultado = new JsonObject();
            resultado.add("address_components", melhor.get("address_components"));
            JsonObject local = new JsonObject();
            local.add("lat", melhor.get("_lat"));
            local.add("lng", melhor.get("_lng"));
            JsonObject geometria = new JsonObject();
            geometria.add("location", local);
            resultado.add("geometry", geometria);
            resultados.add(resultado);
        }
        // Only OK or ZERO_RESULTS is ever given here, while Google's service also answers statuses
        // such as INVALID_REQUEST, REQUEST_DENIED or OVER_QUERY_LIMIT, which this stub never
        // produces.
        resposta.addProperty("status", melhor != null ? "OK" : "ZERO_RESULTS");
        resposta.add("results", resultados);
        return ServidorStub.Resposta.json(resposta);
    }

    /**
     * /imagens/nome.png: a PNG whose colour comes from the name, "lado" pixels wide (96 unless
     * asked).
     */
    private ServidorStub.Resposta imagem(Motor.Contexto c) {
        String nome = c.pedido.caminho.substring(c.pedido.caminho.lastIndexOf('/') + 1).replaceFirst("\\.png$", "");
        int lado = c.valor("lado").matches("\\d{1,3}") ? Math.max(1, Integer.parseInt(c.valor("lado"))) : 96;
        int cor = 0x303030 | nome.hashCode() & 0xBFBFBF;
        return new ServidorStub.Resposta(200, "image/png", Arquivos.png(lado, cor));
    }

    /**
     * Login of the appointment-request service: the "username" and "password" of a
     * "contasServico" record give an access_token, which its routes ("semEnvelope") take as Bearer.
     */
    private ServidorStub.Resposta tokenServico(Motor.Contexto c) {
        for (JsonElement elemento : mMotor.mColecoes.get("contasServico")) {
            JsonObject conta = elemento.getAsJsonObject();
            if (conta.get("username").getAsString().equals(c.valor("username")) && conta.get("_senha").getAsString().equals(c.valor("password"))) {
                byte[] bytes = new byte[16];
                mAleatorio.nextBytes(bytes);
                JsonObject token = new JsonObject();
                token.addProperty("access_token", HexFormat.of().formatHex(bytes));
                token.addProperty("token_type", "bearer");
                mTokensServico.add(token.get("access_token").getAsString());
                return ServidorStub.Resposta.json(token);
            }
        }
        return ServidorStub.Resposta.erro(401, Motor.RESULT_ERRO, "Usuário ou senha do serviço inválidos.");
    }

    /**
     * A route of that service: with its access_token, the engine's answer without the envelope
     * (the Data alone); a refusal as HTTP 400.
     */
    private ServidorStub.Resposta semEnvelope(Motor.Contexto c) {
        String token = String.valueOf(c.pedido.cabecalho("Authorization")).replaceFirst("^Bearer ", "");
        if (!mTokensServico.contains(token)) return ServidorStub.Resposta.erro(401, Motor.RESULT_ERRO, "Token de acesso inválido.");
        JsonObject envelope = JsonParser.parseString(new String(mMotor.generico(c).corpo, StandardCharsets.UTF_8)).getAsJsonObject();
        if (envelope.get("Result").getAsInt() != Motor.RESULT_OK) return ServidorStub.Resposta.json(400, envelope);
        return ServidorStub.Resposta.json(envelope.has("Data") ? envelope.get("Data") : new JsonObject());
    }

    private static int idade(String dtNasc) {
        String[] partes = dtNasc.split("/");
        Calendar hoje = Calendar.getInstance();
        int idade = hoje.get(Calendar.YEAR) - Integer.parseInt(partes[2]);
        int mes = hoje.get(Calendar.MONTH) + 1;
        if (mes < Integer.parseInt(partes[1]) || mes == Integer.parseInt(partes[1]) && hoje.get(Calendar.DAY_OF_MONTH) < Integer.parseInt(partes[0])) idade--;
        return idade;
    }

    private static ServidorStub.Resposta ok(JsonElement dados, String mensagem) {
        JsonObject envelope = ServidorStub.Resposta.envelope(Motor.RESULT_OK, mensagem);
        if (dados != null) envelope.add("Data", dados);
        return ServidorStub.Resposta.json(envelope);
    }

    private static ServidorStub.Resposta erro(String mensagem) {
        return ServidorStub.Resposta.json(ServidorStub.Resposta.envelope(Motor.RESULT_ERRO, mensagem));
    }
}
