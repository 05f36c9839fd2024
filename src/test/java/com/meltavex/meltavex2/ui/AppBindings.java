package com.meltavex.meltavex2.ui;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.MergedDataBinderMapper;
import androidx.databinding.ViewDataBinding;

import java.lang.reflect.Field;

/**
 * The app's data-binding mapper (com.meltavex.meltavex2.DataBinderMapperImpl) joins the build only
 * with every Impl class it names, some of which wait for other screens. Until then this gives
 * DataBindingUtil a mapper that does what the app's does for a layout whose Impl is in the build:
 * the root's tag "layout/NAME_0" picks NAME's BindingImpl, built on the view. Once the app's mapper
 * is in the build, nothing is added.
 */
public final class AppBindings {

    private AppBindings() {
    }

    public static void install() throws Exception {
        try {
            Class.forName("com.meltavex.meltavex2.DataBinderMapperImpl");
            return;
        } catch (ClassNotFoundException waiting) {
            // the app's mapper is not in the build yet
        }
        Field mapper = DataBindingUtil.class.getDeclaredField("sMapper");
        mapper.setAccessible(true);
        ((MergedDataBinderMapper) mapper.get(null)).addMapper(new TagMapper());
    }

    private static final class TagMapper extends DataBinderMapper {

        @Override
        public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
            String name = view.getResources().getResourceEntryName(layoutId);
            if (!("layout/" + name + "_0").equals(view.getTag())) {
                return null;
            }
            StringBuilder type = new StringBuilder("com.meltavex.meltavex2.databinding.");
            for (String word : name.split("_")) {
                type.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
            }
            try {
                return (ViewDataBinding) Class.forName(type.append("BindingImpl").toString())
                        .getConstructor(DataBindingComponent.class, View.class).newInstance(component, view);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
            return null;
        }

        @Override
        public int getLayoutId(String tag) {
            return 0;
        }

        @Override
        public String convertBrIdToString(int localId) {
            return null;
        }
    }
}
