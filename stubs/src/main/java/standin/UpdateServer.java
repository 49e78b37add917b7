// Replaces the Modrinth API (https://api.modrinth.com) that de.jalratia.minecrafthelden.UpdateChecker asks for the
// version list: an HTTPS server on localhost answering GET /v2/project/<id>/version with the JSON array in a data file
// (stubs/versions.json: newest first, each with "version_number"). Certificate: stubs/localhost.p12, self-signed for
// localhost, password "standin".
package standin;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class UpdateServer {
    private static final char[] PASSWORD = "standin".toCharArray();

    /** Starts the server (port 0: any free port), makes this JVM trust its certificate; returns the base URL. */
    public static String start(int port, Path versions) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("stubs/localhost.p12")) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD);
        SSLContext serverContext = SSLContext.getInstance("TLS");
        serverContext.init(kmf.getKeyManagers(), null, null);

        // Clients trust the JDK's usual authorities plus this certificate.
        KeyStore trust = KeyStore.getInstance(new File(System.getProperty("java.home"), "lib/security/cacerts"), (char[]) null);
        trust.setCertificateEntry("standin-localhost", keys.getCertificate("localhost"));
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext clientContext = SSLContext.getInstance("TLS");
        clientContext.init(null, tmf.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(clientContext.getSocketFactory());

        HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(serverContext));
        server.createContext("/v2/project/", exchange -> {
            // Any project id gets the same file, and query filters such as loaders or
            // game_versions are ignored; Modrinth filters by them and answers 404 for unknown
            // projects.
            boolean found = exchange.getRequestMethod().equals("GET")
                    && exchange.getRequestURI().getPath().matches("/v2/project/[^/]+/version");
            byte[] body = found ? Files.readAllBytes(versions) : new byte[0];
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("[UpdateServer] https://localhost:" + server.getAddress().getPort() + " serves " + versions);
        return "https://localhost:" + server.getAddress().getPort();
    }
}
