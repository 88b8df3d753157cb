// Stand-in for the Xiaomi Wear SDK's NodeApi: connected nodes, node queries and app launch, answered
// by StandInBand.
package com.xiaomi.xms.wearable;

import android.content.Context;
import com.xiaomi.xms.wearable.node.DataItem;
import com.xiaomi.xms.wearable.node.DataQueryResult;
import com.xiaomi.xms.wearable.node.Node;
import java.util.List;

public class NodeApi extends BaseApi {
    NodeApi(Context context) {
        super(context);
    }

    public void getConnectedNodes(Callback<List<Node>> cb) {
        StandInBand.reply(new Status(0), cb, StandInBand.connectedNodes());
    }

    public void query(String id, DataItem item, Callback<DataQueryResult> cb) {
        StandInBand.reply(StandInBand.check(id), cb, new DataQueryResult());
    }

    public void launchWearApp(String id, String pkg, Result<Status> r) {
        Status s = StandInBand.launch(id, pkg);
        StandInBand.post(() -> r.onResult(s));
    }
}
