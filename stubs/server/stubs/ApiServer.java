// Stand-in for the JaltaNia API server on port 8085, base path /api/: every path of the app's
// JaltaNiaApiService, answering the ApiResponse envelope {success, data, error}. State lives in
// memory, seeded from stubs/data/api.json; totals, fees, PIX codes and bills are computed from it.
// POST /admin is the restaurant's side (order statuses, payments, waiter messages, closing tables).
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import stubs.ApiDados.Avaliacao;
import stubs.ApiDados.Conta;
import stubs.ApiDados.Cupom;
import stubs.ApiDados.Endereco;
import stubs.ApiDados.GrupoOpcional;
import stubs.ApiDados.ItemOpcional;
import stubs.ApiDados.ItemPedido;
import stubs.ApiDados.Mensagem;
import stubs.ApiDados.Mesa;
import stubs.ApiDados.MesaEstado;
import stubs.ApiDados.Ocupante;
import stubs.ApiDados.Pedido;
import stubs.ApiDados.PedidoSeed;
import stubs.ApiDados.Produto;
import stubs.ApiDados.Restaurante;
import stubs.StubHttp.HttpError;

/**
 * Each seeded password is hashed with a random salt and its plain text cleared. Each table gets a
 * MesaEstado, and each seeded order is replayed through the same pricing path as live orders
 * before its status, date and rating are overwritten. The routes are then registered. handle
 * matches each route's regex in registration order and answers 405 when only the method differs.
 * It runs the handler under the instance lock, so the lists, maps and id counters see one request
 * at a time. Handlers refuse by throwing HttpError. Replies are wrapped in the success/data
 * envelope unless returned as Bruto. A delivery total is the subtotal plus a distance-based fee,
 * minus the coupon, floored at zero. Table messages reach each session once, through per-occupant
 * cursors that a new table session resets.
 */
final class ApiServer {

    static final int PORT = 8085;

    static final List<String> STATUS_DELIVERY = List.of("aguardando_pagamento", "aguardando_validacao_comprovante",
            "confirmado", "em_preparo", "saiu_para_entrega", "concluido", "cancelado");
    static final List<String> STATUS_MESA = List.of("recebido", "em_preparo", "pronto", "entregue", "cancelado");
    private static final Set<String> STATUS_FINAIS = Set.of("concluido", "cancelado");
    private static final String COOKIE_MESA = "MESA_SESSAO";
    private static final String MENSAGEM_FIM_MESA = "Esta mesa foi finalizada. Obrigado pela visita!";
    private static final DateTimeFormatter DATA = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final ZoneId FUSO = ZoneId.of("America/Sao_Paulo");

    private final SecureRandom random = new SecureRandom();
    private final Ruas ruas;
    private final List<Conta> contas;
    private final List<Restaurante> restaurantes;
    private final List<Cupom> cupons;
    private final List<Pedido> pedidos = new ArrayList<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<Integer, MesaEstado> mesas = new LinkedHashMap<>();
    private int proximaConta;
    private int proximoEndereco;
    private int proximoPedido = 1;
    private int proximaMensagem = 1;
    private long proximoIdMp = 1_320_000_001L;
    private final List<Rota> rotas = new ArrayList<>();
    private HttpServer server;

    ApiServer(Ruas ruas) {
        this.ruas = ruas;
        ApiDados.Seed seed = StubHttp.readData("api.json", ApiDados.Seed.class);
        contas = seed.contas;
        restaurantes = seed.restaurantes;
        cupons = seed.cupons;
        for (Conta c : contas) {
            definirSenha(c, c.senha);
            c.senha = null;
            c.cpf = StubHttp.digits(c.cpf);
            proximaConta = Math.max(proximaConta, c.id + 1);
            for (Endereco e : c.enderecos) proximoEndereco = Math.max(proximoEndereco, e.id + 1);
        }
        for (Restaurante r : restaurantes) {
            for (Mesa m : r.mesas) {
                MesaEstado estado = new MesaEstado();
                estado.mesa = m;
                estado.idRestaurante = r.id;
                mesas.put(m.id, estado);
            }
        }
        for (PedidoSeed s : seed.pedidos) semearPedido(s);
        definirRotas();
    }

    void start() throws IOException {
        server = StubHttp.startServer("api", PORT, this::handle);
    }

    void stop() {
        StubHttp.stopServer(server);
    }

    synchronized String codigoEmail(String email) {
        Conta c = contaPorEmail(email);
        return c == null ? null : c.codigoEmail;
    }

    // ── routing ──────────────────────────────────────────────────────────────

    private interface Handler {
        Object handle(Req req) throws IOException;
    }

    private record Rota(String metodo, Pattern caminho, int status, Handler handler) {}

    /** A reply sent as it is, without the ApiResponse envelope. */
    private record Bruto(Object corpo) {}

    private final class Req {
        final HttpExchange exchange;
        final Matcher caminho;
        final List<String> cookies = new ArrayList<>();
        private JsonObject json;

        Req(HttpExchange exchange, Matcher caminho) {
            this.exchange = exchange;
            this.caminho = caminho;
        }

        int pathInt(int grupo) {
            return Integer.parseInt(caminho.group(grupo));
        }

        JsonObject json() throws IOException {
            if (json == null) json = StubHttp.readJson(exchange);
            return json;
        }

        Conta usuario() {
            Conta c = usuarioOpcional();
            if (c == null) throw new HttpError(401, "Sessão expirada ou ausente. Faça login novamente.");
            return c;
        }

        Conta usuarioOpcional() {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            if (auth == null || !auth.startsWith("Bearer ")) return null;
            Integer id = tokens.get(auth.substring("Bearer ".length()).trim());
            return id == null ? null : contaPorId(id);
        }

        String cookie(String nome) {
            for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", List.of())) {
                for (String par : header.split(";")) {
                    String p = par.trim();
                    if (p.startsWith(nome + "=")) return p.substring(nome.length() + 1);
                }
            }
            return null;
        }
    }

    private void rota(String metodo, String caminho, Handler handler) {
        rota(metodo, caminho, 200, handler);
    }

    private void rota(String metodo, String caminho, int status, Handler handler) {
        rotas.add(new Rota(metodo, Pattern.compile("^" + caminho + "/?$"), status, handler));
    }

    private void definirRotas() {
        rota("POST", "/api/auth/login", this::login);
        rota("POST", "/api/auth/registrar", 201, this::registrar);
        rota("POST", "/api/auth/verificar-email", this::verificarEmail);
        rota("GET", "/api/cliente/status-inicial", r -> statusInicial(r.usuario()));
        rota("GET", "/api/cliente/carrinho/tem-itens", r -> Map.of("hasItems", !r.usuario().carrinho.isEmpty()));
        rota("POST", "/api/cliente/dispositivos", this::registrarDispositivo);
        rota("GET", "/api/cliente/painel", this::painel);
        rota("GET", "/api/cliente/enderecos", r -> r.usuario().enderecos);
        rota("POST", "/api/cliente/enderecos", 201, this::adicionarEndereco);
        rota("GET", "/api/enderecos/sugestoes", this::sugestoes);
        rota("GET", "/api/restaurantes", r -> listaRestaurantes());
        rota("GET", "/api/restaurantes/id/(\\d+)/cardapio", r -> cardapio(restaurante(r.pathInt(1))));
        rota("GET", "/api/restaurantes/([^/]+)/cardapio", r -> cardapio(restaurantePorSlug(r.caminho.group(1))));
        rota("POST", "/api/pedidos/delivery", 201, this::criarPedidoDelivery);
        rota("POST", "/api/pedidos/taxa-entrega", this::taxaEntrega);
        rota("POST", "/api/pedidos/cupom", this::validarCupom);
        rota("POST", "/api/pedidos/avaliacao", this::avaliar);
        rota("GET", "/api/pedidos", this::historico);
        rota("GET", "/api/pedidos/(\\d+)", r -> detalhe(pedidoDoUsuario(r, r.pathInt(1))));
        rota("GET", "/api/pedidos/(\\d+)/status", this::statusPedido);
        rota("GET", "/api/pedidos/(\\d+)/checkout", this::checkout);
        rota("POST", "/api/checkout/metodo-pagamento", this::definirMetodo);
        rota("POST", "/api/checkout/pix", this::gerarPix);
        rota("POST", "/api/checkout/comprovante", this::comprovante);
        rota("POST", "/api/mesa/validar-qrcode", this::validarQrCode);
        rota("POST", "/api/mesa/identificar", this::identificar);
        rota("POST", "/api/mesa/pedidos", 201, this::criarPedidoMesa);
        rota("GET", "/api/mesa/(\\d+)/(\\d+)/mensagens", this::mensagens);
        rota("POST", "/api/mesa/chamadas", this::chamarGarcom);
        rota("GET", "/api/mesa/(\\d+)/(\\d+)/conta", this::contaMesa);
        rota("POST", "/api/mesa/sair", this::sairDaMesa);
        rota("POST", "/admin", this::admin);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String metodo = exchange.getRequestMethod();
            Rota encontrada = null;
            Matcher m = null;
            boolean caminhoExiste = false;
            for (Rota r : rotas) {
                Matcher candidato = r.caminho().matcher(path);
                if (!candidato.matches()) continue;
                caminhoExiste = true;
                if (r.metodo().equals(metodo)) {
                    encontrada = r;
                    m = candidato;
                    break;
                }
            }
            if (encontrada == null) {
                StubHttp.sendJson(exchange, caminhoExiste ? 405 : 404,
                        StubHttp.error(caminhoExiste ? "Método não permitido." : "Rota não encontrada."));
                return;
            }
            Req req = new Req(exchange, m);
            Object resultado;
            int status = encontrada.status();
            try {
                synchronized (this) {
                    resultado = encontrada.handler().handle(req);
                }
            } catch (HttpError e) {
                // The app reads the table routes' refusals from a 2xx body (success false), as it
                // does checkout/pix's; only sending a table order reads the HTTP status.
                boolean noCorpo = path.startsWith("/api/mesa/") && !path.startsWith("/api/mesa/pedidos");
                StubHttp.sendJson(exchange, noCorpo ? 200 : e.status, StubHttp.error(e.getMessage()));
                return;
            }
            for (String c : req.cookies) exchange.getResponseHeaders().add("Set-Cookie", c);
            if (resultado instanceof Bruto bruto) {
                StubHttp.sendJson(exchange, status, bruto.corpo());
            } else {
                StubHttp.sendJson(exchange, status, StubHttp.ok(resultado));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            StubHttp.sendJson(exchange, 500, StubHttp.error("Erro interno do servidor."));
        } finally {
            exchange.close();
        }
    }

    private static void log(String texto) {
        System.out.println("[stub-api] " + texto);
    }

    private static String agora() {
        return ZonedDateTime.now(FUSO).format(DATA);
    }

    // ── accounts ─────────────────────────────────────────────────────────────

    private Conta contaPorId(int id) {
        for (Conta c : contas) if (c.id == id) return c;
        return null;
    }

    private Conta contaPorEmail(String email) {
        if (email == null) return null;
        for (Conta c : contas) if (c.email.equalsIgnoreCase(email.trim())) return c;
        return null;
    }

    private void definirSenha(Conta c, String senha) {
        byte[] salt = new byte[8];
        random.nextBytes(salt);
        c.senhaSalt = HexFormat.of().formatHex(salt);
        c.senhaHash = hash(c.senhaSalt, senha);
    }

    private static String hash(String salt, String senha) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            return HexFormat.of().formatHex(sha.digest((salt + ":" + senha).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void novoCodigoEmail(Conta c) {
        c.codigoEmail = String.format("%06d", random.nextInt(1_000_000));
        log("Código de verificação de " + c.email + ": " + c.codigoEmail);
    }

    private Object login(Req r) throws IOException {
        JsonObject j = r.json();
        Conta c = contaPorEmail(StubHttp.required(j, "email"));
        String senha = StubHttp.required(j, "senha");
        if (c == null || !hash(c.senhaSalt, senha).equals(c.senhaHash)) {
            throw new HttpError(401, "E-mail ou senha inválidos.");
        }
        if (!c.email_confirmado) {
            novoCodigoEmail(c);
            throw new HttpError(403, "EMAIL_NAO_CONFIRMADO");
        }
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        String token = HexFormat.of().formatHex(bytes);
        tokens.put(token, c.id);
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", c.id);
        user.put("nome", c.nome);
        user.put("email", c.email);
        Map<String, Object> resposta = new LinkedHashMap<>();
        resposta.put("authToken", token);
        resposta.put("user", user);
        resposta.put("initialStatus", statusInicial(c));
        return resposta;
    }

    private Object registrar(Req r) throws IOException {
        JsonObject j = r.json();
        String nome = StubHttp.required(j, "nome");
        String email = StubHttp.required(j, "email").toLowerCase(Locale.ROOT);
        String senha = StubHttp.required(j, "senha");
        String cpf = StubHttp.digits(StubHttp.required(j, "cpf"));
        String telefone = StubHttp.str(j, "telefone");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new HttpError(422, "E-mail inválido.");
        if (cpf.length() != 11) throw new HttpError(422, "CPF inválido.");
        if (senha.length() < 6) throw new HttpError(422, "A senha deve ter pelo menos 6 caracteres.");
        for (Conta c : contas) {
            if (c.email.equalsIgnoreCase(email) || c.cpf.equals(cpf)) {
                throw new HttpError(422, "CPF ou E-mail já estão em uso.");
            }
        }
        Conta c = new Conta();
        c.id = proximaConta++;
        c.nome = nome;
        c.email = email;
        c.cpf = cpf;
        c.telefone = telefone == null ? "" : StubHttp.digits(telefone);
        definirSenha(c, senha);
        contas.add(c);
        novoCodigoEmail(c);
        Map<String, Object> resposta = new LinkedHashMap<>();
        resposta.put("id", c.id);
        resposta.put("email", c.email);
        resposta.put("email_confirmado", false);
        return resposta;
    }

    private Object verificarEmail(Req r) throws IOException {
        JsonObject j = r.json();
        Conta c = contaPorEmail(StubHttp.required(j, "email"));
        String codigo = StubHttp.required(j, "codigo");
        if (c == null) throw new HttpError(404, "E-mail não cadastrado.");
        if (c.email_confirmado) return null;
        if (c.codigoEmail == null || !c.codigoEmail.equals(codigo)) {
            throw new HttpError(400, "Código de verificação inválido.");
        }
        c.email_confirmado = true;
        c.codigoEmail = null;
        log("E-mail confirmado: " + c.email);
        return null;
    }

    private Map<String, Object> statusInicial(Conta c) {
        Pedido ativo = null;
        for (Pedido p : pedidos) {
            if (p.tipo.equals("delivery") && Integer.valueOf(c.id).equals(p.idCliente) && !STATUS_FINAIS.contains(p.status)) {
                if (ativo == null || p.id > ativo.id) ativo = p;
            }
        }
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("hasActiveOrder", ativo != null);
        s.put("activeOrderId", ativo == null ? null : ativo.id);
        s.put("orderType", ativo == null ? null : ativo.tipo);
        return s;
    }

    private Object registrarDispositivo(Req r) throws IOException {
        Conta c = r.usuario();
        JsonObject j = r.json();
        String token = StubHttp.str(j, "token");
        if (token == null) token = StubHttp.str(j, "token_fcm");
        if (token == null || token.isBlank()) throw new HttpError(400, "Token do dispositivo ausente.");
        c.dispositivos.add(token.trim());
        log("Dispositivo registrado para " + c.email + ": " + token.trim());
        return null;
    }

    private Object painel(Req r) {
        Conta c = r.usuario();
        int total = 0;
        double gasto = 0;
        int pontos = 0;
        List<Pedido> avaliados = new ArrayList<>();
        for (Pedido p : pedidosDoCliente(c)) {
            if (!p.status.equals("concluido")) continue;
            total++;
            gasto += p.valorTotal;
            // 1 ponto por real gasto em cada pedido concluído
            pontos += (int) Math.floor(p.valorTotal);
            if (p.avaliacao != null) avaliados.add(p);
        }
        avaliados.sort(Comparator.comparing((Pedido p) -> p.avaliacao.data).reversed());
        List<Object> recentes = new ArrayList<>();
        for (Pedido p : avaliados.subList(0, Math.min(5, avaliados.size()))) {
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("nota", p.avaliacao.nota);
            a.put("comentario", p.avaliacao.comentario);
            a.put("data_avaliacao", p.avaliacao.data);
            a.put("id_pedido", p.id);
            a.put("nome_restaurante", restaurante(p.idRestaurante).nome_fantasia);
            a.put("nome_entregador", p.nomeEntregador == null ? "" : p.nomeEntregador);
            recentes.add(a);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("total_pedidos", total);
        d.put("total_gasto", StubHttp.round2(gasto));
        d.put("pontos_saldo", pontos);
        d.put("avaliacoes_recentes", recentes);
        return d;
    }

    // ── addresses ────────────────────────────────────────────────────────────

    private Object adicionarEndereco(Req r) throws IOException {
        Conta c = r.usuario();
        JsonObject j = r.json();
        Endereco e = new Endereco();
        e.logradouro = StubHttp.required(j, "logradouro");
        e.numero = StubHttp.required(j, "numero");
        String complemento = StubHttp.str(j, "complemento");
        e.complemento = complemento == null || complemento.isBlank() ? null : complemento.trim();
        e.bairro = StubHttp.required(j, "bairro");
        e.cidade = StubHttp.required(j, "cidade");
        e.uf = StubHttp.required(j, "uf");
        e.cep = StubHttp.digits(StubHttp.required(j, "cep"));
        if (e.cep.length() != 8) throw new HttpError(422, "CEP inválido.");
        e.id = proximoEndereco++;
        e.is_default = c.enderecos.isEmpty() ? 1 : 0;
        c.enderecos.add(e);
        return e;
    }

    private Endereco enderecoDoCliente(Conta c, int id) {
        for (Endereco e : c.enderecos) if (e.id == id) return e;
        throw new HttpError(404, "Endereço não encontrado.");
    }

    private Object sugestoes(Req r) {
        Map<String, String> q = StubHttp.query(r.exchange);
        String consulta = q.getOrDefault("q", "");
        List<Object> out = new ArrayList<>();
        if (consulta.trim().length() < 3) return out;
        for (Ruas.Rua rua : ruas.sugestoes(consulta, q.get("cidade"), q.get("uf"), 10)) {
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("street", rua.logradouro);
            s.put("neighborhood", rua.bairro);
            s.put("displayText", rua.logradouro + " - " + rua.bairro + ", " + rua.cidade + " - " + rua.uf);
            out.add(s);
        }
        return out;
    }

    private static String formatarEndereco(Endereco e) {
        String cep = e.cep.length() == 8 ? e.cep.substring(0, 5) + "-" + e.cep.substring(5) : e.cep;
        return e.logradouro + ", " + e.numero + (e.complemento == null ? "" : " - " + e.complemento)
                + " - " + e.bairro + ", " + e.cidade + " - " + e.uf + ", " + cep;
    }

    // ── restaurants ──────────────────────────────────────────────────────────

    private Restaurante restaurante(int id) {
        for (Restaurante r : restaurantes) if (r.id == id) return r;
        throw new HttpError(404, "Restaurante não encontrado.");
    }

    private Restaurante restaurantePorSlug(String slug) {
        for (Restaurante r : restaurantes) if (r.slug.equals(slug)) return r;
        throw new HttpError(404, "Restaurante não encontrado.");
    }

    private Object listaRestaurantes() {
        List<Object> lista = new ArrayList<>();
        for (Restaurante r : restaurantes) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", r.id);
            m.put("nome_fantasia", r.nome_fantasia);
            m.put("slug", r.slug);
            m.put("logo_url", r.logo_url);
            m.put("tempo_entrega_medio", r.tempo_entrega_medio);
            m.put("status_atual", r.status_atual);
            m.put("classificacao_media", Math.round(r.classificacao_media * 10.0) / 10.0);
            lista.add(m);
        }
        return lista;
    }

    private Object cardapio(Restaurante r) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", r.id);
        m.put("nome_fantasia", r.nome_fantasia);
        m.put("status_atual", r.status_atual);
        m.put("cardapio", r.cardapio);
        return m;
    }

    // ── orders ───────────────────────────────────────────────────────────────

    /** Checks the items against the menu (options, mandatory groups, min/max) and prices them. */
    private List<ItemPedido> montarItens(Restaurante r, JsonArray itens) {
        if (itens == null || itens.isEmpty()) throw new HttpError(422, "O pedido não tem itens.");
        List<ItemPedido> out = new ArrayList<>();
        for (JsonElement el : itens) {
            JsonObject item = el.getAsJsonObject();
            Produto p = r.produto(StubHttp.requiredInt(item, "produto_id"));
            if (p == null) throw new HttpError(422, "Produto não pertence ao cardápio de " + r.nome_fantasia + ".");
            int quantidade = StubHttp.requiredInt(item, "quantidade");
            if (quantidade < 1) throw new HttpError(422, "Quantidade inválida para " + p.nome + ".");
            List<Integer> ids = new ArrayList<>();
            JsonElement opcionais = item.get("opcionais_ids");
            if (opcionais != null && opcionais.isJsonArray()) {
                for (JsonElement o : opcionais.getAsJsonArray()) {
                    int id;
                    try {
                        id = o.getAsInt();
                    } catch (RuntimeException e) {
                        throw new HttpError(422, "Opcional inválido para " + p.nome + ".");
                    }
                    if (ids.contains(id)) throw new HttpError(422, "Opcional repetido em " + p.nome + ".");
                    ids.add(id);
                }
            }
            ItemPedido ip = new ItemPedido();
            ip.produtoId = p.id;
            ip.nomeProduto = p.nome;
            ip.quantidade = quantidade;
            ip.observacoes = StubHttp.str(item, "observacoes");
            double unitario = p.preco;
            int usados = 0;
            for (GrupoOpcional g : p.grupos_opcionais) {
                int escolhidos = 0;
                for (ItemOpcional o : g.itens) {
                    if (!ids.contains(o.id)) continue;
                    if (o.ativo != 1) throw new HttpError(422, "O opcional " + o.nome + " está indisponível.");
                    escolhidos++;
                    unitario += o.preco_adicional;
                    ip.opcionais.add(o.nome);
                }
                usados += escolhidos;
                int minimo = g.obrigatorio == 1 ? Math.max(1, g.min_selecoes) : g.min_selecoes;
                if (escolhidos < minimo) {
                    throw new HttpError(422, "Escolha pelo menos " + minimo + " opção(ões) em \"" + g.nome + "\" (" + p.nome + ").");
                }
                if (g.max_selecoes > 0 && escolhidos > g.max_selecoes) {
                    throw new HttpError(422, "Escolha no máximo " + g.max_selecoes + " opção(ões) em \"" + g.nome + "\" (" + p.nome + ").");
                }
            }
            if (usados != ids.size()) throw new HttpError(422, "Opcional inválido para " + p.nome + ".");
            ip.subtotal = StubHttp.round2(unitario * quantidade);
            out.add(ip);
        }
        return out;
    }

    private Cupom cupomValido(Restaurante r, String codigo, double subtotal) {
        Cupom cupom = null;
        for (Cupom c : cupons) if (c.codigo.equalsIgnoreCase(codigo.trim())) cupom = c;
        if (cupom == null) throw new HttpError(404, "Cupom não encontrado.");
        if (!cupom.ativo) throw new HttpError(422, "Este cupom expirou.");
        if (cupom.id_restaurante != null && cupom.id_restaurante != r.id) {
            throw new HttpError(422, "Este cupom não é válido para este restaurante.");
        }
        if (subtotal < cupom.pedido_minimo) {
            throw new HttpError(422, String.format(Locale.forLanguageTag("pt-BR"), "Pedido mínimo de R$ %.2f para este cupom.", cupom.pedido_minimo));
        }
        return cupom;
    }

    /** Discount on the products; frete_gratis discounts the fee instead, known only with the address. */
    private static double descontoCupom(Cupom c, double subtotal) {
        return switch (c.tipo) {
            case "percentual" -> StubHttp.round2(subtotal * c.valor / 100.0);
            case "valor_fixo" -> Math.min(c.valor, subtotal);
            default -> 0.0;
        };
    }

    private double calcularTaxa(Restaurante r, Endereco e) {
        double[] pos = ruas.localizar(e.logradouro, e.numero, e.cidade, e.cep);
        if (pos == null) throw new HttpError(422, "Não foi possível localizar o endereço para calcular a taxa.");
        double km = Ruas.distanciaKm(r.latitude, r.longitude, pos[0], pos[1]);
        if (km > r.raio_entrega_km) throw new HttpError(422, "Endereço fora da área de entrega deste restaurante.");
        return StubHttp.round2(r.taxa_base + r.taxa_por_km * km);
    }

    private Pedido novoPedidoDelivery(Conta c, Restaurante r, Endereco e, JsonArray itens, String codigoCupom) {
        Pedido p = new Pedido();
        p.tipo = "delivery";
        p.idCliente = c.id;
        p.idRestaurante = r.id;
        p.idEndereco = e.id;
        p.enderecoEntrega = formatarEndereco(e);
        p.itens = montarItens(r, itens);
        p.subtotal = StubHttp.round2(p.itens.stream().mapToDouble(i -> i.subtotal).sum());
        p.taxaEntrega = calcularTaxa(r, e);
        if (codigoCupom != null && !codigoCupom.isBlank()) {
            Cupom cupom = cupomValido(r, codigoCupom, p.subtotal);
            p.codigoCupom = cupom.codigo;
            p.descontoCupom = cupom.tipo.equals("frete_gratis") ? p.taxaEntrega : descontoCupom(cupom, p.subtotal);
        }
        p.valorTotal = StubHttp.round2(Math.max(0.0, p.subtotal + p.taxaEntrega - p.descontoCupom - p.descontoFidelidade));
        p.status = "aguardando_pagamento";
        p.codigoConfirmacao = String.format("%04d", random.nextInt(10_000));
        p.dataPedido = agora();
        p.id = proximoPedido++;
        pedidos.add(p);
        return p;
    }

    private void semearPedido(PedidoSeed s) {
        Conta c = contaPorId(s.id_cliente);
        Pedido p = novoPedidoDelivery(c, restaurante(s.id_restaurante), enderecoDoCliente(c, s.id_endereco), s.itens, s.codigo_cupom);
        p.status = s.status;
        p.metodoPagamento = s.metodo_pagamento;
        p.dataPedido = s.data_pedido;
        p.nomeEntregador = s.nome_entregador;
        if (s.status.equals("concluido")) p.statusEntrega = "entregue";
        if (s.avaliacao != null) {
            p.avaliacao = new Avaliacao();
            p.avaliacao.nota = s.avaliacao.nota;
            p.avaliacao.comentario = s.avaliacao.comentario;
            p.avaliacao.data = s.avaliacao.data_avaliacao;
        }
    }

    private Object criarPedidoDelivery(Req r) throws IOException {
        Conta c = r.usuario();
        JsonObject j = r.json();
        Restaurante rest = restaurante(StubHttp.requiredInt(j, "id_restaurante"));
        if (!"aberto".equals(rest.status_atual)) throw new HttpError(422, "O restaurante está fechado no momento.");
        Endereco e = enderecoDoCliente(c, StubHttp.requiredInt(j, "id_endereco"));
        JsonElement itens = j.get("itens");
        Pedido p = novoPedidoDelivery(c, rest, e, itens != null && itens.isJsonArray() ? itens.getAsJsonArray() : null,
                StubHttp.str(j, "codigo_cupom"));
        c.carrinho.clear();
        log("Pedido delivery #" + p.id + " de " + c.email + " em " + rest.nome_fantasia + ": total " + p.valorTotal);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id_pedido", p.id);
        m.put("message", "Pedido criado com sucesso.");
        return m;
    }

    private Object taxaEntrega(Req r) throws IOException {
        Conta c = r.usuario();
        JsonObject j = r.json();
        Restaurante rest = restaurante(StubHttp.requiredInt(j, "id_restaurante"));
        Endereco e = enderecoDoCliente(c, StubHttp.requiredInt(j, "id_endereco"));
        return Map.of("taxa_entrega", calcularTaxa(rest, e));
    }

    private Object validarCupom(Req r) throws IOException {
        JsonObject j = r.json();
        Restaurante rest = restaurante(StubHttp.requiredInt(j, "id_restaurante"));
        double valor;
        try {
            valor = Double.parseDouble(StubHttp.required(j, "valor_carrinho"));
        } catch (NumberFormatException e) {
            throw new HttpError(400, "Campo inválido: valor_carrinho.");
        }
        Cupom c = cupomValido(rest, StubHttp.required(j, "codigo_cupom"), valor);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("tipo", c.tipo);
        m.put("valor_desconto", descontoCupom(c, valor));
        m.put("codigo", c.codigo);
        return m;
    }

    private List<Pedido> pedidosDoCliente(Conta c) {
        List<Pedido> out = new ArrayList<>();
        for (Pedido p : pedidos) if (p.tipo.equals("delivery") && Integer.valueOf(c.id).equals(p.idCliente)) out.add(p);
        return out;
    }

    private Pedido pedido(int id) {
        for (Pedido p : pedidos) if (p.id == id) return p;
        throw new HttpError(404, "Pedido não encontrado.");
    }

    private Pedido pedidoDoUsuario(Req r, int id) {
        Conta c = r.usuario();
        Pedido p = pedido(id);
        if (!Integer.valueOf(c.id).equals(p.idCliente)) throw new HttpError(404, "Pedido não encontrado.");
        return p;
    }

    private Object historico(Req r) {
        List<Pedido> lista = pedidosDoCliente(r.usuario());
        lista.sort(Comparator.comparing((Pedido p) -> p.dataPedido).thenComparing(p -> p.id).reversed());
        List<Object> out = new ArrayList<>();
        for (Pedido p : lista) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", p.id);
            m.put("data_pedido", p.dataPedido);
            m.put("valor_total", p.valorTotal);
            m.put("status", p.status);
            m.put("nome_restaurante", restaurante(p.idRestaurante).nome_fantasia);
            out.add(m);
        }
        return out;
    }

    private Object detalhe(Pedido p) {
        List<Object> itens = new ArrayList<>();
        for (ItemPedido i : p.itens) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("nome_produto", i.nomeProduto);
            m.put("quantidade", i.quantidade);
            m.put("subtotal", i.subtotal);
            List<Object> opcionais = new ArrayList<>();
            for (String o : i.opcionais) opcionais.add(Map.of("nome_opcional", o));
            m.put("opcionais", opcionais);
            itens.add(m);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", p.id);
        d.put("data_pedido", p.dataPedido);
        d.put("status", p.status);
        d.put("nome_restaurante", restaurante(p.idRestaurante).nome_fantasia);
        d.put("itens", itens);
        d.put("subtotal_produtos", p.subtotal);
        d.put("taxa_entrega", p.taxaEntrega);
        d.put("desconto_cupom", p.descontoCupom);
        d.put("desconto_fidelidade", p.descontoFidelidade);
        d.put("valor_total", p.valorTotal);
        d.put("endereco_entrega", p.enderecoEntrega);
        return d;
    }

    private Object statusPedido(Req r) {
        Pedido p = pedido(r.pathInt(1));
        // Table orders have no account; delivery orders only show to their customer
        if (p.tipo.equals("delivery")) p = pedidoDoUsuario(r, p.id);
        return status(p);
    }

    private static Map<String, Object> status(Pedido p) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("status_pedido", p.status);
        s.put("tipo_pedido", p.tipo);
        s.put("status_entrega", p.statusEntrega);
        s.put("codigo_confirmacao", p.codigoConfirmacao);
        s.put("latitude", p.latitude);
        s.put("longitude", p.longitude);
        s.put("timestamp_captura", p.timestampCaptura);
        s.put("metodo_pagamento_escolhido", p.metodoPagamento);
        return s;
    }

    private Object avaliar(Req r) throws IOException {
        JsonObject j = r.json();
        Pedido p = pedidoDoUsuario(r, StubHttp.requiredInt(j, "id_pedido"));
        int nota = StubHttp.requiredInt(j, "nota");
        if (nota < 1 || nota > 5) throw new HttpError(422, "A nota deve ser de 1 a 5.");
        if (!p.status.equals("concluido")) throw new HttpError(409, "Só é possível avaliar pedidos entregues.");
        if (p.avaliacao != null) throw new HttpError(409, "Este pedido já foi avaliado.");
        String comentario = StubHttp.str(j, "comentario");
        p.avaliacao = new Avaliacao();
        p.avaliacao.nota = nota;
        p.avaliacao.comentario = comentario == null || comentario.isBlank() ? null : comentario.trim();
        p.avaliacao.data = agora();
        Restaurante rest = restaurante(p.idRestaurante);
        rest.classificacao_media = (rest.classificacao_media * rest.total_avaliacoes + nota) / (rest.total_avaliacoes + 1);
        rest.total_avaliacoes++;
        return null;
    }

    // ── checkout ─────────────────────────────────────────────────────────────

    private Pedido pedidoAPagar(Req r, int id) {
        Pedido p = pedidoDoUsuario(r, id);
        if (!p.status.equals("aguardando_pagamento") && !p.status.equals("aguardando_validacao_comprovante")) {
            throw new HttpError(409, "Este pedido não está aguardando pagamento.");
        }
        return p;
    }

    private Object checkout(Req r) {
        Pedido p = pedidoAPagar(r, r.pathInt(1));
        Conta c = contaPorId(p.idCliente);
        Restaurante rest = restaurante(p.idRestaurante);
        Map<String, Object> pedido = new LinkedHashMap<>();
        pedido.put("id", p.id);
        pedido.put("valor_total", p.valorTotal);
        pedido.put("nome_restaurante", rest.nome_fantasia);
        Map<String, Object> cliente = new LinkedHashMap<>();
        cliente.put("nome", c.nome);
        cliente.put("email", c.email);
        cliente.put("cpf", c.cpf);
        List<Object> opcoes = new ArrayList<>();
        for (String metodo : rest.metodos_pagamento) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("key", metodo);
            o.put("label", switch (metodo) {
                case "pix_automatico" -> "PIX (QR Code gerado na hora)";
                case "pix_manual" -> "PIX para a chave do restaurante (enviar comprovante)";
                case "maquininha" -> "Cartão na entrega (maquininha)";
                default -> metodo;
            });
            o.put("chave", metodo.equals("pix_manual") ? rest.chave_pix : null);
            o.put("qrcode_url", null);
            opcoes.add(o);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("pedido", pedido);
        d.put("cliente", cliente);
        d.put("opcoes_pagamento", opcoes);
        d.put("mp_public_key", rest.mp_public_key);
        return d;
    }

    private Object definirMetodo(Req r) throws IOException {
        JsonObject j = r.json();
        Pedido p = pedidoAPagar(r, StubHttp.requiredInt(j, "id_pedido"));
        String metodo = StubHttp.required(j, "metodo_pagamento");
        if (!restaurante(p.idRestaurante).metodos_pagamento.contains(metodo)) {
            throw new HttpError(422, "Forma de pagamento não aceita por este restaurante.");
        }
        p.metodoPagamento = metodo;
        // Card machine: paid on delivery, so the restaurant can start at once
        if (metodo.equals("maquininha")) p.status = "confirmado";
        log("Pedido #" + p.id + ": método " + metodo + ", status " + p.status);
        return null;
    }

    private Object gerarPix(Req r) throws IOException {
        JsonObject j = r.json();
        Map<String, Object> resposta = new LinkedHashMap<>();
        resposta.put("success", false);
        try {
            Pedido p = pedidoAPagar(r, StubHttp.requiredInt(j, "id_pedido"));
            Restaurante rest = restaurante(p.idRestaurante);
            if (!rest.metodos_pagamento.contains("pix_automatico")) {
                throw new HttpError(422, "Este restaurante não aceita PIX automático.");
            }
            double valor = Double.parseDouble(StubHttp.required(j, "transaction_amount"));
            if (Math.abs(valor - p.valorTotal) > 0.005) throw new HttpError(422, "O valor não confere com o total do pedido.");
            JsonElement payer = j.get("payer");
            if (payer == null || !payer.isJsonObject() || StubHttp.str(payer.getAsJsonObject(), "email") == null) {
                throw new HttpError(422, "Dados do pagador incompletos.");
            }
            if (p.pixCodigo == null) {
                p.idMp = proximoIdMp++;
                p.pixCodigo = Pix.brCode(rest.chave_pix, rest.nome_fantasia, rest.cidade_pix, p.valorTotal, "JALTANIA" + p.id);
            }
            p.metodoPagamento = "pix_automatico";
            log("PIX do pedido #" + p.id + " (id_mp " + p.idMp + "): " + p.pixCodigo);
            resposta.put("success", true);
            resposta.put("error", null);
            resposta.put("message", "PIX gerado com sucesso.");
            resposta.put("qr_code", p.pixCodigo);
            resposta.put("qr_code_base64", Pix.qrCodeBase64(p.pixCodigo));
            resposta.put("id_mp", p.idMp);
        } catch (HttpError e) {
            if (e.status == 401) throw e;
            // The app reads this reply's error only from a 2xx body
            resposta.put("error", e.getMessage());
            resposta.put("message", e.getMessage());
        } catch (NumberFormatException e) {
            resposta.put("error", "Valor inválido.");
            resposta.put("message", "Valor inválido.");
        }
        return new Bruto(resposta);
    }

    private Object comprovante(Req r) throws IOException {
        r.usuario();
        String idTexto = null;
        StubHttp.Part arquivo = null;
        for (StubHttp.Part part : StubHttp.readMultipart(r.exchange)) {
            if ("id_pedido".equals(part.name)) idTexto = part.text().trim();
            if ("comprovante".equals(part.name)) arquivo = part;
        }
        if (idTexto == null || !idTexto.matches("\\d+")) throw new HttpError(400, "Campo obrigatório ausente: id_pedido.");
        if (arquivo == null || arquivo.body.length == 0) throw new HttpError(400, "Arquivo do comprovante ausente.");
        String tipo = arquivo.contentType == null ? "" : arquivo.contentType.toLowerCase(Locale.ROOT);
        if (!(tipo.startsWith("image/") || tipo.equals("application/pdf"))) {
            throw new HttpError(422, "Envie uma imagem ou um PDF do comprovante.");
        }
        if (arquivo.body.length > 5 * 1024 * 1024) throw new HttpError(413, "O arquivo passa de 5 MB.");
        Pedido p = pedidoAPagar(r, Integer.parseInt(idTexto));
        p.comprovante = arquivo.body;
        p.comprovanteTipo = tipo;
        p.metodoPagamento = "pix_manual";
        p.status = "aguardando_validacao_comprovante";
        log("Comprovante do pedido #" + p.id + " recebido (" + arquivo.fileName + ", " + tipo + ", " + arquivo.body.length + " bytes)");
        return null;
    }

    // ── tables ───────────────────────────────────────────────────────────────

    private MesaEstado mesa(int idRestaurante, int idMesa) {
        MesaEstado m = mesas.get(idMesa);
        if (m == null || m.idRestaurante != idRestaurante) throw new HttpError(404, "Mesa não encontrada.");
        return m;
    }

    private Object validarQrCode(Req r) throws IOException {
        String dados = StubHttp.required(r.json(), "qr_data");
        for (MesaEstado m : mesas.values()) {
            if (m.mesa.qr_payload.equals(dados)) {
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("id_restaurante", m.idRestaurante);
                d.put("id_mesa", m.mesa.id);
                d.put("nome_mesa", m.mesa.nome);
                return d;
            }
        }
        throw new HttpError(404, "QR Code inválido ou mesa não encontrada.");
    }

    /** Identifies the customer (a registered CPF or e-mail gives that account's name; else the text is the name). */
    private Object identificar(Req r) throws IOException {
        JsonObject j = r.json();
        MesaEstado m = mesa(StubHttp.requiredInt(j, "id_restaurante"), StubHttp.requiredInt(j, "id_mesa"));
        String identificacao = StubHttp.required(j, "identificacao");
        String nome = identificacao;
        String cpf = StubHttp.digits(identificacao);
        for (Conta c : contas) {
            if (c.email.equalsIgnoreCase(identificacao) || (cpf.length() == 11 && c.cpf.equals(cpf))) nome = c.nome;
        }
        if (!m.aberta) {
            // A new table session: who sat here before no longer gets its messages
            m.aberta = true;
            m.ocupantes.clear();
            m.cursorSemSessao = proximaMensagem - 1;
        }
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        String sessao = HexFormat.of().formatHex(bytes);
        Ocupante o = new Ocupante();
        o.nome = nome;
        o.cursor = proximaMensagem - 1;
        m.ocupantes.put(sessao, o);
        r.cookies.add(COOKIE_MESA + "=" + sessao + "; Path=/; HttpOnly");
        log(m.mesa.nome + " (" + restaurante(m.idRestaurante).nome_fantasia + "): " + nome + " identificado(a)");
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("nome_cliente", nome);
        d.put("message", "Bem-vindo(a), " + nome + "! Você está na " + m.mesa.nome + ".");
        return d;
    }

    private Object criarPedidoMesa(Req r) throws IOException {
        JsonObject j = r.json();
        Restaurante rest = restaurante(StubHttp.requiredInt(j, "id_restaurante"));
        MesaEstado m = mesa(rest.id, StubHttp.requiredInt(j, "id_mesa"));
        if (!m.aberta) throw new HttpError(409, "Esta mesa não está aberta. Escaneie o QR Code novamente.");
        String nome = StubHttp.str(j, "nome_cliente_temp");
        Ocupante o = m.ocupantes.get(r.cookie(COOKIE_MESA));
        if ((nome == null || nome.isBlank()) && o != null) nome = o.nome;
        if (nome == null || nome.isBlank()) throw new HttpError(400, "Campo obrigatório ausente: nome_cliente_temp.");
        JsonElement itens = j.get("itens");
        Pedido p = new Pedido();
        p.tipo = "mesa";
        p.idRestaurante = rest.id;
        p.idMesa = m.mesa.id;
        p.nomeClienteTemp = nome.trim();
        p.itens = montarItens(rest, itens != null && itens.isJsonArray() ? itens.getAsJsonArray() : null);
        p.subtotal = StubHttp.round2(p.itens.stream().mapToDouble(i -> i.subtotal).sum());
        p.valorTotal = p.subtotal;
        p.status = "recebido";
        p.dataPedido = agora();
        p.id = proximoPedido++;
        pedidos.add(p);
        log("Pedido de mesa #" + p.id + " na " + m.mesa.nome + " por " + p.nomeClienteTemp + ": " + p.valorTotal);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id_pedido", p.id);
        d.put("message", "Pedido enviado para a cozinha!");
        return d;
    }

    /** Messages this caller has not received yet (by its table session cookie). */
    private Object mensagens(Req r) {
        MesaEstado m = mesa(r.pathInt(1), r.pathInt(2));
        Ocupante o = m.ocupantes.get(r.cookie(COOKIE_MESA));
        int cursor = o != null ? o.cursor : m.cursorSemSessao;
        List<Object> novas = new ArrayList<>();
        for (Mensagem msg : m.mensagens) {
            if (msg.id <= cursor) continue;
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("id", msg.id);
            d.put("mensagem", msg.mensagem);
            d.put("data_chamada", msg.data);
            novas.add(d);
            cursor = msg.id;
        }
        if (o != null) o.cursor = cursor;
        else m.cursorSemSessao = cursor;
        return novas;
    }

    private Object chamarGarcom(Req r) throws IOException {
        JsonObject j = r.json();
        MesaEstado m = mesa(StubHttp.requiredInt(j, "id_restaurante"), StubHttp.requiredInt(j, "id_mesa"));
        String tipo = StubHttp.required(j, "tipo");
        if (!m.aberta) throw new HttpError(409, "Esta mesa não está aberta. Escaneie o QR Code novamente.");
        Ocupante o = m.ocupantes.get(r.cookie(COOKIE_MESA));
        log(m.mesa.nome + " (" + restaurante(m.idRestaurante).nome_fantasia + "): " + tipo
                + (o != null ? " por " + o.nome : "") + " às " + agora());
        return null;
    }

    private List<Pedido> pedidosDaMesa(MesaEstado m) {
        List<Pedido> out = new ArrayList<>();
        for (Pedido p : pedidos) {
            if (p.tipo.equals("mesa") && Integer.valueOf(m.mesa.id).equals(p.idMesa) && !p.contaFechada && !p.status.equals("cancelado")) {
                out.add(p);
            }
        }
        return out;
    }

    /** The bill: the table's open orders, the same item and options summed into one line. */
    private Object contaMesa(Req r) {
        MesaEstado m = mesa(r.pathInt(1), r.pathInt(2));
        Map<String, double[]> linhas = new LinkedHashMap<>();
        double total = 0;
        for (Pedido p : pedidosDaMesa(m)) {
            for (ItemPedido i : p.itens) {
                String nome = i.opcionais.isEmpty() ? i.nomeProduto : i.nomeProduto + " (" + String.join(", ", i.opcionais) + ")";
                double[] l = linhas.computeIfAbsent(nome, k -> new double[2]);
                l[0] += i.quantidade;
                l[1] += i.subtotal;
                total += i.subtotal;
            }
        }
        List<Object> itens = new ArrayList<>();
        for (Map.Entry<String, double[]> e : linhas.entrySet()) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("nome_produto", e.getKey());
            d.put("quantidade", (int) e.getValue()[0]);
            d.put("subtotal", StubHttp.round2(e.getValue()[1]));
            itens.add(d);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("total", StubHttp.round2(total));
        d.put("itens", itens);
        return d;
    }

    private Object sairDaMesa(Req r) throws IOException {
        int idMesa = StubHttp.requiredInt(r.json(), "id_mesa");
        MesaEstado m = mesas.get(idMesa);
        if (m == null) throw new HttpError(404, "Mesa não encontrada.");
        String sessao = r.cookie(COOKIE_MESA);
        Ocupante o = sessao == null ? null : m.ocupantes.remove(sessao);
        if (sessao != null) r.cookies.add(COOKIE_MESA + "=; Path=/; Max-Age=0");
        log(m.mesa.nome + ": " + (o != null ? o.nome : "cliente") + " saiu da mesa");
        return null;
    }

    // ── restaurant side ──────────────────────────────────────────────────────

    /**
     * POST /admin {"action": ...}:
     * "status" {id_pedido, status, latitude?, longitude?, nome_entregador?};
     * "confirmar_pagamento" {id_pedido}; "mensagem" {id_mesa, mensagem}; "fechar_mesa" {id_mesa}.
     */
    private Object admin(Req r) throws IOException {
        JsonObject j = r.json();
        String acao = StubHttp.required(j, "action");
        switch (acao) {
            case "status": {
                Pedido p = pedido(StubHttp.requiredInt(j, "id_pedido"));
                String novo = StubHttp.required(j, "status");
                List<String> validos = p.tipo.equals("mesa") ? STATUS_MESA : STATUS_DELIVERY;
                if (!validos.contains(novo)) throw new HttpError(422, "Status inválido para pedido de " + p.tipo + ": " + validos);
                if (STATUS_FINAIS.contains(p.status) || p.contaFechada) throw new HttpError(409, "O pedido já foi encerrado.");
                p.status = novo;
                if (p.tipo.equals("delivery")) moverEntrega(p, j);
                log("Pedido #" + p.id + " -> " + novo);
                Map<String, Object> d = status(p);
                d.put("id_pedido", p.id);
                return d;
            }
            case "confirmar_pagamento": {
                Pedido p = pedido(StubHttp.requiredInt(j, "id_pedido"));
                if (!p.status.equals("aguardando_pagamento") && !p.status.equals("aguardando_validacao_comprovante")) {
                    throw new HttpError(409, "Este pedido não está aguardando pagamento.");
                }
                p.status = "confirmado";
                log("Pagamento do pedido #" + p.id + " confirmado");
                Map<String, Object> d = status(p);
                d.put("id_pedido", p.id);
                return d;
            }
            case "mensagem": {
                MesaEstado m = mesas.get(StubHttp.requiredInt(j, "id_mesa"));
                if (m == null) throw new HttpError(404, "Mesa não encontrada.");
                return Map.of("id", novaMensagem(m, StubHttp.required(j, "mensagem")).id);
            }
            case "fechar_mesa": {
                MesaEstado m = mesas.get(StubHttp.requiredInt(j, "id_mesa"));
                if (m == null) throw new HttpError(404, "Mesa não encontrada.");
                double total = 0;
                int quantos = 0;
                for (Pedido p : pedidosDaMesa(m)) {
                    total += p.valorTotal;
                    quantos++;
                    p.contaFechada = true;
                    p.status = "entregue";
                }
                m.aberta = false;
                novaMensagem(m, MENSAGEM_FIM_MESA);
                log(m.mesa.nome + " fechada: " + quantos + " pedido(s), total " + StubHttp.round2(total));
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("id_mesa", m.mesa.id);
                d.put("pedidos", quantos);
                d.put("total", StubHttp.round2(total));
                return d;
            }
            default:
                throw new HttpError(400, "Ação desconhecida: " + acao + ". Use status, confirmar_pagamento, mensagem ou fechar_mesa.");
        }
    }

    private void moverEntrega(Pedido p, JsonObject j) {
        Restaurante rest = restaurante(p.idRestaurante);
        String entregador = StubHttp.str(j, "nome_entregador");
        if (entregador != null && !entregador.isBlank()) p.nomeEntregador = entregador.trim();
        switch (p.status) {
            case "saiu_para_entrega" -> {
                if (p.nomeEntregador == null && !rest.entregadores.isEmpty()) p.nomeEntregador = rest.entregadores.get(0);
                String lat = StubHttp.str(j, "latitude");
                String lon = StubHttp.str(j, "longitude");
                // Without a position the courier is still at the restaurant
                try {
                    p.latitude = lat != null ? Double.parseDouble(lat) : rest.latitude;
                    p.longitude = lon != null ? Double.parseDouble(lon) : rest.longitude;
                } catch (NumberFormatException e) {
                    throw new HttpError(400, "Latitude ou longitude inválida.");
                }
                p.timestampCaptura = agora();
                p.statusEntrega = "em_rota";
            }
            case "concluido" -> {
                if (p.nomeEntregador == null && !rest.entregadores.isEmpty()) p.nomeEntregador = rest.entregadores.get(0);
                p.statusEntrega = "entregue";
            }
            case "cancelado" -> p.statusEntrega = null;
            default -> { }
        }
    }

    private Mensagem novaMensagem(MesaEstado m, String texto) {
        Mensagem msg = new Mensagem();
        msg.id = proximaMensagem++;
        msg.mensagem = texto;
        msg.data = agora();
        m.mensagens.add(msg);
        log(m.mesa.nome + " <- " + texto);
        return msg;
    }
}
