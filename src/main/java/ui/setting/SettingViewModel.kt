/*
 * Holds the settings screen state in a StateFlow whose initial rows are filled from cast config,
 * package info and the repository's device name. A collector started in init rewrites the
 * device-name row on each name change. fetchUpgrade runs at most one upgrade check at a time on
 * viewModelScope, stores the result in the state, marks the version row when a forced or suggested
 * upgrade exists, and shows a toast for user-triggered checks that find nothing or fail.
 */
package ui.setting

import android.app.Application
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import cast.CastConfig
import com.hx.castsink.App
import com.hx.castsink.R
import com.hx.castsink.data.GlobalRepository
import com.hx.castsink.data.model.UpgradeAM
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.LogConfig
import model.SettingItem
import util.CoroutineDispatchHelper
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 设置页的 ViewModel。
 */
class SettingViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Set by compareAndSet when a check starts and cleared in its finally block, so calls made
     * while a check is running start nothing new.
     */
    private val fetching = AtomicBoolean(false)

    /** 内部记录本次检查是否由用户显式触发 */
    private var fetchingFromUser = false

    // 设置页 UI 状态
    private val _uiState: MutableStateFlow<SettingUiState> = MutableStateFlow(
        SettingUiState(
            items = listOf(
                SettingItem(R.string.setting_device_name, value = GlobalRepository.deviceNameFlow.value),
                SettingItem(
                    R.string.setting_video_code,
                    // 当前播放模式对应的名称，读取失败时为空
                    value = run {
                        // If reading the mode table throws, the failure is logged and the row's
                        // value stays null.
                        val modes: Map<Int, String>? = try {
                            CastConfig.instance.playerModes
                        } catch (e: Throwable) {
                            // Logs only when LogConfig.level is 3 or lower.
                            if (3 >= LogConfig.level) {
                                Log.w("CastUtil", "getPlayerModes", e)
                            }
                            null
                        }
                        if (modes != null) {
                            // A failed read gives -1, so the lookup below finds nothing unless the
                            // table has a -1 key.
                            val mode = try {
                                CastConfig.instance.playerMode
                            } catch (e: Throwable) {
                                if (3 >= LogConfig.level) {
                                    Log.w("CastUtil", "getPlayerMode", e)
                                }
                                -1
                            }
                            // Maps the current mode id to its display name, or null when the id is
                            // not in the table.
                            modes[mode]
                        } else {
                            null
                        }
                    }
                ),
                SettingItem(R.string.setting_user_agreement),
                SettingItem(R.string.setting_policy),
                SettingItem(
                    R.string.setting_version,
                    // 当前应用版本号，读取失败时为空
                    value = run {
                        val ctx = App.instance
                        try {
                            // Any failure, including a missing package entry, leaves the version
                            // row without a value.
                            ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName
                        } catch (e: Throwable) {
                            null
                        }
                    }
                ),
                SettingItem(R.string.setting_update),
                SettingItem(R.string.setting_problem)
            )
        )
    )

    val uiState = _uiState

    init {
        // 订阅数据仓库的设备名变更，驱动 UI 状态更新
        viewModelScope.launch {
            GlobalRepository.deviceNameFlow
                .collectLatest { name ->
                    val current = _uiState.value
                    // The initial list contains this row and later updates only replace entries by
                    // index, so the index stays valid.
                    val index = current.items.indexOfFirst { it.titleRes == R.string.setting_device_name }
                    val target = current.items[index]
                    val newList = current.items.toMutableList()
                    newList[index] = target.copy(value = name)
                    // Copying the whole state keeps the upgrade fields set by fetchUpgrade.
                    _uiState.value = _uiState.value.copy(items = newList)
            }
        }
    }

    /**
     * 检查更新。
     * @param fromUserClick 是否由点击事件触发
     */
    fun fetchUpgrade(fromUserClick: Boolean) {
        // Written before the in-flight check, so a second call during a running check still
        // changes the flag that check reads afterwards.
        fetchingFromUser = fromUserClick
        if (fetching.compareAndSet(false, true)) {
            viewModelScope.launch {
                try {
                    // The repository call runs on the IO pool, and the code after it runs back on
                    // viewModelScope's main dispatcher.
                    val result = withContext(Dispatchers.IO) {
                        GlobalRepository.fetchUpgradeInfo()
                    }
                    val info: UpgradeAM? = result.data
                    val current = _uiState.value
                    val versionIndex = current.items.indexOfFirst { it.titleRes == R.string.setting_version }
                    val versionItem = current.items[versionIndex]
                    // The version row is marked only once, and only for a forced or suggested
                    // upgrade; every other case takes the else branch and leaves the rows
                    // unchanged.
                    if (!versionItem.selected && info != null && (info.isForce() || info.isSuggest())) {
                        // 有可用升级时将版本项标记为选中
                        val newList = current.items.toMutableList()
                        newList[versionIndex] = versionItem.copy(selected = true)
                        // Every field is replaced, so building a new state here matches a copy.
                        _uiState.value = SettingUiState(
                            items = newList,
                            upgrade = info,
                            fromUserClick = fetchingFromUser,
                            fetchedUpgrade = true,
                            updateTipMsg = result.msg
                        )
                    } else {
                        _uiState.value = _uiState.value.copy(
                            upgrade = info,
                            fromUserClick = fetchingFromUser,
                            fetchedUpgrade = true,
                            updateTipMsg = result.msg
                        )
                    }
                    // 无升级且为用户点击时显示提示
                    if (fetchingFromUser && (info == null || !(info.isForce() || info.isSuggest()))) {
                        val ctx = getApplication<Application>()
                        // The server message is used when it is non-empty, and otherwise the local
                        // no-upgrade text.
                        val tip = result.msg.takeIf { !it.isNullOrEmpty() } ?: ctx.getString(R.string.no_upgrade_tip)
                        CoroutineDispatchHelper.showToast(ctx, tip, Toast.LENGTH_SHORT)
                    }
                } catch (e: Throwable) {
                    // Leaving the page cancels the check: no failure to log or show.
                    if (e is CancellationException) throw e
                    e.printStackTrace()
                    Log.e("Setting", "fetchUpgrade: 处理失败", e)
                    // Background checks fail silently apart from the logs above.
                    if (fetchingFromUser) {
                        val ctx = getApplication<Application>()
                        CoroutineDispatchHelper.showToast(ctx, "检测升级失败", Toast.LENGTH_SHORT)
                    }
                } finally {
                    // Clears both flags even on failure or cancellation, so the next fetchUpgrade
                    // call can start a check.
                    fetchingFromUser = false
                    fetching.set(false)
                }
            }
        }
    }

}
