package mytv.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvero.mca.go.common.widgets.layouts.ButtonLayout;
import com.melvero.mca.gvpclient.model.interfaces.VoDItem;
import com.tid.enjoy.R;

import analytics2.AnalyticsTracker;
import app.analytics.model2.ContentType2;
import app.analytics.model2.MyTvShelf;
import app.analytics.model2.TrackingEvent;
import app.list.model.ListCategory;
import app.ui.decoration.DrawableDividerDecoration;
import app.ui.dialog.gesture.BaseFragment;

import java.util.WeakHashMap;

/**
 * Clase "padre" donde se implementarán todas las funcionalidades comunes a los distintos Fragments
 * que se mostrarán en cada una de las pestañas de "Mi TV".
 */

public abstract class MyTvBaseFragment extends BaseFragment implements MyTvTypeProvider {

    /**
     * These view fields stay null until createView runs, and only showErrorView checks for that,
     * so the other show methods need the view to exist first.
     */
    public RecyclerView recyclerView;
    /**
     * Set to true when onLoadMore is requested, and cleared by the scroll listener once the item
     * count grows past the count at that request.
     */
    public boolean loadingMore = false;

    public View loadingView;

    public View errorView;
    public TextView errorTextView;
    public TextView retryButton;

    public NestedScrollView emptyContainer;
    public TextView titleView;
    public TextView descriptionView;
    public ButtonLayout actionButton;
    public ImageView imageView;

    /**
     * Se oculta o muestra el contenido dentro de la vista, oculto todos los demás que pueden estar
     * directamente debajo.
     *
     * @param visible Flag que establece si se muestra u oculta la vista en cuestión.
     */

    public final void showErrorView(final boolean visible) {

        if (errorView != null) {
            if (visible) errorView.setVisibility(View.VISIBLE);
            else errorView.setVisibility(View.GONE);

            // Showing one state hides the others. Hiding never calls back, so this mutual calling
            // stops after one level.
            if (visible) {
                showLoadingView(false);
                showRecyclerView(false);
                showEmptyView(false);
            }
        }
    }

    /**
     * Establece si se muestra u oculta el "loading view" *
     *
     * @param visible True si se quiere mostrar, en caso contrario, false -> se "esconde" la vista
     */

    public void showLoadingView(final boolean visible) {
        if (visible) loadingView.setVisibility(View.VISIBLE);
        else loadingView.setVisibility(View.GONE);

        // Unlike the other states, loading leaves the list visibility untouched, so a list already
        // on screen stays visible while it reloads.
        if (visible) {
            showErrorView(false);
            showEmptyView(false);
        }
    }

    /**
     * Se oculta o muestra el contenedor de contenido vacío; al mostrarlo se ocultan las demás
     * vistas.
     *
     * @param visible True si se quiere mostrar, en caso contrario, false
     */

    public final void showEmptyView(final boolean visible) {

        if (visible) emptyContainer.setVisibility(View.VISIBLE);
        else emptyContainer.setVisibility(View.GONE);

        if (visible) {
            showErrorView(false);
            showRecyclerView(false);
            showLoadingView(false);
        }
    }

    /**
     * Recibe un booleano que indica si se muestra u oculta el grid de portadas *
     */

    public void showRecyclerView(final boolean visible) {
        if (visible) recyclerView.setVisibility(View.VISIBLE);
        else recyclerView.setVisibility(View.GONE);

        if (visible) {
            showErrorView(false);
            showEmptyView(false);
            showLoadingView(false);
        }
    }

    /**
     * Does nothing before createView. Called after a configuration change once the adapter's
     * layout mode has been reset, so every row is rebound.
     */
    public void refreshAdapter() {
        if (recyclerView != null) {

            RecyclerView.Adapter adapter = recyclerView.getAdapter();

            recyclerView.invalidate();

            // Se vuelve a asignar el mismo adaptador para repintar la lista
            recyclerView.setAdapter(adapter);
        }
    }

    public View createView(final LayoutInflater inflater, final ViewGroup container,
                           final RecyclerView.Adapter adapter) {
        View rootView = inflater.inflate(R.layout.fragment_mytv, container, false);
        // Runs first so the tab's accessibility description comes from the fragment arguments
        // before any other view is set up.
        setupContentDescription(rootView);

        emptyContainer = (NestedScrollView) rootView.findViewById(R.id.mytv_nocontents_linearlayout);
        emptyContainer.setNestedScrollingEnabled(true);
        titleView = (TextView) rootView.findViewById(R.id.text_title_mytv_nocontent);
        descriptionView = (TextView) rootView.findViewById(R.id.text_description_mytv_nocontent);
        actionButton = (ButtonLayout) rootView.findViewById(R.id.button_mytv_nocontent);
        actionButton.setPrimaryButton(true);
        imageView = (ImageView) rootView.findViewById(R.id.imageview_mytv_nocontent);

        /** Inicialización de elementos del error view */
        errorView = rootView.findViewById(R.id.linearlayout_error_page);
        errorTextView = (TextView) rootView.findViewById(R.id.text_error_page);
        retryButton = (TextView) rootView.findViewById(R.id.retryTextView);

        loadingView = rootView.findViewById(R.id.loading_mytv);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview_mytv);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getActivity(),
                LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);

        Drawable lineSeparatorDrawable = getActivity().getResources().getDrawable(R.drawable.line_divider_mytv);

        recyclerView.addItemDecoration(new DrawableDividerDecoration(lineSeparatorDrawable));

        // Drops any earlier listener so only one load-more check runs per scroll.
        recyclerView.clearOnScrollListeners();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Starts at -1 so the first real count, even 0, counts as growth.
            public int lastItemCount = -1;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // The cast relies on the LinearLayoutManager set in createView.
                LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();

                int visibleItemCount = llm.getChildCount();
                int totalItemCount = llm.getItemCount();
                int pastVisiblesItems = llm.findFirstVisibleItemPosition();

                // Example: at 20 items the end is reached, so onLoadMore(20) runs and
                // lastItemCount becomes 20. No new request follows until the count exceeds 20. If
                // a load adds nothing, no further request is made.
                if (loadingMore && totalItemCount > lastItemCount) {
                    loadingMore = false;
                }

                // True when the last item is on screen. On an empty list this is 0 + -1 (no
                // visible position), so nothing is requested.
                if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                    if (!loadingMore) {
                        onLoadMore(totalItemCount);
                        lastItemCount = totalItemCount;
                        loadingMore = true;
                    }
                }
            }
        });

        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();

        // Every add, change, move and remove animation lasts 500 ms.
        itemAnimator.setAddDuration(500);
        itemAnimator.setChangeDuration(500);
        itemAnimator.setMoveDuration(500);
        itemAnimator.setRemoveDuration(500);

        // The adapter is attached last, after the layout manager and decoration are in place.
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    /**
     * Configura para el TalkBack las descripciones de cada una de las pestañas de "Mi TV"
     *
     * @param rootView Vista sobre la que se añadirá la descripción
     */

    public final void setupContentDescription(View rootView) {
        Bundle bundle = getArguments();

        FrameLayout frameLayout = (FrameLayout) rootView.findViewById(R.id.framelayout_mytv);

        if (bundle != null) {
            // The description is the tab's numeric category value. Without arguments it falls back
            // to UNKNOWN's value.
            frameLayout.setContentDescription(String.valueOf(ListCategory.fromInt(
                    bundle.getInt("my_tv_type")).getValue()));
        } else {
            frameLayout.setContentDescription(String.valueOf(ListCategory.UNKNOWN.getValue()));
        }
    }

    /**
     * The second string is used as the retry button's label, and the listener becomes its click
     * action.
     */
    public void showError(@StringRes int errorString, @StringRes int emptyString,
                          View.OnClickListener onClickListener) {
        if (retryButton != null) retryButton.setOnClickListener(onClickListener);

        if (errorTextView != null) {
            errorTextView.setText(errorString);
        }
        if (retryButton != null) {
            retryButton.setText(emptyString);
        }

        showErrorView(true);
    }

    /**
     * All fields used here must already be set by createView.
     */
    public void showEmptyState(@StringRes int titleString, @StringRes int descriptionString,
                               @StringRes int buttonString, View.OnClickListener onClickListener,
                               @DrawableRes int imageResource) {
        titleView.setText(titleString);
        descriptionView.setText(descriptionString);
        actionButton.setText(buttonString);
        actionButton.setOnClickListener(onClickListener);
        imageView.setImageResource(imageResource);

        showEmptyView(true);
    }

    /**
     * A null item is ignored. This method only records analytics, so callers do the navigation
     * themselves.
     */
    public void openDetail(VoDItem vodItem) {
        if (vodItem == null)
            return;

        WeakHashMap<String, Object> properties = new WeakHashMap<>();

        // SECTION comes from this tab's category, and the same map is sent with both the
        // content-item event and the detail event.
        properties.put("SECTION", MyTvShelf.fromMYTvType(getMyTvType()).name());
        AnalyticsTracker.putVodItem(vodItem, properties, ContentType2.UNKNOWN);

        AnalyticsTracker.trackEventType(getActivity(), TrackingEvent.BROWSE_MYTV_DETAIL, properties);
    }

    /**
     * Función abstracta con la funcionalidad de "Cargar más..." en la lista de elementos de la
     * pestaña. Se tendrá que implementar la funcionalidad específica en las clases hijas
     *
     * @param totalItemCount Número total de elementos del grid (a rellenar / inicializar por cada
     *                       una de las clases hija)
     */

    public abstract void onLoadMore(int totalItemCount);
}
