// Stand-in for androidx.databinding.DataBinderMapperImpl, which the data-binding compiler emits into each app
// (no artifact holds it): DataBindingUtil's mapper, here merging the app's generated mapper (and, through it,
// the mappers the app's mapper depends on).
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.hp.impulse.panorama.DataBinderMapperImpl());
    }
}
