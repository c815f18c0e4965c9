package io.buffer;

/** The byte strings that {@link BufferSource#select} chooses among, in order. */
public final class Options {
  final ByteString[] byteStrings;

  private Options(ByteString[] byteStrings) {
    this.byteStrings = byteStrings;
  }

  public static Options of(ByteString... byteStrings) {
    return new Options(byteStrings.clone());
  }
}
