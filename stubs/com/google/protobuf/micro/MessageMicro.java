// Replacement for the protobuf "micro" runtime (com.google.protobuf.micro), which no registry serves: base of generated messages.
package com.google.protobuf.micro;

import java.io.IOException;

public abstract class MessageMicro {

    public abstract int getCachedSize();

    public abstract int getSerializedSize();

    public abstract void writeTo(CodedOutputStreamMicro output) throws IOException;

    public abstract MessageMicro mergeFrom(CodedInputStreamMicro input) throws IOException;

    public byte[] toByteArray() {
        byte[] result = new byte[getSerializedSize()];
        try {
            CodedOutputStreamMicro output = CodedOutputStreamMicro.newInstance(result);
            writeTo(output);
            output.checkNoSpaceLeft();
        } catch (IOException e) {
            throw new RuntimeException("Serializing to a byte array threw an IOException (should never happen).", e);
        }
        return result;
    }

    public MessageMicro mergeFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        try {
            CodedInputStreamMicro input = CodedInputStreamMicro.newInstance(data);
            mergeFrom(input);
            input.checkLastTagWas(0);
            return this;
        } catch (InvalidProtocolBufferMicroException e) {
            throw e;
        } catch (IOException e) {
            throw new RuntimeException("Reading from a byte array threw an IOException (should never happen).", e);
        }
    }

    /** Skips a field the message doesn't know; false at an end-group tag. */
    protected boolean parseUnknownField(CodedInputStreamMicro input, int tag) throws IOException {
        return input.skipField(tag);
    }
}
