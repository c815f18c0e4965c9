/*
 * Package-private helpers for the buffer code: a bounds check for offset and count, a loop that
 * compares two byte ranges, byte-order reversal for int, long and short, and a way to rethrow any
 * throwable without declaring it. UTF_8 is looked up once, when the class loads.
 */
package io.buffer;

import java.nio.charset.Charset;

final class Util {
  private Util() {}

  public static final Charset UTF_8 = Charset.forName("UTF-8");

  /**
   * Checks that 0 &le; {@code offset} &le; {@code offset} + {@code byteCount}
   * &le; {@code size}.
   */
  public static void checkOffsetAndCount(long size, long offset, long byteCount) {
    // OR-ing offset and byteCount gives a negative result if either one is negative. Testing size
    // - offset < byteCount instead of offset + byteCount > size avoids overflow. Example: size 10,
    // offset 4, byteCount 7 gives 6 < 7, so it throws.
    if ((offset | byteCount) < 0L || offset > size || size - offset < byteCount) {
      throw new ArrayIndexOutOfBoundsException(
          String.format("size=%s offset=%s byteCount=%s", size, offset, byteCount));
    }
  }

  /**
   * Does no bounds checks, so the caller must ensure both ranges fit; a byteCount of 0 returns
   * true.
   */
  public static boolean rangeEquals(byte[] segmentA, int segmentOffsetA, byte[] segmentB,
      int segmentOffsetB, int byteCount) {
    for (int i = 0; i < byteCount; i++) {
      if (segmentA[i + segmentOffsetA] != segmentB[i + segmentOffsetB]) {
        return false;
      }
    }
    return true;
  }

  /**
   * Example: 0x11223344 becomes 0x44332211. Using >>> for the top byte keeps its sign bit from
   * spreading into the result.
   */
  public static int reverseBytes(int i) {
    return ((i & 0x000000ff) << 24)
        | ((i & 0x0000ff00) << 8)
        | ((i & 0x00ff0000) >>> 8)
        | ((i & 0xff000000) >>> 24);
  }

  public static long reverseBytes(long v) {
    return ((v & 0x00000000000000ffL) << 56)
        | ((v & 0x000000000000ff00L) << 40)
        | ((v & 0x0000000000ff0000L) << 24)
        | ((v & 0x00000000ff000000L) << 8)
        | ((v & 0x000000ff00000000L) >>> 8)
        | ((v & 0x0000ff0000000000L) >>> 24)
        | ((v & 0x00ff000000000000L) >>> 40)
        | ((v & 0xff00000000000000L) >>> 56);
  }

  public static short reverseBytes(short s) {
    // Widening sign-extends, but the masks keep only the low 16 bits. For example, (short) 0xFF00
    // becomes 0xFFFFFF00, reverses to 0x00FF, and is then cast back to short.
    int i = s;
    return (short) (((i & 0x00ff) <<8) | ((i & 0xff00) >>> 8));
  }

  public static void sneakyThrow(Throwable throwable) {
    // T is fixed to Error, an unchecked type, so the compiler asks for no throws clause. Erasure
    // removes the cast at runtime, so the original throwable is thrown unchanged, whether checked
    // or not.
    Util.<Error>sneakyThrow2(throwable);
  }

  /** Applies unsafe type casting trick to rethrow an exception without the java 'throws' declaration.*/
  private static <T extends Throwable> void sneakyThrow2(Throwable throwable) throws T {
    throw (T) throwable;
  }
}
