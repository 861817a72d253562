// Stand-in for the input server: the separate program on the device at 127.0.0.1:9373 that
// injects the app's events. Framing, both ways: int what, int arg1, int arg2, UTF obj.
// It answers init (10004) with 10005 when the version differs, prints each injected event, and
// while front/back is on (10006 "true") sends each stdin line "front TEXT" as 10007 TEXT.
package inputserver;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class InputServer {
    private final ServerSocket mServer;
    private final String mVersion;
    private final List<String> mReceived = new ArrayList<>();
    private final List<Socket> mClients = new CopyOnWriteArrayList<>();
    private volatile boolean mFrontBack;

    private InputServer(ServerSocket server, String version) {
        mServer = server;
        mVersion = version;
    }

    public static void main(String[] args) throws IOException {
        InputServer server = start(9373, "17");
        System.out.println("input server on 127.0.0.1:9373, type: front TEXT");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            server.handleLine(line);
        }
        server.stop();
    }

    public static InputServer start(int port, String version) throws IOException {
        InputServer server = new InputServer(new ServerSocket(port, 50, InetAddress.getLoopbackAddress()), version);
        new Thread(server::accept).start();
        return server;
    }

    public synchronized List<String> received() {
        return new ArrayList<>(mReceived);
    }

    public void handleLine(String line) {
        if (mFrontBack && line.startsWith("front ")) {
            for (Socket client : mClients) {
                send(client, 10007, line.substring(6));
            }
        }
    }

    public void stop() {
        try {
            mServer.close();
            for (Socket client : mClients) {
                client.close();
            }
        } catch (IOException e) {
            System.out.println("stop: " + e);
        }
    }

    private void accept() {
        try {
            while (true) {
                Socket client = mServer.accept();
                mClients.add(client);
                new Thread(() -> read(client)).start();
            }
        } catch (IOException e) {
            // closed by stop()
        }
    }

    private void read(Socket client) {
        try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            while (true) {
                int what = in.readInt();
                int arg1 = in.readInt();
                int arg2 = in.readInt();
                String obj = in.readUTF();
                // Acted on before it is recorded, so whoever sees it in received() sees its effect.
                if (what == 10004 && !mVersion.equals(obj)) {
                    send(client, 10005, mVersion);
                } else if (what == 10006) {
                    mFrontBack = "true".equals(obj);
                }
                synchronized (this) {
                    mReceived.add(what + " " + arg1 + " " + arg2 + " " + obj);
                }
                if (what == 10001) {
                    System.out.println("inject mouse: " + obj);
                } else if (what == 10002 || what == 10003) {
                    System.out.println("inject " + (what == 10002 ? "key" : "motion") + " source=" + arg1 + ": " + obj);
                } else {
                    System.out.println("got " + what + " " + obj);
                }
            }
        } catch (IOException e) {
            mClients.remove(client);
        }
    }

    private void send(Socket client, int what, String obj) {
        try {
            synchronized (client) {
                DataOutputStream out = new DataOutputStream(client.getOutputStream());
                out.writeInt(what);
                out.writeInt(0);
                out.writeInt(0);
                out.writeUTF(obj);
                out.flush();
            }
        } catch (IOException e) {
            System.out.println("send failed: " + e);
        }
    }
}
