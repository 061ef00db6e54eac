package androidx.databinding;

/** The mapper DataBindingUtil instantiates, as the data-binding compiler would have written it. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.norlenex.nubo.DataBinderMapperImpl());
    }
}
