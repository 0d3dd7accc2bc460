package com.melvero.mca.go.common.widgets.textsviews;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.melvero.mca.gvpclient.model.Language;
import com.melvero.mca.gvpclient.model.Media;
import com.melvero.mca.gvpclient.model.Subtitle;
import com.melvero.mca.gvpclient.model.app.Genre;
import com.melvero.mca.gvpclient.model.app.LiveChannel;
import com.melvero.mca.gvpclient.model.app.LiveSchedule;
import com.melvero.mca.gvpclient.model.app.LiveScheduleKt;
import com.melvero.mca.gvpclient.model.app.LiveStream;
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule;
import com.melvero.mca.gvpclient.model.app.Subscription;
import com.melvero.mca.gvpclient.model.bff.BFFRelated;
import com.melvero.mca.gvpclient.model.bff.BFFSeason;
import com.melvero.mca.gvpclient.model.bff.BFFVoDItem;
import com.melvero.mca.gvpclient.model.interfaces.L7DItem;
import com.melvero.mca.gvpclient.model.interfaces.RentedItem;
import com.melvero.mca.gvpclient.model.interfaces.SerieItem;
import com.melvero.mca.gvpclient.model.interfaces.Video;
import com.melvero.mca.gvpclient.model.interfaces.VoDItem;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoEpisode;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoVodCatalogItem;
import com.melvero.mca.gvpclient.model.type.CommercializationType;
import com.tid.enjoy.R;

import app.model.vod.VodPlayableItem;
import app.common.TextStyler;
import app.common.DeviceUtils;
import app.util.CommonUtilsKt;
import app.util.StringFormatter;
import app.aura.profile.GvpConfiguration;
import app.gvp.util.ServiceLocator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extension of the default <code>TextView</code> with some useful field decorators for values
 * common in the platform.
 */
public class DecoratorTextView extends AppCompatTextView {


    public DecoratorTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    public DecoratorTextView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public DecoratorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    /**
     * Every constructor calls this, and being final it cannot be overridden while the object is
     * still being constructed. The font is applied before the hint or text; attrs is null for the
     * one-argument constructor.
     */
    public final void initAttributes(Context context, AttributeSet attrs) {
        TextStyler.INSTANCE.applyFont(this, context, attrs);
        TextStyler.INSTANCE.applyHintOrText(this, attrs);
    }


    /**
     * Sets the episode text of the given serie item.
     * @param schedule
     *            The Episode information for generate the text.
     */
    public void setEpisodeText(SerieItem schedule) {
        String formattedTitle = DeviceUtils.formatEpisodeTitle(getContext(), schedule);
        setText(formattedTitle);
    }

    /**
     * Sets the serie name text of the given serie item.
     * @param item
     *            The serie information for generate the text.
     */
    public void setSerieNameText(SerieItem item) {
        setText(DeviceUtils.formatSerieName(item, getContext()));
    }

    /**
     * Sets the text for the title of a CMS content.
     * @param event
     *            The CMS content to create the title.
     */
    public void setTitleText(L7DItem event) {
        // A null or empty item, or a null or exactly "" title, gets the one-line placeholder. A
        // title of only spaces is shown as is, because titles are not trimmed before testing,
        // unlike the descriptions below.
        if (event != null && !event.isEmpty() && event.getTitle() != null
                && !event.getTitle().equals("")) {
            setText(event.getTitle());
        }
        else {
            setText(getContext().getResources().getString(R.string.unavailable_info_one_line));
        }
    }

    /**
     * Sets the text for the description of a live schedule, showing a placeholder if there is none.
     * @param schedule
     *            The live schedule to create the description.
     */
    public void setShortDescriptionText(LiveSchedule schedule) {
        setShortDescriptionText(schedule, false);
    }

    /**
     * Sets the text for the description of a live schedule.
     * @param schedule
     *            The live schedule to create the description.
     * @param onlyVisibleView
     *            If true, the view is made invisible when there is no description. Otherwise a
     *            placeholder text is shown.
     */
    public void setShortDescriptionText(LiveSchedule schedule, boolean onlyVisibleView) {
        String shortDescription = "";

        // A null or empty schedule always hides the view with INVISIBLE, whatever onlyVisibleView
        // says. Otherwise detailDescription wins over shortDescription. Each counts as missing
        // when null or blank after trimming, but the chosen one is shown untrimmed.
        if (schedule != null && !LiveScheduleKt.isEmpty(schedule)) {
            if (schedule.detailDescription != null &&
                    !schedule.detailDescription.trim().equals("")) {
                shortDescription = schedule.detailDescription;
            }
            else if (schedule.shortDescription != null &&
                    !schedule.shortDescription.trim().equals("")) {
                shortDescription = schedule.shortDescription;
            }
            else {
                if (onlyVisibleView) {
                    setVisibility(View.INVISIBLE);
                    return;
                }

                shortDescription = getContext().getResources()
                        .getString(R.string.unavailable_info_one_line);
            }

            // VISIBLE is set again here because the other branches of this method leave the view
            // INVISIBLE, and the same view may be filled again later.
            setVisibility(View.VISIBLE);
            setText(shortDescription);
        }
        else {
            setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sets the text for Episode description in not tablet.
     * @param event
     *            The episiode with description
     */
    public void setDescriptionText(QuadezoEpisode event) {
        // A null episode hides with INVISIBLE and keeps the layout space. A blank description uses
        // GONE, which collapses it. Neither branch clears the text shown before.
        if (event == null){
            setVisibility(View.INVISIBLE);
        }
        else {
            String description = event.description;
            if(description==null || description.trim().equals("")){
                setVisibility(View.GONE);
                return;
            }
            else{
                setVisibility(View.VISIBLE);
            }
            setText(description);
        }
    }

    /**
     * Set the Channel Number into Text with parentheses "(Channel 1)"
     * @param liveChannel
     *          The channel model for set the text
     */
    public void setChannelNumberText(LiveChannel liveChannel) {
        if (liveChannel != null) {
            String channelString = getContext().getResources().getString(R.string.channel);
            // The parentheses and the single space are fixed; only the label comes from resources.
            // With a label of "Channel" and channelNumber 7 this gives "(Channel 7)".
            String channelNumberAndName = "(" + channelString + " " + liveChannel.channelNumber + ")";
            setText(channelNumberAndName);
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Sets the text for the title of a live channel.
     * @param channel
     *            The live channel to create the title.
     */
    public void setNameText(LiveChannel channel) {
        if (channel != null && channel.getChannelTitle() != null &&
                !channel.getChannelTitle().equals("")) {
            setText(channel.getChannelTitle());
        }
        else {
            setText(getContext().getResources().getString(R.string.unavailable_info_one_line));
        }
    }

    /**
     * Sets the text for the title of a live schedule.
     * @param schedule
     *            The live schedule to create the title.
     */
    public void setTitleText(LiveSchedule schedule) {
        if (schedule != null && !LiveScheduleKt.isEmpty(schedule)) {
            if (schedule.name != null && !schedule.name.equals("")) {
                setText(schedule.name);
            }
            else {
                setText(getContext().getResources().getString(R.string.unavailable_info_one_line));
            }
        }
        else {
            setText(getContext().getResources().getString(R.string.unavailable_info_one_line));
        }
    }

    /**
     * Sets the text for the title of a live channel.
     * @param liveChannel
     *            The live channel to create the title.
     * @param onlyVisibleView
     *            If true, the view is hidden when there is no title. Otherwise a placeholder
     *            text is shown.
     */
    public void setNameText(LiveChannel liveChannel, boolean onlyVisibleView) {
        // With onlyVisibleView false this is the placeholder variant above. When true, a missing
        // title hides the view with GONE. A present title is set without touching visibility, so
        // making the view visible again is left to the caller.
        if (!onlyVisibleView) {
            setNameText(liveChannel);
        }
        else {
            if (liveChannel != null &&
                    liveChannel.getChannelTitle() != null &&
                    !liveChannel.getChannelTitle().equals("")) {
                setText(liveChannel.getChannelTitle());
            }
            else {
                setVisibility(View.GONE);
            }
        }
    }

    /**
     * Set name and channel number of live channel
     * @param liveChannel
     *          The channel model for set the text
     */
    public void setNameAndChannelNumber(LiveChannel liveChannel) {
        if (liveChannel != null) {
            String channelString = getContext().getResources().getString(R.string.channel);
            String channelNumber = "(" + channelString + " " + liveChannel.channelNumber + ")";
            // The char ' ' adds a space between title and number. Title "News", label "Channel"
            // and channel 7 give "News (Channel 7)".
            String channelNumberAndName = liveChannel.getChannelTitle() + ' ' + channelNumber;
            setText(channelNumberAndName);
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Sets the text for the title of a subscription.
     * @param subscription
     *            The subscription to create the title.
     */
    public void setTitleText(Subscription subscription) {
        // Only a null subscription gets the placeholder; a null or empty title is passed straight
        // to setText.
        if (subscription != null) {
            setText(subscription.title);
        }
        else {
            setText(getContext().getResources().getString(R.string.unavailable_info_one_line));
        }
    }

    /**
     * Sets the text for the legend of a subscription.
     * @param subscription
     *            The subscription to create the description.
     * @param onlyVisibleView
     *            If true, the view is made invisible when there is no description. Otherwise a
     *            placeholder text is shown.
     */
    public void setDescriptionText(Subscription subscription, boolean onlyVisibleView) {
        String description = "";

        // A null subscription always hides with INVISIBLE. A blank description hides only when
        // onlyVisibleView is true; otherwise the placeholder is shown and the view made VISIBLE.
        if (subscription != null) {
            if (subscription.description != null &&
                    !subscription.description.trim().equals("")) {
                description = subscription.description;
            }
            else {
                if (onlyVisibleView) {
                    setVisibility(View.INVISIBLE);
                    return;
                }

                description = getContext().getResources()
                        .getString(R.string.unavailable_info_one_line);
            }

            setVisibility(View.VISIBLE);
            setText(description);
        }
        else {
            setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sets the text for the short description of a subscription.
     * @param subscription
     *            The subscription to create the description.
     * @param onlyVisibleView
     *            If true, the view is made invisible when there is no description. Otherwise a
     *            placeholder text is shown.
     */
    public void setShortDescriptionText(Subscription subscription, boolean onlyVisibleView) {
        String shortDescription = "";

        // Same rules as setDescriptionText(Subscription, boolean), but reading shortDescription.
        if (subscription != null) {
            if (subscription.shortDescription != null &&
                    !subscription.shortDescription.trim().equals("")) {
                shortDescription = subscription.shortDescription;
            }
            else {
                if (onlyVisibleView) {
                    setVisibility(View.INVISIBLE);
                    return;
                }

                shortDescription = getContext().getResources()
                        .getString(R.string.unavailable_info_one_line);
            }

            setVisibility(View.VISIBLE);
            setText(shortDescription);
        }
        else {
            setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sets the recording duration text (minutes).
     * @param schedule
     *            PVR Recording Schedule parser data
     */
    public void setDurationText(PVRRecordingSchedule schedule) {
        if (schedule == null) {
            setVisibility(View.GONE);
        } else {
            // recordingDuration is in seconds, and integer division truncates: 5430 seconds shows
            // as 90, not 91.
            long scheduleMinutes = schedule.recordingDuration / 60;
            String minText = getContext().getResources().getString(R.string.mins);
            setText(scheduleMinutes + " " + minText);
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the text for the title of a pvr item.
     * @param schedule
     *            The pvr schedule item
     */
    public void setTitleText(PVRRecordingSchedule schedule) {
        if (schedule != null && schedule.programName != null &&
                !schedule.programName.equals("")) {
            setText(schedule.programName);
        }
        else {
            setText(getContext().getResources().getString(R.string.unavailable_info_one_line));
        }
    }

    /**
     * Sets the start date and, if there is a recording duration, the time range of a pvr item.
     * @param schedule
     *            The pvr schedule item
     * @param useRecordingDuration
     *            If true, the end of the range is computed from the recording duration instead of
     *            the end time.
     */
    public void setScheduledTimeText(PVRRecordingSchedule schedule, boolean useRecordingDuration) {
        if (schedule == null) {
            setVisibility(View.GONE);
            return;
        }

        String timeRange = null;
        // No range is built unless recordingDuration is positive, even when the range would come
        // from endTime. formatTimeRange receives the times multiplied by 1000, while formatDate
        // receives startTime unscaled; keep that scaling per call. startTime 1000 with duration
        // 3600 gives a range from 1000000 to 4600000.
        if (schedule.recordingDuration > 0) {
            if (useRecordingDuration) {
                timeRange = DeviceUtils.formatTimeRange(schedule.startTime * 1000,
                        (schedule.startTime + schedule.recordingDuration) * 1000);
            }
            else {
                timeRange = DeviceUtils.formatTimeRange(schedule.startTime * 1000,
                        schedule.endTime * 1000);
            }
        }

        String startDate = null;
        if (schedule.startTime > 0) {
            startDate = DeviceUtils.formatDate(schedule.startTime);
        }

        // The start date is required. When startTime is not positive, any range is dropped and the
        // view is GONE.
        if (timeRange != null && startDate != null) {
            setText(startDate + " | " + timeRange);
            setVisibility(View.VISIBLE);
        }
        else if (startDate != null) {
            setText(startDate);
            setVisibility(View.VISIBLE);
        }
        else {
            setVisibility(View.GONE);
        }
    }

    /**
     * Sets the text for the value of a vod content.
     * @param mediaList
     *            The medias to set the language text.
     */
    public void setLanguages(List<Media> mediaList) {
        // Keyed by isoCode, so a language found in several media appears once, and the first
        // Language seen for a code is kept. HashMap iteration order is unspecified, so the joined
        // list does not follow media order.
        Map<String, Language> languages = new HashMap<>();
        if (mediaList != null && !mediaList.isEmpty()) {
            for (Media media : mediaList) {
                if(media.languages!=null && !media.languages.isEmpty()) {
                    for (Language language : media.languages) {
                        if (!languages.containsKey(language.isoCode)) {
                            languages.put(language.isoCode, language);
                        }
                    }
                }
            }
        }
        else {
            setVisibility(View.GONE);
            return;
        }

        List<String> languageStrings = new ArrayList<>();
        for (Language language : languages.values()) {
            // Codes with no key from languageKey are skipped. If none remain the view is GONE,
            // even though media existed.
            String langKey = DeviceUtils.languageKey(language.isoCode);
            if (langKey != null) {
                String localizedLang = DeviceUtils.localizeLanguage(langKey);
                languageStrings.add(localizedLang);
            }
        }

        if (!languageStrings.isEmpty()) {
            String languagesResult = TextUtils.join(", ", languageStrings);

            setText(getContext().getResources().
                    getString(R.string.detail_languages, languagesResult));
            setVisibility(View.VISIBLE);
        }
        else {
            setVisibility(View.GONE);
        }
    }


    /**
     * A null item hides with INVISIBLE. Otherwise the text is set but visibility is left as it
     * was. With showRentingRecently, the rented label and a space come before the date.
     */
    public void setRentedAt(RentedItem rentedItem, boolean showRentingRecently) {
        if (rentedItem == null) {
            setVisibility(View.INVISIBLE);
        } else {
            if(showRentingRecently){
                setText(getContext().getResources().getString(R.string.rented)+" "+DeviceUtils.formatDate(rentedItem.getRentedStartDate()));
            }else{
                setText(DeviceUtils.formatDate(rentedItem.getRentedStartDate()));
            }
        }
    }
    /**
     * Sets the text for the value of a vod content.
     */
    public void setQuality(List<Media> mediaList) {

        if (mediaList != null && !mediaList.isEmpty()) {
            // Sorts the caller's list in place by ascending getQualityType().getValue(), so the
            // caller sees the reordered list afterwards.
            Collections.sort(mediaList, new Comparator<Media>() {
                @Override
                public int compare(Media m1, Media m2) {
                    return (m2.getQualityType().getValue() <= m1.getQualityType().getValue()) ? 1 : -1;
                }
            });
        }
        else {
            setVisibility(View.GONE);
            return;
        }

        List<String> languageStrings = new ArrayList<>();
        for (Video video : mediaList) {
            String quality = video.getQualityType().toString();
            // Duplicates are dropped by display string while the sorted order is kept. Values 3,
            // 1, 3 give the value-1 quality, then the value-3 quality once.
            if (!languageStrings.contains(quality)) {
                languageStrings.add(quality);
            }
        }

        String languagesResult = TextUtils.join(", ", languageStrings);
        setText(getContext().getResources().getString(R.string.detail_quality, languagesResult));
        setVisibility(View.VISIBLE);
    }

    /**
     * Sets the text for the channel quality content.
     * @param liveChannel
     *            The live channel to set the quality text.
     */
    public void setQuality(LiveChannel liveChannel) {
        if (liveChannel != null && liveChannel.streams != null && !liveChannel.streams.isEmpty()) {
            List<String> languageStrings = new ArrayList<>();
            List<LiveStream> liveChannelStreams = liveChannel.streams;
            // Streams are read from last to first, so streams A, B, C show as "C, B, A".
            // Duplicates are not removed here.
            int count = liveChannel.streams.size();
            while (count > 0) {
                count --;
                String quality = liveChannelStreams.get(count).qualityType.toString();
                languageStrings.add(quality);
            }

            String languagesResult = TextUtils.join(", ", languageStrings);
            setText(getContext().getResources().getString(R.string.detail_quality, languagesResult));
            setVisibility(View.VISIBLE);
        }
        else {
            setVisibility(View.GONE);
            return;
        }
    }

    /**
     * Sets the text for the value of a vod content.
     * @param subttitles
     *            The subtitles to set the language text.
     */
    public void setSubtitles(List<Subtitle> subttitles) {

        if (subttitles == null || subttitles.isEmpty()) {
            setVisibility(View.GONE);
            return;
        }

        List<String> languageStrings = new ArrayList<>();
        for (Subtitle subtitle : subttitles) {
            if(subtitle.language!=null){
                // Subtitles without a language, or whose code has no key, are skipped; duplicates
                // are kept. Unlike setLanguages, localizeLanguage is not applied: the key is only
                // given an upper-case first letter, so "xyz" becomes "Xyz".
                String langKey = DeviceUtils.languageKey(subtitle.language.isoCode);
                if (langKey != null) {
                    langKey = langKey.substring(0,1).toUpperCase() + langKey.substring(1);
                    languageStrings.add(langKey);
                }
            }
        }

        if (!languageStrings.isEmpty()) {
            String languagesResult = TextUtils.join(", ", languageStrings);

            setText(getContext().getResources().getString(R.string.detail_subtitle, languagesResult));
            setVisibility(View.VISIBLE);
        }
        else {
            setVisibility(View.GONE);
        }
    }

    /**
     * Set the text for the value of the genre(s) of the given schedule.<br/>
     * If the schedule has no genres, the view is hidden.
     * @param schedule
     *            the <code>LiveSchedule</code> to use for the genre text
     */
    public void setGenreText(LiveSchedule schedule) {
        if (schedule != null) {
            // Genres are looked up from epgProgramGenre through the login service. When some are
            // found the text is set and visibility left as it was. A null schedule or no genres
            // ends with the view GONE.
            List<Genre> genres = ServiceLocator.getLoginService().genresByCategory(schedule.epgProgramGenre);
            if(genres != null && !genres.isEmpty()) {
                String genreText = joinGenres(genres, -1);

                setText(genreText);
                return;
            }

            setVisibility(View.VISIBLE);
        }

        setVisibility(View.GONE);
    }

    /**
     * Set the text for the value of the vod content genre(s) and placeholder.
     * @param item
     *        The <code>VoDItem</code> to use for getting the genres info.
     * @param count
     *        The maximum number of items of the list to be shown; with no placeholder, an item
     *        without genres hides the view.
     */
    public void setGenreText(VoDItem item, int count) {
        setGenreText(item, -1, count);
    }

    /**
     * Set the text for the value of the vod content genre(s) and placeholder.
     * @param item
     *        The <code>VoDItem</code> to use for getting the genres info.
     * @param placeholderRes
     *        The placeholder message to use in case the item has no genres. Set to -1 for no
     *        message (and hide the view).
     * @param count
     *        The maximum number of items of the list to be shown.
     *        Optional parameter. -1 is ALL.
     */
    public void setGenreText(VoDItem item, int placeholderRes, int count) {
        // A placeholderRes of -1 means no placeholder, and then an item without genres hides the
        // view with GONE. count goes to joinGenres, where any value below 1 means all genres.
        if (item != null && item.getGenres() != null && !item.getGenres().isEmpty()) {
            String genresText = joinGenres(item.getGenres(), count);
            // The joined text is empty only when every included name is empty. Then the
            // placeholder is shown if one was given; otherwise the empty text is set and the view
            // stays VISIBLE.
            if(genresText.equals("") && placeholderRes != -1){
                setText(placeholderRes);
                setVisibility(View.VISIBLE);
            } else{
                setText(genresText);
                setVisibility(View.VISIBLE);
            }

        } else if (placeholderRes != -1) {
            setText(placeholderRes);
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * Sets the emission text of the given schedule on the given channel.
     */
    public void setEmittedText(LiveSchedule schedule, LiveChannel channel, Boolean isPortrait) {
        // Invalid input returns without touching text or visibility, so the view keeps whatever it
        // showed before.
        if (schedule != null && !LiveScheduleKt.isEmpty(schedule) && channel != null) {
            String formatedDateTime = DeviceUtils.formatScheduleTime(this.getContext(), schedule, channel, isPortrait);
            this.setText(formatedDateTime);
        }
    }

    /**
     * Sets the EPG time text of the given schedule and makes the view visible.
     */
    public void setEPGTimeText(LiveSchedule schedule, boolean formatOption) {
        setEPGTimeText(schedule, formatOption, View.VISIBLE);
    }

    /**
     * Sets the EPG time text of the given schedule.
     * @param visibility
     *            The visibility to apply when the text is set.
     */
    public void setEPGTimeText(LiveSchedule schedule, boolean formatOption, int visibility) {
        // The time is formatted against the server clock from GvpConfiguration. The visibility
        // argument applies only on success; a null or empty schedule always gives INVISIBLE.
        if (schedule != null && !LiveScheduleKt.isEmpty(schedule)) {
            setText(DeviceUtils.formatEpgTime(getContext(), schedule,
                    GvpConfiguration.getServerTimeSeconds(), formatOption));
            setVisibility(visibility);
        } else {
            setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns a string with the given genres list trimmed by the count.
     * @param genres the genres full list
     * @param count the number of genres to include
     * @return the formatted string
     */
    public final String joinGenres(List<Genre> genres, int count) {
        String genresText = "";
        // Any count below 1, including 0 and -1, takes every genre; otherwise the list is cut to
        // count. Five genres A to E with count 2 give "A, B". genres must not be null.
        int maxCount = count < 1 ? genres.size() : Math.min(count, genres.size());
        for (int i = 0; i < maxCount; i++){
            // The separator is added only once some text exists, so leading empty names produce no
            // leading ", ".
            if(!genresText.isEmpty()){
                genresText += ", ";
            }
            genresText += genres.get(i).name;
        }

        return genresText;
    }

    /**
     * Sets the year of the content item only if it is valid
     *
     * @param item
     * @return whether the year was set
     */
    public boolean setYearText(QuadezoVodCatalogItem item) {
        // Only a positive year is shown. Otherwise nothing changes, and the false result leaves
        // hiding to the caller.
        if (item != null && item.year > 0) {
            setText(String.valueOf(item.year));
            return true;
        }
        return false;
    }

    /**
     * Sets the text for the title of a CMS content.
     * @param item
     *            The CMS content to create the title.
     */
    public void setTitleText(VoDItem item) {
        if (item != null && !item.isEmpty() && item.getTitle() != null && !item.getTitle().equals("")) {
            setText(item.getTitle());}
        else {setText(getContext().getResources().getString(R.string.unavailable_info_one_line));}
    }

    public void setTitleText(String title) {
        if(TextUtils.isEmpty(title)){
            setText(getContext().getResources().getString(R.string.unavailable_info_one_line));
        }else{
            setText(title);
        }
    }

    /**
     * Sets the text for the subtitle of a series episode.
     * @param vodPlayableItem
     * The VoD playable item to get information from.
     */
    public void setSubtitleText(VodPlayableItem vodPlayableItem) {
        // The series title is shown only when download info exists. Without download info the
        // placeholder appears even if seriesTitle is set.
        if(vodPlayableItem != null && vodPlayableItem.getDownloadInfo() !=  null && !TextUtils.isEmpty(vodPlayableItem.seriesTitle)){
            setText(vodPlayableItem.seriesTitle);
        }else{
            setText(getContext().getResources().getString(R.string.unavailable_info_one_line));
        }
    }

    /**
     * Sets the text for the title of a VoD playable item.
     * @param vodPlayableItem
     * The VoD playable item to get information from.
     */
    public void setTitleText(VodPlayableItem vodPlayableItem) {
        if (vodPlayableItem != null && vodPlayableItem.title != null && !vodPlayableItem.title.equals("")) {
            setText(vodPlayableItem.title);
        } else {
            setText(getContext().getResources().getString(R.string.unavailable_info_one_line));
        }
    }

    /**
     * Sets the text for the description of a CMS content, showing a placeholder if there is none.
     * @param item
     *            The CMS content to create the description.
     */
    public void setShortDescriptionText(QuadezoVodCatalogItem item) {
        setShortDescriptionText(item, false);
    }

    /**
     * Sets the text for the description of a CMS content.
     * @param item
     *            The CMS content to create the description.
     * @param onlyVisibleView
     *            If true, the view is made invisible when there is no description. Otherwise a
     *            placeholder text is shown.
     */
    public void setShortDescriptionText(QuadezoVodCatalogItem item, boolean onlyVisibleView) {
        String shortDescription = "";

        // A null item always hides with INVISIBLE, whatever onlyVisibleView says. description is
        // preferred over shortDescription. A value that is blank after trimming counts as missing,
        // and the chosen text is shown untrimmed.
        if (item == null) {
            setVisibility(View.INVISIBLE);
            return;
        }
        else {
            if (item.description != null &&
                    !item.description.trim().equals("")) {
                shortDescription = item.description;
            }
            else if (item.shortDescription != null &&
                    !item.shortDescription.trim().equals("")) {
                shortDescription = item.shortDescription;
            }
            else {
                if (onlyVisibleView) {
                    setVisibility(View.INVISIBLE);
                    return;
                }
                shortDescription = getContext().getResources().getString(R.string.unavailable_info_one_line);
            }
        }
        setVisibility(View.VISIBLE);
        setText(shortDescription);
    }

    /**
     * Sets the duration text (minutes) of the given vod item.
     * @param item
     *            The vod item to set the function text.
     */
    public boolean setDurationText(VoDItem item) {
        // A zero or negative duration hides the view with INVISIBLE and returns false.
        if(item!=null && item.getDuration() > 0) {
            String minText = getContext().getResources().getString(R.string.mins);
            setText(CommonUtilsKt.secondsToMinutes(item.getDuration()) + " " + minText);
            setVisibility(View.VISIBLE);
            return true;
        }
        setVisibility(View.INVISIBLE);
        return false;
    }

    /**
     * Sets the duration text (minutes) for the given number of seconds.
     * @param seconds
     *            Number of seconds of the content.
     * @param fallback
     *            The visibility to apply when the duration is shown.
     */
    public boolean setDurationText(int seconds, int fallback) {
        // fallback is the visibility applied on success, not on failure. A value of zero or less
        // always gives INVISIBLE.
        if(seconds > 0) {
            String minText = getContext().getResources().getString(R.string.mins);
            setText(CommonUtilsKt.secondsToMinutes(seconds) + " " + minText);
            setVisibility(fallback);
            return true;
        }
        setVisibility(View.INVISIBLE);
        return false;
    }

    /**
     * Sets the text for the value of a vod content.
     * @param seconds
     *            Number of seconds of the content.
     */
    public boolean setDurationText(int seconds) {
        // 0 is View.VISIBLE, so the view is shown on success.
        return setDurationText(seconds, 0);
    }

    public boolean setDurationText(QuadezoEpisode item){
        // Only exactly zero counts as missing here, so a negative duration is still formatted. The
        // BFFRelated variant below uses <= 0.
        if(item == null || item.duration == 0){
            setVisibility(View.INVISIBLE);
            return false;
        }
        else{
            String minText = getContext().getResources().getString(R.string.mins);
            setText(CommonUtilsKt.secondsToMinutes(item.duration) + " " + minText);
            setVisibility(View.VISIBLE);
            return true;
        }
    }
    public boolean setDurationText(BFFRelated item){
        if (item == null || item.getDuration() <= 0) {
            setVisibility(View.INVISIBLE);
            return false;
        }
        else {
            String minText = getContext().getResources().getString(R.string.mins);
            setText(CommonUtilsKt.secondsToMinutes(item.getDuration()) + " " + minText);
            setVisibility(View.VISIBLE);
            return true;
        }
    }

    /**
     * Sets the text for the publication date of a vod content.
     * @param releaseDate
     *            The release date of the content.
     * @param fallback
     *            The visibility to apply when the date is shown.
     */
    public void setReleaseDate(long releaseDate, int fallback) {
        // The date is formatted against the server time. fallback applies only when a date is
        // shown; 0 or less gives INVISIBLE.
        if(releaseDate > 0) {
            setText(DeviceUtils.formatReleaseDate(getContext(),
                    releaseDate, GvpConfiguration.getServerTimeSeconds()));
            setVisibility(fallback);
        } else {
            setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sets the text for the value of a vod content.
     * @param vodItem
     *            The vod content to set the publication date text.
     */
    public void setReleaseDate(L7DItem vodItem) {
        if (vodItem == null) {
            setVisibility(View.INVISIBLE);
        }
        else {
                // 0 is View.VISIBLE.
                setReleaseDate(vodItem.getReleaseDate(), 0);
        }
    }



    public void setReleaseDate(BFFRelated vodItem) {
        if (vodItem == null) {
            setVisibility(View.INVISIBLE);
        }
        else {
                // 0 is View.VISIBLE.
                setReleaseDate(vodItem.getReleaseDate(), 0);
        }
    }

    /**
     * Sets the text for the value of a transactional item.
     * @param transactionalEvent
     *            The transactional item to set the expiration text.
     * @return false if the item has already expired
     */
    public boolean setExpirationText(RentedItem transactionalEvent){
        if(transactionalEvent == null){
            setVisibility(View.INVISIBLE);

        } else {
            // The difference is in seconds and is divided by 60 with truncation toward zero. An
            // item that expired 30 seconds ago gives 0 and still counts as valid.
            long minutesToExpiration =
                    (transactionalEvent.getExpirationDate() - (GvpConfiguration.getServerTimeSeconds()))/60;
            // A negative value returns false without touching text or visibility. Under 60 shows
            // minutes, up to 48 whole hours shows hours, 49 to 59 hours shows a fixed "2" days,
            // and 60 hours or more shows the expiration date. 3000 minutes is 50 hours and shows 2
            // days.
            if(minutesToExpiration < 0) {
                return false;
            }
            else if(minutesToExpiration < 60){
                setText(getContext().getResources().getString(R.string.on_now_transactional_expiration)+
                        " "+minutesToExpiration+" "+
                        getContext().getResources().getString(R.string.mins));
            }
            else if((minutesToExpiration/60)<=24*2){
                setText(getContext().getResources().getString(R.string.on_now_transactional_expiration)+
                        " "+minutesToExpiration/60+" "+
                        getContext().getResources().getString(R.string.hours));
            }
            else if(24*2<(minutesToExpiration/60) && (minutesToExpiration/60)<24*2+12){
                setText(getContext().getResources().getString(R.string.on_now_transactional_expiration)+
                        " " +"2"+" "+
                        getContext().getResources().getString(R.string.days));
            } else {
                setText(StringFormatter.format(getContext().getResources().getString(R.string.transactional_expiration_date),
                        DeviceUtils.formatDate(transactionalEvent.getExpirationDate())));
            }
        }
        // A null item is hidden but still returns true. The text branches never change visibility.
        return true;
    }

    /**
     * Sets the text for the value of a PVR content.
     * @param item
     *            The PVR content to set the deletion text.
     * @return  boolean.
     */
    public boolean setDeleteTimeText(PVRRecordingSchedule item){
        // A non-positive deleteTime, or an empty formatted result, returns false and leaves the
        // current text.
        String deleteTimeText = item!=null && item.deleteTime>0 ?
                DeviceUtils.formatDeleteTime(getContext(),
                        item.deleteTime, GvpConfiguration.getServerTimeSeconds()) : null;
        if(deleteTimeText == null || deleteTimeText.isEmpty()){
            return false;
        } else {
            setText(deleteTimeText);
            return true;
        }
    }


    /**
     * The result replaces the whole text.
     */
    public void setFormattedText(String text) {
        setText(TextStyler.INSTANCE.boldLastWord(text));
    }

    /**
     * Sets the text for the validity date a public transactional content.
     * @param vodItem
     *            The public transactional content to set the validity date text.
     * @return  boolean.
     */
    public boolean setValidityText(VodPlayableItem vodItem) {
        String validityDateText = null;
        // At least one of expirationDate and licenseEnd must be positive. With only licenseEnd,
        // formatLicenseEnd is used; otherwise formatValidityDate, whose last argument is true for
        // anything that is not TVOD.
        if(vodItem!=null && (vodItem.getExpirationDate()>0 || vodItem.getLicenseEnd()>0)){
            if(vodItem.getExpirationDate()<=0){
                validityDateText = DeviceUtils.formatLicenseEnd(getContext(),
                        vodItem.getLicenseEnd(), GvpConfiguration.getServerTimeSeconds());

            } else if(vodItem.getLicenseEnd()<=0){
                validityDateText = DeviceUtils.formatValidityDate(getContext(),
                        vodItem.getExpirationDate(), GvpConfiguration.getServerTimeSeconds(), vodItem.commercializationType != CommercializationType.TVOD);

            } else{
                // With both dates set, the earlier one is used, and on a tie licenseEnd is used.
                // Expiration 100 with licenseEnd 200 formats 100.
                if(vodItem.getExpirationDate()<vodItem.getLicenseEnd()){
                    validityDateText = DeviceUtils.formatValidityDate(getContext(),
                            vodItem.getExpirationDate(), GvpConfiguration.getServerTimeSeconds(),
                            vodItem.commercializationType != CommercializationType.TVOD
                    );
                }
                else{
                    validityDateText = DeviceUtils.formatValidityDate(getContext(), vodItem.getLicenseEnd(), GvpConfiguration.getServerTimeSeconds(), vodItem.commercializationType != CommercializationType.TVOD);
                }
            }
        }
        if(validityDateText != null && !validityDateText.isEmpty()){
            setText(validityDateText);
            return true;
        }else{
            return false;
        }
    }

    /**
     * Sets the text for the validity date of the given expiration date.
     * @param expirationDate
     *            The expiration date.
     * @param nonTransactional
     *            Whether the content is not transactional.
     * @return  boolean.
     */
    public boolean setValidityText(Long expirationDate, Boolean nonTransactional) {
        // Both boxed arguments are passed on unchecked. A null or empty result returns false and
        // leaves the current text.
        String validityDateText = DeviceUtils.formatValidityDate(getContext(),
                expirationDate, GvpConfiguration.getServerTimeSeconds(), nonTransactional);
        if(validityDateText != null && !validityDateText.isEmpty()){
            setText(validityDateText);
            return true;
        }else{
            return false;
        }
    }

    /**
     * Sets the season count text of a vod content if it has a relevant season.
     * @param vodItem
     *            The vod content to set the season count text.
     */
    public boolean setSeasonCountText(BFFVoDItem vodItem) {
        int seasonNum;
        // vodItem must not be null. The count includes every season, but text is set only if at
        // least one season is relevant. Three seasons with one relevant give "3 " plus the
        // lowercased plural label.
        if (vodItem.getSeasons() != null) {
            seasonNum = vodItem.getSeasons().size();
        }
        else{
            seasonNum = 0;
        }

        int rawresource;
        String seasonNumText = null;

        for(int i = 0; i < seasonNum; i++){
            BFFSeason season = vodItem.getSeasons().get(i);
            if(season.isRelevant()) {
                // The singular label is used only for exactly one season.
                rawresource = seasonNum == 1 ? R.string.season : R.string.seasons;
                seasonNumText = String.format("%d %s", seasonNum, getContext().getString(rawresource).toLowerCase());
                break;
            }
        }

        if(seasonNumText != null) {
            setText(seasonNumText);
            return true;
        }
        return false;
    }

    /**
     * getChildrenCount is used as the season count. Zero or less returns false without touching
     * the view.
     */
    public boolean setSeasonCountText(SerieItem vodItem) {
        if(vodItem == null || vodItem.getChildrenCount() <= 0){
            return false;
        } else {
            long seasonCount = vodItem.getChildrenCount();
            int rawresource = seasonCount == 1 ? R.string.season : R.string.seasons;
            String seasonCountText = seasonCount+" "+getContext().getString(rawresource).toLowerCase();
            setText(seasonCountText);
            return true;
        }
    }

    /**
     * 0 is View.VISIBLE.
     */
    public boolean setSizeText(Double sizeInMb){
        return setSizeText( sizeInMb, 0);
    }

    /**
     * sizeInMb is unboxed, so it must not be null. fallback is the visibility applied on success.
     */
    public boolean setSizeText(Double sizeInMb, int fallback){
        // Only exactly 0 hides the view; negative sizes fall through to the megabyte branch.
        if (sizeInMb == 0){
            setVisibility(View.INVISIBLE);
            return false;
        } else if (sizeInMb > 1000){
            // Above 1000 the value is divided by 1024 and rounded to two places: 1536 gives 1.5
            // and 1010 gives 0.99. Exactly 1000 stays in megabytes.
            setText(String.format("%s %s",  CommonUtilsKt.roundTo((sizeInMb / 1024), 2), getContext().getResources().getString(R.string.size_in_gigas)));
        } else {
           // Math.round rounds half up to a long, so 12.5 gives 13.
           setText(String.format("%s %s", Math.round(sizeInMb), getContext().getResources().getString(R.string.size_in_megas)));
        }
        setVisibility(fallback);
        return true;
    }
    public boolean setYearText(QuadezoEpisode item){
        if(item != null && item.year > 0){
            setText(String.valueOf(item.year));
            return true;
        }else{
            return false;
        }
    }

    /**
     * Sets the text for the value of the BFFRelated.
     * @param item
     *            The parameter of the content.
     */
    public void setTitleText(BFFRelated item){
            if(item != null && item.getTitle() != null && !item.getTitle().equals("")){
                setText(item.getTitle());
        }else{
            setText(getContext().getResources().getString(R.string.unavailable_info_one_line));
        }
    }

    /**
     * Sets the text for the title of a BFF vod content.
     * @param item
     *            The vod content to create the title.
     */
    public void setTitleText(BFFVoDItem item) {
        if (item != null && item.getTitle() != null && !item.getTitle().equals("")) {
            setText(item.getTitle());
        } else {
            setText(getContext().getResources().getString(R.string.unavailable_info_one_line));
        }
    }

    /**
     * Sets the text for the description of a BFF vod content, showing a placeholder if there is none.
     * @param item
     *            The vod content to create the description.
     */
    public void setShortDescriptionText(BFFVoDItem item) {
        setShortDescriptionText(item, false);
    }

    /**
     * Sets the text for the description of a BFF vod content.
     * @param item
     *            The vod content to create the description.
     * @param onlyVisibleView
     *            If true, the view is made invisible when there is no description. Otherwise a
     *            placeholder text is shown.
     */
    public void setShortDescriptionText(BFFVoDItem item, boolean onlyVisibleView) {
        // item and its description must not be null. The description is shown untrimmed; only a
        // blank value leads to hiding or the placeholder.
        String shortDescription = item.getDescription();
        if (shortDescription.trim().equals("")) {
            if (onlyVisibleView) {
                setVisibility(View.INVISIBLE);
                return;
            }
            shortDescription = getContext().getResources().getString(R.string.unavailable_info_one_line);
        }
        setVisibility(View.VISIBLE);
        setText(shortDescription);
    }

    /**
     * Sets the year of the content only if it is valid.
     * @param item
     * @return whether the year was set
     */
    public boolean setYearText(BFFVoDItem item){
        // item must not be null.
        if(item.getYear() > 0){
            setText(String.valueOf(item.getYear()));
            return true;
        }else{
            return false;
        }
    }
}
