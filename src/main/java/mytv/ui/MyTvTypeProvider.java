package mytv.ui;

import app.list.model.ListCategory;

/**
 * Interfaz que implementan todas las clases que muestran "items" dentro de las pestañas
 * de la sección de "Mi TV" (requiere la implementación de la función getMyTvType).
 */

public interface MyTvTypeProvider {

    /**
     * Tab category, also used as the analytics SECTION in openDetail.
     */
    ListCategory getMyTvType();
}
