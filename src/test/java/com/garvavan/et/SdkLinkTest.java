/*
 * Starts a CloudServer on loopback before each test and stops it after. A hub peer and an app peer
 * then connect through the SDK, and the test checks peer state, chat, a publish burst, friends,
 * user registration, disconnect and a broken link. Each Peer turns every callback into a string on
 * a queue, and next() reads that queue with a 10 second limit. Every check is therefore a string
 * compare against what the callback heard, in arrival order.
 */
package com.garvavan.et;

import com.garvavan.et.client.domain.DocumentInfo;
import com.garvavan.et.client.domain.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The app's link to its hub through the SDK and the cloud stand-in on loopback.
 */
public class SdkLinkTest {

    /**
     * Both ids are 34 characters, the same form the registration check below expects of a new user
     * id.
     */
    static final String HUB = "HUB0000000000000000000000000000001";
    static final String APP = "APP0000000000000000000000000000001";
    static final int BALANCE_PORT = 18085;

    private CloudServer cloud;

    /** one SDK peer and what its callback hears */
    static class Peer implements ISDKContextCallback {
        final ISDKContext context;
        final BlockingQueue<String> events = new LinkedBlockingQueue<>();
        /**
         * Written by the SDK's callback thread and read by the test thread in connect, hence
         * volatile.
         */
        volatile Server server;

        Peer(String uid) {
            SDKContextParameters parameters = new SDKContextParameters();
            parameters.setAppKey("key");
            parameters.setSecretKey("secret");
            parameters.setBlanceServerAddress("127.0.0.1");
            parameters.setBlanceServerPort(BALANCE_PORT);
            parameters.setLocalIp("127.0.0.1");
            parameters.setUid(uid);
            context = SDKContextManager.createContext(parameters);
            context.setCallback(this);
        }

        /**
         * Every server notice wakes the loop, which fails if none comes within 10 seconds. Once a
         * type 1 server is known, queued events are cleared, and the connect must report ok within
         * 10 seconds.
         */
        void connect() throws InterruptedException {
            context.discoverSvrs(5, new SimpleActionListener());
            while (server == null) {
                assertNotNull(events.poll(10, TimeUnit.SECONDS));
            }
            events.clear();
            Listener connected = new Listener();
            context.connect(server, new ConnectOptions(), connected);
            assertEquals("ok", connected.result.poll(10, TimeUnit.SECONDS));
        }

        /** the next event; servers found by discovery are passed over */
        String next() throws InterruptedException {
            String event;
            // Ends with null when nothing but server notices arrives within 10 seconds.
            do {
                event = events.poll(10, TimeUnit.SECONDS);
            } while (event != null && event.startsWith("server "));
            return event;
        }

        @Override
        public void onServer(Server server) {
            // Each server is queued as an event so that connect's wait wakes up, but only a type 1
            // server becomes the one to connect to.
            if (server.getType() == 1) {
                this.server = server;
            }
            events.add("server " + server.getType());
        }

        @Override
        public void onBroken(Server server, int rc, String msg) {
            events.add("broken " + rc);
        }

        @Override
        public void onMessage(MessageType srcType, String from, Message message) {
            // Gives strings made of the source type, the sender and the text, such as CHAT_TO, the
            // app's id and hello, which the tests compare whole.
            events.add(srcType + " " + from + " " + new String(message.getPayload(), StandardCharsets.UTF_8));
        }

        @Override
        public void onPeerState(String peer, String state) {
            events.add("state " + peer + " " + state);
        }

        @Override
        public void onFileReceived(String from, DocumentInfo doc) {
            events.add("file " + from + " " + doc.getFileName());
        }
    }

    static class Listener implements IFriendsActionListener {
        /**
         * Holds ok, failed with the error code, or an operation's result object, each read with
         * poll.
         */
        final BlockingQueue<Object> result = new LinkedBlockingQueue<>();

        @Override
        public void onSuccess() {
            result.add("ok");
        }

        @Override
        public void onFailure(ErrorInfo errorInfo) {
            result.add("failed " + errorInfo.getCode());
        }

        @Override
        public void onResultData(Object object) {
            result.add(object);
        }
    }

    @Before
    public void startCloud() throws Exception {
        cloud = new CloudServer("127.0.0.1", BALANCE_PORT, 11883, 18086);
        cloud.start();
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    @Test
    public void appAndHubTalkThroughTheCloud() throws Exception {
        Peer hub = new Peer(HUB);
        hub.connect();
        Peer app = new Peer(APP);
        app.connect();

        app.context.peerState(HUB, new SimpleActionListener());
        // The hub reads as state 1 while connected and as 0 after it disconnects below.
        assertEquals("state " + HUB + " 1", app.next());

        app.context.chatTo(HUB, new Message("hello".getBytes(StandardCharsets.UTF_8)), new SimpleActionListener());
        assertEquals("CHAT_TO " + APP + " hello", hub.next());

        Listener subscribed = new Listener();
        app.context.subscribe(HUB + "&TX", subscribed);
        assertEquals("ok", subscribed.result.poll(10, TimeUnit.SECONDS));
        // a burst, as when the hub answers several commands at once: every frame arrives
        for (int i = 0; i < 30; i++) {
            hub.context.publish(HUB + "&TX", 1, new Message(("frame" + i).getBytes(StandardCharsets.UTF_8)),
                    new SimpleActionListener());
        }
        // The 30 frames must come in the order they were sent.
        for (int i = 0; i < 30; i++) {
            assertEquals("PUBLISH " + HUB + "&TX frame" + i, app.next());
        }

        Listener added = new Listener();
        app.context.addBuddy(HUB, added);
        assertEquals("ok", added.result.poll(10, TimeUnit.SECONDS));
        Listener buddies = new Listener();
        app.context.getAllBuddies(buddies);
        List<UserInfo> list = (List<UserInfo>) buddies.result.poll(10, TimeUnit.SECONDS);
        assertEquals(HUB, list.get(0).getUserid());

        Listener registered = new Listener();
        SDKContextManager.registerUser("phone", "", 0, "", "", registered);
        UserInfo user = (UserInfo) registered.result.poll(10, TimeUnit.SECONDS);
        assertTrue(user.getUserid().matches("[A-Z0-9]{34}"));

        hub.context.disconnect(hub.server, new SimpleActionListener());
        // Gives the cloud time to see the disconnect before the state query.
        Thread.sleep(500);
        app.context.peerState(HUB, new SimpleActionListener());
        assertEquals("state " + HUB + " 0", app.next());

        cloud.stop();
        assertEquals("broken 1107", app.next());
        // Started again because stopCloud stops it after each test.
        cloud.start();
    }
}
