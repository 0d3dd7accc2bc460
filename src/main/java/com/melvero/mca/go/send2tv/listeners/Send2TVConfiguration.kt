/*
 * Contract for setup objects that register and unregister their listeners and can clear
 * themselves.
 */
package com.melvero.mca.go.send2tv.listeners

interface Send2TVConfiguration {
	fun clear()

	fun registerListeners()

	fun unRegisterListeners()
}
