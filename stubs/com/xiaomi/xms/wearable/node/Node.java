// Stand-in for the Xiaomi Wear SDK's node.Node: a connected wearable, by id and display name.
package com.xiaomi.xms.wearable.node;

public class Node {
    public final String id;
    public final String name;

    public Node(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
