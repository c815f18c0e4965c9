/*
 * Keeps unread bytes in data[pos, limit): writes append at limit after ensure makes room, reads
 * advance pos, and size() is the difference. Multi-byte numbers go through writeBigEndian and
 * readBigEndian, with the little-endian forms reversing around them, while text, line and number
 * reads decode slices of the same array. Buffer-to-Buffer moves in read(Buffer, long) and
 * readFullyTo end in write(Buffer, long), which copies from the source's array and then advances
 * the source's pos. Flushing, emitting and closing do nothing, and isOpen is always true.
 */
package io.buffer;

import java.io.EOFException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

import static io.buffer.Util.checkOffsetAndCount;

/**
 * Bytes in memory, on one growable array: written at its end and read from its start. A read
 * past the end throws EOFException.
 */
public final class Buffer implements BufferSource, BufferSink {
  /**
   * Bytes before pos are already consumed and are dropped only when ensure reallocates; the
   * initial empty array means the first write always allocates.
   */
  private byte[] data = new byte[0];
  private int pos;
  private int limit;

  public long size() {
    return limit - pos;
  }

  @Override public Buffer buffer() {
    return this;
  }

  /** Makes room for {@code byteCount} more bytes at the end. */
  private void ensure(long byteCount) {
    // Positions are ints, so growth that would push the unread count past Integer.MAX_VALUE is
    // refused before any allocation.
    if (byteCount > Integer.MAX_VALUE - size()) throw new IllegalArgumentException("too large");
    // Enough room after limit means nothing moves, even when space before pos is wasted.
    if (data.length - limit >= byteCount) return;
    int size = limit - pos;
    // Capacity is at least what is needed, else twice the unread count capped at
    // Integer.MAX_VALUE. Example: pos 4, limit 14, length 16, byteCount 5 leaves 2 free bytes, so
    // size 10 gives max(15, 20) = 20, the 10 unread bytes move to the front, pos becomes 0 and
    // limit 10.
    byte[] grown = new byte[(int) Math.max(size + byteCount, Math.min(2L * size, Integer.MAX_VALUE))];
    System.arraycopy(data, pos, grown, 0, size);
    data = grown;
    pos = 0;
    limit = size;
  }

  // Writing.

  @Override public Buffer write(byte[] source) {
    return write(source, 0, source.length);
  }

  @Override public Buffer write(byte[] source, int offset, int byteCount) {
    checkOffsetAndCount(source.length, offset, byteCount);
    ensure(byteCount);
    System.arraycopy(source, offset, data, limit, byteCount);
    limit += byteCount;
    return this;
  }

  @Override public void write(Buffer source, long byteCount) {
    // Asking for more than the source holds throws before anything is copied; the source's pos
    // advances only after the copy, which is how the source loses the bytes.
    checkOffsetAndCount(source.size(), 0, byteCount);
    write(source.data, source.pos, (int) byteCount);
    source.pos += (int) byteCount;
  }

  @Override public int write(ByteBuffer source) {
    int byteCount = source.remaining();
    ensure(byteCount);
    // ByteBuffer.get advances the source's position by byteCount, so those bytes count as consumed
    // there.
    source.get(data, limit, byteCount);
    limit += byteCount;
    return byteCount;
  }

  @Override public long writeAllFrom(Source source) {
    long total = 0;
    // Pulls 8192 bytes per call until the source returns -1; that -1 is not added to the total.
    for (long count; (count = source.read(this, 8192)) != -1; ) {
      total += count;
    }
    return total;
  }

  @Override public Buffer writeFrom(Source source, long byteCount) throws EOFException {
    // Loops because a source may move fewer bytes than asked; if it ends first, EOFException is
    // thrown and the bytes already moved stay in this buffer.
    while (byteCount > 0) {
      long count = source.read(this, byteCount);
      if (count == -1) throw new EOFException();
      byteCount -= count;
    }
    return this;
  }

  @Override public Buffer write(ByteString byteString) {
    return write(byteString.data);
  }

  @Override public Buffer writeUtf8(String string) {
    return writeString(string, Util.UTF_8);
  }

  @Override public Buffer writeUtf8(String string, int beginIndex, int endIndex) {
    return writeString(string, beginIndex, endIndex, Util.UTF_8);
  }

  @Override public Buffer writeString(String string, Charset charset) {
    return write(string.getBytes(charset));
  }

  @Override public Buffer writeString(String string, int beginIndex, int endIndex, Charset charset) {
    return writeString(string.substring(beginIndex, endIndex), charset);
  }

  @Override public Buffer writeUtf8CodePoint(int codePoint) {
    return writeUtf8(new String(Character.toChars(codePoint)));
  }

  @Override public Buffer writeByte(int b) {
    return writeBigEndian(b, 1);
  }

  @Override public Buffer writeShort(int s) {
    return writeBigEndian(s, 2);
  }

  @Override public Buffer writeShortLe(int s) {
    return writeShort(Util.reverseBytes((short) s));
  }

  @Override public Buffer writeInt(int i) {
    return writeBigEndian(i, 4);
  }

  @Override public Buffer writeIntLe(int i) {
    return writeInt(Util.reverseBytes(i));
  }

  @Override public Buffer writeLong(long v) {
    return writeBigEndian(v, 8);
  }

  @Override public Buffer writeLongLe(long v) {
    return writeLong(Util.reverseBytes(v));
  }

  private Buffer writeBigEndian(long v, int byteCount) {
    ensure(byteCount);
    // Highest byte first: writeShort(0x1234) stores 0x12 then 0x34. Bits above byteCount*8 are
    // dropped, so writeByte(0x1FF) stores 0xFF.
    for (int shift = (byteCount - 1) * 8; shift >= 0; shift -= 8) {
      data[limit++] = (byte) (v >>> shift);
    }
    return this;
  }

  @Override public Buffer writeDecimalLong(long v) {
    return writeUtf8(Long.toString(v));
  }

  @Override public Buffer writeHexadecimalUnsignedLong(long v) {
    return writeUtf8(Long.toHexString(v));
  }

  /** The bytes are already here: there is nothing to pass on. */
  @Override public void flush() {
  }

  @Override public Buffer emit() {
    return this;
  }

  @Override public Buffer emitCompleteSegments() {
    return this;
  }

  @Override public boolean isOpen() {
    return true;
  }

  @Override public void close() {
  }

  @Override public OutputStream outputStream() {
    return new OutputStream() {
      @Override public void write(int b) {
        // Goes through writeByte, so only the low 8 bits of the int are kept.
        writeByte(b);
      }

      @Override public void write(byte[] source, int offset, int byteCount) {
        Buffer.this.write(source, offset, byteCount);
      }
    };
  }

  // Reading.

  @Override public boolean request(long byteCount) {
    return size() >= byteCount;
  }

  @Override public void require(long byteCount) throws EOFException {
    if (size() < byteCount) throw new EOFException();
  }

  @Override public boolean exhausted() {
    return pos == limit;
  }

  @Override public byte readByte() throws EOFException {
    return (byte) readBigEndian(1);
  }

  @Override public short readShort() throws EOFException {
    return (short) readBigEndian(2);
  }

  @Override public short readShortLe() throws EOFException {
    return Util.reverseBytes(readShort());
  }

  @Override public int readInt() throws EOFException {
    return (int) readBigEndian(4);
  }

  @Override public int readIntLe() throws EOFException {
    return Util.reverseBytes(readInt());
  }

  @Override public long readLong() throws EOFException {
    return readBigEndian(8);
  }

  @Override public long readLongLe() throws EOFException {
    return Util.reverseBytes(readLong());
  }

  private long readBigEndian(int byteCount) throws EOFException {
    require(byteCount);
    long v = 0;
    for (int i = 0; i < byteCount; i++) {
      // Each byte is masked to 0..255 so sign bits don't spread; the narrower reads then cast
      // down, e.g. 0xFF 0xFE read by readShort gives 0xFFFE, cast to -2. require throws before pos
      // moves.
      v = v << 8 | (data[pos++] & 0xff);
    }
    return v;
  }

  /** Reads an optional '-' and the decimal digits after it. */
  @Override public long readDecimalLong() throws EOFException {
    require(1);
    // The scan stops at the first non-digit, which stays unread: "-42,7" reads -42 and leaves
    // ",7". With no digits, as in "x" or "-x", Long.parseLong throws NumberFormatException and pos
    // is unchanged.
    int end = data[pos] == '-' ? pos + 1 : pos;
    while (end < limit && data[end] >= '0' && data[end] <= '9') end++;
    long value = Long.parseLong(new String(data, pos, end - pos, Util.UTF_8));
    pos = end;
    return value;
  }

  /** Reads up to 16 hexadecimal digits. */
  @Override public long readHexadecimalUnsignedLong() throws EOFException {
    require(1);
    int end = pos;
    while (end < limit && Character.digit(data[end], 16) != -1) end++;
    // Seventeen or more digits cannot fit 64 bits; sixteen are read unsigned, so
    // "ffffffffffffffff" gives -1. Either letter case counts, and no digits at all makes
    // parseUnsignedLong throw.
    if (end - pos > 16) throw new NumberFormatException("Number too large");
    long value = Long.parseUnsignedLong(new String(data, pos, end - pos, Util.UTF_8), 16);
    pos = end;
    return value;
  }

  @Override public void skip(long byteCount) {
    // skip declares no checked exception, so a too-short buffer hands its EOFException to
    // Util.sneakyThrow instead of throwing it directly.
    if (size() < byteCount) Util.sneakyThrow(new EOFException());
    pos += (int) byteCount;
  }

  @Override public ByteString readByteString(long byteCount) throws EOFException {
    return new ByteString(readByteArray(byteCount));
  }

  @Override public ByteString readByteString() {
    return new ByteString(readByteArray());
  }

  @Override public int select(Options options) {
    // Options are tried in their given order at the read position and the first match wins: with
    // "ab" before "abc", a buffer holding "abcd" returns 0 and consumes 2 bytes. No match returns
    // -1 and consumes nothing.
    for (int i = 0; i < options.byteStrings.length; i++) {
      if (rangeEquals(0, options.byteStrings[i])) {
        skip(options.byteStrings[i].size());
        return i;
      }
    }
    return -1;
  }

  @Override public byte[] readByteArray() {
    byte[] result = new byte[(int) size()];
    read(result, 0, result.length);
    return result;
  }

  @Override public byte[] readByteArray(long byteCount) throws EOFException {
    require(byteCount);
    byte[] result = new byte[(int) byteCount];
    read(result, 0, result.length);
    return result;
  }

  @Override public int read(byte[] sink) {
    return read(sink, 0, sink.length);
  }

  @Override public void readFully(byte[] sink) throws EOFException {
    require(sink.length);
    read(sink, 0, sink.length);
  }

  @Override public int read(byte[] sink, int offset, int byteCount) {
    checkOffsetAndCount(sink.length, offset, byteCount);
    // -1 only when nothing is left and bytes were asked for; a byteCount of 0 returns 0 even when
    // empty. Otherwise fewer than byteCount may be copied.
    if (exhausted() && byteCount > 0) return -1;
    int count = (int) Math.min(byteCount, size());
    System.arraycopy(data, pos, sink, offset, count);
    pos += count;
    return count;
  }

  @Override public long read(Buffer sink, long byteCount) {
    if (byteCount < 0) throw new IllegalArgumentException("byteCount < 0: " + byteCount);
    // Moves at most byteCount, e.g. asking 10 of 4 unread moves 4; an empty buffer returns -1
    // before any copy.
    if (exhausted()) return -1;
    long count = Math.min(byteCount, size());
    sink.write(this, count);
    return count;
  }

  @Override public int read(ByteBuffer sink) {
    if (exhausted()) return -1;
    int count = (int) Math.min(sink.remaining(), size());
    sink.put(data, pos, count);
    pos += count;
    return count;
  }

  @Override public long readAllTo(Sink sink) {
    long count = size();
    // An empty buffer returns 0 without calling the sink at all.
    if (count > 0) sink.write(this, count);
    return count;
  }

  @Override public void readFullyTo(Buffer sink, long byteCount) throws EOFException {
    // Unlike read(Buffer, long), a short buffer throws EOFException and moves nothing.
    require(byteCount);
    sink.write(this, byteCount);
  }

  @Override public String readUtf8() {
    return readString(Util.UTF_8);
  }

  @Override public String readUtf8(long byteCount) throws EOFException {
    return readString(byteCount, Util.UTF_8);
  }

  @Override public String readString(Charset charset) {
    return new String(readByteArray(), charset);
  }

  @Override public String readString(long byteCount, Charset charset) throws EOFException {
    return new String(readByteArray(byteCount), charset);
  }

  /** Reads to the next \n or \r\n, or to the end; null when nothing is left. */
  @Override public String readUtf8Line() throws EOFException {
    long newline = indexOf((byte) '\n');
    if (newline != -1) return readLine(newline);
    // Text with no \n is consumed whole, keeping any trailing \r, because readLine is not used for
    // it.
    return exhausted() ? null : readUtf8();
  }

  @Override public String readUtf8LineStrict() {
    return readUtf8LineStrict(Long.MAX_VALUE);
  }

  /** Reads a line of at most {@code limit} bytes that ends in \n or \r\n. */
  @Override public String readUtf8LineStrict(long limit) {
    if (limit < 0) throw new IllegalArgumentException("limit < 0: " + limit);
    // Scans one byte past limit so a \n right after limit bytes still ends the line;
    // Long.MAX_VALUE is left as is because adding 1 would overflow.
    long scanLength = limit == Long.MAX_VALUE ? Long.MAX_VALUE : limit + 1;
    long newline = indexOf((byte) '\n', 0, scanLength);
    // A \r\n can straddle the window: limit 3 with "abc\r\n" finds no \n in the first 4 bytes, but
    // bytes 3 and 4 are \r and \n, so newline becomes 4 and the line is "abc". scanLength < size()
    // keeps index scanLength inside the data.
    if (newline == -1 && scanLength < size() && data[pos + (int) scanLength - 1] == '\r'
        && data[pos + (int) scanLength] == '\n') {
      newline = scanLength;
    }
    if (newline == -1) {
      // The message reports how far the search went, the smaller of size() and limit.
      Util.sneakyThrow(new EOFException("\\n not found: limit=" + Math.min(size(), limit)));
    }
    return readLine(newline);
  }

  private String readLine(long newline) {
    // newline is relative to pos; a \r just before it is dropped from the line, and pos moves past
    // the \n. Example: "ab\r\ncd" gives newline 3, line "ab", and leaves "cd".
    boolean crlf = newline > 0 && data[pos + (int) newline - 1] == '\r';
    String line = new String(data, pos, (int) (crlf ? newline - 1 : newline), Util.UTF_8);
    pos += (int) newline + 1;
    return line;
  }

  @Override public int readUtf8CodePoint() throws EOFException {
    require(1);
    int b = data[pos];
    // The lead byte's high bits give the length: 0xxxxxxx 1, 110xxxxx 2, 1110xxxx 3, 11110xxx 4,
    // anything else 1. b is sign-extended, but the masks look only at low bits, so 0xE2 still
    // selects 3. Too few bytes left throws EOFException from readUtf8.
    int byteCount = (b & 0x80) == 0 ? 1 : (b & 0xe0) == 0xc0 ? 2 : (b & 0xf0) == 0xe0 ? 3
        : (b & 0xf8) == 0xf0 ? 4 : 1;
    return readUtf8(byteCount).codePointAt(0);
  }

  @Override public long indexOf(byte b) {
    return indexOf(b, 0, Long.MAX_VALUE);
  }

  @Override public long indexOf(byte b, long fromIndex) {
    return indexOf(b, fromIndex, Long.MAX_VALUE);
  }

  @Override public long indexOf(byte b, long fromIndex, long toIndex) {
    if (fromIndex < 0 || toIndex < fromIndex) {
      throw new IllegalArgumentException("fromIndex=" + fromIndex + " toIndex=" + toIndex);
    }
    // Indexes are relative to pos and toIndex is clamped to size(), so Long.MAX_VALUE means the
    // end; a fromIndex at or past the end returns -1.
    for (long i = fromIndex, end = Math.min(toIndex, size()); i < end; i++) {
      if (data[pos + (int) i] == b) return i;
    }
    return -1;
  }

  @Override public long indexOf(ByteString bytes) {
    return indexOf(bytes, 0);
  }

  @Override public long indexOf(ByteString bytes, long fromIndex) {
    if (bytes.size() == 0) throw new IllegalArgumentException("bytes is empty");
    // Stops at the last start where bytes still fit; bytes longer than the buffer make the bound
    // negative, so -1 comes back. A negative fromIndex counts as 0.
    for (long i = Math.max(fromIndex, 0); i <= size() - bytes.size(); i++) {
      if (rangeEquals(i, bytes)) return i;
    }
    return -1;
  }

  @Override public long indexOfElement(ByteString targetBytes) {
    return indexOfElement(targetBytes, 0);
  }

  @Override public long indexOfElement(ByteString targetBytes, long fromIndex) {
    // Returns the first position holding any byte of targetBytes, rescanning the set for each
    // position; an empty set never matches.
    for (long i = Math.max(fromIndex, 0); i < size(); i++) {
      if (contains(targetBytes, data[pos + (int) i])) return i;
    }
    return -1;
  }

  private static boolean contains(ByteString bytes, byte b) {
    for (byte candidate : bytes.data) {
      if (candidate == b) return true;
    }
    return false;
  }

  @Override public boolean rangeEquals(long offset, ByteString bytes) {
    return rangeEquals(offset, bytes, 0, bytes.size());
  }

  @Override public boolean rangeEquals(long offset, ByteString bytes, int bytesOffset, int byteCount) {
    // Out-of-range offsets or counts answer false instead of throwing; select relies on this when
    // an option is longer than what is buffered.
    if (offset < 0 || bytesOffset < 0 || byteCount < 0 || size() - offset < byteCount
        || bytes.size() - bytesOffset < byteCount) {
      return false;
    }
    return Util.rangeEquals(data, pos + (int) offset, bytes.data, bytesOffset, byteCount);
  }

  @Override public InputStream inputStream() {
    return new InputStream() {
      @Override public int read() {
        // Masking to 0..255 keeps byte 0xFF apart from the -1 end marker.
        return exhausted() ? -1 : data[pos++] & 0xff;
      }

      @Override public int read(byte[] sink, int offset, int byteCount) {
        return Buffer.this.read(sink, offset, byteCount);
      }

      @Override public int available() {
        return (int) size();
      }
    };
  }
}
