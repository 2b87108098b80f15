/*
 * Binds activity_setting through the data binding framework: inflate creates the view, then the
 * app's mapper builds the binding.
 */
package com.hx.castsink.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import androidx.leanback.widget.VerticalGridView
import com.hx.castsink.DataBinderMapperImpl
import com.hx.castsink.R

/** The data binding of activity_setting: the settings list and the background picture. */
class ActivitySettingBinding(bindingComponent: DataBindingComponent?, root: View) :
    ViewDataBinding(bindingComponent, root) {
    /**
     * Both views are looked up once, when the mapper constructs the binding.
     */
    val vgvTab: VerticalGridView = root.findViewById(R.id.vgvTab)
    val ivBackground: ImageView = root.findViewById(R.id.iv_bg)

    companion object {
        /** Inflates activity_setting and binds it through the app's binding mapper. */
        fun inflate(inflater: LayoutInflater): ActivitySettingBinding {
            val view = inflater.inflate(R.layout.activity_setting, null, false)
            // The cast assumes the mapper returns this class for activity_setting; any other type
            // throws ClassCastException.
            return DataBinderMapperImpl().getDataBinder(null, view, R.layout.activity_setting) as ActivitySettingBinding
        }
    }
}
