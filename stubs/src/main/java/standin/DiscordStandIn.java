/*
 * Any all-digit client_id is accepted here, whereas the Discord client also checks that the id
 * belongs to a registered application.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.EOFException;
import java.io.IOException;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;

/**
 * Stand-in for the Discord desktop client's local RPC: listens on discord-ipc-0 in
 * XDG_RUNTIME_DIR, TMPDIR, TMP, TEMP or /tmp, accepts a handshake whose client_id is all digits
 * as the user named by its argument, prints each activity it is sent on one line and echoes it,
 * and refuses a button label over 32 characters.
 */
public final class DiscordStandIn implements AutoCloseable {
    private static final Gson GSON = new Gson();
    private final ServerSocketChannel server;
    private final Path socket;
    private final String username;

    public DiscordStandIn(Path dir, String username) throws IOException {
        this.username = username;
        this.socket = Files.createDirectories(dir).resolve("discord-ipc-0");
        Files.deleteIfExists(socket);
        server = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
        server.bind(UnixDomainSocketAddress.of(socket));
        Thread acceptor = new Thread(() -> {
            try {
                while (true) {
                    SocketChannel client = server.accept();
                    new Thread(() -> serve(client), "Discord stand-in client").start();
                }
            } catch (IOException closed) {
            }
        }, "Discord stand-in");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public static void main(String[] args) throws Exception {
        Path dir = Stream.of("XDG_RUNTIME_DIR", "TMPDIR", "TMP", "TEMP").map(System::getenv)
                .filter(Objects::nonNull).findFirst().map(Path::of).orElse(Path.of("/tmp"));
        try (DiscordStandIn discord = new DiscordStandIn(dir, args.length > 0 ? args[0] : "Player")) {
            Thread.currentThread().join();
        }
    }

    private void serve(SocketChannel client) {
        try (client) {
            while (true) {
                ByteBuffer header = read(client, 8);
                int opcode = header.getInt();
                String json = StandardCharsets.UTF_8.decode(read(client, header.getInt())).toString();
                JsonObject message = JsonParser.parseString(json).getAsJsonObject();
                String clientId = opcode == 0 ? message.get("client_id").getAsString() : null;
                if (clientId != null && !clientId.matches("\\d+")) {
                    write(client, 2, Map.of("code", 4000, "message", "Invalid Client ID"));
                    return;
                } else if (clientId != null) {
                    System.out.println("Client " + clientId + " connected");
                    // This READY data holds only v and a user with id 0 and the given name;
                    // Discord's own also carries a config object and the signed-in account's real
                    // fields.
                    write(client, 1, Map.of("cmd", "DISPATCH", "evt", "READY",
                            "data", Map.of("v", 1, "user", Map.of("id", "0", "username", username))));
                } else if (opcode == 2) {
                    return;
                } else if (opcode == 3) {
                    write(client, 4, message);
                } else if (opcode == 1 && "SET_ACTIVITY".equals(message.get("cmd").getAsString())) {
                    setActivity(client, message);
                }
            }
        } catch (IOException ended) {
        } finally {
            System.out.println("Connection ended");
        }
    }

    private void setActivity(SocketChannel client, JsonObject message) {
        JsonElement activity = message.remove("args").getAsJsonObject().get("activity");
        // Button label length is the only activity limit checked here; Discord also checks other
        // fields, such as the lengths of details and state.
        if (activity == null || activity.isJsonNull()) {
            System.out.println("Activity cleared");
        } else if (activity.getAsJsonObject().has("buttons") && activity.getAsJsonObject().getAsJsonArray("buttons").asList().stream()
                .anyMatch(button -> button.getAsJsonObject().get("label").getAsString().length() > 32)) {
            message.addProperty("evt", "ERROR");
            activity = GSON.toJsonTree(Map.of("code", 4000, "message", "Button label is longer than 32 characters"));
        } else {
            System.out.println("Activity: " + activity);
        }
        message.add("data", activity);
        write(client, 1, message);
    }

    private static ByteBuffer read(SocketChannel client, int length) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.hasRemaining()) {
            if (client.read(buffer) < 0) {
                throw new EOFException();
            }
        }
        return buffer.flip();
    }

    /** A client that has gone may still have sent frames to read, so a failed answer is let pass. */
    private static void write(SocketChannel client, int opcode, Object payload) {
        byte[] bytes = GSON.toJson(payload).getBytes(StandardCharsets.UTF_8);
        try {
            client.write(ByteBuffer.allocate(8 + bytes.length).order(ByteOrder.LITTLE_ENDIAN).putInt(opcode).putInt(bytes.length).put(bytes).flip());
        } catch (IOException gone) {
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
        Files.deleteIfExists(socket);
    }
}
