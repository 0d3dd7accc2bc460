package com.melvero.mca.gvpclient.request.quadezo

/**
 * Defines the two repository types, REAL or MOCK.
 */
enum class QuadezoRepositoryType{
    REAL,MOCK;
}

/**
 * There are only two constants, so exactly one of isMock and isReal is true.
 */
inline val QuadezoRepositoryType.isMock:Boolean get() = this == QuadezoRepositoryType.MOCK

inline val QuadezoRepositoryType.isReal:Boolean get() = this == QuadezoRepositoryType.REAL
