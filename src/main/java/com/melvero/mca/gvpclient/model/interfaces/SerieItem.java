package com.melvero.mca.gvpclient.model.interfaces;


/**
 * An episode or a series: its series name, season, episode number and children.
 */
public interface SerieItem {
    String getSerieName();

    int getSeasonNumber();

    int getOrderEpisode();

    int getChildrenCount();
}
