package app.home

import app.udf.UdfIntent
import b7.c_2
import b7.j1_2
import com.hx.castsink.data.model.HomeTab

sealed class HomeInitFlowProvider : UdfIntent<HomeUiState> {
    object InitFlowFactory : HomeInitFlowProvider() {
        override fun intents(): c_2<HomePartialUpdate> {
            return j1_2 {
                // Emits a single TabsLoaded with a fixed tab order. Default index 0 picks VOD.
                emit(HomePartialUpdate.TabsLoaded(arrayOf(HomeTab.VOD, HomeTab.LIVE, HomeTab.APPLE, HomeTab.CAST)))
            }
        }
    }
}
