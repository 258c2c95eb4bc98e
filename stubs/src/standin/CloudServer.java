// Stand-in for the cloud servers the SDK talks to (they can't be had here), all on one host:
// the balance server that names the other servers, the MQTT broker (moquette, embedded), and the
// web service that keeps users, friends and groups in memory. Wire formats: stubs/README.md.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garvavan.et.client.domain.GroupInfo;
import com.garvavan.et.client.domain.UserInfo;
import com.garvavan.et.core.lbinfo.LBRequestInfo;
import com.garvavan.et.core.lbinfo.LBResponseInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class CloudServer {

    public static final int SERVER_TYPE_MQTT = 1, SERVER_TYPE_WEB = 2, SERVER_TYPE_FILE = 4;
    private static final long ANSWER_LIFETIME_MS = 60 * 60 * 1000L;

    private final String host;
    private final int balancePort;
    private final int mqttPort;
    private final int webPort;
    private ServerSocket balanceSocket;
    private Server broker;
    private HttpServer web;
    /** the file service's address, when one runs */
    private volatile InetSocketAddress fileService;

    private final Map<String, UserInfo> users = new LinkedHashMap<>();
    private final Map<String, Set<String>> friends = new LinkedHashMap<>();
    private final Map<String, GroupInfo> groups = new LinkedHashMap<>();
    private int groupCount;
    private final SecureRandom random = new SecureRandom();

    public CloudServer(String host, int balancePort, int mqttPort, int webPort) {
        this.host = host;
        this.balancePort = balancePort;
        this.mqttPort = mqttPort;
        this.webPort = webPort;
    }

    /**
     * Serves the vendor's firmware files on the web port: the version file at
     * /x10/firmware/wm100/WM100.txt (the address to give the app's "FirmwareUrl" setting) and the
     * image it names.
     */
    public void serveFirmware(String version, final byte[] image) {
        String base = "http://" + host + ":" + webPort + "/x10/firmware/wm100/";
        JSONObject info = new JSONObject();
        info.put("oadVersion", version);
        info.put("oadUrl", base + "WM100.bin");
        info.put("VersionCode", 1);
        info.put("DownloadApkUrl", "");
        info.put("ApkSize", 0);
        final byte[] versionFile = info.toJSONString().getBytes(StandardCharsets.UTF_8);
        for (String file : new String[]{"WM100.txt", "WM100.bin"}) {
            try {
                web.removeContext("/x10/firmware/wm100/" + file);
            } catch (IllegalArgumentException notServedYet) {
            }
        }
        web.createContext("/x10/firmware/wm100/WM100.txt", exchange -> send(exchange, versionFile));
        web.createContext("/x10/firmware/wm100/WM100.bin", exchange -> send(exchange, image));
    }

    public String firmwareUrl() {
        return "http://" + host + ":" + webPort + "/x10/firmware/wm100/WM100.txt";
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public void setFileService(InetSocketAddress fileService) {
        this.fileService = fileService;
    }

    public void start() throws IOException {
        Properties props = new Properties();
        props.setProperty("host", host);
        props.setProperty("port", String.valueOf(mqttPort));
        props.setProperty("websocket_port", "disabled");
        props.setProperty("allow_anonymous", "true");
        props.setProperty("persistence_enabled", "false");
        broker = new Server();
        broker.startServer(new MemoryConfig(props));

        web = HttpServer.create(new InetSocketAddress(host, webPort), 0);
        web.createContext("/", this::handleWeb);
        web.start();

        balanceSocket = new ServerSocket();
        balanceSocket.setReuseAddress(true);
        balanceSocket.bind(new InetSocketAddress(host, balancePort));
        Thread balance = new Thread(this::serveBalance, "balance-server");
        balance.setDaemon(true);
        balance.start();
    }

    public void stop() {
        try {
            balanceSocket.close();
        } catch (IOException ignored) {
        }
        web.stop(0);
        broker.stopServer();
    }

    // ---- balance server: one serialized LBRequestInfo in, one LBResponseInfo out

    private void serveBalance() {
        while (!balanceSocket.isClosed()) {
            try (Socket socket = balanceSocket.accept()) {
                ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
                LBRequestInfo request = (LBRequestInfo) in.readObject();
                ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
                out.writeObject(answer(request));
                out.flush();
            } catch (IOException | ClassNotFoundException | ClassCastException e) {
                if (balanceSocket.isClosed()) {
                    return;
                }
            }
        }
    }

    private LBResponseInfo answer(LBRequestInfo request) {
        LBResponseInfo response = new LBResponseInfo();
        response.setVersion(request.getVersion()).setHeader(request.getHeader()).setTotal(1)
                .setRequestType(request.getRequestType());
        InetSocketAddress named = null;
        switch (request.getRequestType()) {
            case SERVER_TYPE_MQTT:
                named = new InetSocketAddress(host, mqttPort);
                break;
            case SERVER_TYPE_WEB:
                named = new InetSocketAddress(host, webPort);
                break;
            case SERVER_TYPE_FILE:
                named = fileService;
                break;
        }
        if (named != null) {
            response.setDomain(named.getHostString()).setPort(named.getPort())
                    .setTimeout(ANSWER_LIFETIME_MS)
                    .setTimeExpiration(System.currentTimeMillis() + ANSWER_LIFETIME_MS);
        }
        return response;
    }

    // ---- web service: POST a JSON object, get {"code", "messageInfo", "data"}

    private void handleWeb(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().matches("/(user|friend|group)/\\w+")) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        JSONObject answer;
        try (InputStream in = exchange.getRequestBody()) {
            JSONObject body = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            synchronized (this) {
                answer = ok(route(exchange.getRequestURI().getPath(), body == null ? new JSONObject() : body));
            }
        } catch (WebError e) {
            answer = new JSONObject();
            answer.put("code", e.code);
            answer.put("messageInfo", e.getMessage());
        }
        byte[] bytes = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JSONObject ok(Object data) {
        JSONObject answer = new JSONObject();
        answer.put("code", "0");
        answer.put("messageInfo", "");
        answer.put("data", data);
        return answer;
    }

    private static class WebError extends RuntimeException {
        final String code;

        WebError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private Object route(String path, JSONObject body) {
        String uid = body.getString("uid");
        switch (path) {
            case "/user/register":
                List<UserInfo> registered = new ArrayList<>();
                for (UserInfo user : body.getJSONArray("users").toJavaList(UserInfo.class)) {
                    user.setUserid(newUserId());
                    users.put(user.getUserid(), user);
                    registered.add(user);
                }
                return registered;
            case "/friend/add": {
                String friendId = required(body, "friendId");
                friendsOf(uid).add(friendId);
                if (body.getIntValue("notify") == 1) {
                    friendsOf(friendId).add(uid);
                }
                return user(friendId);
            }
            case "/friend/remove": {
                String friendId = required(body, "friendId");
                if (!friendsOf(uid).remove(friendId)) {
                    throw new WebError("404", "not a friend: " + friendId);
                }
                if (body.getIntValue("notify") == 1) {
                    friendsOf(friendId).remove(uid);
                }
                return user(friendId);
            }
            case "/friend/list":
                return users(friendsOf(uid));
            case "/group/create": {
                GroupInfo group = new GroupInfo();
                group.setGroupId("g" + (++groupCount));
                group.setGroupName(body.getString("groupName"));
                group.setOwner(uid);
                Set<String> members = new LinkedHashSet<>();
                members.add(uid);
                members.addAll(strings(body, "members"));
                group.setMembers(new ArrayList<>(members));
                groups.put(group.getGroupId(), group);
                return group;
            }
            case "/group/list": {
                List<GroupInfo> mine = new ArrayList<>();
                for (GroupInfo group : groups.values()) {
                    if (group.getMembers().contains(uid)) {
                        mine.add(group);
                    }
                }
                return mine;
            }
            case "/group/quit": {
                GroupInfo group = group(body);
                if (uid.equals(group.getOwner())) {
                    groups.remove(group.getGroupId());
                } else {
                    group.getMembers().remove(uid);
                }
                return group;
            }
            case "/group/addMembers": {
                GroupInfo group = group(body);
                for (String member : strings(body, "members")) {
                    if (!group.getMembers().contains(member)) {
                        group.getMembers().add(member);
                    }
                }
                return users(group.getMembers());
            }
            case "/group/removeMembers": {
                GroupInfo group = group(body);
                group.getMembers().removeAll(strings(body, "members"));
                return users(group.getMembers());
            }
            case "/group/members":
                return users(group(body).getMembers());
            default:
                throw new WebError("404", "no such service: " + path);
        }
    }

    private String newUserId() {
        String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 34; i++) {
            id.append(letters.charAt(random.nextInt(letters.length())));
        }
        return id.toString();
    }

    private static String required(JSONObject body, String key) {
        String value = body.getString(key);
        if (value == null || value.isEmpty()) {
            throw new WebError("400", key + " is missing");
        }
        return value;
    }

    private static List<String> strings(JSONObject body, String key) {
        return body.containsKey(key) && body.get(key) != null ? body.getJSONArray(key).toJavaList(String.class)
                : Collections.<String>emptyList();
    }

    private Set<String> friendsOf(String uid) {
        if (uid == null || uid.isEmpty()) {
            throw new WebError("400", "uid is missing");
        }
        return friends.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }

    private GroupInfo group(JSONObject body) {
        GroupInfo group = groups.get(body.getString("groupId"));
        if (group == null) {
            throw new WebError("404", "no such group: " + body.getString("groupId"));
        }
        return group;
    }

    private UserInfo user(String id) {
        UserInfo user = users.get(id);
        if (user == null) {
            user = new UserInfo(id);
            user.setUserid(id);
        }
        return user;
    }

    private List<UserInfo> users(Iterable<String> ids) {
        List<UserInfo> list = new ArrayList<>();
        for (String id : ids) {
            list.add(user(id));
        }
        return list;
    }

    /**
     * Runs the stand-in until the process is stopped: host, balance port, MQTT port, web port.
     */
    public static void main(String[] args) throws Exception {
        CloudServer server = new CloudServer(args.length > 0 ? args[0] : "127.0.0.1",
                args.length > 1 ? Integer.parseInt(args[1]) : 8085,
                args.length > 2 ? Integer.parseInt(args[2]) : 1883,
                args.length > 3 ? Integer.parseInt(args[3]) : 8086);
        server.start();
        System.out.println("cloud stand-in up: balance " + server.balancePort + ", mqtt " + server.mqttPort
                + ", web " + server.webPort);
        Thread.currentThread().join();
    }
}
