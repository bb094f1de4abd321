/*
 * Runs a socket client against a TCP echo server in the same process over loopback. Both sides use
 * one length-prefixed frame format and parse it with the same factory. SimpleFactory builds
 * requests with rising ids and writes them as SimplePacket frames. The server answers each ECHO
 * with a frame carrying the same id and content, then sends an unsolicited PUSH frame. The test
 * registers the PUSH handler and queues the ECHO request before connect(), then pumps the main
 * looper until both handlers have stored a reply or about ten seconds pass.
 */
package com.dx168.framework.dxsocket.example;

import android.content.Context;
import android.os.Looper;

import com.dx168.framework.dxsocket.AbsSocketClient;
import com.dx168.framework.dxsocket.Command;
import com.dx168.framework.dxsocket.Configuration;
import com.dx168.framework.dxsocket.PacketFactory;
import com.dx168.framework.dxsocket.callback.AsyncResponseHandler;
import com.dx168.framework.dxsocket.tcp.Packet;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ByteString;
import okio.Okio;

/**
 * Example: a client asks a local echo server once and listens for its push. The request is made
 * before connecting, so the request queue sends it once connected.
 * Run with: mvn -B test -Dtest=SocketExample
 */
@RunWith(RobolectricTestRunner.class)
public class SocketExample {

    /**
     * Maps the int command codes on the wire to commands; the codes must stay distinct because
     * of() returns the first match.
     */
    public enum Cmd implements Command {
        HEARTBEAT(1, "heartbeat"), ECHO(2, "echo"), PUSH(3, "push");
        private final int value;
        private final String desc;
        Cmd(int value, String desc) { this.value = value; this.desc = desc; }
        @Override public int getValue() { return value; }
        @Override public String getDesc() { return desc; }
        /**
         * Scans the three constants in order; an unknown code such as 7 yields null, and
         * buildPacket turns that into a skipped frame.
         */
        public static Cmd of(int value) {
            for (Cmd cmd : values()) if (cmd.value == value) return cmd;
            return null;
        }
    }

    /** Frame: int command, int id, int content length, UTF-8 content. */
    public static class SimplePacket implements Packet<Cmd> {
        /**
         * Not final, because setCommand may replace it after construction.
         */
        private Cmd command;
        private final int id;
        private final String content;
        public SimplePacket(Cmd command, int id, String content) {
            // A null content becomes empty, so toBytes always has something to encode and writes a
            // length field of 0.
            this.command = command; this.id = id; this.content = content == null ? "" : content;
        }
        @Override public Cmd getCommand() { return command; }
        @Override public void setCommand(Cmd command) { this.command = command; }
        @Override public String getPacketId() { return String.valueOf(id); }
        @Override public String getContent() { return content; }
        /**
         * The length field counts UTF-8 bytes, not characters, and okio writes ints big-endian.
         * ECHO with id 1 and content hi gives 0,0,0,2 then 0,0,0,1 then 0,0,0,2 then the two
         * letters, 14 bytes in all.
         */
        @Override public byte[] toBytes() {
            ByteString bytes = ByteString.encodeUtf8(content);
            return new Buffer().writeInt(command.getValue()).writeInt(id).writeInt(bytes.size()).write(bytes).readByteArray();
        }
    }

    public static class SimpleFactory implements PacketFactory {
        /**
         * Every request this factory builds draws from this counter. The atomic increment keeps
         * ids unique across threads, and starting at 1 keeps them apart from the id 0 used by
         * heartbeats and pushes.
         */
        private final AtomicInteger nextId = new AtomicInteger(1);
        /** Reads one frame; a frame with an unknown command is skipped (null). */
        @Override public Packet buildPacket(BufferedSource source) throws IOException {
            // All three header ints and the content are read even when the command is unknown, so
            // the stream stays aligned on the next frame. A closed stream ends here with an
            // IOException from readInt.
            Cmd cmd = Cmd.of(source.readInt());
            int id = source.readInt();
            String content = source.readUtf8(source.readInt());
            return cmd == null ? null : new SimplePacket(cmd, id, content);
        }
        @Override public Packet buildRequestPacket(Command command, String param) {
            // The cast throws ClassCastException for any Command that is not a Cmd.
            return new SimplePacket((Cmd) command, nextId.getAndIncrement(), param);
        }
        @Override public Packet getHeartBeat() { return new SimplePacket(Cmd.HEARTBEAT, 0, ""); }
    }

    /** Answers ECHO with the same id and content, then pushes one PUSH; ignores heartbeats. */
    public static class EchoServer {
        private final ServerSocket serverSocket;
        public EchoServer() throws IOException {
            // Port 0 lets the system pick a free port, which getPort reads back; binding to
            // loopback keeps the server local, and 50 is the accept backlog.
            serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            // The accept loop ends only when stop() closes the socket, which makes accept throw.
            daemon(new Runnable() {
                @Override public void run() {
                    try {
                        while (true) serve(serverSocket.accept());
                    } catch (IOException closedByStop) {
                    }
                }
            });
        }
        private void serve(final Socket socket) {
            daemon(new Runnable() {
                @Override public void run() {
                    try (Socket s = socket) {
                        BufferedSource in = Okio.buffer(Okio.source(s));
                        BufferedSink out = Okio.buffer(Okio.sink(s));
                        // This per-connection factory is used only to parse, so its id counter is
                        // never touched.
                        for (SimpleFactory factory = new SimpleFactory(); ; ) {
                            Packet p = factory.buildPacket(in);
                            // Heartbeats and unknown frames are dropped without a reply.
                            if (p == null || p.getCommand() != Cmd.ECHO) continue;
                            int id = Integer.parseInt(p.getPacketId());
                            // Reusing the request's id lets the client match this answer to its
                            // pending request.
                            out.write(new SimplePacket(Cmd.ECHO, id, p.getContent()).toBytes());
                            out.write(new SimplePacket(Cmd.PUSH, 0, "pushed after request " + id).toBytes());
                            // Both frames go out in one flush, so on the wire the push always
                            // follows the answer.
                            out.flush();
                        }
                    } catch (IOException clientGone) {
                    }
                }
            });
        }
        /**
         * Daemon threads keep a blocked accept or read from holding the JVM open after the test.
         */
        private static void daemon(Runnable r) {
            Thread t = new Thread(r, "EchoServer");
            t.setDaemon(true);
            t.start();
        }
        public int getPort() { return serverSocket.getLocalPort(); }
        public void stop() throws IOException { serverSocket.close(); }
    }

    public static class ExampleClient extends AbsSocketClient<Cmd> {
        public ExampleClient(Context context, Configuration config) { super(context, config); }
        @Override protected PacketFactory createPacketFactory() { return new SimpleFactory(); }
        @Override protected void onSocketConnected() { startHeartBeat(); }
    }

    @Test
    public void run() throws Exception {
        EchoServer server = new EchoServer();
        ExampleClient client = new ExampleClient(RuntimeEnvironment.getApplication(),
                new Configuration("127.0.0.1", server.getPort(), false, 30, 10));
        // One-element arrays let the anonymous handlers store results while the locals stay final.
        final String[] answer = new String[1];
        final String[] push = new String[1];
        // Registered before connecting, so the push that follows the answer cannot beat it.
        client.registerNotify("example", Cmd.PUSH, new AsyncResponseHandler() {
            @Override public void onSuccess(Command command, String response) { push[0] = response; }
            @Override public void onFailure(Command command, Throwable e) { push[0] = "failed: " + e; }
        });
        // Made before connect(), so it waits in the queue and is sent once connected.
        client.request(Cmd.ECHO, new JSONObject().put("msg", "hello"), new AsyncResponseHandler() {
            @Override public void onSuccess(Command command, String response) { answer[0] = response; }
            @Override public void onFailure(Command command, Throwable e) { answer[0] = "failed: " + e; }
        });
        System.out.println("request queued, connected=" + client.isConnected());
        client.connect();
        // Runs at most 200 rounds of 50 ms, about 10 s. Each round idles the main looper so tasks
        // posted to it run, and the loop ends early once both handlers have stored a value.
        for (int i = 0; i < 200 && (answer[0] == null || push[0] == null); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("answer: " + answer[0]);
        System.out.println("push: " + push[0]);
        // Cleanup comes before the final check, so a missing reply still closes the client and the
        // server.
        client.disconnect();
        server.stop();
        if (answer[0] == null || push[0] == null) throw new AssertionError("no answer or push within 10 s");
    }
}
