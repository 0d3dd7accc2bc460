package api.client

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.melvero.mca.aura.model.Attachment
import com.melvero.mca.aura.model.AuraCustomData
import com.melvero.mca.aura.model.Conversation
import com.melvero.mca.aura.model.TokenInfo
import com.melvero.mca.aura.model.deserializer.AttachmentDeserializer
import com.melvero.mca.aura.model.deserializer.AuraCustomDataDeserializer
import com.melvero.mca.aura.model.deserializer.ConversationDeserializer
import com.melvero.mca.aura.model.deserializer.TokenDeserializer
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

/**
 * The HTTP pieces the bot clients share: a new OkHttp builder on each read, the interceptors they
 * add to it, and the Gson that reads the bot's JSON through the model's deserializers.
 */
object ApiFactory {

    val gson: Gson = GsonBuilder()
        .registerTypeAdapter(Attachment::class.java, AttachmentDeserializer())
        .registerTypeAdapter(AuraCustomData::class.java, AuraCustomDataDeserializer())
        .registerTypeAdapter(Conversation::class.java, ConversationDeserializer())
        .registerTypeAdapter(TokenInfo::class.java, TokenDeserializer())
        .create()

    val httpClientBuilder: OkHttpClient.Builder
        get() = OkHttpClient.Builder()

    fun getLoggingInterceptor(level: HttpLoggingInterceptor.Level): Interceptor =
        HttpLoggingInterceptor().setLevel(level)

    fun getHeaderInterceptor(): Interceptor = Interceptor { chain ->
        chain.proceed(chain.request().newBuilder().header("Content-Type", "application/json").build())
    }
}
