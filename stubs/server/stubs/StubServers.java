// Launcher of the stand-ins: the JaltaNia API (8085, /api/), ViaCEP (8086) and the Nominatim
// geocoder (8087), all on 127.0.0.1, the ports of di/ServerConfig.kt. Tests call start()/stop()
// in-process; main() starts them and waits. Data come from <stubs.dir>/data (default "stubs").
package stubs;

import java.io.IOException;
import java.io.UncheckedIOException;

public final class StubServers {

    private static ApiServer api;
    private static ViaCepServer viaCep;
    private static GeocoderServer geocoder;

    private StubServers() {}

    /** Starts the three servers with state fresh from the data files; does nothing if running. */
    public static synchronized void start() {
        if (api != null) return;
        try {
            Ruas ruas = new Ruas();
            ApiServer novoApi = new ApiServer(ruas);
            ViaCepServer novoViaCep = new ViaCepServer();
            GeocoderServer novoGeocoder = new GeocoderServer(ruas);
            novoApi.start();
            api = novoApi;
            novoViaCep.start();
            viaCep = novoViaCep;
            novoGeocoder.start();
            geocoder = novoGeocoder;
        } catch (IOException e) {
            stop();
            throw new UncheckedIOException("Não foi possível abrir as portas dos stand-ins", e);
        }
    }

    /** Stops whatever is running; the next start() seeds the state again. */
    public static synchronized void stop() {
        if (api != null) api.stop();
        if (viaCep != null) viaCep.stop();
        if (geocoder != null) geocoder.stop();
        api = null;
        viaCep = null;
        geocoder = null;
    }

    /** The last e-mail code sent to this address (also printed to the log), or null. */
    public static synchronized String codigoEmail(String email) {
        return api == null ? null : api.codigoEmail(email);
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("[stubs] API      http://127.0.0.1:" + ApiServer.PORT + "/api/ (admin: POST /admin)");
        System.out.println("[stubs] ViaCEP   http://127.0.0.1:" + ViaCepServer.PORT + "/ws/{cep}/json/");
        System.out.println("[stubs] Geocoder http://127.0.0.1:" + GeocoderServer.PORT + "/search?q=...&format=json");
        Runtime.getRuntime().addShutdownHook(new Thread(StubServers::stop));
        Thread.currentThread().join();
    }
}
