// Street index read from stubs/data/ruas.json, shared by the geocoder stand-in (Nominatim search)
// and the API stand-in (street suggestions, locating an address for the delivery fee).
package stubs;

import com.google.gson.reflect.TypeToken;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Loads the street stretches once from ruas.json and answers three lookups over them, all
 * comparing text through StubHttp.normalize. A street name matches when every query word, after
 * abbreviations such as "av" become "avenida", starts some word of the name. buscar splits the
 * query at commas: the first non-numeric part is the street (a trailing number in it becomes the
 * house number), the first all-digit part is the number, and any other parts must include the
 * city. Stretches in a named district sort first. A position is interpolated along the stretch:
 * number 150 on 100–200 lies halfway, and no number gives the middle.
 */
final class Ruas {

    /** One stretch of a street: a number range with its end coordinates. */
    static final class Rua {
        String logradouro;
        String bairro;
        String cidade;
        String estado;
        String uf;
        String cep;
        int numero_inicial;
        int numero_final;
        double lat_inicio;
        double lon_inicio;
        double lat_fim;
        double lon_fim;

        boolean temNumero(int numero) {
            return numero >= numero_inicial && numero <= numero_final;
        }

        /** Position of a number, interpolated along the stretch; the middle when number is null. */
        double[] posicao(Integer numero) {
            double f = 0.5;
            if (numero != null && numero_final > numero_inicial) {
                f = (numero - numero_inicial) / (double) (numero_final - numero_inicial);
                f = Math.max(0.0, Math.min(1.0, f));
            }
            return new double[] {lat_inicio + (lat_fim - lat_inicio) * f, lon_inicio + (lon_fim - lon_inicio) * f};
        }
    }

    private static final Map<String, String> ABREVIACOES = Map.of(
            "r", "rua", "av", "avenida", "al", "alameda", "pca", "praca", "tv", "travessa", "estr", "estrada");

    final List<Rua> ruas;

    Ruas() {
        this.ruas = StubHttp.readData("ruas.json", new TypeToken<List<Rua>>() {}.getType());
    }

    static List<String> tokens(String text) {
        List<String> out = new ArrayList<>();
        for (String t : StubHttp.normalize(text).split(" ")) {
            if (t.isEmpty()) continue;
            out.add(ABREVIACOES.getOrDefault(t, t));
        }
        return out;
    }

    /** Every token of the query starts one token of the street name ("r aug" finds "Rua Augusta"). */
    static boolean nomeCombina(String consulta, String logradouro) {
        List<String> q = tokens(consulta);
        if (q.isEmpty()) return false;
        List<String> nome = tokens(logradouro);
        for (String t : q) {
            if (nome.stream().noneMatch(n -> n.startsWith(t))) return false;
        }
        return true;
    }

    /**
     * Free-form search as Nominatim reads "street, number, district, city, state, country": the
     * first part that is not a number names the street, a part made of digits is the house number
     * (then only stretches holding it match), and the street's city must be among the other parts
     * when any are given. Stretches in the named district come first.
     */
    List<Rua> buscar(String consulta, int limite, Integer[] numeroEncontrado) {
        List<String> partes = new ArrayList<>();
        for (String p : consulta.split(",")) {
            String n = StubHttp.normalize(p);
            if (!n.isEmpty()) partes.add(n);
        }
        String rua = null;
        Integer numero = null;
        List<String> resto = new ArrayList<>();
        for (String p : partes) {
            if (p.matches("\\d+") && numero == null) {
                numero = Integer.parseInt(p);
            } else if (rua == null && !p.matches("\\d+")) {
                String[] ws = p.split(" ");
                // "Rua Augusta 500" in a single part
                if (ws.length > 1 && ws[ws.length - 1].matches("\\d+") && numero == null) {
                    numero = Integer.parseInt(ws[ws.length - 1]);
                    p = String.join(" ", Arrays.copyOf(ws, ws.length - 1));
                }
                rua = p;
            } else if (!p.equals("brazil") && !p.equals("brasil")) {
                resto.add(p);
            }
        }
        numeroEncontrado[0] = numero;
        if (rua == null) return List.of();
        List<Rua> achadas = new ArrayList<>();
        for (Rua r : ruas) {
            if (!nomeCombina(rua, r.logradouro)) continue;
            if (numero != null && !r.temNumero(numero)) continue;
            if (!resto.isEmpty() && !resto.contains(StubHttp.normalize(r.cidade))) continue;
            achadas.add(r);
        }
        achadas.sort(Comparator.comparing((Rua r) -> !resto.contains(StubHttp.normalize(r.bairro))));
        return achadas.size() > limite ? achadas.subList(0, limite) : achadas;
    }

    /** Street names for the address form: name prefix match within the given city and UF. */
    List<Rua> sugestoes(String consulta, String cidade, String uf, int limite) {
        List<Rua> out = new ArrayList<>();
        List<String> vistos = new ArrayList<>();
        for (Rua r : ruas) {
            if (!nomeCombina(consulta, r.logradouro)) continue;
            if (cidade != null && !cidade.isBlank() && !StubHttp.normalize(cidade).equals(StubHttp.normalize(r.cidade))) continue;
            if (uf != null && !uf.isBlank() && !uf.trim().equalsIgnoreCase(r.uf)) continue;
            String chave = StubHttp.normalize(r.logradouro) + "|" + StubHttp.normalize(r.bairro);
            if (vistos.contains(chave)) continue;
            vistos.add(chave);
            out.add(r);
            if (out.size() >= limite) break;
        }
        return out;
    }

    /**
     * Coordinates of a saved address: same street and city, preferring the stretch that holds the
     * number, then the stretch with the same CEP. Null when the street is not known.
     */
    double[] localizar(String logradouro, String numero, String cidade, String cep) {
        Integer n = null;
        String d = StubHttp.digits(numero);
        if (!d.isEmpty()) n = Integer.parseInt(d.length() > 9 ? d.substring(0, 9) : d);
        Rua porCep = null;
        for (Rua r : ruas) {
            if (!StubHttp.normalize(r.logradouro).equals(StubHttp.normalize(logradouro))) continue;
            if (!StubHttp.normalize(r.cidade).equals(StubHttp.normalize(cidade))) continue;
            if (n != null && r.temNumero(n)) return r.posicao(n);
            if (porCep == null && StubHttp.digits(r.cep).equals(StubHttp.digits(cep))) porCep = r;
        }
        return porCep == null ? null : porCep.posicao(n);
    }

    /** Great-circle distance in km. */
    static double distanciaKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
