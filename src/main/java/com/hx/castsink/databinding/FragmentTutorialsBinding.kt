/*
 * Binds an already inflated tutorials page: the page binding finds the card's container and passes
 * it to TutorialsPanelLayoutBinding, which maps the card's children to fields.
 */
package com.hx.castsink.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.widget.HorizontalGridView
import com.hx.castsink.R

/** The views of fragment_tutorials: the header picture, the card ([item]) and the icon grid. */
class FragmentTutorialsBinding(
    val root: View,
    val item: TutorialsPanelLayoutBinding,
    val headerIcon: ImageView,
    val grid: HorizontalGridView,
) {
    companion object {
        /**
         * bind does not inflate; it takes the view the caller already has.
         */
        fun bind(view: View) = FragmentTutorialsBinding(
            view, TutorialsPanelLayoutBinding.bind(view.findViewById(R.id.infoPanel)),
            view.findViewById(R.id.image), view.findViewById(R.id.supportAppGridView),
        )
    }
}

/** The views of tutorials_panel_layout, the card of a tutorial page. */
class TutorialsPanelLayoutBinding(
    val root: View,
    val title: TextView,
    val description: TextView,
    val icon: ImageView,
    val status: TextView,
    val statusValue: TextView,
    val subtitleValue: TextView,
) {
    companion object {
        /**
         * Field names differ from ids: description is step2Prefix, status is step1Prefix,
         * statusValue is wifiName and subtitleValue is deviceName.
         */
        fun bind(view: View) = TutorialsPanelLayoutBinding(
            view, view.findViewById(R.id.tutTitle), view.findViewById(R.id.step2Prefix),
            view.findViewById(R.id.icon), view.findViewById(R.id.step1Prefix),
            view.findViewById(R.id.wifiName), view.findViewById(R.id.deviceName),
        )
    }
}
