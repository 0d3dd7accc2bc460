/*
 * Lists the three kinds a UI screen element can have.
 */
package com.melvero.mca.aura.model.ui

enum class UIScreenElementType {
    LIVE,
    VOD,
    L7D
}
