/*
 * Shows one "Mi TV" tab of user marks (watched, wishlist or follow), chosen from the "my_tv_type"
 * argument that newInstance stores. onCreate builds the adapter that matches the type and takes
 * the shared UserTagManager. Between onStart and onStop the fragment is registered with that
 * manager and with UserRightsCache. The manager's onCategoryAdded, onCategoryItemsChanged and
 * onCategoryRemoved callbacks switch the base class between its loading, list, empty and error
 * views. Removing a mark goes from onTagSelected through a session sign-in and an untag request,
 * and only a successful answer updates the presenter list and the adapter.
 */
package mytv.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.VisibleForTesting;

import com.melvero.mca.gvpclient.model.SimpleItem;
import com.melvero.mca.gvpclient.model.Tag;
import com.melvero.mca.gvpclient.model.UserRight;
import com.melvero.mca.gvpclient.model.UserTag;
import com.melvero.mca.gvpclient.model.app.Subscription;
import com.melvero.mca.gvpclient.model.interfaces.VoDItem;
import com.melvero.mca.gvpclient.model.type.ProductType;
import com.melvero.mca.gvpclient.model.type.TagType;
import com.melvero.mca.gvpclient.request.GVPRequestListener;
import com.melvero.mca.gvpclient.request.uniapi.user.UntagProductRequest;
import com.tid.enjoy.R;

import analytics.Breadcrumb;
import analytics.ScreenEventListener;
import app.analytics.model.ScreenName;
import app.analytics.model.TrackingEventBuilder;
import app.amazon.state.MyTvFollowAdapter;
import app.amazon.state.TagListAdapter;
import app.amazon.state.WatchedTagAdapter;
import app.amazon.state.WishlistTagAdapter;
import app.aura.profile.GvpSession;
import app.aura.profile.GvpSessionManager;
import app.aura.profile.SessionListener;
import app.gvp.error.GvpError;
import app.d2p.events.ContentNavigator;
import app.d2p.events.SectionNavigator;
import app.di.provider.DependencyProvider;
import app.list.listener.ListCategoryListener;
import app.list.model.ListCategory;
import app.pvr2.UserRightsCache;
import app.tags.cache.UserTagManager;
import app.tags.listener.UserTagListener;
import app.ui.dialog.alert.DialogHelper;
import app.user.content.UserContentManager;
import app.user.rights.UserRightsListener;
import app.common.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment de las pestañas de marcas de usuario de "Mi TV" (vistos, favoritos y seguidos).
 * Extiende MyTvBaseFragment, que contiene la funcionalidad común a todas las pestañas.
 */

public class MyTvFragment extends MyTvBaseFragment implements UserTagListener,
        ListCategoryListener<UserTag>, UserRightsListener {

    /**
     * Of the logging strings below, only onGvpRequestFailure reads this value.
     */
    public final static String TAG = MyTvFragment.class.getSimpleName();

    /**
     * Set in onCreate from UserTagManager.getInstance; registration happens in onStart and removal
     * in onStop.
     */
    public UserTagManager presenter;
    /**
     * Holds the id returned by registerCallback in onStart, which onStop needs in order to
     * unregister. It is overwritten on each start.
     */
    public int callbackId;

    /**
     * onCreate chooses the concrete class for the tab type.
     */
    public TagListAdapter adapter;
    /**
     * Copy of the subscriptions from onUserRightsUpdated. It may still be null when onCreate
     * passes it to the adapter constructor, so later values reach the adapter through
     * setSubscriptions.
     */
    public ArrayList<Subscription> subscriptions;
    /**
     * Stays UNKNOWN until onCreate reads the argument. setUserVisibleHint skips the timestamp
     * check while it is UNKNOWN.
     */
    public ListCategory type = ListCategory.UNKNOWN;

    @Override
    public void onReset() {
        // Only the field is cleared; the adapter keeps the list it was last given.
        subscriptions = null;
    }

    @Override
    public void onLoadMore(int totalItemCount) {
        // Estas pestañas no tienen carga incremental
    }

    /**
     * Keeps, in their order, the non-null tags whose tagged content id is not 0. For example, [tag
     * with id 5, null, tag with id 0] becomes [tag with id 5]. The list must not be null;
     * onCategoryItemsChanged checks this before calling.
     */
    public final ArrayList<UserTag> filterValidTags(List<UserTag> originalList) {
        ArrayList<UserTag> validList = new ArrayList<>();

        for (int i = 0; i < originalList.size(); i++) {
            UserTag tag = originalList.get(i);

            if (tag != null && tag.taggedContent.getId() != 0) {
                validList.add(tag);
            }
        }

        return validList;
    }

    /**
     * METODOS PUBLICOS DE LA CLASE (INTERFACE MYTVTYPEPROVIDER)
     */

    @Override
    public ListCategory getMyTvType() {
        return type;
    }

    /**
     * MÉTODO HEREDADO DE LA CLASE "FRAGMENT"
     */

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Reloads the popup setting before refreshAdapter reassigns the adapter, so the rows
        // rebind with the current value after the configuration change.
        TagListAdapter.loadPopupSetting(getActivity());
        refreshAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // Reads the value that newInstance wrote under the same key.
            type = ListCategory.fromInt(arguments.getInt("my_tv_type"));
        }

        int cardWidth = DeviceUtils.calculateCoverWidth(DeviceUtils.getScreenWidth(getActivity()),
                getActivity());
        // Height keeps a fixed ratio to width and is truncated to an int. For a width of 300, 300
        // / 0.68 = 441.17, so the height is 441.
        int cardHeight = (int) ((double) cardWidth / 0.68);

        // Each of the three tag tabs gets its own adapter class, built with the same card size and
        // the current subscriptions.
        switch (type) {
            case WATCHED:
                 adapter = new WatchedTagAdapter(getActivity(), cardWidth, cardHeight,
                         subscriptions);
                break;
            case WISHLIST:
                 adapter = new WishlistTagAdapter(getActivity(), cardWidth, cardHeight,
                         subscriptions);
                break;
            case FOLLOW:
                 adapter = new MyTvFollowAdapter(getActivity(), cardWidth, cardHeight,
                         subscriptions);
                break;
        }

        // Registers this fragment as the adapter's listener.
        adapter.setListener(this);
        // Maps the clicked position back to its UserTag and opens that content's detail.
        adapter.setOnItemClickListener((parent, view, position, id) -> {
            UserTag userTag = adapter.getTag(position);
            openTagDetail(userTag);
        });

        // The manager is obtained with the application context, not the activity.
        presenter = UserTagManager.getInstance(getActivity().getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // createView inflates the shared layout and attaches the adapter, so onCreate must have
        // built it before this call.
        return createView(inflater, container, adapter);
    }

    /**
     * MÉTODOS (CICLO DE VIDA DEL FRAGMENT) HEREDADOS DE LA CLASE "BASEFRAGMENT"
     */

    @Override
    public void onResume() {
        super.onResume();
        TagListAdapter.loadPopupSetting(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();

        // Asks for the user rights on every start; the result arrives in onUserRightsUpdated.
        UserRightsCache.getUserRights(getActivity(), this);
        // From here on the onCategory* callbacks drive which view is visible.
        callbackId = presenter.registerCallback(this);

        String logMessage = "[onStart]: " + "type" + " [" + type + "] " + "mCallbackId"
                + "[" + callbackId + "]";
    }

    @Override
    public void onStop() {
        super.onStop();

        String logMessage = "[onStop]: " + "type" + " [" + type + "] " + "mCallbackId"
                + "[" + callbackId + "]";

        // Undoes both registrations made in onStart, using the id stored there.
        presenter.unregisterCallback(callbackId);
        UserRightsCache.removeListener(this);
    }

    /**
     * MÉTODOS (CICLO DE VIDA DEL REQUERIDO EN LA CLASE "FRAGMENT" DE ANDROID)
     */

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        String log = "[setUserVisibleHint]: " + "type" + " [" + type + "] "
                + "isVisibleToUser" + "[" + isVisibleToUser + "]";
        super.setUserVisibleHint(isVisibleToUser);
        // Checks the user timestamp only once the view exists and the tab type is known.
        if (isVisibleToUser && getView() != null && type != ListCategory.UNKNOWN) {
            // Only call when view is already created to the user view the fragment when the UI
            // elements are ready
            presenter.checkUserTimestamp(this);
        }
    }

    /**
     * METODOS DE LA CLASE FRAGMENT (ESTADOS DE LA PESTAÑA)
     */

    public void showErrorState() {
        // The retry link fetches this tab's list again through the presenter.
        showError(R.string.mytv_error_text, R.string.mytv_error_link,
                (v) -> presenter.fetchUserLists(type));
    }

    @VisibleForTesting
    public void showEmptyState() {
        // For every tab type, the empty-state button opens the home section.
        View.OnClickListener onClickListener = (v) -> SectionNavigator.openHome();

        int titleResource = 0;
        int descriptionResource = 0;
        int textResource = 0;
        int buttonResource = 0;

        // Picks the texts and image for each tag tab. For any other type all four stay 0.
        switch (type) {
            case WATCHED:
                titleResource = R.string.mytv_no_content_watched_title;
                descriptionResource = R.string.mytv_no_content_watched_description;
                textResource = R.string.mytv_no_content_watched_button;
                buttonResource = R.drawable.ic_mytv_watched;
                break;
            case WISHLIST:
                titleResource = R.string.mytv_no_content_wishlist_title;
                descriptionResource = R.string.mytv_no_content_wishlist_description;
                textResource = R.string.mytv_no_content_wishlist_button;
                buttonResource = R.drawable.ic_mytv_wishlist;
                break;
            case FOLLOW:
                titleResource = R.string.mytv_no_content_follow_title;
                descriptionResource = R.string.mytv_no_content_follow_description;
                textResource = R.string.mytv_no_content_follow_button;
                buttonResource = R.drawable.ic_mytv_follow;
                break;
        }

        // textResource becomes the button label and buttonResource is passed as the image
        // resource, in the order showEmptyState expects.
        showEmptyState(titleResource, descriptionResource, textResource, onClickListener,
                buttonResource);
    }

    @Override
    public void onCategoryRemoved(ListCategory category) {
        String error = "[error]: type[" + category + "] ";
        // A removed category is shown as a failed load, with the retry link.
        showErrorState();
    }

    /**
     * Abre el detalle del contenido marcado y registra la pantalla en analítica.
     *
     * @param tagSelected Marca del contenido seleccionado
     */

    public final void openTagDetail(UserTag tagSelected) {
        // A null tag does nothing.
        if (tagSelected != null) {
            SimpleItem simpleItem = tagSelected.taggedContent;
            // The tagged content is cast to VoDItem. openDetail records a BROWSE_MYTV_DETAIL event
            // whose section comes from this tab's type.
            openDetail((VoDItem) simpleItem);

            // The breadcrumb carries the content's track id into the navigation call below.
            Breadcrumb breadcrumb = new Breadcrumb.Builder()
                .trackId(simpleItem.getTrackID())
                .build();

            ScreenEventListener analyticsPlaybackListener = DependencyProvider.getPlaybackApi();
            TrackingEventBuilder trackingEventBuilder = new TrackingEventBuilder();
            trackingEventBuilder.setScreen(ScreenName.MY_TV_DETAIL);
            trackingEventBuilder.setTitle(tagSelected.taggedContent.title);
            analyticsPlaybackListener.onScreenEvent(trackingEventBuilder.build());
            // Navigation comes last, after both analytics events have been sent.
            ContentNavigator.openVod((VoDItem) simpleItem, breadcrumb);
        }
    }

    @Override
    public void onTagSelected(UserTag tagSelected) {
        ProductType productType = null;
        TagType tagType = null;

        // WATCHED maps to MOVIE with WATCHED, or with COMPLETED when the item has a completed tag.
        // WISHLIST maps to MOVIE with FAVORITE, and FOLLOW maps to SERIE with FOLLOW. Any other
        // type leaves both values null.
        switch (type) {
            case WATCHED:
                tagType = TagType.WATCHED;
                // Every tag on the item is scanned, so one completed tag anywhere in the list is
                // enough to pick COMPLETED.
                for (Tag tag : tagSelected.tags) {
                    if (tag.type == TagType.COMPLETED.value()) {
                        tagType = TagType.COMPLETED;
                    }
                }
                productType = ProductType.MOVIE;
                break;
            case WISHLIST:
                tagType = TagType.FAVORITE;
                productType = ProductType.MOVIE;
                break;
            case FOLLOW:
                tagType = TagType.FOLLOW;
                productType = ProductType.SERIE;
                break;
        }

        ScreenEventListener analyticsPlaybackListener = DependencyProvider.getPlaybackApi();
        TrackingEventBuilder trackingEventBuilder = new TrackingEventBuilder();
        trackingEventBuilder.setScreen(ScreenName.MY_TV_REMOVE);
        trackingEventBuilder.setTitle(tagSelected.taggedContent.title);

        analyticsPlaybackListener.onScreenEvent(trackingEventBuilder.build());
        // The removal screen event is tracked before the request is sent, so it is recorded
        // whatever the request's result.
        removeTag(tagSelected, productType, tagType);
    }

    /**
     * Signs in first, and the untag request only starts once the session is ready. On a session
     * error, the hosting activity must implement SessionListener, because the error is forwarded
     * to it through a cast.
     */
    public final void removeTag(final UserTag tag, final ProductType productType, final TagType tagType) {
        // Inicio de sesión con la UniAPI
        GvpSessionManager.signInTrustedDevice(getActivity().getApplicationContext(),
                new SessionListener() {

                    @Override
                    public void onSessionReady(GvpSession session) {
                        // The ready session is reused for every request of this removal.
                        untagProduct(session, tag, productType, tagType);
                    }

                    @Override
                    public void onSessionError(GvpError error) {
                        ((SessionListener)getActivity()).onSessionError(error);
                    }
                }
        );
    }

    /**
     * Conexión con la UniAPI para borrar la marca de un item de VOD
     *
     * @param session Datos de la sesión iniciada en el UniApi
     * @param tag Información del item a eliminar
     * @param productType Tipo de producto del item a eliminar de la pestaña
     * @param tagType Tipo de "marca" a borrar
     */

    public final void untagProduct(final GvpSession session, final UserTag tag,
                                   final ProductType productType, final TagType tagType) {
        // A null tag sends no request.
        if (tag == null)
            return;

        // The request uses taggedContentID, not the id of the tagged content object that
        // filterValidTags checks.
        long productId = tag.taggedContentID;
        // Request para el borrado de la marca a través de la UniApi
        UntagProductRequest untagProductRequest =
                new UntagProductRequest(session, productType, productId, tagType);
        // The request runs asynchronously, and only the listener below changes the UI.
        GvpSessionManager.executeSpiceRequest(untagProductRequest,
                new GVPRequestListener<Boolean>() { // Callback para la gestión posterior
                    @Override
                    public void onGvpRequestSuccess(Boolean response) {
                        if (response) { // Se ha borrado la marca del item
                            // Removing a completed mark then sends a second request for the
                            // WATCHED mark with the same session. Only after that second success
                            // is the item taken out of the list, so a completed item costs two
                            // requests.
                            if (tagType == TagType.COMPLETED) {
                                untagProduct(session, tag, productType, TagType.WATCHED);
                            } else if (tagType == TagType.WATCHED || tagType == TagType.FAVORITE
                                    || tagType == TagType.FOLLOW) {

                                // The presenter's list is updated first, then the adapter, then
                                // the user content timestamps are reset.
                                presenter.removeFromList(type, tag); // Se elimina de lista
                                adapter.removeTag(tag); // Se elimina del adaptador
                                UserContentManager.INSTANCE.resetTimestamps();

                                // Reads the presenter's list after the removal. When the last item
                                // is gone, the tab switches to its empty state.
                                if (presenter.getList(type).isEmpty()) {
                                    showEmptyState(); // Si la lista queda vacía -> se muestra el empty state
                                }
                            }
                        } else { // No se ha eliminado la marca del item
                            // A false response shows an error dialog and leaves the list and the
                            // adapter unchanged.
                            DialogHelper.showDetailErrorRes(getActivity(), R.string.mytv_error_watched);
                        }
                    }

                    @Override
                    public void onGvpRequestFailure(GvpError error) {
                        String logString = TAG;
                        // A failed request shows the error in a dialog; the item stays in the
                        // list.
                        DialogHelper.showErrorInfo(MyTvFragment.this.getActivity(), error);
                    }
                });
    }

    @Override
    public void onCategoryAdded(ListCategory category) {
        String log = "[downloading]: type[" + category + "]";
        // The loading view stays up while the manager downloads this category.
        showLoadingView(true);
    }

    @Override
    public void onCategoryItemsChanged(ListCategory category, List<UserTag> tags) {
        String logBuffer = "[set]: type[" + category + "]"
                + "  list[" + (tags != null ? tags.size() : 0) + "]";

        // A null list leaves the current view as it is.
        if (tags != null) {
            // Filtering runs first, so a list that holds only invalid tags also leads to the empty
            // state.
            ArrayList<UserTag> validTags = filterValidTags(tags);
            if (validTags.isEmpty()) {
                showEmptyState();
            } else {
                adapter.setTags(validTags, false); // Se añade el set de "marcas" al adaptador
                showRecyclerView(true);
            }
        }
    }

    @Override
    public void onUserRightsUpdated(List<UserRight> rentedProducts, List<Subscription> subscriptions) {
        // Se actualiza la información de las subscripciones "subscription" para el adaptador
        if (subscriptions != null) {
            // The list is copied, so later changes to the caller's list do not reach the adapter.
            this.subscriptions = new ArrayList<>(subscriptions);
        } else {
            this.subscriptions = null;
        }
        // Se actualiza la información con el adaptador
        if (adapter != null) {
            // The adapter is updated only when it already exists.
            adapter.setSubscriptions(this.subscriptions);
        }
    }

    /**
     * Stores the type's int value under "my_tv_type", which onCreate and setupContentDescription
     * read back.
     */
    public static MyTvFragment newInstance(ListCategory type) {
        MyTvFragment myFragment = new MyTvFragment();

        Bundle args = new Bundle();
        args.putInt("my_tv_type", type.getValue());
        myFragment.setArguments(args);

        return myFragment;
    }
}
