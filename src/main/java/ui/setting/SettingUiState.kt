/*
 * Immutable snapshot of the settings screen: the item rows plus the latest upgrade-check result
 * and whether a user tap requested it.
 */
package ui.setting

import com.hx.castsink.data.model.UpgradeAM
import model.SettingItem

data class SettingUiState(
    /** 全量数据集合 */
    val items: List<SettingItem>,
    /** 升级信息对象 */
    val upgrade: UpgradeAM? = null,
    /** 当前一次检查是否由用户显式触发（用于控制提示） */
    val fromUserClick: Boolean = false,
    /** 升级信息是否已至少检查过一次 */
    val fetchedUpgrade: Boolean = false,
    /** 检查结果对应的提示文案 */
    val updateTipMsg: String? = null,
)
