/*
 * Composite command that exposes its parts as an ordered list of simple builders.
 */
package com.melvero.mca.go.send2tv.api.builder

interface SequentialCommandBuilder : CommandBuilder {

    val commandsBuilderList: List<SimpleCommandBuilder>
}
