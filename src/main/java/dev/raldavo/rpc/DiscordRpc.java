/*
 * Speaks Discord's local IPC protocol, where each message is an 8-byte little-endian header
 * (opcode, then payload length) followed by UTF-8 JSON. updateConnection drives every step under
 * the object's lock: it opens a pipe, sends the handshake and waits for READY, parses whole frames
 * from the input buffer, and sends SET_ACTIVITY after updatePresence marks a change. Replies and
 * failures become lambdas on a queue, and runCallbacks drains that queue without the lock. After
 * an I/O failure, the next updateConnection reconnects as long as applicationId is set.
 */
package dev.raldavo.rpc;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import dev.raldavo.rpc.enums.ErrorCode;
import dev.raldavo.rpc.enums.RPCState;
import dev.raldavo.rpc.exceptions.PipeAccessDenied;
import dev.raldavo.rpc.exceptions.UnsupportedOsType;
import dev.raldavo.rpc.handlers.Callbacks;
import dev.raldavo.rpc.handlers.DiscordEventHandler;
import dev.raldavo.rpc.models.DiscordRichPresence;
import dev.raldavo.rpc.models.User;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.ByteChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;
import java.util.stream.Stream;

/**
 * Talks to the running Discord client over its local IPC pipe. What Discord sends is read by
 * {@link #updateConnection()} and handed to the handler by {@link #runCallbacks()}.
 */
public class DiscordRpc {

    /**
     * Header opcodes; only HANDSHAKE, FRAME and PONG are ever written, and PONG echoes a PING.
     */
    private static final int HANDSHAKE = 0, FRAME = 1, CLOSE = 2, PING = 3, PONG = 4;
    private static final Gson GSON = new Gson();
    private static final String OS = System.getProperty("os.name").toLowerCase(Locale.ROOT);

    private final boolean debugMode;
    /**
     * updateConnection fills this queue under the lock and runCallbacks drains it without the
     * lock, so it must be a concurrent queue.
     */
    private final Queue<Consumer<DiscordEventHandler>> events = new ConcurrentLinkedQueue<>();
    private final Callbacks.Connected onConnect = user -> events.add(handler -> handler.ready(user));
    private final Callbacks.Disconnected onDisconnect = (code, message) -> events.add(handler -> handler.disconnected(code, message));
    /**
     * Holds bytes read but not yet parsed; a partial frame stays here between reads until all of
     * its length has arrived.
     */
    private final ByteBuffer input = ByteBuffer.allocate(1 << 16).order(ByteOrder.LITTLE_ENDIAN);
    private RPCState state = RPCState.DISCONNECTED;
    private String applicationId;
    private DiscordEventHandler handler;
    private ByteChannel pipe;
    /**
     * Set only on Windows, beside pipe, so readFrames can ask how many bytes are waiting before it
     * makes a blocking read.
     */
    private RandomAccessFile windowsPipe;
    private DiscordRichPresence presence;
    private boolean presenceChanged;

    /** @param debugMode when true, each frame sent and received is printed */
    public DiscordRpc(boolean debugMode) {
        this.debugMode = debugMode;
    }

    /**
     * Connects and waits for Discord's answer to the handshake. With no Discord running it returns
     * disconnected, and {@link #updateConnection()} tries again.
     */
    public void init(String applicationId, DiscordEventHandler handler, boolean autoRegister) throws UnsupportedOsType, PipeAccessDenied {
        if (!OS.contains("win") && !OS.contains("mac") && !OS.contains("linux")) {
            throw new UnsupportedOsType("Unsupported OS: " + OS);
        }
        this.applicationId = applicationId;
        this.handler = handler;
        // The first attempt runs at once, so init can block for up to five seconds while it waits
        // for READY.
        updateConnection();
    }

    /** Keeps the presence to send; {@code null} clears the shown activity. */
    public synchronized void updatePresence(DiscordRichPresence presence) {
        this.presence = presence;
        // Nothing is sent here; the next updateConnection sends it once connected, and READY
        // recomputes the flag after a reconnect.
        this.presenceChanged = true;
    }

    /**
     * Reconnects when disconnected, reads what has come without blocking, and sends the kept
     * presence once connected.
     */
    public synchronized void updateConnection() throws PipeAccessDenied {
        try {
            if (pipe == null && applicationId != null && connect()) {
                write(HANDSHAKE, Map.of("v", 1, "client_id", applicationId));
                state = RPCState.SENT_HANDSHAKE;
                // Polls for up to 5000 ms, sleeping 10 ms only when no whole frame came; READY or
                // CLOSE ends the loop by changing state.
                long deadline = System.currentTimeMillis() + 5000;
                while (state == RPCState.SENT_HANDSHAKE && System.currentTimeMillis() < deadline) {
                    if (!readFrames()) {
                        Thread.sleep(10);
                    }
                }
            }
            while (pipe != null && readFrames()) {
            }
            if (state == RPCState.CONNECTED && presenceChanged) {
                presenceChanged = false;
                JsonObject args = new JsonObject();
                args.addProperty("pid", ProcessHandle.current().pid());
                args.add("activity", presence == null ? null : presence.toJson());
                write(FRAME, Map.of("cmd", "SET_ACTIVITY", "args", args, "nonce", UUID.randomUUID().toString()));
            }
        } catch (IOException e) {
            // Any read or write failure, EOF included, drops the pipe and queues disconnected with
            // PIPE_CLOSED; applicationId stays, so the next call reconnects.
            close();
            onDisconnect.accept(ErrorCode.PIPE_CLOSED, e.getMessage());
        } catch (InterruptedException e) {
            // Interrupted while waiting for READY: the half-open pipe is closed, no callback is
            // queued and the interrupt flag is restored.
            close();
            Thread.currentThread().interrupt();
        }
    }

    /** Hands what Discord sent to the handler, on the calling thread. */
    public void runCallbacks() {
        for (Consumer<DiscordEventHandler> event; (event = events.poll()) != null; ) {
            event.accept(handler);
        }
    }

    /** Closes the pipe; no reconnect follows. */
    public synchronized void shutdown() {
        applicationId = null;
        close();
    }

    private boolean connect() throws PipeAccessDenied {
        Path dir = Stream.of("XDG_RUNTIME_DIR", "TMPDIR", "TMP", "TEMP").map(System::getenv)
                .filter(Objects::nonNull).findFirst().map(Path::of).orElse(Path.of("/tmp"));
        // Keeps the first of discord-ipc-0 to 9 that opens; an IOException on one number moves on
        // to the next.
        for (int i = 0; i < 10; i++) {
            try {
                if (OS.contains("win")) {
                    windowsPipe = new RandomAccessFile("\\\\?\\pipe\\discord-ipc-" + i, "rw");
                    pipe = windowsPipe.getChannel();
                } else {
                    Path path = dir.resolve("discord-ipc-" + i);
                    // A socket that exists but isn't writable stops the search; PipeAccessDenied
                    // isn't an IOException, so the catch below lets it through.
                    if (Files.exists(path) && !Files.isWritable(path)) {
                        throw new PipeAccessDenied("No access to " + path);
                    }
                    SocketChannel channel = SocketChannel.open(UnixDomainSocketAddress.of(path));
                    channel.configureBlocking(false);
                    pipe = channel;
                }
                return true;
            } catch (IOException ignored) {
            }
        }
        return false;
    }

    private boolean readFrames() throws IOException {
        // A Windows pipe's length is the number of bytes waiting, so a read there never blocks.
        if ((windowsPipe == null || windowsPipe.length() > 0) && pipe.read(input) < 0) {
            throw new EOFException("Pipe closed");
        }
        // True when at least one frame was handled: the handshake loop then skips its sleep, and
        // the drain loop reads again.
        boolean read = false;
        // getInt(4) reads the length without moving position; for example, a 20-byte payload needs
        // position 28 before its frame is taken.
        while (input.position() >= 8 && input.position() >= 8 + input.getInt(4)) {
            input.flip();
            int opcode = input.getInt();
            byte[] payload = new byte[input.getInt()];
            input.get(payload);
            // compact moves the bytes of any next frame to the front and leaves position after
            // them, ready for the next read.
            input.compact();
            handle(opcode, new String(payload, StandardCharsets.UTF_8));
            read = true;
        }
        return read;
    }

    private void handle(int opcode, String json) throws IOException {
        if (debugMode) {
            System.out.println("[DiscordRpc] <- " + opcode + " " + json);
        }
        Message message = GSON.fromJson(json, Message.class);
        if (opcode == PING) {
            write(PONG, json);
        } else if (opcode == CLOSE) {
            // close clears input first, so frames still buffered after a CLOSE are dropped; for
            // example, code 4000 reaches disconnected as INVALID_PAYLOAD.
            close();
            onDisconnect.accept(ErrorCode.of(message.code()), message.message());
        } else if (opcode == FRAME && "READY".equals(message.evt())) {
            state = RPCState.CONNECTED;
            // A new connection shows nothing, so only a kept presence needs sending.
            presenceChanged = presence != null;
            onConnect.accept(GSON.fromJson(message.data().get("user"), User.class));
        } else if (opcode == FRAME && "ERROR".equals(message.evt())) {
            // An ERROR event keeps its code and message inside data, so data is parsed a second
            // time; the connection stays open.
            Message error = GSON.fromJson(message.data(), Message.class);
            events.add(handler -> handler.errored(ErrorCode.of(error.code()), error.message()));
        }
    }

    private void write(int opcode, Object payload) throws IOException {
        String json = payload instanceof String text ? text : GSON.toJson(payload);
        if (debugMode) {
            System.out.println("[DiscordRpc] -> " + opcode + " " + json);
        }
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        // For example, payload {} gives a 10-byte frame: the opcode, then length 2, then the two
        // bytes; flip readies it for writing.
        ByteBuffer frame = ByteBuffer.allocate(8 + bytes.length).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(opcode).putInt(bytes.length).put(bytes).flip();
        // A non-blocking socket may take only part of the frame on each write, so this loops until
        // all of it is sent.
        while (frame.hasRemaining()) {
            pipe.write(frame);
        }
    }

    private void close() {
        try {
            if (pipe != null) {
                pipe.close();
            }
        } catch (IOException ignored) {
        }
        pipe = null;
        windowsPipe = null;
        // Leftover bytes from the old connection would otherwise be parsed as the start of the new
        // connection's frames.
        input.clear();
        state = RPCState.DISCONNECTED;
    }

    /** The fields of a frame, of a CLOSE payload, and of an ERROR event's data. */
    private record Message(String evt, JsonObject data, int code, String message) {
    }
}
