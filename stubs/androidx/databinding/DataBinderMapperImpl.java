// Stand-in for the androidx.databinding.DataBinderMapperImpl that the Android build generates for an app with data
// binding: it merges the app's own mapper (and, through it, the libraries' mappers).
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new flash.caller.announcer.alert.block.DataBinderMapperImpl());
    }
}
