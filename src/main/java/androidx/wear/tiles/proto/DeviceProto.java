package androidx.wear.tiles.proto;

import androidx.wear.tiles.protobuf.ByteString;
import androidx.wear.tiles.protobuf.CodedInputStream;
import androidx.wear.tiles.protobuf.ExtensionRegistryLite;
import androidx.wear.tiles.protobuf.GeneratedMessageLite;
import androidx.wear.tiles.protobuf.Internal;
import androidx.wear.tiles.protobuf.InvalidProtocolBufferException;
import androidx.wear.tiles.protobuf.MessageLiteOrBuilder;
import androidx.wear.tiles.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class DeviceProto {
  private DeviceProto() {}

  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }

  /**
   * <pre>
   * // Indicate shape of screen.
   * </pre>
   */
  public enum ScreenShape
      implements Internal.EnumLite {
    /**
     * <pre>
     * // Screen dimension is undefined.
     * </pre>
     */
    SCREEN_SHAPE_UNDEFINED(0),
    /**
     * <pre>
     * // Screen is round.
     * </pre>
     */
    SCREEN_SHAPE_ROUND(1),
    /**
     * <pre>
     * // Screen is rectangle.
     * </pre>
     */
    SCREEN_SHAPE_RECT(2),
    UNRECOGNIZED(-1),
    ;

    /**
     * <pre>
     * // Screen dimension is undefined.
     * </pre>
     */
    public static final int SCREEN_SHAPE_UNDEFINED_VALUE = 0;
    /**
     * <pre>
     * // Screen is round.
     * </pre>
     */
    public static final int SCREEN_SHAPE_ROUND_VALUE = 1;
    /**
     * <pre>
     * // Screen is rectangle.
     * </pre>
     */
    public static final int SCREEN_SHAPE_RECT_VALUE = 2;


    @Override
    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    /**
     * @param value The number of the enum to look for.
     * @return The enum associated with the given number.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static ScreenShape valueOf(int value) {
      return forNumber(value);
    }

    public static ScreenShape forNumber(int value) {
      switch (value) {
        case 0: return SCREEN_SHAPE_UNDEFINED;
        case 1: return SCREEN_SHAPE_ROUND;
        case 2: return SCREEN_SHAPE_RECT;
        default: return null;
      }
    }

    public static Internal.EnumLiteMap<ScreenShape>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final Internal.EnumLiteMap<
        ScreenShape> internalValueMap =
          new Internal.EnumLiteMap<ScreenShape>() {
            @Override
            public ScreenShape findValueByNumber(int number) {
              return ScreenShape.forNumber(number);
            }
          };

    public static Internal.EnumVerifier internalGetVerifier() {
      return ScreenShapeVerifier.INSTANCE;
    }

    private static final class ScreenShapeVerifier implements
         Internal.EnumVerifier {
      static final Internal.EnumVerifier
          INSTANCE = new ScreenShapeVerifier();
      @Override
      public boolean isInRange(int number) {
        return ScreenShape.forNumber(number) != null;
      }
    }

    private final int value;

    private ScreenShape(int value) {
      this.value = value;
    }
  }

  /**
   * <pre>
   * // OS runs on device.
   * </pre>
   */
  public enum DevicePlatform
      implements Internal.EnumLite {
    /**
     * <pre>
     * // Platform is undefined.
     * </pre>
     */
    DEVICE_PLATFORM_UNDEFINED(0),
    /**
     * <pre>
     * // Wear OS is runs on device.
     * </pre>
     */
    DEVICE_PLATFORM_WEAR_OS(1),
    UNRECOGNIZED(-1),
    ;

    /**
     * <pre>
     * // Platform is undefined.
     * </pre>
     */
    public static final int DEVICE_PLATFORM_UNDEFINED_VALUE = 0;
    /**
     * <pre>
     * // Wear OS is runs on device.
     * </pre>
     */
    public static final int DEVICE_PLATFORM_WEAR_OS_VALUE = 1;


    @Override
    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    /**
     * @param value The number of the enum to look for.
     * @return The enum associated with the given number.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static DevicePlatform valueOf(int value) {
      return forNumber(value);
    }

    public static DevicePlatform forNumber(int value) {
      switch (value) {
        case 0: return DEVICE_PLATFORM_UNDEFINED;
        case 1: return DEVICE_PLATFORM_WEAR_OS;
        default: return null;
      }
    }

    public static Internal.EnumLiteMap<DevicePlatform>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final Internal.EnumLiteMap<
        DevicePlatform> internalValueMap =
          new Internal.EnumLiteMap<DevicePlatform>() {
            @Override
            public DevicePlatform findValueByNumber(int number) {
              return DevicePlatform.forNumber(number);
            }
          };

    public static Internal.EnumVerifier internalGetVerifier() {
      return DevicePlatformVerifier.INSTANCE;
    }

    private static final class DevicePlatformVerifier implements
         Internal.EnumVerifier {
      static final Internal.EnumVerifier
          INSTANCE = new DevicePlatformVerifier();
      @Override
      public boolean isInRange(int number) {
        return DevicePlatform.forNumber(number) != null;
      }
    }

    private final int value;

    private DevicePlatform(int value) {
      this.value = value;
    }
  }

  /**
   * <pre>
   *  Represents device layout parameters
   * </pre>
   */
  public  static final class DeviceParams extends
      GeneratedMessageLite<
          DeviceParams, DeviceParams.Builder> implements
      DeviceParamsOrBuilder {
    private DeviceParams() {
    }
    public static final int SCREEN_WIDTH_DP_FIELD_NUMBER = 1;
    private int screenWidthDp_;
    /**
     * <pre>
     * // Width of screen in dp.
     * </pre>
     */
    @Override
    public int getScreenWidthDp() {
      return screenWidthDp_;
    }
    /**
     * <pre>
     * // Width of screen in dp.
     * </pre>
     *
     * @param value The screenWidthDp to set.
     */
    private void setScreenWidthDp(int value) {
      
      screenWidthDp_ = value;
    }
    /**
     * <pre>
     * // Width of screen in dp.
     * </pre>
     */
    private void clearScreenWidthDp() {
      
      screenWidthDp_ = 0;
    }

    public static final int SCREEN_HEIGHT_DP_FIELD_NUMBER = 2;
    private int screenHeightDp_;
    /**
     * <pre>
     * // Height of screen in dp.
     * </pre>
     */
    @Override
    public int getScreenHeightDp() {
      return screenHeightDp_;
    }
    /**
     * <pre>
     * // Height of screen in dp.
     * </pre>
     *
     * @param value The screenHeightDp to set.
     */
    private void setScreenHeightDp(int value) {
      
      screenHeightDp_ = value;
    }
    /**
     * <pre>
     * // Height of screen in dp.
     * </pre>
     */
    private void clearScreenHeightDp() {
      
      screenHeightDp_ = 0;
    }

    public static final int SCREEN_DENSITY_FIELD_NUMBER = 3;
    private float screenDensity_;
    /**
     * <pre>
     * // Screen pixels per DP unit.
     * </pre>
     */
    @Override
    public float getScreenDensity() {
      return screenDensity_;
    }
    /**
     * <pre>
     * // Screen pixels per DP unit.
     * </pre>
     *
     * @param value The screenDensity to set.
     */
    private void setScreenDensity(float value) {
      
      screenDensity_ = value;
    }
    /**
     * <pre>
     * // Screen pixels per DP unit.
     * </pre>
     */
    private void clearScreenDensity() {
      
      screenDensity_ = 0F;
    }

    public static final int DEVICE_PLATFORM_FIELD_NUMBER = 4;
    private int devicePlatform_;
    /**
     * <pre>
     * // OS running on device.
     * </pre>
     *
     * @return The enum numeric value on the wire for devicePlatform.
     */
    @Override
    public int getDevicePlatformValue() {
      return devicePlatform_;
    }
    /**
     * <pre>
     * // OS running on device.
     * </pre>
     *
     * @return The devicePlatform.
     */
    @Override
    public DeviceProto.DevicePlatform getDevicePlatform() {
      DeviceProto.DevicePlatform result = DeviceProto.DevicePlatform.forNumber(devicePlatform_);
      return result == null ? DeviceProto.DevicePlatform.UNRECOGNIZED : result;
    }
    /**
     * <pre>
     * // OS running on device.
     * </pre>
     *
     * @param value The enum numeric value on the wire for devicePlatform to set.
     */
    private void setDevicePlatform(int value) {
      devicePlatform_ = value;
    }
    /**
     * <pre>
     * // OS running on device.
     * </pre>
     *
     * @param value The devicePlatform to set.
     */
    private void setDevicePlatform(DeviceProto.DevicePlatform value) {
      devicePlatform_ = value.getNumber();
      
    }
    /**
     * <pre>
     * // OS running on device.
     * </pre>
     */
    private void clearDevicePlatform() {
      
      devicePlatform_ = 0;
    }

    public static final int SCREEN_SHAPE_FIELD_NUMBER = 5;
    private int screenShape_;
    /**
     * <pre>
     * // Shape of screen.
     * </pre>
     *
     * @return The enum numeric value on the wire for screenShape.
     */
    @Override
    public int getScreenShapeValue() {
      return screenShape_;
    }
    /**
     * <pre>
     * // Shape of screen.
     * </pre>
     *
     * @return The screenShape.
     */
    @Override
    public DeviceProto.ScreenShape getScreenShape() {
      DeviceProto.ScreenShape result = DeviceProto.ScreenShape.forNumber(screenShape_);
      return result == null ? DeviceProto.ScreenShape.UNRECOGNIZED : result;
    }
    /**
     * <pre>
     * // Shape of screen.
     * </pre>
     *
     * @param value The enum numeric value on the wire for screenShape to set.
     */
    private void setScreenShape(int value) {
      screenShape_ = value;
    }
    /**
     * <pre>
     * // Shape of screen.
     * </pre>
     *
     * @param value The screenShape to set.
     */
    private void setScreenShape(DeviceProto.ScreenShape value) {
      screenShape_ = value.getNumber();
      
    }
    /**
     * <pre>
     * // Shape of screen.
     * </pre>
     */
    private void clearScreenShape() {
      
      screenShape_ = 0;
    }

    public static DeviceParams parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static DeviceParams parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static DeviceParams parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static DeviceParams parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static DeviceParams parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static DeviceParams parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static DeviceParams parseFrom(InputStream input) throws IOException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static DeviceParams parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static DeviceParams parseDelimitedFrom(InputStream input)
        throws IOException {
      return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static DeviceParams parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static DeviceParams parseFrom(
        CodedInputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static DeviceParams parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(DeviceParams prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * <pre>
     *  Represents device layout parameters
     * </pre>
     */
    public static final class Builder extends
        GeneratedMessageLite.Builder<
          DeviceParams, Builder> implements
        DeviceParamsOrBuilder {
      // Construct using androidx.wear.tiles.proto.DeviceProto.DeviceParams.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <pre>
       * // Width of screen in dp.
       * </pre>
       */
      @Override
      public int getScreenWidthDp() {
        return instance.getScreenWidthDp();
      }
      /**
       * <pre>
       * // Width of screen in dp.
       * </pre>
       *
       * @param value The screenWidthDp to set.
       * @return This builder for chaining.
       */
      public Builder setScreenWidthDp(int value) {
        copyOnWrite();
        ((DeviceParams) instance).setScreenWidthDp(value);
        return this;
      }
      /**
       * <pre>
       * // Width of screen in dp.
       * </pre>
       *
       * @return This builder for chaining.
       */
      public Builder clearScreenWidthDp() {
        copyOnWrite();
        ((DeviceParams) instance).clearScreenWidthDp();
        return this;
      }

      /**
       * <pre>
       * // Height of screen in dp.
       * </pre>
       */
      @Override
      public int getScreenHeightDp() {
        return instance.getScreenHeightDp();
      }
      /**
       * <pre>
       * // Height of screen in dp.
       * </pre>
       *
       * @param value The screenHeightDp to set.
       * @return This builder for chaining.
       */
      public Builder setScreenHeightDp(int value) {
        copyOnWrite();
        ((DeviceParams) instance).setScreenHeightDp(value);
        return this;
      }
      /**
       * <pre>
       * // Height of screen in dp.
       * </pre>
       *
       * @return This builder for chaining.
       */
      public Builder clearScreenHeightDp() {
        copyOnWrite();
        ((DeviceParams) instance).clearScreenHeightDp();
        return this;
      }

      /**
       * <pre>
       * // Screen pixels per DP unit.
       * </pre>
       */
      @Override
      public float getScreenDensity() {
        return instance.getScreenDensity();
      }
      /**
       * <pre>
       * // Screen pixels per DP unit.
       * </pre>
       *
       * @param value The screenDensity to set.
       * @return This builder for chaining.
       */
      public Builder setScreenDensity(float value) {
        copyOnWrite();
        ((DeviceParams) instance).setScreenDensity(value);
        return this;
      }
      /**
       * <pre>
       * // Screen pixels per DP unit.
       * </pre>
       *
       * @return This builder for chaining.
       */
      public Builder clearScreenDensity() {
        copyOnWrite();
        ((DeviceParams) instance).clearScreenDensity();
        return this;
      }

      /**
       * <pre>
       * // OS running on device.
       * </pre>
       *
       * @return The enum numeric value on the wire for devicePlatform.
       */
      @Override
      public int getDevicePlatformValue() {
        return instance.getDevicePlatformValue();
      }
      /**
       * <pre>
       * // OS running on device.
       * </pre>
       *
       * @param value The enum numeric value on the wire for devicePlatform to set.
       * @return This builder for chaining.
       */
      public Builder setDevicePlatformValue(int value) {
        copyOnWrite();
        ((DeviceParams) instance).setDevicePlatform(value);
        return this;
      }
      /**
       * <pre>
       * // OS running on device.
       * </pre>
       *
       * @return The devicePlatform.
       */
      @Override
      public DeviceProto.DevicePlatform getDevicePlatform() {
        return instance.getDevicePlatform();
      }
      /**
       * <pre>
       * // OS running on device.
       * </pre>
       *
       * @param value The devicePlatform to set.
       * @return This builder for chaining.
       */
      public Builder setDevicePlatform(DeviceProto.DevicePlatform value) {
        copyOnWrite();
        ((DeviceParams) instance).setDevicePlatform(value);
        return this;
      }
      /**
       * <pre>
       * // OS running on device.
       * </pre>
       *
       * @return This builder for chaining.
       */
      public Builder clearDevicePlatform() {
        copyOnWrite();
        ((DeviceParams) instance).clearDevicePlatform();
        return this;
      }

      /**
       * <pre>
       * // Shape of screen.
       * </pre>
       *
       * @return The enum numeric value on the wire for screenShape.
       */
      @Override
      public int getScreenShapeValue() {
        return instance.getScreenShapeValue();
      }
      /**
       * <pre>
       * // Shape of screen.
       * </pre>
       *
       * @param value The enum numeric value on the wire for screenShape to set.
       * @return This builder for chaining.
       */
      public Builder setScreenShapeValue(int value) {
        copyOnWrite();
        ((DeviceParams) instance).setScreenShape(value);
        return this;
      }
      /**
       * <pre>
       * // Shape of screen.
       * </pre>
       *
       * @return The screenShape.
       */
      @Override
      public DeviceProto.ScreenShape getScreenShape() {
        return instance.getScreenShape();
      }
      /**
       * <pre>
       * // Shape of screen.
       * </pre>
       *
       * @param value The screenShape to set.
       * @return This builder for chaining.
       */
      public Builder setScreenShape(DeviceProto.ScreenShape value) {
        copyOnWrite();
        ((DeviceParams) instance).setScreenShape(value);
        return this;
      }
      /**
       * <pre>
       * // Shape of screen.
       * </pre>
       *
       * @return This builder for chaining.
       */
      public Builder clearScreenShape() {
        copyOnWrite();
        ((DeviceParams) instance).clearScreenShape();
        return this;
      }
    }
    @Override
    protected final Object dynamicMethod(
        GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new DeviceParams();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
              "screenWidthDp_",
              "screenHeightDp_",
              "screenDensity_",
              "devicePlatform_",
              "screenShape_",
            };
            String info =
                "";
            return GeneratedMessageLite.newMessageInfo(
                DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          Parser<DeviceParams> parser = PARSER;
          if (parser == null) {
            synchronized (DeviceParams.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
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


    private static final DeviceParams DEFAULT_INSTANCE;
    static {
      DeviceParams defaultInstance = new DeviceParams();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(
        DeviceParams.class, defaultInstance);
    }

    public static DeviceParams getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile Parser<DeviceParams> PARSER;

    public static Parser<DeviceParams> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface DeviceParamsOrBuilder extends
      MessageLiteOrBuilder {

    /**
     * <pre>
     * // Width of screen in dp.
     * </pre>
     *
     * @return The screenWidthDp.
     */
    int getScreenWidthDp();

    /**
     * <pre>
     * // Height of screen in dp.
     * </pre>
     *
     * @return The screenHeightDp.
     */
    int getScreenHeightDp();

    /**
     * <pre>
     * // Screen pixels per DP unit.
     * </pre>
     *
     * @return The screenDensity.
     */
    float getScreenDensity();

    /**
     * <pre>
     * // OS running on device.
     * </pre>
     *
     * @return The enum numeric value on the wire for devicePlatform.
     */
    int getDevicePlatformValue();
    /**
     * <pre>
     * // OS running on device.
     * </pre>
     *
     * @return The devicePlatform.
     */
    DeviceProto.DevicePlatform getDevicePlatform();

    /**
     * <pre>
     * // Shape of screen.
     * </pre>
     *
     * @return The enum numeric value on the wire for screenShape.
     */
    int getScreenShapeValue();
    /**
     * <pre>
     * // Shape of screen.
     * </pre>
     *
     * @return The screenShape.
     */
    DeviceProto.ScreenShape getScreenShape();
  }
}
