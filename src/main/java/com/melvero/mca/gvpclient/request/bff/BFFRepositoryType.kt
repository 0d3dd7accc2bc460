package com.melvero.mca.gvpclient.request.bff

/**
 * Types of repository implementations
 */
enum class BFFRepositoryType {
    /**
     * These are the only two values, so isMock and isReal are always opposites.
     */
    REAL, MOCK
}
