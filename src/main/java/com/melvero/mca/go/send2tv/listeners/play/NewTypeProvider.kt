/*
 * Supplies a content mode on demand; every call returns NONE, with no inputs or state.
 */
package com.melvero.mca.go.send2tv.listeners.play

import com.melvero.mca.go.send2tv.player.Send2TVPlayerContent

internal object NewTypeProvider : () -> Send2TVPlayerContent.ContentMode {
    override fun invoke(): Send2TVPlayerContent.ContentMode {
        return Send2TVPlayerContent.ContentMode.NONE
    }
}
