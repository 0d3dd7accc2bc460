/*
 * Base for configurations; each instance owns an untyped key-value map that subclass setters fill.
 */
package com.melvero.mca.go.send2tv.api.builder

abstract class ConfigurationBuilder {

    val configurationMap: MutableMap<String, Any> = mutableMapOf()
}
