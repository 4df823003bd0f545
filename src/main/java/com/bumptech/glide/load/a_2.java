/*
 * Finds an image's orientation or type by offering the same stream or buffer to each header parser
 * in list order and returning the first definite answer. Streams without mark support are wrapped
 * in a pooled buffered stream, marked once, and reset after every parser so each parser reads from
 * the same start. Buffers are put back to position 0 instead. A null input returns -1 or UNKNOWN
 * without asking any parser.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class a_2 {

  /**
   * Returns the first orientation other than -1, so an earlier parser wins over a later one. An
   * empty list, a null stream, or every parser answering -1 all give -1. A parser's IOException
   * propagates after the finally block has reset the stream.
   */
  public static int a(
      ArrayPool byteArrayPool,
      InputStream is,
      List parsers)
      throws IOException {
    if (is == null) {
      return -1;
    }

    // Only the local reference is replaced; the wrapper borrows its byte array from byteArrayPool
    // so mark and reset become available.
    if (!is.markSupported()) {
      is = new RecyclableBufferedInputStream(is, byteArrayPool);
    }
    // Mark far enough ahead so every parser can read the header and rewind.
    is.mark(5242880);

    for (int i = 0, size = parsers.size(); i < size; i++) {
      ImageHeaderParser parser = (ImageHeaderParser) parsers.get(i);
      try {
        int orientation = parser.getOrientation(is, byteArrayPool);
        if (orientation != -1) {
          return orientation;
        }
      } finally {
        // Resetting in finally puts the next parser at the marked position even when this parser
        // threw. If a parser read past the mark limit, reset itself may fail with IOException.
        is.reset();
      }
    }

    return -1;
  }

  /**
   * Same first-answer-wins search as the stream methods, over a ByteBuffer. A null buffer or no
   * parser returning a known type gives UNKNOWN.
   */
  public static ImageHeaderParser.ImageType b(
          List<ImageHeaderParser> parsers, final ByteBuffer buffer)
          throws IOException {
    if (buffer == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }

    for (int i = 0, size = parsers.size(); i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      try {
        ImageHeaderParser.ImageType type = parser.getType(buffer);
        if (type != ImageHeaderParser.ImageType.UNKNOWN) {
          return type;
        }
      } finally {
        // This sets position 0, not the position the caller passed in, so a buffer handed in at
        // position 10 leaves this method at position 0.
        buffer.position(0); // rewind, as Glide's ByteBufferUtil.rewind
      }
    }
    return ImageHeaderParser.ImageType.UNKNOWN;
  }

  /**
   * Stream version of type detection; it follows the same wrap, mark, try and reset sequence as
   * the orientation search above.
   */
  public static ImageHeaderParser.ImageType c(
          ArrayPool byteArrayPool,
          InputStream is,
          List parsers)
          throws IOException {

    if (is == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }
    if (!is.markSupported()) {
      is = new RecyclableBufferedInputStream(is, byteArrayPool);
    }
    // 5242880 bytes is 5 MiB, the most any single parser may read before reset.
    is.mark(5242880);

    for (int i = 0, size = parsers.size(); i < size; i++) {
      ImageHeaderParser parser = (ImageHeaderParser) parsers.get(i);
      try {
        ImageHeaderParser.ImageType type = parser.getType(is);
        if (type != ImageHeaderParser.ImageType.UNKNOWN) {
          return type;
        }
      } finally {
        is.reset();
      }
    }
    return ImageHeaderParser.ImageType.UNKNOWN;
  }
}
