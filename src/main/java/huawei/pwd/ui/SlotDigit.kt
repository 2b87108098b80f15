/*
 * Returns the slot's value string as is, with no trimming or checking.
 */
package huawei.pwd.ui

import com.hx.castsink.ui.huawei.HuaweiPwdActivity

/**
 * Maps an input slot to its entered digit, empty when unfilled.
 */
internal object SlotDigit : (HuaweiPwdActivity.InputValue) -> String {
    override fun invoke(it: HuaweiPwdActivity.InputValue): String = it.value
}
