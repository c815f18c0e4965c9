/*
 * Declares a readable byte source that also extends Source and ReadableByteChannel. It reads
 * fixed-width integers, decimal and hexadecimal numbers, byte strings, byte arrays and text. It
 * also offers search (indexOf, indexOfElement), comparison (rangeEquals), option matching (select)
 * and an InputStream view.
 */
package io.buffer;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

import javax.annotation.Nullable;

public interface BufferSource extends Source, ReadableByteChannel {
  Buffer buffer();

  /**
   * Returns a boolean, whereas require below declares EOFException for the same count.
   */
  boolean request(long byteCount) ;

  void require(long byteCount) throws EOFException;

  boolean exhausted() ;

  byte readByte() throws EOFException;

  short readShort() throws EOFException;

  short readShortLe() throws EOFException;

  int readInt() throws EOFException;

  int readIntLe() throws EOFException;

  long readLong() throws EOFException;

  long readLongLe() throws EOFException;

  long readDecimalLong() throws EOFException;

  long readHexadecimalUnsignedLong() throws EOFException;

  void skip(long byteCount) ;

  ByteString readByteString(long byteCount) throws EOFException;

  ByteString readByteString() ;

  int select(Options options);

  byte[] readByteArray() ;

  byte[] readByteArray(long byteCount) throws EOFException;

  int read(byte[] sink);

  void readFully(byte[] sink) throws EOFException;

  int read(byte[] sink, int offset, int byteCount);

  long readAllTo(Sink sink);

  void readFullyTo(Buffer sink, long byteCount) throws EOFException;

  String readUtf8() ;

  String readUtf8(long byteCount) throws EOFException;

  String readString(Charset charset) ;

  String readString(long byteCount, Charset charset) throws EOFException;

  @Nullable String readUtf8Line() throws EOFException;

  String readUtf8LineStrict();

  String readUtf8LineStrict(long limit);

  int readUtf8CodePoint() throws EOFException;

  long indexOf(byte b);

  long indexOf(byte b, long fromIndex);

  long indexOf(byte b, long fromIndex, long toIndex);

  long indexOf(ByteString bytes) ;

  long indexOf(ByteString bytes, long fromIndex) ;

  long indexOfElement(ByteString targetBytes) ;

  long indexOfElement(ByteString targetBytes, long fromIndex) ;

  boolean rangeEquals(long offset, ByteString bytes) ;

  boolean rangeEquals(long offset, ByteString bytes, int bytesOffset, int byteCount) ;

  InputStream inputStream() ;
}
