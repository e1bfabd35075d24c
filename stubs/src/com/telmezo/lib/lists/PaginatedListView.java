// Stand-in for the maker's app library (not served): the list view of paged content.
package com.telmezo.lib.lists;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PaginatedListView extends ListView {
    public PaginatedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
