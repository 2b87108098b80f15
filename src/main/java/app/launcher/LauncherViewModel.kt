/*
 * Keeps the launcher's agreement text, read from a bundled asset, in a state flow and sends a ping
 * whose failures are swallowed.
 */
package app.launcher

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import network.NetworkModule
import util.AssetReader

class LauncherViewModel : ViewModel() {

    val agreement = MutableStateFlow<String?>(null)
    /**
     * Skips the initial null, so collectors see only loaded text.
     */
    val agreementState = agreement.filterNotNull()

    suspend fun fetchAgreement() = flow {
        emit(AssetReader.read("introduce_agreement.txt"))
    }.collect(agreement::emit)

    suspend fun ping() {
        try {
            NetworkModule.apiService.value.fetchPing()
        } catch (e: Throwable) {
            // ping failures are ignored
        }
    }
}
