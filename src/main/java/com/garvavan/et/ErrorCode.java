/*
 * Maps the SDK's numeric error codes to short English reasons, grouped by thousands as the class
 * comment lists. The table is filled once when the class initializes and is only read afterwards,
 * so getErrorReason needs no locking.
 */
package com.garvavan.et;

import java.util.HashMap;
import java.util.Map;

/**
 * 错误码: 1xxx connection and discovery, 2xxx messaging, 3xxx files, 4xxx friends and groups.
 */
public class ErrorCode {

    /**
     * Keyed by code, with each code put once; a second put under the same key would replace the
     * earlier reason.
     */
    private static final Map<Integer, String> REASONS = new HashMap<>();

    static {
        REASONS.put(1001, "discover servers timeout");
        REASONS.put(1002, "disconnect failed");
        REASONS.put(1101, "already connected");
        REASONS.put(1107, "connection lost");
        REASONS.put(1109, "connect failed");
        REASONS.put(1200, "receive discovery data failed");
        REASONS.put(1301, "forced offline");
        REASONS.put(2010, "publish failed");
        REASONS.put(2020, "chat failed");
        REASONS.put(2030, "subscribe failed");
        REASONS.put(2040, "unsubscribe failed");
        REASONS.put(2050, "publish to group failed");
        REASONS.put(2060, "state subscribe failed");
        REASONS.put(2070, "state unsubscribe failed");
        REASONS.put(3000, "file request failed");
        REASONS.put(4000, "register user failed");
        REASONS.put(4010, "add friend failed");
        REASONS.put(4020, "remove friend failed");
        REASONS.put(4030, "get friend list failed");
        REASONS.put(4040, "create group failed");
        REASONS.put(4050, "get group list failed");
        REASONS.put(4060, "add group members failed");
        REASONS.put(4070, "remove group members failed");
        REASONS.put(4080, "get group members failed");
        REASONS.put(4090, "quit group failed");
    }

    /**
     * Never returns null: a code missing from the table is echoed back, so getErrorReason(9999)
     * gives "unknown error 9999" while 1109 gives "connect failed".
     */
    public static String getErrorReason(int code) {
        String reason = REASONS.get(code);
        return reason != null ? reason : "unknown error " + code;
    }
}
