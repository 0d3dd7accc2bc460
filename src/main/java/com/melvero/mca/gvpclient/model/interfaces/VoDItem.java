/*
 * Contract for VoDItem implementations, merging six item interfaces and adding duration, genres,
 * title, provider id, movie type and an emptiness check.
 */
package com.melvero.mca.gvpclient.model.interfaces;

import com.melvero.mca.gvpclient.model.app.Genre;
import com.melvero.mca.gvpclient.model.type.MovieType;

import java.util.List;

/**
 * The Interface VodItem.
 */
public interface VoDItem extends Item, CoverItem, EditorialItem, LandscapeCoverItem, CommercializationItem, ContentWiseItem {

  public static final long EMPTY_ID = 0L;

  int getDuration();

  List<Genre> getGenres();

  String getTitle();

  long getProviderId();

  MovieType getMovieType();

  boolean isEmpty();

}
