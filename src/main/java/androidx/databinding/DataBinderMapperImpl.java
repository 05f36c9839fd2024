package androidx.databinding;

/**
 * The mapper that DataBindingUtil loads by this name (the data-binding compiler writes it in an
 * app build). It hands every layout on to the app's mapper, com.meltavex.meltavex2.DataBinderMapperImpl,
 * which MergedDataBinderMapper loads by its package name on first use.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper("com.meltavex.meltavex2");
    }
}
