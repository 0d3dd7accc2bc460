package com.melvero.mca.gvpclient.model.interfaces;

import com.melvero.mca.gvpclient.model.type.DrmType;
import com.melvero.mca.gvpclient.model.type.QualityType;
import com.melvero.mca.gvpclient.model.type.StreamingType;

/**
 * Playback data for an item: the stream URL, streaming and quality types, DRM type, license server
 * and CDN token.
 */
public interface Video extends Item {

  boolean isDtp();

  /**
   * Gets the streaming type.
   *
   * @return the streaming type
   */
  public StreamingType getStreamingType();

  /**
   * Gets the quality type.
   *
   * @return the quality type
   */
  public QualityType getQualityType();

  /**
   * Gets the drm type.
   *
   * @return the drm type
   */
  public DrmType getDrm();

  /**
   * Gets the cdn token secret key.
   *
   * @return the cdn token secret key
   */
  public String getToken();

  /**
   * Gets the url.
   *
   * @return the url
   */
  public String getUrl();

  /**
   * Gets the license server url.
   *
   * @return the license server url
   */
  public String getLicenseServerUrl();

  public String getLocalMediaFile();
}
