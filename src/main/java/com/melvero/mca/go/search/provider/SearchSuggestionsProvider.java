/*
 * Stores recent search queries by setting up SearchRecentSuggestionsProvider with its authority
 * and DATABASE_MODE_QUERIES, which records query text without a second line.
 */
package com.melvero.mca.go.search.provider;

import android.content.SearchRecentSuggestionsProvider;

/**
 * Content Provider que gestiona las búsquedas recientes.
 */
public class SearchSuggestionsProvider extends SearchRecentSuggestionsProvider {

	public static final String CLASS_NAME = SearchSuggestionsProvider.class.getSimpleName();
	
	/**
	 * Constructor
	 */
	public SearchSuggestionsProvider() {
		setupSuggestions("com.tid.enjoy.searchsuggestionsprovider", DATABASE_MODE_QUERIES);   
	}
}
