/*
 * Turns the UiState given at construction into a catalog item paired with a PlaybackState and
 * exposes that pair through the result LiveData. The init block passes a non-null intent to
 * handleIntent. Inside a coroutine, handleIntent stores the item and picks a resolver by intent
 * type. postState pairs each state with that item.
 */
package app.aura.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.aura.usecase.CatalogItemConverter
import app.aura.usecase.CatalogItemMapper
import app.aura.usecase.ScheduleStateResolver
import app.content.state.ContentReadyState
import app.content.state.NoDataState
import app.content.state.PlaybackState
import app.content.state.ReadyState
import app.content.state.UiState
import app.ui.base.BaseViewModel
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import com.melvero.mca.gvpclient.model.quadezo.toModel
import com.melvero.mca.gvpclient.model.type.MovieType
import kotlinx.coroutines.launch
import org.koin.core.KoinComponent
import org.koin.core.inject

class AuraDetailsViewModel(
        intent: UiState?
) : BaseViewModel(), KoinComponent {

    /**
     * Resolved lazily through Koin, so no lookup happens until handleIntent's coroutine first uses
     * them.
     */
    private val movieUseCase: CatalogItemMapper by inject()
    private val seriesUseCase: CatalogItemConverter by inject()
    private val scheduleUseCase: ScheduleStateResolver by inject()

    private val mutableResult = MutableLiveData<Pair<QuadezoGenericCatalogItem, PlaybackState>>()
    val result: LiveData<Pair<QuadezoGenericCatalogItem, PlaybackState>> = mutableResult

    private var selectedItem: QuadezoGenericCatalogItem? = null

    private fun handleIntent(i: UiState) {
        launch {
            // Goes through postState, so this is dropped while selectedItem is still unset.
            postState(NoDataState.instance)

            when (i) {
                is UiState.CatalogDetail -> {
                    selectedItem = i.catalogItem
                    selectedItem?.also {
                        postState(
                                ReadyState(scheduleUseCase.resolveScheduleState(it.toModel()))
                        )
                    }
                }

                is UiState.CatalogSelection -> {
                    selectedItem = i.catalogItem
                    selectedItem?.also {
                        postState(
                                ContentReadyState(when(it.movieType) {
                                    MovieType.SERIES -> seriesUseCase.convertCatalogItem(it)
                                    else -> movieUseCase.mapCatalogItem(it)
                                })
                        )
                    }
                }
                else -> {}
            }
        }
    }

    // Posts the state together with the selected item; nothing is posted while no item is selected.
    private fun postState(playbackState: PlaybackState) {
        // postValue works off the main thread, but if several posts arrive before the main thread
        // runs, observers see only the last pair.
        selectedItem?.also { mutableResult.postValue(it to playbackState) }
    }

    /**
     * Runs after the property initializers above, so mutableResult and selectedItem exist before
     * handleIntent uses them; a null intent leaves result empty.
     */
    init {
        intent?.also { handleIntent(it) }
    }

    companion object {
        private val TAG = AuraDetailsViewModel::class.java.simpleName
    }
}
