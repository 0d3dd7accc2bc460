package mytv.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.VisibleForTesting;

import com.melvero.mca.gvpclient.model.ResumeData;
import com.melvero.mca.gvpclient.model.interfaces.RentedItem;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoItem;
import com.tid.enjoy.R;

import analytics.Breadcrumb;
import app.amazon.state.TransactionalAdapter;
import app.channels.cache.ChannelManager;
import app.common.DeviceUtils;
import app.d2p.events.ContentNavigator;
import app.d2p.events.SectionNavigator;
import app.list.listener.ListCategoryListener;
import app.list.model.ListCategory;
import app.ui.navigation.ChannelNavigator;
import app.playback.resume.ResumeDataManager;
import app.resume.listeners.ResumeDataListener;
import app.tags.cache.UserTagManager;

import java.util.List;

/**
 * Fragment de la pestaña transaccional (contenidos alquilados) de "Mi TV". Extiende
 * MyTvBaseFragment, que contiene la funcionalidad común a todas las pestañas.
 */

public class MyTvTransactionalFragment extends MyTvBaseFragment implements
        ListCategoryListener<RentedItem> {

    public static final String TAG = MyTvTransactionalFragment.class.getSimpleName();

    public UserTagManager presenter;
    /**
     * Returned by registerCallback in onStart and handed back in onStop, so the two must stay
     * paired.
     */
    public int callbackId;
    public TransactionalAdapter adapter;

    /**
     * MÉTODOS DE INTERFACE DE MYTVTYPEPROVIDER
     */

    @Override
    public ListCategory getMyTvType() {
        return ListCategory.TRANSACTIONAL;
    }

    /**
     * MÉTODOS HERENCIA CLASE FRAGMENT (CICLO DE VIDA)
     */

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The layout mode is reset before the refresh so the rebound rows use the new
        // configuration.
        TransactionalAdapter.initLayoutMode(getActivity());
        refreshAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int cardWidth = DeviceUtils.calculateCoverWidth(DeviceUtils.getScreenWidth(getActivity()),
                getActivity());
        // Cover aspect ratio of 0.68, so a 340 px wide card is 500 px tall.
        int cardHeight = (int) ((double) cardWidth / 0.68);

        // Built in onCreate with the application context, so the same adapter is reused when the
        // view is recreated.
        adapter = new TransactionalAdapter(getActivity().getApplicationContext(),
                cardWidth, cardHeight);
        adapter.setOnItemClickListener((parent, view, position, id) -> {
            // Analytics are recorded first, then the rented content is opened with its track id.
            RentedItem rentedItem = adapter.getItem(position);
            openDetail(rentedItem);
            ContentNavigator.openVod(rentedItem, new Breadcrumb.Builder()
                .trackId(rentedItem.getTrackID())
                .build());
        });

        presenter = UserTagManager.getInstance(getActivity().getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return createView(inflater, container, adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        TransactionalAdapter.initLayoutMode(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        // The loading state is shown on every start until the manager reports the category again.
        showLoadingView(true);

        callbackId = presenter.registerCallback(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.unregisterCallback(callbackId);
    }

    /**
     * MÉTODOS DE LA CLASE FRAGMENT (HERENCIA)
     */

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // getView is null until onCreateView, so the timestamp check only runs once the tab's
        // views exist.
        if (isVisibleToUser && getView() != null) {
            // Only call when view is already created to the user view the fragment when the UI
            // elements are ready
            presenter.checkUserTimestamp(this);
        }
    }

    /**
     * Devuelve la etiqueta de log de la clase.
     *
     * @return Nombre simple de la clase
     */

    public static String getLogTag() {
        return TAG;
    }

    /**
     * MÉTODOS DE INTERFACE DE LA CLASE
     */

    public void showErrorState() {
        // Retry reloads only the transactional list.
        showError(R.string.mytv_error_text, R.string.mytv_error_link,
                (v) -> presenter.loadTransactional());
    }

    @VisibleForTesting
    public void showEmptyState() {
        View.OnClickListener onClickListener = (v) -> {
            // Opens the VoD channel when one is known and otherwise goes to the home section.
            QuadezoItem item = ChannelManager.getInstance(getActivity()).getTvChannel();
            if (item != null) {
                ChannelNavigator.openVodChannel(getActivity(), item.getId());
            } else {
                SectionNavigator.openHome();
            }
        };
        showEmptyState(R.string.mytv_no_content_transactional_title,
                R.string.mytv_no_content_transactional_description,
                R.string.mytv_no_content_transactional_button,
                onClickListener, R.drawable.ic_mytv_transactional);
    }

    /**
     * Muestra el estado de error de la pestaña.
     *
     * @param category Pestaña cuya carga ha fallado
     */
    @Override
    public void onCategoryRemoved(ListCategory category) {
        // Any removed category shows the error state, whatever category is passed.
        showErrorState();
    }

    /**
     * Se muestra el loading del contenido de la pestaña que se ha añadido a la descarga *
     *
     * @param category Información de la pestaña que se añade al proceso de descarga
     */

    @Override
    public void onCategoryAdded(ListCategory category) {
        showLoadingView(true);
    }

    /**
     * Se llama cuando termina la descarga de la información de la pestaña.
     * Si la lista está vacía, se muestra el "Empty View" (empty state).
     * Si tiene elementos, se cargan sus datos de reanudación y se muestran.
     *
     * @param rentedItems Lista con los items de contenido a mostrar en las "portadas"
     */

    @Override
    public void onCategoryItemsChanged(ListCategory category, List<RentedItem> rentedItems) {
        String logMessage = "[set]: " + category.name() + "       " + rentedItems;
        // A null list changes nothing, so the current state, usually loading, stays on screen.
        if (rentedItems != null) {
            if (rentedItems.isEmpty()) {
                showEmptyState();
            } else {
                showRentedItems(rentedItems);
            }
        }
    }

    /**
     * Se cargan los datos de reanudación y después se muestran los items alquilados
     *
     * @param rentedItems Informacion de los items de contenido
     */

    public final void showRentedItems(List<RentedItem> rentedItems) {
        // Items are shown only after resume data arrives. When there is none, null is passed as
        // the resume data.
        ResumeDataManager.getUserResumeData(new ResumeDataListener() {
            @Override
            public void onResumeDataLoaded(LongSparseArray<ResumeData> dataArray) {
                String logMessage = "[onGvpRequestSuccess]: " + rentedItems;
                onRequestSuccess(dataArray, rentedItems);
            }

            @Override
            public void onResumeDataEmpty() {
                onRequestSuccess(null, rentedItems);
            }
        });
    }

    /**
     * Si la información de los items es correcta, se muestran en la lista de la pestaña
     *
     * @param resumeDataList Información con los elementos del "Resume"
     * @param rentedItemList Información con los elementos de la lista
     */

    public final void onRequestSuccess(LongSparseArray<ResumeData> resumeDataList, List<RentedItem>
            rentedItemList) {

        String logMessage = "[onGvpRequestSuccess]: " + resumeDataList + "          " + rentedItemList;

        // Checked again because this runs from the resume-data callback.
        if (rentedItemList == null || rentedItemList.isEmpty()) {
            showEmptyState();
        } else {
            // The list is made visible before its model is updated.
            showRecyclerView(true);

            if (adapter != null) {
                adapter.updateModel(rentedItemList, resumeDataList);
            }
        }
    }

    public static MyTvTransactionalFragment newInstance() {
        MyTvTransactionalFragment myTvTransactionalFragment = new MyTvTransactionalFragment();

        Bundle args = new Bundle();
        // Must use the same key and value that setupContentDescription reads.
        args.putInt("my_tv_type", ListCategory.TRANSACTIONAL.getValue());
        myTvTransactionalFragment.setArguments(args);

        return myTvTransactionalFragment;
    }

    @Override
    public void onLoadMore(int totalItemCount) {
        // Esta pestaña no tiene carga incremental
    }
}
