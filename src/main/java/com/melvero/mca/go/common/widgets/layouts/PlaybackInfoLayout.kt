/*
 * Fills a fixed detail panel from one of several content models: VOD movies and series from the
 * BFF model, live channel schedules, and Quadezo catalog items and episodes. Each public entry
 * point calls private helpers that write year, duration or season text into shared primary,
 * secondary and tertiary text views and show or hide descriptors and the age rating. Directors,
 * actors and genres become tappable lists on flexbox-managed RecyclerViews. Views are looked up by
 * id on every call, so the inflation that every constructor performs through initLayout must come
 * before any binding. Genre names for live programmes come from a lazily resolved Koin GenreCache.
 */
package com.melvero.mca.go.common.widgets.layouts

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.genre.cache.GenreCache
import app.gvp.util.ListStringUtils
import app.databinding.ViewIds
import analytics2.AnalyticsTracker
import app.detail.livebuttons.GenreAdapter
import playback.listeners.MessageListener
import app.aura.api.GvpSession
import app.model.vod.VodPlayableItem
import app.d2p.events.BaseNavigator
import app.util.gone
import app.util.secondsToMinutes
import app.util.visible
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.melvero.mca.go.common.widgets.images.networkimages.AgeRatingImageView
import com.melvero.mca.go.common.widgets.progressbar.ProgramProgressBar
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.melvero.mca.gvpclient.model.ResumeData
import com.melvero.mca.gvpclient.model.Staff
import com.melvero.mca.gvpclient.model.UserRight
import com.melvero.mca.gvpclient.model.app.AgeRating
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.isOnNowProgram
import com.melvero.mca.gvpclient.model.bff.BFFVoDItem
import com.melvero.mca.gvpclient.model.bff.getDescriptorsAsString
import com.melvero.mca.gvpclient.model.bff.isMovieType
import com.melvero.mca.gvpclient.model.interfaces.SerieItem
import com.melvero.mca.gvpclient.model.interfaces.VoDItem
import com.melvero.mca.gvpclient.model.quadezo.QuadezoEpisode
import com.melvero.mca.gvpclient.model.quadezo.QuadezoVodCatalogItem
import com.melvero.mca.gvpclient.model.type.MediaType
import com.melvero.mca.gvpclient.model.type.MovieType
import com.melvero.mca.gvpclient.model.type.RoleType
import com.tid.enjoy.R
import org.koin.core.KoinComponent

class PlaybackInfoLayout : LinearLayout,KoinComponent {

	//region Constructors
	constructor (context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
		// Every one of the four constructors calls initLayout, so the child views exist whichever
		// constructor the framework or calling code uses.
		initLayout()
	}

	constructor (context: Context, attrs: AttributeSet?) : super(context, attrs) {
		initLayout()
	}

	constructor (context: Context) : super(context) {
		initLayout()
	}

	/**
	 * The four-argument LinearLayout constructor exists only from API 21, so the lint warning is
	 * suppressed for it.
	 */
	@SuppressLint("NewApi")
	constructor (context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
		initLayout()
	}
	//endregion

	//region Private Properties
	// The scope is taken at construction; the repository itself is resolved on first use
	private val genreRepository: GenreCache by getKoin().rootScope.let { scope -> lazy<GenreCache> { scope.get(GenreCache::class, null, null) } }
	//endregion

	//region Helpers
	fun initLayout() {
		// With a non-null root, inflate attaches the inflated children directly to this layout,
		// which is why the findViewById calls below can find them.
		LayoutInflater.from(context).inflate(R.layout.widget_playback_detail_info, this)
		// Each of the three lists gets its own layout manager, so items flow left to right and
		// wrap into new rows.
		findViewById<RecyclerView>(ViewIds.genreRecyclerView).setupFlexLayout()
		findViewById<RecyclerView>(ViewIds.directorsRecyclerView).setupFlexLayout()
		findViewById<RecyclerView>(ViewIds.actorsRecyclerView).setupFlexLayout()
	}

	/**
	 * A new FlexboxLayoutManager is created on each call: items wrap in rows and are aligned to
	 * the start on both axes.
	 */
	fun RecyclerView.setupFlexLayout() {
		val flexboxLayoutManager = FlexboxLayoutManager(context)
		with(flexboxLayoutManager) {
			flexWrap = FlexWrap.WRAP
			flexDirection = FlexDirection.ROW
			justifyContent = JustifyContent.FLEX_START
			alignItems = AlignItems.FLEX_START
		}
		layoutManager = flexboxLayoutManager
	}

	/**
	 * Returns true only when a rating exists and its isHidden flag is true, so a null rating
	 * counts as not hidden.
	 */
	fun isAgeRatingHidden(ageRating: AgeRating?) = ageRating?.isHidden == true

	/**
	 * Blocking needs both a PIN set in the session and a hidden rating; for example, a hidden
	 * rating with no PIN set is not blocked, and its descriptors are shown.
	 */
	fun isAgeRatingBlocked(ageRating: AgeRating?) = GvpSession.isPinSet && isAgeRatingHidden(ageRating)
	//endregion

	//region Binding
	fun setDescriptors(descriptors: String?) {
		// Makes the text view and its container visible even when descriptors is null or empty, so
		// callers decide whether to call this at all.
		findViewById<DecoratorTextView>(ViewIds.descriptorsTextView).apply {
			text = descriptors
			visible()
		}
		findViewById<View>(ViewIds.descriptorsAndAgeRatingLayout).visible()
	}

	/**
	 * The Quadezo rating is looked up by its string id. When the rating is not blocked, non-empty
	 * descriptors win. Because setDescriptors returns Unit, let never yields null, so the
	 * age-rating-name fallback runs only for null or empty descriptors (for example "").
	 */
	private fun setDescriptorsOrAgeRating(quadezoVoD: QuadezoVodCatalogItem) {
		val ageRating = GvpSession.findAgeRatingByIdString(quadezoVoD.ageRatingPid)
		if (isAgeRatingBlocked(ageRating)) {
			findViewById<View>(ViewIds.descriptorsAndAgeRatingLayout).gone()
		} else {
			quadezoVoD.descriptors?.takeIf { it.isNotEmpty() }?.let {
				setDescriptors(it)
			} ?: setAgeRatingName(ageRating)
		}
	}

	fun setAgeRatingName(ageRating: AgeRating?) {
		findViewById<DecoratorTextView>(ViewIds.ageRatingNameTextView).apply {
			text = ageRating?.name
			visible()
		}
	}

	/**
	 * Same choice as the Quadezo overload, but here the rating is found by the schedule's numeric
	 * rating id.
	 */
	private fun setDescriptorsOrAgeRating(liveSchedule: LiveSchedule) {
		val ageRating = GvpSession.findAgeRatingById(liveSchedule.ageRating)
		if (isAgeRatingBlocked(ageRating)) {
			findViewById<View>(ViewIds.descriptorsAndAgeRatingLayout).gone()
		} else {
			liveSchedule.descriptors?.takeIf { it.isNotEmpty() }?.let {
				setDescriptors(it)
			} ?: setAgeRatingName(ageRating)
		}
	}

	/**
	 * The BFF path does not check whether a PIN is set: any rating with isHidden set hides the
	 * container, and a null rating counts as not hidden. It has no fallback to the age-rating
	 * name.
	 */
	private fun setDescriptorsOrAgeRating(item: BFFVoDItem) {
		val isAgeRatingBlocked = item.ageRating?.isHidden ?: false
		if (isAgeRatingBlocked) {
			findViewById<View>(ViewIds.descriptorsAndAgeRatingLayout).gone()
		} else {
			setDescriptors(item.getDescriptorsAsString())
		}
	}

	private fun setDuration(bffItem: BFFVoDItem) {
		// The && short-circuits: if setYearText returns false, the duration text is never set and
		// the divider is left as it was. This helper only ever makes the divider visible.
		val dividerIsVisible = findViewById<DecoratorTextView>(ViewIds.primaryTextView).setYearText(bffItem) && findViewById<DecoratorTextView>(ViewIds.secondaryTextView).setDurationText(bffItem.duration)
		if (dividerIsVisible) {
			findViewById<View>(ViewIds.secondaryDividerView).visible()
		}
		// VOD items do not use the tertiary line, which live schedules use for the channel name.
		findViewById<DecoratorTextView>(ViewIds.tertiaryTextView).gone()
	}

	private fun setDuration(quadezoVoD: QuadezoVodCatalogItem) {
		// The cast selects the VoDItem overload of setDurationText.
		val dividerIsVisible = findViewById<DecoratorTextView>(ViewIds.primaryTextView).setYearText(quadezoVoD) && findViewById<DecoratorTextView>(ViewIds.secondaryTextView).setDurationText(quadezoVoD as VoDItem)
		if (dividerIsVisible) {
			findViewById<View>(ViewIds.secondaryDividerView).visible()
		}
		findViewById<DecoratorTextView>(ViewIds.tertiaryTextView).gone()
	}

	private fun setDuration(episode: QuadezoEpisode) {
		// Same pattern as the other setDuration overloads, with both the year and the duration
		// taken from the episode.
		val dividerIsVisible = findViewById<DecoratorTextView>(ViewIds.primaryTextView).setYearText(episode) && findViewById<DecoratorTextView>(ViewIds.secondaryTextView).setDurationText(episode)
		if (dividerIsVisible) {
			findViewById<View>(ViewIds.secondaryDividerView).visible()
		}
		findViewById<DecoratorTextView>(ViewIds.tertiaryTextView).gone()
	}

	/**
	 * Pairs with setNameAndChannel. For an on-now programme the channel name goes in the primary
	 * view and the tertiary view is hidden. Otherwise the primary view gets the EPG time and the
	 * tertiary view gets the channel name.
	 */
	private fun setEPGTimeText(liveSchedule: LiveSchedule) {
		if (liveSchedule.isOnNowProgram) {
			findViewById<DecoratorTextView>(ViewIds.tertiaryTextView).gone()
		} else {
			findViewById<DecoratorTextView>(ViewIds.primaryTextView).apply {
				setEPGTimeText(liveSchedule, true)
				visible()
			}
		}
	}

	/**
	 * A null or empty list hides the whole director section. Otherwise a new adapter replaces the
	 * previous one on each call. A tap records the name with filmId for analytics, then opens a
	 * cast search.
	 */
	fun setDirectors(itemDirectors: List<String>?, filmId: Long) {
		itemDirectors?.takeIf { it.isNotEmpty() }?.let {
			val adapter = GenreAdapter(context, object : MessageListener {
				override fun onMessage(message: String) {
					AnalyticsTracker.trackDetailCastSearch(context, message, filmId)
					// The person's name is searched in quotes
					BaseNavigator.showCastSearch(""""$message"""")
				}
			})
			findViewById<RecyclerView>(ViewIds.directorsRecyclerView).adapter = adapter
			adapter.setGenres(it)
			findViewById<View>(ViewIds.directorView).visible()
		} ?: findViewById<View>(ViewIds.directorView).gone()
	}

	fun setDirectorsFromStaff(staff: List<Staff>?, filmId: Long) {
		// Keeps only staff whose role equals the director role value and uses each person's title.
		// A null staff list becomes an empty list, which hides the section.
		setDirectors(staff?.filter { it.role == RoleType.DIRECTOR.value() }?.map { it.person.title } ?: emptyList(), filmId)
	}

	/**
	 * Mirrors setDirectors for the actors section: the same empty-list hiding and the same tap
	 * behaviour.
	 */
	fun setActors(itemActors: List<String>?, filmId: Long) {
		itemActors?.takeIf { it.isNotEmpty() }?.let {
			val adapter = GenreAdapter(context, object : MessageListener {
				override fun onMessage(message: String) {
					AnalyticsTracker.trackDetailCastSearch(context, message, filmId)
					// The person's name is searched in quotes
					BaseNavigator.showCastSearch(""""$message"""")
				}
			})
			findViewById<RecyclerView>(ViewIds.actorsRecyclerView).adapter = adapter
			adapter.setGenres(it)
			findViewById<View>(ViewIds.actorsView).visible()
		} ?: findViewById<View>(ViewIds.actorsView).gone()
	}

	fun setActorsFromStaff(staff: List<Staff>?, filmId: Long) {
		// Same filtering as setDirectorsFromStaff, but for the actor role.
		setActors(staff?.filter { it.role == RoleType.ACTOR.value() }?.map { it.person.title } ?: emptyList(), filmId)
	}

	/**
	 * The list may contain null names. When the list is null or empty, the RecyclerView itself is
	 * hidden and binding stops.
	 */
	fun setGenres(genres: List<String?>?, filmId: Long) {
		genres?.takeIf { it.isNotEmpty() } ?: run {
			findViewById<View>(ViewIds.genreRecyclerView).gone()
			// run is inline, so this return leaves setGenres itself, not just the lambda.
			return
		}
		val adapter = GenreAdapter(context, object : MessageListener {
			override fun onMessage(message: String) {
				// A genre tap records an analytics event, then navigates to that genre's screen
				// instead of a cast search.
				AnalyticsTracker.trackDetailGenreSearch(context, message, filmId)
				BaseNavigator.showGenre(message)
			}
		})
		findViewById<RecyclerView>(ViewIds.genreRecyclerView).adapter = adapter
		adapter.setGenres(genres)
		findViewById<RecyclerView>(ViewIds.genreRecyclerView).visible()
	}

	private fun setNumberOfSeason(bffItem: BFFVoDItem) {
		// Same short-circuit as setDuration, but the secondary view shows the season count. A
		// false year result leaves the season text unset.
		val lineVisible = findViewById<DecoratorTextView>(ViewIds.primaryTextView).setYearText(bffItem) && findViewById<DecoratorTextView>(ViewIds.secondaryTextView).setSeasonCountText(bffItem)
		if (lineVisible) {
			findViewById<View>(ViewIds.secondaryDividerView).visible()
		}
		findViewById<DecoratorTextView>(ViewIds.tertiaryTextView).gone()
	}

	private fun setNumberOfSeason(quadezoVoD: QuadezoVodCatalogItem) {
		// The cast selects the SerieItem overload of setSeasonCountText.
		val lineVisible = findViewById<DecoratorTextView>(ViewIds.primaryTextView).setYearText(quadezoVoD) && findViewById<DecoratorTextView>(ViewIds.secondaryTextView).setSeasonCountText(quadezoVoD as SerieItem)
		if (lineVisible) {
			findViewById<View>(ViewIds.secondaryDividerView).visible()
		}
		findViewById<DecoratorTextView>(ViewIds.tertiaryTextView).gone()
	}

	fun setMovieView(bffItem: BFFVoDItem, playable: VodPlayableItem) {
		// The numeric id parsed from pid is passed to every tap listener as the analytics id.
		val filmId = ListStringUtils.parseId(bffItem.pid)
		findViewById<AgeRatingImageView>(ViewIds.ageRatingImageView).setAgeRatingImage(bffItem.ageRating)
		setDescriptorsOrAgeRating(bffItem)
		setDuration(bffItem)
		// Quality and languages both come from the same medias list of the playable item.
		val medias = playable.medias
		findViewById<DecoratorTextView>(ViewIds.qualityTextView).setQuality(medias)
		findViewById<DecoratorTextView>(ViewIds.languagesTextView).setLanguages(medias)
		findViewById<DecoratorTextView>(ViewIds.subtitlesTextView).setSubtitles(playable.subtitles)
		setDirectors(bffItem.directors, filmId)
		setActors(bffItem.actors, filmId)
		findViewById<DecoratorTextView>(ViewIds.descriptionTextView).setShortDescriptionText(bffItem)
		setGenres(bffItem.genres, filmId)
	}

	/**
	 * A series has no playable item here, so the media and people sections are hidden instead of
	 * bound.
	 */
	fun setSeriesView(bffItem: BFFVoDItem) {
		val filmId = ListStringUtils.parseId(bffItem.pid)
		setDescriptorsOrAgeRating(bffItem)
		setNumberOfSeason(bffItem)
		findViewById<DecoratorTextView>(ViewIds.qualityTextView).gone()
		findViewById<DecoratorTextView>(ViewIds.languagesTextView).gone()
		findViewById<DecoratorTextView>(ViewIds.subtitlesTextView).gone()
		findViewById<View>(ViewIds.directorView).gone()
		findViewById<View>(ViewIds.actorsView).gone()
		findViewById<AgeRatingImageView>(ViewIds.ageRatingImageView).setAgeRatingImage(bffItem.ageRating)
		findViewById<DecoratorTextView>(ViewIds.descriptionTextView).setShortDescriptionText(bffItem)
		setGenres(bffItem.genres, filmId)
	}

	/**
	 * On-now programmes show the channel in the primary line. Others use the tertiary line,
	 * because the primary line then holds the EPG time.
	 */
	fun setNameAndChannel(channel: LiveChannel, schedule: LiveSchedule) {
		if (schedule.isOnNowProgram) {
			findViewById<DecoratorTextView>(ViewIds.primaryTextView).apply {
				setNameAndChannelNumber(channel)
				visible()
			}
		} else {
			findViewById<DecoratorTextView>(ViewIds.tertiaryTextView).apply {
				setNameAndChannelNumber(channel)
				visible()
			}
		}
	}

	/**
	 * Binds a live programme. Its genres come from the genre cache, looked up by the programme's
	 * genre category, and a null result becomes an empty list that hides the genre list. Analytics
	 * use the schedule id.
	 */
	fun setView(liveChannel: LiveChannel, liveSchedule: LiveSchedule, hideDescIfUnavailable: Boolean) {
		setNameAndChannel(liveChannel, liveSchedule)
		setDescriptorsOrAgeRating(liveSchedule)
		findViewById<AgeRatingImageView>(ViewIds.ageRatingImageView).setAgeRatingImage(liveSchedule)
		setEPGTimeText(liveSchedule)
		findViewById<DecoratorTextView>(ViewIds.descriptionTextView).setShortDescriptionText(liveSchedule, hideDescIfUnavailable)
		val genres = genreRepository.genresByCategory(liveSchedule.epgProgramGenre)?.map { it.name } ?: emptyList()
		setGenres(genres, liveSchedule.id)
		findViewById<DecoratorTextView>(ViewIds.qualityTextView).setQuality(liveChannel)
		findViewById<DecoratorTextView>(ViewIds.languagesTextView).gone()
		findViewById<DecoratorTextView>(ViewIds.subtitlesTextView).gone()
	}

	/**
	 * Only MovieType.MOVIE takes the movie path. Every other type is bound as a series with season
	 * text and hidden media and people sections.
	 */
	fun setView(quadezoVoD: QuadezoVodCatalogItem, userRights: List<UserRight>?) {
		if (quadezoVoD.movieType == MovieType.MOVIE) {
			setDuration(quadezoVoD)
			val playable = VodPlayableItem.fromVodCatalogItem(quadezoVoD, userRights)
			// Media is limited to full-HD movie medias, with languages normalized, before quality
			// and languages are derived from it.
			val medias = VodPlayableItem.normalizeMediaLanguages(playable.getFullHdMedias(MediaType.MOVIE))
			findViewById<DecoratorTextView>(ViewIds.qualityTextView).setQuality(medias)
			findViewById<DecoratorTextView>(ViewIds.languagesTextView).setLanguages(medias)
			findViewById<DecoratorTextView>(ViewIds.subtitlesTextView).setSubtitles(playable.subtitles)
			// Null staff entries are dropped before filtering by role.
			setDirectorsFromStaff(quadezoVoD.staff.filterNotNull(), quadezoVoD.id)
			setActorsFromStaff(quadezoVoD.staff.filterNotNull(), quadezoVoD.id)
		} else {
			setNumberOfSeason(quadezoVoD)
			findViewById<DecoratorTextView>(ViewIds.qualityTextView).gone()
			findViewById<DecoratorTextView>(ViewIds.languagesTextView).gone()
			findViewById<DecoratorTextView>(ViewIds.subtitlesTextView).gone()
			findViewById<View>(ViewIds.directorView).gone()
			findViewById<View>(ViewIds.actorsView).gone()
		}
		setDescriptorsOrAgeRating(quadezoVoD)
		findViewById<AgeRatingImageView>(ViewIds.ageRatingImageView).setAgeRatingImage(quadezoVoD.ageRatingPid)
		findViewById<DecoratorTextView>(ViewIds.descriptionTextView).setShortDescriptionText(quadezoVoD)
		setGenres(quadezoVoD.genres?.map { it.name }, quadezoVoD.id)
	}

	fun setView(episode: QuadezoEpisode, userRights: List<UserRight>?) {
		setDuration(episode)
		// A new AgeRating with only its id set, parsed from the episode's rating pid, is enough
		// for the rating image.
		val ageRating = AgeRating()
		ageRating.id = ListStringUtils.parseId(episode.ageRatingPid)
		findViewById<AgeRatingImageView>(ViewIds.ageRatingImageView).setAgeRatingImage(ageRating)
		setDescriptorsOrAgeRating(episode)
		findViewById<DecoratorTextView>(ViewIds.descriptionTextView).setDescriptionText(episode)
		// Episodes never show a genre list.
		findViewById<View>(ViewIds.genreRecyclerView).gone()
		val playable = VodPlayableItem.fromVodCatalogItem(episode, userRights)
		val medias = VodPlayableItem.normalizeMediaLanguages(playable.getFullHdMedias(MediaType.MOVIE))
		findViewById<DecoratorTextView>(ViewIds.qualityTextView).setQuality(medias)
		findViewById<DecoratorTextView>(ViewIds.languagesTextView).setLanguages(medias)
		findViewById<DecoratorTextView>(ViewIds.subtitlesTextView).setSubtitles(playable.subtitles)
		// Here episode.staff is passed straight through, so a null list hides both the director
		// and actor sections.
		setDirectorsFromStaff(episode.staff, episode.id)
		setActorsFromStaff(episode.staff, episode.id)
	}

	fun setProgressBar(item: BFFVoDItem) {
		// A missing playback or resume falls back to 0, which takes the else branch.
		val resume = item.playback?.resume?.time ?: 0
		if (item.isMovieType() && resume > 0) {
			val totalDuration = item.duration.secondsToMinutes()
			val seenDuration = resume.secondsToMinutes()
			findViewById<DecoratorTextView>(ViewIds.secondaryTextView).text = context.getString(R.string.vod_detail_progress, seenDuration.toString(), totalDuration.toString())

			findViewById<ProgramProgressBar>(ViewIds.progressBar).apply {
				// The bar takes raw values, so a duration of 5400 and a resume of 1800 fill it one
				// third. The text above shows both values after secondsToMinutes.
				max = item.duration
				progress = resume
			}.visible()
		} else {
			// Without progress, the bar is hidden and the secondary line goes back to plain
			// duration text, replacing any earlier progress text.
			findViewById<ProgramProgressBar>(ViewIds.progressBar).gone()
			findViewById<DecoratorTextView>(ViewIds.secondaryTextView).setDurationText(item.duration)
		}
	}

	fun setProgressBar(voDItem: VoDItem?, resumeData: ResumeData?) {
		// The progress bar needs a non-null item, non-null resume data with a positive time, and a
		// MOVIE or EPISODE type. Any other case goes to the else branch.
		if (voDItem != null && resumeData != null && resumeData.time > 0 && (voDItem.movieType == MovieType.MOVIE || voDItem.movieType == MovieType.EPISODE)) {
			val totalDuration = voDItem.duration.secondsToMinutes()
			val seenDuration = resumeData.time.secondsToMinutes()

			findViewById<DecoratorTextView>(ViewIds.secondaryTextView).text = context.getString(R.string.vod_detail_progress, seenDuration.toString(), totalDuration.toString())

			findViewById<ProgramProgressBar>(ViewIds.progressBar).apply {
				max = voDItem.duration
				progress = resumeData.time
			}.visible()
		} else {
			findViewById<ProgramProgressBar>(ViewIds.progressBar).gone()
			// This branch can pass a null voDItem to setDurationText.
			findViewById<DecoratorTextView>(ViewIds.secondaryTextView).setDurationText(voDItem)
		}
	}
	//endregion

	companion object {
		private val TAG = PlaybackInfoLayout::class.java.simpleName
	}
}
