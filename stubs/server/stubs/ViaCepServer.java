// Stand-in for ViaCEP (viacep.com.br) on port 8086: GET /ws/{cep}/json/ answers the address of a
// CEP from stubs/data/ceps.json; an unknown CEP answers {"erro": true} and a malformed one HTTP 400,
// as ViaCEP does.
package stubs;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ViaCepServer {

    static final int PORT = 8086;
    private static final Pattern PATH = Pattern.compile("^/ws/([^/]+)/json/?$");

    private final Map<String, JsonObject> porCep = new HashMap<>();
    private HttpServer server;

    ViaCepServer() {
        List<JsonObject> registros = StubHttp.readData("ceps.json", new TypeToken<List<JsonObject>>() {}.getType());
        for (JsonObject r : registros) {
            porCep.put(StubHttp.digits(r.get("cep").getAsString()), r);
        }
    }

    void start() throws IOException {
        server = StubHttp.startServer("viacep", PORT, this::handle);
    }

    void stop() {
        StubHttp.stopServer(server);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Matcher m = PATH.matcher(exchange.getRequestURI().getPath());
            // Only the JSON form is served here, unlike ViaCEP, which also answers /ws/{cep}/xml/
            // and searches by state, city and street; those paths get a 404 with {"erro": true} in
            // this stub.
            if (!"GET".equals(exchange.getRequestMethod()) || !m.matches()) {
                StubHttp.sendJson(exchange, 404, Map.of("erro", true));
                return;
            }
            String cep = m.group(1).replace("-", "");
            if (!cep.matches("\\d{8}")) {
                StubHttp.sendJson(exchange, 400, Map.of("erro", true));
                return;
            }
            JsonObject registro = porCep.get(cep);
            if (registro == null) {
                StubHttp.sendJson(exchange, 200, Map.of("erro", true));
                return;
            }
            JsonObject resposta = registro.deepCopy();
            resposta.addProperty("cep", cep.substring(0, 5) + "-" + cep.substring(5));
            StubHttp.sendJson(exchange, 200, resposta);
        } finally {
            exchange.close();
        }
    }
}
