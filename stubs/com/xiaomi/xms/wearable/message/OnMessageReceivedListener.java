// Stand-in for the Xiaomi Wear SDK's message listener: receives what the watch sends to the phone.
package com.xiaomi.xms.wearable.message;

public interface OnMessageReceivedListener {
    void onMessageReceived(String nodeId, byte[] data);
}
