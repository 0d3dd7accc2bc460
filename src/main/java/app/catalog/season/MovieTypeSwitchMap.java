/*
 * Gives each MovieType ordinal a small case number: SEASON maps to 1, EPISODE to 2, and every
 * other type stays 0, so switch statements can use these numbers.
 */
package app.catalog.season;

import com.melvero.mca.gvpclient.model.type.MovieType;

public final class MovieTypeSwitchMap {

    public static final int[] $SwitchMap$com$pdi$mca$gvpclient$model$type$MovieType = new int[MovieType.values().length];

    static {
        $SwitchMap$com$pdi$mca$gvpclient$model$type$MovieType[MovieType.SEASON.ordinal()] = 1;
        $SwitchMap$com$pdi$mca$gvpclient$model$type$MovieType[MovieType.EPISODE.ordinal()] = 2;
    }
}
