package app.home

import android.app.Application
import android.util.SparseArray
import androidx.lifecycle.AndroidViewModel
import app.udf.StateStore
import b7.o1_2
import com.hx.castsink.App
import com.hx.castsink.R
import com.hx.castsink.data.GlobalRepository

class HomeViewModel(app: Application) : AndroidViewModel(app) {
    init {
        SparseArray<Int>()
    }

    /**
     * Starts from the default state, Loading with no tabs, until TabsLoaded replaces it.
     */
    val store: StateStore<HomeUiState> =
        StateStore(HomeUiState(), s3.e_2.l(this), o1_2.a_2.b, 1, x6.h0_2.a)

    val uiState = store.stateFlow

    /**
     * Read from resources once, on first access.
     */
    private val tabSpacing by lazy({
        s3.i_2().e(getApplication<App>().resources.getDimension(R.dimen.column_width))
    })

    val dataSource = GlobalRepository.networkInfoFlow

    val configSource = GlobalRepository.deviceNameFlow

    var pageIndex = 0
}
