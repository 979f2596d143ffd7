// Stand-in for the places web service (maps/api/place: queryautocomplete/json and findplacefromtext/json), which
// can't be reached here: a small HTTP server on 127.0.0.1 that answers by searching the places in places.csv
// (next to this file) for the input sent. Start it, then point the app at baseUrl() with the places.api.url setting.
package placesserver;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class LocalPlacesServer implements AutoCloseable {
    private static final class Place {
        final String name, address;
        final double lat, lng;

        Place(String name, String address, double lat, double lng) {
            this.name = name;
            this.address = address;
            this.lat = lat;
            this.lng = lng;
        }

        String description() {
            return name + ", " + address;
        }
    }

    private final List<Place> places = new ArrayList<>();
    private final ServerSocket socket;
    private final Gson gson = new Gson();

    /** Serves the places of dataFile on 127.0.0.1:port (0: any free port). */
    public LocalPlacesServer(File dataFile, int port) throws IOException {
        for (String line : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] fields = line.split(";");
            places.add(new Place(fields[0], fields[1], Double.parseDouble(fields[2]), Double.parseDouble(fields[3])));
        }
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this::serve, "LocalPlacesServer");
        thread.setDaemon(true);
        thread.start();
    }

    /** The shipped places.csv, looked up from the project root or a module folder. */
    public static File defaultDataFile() {
        for (String path : new String[] {"stubs/placesserver/places.csv", "../stubs/placesserver/places.csv"}) {
            File file = new File(path);
            if (file.isFile()) return file;
        }
        throw new IllegalStateException("places.csv not found");
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + socket.getLocalPort() + "/maps/api/place/";
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
                String requestLine = in.readLine();
                for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
                    // headers are not needed
                }
                int status = 200;
                String body;
                String target = requestLine == null ? "" : requestLine.split(" ")[1];
                String path = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
                // Only the input parameter is read, so key, fields, inputtype and location bias
                // are ignored here; the real service answers REQUEST_DENIED to a request without a
                // valid key.
                Map<String, String> query = parseQuery(target.contains("?") ? target.substring(target.indexOf('?') + 1) : "");
                if (path.endsWith("/queryautocomplete/json")) {
                    body = gson.toJson(autoComplete(query.getOrDefault("input", "")));
                } else if (path.endsWith("/findplacefromtext/json")) {
                    body = gson.toJson(findPlace(query.getOrDefault("input", "")));
                } else {
                    status = 404;
                    body = "{\"status\":\"NOT_FOUND\"}";
                }
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                OutputStream out = client.getOutputStream();
                out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found")
                        + "\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: " + bytes.length
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(bytes);
                out.flush();
            } catch (IOException | RuntimeException e) {
                // a closed server socket ends the loop; a bad request only ends its connection
            }
        }
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> result = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                result.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return result;
    }

    /** The places whose name and address hold every word of the input. */
    private List<Place> search(String input) {
        List<Place> found = new ArrayList<>();
        // Each word must appear as a plain substring, and matches come back in places.csv order
        // rather than ranked as the real service ranks them.
        String[] words = input.toLowerCase(Locale.ROOT).replace(",", " ").trim().split("\\s+");
        for (Place place : places) {
            String text = place.description().toLowerCase(Locale.ROOT);
            // Blank input matches nothing and gives ZERO_RESULTS here, whereas the real service
            // answers INVALID_REQUEST when input is missing.
            boolean all = !input.trim().isEmpty();
            for (String word : words) all &= text.contains(word);
            if (all) found.add(place);
        }
        return found;
    }

    private Map<String, Object> autoComplete(String input) {
        List<Map<String, Object>> predictions = new ArrayList<>();
        for (Place place : search(input)) {
            // Each prediction holds only description, while real predictions also carry
            // matched_substrings and terms.
            Map<String, Object> prediction = new HashMap<>();
            prediction.put("description", place.description());
            predictions.add(prediction);
        }
        Map<String, Object> res = new HashMap<>();
        res.put("predictions", predictions);
        res.put("status", predictions.isEmpty() ? "ZERO_RESULTS" : "OK");
        return res;
    }

    private Map<String, Object> findPlace(String input) {
        List<Map<String, Object>> candidates = new ArrayList<>();
        List<Place> found = search(input);
        if (!found.isEmpty()) {
            // Only the first match becomes a candidate, always with name, formatted_address and
            // geometry, whereas the real service returns just the fields named in its fields
            // parameter.
            Place place = found.get(0);
            Map<String, Object> location = new HashMap<>();
            location.put("lat", place.lat);
            location.put("lng", place.lng);
            Map<String, Object> geometry = new HashMap<>();
            geometry.put("location", location);
            Map<String, Object> candidate = new HashMap<>();
            candidate.put("formatted_address", place.address);
            candidate.put("name", place.name);
            candidate.put("geometry", geometry);
            candidates.add(candidate);
        }
        Map<String, Object> res = new HashMap<>();
        res.put("candidates", candidates);
        res.put("status", candidates.isEmpty() ? "ZERO_RESULTS" : "OK");
        return res;
    }

    /** Runs the server until stopped: java placesserver.LocalPlacesServer [port]. */
    public static void main(String[] args) throws Exception {
        LocalPlacesServer server = new LocalPlacesServer(defaultDataFile(), args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println(server.baseUrl());
        Thread.currentThread().join();
    }
}
