/*
 * Builds four constant int tables that turn an enum constant's ordinal() into a small case number
 * counting up from 1: one for CommercializationType, one for MovieType and two for
 * CatalogItemType. Each array is sized by values().length, so every ordinal is a valid index. Any
 * constant the static block never assigns keeps Java's default 0. All tables are filled once, when
 * the class is initialized.
 */
package app.analytics.model;

import com.melvero.mca.gvpclient.model.type.CatalogItemType;
import com.melvero.mca.gvpclient.model.type.CommercializationType;
import com.melvero.mca.gvpclient.model.type.MovieType;

public final class TypeSwitchMaps {
    /**
     * Only NETWORK_CATCHUP is assigned (1), so every other CommercializationType reads 0.
     */
    public static final int[] $SwitchMap$com$pdi$mca$gvpclient$model$type$CommercializationType = new int[CommercializationType.values().length];
    public static final int[] $SwitchMap$com$pdi$mca$gvpclient$model$type$MovieType;
    public static final int[] $SwitchMap$com$pdi$mca$gvpclient$model$type$CatalogItemType;
    public static final int[] $SwitchMap$com$pdi$mca$gvpclient$model$type$CatalogItemType$;

    static {
        $SwitchMap$com$pdi$mca$gvpclient$model$type$CommercializationType[CommercializationType.NETWORK_CATCHUP.ordinal()] = 1;
        // Unlike the first table, this one and the next two are allocated inside the static block,
        // and each allocation must come before the writes that index it.
        $SwitchMap$com$pdi$mca$gvpclient$model$type$MovieType = new int[MovieType.values().length];
        $SwitchMap$com$pdi$mca$gvpclient$model$type$MovieType[MovieType.UNKNOWN.ordinal()] = 1;
        $SwitchMap$com$pdi$mca$gvpclient$model$type$MovieType[MovieType.MOVIE.ordinal()] = 2;
        $SwitchMap$com$pdi$mca$gvpclient$model$type$MovieType[MovieType.SERIES.ordinal()] = 3;
        $SwitchMap$com$pdi$mca$gvpclient$model$type$MovieType[MovieType.SEASON.ordinal()] = 4;
        $SwitchMap$com$pdi$mca$gvpclient$model$type$MovieType[MovieType.EPISODE.ordinal()] = 5;
        $SwitchMap$com$pdi$mca$gvpclient$model$type$CatalogItemType = new int[CatalogItemType.values().length];
        $SwitchMap$com$pdi$mca$gvpclient$model$type$CatalogItemType[CatalogItemType.MOVIE.ordinal()] = 1;
        $SwitchMap$com$pdi$mca$gvpclient$model$type$CatalogItemType[CatalogItemType.SERIE.ordinal()] = 2;
        $SwitchMap$com$pdi$mca$gvpclient$model$type$CatalogItemType[CatalogItemType.LIVECHANNEL.ordinal()] = 3;
        $SwitchMap$com$pdi$mca$gvpclient$model$type$CatalogItemType[CatalogItemType.LIVEPROGRAM.ordinal()] = 4;
        $SwitchMap$com$pdi$mca$gvpclient$model$type$CatalogItemType[CatalogItemType.LIVESUBSCRIPTION.ordinal()] = 5;
        // Same enum as the table above but numbered on its own over nine constants: MOVIE is 1 in
        // both, yet SERIE reads 3 here against 2 above, and LIVECHANNEL 9 against 3. A case number
        // means nothing without knowing which of the two tables produced it.
        $SwitchMap$com$pdi$mca$gvpclient$model$type$CatalogItemType$ = new int[CatalogItemType.values().length];
        $SwitchMap$com$pdi$mca$gvpclient$model$type$CatalogItemType$[CatalogItemType.MOVIE.ordinal()] = 1;
        $SwitchMap$com$pdi$mca$gvpclient$model$type$CatalogItemType$[CatalogItemType.VOD_SUBSCRIPTION.ordinal()] = 2;
        $SwitchMap$com$pdi$mca$gvpclient$model$type$CatalogItemType$[CatalogItemType.SERIE.ordinal()] = 3;
        $SwitchMap$com$pdi$mca$gvpclient$model$type$CatalogItemType$[CatalogItemType.SEASON.ordinal()] = 4;
        $SwitchMap$com$pdi$mca$gvpclient$model$type$CatalogItemType$[CatalogItemType.EPISODE.ordinal()] = 5;
        $SwitchMap$com$pdi$mca$gvpclient$model$type$CatalogItemType$[CatalogItemType.VOD_CHANNEL.ordinal()] = 6;
        $SwitchMap$com$pdi$mca$gvpclient$model$type$CatalogItemType$[CatalogItemType.LIVEPROGRAM.ordinal()] = 7;
        $SwitchMap$com$pdi$mca$gvpclient$model$type$CatalogItemType$[CatalogItemType.LIVESUBSCRIPTION.ordinal()] = 8;
        $SwitchMap$com$pdi$mca$gvpclient$model$type$CatalogItemType$[CatalogItemType.LIVECHANNEL.ordinal()] = 9;
    }
}
