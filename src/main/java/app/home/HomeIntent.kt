/*
 * Defines the home screen's intents for the UDF store. LoadTabs needs no input or I/O, so its cold
 * flow yields the same tab array every time it is collected.
 */
package app.home

import app.udf.UdfIntent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import com.hx.castsink.data.model.HomeTab

sealed class HomeIntent : UdfIntent<HomeUiState> {
    object LoadTabs : HomeIntent() {
        override fun reducers(): Flow<HomePartialUpdate> {
            return flow {
                // Emits a single TabsLoaded with a fixed tab order. Default index 0 picks VOD.
                emit(HomePartialUpdate.TabsLoaded(arrayOf(HomeTab.VOD, HomeTab.LIVE, HomeTab.APPLE, HomeTab.CAST)))
            }
        }
    }
}
