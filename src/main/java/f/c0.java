/*
 * A ResponseBody whose content type, length and source are fixed at construction; each accessor
 * returns its stored field unchanged, without reading from the source.
 */
package f;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.BufferedSource;

import javax.annotation.Nullable;

public final class c0 extends ResponseBody {
  public final MediaType contentType;
  public final long contentLength;
  public final BufferedSource source;

  public c0(
      MediaType contentType, long contentLength, BufferedSource source) {
    this.contentType = contentType;
    this.contentLength = contentLength;
    this.source = source;
  }

  @Override
  public BufferedSource source() {
    return source;
  }

  @Override
  @Nullable
  public MediaType contentType() {
    return contentType;
  }

  @Override
  public long contentLength() {
    return contentLength;
  }
}
