/*
 * Holds a mutable Long id, the base that ChannelItem builds on.
 */
package com.melvero.mca.gvpclient.model.interfaces

interface Item{
    var id: Long
}
