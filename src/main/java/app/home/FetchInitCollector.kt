/*
 * Starts home loading by emitting the LoadTabs intent into the store's intent flow.
 */
package app.home

import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.fetchInit(viewModel: HomeViewModel) {
    viewModel.store.intentFlow.emit(HomeIntent.LoadTabs)
}
