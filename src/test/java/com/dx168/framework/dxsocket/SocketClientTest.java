package com.dx168.framework.dxsocket;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.dx168.framework.dxsocket.callback.AsyncResponseHandler;
import com.dx168.framework.dxsocket.example.SocketExample.*;
import com.dx168.framework.dxsocket.tcp.Packet;
import java.io.IOException;
import java.net.*;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import okio.*;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Socket client: answers by packet id, pushes, queueing, timeout, interceptors or none, reconnect. */
@RunWith(RobolectricTestRunner.class)
public class SocketClientTest {
    static class Srv implements Runnable {
        final ServerSocket ss;
        final List<String> got = new CopyOnWriteArrayList<>();
        final AtomicInteger conns = new AtomicInteger();
        volatile Socket last;
        /**
         * Port 0 picks a free port, loopback only; the accept loop starts at once.
         */
        Srv() throws IOException { ss = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1")); go(this); }
        public void run() {
            try {
                // last is the newest socket, so closing it drops the client's current connection.
                while (true) { final Socket s = ss.accept(); last = s; conns.incrementAndGet(); go(() -> serve(s)); }
            } catch (IOException e) { }
        }
        void serve(Socket s) {
            try {
                BufferedSource in = Okio.buffer(Okio.source(s));
                BufferedSink out = Okio.buffer(Okio.sink(s));
                for (SimpleFactory f = new SimpleFactory(); ; ) {
                    Packet p = f.buildPacket(in);
                    got.add(p.getCommand() + p.getContent());
                    // Only ECHO is answered: the echo itself, then a PUSH whose content carries
                    // the request's packet id.
                    if (p.getCommand() != Cmd.ECHO) continue;
                    // Delays the answer in real time while the test moves the looper past the 1 s
                    // timeout.
                    if (p.getContent().contains("late")) Thread.sleep(500);
                    out.write(p.toBytes());
                    // The first two requests expect push1 and push2, so the client numbers packets
                    // from 1.
                    out.write(new SimplePacket(Cmd.PUSH, 0, "push" + p.getPacketId()).toBytes());
                    out.flush();
                }
            } catch (IOException | InterruptedException e) { }
        }
        static void go(Runnable r) { Thread t = new Thread(r); t.setDaemon(true); t.start(); }
    }

    static class H extends AsyncResponseHandler {
        final List<String> log = new CopyOnWriteArrayList<>();
        @Override public void onStart() { log.add("start"); }
        @Override public void onSuccess(Command c, String r) { log.add(c + r); }
        @Override public void onFailure(Command c, Throwable e) { log.add(e.getClass().getSimpleName()); }
        @Override public void onFinish() { log.add("finish"); }
        String s() { return String.join(",", log); }
    }

    Srv srv;
    ExampleClient client;

    ExampleClient start(int readTimeout) throws IOException {
        srv = new Srv();
        // Heartbeat 0 turns it off; readTimeout is in seconds.
        return client = new ExampleClient(RuntimeEnvironment.getApplication(), new Configuration("127.0.0.1", srv.ss.getLocalPort(), false, 0, readTimeout));
    }

    static void waitFor(Callable<Boolean> c) throws Exception {
        // Polls every 20 ms for up to 8 s, idling the main looper each round so posted callbacks
        // run.
        for (long end = System.currentTimeMillis() + 8000; !c.call(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    H echo(String msg) throws Exception {
        H h = new H();
        client.request(Cmd.ECHO, new JSONObject().put("m", msg), h);
        return h;
    }

    @After
    public void tearDown() throws IOException {
        client.disconnect();
        srv.ss.close();
    }

    @Test
    public void queuedRequestsAnsweredByIdAndPushDelivered() throws Exception {
        start(10);
        H push = new H();
        client.registerNotify("g", Cmd.PUSH, push);
        H a = echo("a"), b = echo("b");
        // Requests made before connect are queued and sent once connected.
        assertFalse(client.isConnected());
        client.connect();
        waitFor(() -> a.log.contains("finish") && b.log.contains("finish") && push.log.contains("PUSHpush2"));
        assertEquals("start,ECHO{\"m\":\"a\"},finish", a.s());
        assertEquals("start,ECHO{\"m\":\"b\"},finish", b.s());
        // Each push reaches the notify handler as its own success and finish.
        assertEquals("[PUSHpush1, finish, PUSHpush2, finish]", push.log.toString());
    }

    @Test
    public void unansweredRequestTimesOutAfterReadTimeout() throws Exception {
        start(1);
        client.connect();
        waitFor(client::isConnected);
        H h = new H();
        client.request(Cmd.PUSH, null, h);
        waitFor(() -> srv.got.contains("PUSH{}"));
        // With readTimeout 1 s, nothing has failed at 900 ms; past 1000 ms the request times out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals("start", h.s());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("start,RequestTimeoutException,finish", h.s());
    }

    @Test
    public void lateAnswerAfterTimeoutIsDropped() throws Exception {
        start(1);
        client.connect();
        waitFor(client::isConnected);
        H push = new H();
        client.registerNotify("g", Cmd.PUSH, push);
        H late = echo("late");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // The push follows the late echo, so once it arrives the echo answer came too and was
        // dropped.
        waitFor(() -> push.log.contains("finish"));
        assertEquals("start,RequestTimeoutException,finish", late.s());
    }

    @Test
    public void clientWithoutInterceptorChainGetsAnswers() throws Exception {
        start(10);
        // Without a chain, answers must still reach the handler.
        client.mInterceptorChain = null;
        client.connect();
        H ok = echo("ok");
        waitFor(() -> ok.log.contains("finish"));
        assertEquals("start,ECHO{\"m\":\"ok\"},finish", ok.s());
    }

    @Test
    public void interceptorConsumesRequestOrResponse() throws Exception {
        start(10);
        client.getInterceptorChain().addInterceptor(new Interceptor() {
            @Override public boolean postRequestHandle(RequestContext c) { return c.getRequestPacket().getContent().contains("block"); }
            @Override public boolean postResponseHandle(Command c, Packet p) { return p.getContent().contains("drop"); }
        });
        client.connect();
        waitFor(client::isConnected);
        H blocked = echo("block"), dropped = echo("drop"), ok = echo("ok");
        waitFor(() -> ok.log.contains("finish") && dropped.log.contains("finish"));
        // A blocked request never reaches the server and gets neither success nor failure.
        assertEquals("start,finish", blocked.s());
        // A dropped response reached the server, but the handler sees only start and finish.
        assertEquals("start,finish", dropped.s());
        assertEquals("start,ECHO{\"m\":\"ok\"},finish", ok.s());
        // "block" is missing here: the request interceptor stopped it before sending.
        assertEquals("[ECHO{\"m\":\"drop\"}, ECHO{\"m\":\"ok\"}]", srv.got.toString());
    }

    @Test
    public void reconnectsAfterServerDropsAndUnregisterStopsPushes() throws Exception {
        start(10);
        H pa = new H(), pb = new H();
        client.registerNotify("a", Cmd.PUSH, pa);
        client.registerNotify("b", Cmd.PUSH, pb);
        client.connect();
        H first = echo("1");
        waitFor(() -> first.log.contains("finish") && pa.log.contains("finish") && pb.log.contains("finish"));
        // Closing the server side makes the client's read fail, which starts the 3 s reconnect
        // countdown.
        srv.last.close();
        long t0 = System.currentTimeMillis();
        waitFor(() -> srv.conns.get() == 2 && client.isConnected());
        // The 6 s bound leaves room over the 3 s delay.
        assertTrue(System.currentTimeMillis() - t0 < 6000);
        client.unregisterNotify("a");
        H second = echo("2");
        waitFor(() -> second.log.contains("finish") && pb.log.contains("PUSHpush2"));
        assertEquals("start,ECHO{\"m\":\"2\"},finish", second.s());
        // After unregister, push2 reaches only b.
        assertEquals("[PUSHpush1, finish]", pa.log.toString());
    }
}
