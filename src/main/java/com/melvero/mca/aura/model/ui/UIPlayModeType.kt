/*
 * UI play modes, mapped one-to-one by name onto the model's play mode enum.
 */
package com.melvero.mca.aura.model.ui

import com.melvero.mca.aura.model.type.PlayModeType

enum class UIPlayModeType{
    REMOTE,
    LOCAL
}

fun UIPlayModeType.toPlayModeType():PlayModeType =  when(this){
    UIPlayModeType.REMOTE -> PlayModeType.REMOTE
    UIPlayModeType.LOCAL -> PlayModeType.LOCAL
}
