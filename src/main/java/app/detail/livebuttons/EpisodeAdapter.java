/*
 * Binds a list of episodes into expandable rows that show title, number, watch progress, download
 * state and an action button, and reports taps to an EpisodeListener. updateModel copies the
 * incoming lists and, when user rights are present, loadDownloadStates runs resolveEpisodeState
 * for every episode in a background task, filling downloadStates (keyed by episode id) from its
 * callbacks and then refreshing all rows. onBindViewHolder resets a recycled holder, rebinds the
 * download and expiration views, then uses the cached DownloadAction to pick the button's icon and
 * click action. expandedPosition and expandedHolder track the single open row, and payload binds
 * with "D2P_UPDATE" or "PAYLOAD_UPDATE" redraw only the download state.
 */
package app.detail.livebuttons;

import android.content.Context;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import analytics.ScreenEventListener;
import app.analytics.model.ScreenName;
import app.analytics.model.TrackingEventBuilder;
import playback.listeners.EpisodeListener;
import app.purchase.ui.EpisodePurchaseFlow;
import app.purchase.ui.MediaExpiryChecker;
import app.subscription.listener.LifecycleListener;
import app.subscription.listener.SubscriptionListener;
import app.di.provider.DependencyProvider;
import app.download.state.DownloadItemInfo;
import app.download.state.DownloadStateUi;
import app.download.state.DownloadState2;
import app.download.state.EpisodeItem;
import app.common.DeviceUtils;
import app.common.TextStyler;
import app.model.vod.VodPlayableItem;
import app.util.ViewAnimationsKt;
import app.util.ViewUtilsKt;
import app.util.commercialization.CatalogUtils;
import app.aura.profile.GvpSessionManager;
import e.g.a.c.async.ComputeTask;
import e.g.a.c.async.ResultCallback2;
import app.gvp.error.GvpError;

import com.melvero.mca.go.common.widgets.layouts.LabelDetailLayout;
import com.melvero.mca.go.common.widgets.layouts.PlaybackInfoLayout;
import com.melvero.mca.go.common.widgets.progressbar.ProgramProgressBar;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.go.send2tv.listeners.play.Send2TVPlay;
import com.melvero.mca.gvpclient.model.CurrentEpisode;
import com.melvero.mca.gvpclient.model.MovieTag;
import com.melvero.mca.gvpclient.model.ResumeData;
import com.melvero.mca.gvpclient.model.UserRight;
import com.melvero.mca.gvpclient.model.app.Subscription;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoEpisode;
import com.melvero.mca.gvpclient.model.type.MediaType;
import com.melvero.mca.gvpclient.model.type.TagType;
import com.tid.enjoy.R;

import org.koin.java.KoinJavaComponent;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;

public class EpisodeAdapter extends RecyclerView.Adapter<EpisodeAdapter.EpisodeViewHolder> {

    public static final String TAG = EpisodeAdapter.class.getSimpleName();
    public Context context;
    /**
     * Working list of rows; updateModel and replaceEpisodes each store a new ArrayList copy, so
     * refreshEpisode edits this copy and not the caller's list.
     */
    public List<EpisodeItem> episodes;
    /**
     * Null when updateModel received no rights; passed to VodPlayableItem and EpisodePurchaseFlow
     * whenever a row's playable item is built.
     */
    public List<UserRight> userRights;
    public final EpisodeListener listener;

    /**
     * Resume points keyed by episode id; expandItem reads them to set the playback info progress.
     */
    public LongSparseArray<ResumeData> resumeData;

    /**
     * Index of the single open row; starts at 0 so the first row opens, and is set to -1 when a
     * tap collapses the open row.
     */
    public int expandedPosition = 0;
    /**
     * Holder of the open row, used to collapse it when another row is tapped; cleared together
     * with expandedPosition.
     */
    public EpisodeAdapter.EpisodeViewHolder expandedHolder;

    /**
     * Watch tags for each movie id; getTagsForMovie scans it to pick the progress bar value.
     */
    public ArrayList<MovieTag> movieTags;
    /**
     * Resolved lazily through Koin; its cast readiness, device type and now-playing state decide
     * the PLAY_VOD button.
     */
    public final Lazy<Send2TVPlay> send2TvPlay = KoinJavaComponent.inject(Send2TVPlay.class);
    // Used to cache licensing state for the current episode list.
    public LongSparseArray<EpisodeAdapter.DownloadAction> downloadStates;

    /**
     * Selects which background the expiration line gets in showExpirationState.
     */
    public enum ExpirationType {
        ERROR,
        EXPIRATION
    }

    /**
     * Per-episode action written by the resolveEpisodeState callbacks and read by
     * applyDownloadIcon; SUBSCRIPTION and BLOCK_TVOD have no case there.
     */
    public enum DownloadAction {
        PLAY_VOD,
        RENT,
        EXTERNAL_CATCHUP,
        SUBSCRIPTION,
        BLOCK_TVOD;
    }

    /**
     * Holds the views of one row plus mediaKey, the download state string of the last bound item,
     * which the icon, progress and click logic all test.
     */
    public class EpisodeViewHolder extends RecyclerView.ViewHolder {
        public final int progressSize;

        public final DecoratorTextView titleView;
        public final TextView numberView;
        public final ImageButton actionButton;
        public final View downloadGap;
        public final ProgramProgressBar progressBar;
        public final PlaybackInfoLayout playbackInfo;
        public final LinearLayout expandableLayout;
        public final LinearLayout clickableLayout;
        public final ImageView downloadImage;
        public final ProgressBar downloadProgress;
        public final ProgressBar queuedProgress;
        public String mediaKey;
        public final LabelDetailLayout expirationLabel;
        public final LabelDetailLayout errorLabel;
        public final View expirationLine;
        public final View progressContainer;

        public EpisodeViewHolder(View view) {
            super(view);

            // Pixel size, truncated to int, applied to the circular progress while a download is
            // active.
            progressSize = (int) view.getContext().getResources().getDimension(R.dimen.downloads_progress_big);

            clickableLayout = view.findViewById(R.id.clickable_layout_episode);
            expandableLayout = view.findViewById(R.id.expandable_layout_episode);
            titleView = view.findViewById(R.id.text_title_episode);
            actionButton = view.findViewById(R.id.image_episode);
            downloadGap = view.findViewById(R.id.image_download_episode_gap);
            numberView = view.findViewById(R.id.text_number_episode);
            progressBar = view.findViewById(R.id.progress_bar_episode);
            playbackInfo = view.findViewById(R.id.widget_playback_info_episode);
            expirationLine = view.findViewById(R.id.expiration_line_episode);
            expirationLabel = view.findViewById(R.id.expiration_date_episode);
            progressContainer = view.findViewById(R.id.progress_container);
            downloadImage = view.findViewById(R.id.image_download_episode);
            downloadProgress = view.findViewById(R.id.download_circular_progress_options);
            queuedProgress = view.findViewById(R.id.download_circular_progress_queued);
            errorLabel = view.findViewById(R.id.dtp_error_container);
        }

        /**
         * mediaKey is derived first because every helper called below reads it. A valid licence
         * shows the Failed state's icon, hides the progress and passes the licence message as the
         * warning; otherwise a failed key shows the item's error message, any other key shows only
         * the expiration info, and the progress and icon follow whether the key is an active
         * state, with progress 0 when there is no download info.
         */
        public void bindDownloadState(VodPlayableItem vodPlayableItem) {
            DownloadItemInfo downloadItemInfo = vodPlayableItem.getDownloadInfo();
            mediaKey = getLicenseKey(downloadItemInfo);
            if(downloadItemInfo != null && downloadItemInfo.isLicenceValid()) {
                DownloadStateUi.applyStateIcon(downloadImage, DownloadState2.Failed.INSTANCE.getTag(), R.dimen.downloads_progress);
                updateProgressIndicator(false, 0);
                updateExpirationState(vodPlayableItem, itemView.getContext().getString(R.string.downloads_expirence_licence));
            } else {
                boolean isDownloadActive = DownloadStateUi.isActiveState(mediaKey);
                if (DownloadStateUi.isFailed(mediaKey)) {
                    updateExpirationState(vodPlayableItem, vodPlayableItem.getDownloadInfo().getErrorMessage());
                } else {
                    showDownloadInfo(vodPlayableItem);
                }
                updateProgressIndicator(isDownloadActive, downloadItemInfo != null ? downloadItemInfo.getProgressUpdating() : 0);
                setDownloadIcon(isDownloadActive);
            }
        }

        /**
         * Download views appear only for episodes CatalogUtils reports as downloadable; otherwise
         * they are hidden and the container's click listener is removed, so a recycled row does
         * not keep the previous episode's action.
         */
        public void showRightsInfo(QuadezoEpisode episode, VodPlayableItem vodPlayableItem) {
            if (CatalogUtils.isDownloadable(episode)) {
                downloadGap.setVisibility(View.VISIBLE);
                progressContainer.setVisibility(View.VISIBLE);
                bindDownloadState(vodPlayableItem);
                bindExpirationAction(vodPlayableItem);
            } else {
                downloadGap.setVisibility(View.GONE);
                progressContainer.setVisibility(View.GONE);
                clearExpirationAction();
            }
        }

        /**
         * Returns the download's state string as the key, or null when there is no download info
         * or the state is a cancel state, so a cancelled download is handled the same as no
         * download.
         */
        @Nullable
        public final String getLicenseKey(DownloadItemInfo item) {
            if(item != null && !DownloadStateUi.isCancel(item.getState())) {
                return item.getState();
            }
            return null;
        }

        /**
         * A queued key swaps the image for the queued spinner; any other key shows the image with
         * the state icon, sized with downloads_image while active and downloads_progress
         * otherwise.
         */
        public final void setDownloadIcon(boolean isDownloadActive) {
            if (DownloadStateUi.isQueued(mediaKey)) {
                ViewUtilsKt.setVisibleIf(queuedProgress, true);
                ViewUtilsKt.setVisibleIf(downloadImage, false);
            } else {
                ViewUtilsKt.setVisibleIf(queuedProgress, false);
                ViewUtilsKt.setVisibleIf(downloadImage, true);
                DownloadStateUi.applyStateIcon(downloadImage, mediaKey, isDownloadActive ? R.dimen.downloads_image : R.dimen.downloads_progress);
            }
        }

        /**
         * mediaKey is read at click time, not bind time, so later state updates on this holder
         * change the outcome: a null or unknown key reports an error, a queued key does nothing,
         * and any other key reports the item ready.
         */
        public final void bindExpirationAction(final VodPlayableItem vodItem) {
            progressContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mediaKey == null || DownloadStateUi.isUnknown(mediaKey)) {
                        listener.onItemError(vodItem);
                    } else {
                        if(!DownloadStateUi.isQueued(mediaKey)) {
                            listener.onItemReady(vodItem);
                        }
                    }
                }
            });
        }

        public final void clearExpirationAction() {
            progressContainer.setOnClickListener(null);
        }

        /**
         * With a known key, queued hides the progress, an active download sizes it to
         * progressSize, fades it in if hidden and animates only when the value changed, and any
         * other state fades it out unless it is already gone. With a null or unknown key the
         * visibility simply follows isDownloading, with no animation.
         */
        public final void updateProgressIndicator(boolean isDownloading, int progressToUpdate) {
            if (mediaKey != null && !DownloadStateUi.isUnknown(mediaKey)) {
                if (DownloadStateUi.isQueued(mediaKey)) {
                    ViewUtilsKt.setVisibleIf(downloadProgress, false);
                } else if(isDownloading) {
                    downloadProgress.getLayoutParams().width = progressSize;
                    downloadProgress.getLayoutParams().height = progressSize;
                    // Fades in only on the change to visible; later updates on a visible bar just
                    // move its value.
                    if(downloadProgress.getVisibility() != View.VISIBLE) {
                        ViewAnimationsKt.fadeIn(downloadProgress);
                    }
                    if(downloadProgress.getProgress() != progressToUpdate) {
                        ViewAnimationsKt.setProgress(downloadProgress, progressToUpdate);
                    }
                } else if(downloadProgress.getVisibility() != View.GONE){
                    ViewAnimationsKt.fadeOut(downloadProgress);
                }
            } else {
                ViewUtilsKt.setVisibleIf(downloadProgress, isDownloading);
            }
        }

        /**
         * Both labels are filled before deciding, since each call returns whether it has something
         * to show. An error wins over an expiration date, so a failed download that also has an
         * expiry gets the error line shape; when neither applies, both labels and the line are
         * hidden.
         */
        public final void updateExpirationState(VodPlayableItem vodItem, String errorMessage) {
            boolean hasExpirationDate = expirationLabel.setContentInfo(vodItem);
            boolean hasErrors = errorLabel.showWarning(errorMessage);
            if(hasErrors) {
                showExpirationState(ExpirationType.ERROR);
            } else if(hasExpirationDate) {
                showExpirationState(ExpirationType.EXPIRATION);
            } else {
                //hide expiration + error labels
                expirationLabel.setVisibility(View.GONE);
                errorLabel.setVisibility(View.GONE);
                hideExpirationState();
            }
        }

        public final void showExpirationState(ExpirationType expirationType) {
            expirationLine.setVisibility(View.VISIBLE);
            switch (expirationType) {
                case ERROR:
                    expirationLine.setBackgroundResource(R.drawable.episode_d2p_error_shape);
                    break;
                case EXPIRATION:
                    expirationLine.setBackgroundResource(R.drawable.episode_expiration_shape);
                    break;
            }
        }

        public final void hideExpirationState() {
            expirationLine.setVisibility(View.GONE);
        }

        public final void showDownloadInfo(VodPlayableItem vodPlayableItem) {
            updateExpirationState(vodPlayableItem, null);
        }

        /**
         * Puts a recycled holder back to a blank state before a full bind: labels hidden, line
         * invisible rather than gone, progress at 0 of 100, download views hidden and the
         * container click listener removed.
         */
        public void resetViews() {
            expirationLabel.setVisibility(View.GONE);
            errorLabel.setVisibility(View.GONE);
            expirationLine.setVisibility(View.INVISIBLE);
            progressBar.setMax(100);
            progressBar.setProgress(0);
            progressContainer.setVisibility(View.GONE);
            downloadGap.setVisibility(View.GONE);
            clearExpirationAction();
        }
    }

    /**
     * episodes stays null until updateModel, so getItemCount reports 0 until then.
     */
    public EpisodeAdapter(Context context, EpisodeListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Returns null when there is no list or expandedPosition is out of range, which includes the
     * -1 set after a collapse.
     */
    public EpisodeItem getExpandedEpisode() {
        if(episodes != null && !episodes.isEmpty()
                && expandedPosition >= 0 && expandedPosition < episodes.size()) {
            return episodes.get(expandedPosition);
        }
        return null;
    }


    /**
     * downloadStates is replaced with an empty array before the task runs, so applyDownloadIcon
     * draws no action until results arrive. The task calls resolveEpisodeState for each episode,
     * and onSuccess rebinds all rows to pick up the recorded actions.
     */
    public final void loadDownloadStates () {
        downloadStates = new LongSparseArray<>();

        // Compute licensing states.
        GvpSessionManager.executeWithCallback(new ComputeTask<Boolean>() {
            @Override
            public Boolean compute() {
                // Iterates the episodes field as it stands when the task runs.
                for (EpisodeItem item : episodes) {
                    resolveEpisodeState(item);
                }
                return true;
            }
        }, new ResultCallback2<Boolean>() {

            @Override
            public void onSuccess(Boolean result) {
                notifyDataSetChanged();
            }

            @Override
            public void onError(GvpError error) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return episodes != null ? episodes.size() : 0;
    }

    /**
     * The item must be in episodes (matched by equals), since its index is used directly. The
     * element at that index is replaced by the given instance and the row is rebound with
     * D2P_UPDATE, which redraws only the download state.
     */
    public void refreshEpisode(EpisodeItem item) {
        int index = episodes.indexOf(item);
        episodes.remove(index);
        episodes.add(index, item);
        notifyItemChanged(index, "D2P_UPDATE");
    }

    @NonNull
    @Override
    public EpisodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates against the parent for layout params without attaching; RecyclerView attaches
        // the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_episode_expandable, parent, false);
        return new EpisodeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EpisodeViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind, which super routes to the two-argument
        // onBindViewHolder. Only the first payload is inspected: D2P_UPDATE always rebinds the
        // download state, PAYLOAD_UPDATE only when the episode has a download item, and any other
        // payload leaves the row as it is.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else if(payloads.get(0).equals("D2P_UPDATE")) {
            holder.bindDownloadState(VodPlayableItem.fromPlayable(episodes.get(position), userRights));
        } else if(payloads.get(0).equals("PAYLOAD_UPDATE")) {
            EpisodeItem item = episodes.get(position);
            if(item.getDownloadItem() != null) {
                holder.bindDownloadState(VodPlayableItem.fromPlayable(item, userRights));
            }
        }
    }

    /**
     * Sets the row bar from watch tags, against the max of 100 set in resetViews: COMPLETED gives
     * 100 and takes priority, WATCHED alone gives 50, and no matching tag leaves it at 0.
     */
    public final void updateProgress(EpisodeViewHolder holder, QuadezoEpisode episode) {
        if(episode == null){
            return;
        }

        List<TagType> tags = getTagsForMovie(episode.getId());
        if (!tags.isEmpty()) {
            String message = "[setProgressBar]" + " episode " + episode.episodeNumber + " " + tags;
            if (tags.contains(TagType.COMPLETED)) {
                holder.progressBar.setProgress(100);
            } else if (tags.contains(TagType.WATCHED)) {
                holder.progressBar.setProgress(50);
            }
        }
    }

    /**
     * Order matters: resetViews clears recycled state first, the expiration views are then filled
     * from the download state, and applyDownloadIcon may overwrite them through showRightsInfo for
     * PLAY_VOD episodes.
     */
    @Override
    public void onBindViewHolder(@NonNull EpisodeViewHolder holder, final int position) {
        holder.resetViews();

        EpisodeItem episodeItem = episodes.get(position);
        VodPlayableItem vodPlayableItem = VodPlayableItem.fromPlayable(episodeItem, userRights);
        final QuadezoEpisode episode = episodeItem.getEpisode();

        final String title = DeviceUtils.formatEpisodeTitle(context, episode);
        holder.titleView.setText(TextStyler.INSTANCE.underline(title));

        holder.numberView.setText(String.valueOf(episode.episodeNumber));

        DownloadItemInfo download = vodPlayableItem.getDownloadInfo();
        // A failed download shows its error message; any other state shows only the expiration
        // info.
        if(download != null && DownloadStateUi.isFailed(download.getState())) {
            holder.updateExpirationState(vodPlayableItem, download.getErrorMessage());
        } else {
            holder.showDownloadInfo(vodPlayableItem);
        }

        updateProgress(holder, episode);
        applyDownloadIcon(holder, episode, vodPlayableItem);

        // A row opens when its position equals expandedPosition, so the episode chosen by
        // setCurrentEpisode appears expanded.
        if (expandedPosition == position) {
            expandItem(holder, episode);
        } else {
            collapseItem(holder);
        }

        // Toggles this row. An open row collapses and leaves nothing open (-1); a closed row first
        // collapses the previously open holder so that only one row is open, then expands and
        // records itself. A screen event is posted on every tap, before the toggle.
        holder.clickableLayout.setOnClickListener(view -> {
            postEpisodeEvent(episode);
            if (holder.expandableLayout.getVisibility() == View.VISIBLE) {
                collapseItem(holder);
                expandedPosition = -1;
                expandedHolder = null;

            } else {
                if (expandedHolder != null) {
                    collapseItem(expandedHolder);
                }

                expandItem(holder, episode);
                // position is the value captured when this row was bound.
                expandedPosition = position;
                expandedHolder = holder;

            }
        });
    }

    /**
     * A null list is ignored and changes nothing. The lists are copied and missing resume data
     * becomes an empty array. With rights and at least one episode the refresh waits for
     * loadDownloadStates; otherwise rows refresh at once and downloadStates is left as it was.
     */
    public void updateModel(List<EpisodeItem> list, List<UserRight> userRights, LongSparseArray<ResumeData> resumeData, List<MovieTag> movieTags) {
        if(list == null){
            return;
        }

        final int userRightsSize = userRights != null ? userRights.size() : 0;
        String message = "[updateModel]: list[" + list.size() + "] userRights[" + userRightsSize + "]";

        this.episodes = new ArrayList<>(list);
        this.userRights = userRights == null ? null : new ArrayList<UserRight>(userRights);
        this.movieTags = movieTags != null ? new ArrayList<>(movieTags) : null;
        this.resumeData = resumeData == null ? new LongSparseArray<ResumeData>() : resumeData;

        if (userRights != null && !episodes.isEmpty()) {
            loadDownloadStates();

        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Stores the given references without copying, unlike updateModel, and rebinds every row so
     * progress bars and resume data are redrawn.
     */
    public void updateResumeAndTags(LongSparseArray<ResumeData> resumeData, ArrayList<MovieTag> movieTags) {
        this.resumeData = resumeData;
        this.movieTags = movieTags;
        notifyDataSetChanged();
    }

    /**
     * Does nothing while there are no episodes. Otherwise it opens the row whose episode id
     * matches, falling back to the first row when nothing matches or the argument is null; e.g.
     * ids 11, 12, 13 and a current id of 13 give expandedPosition 2.
     */
    public void setCurrentEpisode(@Nullable final CurrentEpisode currentEpisode) {
        if (episodes == null || episodes.isEmpty()) {
            return;
        }

        expandedPosition = 0;
        expandedHolder = null;

        if (currentEpisode != null) {
            for (int i = 0; i < episodes.size(); i++) {
                if (episodes.get(i).getEpisode().getId() == currentEpisode.episodeId) {
                    expandedPosition = i;
                    break;
                }
            }
        }

        notifyDataSetChanged();
    }

    public void replaceEpisodes (List<EpisodeItem> newEpisodes) {

        episodes = new ArrayList<>(newEpisodes);
        notifyItemRangeChanged(0, episodes.size(), "PAYLOAD_UPDATE");
    }

    /**
     * Resolve the action to be executed on the given episode.
     * */
    public final void resolveEpisodeState(final EpisodeItem episodeItem) {

        // The playable item is built up front so the onError path can hand it to
        // MediaExpiryChecker.
        final VodPlayableItem vodItem = VodPlayableItem.fromEpisode(
                episodeItem.getEpisode(),
                userRights
        );

        // Each purchase-flow callback records one action under the episode id:
        // onSubscriptionsLoaded gives SUBSCRIPTION, onStop EXTERNAL_CATCHUP, onRetry RENT, onStart
        // BLOCK_TVOD, and onError runs an expiry check whose onDestroy records PLAY_VOD. put
        // overwrites, so the last callback to arrive decides the action.
        new EpisodePurchaseFlow(
                context,
                episodeItem.getEpisode(),
                userRights
        )
        .attachListener(new SubscriptionListener() {
            @Override
            public void onSubscriptionsLoaded(List<Subscription> list) {
                downloadStates.put(episodeItem.getEpisode().getId(), DownloadAction.SUBSCRIPTION);
            }

            @Override
            public void onStop() {
                downloadStates.put(episodeItem.getEpisode().getId(), DownloadAction.EXTERNAL_CATCHUP);
            }

            @Override
            public void onError() {
                // onShow and onHide record nothing; only onDestroy marks the episode as playable.
                new MediaExpiryChecker(vodItem).checkExpiry(new LifecycleListener() {
                    @Override
                    public void onShow() {
                    }

                    @Override
                    public void onHide() {
                    }

                    @Override
                    public void onDestroy() {
                        downloadStates.put(episodeItem.getEpisode().getId(), DownloadAction.PLAY_VOD);
                    }
                });
            }

            @Override
            public void onRetry() {
                downloadStates.put(episodeItem.getEpisode().getId(), DownloadAction.RENT);
            }

            @Override
            public void onStart() {
                downloadStates.put(episodeItem.getEpisode().getId(), DownloadAction.BLOCK_TVOD);
            }
        });
    }

    /**
     * Collects the tag type of every MovieTag with this id, keeping duplicates, and returns an
     * empty list when no tags are loaded.
     */
    public final List<TagType> getTagsForMovie(long movieId) {
        final List<TagType> tagTypes = new ArrayList<>();
        if (movieTags != null) {
            for (MovieTag tag : movieTags) {
                if (tag.movieId == movieId) {
                    tagTypes.add(TagType.fromInt(tag.tagType));
                }
            }
        }
        return tagTypes;
    }

    /**
     * Draws nothing while downloadStates is missing or empty or has no entry for this episode. The
     * color filter is reset to transparent first because rows are recycled; RENT and
     * EXTERNAL_CATCHUP set their own icon and listener, PLAY_VOD also shows the download views,
     * and SUBSCRIPTION or BLOCK_TVOD change only the filter.
     */
    public final void applyDownloadIcon(EpisodeAdapter.EpisodeViewHolder holder,
                                   QuadezoEpisode episode,
                                   VodPlayableItem vodPlayableItem) {

        if (downloadStates == null || downloadStates.size() == 0) {
            return;
        }

        DownloadAction downloadAction = downloadStates.get(episode.getId(), null);
        if (downloadAction == null) {
            return;
        }

        holder.actionButton.setColorFilter(context.getResources().getColor(R.color.transparent));

        switch (downloadAction) {
            case RENT:
                holder.actionButton.setImageResource(R.drawable.ic_detail_rent_episode);
                holder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onEpisodeChanged(episode);
                    }
                });
                break;
            case PLAY_VOD:
                // When a cast session is ready but the item does not support the cast device type,
                // the button is hidden and made inert; if the item is already playing on the cast
                // device it shows the connected icon in accent; otherwise it shows the plain play
                // icon. Both visible cases report onItemChanged.
                boolean supportsCast = vodPlayableItem.supportsDeviceType(send2TvPlay.getValue().getDeviceType());

                if (send2TvPlay.getValue().isReadyToCast() && !supportsCast) {
                    holder.actionButton.setVisibility(View.INVISIBLE);
                    holder.actionButton.setOnClickListener(null);
                } else if (send2TvPlay.getValue().isPlayingNow(vodPlayableItem.getId(), MediaType.MOVIE)) {
                    holder.actionButton.setImageResource(R.drawable.ic_cast_connected_24dp);
                    holder.actionButton.setVisibility(View.VISIBLE);
                    holder.actionButton.setColorFilter(context.getResources().getColor(R.color.accent));
                    holder.actionButton.setOnClickListener(view -> listener.onItemChanged(vodPlayableItem));
                } else {
                    holder.actionButton.setImageResource(R.drawable.ic_detail_play_episode);
                    holder.actionButton.setVisibility(View.VISIBLE);
                    holder.actionButton.setOnClickListener(view -> listener.onItemChanged(vodPlayableItem));
                }

                // Only PLAY_VOD episodes get download views; for other actions the views stay
                // hidden as resetViews left them.
                holder.showRightsInfo(episode, vodPlayableItem);

                break;
            case EXTERNAL_CATCHUP:
                holder.actionButton.setImageResource(R.drawable.ic_external_catchup);
                holder.actionButton.setColorFilter(context.getResources().getColor(R.color.accent));
                holder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onEpisodeReady(episode);
                    }
                });
                break;
        }
    }

    /**
     * Shows the full title over several lines plus the playback info. The resume progress is set
     * only when some resume data exists, and LongSparseArray.get returns null for an episode with
     * no resume point. Also records this holder as expandedHolder.
     */
    public final void expandItem(EpisodeAdapter.EpisodeViewHolder holder, QuadezoEpisode episode) {
        holder.titleView.setSingleLine(false);
        holder.playbackInfo.setView(episode, userRights);


        if (resumeData != null && resumeData.size() > 0) {
            final ResumeData episodeResumeData = resumeData.get(episode.getId());
            holder.playbackInfo.setProgressBar(episode, episodeResumeData);
        }

        holder.expandableLayout.setVisibility(View.VISIBLE);
        this.expandedHolder = holder;
    }

    /**
     * Leaves expandedPosition and expandedHolder untouched; the caller updates them.
     */
    public final void collapseItem(EpisodeAdapter.EpisodeViewHolder holder) {
        holder.titleView.setSingleLine(true);
        holder.expandableLayout.setVisibility(View.GONE);
    }

    /**
     * Sends an EPISODE screen event, with the episode as content, through the playback API taken
     * from DependencyProvider.
     */
    public final void postEpisodeEvent(QuadezoEpisode episode) {
        ScreenEventListener eventListener = DependencyProvider.getPlaybackApi();
        TrackingEventBuilder eventBuilder = new TrackingEventBuilder();
        eventBuilder.setScreen(ScreenName.EPISODE);
        eventBuilder.setContent(episode);
        eventListener.onScreenEvent(eventBuilder.build());
    }

}
