/*
 * Six content categories whose codes equal their ordinal positions. Numeric lookups fall back to
 * FILMS when the index is out of range.
 */
package app.model.category;

public enum ContentCategory {

  FILMS(0), SERIES(1), SPORTS(2), TVSHOWS(3), KIDS(4), OTHERS(5);

  public final int code;

  ContentCategory(int code) {
    this.code = code;
  }

  public static ContentCategory fromInt(int it) {
    try {
      return values()[it];
    } catch (Exception ex) {
      return values()[0];
    }
  }

  public static ContentCategory fromLong(long position) {
    // The cast to int keeps the low 32 bits, e.g. 4294967297 becomes 1, which gives SERIES.
    return fromInt(Long.valueOf(position).intValue());
  }

  public int value() {
    return code;
  }
}
