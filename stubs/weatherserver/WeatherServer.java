/*
 * Stand-in for the OpenWeatherMap server, which is not reachable here (see README). It answers the
 * one call that OpenWeatherApi makes, GET /data/2.5/weather?lat=..&lon=..&units=metric, in the
 * shape of OpenWeatherMap's current-weather JSON, with the readings of the station nearest to
 * lat/lon in the table stations.csv beside it.
 *
 * Run on its own from the project's root: java stubs/weatherserver/WeatherServer.java [port]
 */
package weatherserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WeatherServer {
    public static final Path STATIONS = Path.of("stubs", "weatherserver", "stations.csv");

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port, STATIONS);
        System.out.println("Weather server stand-in on http://localhost:" + port + "/data/2.5/weather");
    }

    public static HttpServer start(int port, Path stations) throws IOException {
        List<String[]> table = Files.readAllLines(stations).stream()
                .filter(line -> !line.isBlank() && !line.startsWith("#"))
                .map(line -> line.split(","))
                .toList();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/data/2.5/weather", exchange -> answer(exchange, table));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, List<String[]> table) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            // Any appid, or none, is accepted here, while OpenWeatherMap answers 401 without a
            // valid key.
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        double lat;
        double lon;
        try {
            lat = Double.parseDouble(query.get("lat"));
            lon = Double.parseDouble(query.get("lon"));
        } catch (NullPointerException | NumberFormatException e) {
            send(exchange, 400, "{\"cod\":\"400\",\"message\":\"lat and lon must be numbers\"}");
            return;
        }
        if (!(lat >= -90 && lat <= 90 && lon >= -180 && lon <= 180)) {
            send(exchange, 400, "{\"cod\":\"400\",\"message\":\"lat or lon out of range\"}");
            return;
        }
        // Readings come from the nearest row of the table and stay fixed while the server runs,
        // while OpenWeatherMap reports current weather for the point itself.
        String[] s = table.get(0);
        for (String[] station : table) {
            if (distance(lat, lon, station) < distance(lat, lon, s)) {
                s = station;
            }
        }
        // Only these fields are sent, and the table's values go out as they stand whatever units
        // asks for, while OpenWeatherMap converts them by units.
        send(exchange, 200, String.format(Locale.ROOT,
                "{\"coord\":{\"lon\":%s,\"lat\":%s},\"weather\":[{\"main\":\"%s\"}],"
                        + "\"main\":{\"temp\":%s,\"temp_min\":%s,\"temp_max\":%s,\"humidity\":%s,\"pressure\":%s},"
                        + "\"wind\":{\"speed\":%s,\"deg\":%s},\"sys\":{\"sunrise\":%s,\"sunset\":%s},"
                        + "\"name\":\"%s\",\"cod\":200}",
                s[2], s[1], s[3], s[4], s[5], s[6], s[7], s[8], s[9], s[10], s[11], s[12], s[0]));
    }

    /** Great-circle angle between lat/lon and a station, in radians. */
    private static double distance(double lat, double lon, String[] station) {
        double p1 = Math.toRadians(lat);
        double p2 = Math.toRadians(Double.parseDouble(station[1]));
        double dl = Math.toRadians(Double.parseDouble(station[2]) - lon);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2) + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(dl / 2), 2);
        return 2 * Math.asin(Math.sqrt(a));
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
