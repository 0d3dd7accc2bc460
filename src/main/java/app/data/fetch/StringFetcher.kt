package app.data.fetch

interface StringFetcher {
    /**
     * Suspends until the string is there.
     */
    suspend fun fetchString(): String?
}
