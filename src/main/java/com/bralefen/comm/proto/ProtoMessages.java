/*
 * Defines protobuf-micro message types that hold optional fields, encode them in the protobuf wire
 * format and decode them back. Each singular field pairs a value with a boolean flag that its
 * setter sets, and writeTo and getSerializedSize emit or count a field only when that flag is
 * true. Repeated fields start as an immutable empty list that the first add replaces with an
 * ArrayList. Decoding enters through mergeFrom, which calls parseFields to read wire tags until
 * the input ends, and each nested field is read into a fresh child instance through readMessage.
 * The types nest without cycles, so the deepest chain is six messages: Room, Session, Frame or
 * DetailBlock, Profile, Feed, Payload.
 */
package com.bralefen.comm.proto;

import com.google.protobuf.micro.ByteStringMicro;
import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Groups the message types as static nested classes and keeps no state of its own; every encoding
 * rule lives in the nested classes.
 */
public final class ProtoMessages {

    /**
     * Four optional fields, numbered 1 to 4, each read and written as a varint or a
     * length-delimited byte string; Response2 carries any number of these under field 200.
     */
    public static final class Record extends MessageMicro {
 
      /**
       * The flag beside each value, not the value itself, decides whether the field is encoded, so
       * setKind(0) still writes field 1, while a fresh Record writes nothing for it.
       */
      private int kind = 0;
      private boolean hasKind;
      private ByteStringMicro data = ByteStringMicro.EMPTY;
      private boolean hasData;
      private int count = 0;
      private boolean hasCount;
      private int level = 0;
      private boolean hasLevel;

      /**
       * -1 means no size has been computed yet. Only getSerializedSize stores a value here, and
       * the setters leave it untouched, so after a change call getSerializedSize again before
       * relying on getCachedSize.
       */
      private int cachedSize = -1;

      public int getKind() {
        return kind;
      }
      public boolean hasKind() {
        return hasKind;
      }
      /**
       * Returns this so that calls can be chained; there is no way to clear the flag again once it
       * is set.
       */
      public Record setKind(int value) {
        hasKind = true; kind = value; return this;
      }

      public ByteStringMicro getData() {
        return data;
      }
      public boolean hasData() {
        return hasData;
      }
      /**
       * Unlike the message-valued setters in this file, this one does no null check; the argument
       * is stored as given.
       */
      public Record setData(ByteStringMicro value) {
        hasData = true; data = value; return this;
      }

      public int getCount() {
        return count;
      }
      public boolean hasCount() {
        return hasCount;
      }
      public Record setCount(int value) {
        hasCount = true; count = value; return this;
      }

      public int getLevel() {
        return level;
      }
      public boolean hasLevel() {
        return hasLevel;
      }
      public Record setLevel(int value) {
        hasLevel = true; level = value; return this;
      }

      /**
       * Fields are emitted in ascending field-number order, under the same flag tests as
       * getSerializedSize, so the bytes written match the size that method reports.
       */
      public void writeTo(CodedOutputStreamMicro output) throws IOException {
        if (hasKind()) {
          // An int32 is a varint of the sign-extended value, so a negative kind takes ten bytes
          // plus the tag, while 0 to 127 take one.
          output.writeInt32(1, getKind());
        }
        if (hasData()) {
          output.writeBytes(2, getData());
        }
        if (hasCount()) {
          output.writeInt32(3, getCount());
        }
        if (hasLevel()) {
          output.writeInt32(4, getLevel());
        }
      }

      /**
       * Computes the size lazily on first use and then returns the stored value until
       * getSerializedSize runs again.
       */
      public int getCachedSize() {
        if (cachedSize < 0) {
          getSerializedSize();
        }
        return cachedSize;
      }
      
      /**
       * Adds the tag-plus-value size of each set field; for example kind 1 and count 300 give 1+1
       * for field 1 and 1+2 for field 3, a total of 5, which is also cached.
       */
      public int getSerializedSize() {
        int size = 0;
        if (hasKind()) {
          size += CodedOutputStreamMicro.computeInt32Size(1, getKind());
        }
        if (hasData()) {
          size += CodedOutputStreamMicro.computeBytesSize(2, getData());
        }
        if (hasCount()) {
          size += CodedOutputStreamMicro.computeInt32Size(3, getCount());
        }
        if (hasLevel()) {
          size += CodedOutputStreamMicro.computeInt32Size(4, getLevel());
        }
        cachedSize = size;
        return size;
      }

      @Override
      public MessageMicro mergeFrom(
          CodedInputStreamMicro input) throws IOException {
        // Decoding always goes through parseFields, which returns this same instance, so callers
        // of mergeFrom receive the object they passed in.
        return parseFields(input);
      }
      /**
       * Each tag is the field number shifted left three bits, OR'ed with the wire type, so the
       * case labels below identify both the field and its encoding.
       */
      public Record parseFields(
          CodedInputStreamMicro input) throws IOException {
        for (boolean done = false; !done;) {
          // readTag yields 0 once the input or the enclosing length limit is exhausted, and that
          // ends the loop.
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            // The default label sits before the numbered cases, but in a Java switch order does
            // not affect matching. Unknown tags are handed to parseUnknownField; when it reports
            // false, parsing stops and keeps what was read so far.
            default: {
              if (!parseUnknownField(input, tag))
                done = true;
              break;
            }
            // 8 is field 1 with wire type 0 (varint).
            case 8: {
              setKind(input.readInt32());
              break;
            }
            // 18 is field 2 with wire type 2 (length-delimited bytes).
            case 18: {
              setData(input.readBytes());
              break;
            }
            // 24 and 32 below are fields 3 and 4 as varints.
            case 24: {
              setCount(input.readInt32());
              break;
            }
            case 32: {
              setLevel(input.readInt32());
              break;
            }
          }
        }
        // Fields set before this call stay as they were unless the input repeats them; a repeated
        // singular field ends with its last value.
        return this;
      }
    }

  /**
   * Nine optional fields: two byte strings, one nested Feed, three signed int32 values, and page,
   * total and timestamp encoded as unsigned varints. Response2 holds one of these under field 13.
   */
  public static final class Stats2 extends MessageMicro {
 
    private ByteStringMicro token = ByteStringMicro.EMPTY;
    private boolean hasToken;
    /**
     * Stays null until setFeed or parsing supplies one, so check hasFeed before dereferencing
     * getFeed.
     */
    private Feed feed = null;
    private boolean hasFeed;
    private int index = 0;
    private boolean hasIndex;
    private ByteStringMicro label = ByteStringMicro.EMPTY;
    private boolean hasLabel;
    private int rank = 0;
    private boolean hasRank;
    private int count = 0;
    private boolean hasCount;
    private int page = 0;
    private boolean hasPage;
    private int total = 0;
    private boolean hasTotal;
    /**
     * Carried as a Java long but encoded as uint64, so a negative value goes out as the
     * two's-complement bit pattern in ten bytes.
     */
    private long timestamp = 0L;
    private boolean hasTimestamp;

    private int cachedSize = -1;

    public ByteStringMicro getToken() {
      return token;
    }
    public boolean hasToken() {
      return hasToken;
    }
    public Stats2 setToken(ByteStringMicro value) {
      hasToken = true; token = value; return this;
    }

    public boolean hasFeed() {
      return hasFeed;
    }
    public Feed getFeed() {
      return feed;
    }
    /**
     * Rejecting null keeps the rule that hasFeed true implies a non-null feed, which writeTo and
     * getSerializedSize depend on when they encode it.
     */
    public Stats2 setFeed(Feed value) {
      if (value == null)
        throw new NullPointerException();
      hasFeed = true; feed = value; return this;
    }

    public int getIndex() {
      return index;
    }
    public boolean hasIndex() {
      return hasIndex;
    }
    public Stats2 setIndex(int value) {
      hasIndex = true; index = value; return this;
    }

    public ByteStringMicro getLabel() {
      return label;
    }
    public boolean hasLabel() {
      return hasLabel;
    }
    public Stats2 setLabel(ByteStringMicro value) {
      hasLabel = true; label = value; return this;
    }

    public int getRank() {
      return rank;
    }
    public boolean hasRank() {
      return hasRank;
    }
    public Stats2 setRank(int value) {
      hasRank = true; rank = value; return this;
    }

    public int getCount() {
      return count;
    }
    public boolean hasCount() {
      return hasCount;
    }
    public Stats2 setCount(int value) {
      hasCount = true; count = value; return this;
    }

    public int getPage() {
      return page;
    }
    public boolean hasPage() {
      return hasPage;
    }
    public Stats2 setPage(int value) {
      hasPage = true; page = value; return this;
    }

    public int getTotal() {
      return total;
    }
    public boolean hasTotal() {
      return hasTotal;
    }
    public Stats2 setTotal(int value) {
      hasTotal = true; total = value; return this;
    }

    public long getTimestamp() {
      return timestamp;
    }
    public boolean hasTimestamp() {
      return hasTimestamp;
    }
    public Stats2 setTimestamp(long value) {
      hasTimestamp = true; timestamp = value; return this;
    }

    /**
     * Writes fields 1 to 9 in order; the nested Feed is written as a length-prefixed submessage
     * whose length comes from its own size computation.
     */
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
      if (hasToken()) {
        output.writeBytes(1, getToken());
      }
      if (hasFeed()) {
        output.writeMessage(2, getFeed());
      }
      if (hasIndex()) {
        output.writeInt32(3, getIndex());
      }
      if (hasLabel()) {
        output.writeBytes(4, getLabel());
      }
      if (hasRank()) {
        output.writeInt32(5, getRank());
      }
      if (hasCount()) {
        output.writeInt32(6, getCount());
      }
      if (hasPage()) {
        // writeUInt32 treats the int as unsigned, so page -1 takes five value bytes here, where an
        // int32 encoding would take ten.
        output.writeUInt32(7, getPage());
      }
      if (hasTotal()) {
        output.writeUInt32(8, getTotal());
      }
      if (hasTimestamp()) {
        // The long is written as an unsigned 64-bit varint with no sign handling.
        output.writeUInt64(9, getTimestamp());
      }
    }

    public int getCachedSize() {
      if (cachedSize < 0) {
        getSerializedSize();
      }
      return cachedSize;
    }
    
    /**
     * Example: token of 4 bytes plus rank 5 gives (1+1+4) + (1+1) = 8. The Feed term counts the
     * tag, the length prefix and the Feed's own size, and that call also refreshes the Feed's
     * cached size.
     */
    public int getSerializedSize() {
      int size = 0;
      if (hasToken()) {
        size += CodedOutputStreamMicro.computeBytesSize(1, getToken());
      }
      if (hasFeed()) {
        size += CodedOutputStreamMicro.computeMessageSize(2, getFeed());
      }
      if (hasIndex()) {
        size += CodedOutputStreamMicro.computeInt32Size(3, getIndex());
      }
      if (hasLabel()) {
        size += CodedOutputStreamMicro.computeBytesSize(4, getLabel());
      }
      if (hasRank()) {
        size += CodedOutputStreamMicro.computeInt32Size(5, getRank());
      }
      if (hasCount()) {
        size += CodedOutputStreamMicro.computeInt32Size(6, getCount());
      }
      if (hasPage()) {
        size += CodedOutputStreamMicro.computeUInt32Size(7, getPage());
      }
      if (hasTotal()) {
        size += CodedOutputStreamMicro.computeUInt32Size(8, getTotal());
      }
      if (hasTimestamp()) {
        size += CodedOutputStreamMicro.computeUInt64Size(9, getTimestamp());
      }
      cachedSize = size;
      return size;
    }

    @Override
    public MessageMicro mergeFrom(
        CodedInputStreamMicro input) throws IOException {
      return parseFields(input);
    }
    public Stats2 parseFields(
        CodedInputStreamMicro input) throws IOException {
      // Reads tags until 0 or an unknown field ends parsing, setting each recognized field through
      // its setter so that the has-flags stay in step with the values.
      for (boolean done = false; !done;) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          default: {
            if (!parseUnknownField(input, tag))
              done = true;
            break;
          }
          case 10: {
            setToken(input.readBytes());
            break;
          }
          // 18 is field 2, length-delimited. A new Feed is built for each occurrence, so a second
          // field 2 replaces the earlier Feed instead of merging into it.
          case 18: {
            Feed value = new Feed();
            input.readMessage(value);
            setFeed(value);
            break;
          }
          case 24: {
            setIndex(input.readInt32());
            break;
          }
          case 34: {
            setLabel(input.readBytes());
            break;
          }
          case 40: {
            setRank(input.readInt32());
            break;
          }
          case 48: {
            setCount(input.readInt32());
            break;
          }
          // 56, 64 and 72 are fields 7, 8 and 9 as varints, read with the unsigned readers that
          // match how writeTo writes them.
          case 56: {
            setPage(input.readUInt32());
            break;
          }
          case 64: {
            setTotal(input.readUInt32());
            break;
          }
          case 72: {
            setTimestamp(input.readUInt64());
            break;
          }
        }
      }
      return this;
    }

    /**
     * Builds a fresh instance and fills it from the bytes; the cast holds because this class's
     * mergeFrom returns the instance it fills. Malformed input surfaces as
     * InvalidProtocolBufferMicroException.
     */
    public static Stats2 parseFrom(byte[] data)
    throws InvalidProtocolBufferMicroException {
      return (Stats2) (new Stats2()).mergeFrom(data);
    }
  }
  
    /**
     * Six optional fields: a key as bytes, an owning Session, a nested Response2, a UTF-8 title, a
     * start time as uint64 and a viewer count as uint32. The has-flags here are named with a Set
     * suffix, but they play the same role.
     */
    public static final class Room extends MessageMicro {

        private ByteStringMicro roomKey = ByteStringMicro.EMPTY;
        private boolean roomKeySet;
        /**
         * owner and detail stay null until set, and their setters refuse null, so the flags are
         * the only reliable test for presence.
         */
        private Session owner = null;
        private boolean ownerSet;
        private Response2 detail = null;
        private boolean detailSet;
        /**
         * Defaults to the empty string, and the flag stays false until setTitle runs.
         */
        private String title = "";
        private boolean titleSet;
        private long startTime = 0L;
        private boolean startTimeSet;
        private int viewers = 0;
        private boolean viewersSet;

        private int cachedSize = -1;

        public ByteStringMicro getRoomKey() {
            return roomKey;
        }

        public boolean hasRoomKey() {
            return roomKeySet;
        }

        public Room setRoomKey(ByteStringMicro value) {
            roomKeySet = true;
            roomKey = value;
            return this;
        }

        public boolean hasOwner() {
            return ownerSet;
        }

        public Session getOwner() {
            return owner;
        }

        /**
         * Throws NullPointerException before touching any state, so a rejected call leaves both
         * ownerSet and owner unchanged.
         */
        public Room setOwner(Session value) {
            if (value == null)
                throw new NullPointerException();
            ownerSet = true;
            owner = value;
            return this;
        }

        public boolean hasDetail() {
            return detailSet;
        }

        public Response2 getDetail() {
            return detail;
        }

        public Room setDetail(Response2 value) {
            if (value == null)
                throw new NullPointerException();
            detailSet = true;
            detail = value;
            return this;
        }

        public boolean hasTitle() {
            return titleSet;
        }

        public String getTitle() {
            return title;
        }

        /**
         * No null check here, unlike setOwner and setDetail.
         */
        public Room setTitle(String value) {
            titleSet = true;
            title = value;
            return this;
        }

        public long getStartTime() {
            return startTime;
        }

        public boolean hasStartTime() {
            return startTimeSet;
        }

        public Room setStartTime(long value) {
            startTimeSet = true;
            startTime = value;
            return this;
        }

        public int getViewers() {
            return viewers;
        }

        public boolean hasViewers() {
            return viewersSet;
        }

        public Room setViewers(int value) {
            viewersSet = true;
            viewers = value;
            return this;
        }

        /**
         * Emits fields 1 to 6 in order; the Session and Response2 are each written as a tag, a
         * length and then their own encoded fields.
         */
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasRoomKey()) {
                output.writeBytes(1, getRoomKey());
            }
            if (hasOwner()) {
                output.writeMessage(2, getOwner());
            }
            if (hasDetail()) {
                output.writeMessage(3, getDetail());
            }
            if (hasTitle()) {
                // Strings go out as a length prefix followed by the UTF-8 bytes, so the length
                // counts bytes, not characters.
                output.writeString(4, getTitle());
            }
            if (hasStartTime()) {
                output.writeUInt64(5, getStartTime());
            }
            if (hasViewers()) {
                output.writeUInt32(6, getViewers());
            }
        }

        public int getCachedSize() {
            if (cachedSize < 0) {
                getSerializedSize();
            }
            return cachedSize;
        }

        /**
         * Example: title "abc" and viewers 10 give (1+1+3) + (1+1) = 7. The message terms recurse
         * into Session and Response2, whose sizes in turn include their own children.
         */
        public int getSerializedSize() {
            int size = 0;
            if (hasRoomKey()) {
                size += CodedOutputStreamMicro.computeBytesSize(1, getRoomKey());
            }
            if (hasOwner()) {
                size += CodedOutputStreamMicro.computeMessageSize(2, getOwner());
            }
            if (hasDetail()) {
                size += CodedOutputStreamMicro.computeMessageSize(3, getDetail());
            }
            if (hasTitle()) {
                size += CodedOutputStreamMicro.computeStringSize(4, getTitle());
            }
            if (hasStartTime()) {
                size += CodedOutputStreamMicro.computeUInt64Size(5, getStartTime());
            }
            if (hasViewers()) {
                size += CodedOutputStreamMicro.computeUInt32Size(6, getViewers());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public MessageMicro mergeFrom(
                CodedInputStreamMicro input) throws IOException {
            return parseFields(input);
        }

        /**
         * Dispatches on the full tag value; a known field number sent with an unexpected wire type
         * gets a different tag and lands in default.
         */
        public Room parseFields(
                CodedInputStreamMicro input) throws IOException {
            for (boolean done = false; !done; ) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    default: {
                        if (!parseUnknownField(input, tag))
                            done = true;
                        break;
                    }
                    case 10: {
                        setRoomKey(input.readBytes());
                        break;
                    }
                    // 18 is field 2. The Session is read from the length-delimited slice into a
                    // new instance, then stored through setOwner.
                    case 18: {
                        Session value = new Session();
                        input.readMessage(value);
                        setOwner(value);
                        break;
                    }
                    // 26 is field 3, the nested Response2, read the same way and replacing any
                    // earlier detail.
                    case 26: {
                        Response2 value = new Response2();
                        input.readMessage(value);
                        setDetail(value);
                        break;
                    }
                    // 34 is field 4, decoded as a UTF-8 string.
                    case 34: {
                        setTitle(input.readString());
                        break;
                    }
                    // 40 and 48 are fields 5 and 6 as varints.
                    case 40: {
                        setStartTime(input.readUInt64());
                        break;
                    }
                    case 48: {
                        setViewers(input.readUInt32());
                        break;
                    }
                }
            }
            return this;
        }

        /**
         * Decodes a complete Room, including its nested Session and Response2, from one byte array
         * into a new instance.
         */
        public static Room parseFrom(byte[] data)
                throws com.google.protobuf.micro.InvalidProtocolBufferMicroException {
            return (Room) (new Room()).mergeFrom(data);
        }
    }
  
  /**
   * A version number, encoded as uint32 under field 1, plus three nested messages under fields 3,
   * 4 and 5. No case reads field 2, so a field 2 on input falls to default and goes to
   * parseUnknownField.
   */
  public static final class Session extends MessageMicro {
      private int version = 0;
      private boolean versionSet;
      private Config config = null;
      private boolean configSet;
      private Frame frame = null;
      private boolean frameSet;
      private DetailBlock extra = null;
      private boolean extraSet;
      /**
       * Holds the size from the most recent getSerializedSize call; setting any field does not
       * reset it.
       */
      private int cachedSize = -1;

      public int getVersion() {
          return version;
      }

      public boolean hasVersion() {
          return versionSet;
      }

      public Session setVersion(int value) {
          versionSet = true;
          version = value;
          return this;
      }

      public boolean hasConfig() {
          return configSet;
      }

      public Config getConfig() {
          return config;
      }

      /**
       * This setter, like setFrame and setExtra, throws on null, so a set flag always comes with a
       * non-null child.
       */
      public Session setConfig(Config value) {
          if (value == null)
              throw new NullPointerException();
          configSet = true;
          config = value;
          return this;
      }

      public boolean hasFrame() {
          return frameSet;
      }

      public Frame getFrame() {
          return frame;
      }

      public Session setFrame(Frame value) {
          if (value == null)
              throw new NullPointerException();
          frameSet = true;
          frame = value;
          return this;
      }

      public boolean hasExtra() {
          return extraSet;
      }

      public DetailBlock getExtra() {
          return extra;
      }

      public Session setExtra(DetailBlock value) {
          if (value == null)
              throw new NullPointerException();
          extraSet = true;
          extra = value;
          return this;
      }

      /**
       * Output order is 1, 3, 4, 5, and nothing is written for field 2, matching parseFields.
       */
      public void writeTo(CodedOutputStreamMicro output) throws IOException {
          if (hasVersion()) {
              // Encoded unsigned, so a negative version takes five value bytes.
              output.writeUInt32(1, getVersion());
          }
          if (hasConfig()) {
              output.writeMessage(3, getConfig());
          }
          if (hasFrame()) {
              output.writeMessage(4, getFrame());
          }
          if (hasExtra()) {
              output.writeMessage(5, getExtra());
          }
      }

      public int getCachedSize() {
          if (cachedSize < 0) {
              getSerializedSize();
          }
          return cachedSize;
      }

      /**
       * Example: version 1 plus an empty Config gives (1+1) + (1+1+0) = 4, because an empty nested
       * message still costs its tag and a zero length byte.
       */
      public int getSerializedSize() {
          int size = 0;
          if (hasVersion()) {
              size += CodedOutputStreamMicro.computeUInt32Size(1, getVersion());
          }
          if (hasConfig()) {
              size += CodedOutputStreamMicro.computeMessageSize(3, getConfig());
          }
          if (hasFrame()) {
              size += CodedOutputStreamMicro.computeMessageSize(4, getFrame());
          }
          if (hasExtra()) {
              size += CodedOutputStreamMicro.computeMessageSize(5, getExtra());
          }
          cachedSize = size;
          return size;
      }

      @Override
      public MessageMicro mergeFrom(
              CodedInputStreamMicro input) throws IOException {
          return parseFields(input);
      }

      /**
       * Each nested case builds a new child, fills it from its length-delimited bytes and then
       * sets it, so the flag is raised only after the child was read without an exception.
       */
      public Session parseFields(
              CodedInputStreamMicro input) throws IOException {
          for (boolean done = false; !done; ) {
              int tag = input.readTag();
              switch (tag) {
                  case 0:
                      done = true;
                      break;
                  default: {
                      if (!parseUnknownField(input, tag))
                          done = true;
                      break;
                  }
                  // 8 is field 1, read with readUInt32 to match writeUInt32 in writeTo.
                  case 8: {
                      setVersion(input.readUInt32());
                      break;
                  }
                  // 26 is field 3, a Config.
                  case 26: {
                      Config value = new Config();
                      input.readMessage(value);
                      setConfig(value);
                      break;
                  }
                  // 34 is field 4, a Frame.
                  case 34: {
                      Frame value = new Frame();
                      input.readMessage(value);
                      setFrame(value);
                      break;
                  }
                  // 42 is field 5, a DetailBlock, stored through setExtra.
                  case 42: {
                      DetailBlock value = new DetailBlock();
                      input.readMessage(value);
                      setExtra(value);
                      break;
                  }
              }
          }
          return this;
      }
  }
  
  /**
   * Three optional fields: a key as bytes (1) and two int32 values, mode (2) and limit (3).
   * Session nests one under field 3.
   */
  public static final class Config extends MessageMicro {

      private ByteStringMicro key = ByteStringMicro.EMPTY;
      private boolean keySet;
      private int mode = 0;
      private boolean modeSet;
      private int limit = 0;
      private boolean limitSet;

      private int cachedSize = -1;

      public ByteStringMicro getKey() {
          return key;
      }

      public boolean hasKey() {
          return keySet;
      }

      /**
       * Stores the reference as given without a null check; hasKey then reports true.
       */
      public Config setKey(ByteStringMicro value) {
          keySet = true;
          key = value;
          return this;
      }

      public int getMode() {
          return mode;
      }

      public boolean hasMode() {
          return modeSet;
      }

      public Config setMode(int value) {
          modeSet = true;
          mode = value;
          return this;
      }

      public int getLimit() {
          return limit;
      }

      public boolean hasLimit() {
          return limitSet;
      }

      public Config setLimit(int value) {
          limitSet = true;
          limit = value;
          return this;
      }

      /**
       * Writes key, mode, limit in field order; mode and limit use signed int32 encoding.
       */
      public void writeTo(CodedOutputStreamMicro output) throws IOException {
          if (hasKey()) {
              output.writeBytes(1, getKey());
          }
          if (hasMode()) {
              output.writeInt32(2, getMode());
          }
          if (hasLimit()) {
              output.writeInt32(3, getLimit());
          }
      }

      public int getCachedSize() {
          if (cachedSize < 0) {
              getSerializedSize();
          }
          return cachedSize;
      }

      /**
       * Example: mode -1 alone costs 1 tag byte plus 10 varint bytes, 11 in total, because int32
       * sign-extends negative values to 64 bits.
       */
      public int getSerializedSize() {
          int size = 0;
          if (hasKey()) {
              size += CodedOutputStreamMicro.computeBytesSize(1, getKey());
          }
          if (hasMode()) {
              size += CodedOutputStreamMicro.computeInt32Size(2, getMode());
          }
          if (hasLimit()) {
              size += CodedOutputStreamMicro.computeInt32Size(3, getLimit());
          }
          cachedSize = size;
          return size;
      }

      @Override
      public MessageMicro mergeFrom(
              CodedInputStreamMicro input) throws IOException {
          return parseFields(input);
      }

      /**
       * Same loop shape as the other types: tag 0 or a false result from parseUnknownField ends
       * parsing.
       */
      public Config parseFields(
              CodedInputStreamMicro input) throws IOException {
          for (boolean done = false; !done; ) {
              int tag = input.readTag();
              switch (tag) {
                  case 0:
                      done = true;
                      break;
                  default: {
                      if (!parseUnknownField(input, tag))
                          done = true;
                      break;
                  }
                  // 10 is field 1, length-delimited.
                  case 10: {
                      setKey(input.readBytes());
                      break;
                  }
                  // 16 is field 2 and 24 is field 3, both varints read as int32.
                  case 16: {
                      setMode(input.readInt32());
                      break;
                  }
                  case 24: {
                      setLimit(input.readInt32());
                      break;
                  }
              }
          }
          return this;
      }
  }
  
      /**
       * Wraps one Profile under field 1. ProfileRequest, ProfileHolder, ProfileEnvelope and
       * ProfileBox have the same single-field layout, so their encodings are byte-for-byte
       * identical and only the Java type tells them apart. Response2 keeps this one under field
       * 16.
       */
      public static final class ProfileRef extends MessageMicro {
          private Profile info = null;
          private boolean infoSet;
          private int cachedSize = -1;

          public boolean hasInfo() {
              return infoSet;
          }

          public Profile getInfo() {
              return info;
          }

          /**
           * Rejects null so that hasInfo true always means getInfo returns a Profile.
           */
          public ProfileRef setInfo(Profile value) {
              if (value == null)
                  throw new NullPointerException();
              infoSet = true;
              info = value;
              return this;
          }

          /**
           * With no Profile set, nothing is written, and the wrapper encodes as an empty message.
           */
          public void writeTo(CodedOutputStreamMicro output) throws IOException {
              if (hasInfo()) {
                  output.writeMessage(1, getInfo());
              }
          }

          public int getCachedSize() {
              if (cachedSize < 0) {
                  getSerializedSize();
              }
              return cachedSize;
          }

          /**
           * Example: a Profile whose own size is 5 makes this 1 tag byte + 1 length byte + 5 = 7;
           * with no Profile set it is 0.
           */
          public int getSerializedSize() {
              int size = 0;
              if (hasInfo()) {
                  size += CodedOutputStreamMicro.computeMessageSize(1, getInfo());
              }
              cachedSize = size;
              return size;
          }

          @Override
          public MessageMicro mergeFrom(
                  CodedInputStreamMicro input) throws IOException {
              return parseFields(input);
          }

          /**
           * Reads until the end of its length-delimited slice; only tag 10 is recognized.
           */
          public ProfileRef parseFields(
                  CodedInputStreamMicro input) throws IOException {
              for (boolean done = false; !done; ) {
                  int tag = input.readTag();
                  switch (tag) {
                      case 0:
                          done = true;
                          break;
                      default: {
                          if (!parseUnknownField(input, tag))
                              done = true;
                          break;
                      }
                      // 10 is field 1, length-delimited. Each occurrence creates a new Profile and
                      // replaces the previous one.
                      case 10: {
                          Profile value = new Profile();
                          input.readMessage(value);
                          setInfo(value);
                          break;
                      }
                  }
              }
              return this;
          }

          /**
           * Decodes a standalone ProfileRef from a byte array into a new instance.
           */
          public static ProfileRef parseFrom(byte[] data)
                  throws com.google.protobuf.micro.InvalidProtocolBufferMicroException {
              return (ProfileRef) (new ProfileRef()).mergeFrom(data);
          }
      }

      /**
       * Same single-Profile layout as ProfileRef; Response2 keeps this one under field 17.
       */
      public static final class ProfileRequest extends MessageMicro {
          private Profile info = null;
          private boolean infoSet;
          private int cachedSize = -1;

          public boolean hasInfo() {
              return infoSet;
          }

          public Profile getInfo() {
              return info;
          }

          /**
           * The null check runs before any state changes, so a failed call leaves the wrapper as
           * it was.
           */
          public ProfileRequest setInfo(Profile value) {
              if (value == null)
                  throw new NullPointerException();
              infoSet = true;
              info = value;
              return this;
          }

          /**
           * Writes the Profile as field 1 or writes nothing at all.
           */
          public void writeTo(CodedOutputStreamMicro output) throws IOException {
              if (hasInfo()) {
                  output.writeMessage(1, getInfo());
              }
          }

          public int getCachedSize() {
              if (cachedSize < 0) {
                  getSerializedSize();
              }
              return cachedSize;
          }

          /**
           * Counts the tag, the length prefix and the Profile's size, and the call also refreshes
           * the Profile's cached size.
           */
          public int getSerializedSize() {
              int size = 0;
              if (hasInfo()) {
                  size += CodedOutputStreamMicro.computeMessageSize(1, getInfo());
              }
              cachedSize = size;
              return size;
          }

          @Override
          public MessageMicro mergeFrom(
                  CodedInputStreamMicro input) throws IOException {
              return parseFields(input);
          }

          /**
           * The whole loop consumes only the bytes of this message, since readMessage in the
           * parent limits the input to the declared length.
           */
          public ProfileRequest parseFields(
                  CodedInputStreamMicro input) throws IOException {
              for (boolean done = false; !done; ) {
                  int tag = input.readTag();
                  switch (tag) {
                      case 0:
                          done = true;
                          break;
                      default: {
                          if (!parseUnknownField(input, tag))
                              done = true;
                          break;
                      }
                      // 10 is field 1 carrying the wrapped Profile.
                      case 10: {
                          Profile value = new Profile();
                          input.readMessage(value);
                          setInfo(value);
                          break;
                      }
                  }
              }
              return this;
          }

          /**
           * Builds a new instance from raw bytes; unknown fields in the input are passed to
           * parseUnknownField and are not stored.
           */
          public static ProfileRequest parseFrom(byte[] data)
                  throws com.google.protobuf.micro.InvalidProtocolBufferMicroException {
              return (ProfileRequest) (new ProfileRequest()).mergeFrom(data);
          }
      }
    
  /**
   * Bytes under field 1, a UTF-8 title under field 2, two repeated Payload lists under fields 3
   * and 4, an int32 level under field 5 and a byte-string tag under field 6. Stats2 holds one
   * Feed, and Profile holds any number of them.
   */
  public static final class Feed extends MessageMicro {
 
      private ByteStringMicro data = ByteStringMicro.EMPTY;
      private boolean hasData;
      private String title = "";
      private boolean hasTitle;
      /**
       * Starts as the shared immutable empty list; addItem swaps in a private ArrayList on the
       * first add. Repeated fields have no has-flag, so an empty list means no elements.
       */
      private List<Payload> items =
      Collections.emptyList();
      /**
       * Same lazy-list rule as items: immutable while empty, an ArrayList once something is added.
       */
      private List<Payload> extras =
          Collections.emptyList();
      private int level = 0;
      private boolean levelSet;
      /**
       * The byte-string field named tag; inside parseFields a local int named tag shadows it,
       * which is why that method stores this field only through setTag.
       */
      private ByteStringMicro tag = ByteStringMicro.EMPTY;
      private boolean tagSet;

      private int cachedSize = -1;

      public ByteStringMicro getData() {
          return data;
      }

      public boolean hasData() {
          return hasData;
      }

      public Feed setData(ByteStringMicro value) {
          hasData = true;
          data = value;
          return this;
      }

      public java.lang.String getTitle() {
          return title;
      }

      public boolean hasTitle() {
          return hasTitle;
      }

      public Feed setTitle(java.lang.String value) {
          hasTitle = true;
          title = value;
          return this;
      }

      /**
       * Returns the live list rather than a copy; while it is still the empty placeholder, adding
       * through it throws UnsupportedOperationException, so use addItem.
       */
      public java.util.List<Payload> getItems() {
          return items;
      }

      /**
       * Example: on a fresh Feed the first addItem replaces the empty list with an ArrayList and
       * appends, so getItems().size() becomes 1. Null is rejected before the list is touched.
       */
      public Feed addItem(Payload value) {
          if (value == null)
              throw new NullPointerException();
          // isEmpty is also true for an ArrayList a caller has cleared, and in that case a new
          // ArrayList replaces it, which leaves the contents the same.
          if (items.isEmpty()) {
              items = new ArrayList<Payload>();
          }
          items.add(value);
          return this;
      }

      public List<Payload> getExtras() {
          return extras;
      }

      /**
       * Appends to extras, which is encoded under field 4, separately from items, which is encoded
       * under field 3.
       */
      public Feed addExtra(Payload extra) {
          if (extra == null)
              throw new NullPointerException();
          if (extras.isEmpty())
              extras = new ArrayList<Payload>();
          extras.add(extra);
          return this;
      }

      public int getLevel() {
          return level;
      }

      public boolean hasLevel() {
          return levelSet;
      }

      public Feed setLevel(int value) {
          levelSet = true;
          level = value;
          return this;
      }

      public ByteStringMicro getTag() {
          return tag;
      }

      public boolean hasTag() {
          return tagSet;
      }

      public Feed setTag(ByteStringMicro value) {
          tagSet = true;
          tag = value;
          return this;
      }

      /**
       * Singular fields are written only when flagged; each list element is written as its own
       * field 3 or field 4 entry, in list order.
       */
      public void writeTo(CodedOutputStreamMicro output) throws IOException {
          if (hasData()) {
              output.writeBytes(1, getData());
          }
          if (hasTitle()) {
              output.writeString(2, getTitle());
          }
          // An empty list writes nothing, so an empty repeated field and an absent one look the
          // same on the wire.
          for (Payload element : getItems()) {
              output.writeMessage(3, element);
          }
          for (Payload extra : getExtras())
              output.writeMessage(4, extra);
          if (hasLevel())
              output.writeInt32(5, getLevel());
          if (hasTag()) {
              output.writeBytes(6, getTag());
          }
      }

      public int getCachedSize() {
          if (cachedSize < 0) {
              getSerializedSize();
          }
          return cachedSize;
      }

      /**
       * Example: two items, each a Payload with name "a" (own size 1+1+1 = 3), add 2 × (1+1+3) =
       * 10 bytes for field 3.
       */
      public int getSerializedSize() {
          int size = 0;
          if (hasData()) {
              size += CodedOutputStreamMicro.computeBytesSize(1, getData());
          }
          if (hasTitle()) {
              size += CodedOutputStreamMicro.computeStringSize(2, getTitle());
          }
          for (Payload element : getItems()) {
              size += CodedOutputStreamMicro.computeMessageSize(3, element);
          }
          for (Payload extra : getExtras())
              size += CodedOutputStreamMicro.computeMessageSize(4, extra);
          if (hasLevel())
              size += CodedOutputStreamMicro.computeInt32Size(5, getLevel());
          if (hasTag()) {
              size += CodedOutputStreamMicro.computeBytesSize(6, getTag());
          }
          cachedSize = size;
          return size;
      }

      @Override
      public MessageMicro mergeFrom(
              CodedInputStreamMicro input) throws IOException {
          return parseFields(input);
      }

      /**
       * Repeated cases append, and singular cases overwrite, so parsing into a Feed that already
       * has items extends its lists.
       */
      public Feed parseFields(
              CodedInputStreamMicro input) throws IOException {
          for (boolean done = false; !done; ) {
              // This int tag shadows the tag field for the rest of the method; setTag below still
              // assigns the field.
              int tag = input.readTag();
              switch (tag) {
                  case 0:
                      done = true;
                      break;
                  default: {
                      if (!parseUnknownField(input, tag))
                          done = true;
                      break;
                  }
                  case 10: {
                      setData(input.readBytes());
                      break;
                  }
                  case 18: {
                      setTitle(input.readString());
                      break;
                  }
                  // 26 is field 3; each occurrence becomes one more entry in items.
                  case 26: {
                      Payload value = new Payload();
                      input.readMessage(value);
                      addItem(value);
                      break;
                  }
                  // 34 is field 4. This case has no braces, so the local named extra is in scope
                  // for the rest of the switch block, and another case cannot declare a variable
                  // of that name.
                  case 34:
                      Payload extra = new Payload();
                      input.readMessage(extra);
                      addExtra(extra);
                      break;
                  // 40 is field 5, a varint read as int32.
                  case 40:
                      setLevel(input.readInt32());
                      break;
                  // 50 is field 6, length-delimited bytes stored through setTag.
                  case 50: {
                      setTag(input.readBytes());
                      break;
                  }
              }
          }
          return this;
      }
  }
  
  /**
   * A byte string under field 1 and a Profile under field 2; Session nests one as its field 5.
   */
  public static final class DetailBlock extends MessageMicro {
      private ByteStringMicro data = ByteStringMicro.EMPTY;
      private boolean dataSet;
      private Profile info = null;
      /**
       * Tracks presence of info, even though its name differs from the field it guards.
       */
      private boolean profileSet;
      private int cachedSize = -1;

      public ByteStringMicro getData() {
          return data;
      }

      public boolean hasData() {
          return dataSet;
      }

      public DetailBlock setData(ByteStringMicro value) {
          dataSet = true;
          data = value;
          return this;
      }

      public boolean hasInfo() {
          return profileSet;
      }

      public Profile getInfo() {
          return info;
      }

      /**
       * Throws on null, so profileSet true guarantees info is non-null when writeTo encodes it.
       */
      public DetailBlock setInfo(Profile value) {
          if (value == null)
              throw new NullPointerException();
          profileSet = true;
          info = value;
          return this;
      }

      /**
       * Data first, then the nested Profile, matching field numbers 1 and 2.
       */
      public void writeTo(CodedOutputStreamMicro output) throws IOException {
          if (hasData()) {
              output.writeBytes(1, getData());
          }
          if (hasInfo()) {
              output.writeMessage(2, getInfo());
          }
      }

      public int getCachedSize() {
          if (cachedSize < 0) {
              getSerializedSize();
          }
          return cachedSize;
      }

      /**
       * Example: data of 3 bytes and no Profile gives 1+1+3 = 5.
       */
      public int getSerializedSize() {
          int size = 0;
          if (hasData()) {
              size += CodedOutputStreamMicro.computeBytesSize(1, getData());
          }
          if (hasInfo()) {
              size += CodedOutputStreamMicro.computeMessageSize(2, getInfo());
          }
          cachedSize = size;
          return size;
      }

      @Override
      public MessageMicro mergeFrom(
              CodedInputStreamMicro input) throws IOException {
          return parseFields(input);
      }

      /**
       * Decoding fills data from tag 10 and info from tag 18; other tags go to parseUnknownField.
       */
      public DetailBlock parseFields(
              CodedInputStreamMicro input) throws IOException {
          for (boolean done = false; !done; ) {
              int tag = input.readTag();
              switch (tag) {
                  case 0:
                      done = true;
                      break;
                  default: {
                      if (!parseUnknownField(input, tag))
                          done = true;
                      break;
                  }
                  // 10 is field 1 as length-delimited bytes.
                  case 10: {
                      setData(input.readBytes());
                      break;
                  }
                  // 18 is field 2; a new Profile is read and replaces any earlier one.
                  case 18: {
                      Profile value = new Profile();
                      input.readMessage(value);
                      setInfo(value);
                      break;
                  }
              }
          }
          return this;
      }
  }
  
   /**
    * Single-Profile wrapper with the same encoding as ProfileRef; Response2 keeps it as meta under
    * field 6.
    */
   public static final class ProfileHolder extends MessageMicro {
          private Profile info = null;
          private boolean infoSet;
          private int cachedSize = -1;

          public boolean hasInfo() {
              return infoSet;
          }

          public Profile getInfo() {
              return info;
          }

          /**
           * Null is refused, so the presence flag and a non-null info always change together.
           */
          public ProfileHolder setInfo(Profile value) {
              if (value == null)
                  throw new NullPointerException();
              infoSet = true;
              info = value;
              return this;
          }

          /**
           * Encodes the Profile under field 1 only when one was set.
           */
          public void writeTo(CodedOutputStreamMicro output) throws IOException {
              if (hasInfo()) {
                  output.writeMessage(1, getInfo());
              }
          }

          public int getCachedSize() {
              if (cachedSize < 0) {
                  getSerializedSize();
              }
              return cachedSize;
          }

          /**
           * Example: an empty Profile costs 1+1+0 = 2, since an empty nested message still needs
           * its tag and zero length.
           */
          public int getSerializedSize() {
              int size = 0;
              if (hasInfo()) {
                  size += CodedOutputStreamMicro.computeMessageSize(1, getInfo());
              }
              cachedSize = size;
              return size;
          }

          @Override
          public MessageMicro mergeFrom(
                  CodedInputStreamMicro input) throws IOException {
              return parseFields(input);
          }

          /**
           * Only tag 10 is recognized; everything else goes through the default branch.
           */
          public ProfileHolder parseFields(
                  CodedInputStreamMicro input) throws IOException {
              for (boolean done = false; !done; ) {
                  int tag = input.readTag();
                  switch (tag) {
                      case 0:
                          done = true;
                          break;
                      default: {
                          if (!parseUnknownField(input, tag))
                              done = true;
                          break;
                      }
                      // 10 is field 1, length-delimited, read into a new Profile.
                      case 10: {
                          Profile value = new Profile();
                          input.readMessage(value);
                          setInfo(value);
                          break;
                      }
                  }
              }
              return this;
          }
      }

      /**
       * Another single-Profile wrapper with the ProfileRef layout; Response2 keeps it as header
       * under field 4.
       */
      public final static class ProfileEnvelope extends MessageMicro {
          private Profile info = null;
          private boolean infoSet;
          private int cachedSize = -1;

          public boolean hasInfo() {
              return infoSet;
          }

          public Profile getInfo() {
              return info;
          }

          /**
           * Throws before any assignment when passed null.
           */
          public ProfileEnvelope setInfo(Profile value) {
              if (value == null)
                  throw new NullPointerException();
              infoSet = true;
              info = value;
              return this;
          }

          /**
           * Writes field 1 as a length-prefixed Profile, or nothing when none is set.
           */
          public void writeTo(CodedOutputStreamMicro output) throws IOException {
              if (hasInfo()) {
                  output.writeMessage(1, getInfo());
              }
          }

          public int getCachedSize() {
              if (cachedSize < 0) {
                  getSerializedSize();
              }
              return cachedSize;
          }

          /**
           * The total is 0 when hasInfo is false, which makes the wrapper an empty message.
           */
          public int getSerializedSize() {
              int size = 0;
              if (hasInfo()) {
                  size += CodedOutputStreamMicro.computeMessageSize(1, getInfo());
              }
              cachedSize = size;
              return size;
          }

          @Override
          public MessageMicro mergeFrom(
                  CodedInputStreamMicro input) throws IOException {
              return parseFields(input);
          }

          /**
           * Stops at tag 0 or when parseUnknownField returns false, and returns this same
           * instance.
           */
          public ProfileEnvelope parseFields(
                  CodedInputStreamMicro input) throws IOException {
              for (boolean done = false; !done; ) {
                  int tag = input.readTag();
                  switch (tag) {
                      case 0:
                          done = true;
                          break;
                      default: {
                          if (!parseUnknownField(input, tag))
                              done = true;
                          break;
                      }
                      // 10 is field 1; a later occurrence replaces the earlier Profile.
                      case 10: {
                          Profile value = new Profile();
                          input.readMessage(value);
                          setInfo(value);
                          break;
                      }
                  }
              }
              return this;
          }
      }

    /**
     * Single-Profile wrapper laid out like ProfileRef; Response2 keeps it as body under field 5.
     */
    public static final class ProfileBox extends MessageMicro {
        private Profile info = null;
        private boolean infoSet;
        private int cachedSize = -1;

        public boolean hasInfo() {
            return infoSet;
        }

        public Profile getInfo() {
            return info;
        }

        /**
         * Refuses null so that writeTo never encodes a missing Profile while hasInfo is true.
         */
        public ProfileBox setInfo(Profile value) {
            if (value == null)
                throw new NullPointerException();
            infoSet = true;
            info = value;
            return this;
        }

        /**
         * Encodes only field 1, the nested Profile.
         */
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasInfo()) {
                output.writeMessage(1, getInfo());
            }
        }

        public int getCachedSize() {
            if (cachedSize < 0) {
                getSerializedSize();
            }
            return cachedSize;
        }

        /**
         * Adds the tag, the length prefix and the Profile's own size when set.
         */
        public int getSerializedSize() {
            int size = 0;
            if (hasInfo()) {
                size += CodedOutputStreamMicro.computeMessageSize(1, getInfo());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public MessageMicro mergeFrom(
                CodedInputStreamMicro input) throws IOException {
            return parseFields(input);
        }

        /**
         * Any field other than 1 is passed to parseUnknownField.
         */
        public ProfileBox parseFields(
                CodedInputStreamMicro input) throws IOException {
            for (boolean done = false; !done; ) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    default: {
                        if (!parseUnknownField(input, tag))
                            done = true;
                        break;
                    }
                    // 10 is field 1, read into a newly created Profile.
                    case 10: {
                        Profile value = new Profile();
                        input.readMessage(value);
                        setInfo(value);
                        break;
                    }
                }
            }
            return this;
        }
    }

    /**
     * Key bytes (1), name (3), three uint64 counters (4 to 6), nickname (7), repeated Payload tags
     * (8), repeated Feed entries (9) and avatar bytes (13). No case handles fields 2 or 10 to 12,
     * so they fall to the default branch.
     */
    public static final class Profile extends MessageMicro {
        private ByteStringMicro key = ByteStringMicro.EMPTY;
        private boolean keySet;
        private String name = "";
        private boolean nameSet;
        /**
         * Encoded as uint64, so a negative long takes ten varint bytes with no sign adjustment;
         * score and total follow the same rule.
         */
        private long uid = 0L;
        private boolean uidSet;
        private long score = 0L;
        private boolean scoreSet;
        private long total = 0L;
        private boolean totalSet;
        private String nickname = "";
        private boolean nicknameSet;
        /**
         * tags and entries begin as immutable empty lists and become ArrayLists on their first
         * add, like the lists in Feed.
         */
        private List<Payload> tags = Collections.emptyList();
        private List<Feed> entries = Collections.emptyList();
        private ByteStringMicro avatar = ByteStringMicro.EMPTY;
        private boolean avatarSet;

        private int cachedSize = -1;

        public ByteStringMicro getKey() {
            return key;
        }

        public boolean hasKey() {
            return keySet;
        }

        public Profile setKey(ByteStringMicro value) {
            keySet = true;
            key = value;
            return this;
        }

        public String getName() {
            return name;
        }

        public boolean hasName() {
            return nameSet;
        }

        /**
         * The parameter shadows the field, so the this. prefix is what stores it; no null check is
         * done.
         */
        public Profile setName(String name) {
            this.nameSet = true;
            this.name = name;
            return this;
        }

        public long getUid() {
            return uid;
        }

        public boolean hasUid() {
            return uidSet;
        }

        public Profile setUid(long uid) {
            uidSet = true;
            this.uid = uid;
            return this;
        }

        public long getScore() {
            return score;
        }

        public boolean hasScore() {
            return scoreSet;
        }

        public Profile setScore(long score) {
            scoreSet = true;
            this.score = score;
            return this;
        }

        public long getTotal() {
            return total;
        }

        public boolean hasTotal() {
            return totalSet;
        }

        public Profile setTotal(long total) {
            totalSet = true;
            this.total = total;
            return this;
        }

        public String getNickname() {
            return nickname;
        }

        public boolean hasNickname() {
            return nicknameSet;
        }

        public Profile setNickname(String nickname) {
            this.nicknameSet = true;
            this.nickname = nickname;
            return this;
        }

        public List<Payload> getTags() {
            return tags;
        }

        /**
         * Counts elements of the live list, so the result is 0 while the placeholder empty list is
         * in place.
         */
        public int getTagCount() {
            return tags.size();
        }

        /**
         * The first add replaces the immutable placeholder; later adds append to the same
         * ArrayList.
         */
        public Profile addTag(Payload tag) {
            if (tag == null)
                throw new NullPointerException();
            if (tags.isEmpty()) {
                tags = new ArrayList<Payload>();
            }
            tags.add(tag);
            return this;
        }

        public List<Feed> getEntries() {
            return entries;
        }

        public int getEntryCount() {
            return entries.size();
        }

        /**
         * Null entries are refused; each entry is later encoded as one field 9 occurrence.
         */
        public Profile addEntry(Feed entry) {
            if (entry == null)
                throw new NullPointerException();
            if (entries.isEmpty()) {
                entries = new ArrayList<Feed>();
            }
            entries.add(entry);
            return this;
        }

        public ByteStringMicro getAvatar() {
            return avatar;
        }

        public boolean hasAvatar() {
            return avatarSet;
        }

        public Profile setAvatar(ByteStringMicro value) {
            avatarSet = true;
            avatar = value;
            return this;
        }

        /**
         * Field order is 1, 3, 4, 5, 6, 7, then every tag, then every entry, then 13, and nothing
         * is written for the unhandled numbers.
         */
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasKey()) {
                output.writeBytes(1, getKey());
            }
            if (hasName()) {
                output.writeString(3, getName());
            }
            if (hasUid()) {
                output.writeUInt64(4, getUid());
            }
            if (hasScore()) {
                output.writeUInt64(5, getScore());
            }
            if (hasTotal()) {
                output.writeUInt64(6, getTotal());
            }
            if (hasNickname()) {
                output.writeString(7, getNickname());
            }
            for (Payload tag : getTags()) {
                output.writeMessage(8, tag);
            }
            for (Feed entry : getEntries()) {
                output.writeMessage(9, entry);
            }
            if (hasAvatar()) {
                // Field 13 with wire type 2 gives tag 106, which still fits in one varint byte.
                output.writeBytes(13, getAvatar());
            }
        }

        public int getCachedSize() {
            if (cachedSize < 0) {
                getSerializedSize();
            }
            return cachedSize;
        }

        /**
         * Example: name "bo" and uid 200 give (1+1+2) + (1+2) = 7, since 200 needs two varint
         * bytes. Each nested entry's size also includes its own items and extras.
         */
        public int getSerializedSize() {
            int size = 0;
            if (hasKey()) {
                size += CodedOutputStreamMicro.computeBytesSize(1, getKey());
            }
            if (hasName()) {
                size += CodedOutputStreamMicro.computeStringSize(3, getName());
            }
            if (hasUid()) {
                size += CodedOutputStreamMicro.computeUInt64Size(4, getUid());
            }
            if (hasScore()) {
                size += CodedOutputStreamMicro.computeUInt64Size(5, getScore());
            }
            if (hasTotal()) {
                size += CodedOutputStreamMicro.computeUInt64Size(6, getTotal());
            }
            if (hasNickname()) {
                size += CodedOutputStreamMicro.computeStringSize(7, getNickname());
            }
            for (Payload tag : getTags()) {
                size += CodedOutputStreamMicro.computeMessageSize(8, tag);
            }
            for (Feed entry : getEntries()) {
                size += CodedOutputStreamMicro.computeMessageSize(9, entry);
            }
            if (hasAvatar()) {
                size += CodedOutputStreamMicro.computeBytesSize(13, getAvatar());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public MessageMicro mergeFrom(
                CodedInputStreamMicro input) throws IOException {
            return parseFields(input);
        }

        /**
         * Repeated cases append to the lists and singular cases overwrite, so parsing into a
         * filled Profile extends tags and entries.
         */
        public Profile parseFields(
                CodedInputStreamMicro input) throws IOException {
            for (boolean done = false; !done; ) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    default: {
                        if (!parseUnknownField(input, tag))
                            done = true;
                        break;
                    }
                    case 10: {
                        setKey(input.readBytes());
                        break;
                    }
                    // 26 is field 3, the name as UTF-8.
                    case 26: {
                        setName(input.readString());
                        break;
                    }
                    // 32, 40 and 48 are fields 4, 5 and 6 as varints, read with readUInt64 to
                    // match writeUInt64.
                    case 32: {
                        setUid(input.readUInt64());
                        break;
                    }
                    case 40: {
                        setScore(input.readUInt64());
                        break;
                    }
                    case 48: {
                        setTotal(input.readUInt64());
                        break;
                    }
                    // 58 is field 7, the nickname string.
                    case 58: {
                        setNickname(input.readString());
                        break;
                    }
                    // 66 is field 8; each occurrence becomes one more Payload in tags.
                    case 66: {
                        Payload value = new Payload();
                        input.readMessage(value);
                        addTag(value);
                        break;
                    }
                    // 74 is field 9; each occurrence is parsed as a full Feed, including its own
                    // repeated Payloads, and appended.
                    case 74: {
                        Feed entry = new Feed();
                        input.readMessage(entry);
                        addEntry(entry);
                        break;
                    }
                    // 106 is field 13, the avatar bytes.
                    case 106: {
                        setAvatar(input.readBytes());
                        break;
                    }
                }
            }
            return this;
        }
    }

    /**
     * A UTF-8 name under field 1 and a content byte string under field 2; Feed and Profile carry
     * lists of these.
     */
    public static final class Payload extends MessageMicro {
        private String name = "";
        private boolean nameSet;
        private ByteStringMicro content = ByteStringMicro.EMPTY;
        private boolean contentSet;

        private int cachedSize = -1;

        public String getName() {
            return name;
        }

        public boolean hasName() {
            return nameSet;
        }

        /**
         * Stores the string without a null check and marks the name as present.
         */
        public Payload setName(String value) {
            nameSet = true;
            name = value;
            return this;
        }

        public ByteStringMicro getContent() {
            return content;
        }

        public boolean hasContent() {
            return contentSet;
        }

        public Payload setContent(ByteStringMicro value) {
            contentSet = true;
            content = value;
            return this;
        }

        /**
         * Name first, then content; each is written only when its setter has run.
         */
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasName()) {
                output.writeString(1, getName());
            }
            if (hasContent()) {
                output.writeBytes(2, getContent());
            }
        }

        public int getCachedSize() {
            if (cachedSize < 0) {
                getSerializedSize();
            }
            return cachedSize;
        }

        /**
         * Example: name "ab" and 3 content bytes give (1+1+2) + (1+1+3) = 9.
         */
        public int getSerializedSize() {
            int size = 0;
            if (hasName()) {
                size += CodedOutputStreamMicro.computeStringSize(1, getName());
            }
            if (hasContent()) {
                size += CodedOutputStreamMicro.computeBytesSize(2, getContent());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public MessageMicro mergeFrom(
                CodedInputStreamMicro input) throws IOException {
            return parseFields(input);
        }

        /**
         * Reads tags until the end of this message's slice; fields other than 1 and 2 go to
         * parseUnknownField.
         */
        public Payload parseFields(
                CodedInputStreamMicro input) throws IOException {
            for (boolean done = false; !done; ) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    default: {
                        if (!parseUnknownField(input, tag))
                            done = true;
                        break;
                    }
                    // 10 is field 1, decoded as a UTF-8 string.
                    case 10: {
                        setName(input.readString());
                        break;
                    }
                    // 18 is field 2, kept as raw bytes.
                    case 18: {
                        setContent(input.readBytes());
                        break;
                    }
                }
            }
            return this;
        }
    }

  /**
   * Data bytes (1), a nested Profile (2), an int32 id (3) and extra bytes (4); Session nests one
   * under field 4. The flag fields share names with their has methods, which Java allows.
   */
  public static final class Frame extends MessageMicro {
 
    private ByteStringMicro data = ByteStringMicro.EMPTY;
    private boolean hasData;
    private Profile info = null;
    private boolean hasInfo;
    private int id = 0;
    private boolean hasId;
    private ByteStringMicro extra = ByteStringMicro.EMPTY;
    private boolean hasExtra;

    private int cachedSize = -1;

    public ByteStringMicro getData() {
      return data;
    }
    public boolean hasData() {
      return hasData;
    }
    public Frame setData(ByteStringMicro value) {
      hasData = true; data = value; return this;
    }

    public boolean hasInfo() {
      return hasInfo;
    }
    public Profile getInfo() {
      return info;
    }
    /**
     * Throws on null before any state changes, keeping hasInfo and info consistent.
     */
    public Frame setInfo(Profile value) {
      if (value == null)
        throw new NullPointerException();
      hasInfo = true; info = value; return this;
    }

    public int getId() {
      return id;
    }
    public boolean hasId() {
      return hasId;
    }
    public Frame setId(int value) {
      hasId = true; id = value; return this;
    }

    public ByteStringMicro getExtra() {
      return extra;
    }
    public boolean hasExtra() {
      return hasExtra;
    }
    public Frame setExtra(ByteStringMicro value) {
      hasExtra = true; extra = value; return this;
    }

    /**
     * Writes fields 1 to 4 in order, with the Profile as a length-prefixed submessage.
     */
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
      if (hasData()) {
        output.writeBytes(1, getData());
      }
      if (hasInfo()) {
        output.writeMessage(2, getInfo());
      }
      if (hasId()) {
        output.writeInt32(3, getId());
      }
      if (hasExtra()) {
        output.writeBytes(4, getExtra());
      }
    }

    public int getCachedSize() {
      if (cachedSize < 0) {
        getSerializedSize();
      }
      return cachedSize;
    }
    
    /**
     * Example: id -2 alone costs 1 + 10 = 11 bytes, since int32 sign-extends negatives.
     */
    public int getSerializedSize() {
      int size = 0;
      if (hasData()) {
        size += CodedOutputStreamMicro.computeBytesSize(1, getData());
      }
      if (hasInfo()) {
        size += CodedOutputStreamMicro.computeMessageSize(2, getInfo());
      }
      if (hasId()) {
        size += CodedOutputStreamMicro.computeInt32Size(3, getId());
      }
      if (hasExtra()) {
        size += CodedOutputStreamMicro.computeBytesSize(4, getExtra());
      }
      cachedSize = size;
      return size;
    }

    @Override
    public MessageMicro mergeFrom(
        CodedInputStreamMicro input) throws IOException {
      return parseFields(input);
    }
    /**
     * Unknown tags are skipped through parseUnknownField, and a false result ends the loop early.
     */
    public Frame parseFields(
        CodedInputStreamMicro input) throws IOException {
      for (boolean done = false; !done;) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          default: {
            if (!parseUnknownField(input, tag))
              done = true;
            break;
          }
          case 10: {
            setData(input.readBytes());
            break;
          }
          // 18 is field 2, a new Profile that replaces any earlier one.
          case 18: {
            Profile value = new Profile();
            input.readMessage(value);
            setInfo(value);
            break;
          }
          // 24 is field 3 as an int32 varint, and 34 below is field 4 as bytes.
          case 24: {
            setId(input.readInt32());
            break;
          }
          case 34: {
            setExtra(input.readBytes());
            break;
          }
        }
      }
      return this;
    }
  }
  
  /**
   * Code (1, int32), sequence (2, uint32), five single-Profile wrappers under fields 4, 5, 6, 16
   * and 17, a Stats2 under 13, payload bytes under 100 and repeated Records under 200. Room nests
   * one as its detail.
   */
  public static final class Response2 extends MessageMicro {
 
    private int code = 0;
    private boolean hasCode;
    private int sequence = 0;
    private boolean hasSequence;
    /**
     * Each nested reference stays null until its setter or parsing provides one; the matching
     * has-flag tells whether it is present.
     */
    private ProfileEnvelope header = null;
    private boolean hasHeader;
    private ProfileBox body = null;
    private boolean hasBody;
    private ProfileHolder meta = null;
    private boolean hasMeta;
    private Stats2 status = null;
    private boolean hasStatus;
    private ProfileRef error = null;
    private boolean hasError;
    private ProfileRequest notice = null;
    private boolean hasNotice;
    private ByteStringMicro payload = ByteStringMicro.EMPTY;
    private boolean hasPayload;
    /**
     * Immutable empty placeholder until addRecord installs an ArrayList; getRecords returns
     * whichever list is current.
     */
    private List<Record> records =
      Collections.emptyList();

    private int cachedSize = -1;

    public int getCode() {
      return code;
    }
    public boolean hasCode() {
      return hasCode;
    }
    public Response2 setCode(int value) {
      hasCode = true; code = value; return this;
    }

    public int getSequence() {
      return sequence;
    }
    public boolean hasSequence() {
      return hasSequence;
    }
    public Response2 setSequence(int value) {
      hasSequence = true; sequence = value; return this;
    }

    public boolean hasHeader() {
      return hasHeader;
    }
    public ProfileEnvelope getHeader() {
      return header;
    }
    public Response2 setHeader(ProfileEnvelope value) {
      if (value == null)
        throw new NullPointerException();
      hasHeader = true; header = value; return this;
    }

    public boolean hasBody() {
      return hasBody;
    }
    public ProfileBox getBody() {
      return body;
    }
    public Response2 setBody(ProfileBox value) {
      if (value == null)
        throw new NullPointerException();
      hasBody = true; body = value; return this;
    }

    public boolean hasMeta() {
      return hasMeta;
    }
    public ProfileHolder getMeta() {
      return meta;
    }
    public Response2 setMeta(ProfileHolder value) {
      if (value == null)
        throw new NullPointerException();
      hasMeta = true; meta = value; return this;
    }

    public boolean hasStatus() {
      return hasStatus;
    }
    public Stats2 getStatus() {
      return status;
    }
    public Response2 setStatus(Stats2 value) {
      if (value == null)
        throw new NullPointerException();
      hasStatus = true; status = value; return this;
    }

    public boolean hasError() {
      return hasError;
    }
    public ProfileRef getError() {
      return error;
    }
    public Response2 setError(ProfileRef value) {
      if (value == null)
        throw new NullPointerException();
      hasError = true; error = value; return this;
    }

    public boolean hasNotice() {
      return hasNotice;
    }
    public ProfileRequest getNotice() {
      return notice;
    }
    public Response2 setNotice(ProfileRequest value) {
      if (value == null)
        throw new NullPointerException();
      hasNotice = true; notice = value; return this;
    }

    public ByteStringMicro getPayload() {
      return payload;
    }
    public boolean hasPayload() {
      return hasPayload;
    }
    public Response2 setPayload(ByteStringMicro value) {
      hasPayload = true; payload = value; return this;
    }

    public java.util.List<Record> getRecords() {
      return records;
    }
    public int getRecordCount() {
      return records.size();
    }
    /**
     * Refuses null; a cleared list is also replaced with a fresh ArrayList, which changes nothing
     * observable.
     */
    public Response2 addRecord(Record value) {
      if (value == null)
        throw new NullPointerException();
      if (records.isEmpty()) {
        records = new ArrayList<Record>();
      }
      records.add(value);
      return this;
    }
    /**
     * Emits fields in ascending number order, 1 through 17, then 100, then one field 200 entry per
     * Record in list order.
     */
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
      if (hasCode()) {
        output.writeInt32(1, getCode());
      }
      if (hasSequence()) {
        // sequence is written unsigned, so a negative value takes five value bytes rather than
        // ten.
        output.writeUInt32(2, getSequence());
      }
      if (hasHeader()) {
        output.writeMessage(4, getHeader());
      }
      if (hasBody()) {
        output.writeMessage(5, getBody());
      }
      if (hasMeta()) {
        output.writeMessage(6, getMeta());
      }
      if (hasStatus()) {
        output.writeMessage(13, getStatus());
      }
      if (hasError()) {
        output.writeMessage(16, getError());
      }
      if (hasNotice()) {
        output.writeMessage(17, getNotice());
      }
      if (hasPayload()) {
        // Field 100 with wire type 2 gives tag 802, which needs two varint bytes.
        output.writeBytes(100, getPayload());
      }
      for (Record element : getRecords()) {
        // Field 200 gives tag 1602, also two varint bytes, followed by each Record's length and
        // fields.
        output.writeMessage(200, element);
      }
    }

    public int getCachedSize() {
      if (cachedSize < 0) {
        getSerializedSize();
      }
      return cachedSize;
    }
    
    /**
     * Example: a 5-byte payload costs 2 (tag 802) + 1 (length) + 5 = 8, and two empty Records add
     * 2 × (2+1+0) = 6.
     */
    public int getSerializedSize() {
      int size = 0;
      if (hasCode()) {
        size += CodedOutputStreamMicro.computeInt32Size(1, getCode());
      }
      if (hasSequence()) {
        size += CodedOutputStreamMicro.computeUInt32Size(2, getSequence());
      }
      if (hasHeader()) {
        size += CodedOutputStreamMicro.computeMessageSize(4, getHeader());
      }
      if (hasBody()) {
        size += CodedOutputStreamMicro.computeMessageSize(5, getBody());
      }
      if (hasMeta()) {
        size += CodedOutputStreamMicro.computeMessageSize(6, getMeta());
      }
      if (hasStatus()) {
        size += CodedOutputStreamMicro.computeMessageSize(13, getStatus());
      }
      if (hasError()) {
        size += CodedOutputStreamMicro.computeMessageSize(16, getError());
      }
      if (hasNotice()) {
        size += CodedOutputStreamMicro.computeMessageSize(17, getNotice());
      }
      if (hasPayload()) {
        size += CodedOutputStreamMicro.computeBytesSize(100, getPayload());
      }
      for (Record element : getRecords()) {
        size += CodedOutputStreamMicro.computeMessageSize(200, element);
      }
      cachedSize = size;
      return size;
    }

    @Override
    public MessageMicro mergeFrom(
        CodedInputStreamMicro input) throws IOException {
      return parseFields(input);
    }
    /**
     * Tags above 127 arrive as multi-byte varints, but readTag returns the full integer, so the
     * case values below are compared directly.
     */
    public Response2 parseFields(
        CodedInputStreamMicro input) throws IOException {
      for (boolean done = false; !done;) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          default: {
            if (!parseUnknownField(input, tag))
              done = true;
            break;
          }
          // 8 and 16 are fields 1 and 2 as varints; sequence uses readUInt32 to match writeUInt32.
          case 8: {
            setCode(input.readInt32());
            break;
          }
          case 16: {
            setSequence(input.readUInt32());
            break;
          }
          // 34, 42 and 50 are fields 4, 5 and 6, each read into a new wrapper that replaces any
          // earlier one.
          case 34: {
            ProfileEnvelope value = new ProfileEnvelope();
            input.readMessage(value);
            setHeader(value);
            break;
          }
          case 42: {
            ProfileBox value = new ProfileBox();
            input.readMessage(value);
            setBody(value);
            break;
          }
          case 50: {
            ProfileHolder value = new ProfileHolder();
            input.readMessage(value);
            setMeta(value);
            break;
          }
          // 106 is field 13, a Stats2, which may in turn contain a Feed.
          case 106: {
            Stats2 value = new Stats2();
            input.readMessage(value);
            setStatus(value);
            break;
          }
          // 130 is field 16 (16 × 8 + 2), the ProfileRef.
          case 130: {
            ProfileRef value = new ProfileRef();
            input.readMessage(value);
            setError(value);
            break;
          }
          // 138 is field 17 (17 × 8 + 2), the ProfileRequest.
          case 138: {
            ProfileRequest value = new ProfileRequest();
            input.readMessage(value);
            setNotice(value);
            break;
          }
          // 802 is field 100 (100 × 8 + 2), the raw payload bytes.
          case 802: {
            setPayload(input.readBytes());
            break;
          }
          // 1602 is field 200 (200 × 8 + 2); each occurrence appends one Record.
          case 1602: {
            Record value = new Record();
            input.readMessage(value);
            addRecord(value);
            break;
          }
        }
      }
      // Returns this same instance with records appended and singular fields set to the last
      // values seen.
      return this;
    }
  }

}
