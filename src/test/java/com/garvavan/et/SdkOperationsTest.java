/*
 * Runs the SDK's remaining operations against a CloudServer on loopback, started before and
 * stopped after each test along with any HubDevice the test created. One test finds a HubDevice by
 * LAN discovery, hands it Wi-Fi details over the local link and sees a silent peer's link break on
 * heartbeat. Another covers groups, friend variants, publish and unsubscribe, and chatToEx; the
 * third sends a file through a FileService and downloads it. Peers and listeners come from
 * SdkLinkTest, so results are read as the same ok and failed strings.
 */
package com.garvavan.et;

import com.garvavan.et.client.callback.FileCallBack;
import com.garvavan.et.client.domain.DocumentInfo;
import com.garvavan.et.client.domain.GroupInfo;
import com.garvavan.et.client.domain.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.CloudServer;
import standin.FileService;
import standin.HubDevice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The SDK's other operations through the stand-ins: LAN discovery and the local link, groups,
 * files, publish and unsubscribe, the friend variants.
 */
public class SdkOperationsTest {

    private CloudServer cloud;
    /**
     * Set only by the discovery test; stopCloud checks for null because the other tests never
     * create one.
     */
    private HubDevice hub;

    @Before
    public void startCloud() throws Exception {
        cloud = new CloudServer("127.0.0.1", SdkLinkTest.BALANCE_PORT, 11883, 18086);
        cloud.start();
    }

    @After
    public void stopCloud() {
        cloud.stop();
        if (hub != null) {
            hub.stop();
        }
    }

    /**
     * Null if the listener hears nothing within 10 seconds.
     */
    static Object result(SdkLinkTest.Listener listener) throws InterruptedException {
        return listener.result.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void lanDiscoveryLocalLinkAndHeartbeat() throws Exception {
        hub = new HubDevice(SdkLinkTest.HUB, "key", "secret", "127.0.0.1", SdkLinkTest.BALANCE_PORT);
        hub.startLocal(com.garvavan.et.core.DiscoverPeersService.DISCOVERY_PORT, 0);
        SdkLinkTest.Peer phone = new SdkLinkTest.Peer(SdkLinkTest.APP);
        // Peer only remembers type 1 servers, so the loop reads the SDK's list after each event
        // and takes the type 0 one, which is the local hub.
        phone.context.discoverSvrs(3, new DiscoverOptions(), new SimpleActionListener());
        Server local = null;
        while (local == null) {
            assertNotNull(phone.events.poll(10, TimeUnit.SECONDS));
            for (Server s : phone.context.getSvrs()) {
                if (s.getType() == 0) {
                    local = s;
                }
            }
        }
        assertEquals(SdkLinkTest.HUB, local.getId());

        SdkLinkTest.Listener linked = new SdkLinkTest.Listener();
        phone.context.connect(local, new ConnectOptions(), linked);
        assertEquals("ok", result(linked));
        // The hub takes the first line as the SSID. Its answer reaches onMessage as a publish from
        // topic wifi with payload 1.
        phone.context.publish("wifi", 1, new Message("HomeNet\nsecret".getBytes(StandardCharsets.UTF_8)), new SimpleActionListener());
        assertEquals("PUBLISH wifi 1", phone.next());
        assertEquals("HomeNet", hub.getWifiSsid());

        // a peer that takes the link but never answers the heartbeat
        try (ServerSocket silent = new ServerSocket(0)) {
            // The server socket was opened on port 0, so it has a free port. This thread holds the
            // accepted socket for 15 seconds without writing, so the connect succeeds but no
            // heartbeat reply ever comes.
            Thread accept = new Thread(() -> {
                try {
                    Socket s = silent.accept();
                    Thread.sleep(15000);
                    s.close();
                } catch (Exception ignored) {
                }
            });
            accept.start();
            ConnectOptions quick = new ConnectOptions();
            // A keepalive interval of 1 makes the missing reply show up well inside next()'s 10
            // second limit.
            quick.setKeepAliveInterval((short) 1);
            SdkLinkTest.Peer other = new SdkLinkTest.Peer("PEER2");
            SdkLinkTest.Listener connected = new SdkLinkTest.Listener();
            other.context.connect(new Server(0, "silent", "127.0.0.1", silent.getLocalPort()), quick, connected);
            assertEquals("ok", result(connected));
            // The break is reported with the same code as when the cloud stops in SdkLinkTest.
            assertEquals("broken 1107", other.next());
        }
    }

    @Test
    public void groupsFriendsAndMessages() throws Exception {
        // This local peer hides the field, which stays null here, so stopCloud only stops the
        // cloud.
        SdkLinkTest.Peer hub = new SdkLinkTest.Peer(SdkLinkTest.HUB);
        hub.connect();
        SdkLinkTest.Peer app = new SdkLinkTest.Peer(SdkLinkTest.APP);
        app.connect();

        SdkLinkTest.Listener created = new SdkLinkTest.Listener();
        app.context.createGroup("home", Arrays.asList(SdkLinkTest.HUB), created);
        String groupId = ((GroupInfo) result(created)).getGroupId();
        SdkLinkTest.Listener groups = new SdkLinkTest.Listener();
        hub.context.getAllGroups(groups);
        assertEquals(groupId, ((List<GroupInfo>) result(groups)).get(0).getGroupId());
        SdkLinkTest.Listener added = new SdkLinkTest.Listener();
        app.context.addGroupMember(groupId, Arrays.asList("GUEST"), added);
        assertEquals("ok", result(added));
        SdkLinkTest.Listener removed = new SdkLinkTest.Listener();
        app.context.removeGroupMember(groupId, Arrays.asList(SdkLinkTest.HUB), removed);
        assertEquals("ok", result(removed));
        SdkLinkTest.Listener members = new SdkLinkTest.Listener();
        app.context.getAllGroupMembers(groupId, members);
        // Two members remain after GUEST was added and HUB removed.
        assertEquals(2, ((List<UserInfo>) result(members)).size());

        SdkLinkTest.Listener groupMessage = new SdkLinkTest.Listener();
        // Group messages arrive under the topic group/ plus the id and show up as GROUP events.
        hub.context.subscribe("group/" + groupId, groupMessage);
        assertEquals("ok", result(groupMessage));
        app.context.publishToGroup(groupId, 1, new Message("hi".getBytes(StandardCharsets.UTF_8)), new SimpleActionListener());
        assertEquals("GROUP group/" + groupId + " hi", hub.next());

        SdkLinkTest.Listener dismissed = new SdkLinkTest.Listener();
        app.context.dismissGroup(groupId, dismissed);
        assertEquals("ok", result(dismissed));
        SdkLinkTest.Listener unknown = new SdkLinkTest.Listener();
        app.context.getAllGroupMembers(groupId, unknown);
        // A dismissed group is unknown afterwards, so the member query fails with code 4080.
        assertEquals("failed 4080", result(unknown));

        // a friend on this side only, then removed; removing again fails
        SdkLinkTest.Listener notify = new SdkLinkTest.Listener();
        // With false, the friendship stays on the app's side, so the hub's own list is empty.
        app.context.addBuddyNotify(SdkLinkTest.HUB, notify, false);
        assertEquals("ok", result(notify));
        SdkLinkTest.Listener hubFriends = new SdkLinkTest.Listener();
        hub.context.getAllBuddies(hubFriends);
        assertTrue(((List<UserInfo>) result(hubFriends)).isEmpty());
        SdkLinkTest.Listener gone = new SdkLinkTest.Listener();
        app.context.removeBuddyNotify(SdkLinkTest.HUB, gone, false);
        assertEquals("ok", result(gone));
        SdkLinkTest.Listener again = new SdkLinkTest.Listener();
        app.context.removeBuddy(SdkLinkTest.HUB, again);
        // The friend is already gone, so a plain removeBuddy fails with 4020.
        assertEquals("failed 4020", result(again));

        // publish and unsubscribe
        SdkLinkTest.Listener subscribed = new SdkLinkTest.Listener();
        app.context.subscribe("news", subscribed);
        assertEquals("ok", result(subscribed));
        hub.context.publish("news", 1, new Message("one".getBytes(StandardCharsets.UTF_8)), new SimpleActionListener());
        assertEquals("PUBLISH news one", app.next());
        SdkLinkTest.Listener unsubscribed = new SdkLinkTest.Listener();
        app.context.unsubscribe("news", unsubscribed);
        assertEquals("ok", result(unsubscribed));
        hub.context.publish("news", 1, new Message("two".getBytes(StandardCharsets.UTF_8)), new SimpleActionListener());
        // Polled directly for one second, since next() would wait ten; no event means the second
        // publish was not delivered.
        assertNull(app.events.poll(1, TimeUnit.SECONDS));

        SdkLinkTest.Listener receipt = new SdkLinkTest.Listener();
        // Unlike chatTo with a SimpleActionListener, this reports back through the listener, which
        // is checked before the hub's event.
        app.context.chatToEx(SdkLinkTest.HUB, new Message("x".getBytes(StandardCharsets.UTF_8)), receipt);
        assertEquals("ok", result(receipt));
        assertEquals("CHAT_TO " + SdkLinkTest.APP + " x", hub.next());
        assertEquals("1.0.0", app.context.getSdkVersion());
        SDKContextManager.destroyContext(hub.context);
        SDKContextManager.destroyContext(app.context);
    }

    @Test
    public void aFileSentIsReceivedAndDownloaded() throws Exception {
        FileService files = new FileService("127.0.0.1", 0);
        // The cloud is given the file service's address, since the service was created on a free
        // port.
        cloud.setFileService(files.address());
        SdkLinkTest.Peer hub = new SdkLinkTest.Peer(SdkLinkTest.HUB);
        hub.connect();
        SdkLinkTest.Peer app = new SdkLinkTest.Peer(SdkLinkTest.APP);
        app.connect();
        File sent = File.createTempFile("log", ".txt");
        Files.write(sent.toPath(), "hub log".getBytes(StandardCharsets.UTF_8));

        FileResult upload = new FileResult();
        app.context.fileTo(SdkLinkTest.HUB, sent.getPath(), upload);
        assertEquals("ok", upload.result.poll(10, TimeUnit.SECONDS));
        // The hub hears the file by the sender's id and the file name, not its full path.
        assertEquals("file " + SdkLinkTest.APP + " " + sent.getName(), hub.next());

        File saved = new File(sent.getPath() + ".copy");
        FileResult download = new FileResult();
        // The DocumentInfo captured by the upload's onSuccess is what names the file to fetch.
        hub.context.downloadFile(upload.document, saved.getPath(), download);
        assertEquals("ok", download.result.poll(10, TimeUnit.SECONDS));
        assertArrayEquals(Files.readAllBytes(sent.toPath()), Files.readAllBytes(saved.toPath()));

        FileResult missing = new FileResult();
        app.context.fileTo(SdkLinkTest.HUB, sent.getPath() + ".none", missing);
        // A path with no file behind it ends in onFailure.
        assertEquals("failed", missing.result.poll(10, TimeUnit.SECONDS));
        files.stop();
    }

    static class FileResult implements FileCallBack {
        final BlockingQueue<String> result = new LinkedBlockingQueue<>();
        /**
         * Written on the callback thread before ok is queued, and read after the poll.
         */
        volatile DocumentInfo document;

        @Override
        public void onSuccess(DocumentInfo documentInfo, String filePath) {
            document = documentInfo;
            result.add("ok");
        }

        @Override
        public void onFailure(String filePath, Throwable error) {
            result.add("failed");
        }

        @Override
        public void onProcess(DocumentInfo documentInfo, String filePath, long current, long total) {
        }
    }
}
