package com.melvero.mca.gvpclient.model.interfaces;

import com.melvero.mca.gvpclient.model.type.CatalogItemType;
import com.melvero.mca.gvpclient.model.type.MovieType;


/**
 * An episode or a series: its series name, season, episode number and children.
 */
public interface SerieItem {
    String getSerieName();

    int getSeasonNumber();

    int getOrderEpisode();

    int getChildrenCount();

    long getId();

    String getTitle();

    MovieType getMovieType();

    CatalogItemType getCatalogItemType();
}
