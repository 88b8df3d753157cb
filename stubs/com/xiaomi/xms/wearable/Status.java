// Stand-in for the Xiaomi Wear SDK's Status: the outcome code of an SDK call (0 = success).
package com.xiaomi.xms.wearable;

public class Status {
    private final int code;

    public Status(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
