/*
 * Owns the home state store, which runs in viewModelScope on Dispatchers.Default and exposes its
 * state flow to the UI. It also passes through the network and device-name flows from
 * GlobalRepository, and builds an icon shape lazily.
 */
package app.home

import android.app.Application
import android.util.SparseArray
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.udf.StateStore
import com.google.android.material.shape.ShapeAppearanceModel
import com.hx.castsink.App
import com.hx.castsink.R
import com.hx.castsink.data.GlobalRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted

class HomeViewModel(app: Application) : AndroidViewModel(app) {
    init {
        SparseArray<Int>()
    }

    /**
     * Starts from the default HomeUiState, which is Loading with no tabs, and shares the state
     * eagerly rather than waiting for collectors.
     */
    val store: StateStore<HomeIntent, HomeUiState> =
        StateStore(HomeUiState(), viewModelScope, SharingStarted.Eagerly, 1, Dispatchers.Default)

    val uiState = store.stateFlow

    /**
     * The corner size comes from the column_width dimension, which is read once on first access.
     */
    val iconShape = lazy({
        ShapeAppearanceModel.builder().setAllCornerSizes(getApplication<App>().resources.getDimension(R.dimen.column_width)).build()
    })

    val networkInfo = GlobalRepository.networkInfoFlow

    val deviceName = GlobalRepository.deviceNameFlow

    var iconSize = 0
}
