// Stand-in for the filter SDK (a GPU renderer: not rebuilt): a group of filters.
package org.lasque.tusdk.core.seles.tusdk;

import java.util.ArrayList;

public class FilterGroup {
    public ArrayList<FilterOption> filters = new ArrayList<>();
    private final String name;

    FilterGroup(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
