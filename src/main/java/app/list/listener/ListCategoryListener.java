package app.list.listener;

import app.list.model.ListCategory;

import java.util.List;

/**
 * Listener de los cambios en una categoría de lista de contenidos.
 */
public interface ListCategoryListener<T> {

    /**
     * Se ejecuta con los items de la categoría.
     * @param listCategory la categoría a la que pertenecen los items.
     * @param items la lista de items de la categoría.
     */
    void onCategoryItemsChanged(ListCategory listCategory, List<T> items);

    /**
     * Se ejecuta tras haberse eliminado una categoría de items.
     * @param listCategory la categoría que se ha eliminado.
     */
    void onCategoryRemoved(ListCategory listCategory);

    /**
     * Se ejecuta tras haberse añadido una categoría de items.
     * @param listCategory la categoría que se ha añadido.
     */
    void onCategoryAdded(ListCategory listCategory);

    /**
     * Recuperar el tipo de categoría.
     * @return la categoría del listener.
     */
    ListCategory getMyTvType();
}
