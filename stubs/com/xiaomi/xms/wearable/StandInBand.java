// Stand-in for the Xiaomi band (and the Mi Fitness service between phone and band) behind the Wear
// SDK stand-in: one connected node, permissions granted, each phone message acknowledged and
// recorded, launches recorded. Tests or a start program drive the watch side through the public
// methods. SDK answers are posted to the main looper, so they come later, never inside the call.
package com.xiaomi.xms.wearable;

import android.os.Handler;
import android.os.Looper;
import com.xiaomi.xms.wearable.message.OnMessageReceivedListener;
import com.xiaomi.xms.wearable.node.Node;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class StandInBand {
    public static final String NODE_ID = "standin-band-1";
    public static final String NODE_NAME = "小米手环";
    /** Status code of every call made while the node is away (or for another node id). */
    static final int NOT_CONNECTED = 1;

    private static boolean connected = true;
    private static OnMessageReceivedListener listener;
    private static final List<String> sent = new ArrayList<>();
    private static final List<String> launched = new ArrayList<>();

    private StandInBand() {
    }

    /** The watch sends text to the listener the phone registered; false if the band is away or none is registered. */
    public static boolean sendFromWatch(String text) {
        return sendFromWatch(text.getBytes(StandardCharsets.UTF_8));
    }

    public static synchronized boolean sendFromWatch(byte[] data) {
        OnMessageReceivedListener l = connected ? listener : null;
        if (l == null) return false;
        post(() -> l.onMessageReceived(NODE_ID, data));
        return true;
    }

    /** Messages the phone sent to the band, decoded as UTF-8, oldest first. */
    public static synchronized List<String> sentTexts() {
        return new ArrayList<>(sent);
    }

    /** Package names the phone launched on the band, oldest first. */
    public static synchronized List<String> launchedPackages() {
        return new ArrayList<>(launched);
    }

    /** false takes the band away (no connected node; calls fail), true brings it back. */
    public static synchronized void setConnected(boolean on) {
        connected = on;
    }

    public static synchronized void reset() {
        connected = true;
        listener = null;
        sent.clear();
        launched.clear();
    }

    // ---- service side, used by the API stand-ins ----

    static synchronized List<Node> connectedNodes() {
        List<Node> nodes = new ArrayList<>();
        if (connected) nodes.add(new Node(NODE_ID, NODE_NAME));
        return nodes;
    }

    static synchronized Status check(String id) {
        return new Status(connected && NODE_ID.equals(id) ? 0 : NOT_CONNECTED);
    }

    static synchronized Status addListener(String id, OnMessageReceivedListener l) {
        Status s = check(id);
        if (s.isSuccess()) listener = l;
        return s;
    }

    static synchronized Status removeListener(String id) {
        if (NODE_ID.equals(id)) listener = null;
        return check(id);
    }

    static synchronized Status receive(String id, byte[] data) {
        Status s = check(id);
        if (s.isSuccess()) sent.add(new String(data, StandardCharsets.UTF_8));
        return s;
    }

    static synchronized Status launch(String id, String pkg) {
        Status s = check(id);
        if (s.isSuccess()) launched.add(pkg);
        return s;
    }

    static <T> void reply(Status s, BaseApi.Callback<T> cb, T value) {
        post(() -> {
            if (s.isSuccess()) cb.onSuccess(value);
            else cb.onFailure(s);
        });
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
