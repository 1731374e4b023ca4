/*
 * Declares four protobuf-lite message classes (f_2, d_2, h_2 and b_2) that share one shape: a
 * single int tileId_ under field number 1, an a_2 builder, and a read-only interface that both the
 * message and its builder implement. Callers get instances through the static parseFrom,
 * parseDelimitedFrom and newBuilder entry points, and each passes the class's DEFAULT_INSTANCE to
 * a GeneratedMessageLite helper. The runtime calls back into each class's dynamicMethod for new
 * instances, builders, message info and the parser. Each class lazily creates one PARSER under
 * double-checked locking on its class object.
 */
package androidx.wear.tiles.proto;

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
 * Serves only as a namespace for the nested message types and their interfaces; it holds no state
 * of its own.
 */
public final class e_2 {
    /**
     * Private and empty, so the outer class cannot be instantiated; every member a caller uses is
     * static or nested.
     */
    private e_2() {}

    /**
     * The body is empty, so the given registry is left exactly as passed in, however many times
     * this is called.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    /**
     * Read-only view implemented by both f_2 and its builder, so code that only needs the id can
     * accept either without converting.
     */
    public interface g_2 extends MessageLiteOrBuilder {
        int getTileId();
    }
    /**
     * Message holding one int id; it cannot be changed directly from outside, because its setters
     * are private and only the nested builder calls them.
     */
    public static final class f_2 extends GeneratedMessageLite<f_2, f_2.a_2> implements e_2.g_2 {
        /**
         * Private, so within this class new f_2 objects come only from the static initializer and
         * the NEW_MUTABLE_INSTANCE branch of dynamicMethod.
         */
        private f_2() {
        }

        /**
         * Wire tag number of tileId_; it must stay 1 for data written earlier to keep matching
         * this field.
         */
        public static final int TILE_ID_FIELD_NUMBER = 1;
        /**
         * Starts at 0 by Java's int default, so a message whose id was never set reports 0 from
         * getTileId.
         */
        private int tileId_;
        @Override
        public int getTileId() {
            // Returns the stored value directly with no check; for example, a freshly built
            // message with no setTileId call returns 0.
            return tileId_;
        }
        /**
         * Private: the builder's setTileId is the caller path to this method, and any int,
         * including negative values and zero, is stored unchanged.
         */
        private void setTileId(int val) {

            tileId_ = val;
        }
        private void clearTileId() {

            // Writing 0 makes a cleared message report the same id as a new or default instance.
            tileId_ = 0;
        }

        public static f_2 parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            // Passes the shared default instance as the prototype together with the bytes and
            // returns the helper's result typed as f_2; any InvalidProtocolBufferException passes
            // straight through to the caller.
            return GeneratedMessageLite.w5(DEFAULT_INSTANCE, data);
        }
        public static f_2 parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Same as the overload above, except that the given extension registry is forwarded to
            // the helper as well.
            return GeneratedMessageLite.x5(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static f_2 parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            // Byte-array entry point; it differs from the ByteString form only in the input type
            // and the GeneratedMessageLite helper it calls.
            return GeneratedMessageLite.E5(DEFAULT_INSTANCE, data);
        }
        public static f_2 parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Byte-array form that also forwards the extension registry; the default instance is
            // still the first argument.
            return GeneratedMessageLite.F5(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static f_2 parseDelimitedFrom(InputStream input) throws IOException {
            // Uses a different helper from parseFrom(InputStream), so the two stream entry points
            // are not interchangeable on the same stream.
            return GeneratedMessageLite.s5(DEFAULT_INSTANCE, input);
        }
        public static f_2 parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            // Delimited stream form with a registry; it declares IOException because it reads from
            // the stream directly.
            return GeneratedMessageLite.u5(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static f_2 parseFrom(InputStream input)
                throws IOException {
            // Stream entry point without a registry; failures surface as IOException.
            return GeneratedMessageLite.A5(DEFAULT_INSTANCE, input);
        }
        public static f_2 parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            // Stream form that forwards the registry alongside the default instance.
            return GeneratedMessageLite.B5(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static f_2 parseFrom(CodedInputStream input) throws IOException {
            // Takes a CodedInputStream the caller already holds, so the caller keeps control of
            // that stream's position.
            return GeneratedMessageLite.y5(DEFAULT_INSTANCE, input);
        }
        public static f_2 parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            // CodedInputStream form with a registry, forwarded unchanged.
            return GeneratedMessageLite.z5(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static f_2 parseFrom(ByteBuffer data)
                throws InvalidProtocolBufferException {
            // ByteBuffer entry point; the buffer is handed to the helper as is.
            return GeneratedMessageLite.C5(DEFAULT_INSTANCE, data);
        }
        public static f_2 parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // ByteBuffer form with a registry; like the other overloads, it adds no logic beyond
            // the delegation.
            return GeneratedMessageLite.D5(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static a_2 newBuilder() {
            // The result is cast to a_2; if the inherited call returned any other type, the cast
            // would fail at runtime with ClassCastException.
            return (a_2) DEFAULT_INSTANCE.p2();
        }
        public static a_2 newBuilder(f_2 prototype) {
            // Passes the prototype to the inherited call so that the builder is based on that
            // message rather than the empty default; the result is cast to a_2 as above.
            return (a_2) DEFAULT_INSTANCE.r2(prototype);
        }

        /**
         * Builder for f_2 that implements g_2, so callers can read the id while still editing; it
         * keeps its message state in the inherited field b.
         */
        public static final class a_2 extends
                GeneratedMessageLite.Builder<
                        f_2, a_2> implements e_2.g_2 {
            // Construct using androidx.wear.tiles.proto.e_2.f_2.newBuilder()
            private a_2() {
                // The default instance is handed to the superclass constructor, so the builder's
                // starting point is the message with id 0.
                super(DEFAULT_INSTANCE);
            }


            /**
             * <code>int32 tile_id = 1;</code>
             * @return The tileId.
             */
            @Override
            public int getTileId() {
                // Reads through b, so the value reflects every setTileId or clearTileId made on
                // this builder so far.
                return b.getTileId();
            }
            /**
             * <code>int32 tile_id = 1;</code>
             * @param value The tileId to set.
             * @return This builder for chaining.
             */
            public a_2 setTileId(int value) {
                // Runs before the write below, so whatever the inherited call prepares is in place
                // before b is changed.
                O5();
                // A nested class may call the message's private setter, which is how this builder
                // changes the id.
                b.setTileId(value);
                return this;
            }
            /**
             * <code>int32 tile_id = 1;</code>
             * @return This builder for chaining.
             */
            public a_2 clearTileId() {
                // Same preparation step as in setTileId, run before the clear.
                O5();
                // Resets the id to 0 through the message's private method.
                b.clearTileId();
                return this;
            }
        }
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            // Each handled case returns at once, so no case falls through into the next; a null
            // method throws NullPointerException from the switch itself, and arg0 and arg1 are
            // never read.
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    // Gives the runtime a fresh message whose id is 0.
                    return new f_2();
                }
                case NEW_BUILDER: {
                    // The private a_2 constructor is reachable here, and this is the only place in
                    // the class that constructs a builder.
                    return new a_2();
                }
                case BUILD_MESSAGE_INFO: {
                    // Lists the message's fields by their Java names; keep this entry the same as
                    // the field's name if tileId_ is ever renamed.
                    Object[] objects = new Object[] {
                            "tileId_",
                    };
                    String info =
                            "";
                    // Builds the runtime's field table from the default instance, the info string
                    // and the objects array above.
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    // Returns the same shared object that getDefaultInstance exposes.
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    // Reads the volatile field once into a local, so the fast path costs a single
                    // volatile read once the parser exists.
                    Parser<f_2> parser = PARSER;
                    if (parser == null) {
                        // The lock serializes threads that both saw null; for example, if threads
                        // A and B both read null, A creates the parser while B waits, then B
                        // re-reads PARSER below, finds A's parser and creates nothing.
                        synchronized (f_2.class) {
                            // This second read inside the lock is what stops a second parser being
                            // made after a thread that held the lock has already published one.
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new GeneratedMessageLite.DefaultInstanceBasedParser<
                                                f_2>(DEFAULT_INSTANCE);
                                // Publishing through the volatile field lets other threads see the
                                // fully built parser on their unlocked read.
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    // Returns 1 whatever the message holds, so every f_2 is reported as
                    // initialized.
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    // The argument is ignored and nothing is stored, which matches the constant
                    // answer above.
                    return null;
                }
            }
            // Reached by any MethodToInvoke constant not listed above.
            throw new UnsupportedOperationException();
        }


        /**
         * Assigned once in the static initializer; parsing, builders and parser() all start from
         * this object.
         */
        private static final f_2 DEFAULT_INSTANCE;
        static {
            // Created with the private constructor, so the id is 0.
            f_2 defaultInstance = new f_2();
            DEFAULT_INSTANCE = defaultInstance;
            // Registered only after DEFAULT_INSTANCE is assigned, so the field is already set when
            // the object is registered under f_2.class.
            GeneratedMessageLite.registerDefaultInstance(
                    f_2.class, defaultInstance);
        }

        public static f_2 getDefaultInstance() {
            // Returns the same object on every call, not a copy.
            return DEFAULT_INSTANCE;
        }

        /**
         * Null until the first GET_PARSER request; volatile is required for the unlocked read in
         * dynamicMethod.
         */
        private static volatile Parser<f_2> PARSER;

        public static Parser<f_2> parser() {
            // Obtains the parser through the inherited getParserForType on the default instance,
            // not by reading PARSER directly.
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view shared by d_2 and its builder, mirroring g_2.
     */
    public interface e_3 extends MessageLiteOrBuilder {
        int getTileId();
    }
    /**
     * Same layout as f_2: one int id at field 1, private setters, and a nested builder that also
     * happens to be named a_2.
     */
    public static final class d_2 extends GeneratedMessageLite<d_2, d_2.a_2> implements e_2.e_3 {
        private d_2() {
        }

        public static final int TILE_ID_FIELD_NUMBER = 1;
        /**
         * Defaults to 0 until a builder or clear changes it.
         */
        private int tileId_;
        @Override
        public int getTileId() {
            return tileId_;
        }
        /**
         * Accepts any int without a check; it is reached through d_2.a_2.setTileId.
         */
        private void setTileId(int val) {

            tileId_ = val;
        }
        private void clearTileId() {

            tileId_ = 0;
        }

        public static d_2 parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            // Delegates with d_2's own default instance, so the result is typed as d_2 even though
            // the helper is the same one f_2 uses.
            return GeneratedMessageLite.w5(DEFAULT_INSTANCE, data);
        }
        public static d_2 parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.x5(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static d_2 parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.E5(DEFAULT_INSTANCE, data);
        }
        public static d_2 parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.F5(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static d_2 parseDelimitedFrom(InputStream input) throws IOException {
            // Delimited stream entry point for d_2, using the same helper as f_2's delimited form.
            return GeneratedMessageLite.s5(DEFAULT_INSTANCE, input);
        }
        public static d_2 parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.u5(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static d_2 parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.A5(DEFAULT_INSTANCE, input);
        }
        public static d_2 parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.B5(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static d_2 parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.y5(DEFAULT_INSTANCE, input);
        }
        public static d_2 parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.z5(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static d_2 parseFrom(ByteBuffer data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.C5(DEFAULT_INSTANCE, data);
        }
        public static d_2 parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.D5(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static a_2 newBuilder() {
            // Casts to d_2.a_2, the nested builder of this class rather than f_2's builder of the
            // same simple name.
            return (a_2) DEFAULT_INSTANCE.p2();
        }
        public static a_2 newBuilder(d_2 prototype) {
            return (a_2) DEFAULT_INSTANCE.r2(prototype);
        }

        public static final class a_2 extends
                GeneratedMessageLite.Builder<
                        d_2, a_2> implements e_2.e_3 {
            // Construct using androidx.wear.tiles.proto.e_2.d_2.newBuilder()
            private a_2() {
                // Starts from d_2's default instance, so the id begins at 0.
                super(DEFAULT_INSTANCE);
            }


            /**
             * <code>int32 tile_id = 1;</code>
             * @return The tileId.
             */
            @Override
            public int getTileId() {
                return b.getTileId();
            }
            /**
             * <code>int32 tile_id = 1;</code>
             * @param value The tileId to set.
             * @return This builder for chaining.
             */
            public a_2 setTileId(int value) {
                O5();
                // Reaches d_2's private setter through nested-class access; the inherited call on
                // the line above runs first.
                b.setTileId(value);
                return this;
            }
            /**
             * <code>int32 tile_id = 1;</code>
             * @return This builder for chaining.
             */
            public a_2 clearTileId() {
                O5();
                b.clearTileId();
                return this;
            }
        }
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            // Mirrors f_2's dispatch case for case; only the class names and the lock object
            // differ.
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new d_2();
                }
                case NEW_BUILDER: {
                    return new a_2();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[] {
                            "tileId_",
                    };
                    String info =
                            "";
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    // Same double-checked pattern as f_2, but it locks on d_2.class, so d_2 and
                    // f_2 never wait on each other's parser creation.
                    Parser<d_2> parser = PARSER;
                    if (parser == null) {
                        synchronized (d_2.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new GeneratedMessageLite.DefaultInstanceBasedParser<
                                                d_2>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    // Reports every d_2 as initialized, whatever its id.
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }


        private static final d_2 DEFAULT_INSTANCE;
        static {
            // The default d_2 is built and registered once, when the class is initialized.
            d_2 defaultInstance = new d_2();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(
                    d_2.class, defaultInstance);
        }

        public static d_2 getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Starts null and is filled in only by the GET_PARSER branch.
         */
        private static volatile Parser<d_2> PARSER;

        public static Parser<d_2> parser() {
            // Routes through the default instance, as in f_2.
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view for h_2 and its builder.
     */
    public interface i_2 extends MessageLiteOrBuilder {
        int getTileId();
    }
    /**
     * A third message with the same single int id at field 1 and the same parse, build and
     * dispatch structure.
     */
    public static final class h_2 extends GeneratedMessageLite<h_2, h_2.a_2> implements e_2.i_2 {
        private h_2() {
        }

        public static final int TILE_ID_FIELD_NUMBER = 1;
        /**
         * Reads 0 until set; getTileId returns it unchanged.
         */
        private int tileId_;
        @Override
        public int getTileId() {
            return tileId_;
        }
        /**
         * Private; callers set the id through h_2.a_2, and negative values are stored as given.
         */
        private void setTileId(int val) {

            tileId_ = val;
        }
        private void clearTileId() {

            tileId_ = 0;
        }

        public static h_2 parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            // Uses h_2's default instance, so the helper returns an h_2.
            return GeneratedMessageLite.w5(DEFAULT_INSTANCE, data);
        }
        public static h_2 parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.x5(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static h_2 parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.E5(DEFAULT_INSTANCE, data);
        }
        public static h_2 parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.F5(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static h_2 parseDelimitedFrom(InputStream input) throws IOException {
            // Delimited stream form; it declares IOException like the other stream overloads.
            return GeneratedMessageLite.s5(DEFAULT_INSTANCE, input);
        }
        public static h_2 parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.u5(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static h_2 parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.A5(DEFAULT_INSTANCE, input);
        }
        public static h_2 parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.B5(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static h_2 parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.y5(DEFAULT_INSTANCE, input);
        }
        public static h_2 parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.z5(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static h_2 parseFrom(ByteBuffer data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.C5(DEFAULT_INSTANCE, data);
        }
        public static h_2 parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.D5(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static a_2 newBuilder() {
            // The cast target is h_2.a_2, so mixing up the builders of the four classes fails to
            // compile rather than at runtime.
            return (a_2) DEFAULT_INSTANCE.p2();
        }
        public static a_2 newBuilder(h_2 prototype) {
            return (a_2) DEFAULT_INSTANCE.r2(prototype);
        }

        public static final class a_2 extends
                GeneratedMessageLite.Builder<
                        h_2, a_2> implements e_2.i_2 {
            // Construct using androidx.wear.tiles.proto.e_2.h_2.newBuilder()
            private a_2() {
                // The builder begins from h_2's default message, with id 0.
                super(DEFAULT_INSTANCE);
            }


            /**
             * <code>int32 tile_id = 1;</code>
             * @return The tileId.
             */
            @Override
            public int getTileId() {
                return b.getTileId();
            }
            /**
             * <code>int32 tile_id = 1;</code>
             * @param value The tileId to set.
             * @return This builder for chaining.
             */
            public a_2 setTileId(int value) {
                O5();
                // Writes the new id into b after the preceding inherited call.
                b.setTileId(value);
                return this;
            }
            /**
             * <code>int32 tile_id = 1;</code>
             * @return This builder for chaining.
             */
            public a_2 clearTileId() {
                O5();
                b.clearTileId();
                return this;
            }
        }
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            // Dispatches the same seven cases as the other classes and throws for anything else.
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new h_2();
                }
                case NEW_BUILDER: {
                    return new a_2();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[] {
                            "tileId_",
                    };
                    String info =
                            "";
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    // The first read is outside any lock; it is safe to reach here without
                    // synchronization only because PARSER is volatile.
                    Parser<h_2> parser = PARSER;
                    if (parser == null) {
                        // Locks on h_2.class, so parser creation here is independent of the other
                        // three classes.
                        synchronized (h_2.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new GeneratedMessageLite.DefaultInstanceBasedParser<
                                                h_2>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    // A constant 1, so no per-message initialization state is kept.
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }


        private static final h_2 DEFAULT_INSTANCE;
        static {
            // Built once during class initialization and shared by every caller.
            h_2 defaultInstance = new h_2();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(
                    h_2.class, defaultInstance);
        }

        public static h_2 getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Holds the single lazily created h_2 parser.
         */
        private static volatile Parser<h_2> PARSER;

        public static Parser<h_2> parser() {
            // Reaches the parser through the inherited getParserForType on the default instance.
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view for b_2 and its builder.
     */
    public interface c_2 extends MessageLiteOrBuilder {
        int getTileId();
    }
    /**
     * The fourth message of the same shape: one int id at tag 1, private setters, and builder-only
     * mutation.
     */
    public static final class b_2 extends GeneratedMessageLite<b_2, b_2.a_2> implements e_2.c_2 {
        private b_2() {
        }

        public static final int TILE_ID_FIELD_NUMBER = 1;
        /**
         * Java's default gives 0 here, which is also the value clearTileId restores.
         */
        private int tileId_;
        @Override
        public int getTileId() {
            return tileId_;
        }
        private void setTileId(int val) {

            tileId_ = val;
        }
        /**
         * Returns the id to 0, which makes it equal to the default instance's value.
         */
        private void clearTileId() {

            tileId_ = 0;
        }

        public static b_2 parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            // Delegates with b_2's default instance as the prototype.
            return GeneratedMessageLite.w5(DEFAULT_INSTANCE, data);
        }
        public static b_2 parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.x5(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static b_2 parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.E5(DEFAULT_INSTANCE, data);
        }
        public static b_2 parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.F5(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static b_2 parseDelimitedFrom(InputStream input) throws IOException {
            // Delimited form for b_2; any IOException from reading passes through to the caller.
            return GeneratedMessageLite.s5(DEFAULT_INSTANCE, input);
        }
        public static b_2 parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.u5(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static b_2 parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.A5(DEFAULT_INSTANCE, input);
        }
        public static b_2 parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.B5(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static b_2 parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.y5(DEFAULT_INSTANCE, input);
        }
        public static b_2 parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.z5(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static b_2 parseFrom(ByteBuffer data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.C5(DEFAULT_INSTANCE, data);
        }
        public static b_2 parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.D5(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static a_2 newBuilder() {
            // Casts to b_2.a_2; the builder's messages are based on b_2's default instance.
            return (a_2) DEFAULT_INSTANCE.p2();
        }
        public static a_2 newBuilder(b_2 prototype) {
            return (a_2) DEFAULT_INSTANCE.r2(prototype);
        }

        public static final class a_2 extends
                GeneratedMessageLite.Builder<
                        b_2, a_2> implements e_2.c_2 {
            // Construct using androidx.wear.tiles.proto.e_2.b_2.newBuilder()
            private a_2() {
                // Starts from b_2's default message, so getTileId reads 0 until it is set.
                super(DEFAULT_INSTANCE);
            }


            /**
             * <code>int32 tile_id = 1;</code>
             * @return The tileId.
             */
            @Override
            public int getTileId() {
                return b.getTileId();
            }
            /**
             * <code>int32 tile_id = 1;</code>
             * @param value The tileId to set.
             * @return This builder for chaining.
             */
            public a_2 setTileId(int value) {
                O5();
                // Calls b_2's private setter through nested-class access.
                b.setTileId(value);
                return this;
            }
            /**
             * <code>int32 tile_id = 1;</code>
             * @return This builder for chaining.
             */
            public a_2 clearTileId() {
                O5();
                // Clears to 0 through the private clear method.
                b.clearTileId();
                return this;
            }
        }
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            // The same dispatch as the other three classes; unlisted methods throw
            // UnsupportedOperationException.
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new b_2();
                }
                case NEW_BUILDER: {
                    return new a_2();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[] {
                            "tileId_",
                    };
                    String info =
                            "";
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    // A single volatile read; later calls return here immediately once the parser
                    // exists.
                    Parser<b_2> parser = PARSER;
                    if (parser == null) {
                        synchronized (b_2.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new GeneratedMessageLite.DefaultInstanceBasedParser<
                                                b_2>(DEFAULT_INSTANCE);
                                // Publishes the one parser for b_2; the second check inside the
                                // lock prevents a second one.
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


        private static final b_2 DEFAULT_INSTANCE;
        static {
            // Created first, then assigned, then registered, the same order as in the other
            // classes.
            b_2 defaultInstance = new b_2();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(
                    b_2.class, defaultInstance);
        }

        public static b_2 getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Stays null until the first GET_PARSER request.
         */
        private static volatile Parser<b_2> PARSER;

        public static Parser<b_2> parser() {
            // Obtains the b_2 parser through the default instance, ending the same call path the
            // other three classes use.
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

}
