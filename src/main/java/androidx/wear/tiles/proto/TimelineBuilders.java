/*
 * Defines three protocol buffer lite message types and their builders: a Timeline holds an ordered
 * list of TimelineEntry messages, each TimelineEntry can hold one Validity and one Layout, and a
 * Validity holds two long values, start and end. Callers outside a message cannot change it,
 * because its mutators are private. All changes go through its nested Builder, which calls
 * copyOnWrite and then the matching private mutator on the message it wraps. Messages come from
 * bytes through the parseFrom overloads or from scratch through newBuilder. Each class keeps a
 * default instance registered with the library, and the library uses it as the prototype for
 * parsing, building and the dynamicMethod operations.
 */
package androidx.wear.tiles.proto;

/**
 * Only holds the nested types, and its private constructor keeps it from being instantiated.
 */
public final class TimelineBuilders {
  private TimelineBuilders() {}

  /**
   * Leaves the registry unchanged, because none of the message types below define extensions.
   */
  public static void registerAllExtensions(androidx.wear.tiles.protobuf.ExtensionRegistryLite registry) {
  }

  /**
   * Timeline and its Builder both implement this read interface, so code that only reads entries
   * can accept either one.
   */
  public interface TimelineOrBuilder extends
      androidx.wear.tiles.protobuf.MessageLiteOrBuilder {

    java.util.List<androidx.wear.tiles.proto.TimelineBuilders.TimelineEntry>
        getTimelineEntriesList();
    androidx.wear.tiles.proto.TimelineBuilders.TimelineEntry getTimelineEntries(int index);
    int getTimelineEntriesCount();
  }
  /**
   * Keeps the entries in insertion order. The index-based getters follow the List contract, so an
   * index below 0 or at or above the count throws IndexOutOfBoundsException.
   */
  public  static final class Timeline extends
      androidx.wear.tiles.protobuf.GeneratedMessageLite<
          Timeline, Timeline.Builder> implements
      TimelineOrBuilder {
    /**
     * Starts with the library's shared empty list, so a new message allocates no list until
     * ensureTimelineEntriesIsMutable makes a copy on the first change.
     */
    private Timeline() {
      timelineEntries_ = emptyProtobufList();
    }
    /**
     * This is the tag number the field carries on the wire. Changing it stops earlier serialized
     * bytes from being read back into this field.
     */
    public static final int TIMELINE_ENTRIES_FIELD_NUMBER = 1;
    private androidx.wear.tiles.protobuf.Internal.ProtobufList<TimelineEntry> timelineEntries_;
    @Override
    public java.util.List<TimelineEntry> getTimelineEntriesList() {
      // Returns the field's own list rather than a copy; the Builder wraps it as unmodifiable
      // before handing it out.
      return timelineEntries_;
    }
    public java.util.List<? extends TimelineEntryOrBuilder>
        getTimelineEntriesOrBuilderList() {
      return timelineEntries_;
    }
    @Override
    public int getTimelineEntriesCount() {
      // Returns 0 for a new or cleared message, because both hold the shared empty list.
      return timelineEntries_.size();
    }
    @Override
    public TimelineEntry getTimelineEntries(int index) {
      return timelineEntries_.get(index);
    }
    public TimelineEntryOrBuilder getTimelineEntriesOrBuilder(
        int index) {
      return timelineEntries_.get(index);
    }
    // Replaces a shared read-only list with a modifiable copy before it is changed.
    private void ensureTimelineEntriesIsMutable() {
      if (!timelineEntries_.isModifiable()) {
        // The copy is made only while the list is read-only. For example, the first add after
        // construction copies the list, and a second add finds it modifiable and appends in place.
        timelineEntries_ =
            mutableCopyWithCapacity(timelineEntries_);
       }
    }

    private void setTimelineEntries(
        int index, TimelineEntry value) {
      // Calling getClass on a null value throws NullPointerException, so a null entry is rejected
      // before the list is copied or changed.
      value.getClass();
  ensureTimelineEntriesIsMutable();
      timelineEntries_.set(index, value);
    }
    private void setTimelineEntries(
        int index, TimelineEntry.Builder builderForValue) {
      ensureTimelineEntriesIsMutable();
      // Builds the builder's state at the moment of the call, so later changes to that builder do
      // not reach this list. A null builder throws NullPointerException here.
      timelineEntries_.set(index, builderForValue.build());
    }
    private void addTimelineEntries(TimelineEntry value) {
      value.getClass();
  ensureTimelineEntriesIsMutable();
      timelineEntries_.add(value);
    }
    private void addTimelineEntries(
        int index, TimelineEntry value) {
      value.getClass();
  ensureTimelineEntriesIsMutable();
      // The index may range from 0 to the current count inclusive. An index equal to the count
      // appends, so on [a, b], adding at 2 gives [a, b, c].
      timelineEntries_.add(index, value);
    }
    private void addTimelineEntries(
        TimelineEntry.Builder builderForValue) {
      ensureTimelineEntriesIsMutable();
      timelineEntries_.add(builderForValue.build());
    }
    private void addTimelineEntries(
        int index, TimelineEntry.Builder builderForValue) {
      ensureTimelineEntriesIsMutable();
      timelineEntries_.add(index, builderForValue.build());
    }
    private void addAllTimelineEntries(
        Iterable<? extends TimelineEntry> values) {
      // This must run before addAll, because addAll writes straight into the list, which could
      // otherwise still be the shared read-only one.
      ensureTimelineEntriesIsMutable();
      androidx.wear.tiles.protobuf.AbstractMessageLite.addAll(
          values, timelineEntries_);
    }
    private void clearTimelineEntries() {
      // Assigns the shared empty list instead of clearing the existing list in place. The next add
      // then copies again through ensureTimelineEntriesIsMutable.
      timelineEntries_ = emptyProtobufList();
    }
    private void removeTimelineEntries(int index) {
      ensureTimelineEntriesIsMutable();
      // Later entries shift down by one, so removing index 1 from [a, b, c] leaves [a, c].
      timelineEntries_.remove(index);
    }

    /**
     * Every parse overload hands DEFAULT_INSTANCE to the library as the prototype to fill.
     * Malformed bytes throw InvalidProtocolBufferException, and the stream variants can also throw
     * IOException.
     */
    public static Timeline parseFrom(
        java.nio.ByteBuffer data)
        throws androidx.wear.tiles.protobuf.InvalidProtocolBufferException {
      return androidx.wear.tiles.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    /**
     * The registry variants let the parser recognize extension fields registered in it. Without a
     * registry, such fields are treated as unknown.
     */
    public static Timeline parseFrom(
        java.nio.ByteBuffer data,
        androidx.wear.tiles.protobuf.ExtensionRegistryLite extensionRegistry)
        throws androidx.wear.tiles.protobuf.InvalidProtocolBufferException {
      return androidx.wear.tiles.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Timeline parseFrom(
        androidx.wear.tiles.protobuf.ByteString data)
        throws androidx.wear.tiles.protobuf.InvalidProtocolBufferException {
      return androidx.wear.tiles.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static Timeline parseFrom(
        androidx.wear.tiles.protobuf.ByteString data,
        androidx.wear.tiles.protobuf.ExtensionRegistryLite extensionRegistry)
        throws androidx.wear.tiles.protobuf.InvalidProtocolBufferException {
      return androidx.wear.tiles.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Timeline parseFrom(byte[] data)
        throws androidx.wear.tiles.protobuf.InvalidProtocolBufferException {
      return androidx.wear.tiles.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static Timeline parseFrom(
        byte[] data,
        androidx.wear.tiles.protobuf.ExtensionRegistryLite extensionRegistry)
        throws androidx.wear.tiles.protobuf.InvalidProtocolBufferException {
      return androidx.wear.tiles.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    /**
     * Reads the stream to its end, so the stream must contain this one message and nothing after
     * it.
     */
    public static Timeline parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return androidx.wear.tiles.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static Timeline parseFrom(
        java.io.InputStream input,
        androidx.wear.tiles.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return androidx.wear.tiles.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix and then exactly that many bytes, which lets several messages
     * follow one another on one stream.
     */
    public static Timeline parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static Timeline parseDelimitedFrom(
        java.io.InputStream input,
        androidx.wear.tiles.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Timeline parseFrom(
        androidx.wear.tiles.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return androidx.wear.tiles.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static Timeline parseFrom(
        androidx.wear.tiles.protobuf.CodedInputStream input,
        androidx.wear.tiles.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return androidx.wear.tiles.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * The builder starts from the default instance, so every field begins unset.
     */
    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    /**
     * The builder starts with the prototype's fields, and the prototype itself is left unchanged.
     */
    public static Builder newBuilder(Timeline prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Each mutator calls copyOnWrite first, so a message already returned by build() keeps its
     * contents. The mutator then changes the builder's own copy through the message's private
     * methods and returns the builder for chaining.
     */
    public static final class Builder extends
        androidx.wear.tiles.protobuf.GeneratedMessageLite.Builder<
          Timeline, Builder>
        implements
        TimelineOrBuilder {
      // Construct using androidx.wear.tiles.proto.TimelineBuilders.Timeline.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      @Override
      public java.util.List<TimelineEntry> getTimelineEntriesList() {
        // Wrapped as unmodifiable so callers cannot edit the list behind copyOnWrite, which would
        // also change any message already built from it.
        return java.util.Collections.unmodifiableList(
            instance.getTimelineEntriesList());
      }
      @Override
      public int getTimelineEntriesCount() {
        return instance.getTimelineEntriesCount();
      }
      @Override
      public TimelineEntry getTimelineEntries(int index) {
        return instance.getTimelineEntries(index);
      }
      public Builder setTimelineEntries(
          int index, TimelineEntry value) {
        // copyOnWrite must come before the instance call; without it, the change could reach a
        // message this builder built earlier.
        copyOnWrite();
        instance.setTimelineEntries(index, value);
        return this;
      }
      public Builder setTimelineEntries(
          int index, TimelineEntry.Builder builderForValue) {
        copyOnWrite();
        instance.setTimelineEntries(index, builderForValue);
        return this;
      }
      public Builder addTimelineEntries(TimelineEntry value) {
        copyOnWrite();
        instance.addTimelineEntries(value);
        return this;
      }
      public Builder addTimelineEntries(
          int index, TimelineEntry value) {
        copyOnWrite();
        instance.addTimelineEntries(index, value);
        return this;
      }
      public Builder addTimelineEntries(
          TimelineEntry.Builder builderForValue) {
        copyOnWrite();
        instance.addTimelineEntries(builderForValue);
        return this;
      }
      public Builder addTimelineEntries(
          int index, TimelineEntry.Builder builderForValue) {
        copyOnWrite();
        instance.addTimelineEntries(index, builderForValue);
        return this;
      }
      public Builder addAllTimelineEntries(
          Iterable<? extends TimelineEntry> values) {
        copyOnWrite();
        instance.addAllTimelineEntries(values);
        return this;
      }
      public Builder clearTimelineEntries() {
        // Clearing still copies first, because the shared empty list is assigned to the builder's
        // own instance and not to one already built.
        copyOnWrite();
        instance.clearTimelineEntries();
        return this;
      }
      public Builder removeTimelineEntries(int index) {
        copyOnWrite();
        instance.removeTimelineEntries(index);
        return this;
      }

    }
    /**
     * The library calls this single method for operations it needs from the generated class,
     * selected by the MethodToInvoke value. None of the handled cases read arg0 or arg1, and any
     * unhandled value falls through to UnsupportedOperationException.
     */
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new Timeline();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            // The library looks up the storage field by the name given here, and the element class
            // follows it for the repeated field. Renaming timelineEntries_ without updating this
            // string breaks parsing and serialization.
            Object[] objects = new Object[] {
              "timelineEntries_",
              TimelineEntry.class,
            };
            String info =
                "";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Uses double-checked locking: it reads the volatile field first, then checks again
          // under the class lock. Threads racing here create only one parser, and every caller
          // gets that same parser.
          androidx.wear.tiles.protobuf.Parser<Timeline> parser = PARSER;
          if (parser == null) {
            synchronized (Timeline.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<Timeline>(DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
      }
      case GET_MEMOIZED_IS_INITIALIZED: {
        // Always reports the message as initialized, so initialization checks never fail for this
        // type.
        return (byte) 1;
      }
      case SET_MEMOIZED_IS_INITIALIZED: {
        // Nothing is stored, because the initialized state returned above is fixed.
        return null;
      }
      }
      throw new UnsupportedOperationException();
    }

    private static final Timeline DEFAULT_INSTANCE;
    static {
      // Created and registered in the static initializer, so the library can find the default
      // instance from the class alone before any message of this type exists.
      DEFAULT_INSTANCE = new Timeline();
       androidx.wear.tiles.protobuf.GeneratedMessageLite.registerDefaultInstance(
        Timeline.class, DEFAULT_INSTANCE);
    }

    public static Timeline getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Made volatile so the unlocked first read in GET_PARSER sees a fully constructed parser.
     */
    private static volatile androidx.wear.tiles.protobuf.Parser<Timeline> PARSER;

    public static androidx.wear.tiles.protobuf.Parser<Timeline> parser() {
      // Goes through dynamicMethod with GET_PARSER, so it returns the same lazily created parser
      // as every other parse path.
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  /**
   * The getters below never return null, so the has methods are the only way to tell an unset
   * field from one set to its default value.
   */
  public interface TimelineEntryOrBuilder extends
      androidx.wear.tiles.protobuf.MessageLiteOrBuilder {

    boolean hasValidity();
    androidx.wear.tiles.proto.TimelineBuilders.Validity getValidity();

    boolean hasLayout();
    androidx.wear.tiles.proto.LayoutElementBuilders.Layout getLayout();
  }
  /**
   * Holds two optional message fields, where null storage means unset. Merging a field combines it
   * with the current value, and setting a field replaces it.
   */
  public  static final class TimelineEntry extends
      androidx.wear.tiles.protobuf.GeneratedMessageLite<
          TimelineEntry, TimelineEntry.Builder> implements
      TimelineEntryOrBuilder {
    private TimelineEntry() {
    }
    public static final int VALIDITY_FIELD_NUMBER = 1;
    /**
     * Null means unset, and hasValidity tests exactly this.
     */
    private Validity validity_;
    @Override
    public boolean hasValidity() {
      return validity_ != null;
    }
    @Override
    public Validity getValidity() {
      // Never returns null: an unset field yields the shared default Validity. For a new entry,
      // hasValidity() is false while getValidity().getStartMillis() is 0.
      return validity_ == null ? Validity.getDefaultInstance() : validity_;
    }
    private void setValidity(Validity value) {
      // A null value throws NullPointerException here, so clearValidity is the only way to unset
      // the field.
      value.getClass();
  validity_ = value;
    }
     private void setValidity(
         Validity.Builder builderForValue) {
      // The builder is built once at call time, and later changes to it are not seen. A null
      // builder throws NullPointerException.
      validity_ = builderForValue.build();
    }
    // Merges into the current value unless it is unset or the default instance.
    private void mergeValidity(Validity value) {
      value.getClass();
  // Compares by identity. If the current value is unset or is the default instance, a merge would
  // give only value's fields, so value is stored directly without a copy.
  if (validity_ != null &&
          validity_ != Validity.getDefaultInstance()) {
        // Copies the current value and merges value into it, so fields set in value replace the
        // current ones and the others are kept. buildPartial skips the initialization check.
        validity_ =
            Validity.newBuilder(validity_).mergeFrom(value).buildPartial();
      } else {
        validity_ = value;
      }
    }
    private void clearValidity() {
      validity_ = null;
    }

    /**
     * This is the wire tag number for the layout field, following validity at 1.
     */
    public static final int LAYOUT_FIELD_NUMBER = 2;
    private LayoutElementBuilders.Layout layout_;
    @Override
    public boolean hasLayout() {
      return layout_ != null;
    }
    @Override
    public LayoutElementBuilders.Layout getLayout() {
      // Like getValidity, falls back to the shared default Layout, so callers need hasLayout to
      // detect an unset layout.
      return layout_ == null ? LayoutElementBuilders.Layout.getDefaultInstance() : layout_;
    }
    private void setLayout(LayoutElementBuilders.Layout value) {
      value.getClass();
  layout_ = value;
    }
     private void setLayout(
         LayoutElementBuilders.Layout.Builder builderForValue) {
      layout_ = builderForValue.build();
    }
    // Merges into the current value unless it is unset or the default instance.
    private void mergeLayout(LayoutElementBuilders.Layout value) {
      value.getClass();
  // Uses the same identity rule as mergeValidity: an unset or default current layout is replaced
  // by value, and any other current layout is merged with it through a builder.
  if (layout_ != null &&
          layout_ != LayoutElementBuilders.Layout.getDefaultInstance()) {
        layout_ =
            LayoutElementBuilders.Layout.newBuilder(layout_).mergeFrom(value).buildPartial();
      } else {
        layout_ = value;
      }
    }
    private void clearLayout() {
      layout_ = null;
    }

    /**
     * Each overload parses into a copy of DEFAULT_INSTANCE. A field absent from the bytes stays
     * null and so reads as its default instance.
     */
    public static TimelineEntry parseFrom(
        java.nio.ByteBuffer data)
        throws androidx.wear.tiles.protobuf.InvalidProtocolBufferException {
      return androidx.wear.tiles.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static TimelineEntry parseFrom(
        java.nio.ByteBuffer data,
        androidx.wear.tiles.protobuf.ExtensionRegistryLite extensionRegistry)
        throws androidx.wear.tiles.protobuf.InvalidProtocolBufferException {
      return androidx.wear.tiles.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static TimelineEntry parseFrom(
        androidx.wear.tiles.protobuf.ByteString data)
        throws androidx.wear.tiles.protobuf.InvalidProtocolBufferException {
      return androidx.wear.tiles.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static TimelineEntry parseFrom(
        androidx.wear.tiles.protobuf.ByteString data,
        androidx.wear.tiles.protobuf.ExtensionRegistryLite extensionRegistry)
        throws androidx.wear.tiles.protobuf.InvalidProtocolBufferException {
      return androidx.wear.tiles.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static TimelineEntry parseFrom(byte[] data)
        throws androidx.wear.tiles.protobuf.InvalidProtocolBufferException {
      return androidx.wear.tiles.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static TimelineEntry parseFrom(
        byte[] data,
        androidx.wear.tiles.protobuf.ExtensionRegistryLite extensionRegistry)
        throws androidx.wear.tiles.protobuf.InvalidProtocolBufferException {
      return androidx.wear.tiles.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static TimelineEntry parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return androidx.wear.tiles.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static TimelineEntry parseFrom(
        java.io.InputStream input,
        androidx.wear.tiles.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return androidx.wear.tiles.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix first, so several entries can be read one after another from
     * one stream.
     */
    public static TimelineEntry parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static TimelineEntry parseDelimitedFrom(
        java.io.InputStream input,
        androidx.wear.tiles.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static TimelineEntry parseFrom(
        androidx.wear.tiles.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return androidx.wear.tiles.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static TimelineEntry parseFrom(
        androidx.wear.tiles.protobuf.CodedInputStream input,
        androidx.wear.tiles.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return androidx.wear.tiles.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(TimelineEntry prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Each mutator calls copyOnWrite before changing the wrapped entry, which keeps previously
     * built entries unchanged, and then returns this builder.
     */
    public static final class Builder extends
        androidx.wear.tiles.protobuf.GeneratedMessageLite.Builder<
          TimelineEntry, Builder>
        implements
        TimelineEntryOrBuilder {
      // Construct using androidx.wear.tiles.proto.TimelineBuilders.TimelineEntry.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      @Override
      public boolean hasValidity() {
        return instance.hasValidity();
      }
      @Override
      public Validity getValidity() {
        return instance.getValidity();
      }
      public Builder setValidity(Validity value) {
        copyOnWrite();
        instance.setValidity(value);
        // Rejects null through the entry's own setter, after copyOnWrite has already run.
        return this;
        }
      public Builder setValidity(
          Validity.Builder builderForValue) {
        copyOnWrite();
        instance.setValidity(builderForValue);
        return this;
      }
      /**
       * Delegates to the entry's merge rule, so merging into an unset validity simply stores the
       * given value.
       */
      public Builder mergeValidity(Validity value) {
        copyOnWrite();
        instance.mergeValidity(value);
        return this;
      }
      /**
       * Resets storage to null, after which hasValidity is false and getValidity returns the
       * default instance.
       */
      public Builder clearValidity() {
        copyOnWrite();
        instance.clearValidity();
        return this;
      }

      @Override
      public boolean hasLayout() {
        return instance.hasLayout();
      }
      @Override
      public LayoutElementBuilders.Layout getLayout() {
        return instance.getLayout();
      }
      public Builder setLayout(LayoutElementBuilders.Layout value) {
        copyOnWrite();
        instance.setLayout(value);
        return this;
        }
      public Builder setLayout(
          LayoutElementBuilders.Layout.Builder builderForValue) {
        copyOnWrite();
        instance.setLayout(builderForValue);
        return this;
      }
      /**
       * Merging a layout follows the same rule as mergeValidity, applied to the layout field.
       */
      public Builder mergeLayout(LayoutElementBuilders.Layout value) {
        copyOnWrite();
        instance.mergeLayout(value);
        return this;
      }
      public Builder clearLayout() {
        copyOnWrite();
        instance.clearLayout();
        return this;
      }

    }
    /**
     * Serves the same library operations as Timeline.dynamicMethod, for TimelineEntry.
     */
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new TimelineEntry();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            // Names the storage fields in field-number order, validity_ then layout_, matching
            // tags 1 and 2. Renaming either field requires updating its string.
            Object[] objects = new Object[] {
              "validity_",
              "layout_",
            };
            String info =
                "";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Uses the same double-checked locking as Timeline, here locked on TimelineEntry.class.
          androidx.wear.tiles.protobuf.Parser<TimelineEntry> parser = PARSER;
          if (parser == null) {
            synchronized (TimelineEntry.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<TimelineEntry>(DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
      }
      case GET_MEMOIZED_IS_INITIALIZED: {
        // Fixed at 1, so the library reports every TimelineEntry as initialized.
        return (byte) 1;
      }
      case SET_MEMOIZED_IS_INITIALIZED: {
        return null;
      }
      }
      throw new UnsupportedOperationException();
    }

    private static final TimelineEntry DEFAULT_INSTANCE;
    static {
      // Registered in the static initializer so that a TimelineEntry nested in a Timeline can be
      // parsed without first touching this class elsewhere.
      DEFAULT_INSTANCE = new TimelineEntry();
       androidx.wear.tiles.protobuf.GeneratedMessageLite.registerDefaultInstance(
        TimelineEntry.class, DEFAULT_INSTANCE);
    }

    public static TimelineEntry getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile androidx.wear.tiles.protobuf.Parser<TimelineEntry> PARSER;

    public static androidx.wear.tiles.protobuf.Parser<TimelineEntry> parser() {
      // Returns the parser that GET_PARSER creates lazily and caches in PARSER.
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  /**
   * Has no has methods, so an unset value and an explicit 0 read the same.
   */
  public interface ValidityOrBuilder extends
      androidx.wear.tiles.protobuf.MessageLiteOrBuilder {

    long getStartMillis();

    long getEndMillis();
  }
  /**
   * Holds two plain long fields that start at 0. It has no nested messages, so only set and clear
   * change it.
   */
  public  static final class Validity extends
      androidx.wear.tiles.protobuf.GeneratedMessageLite<
          Validity, Validity.Builder> implements
      ValidityOrBuilder {
    private Validity() {
    }
    public static final int START_MILLIS_FIELD_NUMBER = 1;
    /**
     * Reads as 0 until set, and also after clearStartMillis.
     */
    private long startMillis_;
    @Override
    public long getStartMillis() {
      return startMillis_;
    }
    private void setStartMillis(long value) {
      
      // Accepts any long, including negatives, and nothing here compares it with endMillis_.
      startMillis_ = value;
    }
    private void clearStartMillis() {
      
      // Resets to 0L, which leaves the field indistinguishable from one that was never set.
      startMillis_ = 0L;
    }

    public static final int END_MILLIS_FIELD_NUMBER = 2;
    private long endMillis_;
    @Override
    public long getEndMillis() {
      return endMillis_;
    }
    private void setEndMillis(long value) {
      
      // Stores the value as given, independently of startMillis_, so setting end before start is
      // allowed.
      endMillis_ = value;
    }
    private void clearEndMillis() {
      
      endMillis_ = 0L;
    }

    /**
     * Each overload parses into a copy of DEFAULT_INSTANCE, and a field absent from the bytes
     * keeps the value 0.
     */
    public static Validity parseFrom(
        java.nio.ByteBuffer data)
        throws androidx.wear.tiles.protobuf.InvalidProtocolBufferException {
      return androidx.wear.tiles.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static Validity parseFrom(
        java.nio.ByteBuffer data,
        androidx.wear.tiles.protobuf.ExtensionRegistryLite extensionRegistry)
        throws androidx.wear.tiles.protobuf.InvalidProtocolBufferException {
      return androidx.wear.tiles.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Validity parseFrom(
        androidx.wear.tiles.protobuf.ByteString data)
        throws androidx.wear.tiles.protobuf.InvalidProtocolBufferException {
      return androidx.wear.tiles.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static Validity parseFrom(
        androidx.wear.tiles.protobuf.ByteString data,
        androidx.wear.tiles.protobuf.ExtensionRegistryLite extensionRegistry)
        throws androidx.wear.tiles.protobuf.InvalidProtocolBufferException {
      return androidx.wear.tiles.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Validity parseFrom(byte[] data)
        throws androidx.wear.tiles.protobuf.InvalidProtocolBufferException {
      return androidx.wear.tiles.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static Validity parseFrom(
        byte[] data,
        androidx.wear.tiles.protobuf.ExtensionRegistryLite extensionRegistry)
        throws androidx.wear.tiles.protobuf.InvalidProtocolBufferException {
      return androidx.wear.tiles.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Validity parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return androidx.wear.tiles.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static Validity parseFrom(
        java.io.InputStream input,
        androidx.wear.tiles.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return androidx.wear.tiles.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix and then exactly that many bytes of one Validity.
     */
    public static Validity parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static Validity parseDelimitedFrom(
        java.io.InputStream input,
        androidx.wear.tiles.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Validity parseFrom(
        androidx.wear.tiles.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return androidx.wear.tiles.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static Validity parseFrom(
        androidx.wear.tiles.protobuf.CodedInputStream input,
        androidx.wear.tiles.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return androidx.wear.tiles.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Starts with both values at 0.
     */
    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(Validity prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * The setters and clearers each call copyOnWrite and then the private mutator of the same
     * name, and the getters read straight from the wrapped instance.
     */
    public static final class Builder extends
        androidx.wear.tiles.protobuf.GeneratedMessageLite.Builder<
          Validity, Builder>
        implements
        ValidityOrBuilder {
      // Construct using androidx.wear.tiles.proto.TimelineBuilders.Validity.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      @Override
      public long getStartMillis() {
        return instance.getStartMillis();
      }
      public Builder setStartMillis(long value) {
        // Copies first, so a Validity already built from this builder keeps its old start value.
        copyOnWrite();
        instance.setStartMillis(value);
        return this;
      }
      public Builder clearStartMillis() {
        copyOnWrite();
        instance.clearStartMillis();
        return this;
      }

      @Override
      public long getEndMillis() {
        return instance.getEndMillis();
      }
      public Builder setEndMillis(long value) {
        copyOnWrite();
        instance.setEndMillis(value);
        return this;
      }
      /**
       * Resets end to 0 on the builder's copy and leaves startMillis unchanged.
       */
      public Builder clearEndMillis() {
        copyOnWrite();
        instance.clearEndMillis();
        return this;
      }

    }
    /**
     * Serves the same library operations as the other dynamicMethod implementations, for Validity.
     */
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new Validity();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            // Names the two long fields in field-number order, startMillis_ then endMillis_,
            // matching tags 1 and 2. Renaming either field requires updating its string.
            Object[] objects = new Object[] {
              "startMillis_",
              "endMillis_",
            };
            String info =
                "";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Creates one parser under the Validity.class lock and reuses it for every later call.
          androidx.wear.tiles.protobuf.Parser<Validity> parser = PARSER;
          if (parser == null) {
            synchronized (Validity.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<Validity>(DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
      }
      case GET_MEMOIZED_IS_INITIALIZED: {
        // Fixed at 1, so the library reports every Validity as initialized.
        return (byte) 1;
      }
      case SET_MEMOIZED_IS_INITIALIZED: {
        return null;
      }
      }
      throw new UnsupportedOperationException();
    }

    private static final Validity DEFAULT_INSTANCE;
    static {
      // The instance is registered with the library as soon as the class initializes, and
      // getValidity in TimelineEntry returns this same object for an unset field.
      DEFAULT_INSTANCE = new Validity();
       androidx.wear.tiles.protobuf.GeneratedMessageLite.registerDefaultInstance(
        Validity.class, DEFAULT_INSTANCE);
    }

    public static Validity getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile androidx.wear.tiles.protobuf.Parser<Validity> PARSER;

    public static androidx.wear.tiles.protobuf.Parser<Validity> parser() {
      // Returns the cached parser, creating it through dynamicMethod on the first call.
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

}
