// Replacement for the protobuf "micro" runtime (com.google.protobuf.micro), which no registry serves: writes the wire format, handing on to protobuf-java's CodedOutputStream.
package com.google.protobuf.micro;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

import java.io.IOException;

public final class CodedOutputStreamMicro {

    private final CodedOutputStream out;

    private CodedOutputStreamMicro(CodedOutputStream out) {
        this.out = out;
    }

    public static CodedOutputStreamMicro newInstance(byte[] flatArray) {
        return newInstance(flatArray, 0, flatArray.length);
    }

    public static CodedOutputStreamMicro newInstance(byte[] flatArray, int offset, int length) {
        return new CodedOutputStreamMicro(CodedOutputStream.newInstance(flatArray, offset, length));
    }

    public void checkNoSpaceLeft() {
        out.checkNoSpaceLeft();
    }

    public void writeInt32(int fieldNumber, int value) throws IOException {
        out.writeInt32(fieldNumber, value);
    }

    public void writeInt64(int fieldNumber, long value) throws IOException {
        out.writeInt64(fieldNumber, value);
    }

    public void writeUInt32(int fieldNumber, int value) throws IOException {
        out.writeUInt32(fieldNumber, value);
    }

    public void writeUInt64(int fieldNumber, long value) throws IOException {
        out.writeUInt64(fieldNumber, value);
    }

    public void writeString(int fieldNumber, String value) throws IOException {
        out.writeString(fieldNumber, value);
    }

    public void writeBytes(int fieldNumber, ByteStringMicro value) throws IOException {
        byte[] bytes = value.toByteArray();
        out.writeTag(fieldNumber, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        out.writeRawVarint32(bytes.length);
        out.writeRawBytes(bytes);
    }

    /** Tag, the message's cached size, then its fields. */
    public void writeMessage(int fieldNumber, MessageMicro value) throws IOException {
        out.writeTag(fieldNumber, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        out.writeRawVarint32(value.getCachedSize());
        value.writeTo(this);
    }

    public static int computeInt32Size(int fieldNumber, int value) {
        return CodedOutputStream.computeInt32Size(fieldNumber, value);
    }

    public static int computeInt64Size(int fieldNumber, long value) {
        return CodedOutputStream.computeInt64Size(fieldNumber, value);
    }

    public static int computeInt64SizeNoTag(long value) {
        return CodedOutputStream.computeInt64SizeNoTag(value);
    }

    public static int computeUInt32Size(int fieldNumber, int value) {
        return CodedOutputStream.computeUInt32Size(fieldNumber, value);
    }

    public static int computeUInt64Size(int fieldNumber, long value) {
        return CodedOutputStream.computeUInt64Size(fieldNumber, value);
    }

    public static int computeStringSize(int fieldNumber, String value) {
        return CodedOutputStream.computeStringSize(fieldNumber, value);
    }

    public static int computeBytesSize(int fieldNumber, ByteStringMicro value) {
        int size = value.size();
        return CodedOutputStream.computeTagSize(fieldNumber) + CodedOutputStream.computeRawVarint32Size(size) + size;
    }

    public static int computeMessageSize(int fieldNumber, MessageMicro value) {
        int size = value.getSerializedSize();
        return CodedOutputStream.computeTagSize(fieldNumber) + CodedOutputStream.computeRawVarint32Size(size) + size;
    }
}
