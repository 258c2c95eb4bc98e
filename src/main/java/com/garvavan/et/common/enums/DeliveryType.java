package com.garvavan.et.common.enums;

/**
 * How a file notice reached the receiver.
 */
public enum DeliveryType {
    /**
     * Compared with DocumentInfo.type. Only REQUEST is checked by value.
     */
    PUSH(1),
    /** a request for a file the receiver holds */
    REQUEST(2);

    private final int code;

    DeliveryType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
