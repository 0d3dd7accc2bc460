/*
 * Boolean checks telling whether a repository type is MOCK or REAL.
 */
@file:JvmName("BFFRepositoryTypeKt")

package com.melvero.mca.gvpclient.request.bff

fun BFFRepositoryType.isMock(): Boolean = this == BFFRepositoryType.MOCK

fun BFFRepositoryType.isReal(): Boolean = this == BFFRepositoryType.REAL
