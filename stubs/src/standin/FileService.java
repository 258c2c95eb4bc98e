// Stand-in for the cloud's file service: a FastDFS tracker and storage in one, on one port, keeping
// files in memory. It speaks what the org.csource.fastdfs client sends: a 10-byte header
// (body length 8 B, command 1 B, status 1 B) and the body; see stubs/README.md.
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class FileService {

    static final byte QUIT = 82, RESP = 100, QUERY_STORE = 101, QUERY_FETCH = 102, ACTIVE_TEST = 111, UPLOAD = 11,
            DOWNLOAD = 14;
    static final String GROUP = "group1";
    /** status errno: no such file */
    static final byte ENOENT = 2;

    private final ServerSocket socket;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    public FileService(String host, int port) throws IOException {
        socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(host, port));
        Thread accepting = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    Thread serving = new Thread(() -> serve(client), "file-service");
                    serving.setDaemon(true);
                    serving.start();
                } catch (IOException ignored) {
                }
            }
        }, "file-service-accept");
        accepting.setDaemon(true);
        accepting.start();
    }

    public InetSocketAddress address() {
        return (InetSocketAddress) socket.getLocalSocketAddress();
    }

    public void stop() throws IOException {
        socket.close();
    }

    private void serve(Socket client) {
        try (Socket s = client) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (true) {
                long length = in.readLong();
                byte cmd = in.readByte();
                in.readByte();
                byte[] body = new byte[(int) length];
                in.readFully(body);
                switch (cmd) {
                    case QUIT:
                        return;
                    case ACTIVE_TEST:
                        reply(out, (byte) 0, new byte[0]);
                        break;
                    case QUERY_STORE:
                        reply(out, (byte) 0, concat(fixed(GROUP, 16), server(), new byte[]{0}));
                        break;
                    case QUERY_FETCH:
                        reply(out, (byte) 0, concat(fixed(GROUP, 16), server()));
                        break;
                    case UPLOAD: {
                        // store path index 1 B, size 8 B, extension 6 B, the file
                        long size = ByteBuffer.wrap(body, 1, 8).getLong();
                        String ext = new String(body, 9, 6, StandardCharsets.UTF_8).trim();
                        // The leading store path index byte is never used, whereas a FastDFS
                        // storage server stores the file under that store path.
                        String name = "M00/00/00/" + UUID.randomUUID() + (ext.isEmpty() ? "" : "." + ext);
                        files.put(name, Arrays.copyOfRange(body, 15, 15 + (int) size));
                        reply(out, (byte) 0, concat(fixed(GROUP, 16), name.getBytes(StandardCharsets.UTF_8)));
                        break;
                    }
                    case DOWNLOAD: {
                        // offset 8 B, count 8 B, group 16 B, file name
                        String name = new String(body, 32, body.length - 32, StandardCharsets.UTF_8);
                        // Offset and count are never read, so the whole file is always sent,
                        // whereas a FastDFS storage server returns only count bytes starting at
                        // offset.
                        byte[] file = files.get(name);
                        reply(out, file == null ? ENOENT : 0, file == null ? new byte[0] : file);
                        break;
                    }
                    default:
                        reply(out, (byte) 22, new byte[0]);
                        break;
                }
            }
        } catch (IOException ignored) {
            // the client closed the connection
        }
    }

    private byte[] server() {
        InetSocketAddress address = address();
        return concat(fixed(address.getHostString(), 15), ByteBuffer.allocate(8).putLong(address.getPort()).array());
    }

    private static byte[] fixed(String text, int length) {
        return Arrays.copyOf(text.getBytes(StandardCharsets.UTF_8), length);
    }

    private static byte[] concat(byte[]... parts) {
        ByteBuffer all = ByteBuffer.allocate(Arrays.stream(parts).mapToInt(p -> p.length).sum());
        for (byte[] part : parts) {
            all.put(part);
        }
        return all.array();
    }

    private static void reply(OutputStream out, byte status, byte[] body) throws IOException {
        out.write(concat(ByteBuffer.allocate(8).putLong(body.length).array(), new byte[]{RESP, status}, body));
        out.flush();
    }
}
