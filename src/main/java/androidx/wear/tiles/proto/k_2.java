/*
 * Defines a protobuf-lite message b_2 with four fields: a string resources version (field 1), a
 * timeline (2), a schema version (3) and a long freshness interval in milliseconds (4). It also
 * defines the builder a_2 and the read interface c_2 that both implement. The two message-typed
 * fields are null while unset: has methods test for that null, getters substitute the field type's
 * default instance, and merge methods either adopt the argument or combine it with the current
 * value. Parsing and instance creation go through GeneratedMessageLite using DEFAULT_INSTANCE and
 * dynamicMethod, with one parser built lazily per class. Mutation happens only through a_2, which
 * forwards to private setters on the instance it wraps.
 */
package androidx.wear.tiles.proto;

import androidx.wear.tiles.protobuf.AbstractMessageLite;
import androidx.wear.tiles.protobuf.ByteString;
import androidx.wear.tiles.protobuf.CodedInputStream;
import androidx.wear.tiles.protobuf.ExtensionRegistryLite;
import androidx.wear.tiles.protobuf.GeneratedMessageLite;
import androidx.wear.tiles.protobuf.InvalidProtocolBufferException;
import androidx.wear.tiles.protobuf.MessageLiteOrBuilder;
import androidx.wear.tiles.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Holder class with a private constructor; it exists only to nest the message, builder and
 * interface.
 */
public final class k_2 {
    private k_2() {
    }

    /**
     * The body is empty, so calling it leaves the registry unchanged.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    /**
     * Message type with four fields. Its mutators are private and called only from the nested
     * builder, so instances handed out are not changed through this class's API.
     */
    public static final class b_2 extends GeneratedMessageLite<b_2, b_2.a_2> implements c_2 {
        public static final int FRESHNESS_INTERVAL_MILLIS_FIELD_NUMBER = 4;
        /**
         * Created during static initialization before the static block below registers it.
         * Constructing it runs the field initializers, so it holds the starting value of every
         * field.
         */
        private static final b_2 DEFAULT_INSTANCE = new b_2();
        private static volatile Parser<b_2> PARSER = null;
        public static final int RESOURCES_VERSION_FIELD_NUMBER = 1;
        public static final int SCHEMA_VERSION_FIELD_NUMBER = 3;
        public static final int TIMELINE_FIELD_NUMBER = 2;
        /**
         * A scalar with no presence tracking: an interval never set and one set to 0 both read
         * back as 0.
         */
        private long freshnessIntervalMillis_;
        /**
         * A null value means unset; hasSchemaVersion tests this, and getSchemaVersion substitutes
         * the field type's default instance for it.
         */
        private n_2.b_2 schemaVersion_;
        /**
         * A null value means unset; hasTimeline tests this, and getTimeline substitutes the field
         * type's default instance for it.
         */
        private l_2.d_2 timeline_;
        /**
         * Both string setters reject null, so getResourcesVersion never returns null.
         */
        private String resourcesVersion_ = "";

        static {
            GeneratedMessageLite.registerDefaultInstance(b_2.class, DEFAULT_INSTANCE);
        }

        private b_2() {
        }

        private void setResourcesVersion(String value) {
            // getClass() throws NullPointerException on null before assignment, so a failed call
            // keeps the previous value.
            value.getClass();
            this.resourcesVersion_ = value;
        }

        private void setResourcesVersionBytes(ByteString value) {
            value.getClass();
            // The check runs before the assignment, so bytes that are not valid UTF-8 throw and
            // leave resourcesVersion_ unchanged.
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.resourcesVersion_ = value.toStringUtf8();
        }

        private void setSchemaVersion(n_2.b_2.a_2 builderForValue) {
            // Stores whatever build() returns at the time of this call; the builder argument
            // itself is not kept.
            this.schemaVersion_ = builderForValue.build();
        }

        private void setSchemaVersion(n_2.b_2 value) {
            // Null is rejected here. Clearing the field to null is done only by
            // clearSchemaVersion.
            value.getClass();
            this.schemaVersion_ = value;
        }

        private void setTimeline(l_2.d_2.a_2 builderForValue) {
            // Stores whatever build() returns at the time of this call; the builder argument
            // itself is not kept.
            this.timeline_ = builderForValue.build();
        }

        private void setTimeline(l_2.d_2 value) {
            // Null is rejected here. Clearing the field to null is done only by clearTimeline.
            value.getClass();
            this.timeline_ = value;
        }

        private void clearFreshnessIntervalMillis() {
            // Returns the field to 0, the same value a never-set field reads as.
            this.freshnessIntervalMillis_ = 0L;
        }

        private void clearResourcesVersion() {
            // Copies the shared default instance's value instead of a literal, so a cleared field
            // matches a freshly created message.
            this.resourcesVersion_ = getDefaultInstance().getResourcesVersion();
        }

        private void clearSchemaVersion() {
            // Setting null rather than a default instance makes hasSchemaVersion return false
            // afterwards.
            this.schemaVersion_ = null;
        }

        private void clearTimeline() {
            // Setting null rather than a default instance makes hasTimeline return false
            // afterwards.
            this.timeline_ = null;
        }

        public static b_2 getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private void mergeSchemaVersion(n_2.b_2 value) {
            value.getClass();
            n_2.b_2 schemaVersion = this.schemaVersion_;
            // If nothing is set yet, or the stored value is the very default instance, there is
            // nothing to combine, so the argument itself is stored. For example, the first merge
            // on a fresh message simply stores the argument.
            if (schemaVersion == null || schemaVersion == n_2.b_2.getDefaultInstance()) {
                this.schemaVersion_ = value;
            } else {
                // Otherwise the current value is copied into a builder, the argument is merged on
                // top, and buildPartial's result replaces the field.
                this.schemaVersion_ = n_2.b_2.newBuilder(this.schemaVersion_).mergeFrom(value).buildPartial();
            }
        }

        private void mergeTimeline(l_2.d_2 value) {
            value.getClass();
            l_2.d_2 timeline = this.timeline_;
            // The same rule as mergeSchemaVersion: an unset field, or one holding the exact
            // default instance, takes the argument directly.
            if (timeline == null || timeline == l_2.d_2.getDefaultInstance()) {
                this.timeline_ = value;
            } else {
                // Otherwise the existing timeline is loaded into a builder, the argument is merged
                // in, and the buildPartial result is stored.
                this.timeline_ = l_2.d_2.newBuilder(this.timeline_).mergeFrom(value).buildPartial();
            }
        }

        public static a_2 newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static a_2 newBuilder(b_2 prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        /**
         * Like every static parse method here, this hands DEFAULT_INSTANCE and the input to a
         * GeneratedMessageLite method; the overloads differ only in input type and in whether an
         * extension registry is passed.
         */
        public static b_2 m6(InputStream input) throws IOException {
            return GeneratedMessageLite.s5(DEFAULT_INSTANCE, input);
        }

        public static b_2 n6(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.u5(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static b_2 parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static b_2 parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static b_2 parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.y5(DEFAULT_INSTANCE, input);
        }

        public static b_2 parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static b_2 s6(InputStream input) throws IOException {
            return GeneratedMessageLite.A5(DEFAULT_INSTANCE, input);
        }

        public static b_2 t6(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.B5(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static b_2 parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static b_2 parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static b_2 parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static b_2 parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * Returns the same object that dynamicMethod yields for GET_PARSER, created on first use.
         */
        public static Parser<b_2> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        private void setFreshnessIntervalMillis(long value) {
            // Any long is accepted as is; nothing checks for negative values.
            this.freshnessIntervalMillis_ = value;
        }

        @Override // androidx.wear.tiles.proto.k_2.c_2
        public boolean hasTimeline() {
            // Presence means only that the field is non-null. A timeline that was explicitly set,
            // even to a default instance, still counts as present.
            return this.timeline_ != null;
        }

        @Override // androidx.wear.tiles.proto.k_2.c_2
        public long getFreshnessIntervalMillis() {
            return this.freshnessIntervalMillis_;
        }

        @Override // androidx.wear.tiles.proto.k_2.c_2
        public l_2.d_2 getTimeline() {
            l_2.d_2 timeline = this.timeline_;
            // Never returns null. Callers that need to tell "unset" from "set to default" must use
            // hasTimeline.
            return timeline == null ? l_2.d_2.getDefaultInstance() : timeline;
        }

        @Override // androidx.wear.tiles.proto.k_2.c_2
        public String getResourcesVersion() {
            return this.resourcesVersion_;
        }

        @Override // androidx.wear.tiles.proto.k_2.c_2
        public n_2.b_2 getSchemaVersion() {
            n_2.b_2 schemaVersion = this.schemaVersion_;
            // Never returns null. Callers that need to tell "unset" from "set to default" must use
            // hasSchemaVersion.
            return schemaVersion == null ? n_2.b_2.getDefaultInstance() : schemaVersion;
        }

        @Override // androidx.wear.tiles.proto.k_2.c_2
        public ByteString getResourcesVersionBytes() {
            // Encodes the stored string as UTF-8 into a new ByteString on each call.
            return ByteString.copyFromUtf8(this.resourcesVersion_);
        }

        @Override // androidx.wear.tiles.proto.k_2.c_2
        public boolean hasSchemaVersion() {
            return this.schemaVersion_ != null;
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new b_2();
                case NEW_BUILDER:
                    return new a_2();
                case BUILD_MESSAGE_INFO: {
                    // The runtime binds these names to the Java fields of this class. Their order
                    // follows field numbers 1 to 4, so renaming or reordering fields requires
                    // matching changes here.
                    Object[] objects = {"resourcesVersion_", "timeline_", "schemaVersion_", "freshnessIntervalMillis_"};
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE,
                            "", objects);
                }
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER: {
                    // Lazily created parser, double-checked under the class lock
                    Parser parser = PARSER;
                    // The second read inside the lock stops two racing threads from each creating
                    // a parser; the volatile PARSER makes the published one visible to every
                    // thread.
                    if (parser == null) {
                        synchronized (b_2.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED:
                    // Reports the memoized initialized flag as 1 without computing anything.
                    // SET_MEMOIZED_IS_INITIALIZED below stores nothing.
                    return (byte) 1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    // Any operation not listed above is rejected rather than ignored.
                    throw new UnsupportedOperationException();
            }
        }

        /**
         * Mutable builder that wraps a b_2 starting from DEFAULT_INSTANCE. Reads delegate to the
         * wrapped instance, and each mutator calls the matching private method on it and returns
         * this for chaining.
         */
        public static final class a_2 extends GeneratedMessageLite.Builder<b_2, a_2> implements c_2 {
            private a_2() {
                super(b_2.DEFAULT_INSTANCE);
            }

            @Override // androidx.wear.tiles.proto.k_2.c_2
            public boolean hasTimeline() {
                return this.instance.hasTimeline();
            }

            @Override // androidx.wear.tiles.proto.k_2.c_2
            public long getFreshnessIntervalMillis() {
                return this.instance.getFreshnessIntervalMillis();
            }

            public a_2 clearFreshnessIntervalMillis() {
                O5();
                ((b_2) this.instance).clearFreshnessIntervalMillis();
                return this;
            }

            @Override // androidx.wear.tiles.proto.k_2.c_2
            public l_2.d_2 getTimeline() {
                return this.instance.getTimeline();
            }

            public a_2 clearResourcesVersion() {
                O5();
                ((b_2) this.instance).clearResourcesVersion();
                return this;
            }

            @Override // androidx.wear.tiles.proto.k_2.c_2
            public String getResourcesVersion() {
                return this.instance.getResourcesVersion();
            }

            @Override // androidx.wear.tiles.proto.k_2.c_2
            public n_2.b_2 getSchemaVersion() {
                return this.instance.getSchemaVersion();
            }

            public a_2 clearSchemaVersion() {
                O5();
                ((b_2) this.instance).clearSchemaVersion();
                return this;
            }

            @Override // androidx.wear.tiles.proto.k_2.c_2
            public ByteString getResourcesVersionBytes() {
                return this.instance.getResourcesVersionBytes();
            }

            public a_2 clearTimeline() {
                O5();
                ((b_2) this.instance).clearTimeline();
                return this;
            }

            /**
             * Follows the message's merge rule: on an unset field the argument is stored outright,
             * otherwise it is merged into the current schema version.
             */
            public a_2 mergeSchemaVersion(n_2.b_2 value) {
                O5();
                ((b_2) this.instance).mergeSchemaVersion(value);
                return this;
            }

            /**
             * Follows the message's merge rule: on an unset field the argument is stored outright,
             * otherwise it is merged into the current timeline.
             */
            public a_2 mergeTimeline(l_2.d_2 value) {
                O5();
                ((b_2) this.instance).mergeTimeline(value);
                return this;
            }

            public a_2 setFreshnessIntervalMillis(long value) {
                O5();
                ((b_2) this.instance).setFreshnessIntervalMillis(value);
                return this;
            }

            public a_2 setResourcesVersion(String value) {
                O5();
                ((b_2) this.instance).setResourcesVersion(value);
                return this;
            }

            public a_2 setResourcesVersionBytes(ByteString value) {
                O5();
                ((b_2) this.instance).setResourcesVersionBytes(value);
                return this;
            }

            public a_2 setSchemaVersion(n_2.b_2.a_2 builderForValue) {
                O5();
                ((b_2) this.instance).setSchemaVersion(builderForValue);
                return this;
            }

            public a_2 setTimeline(l_2.d_2.a_2 builderForValue) {
                O5();
                ((b_2) this.instance).setTimeline(builderForValue);
                return this;
            }

            @Override // androidx.wear.tiles.proto.k_2.c_2
            public boolean hasSchemaVersion() {
                return this.instance.hasSchemaVersion();
            }

            public a_2 setSchemaVersion(n_2.b_2 value) {
                O5();
                ((b_2) this.instance).setSchemaVersion(value);
                return this;
            }

            public a_2 setTimeline(l_2.d_2 value) {
                O5();
                ((b_2) this.instance).setTimeline(value);
                return this;
            }
        }
    }

    /**
     * Read-only view shared by the message and its builder. For the two message-typed fields, the
     * has methods are the only way to tell absence from a default value.
     */
    public interface c_2 extends MessageLiteOrBuilder {
        long getFreshnessIntervalMillis();

        String getResourcesVersion();

        ByteString getResourcesVersionBytes();

        n_2.b_2 getSchemaVersion();

        l_2.d_2 getTimeline();

        boolean hasSchemaVersion();

        boolean hasTimeline();
    }
}
