package com.hx.castsink.databinding

import android.view.LayoutInflater
import android.view.View
import androidx.leanback.widget.VerticalGridView
import com.hx.castsink.R

/** The views of dialog_problem, the FAQ list. */
class ProblemDialogBinding(val root: View, val vgvProblem: VerticalGridView) {
    companion object {
        fun inflate(inflater: LayoutInflater): ProblemDialogBinding {
            val view = inflater.inflate(R.layout.dialog_problem, null, false)
            return ProblemDialogBinding(view, view.findViewById(R.id.vgv_problem))
        }
    }
}
