package app.di.modules

import app.aura.api.GvpSession
import app.vod.detail.AlternateVodDetailFragment
import app.vod.detail.BaseDetailFragment
import app.vod.detail.VoDDetailFragment

object VodDetailModule : ModuleProvider {
    @JvmField
    val TAG: i.c.b.j.c = i.c.b.j.b.a("VodDetailFragment")

    override fun module(): i.c.b.h.a = i.c.c.a.a(false, false) {
        // Factory definition for the VoD detail screen, qualified by TAG
        val definition = i.c.b.e.b<BaseDetailFragment>(TAG, null, BaseDetailFragment::class)
        definition.a { parameters: i.c.b.i.a ->
            val vodId: Long = parameters.a()
            val trackId: String = parameters.b()
            val uxReference: String = parameters.c()
            // Checked on each resolution, so every new fragment follows the current download
            // setting.
            if (GvpSession.instance.isDownloadEnabled()) AlternateVodDetailFragment.FACTORY.newDetails(vodId, trackId, uxReference) else VoDDetailFragment.newInstance(vodId, trackId, uxReference)
        }
        definition.a(i.c.b.e.d_2.Factory)
        a(definition, i.c.b.e.e_2(false, false))
    }
}
