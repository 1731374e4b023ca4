/*
 * Defines four protocol buffer lite message types that each hold one field, number 1: a string
 * (h_2), a boolean (b_2), a float (d_2) and a 32-bit int (f_2), each paired with a read-only
 * interface and a nested builder. Incoming data in five forms (ByteString, byte array, ByteBuffer,
 * InputStream, CodedInputStream) goes through static factories that hand the class's
 * DEFAULT_INSTANCE to GeneratedMessageLite, which asks the class's dynamicMethod for its schema,
 * parser and fresh instances. To build a value, a caller gets a builder from the default instance
 * or from a prototype. Each builder setter calls O5 and then a private mutator on the message
 * through b. Each type keeps two pieces of static state: a default instance, created and
 * registered once when the class initializes, and a parser created lazily under a lock on first
 * request.
 */
package androidx.wear.tiles.proto;

import androidx.wear.tiles.protobuf.GeneratedMessageLite;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Holder of single-field messages that wrap basic values.
 */
public final class m_2 {
    /**
     * Private and never called in this code, so the holder itself cannot be instantiated; only its
     * nested types and the static method are used.
     */
    private m_2() {}

    /**
     * The body is empty, so a call leaves the given registry exactly as it was; none of the four
     * message types here refers to an extension.
     */
    public static void a(
            androidx.wear.tiles.protobuf.ExtensionRegistryLite registry) {
    }
    /**
     * Protocol buffer representing a value with a string as part of it.
     */
    public static final class h_2 extends
            androidx.wear.tiles.protobuf.GeneratedMessageLite<
                    m_2.h_2, m_2.h_2.a_2> implements
            m_2.i_2 {
        /**
         * Only the NEW_MUTABLE_INSTANCE case of dynamicMethod and the static initializer create
         * instances; code outside h_2 gets them by parsing or through a builder.
         */
        private h_2() {
            // Sets the string before any setter can run, so a freshly created message, including
            // the shared default instance, holds an empty string rather than null.
            value_ = "";
        }
        /**
         * Tag number of the single field on the wire. A key byte is the field number shifted left
         * three bits plus the wire type, so this length-delimited string field is keyed by (1 <<
         * 3) | 2 = 10. The key is followed by the byte length and the UTF-8 bytes, so the value
         * "ab" encodes as 10, 2, then two bytes.
         */
        public static final int VALUE_FIELD_NUMBER = 1;
        /**
         * Holds the field as a Java String; the byte form is derived on demand by E rather than
         * cached. Only the constructor and the three private mutators below write it, and the
         * builder reaches those mutators only after calling O5.
         */
        private String value_;
        /**
         * <pre>
         * The basic value.
         * </pre>
         *
         * <code>string value = 1;</code>
         */
        @Override
        public String getValue() {
            // Returns the stored reference itself; because String is immutable, callers cannot
            // change the message through it.
            return value_;
        }
        /**
         * <pre>
         * The basic value.
         * </pre>
         *
         * <code>string value = 1;</code>
         */
        @Override
        public androidx.wear.tiles.protobuf.ByteString
                E() {
            // Encodes the string to UTF-8 on every call, so each call builds a new ByteString.
            // Byte length can exceed character count: a single 'é' gives two bytes.
            return androidx.wear.tiles.protobuf.ByteString.copyFromUtf8(value_);
        }
        /**
         * <pre>
         * The basic value.
         * </pre>
         *
         * <code>string value = 1;</code>
         */
        private void k6(
                String value) {
            // Throws NullPointerException for a null argument before the assignment, so a rejected
            // call leaves the previous value in place.
            value.getClass();

            value_ = value;
        }
        /**
         * <pre>
         * The basic value.
         * </pre>
         *
         * <code>string value = 1;</code>
         */
        private void T5() {

            // Restores the field from the shared default instance rather than from a literal, so
            // clearing matches whatever the constructor gave DEFAULT_INSTANCE.
            value_ = U5().getValue();
        }
        /**
         * <pre>
         * The basic value.
         * </pre>
         *
         * <code>string value = 1;</code>
         */
        private void l6(
                androidx.wear.tiles.protobuf.ByteString value) {
            // The null check comes first, as in k6, so a null ByteString throws before the UTF-8
            // check is reached.
            value.getClass();
            // Throws IllegalArgumentException for bytes that are not valid UTF-8. Because this
            // check runs before the assignment, invalid bytes never reach value_ through this path
            // and the old value stays.
            androidx.wear.tiles.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            value_ = value.B0();
        }

        /**
         * Each static factory from here on parses one complete message from one input form. It
         * passes DEFAULT_INSTANCE to GeneratedMessageLite as the prototype, so all forms share one
         * schema and one parser. The ByteString, byte-array and ByteBuffer forms throw
         * InvalidProtocolBufferException on malformed data.
         */
        public static m_2.h_2 Z5(
                androidx.wear.tiles.protobuf.ByteString data)
                throws androidx.wear.tiles.protobuf.InvalidProtocolBufferException {
            return androidx.wear.tiles.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        /**
         * Same as Z5, but also passes an extension registry through to the library parser.
         */
        public static m_2.h_2 a6(
                androidx.wear.tiles.protobuf.ByteString data,
                androidx.wear.tiles.protobuf.ExtensionRegistryLite extensionRegistry)
                throws androidx.wear.tiles.protobuf.InvalidProtocolBufferException {
            return androidx.wear.tiles.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        /**
         * Parses the entire array as one message; a zero-length array is valid input and yields a
         * message whose field holds its default.
         */
        public static m_2.h_2 h6(byte[] data)
                throws androidx.wear.tiles.protobuf.InvalidProtocolBufferException {
            return androidx.wear.tiles.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static m_2.h_2 i6(
                byte[] data,
                androidx.wear.tiles.protobuf.ExtensionRegistryLite extensionRegistry)
                throws androidx.wear.tiles.protobuf.InvalidProtocolBufferException {
            return androidx.wear.tiles.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        /**
         * The stream overloads declare IOException rather than only
         * InvalidProtocolBufferException, which is one of its subclasses, because reading the
         * stream itself can fail.
         */
        public static m_2.h_2 X5(java.io.InputStream input)
                throws java.io.IOException {
            return androidx.wear.tiles.protobuf.GeneratedMessageLite.s5(DEFAULT_INSTANCE, input);
        }
        public static m_2.h_2 Y5(
                java.io.InputStream input,
                androidx.wear.tiles.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return androidx.wear.tiles.protobuf.GeneratedMessageLite.u5(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static m_2.h_2 d6(java.io.InputStream input)
                throws java.io.IOException {
            return androidx.wear.tiles.protobuf.GeneratedMessageLite.A5(DEFAULT_INSTANCE, input);
        }
        public static m_2.h_2 e6(
                java.io.InputStream input,
                androidx.wear.tiles.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return androidx.wear.tiles.protobuf.GeneratedMessageLite.B5(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        /**
         * Reads from a CodedInputStream that the caller already owns, so the caller controls its
         * position and limits; no stream is created here.
         */
        public static m_2.h_2 b6(
                androidx.wear.tiles.protobuf.CodedInputStream input)
                throws java.io.IOException {
            return androidx.wear.tiles.protobuf.GeneratedMessageLite.y5(DEFAULT_INSTANCE, input);
        }
        public static m_2.h_2 c6(
                androidx.wear.tiles.protobuf.CodedInputStream input,
                androidx.wear.tiles.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return androidx.wear.tiles.protobuf.GeneratedMessageLite.z5(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        /**
         * ByteBuffer form of the same parse; it declares only InvalidProtocolBufferException
         * because no stream is read.
         */
        public static m_2.h_2 f6(java.nio.ByteBuffer data)
                throws androidx.wear.tiles.protobuf.InvalidProtocolBufferException {
            return androidx.wear.tiles.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static m_2.h_2 g6(
                java.nio.ByteBuffer data,
                androidx.wear.tiles.protobuf.ExtensionRegistryLite extensionRegistry)
                throws androidx.wear.tiles.protobuf.InvalidProtocolBufferException {
            return androidx.wear.tiles.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * Entry point for building a string message from scratch. The a_2 constructor is private,
         * so code outside h_2 cannot call it directly.
         */
        public static m_2.h_2.a_2 V5() {
            return (m_2.h_2.a_2) DEFAULT_INSTANCE.p2();
        }
        /**
         * Returns a builder seeded from prototype's field value; setters on it change the
         * builder's own copy, not prototype.
         */
        public static m_2.h_2.a_2 W5(m_2.h_2 prototype) {
            return (m_2.h_2.a_2) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        /**
         * <pre>
         * Protocol buffer representing a value with a string as part of it.
         * </pre>
         */
        public static final class a_2 extends
                androidx.wear.tiles.protobuf.GeneratedMessageLite.Builder<
                        m_2.h_2, m_2.h_2.a_2> implements
                m_2.i_2 {
            // Construct using m_2.h_2.V5()
            private a_2() {
                // Passes the shared default to the Builder base as the starting point. Reads below
                // go through b, and every setter runs O5 before touching it.
                super(DEFAULT_INSTANCE);
            }

            /**
             * <pre>
             * The basic value.
             * </pre>
             *
             * <code>string value = 1;</code>
             */
            @Override
            public String getValue() {
                // Reads through b, so the result reflects every setter called on this builder so
                // far.
                return b.getValue();
            }
            /**
             * <pre>
             * The basic value.
             * </pre>
             *
             * <code>string value = 1;</code>
             */
            @Override
            public androidx.wear.tiles.protobuf.ByteString
                    E() {
                // Applies the same UTF-8 encoding as the message's E to the builder's current
                // value.
                return b.E();
            }
            /**
             * <pre>
             * The basic value.
             * </pre>
             *
             * <code>string value = 1;</code>
             */
            public m_2.h_2.a_2 Y5(
                    String value) {
                // O5 comes before the cast and the private setter in every mutating method of this
                // builder; a new setter should keep that order.
                O5();
                ((m_2.h_2) b). k6(value);
                // Returns the builder so that calls can be chained, for example V5().Y5(s)
                // followed by the base class's build.
                return this;
            }
            /**
             * <pre>
             * The basic value.
             * </pre>
             *
             * <code>string value = 1;</code>
             */
            public m_2.h_2.a_2 X5() {
                // Clears through the message's T5, which copies the default instance's value
                // instead of assigning null.
                O5();
                ((m_2.h_2) b). T5();
                return this;
            }
            /**
             * <pre>
             * The basic value.
             * </pre>
             *
             * <code>string value = 1;</code>
             */
            public m_2.h_2.a_2 b6(
                    androidx.wear.tiles.protobuf.ByteString value) {
                // Byte-based setter. A null or non-UTF-8 ByteString throws from l6, and the
                // previous string remains.
                O5();
                ((m_2.h_2) b). l6(value);
                return this;
            }
        }
        /**
         * Single entry point through which the GeneratedMessageLite base asks for type-specific
         * objects. Each case returns a different kind of result, and any request not listed
         * throws.
         */
        @Override
        protected final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                // Always reports 1, and the SET case ignores its argument, so no per-instance
                // initialization flag is kept.
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
                case BUILD_MESSAGE_INFO: {
                    // Names the Java field that the library reads and writes for field 1, matched
                    // by name at runtime; renaming value_ without updating this entry breaks the
                    // schema lookup.
                    Object[] objects = new Object[] {
                            "value_",
                    };
                    String info =
                            "";
                    return newMessageInfo(
                            DEFAULT_INSTANCE, info, objects);
                }
                // Hands back the one shared instance, never a copy.
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    // Double-checked lazy creation. PARSER is read once into a local, and only
                    // when it is null does the thread lock the class and read it again, so two
                    // racing threads end up with a single parser object. The volatile field makes
                    // the published parser visible to other threads.
                    androidx.wear.tiles.protobuf.Parser<m_2.h_2> parser = PARSER;
                    if (parser == null) {
                        synchronized (m_2.h_2.class) {
                            parser = PARSER;
                            if (parser == null) {
                                PARSER =
                                        parser =
                                                new androidx.wear.tiles.protobuf.GeneratedMessageLite.DefaultInstanceBasedParser<m_2.h_2>(
                                                        DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return parser;
                }
                case NEW_MUTABLE_INSTANCE: {
                    // A fresh message holding the constructor's defaults.
                    return new m_2.h_2();
                }
                case NEW_BUILDER: {
                    // Creates a builder directly; the private constructor is reachable here
                    // because a_2 is nested in h_2.
                    return new m_2.h_2.a_2();
                }
            }
            // Every handled case returns, so only request kinds not listed above reach this throw.
            throw new UnsupportedOperationException();
        }


        /**
         * Set exactly once during class initialization and shared by every parse method, by every
         * builder and by T5, so it must not be mutated.
         */
        private static final m_2.h_2 DEFAULT_INSTANCE;
        static {
            m_2.h_2 defaultInstance = new m_2.h_2();
            DEFAULT_INSTANCE = defaultInstance;
            // Registering the instance lets the library find the default for h_2 by its class
            // without calling U5.
            androidx.wear.tiles.protobuf.GeneratedMessageLite.registerDefaultInstance(
                    m_2.h_2.class, defaultInstance);
        }

        /**
         * Returns the shared default; getValue on it gives the string the constructor set.
         */
        public static m_2.h_2 U5() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Starts null and is filled by the GET_PARSER case on the first request.
         */
        private static volatile androidx.wear.tiles.protobuf.Parser<m_2.h_2> PARSER;

        public static androidx.wear.tiles.protobuf.Parser<m_2.h_2> j6() {
            // Goes through getParserForType, which asks dynamicMethod for GET_PARSER, so the first
            // call may create the parser.
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view that both h_2 and its builder implement, so code that only reads the string
     * can accept either.
     */
    public interface i_2 extends
            androidx.wear.tiles.protobuf.MessageLiteOrBuilder {

        /**
         * <pre>
         * The basic value.
         * </pre>
         *
         * <code>string value = 1;</code>
         */
        String getValue();
        /**
         * <pre>
         * The basic value.
         * </pre>
         *
         * <code>string value = 1;</code>
         */
        androidx.wear.tiles.protobuf.ByteString
                E();
    }

    /**
     * <pre>
     * Protocol buffer representing a value with a boolean as part of it.
     * </pre>
     */
    public static final class b_2 extends
            androidx.wear.tiles.protobuf.GeneratedMessageLite<
                    m_2.b_2, m_2.b_2.a_2> implements
            m_2.c_2 {
        /**
         * Has an empty body because a boolean field already starts false, the same value that S5
         * restores.
         */
        private b_2() {
        }
        /**
         * Field number 1 with varint wire type 0 gives key byte (1 << 3) | 0 = 8, and true is then
         * written as the single varint byte 1.
         */
        public static final int VALUE_FIELD_NUMBER = 1;
        /**
         * Only j6 and S5 write it; a primitive needs no null handling.
         */
        private boolean value_;
        /**
         * <pre>
         * The basic value.
         * </pre>
         *
         * <code>bool value = 1;</code>
         */
        @Override
        public boolean getValue() {
            return value_;
        }
        /**
         * <pre>
         * The basic value.
         * </pre>
         *
         * <code>bool value = 1;</code>
         */
        private void j6(boolean value) {

            value_ = value;
        }
        /**
         * <pre>
         * The basic value.
         * </pre>
         *
         * <code>bool value = 1;</code>
         */
        private void S5() {

            // Clearing assigns the literal false directly, whereas the string type copies its
            // value from the default instance.
            value_ = false;
        }

        /**
         * The parse factories below follow the string type's pattern in a different order:
         * ByteBuffer, array, InputStream, ByteString, then CodedInputStream. The letter names map
         * to different input forms than in h_2, so go by the parameter type rather than by the
         * name.
         */
        public static m_2.b_2 e6(
                ByteBuffer data)
                throws androidx.wear.tiles.protobuf.InvalidProtocolBufferException {
            return androidx.wear.tiles.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static m_2.b_2 f6(
                ByteBuffer data,
                androidx.wear.tiles.protobuf.ExtensionRegistryLite extensionRegistry)
                throws androidx.wear.tiles.protobuf.InvalidProtocolBufferException {
            return androidx.wear.tiles.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static m_2.b_2 g6(byte[] data)
                throws androidx.wear.tiles.protobuf.InvalidProtocolBufferException {
            return androidx.wear.tiles.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static m_2.b_2 h6(
                byte[] data,
                androidx.wear.tiles.protobuf.ExtensionRegistryLite extensionRegistry)
                throws androidx.wear.tiles.protobuf.InvalidProtocolBufferException {
            return androidx.wear.tiles.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        /**
         * The InputStream forms declare IOException because the stream itself may fail while it is
         * read.
         */
        public static m_2.b_2 W5(InputStream input)
                throws IOException {
            return androidx.wear.tiles.protobuf.GeneratedMessageLite.s5(DEFAULT_INSTANCE, input);
        }
        public static m_2.b_2 X5(
                InputStream input,
                androidx.wear.tiles.protobuf.ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return androidx.wear.tiles.protobuf.GeneratedMessageLite.u5(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static m_2.b_2 c6(InputStream input)
                throws IOException {
            return androidx.wear.tiles.protobuf.GeneratedMessageLite.A5(DEFAULT_INSTANCE, input);
        }
        public static m_2.b_2 d6(
                InputStream input,
                androidx.wear.tiles.protobuf.ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return androidx.wear.tiles.protobuf.GeneratedMessageLite.B5(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static m_2.b_2 Y5(
                androidx.wear.tiles.protobuf.ByteString data)
                throws androidx.wear.tiles.protobuf.InvalidProtocolBufferException {
            return androidx.wear.tiles.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static m_2.b_2 Z5(
                androidx.wear.tiles.protobuf.ByteString data,
                androidx.wear.tiles.protobuf.ExtensionRegistryLite extensionRegistry)
                throws androidx.wear.tiles.protobuf.InvalidProtocolBufferException {
            return androidx.wear.tiles.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static m_2.b_2 a6(androidx.wear.tiles.protobuf.CodedInputStream input)
                throws IOException {
            return androidx.wear.tiles.protobuf.GeneratedMessageLite.y5(DEFAULT_INSTANCE, input);
        }
        public static m_2.b_2 b6(
                androidx.wear.tiles.protobuf.CodedInputStream input,
                androidx.wear.tiles.protobuf.ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return androidx.wear.tiles.protobuf.GeneratedMessageLite.z5(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Builder entry point. In this type it is U5, whereas in h_2 U5 returns the default
         * instance; here the default getter is T5.
         */
        public static m_2.b_2.a_2 U5() {
            return (m_2.b_2.a_2) DEFAULT_INSTANCE.p2();
        }
        /**
         * Copies prototype's flag into a new builder, leaving prototype as it was.
         */
        public static m_2.b_2.a_2 V5(m_2.b_2 prototype) {
            return (m_2.b_2.a_2) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        /**
         * <pre>
         * Protocol buffer representing a value with a boolean as part of it.
         * </pre>
         */
        public static final class a_2 extends
                androidx.wear.tiles.protobuf.GeneratedMessageLite.Builder<
                        m_2.b_2, m_2.b_2.a_2> implements
                m_2.c_2 {
            // Construct using m_2.b_2.U5()
            private a_2() {
                // Starts the builder from the shared default, so a builder that is never set reads
                // false.
                super(DEFAULT_INSTANCE);
            }

            /**
             * <pre>
             * The basic value.
             * </pre>
             *
             * <code>bool value = 1;</code>
             */
            @Override
            public boolean getValue() {
                // Reads the builder's current flag through b.
                return b.getValue();
            }
            /**
             * <pre>
             * The basic value.
             * </pre>
             *
             * <code>bool value = 1;</code>
             */
            public m_2.b_2.a_2 Y5(boolean value) {
                // Keeps the same O5-then-mutate order as the string builder.
                O5();
                ((m_2.b_2) b). j6(value);
                return this;
            }
            /**
             * <pre>
             * The basic value.
             * </pre>
             *
             * <code>bool value = 1;</code>
             */
            public m_2.b_2.a_2 X5() {
                // Unlike the string builder, this builder has no ByteString setter, so X5 and Y5
                // are its only mutators.
                O5();
                ((m_2.b_2) b). S5();
                return this;
            }
        }
        @Override
        protected final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            // Handles requests the same way as the string type; only the class in the casts, the
            // lock and the instances created differ.
            switch (method) {
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
                case BUILD_MESSAGE_INFO: {
                    // Lists the boolean field by its Java name for the runtime schema, as the
                    // string type does.
                    Object[] objects = new Object[] {
                            "value_",
                    };
                    String info =
                            "";
                    return newMessageInfo(
                            DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    androidx.wear.tiles.protobuf.Parser<m_2.b_2> parser = PARSER;
                    if (parser == null) {
                        // Locks on b_2's own class, so parser creation here does not contend with
                        // the other message types.
                        synchronized (m_2.b_2.class) {
                            parser = PARSER;
                            if (parser == null) {
                                PARSER =
                                        parser =
                                                new androidx.wear.tiles.protobuf.GeneratedMessageLite.DefaultInstanceBasedParser<m_2.b_2>(
                                                        DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return parser;
                }
                case NEW_MUTABLE_INSTANCE: {
                    return new m_2.b_2();
                }
                case NEW_BUILDER: {
                    return new m_2.b_2.a_2();
                }
            }
            // Only request kinds not listed above reach this throw.
            throw new UnsupportedOperationException();
        }


        /**
         * One shared default per class, created and registered in the static block below.
         */
        private static final m_2.b_2 DEFAULT_INSTANCE;
        static {
            m_2.b_2 defaultInstance = new m_2.b_2();
            DEFAULT_INSTANCE = defaultInstance;
            androidx.wear.tiles.protobuf.GeneratedMessageLite.registerDefaultInstance(
                    m_2.b_2.class, defaultInstance);
        }

        /**
         * Getter for the shared default, named T5 in this type; its value is false.
         */
        public static m_2.b_2 T5() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Filled lazily by the GET_PARSER case.
         */
        private static volatile androidx.wear.tiles.protobuf.Parser<m_2.b_2> PARSER;

        public static androidx.wear.tiles.protobuf.Parser<m_2.b_2> i6() {
            // Returns the same parser that GET_PARSER does, created on first use.
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view shared by b_2 and its builder; unlike the string view, it has no bytes
     * accessor.
     */
    public interface c_2 extends
            androidx.wear.tiles.protobuf.MessageLiteOrBuilder {

        /**
         * <pre>
         * The basic value.
         * </pre>
         *
         * <code>bool value = 1;</code>
         */
        boolean getValue();
    }

    /**
     * <pre>
     * Protocol buffer representing a value with a float as part of it.
     * </pre>
     */
    public static final class d_2 extends
            androidx.wear.tiles.protobuf.GeneratedMessageLite<
                    m_2.d_2, m_2.d_2.a_2> implements
            m_2.e_2 {
        /**
         * Has an empty body because a float field already starts at 0F.
         */
        private d_2() {
        }
        /**
         * With wire type 5 for a fixed 32-bit value, the key byte is (1 << 3) | 5 = 13, and the
         * float always takes four more bytes whatever its value.
         */
        public static final int VALUE_FIELD_NUMBER = 1;
        /**
         * Accepts any float, including NaN and the infinities, since j6 performs no range check.
         */
        private float value_;
        /**
         * <pre>
         * The basic value.
         * </pre>
         *
         * <code>float value = 1;</code>
         */
        @Override
        public float getValue() {
            return value_;
        }
        /**
         * <pre>
         * The basic value.
         * </pre>
         *
         * <code>float value = 1;</code>
         */
        private void j6(float value) {

            // Stores the argument bit for bit, so -0F stays distinct from 0F here.
            value_ = value;
        }
        /**
         * <pre>
         * The basic value.
         * </pre>
         *
         * <code>float value = 1;</code>
         */
        private void S5() {

            // Clearing writes positive zero.
            value_ = 0F;
        }

        /**
         * Same factory layout as b_2: e6/f6 take a ByteBuffer, g6/h6 an array, W5/X5 and c6/d6 an
         * InputStream, Y5/Z5 a ByteString, and a6/b6 a CodedInputStream.
         */
        public static m_2.d_2 e6(
                ByteBuffer data)
                throws androidx.wear.tiles.protobuf.InvalidProtocolBufferException {
            return androidx.wear.tiles.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static m_2.d_2 f6(
                ByteBuffer data,
                androidx.wear.tiles.protobuf.ExtensionRegistryLite extensionRegistry)
                throws androidx.wear.tiles.protobuf.InvalidProtocolBufferException {
            return androidx.wear.tiles.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static m_2.d_2 g6(byte[] data)
                throws androidx.wear.tiles.protobuf.InvalidProtocolBufferException {
            return androidx.wear.tiles.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static m_2.d_2 h6(
                byte[] data,
                androidx.wear.tiles.protobuf.ExtensionRegistryLite extensionRegistry)
                throws androidx.wear.tiles.protobuf.InvalidProtocolBufferException {
            return androidx.wear.tiles.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static m_2.d_2 W5(InputStream input)
                throws IOException {
            return androidx.wear.tiles.protobuf.GeneratedMessageLite.s5(DEFAULT_INSTANCE, input);
        }
        public static m_2.d_2 X5(
                InputStream input,
                androidx.wear.tiles.protobuf.ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return androidx.wear.tiles.protobuf.GeneratedMessageLite.u5(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static m_2.d_2 c6(InputStream input)
                throws IOException {
            return androidx.wear.tiles.protobuf.GeneratedMessageLite.A5(DEFAULT_INSTANCE, input);
        }
        public static m_2.d_2 d6(
                InputStream input,
                androidx.wear.tiles.protobuf.ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return androidx.wear.tiles.protobuf.GeneratedMessageLite.B5(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static m_2.d_2 Y5(
                androidx.wear.tiles.protobuf.ByteString data)
                throws androidx.wear.tiles.protobuf.InvalidProtocolBufferException {
            return androidx.wear.tiles.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static m_2.d_2 Z5(
                androidx.wear.tiles.protobuf.ByteString data,
                androidx.wear.tiles.protobuf.ExtensionRegistryLite extensionRegistry)
                throws androidx.wear.tiles.protobuf.InvalidProtocolBufferException {
            return androidx.wear.tiles.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static m_2.d_2 a6(androidx.wear.tiles.protobuf.CodedInputStream input)
                throws IOException {
            return androidx.wear.tiles.protobuf.GeneratedMessageLite.y5(DEFAULT_INSTANCE, input);
        }
        public static m_2.d_2 b6(
                androidx.wear.tiles.protobuf.CodedInputStream input,
                androidx.wear.tiles.protobuf.ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return androidx.wear.tiles.protobuf.GeneratedMessageLite.z5(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Builder entry point for the float message.
         */
        public static m_2.d_2.a_2 U5() {
            return (m_2.d_2.a_2) DEFAULT_INSTANCE.p2();
        }
        public static m_2.d_2.a_2 V5(m_2.d_2 prototype) {
            return (m_2.d_2.a_2) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        /**
         * <pre>
         * Protocol buffer representing a value with a float as part of it.
         * </pre>
         */
        public static final class a_2 extends
                androidx.wear.tiles.protobuf.GeneratedMessageLite.Builder<
                        m_2.d_2, m_2.d_2.a_2> implements
                m_2.e_2 {
            // Construct using m_2.d_2.U5()
            private a_2() {
                // A builder that is never set reads 0F from the default it starts from.
                super(DEFAULT_INSTANCE);
            }

            /**
             * <pre>
             * The basic value.
             * </pre>
             *
             * <code>float value = 1;</code>
             */
            @Override
            public float getValue() {
                // Reads the current float through b.
                return b.getValue();
            }
            /**
             * <pre>
             * The basic value.
             * </pre>
             *
             * <code>float value = 1;</code>
             */
            public m_2.d_2.a_2 Y5(float value) {
                // Mutates only after O5, as the other builders do.
                O5();
                ((m_2.d_2) b). j6(value);
                return this;
            }
            /**
             * <pre>
             * The basic value.
             * </pre>
             *
             * <code>float value = 1;</code>
             */
            public m_2.d_2.a_2 X5() {
                O5();
                ((m_2.d_2) b). S5();
                return this;
            }
        }
        @Override
        protected final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            // Dispatch has the same shape as in the other types, with d_2 in every type position.
            switch (method) {
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[] {
                            "value_",
                    };
                    String info =
                            "";
                    return newMessageInfo(
                            DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    androidx.wear.tiles.protobuf.Parser<m_2.d_2> parser = PARSER;
                    if (parser == null) {
                        // A per-class lock keeps float parser creation separate from the other
                        // types.
                        synchronized (m_2.d_2.class) {
                            parser = PARSER;
                            if (parser == null) {
                                PARSER =
                                        parser =
                                                new androidx.wear.tiles.protobuf.GeneratedMessageLite.DefaultInstanceBasedParser<m_2.d_2>(
                                                        DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return parser;
                }
                case NEW_MUTABLE_INSTANCE: {
                    return new m_2.d_2();
                }
                case NEW_BUILDER: {
                    return new m_2.d_2.a_2();
                }
            }
            throw new UnsupportedOperationException();
        }


        /**
         * Shared float default, registered when the class loads.
         */
        private static final m_2.d_2 DEFAULT_INSTANCE;
        static {
            m_2.d_2 defaultInstance = new m_2.d_2();
            DEFAULT_INSTANCE = defaultInstance;
            androidx.wear.tiles.protobuf.GeneratedMessageLite.registerDefaultInstance(
                    m_2.d_2.class, defaultInstance);
        }

        /**
         * Returns the shared default, whose value is 0F.
         */
        public static m_2.d_2 T5() {
            return DEFAULT_INSTANCE;
        }

        private static volatile androidx.wear.tiles.protobuf.Parser<m_2.d_2> PARSER;

        /**
         * Goes through getParserForType, so it returns the lazily created PARSER.
         */
        public static androidx.wear.tiles.protobuf.Parser<m_2.d_2> i6() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only float view shared by d_2 and its builder.
     */
    public interface e_2 extends
            androidx.wear.tiles.protobuf.MessageLiteOrBuilder {

        /**
         * <pre>
         * The basic value.
         * </pre>
         *
         * <code>float value = 1;</code>
         */
        float getValue();
    }

    /**
     * <pre>
     * Protocol buffer representing a value with an int as part of it.
     * </pre>
     */
    public static final class f_2 extends
            androidx.wear.tiles.protobuf.GeneratedMessageLite<
                    m_2.f_2, m_2.f_2.a_2> implements
            m_2.g_2 {
        /**
         * Has an empty body because an int field already starts at 0.
         */
        private f_2() {
        }
        /**
         * The key byte is (1 << 3) | 0 = 8, as for the boolean. The int32 is written as a varint,
         * so 1 takes one byte while -1 is sign-extended and takes ten.
         */
        public static final int VALUE_FIELD_NUMBER = 1;
        /**
         * Accepts any int, negative values included; j6 stores it unchanged.
         */
        private int value_;
        /**
         * <pre>
         * The basic value.
         * </pre>
         *
         * <code>int32 value = 1;</code>
         */
        @Override
        public int getValue() {
            return value_;
        }
        /**
         * <pre>
         * The basic value.
         * </pre>
         *
         * <code>int32 value = 1;</code>
         */
        private void j6(int value) {

            value_ = value;
        }
        /**
         * <pre>
         * The basic value.
         * </pre>
         *
         * <code>int32 value = 1;</code>
         */
        private void S5() {

            // Clearing writes 0.
            value_ = 0;
        }

        /**
         * Factory names map to input forms exactly as in b_2 and d_2.
         */
        public static m_2.f_2 e6(
                ByteBuffer data)
                throws androidx.wear.tiles.protobuf.InvalidProtocolBufferException {
            return androidx.wear.tiles.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static m_2.f_2 f6(
                ByteBuffer data,
                androidx.wear.tiles.protobuf.ExtensionRegistryLite extensionRegistry)
                throws androidx.wear.tiles.protobuf.InvalidProtocolBufferException {
            return androidx.wear.tiles.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static m_2.f_2 g6(byte[] data)
                throws androidx.wear.tiles.protobuf.InvalidProtocolBufferException {
            return androidx.wear.tiles.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static m_2.f_2 h6(
                byte[] data,
                androidx.wear.tiles.protobuf.ExtensionRegistryLite extensionRegistry)
                throws androidx.wear.tiles.protobuf.InvalidProtocolBufferException {
            return androidx.wear.tiles.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static m_2.f_2 W5(InputStream input)
                throws IOException {
            return androidx.wear.tiles.protobuf.GeneratedMessageLite.s5(DEFAULT_INSTANCE, input);
        }
        public static m_2.f_2 X5(
                InputStream input,
                androidx.wear.tiles.protobuf.ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return androidx.wear.tiles.protobuf.GeneratedMessageLite.u5(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static m_2.f_2 c6(InputStream input)
                throws IOException {
            return androidx.wear.tiles.protobuf.GeneratedMessageLite.A5(DEFAULT_INSTANCE, input);
        }
        public static m_2.f_2 d6(
                InputStream input,
                androidx.wear.tiles.protobuf.ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return androidx.wear.tiles.protobuf.GeneratedMessageLite.B5(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static m_2.f_2 Y5(
                androidx.wear.tiles.protobuf.ByteString data)
                throws androidx.wear.tiles.protobuf.InvalidProtocolBufferException {
            return androidx.wear.tiles.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static m_2.f_2 Z5(
                androidx.wear.tiles.protobuf.ByteString data,
                androidx.wear.tiles.protobuf.ExtensionRegistryLite extensionRegistry)
                throws androidx.wear.tiles.protobuf.InvalidProtocolBufferException {
            return androidx.wear.tiles.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static m_2.f_2 a6(androidx.wear.tiles.protobuf.CodedInputStream input)
                throws IOException {
            return androidx.wear.tiles.protobuf.GeneratedMessageLite.y5(DEFAULT_INSTANCE, input);
        }
        public static m_2.f_2 b6(
                androidx.wear.tiles.protobuf.CodedInputStream input,
                androidx.wear.tiles.protobuf.ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return androidx.wear.tiles.protobuf.GeneratedMessageLite.z5(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Builder entry point for the int message.
         */
        public static m_2.f_2.a_2 U5() {
            return (m_2.f_2.a_2) DEFAULT_INSTANCE.p2();
        }
        public static m_2.f_2.a_2 V5(m_2.f_2 prototype) {
            return (m_2.f_2.a_2) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        /**
         * <pre>
         * Protocol buffer representing a value with an int as part of it.
         * </pre>
         */
        public static final class a_2 extends
                androidx.wear.tiles.protobuf.GeneratedMessageLite.Builder<
                        m_2.f_2, m_2.f_2.a_2> implements
                m_2.g_2 {
            // Construct using m_2.f_2.U5()
            private a_2() {
                // A builder that is never set reads 0 from the shared default.
                super(DEFAULT_INSTANCE);
            }

            /**
             * <pre>
             * The basic value.
             * </pre>
             *
             * <code>int32 value = 1;</code>
             */
            @Override
            public int getValue() {
                return b.getValue();
            }
            /**
             * <pre>
             * The basic value.
             * </pre>
             *
             * <code>int32 value = 1;</code>
             */
            public m_2.f_2.a_2 Y5(int value) {
                // Keeps the same O5-then-mutate order as the other builders.
                O5();
                ((m_2.f_2) b). j6(value);
                return this;
            }
            /**
             * <pre>
             * The basic value.
             * </pre>
             *
             * <code>int32 value = 1;</code>
             */
            public m_2.f_2.a_2 X5() {
                O5();
                ((m_2.f_2) b). S5();
                return this;
            }
        }
        @Override
        protected final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            // Same dispatch as the other three types, with f_2 in every type position.
            switch (method) {
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[] {
                            "value_",
                    };
                    String info =
                            "";
                    return newMessageInfo(
                            DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    androidx.wear.tiles.protobuf.Parser<m_2.f_2> parser = PARSER;
                    if (parser == null) {
                        // Locks on f_2's class, so only threads asking for this parser wait here.
                        synchronized (m_2.f_2.class) {
                            parser = PARSER;
                            if (parser == null) {
                                PARSER =
                                        parser =
                                                new androidx.wear.tiles.protobuf.GeneratedMessageLite.DefaultInstanceBasedParser<m_2.f_2>(
                                                        DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return parser;
                }
                case NEW_MUTABLE_INSTANCE: {
                    return new m_2.f_2();
                }
                case NEW_BUILDER: {
                    return new m_2.f_2.a_2();
                }
            }
            throw new UnsupportedOperationException();
        }


        /**
         * Shared int default, set once during class initialization.
         */
        private static final m_2.f_2 DEFAULT_INSTANCE;
        static {
            m_2.f_2 defaultInstance = new m_2.f_2();
            DEFAULT_INSTANCE = defaultInstance;
            androidx.wear.tiles.protobuf.GeneratedMessageLite.registerDefaultInstance(
                    m_2.f_2.class, defaultInstance);
        }

        /**
         * Returns the shared default, whose value is 0.
         */
        public static m_2.f_2 T5() {
            return DEFAULT_INSTANCE;
        }

        private static volatile androidx.wear.tiles.protobuf.Parser<m_2.f_2> PARSER;

        /**
         * Returns the same lazily created parser that GET_PARSER does.
         */
        public static androidx.wear.tiles.protobuf.Parser<m_2.f_2> i6() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only int view shared by f_2 and its builder.
     */
    public interface g_2 extends
            androidx.wear.tiles.protobuf.MessageLiteOrBuilder {

        /**
         * <pre>
         * The basic value.
         * </pre>
         *
         * <code>int32 value = 1;</code>
         */
        int getValue();
    }
}
