/*
 * Defines protocol buffer lite messages that describe the image resources of a tile. Resources
 * holds a version string and a map from string IDs to ImageResource entries. An ImageResource can
 * reference an Android resource ID through AndroidResourceByResId, or carry raw bytes through
 * InlineResource, which also records width, height and an ImageFormat number. Each message keeps
 * its state in private fields changed only by private setters; its nested Builder exposes public
 * setters that call O5() and then the matching private setter on b. Parsing, builder creation and
 * parser lookup all start from a per-class DEFAULT_INSTANCE and pass through the dynamicMethod
 * switch.
 */
package androidx.wear.tiles.proto;

import androidx.wear.tiles.protobuf.AbstractMessageLite;
import androidx.wear.tiles.protobuf.ByteString;
import androidx.wear.tiles.protobuf.CodedInputStream;
import androidx.wear.tiles.protobuf.ExtensionRegistryLite;
import androidx.wear.tiles.protobuf.GeneratedMessageLite;
import androidx.wear.tiles.protobuf.Internal;
import androidx.wear.tiles.protobuf.InvalidProtocolBufferException;
import androidx.wear.tiles.protobuf.MapEntryLite;
import androidx.wear.tiles.protobuf.MapFieldLite;
import androidx.wear.tiles.protobuf.MessageLiteOrBuilder;
import androidx.wear.tiles.protobuf.Parser;
import androidx.wear.tiles.protobuf.WireFormat;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.Map;

/**
 * Holder for the nested enum, interfaces and message classes; the private constructor below means
 * it is never instantiated.
 */
public final class ResourcesProto {
  private ResourcesProto() {
  }

  /**
   * The body is empty, so calling this with any registry has no effect; none of the messages here
   * declare extensions.
   */
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }

  /**
   * Maps the image format wire numbers 0 and 1 to constants; UNRECOGNIZED is what getFormat
   * returns for any stored number that forNumber does not know.
   */
  public enum ImageFormat
      implements Internal.EnumLite {
    /**
     * <code>IMAGE_FORMAT_UNDEFINED = 0;</code>
     */
    IMAGE_FORMAT_UNDEFINED(0),
    /**
     * <code>IMAGE_FORMAT_RGB_565 = 1;</code>
     */
    IMAGE_FORMAT_RGB_565(1),
    /**
     * UNRECOGNIZED carries -1 internally, but getNumber throws for it, so this constant can never
     * be turned back into a wire number.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>IMAGE_FORMAT_UNDEFINED = 0;</code>
     */
    public static final int UNDEFINED_VALUE = 0;
    /**
     * <code>IMAGE_FORMAT_RGB_565 = 1;</code>
     */
    public static final int RGB_565_VALUE = 1;


    /**
     * Returns the number passed to the constructor; UNRECOGNIZED is refused with
     * IllegalArgumentException, which is also what makes InlineResource.setFormat reject it.
     */
    @Override
    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static ImageFormat valueOf(int value) {
      // Kept only as a deprecated alias; the result, including null for unknown numbers, is
      // exactly that of forNumber.
      return forNumber(value);
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static ImageFormat forNumber(int value) {
      // Only 0 and 1 map to constants; any other number, for example 5 or -1, yields null rather
      // than UNRECOGNIZED, so callers must check for null as getFormat does.
      switch (value) {
        case 0: return IMAGE_FORMAT_UNDEFINED;
        case 1: return IMAGE_FORMAT_RGB_565;
        default: return null;
      }
    }

    /**
     * Exposes the shared lookup object below, which answers through forNumber and so also returns
     * null for unknown numbers.
     */
    public static Internal.EnumLiteMap<ImageFormat>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * Single anonymous instance created once with the enum; findValueByNumber adds no logic of its
     * own beyond calling forNumber.
     */
    private static final Internal.EnumLiteMap<
        ImageFormat> internalValueMap =
          new Internal.EnumLiteMap<ImageFormat>() {
            @Override
            public ImageFormat findValueByNumber(int number) {
              return ImageFormat.forNumber(number);
            }
          };

    /**
     * Returns the singleton verifier; the number check it performs is the same as asking forNumber
     * for a non-null result.
     */
    public static Internal.EnumVerifier internalGetVerifier() {
      return ImageFormatVerifier.INSTANCE;
    }

    /**
     * isInRange is true exactly for 0 and 1; -1 is out of range even though UNRECOGNIZED stores
     * it, because forNumber(-1) returns null.
     */
    private static final class ImageFormatVerifier implements
         Internal.EnumVerifier {
      static final Internal.EnumVerifier           INSTANCE = new ImageFormatVerifier();
      @Override
      public boolean isInRange(int number) {
        return ImageFormat.forNumber(number) != null;
      }
    };

        /**
         * Wire number fixed at construction; UNRECOGNIZED's -1 is held here but never returned by
         * getNumber.
         */
        private final int value;

    private ImageFormat(int value) {
      this.value = value;
    }
  }

  /**
   * Read-only view implemented by both Resources and Resources.Builder, so code that only reads
   * fields can accept either.
   */
  public interface ResourcesOrBuilder extends
      MessageLiteOrBuilder {
    String getVersion();
    /**
     * <code>string version = 1;</code>
     */
    ByteString
        getVersionBytes();

    int getIdToImageCount();
    /**
     * Implementations throw NullPointerException for a null key instead of returning false.
     */
    boolean containsId(
        String key);
    @Deprecated
    Map<String, ResourcesProto.ImageResource>
    getIdToImage();
    Map<String, ResourcesProto.ImageResource>
    getIdToImageMap();

    /* nullable */
ResourcesProto.ImageResource getIdToImageOrDefault(
        String key,
        /* nullable */
ResourcesProto.ImageResource defaultValue);
    
    /**
     * Implementations throw IllegalArgumentException when the key is absent, unlike
     * getIdToImageOrDefault.
     */
    ResourcesProto.ImageResource getIdToImageOrThrow(
        String key);
  }
  /**
   * Message with a version string and a map from string IDs to ImageResource values; reads go
   * straight to the fields, writes only through Builder.
   */
  public static final class Resources extends
      GeneratedMessageLite<
          Resources, Resources.Builder> implements
      ResourcesProto.ResourcesOrBuilder {
    /**
     * Starting version_ at an empty string keeps getVersion from ever returning null on a fresh
     * instance.
     */
    private Resources() {
      version_ = "";
    }
    /**
     * Field numbers of the two fields; they match the comments on the accessors below.
     */
    public static final int VERSION_FIELD_NUMBER = 1;
    /**
     * Never null after construction: the constructor sets it and every setter null-checks before
     * assigning.
     */
    private String version_;
    /**
     * <code>string version = 1;</code>
     */
    @Override
    public String getVersion() {
      return version_;
    }
    /**
     * <code>string version = 1;</code>
     */
    @Override
    public ByteString
        getVersionBytes() {
      // Encodes the string as UTF-8 on every call, so each call returns a fresh ByteString built
      // from the current value.
      return ByteString.copyFromUtf8(version_);
    }
    /**
     * <code>string version = 1;</code>
     */
    private void setVersion(
        String value) {
      // getClass() throws NullPointerException for a null value before the assignment, so version_
      // keeps its previous non-null value.
      value.getClass();
  
      version_ = value;
    }
    /**
     * <code>string version = 1;</code>
     */
    @SuppressWarnings("unused")
    private void clearVersion() {
      
      // Resets to the default instance's version, which is the empty string set by the
      // constructor.
      version_ = getDefaultInstance().getVersion();
    }
    /**
     * <code>string version = 1;</code>
     */
    private void setVersionBytes(
        ByteString value) {
      // Null check first, then checkByteStringIsUtf8 throws for bytes that are not valid UTF-8, so
      // version_ is assigned only after both checks pass.
      value.getClass();
      AbstractMessageLite.checkByteStringIsUtf8(value);
      version_ = value.B0();
    }
  
    /**
     * Field number of the id_to_image map.
     */
    public static final int ID_TO_IMAGE_FIELD_NUMBER = 2;
    /**
     * Holds the map entry prototype with a STRING key defaulting to the empty string and a MESSAGE
     * value defaulting to ImageResource's default instance; being a nested class, it is
     * initialized only when first referenced, which is in BUILD_MESSAGE_INFO.
     */
    private static final class IdToImageDefaultEntryHolder {
      static final MapEntryLite<
          String, ResourcesProto.ImageResource> defaultEntry =
              MapEntryLite
              .<String, ResourcesProto.ImageResource>newDefaultInstance(
                  WireFormat.FieldType.STRING,
                  "",
                  WireFormat.FieldType.MESSAGE,
                  ResourcesProto.ImageResource.getDefaultInstance());
    }
    /**
     * Starts from MapFieldLite.i(); the write path in internalGetMutableIdToImage may replace this
     * object before any change is made.
     */
    private MapFieldLite<
        String, ResourcesProto.ImageResource> idToImage_ =
            MapFieldLite.i();
    /**
     * Read path: returns the field object as it is, without the replacement step used for writes.
     */
    private MapFieldLite<String, ResourcesProto.ImageResource> internalGetIdToImage() {
      return idToImage_;
    }
    /**
     * When idToImage_.m() is false, the field is replaced by idToImage_.p() before being returned,
     * so every write lands on the object this method returns rather than on the earlier one.
     */
    private MapFieldLite<String, ResourcesProto.ImageResource> internalGetMutableIdToImage() {
      if (!idToImage_.m()) {
        idToImage_ = idToImage_.p();
      }
      return idToImage_;
    }
  
    @Override
    public int getIdToImageCount() {
      // Counts entries of the current map; an empty map gives 0.
      return internalGetIdToImage().size();
    }
    /**
     * <code>map&lt;string, .androidx.wear.tiles.proto.ResourcesProto.ImageResource&gt; id_to_image = 2;</code>
     */
    @Override
    public boolean containsId(
        String key) {
      // A null key throws NullPointerException here instead of reaching containsKey.
      key.getClass();
      return internalGetIdToImage().containsKey(key);
    }
    /**
     * <code>map&lt;string, .androidx.wear.tiles.proto.ResourcesProto.ImageResource&gt; id_to_image = 2;</code>
     */
    @Deprecated
    @Override
    public Map<String, ResourcesProto.ImageResource> getIdToImage() {
      // Deprecated name kept as an alias; returns the same kind of unmodifiable view.
      return getIdToImageMap();
    }
    /**
     * <code>map&lt;string, .androidx.wear.tiles.proto.ResourcesProto.ImageResource&gt; id_to_image = 2;</code>
     */
    @Override
    public Map<String, ResourcesProto.ImageResource> getIdToImageMap() {
      // Wraps the current map in an unmodifiable view, so put or remove on the result throws
      // UnsupportedOperationException; changes go through Builder.putIdToImage and related
      // methods.
      return Collections.unmodifiableMap(
          internalGetIdToImage());
    }
    /**
     * <code>map&lt;string, .androidx.wear.tiles.proto.ResourcesProto.ImageResource&gt; id_to_image = 2;</code>
     */
    @Override
    public ResourcesProto.ImageResource getIdToImageOrDefault(
        String key,
        ResourcesProto.ImageResource defaultValue) {
      // A null key throws; an absent key returns defaultValue as given, which may itself be null.
      // Example: with only "a" present, a lookup of "b" with default null returns null.
      key.getClass();
      MapFieldLite<String, ResourcesProto.ImageResource> map =
          internalGetIdToImage();
      // containsKey is checked first so a present key is always answered from the map and
      // defaultValue is used only for absent keys.
      return map.containsKey(key) ? map.get(key) : defaultValue;
    }
    /**
     * <code>map&lt;string, .androidx.wear.tiles.proto.ResourcesProto.ImageResource&gt; id_to_image = 2;</code>
     */
    @Override
    public ResourcesProto.ImageResource getIdToImageOrThrow(
        String key) {
      // A null key throws NullPointerException; an absent key throws IllegalArgumentException with
      // no message.
      key.getClass();
      MapFieldLite<String, ResourcesProto.ImageResource> map =
          internalGetIdToImage();
      if (!map.containsKey(key)) {
        throw new IllegalArgumentException();
      }
      return map.get(key);
    }
    /**
     * Write path used only by Builder's clear, remove, put and putAll; it goes through
     * internalGetMutableIdToImage so the replacement step runs first.
     */
    private Map<String, ResourcesProto.ImageResource> getMutableIdToImageMap() {
      return internalGetMutableIdToImage();
    }
  
    /**
     * Each parseFrom and parseDelimitedFrom overload passes DEFAULT_INSTANCE and the input to a
     * static GeneratedMessageLite method; the overloads differ only in input type and whether an
     * ExtensionRegistryLite is also passed.
     */
    public static ResourcesProto.Resources parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.w5(DEFAULT_INSTANCE, data);
    }
    public static ResourcesProto.Resources parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.x5(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ResourcesProto.Resources parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.E5(DEFAULT_INSTANCE, data);
    }
    public static ResourcesProto.Resources parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.F5(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    /**
     * Stream variants declare IOException, while the ByteString, byte array and ByteBuffer
     * variants declare only InvalidProtocolBufferException.
     */
    public static ResourcesProto.Resources parseDelimitedFrom(InputStream input)
        throws IOException {
      return GeneratedMessageLite.s5(DEFAULT_INSTANCE, input);
    }
    public static ResourcesProto.Resources parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.u5(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ResourcesProto.Resources parseFrom(CodedInputStream input)
        throws IOException {
      return GeneratedMessageLite.y5(DEFAULT_INSTANCE, input);
    }

    public static ResourcesProto.Resources parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.z5(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ResourcesProto.Resources parseFrom(InputStream input)
        throws IOException {
      return GeneratedMessageLite.A5(DEFAULT_INSTANCE, input);
    }

    public static ResourcesProto.Resources parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.B5(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ResourcesProto.Resources parseFrom(ByteBuffer data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.C5(DEFAULT_INSTANCE, data);
    }

    public static ResourcesProto.Resources parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.D5(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    /**
     * The result of DEFAULT_INSTANCE.p2() is cast to this class's Builder.
     */
    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.p2();
    }
    public static Builder newBuilder(ResourcesProto.Resources prototype) {
      // createBuilder starts a builder holding prototype's field values, so the builder's setters
      // change only those fields and leave the rest as in prototype.
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Mutable counterpart of Resources: each getter calls the same getter on b, and each setter
     * calls O5() before the private setter on b and returns this so calls can be chained.
     */
    public static final class Builder extends
        GeneratedMessageLite.Builder<
            ResourcesProto.Resources, Builder> implements
        ResourcesProto.ResourcesOrBuilder {
      // Construct using ResourcesProto.Resources.newBuilder()
      private Builder() {
        // Every builder is constructed from the shared DEFAULT_INSTANCE.
        super(DEFAULT_INSTANCE);
      }

      /**
       * <code>string version = 1;</code>
       */
      @Override
      public String getVersion() {
        // Delegates to b, so the value read is whatever the last setter on this builder stored.
        return b.getVersion();
      }
      /**
       * <code>string version = 1;</code>
       */
      @Override
      public ByteString
          getVersionBytes() {
        return b.getVersionBytes();
      }
      /**
       * <code>string version = 1;</code>
       */
      public Builder setVersion(
          String value) {
        // O5() runs before Resources.setVersion, which throws NullPointerException for a null
        // value.
        O5();
        b.setVersion(value);
        return this;
      }
      /**
       * <code>string version = 1;</code>
       */
      public Builder clearVersion() {
        // Resets to the empty string held by the default instance.
        O5();
        b.clearVersion();
        return this;
      }
      /**
       * <code>string version = 1;</code>
       */
      public Builder setVersionBytes(
          ByteString value) {
        // Invalid UTF-8 or a null value is rejected by Resources.setVersionBytes, which throws
        // before version_ changes.
        O5();
        b.setVersionBytes(value);
        return this;
      }
  
  
      @Override
      public int getIdToImageCount() {
        // Reads the size through b's unmodifiable map view rather than a private accessor, since
        // that accessor is not reachable from here.
        return b.getIdToImageMap().size();
      }
      /**
       * <code>map&lt;string, .androidx.wear.tiles.proto.ResourcesProto.ImageResource&gt; id_to_image = 2;</code>
       */
      @Override
      public boolean containsId(
          String key) {
        // Null key check happens here before the lookup, matching Resources.containsId.
        key.getClass();
        return b.getIdToImageMap().containsKey(key);
      }
      /**
       * <code>map&lt;string, .androidx.wear.tiles.proto.ResourcesProto.ImageResource&gt; id_to_image = 2;</code>
       */
      @Deprecated
      @Override
      public Map<String, ResourcesProto.ImageResource> getIdToImage() {
        // Deprecated alias for getIdToImageMap.
        return getIdToImageMap();
      }
      /**
       * <code>map&lt;string, .androidx.wear.tiles.proto.ResourcesProto.ImageResource&gt; id_to_image = 2;</code>
       */
      @Override
      public Map<String, ResourcesProto.ImageResource> getIdToImageMap() {
        // Wraps b's already unmodifiable view again, so callers still cannot change entries
        // through the result.
        return Collections.unmodifiableMap(
            b.getIdToImageMap());
      }
      /**
       * <code>map&lt;string, .androidx.wear.tiles.proto.ResourcesProto.ImageResource&gt; id_to_image = 2;</code>
       */
      @Override
      public ResourcesProto.ImageResource getIdToImageOrDefault(
          String key,
          ResourcesProto.ImageResource defaultValue) {
        // Same rules as Resources.getIdToImageOrDefault: null key throws, absent key returns
        // defaultValue unchanged.
        key.getClass();
        Map<String, ResourcesProto.ImageResource> map =
            b.getIdToImageMap();
        return map.containsKey(key) ? map.get(key) : defaultValue;
      }
      /**
       * <code>map&lt;string, .androidx.wear.tiles.proto.ResourcesProto.ImageResource&gt; id_to_image = 2;</code>
       */
      @Override
      public ResourcesProto.ImageResource getIdToImageOrThrow(
          String key) {
        // Same rules as Resources.getIdToImageOrThrow: null key throws NullPointerException,
        // absent key throws IllegalArgumentException.
        key.getClass();
        Map<String, ResourcesProto.ImageResource> map =
            b.getIdToImageMap();
        if (!map.containsKey(key)) {
          throw new IllegalArgumentException();
        }
        return map.get(key);
      }
      /**
       * Removes all entries; the write path ensures the clear acts on the object returned after
       * the replacement step.
       */
      public Builder clearIdToImage() {
        O5();
        b.getMutableIdToImageMap().clear();
        return this;
      }
      /**
       * <code>map&lt;string, .androidx.wear.tiles.proto.ResourcesProto.ImageResource&gt; id_to_image = 2;</code>
       */
      public Builder removeIdToImage(
          String key) {
        // A null key throws before O5() runs; removing a key that is not present leaves the map
        // unchanged, following Map.remove.
        key.getClass();
        O5();
        b.getMutableIdToImageMap().remove(key);
        return this;
      }
      /**
       * <code>map&lt;string, .androidx.wear.tiles.proto.ResourcesProto.ImageResource&gt; id_to_image = 2;</code>
       */
      public Builder putIdToImage(
          String key,
          ResourcesProto.ImageResource value) {
        // Both key and value are null-checked before O5() runs, so a null argument causes no
        // change.
        key.getClass();
        value.getClass();
        O5();
        // An existing key is overwritten: put("a", x) then put("a", y) leaves one entry, "a"
        // mapped to y, and getIdToImageCount returns 1.
        b.getMutableIdToImageMap().put(key, value);
        return this;
      }
      /**
       * <code>map&lt;string, .androidx.wear.tiles.proto.ResourcesProto.ImageResource&gt; id_to_image = 2;</code>
       */
      public Builder putAllIdToImage(
          Map<String, ResourcesProto.ImageResource> values) {
        // Copies every entry of values; entries whose keys already exist overwrite the stored
        // ones, as with putIdToImage.
        O5();
        b.getMutableIdToImageMap().putAll(values);
        return this;
      }
    }
  
  
    /**
     * Single switch the GeneratedMessageLite base uses to create instances and builders, describe
     * fields, return the default instance and obtain the parser; any other method value falls
     * through to UnsupportedOperationException.
     */
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
        GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          // A new instance starts with an empty version and the initial map from MapFieldLite.i().
          return new ResourcesProto.Resources();
        }
        case NEW_BUILDER: {
          // Builder's private constructor is reachable from here because the Builder is nested in
          // this class.
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            // Names the Java fields declared above, followed by the map's default entry; a renamed
            // field must be renamed in these strings too.
            Object[] objects = new Object[] {
              "version_",
              "",
              IdToImageDefaultEntryHolder.defaultEntry,
            };
            String info = "";
            return GeneratedMessageLite.newMessageInfo(
                DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        // Double-checked creation of the parser: the unlocked read serves later calls cheaply, and
        // the second read inside the lock stops two threads that both saw null from each creating
        // one.
        case GET_PARSER: {
          Parser<ResourcesProto.Resources> parser = PARSER;
          if (parser == null) {
            synchronized (ResourcesProto.Resources.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<ResourcesProto.Resources>(DEFAULT_INSTANCE);
                // Assigned to the volatile field only after construction, so a thread reading a
                // non-null PARSER sees a fully built parser.
                PARSER = parser;
              }
            }
          }
          return parser;
      }
      case GET_MEMOIZED_IS_INITIALIZED: {
          // Always reports 1, since this message has no required fields to check.
          return (byte) 1;
        }
        case SET_MEMOIZED_IS_INITIALIZED: {
          // Nothing is recorded, because the answer above never changes.
          return null;
        }
      }
      // Reached for any MethodToInvoke value not handled above.
      throw new UnsupportedOperationException();
    }
  
  
    /**
     * Created once in the static block below; the parse methods, builders and clearVersion all
     * depend on it.
     */
    private static final Resources DEFAULT_INSTANCE;
    static {
      // The instance is assigned to DEFAULT_INSTANCE before being registered, so the field is set
      // when registerDefaultInstance receives it.
      Resources defaultInstance = new Resources();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(
          Resources.class, defaultInstance);
    }

    /**
     * Returns the shared instance: empty version and the initial map.
     */
    public static ResourcesProto.Resources getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Volatile so the double-checked creation in GET_PARSER publishes the parser to all threads.
     */
    private static volatile Parser<ResourcesProto.Resources> PARSER;

    public static Parser<ResourcesProto.Resources> parser() {
      // getParserForType is the library's accessor for this message's parser, the object created
      // in the GET_PARSER case.
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  /**
   * Read-only view shared by InlineResource and its Builder.
   */
  public interface InlineResourceOrBuilder extends
      MessageLiteOrBuilder {
    /**
     * <code>int32 width_px = 2;</code>
     */
    int getWidthPx();

    /**
     * <code>int32 height_px = 3;</code>
     */
    int getHeightPx();

    /**
     * <code>.androidx.wear.tiles.proto.ResourcesProto.ImageFormat format = 4;</code>
     */
    int getFormatValue();
    /**
     * <code>.androidx.wear.tiles.proto.ResourcesProto.ImageFormat format = 4;</code>
     */
    
    ResourcesProto.ImageFormat getFormat();

    /**
     * <code>bytes data = 1;</code>
     */
    ByteString getData();
  }
  /**
   * Message carrying raw image bytes with a width, height and format number; no field is checked
   * against another, so any combination can be stored.
   */
  public static final class InlineResource extends
      GeneratedMessageLite<
          InlineResource, InlineResource.Builder> implements
      ResourcesProto.InlineResourceOrBuilder {
    private InlineResource() {
      // data_ starts as ByteString.e; clearData restores the default instance's data, which this
      // same constructor set.
      data_ = ByteString.e;
    }
    public static final int DATA_FIELD_NUMBER = 1;
    /**
     * Never null: the constructor sets it and setData null-checks.
     */
    private ByteString data_;
    /**
     * <code>bytes data = 1;</code>
     */
    @Override
    public ByteString getData() {
      return data_;
    }
    /**
     * <code>bytes data = 1;</code>
     */
    private void setData(ByteString value) {
      // A null value throws NullPointerException and leaves data_ unchanged.
      value.getClass();
  
      data_ = value;
    }
    /**
     * <code>bytes data = 1;</code>
     */
    @SuppressWarnings("unused")
    private void clearData() {
      
      data_ = getDefaultInstance().getData();
    }
  
    public static final int WIDTH_PX_FIELD_NUMBER = 2;
    /**
     * Stored as given; no range check, so zero and negative widths are kept.
     */
    private int widthPx_;
    /**
     * <code>int32 width_px = 2;</code>
     */
    @Override
    public int getWidthPx() {
      return widthPx_;
    }
    /**
     * <code>int32 width_px = 2;</code>
     */
    private void setWidthPx(int value) {
      
      // Any int is accepted, including 0 and negatives.
      widthPx_ = value;
    }
    /**
     * <code>int32 width_px = 2;</code>
     */
    @SuppressWarnings("unused")
    private void clearWidthPx() {
      
      // Back to 0, the same value a fresh instance has.
      widthPx_ = 0;
    }

    public static final int HEIGHT_PX_FIELD_NUMBER = 3;
    /**
     * Like widthPx_, stored without any range check.
     */
    private int heightPx_;
    /**
     * <code>int32 height_px = 3;</code>
     */
    @Override
    public int getHeightPx() {
      return heightPx_;
    }
    /**
     * <code>int32 height_px = 3;</code>
     */
    private void setHeightPx(int value) {
      
      // Any int is accepted, including 0 and negatives.
      heightPx_ = value;
    }
    /**
     * <code>int32 height_px = 3;</code>
     */
    @SuppressWarnings("unused")
    private void clearHeightPx() {
      
      // Back to 0, the same value a fresh instance has.
      heightPx_ = 0;
    }

    public static final int FORMAT_FIELD_NUMBER = 4;
    /**
     * Holds the raw number rather than the enum, so numbers other than 0 and 1 are kept exactly as
     * set or parsed.
     */
    private int format_;
    /**
     * <code>.androidx.wear.tiles.proto.ResourcesProto.ImageFormat format = 4;</code>
     */
    @Override
    public int getFormatValue() {
      // Returns the raw number even when it has no enum constant, for example 7.
      return format_;
    }
    /**
     * <code>.androidx.wear.tiles.proto.ResourcesProto.ImageFormat format = 4;</code>
     */
    @Override
    public ResourcesProto.ImageFormat getFormat() {
      // forNumber returns null for unknown numbers, which is mapped to UNRECOGNIZED. Example:
      // format_ of 7 gives UNRECOGNIZED while getFormatValue still returns 7.
      ResourcesProto.ImageFormat result = ResourcesProto.ImageFormat.forNumber(format_);
      return result == null ? ResourcesProto.ImageFormat.UNRECOGNIZED : result;
    }
    /**
     * <code>.androidx.wear.tiles.proto.ResourcesProto.ImageFormat format = 4;</code>
     */
    private void setFormatValue(int value) {
        // No check: any int, known or not, is stored.
        format_ = value;
    }
    /**
     * <code>.androidx.wear.tiles.proto.ResourcesProto.ImageFormat format = 4;</code>
     */
    private void setFormat(ResourcesProto.ImageFormat value) {
      // A null value throws at getClass(); UNRECOGNIZED throws IllegalArgumentException at
      // getNumber, so format_ is changed only for the two real constants.
      value.getClass();
  format_ = value.getNumber();
      
    }
    /**
     * <code>.androidx.wear.tiles.proto.ResourcesProto.ImageFormat format = 4;</code>
     */
    @SuppressWarnings("unused")
    private void clearFormat() {
      
      // 0 is the number of IMAGE_FORMAT_UNDEFINED.
      format_ = 0;
    }
  
  
  
    /**
     * Same parse pattern as Resources: each overload hands DEFAULT_INSTANCE and its input to a
     * static GeneratedMessageLite method.
     */
    public static ResourcesProto.InlineResource parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.w5(DEFAULT_INSTANCE, data);
    }
    public static ResourcesProto.InlineResource parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.x5(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ResourcesProto.InlineResource parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.E5(DEFAULT_INSTANCE, data);
    }
    public static ResourcesProto.InlineResource parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.F5(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ResourcesProto.InlineResource parseDelimitedFrom(InputStream input)
        throws IOException {
      return GeneratedMessageLite.s5(DEFAULT_INSTANCE, input);
    }
    public static ResourcesProto.InlineResource parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.u5(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ResourcesProto.InlineResource parseFrom(CodedInputStream input)
        throws IOException {
      return GeneratedMessageLite.y5(DEFAULT_INSTANCE, input);
    }

    public static ResourcesProto.InlineResource parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.z5(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ResourcesProto.InlineResource parseFrom(InputStream input)
        throws IOException {
      return GeneratedMessageLite.A5(DEFAULT_INSTANCE, input);
    }

    public static ResourcesProto.InlineResource parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.B5(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ResourcesProto.InlineResource parseFrom(ByteBuffer data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.C5(DEFAULT_INSTANCE, data);
    }

    public static ResourcesProto.InlineResource parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.D5(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Builder newBuilder() {
      // The result of DEFAULT_INSTANCE.p2() is cast to this class's Builder.
      return (Builder) DEFAULT_INSTANCE.p2();
    }
    public static Builder newBuilder(ResourcesProto.InlineResource prototype) {
      // Starts a builder holding prototype's data, size and format.
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Each setter calls O5() before the private setter on b and returns this; getters read from b.
     */
    public static final class Builder extends
        GeneratedMessageLite.Builder<
            ResourcesProto.InlineResource, Builder> implements
        ResourcesProto.InlineResourceOrBuilder {
      // Construct using ResourcesProto.InlineResource.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      /**
       * <code>bytes data = 1;</code>
       */
      @Override
      public ByteString getData() {
        return b.getData();
      }
      /**
       * <code>bytes data = 1;</code>
       */
      public Builder setData(ByteString value) {
        // A null value throws inside InlineResource.setData.
        O5();
        b.setData(value);
        return this;
      }
      /**
       * <code>bytes data = 1;</code>
       */
      public Builder clearData() {
        O5();
        b.clearData();
        return this;
      }
  
      /**
       * <code>int32 width_px = 2;</code>
       */
      @Override
      public int getWidthPx() {
        return b.getWidthPx();
      }
      /**
       * <code>int32 width_px = 2;</code>
       */
      public Builder setWidthPx(int value) {
        O5();
        b.setWidthPx(value);
        return this;
      }
      /**
       * <code>int32 width_px = 2;</code>
       */
      public Builder clearWidthPx() {
        O5();
        b.clearWidthPx();
        return this;
      }
  
      /**
       * <code>int32 height_px = 3;</code>
       */
      @Override
      public int getHeightPx() {
        return b.getHeightPx();
      }
      /**
       * <code>int32 height_px = 3;</code>
       */
      public Builder setHeightPx(int value) {
        O5();
        b.setHeightPx(value);
        return this;
      }
      /**
       * <code>int32 height_px = 3;</code>
       */
      public Builder clearHeightPx() {
        O5();
        b.clearHeightPx();
        return this;
      }
  
      /**
       * <code>.androidx.wear.tiles.proto.ResourcesProto.ImageFormat format = 4;</code>
       */
      @Override
      public int getFormatValue() {
        return b.getFormatValue();
      }
      /**
       * <code>.androidx.wear.tiles.proto.ResourcesProto.ImageFormat format = 4;</code>
       */
      public Builder setFormatValue(int value) {
        // Unknown numbers are accepted here; getFormat on the result then returns UNRECOGNIZED.
        O5();
        b.setFormatValue(value);
        return this;
      }
      /**
       * <code>.androidx.wear.tiles.proto.ResourcesProto.ImageFormat format = 4;</code>
       */
      @Override
      public ResourcesProto.ImageFormat getFormat() {
        return b.getFormat();
      }
      /**
       * <code>.androidx.wear.tiles.proto.ResourcesProto.ImageFormat format = 4;</code>
       */
      public Builder setFormat(ResourcesProto.ImageFormat value) {
        // O5() runs first; a null value or UNRECOGNIZED then throws inside
        // InlineResource.setFormat.
        O5();
        b.setFormat(value);
        return this;
      }
      /**
       * <code>.androidx.wear.tiles.proto.ResourcesProto.ImageFormat format = 4;</code>
       */
      public Builder clearFormat() {
        O5();
        b.clearFormat();
        return this;
      }
    }
  
  
    /**
     * Same dispatch as in Resources, with this message's own instance, builder, fields and parser.
     */
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
        GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new ResourcesProto.InlineResource();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            // Field names listed in field-number order, data_ (1) through format_ (4); a renamed
            // field must be renamed here too.
            Object[] objects = new Object[] {
              "data_",
              "widthPx_",
              "heightPx_",
              "format_",
            };
            String info = "";
            return GeneratedMessageLite.newMessageInfo(
                DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        // Same double-checked parser creation as in Resources, locked on this class.
        case GET_PARSER: {
          Parser<ResourcesProto.InlineResource> parser = PARSER;
          if (parser == null) {
            synchronized (ResourcesProto.InlineResource.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<ResourcesProto.InlineResource>(DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
      }
      case GET_MEMOIZED_IS_INITIALIZED: {
          // Always 1; there are no required fields.
          return (byte) 1;
        }
        case SET_MEMOIZED_IS_INITIALIZED: {
          return null;
        }
      }
      throw new UnsupportedOperationException();
    }
  
  
    /**
     * Created once in the static block and registered with GeneratedMessageLite under this class.
     */
    private static final InlineResource DEFAULT_INSTANCE;
    static {
      InlineResource defaultInstance = new InlineResource();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(
          InlineResource.class, defaultInstance);
    }

    public static ResourcesProto.InlineResource getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Volatile for the double-checked creation in GET_PARSER.
     */
    private static volatile Parser<ResourcesProto.InlineResource> PARSER;

    public static Parser<ResourcesProto.InlineResource> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  /**
   * Read-only view of the single resource ID, shared by the message and its Builder.
   */
  public interface AndroidResourceByResIdOrBuilder extends
      MessageLiteOrBuilder {
    int getResourceId();
  }
  /**
   * Message holding one int32 Android resource ID; an unset ID reads as 0.
   */
  public static final class AndroidResourceByResId extends
      GeneratedMessageLite<
          AndroidResourceByResId, AndroidResourceByResId.Builder> implements
      ResourcesProto.AndroidResourceByResIdOrBuilder {
    private AndroidResourceByResId() {
    }
    public static final int RESOURCE_ID_FIELD_NUMBER = 1;
    /**
     * No validation: any int, including 0 and negatives, is stored.
     */
    private int resourceId_;
    /**
     * <code>int32 resource_id = 1;</code>
     */
    @Override
    public int getResourceId() {
      return resourceId_;
    }
    /**
     * <code>int32 resource_id = 1;</code>
     */
    private void setResourceId(int value) {
      
      resourceId_ = value;
    }
    /**
     * <code>int32 resource_id = 1;</code>
     */
    @SuppressWarnings("unused")
    private void clearResourceId() {
      
      // Back to 0, the same as a fresh instance.
      resourceId_ = 0;
    }
  
  
  
    /**
     * Same parse pattern as the other messages, using this class's DEFAULT_INSTANCE.
     */
    public static ResourcesProto.AndroidResourceByResId parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.w5(DEFAULT_INSTANCE, data);
    }
    public static ResourcesProto.AndroidResourceByResId parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.x5(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ResourcesProto.AndroidResourceByResId parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.E5(DEFAULT_INSTANCE, data);
    }
    public static ResourcesProto.AndroidResourceByResId parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.F5(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ResourcesProto.AndroidResourceByResId parseDelimitedFrom(InputStream input)
        throws IOException {
      return GeneratedMessageLite.s5(DEFAULT_INSTANCE, input);
    }
    public static ResourcesProto.AndroidResourceByResId parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.u5(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ResourcesProto.AndroidResourceByResId parseFrom(CodedInputStream input)
        throws IOException {
      return GeneratedMessageLite.y5(DEFAULT_INSTANCE, input);
    }

    public static ResourcesProto.AndroidResourceByResId parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.z5(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ResourcesProto.AndroidResourceByResId parseFrom(InputStream input)
        throws IOException {
      return GeneratedMessageLite.A5(DEFAULT_INSTANCE, input);
    }

    public static ResourcesProto.AndroidResourceByResId parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.B5(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ResourcesProto.AndroidResourceByResId parseFrom(ByteBuffer data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.C5(DEFAULT_INSTANCE, data);
    }

    public static ResourcesProto.AndroidResourceByResId parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.D5(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Builder newBuilder() {
      // The result of DEFAULT_INSTANCE.p2() is cast to this class's Builder.
      return (Builder) DEFAULT_INSTANCE.p2();
    }
    public static Builder newBuilder(ResourcesProto.AndroidResourceByResId prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Builder whose setter and clearer call O5() before the private method on b and return this.
     */
    public static final class Builder extends
        GeneratedMessageLite.Builder<
            ResourcesProto.AndroidResourceByResId, Builder> implements
        ResourcesProto.AndroidResourceByResIdOrBuilder {
      // Construct using ResourcesProto.AndroidResourceByResId.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>int32 resource_id = 1;</code>
       */
      @Override
      public int getResourceId() {
        return b.getResourceId();
      }
      /**
       * <code>int32 resource_id = 1;</code>
       */
      public Builder setResourceId(int value) {
        // Any int is accepted without a check.
        O5();
        b.setResourceId(value);
        return this;
      }
      /**
       * <code>int32 resource_id = 1;</code>
       */
      public Builder clearResourceId() {
        O5();
        b.clearResourceId();
        return this;
      }
    }
  
  
    /**
     * Same dispatch pattern; BUILD_MESSAGE_INFO names only resourceId_.
     */
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
        GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new ResourcesProto.AndroidResourceByResId();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
              "resourceId_",
            };
            String info = "";
            return GeneratedMessageLite.newMessageInfo(
                DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        // Double-checked parser creation locked on this class.
        case GET_PARSER: {
          Parser<ResourcesProto.AndroidResourceByResId> parser = PARSER;
          if (parser == null) {
            synchronized (ResourcesProto.AndroidResourceByResId.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<ResourcesProto.AndroidResourceByResId>(DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
      }
      case GET_MEMOIZED_IS_INITIALIZED: {
          return (byte) 1;
        }
        case SET_MEMOIZED_IS_INITIALIZED: {
          return null;
        }
      }
      throw new UnsupportedOperationException();
    }
  
  
    /**
     * Shared default with resourceId_ of 0; ImageResource returns it when its resource field is
     * unset.
     */
    private static final AndroidResourceByResId DEFAULT_INSTANCE;
    static {
      AndroidResourceByResId defaultInstance = new AndroidResourceByResId();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(
          AndroidResourceByResId.class, defaultInstance);
    }

    public static ResourcesProto.AndroidResourceByResId getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile Parser<ResourcesProto.AndroidResourceByResId> PARSER;

    public static Parser<ResourcesProto.AndroidResourceByResId> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  /**
   * has methods report presence of each message field; get methods never return null.
   */
  public interface ImageResourceOrBuilder extends
      MessageLiteOrBuilder {
    /**
     * <code>.androidx.wear.tiles.proto.ResourcesProto.AndroidResourceByResId android_resource_by_res_id = 1;</code>
     */
    boolean hasAndroidResourceByResId();
    /**
     * <code>.androidx.wear.tiles.proto.ResourcesProto.AndroidResourceByResId android_resource_by_res_id = 1;</code>
     */
    ResourcesProto.AndroidResourceByResId getAndroidResourceByResId();

    /**
     * <code>.androidx.wear.tiles.proto.ResourcesProto.InlineResource inline_resource = 2;</code>
     */
    boolean hasInlineResource();
    /**
     * <code>.androidx.wear.tiles.proto.ResourcesProto.InlineResource inline_resource = 2;</code>
     */
    ResourcesProto.InlineResource getInlineResource();
  }
  /**
   * Message with two message fields, each null when unset; they are set, merged and cleared
   * independently, with nothing here preventing both from being present.
   */
  public static final class ImageResource extends
      GeneratedMessageLite<
          ImageResource, ImageResource.Builder> implements
      ResourcesProto.ImageResourceOrBuilder {
    private ImageResource() {
    }

    public static final int ANDROID_RESOURCE_BY_RES_ID_FIELD_NUMBER = 1;
    /**
     * Null means unset; hasAndroidResourceByResId tests exactly this.
     */
    private ResourcesProto.AndroidResourceByResId androidResourceByResId_;
    /**
     * <code>.androidx.wear.tiles.proto.ResourcesProto.AndroidResourceByResId android_resource_by_res_id = 1;</code>
     */
    @Override
    public boolean hasAndroidResourceByResId() {
      return androidResourceByResId_ != null;
    }
    /**
     * <code>.androidx.wear.tiles.proto.ResourcesProto.AndroidResourceByResId android_resource_by_res_id = 1;</code>
     */
    @Override
    public ResourcesProto.AndroidResourceByResId getAndroidResourceByResId() {
      // Returns the default instance instead of null, so the getter alone cannot tell unset from
      // set to a default-valued message; use the has method. Example: when unset, getResourceId on
      // the result returns 0.
      return androidResourceByResId_ == null ? ResourcesProto.AndroidResourceByResId.getDefaultInstance() : androidResourceByResId_;
    }
    /**
     * <code>.androidx.wear.tiles.proto.ResourcesProto.AndroidResourceByResId android_resource_by_res_id = 1;</code>
     */
    private void setAndroidResourceByResId(ResourcesProto.AndroidResourceByResId value) {
      // A null value throws before the field changes, so null is reached only through
      // clearAndroidResourceByResId.
      value.getClass();
      androidResourceByResId_ = value;
    }
    /**
     * <code>.androidx.wear.tiles.proto.ResourcesProto.AndroidResourceByResId android_resource_by_res_id = 1;</code>
     */
    private void setAndroidResourceByResId(
        ResourcesProto.AndroidResourceByResId.Builder builderForValue) {
      // Stores what builderForValue.build() returns at this moment; a null builder throws
      // NullPointerException at that call.
      androidResourceByResId_ = builderForValue.build();
    }
    /**
     * <code>.androidx.wear.tiles.proto.ResourcesProto.AndroidResourceByResId android_resource_by_res_id = 1;</code>
     */
    @SuppressWarnings("unused")
    private void mergeAndroidResourceByResId(ResourcesProto.AndroidResourceByResId value) {
      // If the field is unset or is identical to the default instance, value replaces it outright;
      // otherwise a builder started from the current value has value merged in and the result of
      // C0() is stored.
      value.getClass();
  if (androidResourceByResId_ != null
          && androidResourceByResId_ != ResourcesProto.AndroidResourceByResId.getDefaultInstance()) {
        androidResourceByResId_ = ResourcesProto.AndroidResourceByResId.newBuilder(androidResourceByResId_)
            .mergeFrom(value).C0();}
      else {androidResourceByResId_ = value;}
    }
    /**
     * <code>.androidx.wear.tiles.proto.ResourcesProto.AndroidResourceByResId android_resource_by_res_id = 1;</code>
     */
    @SuppressWarnings("unused")
    private void clearAndroidResourceByResId() {
      // Marks the field unset; the getter then returns the default instance again.
      androidResourceByResId_ = null;
    }

    public static final int INLINE_RESOURCE_FIELD_NUMBER = 2;
    private ResourcesProto.InlineResource inlineResource_;
    /**
     * <code>.androidx.wear.tiles.proto.ResourcesProto.InlineResource inline_resource = 2;</code>
     */
    @Override
    public boolean hasInlineResource() {
      // Presence test for the inline field, independent of the Android resource field.
      return inlineResource_ != null;
    }
    /**
     * <code>.androidx.wear.tiles.proto.ResourcesProto.InlineResource inline_resource = 2;</code>
     */
    @Override
    public ResourcesProto.InlineResource getInlineResource() {
      // Same convention: unset yields InlineResource's default instance, never null.
      return inlineResource_ == null ? ResourcesProto.InlineResource.getDefaultInstance() : inlineResource_;
    }
    /**
     * <code>.androidx.wear.tiles.proto.ResourcesProto.InlineResource inline_resource = 2;</code>
     */
    private void setInlineResource(ResourcesProto.InlineResource value) {
      // A null value throws before the field changes.
      value.getClass();
      inlineResource_ = value;
    }
    /**
     * <code>.androidx.wear.tiles.proto.ResourcesProto.InlineResource inline_resource = 2;</code>
     */
    private void setInlineResource(
        ResourcesProto.InlineResource.Builder builderForValue) {
      // Stores what builderForValue.build() returns at the time of the call.
      inlineResource_ = builderForValue.build();
    }
    /**
     * <code>.androidx.wear.tiles.proto.ResourcesProto.InlineResource inline_resource = 2;</code>
     */
    @SuppressWarnings("unused")
    private void mergeInlineResource(ResourcesProto.InlineResource value) {
      // Same two branches as mergeAndroidResourceByResId: an unset or default-identical field is
      // replaced by value, otherwise the current value is merged with value.
      value.getClass();
  if (inlineResource_ != null
          && inlineResource_ != ResourcesProto.InlineResource.getDefaultInstance()) {
        inlineResource_ = ResourcesProto.InlineResource.newBuilder(inlineResource_)
            .mergeFrom(value).C0();}
      else {inlineResource_ = value;}
    }
    /**
     * <code>.androidx.wear.tiles.proto.ResourcesProto.InlineResource inline_resource = 2;</code>
     */
    @SuppressWarnings("unused")
    private void clearInlineResource() {
      // Marks the inline field unset; hasInlineResource then returns false.
      inlineResource_ = null;
    }
  
  
  
    /**
     * Same parse pattern as the other messages, using this class's DEFAULT_INSTANCE.
     */
    public static ResourcesProto.ImageResource parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.w5(DEFAULT_INSTANCE, data);
    }
    public static ResourcesProto.ImageResource parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.x5(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ResourcesProto.ImageResource parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.E5(DEFAULT_INSTANCE, data);
    }
    public static ResourcesProto.ImageResource parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.F5(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ResourcesProto.ImageResource parseDelimitedFrom(InputStream input)
        throws IOException {
      return GeneratedMessageLite.s5(DEFAULT_INSTANCE, input);
    }
    public static ResourcesProto.ImageResource parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.u5(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ResourcesProto.ImageResource parseFrom(CodedInputStream input)
        throws IOException {
      return GeneratedMessageLite.y5(DEFAULT_INSTANCE, input);
    }

    public static ResourcesProto.ImageResource parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.z5(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ResourcesProto.ImageResource parseFrom(InputStream input)
        throws IOException {
      return GeneratedMessageLite.A5(DEFAULT_INSTANCE, input);
    }

    public static ResourcesProto.ImageResource parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.B5(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ResourcesProto.ImageResource parseFrom(ByteBuffer data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.C5(DEFAULT_INSTANCE, data);
    }

    public static ResourcesProto.ImageResource parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.D5(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Builder newBuilder() {
      // The result of DEFAULT_INSTANCE.p2() is cast to this class's Builder.
      return (Builder) DEFAULT_INSTANCE.p2();
    }
    public static Builder newBuilder(ResourcesProto.ImageResource prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Builder whose setters, mergers and clearers call O5() before the private method on b and
     * return this; getters and has methods read b.
     */
    public static final class Builder extends
        GeneratedMessageLite.Builder<
            ResourcesProto.ImageResource, Builder> implements
        ResourcesProto.ImageResourceOrBuilder {
      // Construct using ResourcesProto.ImageResource.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>.androidx.wear.tiles.proto.ResourcesProto.AndroidResourceByResId android_resource_by_res_id = 1;</code>
       */
      @Override
      public boolean hasAndroidResourceByResId() {
        return b.hasAndroidResourceByResId();
      }
      /**
       * <code>.androidx.wear.tiles.proto.ResourcesProto.AndroidResourceByResId android_resource_by_res_id = 1;</code>
       */
      @Override
      public ResourcesProto.AndroidResourceByResId getAndroidResourceByResId() {
        return b.getAndroidResourceByResId();
      }
      /**
       * <code>.androidx.wear.tiles.proto.ResourcesProto.AndroidResourceByResId android_resource_by_res_id = 1;</code>
       */
      public Builder setAndroidResourceByResId(ResourcesProto.AndroidResourceByResId value) {
        // A null value throws inside ImageResource.setAndroidResourceByResId after O5() has run.
        O5();
        b.setAndroidResourceByResId(value);
        return this;
        }
      /**
       * <code>.androidx.wear.tiles.proto.ResourcesProto.AndroidResourceByResId android_resource_by_res_id = 1;</code>
       */
      public Builder setAndroidResourceByResId(
          ResourcesProto.AndroidResourceByResId.Builder builderForValue) {
        O5();
        // The nested builder is built at this call; the stored value is whatever build() returned
        // then.
        b.setAndroidResourceByResId(builderForValue);
        return this;
      }
      /**
       * <code>.androidx.wear.tiles.proto.ResourcesProto.AndroidResourceByResId android_resource_by_res_id = 1;</code>
       */
      public Builder mergeAndroidResourceByResId(ResourcesProto.AndroidResourceByResId value) {
        // Goes through ImageResource's merge, which replaces an unset or default-identical field
        // and merges otherwise.
        O5();
        b.mergeAndroidResourceByResId(value);
        return this;
      }
      /**
       * <code>.androidx.wear.tiles.proto.ResourcesProto.AndroidResourceByResId android_resource_by_res_id = 1;</code>
       */
      public Builder clearAndroidResourceByResId() {
        O5();
        b.clearAndroidResourceByResId();
        return this;
      }

      /**
       * <code>.androidx.wear.tiles.proto.ResourcesProto.InlineResource inline_resource = 2;</code>
       */
      @Override
      public boolean hasInlineResource() {
        return b.hasInlineResource();
      }
      /**
       * <code>.androidx.wear.tiles.proto.ResourcesProto.InlineResource inline_resource = 2;</code>
       */
      @Override
      public ResourcesProto.InlineResource getInlineResource() {
        return b.getInlineResource();
      }
      /**
       * <code>.androidx.wear.tiles.proto.ResourcesProto.InlineResource inline_resource = 2;</code>
       */
      public Builder setInlineResource(ResourcesProto.InlineResource value) {
        // A null value throws inside ImageResource.setInlineResource after O5() has run.
        O5();
        b.setInlineResource(value);
        return this;
        }
      /**
       * <code>.androidx.wear.tiles.proto.ResourcesProto.InlineResource inline_resource = 2;</code>
       */
      public Builder setInlineResource(
          ResourcesProto.InlineResource.Builder builderForValue) {
        O5();
        b.setInlineResource(builderForValue);
        return this;
      }
      /**
       * <code>.androidx.wear.tiles.proto.ResourcesProto.InlineResource inline_resource = 2;</code>
       */
      public Builder mergeInlineResource(ResourcesProto.InlineResource value) {
        O5();
        // Replaces an unset or default-identical inline field with value, otherwise merges value
        // into it.
        b.mergeInlineResource(value);
        return this;
      }
      /**
       * <code>.androidx.wear.tiles.proto.ResourcesProto.InlineResource inline_resource = 2;</code>
       */
      public Builder clearInlineResource() {
        O5();
        b.clearInlineResource();
        return this;
      }
    }
  
  
    /**
     * Same dispatch pattern as the other messages, for ImageResource.
     */
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
        GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new ResourcesProto.ImageResource();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            // Names both message fields in field-number order; a renamed field must be renamed
            // here too.
            Object[] objects = new Object[] {
              "androidResourceByResId_",
              "inlineResource_",
            };
            String info = "";
            return GeneratedMessageLite.newMessageInfo(
                DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        // Double-checked parser creation locked on this class.
        case GET_PARSER: {
          Parser<ResourcesProto.ImageResource> parser = PARSER;
          if (parser == null) {
            synchronized (ResourcesProto.ImageResource.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<ResourcesProto.ImageResource>(DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
      }
      case GET_MEMOIZED_IS_INITIALIZED: {
          return (byte) 1;
        }
        case SET_MEMOIZED_IS_INITIALIZED: {
          return null;
        }
      }
      throw new UnsupportedOperationException();
    }
  
  
    /**
     * Shared default with both fields null; it is also the default value of each Resources map
     * entry.
     */
    private static final ImageResource DEFAULT_INSTANCE;
    static {
      ImageResource defaultInstance = new ImageResource();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(
          ImageResource.class, defaultInstance);
    }

    public static ResourcesProto.ImageResource getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Volatile for the double-checked creation in GET_PARSER.
     */
    private static volatile Parser<ResourcesProto.ImageResource> PARSER;

    public static Parser<ResourcesProto.ImageResource> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }
}
