package com.melvero.mca.gvpclient.request.bff

import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper
import com.melvero.mca.gvpclient.model.bff.BFFVoDItem
import arrow.fx.IO
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.koin.core.KoinComponent
import org.koin.core.get

/**
 * Implementation of [BFFRepository] with stubbed response
 *
 * This implementation participates in the Koin graph
 *
 * @property response stubbed response string (to be parsed as [BFFVoDItem])
 * @see BFFRepository
 * @see BFFRepositoryImpl
 */
class BFFMockRepositoryImpl(private val response: String) : BFFRepository, KoinComponent {

    companion object {
        private val TAG = BFFMockRepositoryImpl::class.java.simpleName
    }

    override suspend fun getDetailLite(id: String): IO<BFFVoDItem> =
        IO.effect {
            // simulated network latency
            runBlocking {
                // Blocks the calling thread for 750 ms. The id is ignored, so every call parses
                // the same response.
                delay(750)
            }
            parseBFFVoDItem(response)
        }

    override suspend fun getDetail(id: String): IO<BFFVoDItem> =
        IO.effect {
            // simulated network latency
            runBlocking {
                // Full detail waits 1500 ms, twice the lite delay.
                delay(1500)
            }
            parseBFFVoDItem(response)
        }

    /**
     * The ObjectMapper is fetched from Koin on every parse. Malformed JSON makes Jackson throw
     * here.
     */
    private fun parseBFFVoDItem(json: String): BFFVoDItem =
        get<ObjectMapper>().readValue(json, object : TypeReference<BFFVoDItem>() {})

}
