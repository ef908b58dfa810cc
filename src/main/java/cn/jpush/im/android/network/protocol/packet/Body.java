/*
 * Carries a packet body as a result meta plus a map from command number to protobuf-lite payload.
 * Builder collects the meta and payloads, and build hands a fresh copy of the map to a new Body,
 * so later builder calls leave built bodies unchanged. Each typed getter reads the map entry at
 * its command number and casts it to that command's class; each typed setter stores under the same
 * number, which is what keeps those casts matching. Numbers 17, 20 to 22, 24 to 30 and 44 to 54
 * have no accessors here.
 */
package cn.jpush.im.android.network.protocol.packet;

import com.google.protobuf.jpush.GeneratedMessageLite;

import java.util.HashMap;
import java.util.Map;

import cn.jpush.im.android.network.protocol.CommandBodies;

/** A packet's body: the result meta and the payload of its command. */
public final class Body {
    /**
     * Stays null when the builder never had setMeta called; getMeta returns it as is, so readers
     * must allow for a missing meta.
     */
    final Meta meta;
    /**
     * Keyed by command number; one body can hold payloads for several commands at once.
     * Package-private, so code in this package can read it without the typed getters; nothing in
     * Body changes it after construction.
     */
    final Map<Integer, GeneratedMessageLite> payloads;

    /**
     * Stores the map it is given without copying; build already passes a copy made for this body,
     * so the builder's own map is never shared.
     */
    Body(Meta meta, Map<Integer, GeneratedMessageLite> payloads) {
        this.meta = meta;
        this.payloads = payloads;
    }

    /**
     * Every call starts from an empty builder, with no meta and no payloads.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    public Meta getMeta() {
        return meta;
    }

    /**
     * Each getter returns null when no payload is stored under its number, or when a null was set.
     * A ClassCastException could only arise if something wrote another class under that number
     * straight into the map, since the builder's setters fix the class per number.
     */
    public cn.jpush.im.android.network.protocol.payload.Command1Body getCommand1Body() { return (cn.jpush.im.android.network.protocol.payload.Command1Body) payloads.get(1); }
    public cn.jpush.im.android.network.protocol.payload.Command2Body getCommand2Body() { return (cn.jpush.im.android.network.protocol.payload.Command2Body) payloads.get(2); }
    public cn.jpush.im.android.network.protocol.message.Command3Body getCommand3Body() { return (cn.jpush.im.android.network.protocol.message.Command3Body) payloads.get(3); }
    public cn.jpush.im.android.network.protocol.message.Command4Body getCommand4Body() { return (cn.jpush.im.android.network.protocol.message.Command4Body) payloads.get(4); }
    /**
     * Commands 5, 6 and 7 take their classes from the CommandBodies holder, unlike their
     * neighbours, which have top-level classes in other packages.
     */
    public CommandBodies.Command5Body getCommand5Body() { return (CommandBodies.Command5Body) payloads.get(5); }
    public CommandBodies.Command6Body getCommand6Body() { return (CommandBodies.Command6Body) payloads.get(6); }
    public CommandBodies.Command7Body getCommand7Body() { return (CommandBodies.Command7Body) payloads.get(7); }
    public cn.jpush.im.android.network.protocol.content.Command8Body getCommand8Body() { return (cn.jpush.im.android.network.protocol.content.Command8Body) payloads.get(8); }
    public cn.jpush.im.android.network.protocol.content.Command9Body getCommand9Body() { return (cn.jpush.im.android.network.protocol.content.Command9Body) payloads.get(9); }
    public cn.jpush.im.android.network.protocol.content.Command10Body getCommand10Body() { return (cn.jpush.im.android.network.protocol.content.Command10Body) payloads.get(10); }
    public cn.jpush.im.android.network.protocol.content.Command11Body getCommand11Body() { return (cn.jpush.im.android.network.protocol.content.Command11Body) payloads.get(11); }
    public cn.jpush.im.android.network.protocol.content.Command12Body getCommand12Body() { return (cn.jpush.im.android.network.protocol.content.Command12Body) payloads.get(12); }
    public cn.jpush.im.android.network.protocol.message.Command13Body getCommand13Body() { return (cn.jpush.im.android.network.protocol.message.Command13Body) payloads.get(13); }
    public cn.jpush.im.android.network.protocol.message.Command14Body getCommand14Body() { return (cn.jpush.im.android.network.protocol.message.Command14Body) payloads.get(14); }
    public cn.jpush.im.android.network.protocol.message.Command15Body getCommand15Body() { return (cn.jpush.im.android.network.protocol.message.Command15Body) payloads.get(15); }
    public cn.jpush.im.android.network.protocol.message.Command16Body getCommand16Body() { return (cn.jpush.im.android.network.protocol.message.Command16Body) payloads.get(16); }
    /**
     * No accessor exists for command 17; a payload put into the map under 17 cannot be read
     * through this class.
     */
    public CommandBodies.Command18Body getCommand18Body() { return (CommandBodies.Command18Body) payloads.get(18); }
    public CommandBodies.Command19Body getCommand19Body() { return (CommandBodies.Command19Body) payloads.get(19); }
    /**
     * Command 23 follows 19 directly; 20 to 22 have no accessors.
     */
    public cn.jpush.im.android.network.protocol.payload.Command23Body getCommand23Body() { return (cn.jpush.im.android.network.protocol.payload.Command23Body) payloads.get(23); }
    /**
     * Numbers 24 to 30 are skipped; 31 through 43 are contiguous.
     */
    public cn.jpush.im.android.network.protocol.message.Command31Body getCommand31Body() { return (cn.jpush.im.android.network.protocol.message.Command31Body) payloads.get(31); }
    public cn.jpush.im.android.network.protocol.message.Command32Body getCommand32Body() { return (cn.jpush.im.android.network.protocol.message.Command32Body) payloads.get(32); }
    public cn.jpush.im.android.network.protocol.message.Command33Body getCommand33Body() { return (cn.jpush.im.android.network.protocol.message.Command33Body) payloads.get(33); }
    public cn.jpush.im.android.network.protocol.message.Command34Body getCommand34Body() { return (cn.jpush.im.android.network.protocol.message.Command34Body) payloads.get(34); }
    public cn.jpush.im.android.network.protocol.message.Command35Body getCommand35Body() { return (cn.jpush.im.android.network.protocol.message.Command35Body) payloads.get(35); }
    public cn.jpush.im.android.network.protocol.message.Command36Body getCommand36Body() { return (cn.jpush.im.android.network.protocol.message.Command36Body) payloads.get(36); }
    public cn.jpush.im.android.network.protocol.message.Command37Body getCommand37Body() { return (cn.jpush.im.android.network.protocol.message.Command37Body) payloads.get(37); }
    public cn.jpush.im.android.network.protocol.message.Command38Body getCommand38Body() { return (cn.jpush.im.android.network.protocol.message.Command38Body) payloads.get(38); }
    public cn.jpush.im.android.network.protocol.data.Command39Body getCommand39Body() { return (cn.jpush.im.android.network.protocol.data.Command39Body) payloads.get(39); }
    public cn.jpush.im.android.network.protocol.data.Command40Body getCommand40Body() { return (cn.jpush.im.android.network.protocol.data.Command40Body) payloads.get(40); }
    public cn.jpush.im.android.network.protocol.data.Command41Body getCommand41Body() { return (cn.jpush.im.android.network.protocol.data.Command41Body) payloads.get(41); }
    public cn.jpush.im.android.network.protocol.content.Command42Body getCommand42Body() { return (cn.jpush.im.android.network.protocol.content.Command42Body) payloads.get(42); }
    public cn.jpush.im.android.network.protocol.content.Command43Body getCommand43Body() { return (cn.jpush.im.android.network.protocol.content.Command43Body) payloads.get(43); }
    /**
     * Command 55 is the highest number read; 44 to 54 have no getters, matching the setters below.
     */
    public cn.jpush.im.android.network.protocol.message.Command55Body getCommand55Body() { return (cn.jpush.im.android.network.protocol.message.Command55Body) payloads.get(55); }

    /**
     * Mutable and unsynchronised; one builder can produce several bodies, each a snapshot of its
     * state when build was called.
     */
    public static final class Builder {
        private Meta meta;
        /**
         * A plain HashMap, so setting the same command twice keeps only the last payload, and a
         * null body is stored as a null value.
         */
        private final Map<Integer, GeneratedMessageLite> payloads = new HashMap<Integer, GeneratedMessageLite>();

        /**
         * Replaces any earlier meta and returns the same builder for chaining.
         */
        public Builder setMeta(Meta meta) {
            this.meta = meta;
            return this;
        }

        /**
         * Private so payloads enter only through the typed setters, which tie each command number
         * to one class and keep the getters' casts valid.
         */
        private Builder put(int command, GeneratedMessageLite body) {
            payloads.put(command, body);
            return this;
        }

        /**
         * Each setter stores its argument under its own command number and returns this builder;
         * the number here must match the one its getter reads, or the value becomes unreachable
         * through the typed API.
         */
        public Builder setCommand1Body(cn.jpush.im.android.network.protocol.payload.Command1Body body) { return put(1, body); }
        public Builder setCommand2Body(cn.jpush.im.android.network.protocol.payload.Command2Body body) { return put(2, body); }
        public Builder setCommand3Body(cn.jpush.im.android.network.protocol.message.Command3Body body) { return put(3, body); }
        public Builder setCommand4Body(cn.jpush.im.android.network.protocol.message.Command4Body body) { return put(4, body); }
        /**
         * Setters for 5, 6, 7, 18 and 19 take the nested CommandBodies classes, the same ones
         * their getters cast to.
         */
        public Builder setCommand5Body(CommandBodies.Command5Body body) { return put(5, body); }
        public Builder setCommand6Body(CommandBodies.Command6Body body) { return put(6, body); }
        public Builder setCommand7Body(CommandBodies.Command7Body body) { return put(7, body); }
        public Builder setCommand8Body(cn.jpush.im.android.network.protocol.content.Command8Body body) { return put(8, body); }
        public Builder setCommand9Body(cn.jpush.im.android.network.protocol.content.Command9Body body) { return put(9, body); }
        public Builder setCommand10Body(cn.jpush.im.android.network.protocol.content.Command10Body body) { return put(10, body); }
        public Builder setCommand11Body(cn.jpush.im.android.network.protocol.content.Command11Body body) { return put(11, body); }
        public Builder setCommand12Body(cn.jpush.im.android.network.protocol.content.Command12Body body) { return put(12, body); }
        public Builder setCommand13Body(cn.jpush.im.android.network.protocol.message.Command13Body body) { return put(13, body); }
        public Builder setCommand14Body(cn.jpush.im.android.network.protocol.message.Command14Body body) { return put(14, body); }
        public Builder setCommand15Body(cn.jpush.im.android.network.protocol.message.Command15Body body) { return put(15, body); }
        public Builder setCommand16Body(cn.jpush.im.android.network.protocol.message.Command16Body body) { return put(16, body); }
        public Builder setCommand18Body(CommandBodies.Command18Body body) { return put(18, body); }
        public Builder setCommand19Body(CommandBodies.Command19Body body) { return put(19, body); }
        /**
         * Setters skip the same numbers the getters skip: 17, 20 to 22 and 24 to 30 here, and 44
         * to 54 before 55.
         */
        public Builder setCommand23Body(cn.jpush.im.android.network.protocol.payload.Command23Body body) { return put(23, body); }
        public Builder setCommand31Body(cn.jpush.im.android.network.protocol.message.Command31Body body) { return put(31, body); }
        public Builder setCommand32Body(cn.jpush.im.android.network.protocol.message.Command32Body body) { return put(32, body); }
        public Builder setCommand33Body(cn.jpush.im.android.network.protocol.message.Command33Body body) { return put(33, body); }
        public Builder setCommand34Body(cn.jpush.im.android.network.protocol.message.Command34Body body) { return put(34, body); }
        public Builder setCommand35Body(cn.jpush.im.android.network.protocol.message.Command35Body body) { return put(35, body); }
        public Builder setCommand36Body(cn.jpush.im.android.network.protocol.message.Command36Body body) { return put(36, body); }
        public Builder setCommand37Body(cn.jpush.im.android.network.protocol.message.Command37Body body) { return put(37, body); }
        public Builder setCommand38Body(cn.jpush.im.android.network.protocol.message.Command38Body body) { return put(38, body); }
        public Builder setCommand39Body(cn.jpush.im.android.network.protocol.data.Command39Body body) { return put(39, body); }
        public Builder setCommand40Body(cn.jpush.im.android.network.protocol.data.Command40Body body) { return put(40, body); }
        public Builder setCommand41Body(cn.jpush.im.android.network.protocol.data.Command41Body body) { return put(41, body); }
        public Builder setCommand42Body(cn.jpush.im.android.network.protocol.content.Command42Body body) { return put(42, body); }
        public Builder setCommand43Body(cn.jpush.im.android.network.protocol.content.Command43Body body) { return put(43, body); }
        public Builder setCommand55Body(cn.jpush.im.android.network.protocol.message.Command55Body body) { return put(55, body); }

        /**
         * Copies the payload map so later setter calls on this builder don't reach bodies already
         * built; the meta object is passed by reference, not copied.
         */
        public Body build() {
            return new Body(meta, new HashMap<Integer, GeneratedMessageLite>(payloads));
        }
    }
}
