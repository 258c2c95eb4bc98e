// Stand-in for the WM100 Wi-Fi hub (a device that can't be had here). It joins the cloud as the
// SDK peer <hubId>, takes the app's frames (chatTo), keeps its tables in memory and answers every
// command with the reply the app waits for, computed from its state (shared/jobs.md Part B). It
// codes frames with the app's own Frame/CRCTable, so it runs where android.util.Log works (the
// Robolectric host). On the local network it answers LAN discovery and takes Wi-Fi settings over
// the local link (stubs/README.md).
package standin;

import com.caldenia.wm100.communication.Frame;
import com.garvavan.et.ConnectOptions;
import com.garvavan.et.DiscoverOptions;
import com.garvavan.et.ISDKContext;
import com.garvavan.et.ISDKContextCallback;
import com.garvavan.et.Message;
import com.garvavan.et.MessageType;
import com.garvavan.et.SDKContextManager;
import com.garvavan.et.SDKContextParameters;
import com.garvavan.et.Server;
import com.garvavan.et.SimpleActionListener;
import com.garvavan.et.client.domain.DocumentInfo;
import com.garvavan.et.core.TcpNetworkConnect;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TreeMap;

public class HubDevice implements ISDKContextCallback {

    // record classes (IDClass) and their limits
    static final int DEVICE = 0, TIMER = 1, ROOM = 2, ROOM_DEVICE = 3, SCENE = 4, SCENE_ACTION = 5, HISTORY = 6,
            DAWN_DUSK = 7;
    static final int[] LIMIT = {32, 100, 20, 100, 20, 100, 50, 50};
    /** record length of each class as the add command carries it, and the padded length of a reply */
    static final int[] REC_LEN = {24, 11, 18, 6, 19, 10, 7, 19};
    static final int[] REPLY_LEN = {24, 11, 18, 6, 20, 10, 7, 20};
    static final byte RUN = 0x01;

    private final String hubId;
    private final String topic;
    private final SDKContextParameters parameters = new SDKContextParameters();
    private ISDKContext sdkContext;
    private volatile Server server;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    /** the tables: class -> id -> record */
    @SuppressWarnings("unchecked")
    private final TreeMap<Integer, byte[]>[] tables = new TreeMap[8];
    /** history, oldest first: [hour, minute, houseUnit, plcCmd, 0xAA] */
    private final List<byte[]> history = new ArrayList<>();
    private long clockOffsetMs;
    private String firmwareVersion = "V1.0.00";
    private int firmwareSize;
    private int firmwareOffsetWraps;
    private int lastFirmwareOffset;
    private final ByteArrayOutputStream firmware = new ByteArrayOutputStream();
    /** a hung hub: linked and online, answering nothing */
    private volatile boolean silent;
    private volatile String wifiSsid;
    private volatile String wifiPassword;

    private DatagramSocket discovery;
    private ServerSocket localLink;

    public HubDevice(String hubId, String appKey, String secretKey, String balanceHost, int balancePort) {
        this.hubId = hubId;
        this.topic = hubId + "&TX";
        for (int i = 0; i < tables.length; i++) {
            tables[i] = new TreeMap<>();
        }
        parameters.setUid(hubId);
        parameters.setAppKey(appKey);
        parameters.setSecretKey(secretKey);
        parameters.setBlanceServerAddress(balanceHost);
        parameters.setBlanceServerPort(balancePort);
        parameters.setLocalIp(balanceHost);
    }

    // ---- joining the cloud

    /**
     * Finds the MQTT server through the balance server and connects as peer hubId.
     */
    public void start() {
        sdkContext = SDKContextManager.createContext(parameters);
        sdkContext.setCallback(this);
        sdkContext.discoverSvrs(10, new DiscoverOptions(), new SimpleActionListener());
    }

    public void stop() {
        if (sdkContext != null) {
            SDKContextManager.destroyContext(sdkContext);
            sdkContext = null;
        }
        if (discovery != null) {
            discovery.close();
        }
        try {
            if (localLink != null) {
                localLink.close();
            }
        } catch (IOException ignored) {
        }
    }

    public boolean isConnected() {
        return server != null;
    }

    @Override
    public void onServer(final Server found) {
        if (found.getType() != 1 || server != null) {
            return;
        }
        ConnectOptions options = new ConnectOptions();
        options.setConnectionTimeout(10);
        sdkContext.connect(found, options, new SimpleActionListener() {
            @Override
            public void onSuccess() {
                server = found;
            }

            @Override
            public void onFailure(com.garvavan.et.ErrorInfo errorInfo) {
                System.err.println("hub stand-in: connect failed (" + errorInfo.getReason() + "), trying again");
                retry();
            }
        });
    }

    /**
     * Like a device, the hub keeps trying to reach its cloud.
     */
    private void retry() {
        final ISDKContext context = sdkContext;
        new java.util.Timer(true).schedule(new java.util.TimerTask() {
            @Override
            public void run() {
                if (context == sdkContext && server == null) {
                    context.discoverSvrs(10, new DiscoverOptions(), new SimpleActionListener());
                }
            }
        }, 1000);
    }

    @Override
    public void onBroken(Server broken, int rc, String msg) {
        server = null;
        retry();
    }

    @Override
    public void onPeerState(String peer, String state) {
    }

    @Override
    public void onFileReceived(String from, DocumentInfo doc) {
    }

    /**
     * The app's frames arrive as chat messages; a frame may be split or several packed together.
     */
    @Override
    public void onMessage(MessageType srcType, String from, Message message) {
        if (srcType != MessageType.CHAT_TO) {
            return;
        }
        List<Frame> frames = new ArrayList<>();
        synchronized (received) {
            received.write(message.getPayload(), 0, message.getPayload().length);
            byte[] buffer = received.toByteArray();
            int used = Frame.parseData(buffer, (ArrayList<Frame>) frames);
            received.reset();
            received.write(buffer, used, buffer.length - used);
        }
        for (Frame frame : frames) {
            handle(frame);
        }
    }

    private void send(Frame.FrameType type, int cmd0, int cmd1, byte[] payload) {
        if (silent) {
            return;
        }
        Frame frame = new Frame(type, (byte) cmd0, (byte) cmd1, payload);
        sdkContext.publish(topic, 1, new Message(frame.getData()), new SimpleActionListener());
    }

    private void ack(int cmd0, int cmd1, byte[] payload) {
        send(Frame.FrameType.TYPE_ACK, cmd0, cmd1 | 0x80, payload);
    }

    private void broadcast(int cmd1, byte[] payload) {
        send(Frame.FrameType.TYPE_BROADCAST, RUN, cmd1, payload);
    }

    // ---- the commands

    public synchronized void handle(Frame frame) {
        byte[] p = frame.getPayload() == null ? new byte[0] : frame.getPayload();
        int cmd0 = frame.getCmd0() & 0xFF;
        int cmd1 = frame.getCmd1() & 0x7F;
        if (cmd0 == 0x80 && cmd1 == 0x01) {
            byte[] version = firmwareVersion.getBytes(StandardCharsets.US_ASCII);
            byte[] reply = new byte[version.length + 2];
            System.arraycopy(version, 0, reply, 1, version.length);
            ack(0x80, 0x01, reply);
            return;
        }
        if (cmd0 == 0x85 && p.length == 2) {
            firmwareSize = id(p, 0);
            firmwareOffsetWraps = 0;
            lastFirmwareOffset = -1;
            firmware.reset();
            ack(0x85, 0x01, new byte[]{0});
            return;
        }
        if (cmd0 == 0x86 && frame.getType() == Frame.FrameType.TYPE_DATA && p.length >= 2) {
            receiveFirmware(p);
            return;
        }
        if (cmd0 != RUN || frame.getType() != Frame.FrameType.TYPE_CMD) {
            return;
        }
        switch (cmd1) {
            case 0x01: // set time
                if (p.length >= 7) {
                    Calendar hub = Calendar.getInstance();
                    hub.set(2000 + p[0], p[1] - 1, p[2], p[4], p[5], p[6]);
                    clockOffsetMs = hub.getTimeInMillis() - System.currentTimeMillis();
                    ack(RUN, cmd1, new byte[0]);
                }
                break;
            case 0x02: // get time, the sequence echoed
                if (p.length >= 2) {
                    Calendar c = clock();
                    ack(RUN, cmd1, new byte[]{p[0], p[1], (byte) (c.get(Calendar.YEAR) - 2000),
                            (byte) (c.get(Calendar.MONTH) + 1), (byte) c.get(Calendar.DAY_OF_MONTH),
                            (byte) (c.get(Calendar.DAY_OF_WEEK) - 1), (byte) c.get(Calendar.HOUR_OF_DAY),
                            (byte) c.get(Calendar.MINUTE), (byte) c.get(Calendar.SECOND)});
                }
                break;
            case 0x03: // the lowest free id of a class
                if (p.length >= 1 && p[0] >= 0 && p[0] < tables.length) {
                    int id = 0;
                    while (tables[p[0]].containsKey(id)) {
                        id++;
                    }
                    send(Frame.FrameType.TYPE_RESPOND, RUN, 0x83, new byte[]{p[0], (byte) id, (byte) (id >> 8)});
                }
                break;
            case 0x04:
                add(DEVICE, cmd1, p);
                break;
            case 0x07:
                add(TIMER, cmd1, p);
                break;
            case 0x09:
                add(SCENE, cmd1, p);
                break;
            case 0x0D:
                add(SCENE_ACTION, cmd1, p);
                break;
            case 0x0F:
                add(ROOM, cmd1, p);
                break;
            case 0x12:
                add(ROOM_DEVICE, cmd1, p);
                break;
            case 0x20:
                add(DAWN_DUSK, cmd1, p);
                break;
            case 0x05:
                delete(DEVICE, cmd1, p);
                break;
            case 0x08:
                delete(TIMER, cmd1, p);
                break;
            case 0x0A:
                delete(SCENE, cmd1, p);
                break;
            case 0x0E:
                delete(SCENE_ACTION, cmd1, p);
                break;
            case 0x10:
                delete(ROOM, cmd1, p);
                break;
            case 0x13:
                delete(ROOM_DEVICE, cmd1, p);
                break;
            case 0x21:
                delete(DAWN_DUSK, cmd1, p);
                break;
            case 0x06:
                control(p);
                break;
            case 0x0B:
            case 0x0C:
                if (p.length >= 2) {
                    runScene(id(p, 0), cmd1 == 0x0B);
                }
                break;
            case 0x11: // a room on (0) or off (1)
                if (p.length >= 3) {
                    for (byte[] link : tables[ROOM_DEVICE].values()) {
                        if (id(link, 2) == id(p, 0)) {
                            switchDevice(id(link, 4), p[2] == 0 ? 1 : 2, 0);
                        }
                    }
                    broadcastDeviceStates();
                }
                break;
            case 0x15: // the ids of a class; history records are read by id (01/16), not synced
                if (p.length >= 1 && p[0] >= 0 && p[0] < tables.length) {
                    ByteArrayOutputStream ids = new ByteArrayOutputStream();
                    ids.write(p[0]);
                    for (int id : tables[p[0]].keySet()) {
                        ids.write(id);
                        ids.write(id >> 8);
                    }
                    send(Frame.FrameType.TYPE_RESPOND, RUN, 0x95, ids.toByteArray());
                }
                break;
            case 0x16: // one record
                if (p.length >= 3 && p[0] >= 0 && p[0] < tables.length) {
                    byte[] rec = p[0] == HISTORY ? historyRecord(id(p, 1)) : tables[p[0]].get(id(p, 1));
                    if (rec != null) {
                        send(Frame.FrameType.TYPE_RESPOND, RUN, 0x96, withClass(p[0], rec));
                    }
                }
                break;
            case 0x17:
                broadcastDeviceStates();
                break;
            case 0x18:
                broadcastSceneStates();
                break;
            case 0x19:
                history.clear();
                break;
            default:
                break;
        }
    }

    private static int id(byte[] b, int at) {
        return (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8;
    }

    private Calendar clock() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis() + clockOffsetMs);
        return c;
    }

    private static byte[] withClass(int cls, byte[] rec) {
        byte[] reply = new byte[1 + Math.max(rec.length, REPLY_LEN[cls])];
        reply[0] = (byte) cls;
        System.arraycopy(rec, 0, reply, 1, rec.length);
        return reply;
    }

    private void add(int cls, int cmd1, byte[] rec) {
        if (rec.length < REC_LEN[cls] || id(rec, 0) >= LIMIT[cls]) {
            return;
        }
        byte[] stored = Arrays.copyOf(rec, REC_LEN[cls]);
        tables[cls].put(id(rec, 0), stored);
        ack(RUN, cmd1, new byte[0]);
        broadcast(0x16, withClass(cls, stored));
    }

    private void delete(int cls, int cmd1, byte[] p) {
        if (p.length < 2) {
            return;
        }
        int id = id(p, 0);
        tables[cls].remove(id);
        // what belongs to the record goes with it
        if (cls == DEVICE) {
            removeWhere(TIMER, 2, id);
            removeWhere(ROOM_DEVICE, 4, id);
            removeWhere(SCENE_ACTION, 4, id);
            removeWhere(DAWN_DUSK, 2, id);
        } else if (cls == ROOM) {
            removeWhere(ROOM_DEVICE, 2, id);
        } else if (cls == SCENE) {
            removeWhere(SCENE_ACTION, 2, id);
        }
        ack(RUN, cmd1, new byte[0]);
        broadcast(cmd1, new byte[]{(byte) id, (byte) (id >> 8)});
    }

    private void removeWhere(int cls, int at, int id) {
        tables[cls].values().removeIf(rec -> id(rec, at) == id);
    }

    /**
     * [idLo idHi plcCmd from to], or one batch byte: 0 all on, 1 all off, 2 lights on, 3 lights off.
     */
    private void control(byte[] p) {
        if (p.length >= 5) {
            switchDevice(id(p, 0), p[2], p[4] & 0xFF);
        } else if (p.length == 1) {
            for (int id : new ArrayList<>(tables[DEVICE].keySet())) {
                boolean light = tables[DEVICE].get(id)[19] != 0;
                if (p[0] <= 1 || light) {
                    switchDevice(id, p[0] == 0 || p[0] == 2 ? 1 : 2, 0);
                }
            }
        } else {
            return;
        }
        broadcastDeviceStates();
    }

    /**
     * PlcCmd 1 on, 2 off, 3 brighter, 4 dimmer (to = the new level; 0 keeps the level); each is
     * recorded in the history.
     */
    private void switchDevice(int id, int plcCmd, int to) {
        byte[] device = tables[DEVICE].get(id);
        if (device == null) {
            return;
        }
        if (plcCmd == 1 || plcCmd == 3 || plcCmd == 4) {
            device[22] = (byte) (plcCmd == 4 && to == 0 ? 0 : 1);
            if (device[20] != 0 && to > 0) {
                device[23] = (byte) Math.min(to, device[21]);
            }
        } else if (plcCmd == 2) {
            device[22] = 0;
        } else {
            return;
        }
        Calendar c = clock();
        if (history.size() >= LIMIT[HISTORY]) {
            history.remove(0);
        }
        history.add(new byte[]{(byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE), device[18],
                (byte) plcCmd, (byte) 0xAA});
    }

    /**
     * [hour minute houseUnit plcCmd sent]; an empty slot has hour 0xFF, which the app drops.
     */
    private byte[] historyRecord(int id) {
        byte[] rec = new byte[7];
        rec[0] = (byte) id;
        rec[1] = (byte) (id >> 8);
        if (id < history.size()) {
            System.arraycopy(history.get(id), 0, rec, 2, 5);
        } else {
            rec[2] = (byte) 0xFF;
        }
        return rec;
    }

    private void runScene(int sceneId, boolean on) {
        byte[] scene = tables[SCENE].get(sceneId);
        if (scene == null) {
            return;
        }
        scene[18] = (byte) (on ? 1 : 0);
        if (on) {
            for (byte[] action : tables[SCENE_ACTION].values()) {
                if (id(action, 2) == sceneId) {
                    switchDevice(id(action, 4), action[8] != 0 ? 1 : 2, action[9] & 0xFF);
                }
            }
            broadcastDeviceStates();
        }
        broadcastSceneStates();
    }

    private void broadcastDeviceStates() {
        ByteArrayOutputStream states = new ByteArrayOutputStream();
        for (byte[] device : tables[DEVICE].values()) {
            states.write(device, 0, 2);
            states.write(device[22]);
            states.write(device[23]);
        }
        broadcast(0x17, states.toByteArray());
    }

    private void broadcastSceneStates() {
        ByteArrayOutputStream states = new ByteArrayOutputStream();
        for (byte[] scene : tables[SCENE].values()) {
            states.write(scene, 0, 2);
            states.write(scene[18]);
            states.write(0);
        }
        broadcast(0x18, states.toByteArray());
    }

    /**
     * [offHi offLo data]: packet k holds the bytes from (k - 1) * 240; the ACK echoes k.
     */
    private void receiveFirmware(byte[] p) {
        int offset = (p[0] & 0xFF) << 8 | (p[1] & 0xFF);
        if (offset < lastFirmwareOffset) {
            firmwareOffsetWraps++;
        }
        lastFirmwareOffset = offset;
        int position = firmwareOffsetWraps * 65536 + offset;
        int k = position / 240 + 1;
        if (position == firmware.size()) {
            firmware.write(p, 2, p.length - 2);
        }
        ack(0x86, 0x01, new byte[]{0, (byte) (k >> 8), (byte) k});
    }

    // ---- what tests and the README's runs look at

    /**
     * The reset button on the hub: its tables go and it tells the app (01/14).
     */
    public synchronized void factoryReset() {
        for (TreeMap<Integer, byte[]> table : tables) {
            table.clear();
        }
        history.clear();
        ack(RUN, 0x14, new byte[0]);
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public synchronized int count(int cls) {
        return tables[cls].size();
    }

    public synchronized byte[] record(int cls, int id) {
        return tables[cls].get(id);
    }

    public synchronized int historySize() {
        return history.size();
    }

    public synchronized long clockOffsetMs() {
        return clockOffsetMs;
    }

    public synchronized int firmwareReceived() {
        return firmware.size();
    }

    public String getWifiSsid() {
        return wifiSsid;
    }

    // ---- the local network: discovery answers and the local link

    /**
     * Answers "ET?" on the discovery port and takes the local link on linkPort.
     */
    public void startLocal(int discoveryPort, int linkPort) throws IOException {
        localLink = new ServerSocket();
        localLink.setReuseAddress(true);
        localLink.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), linkPort));
        discovery = new DatagramSocket(null);
        discovery.setReuseAddress(true);
        discovery.bind(new InetSocketAddress(discoveryPort));
        final byte[] answer = ("ET:" + hubId + ":" + localLink.getLocalPort()).getBytes(StandardCharsets.UTF_8);
        Thread answering = new Thread(() -> {
            byte[] buffer = new byte[128];
            while (!discovery.isClosed()) {
                try {
                    DatagramPacket query = new DatagramPacket(buffer, buffer.length);
                    discovery.receive(query);
                    discovery.send(new DatagramPacket(answer, answer.length, query.getSocketAddress()));
                } catch (IOException ignored) {
                }
            }
        }, "hub-discovery");
        answering.setDaemon(true);
        answering.start();
        Thread accepting = new Thread(() -> {
            while (!localLink.isClosed()) {
                try {
                    final Socket link = localLink.accept();
                    Thread serving = new Thread(() -> serveLink(link), "hub-link");
                    serving.setDaemon(true);
                    serving.start();
                } catch (IOException ignored) {
                }
            }
        }, "hub-local-link");
        accepting.setDaemon(true);
        accepting.start();
    }

    private void serveLink(Socket link) {
        try (Socket socket = link) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            while (true) {
                int type = in.readUnsignedByte();
                byte[] topicBytes = new byte[in.readUnsignedShort()];
                in.readFully(topicBytes);
                byte[] payload = new byte[in.readInt()];
                in.readFully(payload);
                String linkTopic = new String(topicBytes, StandardCharsets.UTF_8);
                if (type == TcpNetworkConnect.PING) {
                    TcpNetworkConnect.write(out, TcpNetworkConnect.PONG, "", new byte[0]);
                } else if (type == TcpNetworkConnect.PUBLISH && "wifi".equals(linkTopic)) {
                    String[] credentials = new String(payload, StandardCharsets.UTF_8).split("\n", 2);
                    boolean accepted = credentials.length == 2 && !credentials[0].isEmpty();
                    if (accepted) {
                        wifiSsid = credentials[0];
                        wifiPassword = credentials[1];
                    }
                    TcpNetworkConnect.write(out, TcpNetworkConnect.PUBLISH, "wifi", (accepted ? "1" : "0").getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (IOException ignored) {
            // the link closed
        }
    }
}
