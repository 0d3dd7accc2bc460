package com.melvero.mca.gvpclient.model.type

/**
 * Who delivers a live stream.
 */
enum class StreamProviderType {
    CDN,
    FABRIX
}
