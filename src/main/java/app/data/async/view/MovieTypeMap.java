/*
 * Maps MovieType ordinals to case numbers: SEASON 1, EPISODE 2, MOVIE 3, SERIES 4. The array is
 * sized from MovieType.values(), so any other constant reads 0, which matches none of these cases.
 */
package app.data.async.view;

import com.melvero.mca.gvpclient.model.type.MovieType;

/**
 * Ordinal lookup table for switches over MovieType
 */
public final class MovieTypeMap {
    public static final int[] $SwitchMap$com$pdi$mca$gvpclient$model$type$MovieType = new int[MovieType.values().length];

    static {
        $SwitchMap$com$pdi$mca$gvpclient$model$type$MovieType[MovieType.SEASON.ordinal()] = 1;
        $SwitchMap$com$pdi$mca$gvpclient$model$type$MovieType[MovieType.EPISODE.ordinal()] = 2;
        $SwitchMap$com$pdi$mca$gvpclient$model$type$MovieType[MovieType.MOVIE.ordinal()] = 3;
        $SwitchMap$com$pdi$mca$gvpclient$model$type$MovieType[MovieType.SERIES.ordinal()] = 4;
    }
}
