/*
 * Settings screen where the user picks an audio language and a subtitle language from two lists
 * and, when the session allows it, toggles autoplay. onViewCreated builds both lists and the
 * switch. Taps only report to analytics, while onDestroyView writes the final choices to
 * AppPreferences.
 */
package com.melvero.mca.go.preferences.fragments

import android.os.Bundle
import android.preference.PreferenceFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ViewIds
import analytics2.AnalyticsTracker
import app.config.env.AppPreferences
import e.g.language.ui.LanguageAdapter
import app.aura.api.GvpSession
import app.catalog2.ItemMapper
import app.util.setVisibleIf
import com.tid.enjoy.R

class AudioSubtitlesPreferenceFragment : PreferenceFragment() {
    /**
     * Assigned in setupAudios, so onViewCreated must run before onDestroyView reads it in
     * saveAudioLanguage.
     */
    private lateinit var audiosAdapter: LanguageAdapter

    private lateinit var subtitlesAdapter: LanguageAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Reports a visit each time the view is created, not only on the first visit.
        AnalyticsTracker.trackAudioSubtitlesSettingsAccess(activity)
        return inflater.inflate(R.layout.fragment_audio_subtitles_preference, container, false)
    }

    override fun onDestroyView() {
        // These saves read the view and adapters, so they run before super.onDestroyView.
        saveSubtitleLanguage()
        saveAudioLanguage()
        // Matches configureAutoPlayView: the switch is wired up only when autoplay is enabled,
        // so its state is saved only then.
        if (GvpSession.instance.isAutoPlay()) {
            saveAutoPlay()
        }
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupAudios()
        setupSubtitles()
        configureAutoPlayView()
    }

    fun setupAudios() {
        // The session holds a comma-separated string, so "spa,eng" becomes ["spa", "eng"]. If the
        // string is null, the split is skipped and null goes to the mapper.
        val adapterItems = ItemMapper.mapLanguageLabels(activity, GvpSession.instance.getAudioLanguage()
                ?.split(","))
        // The tap callback moves the selection, reports it and redraws the whole list. The choice
        // is stored only in saveAudioLanguage.
        audiosAdapter = LanguageAdapter(adapterItems, {
            audiosAdapter.updateSelection(it?.iso639_2)
            setAudioLanguage(it?.iso639_2)
            audiosAdapter.notifyDataSetChanged()
        })

        val recycler = view.findViewById<RecyclerView>(ViewIds.recycler_audios)
        recycler.layoutManager = LinearLayoutManager(activity)
        with(recycler) {
            isNestedScrollingEnabled = true
            adapter = audiosAdapter
        }
        // Preselects the stored language, so a saved choice shows as selected when the screen
        // reopens.
        audiosAdapter.updateSelection(getAudioLanguage())
    }

    fun setupSubtitles() {
        val adapterSub = ItemMapper.mapLanguageCodes(activity, GvpSession.instance.getSubtitleLanguage()
                ?.split(","))
        subtitlesAdapter = LanguageAdapter(adapterSub, {
            subtitlesAdapter.updateSelection(it?.iso639_2)
            setSubtitleLanguage(it?.iso639_2)
            subtitlesAdapter.notifyDataSetChanged()
        })

        val recycler = view.findViewById<RecyclerView>(ViewIds.recycler_subtitles)
        recycler.layoutManager = LinearLayoutManager(activity)
        with(recycler) {
            isNestedScrollingEnabled = true
            adapter = subtitlesAdapter
        }
        subtitlesAdapter.updateSelection(getSubtitleLanguage())
    }

    fun configureAutoPlayView() {
        // When the session reports no autoplay, the switch group stays hidden and the switch is
        // never wired up.
        if (GvpSession.instance.isAutoPlay()) {
            // The stored state is set before the listener is attached, so this initial value does
            // not send a tracking event.
            view.findViewById<Switch>(ViewIds.switch_autoplay).isChecked = isAutoPlayEnabled()
            view.findViewById<Switch>(ViewIds.switch_autoplay).setOnCheckedChangeListener { _, isChecked ->
                setAutoPlay(isChecked)
            }
            val group: Group = view.findViewById(ViewIds.group_switch)
            group.setVisibleIf(true)
        } else {
            val group: Group = view.findViewById(ViewIds.group_switch)
            group.setVisibleIf(false)
        }
    }

    fun getAudioLanguage(): String {
        return AppPreferences.getAudioLanguage(activity)
    }

    fun getSubtitleLanguage(): String {
        return AppPreferences.getSubtitleLanguage(activity)
    }

    fun isAutoPlayEnabled(): Boolean {
        return AppPreferences.isAutoplayEnabled(activity)
    }

    /* Persistence */

    fun saveAudioLanguage() {
        // Stores the adapter's current selection. If the user tapped nothing, this is the value
        // preselected from preferences.
        AppPreferences.setAudioLanguage(activity, audiosAdapter.getSelectedLanguageCode())
    }

    fun saveSubtitleLanguage() {
        AppPreferences.setSubtitleLanguage(activity, subtitlesAdapter.getSelectedLanguageCode())
    }

    fun saveAutoPlay() {
        AppPreferences.setAutoplayEnabled(activity, view.findViewById<Switch>(ViewIds.switch_autoplay).
                isChecked)
    }

    /* Tracking */

    fun setAudioLanguage(languageCode: String?) {
        AnalyticsTracker.trackAudioChanged(activity, languageCode)
    }

    fun setSubtitleLanguage(languageCode: String?) {
        AnalyticsTracker.trackSubtitlesChanged(activity, languageCode)
    }

    fun setAutoPlay(checked: Boolean) {
        val TAG = "[configureAutoPlayView] isChecked: " + checked
        AnalyticsTracker.trackBingeWatching(activity, checked)
    }

    private val TAG = AudioSubtitlesPreferenceFragment::class.java.simpleName
}
