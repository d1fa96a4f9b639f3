// Stand-in for the two web sites the app calls, which this machine cannot reach: the challan
// site's table (http, 127.0.0.1:80) and the auth code page (https, 127.0.0.1:443). Runs and tests
// point the sites' host names here with -Djdk.net.hosts.file=stubs/hosts and trust its certificate
// with -Djavax.net.ssl.trustStore=stubs/server/trust.p12, so the app's URLs stay as written.
// It runs as a process of its own, as the JDK's TLS server does not work beside the Conscrypt
// provider that Robolectric installs.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.LocalDate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {
    static final char[] PASSWORD = "standin".toCharArray();

    /**
     * Starts the server process from target/test-classes once per JVM (a system property marks it,
     * since each Robolectric sandbox loads this class anew) and waits until it answers.
     */
    public static synchronized void start() throws Exception {
        if (System.getProperty("standin.started") != null) {
            return;
        }
        String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        Process server = new ProcessBuilder(java, "-cp", "target/test-classes", StandInServer.class.getName())
                .inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket("127.0.0.1", 443)) {
                break;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
        System.setProperty("standin.started", "true");
    }

    public static void main(String[] args) throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/e-challan/loaddata.php", StandInServer::challans);
        http.start();

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/server/site.p12")) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, PASSWORD);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        https.createContext("/", exchange -> reply(exchange, "<html><body><input type=\"hidden\" id=\"authcode\" value=\""
                + authCode() + "\"></body></html>"));
        https.start();
    }

    /** The auth code page's code: a new one each day. */
    public static String authCode() {
        return Integer.toHexString(("authcode " + LocalDate.now()).hashCode()).toUpperCase();
    }

    /**
     * The challans of the vehicle in ?vno=, one table row each, from challans.txt; a vehicle number
     * that is not letters and digits gets an error page with no table.
     */
    static void challans(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String vehicle = query == null ? "" : query.replaceFirst("^vno=", "");
        if (!vehicle.matches("[A-Za-z0-9]+")) {
            reply(exchange, "<html><body><p>Invalid vehicle number.</p></body></html>");
            return;
        }
        StringBuilder rows = new StringBuilder();
        for (String line : Files.readAllLines(Path.of("stubs/server/challans.txt"))) {
            String[] fields = line.split("\\|");
            if (!line.startsWith("#") && fields[0].equalsIgnoreCase(vehicle)) {
                rows.append("<tr>");
                for (int i = 1; i < fields.length; i++) {
                    rows.append("<td>").append(fields[i]).append("</td>");
                }
                rows.append("</tr>");
            }
        }
        if (rows.length() == 0) {
            rows.append("<tr><td colspan=\"5\">No Record Found</td></tr>");
        }
        reply(exchange, "<html><body><table><thead><tr><th>Date</th><th>Challan No.</th><th>Amount</th>"
                + "<th>Offence Type</th><th>Place</th></tr></thead><tbody>" + rows + "</tbody></table></body></html>");
    }

    static void reply(HttpExchange exchange, String html) throws IOException {
        byte[] body = html.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
