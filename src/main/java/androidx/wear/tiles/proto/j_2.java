/*
 * Defines a protobuf-lite message b_2 with a single string field (field number 1), its builder
 * a_2, and the read interface c_2 that both of them implement. Every parse entry point passes the
 * shared DEFAULT_INSTANCE to GeneratedMessageLite, which creates instances and parsers through
 * dynamicMethod. The message's own setters are private, so callers change values only through a_2.
 * Each a_2 mutator forwards to the instance it wraps and returns the builder for chaining.
 * registerAllExtensions has an empty body.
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
 * Holder class with a private constructor, so it is never instantiated and only nests the message,
 * builder and interface.
 */
public final class j_2 {
    private j_2() {
    }

    /**
     * The body is empty, so calling it leaves the registry unchanged.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    /**
     * Message type whose only state is lastClickableId_. Outside code cannot mutate it directly,
     * because its mutators are private and are called only from the nested builder.
     */
    public static final class b_2 extends GeneratedMessageLite<b_2,
                b_2.a_2>
            implements c_2 {
        public static final int LAST_CLICKABLE_ID_FIELD_NUMBER = 1;
        /**
         * Single shared instance, set once in the static block. Parsing, newBuilder and
         * clearLastClickableId all start from it, so it must never be mutated.
         */
        private static final b_2 DEFAULT_INSTANCE;
        /**
         * Volatile so that a parser published by one thread under the class lock in GET_PARSER is
         * seen fully built by other threads.
         */
        private static volatile Parser<b_2> PARSER;
        /**
         * Both setters reject null before assigning, so getLastClickableId never returns null.
         */
        private String lastClickableId_ = "";

        static {
            b_2 defaultInstance = new b_2();
            DEFAULT_INSTANCE = defaultInstance;
            // Registration follows the assignment, so the runtime receives the same object that
            // getDefaultInstance returns.
            GeneratedMessageLite.registerDefaultInstance(b_2.class, defaultInstance);
        }

        private b_2() {
        }

        private void clearLastClickableId() {
            // Copies the shared default instance's value instead of a literal, so a cleared field
            // matches a freshly created message.
            this.lastClickableId_ = getDefaultInstance().getLastClickableId();
        }

        public static b_2 getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static a_2 newBuilder() {
            // A builder made here starts from the default instance's values; the overload below
            // starts from the prototype's values instead.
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
        public static b_2 X5(InputStream input) throws IOException {
            return GeneratedMessageLite.s5(DEFAULT_INSTANCE, input);
        }

        public static b_2 Y5(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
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

        public static b_2 d6(InputStream input) throws IOException {
            return GeneratedMessageLite.A5(DEFAULT_INSTANCE, input);
        }

        public static b_2 e6(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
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

        private void setLastClickableId(String value) {
            // getClass() throws NullPointerException on a null argument before the field is
            // touched, so a failed call leaves the old value in place.
            value.getClass();
            this.lastClickableId_ = value;
        }

        private void setLastClickableIdBytes(ByteString value) {
            value.getClass();
            // The check runs before assignment, so bytes that are not valid UTF-8 cause an
            // exception and leave lastClickableId_ unchanged.
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.lastClickableId_ = value.toStringUtf8();
        }

        @Override
        public String getLastClickableId() {
            return this.lastClickableId_;
        }

        @Override
        public ByteString getLastClickableIdBytes() {
            // Builds a new ByteString from the stored string's UTF-8 encoding on each call;
            // nothing is cached.
            return ByteString.copyFromUtf8(this.lastClickableId_);
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new b_2();
                case NEW_BUILDER:
                    return new a_2();
                case BUILD_MESSAGE_INFO: {
                    // The runtime binds these names to the Java fields of this class, so renaming
                    // lastClickableId_ requires renaming it here as well.
                    Object[] objects = {"lastClickableId_"};
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "", objects);
                }
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER: {
                    // Lazily created parser, double-checked under the class lock
                    Parser parser = PARSER;
                    // The second read inside the lock stops two racing threads from each creating
                    // and publishing a parser.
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
         * wrapped instance, and each mutator calls the message's private method and then returns
         * this.
         */
        public static final class a_2 extends GeneratedMessageLite.Builder<b_2, a_2>
                implements c_2 {
            private a_2() {
                super(b_2.DEFAULT_INSTANCE);
            }

            public a_2 clearLastClickableId() {
                O5();
                ((b_2) this.instance).clearLastClickableId();
                return this;
            }

            @Override
            public String getLastClickableId() {
                return this.instance.getLastClickableId();
            }

            public a_2 setLastClickableId(String value) {
                O5();
                ((b_2) this.instance).setLastClickableId(value);
                return this;
            }

            @Override
            public ByteString getLastClickableIdBytes() {
                return this.instance.getLastClickableIdBytes();
            }

            public a_2 setLastClickableIdBytes(ByteString value) {
                O5();
                ((b_2) this.instance).setLastClickableIdBytes(value);
                return this;
            }
        }
    }

    /**
     * Read-only view shared by the message and its builder, so code that only reads the field can
     * accept either one.
     */
    public interface c_2 extends MessageLiteOrBuilder {
        String getLastClickableId();

        ByteString getLastClickableIdBytes();
    }
}
