/*
 * Defines the message types that carry a download record to and from the protocol buffer wire
 * format through the nano runtime. DownloadDTO is the root: it nests arrays of track, chunk,
 * progress and key/value messages plus two optional DRM configuration messages, while StorageDTO
 * is a separate list of string ids. Every type follows the same cycle. The constructor calls
 * clear() to set defaults, computeSerializedSize() predicts the byte count, writeTo() emits fields
 * in ascending field-number order, and mergeFrom() reads tags until the input ends. The size pass
 * and the write pass must agree byte for byte, because a nested message's length prefix comes from
 * its computed size. Reading overwrites scalars, appends to arrays and merges into nested messages
 * already present, so reusing an instance without clear() accumulates data.
 */
package com.branovex.sdk.downloader;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * The interface only groups the message classes under one name. Its member classes are implicitly
 * static, so each can be created without any enclosing instance.
 */
public interface DownloadsProtocol {

  /**
   * A flat message of nine scalar fields with no nested messages; DownloadDTO holds arrays of it
   * in fields 16, 17 and 18. Every field is written even at its default, so an all-default
   * instance still serializes to 18 bytes: one tag byte plus one value byte for each of the nine
   * fields.
   */
  public static final class TrackDownloadDTO extends
    MessageNano {

    /**
     * Holds the shared zero-length array. It is volatile so that a thread seeing it non-null
     * outside the lock also sees a fully built array.
     */
    private static volatile TrackDownloadDTO[] _emptyArray;
    /**
     * Returns one shared zero-length array, created on the first call. The check is repeated under
     * the library's shared lock so that concurrent first calls still publish a single instance.
     * Sharing works because a zero-length array has no slots to change. DownloadDTO.clear() uses
     * it as the default for its three progress arrays, so those fields start non-null without a
     * new allocation per message.
     */
    public static TrackDownloadDTO[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new TrackDownloadDTO[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional int64 positionUs = 1;
    public long positionUs;
    // optional bool completed = 2;
    public boolean completed;
    // optional int32 type = 3;
    public int type;
    // optional int32 originalCompositeIndex = 4;
    public int originalCompositeIndex;
    // optional int32 enumIndex = 5;
    public int enumIndex;
    // optional bool removeHdContent = 6;
    public boolean removeHdContent;
    // optional int64 bytesRead = 7;
    public long bytesRead;
    // optional int32 contentType = 8;
    public int contentType;
    // optional int64 size = 9;
    public long size;

    public TrackDownloadDTO() {
      // Defaults are set only in clear(), so the constructor and a later reset give identical
      // state.
      clear();
    }

    /**
     * Resets every field to the value that mergeFrom would leave for an absent field, and returns
     * this so calls can be chained.
     */
    public TrackDownloadDTO clear() {
      positionUs = 0L;
      completed = false;
      type = 0;
      originalCompositeIndex = 0;
      enumIndex = 0;
      removeHdContent = false;
      bytesRead = 0L;
      contentType = 0;
      size = 0L;
      // A cachedSize of -1 means the size is unknown, so the next size query recomputes it instead
      // of reusing a count that described the old field values.
      cachedSize = -1;
      return this;
    }

    /**
     * Writes all nine fields unconditionally, in field-number order. The bytes must match what
     * computeSerializedSize() counted, because an enclosing DownloadDTO writes that count as this
     * message's length prefix before calling this method.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      output.writeInt64(1, this.positionUs);
      output.writeBool(2, this.completed);
      output.writeInt32(3, this.type);
      output.writeInt32(4, this.originalCompositeIndex);
      output.writeInt32(5, this.enumIndex);
      output.writeBool(6, this.removeHdContent);
      output.writeInt64(7, this.bytesRead);
      output.writeInt32(8, this.contentType);
      output.writeInt64(9, this.size);
      // Adds the base class's part of the output; it pairs with super.computeSerializedSize() in
      // the size pass, which keeps the two passes in step.
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // This local variable shadows the field also named size, which is why the last term must
      // read this.size to get the field.
      int size = super.computeSerializedSize();
      // Each term is tag bytes plus value bytes. Field numbers up to 15 need a one-byte tag.
      // Example: positionUs = 1,000,000 lies between 2^14 and 2^21, so its varint takes 3 bytes,
      // and the term adds 4. A negative int32 or int64 always takes 10 value bytes, so a field set
      // to -1 adds 11.
      size += CodedOutputByteBufferNano.computeInt64Size(1, this.positionUs);
      size += CodedOutputByteBufferNano.computeBoolSize(2, this.completed);
      size += CodedOutputByteBufferNano.computeInt32Size(3, this.type);
      size += CodedOutputByteBufferNano.computeInt32Size(4, this.originalCompositeIndex);
      size += CodedOutputByteBufferNano.computeInt32Size(5, this.enumIndex);
      size += CodedOutputByteBufferNano.computeBoolSize(6, this.removeHdContent);
      size += CodedOutputByteBufferNano.computeInt64Size(7, this.bytesRead);
      size += CodedOutputByteBufferNano.computeInt32Size(8, this.contentType);
      size += CodedOutputByteBufferNano.computeInt64Size(9, this.size);
      return size;
    }

    /**
     * Reads tags until readTag() returns 0 at the end of input. A tag is the field number times 8
     * plus the wire type, so 8 is field 1 as a varint and 72 is field 9 as a varint. When a field
     * repeats in the input, the last value wins.
     */
    @Override
    public TrackDownloadDTO mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          // A tag of 0 means the input is used up, so the message is complete.
          case 0:
            return this;
          default: {
            // Unknown tags are skipped and their data is dropped, so it does not survive a
            // read-then-write round trip. A false return, which the runtime gives for an end-group
            // tag, ends this message as well.
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            this.positionUs = input.readInt64();
            break;
          }
          case 16: {
            this.completed = input.readBool();
            break;
          }
          case 24: {
            this.type = input.readInt32();
            break;
          }
          case 32: {
            this.originalCompositeIndex = input.readInt32();
            break;
          }
          case 40: {
            this.enumIndex = input.readInt32();
            break;
          }
          case 48: {
            this.removeHdContent = input.readBool();
            break;
          }
          case 56: {
            this.bytesRead = input.readInt64();
            break;
          }
          case 64: {
            this.contentType = input.readInt32();
            break;
          }
          case 72: {
            this.size = input.readInt64();
            break;
          }
        }
      }
    }

    /**
     * Parses a whole byte array into a fresh instance. Truncated or malformed input is reported as
     * InvalidProtocolBufferNanoException.
     */
    public static TrackDownloadDTO parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new TrackDownloadDTO(), data);
    }

    /**
     * Reads from the stream's current position until tag 0 or an end-group tag. Any length limit
     * that marks where this message stops must already be set on the stream by the caller.
     */
    public static TrackDownloadDTO parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new TrackDownloadDTO().mergeFrom(input);
    }
  }

  /**
   * Holds eight strings plus one int and one bool, and is the message in DownloadDTO field 14.
   * Only assetId (field 1) and mobileUrl (field 8) are skipped when empty; the other five strings,
   * drm and mobile are always written. An all-default instance is therefore 14 bytes: two bytes
   * for each of the seven unconditional fields.
   */
  public static final class DrmTodayConfigurationDTO extends
    MessageNano {

    private static volatile DrmTodayConfigurationDTO[] _emptyArray;
    /**
     * Returns the same shared zero-length array on every call, built once under the library lock.
     */
    public static DrmTodayConfigurationDTO[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new DrmTodayConfigurationDTO[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional string assetId = 1;
    public String assetId;
    // optional string url = 2;
    public String url;
    // optional string merchant = 3;
    public String merchant;
    // optional int32 drm = 4;
    public int drm;
    // optional string user = 5;
    public String user;
    // optional string sessionId = 6;
    public String sessionId;
    // optional bool mobile = 7;
    public boolean mobile;
    // optional string mobileUrl = 8;
    public String mobileUrl;
    // optional string offlineId = 9;
    public String offlineId;

    public DrmTodayConfigurationDTO() {
      clear();
    }

    public DrmTodayConfigurationDTO clear() {
      // Strings default to "" rather than null. writeTo and computeSerializedSize call equals on
      // assetId and mobileUrl, so these fields must hold a non-null value whenever the message is
      // sized or written.
      assetId = "";
      url = "";
      merchant = "";
      drm = 0;
      user = "";
      sessionId = "";
      mobile = false;
      mobileUrl = "";
      offlineId = "";
      cachedSize = -1;
      return this;
    }

    /**
     * Writes fields in number order. Fields 1 and 8 are conditional, and computeSerializedSize()
     * tests exactly the same conditions.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // Omitting an empty assetId costs nothing on a round trip, because a reader that never sees
      // field 1 leaves it at the "" that clear() set.
      if (!this.assetId.equals("")) {
        output.writeString(1, this.assetId);
      }
      // Written even when empty, which costs two bytes: the tag and a zero length.
      output.writeString(2, this.url);
      output.writeString(3, this.merchant);
      output.writeInt32(4, this.drm);
      output.writeString(5, this.user);
      output.writeString(6, this.sessionId);
      output.writeBool(7, this.mobile);
      // The same empty-string rule as field 1 applies to mobileUrl, field 8.
      if (!this.mobileUrl.equals("")) {
        output.writeString(8, this.mobileUrl);
      }
      output.writeString(9, this.offlineId);
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      // This condition must mirror the one in writeTo. If only one side changes, the length prefix
      // written by an enclosing DownloadDTO will disagree with the bytes that follow.
      if (!this.assetId.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.assetId);
      }
      // computeStringSize counts the tag, the length varint and the UTF-8 bytes. Example: a
      // 20-character ASCII url adds 1 + 1 + 20 = 22.
      size += CodedOutputByteBufferNano.computeStringSize(2, this.url);
      size += CodedOutputByteBufferNano.computeStringSize(3, this.merchant);
      size += CodedOutputByteBufferNano.computeInt32Size(4, this.drm);
      size += CodedOutputByteBufferNano.computeStringSize(5, this.user);
      size += CodedOutputByteBufferNano.computeStringSize(6, this.sessionId);
      size += CodedOutputByteBufferNano.computeBoolSize(7, this.mobile);
      if (!this.mobileUrl.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(8, this.mobileUrl);
      }
      size += CodedOutputByteBufferNano.computeStringSize(9, this.offlineId);
      return size;
    }

    /**
     * String fields arrive with wire type 2, so their tags are field times 8 plus 2: 10 for field
     * 1, up to 74 for field 9. The varint fields drm and mobile use tags 32 and 56.
     */
    @Override
    public DrmTodayConfigurationDTO mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // readString replaces the previous value, so a repeated field 1 keeps the last
          // occurrence.
          case 10: {
            this.assetId = input.readString();
            break;
          }
          case 18: {
            this.url = input.readString();
            break;
          }
          case 26: {
            this.merchant = input.readString();
            break;
          }
          case 32: {
            this.drm = input.readInt32();
            break;
          }
          case 42: {
            this.user = input.readString();
            break;
          }
          case 50: {
            this.sessionId = input.readString();
            break;
          }
          case 56: {
            this.mobile = input.readBool();
            break;
          }
          case 66: {
            this.mobileUrl = input.readString();
            break;
          }
          case 74: {
            this.offlineId = input.readString();
            break;
          }
        }
      }
    }

    /**
     * Parses a standalone encoding of this message. Inside DownloadDTO the message is read through
     * the tag 114 case instead.
     */
    public static DrmTodayConfigurationDTO parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new DrmTodayConfigurationDTO(), data);
    }

    public static DrmTodayConfigurationDTO parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new DrmTodayConfigurationDTO().mergeFrom(input);
    }
  }

  /**
   * Five fields, all written unconditionally; this is the message in DownloadDTO field 13. An
   * all-default instance serializes to 10 bytes, two per field, with empty strings costing a tag
   * and a zero length.
   */
  public static final class DrmConfigurationDTO extends
    MessageNano {

    private static volatile DrmConfigurationDTO[] _emptyArray;
    /**
     * Returns the one shared zero-length array of this type.
     */
    public static DrmConfigurationDTO[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new DrmConfigurationDTO[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional string url = 1;
    public String url;
    // optional bool playClearSamplesWithoutKeys = 2;
    public boolean playClearSamplesWithoutKeys;
    // optional int32 drm = 3;
    public int drm;
    // optional int32 audioDrm = 4;
    public int audioDrm;
    // optional string offlineId = 5;
    public String offlineId;

    public DrmConfigurationDTO() {
      clear();
    }

    /**
     * Sets both strings to "" so that writeString and computeStringSize always get a value.
     */
    public DrmConfigurationDTO clear() {
      url = "";
      playClearSamplesWithoutKeys = false;
      drm = 0;
      audioDrm = 0;
      offlineId = "";
      cachedSize = -1;
      return this;
    }

    /**
     * Every field is written even at its default, so the output length depends only on string
     * lengths and the magnitudes of the two ints.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      output.writeString(1, this.url);
      output.writeBool(2, this.playClearSamplesWithoutKeys);
      output.writeInt32(3, this.drm);
      output.writeInt32(4, this.audioDrm);
      output.writeString(5, this.offlineId);
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      // Example: url of 30 ASCII characters, drm and audioDrm of 1, and an empty offlineId give 32
      // + 2 + 2 + 2 + 2 = 40 bytes.
      size += CodedOutputByteBufferNano.computeStringSize(1, this.url);
      size += CodedOutputByteBufferNano.computeBoolSize(2, this.playClearSamplesWithoutKeys);
      size += CodedOutputByteBufferNano.computeInt32Size(3, this.drm);
      size += CodedOutputByteBufferNano.computeInt32Size(4, this.audioDrm);
      size += CodedOutputByteBufferNano.computeStringSize(5, this.offlineId);
      return size;
    }

    /**
     * Tags 10 and 42 are the two strings (fields 1 and 5, wire type 2). Tags 16, 24 and 32 are the
     * varint fields 2 to 4.
     */
    @Override
    public DrmConfigurationDTO mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            this.url = input.readString();
            break;
          }
          case 16: {
            this.playClearSamplesWithoutKeys = input.readBool();
            break;
          }
          case 24: {
            this.drm = input.readInt32();
            break;
          }
          case 32: {
            this.audioDrm = input.readInt32();
            break;
          }
          case 42: {
            this.offlineId = input.readString();
            break;
          }
        }
      }
    }

    /**
     * Parses a standalone encoding into a fresh instance; malformed bytes raise
     * InvalidProtocolBufferNanoException.
     */
    public static DrmConfigurationDTO parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new DrmConfigurationDTO(), data);
    }

    public static DrmConfigurationDTO parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new DrmConfigurationDTO().mergeFrom(input);
    }
  }

  /**
   * Twelve fields, all written unconditionally; DownloadDTO holds an array of these in field 11.
   * Field 12 still has a one-byte tag because every field number up to 15 does. An all-default
   * instance is 24 bytes.
   */
  public static final class ChunkDTO extends
    MessageNano {

    private static volatile ChunkDTO[] _emptyArray;
    /**
     * Returns the shared zero-length array that DownloadDTO.clear() uses for its chunks field.
     */
    public static ChunkDTO[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new ChunkDTO[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional string uri = 1;
    public String uri;
    // optional int32 mediaType = 2;
    public int mediaType;
    // optional int32 chunkType = 3;
    public int chunkType;
    // optional int64 mediaStartUs = 4;
    public long mediaStartUs;
    // optional int64 mediaEndtUs = 5;
    public long mediaEndtUs;
    // optional int64 position = 6;
    public long position;
    // optional int64 length = 7;
    public long length;
    // optional int64 bytesRead = 8;
    public long bytesRead;
    // optional string file = 9;
    public String file;
    // optional int32 index = 10;
    public int index;
    // optional int32 trackIndex = 11;
    public int trackIndex;
    // optional bool finished = 12;
    public boolean finished;

    public ChunkDTO() {
      clear();
    }

    /**
     * Both string fields, uri and file, start as "" so the write and size passes never receive
     * null from a fresh or reset instance.
     */
    public ChunkDTO clear() {
      uri = "";
      mediaType = 0;
      chunkType = 0;
      mediaStartUs = 0L;
      mediaEndtUs = 0L;
      position = 0L;
      length = 0L;
      bytesRead = 0L;
      file = "";
      index = 0;
      trackIndex = 0;
      finished = false;
      cachedSize = -1;
      return this;
    }

    /**
     * Emits the twelve fields in number order with no default checks, so even a zero bytesRead or
     * an empty file path costs two bytes.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      output.writeString(1, this.uri);
      output.writeInt32(2, this.mediaType);
      output.writeInt32(3, this.chunkType);
      output.writeInt64(4, this.mediaStartUs);
      output.writeInt64(5, this.mediaEndtUs);
      output.writeInt64(6, this.position);
      output.writeInt64(7, this.length);
      output.writeInt64(8, this.bytesRead);
      output.writeString(9, this.file);
      output.writeInt32(10, this.index);
      output.writeInt32(11, this.trackIndex);
      output.writeBool(12, this.finished);
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      // Example: position = 5,000,000 lies between 2^21 and 2^28, so its varint is 4 bytes and the
      // term adds 5. Large byte counts in position, length or bytesRead grow the size this way, up
      // to 10 value bytes for the largest int64 values.
      size += CodedOutputByteBufferNano.computeStringSize(1, this.uri);
      size += CodedOutputByteBufferNano.computeInt32Size(2, this.mediaType);
      size += CodedOutputByteBufferNano.computeInt32Size(3, this.chunkType);
      size += CodedOutputByteBufferNano.computeInt64Size(4, this.mediaStartUs);
      size += CodedOutputByteBufferNano.computeInt64Size(5, this.mediaEndtUs);
      size += CodedOutputByteBufferNano.computeInt64Size(6, this.position);
      size += CodedOutputByteBufferNano.computeInt64Size(7, this.length);
      size += CodedOutputByteBufferNano.computeInt64Size(8, this.bytesRead);
      size += CodedOutputByteBufferNano.computeStringSize(9, this.file);
      size += CodedOutputByteBufferNano.computeInt32Size(10, this.index);
      size += CodedOutputByteBufferNano.computeInt32Size(11, this.trackIndex);
      size += CodedOutputByteBufferNano.computeBoolSize(12, this.finished);
      return size;
    }

    /**
     * Tags follow field times 8 plus wire type. Strings are at 10 (uri) and 74 (file); varints run
     * from 16 for mediaType to 96 for finished, in steps of 8 except where field 9 intervenes.
     */
    @Override
    public ChunkDTO mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            this.uri = input.readString();
            break;
          }
          case 16: {
            this.mediaType = input.readInt32();
            break;
          }
          case 24: {
            this.chunkType = input.readInt32();
            break;
          }
          case 32: {
            this.mediaStartUs = input.readInt64();
            break;
          }
          case 40: {
            this.mediaEndtUs = input.readInt64();
            break;
          }
          case 48: {
            this.position = input.readInt64();
            break;
          }
          case 56: {
            this.length = input.readInt64();
            break;
          }
          case 64: {
            this.bytesRead = input.readInt64();
            break;
          }
          case 74: {
            this.file = input.readString();
            break;
          }
          case 80: {
            this.index = input.readInt32();
            break;
          }
          case 88: {
            this.trackIndex = input.readInt32();
            break;
          }
          case 96: {
            this.finished = input.readBool();
            break;
          }
        }
      }
    }

    /**
     * Creates a fresh ChunkDTO and fills it from the whole array.
     */
    public static ChunkDTO parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new ChunkDTO(), data);
    }

    public static ChunkDTO parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new ChunkDTO().mergeFrom(input);
    }
  }

  /**
   * Only trackIndex is always written; the five strings and originalCompositeIndex are left out at
   * their defaults. An all-default instance therefore serializes to 2 bytes, the tag and a zero
   * for field 1.
   */
  public static final class SubtitleTrackDTO extends
    MessageNano {

    private static volatile SubtitleTrackDTO[] _emptyArray;
    /**
     * Returns the shared zero-length array that DownloadDTO.clear() uses for subtitleTracks.
     */
    public static SubtitleTrackDTO[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new SubtitleTrackDTO[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional int32 trackIndex = 1;
    public int trackIndex;
    // optional string language = 2;
    public String language;
    // optional string mimeType = 3;
    public String mimeType;
    // optional string name = 4;
    public String name;
    // optional string id = 5;
    public String id;
    // optional string url = 6;
    public String url;
    // optional int32 originalCompositeIndex = 7;
    public int originalCompositeIndex;

    public SubtitleTrackDTO() {
      clear();
    }

    /**
     * The string defaults of "" matter here, because writeTo and computeSerializedSize call equals
     * on each of the five strings.
     */
    public SubtitleTrackDTO clear() {
      trackIndex = 0;
      language = "";
      mimeType = "";
      name = "";
      id = "";
      url = "";
      originalCompositeIndex = 0;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // trackIndex is unconditional, so a zero index is still present on the wire. A reader gets
      // the same zero either way.
      output.writeInt32(1, this.trackIndex);
      if (!this.language.equals("")) {
        output.writeString(2, this.language);
      }
      if (!this.mimeType.equals("")) {
        output.writeString(3, this.mimeType);
      }
      if (!this.name.equals("")) {
        output.writeString(4, this.name);
      }
      if (!this.id.equals("")) {
        output.writeString(5, this.id);
      }
      if (!this.url.equals("")) {
        output.writeString(6, this.url);
      }
      // Skipped when 0. The reader's default is also 0, so the value still round-trips.
      if (this.originalCompositeIndex != 0) {
        output.writeInt32(7, this.originalCompositeIndex);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Each test below repeats a condition in writeTo. Example: language "en" and everything else
      // at default gives 2 + (1 + 1 + 2) = 6 bytes.
      int size = super.computeSerializedSize();
      size += CodedOutputByteBufferNano.computeInt32Size(1, this.trackIndex);
      if (!this.language.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, this.language);
      }
      if (!this.mimeType.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(3, this.mimeType);
      }
      if (!this.name.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(4, this.name);
      }
      if (!this.id.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(5, this.id);
      }
      if (!this.url.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(6, this.url);
      }
      if (this.originalCompositeIndex != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(7, this.originalCompositeIndex);
      }
      return size;
    }

    /**
     * Tag 8 reads the varint field 1, tags 18 to 50 read the five strings (fields 2 to 6, wire
     * type 2), and tag 56 reads field 7.
     */
    @Override
    public SubtitleTrackDTO mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            this.trackIndex = input.readInt32();
            break;
          }
          case 18: {
            this.language = input.readString();
            break;
          }
          case 26: {
            this.mimeType = input.readString();
            break;
          }
          case 34: {
            this.name = input.readString();
            break;
          }
          case 42: {
            this.id = input.readString();
            break;
          }
          case 50: {
            this.url = input.readString();
            break;
          }
          case 56: {
            this.originalCompositeIndex = input.readInt32();
            break;
          }
        }
      }
    }

    /**
     * Parses a standalone encoding; inside DownloadDTO these messages are read by the tag 58 case
     * instead.
     */
    public static SubtitleTrackDTO parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new SubtitleTrackDTO(), data);
    }

    public static SubtitleTrackDTO parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new SubtitleTrackDTO().mergeFrom(input);
    }
  }

  /**
   * Five numeric fields are always written, while the five strings and originalCompositeIndex are
   * written only when set. audioSamplingRate is a 32-bit float, stored in four fixed bytes rather
   * than as a varint. An all-default instance is 13 bytes: four varint fields at 2 bytes each plus
   * 5 for the float.
   */
  public static final class AudioTrackDTO extends
    MessageNano {

    private static volatile AudioTrackDTO[] _emptyArray;
    /**
     * Returns the shared zero-length array used as the default for DownloadDTO.audioTracks.
     */
    public static AudioTrackDTO[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new AudioTrackDTO[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional int32 trackIndex = 1;
    public int trackIndex;
    // optional int32 bitrate = 2;
    public int bitrate;
    // optional int64 durationUs = 3;
    public long durationUs;
    // optional int32 audioChannels = 4;
    public int audioChannels;
    // optional float audioSamplingRate = 5;
    public float audioSamplingRate;
    // optional string codecs = 6;
    public String codecs;
    // optional string language = 7;
    public String language;
    // optional string mimeType = 8;
    public String mimeType;
    // optional string name = 9;
    public String name;
    // optional string id = 10;
    public String id;
    // optional int32 originalCompositeIndex = 11;
    public int originalCompositeIndex;

    public AudioTrackDTO() {
      clear();
    }

    /**
     * The float is reset to 0F. Strings are reset to "" because the conditional writes call equals
     * on them.
     */
    public AudioTrackDTO clear() {
      trackIndex = 0;
      bitrate = 0;
      durationUs = 0L;
      audioChannels = 0;
      audioSamplingRate = 0F;
      codecs = "";
      language = "";
      mimeType = "";
      name = "";
      id = "";
      originalCompositeIndex = 0;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      output.writeInt32(1, this.trackIndex);
      output.writeInt32(2, this.bitrate);
      output.writeInt64(3, this.durationUs);
      output.writeInt32(4, this.audioChannels);
      // writeFloat emits the tag and four fixed bytes whatever the value, so 0F and 48000F cost
      // the same.
      output.writeFloat(5, this.audioSamplingRate);
      if (!this.codecs.equals("")) {
        output.writeString(6, this.codecs);
      }
      if (!this.language.equals("")) {
        output.writeString(7, this.language);
      }
      if (!this.mimeType.equals("")) {
        output.writeString(8, this.mimeType);
      }
      if (!this.name.equals("")) {
        output.writeString(9, this.name);
      }
      if (!this.id.equals("")) {
        output.writeString(10, this.id);
      }
      if (this.originalCompositeIndex != 0) {
        output.writeInt32(11, this.originalCompositeIndex);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      size += CodedOutputByteBufferNano.computeInt32Size(1, this.trackIndex);
      size += CodedOutputByteBufferNano.computeInt32Size(2, this.bitrate);
      size += CodedOutputByteBufferNano.computeInt64Size(3, this.durationUs);
      size += CodedOutputByteBufferNano.computeInt32Size(4, this.audioChannels);
      // Always 5 for a float: one tag byte plus four data bytes.
      size += CodedOutputByteBufferNano.computeFloatSize(5, this.audioSamplingRate);
      // The string conditions here mirror writeTo. Example: codecs "mp4a.40.2" (9 chars) adds 1 +
      // 1 + 9 = 11 bytes, while an empty codecs adds nothing.
      if (!this.codecs.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(6, this.codecs);
      }
      if (!this.language.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(7, this.language);
      }
      if (!this.mimeType.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(8, this.mimeType);
      }
      if (!this.name.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(9, this.name);
      }
      if (!this.id.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(10, this.id);
      }
      if (this.originalCompositeIndex != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(11, this.originalCompositeIndex);
      }
      return size;
    }

    /**
     * Tag 45 is field 5 with wire type 5 (32-bit): 5 * 8 + 5. A float sent under any other wire
     * type falls to the default branch and is skipped.
     */
    @Override
    public AudioTrackDTO mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            this.trackIndex = input.readInt32();
            break;
          }
          case 16: {
            this.bitrate = input.readInt32();
            break;
          }
          case 24: {
            this.durationUs = input.readInt64();
            break;
          }
          case 32: {
            this.audioChannels = input.readInt32();
            break;
          }
          case 45: {
            this.audioSamplingRate = input.readFloat();
            break;
          }
          case 50: {
            this.codecs = input.readString();
            break;
          }
          case 58: {
            this.language = input.readString();
            break;
          }
          case 66: {
            this.mimeType = input.readString();
            break;
          }
          case 74: {
            this.name = input.readString();
            break;
          }
          case 82: {
            this.id = input.readString();
            break;
          }
          // Tag 88 is field 11 as a varint, 11 * 8 + 0. Its tag still fits in one byte.
          case 88: {
            this.originalCompositeIndex = input.readInt32();
            break;
          }
        }
      }
    }

    /**
     * Parses a standalone encoding into a fresh AudioTrackDTO.
     */
    public static AudioTrackDTO parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new AudioTrackDTO(), data);
    }

    public static AudioTrackDTO parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new AudioTrackDTO().mergeFrom(input);
    }
  }

  /**
   * Five fields, including the float frameRate, are always written; codecs, mimeType and
   * originalTrackIndex are written only when set. An all-default instance is 13 bytes: 2 each for
   * the four int fields plus 5 for the float.
   */
  public static final class VideoTrackQualityDTO extends
    MessageNano {

    private static volatile VideoTrackQualityDTO[] _emptyArray;
    /**
     * Returns the shared zero-length array used as the default for DownloadDTO.videoTracks.
     */
    public static VideoTrackQualityDTO[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new VideoTrackQualityDTO[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional int32 bitrate = 1;
    public int bitrate;
    // optional int32 width = 2;
    public int width;
    // optional int32 height = 3;
    public int height;
    // optional float frameRate = 4;
    public float frameRate;
    // optional int32 trackIndex = 5;
    public int trackIndex;
    // optional string codecs = 6;
    public String codecs;
    // optional string mimeType = 7;
    public String mimeType;
    // optional int32 originalTrackIndex = 8;
    public int originalTrackIndex;

    public VideoTrackQualityDTO() {
      clear();
    }

    public VideoTrackQualityDTO clear() {
      bitrate = 0;
      width = 0;
      height = 0;
      frameRate = 0F;
      trackIndex = 0;
      codecs = "";
      mimeType = "";
      originalTrackIndex = 0;
      cachedSize = -1;
      return this;
    }

    /**
     * Field order and conditions here must stay identical to computeSerializedSize(), since the
     * parent's length prefix for this message comes from that count.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      output.writeInt32(1, this.bitrate);
      output.writeInt32(2, this.width);
      output.writeInt32(3, this.height);
      // Four fixed bytes for the float, so a frame rate such as 29.97F is stored exactly as its
      // 32-bit value.
      output.writeFloat(4, this.frameRate);
      output.writeInt32(5, this.trackIndex);
      if (!this.codecs.equals("")) {
        output.writeString(6, this.codecs);
      }
      if (!this.mimeType.equals("")) {
        output.writeString(7, this.mimeType);
      }
      // Skipped at 0, which the reader restores as its default.
      if (this.originalTrackIndex != 0) {
        output.writeInt32(8, this.originalTrackIndex);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Example: bitrate 2,000,000 (a 3-byte varint), width 1920 and height 1080 (2 bytes each),
      // frameRate 25F, trackIndex 0 and no strings give 4 + 3 + 3 + 5 + 2 = 17 bytes.
      int size = super.computeSerializedSize();
      size += CodedOutputByteBufferNano.computeInt32Size(1, this.bitrate);
      size += CodedOutputByteBufferNano.computeInt32Size(2, this.width);
      size += CodedOutputByteBufferNano.computeInt32Size(3, this.height);
      size += CodedOutputByteBufferNano.computeFloatSize(4, this.frameRate);
      size += CodedOutputByteBufferNano.computeInt32Size(5, this.trackIndex);
      if (!this.codecs.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(6, this.codecs);
      }
      if (!this.mimeType.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(7, this.mimeType);
      }
      if (this.originalTrackIndex != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(8, this.originalTrackIndex);
      }
      return size;
    }

    /**
     * Tag 37 is field 4 with wire type 5 (32-bit), 4 * 8 + 5. The other tags are varints (8, 16,
     * 24, 40, 64) or strings (50, 58).
     */
    @Override
    public VideoTrackQualityDTO mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            this.bitrate = input.readInt32();
            break;
          }
          case 16: {
            this.width = input.readInt32();
            break;
          }
          case 24: {
            this.height = input.readInt32();
            break;
          }
          case 37: {
            this.frameRate = input.readFloat();
            break;
          }
          case 40: {
            this.trackIndex = input.readInt32();
            break;
          }
          case 50: {
            this.codecs = input.readString();
            break;
          }
          case 58: {
            this.mimeType = input.readString();
            break;
          }
          case 64: {
            this.originalTrackIndex = input.readInt32();
            break;
          }
        }
      }
    }

    /**
     * Parses a standalone encoding; inside DownloadDTO these messages come through the tag 42
     * case.
     */
    public static VideoTrackQualityDTO parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new VideoTrackQualityDTO(), data);
    }

    public static VideoTrackQualityDTO parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new VideoTrackQualityDTO().mergeFrom(input);
    }
  }

  /**
   * The root record. It mixes strings, arrays of nested track, chunk and progress messages, int
   * arrays, two optional nested DRM messages and two key/value lists. Fields 16 to 22 have
   * two-byte tags because their tag values exceed 127. Repeated fields are written one tag per
   * element, but mergeFrom also accepts the packed form for the two int arrays.
   */
  public static final class DownloadDTO extends
    MessageNano {

    private static volatile DownloadDTO[] _emptyArray;
    /**
     * Returns the one shared zero-length array of this type; no field shown here uses it.
     */
    public static DownloadDTO[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new DownloadDTO[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional string id = 1;
    public String id;
    // optional string remoteUrl = 2;
    public String remoteUrl;
    // optional string localBaseFolder = 3;
    public String localBaseFolder;
    // optional string localManifestUrl = 4;
    public String localManifestUrl;
    // repeated VideoTrackQualityDTO videoTracks = 5;
    public VideoTrackQualityDTO[] videoTracks;
    // repeated AudioTrackDTO audioTracks = 6;
    public AudioTrackDTO[] audioTracks;
    // repeated SubtitleTrackDTO subtitleTracks = 7;
    public SubtitleTrackDTO[] subtitleTracks;
    // optional int32 selectedVideoTrack = 8;
    public int selectedVideoTrack;
    // repeated int32 selectedAudioTracks = 9;
    public int[] selectedAudioTracks;
    // repeated int32 selectedSubtitleTracks = 10;
    public int[] selectedSubtitleTracks;
    // repeated ChunkDTO chunks = 11;
    public ChunkDTO[] chunks;
    // optional int32 state = 12;
    public int state;
    // optional DrmConfigurationDTO drmConfiguration = 13;
    public DrmConfigurationDTO drmConfiguration;
    // optional DrmTodayConfigurationDTO drmTodayConfiguration = 14;
    public DrmTodayConfigurationDTO drmTodayConfiguration;
    // optional int32 contentType = 15;
    public int contentType;
    // repeated TrackDownloadDTO videoTrackDownloads = 16;
    public TrackDownloadDTO[] videoTrackDownloads;
    // repeated TrackDownloadDTO audioTrackDownloads = 17;
    public TrackDownloadDTO[] audioTrackDownloads;
    // repeated TrackDownloadDTO textTrackDownloads = 18;
    public TrackDownloadDTO[] textTrackDownloads;
    // optional int64 bytesDownloaded = 19;
    public long bytesDownloaded;
    // optional bool mergeVideoTracks = 20;
    public boolean mergeVideoTracks;
    // repeated DownloadDTO.HeadersEntry headers = 21;
    public HeadersEntry[] headers;
    // repeated DownloadDTO.QueryParamsEntry queryParams = 22;
    public QueryParamsEntry[] queryParams;

    public DownloadDTO() {
      clear();
    }

    /**
     * Arrays are reset to shared empty arrays and the two DRM messages to null, so a fresh
     * instance writes no elements and no fields 13 or 14. Only the references are replaced, and
     * nested objects held elsewhere keep their contents.
     */
    public DownloadDTO clear() {
      id = "";
      remoteUrl = "";
      localBaseFolder = "";
      localManifestUrl = "";
      videoTracks = VideoTrackQualityDTO.emptyArray();
      audioTracks = AudioTrackDTO.emptyArray();
      subtitleTracks = SubtitleTrackDTO.emptyArray();
      selectedVideoTrack = 0;
      selectedAudioTracks = WireFormatNano.EMPTY_INT_ARRAY;
      selectedSubtitleTracks = WireFormatNano.EMPTY_INT_ARRAY;
      chunks = ChunkDTO.emptyArray();
      state = 0;
      // Null means field 13 is absent. mergeFrom creates the object on first sight of tag 106.
      drmConfiguration = null;
      drmTodayConfiguration = null;
      contentType = 0;
      videoTrackDownloads = TrackDownloadDTO.emptyArray();
      audioTrackDownloads = TrackDownloadDTO.emptyArray();
      textTrackDownloads = TrackDownloadDTO.emptyArray();
      bytesDownloaded = 0L;
      mergeVideoTracks = false;
      headers = HeadersEntry.emptyArray();
      queryParams = QueryParamsEntry.emptyArray();
      cachedSize = -1;
      return this;
    }

    /**
     * Each array is skipped when null or empty, and null elements inside it are skipped one by
     * one. computeSerializedSize() skips exactly the same elements.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // id, remoteUrl and localBaseFolder are written even when empty. localManifestUrl, just
      // below, is written only when non-empty.
      output.writeString(1, this.id);
      output.writeString(2, this.remoteUrl);
      output.writeString(3, this.localBaseFolder);
      if (!this.localManifestUrl.equals("")) {
        output.writeString(4, this.localManifestUrl);
      }
      // Example: videoTracks [a, null, b] writes two field 5 entries. Reading back yields a
      // two-element array with no gap.
      if (this.videoTracks != null && this.videoTracks.length > 0) {
        for (int i = 0; i < this.videoTracks.length; i++) {
          VideoTrackQualityDTO element = this.videoTracks[i];
          if (element != null) {
            // writeMessage emits the tag, then the element's size as a length varint, then its
            // fields. The size comes from the element's computeSerializedSize, so changing an
            // element after sizing and before writing leaves a wrong prefix.
            output.writeMessage(5, element);
          }
        }
      }
      if (this.audioTracks != null && this.audioTracks.length > 0) {
        for (int i = 0; i < this.audioTracks.length; i++) {
          AudioTrackDTO element = this.audioTracks[i];
          if (element != null) {
            output.writeMessage(6, element);
          }
        }
      }
      if (this.subtitleTracks != null && this.subtitleTracks.length > 0) {
        for (int i = 0; i < this.subtitleTracks.length; i++) {
          SubtitleTrackDTO element = this.subtitleTracks[i];
          if (element != null) {
            output.writeMessage(7, element);
          }
        }
      }
      // Always written. A reader that sees no field 8 also ends with 0, so the two forms are
      // equivalent.
      output.writeInt32(8, this.selectedVideoTrack);
      // Each value gets its own tag 72 (unpacked). Example: [0, 2] writes tag 72, 0, tag 72, 2,
      // which is four bytes.
      if (this.selectedAudioTracks != null && this.selectedAudioTracks.length > 0) {
        for (int i = 0; i < this.selectedAudioTracks.length; i++) {
          output.writeInt32(9, this.selectedAudioTracks[i]);
        }
      }
      if (this.selectedSubtitleTracks != null && this.selectedSubtitleTracks.length > 0) {
        for (int i = 0; i < this.selectedSubtitleTracks.length; i++) {
          output.writeInt32(10, this.selectedSubtitleTracks[i]);
        }
      }
      if (this.chunks != null && this.chunks.length > 0) {
        for (int i = 0; i < this.chunks.length; i++) {
          ChunkDTO element = this.chunks[i];
          if (element != null) {
            output.writeMessage(11, element);
          }
        }
      }
      output.writeInt32(12, this.state);
      // Written only when present. Its body follows a length prefix, like the array elements.
      if (this.drmConfiguration != null) {
        output.writeMessage(13, this.drmConfiguration);
      }
      if (this.drmTodayConfiguration != null) {
        output.writeMessage(14, this.drmTodayConfiguration);
      }
      output.writeInt32(15, this.contentType);
      // Field 16's tag 130 needs two varint bytes, so each element costs two tag bytes, a length
      // varint and its body.
      if (this.videoTrackDownloads != null && this.videoTrackDownloads.length > 0) {
        for (int i = 0; i < this.videoTrackDownloads.length; i++) {
          TrackDownloadDTO element = this.videoTrackDownloads[i];
          if (element != null) {
            output.writeMessage(16, element);
          }
        }
      }
      if (this.audioTrackDownloads != null && this.audioTrackDownloads.length > 0) {
        for (int i = 0; i < this.audioTrackDownloads.length; i++) {
          TrackDownloadDTO element = this.audioTrackDownloads[i];
          if (element != null) {
            output.writeMessage(17, element);
          }
        }
      }
      if (this.textTrackDownloads != null && this.textTrackDownloads.length > 0) {
        for (int i = 0; i < this.textTrackDownloads.length; i++) {
          TrackDownloadDTO element = this.textTrackDownloads[i];
          if (element != null) {
            output.writeMessage(18, element);
          }
        }
      }
      // bytesDownloaded, mergeVideoTracks and the two entry arrays below are left out at their
      // defaults. A reader still gets 0, false or an empty array for them.
      if (this.bytesDownloaded != 0L) {
        output.writeInt64(19, this.bytesDownloaded);
      }
      if (this.mergeVideoTracks) {
        output.writeBool(20, this.mergeVideoTracks);
      }
      // Each header is a separate key/value message. Entries keep their order, and duplicate keys
      // stay as separate entries because nothing here merges them.
      if (this.headers != null && this.headers.length > 0) {
        for (int i = 0; i < this.headers.length; i++) {
          HeadersEntry element = this.headers[i];
          if (element != null) {
            output.writeMessage(21, element);
          }
        }
      }
      if (this.queryParams != null && this.queryParams.length > 0) {
        for (int i = 0; i < this.queryParams.length; i++) {
          QueryParamsEntry element = this.queryParams[i];
          if (element != null) {
            output.writeMessage(22, element);
          }
        }
      }
      super.writeTo(output);
    }

    /**
     * Mirrors writeTo term by term. The result becomes this message's cached size, which an
     * enclosing message uses as its length prefix.
     */
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      size += CodedOutputByteBufferNano.computeStringSize(1, this.id);
      size += CodedOutputByteBufferNano.computeStringSize(2, this.remoteUrl);
      size += CodedOutputByteBufferNano.computeStringSize(3, this.localBaseFolder);
      if (!this.localManifestUrl.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(4, this.localManifestUrl);
      }
      // computeMessageSize counts the tag, the element's size as a varint, and that size itself.
      // The size it computes for each element is the one writeTo later uses as the element's
      // prefix.
      if (this.videoTracks != null && this.videoTracks.length > 0) {
        for (int i = 0; i < this.videoTracks.length; i++) {
          VideoTrackQualityDTO element = this.videoTracks[i];
          if (element != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(5, element);
          }
        }
      }
      if (this.audioTracks != null && this.audioTracks.length > 0) {
        for (int i = 0; i < this.audioTracks.length; i++) {
          AudioTrackDTO element = this.audioTracks[i];
          if (element != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(6, element);
          }
        }
      }
      if (this.subtitleTracks != null && this.subtitleTracks.length > 0) {
        for (int i = 0; i < this.subtitleTracks.length; i++) {
          SubtitleTrackDTO element = this.subtitleTracks[i];
          if (element != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(7, element);
          }
        }
      }
      size += CodedOutputByteBufferNano.computeInt32Size(8, this.selectedVideoTrack);
      // Unpacked encoding costs one tag byte per value, which the 1 * length term adds, on top of
      // each value's varint. Example: [3, -1] gives a dataSize of 1 + 10 = 11, plus 2 tag bytes,
      // for 13. Negative values always take 10 bytes.
      if (this.selectedAudioTracks != null && this.selectedAudioTracks.length > 0) {
        int dataSize = 0;
        for (int i = 0; i < this.selectedAudioTracks.length; i++) {
          dataSize += CodedOutputByteBufferNano
              .computeInt32SizeNoTag(this.selectedAudioTracks[i]);
        }
        size += dataSize;
        size += 1 * this.selectedAudioTracks.length;
      }
      // Field 10 also has a one-byte tag, so the same arithmetic holds: one tag byte per value
      // plus its varint.
      if (this.selectedSubtitleTracks != null && this.selectedSubtitleTracks.length > 0) {
        int dataSize = 0;
        for (int i = 0; i < this.selectedSubtitleTracks.length; i++) {
          dataSize += CodedOutputByteBufferNano
              .computeInt32SizeNoTag(this.selectedSubtitleTracks[i]);
        }
        size += dataSize;
        size += 1 * this.selectedSubtitleTracks.length;
      }
      if (this.chunks != null && this.chunks.length > 0) {
        for (int i = 0; i < this.chunks.length; i++) {
          ChunkDTO element = this.chunks[i];
          if (element != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(11, element);
          }
        }
      }
      size += CodedOutputByteBufferNano.computeInt32Size(12, this.state);
      if (this.drmConfiguration != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(13, this.drmConfiguration);
      }
      if (this.drmTodayConfiguration != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(14, this.drmTodayConfiguration);
      }
      size += CodedOutputByteBufferNano.computeInt32Size(15, this.contentType);
      // Field 16 has a two-byte tag, and computeMessageSize counts both bytes. A single empty
      // progress message therefore adds 3 bytes: 2 for the tag and 1 for a zero length.
      if (this.videoTrackDownloads != null && this.videoTrackDownloads.length > 0) {
        for (int i = 0; i < this.videoTrackDownloads.length; i++) {
          TrackDownloadDTO element = this.videoTrackDownloads[i];
          if (element != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(16, element);
          }
        }
      }
      if (this.audioTrackDownloads != null && this.audioTrackDownloads.length > 0) {
        for (int i = 0; i < this.audioTrackDownloads.length; i++) {
          TrackDownloadDTO element = this.audioTrackDownloads[i];
          if (element != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(17, element);
          }
        }
      }
      if (this.textTrackDownloads != null && this.textTrackDownloads.length > 0) {
        for (int i = 0; i < this.textTrackDownloads.length; i++) {
          TrackDownloadDTO element = this.textTrackDownloads[i];
          if (element != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(18, element);
          }
        }
      }
      // These conditions must match writeTo. Example: bytesDownloaded 1 adds 2 tag bytes and 1
      // value byte, for 3.
      if (this.bytesDownloaded != 0L) {
        size += CodedOutputByteBufferNano.computeInt64Size(19, this.bytesDownloaded);
      }
      if (this.mergeVideoTracks) {
        size += CodedOutputByteBufferNano.computeBoolSize(20, this.mergeVideoTracks);
      }
      if (this.headers != null && this.headers.length > 0) {
        for (int i = 0; i < this.headers.length; i++) {
          HeadersEntry element = this.headers[i];
          if (element != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(21, element);
          }
        }
      }
      if (this.queryParams != null && this.queryParams.length > 0) {
        for (int i = 0; i < this.queryParams.length; i++) {
          QueryParamsEntry element = this.queryParams[i];
          if (element != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(22, element);
          }
        }
      }
      return size;
    }

    /**
     * Dispatches on the tag. Wire type 2 carries strings and messages, with tags 10 to 34 for
     * fields 1 to 4 and 170 and 178 for fields 21 and 22. Varints use tags such as 64, 96, 120,
     * 152 and 160. Arrays grow by appending, while scalars take the last value seen.
     */
    @Override
    public DownloadDTO mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            this.id = input.readString();
            break;
          }
          case 18: {
            this.remoteUrl = input.readString();
            break;
          }
          case 26: {
            this.localBaseFolder = input.readString();
            break;
          }
          case 34: {
            this.localManifestUrl = input.readString();
            break;
          }
          case 42: {
            // getRepeatedFieldArrayLength counts how many consecutive copies of tag 42 start here,
            // this one included, and leaves the position where it was. The array then grows once
            // per run instead of once per element.
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 42);
            // Elements already present are kept and the new ones are appended after them. This is
            // how merging into a non-cleared instance adds to the list.
            int i = this.videoTracks == null ? 0 : this.videoTracks.length;
            VideoTrackQualityDTO[] newArray =
                new VideoTrackQualityDTO[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.videoTracks, 0, newArray, 0, i);
            }
            // Each pass reads one element and then consumes the next identical tag. Example: 2
            // existing elements and a run of 3 tags give a new array of length 5; the loop fills
            // indexes 2 and 3, and index 4 is filled after the loop.
            for (; i < newArray.length - 1; i++) {
              newArray[i] = new VideoTrackQualityDTO();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            // Last one without readTag.
            newArray[i] = new VideoTrackQualityDTO();
            // readMessage reads the length prefix and confines the element's parse to that many
            // bytes, so the element cannot read into the following fields.
            input.readMessage(newArray[i]);
            this.videoTracks = newArray;
            break;
          }
          case 50: {
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 50);
            int i = this.audioTracks == null ? 0 : this.audioTracks.length;
            AudioTrackDTO[] newArray =
                new AudioTrackDTO[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.audioTracks, 0, newArray, 0, i);
            }
            for (; i < newArray.length - 1; i++) {
              newArray[i] = new AudioTrackDTO();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            // Last one without readTag.
            newArray[i] = new AudioTrackDTO();
            input.readMessage(newArray[i]);
            this.audioTracks = newArray;
            break;
          }
          case 58: {
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 58);
            int i = this.subtitleTracks == null ? 0 : this.subtitleTracks.length;
            SubtitleTrackDTO[] newArray =
                new SubtitleTrackDTO[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.subtitleTracks, 0, newArray, 0, i);
            }
            for (; i < newArray.length - 1; i++) {
              newArray[i] = new SubtitleTrackDTO();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            // Last one without readTag.
            newArray[i] = new SubtitleTrackDTO();
            input.readMessage(newArray[i]);
            this.subtitleTracks = newArray;
            break;
          }
          case 64: {
            this.selectedVideoTrack = input.readInt32();
            break;
          }
          // Tag 72 is field 9 in unpacked form, one varint per tag, handled with the same
          // run-counting as the message arrays.
          case 72: {
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 72);
            int i = this.selectedAudioTracks == null ? 0 : this.selectedAudioTracks.length;
            int[] newArray = new int[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.selectedAudioTracks, 0, newArray, 0, i);
            }
            for (; i < newArray.length - 1; i++) {
              newArray[i] = input.readInt32();
              input.readTag();
            }
            // Last one without readTag.
            newArray[i] = input.readInt32();
            this.selectedAudioTracks = newArray;
            break;
          }
          // Tag 74 is field 9 in packed form, 9 * 8 + 2: one length prefix followed by
          // back-to-back varints. pushLimit stops reads at the end of that block.
          case 74: {
            int length = input.readRawVarint32();
            int limit = input.pushLimit(length);
            int arrayLength = 0;
            int startPos = input.getPosition();
            // The first pass only counts. Example: a 3-byte block holding 1 and 300 gives a count
            // of 2, because 300 needs two varint bytes.
            while (input.getBytesUntilLimit() > 0) {
              input.readInt32();
              arrayLength++;
            }
            // Rewinding lets the second pass read the same values into an array of exactly the
            // counted size.
            input.rewindToPosition(startPos);
            int i = this.selectedAudioTracks == null ? 0 : this.selectedAudioTracks.length;
            int[] newArray = new int[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.selectedAudioTracks, 0, newArray, 0, i);
            }
            // Unlike the unpacked case, no tag separates the values, so this loop reads every slot
            // including the last.
            for (; i < newArray.length; i++) {
              newArray[i] = input.readInt32();
            }
            this.selectedAudioTracks = newArray;
            // Restores the enclosing limit so that fields after the packed block can be read.
            input.popLimit(limit);
            break;
          }
          // Field 10 in unpacked form, appending to selectedSubtitleTracks exactly as tag 72 does
          // for audio.
          case 80: {
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 80);
            int i = this.selectedSubtitleTracks == null ? 0 : this.selectedSubtitleTracks.length;
            int[] newArray = new int[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.selectedSubtitleTracks, 0, newArray, 0, i);
            }
            for (; i < newArray.length - 1; i++) {
              newArray[i] = input.readInt32();
              input.readTag();
            }
            // Last one without readTag.
            newArray[i] = input.readInt32();
            this.selectedSubtitleTracks = newArray;
            break;
          }
          // Field 10 in packed form, 10 * 8 + 2, read by the same count, rewind and fill passes as
          // tag 74.
          case 82: {
            int length = input.readRawVarint32();
            int limit = input.pushLimit(length);
            int arrayLength = 0;
            int startPos = input.getPosition();
            while (input.getBytesUntilLimit() > 0) {
              input.readInt32();
              arrayLength++;
            }
            input.rewindToPosition(startPos);
            int i = this.selectedSubtitleTracks == null ? 0 : this.selectedSubtitleTracks.length;
            int[] newArray = new int[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.selectedSubtitleTracks, 0, newArray, 0, i);
            }
            for (; i < newArray.length; i++) {
              newArray[i] = input.readInt32();
            }
            this.selectedSubtitleTracks = newArray;
            input.popLimit(limit);
            break;
          }
          // Tag 90 is field 11, the chunk messages, appended in runs like the other message
          // arrays.
          case 90: {
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 90);
            int i = this.chunks == null ? 0 : this.chunks.length;
            ChunkDTO[] newArray =
                new ChunkDTO[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.chunks, 0, newArray, 0, i);
            }
            for (; i < newArray.length - 1; i++) {
              newArray[i] = new ChunkDTO();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            // Last one without readTag.
            newArray[i] = new ChunkDTO();
            input.readMessage(newArray[i]);
            this.chunks = newArray;
            break;
          }
          case 96: {
            this.state = input.readInt32();
            break;
          }
          // Tag 106 is field 13, 13 * 8 + 2. A later occurrence merges into the existing object
          // instead of replacing it, so fields missing from the second copy keep their earlier
          // values.
          case 106: {
            if (this.drmConfiguration == null) {
              this.drmConfiguration = new DrmConfigurationDTO();
            }
            input.readMessage(this.drmConfiguration);
            break;
          }
          // Tag 114 is field 14 and follows the same merge-into-existing rule as tag 106.
          case 114: {
            if (this.drmTodayConfiguration == null) {
              this.drmTodayConfiguration = new DrmTodayConfigurationDTO();
            }
            input.readMessage(this.drmTodayConfiguration);
            break;
          }
          case 120: {
            this.contentType = input.readInt32();
            break;
          }
          // Tag 130 is field 16, 16 * 8 + 2; it is the first field here whose tag is a two-byte
          // varint.
          case 130: {
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 130);
            int i = this.videoTrackDownloads == null ? 0 : this.videoTrackDownloads.length;
            TrackDownloadDTO[] newArray =
                new TrackDownloadDTO[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.videoTrackDownloads, 0, newArray, 0, i);
            }
            for (; i < newArray.length - 1; i++) {
              newArray[i] = new TrackDownloadDTO();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            // Last one without readTag.
            newArray[i] = new TrackDownloadDTO();
            input.readMessage(newArray[i]);
            this.videoTrackDownloads = newArray;
            break;
          }
          // Tag 138 is field 17 and appends to audioTrackDownloads.
          case 138: {
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 138);
            int i = this.audioTrackDownloads == null ? 0 : this.audioTrackDownloads.length;
            TrackDownloadDTO[] newArray =
                new TrackDownloadDTO[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.audioTrackDownloads, 0, newArray, 0, i);
            }
            for (; i < newArray.length - 1; i++) {
              newArray[i] = new TrackDownloadDTO();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            // Last one without readTag.
            newArray[i] = new TrackDownloadDTO();
            input.readMessage(newArray[i]);
            this.audioTrackDownloads = newArray;
            break;
          }
          // Tag 146 is field 18 and appends to textTrackDownloads.
          case 146: {
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 146);
            int i = this.textTrackDownloads == null ? 0 : this.textTrackDownloads.length;
            TrackDownloadDTO[] newArray =
                new TrackDownloadDTO[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.textTrackDownloads, 0, newArray, 0, i);
            }
            for (; i < newArray.length - 1; i++) {
              newArray[i] = new TrackDownloadDTO();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            // Last one without readTag.
            newArray[i] = new TrackDownloadDTO();
            input.readMessage(newArray[i]);
            this.textTrackDownloads = newArray;
            break;
          }
          // Tag 152 is field 19 as a varint, 19 * 8 + 0.
          case 152: {
            this.bytesDownloaded = input.readInt64();
            break;
          }
          case 160: {
            this.mergeVideoTracks = input.readBool();
            break;
          }
          // Tag 170 is field 21, 21 * 8 + 2. Each entry becomes one HeadersEntry in input order,
          // with duplicate keys kept.
          case 170: {
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 170);
            int i = this.headers == null ? 0 : this.headers.length;
            HeadersEntry[] newArray =
                new HeadersEntry[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.headers, 0, newArray, 0, i);
            }
            for (; i < newArray.length - 1; i++) {
              newArray[i] = new HeadersEntry();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            // Last one without readTag.
            newArray[i] = new HeadersEntry();
            input.readMessage(newArray[i]);
            this.headers = newArray;
            break;
          }
          // Tag 178 is field 22, 22 * 8 + 2, appending QueryParamsEntry objects.
          case 178: {
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 178);
            int i = this.queryParams == null ? 0 : this.queryParams.length;
            QueryParamsEntry[] newArray =
                new QueryParamsEntry[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.queryParams, 0, newArray, 0, i);
            }
            for (; i < newArray.length - 1; i++) {
              newArray[i] = new QueryParamsEntry();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            // Last one without readTag.
            newArray[i] = new QueryParamsEntry();
            input.readMessage(newArray[i]);
            this.queryParams = newArray;
            break;
          }
        }
      }
    }

    /**
     * Parses a complete encoding into a fresh DownloadDTO. Malformed input raises
     * InvalidProtocolBufferNanoException.
     */
    public static DownloadDTO parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new DownloadDTO(), data);
    }

    /**
     * Reads from a stream the caller positions and limits; an enclosing parse would use this form.
     */
    public static DownloadDTO parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new DownloadDTO().mergeFrom(input);
    }

    /**
     * A key/value pair of two strings, numbered 1 and 2 by writeTo. Both are left out when empty,
     * so an empty entry has a body of zero bytes. DownloadDTO still spends 3 bytes on it: the
     * two-byte tag 178 and a zero length.
     */
    public static final class QueryParamsEntry extends
      MessageNano {
  
      private static volatile QueryParamsEntry[] _emptyArray;
      /**
       * Returns the shared zero-length array that DownloadDTO.clear() uses for queryParams.
       */
      public static QueryParamsEntry[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new QueryParamsEntry[0];
            }
          }
        }
        return _emptyArray;
      }
  
      /**
       * Must be non-null when the entry is sized or written, because both passes call equals on
       * it. clear() sets it to "".
       */
      public String key;
      public String value;
  
      public QueryParamsEntry() {
        clear();
      }
  
      public QueryParamsEntry clear() {
        key = "";
        value = "";
        cachedSize = -1;
        return this;
      }
  
      /**
       * An entry with an empty key but a non-empty value writes only field 2. The reader then
       * restores key as "".
       */
      @Override
      public void writeTo(CodedOutputByteBufferNano output)
          throws java.io.IOException {
        if (!this.key.equals("")) {
          output.writeString(1, this.key);
        }
        if (!this.value.equals("")) {
          output.writeString(2, this.value);
        }
        super.writeTo(output);
      }
  
      @Override
      protected int computeSerializedSize() {
        // Example: key "a" and value "bc" give (1 + 1 + 1) + (1 + 1 + 2) = 7 bytes.
        int size = super.computeSerializedSize();
        if (!this.key.equals("")) {
          size += CodedOutputByteBufferNano.computeStringSize(1, this.key);
        }
        if (!this.value.equals("")) {
          size += CodedOutputByteBufferNano.computeStringSize(2, this.value);
        }
        return size;
      }
  
      /**
       * Tag 10 reads the key and tag 18 the value; a repeated tag keeps the last string.
       */
      @Override
      public QueryParamsEntry mergeFrom(
              CodedInputByteBufferNano input)
          throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 10: {
              this.key = input.readString();
              break;
            }
            case 18: {
              this.value = input.readString();
              break;
            }
          }
        }
      }
  
      /**
       * Parses a standalone encoding of one pair.
       */
      public static QueryParamsEntry parseFrom(byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new QueryParamsEntry(), data);
      }
  
      public static QueryParamsEntry parseFrom(
              CodedInputByteBufferNano input)
          throws java.io.IOException {
        return new QueryParamsEntry().mergeFrom(input);
      }
    }

    /**
     * The same two-string pair shape as QueryParamsEntry, used for DownloadDTO field 21. An empty
     * entry again costs the parent 3 bytes, because tag 170 is two bytes plus a zero length.
     */
    public static final class HeadersEntry extends
      MessageNano {
  
      private static volatile HeadersEntry[] _emptyArray;
      /**
       * Returns the shared zero-length array that DownloadDTO.clear() uses for headers.
       */
      public static HeadersEntry[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new HeadersEntry[0];
            }
          }
        }
        return _emptyArray;
      }
  
      /**
       * Both strings start as "" from clear(). Setting either to null breaks the equals checks in
       * writeTo and computeSerializedSize.
       */
      public String key;
      public String value;
  
      public HeadersEntry() {
        clear();
      }
  
      public HeadersEntry clear() {
        key = "";
        value = "";
        cachedSize = -1;
        return this;
      }
  
      /**
       * Fields whose value is "" are omitted, so a header with an empty value round-trips as a key
       * with value "".
       */
      @Override
      public void writeTo(CodedOutputByteBufferNano output)
          throws java.io.IOException {
        if (!this.key.equals("")) {
          output.writeString(1, this.key);
        }
        if (!this.value.equals("")) {
          output.writeString(2, this.value);
        }
        super.writeTo(output);
      }
  
      @Override
      protected int computeSerializedSize() {
        // Mirrors writeTo. Example: key "Accept" (6 chars) and an empty value give 1 + 1 + 6 = 8
        // bytes.
        int size = super.computeSerializedSize();
        if (!this.key.equals("")) {
          size += CodedOutputByteBufferNano.computeStringSize(1, this.key);
        }
        if (!this.value.equals("")) {
          size += CodedOutputByteBufferNano.computeStringSize(2, this.value);
        }
        return size;
      }
  
      /**
       * Reads key (tag 10) and value (tag 18) until the end of this entry's length-limited block,
       * which readMessage in DownloadDTO sets.
       */
      @Override
      public HeadersEntry mergeFrom(
              CodedInputByteBufferNano input)
          throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 10: {
              this.key = input.readString();
              break;
            }
            case 18: {
              this.value = input.readString();
              break;
            }
          }
        }
      }
  
      /**
       * Parses a standalone encoding of one header pair.
       */
      public static HeadersEntry parseFrom(byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new HeadersEntry(), data);
      }
  
      public static HeadersEntry parseFrom(
              CodedInputByteBufferNano input)
          throws java.io.IOException {
        return new HeadersEntry().mergeFrom(input);
      }
    }
  }

  /**
   * A list of strings in field 1, written one tag per string. It is not part of DownloadDTO.
   */
  public static final class StorageDTO extends
    MessageNano {

    private static volatile StorageDTO[] _emptyArray;
    /**
     * Returns the one shared zero-length array of this type.
     */
    public static StorageDTO[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new StorageDTO[0];
          }
        }
      }
      return _emptyArray;
    }

    // repeated string ids = 1;
    public String[] ids;

    public StorageDTO() {
      clear();
    }

    public StorageDTO clear() {
      // Starts from the library's shared empty string array, so ids is non-null after clear().
      ids = WireFormatNano.EMPTY_STRING_ARRAY;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // Null elements are skipped, so [a, null, b] writes two strings and reads back as a
      // two-element array.
      if (this.ids != null && this.ids.length > 0) {
        for (int i = 0; i < this.ids.length; i++) {
          String element = this.ids[i];
          if (element != null) {
            output.writeString(1, element);
          }
        }
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      // Tag bytes are counted only for the non-null elements, via count, so the total matches
      // writeTo. Example: ["ab", null, "c"] gives a dataSize of (1 + 2) + (1 + 1) = 5, plus 2
      // tags, for 7.
      if (this.ids != null && this.ids.length > 0) {
        int dataSize = 0;
        int count = 0;
        for (int i = 0; i < this.ids.length; i++) {
          String element = this.ids[i];
          if (element != null) {
            count++;
            dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
          }
        }
        size += dataSize;
        size += 1 * count;
      }
      return size;
    }

    @Override
    public StorageDTO mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            // A run of tag 10 strings is appended after any ids already held. The loop consumes
            // the tag between elements, and the last element is read without one.
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
            int i = this.ids == null ? 0 : this.ids.length;
            String[] newArray = new String[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.ids, 0, newArray, 0, i);
            }
            for (; i < newArray.length - 1; i++) {
              newArray[i] = input.readString();
              input.readTag();
            }
            // Last one without readTag.
            newArray[i] = input.readString();
            this.ids = newArray;
            break;
          }
        }
      }
    }

    /**
     * Parses a whole encoded list into a fresh StorageDTO. Malformed input raises
     * InvalidProtocolBufferNanoException.
     */
    public static StorageDTO parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new StorageDTO(), data);
    }

    /**
     * Reads a list from a caller-managed stream until tag 0 or an end-group tag.
     */
    public static StorageDTO parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new StorageDTO().mergeFrom(input);
    }
  }
}
