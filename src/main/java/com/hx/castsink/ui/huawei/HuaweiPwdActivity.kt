/*
 * Lets the user type a code into six slots with an on-screen number pad and hands it to
 * HuaweiCastService.pickCode. inputValues holds one InputValue per slot and is shown by
 * inputGrid's adapter. currentIndex and focusedView track the slot being typed, and showAnim marks
 * the slot that draws the blinking cursor. The delete button and the back key both call
 * deleteLastInput, and back finishes only when there is nothing left to delete. Confirm folds the
 * slots into one integer, with the first slot as the most significant digit.
 */
package com.hx.castsink.ui.huawei

import adapter.adapterOf
import app.ext.dp
import bindings.ChildViews
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.addCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.leanback.widget.HorizontalGridView
import com.hx.castsink.HuaweiCastService
import com.hx.castsink.R
import adapter.AdapterBuilder
import adapter.ItemTypeConfig
import huawei.pwd.ui.NumberPadSetup
import huawei.pwd.ui.SlotDigit
import huawei.pwd.ui.InputSlotUnbinder
import huawei.pwd.ui.InputSlotBinder
import huawei.pwd.ui.FocusBlinkLoop
import kotlin.math.pow
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import unics.rval.RvalVerticalGridView
import com.hx.castsink.databinding.ActivityHuaweiPwdBinding
import app.launcher.LauncherBasePage
import androidx.core.content.ContextCompat

class HuaweiPwdActivity : LauncherBasePage() {

    // 当前输入位置，全部填满时为 -1
    var currentIndex = START_INDEX
    // 当前输入位置的光标视图（闪烁）
    var focusedView: View? = null

    /**
     * An empty value means the slot is unfilled. deleteLastInput finds slots through isEmpty and
     * isNotEmpty on it. showAnim marks the slot that shows the cursor.
     */
    data class InputValue(
        val position: Int,
        var value: String = "",
        var showAnim: Boolean = false
    )

    /**
     * Slot 0 starts with the cursor, matching START_INDEX. The list size also sets the place
     * values used on confirm.
     */
    val inputValues = mutableListOf(
        InputValue(0, showAnim = true),
        InputValue(1),
        InputValue(2),
        InputValue(3),
        InputValue(4),
        InputValue(5)
    )

    companion object {
        const val START_INDEX = 0

        /**
         * Returns false when every slot is empty, which is what lets back finish the page.
         * Otherwise it clears the last filled slot, moves the cursor mark onto it, removes the
         * mark from the next slot, and notifies both positions. For example, with "1","2","3"
         * filled, slot 2 is cleared and gets the cursor, slot 3 loses it, and currentIndex becomes
         * 2.
         */
        fun deleteLastInput(activity: HuaweiPwdActivity): Boolean {
            val values = activity.inputValues
            val lastFilledIndex = values.indexOfLast { it.value.isNotEmpty() }
            if (lastFilledIndex == -1) return false

            val slot = values[lastFilledIndex]
            slot.value = ""
            slot.showAnim = true
            activity.binding.inputGrid.adapterOf().notifyItemChanged(lastFilledIndex)

            // 清除下一个位置的 showAnim
            values.getOrNull(lastFilledIndex + 1)?.let { next ->
                next.showAnim = false
                activity.binding.inputGrid.adapterOf().notifyItemChanged(lastFilledIndex + 1)
            }

            // currentIndex becomes the first empty slot. When the filled slots have no gaps, that
            // is the slot just cleared.
            activity.currentIndex = values.indexOfFirst { it.value.isEmpty() }.let { idx ->
                if (idx == -1) {
                    activity.focusedView = null
                }
                idx
            }
            return true
        }
    }

    /**
     * deleteLastInput reads this through the activity, so it may only run after onCreate has
     * assigned it.
     */
    lateinit var binding: ActivityHuaweiPwdBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.activity_huawei_pwd, null, false)
        // 查找必需的子视图，缺失时抛出 NullPointerException
        fun <T : View> requireChild(id: Int): T =
            (ChildViews.find(view, id) as T?)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        val deleteLayout = requireChild<LinearLayout>(R.id.btnLayout)
        val confirmText = requireChild<TextView>(R.id.cancel)
        val titleText = requireChild<TextView>(R.id.confirm)
        val inputLayout = requireChild<LinearLayout>(R.id.infoLayout)
        val inputGrid = requireChild<HorizontalGridView>(R.id.inputGrid)
        val numberGrid = requireChild<RvalVerticalGridView>(R.id.keyGrid)
        val root = view as ConstraintLayout
        binding = ActivityHuaweiPwdBinding(root, deleteLayout, confirmText, titleText, inputLayout, inputGrid, numberGrid)
        setContentView(root)

        // The slot grid takes no focus, so D-pad focus stays on the number pad and the slots are
        // display only.
        binding.inputGrid.layoutManager?.isAutoMeasureEnabled = true
        binding.inputGrid.isFocusable = false
        binding.inputGrid.isFocusableInTouchMode = false
        val inputConfig = ItemTypeConfig(R.layout.huawei_pwd_input_use_rval)
        // Each slot's digit and the blinking cursor of the current slot (huawei.pwd.ui).
        inputConfig.itemBind(InputSlotBinder(this))
        inputConfig.itemUnbind(InputSlotUnbinder)
        val inputAdapter = AdapterBuilder(inputConfig)
        binding.inputGrid.adapter = inputAdapter
        // deleteLastInput notifies items by slot index, so adapter positions must follow the order
        // of inputValues.
        inputAdapter.submit(inputValues)

        binding.numberGrid.run {
            setFocusSearchOptimization(true)
            // 11 keys (ten digits and delete) in 6 columns make two rows.
            setNumColumns(6)
            val itemSize = 100.dp.toInt()
            val itemParams = ViewGroup.LayoutParams(itemSize, itemSize)
            val keyTextSize = 36.dp
            val keyTextColor = ContextCompat.getColor(this@HuaweiPwdActivity, R.color.white2)
            val numberAdapter = AdapterBuilder()
            // The number pad, its delete key and their click handlers (huawei.pwd.ui).
            NumberPadSetup(itemParams, keyTextSize, keyTextColor, this@HuaweiPwdActivity)(numberAdapter)
            adapter = numberAdapter
        }

        // The blink loop is given the scope of this lifecycleScope coroutine, which is cancelled
        // when the activity is destroyed.
        lifecycleScope.launch {
            binding.numberGrid.requestFocus()
            FocusBlinkLoop(this@HuaweiPwdActivity).start(this)
        }

        binding.deleteButton.setOnClickListener {
            deleteLastInput(this@HuaweiPwdActivity)
        }
        binding.confirmButton.setOnClickListener {
            // When every slot is "0", 0 is sent directly. Otherwise each slot is parsed through
            // SlotDigit, and if any slot fails to parse, return@also skips pickCode, so nothing is
            // sent. Digits are weighted by 10^(size-index-1): "1","2","3","4","5","6" gives
            // 100000+20000+3000+400+50+6 = 123456. Leading zeros vanish, so
            // "0","1","2","3","4","5" gives 12345.
            inputValues.all { it.value == "0" }
                .also {
                    HuaweiCastService.pickCode(
                        if (it) 0
                        else {
                            inputValues.foldIndexed(0) { index, acc, input ->
                                val digit =
                                    SlotDigit(input).toIntOrNull() ?: return@also
                                acc + digit * 10f.pow(inputValues.size - index - 1).toInt()
                            }
                        }
                    )
                }

        }

        // 通过 OnBackPressedDispatcher 处理返回键
        onBackPressedDispatcher.addCallback {
            // 尝试删除最后一位输入，如果没有可删除位则 finish
            if (!deleteLastInput(this@HuaweiPwdActivity)) {
                finish()
            }
        }

    }

}
