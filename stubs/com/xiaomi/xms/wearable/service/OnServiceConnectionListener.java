// Stand-in for the Xiaomi Wear SDK's service.OnServiceConnectionListener: told when the wear service
// (Mi Fitness) connects or goes away.
package com.xiaomi.xms.wearable.service;

public interface OnServiceConnectionListener {
    void onServiceConnected();

    void onServiceDisconnected();
}
