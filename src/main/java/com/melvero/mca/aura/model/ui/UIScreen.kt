package com.melvero.mca.aura.model.ui

/**
 * UI Screen. Screen displayed to user with all the visible elements.
 *
 * @property id Identifier for AURA to know what screen is displayed.
 * @property listElements All list of visibles elements in screen.
 */
data class UIScreen (
    /**
     * Identifier for AURA to know what screen is displayed.
     */
    var id: String?,

    /**
     * All list of visibles elements in screen.
     */
    var listElements : List<UIScreenElement>? = emptyList()
)
