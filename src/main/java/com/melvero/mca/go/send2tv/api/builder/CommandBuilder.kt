/*
 * Marker type shared by simple and sequential command builders; it declares no members.
 */
package com.melvero.mca.go.send2tv.api.builder

interface CommandBuilder
