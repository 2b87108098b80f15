/*
 * Shows a list of questions whose answers expand one at a time. onCreateView builds the grid with
 * ProblemItemBinder, which renders each row collapsed. Its click handler records the open row in
 * the expandedPanel, expandedArrow and expandedItem fields, so that row can be closed when another
 * one opens. Items come from problem.txt, parsed as JSON with Gson on the IO dispatcher and
 * submitted on the main thread. A missing or empty list leaves the grid empty, and any error is
 * only logged.
 */
package app.ui.dialog

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import adapter.AdapterBuilder
import adapter.ItemBinder
import adapter.ItemTypeConfig
import adapter.adapterOf
import app.ext.dp
import com.hx.castsink.databinding.ProblemDialogBinding
import logging.LogConfig
import util.AssetReader
import com.google.gson.Gson
import com.hx.castsink.R
import com.hx.castsink.data.model.ProblemInfo
import com.hx.castsink.data.model.ProblemResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProblemDialog : DialogFragment() {
    init {
        setStyle(STYLE_NO_TITLE, R.style.Theme_Problem_Dialog)
    }

    private lateinit var binding: ProblemDialogBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ProblemDialogBinding.inflate(inflater)
        binding.vgvProblem.setVerticalSpacing(binding.root.context.dp(24f))
        binding.vgvProblem.layoutManager?.isAutoMeasureEnabled = true
        binding.vgvProblem.adapter = AdapterBuilder(ItemTypeConfig(R.layout.item_problem).apply {
            itemBind(ProblemItemBinder)
            itemClick { itemView ->
                val answer = findView<View>(R.id.tv_answer)
                val arrow = findView<View>(R.id.v_arrow)
                // Collapse the previously expanded item when another one is clicked
                if (answer != expandedPanel) {
                    // Any exception while resetting the previous row is swallowed, so the click
                    // still goes on to toggle the clicked row.
                    runCatching {
                        expandedPanel?.isVisible = false
                        expandedArrow?.rotation = 0f
                        expandedItem?.background = null
                    }
                }
                // An open row closes itself; a closed row becomes the tracked expanded row, gets
                // the highlight background and has its arrow turned to 180 degrees.
                if (answer.isVisible) {
                    answer.isVisible = false
                    arrow.rotation = 0f
                    itemView.background = null
                } else {
                    expandedPanel = answer
                    expandedArrow = arrow
                    expandedItem = itemView
                    itemView.setBackgroundResource(R.drawable.bg_1e1e1e_430_r14)
                    arrow.rotation = 180f
                    answer.isVisible = true
                }
            }
        })

        // 读取 problem.txt
        lifecycleScope.launch(Dispatchers.IO) {
            // The catch covers both a failed asset read and malformed JSON, so neither escapes the
            // coroutine.
            try {
                val txt = AssetReader.read("problem.txt")
                val response = Gson().fromJson(txt, ProblemResponse::class.java)
                val problems = response.data

                // A null or empty data list returns early, so nothing is submitted and focus is
                // not requested.
                if (problems.isNullOrEmpty()) return@launch

                // Adapter and view calls must run on the main thread, so only the parsing stays on
                // IO.
                withContext(Dispatchers.Main) {
                    binding.vgvProblem.adapterOf().submit(problems)
                    // Posting defers the focus request until after the submit has been handled, so
                    // the grid can pass focus to a row.
                    binding.vgvProblem.post { binding.vgvProblem.requestFocus() }
                }
            } catch (t: Throwable) {
                // The error is logged only when LogConfig.level is 4 or lower; the message text is
                // Unit's string, with the throwable attached.
                if (4 >= LogConfig.level) {
                    Log.e("ProblemDialog", Unit.toString(), t)
                }
            }
        }

        return binding.root
    }

    /**
     * Fills the question and answer text and shows the item collapsed, as a recycled view may have
     * been expanded. Expanding is handled by the click listener.
     */
    object ProblemItemBinder : ((ItemBinder) -> Unit) {
        override fun invoke(holder: ItemBinder) {
            val problemInfo = holder.item<ProblemInfo>()
            holder.setText(R.id.tv_question, problemInfo.problem)
            holder.setText(R.id.tv_answer, problemInfo.answer)
            holder.findView<View>(R.id.tv_answer).isVisible = false
            holder.findView<View>(R.id.v_arrow).rotation = 0f
            holder.view.background = null
        }
    }

    /**
     * Views of the row that was last expanded; they stay null until the first expansion and are
     * what the next click on another row resets.
     */
    private var expandedPanel: View? = null
    private var expandedArrow: View? = null
    private var expandedItem: View? = null
}
