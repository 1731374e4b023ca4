/*
 * Groups small message types that each hold one float, two ints, nothing at all, or exactly one of
 * several nested messages picked out by a case number. Every message class builds a shared default
 * instance in its static block, offers static parse methods that pass their input plus that
 * instance to helpers on h1_2, and has a nested builder a_2 whose setters call O5 and then a
 * private mutator on the held message b. The three choice types r_2, l_2 and b_2 keep the chosen
 * member in one Object field beside an int case, so every write sets both together and every
 * getter checks the case before it casts. The y2 override in each class serves instance, builder,
 * field-layout and parser requests, creating the parser lazily under a class lock.
 */
package androidx.wear.tiles.proto;

import androidx.wear.tiles.protobuf.h1_2;
import androidx.wear.tiles.protobuf.i2_2;
import androidx.wear.tiles.protobuf.o1_2;
import androidx.wear.tiles.protobuf.r0_2;
import androidx.wear.tiles.protobuf.x_2;
import androidx.wear.tiles.protobuf.z2_2;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Holds no state and cannot be instantiated; it is only the enclosing scope for the message,
 * builder, interface and enum types below, which refer to one another as d_2 members.
 */
public final class d_2 {
  private d_2() {}
  /**
   * Read view shared by f_2 and its builder, so code holding either one can call getValue without
   * knowing which it has.
   */
  public interface g_2 extends
      i2_2 {

    float getValue();
  }
  /**
   * Message with a single float at field number 1; a new or cleared instance reads 0.0F. The
   * constructor is private, so instances come from the builders U5 and V5, the parse methods or
   * the default instance.
   */
  public  static final class f_2 extends
      h1_2<
        d_2.f_2, d_2.f_2.a_2> implements
      d_2.g_2 {
    private f_2() {
    }
    public static final int VALUE_FIELD_NUMBER = 1;
    /**
     * Starts at Java's default 0.0F, the same value S5 writes, so a new instance and a cleared one
     * read alike.
     */
    private float value_;
    @Override
    public float getValue() {
      return value_;
    }
    /**
     * Stores any float as given, including negatives and NaN; there is no range check. Only the
     * builder's Y5 calls it.
     */
    private void j6(float value) {

      value_ = value;
    }
    /**
     * Writes 0.0F; only the builder's X5 calls it.
     */
    private void S5() {

      value_ = 0.0F;
    }

    /**
     * The twelve static parse methods come in pairs, one without and one with an r0_2 registry,
     * over ByteBuffer, u_2, byte arrays, InputStream and x_2; each passes DEFAULT_INSTANCE so the
     * helper knows which type to produce. Buffer and array forms declare o1_2, stream forms
     * declare IOException.
     */
    public static d_2.f_2 e6(
        ByteBuffer data)
        throws o1_2 {
      return h1_2.C5(
          DEFAULT_INSTANCE, data);
    }
    public static d_2.f_2 f6(
        ByteBuffer data,
        r0_2 extensionRegistry)
        throws o1_2 {
      return h1_2.D5(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static d_2.f_2 Y5(
        androidx.wear.tiles.protobuf.u_2 data)
        throws o1_2 {
      return h1_2.w5(
          DEFAULT_INSTANCE, data);
    }
    public static d_2.f_2 Z5(
        androidx.wear.tiles.protobuf.u_2 data,
        r0_2 extensionRegistry)
        throws o1_2 {
      return h1_2.x5(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static d_2.f_2 g6(byte[] data)
        throws o1_2 {
      return h1_2.E5(
          DEFAULT_INSTANCE, data);
    }
    public static d_2.f_2 h6(
        byte[] data,
        r0_2 extensionRegistry)
        throws o1_2 {
      return h1_2.F5(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    /**
     * First InputStream pair, routed to s5 and u5; the second InputStream pair at c6 and d6 goes
     * to A5 and B5 instead, so the two pairs are not interchangeable by name alone.
     */
    public static d_2.f_2 W5(InputStream input)
        throws IOException {
      return h1_2.s5(
          DEFAULT_INSTANCE, input);
    }
    public static d_2.f_2 X5(
        InputStream input,
        r0_2 extensionRegistry)
        throws IOException {
      return h1_2.u5(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static d_2.f_2 c6(InputStream input)
        throws IOException {
      return h1_2.A5(
          DEFAULT_INSTANCE, input);
    }
    public static d_2.f_2 d6(
        InputStream input,
        r0_2 extensionRegistry)
        throws IOException {
      return h1_2.B5(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static d_2.f_2 a6(x_2 input)
        throws IOException {
      return h1_2.y5(
          DEFAULT_INSTANCE, input);
    }
    public static d_2.f_2 b6(
        x_2 input,
        r0_2 extensionRegistry)
        throws IOException {
      return h1_2.z5(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Starts a builder from DEFAULT_INSTANCE.p2(); the cast matches the f_2.a_2 type that y2
     * creates for NEW_BUILDER.
     */
    public static d_2.f_2.a_2 U5() {
      return (d_2.f_2.a_2) DEFAULT_INSTANCE.p2();
    }
    /**
     * Builder seeded with a prototype through r2 on the default instance; r_2, l_2 and b_2 call
     * this in their case-1 combining setters when an f_2 is already held.
     */
    public static d_2.f_2.a_2 V5(d_2.f_2 prototype) {
      return (d_2.f_2.a_2) DEFAULT_INSTANCE.r2(prototype);
    }

    /**
     * Builder whose constructor hands DEFAULT_INSTANCE to h1_2.b_2, so it depends on the static
     * block of f_2 having assigned that field first. Reads go straight to the held message b, and
     * each write calls O5 before touching b.
     */
    public static final class a_2 extends
        h1_2.b_2<
          d_2.f_2, d_2.f_2.a_2> implements
        d_2.g_2 {
      private a_2() {
        super(d_2.f_2.DEFAULT_INSTANCE);
      }


      @Override
      public float getValue() {
        return b.getValue();
      }
      /**
       * O5 runs before the private j6 writes to b, and this is returned for chaining, e.g.
       * U5().Y5(2.5F) leaves getValue reading 2.5F.
       */
      public d_2.f_2.a_2 Y5(float value) {
        O5();
        ((d_2.f_2) this.b).j6(value);
        return this;
      }
      /**
       * Same order as Y5 but writes 0.0F through S5, after which getValue reads as on a new
       * instance.
       */
      public d_2.f_2.a_2 X5() {
        O5();
        ((d_2.f_2) this.b).S5();
        return this;
      }

    }
    // Answers the runtime's requests for new instances, builders, field layout and the parser.
    @Override
    protected final Object y2(
        h1_2.i_2 method,
        Object arg0, Object arg1) {
      // Every case returns directly, so there is no fall-through; a method value not listed here
      // reaches the throw at the end.
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new d_2.f_2();
        }
        case NEW_BUILDER: {
          return new d_2.f_2.a_2();
        }
        case BUILD_MESSAGE_INFO: {
            // Names the single field exactly as it is declared, value_; keep this string equal to
            // the field name if the field is renamed.
            Object[] objects = {
              "value_",
            };
            String info =
                "";
            return h1_2.p5(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        // Double-checked lazy creation: the volatile PARSER is read once into a local, and only
        // when it is null does the thread take the class lock and read again, so two racing
        // threads still share one parser and later calls skip the lock entirely.
        case GET_PARSER: {
          z2_2<d_2.f_2> parser = PARSER;
          if (parser == null) {
            synchronized (d_2.f_2.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new h1_2.c_2<d_2.f_2>(
                        DEFAULT_INSTANCE);
                // The parser is fully constructed before this volatile write, so a thread that
                // later reads a non-null PARSER sees a finished object.
                PARSER = parser;
              }
            }
          }
          return parser;
      }
      // Answers 1 without looking at the instance; the SET case below gives back null and changes
      // nothing.
      case GET_MEMOIZED_IS_INITIALIZED: {
        return (byte) 1;
      }
      case SET_MEMOIZED_IS_INITIALIZED: {
        return null;
      }
      }
      // Reached for any request not handled by a case above.
      throw new UnsupportedOperationException();
    }


    /**
     * Single shared instance with value_ 0.0F; the choice types compare against it by identity, so
     * T5 must keep returning this very object.
     */
    private static final d_2.f_2 DEFAULT_INSTANCE;
    static {
      // The field is assigned before it is passed to h1_2.N5 with the class; swapping the two
      // statements would hand N5 a null instance.
      DEFAULT_INSTANCE = new d_2.f_2();
      h1_2.N5(
          d_2.f_2.class, DEFAULT_INSTANCE);
    }

    /**
     * Returns the same object on every call; r_2, l_2 and b_2 return it from F when case 1 is not
     * held.
     */
    public static d_2.f_2 T5() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Null until the first GET_PARSER request in y2; volatile so the double-checked read there
     * works across threads.
     */
    private static volatile z2_2<d_2.f_2> PARSER;

    /**
     * Obtains the parser through getParserForType on the default instance rather than reading the
     * PARSER field directly.
     */
    public static z2_2<d_2.f_2> i6() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  /**
   * Read view of the two ints shared by n_2 and its builder: p3 gives field 1, H3 gives field 2.
   */
  public interface o_2 extends
      i2_2 {

    int H3();

    int p3();
  }
  /**
   * Message with two independent ints, field 1 behind p3 and field 2 behind H3. Both start at 0
   * and are set or cleared separately, so changing one never touches the other.
   */
  public  static final class n_2 extends
      h1_2<
        n_2, n_2.a_2> implements
      o_2 {
    private n_2() {
    }
    public static final int ASPECT_RATIO_WIDTH_FIELD_NUMBER = 1;
    /**
     * Any int is stored, including 0 and negatives; no ratio is computed here, so a caller
     * dividing field 1 by field 2 must handle 0 in field 2 itself.
     */
    private int aspectRatioWidth_;
    @Override
    public int p3() {
      return aspectRatioWidth_;
    }
    /**
     * Writes field 1 only; e.g. n6(16) followed by m6(9) leaves p3() at 16 and H3() at 9.
     */
    private void n6(int value) {

      aspectRatioWidth_ = value;
    }
    /**
     * Resets field 1 to 0 and leaves field 2 as it was.
     */
    private void V5() {

      aspectRatioWidth_ = 0;
    }

    public static final int ASPECT_RATIO_HEIGHT_FIELD_NUMBER = 2;
    private int aspectRatioHeight_;
    @Override
    public int H3() {
      return aspectRatioHeight_;
    }
    /**
     * Writes field 2 only; field 1 keeps its value.
     */
    private void m6(int value) {

      aspectRatioHeight_ = value;
    }
    /**
     * Resets field 2 to 0; field 1 is unchanged.
     */
    private void U5() {

      aspectRatioHeight_ = 0;
    }

    /**
     * Same twelve parse entry points as f_2, each returning n_2 and keyed by this class's
     * DEFAULT_INSTANCE; the registry variants differ only in passing r0_2 through.
     */
    public static n_2 h6(
        ByteBuffer data)
        throws o1_2 {
      return h1_2.C5(
          DEFAULT_INSTANCE, data);
    }
    public static n_2 i6(
        ByteBuffer data,
        r0_2 extensionRegistry)
        throws o1_2 {
      return h1_2.D5(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static n_2 b6(
        androidx.wear.tiles.protobuf.u_2 data)
        throws o1_2 {
      return h1_2.w5(
          DEFAULT_INSTANCE, data);
    }
    public static n_2 c6(
        androidx.wear.tiles.protobuf.u_2 data,
        r0_2 extensionRegistry)
        throws o1_2 {
      return h1_2.x5(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static n_2 j6(byte[] data)
        throws o1_2 {
      return h1_2.E5(
          DEFAULT_INSTANCE, data);
    }
    public static n_2 k6(
        byte[] data,
        r0_2 extensionRegistry)
        throws o1_2 {
      return h1_2.F5(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static n_2 Z5(InputStream input)
        throws IOException {
      return h1_2.s5(
          DEFAULT_INSTANCE, input);
    }
    public static n_2 a6(
        InputStream input,
        r0_2 extensionRegistry)
        throws IOException {
      return h1_2.u5(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static n_2 f6(InputStream input)
        throws IOException {
      return h1_2.A5(
          DEFAULT_INSTANCE, input);
    }
    public static n_2 g6(
        InputStream input,
        r0_2 extensionRegistry)
        throws IOException {
      return h1_2.B5(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static n_2 d6(x_2 input)
        throws IOException {
      return h1_2.y5(
          DEFAULT_INSTANCE, input);
    }
    public static n_2 e6(
        x_2 input,
        r0_2 extensionRegistry)
        throws IOException {
      return h1_2.z5(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * New builder over the default instance, so both ints start at 0.
     */
    public static n_2.a_2 X5() {
      return (n_2.a_2) DEFAULT_INSTANCE.p2();
    }
    /**
     * Builder seeded from prototype through r2; l_2 uses it in k6 when case 3 already holds a
     * non-default n_2.
     */
    public static n_2.a_2 Y5(n_2 prototype) {
      return (n_2.a_2) DEFAULT_INSTANCE.r2(prototype);
    }

    /**
     * Builder whose public names differ from the private ones on the message: c6 calls n6, Y5
     * calls V5, b6 calls m6 and X5 calls U5.
     */
    public static final class a_2 extends
        h1_2.b_2<
          n_2, n_2.a_2> implements
        o_2 {
      private a_2() {
        super(n_2.DEFAULT_INSTANCE);
      }


      @Override
      public int p3() {
        return b.p3();
      }
      /**
       * Sets field 1: O5 first, then n6 on b, then this for chaining.
       */
      public n_2.a_2 c6(int value) {
        O5();
        ((n_2) this.b).n6(value);
        return this;
      }
      /**
       * Clears field 1 through V5; field 2 is left alone.
       */
      public n_2.a_2 Y5() {
        O5();
        ((n_2) this.b).V5();
        return this;
      }

      @Override
      public int H3() {
        return b.H3();
      }
      /**
       * Sets field 2 through m6 after O5.
       */
      public n_2.a_2 b6(int value) {
        O5();
        ((n_2) this.b).m6(value);
        return this;
      }
      /**
       * Clears field 2 through U5 after O5.
       */
      public n_2.a_2 X5() {
        O5();
        ((n_2) this.b).U5();
        return this;
      }

    }
    // Answers the runtime's requests for new instances, builders, field layout and the parser.
    @Override
    protected final Object y2(
        h1_2.i_2 method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new n_2();
        }
        case NEW_BUILDER: {
          return new n_2.a_2();
        }
        case BUILD_MESSAGE_INFO: {
            // Field names in declaration order, aspectRatioWidth_ then aspectRatioHeight_,
            // matching field numbers 1 and 2.
            Object[] objects = {
              "aspectRatioWidth_",
              "aspectRatioHeight_",
            };
            String info =
                "";
            return h1_2.p5(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Same double-checked creation as in f_2, locking on n_2.class so each message type has
          // its own lock and its own parser.
          z2_2<n_2> parser = PARSER;
          if (parser == null) {
            synchronized (n_2.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new h1_2.c_2<n_2>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
      }
      // Constant 1 regardless of field values; the SET request is ignored.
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
     * Both ints 0; l_2 returns this from G3 when case 3 is not held and compares against it by
     * identity in k6.
     */
    private static final n_2 DEFAULT_INSTANCE;
    static {
      // Assigned before h1_2.N5 receives it, as in the other classes.
      DEFAULT_INSTANCE = new n_2();
      h1_2.N5(
          n_2.class, DEFAULT_INSTANCE);
    }

    /**
     * Returns the shared default, never a fresh object.
     */
    public static n_2 W5() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Filled in lazily by the GET_PARSER branch of y2.
     */
    private static volatile z2_2<n_2> PARSER;

    /**
     * Parser lookup through the default instance.
     */
    public static z2_2<n_2> l6() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  /**
   * Read view for the one-member choice: R reports whether case 1 is held, F returns the f_2 or
   * its default, and n names the current case.
   */
  public interface s_2 extends
      i2_2 {

    boolean R();
    f_2 F();

    r_2.b_2 n();
  }
  /**
   * Choice message with one possible member, an f_2 at field 1. inner_ holds it as Object and
   * innerCase_ says whether it is present; every write here sets both fields together, keeping
   * case 1 paired with an f_2 and case 0 with null.
   */
  public  static final class r_2 extends
      h1_2<
        r_2, r_2.a_2> implements
      s_2 {
    private r_2() {
    }
    // Number of the member held in inner_; 0 when none is set.
    private int innerCase_ = 0;
    /**
     * Typed Object so one slot can hold whichever member is chosen; readers cast only after
     * checking innerCase_, which is why F tests the case before its cast.
     */
    private Object inner_;
    /**
     * Case names with their numbers; each number equals the member's field number, and 0 means
     * nothing is chosen.
     */
    public enum b_2 {
      LINEAR_DIMENSION(1),
      INNER_NOT_SET(0);
      private final int a;
      private b_2(int value) {
        this.a = value;
      }
      @Deprecated
      public static r_2.b_2 c(int value) {
        return a(value);
      }

      /**
       * Maps a number to its case: 1 gives LINEAR_DIMENSION, 0 gives INNER_NOT_SET, and any other
       * value such as 2 or -1 gives null rather than throwing.
       */
      public static r_2.b_2 a(int value) {
        switch (value) {
          case 1: return LINEAR_DIMENSION;
          case 0: return INNER_NOT_SET;
          default: return null;
        }
      }
      /**
       * Returns the number passed to the constructor, e.g. 1 for LINEAR_DIMENSION, so
       * a(c.getNumber()) returns c for every constant.
       */
      public int getNumber() {
        return this.a;
      }
    };

    /**
     * Converts innerCase_ through a; for the values 0 and 1 that the setters here store, the
     * result is a named case rather than null.
     */
    @Override
    public r_2.b_2 n() {
      return r_2.b_2.a(
          this.innerCase_);
    }

    /**
     * Clears whatever is held, with no case test; the builder's X5 calls it.
     */
    private void V5() {
      innerCase_ = 0;
      inner_ = null;
    }

    public static final int LINEAR_DIMENSION_FIELD_NUMBER = 1;
    @Override
    public boolean R() {
      return innerCase_ == 1;
    }
    @Override
    public d_2.f_2 F() {
      if (innerCase_ == 1) {
         return (d_2.f_2) inner_;
      }
      return d_2.f_2.T5();
    }
    /**
     * value.getClass() throws NullPointerException on null before either field changes, so the
     * previous choice survives a null argument; otherwise the message is stored and case 1 set.
     */
    private void p6(d_2.f_2 value) {
      value.getClass();
    inner_ = value;
      innerCase_ = 1;
    }
    /**
     * Stores what builderForValue.build() returns; a null builder fails at that call before any
     * field is written.
     */
    private void o6(
        d_2.f_2.a_2 builderForValue) {
      inner_ = builderForValue.build();
      innerCase_ = 1;
    }
    /**
     * Combining setter. If case 1 already holds an f_2 that is not the very default object, a
     * builder is seeded from the held one via V5, given value through S5 and finished with C0, and
     * that result is stored; otherwise value is stored as is. The test uses !=, so an empty f_2
     * that is a different object from T5() still takes the builder path.
     */
    private void Y5(d_2.f_2 value) {
      value.getClass();
    if (innerCase_ == 1
          && inner_ != d_2.f_2.T5()) {
        inner_ = ((d_2.f_2.a_2) d_2.f_2.V5((d_2.f_2) inner_)
            .S5(value)).C0();
      } else {
        inner_ = value;
      }
      // Set after either branch, so the case becomes 1 even when nothing was held before.
      innerCase_ = 1;
    }
    /**
     * Clears only when case 1 is held; with nothing held it changes nothing.
     */
    private void W5() {
      if (innerCase_ == 1) {
        innerCase_ = 0;
        inner_ = null;
      }
    }

    /**
     * Parse entry points as in f_2, producing r_2 and keyed by this class's default instance.
     */
    public static r_2 j6(
        ByteBuffer data)
        throws o1_2 {
      return h1_2.C5(
          DEFAULT_INSTANCE, data);
    }
    public static r_2 k6(
        ByteBuffer data,
        r0_2 extensionRegistry)
        throws o1_2 {
      return h1_2.D5(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static r_2 d6(
        androidx.wear.tiles.protobuf.u_2 data)
        throws o1_2 {
      return h1_2.w5(
          DEFAULT_INSTANCE, data);
    }
    public static r_2 e6(
        androidx.wear.tiles.protobuf.u_2 data,
        r0_2 extensionRegistry)
        throws o1_2 {
      return h1_2.x5(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static r_2 l6(byte[] data)
        throws o1_2 {
      return h1_2.E5(
          DEFAULT_INSTANCE, data);
    }
    public static r_2 m6(
        byte[] data,
        r0_2 extensionRegistry)
        throws o1_2 {
      return h1_2.F5(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static r_2 b6(InputStream input)
        throws IOException {
      return h1_2.s5(
          DEFAULT_INSTANCE, input);
    }
    public static r_2 c6(
        InputStream input,
        r0_2 extensionRegistry)
        throws IOException {
      return h1_2.u5(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static r_2 h6(InputStream input)
        throws IOException {
      return h1_2.A5(
          DEFAULT_INSTANCE, input);
    }
    public static r_2 i6(
        InputStream input,
        r0_2 extensionRegistry)
        throws IOException {
      return h1_2.B5(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static r_2 f6(x_2 input)
        throws IOException {
      return h1_2.y5(
          DEFAULT_INSTANCE, input);
    }
    public static r_2 g6(
        x_2 input,
        r0_2 extensionRegistry)
        throws IOException {
      return h1_2.z5(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * New builder over the default instance, so it starts with INNER_NOT_SET.
     */
    public static r_2.a_2 Z5() {
      return (r_2.a_2) DEFAULT_INSTANCE.p2();
    }
    /**
     * Builder seeded from an existing r_2 through r2.
     */
    public static r_2.a_2 a6(r_2 prototype) {
      return (r_2.a_2) DEFAULT_INSTANCE.r2(prototype);
    }

    /**
     * Builder for r_2 whose public names map to private ones on b: e6 calls p6, c6 calls o6, b6
     * calls Y5, Y5 calls W5 and X5 calls V5.
     */
    public static final class a_2 extends
        h1_2.b_2<
          r_2, r_2.a_2> implements
        s_2 {
      private a_2() {
        super(r_2.DEFAULT_INSTANCE);
      }

      @Override
      public r_2.b_2 n() {
        return b.n();
      }

      /**
       * Clears any choice, whichever case is set.
       */
      public r_2.a_2 X5() {
        O5();
        ((r_2) this.b).V5();
        return this;
      }


      @Override
      public boolean R() {
        return b.R();
      }
      @Override
      public d_2.f_2 F() {
        return b.F();
      }
      /**
       * Replaces any held member with value; a null value is rejected inside p6, after O5 has
       * already run.
       */
      public r_2.a_2 e6(d_2.f_2 value) {
        O5();
        ((r_2) this.b).p6(value);
        return this;
      }
      /**
       * Takes the member from a builder; the message stored is what build returns at this moment.
       */
      public r_2.a_2 c6(
          d_2.f_2.a_2 builderForValue) {
        O5();
        ((r_2) this.b).o6(builderForValue);
        return this;
      }
      /**
       * Combining form; see Y5 on r_2 for when the held f_2 is combined with value and when value
       * simply replaces it.
       */
      public r_2.a_2 b6(d_2.f_2 value) {
        O5();
        ((r_2) this.b).Y5(value);
        return this;
      }
      /**
       * Clears only if case 1 is held, unlike X5 which clears unconditionally.
       */
      public r_2.a_2 Y5() {
        O5();
        ((r_2) this.b).W5();
        return this;
      }

    }
    // Answers the runtime's requests for new instances, builders, field layout and the parser.
    @Override
    protected final Object y2(
        h1_2.i_2 method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new r_2();
        }
        case NEW_BUILDER: {
          return new r_2.a_2();
        }
        case BUILD_MESSAGE_INFO: {
            // Names the choice slot and the case field as declared, then the member class for case
            // 1.
            Object[] objects = {
              "inner_",
              "innerCase_",
              d_2.f_2.class,
            };
            String info =
                "";
            return h1_2.p5(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        // Lazy parser creation under the r_2 class lock, same pattern as f_2.
        case GET_PARSER: {
          z2_2<r_2> parser = PARSER;
          if (parser == null) {
            synchronized (r_2.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new h1_2.c_2<r_2>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
      }
      // Constant 1; the matching SET request is ignored.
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
     * Default with innerCase_ 0 and inner_ null, so n() on it gives INNER_NOT_SET and F gives the
     * f_2 default.
     */
    private static final r_2 DEFAULT_INSTANCE;
    static {
      // Assigned before it is handed to h1_2.N5.
      DEFAULT_INSTANCE = new r_2();
      h1_2.N5(
          r_2.class, DEFAULT_INSTANCE);
    }

    /**
     * Shared default, the same object on every call.
     */
    public static r_2 X5() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Set once by y2 on the first parser request.
     */
    private static volatile z2_2<r_2> PARSER;

    /**
     * Parser lookup through the default instance.
     */
    public static z2_2<r_2> n6() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  /**
   * Empty read view for j_2, which has no fields to expose.
   */
  public interface k_2 extends
      i2_2 {
  }
  /**
   * Message with no fields; l_2 and b_2 use it as the member for case 2, where being chosen is the
   * only information it carries.
   */
  public  static final class j_2 extends
      h1_2<
        d_2.j_2, d_2.j_2.a_2> implements
      k_2 {
    private j_2() {
    }

    /**
     * Parse entry points as in f_2, producing j_2.
     */
    public static d_2.j_2 b6(
        ByteBuffer data)
        throws o1_2 {
      return h1_2.C5(
          DEFAULT_INSTANCE, data);
    }
    public static d_2.j_2 c6(
        ByteBuffer data,
        r0_2 extensionRegistry)
        throws o1_2 {
      return h1_2.D5(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static d_2.j_2 V5(
        androidx.wear.tiles.protobuf.u_2 data)
        throws o1_2 {
      return h1_2.w5(
          DEFAULT_INSTANCE, data);
    }
    public static d_2.j_2 W5(
        androidx.wear.tiles.protobuf.u_2 data,
        r0_2 extensionRegistry)
        throws o1_2 {
      return h1_2.x5(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static d_2.j_2 d6(byte[] data)
        throws o1_2 {
      return h1_2.E5(
          DEFAULT_INSTANCE, data);
    }
    public static d_2.j_2 e6(
        byte[] data,
        r0_2 extensionRegistry)
        throws o1_2 {
      return h1_2.F5(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static d_2.j_2 T5(InputStream input)
        throws IOException {
      return h1_2.s5(
          DEFAULT_INSTANCE, input);
    }
    public static d_2.j_2 U5(
        InputStream input,
        r0_2 extensionRegistry)
        throws IOException {
      return h1_2.u5(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static d_2.j_2 Z5(InputStream input)
        throws IOException {
      return h1_2.A5(
          DEFAULT_INSTANCE, input);
    }
    public static d_2.j_2 a6(
        InputStream input,
        r0_2 extensionRegistry)
        throws IOException {
      return h1_2.B5(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static d_2.j_2 X5(x_2 input)
        throws IOException {
      return h1_2.y5(
          DEFAULT_INSTANCE, input);
    }
    public static d_2.j_2 Y5(
        x_2 input,
        r0_2 extensionRegistry)
        throws IOException {
      return h1_2.z5(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * New builder over the default instance.
     */
    public static d_2.j_2.a_2 R5() {
      return (d_2.j_2.a_2) DEFAULT_INSTANCE.p2();
    }
    /**
     * Builder seeded from prototype; l_2 and b_2 call it in their case-2 combining setters.
     */
    public static d_2.j_2.a_2 S5(d_2.j_2 prototype) {
      return (d_2.j_2.a_2) DEFAULT_INSTANCE.r2(prototype);
    }

    /**
     * Builder with no setters of its own; l_2 and b_2 accept it in their builder-taking case-2
     * setters, which call build on it.
     */
    public static final class a_2 extends
        h1_2.b_2<
          d_2.j_2, d_2.j_2.a_2> implements
        k_2 {
      private a_2() {
        super(d_2.j_2.DEFAULT_INSTANCE);
      }


    }
    // Answers the runtime's requests for new instances, builders, field layout and the parser.
    @Override
    protected final Object y2(
        h1_2.i_2 method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new d_2.j_2();
        }
        case NEW_BUILDER: {
          return new d_2.j_2.a_2();
        }
        case BUILD_MESSAGE_INFO: {
            // There are no field names to list, so null is passed to p5 instead of an array.
            Object[] objects = null;
            String info =
                "";
            return h1_2.p5(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        // Lazy parser creation locking on j_2.class.
        case GET_PARSER: {
          z2_2<d_2.j_2> parser = PARSER;
          if (parser == null) {
            synchronized (d_2.j_2.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new h1_2.c_2<d_2.j_2>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
      }
      // Constant 1; SET is ignored.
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
     * l_2 and b_2 return this from l1 when case 2 is not held and compare against it by identity
     * in their combining setters.
     */
    private static final d_2.j_2 DEFAULT_INSTANCE;
    static {
      // Assigned before being registered through h1_2.N5.
      DEFAULT_INSTANCE = new d_2.j_2();
      h1_2.N5(
          d_2.j_2.class, DEFAULT_INSTANCE);
    }

    /**
     * Same object on every call.
     */
    public static d_2.j_2 Q5() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Filled in by the GET_PARSER branch.
     */
    private static volatile z2_2<d_2.j_2> PARSER;

    /**
     * Parser lookup through the default instance.
     */
    public static z2_2<d_2.j_2> f6() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  /**
   * Read view for a three-way choice: a presence test and a getter for each of f_2, j_2 and n_2,
   * plus the current case.
   */
  public interface m_2 extends
      i2_2 {

    boolean R();
    f_2 F();

    boolean z0();
    j_2 l1();

    boolean Q1();
    n_2 G3();

    l_2.b_2 n();
  }
  /**
   * Choice message holding at most one of f_2 at field 1, j_2 at field 2 or n_2 at field 3 in
   * inner_, with innerCase_ naming which. Setting one member replaces any other: e.g. after an n_2
   * is set, setting an f_2 makes Q1 false and G3 return the n_2 default.
   */
  public  static final class l_2 extends
      h1_2<
        l_2, l_2.a_2> implements
      m_2 {
    private l_2() {
    }
    // Number of the member held in inner_; 0 when none is set.
    private int innerCase_ = 0;
    /**
     * Holds an f_2, j_2 or n_2 according to innerCase_ 1, 2 or 3, and null for 0; each getter
     * casts only under its own case.
     */
    private Object inner_;
    /**
     * Case constants numbered like the member fields, with 0 for nothing chosen.
     */
    public enum b_2 {
      LINEAR_DIMENSION(1),
      EXPANDED_DIMENSION(2),
      PROPORTIONAL_DIMENSION(3),
      INNER_NOT_SET(0);
      private final int a;
      private b_2(int value) {
        this.a = value;
      }
      @Deprecated
      public static l_2.b_2 c(int value) {
        return a(value);
      }

      /**
       * a(3) gives PROPORTIONAL_DIMENSION, a(0) gives INNER_NOT_SET, and an unknown number such as
       * 4 gives null.
       */
      public static l_2.b_2 a(int value) {
        switch (value) {
          case 1: return LINEAR_DIMENSION;
          case 2: return EXPANDED_DIMENSION;
          case 3: return PROPORTIONAL_DIMENSION;
          case 0: return INNER_NOT_SET;
          default: return null;
        }
      }
      /**
       * Returns the constructor's number, so a(getNumber()) gives back the same constant.
       */
      public int getNumber() {
        return this.a;
      }
    };

    /**
     * Converts the stored case number through a; the setters here store only 0 to 3, each of which
     * maps to a constant.
     */
    @Override
    public l_2.b_2 n() {
      return l_2.b_2.a(
          this.innerCase_);
    }

    /**
     * Unconditional clear of any member; the builder's Y5 calls it.
     */
    private void e6() {
      innerCase_ = 0;
      inner_ = null;
    }

    public static final int LINEAR_DIMENSION_FIELD_NUMBER = 1;
    @Override
    public boolean R() {
      return innerCase_ == 1;
    }
    @Override
    public d_2.f_2 F() {
      if (innerCase_ == 1) {
         return (d_2.f_2) inner_;
      }
      return d_2.f_2.T5();
    }
    /**
     * Null is rejected by getClass before inner_ or innerCase_ changes; otherwise the f_2 replaces
     * whatever member was held.
     */
    private void D6(d_2.f_2 value) {
      value.getClass();
    inner_ = value;
      innerCase_ = 1;
    }
    /**
     * Stores the result of builderForValue.build() as case 1.
     */
    private void C6(
        d_2.f_2.a_2 builderForValue) {
      inner_ = builderForValue.build();
      innerCase_ = 1;
    }
    /**
     * Combines with a held non-default f_2 through a builder seeded via V5, then S5 and C0; if
     * case 2 or 3 is held, or the held f_2 is the default object, value simply replaces it.
     */
    private void j6(d_2.f_2 value) {
      value.getClass();
    if (innerCase_ == 1
          && inner_ != d_2.f_2.T5()) {
        inner_ = ((d_2.f_2.a_2) d_2.f_2.V5((d_2.f_2) inner_)
            .S5(value)).C0();
      } else {
        inner_ = value;
      }
      innerCase_ = 1;
    }
    /**
     * Clears only when case 1 is held; if case 2 or 3 is set that member stays, so calling f6
     * after setting an n_2 leaves Q1 true.
     */
    private void f6() {
      if (innerCase_ == 1) {
        innerCase_ = 0;
        inner_ = null;
      }
    }

    public static final int EXPANDED_DIMENSION_FIELD_NUMBER = 2;
    @Override
    public boolean z0() {
      return innerCase_ == 2;
    }
    @Override
    public d_2.j_2 l1() {
      if (innerCase_ == 2) {
         return (d_2.j_2) inner_;
      }
      return d_2.j_2.Q5();
    }
    /**
     * Null check first, then case 2 replaces any other member.
     */
    private void B6(d_2.j_2 value) {
      value.getClass();
    inner_ = value;
      innerCase_ = 2;
    }
    /**
     * Stores the built j_2 as case 2.
     */
    private void A6(
        d_2.j_2.a_2 builderForValue) {
      inner_ = builderForValue.build();
      innerCase_ = 2;
    }
    /**
     * Same combining rule as j6 but for case 2: builder seeded via S5 on j_2 when a non-default
     * j_2 is already held, plain replacement otherwise.
     */
    private void i6(d_2.j_2 value) {
      value.getClass();
    if (innerCase_ == 2
          && inner_ != d_2.j_2.Q5()) {
        inner_ = ((d_2.j_2.a_2) d_2.j_2.S5((d_2.j_2) inner_)
            .S5(value)).C0();
      } else {
        inner_ = value;
      }
      innerCase_ = 2;
    }
    /**
     * Clears only when case 2 is held.
     */
    private void d6() {
      if (innerCase_ == 2) {
        innerCase_ = 0;
        inner_ = null;
      }
    }

    public static final int PROPORTIONAL_DIMENSION_FIELD_NUMBER = 3;
    @Override
    public boolean Q1() {
      // True only while case 3 is held.
      return innerCase_ == 3;
    }
    @Override
    public n_2 G3() {
      // Returns the n_2 default, both ints 0, when case 3 is not held, so Q1 tells an unset member
      // from one holding zeros.
      if (innerCase_ == 3) {
         return (n_2) inner_;
      }
      return n_2.W5();
    }
    /**
     * Null check first, then the n_2 replaces any other member as case 3.
     */
    private void F6(n_2 value) {
      value.getClass();
    inner_ = value;
      innerCase_ = 3;
    }
    /**
     * Stores the built n_2 as case 3.
     */
    private void E6(
        n_2.a_2 builderForValue) {
      inner_ = builderForValue.build();
      innerCase_ = 3;
    }
    /**
     * When case 3 holds a non-default n_2, a builder is seeded from it via Y5, given value through
     * S5 and finished with C0; otherwise value is stored directly.
     */
    private void k6(n_2 value) {
      value.getClass();
    if (innerCase_ == 3
          && inner_ != n_2.W5()) {
        inner_ = ((n_2.a_2) n_2.Y5((n_2) inner_)
            .S5(value)).C0();
      } else {
        inner_ = value;
      }
      innerCase_ = 3;
    }
    /**
     * Clears only when case 3 is held.
     */
    private void g6() {
      if (innerCase_ == 3) {
        innerCase_ = 0;
        inner_ = null;
      }
    }

    /**
     * Parse entry points as in f_2, producing l_2.
     */
    public static l_2 v6(
        ByteBuffer data)
        throws o1_2 {
      return h1_2.C5(
          DEFAULT_INSTANCE, data);
    }
    public static l_2 w6(
        ByteBuffer data,
        r0_2 extensionRegistry)
        throws o1_2 {
      return h1_2.D5(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static l_2 p6(
        androidx.wear.tiles.protobuf.u_2 data)
        throws o1_2 {
      return h1_2.w5(
          DEFAULT_INSTANCE, data);
    }
    public static l_2 q6(
        androidx.wear.tiles.protobuf.u_2 data,
        r0_2 extensionRegistry)
        throws o1_2 {
      return h1_2.x5(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static l_2 x6(byte[] data)
        throws o1_2 {
      return h1_2.E5(
          DEFAULT_INSTANCE, data);
    }
    public static l_2 y6(
        byte[] data,
        r0_2 extensionRegistry)
        throws o1_2 {
      return h1_2.F5(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static l_2 n6(InputStream input)
        throws IOException {
      return h1_2.s5(
          DEFAULT_INSTANCE, input);
    }
    public static l_2 o6(
        InputStream input,
        r0_2 extensionRegistry)
        throws IOException {
      return h1_2.u5(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static l_2 t6(InputStream input)
        throws IOException {
      return h1_2.A5(
          DEFAULT_INSTANCE, input);
    }
    public static l_2 u6(
        InputStream input,
        r0_2 extensionRegistry)
        throws IOException {
      return h1_2.B5(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static l_2 r6(x_2 input)
        throws IOException {
      return h1_2.y5(
          DEFAULT_INSTANCE, input);
    }
    public static l_2 s6(
        x_2 input,
        r0_2 extensionRegistry)
        throws IOException {
      return h1_2.z5(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * New builder starting with nothing chosen.
     */
    public static l_2.a_2 l6() {
      return (l_2.a_2) DEFAULT_INSTANCE.p2();
    }
    /**
     * Builder seeded from an existing l_2 through r2.
     */
    public static l_2.a_2 m6(l_2 prototype) {
      return (l_2.a_2) DEFAULT_INSTANCE.r2(prototype);
    }

    /**
     * Builder for l_2; for each case it offers a direct setter, a builder-taking setter, a
     * combining setter and a case-specific clear, each calling O5 before the matching private
     * method on b.
     */
    public static final class a_2 extends
        h1_2.b_2<
          l_2, l_2.a_2> implements
        m_2 {
      private a_2() {
        super(l_2.DEFAULT_INSTANCE);
      }

      @Override
      public l_2.b_2 n() {
        return b.n();
      }

      /**
       * Clears any member through e6.
       */
      public l_2.a_2 Y5() {
        O5();
        ((l_2) this.b).e6();
        return this;
      }


      @Override
      public boolean R() {
        return b.R();
      }
      @Override
      public d_2.f_2 F() {
        return b.F();
      }
      /**
       * Direct case-1 setter through D6.
       */
      public l_2.a_2 k6(d_2.f_2 value) {
        O5();
        ((l_2) this.b).D6(value);
        return this;
      }
      /**
       * Case-1 setter from a builder through C6.
       */
      public l_2.a_2 j6(
          d_2.f_2.a_2 builderForValue) {
        O5();
        ((l_2) this.b).C6(builderForValue);
        return this;
      }
      /**
       * Case-1 combining setter through j6.
       */
      public l_2.a_2 f6(d_2.f_2 value) {
        O5();
        ((l_2) this.b).j6(value);
        return this;
      }
      /**
       * Clears case 1 only if it is held, through f6.
       */
      public l_2.a_2 b6() {
        O5();
        ((l_2) this.b).f6();
        return this;
      }

      @Override
      public boolean z0() {
        return b.z0();
      }
      @Override
      public d_2.j_2 l1() {
        return b.l1();
      }
      /**
       * Direct case-2 setter through B6.
       */
      public l_2.a_2 i6(d_2.j_2 value) {
        O5();
        ((l_2) this.b).B6(value);
        return this;
      }
      /**
       * Case-2 setter from a builder through A6.
       */
      public l_2.a_2 h6(
          d_2.j_2.a_2 builderForValue) {
        O5();
        ((l_2) this.b).A6(builderForValue);
        return this;
      }
      /**
       * Case-2 combining setter through i6.
       */
      public l_2.a_2 e6(d_2.j_2 value) {
        O5();
        ((l_2) this.b).i6(value);
        return this;
      }
      /**
       * Clears case 2 only if it is held, through d6.
       */
      public l_2.a_2 X5() {
        O5();
        ((l_2) this.b).d6();
        return this;
      }

      @Override
      public boolean Q1() {
        return b.Q1();
      }
      @Override
      public n_2 G3() {
        return b.G3();
      }
      /**
       * Direct case-3 setter through F6.
       */
      public l_2.a_2 m6(n_2 value) {
        O5();
        ((l_2) this.b).F6(value);
        return this;
      }
      /**
       * Case-3 setter from a builder through E6.
       */
      public l_2.a_2 l6(
          n_2.a_2 builderForValue) {
        O5();
        ((l_2) this.b).E6(builderForValue);
        return this;
      }
      /**
       * Case-3 combining setter through k6.
       */
      public l_2.a_2 g6(n_2 value) {
        O5();
        ((l_2) this.b).k6(value);
        return this;
      }
      /**
       * Clears case 3 only if it is held, through g6.
       */
      public l_2.a_2 c6() {
        O5();
        ((l_2) this.b).g6();
        return this;
      }

    }
    // Answers the runtime's requests for new instances, builders, field layout and the parser.
    @Override
    protected final Object y2(
        h1_2.i_2 method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new l_2();
        }
        case NEW_BUILDER: {
          return new l_2.a_2();
        }
        case BUILD_MESSAGE_INFO: {
            // After the two field names, the member classes follow in case order 1, 2, 3: f_2,
            // j_2, n_2; keep that order in step with the case numbers if cases change.
            Object[] objects = {
              "inner_",
              "innerCase_",
              d_2.f_2.class,
              d_2.j_2.class,
              n_2.class,
            };
            String info =
                "";
            return h1_2.p5(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        // Lazy parser creation locking on l_2.class.
        case GET_PARSER: {
          z2_2<l_2> parser = PARSER;
          if (parser == null) {
            synchronized (l_2.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new h1_2.c_2<l_2>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
      }
      // Constant 1; SET is ignored.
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
     * Default with nothing chosen, so every presence test on it is false and every getter returns
     * its member type's default.
     */
    private static final l_2 DEFAULT_INSTANCE;
    static {
      // Assigned before h1_2.N5 receives it.
      DEFAULT_INSTANCE = new l_2();
      h1_2.N5(
          l_2.class, DEFAULT_INSTANCE);
    }

    /**
     * Same object on every call.
     */
    public static l_2 h6() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Filled in by the GET_PARSER branch.
     */
    private static volatile z2_2<l_2> PARSER;

    /**
     * Parser lookup through the default instance.
     */
    public static z2_2<l_2> z6() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  /**
   * Empty read view for t_2.
   */
  public interface u_2 extends
      i2_2 {
  }
  /**
   * Field-less message used by b_2 as its case-3 member, where being chosen is the only
   * information it carries.
   */
  public  static final class t_2 extends
      h1_2<
        t_2, t_2.a_2> implements
      u_2 {
    private t_2() {
    }

    /**
     * Parse entry points as in f_2, producing t_2.
     */
    public static t_2 b6(
        ByteBuffer data)
        throws o1_2 {
      return h1_2.C5(
          DEFAULT_INSTANCE, data);
    }
    public static t_2 c6(
        ByteBuffer data,
        r0_2 extensionRegistry)
        throws o1_2 {
      return h1_2.D5(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static t_2 V5(
        androidx.wear.tiles.protobuf.u_2 data)
        throws o1_2 {
      return h1_2.w5(
          DEFAULT_INSTANCE, data);
    }
    public static t_2 W5(
        androidx.wear.tiles.protobuf.u_2 data,
        r0_2 extensionRegistry)
        throws o1_2 {
      return h1_2.x5(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static t_2 d6(byte[] data)
        throws o1_2 {
      return h1_2.E5(
          DEFAULT_INSTANCE, data);
    }
    public static t_2 e6(
        byte[] data,
        r0_2 extensionRegistry)
        throws o1_2 {
      return h1_2.F5(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static t_2 T5(InputStream input)
        throws IOException {
      return h1_2.s5(
          DEFAULT_INSTANCE, input);
    }
    public static t_2 U5(
        InputStream input,
        r0_2 extensionRegistry)
        throws IOException {
      return h1_2.u5(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static t_2 Z5(InputStream input)
        throws IOException {
      return h1_2.A5(
          DEFAULT_INSTANCE, input);
    }
    public static t_2 a6(
        InputStream input,
        r0_2 extensionRegistry)
        throws IOException {
      return h1_2.B5(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static t_2 X5(x_2 input)
        throws IOException {
      return h1_2.y5(
          DEFAULT_INSTANCE, input);
    }
    public static t_2 Y5(
        x_2 input,
        r0_2 extensionRegistry)
        throws IOException {
      return h1_2.z5(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * New builder over the default instance.
     */
    public static t_2.a_2 R5() {
      return (t_2.a_2) DEFAULT_INSTANCE.p2();
    }
    /**
     * Builder seeded from prototype; b_2 calls it in its case-3 combining setter.
     */
    public static t_2.a_2 S5(t_2 prototype) {
      return (t_2.a_2) DEFAULT_INSTANCE.r2(prototype);
    }

    /**
     * Builder with no setters of its own; b_2 accepts it in its builder-taking case-3 setter.
     */
    public static final class a_2 extends
        h1_2.b_2<
          t_2, t_2.a_2> implements
        u_2 {
      private a_2() {
        super(t_2.DEFAULT_INSTANCE);
      }


    }
    // Answers the runtime's requests for new instances, builders, field layout and the parser.
    @Override
    protected final Object y2(
        h1_2.i_2 method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new t_2();
        }
        case NEW_BUILDER: {
          return new t_2.a_2();
        }
        case BUILD_MESSAGE_INFO: {
            // No field names, so null stands in place of the array passed to p5.
            Object[] objects = null;
            String info =
                "";
            return h1_2.p5(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        // Lazy parser creation locking on t_2.class.
        case GET_PARSER: {
          z2_2<t_2> parser = PARSER;
          if (parser == null) {
            synchronized (t_2.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new h1_2.c_2<t_2>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
      }
      // Constant 1; SET is ignored.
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
     * b_2 returns this from r3 when case 3 is not held and compares against it by identity in k6.
     */
    private static final t_2 DEFAULT_INSTANCE;
    static {
      // Assigned before being passed to h1_2.N5.
      DEFAULT_INSTANCE = new t_2();
      h1_2.N5(
          t_2.class, DEFAULT_INSTANCE);
    }

    /**
     * Same object on every call.
     */
    public static t_2 Q5() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Filled in by the GET_PARSER branch.
     */
    private static volatile z2_2<t_2> PARSER;

    /**
     * Parser lookup through the default instance.
     */
    public static z2_2<t_2> f6() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  /**
   * Read view shared by p_2 and its builder.
   */
  public interface q_2 extends
      i2_2 {

    float getValue();
  }
  /**
   * Message with a single float like f_2, but its field uses number 2 rather than 1; a new or
   * cleared instance reads 0.0F.
   */
  public  static final class p_2 extends
      h1_2<
        p_2, p_2.a_2> implements
      q_2 {
    private p_2() {
    }
    public static final int VALUE_FIELD_NUMBER = 2;
    /**
     * Starts at 0.0F, the same value S5 writes.
     */
    private float value_;
    @Override
    public float getValue() {
      return value_;
    }
    /**
     * Stores any float as given; only the builder's Y5 calls it.
     */
    private void j6(float value) {

      value_ = value;
    }
    /**
     * Writes 0.0F; only the builder's X5 calls it.
     */
    private void S5() {

      value_ = 0.0F;
    }

    /**
     * Parse entry points as in f_2, producing p_2.
     */
    public static p_2 e6(
        ByteBuffer data)
        throws o1_2 {
      return h1_2.C5(
          DEFAULT_INSTANCE, data);
    }
    public static p_2 f6(
        ByteBuffer data,
        r0_2 extensionRegistry)
        throws o1_2 {
      return h1_2.D5(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static p_2 Y5(
        androidx.wear.tiles.protobuf.u_2 data)
        throws o1_2 {
      return h1_2.w5(
          DEFAULT_INSTANCE, data);
    }
    public static p_2 Z5(
        androidx.wear.tiles.protobuf.u_2 data,
        r0_2 extensionRegistry)
        throws o1_2 {
      return h1_2.x5(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static p_2 g6(byte[] data)
        throws o1_2 {
      return h1_2.E5(
          DEFAULT_INSTANCE, data);
    }
    public static p_2 h6(
        byte[] data,
        r0_2 extensionRegistry)
        throws o1_2 {
      return h1_2.F5(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static p_2 W5(InputStream input)
        throws IOException {
      return h1_2.s5(
          DEFAULT_INSTANCE, input);
    }
    public static p_2 X5(
        InputStream input,
        r0_2 extensionRegistry)
        throws IOException {
      return h1_2.u5(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static p_2 c6(InputStream input)
        throws IOException {
      return h1_2.A5(
          DEFAULT_INSTANCE, input);
    }
    public static p_2 d6(
        InputStream input,
        r0_2 extensionRegistry)
        throws IOException {
      return h1_2.B5(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static p_2 a6(x_2 input)
        throws IOException {
      return h1_2.y5(
          DEFAULT_INSTANCE, input);
    }
    public static p_2 b6(
        x_2 input,
        r0_2 extensionRegistry)
        throws IOException {
      return h1_2.z5(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * New builder over the default instance, reading 0.0F.
     */
    public static p_2.a_2 U5() {
      return (p_2.a_2) DEFAULT_INSTANCE.p2();
    }
    /**
     * Builder seeded from an existing p_2 through r2.
     */
    public static p_2.a_2 V5(p_2 prototype) {
      return (p_2.a_2) DEFAULT_INSTANCE.r2(prototype);
    }

    /**
     * Builder whose Y5 sets and X5 clears the float, each after O5.
     */
    public static final class a_2 extends
        h1_2.b_2<
          p_2, p_2.a_2> implements
        q_2 {
      private a_2() {
        super(p_2.DEFAULT_INSTANCE);
      }


      @Override
      public float getValue() {
        return b.getValue();
      }
      /**
       * O5 first, then j6 on b; e.g. U5().Y5(0.5F) leaves getValue at 0.5F.
       */
      public p_2.a_2 Y5(float value) {
        O5();
        ((p_2) this.b).j6(value);
        return this;
      }
      /**
       * Resets the float to 0.0F through S5.
       */
      public p_2.a_2 X5() {
        O5();
        ((p_2) this.b).S5();
        return this;
      }

    }
    // Answers the runtime's requests for new instances, builders, field layout and the parser.
    @Override
    protected final Object y2(
        h1_2.i_2 method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new p_2();
        }
        case NEW_BUILDER: {
          return new p_2.a_2();
        }
        case BUILD_MESSAGE_INFO: {
            // Names the single field as declared.
            Object[] objects = {
              "value_",
            };
            String info =
                "";
            return h1_2.p5(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        // Lazy parser creation locking on p_2.class.
        case GET_PARSER: {
          z2_2<p_2> parser = PARSER;
          if (parser == null) {
            synchronized (p_2.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new h1_2.c_2<p_2>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
      }
      // Constant 1; SET is ignored.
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
     * Shared default reading 0.0F.
     */
    private static final p_2 DEFAULT_INSTANCE;
    static {
      // Assigned before h1_2.N5 receives it.
      DEFAULT_INSTANCE = new p_2();
      h1_2.N5(
          p_2.class, DEFAULT_INSTANCE);
    }

    /**
     * Same object on every call.
     */
    public static p_2 T5() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Filled in by the GET_PARSER branch.
     */
    private static volatile z2_2<p_2> PARSER;

    /**
     * Parser lookup through the default instance.
     */
    public static z2_2<p_2> i6() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  /**
   * Read view for a three-way choice over f_2, j_2 and t_2, with a presence test and getter for
   * each plus the current case.
   */
  public interface c_2 extends
      i2_2 {

    boolean R();
    f_2 F();

    boolean z0();
    j_2 l1();

    boolean U4();
    t_2 r3();

    b_2.b_3 n();
  }
  /**
   * Choice message shaped like l_2, except that case 3 holds a field-less t_2 instead of an n_2.
   * Setting any member replaces the others; e.g. after F6 sets a t_2, D6 with an f_2 makes U4
   * false and r3 return the t_2 default.
   */
  public  static final class b_2 extends
      h1_2<
        d_2.b_2, d_2.b_2.a_2> implements
      d_2.c_2 {
    private b_2() {
    }
    // Number of the member held in inner_; 0 when none is set.
    private int innerCase_ = 0;
    /**
     * Holds an f_2, j_2 or t_2 for innerCase_ 1, 2 or 3, and null for 0.
     */
    private Object inner_;
    /**
     * Named b_3 because the enclosing class already uses b_2; numbers equal the member field
     * numbers, with 0 for nothing chosen.
     */
    public enum b_3 {
      LINEAR_DIMENSION(1),
      EXPANDED_DIMENSION(2),
      WRAPPED_DIMENSION(3),
      INNER_NOT_SET(0);
      private final int a;
      private b_3(int value) {
        this.a = value;
      }
      @Deprecated
      public static b_3 c(int value) {
        return a(value);
      }

      /**
       * a(3) gives WRAPPED_DIMENSION, a(0) gives INNER_NOT_SET, and an unknown number such as 5
       * gives null.
       */
      public static b_3 a(int value) {
        switch (value) {
          case 1: return LINEAR_DIMENSION;
          case 2: return EXPANDED_DIMENSION;
          case 3: return WRAPPED_DIMENSION;
          case 0: return INNER_NOT_SET;
          default: return null;
        }
      }
      /**
       * Returns the constructor's number.
       */
      public int getNumber() {
        return this.a;
      }
    };

    @Override
    public b_3 n() {
      return b_3.a(
          this.innerCase_);
    }

    /**
     * Unconditional clear of any member; the builder's Y5 calls it.
     */
    private void e6() {
      innerCase_ = 0;
      inner_ = null;
    }

    public static final int LINEAR_DIMENSION_FIELD_NUMBER = 1;
    @Override
    public boolean R() {
      return innerCase_ == 1;
    }
    @Override
    public d_2.f_2 F() {
      if (innerCase_ == 1) {
         return (d_2.f_2) inner_;
      }
      return d_2.f_2.T5();
    }
    /**
     * Null is rejected before any field changes; otherwise the f_2 becomes the member as case 1.
     */
    private void D6(d_2.f_2 value) {
      value.getClass();
    inner_ = value;
      innerCase_ = 1;
    }
    /**
     * Stores the built f_2 as case 1.
     */
    private void C6(
        d_2.f_2.a_2 builderForValue) {
      inner_ = builderForValue.build();
      innerCase_ = 1;
    }
    /**
     * Combines with a held non-default f_2 through V5, S5 and C0; otherwise value replaces
     * whatever was held.
     */
    private void j6(d_2.f_2 value) {
      value.getClass();
    if (innerCase_ == 1
          && inner_ != d_2.f_2.T5()) {
        inner_ = ((d_2.f_2.a_2) d_2.f_2.V5((d_2.f_2) inner_)
            .S5(value)).C0();
      } else {
        inner_ = value;
      }
      innerCase_ = 1;
    }
    /**
     * Clears only when case 1 is held.
     */
    private void f6() {
      if (innerCase_ == 1) {
        innerCase_ = 0;
        inner_ = null;
      }
    }

    public static final int EXPANDED_DIMENSION_FIELD_NUMBER = 2;
    @Override
    public boolean z0() {
      return innerCase_ == 2;
    }
    @Override
    public d_2.j_2 l1() {
      if (innerCase_ == 2) {
         return (d_2.j_2) inner_;
      }
      return d_2.j_2.Q5();
    }
    /**
     * Null check first, then case 2 replaces any other member.
     */
    private void B6(d_2.j_2 value) {
      value.getClass();
    inner_ = value;
      innerCase_ = 2;
    }
    /**
     * Stores the built j_2 as case 2.
     */
    private void A6(
        d_2.j_2.a_2 builderForValue) {
      inner_ = builderForValue.build();
      innerCase_ = 2;
    }
    /**
     * Combining setter for case 2, seeded via S5 on j_2 when a non-default j_2 is held.
     */
    private void i6(d_2.j_2 value) {
      value.getClass();
    if (innerCase_ == 2
          && inner_ != d_2.j_2.Q5()) {
        inner_ = ((d_2.j_2.a_2) d_2.j_2.S5((d_2.j_2) inner_)
            .S5(value)).C0();
      } else {
        inner_ = value;
      }
      innerCase_ = 2;
    }
    /**
     * Clears only when case 2 is held.
     */
    private void d6() {
      if (innerCase_ == 2) {
        innerCase_ = 0;
        inner_ = null;
      }
    }

    public static final int WRAPPED_DIMENSION_FIELD_NUMBER = 3;
    @Override
    public boolean U4() {
      return innerCase_ == 3;
    }
    @Override
    public t_2 r3() {
      if (innerCase_ == 3) {
         return (t_2) inner_;
      }
      return t_2.Q5();
    }
    /**
     * Null check first, then the t_2 replaces any other member as case 3.
     */
    private void F6(t_2 value) {
      value.getClass();
    inner_ = value;
      innerCase_ = 3;
    }
    /**
     * Stores the built t_2 as case 3.
     */
    private void E6(
        t_2.a_2 builderForValue) {
      inner_ = builderForValue.build();
      innerCase_ = 3;
    }
    /**
     * Combining setter for case 3: seeded via S5 on t_2 when a non-default t_2 is held, plain
     * replacement otherwise.
     */
    private void k6(t_2 value) {
      value.getClass();
    if (innerCase_ == 3
          && inner_ != t_2.Q5()) {
        inner_ = ((t_2.a_2) t_2.S5((t_2) inner_)
            .S5(value)).C0();
      } else {
        inner_ = value;
      }
      innerCase_ = 3;
    }
    /**
     * Clears only when case 3 is held.
     */
    private void g6() {
      if (innerCase_ == 3) {
        innerCase_ = 0;
        inner_ = null;
      }
    }

    /**
     * Parse entry points as in f_2, producing b_2.
     */
    public static d_2.b_2 v6(
        ByteBuffer data)
        throws o1_2 {
      return h1_2.C5(
          DEFAULT_INSTANCE, data);
    }
    public static d_2.b_2 w6(
        ByteBuffer data,
        r0_2 extensionRegistry)
        throws o1_2 {
      return h1_2.D5(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static d_2.b_2 p6(
        androidx.wear.tiles.protobuf.u_2 data)
        throws o1_2 {
      return h1_2.w5(
          DEFAULT_INSTANCE, data);
    }
    public static d_2.b_2 q6(
        androidx.wear.tiles.protobuf.u_2 data,
        r0_2 extensionRegistry)
        throws o1_2 {
      return h1_2.x5(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static d_2.b_2 x6(byte[] data)
        throws o1_2 {
      return h1_2.E5(
          DEFAULT_INSTANCE, data);
    }
    public static d_2.b_2 y6(
        byte[] data,
        r0_2 extensionRegistry)
        throws o1_2 {
      return h1_2.F5(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static d_2.b_2 n6(InputStream input)
        throws IOException {
      return h1_2.s5(
          DEFAULT_INSTANCE, input);
    }
    public static d_2.b_2 o6(
        InputStream input,
        r0_2 extensionRegistry)
        throws IOException {
      return h1_2.u5(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static d_2.b_2 t6(InputStream input)
        throws IOException {
      return h1_2.A5(
          DEFAULT_INSTANCE, input);
    }
    public static d_2.b_2 u6(
        InputStream input,
        r0_2 extensionRegistry)
        throws IOException {
      return h1_2.B5(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static d_2.b_2 r6(x_2 input)
        throws IOException {
      return h1_2.y5(
          DEFAULT_INSTANCE, input);
    }
    public static d_2.b_2 s6(
        x_2 input,
        r0_2 extensionRegistry)
        throws IOException {
      return h1_2.z5(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * New builder starting with nothing chosen.
     */
    public static d_2.b_2.a_2 l6() {
      return (d_2.b_2.a_2) DEFAULT_INSTANCE.p2();
    }
    /**
     * Builder seeded from an existing b_2 through r2.
     */
    public static d_2.b_2.a_2 m6(d_2.b_2 prototype) {
      return (d_2.b_2.a_2) DEFAULT_INSTANCE.r2(prototype);
    }

    /**
     * Builder for b_2 with the same per-case set of direct, builder-taking, combining and clearing
     * methods as l_2's builder, each calling O5 first.
     */
    public static final class a_2 extends
        h1_2.b_2<
          d_2.b_2, d_2.b_2.a_2> implements
        d_2.c_2 {
      private a_2() {
        super(d_2.b_2.DEFAULT_INSTANCE);
      }

      @Override
      public b_3 n() {
        return b.n();
      }

      /**
       * Clears any member through e6.
       */
      public d_2.b_2.a_2 Y5() {
        O5();
        ((d_2.b_2) this.b).e6();
        return this;
      }


      @Override
      public boolean R() {
        return b.R();
      }
      @Override
      public d_2.f_2 F() {
        return b.F();
      }
      /**
       * Direct case-1 setter through D6.
       */
      public d_2.b_2.a_2 k6(d_2.f_2 value) {
        O5();
        ((d_2.b_2) this.b).D6(value);
        return this;
      }
      /**
       * Case-1 setter from a builder through C6.
       */
      public d_2.b_2.a_2 j6(
          d_2.f_2.a_2 builderForValue) {
        O5();
        ((d_2.b_2) this.b).C6(builderForValue);
        return this;
      }
      /**
       * Case-1 combining setter through j6.
       */
      public d_2.b_2.a_2 f6(d_2.f_2 value) {
        O5();
        ((d_2.b_2) this.b).j6(value);
        return this;
      }
      /**
       * Clears case 1 only if held.
       */
      public d_2.b_2.a_2 b6() {
        O5();
        ((d_2.b_2) this.b).f6();
        return this;
      }

      @Override
      public boolean z0() {
        return b.z0();
      }
      @Override
      public d_2.j_2 l1() {
        return b.l1();
      }
      /**
       * Direct case-2 setter through B6.
       */
      public d_2.b_2.a_2 i6(d_2.j_2 value) {
        O5();
        ((d_2.b_2) this.b).B6(value);
        return this;
      }
      /**
       * Case-2 setter from a builder through A6.
       */
      public d_2.b_2.a_2 h6(
          d_2.j_2.a_2 builderForValue) {
        O5();
        ((d_2.b_2) this.b).A6(builderForValue);
        return this;
      }
      /**
       * Case-2 combining setter through i6.
       */
      public d_2.b_2.a_2 e6(d_2.j_2 value) {
        O5();
        ((d_2.b_2) this.b).i6(value);
        return this;
      }
      /**
       * Clears case 2 only if held.
       */
      public d_2.b_2.a_2 X5() {
        O5();
        ((d_2.b_2) this.b).d6();
        return this;
      }

      @Override
      public boolean U4() {
        return b.U4();
      }
      @Override
      public t_2 r3() {
        return b.r3();
      }
      /**
       * Direct case-3 setter through F6.
       */
      public d_2.b_2.a_2 m6(t_2 value) {
        O5();
        ((d_2.b_2) this.b).F6(value);
        return this;
      }
      /**
       * Case-3 setter from a builder through E6.
       */
      public d_2.b_2.a_2 l6(
          t_2.a_2 builderForValue) {
        O5();
        ((d_2.b_2) this.b).E6(builderForValue);
        return this;
      }
      /**
       * Case-3 combining setter through k6.
       */
      public d_2.b_2.a_2 g6(t_2 value) {
        O5();
        ((d_2.b_2) this.b).k6(value);
        return this;
      }
      /**
       * Clears case 3 only if held.
       */
      public d_2.b_2.a_2 c6() {
        O5();
        ((d_2.b_2) this.b).g6();
        return this;
      }

    }
    // Answers the runtime's requests for new instances, builders, field layout and the parser.
    @Override
    protected final Object y2(
        h1_2.i_2 method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new d_2.b_2();
        }
        case NEW_BUILDER: {
          return new d_2.b_2.a_2();
        }
        case BUILD_MESSAGE_INFO: {
            // Field names, then member classes in case order 1, 2, 3: f_2, j_2, t_2.
            Object[] objects = {
              "inner_",
              "innerCase_",
              d_2.f_2.class,
              d_2.j_2.class,
              t_2.class,
            };
            String info =
                "";
            return h1_2.p5(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        // Lazy parser creation locking on b_2.class.
        case GET_PARSER: {
          z2_2<d_2.b_2> parser = PARSER;
          if (parser == null) {
            synchronized (d_2.b_2.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new h1_2.c_2<d_2.b_2>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
      }
      // Constant 1; SET is ignored.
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
     * Default with nothing chosen; every presence test on it is false.
     */
    private static final d_2.b_2 DEFAULT_INSTANCE;
    static {
      // Assigned before h1_2.N5 receives it.
      DEFAULT_INSTANCE = new d_2.b_2();
      h1_2.N5(
          d_2.b_2.class, DEFAULT_INSTANCE);
    }

    /**
     * Same object on every call.
     */
    public static d_2.b_2 h6() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Filled in by the GET_PARSER branch.
     */
    private static volatile z2_2<d_2.b_2> PARSER;

    /**
     * Parser lookup through the default instance.
     */
    public static z2_2<d_2.b_2> z6() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  /**
   * Read view shared by d_3 and its builder.
   */
  public interface e_2 extends
      i2_2 {

    float getValue();
  }
  /**
   * Message with a single float at field number 1, laid out like f_2; a new or cleared instance
   * reads 0.0F.
   */
  public  static final class d_3 extends
      h1_2<
        d_3, d_3.a_2> implements
      d_2.e_2 {
    private d_3() {
    }
    public static final int VALUE_FIELD_NUMBER = 1;
    /**
     * Starts at 0.0F, matching what S5 writes.
     */
    private float value_;
    @Override
    public float getValue() {
      return value_;
    }
    /**
     * Stores any float as given; only the builder's Y5 calls it.
     */
    private void j6(float value) {

      value_ = value;
    }
    /**
     * Writes 0.0F; only the builder's X5 calls it.
     */
    private void S5() {

      value_ = 0.0F;
    }

    /**
     * Parse entry points as in f_2, producing d_3.
     */
    public static d_3 e6(
        ByteBuffer data)
        throws o1_2 {
      return h1_2.C5(
          DEFAULT_INSTANCE, data);
    }
    public static d_3 f6(
        ByteBuffer data,
        r0_2 extensionRegistry)
        throws o1_2 {
      return h1_2.D5(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static d_3 Y5(
        androidx.wear.tiles.protobuf.u_2 data)
        throws o1_2 {
      return h1_2.w5(
          DEFAULT_INSTANCE, data);
    }
    public static d_3 Z5(
        androidx.wear.tiles.protobuf.u_2 data,
        r0_2 extensionRegistry)
        throws o1_2 {
      return h1_2.x5(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static d_3 g6(byte[] data)
        throws o1_2 {
      return h1_2.E5(
          DEFAULT_INSTANCE, data);
    }
    public static d_3 h6(
        byte[] data,
        r0_2 extensionRegistry)
        throws o1_2 {
      return h1_2.F5(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static d_3 W5(InputStream input)
        throws IOException {
      return h1_2.s5(
          DEFAULT_INSTANCE, input);
    }
    public static d_3 X5(
        InputStream input,
        r0_2 extensionRegistry)
        throws IOException {
      return h1_2.u5(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static d_3 c6(InputStream input)
        throws IOException {
      return h1_2.A5(
          DEFAULT_INSTANCE, input);
    }
    public static d_3 d6(
        InputStream input,
        r0_2 extensionRegistry)
        throws IOException {
      return h1_2.B5(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static d_3 a6(x_2 input)
        throws IOException {
      return h1_2.y5(
          DEFAULT_INSTANCE, input);
    }
    public static d_3 b6(
        x_2 input,
        r0_2 extensionRegistry)
        throws IOException {
      return h1_2.z5(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * New builder over the default instance.
     */
    public static d_3.a_2 U5() {
      return (d_3.a_2) DEFAULT_INSTANCE.p2();
    }
    /**
     * Builder seeded from an existing d_3 through r2.
     */
    public static d_3.a_2 V5(d_3 prototype) {
      return (d_3.a_2) DEFAULT_INSTANCE.r2(prototype);
    }

    /**
     * Builder whose Y5 sets and X5 clears the float after O5.
     */
    public static final class a_2 extends
        h1_2.b_2<
          d_3, d_3.a_2> implements
        d_2.e_2 {
      private a_2() {
        super(d_3.DEFAULT_INSTANCE);
      }


      @Override
      public float getValue() {
        return b.getValue();
      }
      /**
       * e.g. U5().Y5(1.0F) leaves getValue at 1.0F.
       */
      public d_3.a_2 Y5(float value) {
        O5();
        ((d_3) this.b).j6(value);
        return this;
      }
      /**
       * Resets the float to 0.0F through S5.
       */
      public d_3.a_2 X5() {
        O5();
        ((d_3) this.b).S5();
        return this;
      }

    }
    // Answers the runtime's requests for new instances, builders, field layout and the parser.
    @Override
    protected final Object y2(
        h1_2.i_2 method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new d_3();
        }
        case NEW_BUILDER: {
          return new d_3.a_2();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = {
              "value_",
            };
            String info =
                "";
            return h1_2.p5(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        // Lazy parser creation locking on d_3.class.
        case GET_PARSER: {
          z2_2<d_3> parser = PARSER;
          if (parser == null) {
            synchronized (d_3.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new h1_2.c_2<d_3>(
                        DEFAULT_INSTANCE);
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
     * Shared default reading 0.0F.
     */
    private static final d_3 DEFAULT_INSTANCE;
    static {
      // Assigned before h1_2.N5 receives it.
      DEFAULT_INSTANCE = new d_3();
      h1_2.N5(
          d_3.class, DEFAULT_INSTANCE);
    }

    public static d_3 T5() {
      return DEFAULT_INSTANCE;
    }

    private static volatile z2_2<d_3> PARSER;

    /**
     * Parser lookup through the default instance.
     */
    public static z2_2<d_3> i6() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  /**
   * Read view shared by h_2 and its builder.
   */
  public interface i_2 extends
      i2_2 {

    float getValue();
  }
  /**
   * Another single-float message at field number 1, with the same setter, clear and builder shape
   * as f_2 and d_3.
   */
  public  static final class h_2 extends
      h1_2<
        d_2.h_2, d_2.h_2.a_2> implements
      d_2.i_2 {
    private h_2() {
    }
    public static final int VALUE_FIELD_NUMBER = 1;
    private float value_;
    @Override
    public float getValue() {
      return value_;
    }
    /**
     * Stores any float as given; only the builder's Y5 calls it.
     */
    private void j6(float value) {

      value_ = value;
    }
    /**
     * Writes 0.0F; only the builder's X5 calls it.
     */
    private void S5() {

      value_ = 0.0F;
    }

    /**
     * Parse entry points as in f_2, producing h_2.
     */
    public static d_2.h_2 e6(
        ByteBuffer data)
        throws o1_2 {
      return h1_2.C5(
          DEFAULT_INSTANCE, data);
    }
    public static d_2.h_2 f6(
        ByteBuffer data,
        r0_2 extensionRegistry)
        throws o1_2 {
      return h1_2.D5(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static d_2.h_2 Y5(
        androidx.wear.tiles.protobuf.u_2 data)
        throws o1_2 {
      return h1_2.w5(
          DEFAULT_INSTANCE, data);
    }
    public static d_2.h_2 Z5(
        androidx.wear.tiles.protobuf.u_2 data,
        r0_2 extensionRegistry)
        throws o1_2 {
      return h1_2.x5(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static d_2.h_2 g6(byte[] data)
        throws o1_2 {
      return h1_2.E5(
          DEFAULT_INSTANCE, data);
    }
    public static d_2.h_2 h6(
        byte[] data,
        r0_2 extensionRegistry)
        throws o1_2 {
      return h1_2.F5(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static d_2.h_2 W5(InputStream input)
        throws IOException {
      return h1_2.s5(
          DEFAULT_INSTANCE, input);
    }
    public static d_2.h_2 X5(
        InputStream input,
        r0_2 extensionRegistry)
        throws IOException {
      return h1_2.u5(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static d_2.h_2 c6(InputStream input)
        throws IOException {
      return h1_2.A5(
          DEFAULT_INSTANCE, input);
    }
    public static d_2.h_2 d6(
        InputStream input,
        r0_2 extensionRegistry)
        throws IOException {
      return h1_2.B5(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static d_2.h_2 a6(x_2 input)
        throws IOException {
      return h1_2.y5(
          DEFAULT_INSTANCE, input);
    }
    public static d_2.h_2 b6(
        x_2 input,
        r0_2 extensionRegistry)
        throws IOException {
      return h1_2.z5(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * New builder over the default instance.
     */
    public static d_2.h_2.a_2 U5() {
      return (d_2.h_2.a_2) DEFAULT_INSTANCE.p2();
    }
    /**
     * Builder seeded from an existing h_2 through r2.
     */
    public static d_2.h_2.a_2 V5(d_2.h_2 prototype) {
      return (d_2.h_2.a_2) DEFAULT_INSTANCE.r2(prototype);
    }

    /**
     * Builder whose Y5 sets and X5 clears the float after O5.
     */
    public static final class a_2 extends
        h1_2.b_2<
          d_2.h_2, d_2.h_2.a_2> implements
        d_2.i_2 {
      private a_2() {
        super(d_2.h_2.DEFAULT_INSTANCE);
      }


      @Override
      public float getValue() {
        return b.getValue();
      }
      public d_2.h_2.a_2 Y5(float value) {
        O5();
        ((d_2.h_2) this.b).j6(value);
        return this;
      }
      public d_2.h_2.a_2 X5() {
        O5();
        ((d_2.h_2) this.b).S5();
        return this;
      }

    }
    // Answers the runtime's requests for new instances, builders, field layout and the parser.
    @Override
    protected final Object y2(
        h1_2.i_2 method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new d_2.h_2();
        }
        case NEW_BUILDER: {
          return new d_2.h_2.a_2();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = {
              "value_",
            };
            String info =
                "";
            return h1_2.p5(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        // Lazy parser creation locking on h_2.class.
        case GET_PARSER: {
          z2_2<d_2.h_2> parser = PARSER;
          if (parser == null) {
            synchronized (d_2.h_2.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new h1_2.c_2<d_2.h_2>(
                        DEFAULT_INSTANCE);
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
     * Shared default reading 0.0F.
     */
    private static final d_2.h_2 DEFAULT_INSTANCE;
    static {
      // Assigned before h1_2.N5 receives it.
      DEFAULT_INSTANCE = new d_2.h_2();
      h1_2.N5(
          d_2.h_2.class, DEFAULT_INSTANCE);
    }

    public static d_2.h_2 T5() {
      return DEFAULT_INSTANCE;
    }

    private static volatile z2_2<d_2.h_2> PARSER;

    /**
     * Parser lookup through the default instance.
     */
    public static z2_2<d_2.h_2> i6() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }


  /**
   * The body is empty, so calling it adds nothing to the given registry, and a null argument is
   * accepted because it is never read.
   */
  public static void a(
      r0_2 registry) {
  }
}
