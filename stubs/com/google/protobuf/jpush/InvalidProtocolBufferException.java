// Replacement for the parse error of the protobuf copy shaded into the IM SDK: the served protobuf's.
package com.google.protobuf.jpush;

public class InvalidProtocolBufferException extends com.google.protobuf.InvalidProtocolBufferException {
    public InvalidProtocolBufferException(String description) {
        super(description);
    }
}
