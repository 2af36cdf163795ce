// Stand-in for androidx.leanback.paging.PagingDataAdapter (leanback-paging is not served): a leanback ObjectAdapter over the items of a paged list.
package androidx.leanback.paging;

import androidx.leanback.widget.ObjectAdapter;

import java.util.ArrayList;
import java.util.List;

public class PagingDataAdapter<T> extends ObjectAdapter {

    private final List<T> items = new ArrayList<>();

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public Object get(int position) {
        return items.get(position);
    }
}
