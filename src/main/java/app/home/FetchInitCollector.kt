package app.home

import x6.z_2

/**
 * Asks for initial tab loading by sending the init intent to the store.
 */
suspend fun z_2.fetchInit(viewModel: HomeViewModel) {
    viewModel.store.intentChannel.emit(HomeInitFlowProvider.InitFlowFactory)
}
