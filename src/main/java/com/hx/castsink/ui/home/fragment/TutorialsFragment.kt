/*
 * Shows one home tab's tutorial page. It reads the tab from the fragment arguments, looks up that
 * tab's model in GlobalRepository, and fills the title, description and icons. It lists the tab's
 * drawable ids in a grid of square, shaped image views whose size and shape come from the
 * activity-scoped HomeViewModel. The inflated view is kept in rootView, so setup runs once per
 * fragment instance. Setup also starts two collectors that write the view model's network info and
 * device name into the status row while the fragment is resumed.
 */
package com.hx.castsink.ui.home.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.imageview.ShapeableImageView
import com.hx.castsink.R
import com.hx.castsink.data.GlobalRepository
import com.hx.castsink.data.model.HomeTab
import adapter.AdapterBuilder
import adapter.ItemBinder
import adapter.ItemBindingDelegate
import adapter.ItemTypeConfig
import adapter.adapterOf
import app.ext.dp
import com.hx.castsink.databinding.FragmentTutorialsBinding
import app.home.HomeViewModel
import app.launcher.BaseLayoutFragment
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class TutorialsFragment : BaseLayoutFragment(R.layout.fragment_tutorials) {

    val viewModel: HomeViewModel by activityViewModels()
    lateinit var tabData: HomeTab
    lateinit var rootView: View

    /**
     * Each grid item is an Int drawable resource id, and each item view is the ShapeableImageView
     * made by the binding delegate below, so the cast to ImageView holds.
     */
    object IconBinder : (ItemBinder) -> Unit {
        override fun invoke(itemBind: ItemBinder) {
            val itemView = itemBind.view as ImageView
            val iconRes = itemBind.item<Int>()
            itemView.setImageResource(iconRes)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments must hold a HomeTab under "extra_tab"; a fragment created without arguments
        // fails here instead of at the first use of tabData.
        arguments?.run { tabData = getSerializable("extra_tab") as HomeTab }
            ?: throw IllegalStateException("Fragment $this does not have any arguments.")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // A cached rootView is returned as is, so a second onCreateView call does not repeat
        // initView or start more collectors.
        return if (::rootView.isInitialized) rootView else {
            inflater.inflate(R.layout.fragment_tutorials, container, false).also {
                rootView = it
                initView(rootView, savedInstanceState)
            }
        }
    }

    fun initView(root: View, savedInstanceState: Bundle?) {
        val binding = FragmentTutorialsBinding.bind(root)
        // The repository must hold an entry for the tab passed in, or the non-null assertion
        // throws.
        val model = GlobalRepository.homeTabs.get(tabData)!!
        binding.item.title.setText(root.resources.getString(model.titleRes))
        binding.item.description.setText(model.description)
        binding.item.icon.setImageResource(model.itemIconRes)
        binding.headerIcon.setImageResource(model.headerIconRes)
        //横向适配器
        binding.grid.run {
            isFocusable = false
            isFocusableInTouchMode = false
            adapter = AdapterBuilder(itemType = ItemTypeConfig().apply {
                bindingDelegate = ItemBindingDelegate {
                    // Each item gets its own view, but the shape is read once from iconShape's
                    // current value at creation, so later shape changes do not reach views that
                    // already exist.
                    ShapeableImageView(it.context, null, 0).apply {
                        run {
                            // item size is computed once and cached in the view model
                            if (viewModel.iconSize == 0) viewModel.iconSize = 90.dp.toInt()
                            val width = viewModel.iconSize
                            layoutParams = ViewGroup.LayoutParams(width, width)
                        }
                        setShapeAppearanceModel(viewModel.iconShape.value)
                    }
                }
                itemBind(IconBinder)
            })
            // INVISIBLE keeps the grid's space in the layout when the tab has no items.
            visibility = if (model.items.isEmpty()) View.INVISIBLE else View.VISIBLE
            adapterOf().submit(model.items)
        }
        // The fragment's own lifecycle, not the first view's: the cached view comes back after
        // its view is destroyed, and the collectors must run again then.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.networkInfo.collectLatest {
                    kotlin.runCatching {
                        when {
                            // A code of -1 shows the default status text with an empty value; any
                            // other code shows the "on" status and the message. runCatching keeps
                            // an exception from a view update from ending the collector.
                            it.code == -1 -> {
                                binding.item.status.setText(R.string.text_service_status)
                                binding.item.statusValue.text = ""
                            }

                            else -> {
                                binding.item.status.setText(R.string.text_service_status_on)
                                binding.item.statusValue.text = it.message
                            }
                        }
                    }
                }
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // collectLatest drops the work for an older name as soon as a newer one arrives.
                viewModel.deviceName.collectLatest {
                    kotlin.runCatching {
                        binding.item.subtitleValue.text = it
                    }
                }
            }
        }
    }
}
