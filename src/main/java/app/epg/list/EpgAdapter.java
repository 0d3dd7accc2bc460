/*
 * Shows a channel's live schedule as ViewPager pages, one page per program. setChannel and
 * setSchedules drop leading past programs, or insert a placeholder with id -1 when there are none,
 * and updateSchedules swaps the list in. When the first program is on now and not empty, the swap
 * waits for an asynchronous blackout check from the schedule loader. instantiateItem inflates page
 * views or reuses them from two small stacks, binds each through the inner holder, and caches the
 * on-now cover so updateTimeTick can refresh its progress or drop the first program once it ends.
 * Page sizes come from static dimensions computed on first construction and shared by every
 * instance.
 */
package app.epg.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.viewpager.widget.PagerAdapter;

import com.melvero.mca.go.common.widgets.layouts.EPGCoverLayout;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.gvpclient.model.LiveChannelMode;
import com.melvero.mca.gvpclient.model.app.LiveChannel;
import com.melvero.mca.gvpclient.model.app.LiveSchedule;
import com.melvero.mca.gvpclient.model.app.LiveScheduleKt;
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule;
import com.melvero.mca.gvpclient.model.type.PVRRecordingStateType;
import com.tid.enjoy.R;

import analytics.Breadcrumb;
import app.analytics.model2.TrackingEvent;
import app.aura.profile.GvpConfiguration;
import app.common.DeviceUtils;
import app.d2p.events.ContentNavigator;
import app.di.modules.UserProperties;
import app.init.manage.schedule.LiveScheduleLoader;
import app.live.schedule2.RecordingScheduleDao;
import app.player.network.PlayErrorChecks;

import org.koin.core.Koin;
import org.koin.core.KoinComponent;
import org.koin.java.KoinJavaComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import kotlin.Lazy;

public class EpgAdapter extends PagerAdapter implements KoinComponent {

    private static final String TAG = "f";
    /**
     * Shared placeholder bound on the last page when that program ended before currentTime.
     * Because assignChannel overwrites its channelId, every adapter sees the id of the most
     * recently assigned channel.
     */
    public static final LiveSchedule EMPTY_SCHEDULE = new LiveSchedule(-1L);

    /**
     * Resolved from Koin on first use with the playLiveBlackoutKey qualifier, and used to ask
     * whether the first program to show is restricted.
     */
    private final Lazy<LiveScheduleLoader> authorizer = KoinJavaComponent.inject(LiveScheduleLoader.class, UserProperties.playLiveBlackoutKey);

    /**
     * Replaced as a whole by updateSchedules and shortened from the front by updateTimeTick;
     * getCount and the page positions follow it directly.
     */
    protected final List<LiveSchedule> schedules = new ArrayList<>();
    private final LayoutInflater inflater;
    protected LiveChannel channel;
    /**
     * Written only by findPositionForTime, and read by instantiateItem to decide whether the last
     * program has already ended.
     */
    private long currentTime;
    protected Breadcrumb tracker;
    /**
     * Static cache filled once by initDimensions; -1 marks a value not yet computed, and
     * updateLayoutMetrics can recompute the width-related entries.
     */
    private static boolean dimensionsInitialized = false;
    private static int itemHeight = -1;
    private static int itemContentHeight = -1;
    private static float pageWidthRatio = -1;
    private static int fullWidth = -1;
    private static int sideWidth = -1;
    private static int paddingWidth = -1;
    private static int channelWidth = -1;
    /**
     * Decides which recycling stack instantiateItem draws from and which id (1 or 2) a newly
     * inflated view receives.
     */
    private static boolean isTabletLayout;
    /**
     * Fixed for the lifetime of this instance, unlike the static isTabletLayout.
     */
    private final boolean isTablet;                             // indica si se está sobre un dispositivo Tablet

    /**
     * Detached page views kept for reuse, at most three per stack: views with id 1 go to the
     * primary stack and all others to the secondary one.
     */
    private Stack<View> recycledPrimary, recycledSecondary;
    /**
     * Set by instantiateItem for an on-now program on a playable channel, and cleared by
     * setSchedules when a non-empty list is loaded.
     */
    private EPGCoverLayout onNowCoverLayout;

    static String getLogTag() {
        return TAG;
    }

    /**
     * setChannel runs before the stacks are created, which works because loading schedules never
     * touches them. A null channel leaves the list empty, so getCount is 0.
     */
    public EpgAdapter(Context context, LiveChannel channel, Breadcrumb tracker) {
        this.inflater = LayoutInflater.from(context);
        this.isTablet = DeviceUtils.isTablet(context);
        this.tracker = tracker;
        setChannel(channel);
        initDimensions(context);

        recycledPrimary = new Stack<>();
        recycledSecondary = new Stack<>();
    }

    /**
     * Falls back to NONE when no channel is assigned, so the mode checks never dereference null.
     */
    private LiveChannelMode getChannelMode() {
        return channel != null ? channel.mode : LiveChannelMode.NONE;
    }

    /**
     * Obtiene el nombre del canal al que pertecen los datos de este adapter.
     *
     * @return el nombre del canal (vacío si no hay información)
     */
    public String getChannelName() {
        return channel != null ? channel.name : "";
    }

    /**
     * The last page's view is not kept, because on tablets it comes from a separate layout; any
     * other view is pushed onto the stack matching its id while that stack holds fewer than three.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if ((object != null) && (container != null)) {
            View itemView = (View) object;
            container.removeView(itemView);

            if (isLastPosition(position)) {
                DeviceUtils.recycleView(itemView);
            } else {
                // The id is boxed and compared with 1, the id instantiateItem gives views inflated
                // in tablet layout.
                if (Integer.valueOf(1).equals(itemView.getId())) {
                    if (recycledPrimary.size() < 3) {
                        recycledPrimary.push(itemView);
                    }
                } else {
                    if (recycledSecondary.size() < 3) {
                        recycledSecondary.push(itemView);
                    }
                }

                DeviceUtils.recycleView(itemView);
            }
        }
    }

    @Override
    public int getCount() {
        return schedules.size();
    }

    public LiveSchedule getItem(int position) {
        return schedules.get(position);
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    /**
     * For example, on a tablet in tablet layout every page but the last takes 0.85 of the pager
     * width, so part of the following page stays visible. The last page takes the full width.
     */
    @Override
    public float getPageWidth(int position) { // Should return [0...1]
        if (!isTablet) {
            return 1f;
        }
        return isLastPosition(position) ? 1f : pageWidthRatio;
    }

    @Override
    public int getItemPosition(Object object) {
        // Forces every page to be recreated on notifyDataSetChanged.
        return POSITION_NONE;
    }

    /**
     * Picks a view in one of three ways: the dedicated last-page layout on tablets, a new
     * inflation when the stack for the current layout mode is empty, or a view popped from that
     * stack with its holder recovered from the tag.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LiveSchedule program;

        // A position past the end gets a fresh blank LiveSchedule instead of throwing.
        if (position < schedules.size()) {
            program = schedules.get(position);
        } else // Use default empty schedule to prevent crash.
        {
            program = new LiveSchedule();
        }

        // This writes onto the object held in schedules, so list items carry the current channel
        // id from then on.
        program.channelId = getChannelId();

        String logMessage = "[instantiateItem] " + program.name + " size: " + schedules.size();

        View view;
        EpgHolderItem holder;
        boolean isLastPosition = isLastPosition(position);
        if (isTablet && isLastPosition) {
            view = inflater.inflate(R.layout.item_epg_horizontal_list_last, null, false);
            // itemHeight is passed as the cover width; for example, a content height of 160 gives
            // a 240-pixel-wide cover.
            holder = new EpgHolderItem(view, itemHeight, itemContentHeight);
            view.setTag(holder);
        } else if ((isTabletLayout && recycledPrimary.isEmpty()) || (!isTabletLayout && recycledSecondary.isEmpty())) {
            view = inflater.inflate(R.layout.item_epg_horizontal_list, null, false);
            holder = new EpgHolderItem(view, itemHeight, itemContentHeight);
            view.setTag(holder);
            view.setId(isTabletLayout ? 1 : 2);
        } else {
            if (isTabletLayout) {
                view = recycledPrimary.pop();
            } else {
                view = recycledSecondary.pop();
            }
            holder = (EpgHolderItem) view.getTag();
        }
        // A reused view still carries the widths and backgrounds of its previous binding, so they
        // are reset before binding.
        holder.resetLayout();

        // Runs after the view is chosen, so the tablet last page keeps its own layout while
        // showing the placeholder.
        if (isLastPosition && (program.endTime < currentTime)) {
            program = EMPTY_SCHEDULE;
        }

        holder.bindProgram(program, channel, position);

        // Se cachea la coverlayout del programa en emisión para poder actualizar su información
        if (LiveScheduleKt.isOnNowProgram(program)
                && getChannelMode() != LiveChannelMode.SUBSCRIBED_NON_PLAYABLE
                && getChannelMode() != LiveChannelMode.NON_SUBSCRIBED) {
            // Uses the same mode test as bindClickListeners, so only channels whose mode is
            // neither subscribed-non-playable nor non-subscribed get progress updates.
            onNowCoverLayout = holder.coverLayout;
        }

        // Inserted at index 0; ViewPager lays out pages by position, not by child order.
        container.addView(view, 0);

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Actualiza el canal de la lista de programas.
     *
     * @param channel el nuevo canal
     */
    public void setChannel(@Nullable LiveChannel channel) {
        // A null channel is ignored, keeping the previous channel and schedules.
        if (channel != null) {
            assignChannel(channel);
            setSchedules(channel.programs);
        }
    }

    /**
     * Besides storing the channel, this moves the shared EMPTY_SCHEDULE onto the channel's id.
     */
    protected void assignChannel(LiveChannel channel) {
        this.channel = channel;

        if (channel != null) {
            EMPTY_SCHEDULE.channelId = channel.getId();
        }
    }

    /**
     * Only the first context ever passed is read. For example, a height of 180 minus a bottom
     * padding of 20 gives a content height of 160 and an item height of 240.
     */
    private static void initDimensions(Context context) {
        if (!dimensionsInitialized) {
            itemContentHeight = context.getResources().getDimensionPixelSize(R.dimen.height_item_vertical_epg_list)
                    - context.getResources().getDimensionPixelSize(R.dimen.padding_bottom_item_vertical_epg_list);
            // Se calcula el height sumándole una mitad más
            itemHeight = (int) (itemContentHeight * 1.5);
            paddingWidth = context.getResources().getDimensionPixelSize(R.dimen.padding_epg_list);
            channelWidth = context.getResources().getDimensionPixelSize(R.dimen.width_channel_item_epg_list);

            // Must come after paddingWidth, channelWidth and itemHeight are set, since the widths
            // are derived from them.
            updateLayoutMetrics(context);

            dimensionsInitialized = true;
        }
    }

    /**
     * Carga los programas de un canal. Este método:
     * <ol>
     * <li>Descarta los programas anteriores al primero que esté vacío, en emisión o por emitirse.</li>
     * <li>Si no hay programas en la lista, inserta uno especial para indicar al usuario que no
     * hay ningún programa para este canal.</li>
     * </ol>
     *
     * @param programs el nuevo conjunto de programas
     */
    public void setSchedules(List<LiveSchedule> programs) {
        // The non-empty branch works on a copy, so the caller's list is left untouched.
        if ((programs != null) && (programs.size() > 0)) {
            List<LiveSchedule> pl = new ArrayList<>(programs);
            int firstValidProgramsIdx = -1;
            int idx = 0;
            // Finds the first program that is empty, on now or upcoming; null entries are skipped.
            for (LiveSchedule p : pl) {
                if ((p != null) && (LiveScheduleKt.isEmpty(p) || LiveScheduleKt.isOnNowOrUpcomingProgram(p))) {
                    firstValidProgramsIdx = idx;
                    break;
                }
                idx++;
            }
            // A value of 0 (the first program already valid) and -1 (none valid) both keep the
            // whole list. For example, for [past, past, onNow, next] the index is 2, and
            // subList(2, 4) keeps the last two.
            if (firstValidProgramsIdx <= 0) {
                updateSchedules(pl);
            } else {
                updateSchedules(pl.subList(firstValidProgramsIdx, pl.size()));
            }

            // Cleared even when updateSchedules keeps the current list because it compares equal.
            onNowCoverLayout = null;
        } else {
            // In this branch a non-null empty list passed in is itself given the placeholder.
            if (programs == null) {
                programs = new ArrayList<>();
            }
            // Agregamos programa vacío
            LiveSchedule emptyProgram = new LiveSchedule();
            emptyProgram.setId(-1L);
            emptyProgram.channelId = getChannelId();
            programs.add(emptyProgram);
            updateSchedules(new ArrayList<>(programs));
        }
    }

    /**
     * Actualiza la lista de programas.
     *
     * @param initialPrograms la información de programación de un canal
     */
    private void updateSchedules(List<LiveSchedule> initialPrograms) {
        // Does nothing for an empty input or for a list equalsProgramList treats as equal to the
        // current one.
        if (initialPrograms != null && !initialPrograms.isEmpty() && (schedules.isEmpty() || !LiveScheduleKt.equalsProgramList(schedules, initialPrograms))) {
            LiveSchedule liveSchedule = initialPrograms.get(0);
            if (!LiveScheduleKt.isEmpty(liveSchedule) && LiveScheduleKt.isOnNowProgram(liveSchedule)) {
                String logMessage = "[updateAdapterModel] Let's check if is blocked! id[" + liveSchedule.getId() + "]";
                // The swap happens inside the callback, after isBlocked is set on the first
                // program, so its page is bound with that flag; until the callback runs the old
                // list stays shown.
                authorizer.getValue().fetchLiveInfoAsync(liveSchedule, channel, playLiveAuthorization -> {
                    String resultMessage = "[updateAdapterModel] canPlay? -> playLiveAuthorization[" + playLiveAuthorization + "] id[" + liveSchedule.getId() + "] title[" + liveSchedule.name + "]";
                    liveSchedule.isBlocked = PlayErrorChecks.isRestrictedPlayError(playLiveAuthorization);

                    schedules.clear();
                    schedules.addAll(initialPrograms);
                    notifyDataSetChanged();

                    // The callback is a Kotlin function returning Unit, which Java satisfies by
                    // returning null.
                    return null;
                });
            } else {
                schedules.clear();
                schedules.addAll(initialPrograms);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * For example, a screen width of 1280, padding of 32 and channel width of 120 in tablet layout
     * give (1280 - 32 - 120) * 0.85 = 958.8, truncated to 958. With an itemHeight of 240,
     * sideWidth is 718.
     */
    static void updateLayoutMetrics(Context context) {
        isTabletLayout = DeviceUtils.isTabletLayout(context);
        if (DeviceUtils.isTablet(context)) {
            if (isTabletLayout) {
                pageWidthRatio = .85f;
            } else {
                pageWidthRatio = .65f;
            }
        } else {
            pageWidthRatio = 1f;
        }
        fullWidth = (int) ((DeviceUtils.getScreenWidth(context) - paddingWidth - channelWidth) * pageWidthRatio);
        sideWidth = fullWidth - itemHeight;
    }

    public static int getFullWidth() {
        return fullWidth;
    }

    public static int getSideWidth() {
        return sideWidth;
    }

    /**
     * Returns -1 with no channel, the same id the placeholder programs use.
     */
    public long getChannelId() {
        return channel != null ? channel.getId() : -1L;
    }

    /**
     * Actualiza la información del programa en emisión o elimina el primer programa si ya ha terminado.
     *
     * @param pageSelected la página seleccionada
     * @return la página seleccionada, ajustada si se eliminó un programa
     */
    public int updateTimeTick(int pageSelected) {
        // Only the first program is examined, and at most one program is removed per tick. Times
        // are compared with server time in seconds.
        if (getCount() > 0) {

            final LiveSchedule schedule = getItem(0);
            if (!LiveScheduleKt.isEmpty(schedule)) {
                if (LiveScheduleKt.isOnNowProgram(schedule)) {
                    if (onNowCoverLayout != null) {
                        LiveChannel currentChannel = channel;
                        // Refreshes the progress display on the cached cover; nothing happens if
                        // no on-now page has been instantiated.
                        onNowCoverLayout.getProgressPercent(schedule, currentChannel != null ? currentChannel.mode : LiveChannelMode.NONE);
                    }
                } else if (schedule.endTime <= GvpConfiguration.getServerTimeSeconds()) {
                    // Removemos el programa ya emitido porque su campo "endTime" ya está en el pasado.
                    if (schedules.size() > 1) {
                        final LiveSchedule nextSchedule = schedules.get(1);
                        String logMessage = "[updateTimeTick] Remove past programs, calculate blackout over the next program id[" + nextSchedule.getId() + "]";
                        if (!LiveScheduleKt.isEmpty(nextSchedule)) {
                            // The callback only sets isBlocked, so the flag shows once the page is
                            // bound again.
                            authorizer.getValue().fetchLiveInfoAsync(nextSchedule, channel, playLiveAuthorization -> {
                                String resultMessage = "[updateTimeTick] canPlay? -> playLiveAuthorization[" + playLiveAuthorization + "] id[" + nextSchedule.getId() + "] title[" + nextSchedule.name + "]";
                                nextSchedule.isBlocked = PlayErrorChecks.isRestrictedPlayError(playLiveAuthorization);
                                return null;
                            });
                            notifyDataSetChanged();
                        }
                    }
                    // The first program is removed even when it is the only one, which leaves the
                    // list empty. Returning the index minus one keeps the same program selected;
                    // for example, page 3 becomes 2, and page 0 becomes -1.
                    schedules.remove(schedule);
                    pageSelected--;
                    notifyDataSetChanged();
                }
            }
        }

        return pageSelected;
    }

    /**
     * Solicita actualizar la lista de programas de este adapter.
     */
    public void refresh() {
        // Goes through the empty branch of setSchedules, offering a list that holds only the id -1
        // placeholder.
        setSchedules(null);
    }

    private boolean isLastPosition(int position) {
        return (position == schedules.size() - 1);
    }

    /**
     * Recupera el índice de un programa dado su hora de emisión.
     *
     * @param passedCurrentTime hora para la que se desea la posición del programa
     * @return la posición del programa, o -1 si no se encuentra
     */
    public int findPositionForTime(long passedCurrentTime) {
        // Stored as a side effect for instantiateItem, so it matters when this is called before
        // pages are created.
        this.currentTime = passedCurrentTime;

        int size = schedules.size();
        if (size > 0) {
            // A time at or before the first start maps to page 0, and one at or after the end of a
            // non-empty last program maps to the last page. For example, with [10-20, 20-30], time
            // 5 gives 0, 25 gives 1 and 35 gives 1.
            if (passedCurrentTime <= schedules.get(0).startTime) {
                return 0;
            }
            int lastPosition = size - 1;
            if (!LiveScheduleKt.isEmpty(schedules.get(lastPosition)) && passedCurrentTime >= schedules.get(lastPosition).endTime) {
                return lastPosition;
            }
            // Gaps between non-empty programs match nothing; for example, with [10-20, 25-30],
            // time 22 returns -1.
            for (int i = 0; i < size; i++) {
                LiveSchedule schedule = schedules.get(i);
                if (LiveScheduleKt.isEmpty(schedule)) {
                    if (i == 0) {
                        // An empty first entry is skipped when the next program has already
                        // started, so the search goes on to later entries.
                        if ((size == 1) || (size > 1 && schedules.get(1).startTime > passedCurrentTime)) { // Select empty program only if it's the only one in the list or if the following program is after current time
                            return 0;
                        }
                        continue;
                    } else if (i == lastPosition &&
                            passedCurrentTime >= schedules.get(i - 1).endTime) {                          // Select empty program only if the previous program is over
                        return i;
                    } else if (i + 1 < size &&
                            passedCurrentTime >= schedules.get(i - 1).endTime &&
                            passedCurrentTime < schedules.get(i + 1).startTime) {                  // Select empty program only if the previous program is over and the following one is not yet started
                        return i;
                    }
                } else if (schedule.startTime <= passedCurrentTime && passedCurrentTime < schedule.endTime) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Determina si no hay datos disponibles para el momento dado, o si éste cae en un extremo
     * de la lista, salvo que la lista sólo contenga el programa por defecto.
     *
     * @param time     momento solicitado
     * @return true si faltan datos para ese momento
     */
    public boolean isTimeUnavailable(long time) {
        // Returns true when no page matches or the match is at either end. For example, with three
        // programs, positions 0 and 2 count as unavailable and position 1 does not.
        int programPosition = findPositionForTime(time);
        if ((programPosition == -1) ||                          // Really no program found.
                (((programPosition == 0) || (programPosition == getCount() - 1)) &&
                        (getCount() != 1 || schedules.get(0).getId() != -1L))) { // Unless the default program is the only one in the list.
            return true;
        }
        return false;
    }

    public Breadcrumb createTrackingEvent(String id, int position, TrackingEvent eventType) {
        // Builds from tracker.copy with all of the tracker's own values, then sets the id,
        // position and event type on the result. tracker must be non-null.
        Breadcrumb mTech = tracker.copy(tracker.getTrackId(), tracker.getUxReference(), tracker.getEventType(), tracker.getContentType(), tracker.getItemList(), tracker.getProductType(), tracker.getNotificationId());
        mTech.setTrackId(id);
        mTech.withPosition(position);
        mTech.setEventType(eventType);

        return mTech;
    }

    @VisibleForTesting
    public class EpgHolderItem {

        EPGCoverLayout coverLayout;
        DecoratorTextView titleView, timeView;
        ImageView recordingIcon;

        LinearLayout itemLayout, detailsWrapper;

        public EpgHolderItem(View view, int coverWidth, int coverHeight) {
            itemLayout = view.findViewById(R.id.linearlayout_item_epg_list);

            detailsWrapper = view.findViewById(R.id.wrapper_epg_details);

            coverLayout = view.findViewById(R.id.widget_epg_cover);
            coverLayout.setSize(coverWidth, coverHeight);

            titleView = view.findViewById(R.id.text_title_epg_list);
            // Applied once at construction; since a holder stays with its view, reused phone views
            // keep the two-line limit.
            if (!isTablet) {
                titleView.setMaxLines(2);
                titleView.setEllipsize(TextUtils.TruncateAt.END);
            }
            timeView = view.findViewById(R.id.text_time_epg_list);
            recordingIcon = view.findViewById(R.id.image_recording_epg_list);
        }

        /**
         * Binds in a fixed order: cover position, click targets, title, time, recording icon, then
         * the cover content with a breadcrumb carrying the position and BROWSE_EPG_PLAY.
         */
        public void bindProgram(LiveSchedule program, LiveChannel channel, int position) {
            getLogTag();
            String logMessage = "[bind] liveProgram: " + program;
            coverLayout.setPosition(position);

            bindClickListeners(program, position);

            program.getId();

            titleView.setTitleText(program);

            // Se coloca el id del programa como descripción del título
            titleView.setContentDescription(String.valueOf(program.getId()));

            timeView.setEPGTimeText(program, isTablet);

            bindRecordingState(program);
            Breadcrumb.Builder builder = new Breadcrumb.Builder();
            builder.position(position);
            builder.eventType(TrackingEvent.BROWSE_EPG_PLAY);
            Breadcrumb breadcrumb = builder.build();

            coverLayout.setCoverView(program, channel, breadcrumb);
        }

        private void bindClickListeners(LiveSchedule schedule, int position) {
            // One listener instance is set on both views; the clickable flags below decide which
            // view responds.
            View.OnClickListener clickListener = view -> {
                getLogTag();
                String logMessage = "[onClick] liveProgram.id - " + schedule.getId();

                // The listener captures the schedule and position from the time of binding, so a
                // rebind is needed for them to change.
                ContentNavigator.openScheduleChecked(schedule, createTrackingEvent(schedule.getTrackID(), position, TrackingEvent.BROWSE_EPG_LIVE_DETAIL), false);
            };

            detailsWrapper.setOnClickListener(clickListener);
            itemLayout.setOnClickListener(clickListener);

            // For an on-now program on a playable channel only the details wrapper is clickable
            if (LiveScheduleKt.isOnNowProgram(schedule) &&
                    getChannelMode() != LiveChannelMode.SUBSCRIBED_NON_PLAYABLE &&
                    getChannelMode() != LiveChannelMode.NON_SUBSCRIBED) {
                itemLayout.setClickable(false);
                detailsWrapper.setClickable(true);
            } else {
                itemLayout.setClickable(true);
                detailsWrapper.setClickable(false);
            }
        }

        private void bindRecordingState(LiveSchedule program) {
            // Looks up the recording on every bind and stores it on the program, replacing any
            // earlier value.
            program.pvrSchedule = KoinJavaComponent.get(RecordingScheduleDao.class).getRecording(program);
            // The icon shows only for a RUNNING or SCHEDULED recording; a missing recording or
            // state hides it.
            if (program.pvrSchedule == null || program.getPVRStateType() == null || !(program.getPVRStateType().equals(PVRRecordingStateType.RUNNING) || program.getPVRStateType().equals(PVRRecordingStateType.SCHEDULED))) {
                recordingIcon.setVisibility(View.GONE);
            } else {
                bindRecordingIcon(program.pvrSchedule);
                recordingIcon.setVisibility(View.VISIBLE);
            }
        }

        private void bindRecordingIcon(PVRRecordingSchedule pvrSchedule) {
            // A conflict shows the warning icon whether or not the recording is a series.
            if (pvrSchedule.conflicted) {
                recordingIcon.setImageResource(R.drawable.ic_warning);
            } else {
                if (pvrSchedule.isRecordingScheduleSerieType()) {
                    recordingIcon.setImageResource(R.drawable.ic_series_recording);
                } else {
                    recordingIcon.setImageResource(R.drawable.ic_recording);
                }
            }
        }

        /**
         * Widths come from the static getters, so pages follow the most recent
         * updateLayoutMetrics; views without layout params keep their width.
         */
        public void resetLayout() {
            itemLayout.invalidate();
            detailsWrapper.invalidate();
            if (itemLayout.getLayoutParams() != null) {
                itemLayout.getLayoutParams().width = getFullWidth();
            }
            if (detailsWrapper.getLayoutParams() != null) {
                detailsWrapper.getLayoutParams().width = getSideWidth();
            }
            itemLayout.setBackgroundResource(R.color.background_action_bar);
            detailsWrapper.setBackgroundResource(R.color.background_item_epg_list);
        }
    }
}
