/*
 * Marker mixin with no members; device name handling comes from SimpleCommandBuilder.
 */
package com.melvero.mca.go.send2tv.api.builder.graphene.launcher

import com.melvero.mca.go.send2tv.api.builder.SimpleCommandBuilder

interface NeedsDeviceName : SimpleCommandBuilder
