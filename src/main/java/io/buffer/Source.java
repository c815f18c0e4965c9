package io.buffer;

import java.io.Closeable;

/** Supplies bytes to a Buffer. */
public interface Source extends Closeable {
  /** Moves at most {@code byteCount} bytes into {@code sink}: the count moved, or -1 at the end. */
  long read(Buffer sink, long byteCount);

  @Override void close();
}
