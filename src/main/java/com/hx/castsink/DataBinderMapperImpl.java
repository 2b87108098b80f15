/*
 * Maps layout resource ids to this module's generated data-binding classes and lists its
 * dependencies' mappers so their layouts can be resolved too. Only the setting activity layout is
 * registered here, under local index 1.
 */
package com.hx.castsink;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import com.hx.castsink.databinding.ActivitySettingBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Local indexes start at 1 because SparseIntArray.get returns 0 for an absent key, which is
     * how unknown layouts are detected below.
     */
    public static final SparseIntArray layoutIds = new SparseIntArray(1);

    static {
        layoutIds.put(R.layout.activity_setting, 1);
    }

    @Override
    public final List<DataBinderMapper> collectDependencies() {
        // Capacity 3 matches the three dependency mappers added below.
        ArrayList<DataBinderMapper> list = new ArrayList<DataBinderMapper>(3);
        list.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        list.add(new com.azhon.appupdate.DataBinderMapperImpl());
        list.add(new com.hx.utils.DataBinderMapperImpl());
        return list;
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        int localLayoutId = layoutIds.get(layoutId);
        if (localLayoutId > 0) {
            // The view's tag names the layout variant it was inflated from; a view with no tag
            // cannot be bound.
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            if (localLayoutId == 1) {
                if (!"layout/activity_setting_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for activity_setting is invalid. Received: " + tag);
                }
                return new ActivitySettingBinding(bindingComponent, view);
            }
        }
        // Null tells the caller this mapper does not handle the given layout id.
        return null;
    }
}
