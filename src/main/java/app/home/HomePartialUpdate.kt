/*
 * A reducer step that replaces the whole home state with a Success state holding the loaded tabs,
 * ignoring the incoming state.
 */
package app.home

import app.loader.LoaderUiState
import app.udf.Reducer
import com.hx.castsink.data.model.HomeTab

sealed class HomePartialUpdate : Reducer<HomeUiState> {

    class TabsLoaded(val tabs: Array<HomeTab>) : HomePartialUpdate() {
        private val defaultIndex = 0
        override fun apply(state: HomeUiState): HomeUiState {
            // The default index 0 is clamped to the last tab; an empty array gives minOf(0, -1) =
            // -1.
            return HomeUiState(
                loaderUiState = LoaderUiState.Success,
                tabs = tabs,
                defaultIndex = minOf(maxOf(defaultIndex, 0), tabs.size - 1)
            )
        }
    }
}
