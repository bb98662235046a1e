// Stand-in for the site's webservice under https://staging.app-host.example/code/webservice/, which
// can't be reached here. It listens on 127.0.0.1, port 80 (http) and 443 (https, with the keytool
// certificate the build makes); stubs/hosts points the app's JVM at it. It serves the settings of
// stubs/webservice.properties, and keeps and logs what the token and position scripts receive.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class WebService {

    public static final String PATH = "/code/webservice/";
    private static final Map<String, String[]> FIELDS = new LinkedHashMap<>();
    static {
        FIELDS.put("token_users.php", new String[]{"id", "token", "type"});
        FIELDS.put("token_drivers.php", new String[]{"id", "token", "type"});
        FIELDS.put("token_other.php", new String[]{"id", "token", "type"});
        FIELDS.put("update_pos.php", new String[]{"id", "lat", "long"});
    }

    public static final Properties settings = new Properties();
    /** Every request received, as "script field=value&...", in order. */
    public static final List<String> received = new CopyOnWriteArrayList<>();
    public static HttpServer http;
    public static HttpsServer https;

    private WebService() {}

    public static synchronized void start() throws Exception {
        if (http != null)
            return;
        try (InputStream in = new FileInputStream("stubs/webservice.properties")) {
            settings.load(in);
        }
        InetAddress host = InetAddress.getByName("staging.app-host.example");
        http = HttpServer.create(new InetSocketAddress(host, 80), 0);
        https = HttpsServer.create(new InetSocketAddress(host, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext(PATH, new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    WebService.handle(exchange);
                }
            });
            server.start();
        }
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = "webservice".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("webservice.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String script = exchange.getRequestURI().getPath().substring(PATH.length());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String answer;
        int status = 200;
        if (script.equals("update_frequency.json")) {
            answer = "{\"position_update_frequency\":" + settings.getProperty("position_update_frequency") + "}";
        } else if (script.equals("senderid.txt")) {
            answer = settings.getProperty("sender_id");
        } else if (FIELDS.containsKey(script)) {
            Map<String, String> form = new LinkedHashMap<>();
            for (String pair : body.split("&")) {
                String[] field = pair.split("=", 2);
                if (field.length == 2 && !field[1].isEmpty())
                    form.put(URLDecoder.decode(field[0], "UTF-8"), URLDecoder.decode(field[1], "UTF-8"));
            }
            answer = "OK";
            for (String field : FIELDS.get(script)) {
                if (!form.containsKey(field)) {
                    answer = "ERROR: missing " + field;
                    break;
                }
            }
        } else {
            status = 404;
            answer = "Not found";
        }
        String entry = (script + " " + URLDecoder.decode(body, "UTF-8")).trim();
        received.add(entry);
        System.out.println("webservice: " + exchange.getRequestMethod() + " " + entry + " -> " + answer);
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
