// Stand-in for osmbonuspack's GeocoderNominatim (org.osmdroid.bonuspack is not served from the
// registries here), with the members the app calls. It makes the real HTTP call to the Nominatim
// service it was given (stubs/server GeocoderServer on this machine) and maps each place to an
// android.location.Address as osmbonuspack does.
package org.osmdroid.bonuspack.location;

import android.location.Address;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeocoderNominatim {

    public static final String NOMINATIM_SERVICE_URL = "https://nominatim.openstreetmap.org/";

    private final String userAgent;
    private final Locale locale = Locale.getDefault();
    private String serviceUrl = NOMINATIM_SERVICE_URL;

    public GeocoderNominatim(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setService(String serviceUrl) {
        this.serviceUrl = serviceUrl.endsWith("/") ? serviceUrl : serviceUrl + "/";
    }

    public List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
        String url = serviceUrl + "search?format=json&accept-language=" + locale.getLanguage()
                + "&addressdetails=1&limit=" + maxResults
                + "&q=" + URLEncoder.encode(locationName, StandardCharsets.UTF_8.name());
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestProperty("User-Agent", userAgent);
        connection.setConnectTimeout(10_000);
        connection.setReadTimeout(10_000);
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("Nominatim respondeu HTTP " + code);
            }
            String body;
            try (InputStream in = connection.getInputStream()) {
                body = new String(readAll(in), StandardCharsets.UTF_8);
            }
            JsonArray places;
            try {
                places = JsonParser.parseString(body).getAsJsonArray();
            } catch (RuntimeException e) {
                throw new IOException("Resposta inválida do Nominatim", e);
            }
            List<Address> addresses = new ArrayList<>();
            for (JsonElement element : places) {
                addresses.add(toAddress(element.getAsJsonObject()));
                if (addresses.size() >= maxResults) break;
            }
            return addresses;
        } finally {
            connection.disconnect();
        }
    }

    private Address toAddress(JsonObject place) {
        Address address = new Address(locale);
        address.setLatitude(Double.parseDouble(place.get("lat").getAsString()));
        address.setLongitude(Double.parseDouble(place.get("lon").getAsString()));
        if (place.has("display_name")) address.setAddressLine(0, place.get("display_name").getAsString());
        // A place with no address object still yields an Address here, with all its parts null;
        // osmbonuspack skips such a place.
        JsonObject parts = place.has("address") ? place.getAsJsonObject("address") : new JsonObject();
        address.setThoroughfare(text(parts, "road"));
        // osmbonuspack leaves the sub-thoroughfare unset; this stub fills it from house_number.
        address.setSubThoroughfare(text(parts, "house_number"));
        address.setPostalCode(text(parts, "postcode"));
        address.setSubLocality(text(parts, "suburb"));
        String city = text(parts, "city");
        if (city == null) city = text(parts, "town");
        if (city == null) city = text(parts, "village");
        address.setLocality(city);
        address.setSubAdminArea(text(parts, "county"));
        address.setAdminArea(text(parts, "state"));
        address.setCountryName(text(parts, "country"));
        String countryCode = text(parts, "country_code");
        address.setCountryCode(countryCode == null ? null : countryCode.toUpperCase(Locale.ROOT));
        return address;
    }

    private static String text(JsonObject obj, String key) {
        JsonElement e = obj.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
