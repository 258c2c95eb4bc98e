/*
 * An unchecked exception that carries an integer reason code beside its message. Given only the
 * code, it takes the message from ErrorCode's reason for that code.
 */
package com.garvavan.et.exception;

import com.garvavan.et.ErrorCode;

public class EtRuntimeException extends RuntimeException {

    private final int reasonCode;

    public EtRuntimeException(int reasonCode) {
        this(reasonCode, ErrorCode.getErrorReason(reasonCode));
    }

    public EtRuntimeException(int reasonCode, String message) {
        super(message);
        this.reasonCode = reasonCode;
    }

    public int getReasonCode() {
        return reasonCode;
    }
}
