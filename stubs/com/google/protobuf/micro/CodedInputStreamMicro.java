// Replacement for the protobuf "micro" runtime (com.google.protobuf.micro), which no registry serves: reads the wire format, handing on to protobuf-java's CodedInputStream.
package com.google.protobuf.micro;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public final class CodedInputStreamMicro {

    private static final int RECURSION_LIMIT = 64;

    private final CodedInputStream in;
    private int recursionDepth;

    private CodedInputStreamMicro(CodedInputStream in) {
        this.in = in;
    }

    public static CodedInputStreamMicro newInstance(byte[] buf) {
        return newInstance(buf, 0, buf.length);
    }

    public static CodedInputStreamMicro newInstance(byte[] buf, int off, int len) {
        return new CodedInputStreamMicro(CodedInputStream.newInstance(buf, off, len));
    }

    private static InvalidProtocolBufferMicroException wrap(InvalidProtocolBufferException e) {
        return new InvalidProtocolBufferMicroException(e.getMessage());
    }

    public int readTag() throws IOException {
        try {
            return in.readTag();
        } catch (InvalidProtocolBufferException e) {
            throw wrap(e);
        }
    }

    public void checkLastTagWas(int value) throws InvalidProtocolBufferMicroException {
        try {
            in.checkLastTagWas(value);
        } catch (InvalidProtocolBufferException e) {
            throw wrap(e);
        }
    }

    public boolean skipField(int tag) throws IOException {
        try {
            return in.skipField(tag);
        } catch (InvalidProtocolBufferException e) {
            throw wrap(e);
        }
    }

    public int readInt32() throws IOException {
        try {
            return in.readInt32();
        } catch (InvalidProtocolBufferException e) {
            throw wrap(e);
        }
    }

    public long readInt64() throws IOException {
        try {
            return in.readInt64();
        } catch (InvalidProtocolBufferException e) {
            throw wrap(e);
        }
    }

    public int readUInt32() throws IOException {
        try {
            return in.readUInt32();
        } catch (InvalidProtocolBufferException e) {
            throw wrap(e);
        }
    }

    public long readUInt64() throws IOException {
        try {
            return in.readUInt64();
        } catch (InvalidProtocolBufferException e) {
            throw wrap(e);
        }
    }

    public String readString() throws IOException {
        try {
            return in.readString();
        } catch (InvalidProtocolBufferException e) {
            throw wrap(e);
        }
    }

    public ByteStringMicro readBytes() throws IOException {
        try {
            return ByteStringMicro.copyFrom(in.readBytes().toByteArray());
        } catch (InvalidProtocolBufferException e) {
            throw wrap(e);
        }
    }

    /** A length-delimited embedded message, read within its length. */
    public void readMessage(MessageMicro msg) throws IOException {
        try {
            int length = in.readRawVarint32();
            if (recursionDepth >= RECURSION_LIMIT) {
                throw new InvalidProtocolBufferMicroException("Protocol message had too many levels of nesting.");
            }
            int oldLimit = in.pushLimit(length);
            ++recursionDepth;
            msg.mergeFrom(this);
            checkLastTagWas(0);
            --recursionDepth;
            in.popLimit(oldLimit);
        } catch (InvalidProtocolBufferException e) {
            throw wrap(e);
        }
    }
}
