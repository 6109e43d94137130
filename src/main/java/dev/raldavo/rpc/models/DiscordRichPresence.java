package dev.raldavo.rpc.models;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;

import lombok.Builder;
import lombok.Singular;
import lombok.Value;

/**
 * The activity shown on the user's Discord profile.
 */
@Builder
public class DiscordRichPresence {

    private static final Gson GSON = new Gson();

    private final String details;
    private final String state;
    private final Long startTimestamp;
    /**
     * The builder gives an empty list when no button is added, so toJson needs no null check.
     */
    @Singular
    private final List<RPCButton> buttons;

    /**
     * @return Discord's activity object, with the unset fields left out
     */
    public JsonObject toJson() {
        JsonObject activity = new JsonObject();
        activity.addProperty("details", details);
        activity.addProperty("state", state);
        // The start goes inside a timestamps object, and only when set. The tests pass seconds.
        if (startTimestamp != null) {
            JsonObject timestamps = new JsonObject();
            timestamps.addProperty("start", startTimestamp);
            activity.add("timestamps", timestamps);
        }
        if (!buttons.isEmpty()) {
            // Written as an array of label and url objects, in the order they were added.
            activity.add("buttons", GSON.toJsonTree(buttons));
        }
        return activity;
    }

    /**
     * A button with a label that opens a URL.
     */
    @Value(staticConstructor = "of")
    public static class RPCButton {
        String label;
        String url;
    }
}
