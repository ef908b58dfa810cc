// Replacement for the protobuf "micro" runtime (com.google.protobuf.micro), which no registry serves: a parse failure.
package com.google.protobuf.micro;

import java.io.IOException;

public class InvalidProtocolBufferMicroException extends IOException {

    public InvalidProtocolBufferMicroException(String description) {
        super(description);
    }
}
