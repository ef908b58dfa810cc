/*
 * Represents one protocol packet in both directions: a command number, platform, msgId, optional
 * text, optional meta and a command-specific body message. Outgoing packets are built with the
 * first constructor and serialized by toProto into a Packet with a Head and a Body. Incoming
 * packets are parsed from bytes by the second constructor, which copies the head fields and picks
 * the body message that matches the command. Because payload is an untyped Object, its class must
 * match the command for toProto's cast to succeed. An unknown command is logged in both directions
 * and leaves no body message.
 */
package cn.jpush.im.android.task;

import cn.jpush.im.android.network.protocol.CommandBodies;
import cn.jpush.im.android.messaging.Logger2;

import com.google.protobuf.jpush.ByteString;
import com.google.protobuf.jpush.GeneratedMessageLite;
import com.google.protobuf.jpush.InvalidProtocolBufferException;

public final class RequestPacket {
    /**
     * Filled once by the static block. Slot 8 is the log tag, slots 9 and 7 prefix the
     * unknown-command warnings when parsing and building, and slots 0 to 6 label fields in
     * toString.
     */
    private static final String[] strings;

    // Decodes the string table.
    static {
        String[] values = new String[10];
        String value = "";
        int count = -1;
        int index = 0;
        decoding:
        while (true) {
            char[] tempChar = value.toCharArray();
            int len = tempChar.length;
            int i;
            boolean flag;
            if (len <= 1) {
                i = 0;
                flag = true;
            } else {
                i = 0;
                flag = false;
            }
            while (true) {
                if (flag) {
                    int ch = i;
                    while (true) {
                        char current = tempChar[i];
                        int key;
                        // This uses the same position-modulo-5 XOR as the other string table, with
                        // its own five keys.
                        switch (ch % 5) {
                            case 0:
                                key = 69;
                                break;
                            case 1:
                                key = 32;
                                break;
                            case 2:
                                key = 99;
                                break;
                            case 3:
                                key = 42;
                                break;
                            default:
                                key = 92;
                                break;
                        }
                        tempChar[i] = (char) (current ^ key);
                        ch++;
                        if (len != 0) {
                            break;
                        }
                        i = len;
                    }
                    i = ch;
                    flag = false;
                    continue;
                }
                if (len <= i) {
                    String decoded = new String(tempChar).intern();
                    // Starting from count -1, the default branch fills slot 0, and cases 0 through
                    // 7 fill slots 1 through 8. Case 8 fills slot 9, publishes the array and ends
                    // decoding.
                    switch (count) {
                        case 0:
                            values[index] = decoded;
                            value = "";
                            count = 1;
                            index = 2;
                            break;
                        case 1:
                            values[index] = decoded;
                            value = "";
                            index = 3;
                            count = 2;
                            break;
                        case 2:
                            values[index] = decoded;
                            value = "";
                            count = 3;
                            index = 4;
                            break;
                        case 3:
                            values[index] = decoded;
                            value = "";
                            count = 4;
                            index = 5;
                            break;
                        case 4:
                            values[index] = decoded;
                            value = "";
                            index = 6;
                            count = 5;
                            break;
                        case 5:
                            values[index] = decoded;
                            value = "";
                            count = 6;
                            index = 7;
                            break;
                        case 6:
                            values[index] = decoded;
                            value = "";
                            count = 7;
                            index = 8;
                            break;
                        case 7:
                            values[index] = decoded;
                            index = 9;
                            value = "";
                            count = 8;
                            break;
                        case 8:
                            values[index] = decoded;
                            strings = values;
                            break decoding;
                        default:
                            values[index] = decoded;
                            value = "";
                            count = 0;
                            index = 1;
                            break;
                    }
                    break;
                }
                flag = true;
            }
        }
    }

    /**
     * Selects which Body field holds the payload, in the parse switch and in the toProto switch
     * alike.
     */
    int command;
    /**
     * Nothing assigns this after initialization, so parsed packets keep 1 too and toProto always
     * writes 1 into the head.
     */
    int version = 1;
    /**
     * The outgoing constructor fixes this at 1, while parsing copies whatever the head carries.
     */
    int platform;
    long msgId;
    String text;
    /**
     * When parsing, this holds the body message chosen by command, or null for an unknown command.
     * For outgoing packets it is whatever the caller supplied.
     */
    Object payload;
    /**
     * The outgoing constructor leaves this null, and toProto writes it only when non-null.
     * BaseTask.dispatch reads its result code from parsed packets.
     */
    cn.jpush.im.android.network.protocol.packet.Meta meta;
    /**
     * The value -1 means absent: toString prints index only when it is zero or more, and prints
     * tag only in that same case.
     */
    int index = -1;
    String tag;

    /**
     * Outgoing form: platform is set to 1, while meta stays null and index stays -1.
     */
    public RequestPacket(int command, long msgId, String text, Object payload) {
        this.command = command;
        this.platform = 1;
        this.msgId = msgId;
        this.text = text;
        this.payload = payload;
    }

    /**
     * Returns this so the call can be chained on a freshly built packet.
     */
    public final RequestPacket setText(String text) {
        this.text = text;
        return this;
    }

    /**
     * Parses a serialized Packet. Malformed bytes surface as InvalidProtocolBufferException from
     * parseFrom before any field is assigned.
     */
    public RequestPacket(byte[] buffer) throws InvalidProtocolBufferException {
        cn.jpush.im.android.network.protocol.packet.Head head;
        cn.jpush.im.android.network.protocol.packet.Body body;

        cn.jpush.im.android.network.protocol.packet.Packet packet = cn.jpush.im.android.network.protocol.packet.Packet.parseFrom(buffer);
        head = packet.getHead();
        body = packet.getBody();
        command = head.getCommand();
        platform = head.getPlatform();
        msgId = head.getMsgId();

        // Text is decoded as UTF-8 only when the head returns a non-null value; otherwise it stays
        // null.
        if (head.getText() != null) {
            text = head.getText().toStringUtf8();
        }

        meta = body.getMeta();

        GeneratedMessageLite pb = null;
        // Each supported command reads its own body getter. Numbers outside the listed cases, such
        // as 17, 20, or anything above 55, fall to the default branch, log a warning with the
        // number appended, and leave payload null.
        switch (command) {
            case 1:
                pb = body.getCommand1Body();
                break;
            case 2:
                pb = body.getCommand2Body();
                break;
            case 3:
                pb = body.getCommand3Body();
                break;
            case 4:
                pb = body.getCommand4Body();
                break;
            case 5:
                pb = body.getCommand5Body();
                break;
            case 6:
                pb = body.getCommand6Body();
                break;
            case 7:
                pb = body.getCommand7Body();
                break;
            case 8:
                pb = body.getCommand8Body();
                break;
            case 9:
                pb = body.getCommand9Body();
                break;
            case 10:
                pb = body.getCommand10Body();
                break;
            case 11:
                pb = body.getCommand11Body();
                break;
            case 12:
                pb = body.getCommand12Body();
                break;
            case 13:
                pb = body.getCommand13Body();
                break;
            case 14:
                pb = body.getCommand14Body();
                break;
            case 15:
                pb = body.getCommand15Body();
                break;
            case 16:
                pb = body.getCommand16Body();
                break;
            case 18:
                pb = body.getCommand18Body();
                break;
            case 19:
                pb = body.getCommand19Body();
                break;
            case 23:
                pb = body.getCommand23Body();
                break;
            case 31:
                pb = body.getCommand31Body();
                break;
            case 32:
                pb = body.getCommand32Body();
                break;
            case 33:
                pb = body.getCommand33Body();
                break;
            case 34:
                pb = body.getCommand34Body();
                break;
            case 35:
                pb = body.getCommand35Body();
                break;
            case 36:
                pb = body.getCommand36Body();
                break;
            case 37:
                pb = body.getCommand37Body();
                break;
            case 38:
                pb = body.getCommand38Body();
                break;
            case 39:
                pb = body.getCommand39Body();
                break;
            case 40:
                pb = body.getCommand40Body();
                break;
            case 41:
                pb = body.getCommand41Body();
                break;
            case 42:
                pb = body.getCommand42Body();
                break;
            case 43:
                pb = body.getCommand43Body();
                break;
            case 55:
                pb = body.getCommand55Body();
                break;
            default:
                Logger2.warn(strings[8], strings[9] + command);
                break;
        }

        // Stored as the generic message type, so callers cast it to the body class that matches
        // command.
        payload = pb;
    }

    /**
     * Rebuilds the wire form from the current fields: the head first, then the body with optional
     * meta and payload.
     */
    public final cn.jpush.im.android.network.protocol.packet.Packet toProto() {
        cn.jpush.im.android.network.protocol.packet.Packet.Builder packet = cn.jpush.im.android.network.protocol.packet.Packet.newBuilder();
        cn.jpush.im.android.network.protocol.packet.Head.Builder head = cn.jpush.im.android.network.protocol.packet.Head.newBuilder().setCommand(command).setPlatform(platform).setVersion(version).setMsgId(msgId);
        // Text is written only when it is non-empty after trimming, but it is written untrimmed.
        // For example, "  " is dropped while " a " is sent with its spaces.
        if (text != null && !"".equalsIgnoreCase(text.trim())) {
            head.setText(ByteString.copyFromUtf8(text));
        }
        packet.setHead(head.build());
        // A local copy of the field, which the switch below reads.
        int command = this.command;
        cn.jpush.im.android.network.protocol.packet.Body.Builder body = cn.jpush.im.android.network.protocol.packet.Body.newBuilder();
        // Meta is set only when present, so outgoing packets from the first constructor carry a
        // body without meta.
        if (meta != null) {
            body.setMeta(meta);
        }

        // A null payload yields a body with no command message, whatever the command number.
        if (payload != null) {
            Object pb = payload;
            // Each case casts payload to the class its setter expects. A mismatch, such as command
            // 8 holding a CommandBodies.Command5Body, throws ClassCastException here.
            switch (command) {
                case 1:
                    body.setCommand1Body((cn.jpush.im.android.network.protocol.payload.Command1Body) pb);
                    break;
                case 2:
                    body.setCommand2Body((cn.jpush.im.android.network.protocol.payload.Command2Body) pb);
                    break;
                case 3:
                    body.setCommand3Body((cn.jpush.im.android.network.protocol.message.Command3Body) pb);
                    break;
                case 4:
                    body.setCommand4Body((cn.jpush.im.android.network.protocol.message.Command4Body) pb);
                    break;
                case 5:
                    body.setCommand5Body((CommandBodies.Command5Body) pb);
                    break;
                case 6:
                    body.setCommand6Body((CommandBodies.Command6Body) pb);
                    break;
                case 7:
                    body.setCommand7Body((CommandBodies.Command7Body) pb);
                    break;
                case 8:
                    body.setCommand8Body((cn.jpush.im.android.network.protocol.content.Command8Body) pb);
                    break;
                case 9:
                    body.setCommand9Body((cn.jpush.im.android.network.protocol.content.Command9Body) pb);
                    break;
                case 10:
                    body.setCommand10Body((cn.jpush.im.android.network.protocol.content.Command10Body) pb);
                    break;
                case 11:
                    body.setCommand11Body((cn.jpush.im.android.network.protocol.content.Command11Body) pb);
                    break;
                case 12:
                    body.setCommand12Body((cn.jpush.im.android.network.protocol.content.Command12Body) pb);
                    break;
                case 13:
                    body.setCommand13Body((cn.jpush.im.android.network.protocol.message.Command13Body) pb);
                    break;
                case 14:
                    body.setCommand14Body((cn.jpush.im.android.network.protocol.message.Command14Body) pb);
                    break;
                case 15:
                    body.setCommand15Body((cn.jpush.im.android.network.protocol.message.Command15Body) pb);
                    break;
                case 16:
                    body.setCommand16Body((cn.jpush.im.android.network.protocol.message.Command16Body) pb);
                    break;
                case 18:
                    body.setCommand18Body((CommandBodies.Command18Body) pb);
                    break;
                case 19:
                    body.setCommand19Body((CommandBodies.Command19Body) pb);
                    break;
                case 23:
                    body.setCommand23Body((cn.jpush.im.android.network.protocol.payload.Command23Body) pb);
                    break;
                case 31:
                    body.setCommand31Body((cn.jpush.im.android.network.protocol.message.Command31Body) pb);
                    break;
                case 32:
                    body.setCommand32Body((cn.jpush.im.android.network.protocol.message.Command32Body) pb);
                    break;
                case 33:
                    body.setCommand33Body((cn.jpush.im.android.network.protocol.message.Command33Body) pb);
                    break;
                case 34:
                    body.setCommand34Body((cn.jpush.im.android.network.protocol.message.Command34Body) pb);
                    break;
                case 35:
                    body.setCommand35Body((cn.jpush.im.android.network.protocol.message.Command35Body) pb);
                    break;
                case 36:
                    body.setCommand36Body((cn.jpush.im.android.network.protocol.message.Command36Body) pb);
                    break;
                case 37:
                    body.setCommand37Body((cn.jpush.im.android.network.protocol.message.Command37Body) pb);
                    break;
                case 38:
                    body.setCommand38Body((cn.jpush.im.android.network.protocol.message.Command38Body) pb);
                    break;
                case 39:
                    body.setCommand39Body((cn.jpush.im.android.network.protocol.data.Command39Body) pb);
                    break;
                case 40:
                    body.setCommand40Body((cn.jpush.im.android.network.protocol.data.Command40Body) pb);
                    break;
                case 41:
                    body.setCommand41Body((cn.jpush.im.android.network.protocol.data.Command41Body) pb);
                    break;
                case 42:
                    body.setCommand42Body((cn.jpush.im.android.network.protocol.content.Command42Body) pb);
                    break;
                case 43:
                    body.setCommand43Body((cn.jpush.im.android.network.protocol.content.Command43Body) pb);
                    break;
                case 55:
                    body.setCommand55Body((cn.jpush.im.android.network.protocol.message.Command55Body) pb);
                    break;
                // An unknown command still produces a packet: the body is built without a payload
                // after the warning is logged.
                default:
                    Logger2.warn(strings[8], strings[7] + command);
                    break;
            }
        }

        // build is called on each builder only once all of its fields are set.
        packet.setBody(body.build());
        return packet.build();
    }

    /**
     * Must hold the body class that matches command, or toProto fails at its cast.
     */
    public final void setPayload(Object payload) {
        this.payload = payload;
    }

    public final int getCommand() {
        return command;
    }

    public final long getMsgId() {
        return msgId;
    }

    public final cn.jpush.im.android.network.protocol.packet.Meta getMeta() {
        return meta;
    }

    public final Object getPayload() {
        return payload;
    }

    public final String getText() {
        return text;
    }

    /**
     * Concatenates labeled fields from the string table. Optional parts are added only when set,
     * and the payload is appended through its own toString.
     */
    @Override
    public final String toString() {
        boolean present = index >= 0;
        // Tag is printed only when index is also present. For example, index -1 with a non-null
        // tag prints neither.
        boolean requiredWithTag = present && tag != null;

        return strings[6] + command + strings[2]
                + platform + strings[4] + msgId + strings[1] + text
                + (present ? strings[0] + index : "")
                + (requiredWithTag ? strings[3] + tag : "")
                + (payload == null ? "" : strings[5] + payload.toString());
    }
}
