/*
 * Enumerates store releases, each holding a free and a full app URI built with String.format;
 * get() always picks GOOGLE_PLAY.
 */
package com.zenrarex.movielibrary.app.release;

public enum EverAppRelease {

  // google play
  GOOGLE_PLAY(String.format("market://details?id=%s", "com.zenrarex.movielibrary.demo"), String.format("market://details?id=%s",
          "com.zenrarex.movielibrary")), SLIDEME(String.format("sam://details?bundleId=%s", "SLIDEME_DEMO_BUNDLE_ID"), String.format(
          "sam://details?bundleId=%s", "SLIDEME_BUNDLE_ID"));

  // app uri
  private String freeAppUri;
  private String fullAppUri;

  /**
   * Fields are set once here and have no setters, so each constant keeps the URIs it was built
   * with.
   */
  private EverAppRelease(String freeAppUri, String fullAppUri) {
    this.freeAppUri = freeAppUri;
    this.fullAppUri = fullAppUri;
  }

  public String getFreeAppUri() {
    return freeAppUri;
  }

  public String getFullAppUri() {
    return fullAppUri;
  }

  /**
   * Takes no input; the selected release is fixed at GOOGLE_PLAY.
   */
  public final static EverAppRelease get() {
    return GOOGLE_PLAY;
  }
}
