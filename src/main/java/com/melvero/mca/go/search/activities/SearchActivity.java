package com.melvero.mca.go.search.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.melvero.mca.go.common.activities.ViewPagerActivity;
import com.melvero.mca.gvpclient.model.config.OrderDefinition;
import com.tid.enjoy.R;

import analytics.ScreenEventListener;
import app.analytics.model2.ContentType2;
import app.analytics.model.ScreenName;
import app.analytics.model.TrackingEventBuilder;
import analytics2.AnalyticsTracker;
import analytics2.TraceManager;
import app.ui.dialog.gesture.BaseListFragment;
import app.aura.api.GvpSession;
import app.common.CategoryUtils;
import app.download.model.ChannelRef;
import demand.ui.FilterAdapter;
import app.di.provider.DependencyProvider;
import app.search.SearchMatchType;
import app.search.adapters.SearchPagerAdapter;
import e.g.a.b.search.suggest.SearchSuggestionsHistory;
import app.util.events.EventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Actividad principal de filtrado por búsqueda.
 */
public class SearchActivity extends ViewPagerActivity implements BaseListFragment.SearchParams, EventListener {

	/**
	 * Name used as the log tag for this activity.
	 */
	public static final String CLASS_NAME = SearchActivity.class.getSimpleName();

	public String query;
	public String searchField;
	public long orderId;
	/**
	 * Sort chosen in the filter form but not yet applied; it only becomes orderId on submit, so
	 * closing the form without submitting keeps the current order.
	 */
	public long pendingOrderId;
	public FilterAdapter sortAdapter;
	public SearchSuggestionsHistory recentSuggestions;

	/**
	 * Constructor de la actividad.
	 */
	public SearchActivity() {
		// -1 means no ordering; initOrderById replaces it during onCreate.
		orderId = -1;
		pendingOrderId = -1;
	}

	@Override
	public boolean hasDrawerLock() {
		return false;
	}


	@Override
	public String isFilterEnabled() {
		// Returns the query wrapped in quotes, or "" when there is no query.
		return quoteQuery(query);
	}

	@Override
	public void onFilterSubmit() {
		// Commit the pending sort choice before the pages are rebuilt with it.
		orderId = pendingOrderId;
		((SearchPagerAdapter) getPagerAdapter()).updateViews(query, orderId, this.searchField, isFilterSwitchChecked(), SearchMatchType.EXACT);
	}

	@Override
	public void onFilterOpen() {
		if (sortAdapter != null) {
			// Re-selects the applied order, so a choice left unsubmitted last time is not shown as
			// selected.
			sortAdapter.selectItem(orderId, true);
		}
	}

	@Override
	public void setupFilterContent() {
		RecyclerView sortView = (RecyclerView) filterForm.findViewById(R.id.filter_sorttype);
		sortView.setNestedScrollingEnabled(false);

		List<ChannelRef> orderingList = new ArrayList<>();
		List<OrderDefinition> orderingValues = GvpSession.instance.getDefaultOrderings();

		if (orderingValues != null) {
			String[] orderingLabels = getOrderingOptions();
			for (OrderDefinition value : orderingValues) {
				int id = value.getId();
				// Ordering ids index the label array; an id outside it gets an empty label instead
				// of throwing.
				String label = (id >= 0 && id < orderingLabels.length) ? orderingLabels[id] : "";
				orderingList.add(new ChannelRef(label, id));
			}
		}

		// Picking an item only records it as pending; nothing reloads until onFilterSubmit.
		sortAdapter = new FilterAdapter(orderingList, orderId, (id, selected) -> {
			pendingOrderId = id;
			filterPending = true;
		});
		CategoryUtils.initializeList(sortView, sortAdapter, this);
	}

	@Override
	public void onBackStackCleared() {
        super.onBackStackCleared();
		refreshResults();
	}

	/**
	 * Añade comillas al texto de la consulta para hacer búsquedas exactas.<br>
	 * Sólo lo hace si la consulta aún no estaba entre comillas.
	 * @param query consulta a formatear
	 * @return query con comillas añadidas al principio y al final del texto
	*/
	public final String quoteQuery(String query) {
		if (query == null)
			return "";
		// Any quote anywhere leaves the query unchanged: abc becomes "abc", but a"b stays a"b.
		return (!query.contains("\"")) ? "\"" + query + "\"" : query;
	}

	/**
	 * Devuelve el número de página del intent, si existe.
	 * @param intent intent a comprobar
	 * @return número de página o 0 si no había página
	 */
	public final int getPageFromIntent(Intent intent) {
		// The page extra is read only for ACTION_SEARCH intents; a null or other intent opens page
		// 0.
		return Intent.ACTION_SEARCH.equals((intent != null) ? intent.getAction() : null) ? intent.getIntExtra("page", 0) : 0;
	}

	/**
	 * Obtiene el campo a buscar por defecto
	 * @param intent intent que ha lanzado la actividad
	 * @return campo de búsqueda
	 */
	public final String getSearchFieldFromIntent(Intent intent) {
		// Default field when the intent is not a search or has no "searchField" extra.
		String searchField = "KeyWords";
		if (Intent.ACTION_SEARCH.equals((intent != null) ? intent.getAction() : null)) {
			String sfAux = intent.getStringExtra("searchField");
			if (sfAux != null)
				searchField = sfAux;
		}
		return searchField;
	}

	/**
	 * Devuelve el texto de búsqueda.
	 * @param intent intent que ha lanzado la actividad
	 * @return texto de búsqueda
	 */
	public final String getQueryFromIntent(Intent intent) {
		// Returns null for a search intent without a "query" extra; "" only for a non-search
		// intent.
		return (Intent.ACTION_SEARCH.equals((intent != null) ? intent.getAction() : null)) ? intent.getStringExtra("query") : "";
	}

	/**
	 * Inicializa el id del orden por defecto.
	 */
	public final void initOrderById() {
		// Valor por defecto: 10 si la recomendación está activa y ese orden es válido;
		// si no, el primer orden definido, o -1 si no existe ninguno

		List<OrderDefinition> orders = GvpSession.instance.getDefaultOrderings();

		long defaultOrderId = (GvpSession.instance.isRecommendationEnabled() && GvpSession.instance.isValidOrder(10)) ? 10L :
			(orders != null && orders.size() > 0) ? orders.get(0).getId() : -1L;
		String logMessage = "[initOrderById]: " + this.orderId;
		this.orderId = defaultOrderId;
	}

	/**
	 * Inicia el refresco de los datos de cada uno de los fragmentos del adaptador.<br>
	 */
	public final void refreshResults() {
		((SearchPagerAdapter) getPagerAdapter()).refreshAllFragment();
	}

	@Override
	public void onFilterSwitchChanged(boolean isChecked) {
		((SearchPagerAdapter) getPagerAdapter()).updateViews(query, orderId, this.searchField, isChecked, SearchMatchType.EXACT);
		trackFilterEvent("");
	}

	/**
	 * Guarda en el historial una consulta realizada.
	 * @param query consulta a guardar en el historial
	 */
	public final void saveSuggestion(String query) {
		String logMessage = "[saveInSuggestions]: Save query..." + query;
		if (recentSuggestions != null)
			recentSuggestions.saveRecentQuery(query, null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Started before super.onCreate so the trace covers the whole setup.
		TraceManager.startTrace(this, "_load");

		super.onCreate(savedInstanceState);

		recentSuggestions = new SearchSuggestionsHistory(this.getApplicationContext());

		if (savedInstanceState != null) {
			// On recreation the saved query wins; the intent is read only on first creation.
			query = savedInstanceState.getString("query");
			this.searchField = savedInstanceState.getString("searchField", "KeyWords");
		} else {
			query = getQueryFromIntent(getIntent());
			this.searchField = getSearchFieldFromIntent(getIntent());
		}

		// Only keyword searches go into the recent suggestions.
		if (this.searchField.equals("KeyWords"))
			saveSuggestion(query);

		initOrderById();

		String title = quoteQuery(query);

		// Crear adaptador de páginas
		SearchPagerAdapter adapter = new SearchPagerAdapter(fragmentManager, this, query, this.searchField, orderId, this, GvpSession.instance.isShowOnlySubscribedByDefault());

		addPageWithFilter(title, adapter, adapter.getCount() == 1, R.layout.widget_search_filter_form);

		// Tabs are only shown when there is more than one results page.
		setTabStripVisible(adapter.getCount() > 1);

		int pos = getPageFromIntent(getIntent());

		setCurrentPage(pos);

		registerUserListener();
	}

	@Override
	public void onNewIntent(Intent intent) {

		// Later getIntent() calls then return this search instead of the launching one.
		setIntent(intent);

		query = getQueryFromIntent(intent);

		this.searchField = getSearchFieldFromIntent(intent);

		// orderId is kept across new searches; only the query and field change.
		if (this.searchField.equals("KeyWords"))
			saveSuggestion(query);

		((SearchPagerAdapter) getPagerAdapter()).updateViews(query, orderId, this.searchField, isFilterSwitchChecked(), SearchMatchType.EXACT);

		// A detail page is popped so the refreshed results are in front.
		if (isDetailBackStack()) {
			fragmentManager.popBackStackImmediate();
		}

		refreshToolbarTitle();

		refreshResults();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		String logMessage = "[onSaveInstanceState]: " + query;
		outState.putString("query", query);
		outState.putString("searchField", this.searchField);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onPageChanged(int pos) {
		ContentType2 mode = ((SearchPagerAdapter) getPagerAdapter()).getItem(getCurrentPage()).getBrowseType();
		AnalyticsTracker.trackSearchContentType(getApplicationContext(), query, mode, orderId);
	}

	@Override
	public void refresh() {
		refreshTabs();
	}

	@Override
	public void onEvent2(ContentType2 type2, int searchSize, Integer filterId, String searchText) {
		String logMessage = "[sendFilterEvent]: size: " + searchSize;
		final ScreenEventListener playbackApi = DependencyProvider.getPlaybackApi();
		TrackingEventBuilder builder = new TrackingEventBuilder();
		builder.setScreen(ScreenName.FILTER);
		// orderId is narrowed to int; -1 is passed as -1.
		builder.setContentType(type2, searchSize, (int) orderId, null);
		playbackApi.onScreenEvent(builder.build());
	}
}
