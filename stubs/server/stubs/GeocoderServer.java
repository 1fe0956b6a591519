// Stand-in for the Nominatim geocoder (nominatim.openstreetmap.org) on port 8087:
// GET /search?q=...&format=json&limit=N answers a JSON array of places (lat, lon, display_name and
// an address object) found in stubs/data/ruas.json. A query with a house number matches only the
// stretches that hold that number (the exact match); without one, the street alone matches.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class GeocoderServer {

    static final int PORT = 8087;

    private final Ruas ruas;
    private HttpServer server;

    GeocoderServer(Ruas ruas) {
        this.ruas = ruas;
    }

    void start() throws IOException {
        server = StubHttp.startServer("geocoder", PORT, this::handle);
    }

    void stop() {
        StubHttp.stopServer(server);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (!"GET".equals(exchange.getRequestMethod()) || !(path.equals("/search") || path.equals("/search/"))) {
                StubHttp.sendJson(exchange, 404, Map.of("error", "Not found"));
                return;
            }
            Map<String, String> params = StubHttp.query(exchange);
            String q = params.get("q");
            if (q == null || q.isBlank()) {
                StubHttp.sendJson(exchange, 400, Map.of("error", Map.of("code", 400, "message", "Nothing to search for.")));
                return;
            }
            int limite = 10;
            try {
                if (params.containsKey("limit")) limite = Math.max(1, Math.min(40, Integer.parseInt(params.get("limit"))));
            } catch (NumberFormatException ignored) {
                // Nominatim falls back to its default limit
            }
            Integer[] numero = new Integer[1];
            List<Object> lugares = new ArrayList<>();
            // The format parameter is never read, so the reply is always a JSON array, and each
            // place always carries the address object, whereas Nominatim adds it to search results
            // only when addressdetails=1 is asked for.
            for (Ruas.Rua r : ruas.buscar(q, limite, numero)) {
                lugares.add(lugar(r, numero[0]));
            }
            StubHttp.sendJson(exchange, 200, lugares);
        } finally {
            exchange.close();
        }
    }

    private static Map<String, Object> lugar(Ruas.Rua r, Integer numero) {
        double[] pos = r.posicao(numero);
        Map<String, Object> endereco = new LinkedHashMap<>();
        if (numero != null) endereco.put("house_number", String.valueOf(numero));
        endereco.put("road", r.logradouro);
        endereco.put("suburb", r.bairro);
        endereco.put("city", r.cidade);
        endereco.put("state", r.estado);
        endereco.put("ISO3166-2-lvl4", "BR-" + r.uf);
        endereco.put("postcode", r.cep);
        endereco.put("country", "Brasil");
        endereco.put("country_code", "br");

        StringBuilder nome = new StringBuilder();
        if (numero != null) nome.append(numero).append(", ");
        nome.append(r.logradouro).append(", ").append(r.bairro).append(", ").append(r.cidade).append(", ")
                .append(r.estado).append(", ").append(r.cep).append(", Brasil");

        Map<String, Object> lugar = new LinkedHashMap<>();
        // place_id is a hash of the street fields and the number rather than a Nominatim database
        // id, and fields Nominatim sends, such as osm_id, boundingbox and importance, are left
        // out.
        lugar.put("place_id", Math.abs((r.logradouro + r.bairro + r.cidade + numero).hashCode()));
        lugar.put("lat", String.format(Locale.ROOT, "%.7f", pos[0]));
        lugar.put("lon", String.format(Locale.ROOT, "%.7f", pos[1]));
        lugar.put("class", numero != null ? "place" : "highway");
        lugar.put("type", numero != null ? "house" : "residential");
        lugar.put("display_name", nome.toString());
        lugar.put("address", endereco);
        return lugar;
    }
}
