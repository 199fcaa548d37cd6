package f;

import g.h;

import javax.annotation.Nullable;

/**
 * Exposes a content type, length and source fixed at construction.
 */
public final class c0 extends d0 {
  public final u k;
  public final long l;
  public final h m;

  public c0(
      u contentType, long contentLength, h source) {
    this.k = contentType;
    this.l = contentLength;
    this.m = source;
  }

  @Override
  public h r() {
    return m;
  }

  @Override
  @Nullable
  public u n() {
    // May be null if built with no content type.
    return k;
  }

  @Override
  public long a() {
    return l;
  }
}
