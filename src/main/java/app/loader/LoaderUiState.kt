/*
 * Both states are singleton objects, so they compare by identity and carry no data.
 */
package app.loader

/**
 * Where a screen's loading stands: Loading until its data arrives, then Success.
 */
sealed class LoaderUiState {
    object Loading : LoaderUiState()

    object Success : LoaderUiState()
}
