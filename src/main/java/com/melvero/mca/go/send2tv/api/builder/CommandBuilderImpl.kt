/*
 * Gives each instance its own empty command map, which delegating launcher classes write into.
 */
package com.melvero.mca.go.send2tv.api.builder

class CommandBuilderImpl : SimpleCommandBuilder {

    override val commandMap: MutableMap<String, String> = mutableMapOf()
}
