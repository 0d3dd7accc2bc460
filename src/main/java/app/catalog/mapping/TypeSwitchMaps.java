/*
 * Holds three ordinal-indexed int tables, for ImageType, RoleType and ContentType, that turn each
 * constant into a small case number. All three are filled once, in the static initializer, when
 * the class is first used; each is sized from its enum's values(), so every ordinal is a valid
 * index.
 */
package app.catalog.mapping;

import com.melvero.mca.aura.model.type.ContentType;
import com.melvero.mca.aura.model.type.ImageType;
import com.melvero.mca.aura.model.type.RoleType;

/**
 * Ordinal lookup tables used by switch statements over image, role and content types
 */
public final class TypeSwitchMaps {

    public static final int[] $SwitchMap$com$pdi$mca$aura$model$type$ImageType = new int[ImageType.values().length];
    public static final int[] $SwitchMap$com$pdi$mca$aura$model$type$RoleType;
    public static final int[] $SwitchMap$com$pdi$mca$aura$model$type$ContentType;

    static {
        // Image types get case numbers 1 to 7 in the order listed; for example, LOGO's ordinal
        // slot holds 5. Any image type not listed keeps 0 and matches no numbered case.
        $SwitchMap$com$pdi$mca$aura$model$type$ImageType[ImageType.COVER.ordinal()] = 1;
        $SwitchMap$com$pdi$mca$aura$model$type$ImageType[ImageType.BANNER.ordinal()] = 2;
        $SwitchMap$com$pdi$mca$aura$model$type$ImageType[ImageType.VIDEOFRAME.ordinal()] = 3;
        $SwitchMap$com$pdi$mca$aura$model$type$ImageType[ImageType.LANDSCAPE_COVER.ordinal()] = 4;
        $SwitchMap$com$pdi$mca$aura$model$type$ImageType[ImageType.LOGO.ordinal()] = 5;
        $SwitchMap$com$pdi$mca$aura$model$type$ImageType[ImageType.ICON.ordinal()] = 6;
        $SwitchMap$com$pdi$mca$aura$model$type$ImageType[ImageType.PORTRAIT_COVER.ordinal()] = 7;

        // Only DIRECTOR (1) and ACTOR (2) are mapped; every other role reads 0.
        $SwitchMap$com$pdi$mca$aura$model$type$RoleType = new int[RoleType.values().length];
        $SwitchMap$com$pdi$mca$aura$model$type$RoleType[RoleType.DIRECTOR.ordinal()] = 1;
        $SwitchMap$com$pdi$mca$aura$model$type$RoleType[RoleType.ACTOR.ordinal()] = 2;

        // Content types run from VOD at 1 to LIVE_SCHEDULE at 6; any content type not listed keeps
        // 0.
        $SwitchMap$com$pdi$mca$aura$model$type$ContentType = new int[ContentType.values().length];
        $SwitchMap$com$pdi$mca$aura$model$type$ContentType[ContentType.VOD.ordinal()] = 1;
        $SwitchMap$com$pdi$mca$aura$model$type$ContentType[ContentType.SERIES.ordinal()] = 2;
        $SwitchMap$com$pdi$mca$aura$model$type$ContentType[ContentType.SEASON.ordinal()] = 3;
        $SwitchMap$com$pdi$mca$aura$model$type$ContentType[ContentType.EPISODE.ordinal()] = 4;
        $SwitchMap$com$pdi$mca$aura$model$type$ContentType[ContentType.LIVE_EPISODE.ordinal()] = 5;
        $SwitchMap$com$pdi$mca$aura$model$type$ContentType[ContentType.LIVE_SCHEDULE.ordinal()] = 6;
    }
}
