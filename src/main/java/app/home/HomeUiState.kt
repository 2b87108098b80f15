/*
 * Home screen state: load status, tab array and the first selected tab index, with equality based
 * on array contents.
 */
package app.home

import app.loader.LoaderUiState
import app.udf.UdfState
import com.hx.castsink.data.model.HomeTab

data class HomeUiState(
    val loaderUiState: LoaderUiState = LoaderUiState.Loading,
    val tabs: Array<HomeTab> = arrayOf(),
    val defaultIndex: Int = 0
) : UdfState {
    /**
     * Builds a state whose status is always Success.
     */
    constructor(
        tabs: Array<HomeTab>,
        defaultIndex: Int
    ) : this(LoaderUiState.Success, tabs, defaultIndex)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as HomeUiState

        // Tabs are compared by content, and defaultIndex is left out, so two states that differ
        // only in index are equal.
        return loaderUiState == other.loaderUiState
                && tabs.contentEquals(other.tabs)
    }

    /**
     * Kept in step with equals: it hashes the status and the tab contents, but not defaultIndex.
     */
    override fun hashCode(): Int {
        var result = loaderUiState.hashCode()
        result = 31 * result + tabs.contentHashCode()
        return result
    }
}
