package com.melvero.mca.gvpclient.model.interfaces;

import com.melvero.mca.gvpclient.model.Season;

import java.util.List;

/**
 * A series item with its seasons.
 */
public interface AuraSeasonItem {
    List<Season> getSeasons();
}
