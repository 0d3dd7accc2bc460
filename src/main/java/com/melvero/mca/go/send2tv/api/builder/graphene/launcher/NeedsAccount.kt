/*
 * Mixin that adds an account entry to a simple command's map and reads it back as an Option.
 */
package com.melvero.mca.go.send2tv.api.builder.graphene.launcher

import arrow.core.Option
import arrow.core.toOption
import com.melvero.mca.go.send2tv.api.builder.SimpleCommandBuilder

interface NeedsAccount : SimpleCommandBuilder {

    val account: Option<String>
        get() = commandMap[CommandKey.ACCOUNT.value].toOption()

    /**
     * Overwrites any earlier account.
     */
    fun setAccount(account: String): NeedsAccount {
        commandMap[CommandKey.ACCOUNT.value] = account
        return this
    }
}
