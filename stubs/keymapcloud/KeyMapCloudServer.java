// Stand-in for the keymap cloud: the server that hands out each game's keymap config as JSON.
// GET /keymap/<package> answers the file <dir>/<package>.json, 404 when there is none.
package keymapcloud;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class KeyMapCloudServer {
    private final HttpServer mServer;

    private KeyMapCloudServer(HttpServer server) {
        mServer = server;
    }

    /**
     * Arguments: port and the folder of package JSON files, e.g. {@code 8765 keymaps}.
     */
    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("keymap cloud on http://127.0.0.1:" + args[0] + "/keymap/ serving " + args[1]);
    }

    public static KeyMapCloudServer start(int port, final File dir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/keymap/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/keymap/".length());
            File file = new File(dir, name + ".json");
            System.out.println("GET " + name + (file.isFile() ? " 200" : " 404"));
            if (file.isFile()) {
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        return new KeyMapCloudServer(server);
    }

    public void stop() {
        mServer.stop(0);
    }
}
