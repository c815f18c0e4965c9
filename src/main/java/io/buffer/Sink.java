package io.buffer;

import java.io.Closeable;
import java.io.Flushable;

/** Receives bytes taken from a Buffer. */
public interface Sink extends Closeable, Flushable {
  /** Removes {@code byteCount} bytes from {@code source} and appends them here. */
  void write(Buffer source, long byteCount);

  @Override void flush();

  @Override void close();
}
