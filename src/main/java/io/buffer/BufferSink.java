/*
 * Declares a writable byte sink that also extends Sink and WritableByteChannel, so an
 * implementation can serve as an NIO channel. Its write methods return BufferSink, allowing calls
 * to be chained. It exposes its Buffer through buffer() and a java.io view through outputStream().
 */
package io.buffer;

import java.io.EOFException;
import java.io.OutputStream;
import java.nio.channels.WritableByteChannel;
import java.nio.charset.Charset;

public interface BufferSink extends Sink, WritableByteChannel {
  Buffer buffer();

  BufferSink write(byte[] source) ;

  BufferSink write(byte[] source, int offset, int byteCount) ;

  long writeAllFrom(Source source) ;

  /**
   * Among the write methods, this is the only one that declares EOFException.
   */
  BufferSink writeFrom(Source source, long byteCount) throws EOFException;

  BufferSink write(ByteString byteString) ;

  BufferSink writeUtf8(String string) ;

  BufferSink writeUtf8(String string, int beginIndex, int endIndex) ;

  BufferSink writeString(String string, Charset charset) ;

  BufferSink writeString(String string, int beginIndex, int endIndex, Charset charset) ;

  BufferSink writeUtf8CodePoint(int codePoint) ;

  BufferSink writeByte(int b) ;

  BufferSink writeShort(int s) ;

  BufferSink writeShortLe(int s) ;

  BufferSink writeInt(int i) ;

  BufferSink writeIntLe(int i);

  BufferSink writeLong(long v) ;

  BufferSink writeLongLe(long v) ;

  BufferSink writeDecimalLong(long v) ;

  BufferSink writeHexadecimalUnsignedLong(long v) ;

  /**
   * flush is redeclared without a throws clause, so callers using this type need not catch a
   * checked exception.
   */
  @Override void flush() ;

  BufferSink emit() ;

  BufferSink emitCompleteSegments() ;

  OutputStream outputStream();
}
