// Stand-in for the Xiaomi Wear SDK's node.DataQueryResult: the answer to NodeApi.query (the app only
// needs success or failure).
package com.xiaomi.xms.wearable.node;

public class DataQueryResult {
}
