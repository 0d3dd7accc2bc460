/*
 * Registers a Koin factory that fetches the platform AudioManager from the injected Context on
 * each lookup.
 */
package app.di.modules

import android.content.Context
import android.media.AudioManager
import org.koin.dsl.module

object AudioModule : ModuleProvider {
    override fun module() = module {
        factory<AudioManager> {
            get<Context>().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        }
    }
}
