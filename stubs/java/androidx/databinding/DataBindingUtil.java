// Stand-in for the data-binding runtime (not served): inflates a layout and binds it through the
// module mappers.
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {
    private static final MergedDataBinderMapper sMapper = new MergedDataBinderMapper();
    private static DataBindingComponent sDefaultComponent = null;

    static {
        // The app's modules with data-bound layouts, found by name as the generated mapper list would
        // name them; each adds the mappers it depends on.
        for (String name : new String[] {"com.netease.cloudmusic.iot.DataBinderMapperImpl",
                "com.netease.cloudmusic.core.vhbinding.DataBinderMapperImpl"}) {
            try {
                sMapper.addMapper((DataBinderMapper) Class.forName(name).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                // a module that is not part of this build binds nothing
            }
        }
    }

    private DataBindingUtil() {
    }

    public static DataBindingComponent getDefaultComponent() {
        return sDefaultComponent;
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
            boolean attachToParent) {
        return inflate(inflater, layoutId, parent, attachToParent, sDefaultComponent);
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
            boolean attachToParent, DataBindingComponent component) {
        boolean useChildren = parent != null && attachToParent;
        int start = useChildren ? parent.getChildCount() : 0;
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (useChildren) {
            int added = parent.getChildCount() - start;
            if (added == 1) {
                return (T) sMapper.getDataBinder(component, parent.getChildAt(start), layoutId);
            }
            View[] children = new View[added];
            for (int i = 0; i < added; i++) {
                children[i] = parent.getChildAt(start + i);
            }
            return (T) sMapper.getDataBinder(component, children, layoutId);
        }
        return (T) sMapper.getDataBinder(component, view, layoutId);
    }
}
