/*
 * Defines the wire messages of an RPC layer as protobuf-micro classes. Each optional field holds a
 * value plus a separate has-flag, so a field set to its default still goes on the wire while an
 * untouched one is left out. Every class turns into bytes through writeTo and getSerializedSize,
 * which walk the fields in the same order under the same has-checks. It is filled from bytes by
 * readFrom, a loop that dispatches on each tag until the input ends. The nested messages form a
 * tree rooted at Envelope, whose Response2 header, Payload body and Bundle2 meta hold the smaller
 * records, and Envelope.parseFrom is the byte-array entry point.
 */
package com.bralefen.comm.rpc.messages;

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
 * Outer holder with no state of its own; every message type is a static nested class, so Payload,
 * Response2 and Envelope can refer to their children by simple name.
 */
public final class Messages {

  /**
   * Carries an unsigned offset on field 1 and raw bytes on field 2. Each field keeps a paired
   * boolean, so hasOffset stays false until setOffset or readFrom stores a value, even a value
   * equal to the default 0.
   */
  public static final class Slice extends MessageMicro {
    public int getOffset() { return offset; }
    public boolean hasOffset() { return offsetSet; }
    /**
     * Only setOffset sets this flag, and it alone decides whether offset is written; an offset
     * explicitly set to 0 is still emitted.
     */
    private boolean offsetSet;
    private int offset = 0;
    public Slice setOffset(int value) {
      offsetSet = true;
      offset = value;
      return this;
    }

    public ByteStringMicro getData() { return data; }
    public boolean hasData() { return dataSet; }
    private boolean dataSet;
    /**
     * Starts as the shared empty byte string, so getData never returns null before a set; setData
     * stores its argument without checking it.
     */
    private ByteStringMicro data = ByteStringMicro.EMPTY;
    public Slice setData(ByteStringMicro value) {
      dataSet = true;
      data = value;
      return this;
    }

    /**
     * Emits present fields in ascending field-number order, under the same has-checks
     * getSerializedSize uses, so the written byte count matches the computed size. Absent fields
     * add no bytes at all.
     */
    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
      if (hasOffset()) {
        output.writeUInt32(1, getOffset());
      }
      if (hasData()) {
        output.writeBytes(2, getData());
      }
    }

    /**
     * -1 marks that no size has been computed yet; any real size is 0 or more, so the sign test in
     * getCachedSize tells the two cases apart.
     */
    private int cachedSize = -1;
    /**
     * Returns the size stored by the last getSerializedSize call and computes one only if none
     * exists. Setters leave the stored size as it is, so call getSerializedSize after the last
     * change whenever the cached value has to match the current fields.
     */
    @Override
    public int getCachedSize() {
      if (cachedSize < 0) {
        // Force the computation of the cached size.
        getSerializedSize();
      }
      return cachedSize;
    }

    /**
     * Example: offset 5 and three data bytes give 1 tag byte and 1 varint byte for field 1, plus 1
     * tag byte, 1 length byte and 3 data bytes for field 2. That is 7 bytes in all, which is
     * returned and also stored in cachedSize.
     */
    @Override
    public int getSerializedSize() {
      int serialized = 0;
      if (hasOffset()) {
        serialized += CodedOutputStreamMicro.computeUInt32Size(1, getOffset());
      }
      if (hasData()) {
        serialized += CodedOutputStreamMicro.computeBytesSize(2, getData());
      }
      cachedSize = serialized;
      return serialized;
    }

    /**
     * Library entry point for parsing; it hands off to readFrom, which fills and returns this same
     * instance.
     */
    @Override
    public MessageMicro mergeFrom(CodedInputStreamMicro input) throws IOException {
      return readFrom(input);
    }

    /**
     * Reads tag after tag into this instance rather than a new one, so calling it on a filled
     * object overwrites the fields that appear again and keeps the rest. Each tag is the field
     * number times 8 plus the wire type.
     */
    public Slice readFrom(CodedInputStreamMicro input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch(tag) {
          // readTag yields 0 at the end of the input, which ends the loop and returns the message
          // filled so far.
          case 0: {
            return this;
          }
          // Unrecognised tags are passed to parseUnknownField; when it returns false, reading
          // stops and the fields read up to that point are kept.
          default: {
            if (!parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // 8 is field 1 with wire type 0, a varint: 1 * 8 + 0.
          case 8: {
            setOffset(input.readUInt32());
            break;
          }
          // 18 is field 2 with wire type 2, length-delimited: 2 * 8 + 2, the form that bytes,
          // strings and nested messages share.
          case 18: {
            setData(input.readBytes());
            break;
          }
        }
      }
    }
  }

  /**
   * Same wire shape as Slice: an unsigned size on field 1 and raw bytes on field 2. Nothing ties
   * size to the length of bytes; each is written exactly as given. Response2 holds it as field 11.
   */
  public static final class Blob extends MessageMicro {
    public int getSize() { return size; }
    public boolean hasSize() { return sizeSet; }
    private boolean sizeSet;
    private int size = 0;
    public Blob setSize(int value) {
      sizeSet = true;
      size = value;
      return this;
    }

    public ByteStringMicro getBytes() { return bytes; }
    public boolean hasBytes() { return bytesSet; }
    private boolean bytesSet;
    private ByteStringMicro bytes = ByteStringMicro.EMPTY;
    public Blob setBytes(ByteStringMicro value) {
      bytesSet = true;
      bytes = value;
      return this;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
      if (hasSize()) {
        output.writeUInt32(1, getSize());
      }
      if (hasBytes()) {
        output.writeBytes(2, getBytes());
      }
    }

    private int cachedSize = -1;
    @Override
    public int getCachedSize() {
      if (cachedSize < 0) {
        // Force the computation of the cached size.
        getSerializedSize();
      }
      return cachedSize;
    }

    @Override
    public int getSerializedSize() {
      int serialized = 0;
      if (hasSize()) {
        // A uint32 varint takes 1 byte below 128 and 2 bytes from 128 to 16383, so size 300 costs
        // 1 tag byte plus 2 value bytes.
        serialized += CodedOutputStreamMicro.computeUInt32Size(1, getSize());
      }
      if (hasBytes()) {
        serialized += CodedOutputStreamMicro.computeBytesSize(2, getBytes());
      }
      cachedSize = serialized;
      return serialized;
    }

    @Override
    public MessageMicro mergeFrom(CodedInputStreamMicro input) throws IOException {
      return readFrom(input);
    }

    /**
     * Tags 8 and 18 map to fields 1 and 2 as in Slice; if field 2 appears twice, only the last
     * bytes remain.
     */
    public Blob readFrom(CodedInputStreamMicro input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch(tag) {
          case 0: {
            return this;
          }
          default: {
            if (!parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            setSize(input.readUInt32());
            break;
          }
          case 18: {
            setBytes(input.readBytes());
            break;
          }
        }
      }
    }
  }

  /**
   * Container of eight optional nested messages on field numbers 1, 3, 4, 6, 10, 12, 13 and 100.
   * Numbers between them have no case in readFrom and go down the unknown-field path when they
   * arrive. Envelope holds a Payload as its field 7 under the name body.
   */
  public static final class Payload extends MessageMicro {
    public boolean hasRecord() { return recordSet; }
    public Record getRecord() { return record; }
    /**
     * Message setters reject null with NullPointerException, unlike the scalar setters. writeTo
     * and getSerializedSize hand the stored child to the library whenever its flag is true, so a
     * null child must never be stored with the flag set.
     */
    public Payload setRecord(Record value) {
      if (value == null) {
        throw new NullPointerException();
      }
      recordSet = true;
      record = value;
      return this;
    }
    private boolean recordSet;
    /**
     * Null until set; getRecord returns null while hasRecord is false, so check the flag before
     * using the result.
     */
    private Record record = null;

    public boolean hasProfile() { return profileSet; }
    public Profile getProfile() { return profile; }
    public Payload setProfile(Profile value) {
      if (value == null) {
        throw new NullPointerException();
      }
      profileSet = true;
      profile = value;
      return this;
    }
    private boolean profileSet;
    private Profile profile = null;

    public boolean hasPagination() { return paginationSet; }
    public Pagination getPagination() { return pagination; }
    public Payload setPagination(Pagination value) {
      if (value == null) {
        throw new NullPointerException();
      }
      paginationSet = true;
      pagination = value;
      return this;
    }
    private boolean paginationSet;
    private Pagination pagination = null;

    public boolean hasArticle() { return articleSet; }
    public Article getArticle() { return article; }
    public Payload setArticle(Article value) {
      if (value == null) {
        throw new NullPointerException();
      }
      articleSet = true;
      article = value;
      return this;
    }
    private boolean articleSet;
    private Article article = null;

    public boolean hasNotice() { return noticeSet; }
    public Notice getNotice() { return notice; }
    public Payload setNotice(Notice value) {
      if (value == null) {
        throw new NullPointerException();
      }
      noticeSet = true;
      notice = value;
      return this;
    }
    private boolean noticeSet;
    private Notice notice = null;

    public boolean hasSlice() { return sliceSet; }
    public Slice getSlice() { return slice; }
    public Payload setSlice(Slice value) {
      if (value == null) {
        throw new NullPointerException();
      }
      sliceSet = true;
      slice = value;
      return this;
    }
    private boolean sliceSet;
    private Slice slice = null;

    public boolean hasEntries() { return entriesSet; }
    public EntryList getEntries() { return entries; }
    public Payload setEntries(EntryList value) {
      if (value == null) {
        throw new NullPointerException();
      }
      entriesSet = true;
      entries = value;
      return this;
    }
    private boolean entriesSet;
    private EntryList entries = null;

    public boolean hasFeed() { return feedSet; }
    public Feed getFeed() { return feed; }
    public Payload setFeed(Feed value) {
      if (value == null) {
        throw new NullPointerException();
      }
      feedSet = true;
      feed = value;
      return this;
    }
    private boolean feedSet;
    private Feed feed = null;

    /**
     * Each nested message goes out as a tag, a length varint and then the child's own bytes.
     * Fields are written in ascending number, ending with field 100.
     */
    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
      if (hasRecord()) {
        output.writeMessage(1, getRecord());
      }
      if (hasProfile()) {
        output.writeMessage(3, getProfile());
      }
      if (hasPagination()) {
        output.writeMessage(4, getPagination());
      }
      if (hasArticle()) {
        output.writeMessage(6, getArticle());
      }
      if (hasNotice()) {
        output.writeMessage(10, getNotice());
      }
      if (hasSlice()) {
        output.writeMessage(12, getSlice());
      }
      if (hasEntries()) {
        output.writeMessage(13, getEntries());
      }
      if (hasFeed()) {
        output.writeMessage(100, getFeed());
      }
    }

    private int cachedSize = -1;
    @Override
    public int getCachedSize() {
      if (cachedSize < 0) {
        // Force the computation of the cached size.
        getSerializedSize();
      }
      return cachedSize;
    }

    /**
     * Each present child adds its tag, a length varint and its own serialized size. Fields 1 to 13
     * have one-byte tags, while field 100 needs two because its tag 802 is above 127.
     */
    @Override
    public int getSerializedSize() {
      int serialized = 0;
      if (hasRecord()) {
        serialized += CodedOutputStreamMicro.computeMessageSize(1, getRecord());
      }
      if (hasProfile()) {
        serialized += CodedOutputStreamMicro.computeMessageSize(3, getProfile());
      }
      if (hasPagination()) {
        serialized += CodedOutputStreamMicro.computeMessageSize(4, getPagination());
      }
      if (hasArticle()) {
        serialized += CodedOutputStreamMicro.computeMessageSize(6, getArticle());
      }
      if (hasNotice()) {
        serialized += CodedOutputStreamMicro.computeMessageSize(10, getNotice());
      }
      if (hasSlice()) {
        serialized += CodedOutputStreamMicro.computeMessageSize(12, getSlice());
      }
      if (hasEntries()) {
        serialized += CodedOutputStreamMicro.computeMessageSize(13, getEntries());
      }
      if (hasFeed()) {
        serialized += CodedOutputStreamMicro.computeMessageSize(100, getFeed());
      }
      cachedSize = serialized;
      return serialized;
    }

    @Override
    public MessageMicro mergeFrom(CodedInputStreamMicro input) throws IOException {
      return readFrom(input);
    }

    /**
     * Each nested field is read into a fresh instance and then stored, so a field that appears
     * twice keeps only the second message; the two are not merged.
     */
    public Payload readFrom(CodedInputStreamMicro input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch(tag) {
          case 0: {
            return this;
          }
          default: {
            if (!parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // 10 is field 1, length-delimited. readMessage reads the length prefix and fills
          // subBuilder from exactly that many bytes, and only then does setRecord store it.
          case 10: {
            Record subBuilder = new Record();
            input.readMessage(subBuilder);
            setRecord(subBuilder);
            break;
          }
          // 26 = 3 * 8 + 2. Likewise 34, 50, 82, 98 and 106 are fields 4, 6, 10, 12 and 13 with
          // wire type 2.
          case 26: {
            Profile subBuilder = new Profile();
            input.readMessage(subBuilder);
            setProfile(subBuilder);
            break;
          }
          case 34: {
            Pagination subBuilder = new Pagination();
            input.readMessage(subBuilder);
            setPagination(subBuilder);
            break;
          }
          case 50: {
            Article subBuilder = new Article();
            input.readMessage(subBuilder);
            setArticle(subBuilder);
            break;
          }
          case 82: {
            Notice subBuilder = new Notice();
            input.readMessage(subBuilder);
            setNotice(subBuilder);
            break;
          }
          case 98: {
            Slice subBuilder = new Slice();
            input.readMessage(subBuilder);
            setSlice(subBuilder);
            break;
          }
          case 106: {
            EntryList subBuilder = new EntryList();
            input.readMessage(subBuilder);
            setEntries(subBuilder);
            break;
          }
          // 802 = 100 * 8 + 2, field 100 as a nested message; its tag spans two varint bytes on
          // the wire.
          case 802: {
            Feed subBuilder = new Feed();
            input.readMessage(subBuilder);
            setFeed(subBuilder);
            break;
          }
        }
      }
    }
  }

  /**
   * Flat record of five strings and three integers on fields 1 to 8. Strings default to the empty
   * string and numbers to 0, and only fields whose has-flag is set are written. EntryList repeats
   * it on its field 1.
   */
  public static final class Entry extends MessageMicro {
    public String getKey() { return key; }
    public boolean hasKey() { return keySet; }
    private boolean keySet;
    private String key = "";
    public Entry setKey(String value) {
      keySet = true;
      key = value;
      return this;
    }

    public String getValue() { return value; }
    public boolean hasValue() { return valueSet; }
    private boolean valueSet;
    private String value = "";
    /**
     * The parameter has the same name as the field, so the assignment needs this.value to reach
     * the field.
     */
    public Entry setValue(String value) {
      valueSet = true;
      this.value = value;
      return this;
    }

    public int getRank() { return rank; }
    public boolean hasRank() { return rankSet; }
    private boolean rankSet;
    private int rank = 0;
    public Entry setRank(int value) {
      rankSet = true;
      rank = value;
      return this;
    }

    public String getLabel() { return label; }
    public boolean hasLabel() { return labelSet; }
    private boolean labelSet;
    private String label = "";
    public Entry setLabel(String value) {
      labelSet = true;
      label = value;
      return this;
    }

    public int getScore() { return score; }
    public boolean hasScore() { return scoreSet; }
    private boolean scoreSet;
    private int score = 0;
    public Entry setScore(int value) {
      scoreSet = true;
      score = value;
      return this;
    }

    public String getTag() { return tag; }
    public boolean hasTag() { return tagSet; }
    private boolean tagSet;
    private String tag = "";
    public Entry setTag(String value) {
      tagSet = true;
      tag = value;
      return this;
    }

    public String getSource() { return source; }
    public boolean hasSource() { return sourceSet; }
    private boolean sourceSet;
    private String source = "";
    public Entry setSource(String value) {
      sourceSet = true;
      source = value;
      return this;
    }

    public int getVersion() { return version; }
    public boolean hasVersion() { return versionSet; }
    private boolean versionSet;
    private int version = 0;
    public Entry setVersion(int value) {
      versionSet = true;
      version = value;
      return this;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
      if (hasKey()) {
        output.writeString(1, getKey());
      }
      if (hasValue()) {
        output.writeString(2, getValue());
      }
      // rank is written as a signed int32, while score and version use the unsigned form. A
      // negative rank round-trips through readInt32 but takes 10 varint bytes, because int32
      // encoding sign-extends the value to 64 bits.
      if (hasRank()) {
        output.writeInt32(3, getRank());
      }
      if (hasLabel()) {
        output.writeString(4, getLabel());
      }
      if (hasScore()) {
        output.writeUInt32(5, getScore());
      }
      if (hasTag()) {
        output.writeString(6, getTag());
      }
      if (hasSource()) {
        output.writeString(7, getSource());
      }
      if (hasVersion()) {
        output.writeUInt32(8, getVersion());
      }
    }

    private int cachedSize = -1;
    @Override
    public int getCachedSize() {
      if (cachedSize < 0) {
        // Force the computation of the cached size.
        getSerializedSize();
      }
      return cachedSize;
    }

    @Override
    public int getSerializedSize() {
      // Example: key "id" and rank 7 give (1 tag + 1 length + 2 bytes) + (1 tag + 1 value) = 6
      // bytes; every unset field adds nothing.
      int serialized = 0;
      if (hasKey()) {
        serialized += CodedOutputStreamMicro.computeStringSize(1, getKey());
      }
      if (hasValue()) {
        serialized += CodedOutputStreamMicro.computeStringSize(2, getValue());
      }
      if (hasRank()) {
        serialized += CodedOutputStreamMicro.computeInt32Size(3, getRank());
      }
      if (hasLabel()) {
        serialized += CodedOutputStreamMicro.computeStringSize(4, getLabel());
      }
      if (hasScore()) {
        serialized += CodedOutputStreamMicro.computeUInt32Size(5, getScore());
      }
      if (hasTag()) {
        serialized += CodedOutputStreamMicro.computeStringSize(6, getTag());
      }
      if (hasSource()) {
        serialized += CodedOutputStreamMicro.computeStringSize(7, getSource());
      }
      if (hasVersion()) {
        serialized += CodedOutputStreamMicro.computeUInt32Size(8, getVersion());
      }
      cachedSize = serialized;
      return serialized;
    }

    @Override
    public MessageMicro mergeFrom(CodedInputStreamMicro input) throws IOException {
      return readFrom(input);
    }

    /**
     * Tags 10, 18, 34, 50 and 58 are the strings on fields 1, 2, 4, 6 and 7. Tags 24, 40 and 64
     * are the varints on fields 3, 5 and 8.
     */
    public Entry readFrom(CodedInputStreamMicro input) throws IOException {
      while (true) {
        // This local int hides the String field of the same name inside the loop; the field is
        // reached here only through setTag.
        int tag = input.readTag();
        switch(tag) {
          case 0: {
            return this;
          }
          default: {
            if (!parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            setKey(input.readString());
            break;
          }
          case 18: {
            setValue(input.readString());
            break;
          }
          case 24: {
            setRank(input.readInt32());
            break;
          }
          case 34: {
            setLabel(input.readString());
            break;
          }
          case 40: {
            setScore(input.readUInt32());
            break;
          }
          case 50: {
            setTag(input.readString());
            break;
          }
          case 58: {
            setSource(input.readString());
            break;
          }
          case 64: {
            setVersion(input.readUInt32());
            break;
          }
        }
      }
    }
  }

  /**
   * Wraps a single optional string on field 1; Bundle2 uses it as its second nested field.
   */
  public static final class Text extends MessageMicro {
    public String getValue() { return value; }
    public boolean hasValue() { return valueSet; }
    private boolean valueSet;
    private String value = "";
    public Text setValue(String value) {
      valueSet = true;
      this.value = value;
      return this;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
      if (hasValue()) {
        output.writeString(1, getValue());
      }
    }

    private int cachedSize = -1;
    @Override
    public int getCachedSize() {
      if (cachedSize < 0) {
        // Force the computation of the cached size.
        getSerializedSize();
      }
      return cachedSize;
    }

    /**
     * Example: value "abc" gives 1 tag byte, 1 length byte and 3 UTF-8 bytes, 5 in all. An empty
     * value that has been set still costs 2 bytes.
     */
    @Override
    public int getSerializedSize() {
      int serialized = 0;
      if (hasValue()) {
        serialized += CodedOutputStreamMicro.computeStringSize(1, getValue());
      }
      cachedSize = serialized;
      return serialized;
    }

    @Override
    public MessageMicro mergeFrom(CodedInputStreamMicro input) throws IOException {
      return readFrom(input);
    }

    /**
     * Only tag 10, field 1 as a string, is recognised; everything else is skipped, and a repeated
     * field 1 leaves the last string.
     */
    public Text readFrom(CodedInputStreamMicro input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch(tag) {
          case 0: {
            return this;
          }
          default: {
            if (!parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            setValue(input.readString());
            break;
          }
        }
      }
    }
  }

  /**
   * An unsigned level on field 1 and four optional strings on fields 2 to 5. Payload carries it as
   * field 3.
   */
  public static final class Profile extends MessageMicro {
    public int getLevel() { return level; }
    public boolean hasLevel() { return levelSet; }
    private boolean levelSet;
    private int level = 0;
    public Profile setLevel(int value) {
      levelSet = true;
      level = value;
      return this;
    }

    public String getNickname() { return nickname; }
    public boolean hasNickname() { return nicknameSet; }
    private boolean nicknameSet;
    private String nickname = "";
    public Profile setNickname(String value) {
      nicknameSet = true;
      nickname = value;
      return this;
    }

    public String getBio() { return bio; }
    public boolean hasBio() { return bioSet; }
    private boolean bioSet;
    private String bio = "";
    public Profile setBio(String value) {
      bioSet = true;
      bio = value;
      return this;
    }

    public String getAvatar() { return avatar; }
    public boolean hasAvatar() { return avatarSet; }
    private boolean avatarSet;
    private String avatar = "";
    public Profile setAvatar(String value) {
      avatarSet = true;
      avatar = value;
      return this;
    }

    public String getWebsite() { return website; }
    public boolean hasWebsite() { return websiteSet; }
    private boolean websiteSet;
    private String website = "";
    public Profile setWebsite(String value) {
      websiteSet = true;
      website = value;
      return this;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
      if (hasLevel()) {
        output.writeUInt32(1, getLevel());
      }
      if (hasNickname()) {
        output.writeString(2, getNickname());
      }
      if (hasBio()) {
        output.writeString(3, getBio());
      }
      if (hasAvatar()) {
        output.writeString(4, getAvatar());
      }
      if (hasWebsite()) {
        output.writeString(5, getWebsite());
      }
    }

    private int cachedSize = -1;
    @Override
    public int getCachedSize() {
      if (cachedSize < 0) {
        // Force the computation of the cached size.
        getSerializedSize();
      }
      return cachedSize;
    }

    @Override
    public int getSerializedSize() {
      // Example: level 3 with nickname "ann" costs (1 + 1) + (1 + 1 + 3) = 7 bytes; unset bio,
      // avatar and website add nothing.
      int serialized = 0;
      if (hasLevel()) {
        serialized += CodedOutputStreamMicro.computeUInt32Size(1, getLevel());
      }
      if (hasNickname()) {
        serialized += CodedOutputStreamMicro.computeStringSize(2, getNickname());
      }
      if (hasBio()) {
        serialized += CodedOutputStreamMicro.computeStringSize(3, getBio());
      }
      if (hasAvatar()) {
        serialized += CodedOutputStreamMicro.computeStringSize(4, getAvatar());
      }
      if (hasWebsite()) {
        serialized += CodedOutputStreamMicro.computeStringSize(5, getWebsite());
      }
      cachedSize = serialized;
      return serialized;
    }

    @Override
    public MessageMicro mergeFrom(CodedInputStreamMicro input) throws IOException {
      return readFrom(input);
    }

    /**
     * 8 is the level varint; 18, 26, 34 and 42 are the length-delimited strings for fields 2 to 5.
     */
    public Profile readFrom(CodedInputStreamMicro input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch(tag) {
          case 0: {
            return this;
          }
          default: {
            if (!parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            setLevel(input.readUInt32());
            break;
          }
          case 18: {
            setNickname(input.readString());
            break;
          }
          case 26: {
            setBio(input.readString());
            break;
          }
          case 34: {
            setAvatar(input.readString());
            break;
          }
          case 42: {
            setWebsite(input.readString());
            break;
          }
        }
      }
    }
  }

  /**
   * Two unsigned counters, page on field 1 and pageSize on field 2. Both default to 0 and are
   * stored as given, with no range check. Payload holds it as field 4.
   */
  public static final class Pagination extends MessageMicro {
    public int getPage() { return page; }
    public boolean hasPage() { return pageSet; }
    private boolean pageSet;
    private int page = 0;
    public Pagination setPage(int value) {
      pageSet = true;
      page = value;
      return this;
    }

    public int getPageSize() { return pageSize; }
    public boolean hasPageSize() { return pageSizeSet; }
    private boolean pageSizeSet;
    private int pageSize = 0;
    public Pagination setPageSize(int value) {
      pageSizeSet = true;
      pageSize = value;
      return this;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
      if (hasPage()) {
        output.writeUInt32(1, getPage());
      }
      if (hasPageSize()) {
        output.writeUInt32(2, getPageSize());
      }
    }

    private int cachedSize = -1;
    @Override
    public int getCachedSize() {
      if (cachedSize < 0) {
        // Force the computation of the cached size.
        getSerializedSize();
      }
      return cachedSize;
    }

    @Override
    public int getSerializedSize() {
      // Example: page 2 and pageSize 50 each take 1 tag byte and 1 value byte, 4 bytes in total.
      int serialized = 0;
      if (hasPage()) {
        serialized += CodedOutputStreamMicro.computeUInt32Size(1, getPage());
      }
      if (hasPageSize()) {
        serialized += CodedOutputStreamMicro.computeUInt32Size(2, getPageSize());
      }
      cachedSize = serialized;
      return serialized;
    }

    @Override
    public MessageMicro mergeFrom(CodedInputStreamMicro input) throws IOException {
      return readFrom(input);
    }

    public Pagination readFrom(CodedInputStreamMicro input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch(tag) {
          case 0: {
            return this;
          }
          default: {
            if (!parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            setPage(input.readUInt32());
            break;
          }
          // 16 = 2 * 8 + 0, field 2 as a varint.
          case 16: {
            setPageSize(input.readUInt32());
            break;
          }
        }
      }
    }
  }

  /**
   * Two independent byte strings, head on field 1 and tail on field 2; Section collects any number
   * of these.
   */
  public static final class Chunk extends MessageMicro {
    public ByteStringMicro getHead() { return head; }
    public boolean hasHead() { return headSet; }
    private boolean headSet;
    private ByteStringMicro head = ByteStringMicro.EMPTY;
    public Chunk setHead(ByteStringMicro value) {
      headSet = true;
      head = value;
      return this;
    }

    public ByteStringMicro getTail() { return tail; }
    public boolean hasTail() { return tailSet; }
    private boolean tailSet;
    private ByteStringMicro tail = ByteStringMicro.EMPTY;
    public Chunk setTail(ByteStringMicro value) {
      tailSet = true;
      tail = value;
      return this;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
      if (hasHead()) {
        output.writeBytes(1, getHead());
      }
      if (hasTail()) {
        output.writeBytes(2, getTail());
      }
    }

    private int cachedSize = -1;
    @Override
    public int getCachedSize() {
      if (cachedSize < 0) {
        // Force the computation of the cached size.
        getSerializedSize();
      }
      return cachedSize;
    }

    @Override
    public int getSerializedSize() {
      // computeBytesSize counts the tag, the length varint and the bytes, so a head that is set
      // but empty still costs 2 bytes.
      int serialized = 0;
      if (hasHead()) {
        serialized += CodedOutputStreamMicro.computeBytesSize(1, getHead());
      }
      if (hasTail()) {
        serialized += CodedOutputStreamMicro.computeBytesSize(2, getTail());
      }
      cachedSize = serialized;
      return serialized;
    }

    @Override
    public MessageMicro mergeFrom(CodedInputStreamMicro input) throws IOException {
      return readFrom(input);
    }

    /**
     * 10 and 18 are fields 1 and 2, both length-delimited bytes; a repeated field keeps the last
     * value read.
     */
    public Chunk readFrom(CodedInputStreamMicro input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch(tag) {
          case 0: {
            return this;
          }
          default: {
            if (!parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            setHead(input.readBytes());
            break;
          }
          case 18: {
            setTail(input.readBytes());
            break;
          }
        }
      }
    }
  }

  /**
   * Bytes on field 1 and an unsigned version on field 4. Fields 2 and 3 have no case in readFrom,
   * so they are skipped when read. Response2 holds it as field 3.
   */
  public static final class AuthInfo extends MessageMicro {
    public ByteStringMicro getData() { return data; }
    public boolean hasData() { return dataSet; }
    private boolean dataSet;
    private ByteStringMicro data = ByteStringMicro.EMPTY;
    public AuthInfo setData(ByteStringMicro value) {
      dataSet = true;
      data = value;
      return this;
    }

    public int getVersion() { return version; }
    public boolean hasVersion() { return versionSet; }
    private boolean versionSet;
    private int version = 0;
    public AuthInfo setVersion(int value) {
      versionSet = true;
      version = value;
      return this;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
      if (hasData()) {
        output.writeBytes(1, getData());
      }
      if (hasVersion()) {
        output.writeUInt32(4, getVersion());
      }
    }

    private int cachedSize = -1;
    @Override
    public int getCachedSize() {
      if (cachedSize < 0) {
        // Force the computation of the cached size.
        getSerializedSize();
      }
      return cachedSize;
    }

    @Override
    public int getSerializedSize() {
      // Example: 16 data bytes and version 1 cost (1 tag + 1 length + 16) + (1 tag + 1 value) = 20
      // bytes.
      int serialized = 0;
      if (hasData()) {
        serialized += CodedOutputStreamMicro.computeBytesSize(1, getData());
      }
      if (hasVersion()) {
        serialized += CodedOutputStreamMicro.computeUInt32Size(4, getVersion());
      }
      cachedSize = serialized;
      return serialized;
    }

    @Override
    public MessageMicro mergeFrom(CodedInputStreamMicro input) throws IOException {
      return readFrom(input);
    }

    public AuthInfo readFrom(CodedInputStreamMicro input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch(tag) {
          case 0: {
            return this;
          }
          default: {
            if (!parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            setData(input.readBytes());
            break;
          }
          // 32 = 4 * 8 + 0, the varint version on field 4.
          case 32: {
            setVersion(input.readUInt32());
            break;
          }
        }
      }
    }
  }

  /**
   * A name string on field 1, a repeated signed 64-bit list on field 2 and a bytes payload on
   * field 3. The list is written unpacked, with one tag per element, and Response2 holds a TagSet
   * on its field 100.
   */
  public static final class TagSet extends MessageMicro {
    public String getName() { return name; }
    public boolean hasName() { return nameSet; }
    private boolean nameSet;
    private String name = "";
    public TagSet setName(String value) {
      nameSet = true;
      name = value;
      return this;
    }

    public List<Long> getTags() { return tags; }
    /**
     * Starts as the immutable shared empty list, and addTag replaces it with an ArrayList on the
     * first add. Add elements through addTag, never through the list getTags returns while it is
     * still empty.
     */
    private List<Long> tags = Collections.emptyList();

    /**
     * The isEmpty test swaps in a mutable list only while no element exists yet. No removal is
     * offered, so once the first add has run the list stays non-empty and later adds go straight
     * into the ArrayList.
     */
    public TagSet addTag(long value) {
      if (tags.isEmpty()) {
        tags = new ArrayList<Long>();
      }
      tags.add(value);
      return this;
    }

    public ByteStringMicro getPayload() { return payload; }
    public boolean hasPayload() { return payloadSet; }
    private boolean payloadSet;
    private ByteStringMicro payload = ByteStringMicro.EMPTY;
    public TagSet setPayload(ByteStringMicro value) {
      payloadSet = true;
      payload = value;
      return this;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
      if (hasName()) {
        output.writeString(1, getName());
      }
      // Each element gets its own field-2 tag, in list order, which is also the order in which
      // case 16 of readFrom appends them back.
      for (long element : getTags()) {
        output.writeInt64(2, element);
      }
      if (hasPayload()) {
        output.writeBytes(3, getPayload());
      }
    }

    private int cachedSize = -1;
    @Override
    public int getCachedSize() {
      if (cachedSize < 0) {
        // Force the computation of the cached size.
        getSerializedSize();
      }
      return cachedSize;
    }

    @Override
    public int getSerializedSize() {
      int serialized = 0;
      if (hasName()) {
        serialized += CodedOutputStreamMicro.computeStringSize(1, getName());
      }
      {
        // The block first sums the bare varint sizes of the elements, then adds one tag byte per
        // element, since any field-2 tag fits in a single byte.
        int dataSize = 0;
        for (long element : getTags()) {
          dataSize += CodedOutputStreamMicro.computeInt64SizeNoTag(element);
        }
        serialized += dataSize;
        // Example: tags 1 and 300 give value sizes 1 + 2 = 3, plus 2 tag bytes, 5 bytes for the
        // list. A negative element takes 10 value bytes.
        serialized += 1 * getTags().size();
      }
      if (hasPayload()) {
        serialized += CodedOutputStreamMicro.computeBytesSize(3, getPayload());
      }
      cachedSize = serialized;
      return serialized;
    }

    @Override
    public MessageMicro mergeFrom(CodedInputStreamMicro input) throws IOException {
      return readFrom(input);
    }

    public TagSet readFrom(CodedInputStreamMicro input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch(tag) {
          case 0: {
            return this;
          }
          default: {
            if (!parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            setName(input.readString());
            break;
          }
          // 16 is field 2 as a varint, and each occurrence appends one element, so the list is
          // rebuilt in wire order. Field 2 arriving length-delimited as tag 18 has no case here
          // and takes the unknown-field path.
          case 16: {
            addTag(input.readInt64());
            break;
          }
          case 26: {
            setPayload(input.readBytes());
            break;
          }
        }
      }
    }
  }

  /**
   * Pairs an Attachment on field 1 with a Text on field 2; Envelope holds it as field 8 under the
   * name meta.
   */
  public static final class Bundle2 extends MessageMicro {
    public boolean hasInfo() { return infoSet; }
    public Attachment getInfo() { return info; }
    public Bundle2 setInfo(Attachment value) {
      if (value == null) {
        throw new NullPointerException();
      }
      infoSet = true;
      info = value;
      return this;
    }
    private boolean infoSet;
    private Attachment info = null;

    public boolean hasText() { return textSet; }
    public Text getText() { return text; }
    public Bundle2 setText(Text value) {
      if (value == null) {
        throw new NullPointerException();
      }
      textSet = true;
      text = value;
      return this;
    }
    private boolean textSet;
    private Text text = null;

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
      if (hasInfo()) {
        output.writeMessage(1, getInfo());
      }
      if (hasText()) {
        output.writeMessage(2, getText());
      }
    }

    private int cachedSize = -1;
    @Override
    public int getCachedSize() {
      if (cachedSize < 0) {
        // Force the computation of the cached size.
        getSerializedSize();
      }
      return cachedSize;
    }

    @Override
    public int getSerializedSize() {
      // Each present child adds a 1-byte tag, a length varint and its own size; an Attachment that
      // is set but empty still costs 2 bytes.
      int serialized = 0;
      if (hasInfo()) {
        serialized += CodedOutputStreamMicro.computeMessageSize(1, getInfo());
      }
      if (hasText()) {
        serialized += CodedOutputStreamMicro.computeMessageSize(2, getText());
      }
      cachedSize = serialized;
      return serialized;
    }

    @Override
    public MessageMicro mergeFrom(CodedInputStreamMicro input) throws IOException {
      return readFrom(input);
    }

    public Bundle2 readFrom(CodedInputStreamMicro input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch(tag) {
          case 0: {
            return this;
          }
          default: {
            if (!parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Both fields are nested messages; each read replaces any earlier Attachment or Text
          // instead of merging into it.
          case 10: {
            Attachment subBuilder = new Attachment();
            input.readMessage(subBuilder);
            setInfo(subBuilder);
            break;
          }
          case 18: {
            Text subBuilder = new Text();
            input.readMessage(subBuilder);
            setText(subBuilder);
            break;
          }
        }
      }
    }
  }

  /**
   * Title and subtitle strings on fields 1 and 2; Response2 carries it as field 9.
   */
  public static final class Label extends MessageMicro {
    public String getTitle() { return title; }
    public boolean hasTitle() { return titleSet; }
    private boolean titleSet;
    private String title = "";
    public Label setTitle(String value) {
      titleSet = true;
      title = value;
      return this;
    }

    public String getSubtitle() { return subtitle; }
    public boolean hasSubtitle() { return subtitleSet; }
    private boolean subtitleSet;
    private String subtitle = "";
    public Label setSubtitle(String value) {
      subtitleSet = true;
      subtitle = value;
      return this;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
      if (hasTitle()) {
        output.writeString(1, getTitle());
      }
      if (hasSubtitle()) {
        output.writeString(2, getSubtitle());
      }
    }

    private int cachedSize = -1;
    @Override
    public int getCachedSize() {
      if (cachedSize < 0) {
        // Force the computation of the cached size.
        getSerializedSize();
      }
      return cachedSize;
    }

    @Override
    public int getSerializedSize() {
      int serialized = 0;
      if (hasTitle()) {
        serialized += CodedOutputStreamMicro.computeStringSize(1, getTitle());
      }
      if (hasSubtitle()) {
        serialized += CodedOutputStreamMicro.computeStringSize(2, getSubtitle());
      }
      cachedSize = serialized;
      return serialized;
    }

    @Override
    public MessageMicro mergeFrom(CodedInputStreamMicro input) throws IOException {
      return readFrom(input);
    }

    /**
     * 10 and 18 are the title and subtitle, both length-delimited; a repeated tag overwrites the
     * earlier string.
     */
    public Label readFrom(CodedInputStreamMicro input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch(tag) {
          case 0: {
            return this;
          }
          default: {
            if (!parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            setTitle(input.readString());
            break;
          }
          case 18: {
            setSubtitle(input.readString());
            break;
          }
        }
      }
    }
  }

  /**
   * A title string, a repeated Section list on field 2, a signed 64-bit duration and thumbnail
   * bytes. Feed has the identical layout with the same field numbers, and Payload holds an Article
   * as field 6.
   */
  public static final class Article extends MessageMicro {
    public String getTitle() { return title; }
    public boolean hasTitle() { return titleSet; }
    private boolean titleSet;
    private String title = "";
    public Article setTitle(String value) {
      titleSet = true;
      title = value;
      return this;
    }

    public List<Section> getSections() { return sections; }
    private List<Section> sections = Collections.emptyList();

    /**
     * Rejects null before touching the list, so a failed call leaves sections unchanged. The first
     * successful call swaps the shared empty list for an ArrayList.
     */
    public Article addSection(Section value) {
      if (value == null) {
        throw new NullPointerException();
      }
      if (sections.isEmpty()) {
        sections = new ArrayList<Section>();
      }
      sections.add(value);
      return this;
    }

    public long getDuration() { return duration; }
    public boolean hasDuration() { return durationSet; }
    private boolean durationSet;
    private long duration = 0L;
    public Article setDuration(long value) {
      durationSet = true;
      duration = value;
      return this;
    }

    public ByteStringMicro getThumbnail() { return thumbnail; }
    public boolean hasThumbnail() { return thumbnailSet; }
    private boolean thumbnailSet;
    private ByteStringMicro thumbnail = ByteStringMicro.EMPTY;
    public Article setThumbnail(ByteStringMicro value) {
      thumbnailSet = true;
      thumbnail = value;
      return this;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
      if (hasTitle()) {
        output.writeString(1, getTitle());
      }
      // Sections are written in list order, each as its own field-2 message, and readFrom appends
      // them back in the same order.
      for (Section element : getSections()) {
        output.writeMessage(2, element);
      }
      if (hasDuration()) {
        output.writeInt64(3, getDuration());
      }
      if (hasThumbnail()) {
        output.writeBytes(4, getThumbnail());
      }
    }

    private int cachedSize = -1;
    @Override
    public int getCachedSize() {
      if (cachedSize < 0) {
        // Force the computation of the cached size.
        getSerializedSize();
      }
      return cachedSize;
    }

    @Override
    public int getSerializedSize() {
      int serialized = 0;
      if (hasTitle()) {
        serialized += CodedOutputStreamMicro.computeStringSize(1, getTitle());
      }
      // Each section adds its own tag byte, a length varint and its body; a section with no chunks
      // still costs 2 bytes.
      for (Section element : getSections()) {
        serialized += CodedOutputStreamMicro.computeMessageSize(2, element);
      }
      if (hasDuration()) {
        serialized += CodedOutputStreamMicro.computeInt64Size(3, getDuration());
      }
      if (hasThumbnail()) {
        serialized += CodedOutputStreamMicro.computeBytesSize(4, getThumbnail());
      }
      cachedSize = serialized;
      return serialized;
    }

    @Override
    public MessageMicro mergeFrom(CodedInputStreamMicro input) throws IOException {
      return readFrom(input);
    }

    public Article readFrom(CodedInputStreamMicro input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch(tag) {
          case 0: {
            return this;
          }
          default: {
            if (!parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            setTitle(input.readString());
            break;
          }
          // Unlike the singular nested fields, each field-2 message is appended, so every section
          // on the wire survives the read.
          case 18: {
            Section subBuilder = new Section();
            input.readMessage(subBuilder);
            addSection(subBuilder);
            break;
          }
          // 24 is field 3 as a varint, read as a signed int64 to match writeInt64 in writeTo; a
          // negative duration still takes 10 bytes.
          case 24: {
            setDuration(input.readInt64());
            break;
          }
          case 34: {
            setThumbnail(input.readBytes());
            break;
          }
        }
      }
    }
  }

  /**
   * Title and url strings plus an unsigned count on fields 1 to 3; ItemList repeats it on its
   * field 1.
   */
  public static final class Item extends MessageMicro {
    public String getTitle() { return title; }
    public boolean hasTitle() { return titleSet; }
    private boolean titleSet;
    private String title = "";
    public Item setTitle(String value) {
      titleSet = true;
      title = value;
      return this;
    }

    public String getUrl() { return url; }
    public boolean hasUrl() { return urlSet; }
    private boolean urlSet;
    private String url = "";
    public Item setUrl(String value) {
      urlSet = true;
      url = value;
      return this;
    }

    public int getCount() { return count; }
    public boolean hasCount() { return countSet; }
    private boolean countSet;
    private int count = 0;
    public Item setCount(int value) {
      countSet = true;
      count = value;
      return this;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
      if (hasTitle()) {
        output.writeString(1, getTitle());
      }
      if (hasUrl()) {
        output.writeString(2, getUrl());
      }
      if (hasCount()) {
        output.writeUInt32(3, getCount());
      }
    }

    private int cachedSize = -1;
    @Override
    public int getCachedSize() {
      if (cachedSize < 0) {
        // Force the computation of the cached size.
        getSerializedSize();
      }
      return cachedSize;
    }

    @Override
    public int getSerializedSize() {
      // Example: title "a", url "b" and count 0 that has been set cost 3 + 3 + 2 = 8 bytes, since
      // a set zero is still written.
      int serialized = 0;
      if (hasTitle()) {
        serialized += CodedOutputStreamMicro.computeStringSize(1, getTitle());
      }
      if (hasUrl()) {
        serialized += CodedOutputStreamMicro.computeStringSize(2, getUrl());
      }
      if (hasCount()) {
        serialized += CodedOutputStreamMicro.computeUInt32Size(3, getCount());
      }
      cachedSize = serialized;
      return serialized;
    }

    @Override
    public MessageMicro mergeFrom(CodedInputStreamMicro input) throws IOException {
      return readFrom(input);
    }

    /**
     * 10 and 18 are the strings on fields 1 and 2; 24 is the count varint on field 3.
     */
    public Item readFrom(CodedInputStreamMicro input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch(tag) {
          case 0: {
            return this;
          }
          default: {
            if (!parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            setTitle(input.readString());
            break;
          }
          case 18: {
            setUrl(input.readString());
            break;
          }
          case 24: {
            setCount(input.readUInt32());
            break;
          }
        }
      }
    }
  }

  /**
   * An unsigned id on field 1 and raw bytes on field 2, the same wire shape as Slice and Blob;
   * Payload holds it on field 1.
   */
  public static final class Record extends MessageMicro {
    public int getId() { return id; }
    public boolean hasId() { return idSet; }
    private boolean idSet;
    private int id = 0;
    public Record setId(int value) {
      idSet = true;
      id = value;
      return this;
    }

    public ByteStringMicro getData() { return data; }
    public boolean hasData() { return dataSet; }
    private boolean dataSet;
    private ByteStringMicro data = ByteStringMicro.EMPTY;
    public Record setData(ByteStringMicro value) {
      dataSet = true;
      data = value;
      return this;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
      if (hasId()) {
        output.writeUInt32(1, getId());
      }
      if (hasData()) {
        output.writeBytes(2, getData());
      }
    }

    private int cachedSize = -1;
    @Override
    public int getCachedSize() {
      if (cachedSize < 0) {
        // Force the computation of the cached size.
        getSerializedSize();
      }
      return cachedSize;
    }

    @Override
    public int getSerializedSize() {
      int serialized = 0;
      if (hasId()) {
        serialized += CodedOutputStreamMicro.computeUInt32Size(1, getId());
      }
      if (hasData()) {
        serialized += CodedOutputStreamMicro.computeBytesSize(2, getData());
      }
      cachedSize = serialized;
      return serialized;
    }

    @Override
    public MessageMicro mergeFrom(CodedInputStreamMicro input) throws IOException {
      return readFrom(input);
    }

    /**
     * 8 is the id varint and 18 the length-delimited data; these are the same tags Slice uses, so
     * Record and Slice bytes are interchangeable.
     */
    public Record readFrom(CodedInputStreamMicro input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch(tag) {
          case 0: {
            return this;
          }
          default: {
            if (!parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            setId(input.readUInt32());
            break;
          }
          case 18: {
            setData(input.readBytes());
            break;
          }
        }
      }
    }
  }

  /**
   * Holds only a repeated Chunk list on field 1. An empty section writes nothing and reads back as
   * the shared empty list.
   */
  public static final class Section extends MessageMicro {
    public List<Chunk> getChunks() { return chunks; }
    private List<Chunk> chunks = Collections.emptyList();

    /**
     * Null is rejected so the list never holds a null element for writeTo to reach. The shared
     * empty list is replaced by an ArrayList on the first add.
     */
    public Section addChunk(Chunk value) {
      if (value == null) {
        throw new NullPointerException();
      }
      if (chunks.isEmpty()) {
        chunks = new ArrayList<Chunk>();
      }
      chunks.add(value);
      return this;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
      for (Chunk element : getChunks()) {
        output.writeMessage(1, element);
      }
    }

    private int cachedSize = -1;
    @Override
    public int getCachedSize() {
      if (cachedSize < 0) {
        // Force the computation of the cached size.
        getSerializedSize();
      }
      return cachedSize;
    }

    @Override
    public int getSerializedSize() {
      int serialized = 0;
      // Example: two chunks whose bodies are 4 and 6 bytes add (1 + 1 + 4) + (1 + 1 + 6) = 14
      // bytes.
      for (Chunk element : getChunks()) {
        serialized += CodedOutputStreamMicro.computeMessageSize(1, element);
      }
      cachedSize = serialized;
      return serialized;
    }

    @Override
    public MessageMicro mergeFrom(CodedInputStreamMicro input) throws IOException {
      return readFrom(input);
    }

    public Section readFrom(CodedInputStreamMicro input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch(tag) {
          case 0: {
            return this;
          }
          default: {
            if (!parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Each tag 10 appends one decoded Chunk, so the chunks keep their wire order.
          case 10: {
            Chunk subBuilder = new Chunk();
            input.readMessage(subBuilder);
            addChunk(subBuilder);
            break;
          }
        }
      }
    }
  }

  /**
   * Name, bytes, a signed 64-bit size and an unsigned kind on fields 1 to 4. size is stored as
   * given and is not derived from the byte count. Bundle2 holds it as field 1.
   */
  public static final class Attachment extends MessageMicro {
    public String getName() { return name; }
    public boolean hasName() { return nameSet; }
    private boolean nameSet;
    private String name = "";
    public Attachment setName(String value) {
      nameSet = true;
      name = value;
      return this;
    }

    public ByteStringMicro getBytes() { return bytes; }
    public boolean hasBytes() { return bytesSet; }
    private boolean bytesSet;
    private ByteStringMicro bytes = ByteStringMicro.EMPTY;
    public Attachment setBytes(ByteStringMicro value) {
      bytesSet = true;
      bytes = value;
      return this;
    }

    public long getSize() { return size; }
    public boolean hasSize() { return sizeSet; }
    private boolean sizeSet;
    private long size = 0L;
    public Attachment setSize(long value) {
      sizeSet = true;
      size = value;
      return this;
    }

    public int getKind() { return kind; }
    public boolean hasKind() { return kindSet; }
    private boolean kindSet;
    private int kind = 0;
    public Attachment setKind(int value) {
      kindSet = true;
      kind = value;
      return this;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
      if (hasName()) {
        output.writeString(1, getName());
      }
      if (hasBytes()) {
        output.writeBytes(2, getBytes());
      }
      if (hasSize()) {
        output.writeInt64(3, getSize());
      }
      if (hasKind()) {
        output.writeUInt32(4, getKind());
      }
    }

    private int cachedSize = -1;
    @Override
    public int getCachedSize() {
      if (cachedSize < 0) {
        // Force the computation of the cached size.
        getSerializedSize();
      }
      return cachedSize;
    }

    @Override
    public int getSerializedSize() {
      // Example: name "f", 2 bytes, size 2 and kind 1 give 3 + 4 + 2 + 2 = 11 bytes.
      int serialized = 0;
      if (hasName()) {
        serialized += CodedOutputStreamMicro.computeStringSize(1, getName());
      }
      if (hasBytes()) {
        serialized += CodedOutputStreamMicro.computeBytesSize(2, getBytes());
      }
      if (hasSize()) {
        serialized += CodedOutputStreamMicro.computeInt64Size(3, getSize());
      }
      if (hasKind()) {
        serialized += CodedOutputStreamMicro.computeUInt32Size(4, getKind());
      }
      cachedSize = serialized;
      return serialized;
    }

    @Override
    public MessageMicro mergeFrom(CodedInputStreamMicro input) throws IOException {
      return readFrom(input);
    }

    public Attachment readFrom(CodedInputStreamMicro input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch(tag) {
          case 0: {
            return this;
          }
          default: {
            if (!parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            setName(input.readString());
            break;
          }
          case 18: {
            setBytes(input.readBytes());
            break;
          }
          // 24 is field 3 as a varint read as int64; 32 below is field 4, the unsigned kind.
          case 24: {
            setSize(input.readInt64());
            break;
          }
          case 32: {
            setKind(input.readUInt32());
            break;
          }
        }
      }
    }
  }

  /**
   * Same four fields and field numbers as Article, so the bytes of a Feed read back unchanged as
   * an Article, and the reverse. Payload places it on field 100.
   */
  public static final class Feed extends MessageMicro {
    public String getTitle() { return title; }
    public boolean hasTitle() { return titleSet; }
    private boolean titleSet;
    private String title = "";
    public Feed setTitle(String value) {
      titleSet = true;
      title = value;
      return this;
    }

    public List<Section> getSections() { return sections; }
    private List<Section> sections = Collections.emptyList();

    /**
     * Null is rejected before the list changes; the first add replaces the shared empty list with
     * a mutable one.
     */
    public Feed addSection(Section value) {
      if (value == null) {
        throw new NullPointerException();
      }
      if (sections.isEmpty()) {
        sections = new ArrayList<Section>();
      }
      sections.add(value);
      return this;
    }

    public long getDuration() { return duration; }
    public boolean hasDuration() { return durationSet; }
    private boolean durationSet;
    private long duration = 0L;
    public Feed setDuration(long value) {
      durationSet = true;
      duration = value;
      return this;
    }

    public ByteStringMicro getThumbnail() { return thumbnail; }
    public boolean hasThumbnail() { return thumbnailSet; }
    private boolean thumbnailSet;
    private ByteStringMicro thumbnail = ByteStringMicro.EMPTY;
    public Feed setThumbnail(ByteStringMicro value) {
      thumbnailSet = true;
      thumbnail = value;
      return this;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
      if (hasTitle()) {
        output.writeString(1, getTitle());
      }
      // Sections go out in list order, one field-2 message each, between the title and the
      // duration.
      for (Section element : getSections()) {
        output.writeMessage(2, element);
      }
      if (hasDuration()) {
        output.writeInt64(3, getDuration());
      }
      if (hasThumbnail()) {
        output.writeBytes(4, getThumbnail());
      }
    }

    private int cachedSize = -1;
    @Override
    public int getCachedSize() {
      if (cachedSize < 0) {
        // Force the computation of the cached size.
        getSerializedSize();
      }
      return cachedSize;
    }

    @Override
    public int getSerializedSize() {
      int serialized = 0;
      if (hasTitle()) {
        serialized += CodedOutputStreamMicro.computeStringSize(1, getTitle());
      }
      // Each section adds 1 tag byte, a length varint and its chunk bytes, so a list of three
      // empty sections costs 6 bytes.
      for (Section element : getSections()) {
        serialized += CodedOutputStreamMicro.computeMessageSize(2, element);
      }
      if (hasDuration()) {
        serialized += CodedOutputStreamMicro.computeInt64Size(3, getDuration());
      }
      if (hasThumbnail()) {
        serialized += CodedOutputStreamMicro.computeBytesSize(4, getThumbnail());
      }
      cachedSize = serialized;
      return serialized;
    }

    @Override
    public MessageMicro mergeFrom(CodedInputStreamMicro input) throws IOException {
      return readFrom(input);
    }

    public Feed readFrom(CodedInputStreamMicro input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch(tag) {
          case 0: {
            return this;
          }
          default: {
            if (!parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            setTitle(input.readString());
            break;
          }
          // Each field-2 message is appended as a new Section, keeping all of them in wire order.
          case 18: {
            Section subBuilder = new Section();
            input.readMessage(subBuilder);
            addSection(subBuilder);
            break;
          }
          case 24: {
            setDuration(input.readInt64());
            break;
          }
          case 34: {
            setThumbnail(input.readBytes());
            break;
          }
        }
      }
    }
  }

  /**
   * Seven optional nested messages on fields 2, 3, 5, 9, 11, 12 and 100; field 1 has no case here.
   * Envelope holds it as field 6 under the name header.
   */
  public static final class Response2 extends MessageMicro {
    public boolean hasMetadata() { return metadataSet; }
    public Config getMetadata() { return metadata; }
    public Response2 setMetadata(Config value) {
      if (value == null) {
        throw new NullPointerException();
      }
      metadataSet = true;
      metadata = value;
      return this;
    }
    private boolean metadataSet;
    /**
     * The metadata field holds a Config; it stays null until setMetadata or readFrom stores one.
     */
    private Config metadata = null;

    public boolean hasAuth() { return authSet; }
    public AuthInfo getAuth() { return auth; }
    public Response2 setAuth(AuthInfo value) {
      if (value == null) {
        throw new NullPointerException();
      }
      authSet = true;
      auth = value;
      return this;
    }
    private boolean authSet;
    private AuthInfo auth = null;

    public boolean hasEvent() { return eventSet; }
    public Event getEvent() { return event; }
    public Response2 setEvent(Event value) {
      if (value == null) {
        throw new NullPointerException();
      }
      eventSet = true;
      event = value;
      return this;
    }
    private boolean eventSet;
    private Event event = null;

    public boolean hasLabel() { return labelSet; }
    public Label getLabel() { return label; }
    public Response2 setLabel(Label value) {
      if (value == null) {
        throw new NullPointerException();
      }
      labelSet = true;
      label = value;
      return this;
    }
    private boolean labelSet;
    private Label label = null;

    public boolean hasBlob() { return blobSet; }
    public Blob getBlob() { return blob; }
    public Response2 setBlob(Blob value) {
      if (value == null) {
        throw new NullPointerException();
      }
      blobSet = true;
      blob = value;
      return this;
    }
    private boolean blobSet;
    private Blob blob = null;

    public boolean hasItems() { return itemsSet; }
    public ItemList getItems() { return items; }
    public Response2 setItems(ItemList value) {
      if (value == null) {
        throw new NullPointerException();
      }
      itemsSet = true;
      items = value;
      return this;
    }
    private boolean itemsSet;
    private ItemList items = null;

    public boolean hasTags() { return tagsSet; }
    public TagSet getTags() { return tags; }
    public Response2 setTags(TagSet value) {
      if (value == null) {
        throw new NullPointerException();
      }
      tagsSet = true;
      tags = value;
      return this;
    }
    private boolean tagsSet;
    private TagSet tags = null;

    /**
     * Children are written in ascending field order, from metadata on field 2 to tags on field
     * 100, and only those whose flag is set.
     */
    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
      if (hasMetadata()) {
        output.writeMessage(2, getMetadata());
      }
      if (hasAuth()) {
        output.writeMessage(3, getAuth());
      }
      if (hasEvent()) {
        output.writeMessage(5, getEvent());
      }
      if (hasLabel()) {
        output.writeMessage(9, getLabel());
      }
      if (hasBlob()) {
        output.writeMessage(11, getBlob());
      }
      if (hasItems()) {
        output.writeMessage(12, getItems());
      }
      if (hasTags()) {
        output.writeMessage(100, getTags());
      }
    }

    private int cachedSize = -1;
    @Override
    public int getCachedSize() {
      if (cachedSize < 0) {
        // Force the computation of the cached size.
        getSerializedSize();
      }
      return cachedSize;
    }

    @Override
    public int getSerializedSize() {
      // Each present child costs its tag, a length varint and its own size; field 100 takes a
      // 2-byte tag and the others take 1.
      int serialized = 0;
      if (hasMetadata()) {
        serialized += CodedOutputStreamMicro.computeMessageSize(2, getMetadata());
      }
      if (hasAuth()) {
        serialized += CodedOutputStreamMicro.computeMessageSize(3, getAuth());
      }
      if (hasEvent()) {
        serialized += CodedOutputStreamMicro.computeMessageSize(5, getEvent());
      }
      if (hasLabel()) {
        serialized += CodedOutputStreamMicro.computeMessageSize(9, getLabel());
      }
      if (hasBlob()) {
        serialized += CodedOutputStreamMicro.computeMessageSize(11, getBlob());
      }
      if (hasItems()) {
        serialized += CodedOutputStreamMicro.computeMessageSize(12, getItems());
      }
      if (hasTags()) {
        serialized += CodedOutputStreamMicro.computeMessageSize(100, getTags());
      }
      cachedSize = serialized;
      return serialized;
    }

    @Override
    public MessageMicro mergeFrom(CodedInputStreamMicro input) throws IOException {
      return readFrom(input);
    }

    /**
     * Every case is field * 8 + 2: 18, 26, 42, 74, 90, 98 and 802 for fields 2, 3, 5, 9, 11, 12
     * and 100.
     */
    public Response2 readFrom(CodedInputStreamMicro input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch(tag) {
          case 0: {
            return this;
          }
          default: {
            if (!parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // A repeated field keeps only the last message read, since each case builds a new child
          // and replaces the stored one.
          case 18: {
            Config subBuilder = new Config();
            input.readMessage(subBuilder);
            setMetadata(subBuilder);
            break;
          }
          case 26: {
            AuthInfo subBuilder = new AuthInfo();
            input.readMessage(subBuilder);
            setAuth(subBuilder);
            break;
          }
          case 42: {
            Event subBuilder = new Event();
            input.readMessage(subBuilder);
            setEvent(subBuilder);
            break;
          }
          case 74: {
            Label subBuilder = new Label();
            input.readMessage(subBuilder);
            setLabel(subBuilder);
            break;
          }
          case 90: {
            Blob subBuilder = new Blob();
            input.readMessage(subBuilder);
            setBlob(subBuilder);
            break;
          }
          case 98: {
            ItemList subBuilder = new ItemList();
            input.readMessage(subBuilder);
            setItems(subBuilder);
            break;
          }
          case 802: {
            TagSet subBuilder = new TagSet();
            input.readMessage(subBuilder);
            setTags(subBuilder);
            break;
          }
        }
      }
    }
  }

  /**
   * Title and message strings on fields 1 and 2; Payload carries it as field 10.
   */
  public static final class Notice extends MessageMicro {
    public String getTitle() { return title; }
    public boolean hasTitle() { return titleSet; }
    private boolean titleSet;
    private String title = "";
    public Notice setTitle(String value) {
      titleSet = true;
      title = value;
      return this;
    }

    public String getMessage() { return message; }
    public boolean hasMessage() { return messageSet; }
    private boolean messageSet;
    private String message = "";
    public Notice setMessage(String value) {
      messageSet = true;
      message = value;
      return this;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
      if (hasTitle()) {
        output.writeString(1, getTitle());
      }
      if (hasMessage()) {
        output.writeString(2, getMessage());
      }
    }

    private int cachedSize = -1;
    @Override
    public int getCachedSize() {
      if (cachedSize < 0) {
        // Force the computation of the cached size.
        getSerializedSize();
      }
      return cachedSize;
    }

    @Override
    public int getSerializedSize() {
      // Example: title "hi" and message "" that have been set cost (1 + 1 + 2) + (1 + 1) = 6
      // bytes.
      int serialized = 0;
      if (hasTitle()) {
        serialized += CodedOutputStreamMicro.computeStringSize(1, getTitle());
      }
      if (hasMessage()) {
        serialized += CodedOutputStreamMicro.computeStringSize(2, getMessage());
      }
      cachedSize = serialized;
      return serialized;
    }

    @Override
    public MessageMicro mergeFrom(CodedInputStreamMicro input) throws IOException {
      return readFrom(input);
    }

    public Notice readFrom(CodedInputStreamMicro input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch(tag) {
          case 0: {
            return this;
          }
          default: {
            if (!parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            setTitle(input.readString());
            break;
          }
          case 18: {
            setMessage(input.readString());
            break;
          }
        }
      }
    }
  }

  /**
   * Repeated Item messages on field 1. Order is kept from addItem through writeTo and back through
   * readFrom, and Response2 holds a list as field 12.
   */
  public static final class ItemList extends MessageMicro {
    public List<Item> getItems() { return items; }
    private List<Item> items = Collections.emptyList();

    /**
     * Null is rejected; the first add swaps the shared empty list for an ArrayList, so the list
     * returned by getItems can be modified only after that.
     */
    public ItemList addItem(Item value) {
      if (value == null) {
        throw new NullPointerException();
      }
      if (items.isEmpty()) {
        items = new ArrayList<Item>();
      }
      items.add(value);
      return this;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
      for (Item element : getItems()) {
        output.writeMessage(1, element);
      }
    }

    private int cachedSize = -1;
    @Override
    public int getCachedSize() {
      if (cachedSize < 0) {
        // Force the computation of the cached size.
        getSerializedSize();
      }
      return cachedSize;
    }

    @Override
    public int getSerializedSize() {
      // Sums one field-1 message per item; an empty list yields 0, so a set but empty ItemList
      // costs its parent only 2 bytes.
      int serialized = 0;
      for (Item element : getItems()) {
        serialized += CodedOutputStreamMicro.computeMessageSize(1, element);
      }
      cachedSize = serialized;
      return serialized;
    }

    @Override
    public MessageMicro mergeFrom(CodedInputStreamMicro input) throws IOException {
      return readFrom(input);
    }

    public ItemList readFrom(CodedInputStreamMicro input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch(tag) {
          case 0: {
            return this;
          }
          default: {
            if (!parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            Item subBuilder = new Item();
            input.readMessage(subBuilder);
            addItem(subBuilder);
            break;
          }
        }
      }
    }
  }

  /**
   * Repeated Entry messages on field 1, with getEntryCount as a shortcut for the list size;
   * Payload carries it as field 13.
   */
  public static final class EntryList extends MessageMicro {
    public List<Entry> getEntries() { return entries; }
    /**
     * Counts the current list; it is 0 while the list is still the shared empty one.
     */
    public int getEntryCount() { return entries.size(); }
    private List<Entry> entries = Collections.emptyList();

    /**
     * Null is rejected before the list changes; the first add replaces the shared empty list with
     * an ArrayList.
     */
    public EntryList addEntry(Entry value) {
      if (value == null) {
        throw new NullPointerException();
      }
      if (entries.isEmpty()) {
        entries = new ArrayList<Entry>();
      }
      entries.add(value);
      return this;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
      for (Entry element : getEntries()) {
        output.writeMessage(1, element);
      }
    }

    private int cachedSize = -1;
    @Override
    public int getCachedSize() {
      if (cachedSize < 0) {
        // Force the computation of the cached size.
        getSerializedSize();
      }
      return cachedSize;
    }

    @Override
    public int getSerializedSize() {
      int serialized = 0;
      // Each entry adds a 1-byte tag, a length varint and its own size; entries of 128 bytes or
      // more need a 2-byte length.
      for (Entry element : getEntries()) {
        serialized += CodedOutputStreamMicro.computeMessageSize(1, element);
      }
      cachedSize = serialized;
      return serialized;
    }

    @Override
    public MessageMicro mergeFrom(CodedInputStreamMicro input) throws IOException {
      return readFrom(input);
    }

    public EntryList readFrom(CodedInputStreamMicro input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch(tag) {
          case 0: {
            return this;
          }
          default: {
            if (!parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            Entry subBuilder = new Entry();
            input.readMessage(subBuilder);
            addEntry(subBuilder);
            break;
          }
        }
      }
    }
  }

  /**
   * Nine optional fields on numbers 1 to 9: host, token, region, locale and endpoint strings;
   * unsigned port, timeout and retry limit; and cert bytes. Response2 holds it as metadata.
   */
  public static final class Config extends MessageMicro {
    public String getHost() { return host; }
    public boolean hasHost() { return hostSet; }
    private boolean hostSet;
    private String host = "";
    public Config setHost(String value) {
      hostSet = true;
      host = value;
      return this;
    }

    public int getPort() { return port; }
    public boolean hasPort() { return portSet; }
    private boolean portSet;
    private int port = 0;
    public Config setPort(int value) {
      portSet = true;
      port = value;
      return this;
    }

    public String getToken() { return token; }
    public boolean hasToken() { return tokenSet; }
    private boolean tokenSet;
    private String token = "";
    public Config setToken(String value) {
      tokenSet = true;
      token = value;
      return this;
    }

    public ByteStringMicro getCert() { return cert; }
    public boolean hasCert() { return certSet; }
    private boolean certSet;
    private ByteStringMicro cert = ByteStringMicro.EMPTY;
    public Config setCert(ByteStringMicro value) {
      certSet = true;
      cert = value;
      return this;
    }

    public int getTimeoutMs() { return timeoutMs; }
    public boolean hasTimeoutMs() { return timeoutSet; }
    private boolean timeoutSet;
    /**
     * getTimeoutMs returns 2000 before any set or read, but hasTimeoutMs stays false, so writeTo
     * leaves the field out. A decoded copy then reports 2000 from its own initializer.
     */
    private int timeoutMs = 2000;
    public Config setTimeoutMs(int value) {
      timeoutSet = true;
      timeoutMs = value;
      return this;
    }

    public int getRetryLimit() { return retryLimit; }
    public boolean hasRetryLimit() { return retrySet; }
    private boolean retrySet;
    /**
     * Same pattern with 300: the getter reports it while the flag is false, and nothing goes on
     * the wire until setRetryLimit or readFrom sets it.
     */
    private int retryLimit = 300;
    public Config setRetryLimit(int value) {
      retrySet = true;
      retryLimit = value;
      return this;
    }

    public String getRegion() { return region; }
    public boolean hasRegion() { return regionSet; }
    private boolean regionSet;
    private String region = "";
    public Config setRegion(String value) {
      regionSet = true;
      region = value;
      return this;
    }

    public String getLocale() { return locale; }
    public boolean hasLocale() { return localeSet; }
    private boolean localeSet;
    private String locale = "";
    public Config setLocale(String value) {
      localeSet = true;
      locale = value;
      return this;
    }

    public String getEndpoint() { return endpoint; }
    public boolean hasEndpoint() { return endpointSet; }
    private boolean endpointSet;
    private String endpoint = "";
    public Config setEndpoint(String value) {
      endpointSet = true;
      endpoint = value;
      return this;
    }

    /**
     * Writes fields 1 to 9 in order, each guarded by its flag; defaults that were never set are
     * not written even when they are nonzero.
     */
    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
      if (hasHost()) {
        output.writeString(1, getHost());
      }
      if (hasPort()) {
        output.writeUInt32(2, getPort());
      }
      if (hasToken()) {
        output.writeString(3, getToken());
      }
      if (hasCert()) {
        output.writeBytes(4, getCert());
      }
      if (hasTimeoutMs()) {
        output.writeUInt32(5, getTimeoutMs());
      }
      if (hasRetryLimit()) {
        output.writeUInt32(6, getRetryLimit());
      }
      if (hasRegion()) {
        output.writeString(7, getRegion());
      }
      if (hasLocale()) {
        output.writeString(8, getLocale());
      }
      if (hasEndpoint()) {
        output.writeString(9, getEndpoint());
      }
    }

    private int cachedSize = -1;
    @Override
    public int getCachedSize() {
      if (cachedSize < 0) {
        // Force the computation of the cached size.
        getSerializedSize();
      }
      return cachedSize;
    }

    @Override
    public int getSerializedSize() {
      // Example: timeoutMs 2000 needs 2 varint bytes because 2000 is at least 128 and below 16384,
      // so with its tag the field costs 3 bytes; port 443 costs 3 as well.
      int serialized = 0;
      if (hasHost()) {
        serialized += CodedOutputStreamMicro.computeStringSize(1, getHost());
      }
      if (hasPort()) {
        serialized += CodedOutputStreamMicro.computeUInt32Size(2, getPort());
      }
      if (hasToken()) {
        serialized += CodedOutputStreamMicro.computeStringSize(3, getToken());
      }
      if (hasCert()) {
        serialized += CodedOutputStreamMicro.computeBytesSize(4, getCert());
      }
      if (hasTimeoutMs()) {
        serialized += CodedOutputStreamMicro.computeUInt32Size(5, getTimeoutMs());
      }
      if (hasRetryLimit()) {
        serialized += CodedOutputStreamMicro.computeUInt32Size(6, getRetryLimit());
      }
      if (hasRegion()) {
        serialized += CodedOutputStreamMicro.computeStringSize(7, getRegion());
      }
      if (hasLocale()) {
        serialized += CodedOutputStreamMicro.computeStringSize(8, getLocale());
      }
      if (hasEndpoint()) {
        serialized += CodedOutputStreamMicro.computeStringSize(9, getEndpoint());
      }
      cachedSize = serialized;
      return serialized;
    }

    @Override
    public MessageMicro mergeFrom(CodedInputStreamMicro input) throws IOException {
      return readFrom(input);
    }

    /**
     * 10, 26, 58, 66 and 74 are the string fields 1, 3, 7, 8 and 9. 16, 40 and 48 are the varint
     * fields 2, 5 and 6, and 34 is the cert bytes on field 4.
     */
    public Config readFrom(CodedInputStreamMicro input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch(tag) {
          case 0: {
            return this;
          }
          default: {
            if (!parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            setHost(input.readString());
            break;
          }
          case 16: {
            setPort(input.readUInt32());
            break;
          }
          case 26: {
            setToken(input.readString());
            break;
          }
          case 34: {
            setCert(input.readBytes());
            break;
          }
          case 40: {
            setTimeoutMs(input.readUInt32());
            break;
          }
          case 48: {
            setRetryLimit(input.readUInt32());
            break;
          }
          case 58: {
            setRegion(input.readString());
            break;
          }
          case 66: {
            setLocale(input.readString());
            break;
          }
          case 74: {
            setEndpoint(input.readString());
            break;
          }
        }
      }
    }
  }

  /**
   * A name string, a signed 64-bit timestamp, a signed 32-bit priority and bytes on fields 1 to 4;
   * Response2 carries it as field 5.
   */
  public static final class Event extends MessageMicro {
    public String getName() { return name; }
    public boolean hasName() { return nameSet; }
    private boolean nameSet;
    private String name = "";
    public Event setName(String value) {
      nameSet = true;
      name = value;
      return this;
    }

    public long getTimestamp() { return timestamp; }
    public boolean hasTimestamp() { return timestampSet; }
    private boolean timestampSet;
    private long timestamp = 0L;
    public Event setTimestamp(long value) {
      timestampSet = true;
      timestamp = value;
      return this;
    }

    public int getPriority() { return priority; }
    public boolean hasPriority() { return prioritySet; }
    private boolean prioritySet;
    private int priority = 0;
    public Event setPriority(int value) {
      prioritySet = true;
      priority = value;
      return this;
    }

    public ByteStringMicro getBlob() { return blob; }
    public boolean hasBlob() { return blobSet; }
    private boolean blobSet;
    private ByteStringMicro blob = ByteStringMicro.EMPTY;
    public Event setBlob(ByteStringMicro value) {
      blobSet = true;
      blob = value;
      return this;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
      if (hasName()) {
        output.writeString(1, getName());
      }
      if (hasTimestamp()) {
        output.writeInt64(2, getTimestamp());
      }
      if (hasPriority()) {
        output.writeInt32(3, getPriority());
      }
      if (hasBlob()) {
        output.writeBytes(4, getBlob());
      }
    }

    private int cachedSize = -1;
    @Override
    public int getCachedSize() {
      if (cachedSize < 0) {
        // Force the computation of the cached size.
        getSerializedSize();
      }
      return cachedSize;
    }

    @Override
    public int getSerializedSize() {
      int serialized = 0;
      if (hasName()) {
        serialized += CodedOutputStreamMicro.computeStringSize(1, getName());
      }
      if (hasTimestamp()) {
        serialized += CodedOutputStreamMicro.computeInt64Size(2, getTimestamp());
      }
      // priority uses the signed int32 form, so a negative value costs 10 varint bytes while
      // values from 0 to 127 cost 1.
      if (hasPriority()) {
        serialized += CodedOutputStreamMicro.computeInt32Size(3, getPriority());
      }
      if (hasBlob()) {
        serialized += CodedOutputStreamMicro.computeBytesSize(4, getBlob());
      }
      cachedSize = serialized;
      return serialized;
    }

    @Override
    public MessageMicro mergeFrom(CodedInputStreamMicro input) throws IOException {
      return readFrom(input);
    }

    /**
     * 10 and 34 are the name and blob on fields 1 and 4; 16 and 24 are the timestamp and priority
     * varints on fields 2 and 3.
     */
    public Event readFrom(CodedInputStreamMicro input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch(tag) {
          case 0: {
            return this;
          }
          default: {
            if (!parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            setName(input.readString());
            break;
          }
          case 16: {
            setTimestamp(input.readInt64());
            break;
          }
          case 24: {
            setPriority(input.readInt32());
            break;
          }
          case 34: {
            setBlob(input.readBytes());
            break;
          }
        }
      }
    }
  }

  /**
   * Top-level message: an unsigned code, an unsigned 64-bit timestamp, five strings, and the
   * nested Response2, Payload and Bundle2 messages. Its fields are numbered 1 to 8, 12 and 13, and
   * parseFrom decodes a whole byte array into one Envelope.
   */
  public static final class Envelope extends MessageMicro {
    public int getCode() { return code; }
    public boolean hasCode() { return codeSet; }
    private boolean codeSet;
    private int code = 0;
    public Envelope setCode(int value) {
      codeSet = true;
      code = value;
      return this;
    }

    public long getTimestamp() { return timestamp; }
    public boolean hasTimestamp() { return timestampSet; }
    private boolean timestampSet;
    private long timestamp = 0L;
    public Envelope setTimestamp(long value) {
      timestampSet = true;
      timestamp = value;
      return this;
    }

    public String getMessage() { return message; }
    public boolean hasMessage() { return messageSet; }
    private boolean messageSet;
    private String message = "";
    public Envelope setMessage(String value) {
      messageSet = true;
      message = value;
      return this;
    }

    public String getTraceId() { return traceId; }
    public boolean hasTraceId() { return traceIdSet; }
    private boolean traceIdSet;
    private String traceId = "";
    public Envelope setTraceId(String value) {
      traceIdSet = true;
      traceId = value;
      return this;
    }

    public String getSource() { return source; }
    public boolean hasSource() { return sourceSet; }
    private boolean sourceSet;
    private String source = "";
    public Envelope setSource(String value) {
      sourceSet = true;
      source = value;
      return this;
    }

    public boolean hasHeader() { return headerSet; }
    public Response2 getHeader() { return header; }
    /**
     * Like the other message setters it rejects null, so hasHeader true always pairs with a
     * non-null header.
     */
    public Envelope setHeader(Response2 value) {
      if (value == null) {
        throw new NullPointerException();
      }
      headerSet = true;
      header = value;
      return this;
    }
    private boolean headerSet;
    private Response2 header = null;

    public boolean hasBody() { return bodySet; }
    public Payload getBody() { return body; }
    public Envelope setBody(Payload value) {
      if (value == null) {
        throw new NullPointerException();
      }
      bodySet = true;
      body = value;
      return this;
    }
    private boolean bodySet;
    private Payload body = null;

    public boolean hasMeta() { return metaSet; }
    public Bundle2 getMeta() { return meta; }
    public Envelope setMeta(Bundle2 value) {
      if (value == null) {
        throw new NullPointerException();
      }
      metaSet = true;
      meta = value;
      return this;
    }
    private boolean metaSet;
    private Bundle2 meta = null;

    public String getRequestId() { return requestId; }
    public boolean hasRequestId() { return requestIdSet; }
    private boolean requestIdSet;
    private String requestId = "";
    public Envelope setRequestId(String value) {
      requestIdSet = true;
      requestId = value;
      return this;
    }

    public String getSessionId() { return sessionId; }
    public boolean hasSessionId() { return sessionIdSet; }
    private boolean sessionIdSet;
    private String sessionId = "";
    public Envelope setSessionId(String value) {
      sessionIdSet = true;
      sessionId = value;
      return this;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
      if (hasCode()) {
        output.writeUInt32(1, getCode());
      }
      if (hasTimestamp()) {
        // uint64 and int64 share the same varint bytes for a given long, so readUInt64 in readFrom
        // returns exactly the value written.
        output.writeUInt64(2, getTimestamp());
      }
      if (hasMessage()) {
        output.writeString(3, getMessage());
      }
      if (hasTraceId()) {
        output.writeString(4, getTraceId());
      }
      if (hasSource()) {
        output.writeString(5, getSource());
      }
      // header, body and meta are the nested branches; each is written only when its flag is set,
      // after the five scalar fields and before requestId and sessionId.
      if (hasHeader()) {
        output.writeMessage(6, getHeader());
      }
      if (hasBody()) {
        output.writeMessage(7, getBody());
      }
      if (hasMeta()) {
        output.writeMessage(8, getMeta());
      }
      if (hasRequestId()) {
        output.writeString(12, getRequestId());
      }
      if (hasSessionId()) {
        output.writeString(13, getSessionId());
      }
    }

    private int cachedSize = -1;
    @Override
    public int getCachedSize() {
      if (cachedSize < 0) {
        // Force the computation of the cached size.
        getSerializedSize();
      }
      return cachedSize;
    }

    @Override
    public int getSerializedSize() {
      // The size covers the whole tree: each nested branch adds its tag and length prefix on top
      // of all the sizes beneath it.
      int serialized = 0;
      if (hasCode()) {
        serialized += CodedOutputStreamMicro.computeUInt32Size(1, getCode());
      }
      if (hasTimestamp()) {
        serialized += CodedOutputStreamMicro.computeUInt64Size(2, getTimestamp());
      }
      if (hasMessage()) {
        serialized += CodedOutputStreamMicro.computeStringSize(3, getMessage());
      }
      if (hasTraceId()) {
        serialized += CodedOutputStreamMicro.computeStringSize(4, getTraceId());
      }
      if (hasSource()) {
        serialized += CodedOutputStreamMicro.computeStringSize(5, getSource());
      }
      if (hasHeader()) {
        serialized += CodedOutputStreamMicro.computeMessageSize(6, getHeader());
      }
      if (hasBody()) {
        serialized += CodedOutputStreamMicro.computeMessageSize(7, getBody());
      }
      if (hasMeta()) {
        serialized += CodedOutputStreamMicro.computeMessageSize(8, getMeta());
      }
      if (hasRequestId()) {
        serialized += CodedOutputStreamMicro.computeStringSize(12, getRequestId());
      }
      if (hasSessionId()) {
        serialized += CodedOutputStreamMicro.computeStringSize(13, getSessionId());
      }
      cachedSize = serialized;
      return serialized;
    }

    @Override
    public MessageMicro mergeFrom(CodedInputStreamMicro input) throws IOException {
      return readFrom(input);
    }

    /**
     * 8 and 16 are the varint fields 1 and 2; 26, 34 and 42 are the strings on fields 3 to 5; 50,
     * 58 and 66 are the nested messages on fields 6 to 8; 98 and 106 are the strings on fields 12
     * and 13.
     */
    public Envelope readFrom(CodedInputStreamMicro input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch(tag) {
          case 0: {
            return this;
          }
          default: {
            if (!parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            setCode(input.readUInt32());
            break;
          }
          case 16: {
            setTimestamp(input.readUInt64());
            break;
          }
          case 26: {
            setMessage(input.readString());
            break;
          }
          case 34: {
            setTraceId(input.readString());
            break;
          }
          case 42: {
            setSource(input.readString());
            break;
          }
          // Nested branches are read into fresh objects, so the whole Response2, Payload or
          // Bundle2 tree under one tag is decoded before the outer loop reads its next tag.
          case 50: {
            Response2 subBuilder = new Response2();
            input.readMessage(subBuilder);
            setHeader(subBuilder);
            break;
          }
          case 58: {
            Payload subBuilder = new Payload();
            input.readMessage(subBuilder);
            setBody(subBuilder);
            break;
          }
          case 66: {
            Bundle2 subBuilder = new Bundle2();
            input.readMessage(subBuilder);
            setMeta(subBuilder);
            break;
          }
          case 98: {
            setRequestId(input.readString());
            break;
          }
          case 106: {
            setSessionId(input.readString());
            break;
          }
        }
      }
    }

    /**
     * Builds an empty Envelope and fills it from the whole array through the library's byte-array
     * mergeFrom, then casts the result back to Envelope. Decoding problems are declared to surface
     * as InvalidProtocolBufferMicroException.
     */
    public static Envelope parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
      return (Envelope) new Envelope().mergeFrom(data);
    }
  }
}
