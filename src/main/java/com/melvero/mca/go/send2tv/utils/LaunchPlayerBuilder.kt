/*
 * Base builder that collects player launch options: a miniplayer flag and an analytics breadcrumb.
 * The setters return the builder so calls can be chained, and subclasses perform the launch in
 * invoke.
 */
package com.melvero.mca.go.send2tv.utils

import analytics.Breadcrumb
import com.melvero.mca.go.send2tv.LoggerSend2TV

abstract class LaunchPlayerBuilder : LoggerSend2TV {
    var fromMiniplayer = false
    var breadcrumb = Breadcrumb()

    /**
     * Boolean value to determine if launched from miniplayer.
     */
    fun isFromMiniplayer(fromMiniplayer: Boolean): LaunchPlayerBuilder {
        this.fromMiniplayer = fromMiniplayer
        return this
    }

    /**
     * Analytics breadcrumb
     */
    fun withBreadcrumb(breadcrumb: Breadcrumb): LaunchPlayerBuilder {
        this.breadcrumb = breadcrumb
        return this
    }
    abstract operator fun invoke()
}
