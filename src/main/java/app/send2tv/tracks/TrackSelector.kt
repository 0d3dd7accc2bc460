/*
 * Keeps the audio and subtitle language codes chosen for playback and applies them to a player.
 * Track lists come from a VideoPlayer2 through initTracksFromMedia or initTracks, or from the
 * injected Send2TVPlay through loadTracks. selectInitialTracks then picks codes from those lists
 * by trying, in turn, resume data, remote mode, the default language order, user preferences and
 * the device language orders. The setters for these inputs should run before it. An empty code
 * means unresolved, while "zxx" makes applySubtitleTo select subtitle track -1.
 */
package app.send2tv.tracks

import app.drm.player.VideoPlayer2
import app.di.modules.CoroutineModule
import app.model.Track
import app.common.DeviceUtils
import app.model.vod.VodPlayableItem
import app.player.source2.ContentTrackUtils
import com.melvero.mca.go.send2tv.listeners.play.Send2TVCustomPlayer
import com.melvero.mca.go.send2tv.listeners.play.Send2TVPlay
import com.melvero.mca.gvpclient.model.Subtitle
import com.melvero.mca.gvpclient.model.config.LanguageOrder
import com.melvero.mca.gvpclient.model.interfaces.ResumeItem
import com.melvero.mca.gvpclient.model.type.MediaType
import kotlinx.coroutines.CoroutineScope
import org.koin.core.KoinComponent
import org.koin.core.inject

class TrackSelector() : KoinComponent {
    companion object {
        val TAG: String? = TrackSelector::class.simpleName
    }

    private var currentLanguageOrder: LanguageOrder? = null
    /**
     * Set in init from the injected player, and changed by the change* methods and
     * selectInitialTracks.
     */
    private var selectedAudioCode: String
    private var selectedSubtitleCode: String

    private var resumeItem: ResumeItem? = null
    /**
     * Starts as an empty list, so the device-order filters in selectInitialTracks find nothing
     * until setLanguageOrders supplies entries.
     */
    private var languageOrders: List<LanguageOrder>? = ArrayList()
    private var subtitles: List<Subtitle>? = null
    private var isRemote: Boolean = false

    val player: Send2TVPlay by inject()
    val scope: CoroutineScope by inject(CoroutineModule.defaultScopeQualifier)

    /**
     * Reads the injected player, so it must stay below the player declaration, because Kotlin runs
     * property initializers and init blocks in textual order.
     */
    init {
        selectedSubtitleCode = player.subtitleSelected
        selectedAudioCode = player.audioSelected
    }

    private var audios: List<Track>? = null
    /**
     * Both fields empty means the tv step in selectInitialTracks is skipped. A null from the
     * setter is replaced by the same empty pair there.
     */
    private var defaultLanguageOrder: LanguageOrder? = LanguageOrder("", "")
    private var userPreferences: LanguageOrder? = LanguageOrder("", "")

    fun getCurrentLanguageOrder() = currentLanguageOrder

    fun describeTracks() = "audio:$selectedAudioCode subtitle:$selectedSubtitleCode"

    fun getSelectedAudioCode() = selectedAudioCode

    fun getSelectedSubtitleCode() = selectedSubtitleCode

    /**
     * Takes the first subtitle whose iso code equals the selected code. It returns -1 when the
     * list is null or nothing matches, for example when the code is "zxx" and no track carries it.
     */
    fun getSelectedSubtitleId(): Int {
        val subtitle = subtitles?.find { it.language.isoCode == selectedSubtitleCode }
        return subtitle?.id?.toInt() ?: -1
    }
    fun getSubtitles2() = subtitles

    fun getAudioTracks() = audios

    /** Without a player there are no tracks to choose from. */
    fun clear() {
        audios = null
        subtitles = null
    }

    /** Both codes back to unresolved, before another source sets them. */
    fun reset() {
        selectedAudioCode = ""
        selectedSubtitleCode = ""
    }

    /**
     * An id that matches no subtitle, including the -1 passed by changeSubtitleTrackById for null,
     * turns subtitles off with "zxx".
     */
    fun selectSubtitleById(id: Int) {
        val subtitle = subtitles?.find { it.id == id.toLong() }
        selectedSubtitleCode = subtitle?.language?.isoCode ?: "zxx"
    }

    fun initTracksFromMedia(
        media: VodPlayableItem?,
        player: VideoPlayer2,
        type: MediaType
    ) {
        // Subtitles come from the media only if it is not a trailer, not downloaded and has a
        // non-empty list. Otherwise they come from the player's embedded tracks, dropping those
        // coded "und".
        subtitles = if (media != null && type !== MediaType.TRAILER && !media.isDownloaded() && !media.subtitles.isNullOrEmpty()) {
            media?.subtitles?.let { ArrayList(it) } ?: emptyList()
        } else {
            ContentTrackUtils.getEmbeddedSubtitles(player, currentLanguageOrder)
                .filter { it.language.isoCode != "und" }
        }
        audios = ContentTrackUtils.getTracks(player, currentLanguageOrder)
        // Runs after both lists are built from the same currentLanguageOrder.
        ContentTrackUtils.ensureOffSubtitle(subtitles)
    }

    fun initTracks(player: VideoPlayer2, type: MediaType) {
        initTracksFromMedia(null, player, type)
    }

    fun setDefaultLanguageOrder(defaultLanguageOrder: LanguageOrder?) {
        this.defaultLanguageOrder = defaultLanguageOrder
    }

    fun setResumeItem(resume: ResumeItem?) {
        resumeItem = resume
    }

    fun setLanguageOrders(languageOrders: List<LanguageOrder>?) {
        this.languageOrders = languageOrders
    }

    /**
     * A selected code wins. Otherwise it uses the resume item's audio code, and "" when there is
     * no resume item.
     */
    fun getEffectiveAudioCode(): String =
        if (selectedAudioCode.isNotEmpty()) selectedAudioCode else resumeItem?.audioCode ?: ""

    fun setUserPreferences(userPreferences: LanguageOrder?) {
        this.userPreferences = userPreferences
    }

    /**
     * Reorders only the subtitles already loaded. Lists loaded later get the order because
     * initTracksFromMedia passes currentLanguageOrder to ContentTrackUtils.
     */
    fun setCurrentLanguageOrder(currentLanguageOrder: LanguageOrder) {
        this.currentLanguageOrder = currentLanguageOrder
        subtitles = ContentTrackUtils.orderSubtitles(subtitles, currentLanguageOrder)
    }


    //Lógica player
    fun setRemote(it: Boolean) {
        this.isRemote = it
    }

    /**
     * With a code selected, it returns that code's subtitle id, or -1 if none is found. With no
     * code, it falls back to the resume item's subtitle id.
     */
    fun getCurrentSubtitleId(): Int {
        if (selectedSubtitleCode != "") {
            return getSelectedSubtitleId()
        } else {
            return resumeItem?.subtitleId ?: -1
        }
    }

    /**
     * Does nothing for a null or unprepared player, so callers must call it again after
     * preparation for the choice to take effect.
     */
    fun applyTracksTo(player: VideoPlayer2?) {
        if (player?.isPlayerPrepared() == true) {
            applySubtitleTo(player)
            applyAudioIndexTo(player)
        }
    }

    fun applySubtitleTo(player: VideoPlayer2) {
        if (selectedSubtitleCode == "zxx") {
            player.selectSubtitleTrack(-1)
            return
        }
        // An unmatched code returns without touching the player, so the player keeps its current
        // subtitle.
        val subtitle = (subtitles ?: ArrayList()).firstOrNull { it.language.isoCode == selectedSubtitleCode } ?: return
        // A subtitle without a URL is chosen by id. One with a URL is added from the network at
        // its position in the list, which is at least 0 because it was just found there.
        if (subtitle.url.isNullOrBlank()) {
            player.selectSubtitleTrack(subtitle.id.toInt())
        } else {
            val index = subtitles?.indexOf(subtitle) ?: 0
            player.addSubtitlesTrackFromNetwork(subtitle.url, index)
        }
    }

    fun applyAudioIndexTo(player: VideoPlayer2) {
        // With no match, or no audio list, it selects track id 0.
        val selected = audios?.firstOrNull { it.language == selectedAudioCode }
        player.selectAudioTrack(selected?.id ?: 0)
    }

    /**
     * TODO: REFACTOR
     */
    fun changeAudioTrack(audioLanguage: String?, isManual: Boolean) {
        val message = "[changeAudioTrack] code:$audioLanguage byUser:$isManual isRemote:$isRemote"
        // A code that maps to null becomes "", the unresolved value.
        selectedAudioCode = DeviceUtils.mapLanguageCode(audioLanguage) ?: ""

        // Only a manual change made while not remote also moves the subtitle. Example: audio A
        // with orders [(A, B), (A, C)] and only C among the subtitles gives C. With no match, the
        // current subtitle is kept.
        if (isManual && !this.isRemote){
            if (audios?.any { it.language == selectedAudioCode } == true) {
                selectedSubtitleCode = languageOrders?.filter { it.audio == selectedAudioCode }
                    ?.firstOrNull { languageOrder ->
                        subtitles?.map { it.language.isoCode }?.contains(languageOrder.subtitle) == true
                    }?.subtitle ?: selectedSubtitleCode
            }
        }
    }

    /**
     * Applies the same mapping as audio, with no effect on the audio code.
     */
    fun changeSubtitleTrack(subtitleLanguage: String?) {
        val message = "[changeSubtitleTrack] code:$subtitleLanguage"
        selectedSubtitleCode = DeviceUtils.mapLanguageCode(subtitleLanguage) ?: ""
    }


    fun changeSubtitleTrackById(subtitleId: Int?) {
        val message = "[changeSubtitleTrack] id:$subtitleId"
        selectSubtitleById(subtitleId ?: -1)
    }

    fun applyTracksToPlayer(){
        // Uses the injected player through its Send2TVCustomPlayer type and sends subtitle before
        // audio, both on the injected scope.
        val player: Send2TVCustomPlayer = player
        player.setSelectedSubtitle(scope, selectedSubtitleCode)
        player.setSelectedAudio(scope, selectedAudioCode)
    }

    fun selectInitialTracks() {
        val message = "[setSelectedTracksAsInitial] current ${describeTracks()}"

        /**
         * Si tenemos ya tanto el audio como los subtítulos seleccionados y existen en la nueva
         * lista de pistas no tenemos que buscar otros por lo que salimos.
         */
        if (selectedAudioCode != "" && selectedSubtitleCode != "") {
            // The current pair is kept only if the audio code is in audios and the subtitle code
            // is in subtitles. Otherwise both codes are cleared and worked out again.
            val exitsAudio = audios?.map { it.language }?.contains(selectedAudioCode) == true
            if (exitsAudio) {
                val exitsSubtitle = subtitles?.map { it.language.isoCode }?.contains(selectedSubtitleCode) == true
                if (exitsSubtitle) {
                    val resultMessage = "[setSelectedTracksAsInitial] already defined ${describeTracks()}"
                    return
                }
            }
        }


        selectedAudioCode = ""
        selectedSubtitleCode = ""

        val defaultLO = defaultLanguageOrder ?: LanguageOrder("", "")
        val userLO = userPreferences ?: LanguageOrder("", "")
        val devicelLO = languageOrders ?: ArrayList<LanguageOrder>()

        //Prioridad 5: resume data
        if (resumeItem != null && (resumeItem!!.dateIns > 0)) {
            selectedAudioCode = audios?.firstOrNull { it.language == resumeItem!!.audioCode }?.language ?: audios?.firstOrNull()?.language ?: ""
            selectedSubtitleCode = subtitles
                ?.firstOrNull { resumeItem!!.subtitleId == it.id.toInt() || resumeItem!!.subtitleCode == it.language?.isoCode }
                ?.language?.isoCode ?: "zxx"
        }
        if (selectedAudioCode != "" && selectedSubtitleCode != "") {
            val resultMessage = "[setSelectedTracksAsInitial] resumeData ${describeTracks()}"
            return
        }
        //Prioridad 4: chromecast
        if (isRemote) {
            selectedAudioCode = audios?.firstOrNull()?.language ?: ""
            selectedSubtitleCode = "zxx"
            val resultMessage = "[setSelectedTracksAsInitial] chromecast ${describeTracks()}"
            return
        }
        //Prioridad 3: tv
        if (defaultLO.audio != "" || defaultLO.subtitle != "") {
            selectedAudioCode = audios?.firstOrNull { it.language == defaultLO.audio }?.language ?: audios?.firstOrNull()?.language ?: ""
            selectedSubtitleCode = subtitles?.firstOrNull { it.language.isoCode == defaultLO.subtitle }?.language?.isoCode
                ?: "zxx"
        }
        if (selectedAudioCode != "" && selectedSubtitleCode != "") {
            val resultMessage = "[setSelectedTracksAsInitial] TVSession ${describeTracks()}"
            return
        }
        //Prioridad 2: user
        //TODO: HERUSTICA AUDIO-SUB
        //1º . Escuchando no hay subs
        if (userLO.audio == "" && userLO.subtitle == "") {
            val prefferences = devicelLO.filter { languageOrder -> audios?.any { it.language == languageOrder.audio } == true && subtitles?.map { it.language.isoCode }?.contains(languageOrder.subtitle) == true }
            selectedAudioCode = prefferences.firstOrNull()?.audio ?: ""
            selectedSubtitleCode = prefferences.firstOrNull()?.subtitle ?: ""
        }

        //2º Escuchando - Sub // leído - Audio
        if (userLO.audio != "" && userLO.subtitle == "") {
            if (audios?.any { it.language == userLO.audio } == true) {
                selectedAudioCode = userLO.audio
                selectedSubtitleCode = devicelLO.filter { it.audio == selectedAudioCode }
                    .filter { languageOrder -> subtitles?.map { it.language.isoCode }?.contains(languageOrder.subtitle) == true }
                    .firstOrNull()
                    ?.subtitle ?: "zxx"
            }
        }
        //3º Escuchando - Audio // leído - Sub
        if (userLO.audio == "" && userLO.subtitle != "") {
            if (subtitles?.map { it.language.isoCode }?.contains(userLO.subtitle) == true) {
                selectedSubtitleCode = userLO.subtitle
                selectedAudioCode = devicelLO.filter { it.subtitle == selectedSubtitleCode }
                    .filter { languageOrder -> audios?.any { it.language == languageOrder.audio } == true }
                    .firstOrNull()
                    ?.audio ?: ""
            }
        }
        //5º Escuchando - Audio // leído - Sub
        if (userLO.audio != "" && userLO.subtitle != "") {
            selectedAudioCode = audios?.firstOrNull { it.language == userLO.audio }?.language ?: audios?.firstOrNull()?.language ?: ""
            selectedSubtitleCode = subtitles?.firstOrNull{ it.language.isoCode == userLO.subtitle }?.language?.isoCode
                ?: "zxx"
        }

        if (selectedAudioCode != "" && selectedSubtitleCode != "") {
            val resultMessage = "[setSelectedTracksAsInitial] defaultLanguageOrders ${describeTracks()}"
            return
        }

        // Fallback previos
        if (selectedAudioCode == "") {
            selectedAudioCode = audios?.firstOrNull()?.language ?: ""
        }
        if (selectedSubtitleCode == "") {
            selectedSubtitleCode = "zxx"
        }
        val resultMessage = "[setSelectedTracksAsInitial] last fallback ${describeTracks()}"
    }

    /**
     * Replaces both lists from the injected player's tracks, without language ordering or the
     * "und" filter.
     */
    fun loadTracks() {
        audios = ContentTrackUtils.toTrackInfoList(player.audios)
        subtitles = ContentTrackUtils.toSubtitleList(player.subtitles)
    }
}
