package com.hx.castsink.ui.huawei

import a4.GridAdapterHelper
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.addCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isInvisible
import androidx.leanback.widget.HorizontalGridView
import com.hx.castsink.HuaweiCastService
import com.hx.castsink.R
import e8.AdapterBuilder
import e8.ItemTypeConfig
import kotlin.math.pow
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import unics.rval.RvalVerticalGridView
import com.hx.castsink.databinding.ItemBinding
import app.launcher.LauncherBasePage
import androidx.core.content.ContextCompat

/**
 * Six-digit PIN entry driven by a TV number pad. The digits are sent to the cast service on
 * confirm.
 */
class HuaweiPwdActivity : LauncherBasePage() {

    // 当前输入位置，全部填满时为 -1
    var currentIndex = 0
    // 当前输入位置对应的条目视图
    var focusedView: View? = null

    data class InputValue(
        val position: Int,
        var value: String = "",
        var showAnim: Boolean = false
    )

    /**
     * One slot per PIN digit. A slot is filled when its value is non-empty.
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
         * Clears the last filled slot and moves the cursor to the first empty slot. Returns false
         * when every slot is empty, so back can close the page.
         */
        fun deleteLastInput(activity: HuaweiPwdActivity): Boolean {
            val values = activity.inputValues
            val lastFilledIndex = values.indexOfLast { it.value.isNotEmpty() }
            if (lastFilledIndex == -1) return false

            val iv = values[lastFilledIndex]
            iv.value = ""
            iv.showAnim = true
            // Rebinds the cleared slot so its text and divider update.
            GridAdapterHelper.bindingAdapter(activity.binding.inputGrid).notifyItemChanged(lastFilledIndex)

            // 清除下一个位置的 showAnim
            values.getOrNull(lastFilledIndex + 1)?.let { next ->
                next.showAnim = false
                GridAdapterHelper.bindingAdapter(activity.binding.inputGrid).notifyItemChanged(lastFilledIndex + 1)
            }

            activity.currentIndex = values.indexOfFirst { it.value.isEmpty() }.let { idx ->
                if (idx == -1) {
                    activity.focusedView = null
                }
                idx
            }
            return true
        }
    }

    lateinit var binding: ItemBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(2131492897, null, false)
        // 查找必需的子视图，缺失时抛出 NullPointerException
        fun <T : View> requireChild(id: Int): T =
            GridAdapterHelper.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        val deleteLayout = requireChild<LinearLayout>(2131296388)
        val confirmText = requireChild<TextView>(2131296408)
        val titleText = requireChild<TextView>(2131296434)
        val inputLayout = requireChild<LinearLayout>(2131296611)
        val inputGrid = requireChild<HorizontalGridView>(2131296618)
        val numberGrid = requireChild<RvalVerticalGridView>(2131296629)
        val root = view as ConstraintLayout
        binding = ItemBinding(root, deleteLayout, confirmText, titleText, inputLayout, inputGrid, numberGrid)
        setContentView(root)

        binding.inputGrid.layoutManager?.isAutoMeasureEnabled = true
        binding.inputGrid.isFocusable = false
        binding.inputGrid.isFocusableInTouchMode = false
        val inputConfig = ItemTypeConfig(R.layout.huawei_pwd_input_use_rval)
        inputConfig.onBind = { holder, _, _ ->
            val iv = holder.getModel<InputValue>()
            holder.findView<TextView>(R.id.text1).text = iv.value
            val isFocused = iv === inputValues.getOrNull(currentIndex)
            holder.findView<View>(R.id.divider).isInvisible = !isFocused
            if (holder.layoutAdapterPosition == currentIndex) {
                focusedView = holder.itemView
            }
            if (iv.showAnim && isFocused) {
                iv.showAnim = false
            }
        }
        inputConfig.onUnbind = { holder, _ ->
            holder.findView<View>(R.id.divider).isInvisible = true
        }
        val inputAdapter = AdapterBuilder(inputConfig)
        binding.inputGrid.adapter = inputAdapter
        inputAdapter.setModels(inputValues)

        binding.numberGrid.run {
            setFocusSearchOptimization(true)
            // 12 keys in 6 columns make two rows.
            setNumColumns(6)
            val itemSize = GridAdapterHelper.dp(100).toInt()
            val itemParams = ViewGroup.LayoutParams(itemSize, itemSize)
            val keyTextSize = GridAdapterHelper.dp(36)
            val keyTextColor = ContextCompat.getColor(this@HuaweiPwdActivity, R.color.white2)
            val numberAdapter = AdapterBuilder()
            numberAdapter.apply {
                itemLayoutParams = itemParams
                itemTextSize = keyTextSize
                itemTextColor = keyTextColor
                // The two "" keys are blanks. Tapping one writes "" into the current slot, so the
                // first-empty search returns the same index and nothing changes.
                models = listOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "")
                onClick { holder, _, _ ->
                    val next =
                        inputValues.getOrNull(currentIndex) ?: return@onClick
                    next.value = holder.getModel()
                    next.showAnim = true
                    GridAdapterHelper.bindingAdapter(binding.inputGrid)
                        .notifyItemChanged(currentIndex)
                    // The first empty slot becomes the cursor, not currentIndex + 1, so the cursor
                    // fills any gap left by a delete first.
                    currentIndex =
                        inputValues.indexOfFirst { it.value.isEmpty() }
                    if (currentIndex == -1) {
                        focusedView = null
                    }
                }
            }
            adapter = numberAdapter
        }

        lifecycleScope.launch {
            binding.numberGrid.requestFocus()
        }

        binding.deleteButton.setOnClickListener {
            deleteLastInput(this@HuaweiPwdActivity)
        }
        binding.confirmButton.setOnClickListener {
            // All zeros sends 0 directly. Otherwise the digits are folded most significant first.
            inputValues.all { it.value == "0" }
                .also {
                    HuaweiCastService.pickCode(
                        if (it) 0
                        else {
                            inputValues.foldIndexed(0) { index, acc, input ->
                                val cout =
                                    input.value.toIntOrNull() ?: return@also
                                // For 1,2,3,4,5,6 this gives 1*100000 + 2*10000 + 3*1000 + 4*100 +
                                // 5*10 + 6 = 123456.
                                acc + cout * 10f.pow(inputValues.size - index - 1).toInt()
                            }
                        }
                    )
                }

        }

        // 通过 OnBackPressedDispatcher 处理返回键
        onBackPressedDispatcher.addCallback {
            // 尝试删除最后一位输入，如果没有可删除位则 finish
            if (!deleteLastInput(this@HuaweiPwdActivity)) {
                // Back deletes one digit at a time and closes the page only when nothing is left
                // to delete.
                finish()
            }
        }

    }

}
