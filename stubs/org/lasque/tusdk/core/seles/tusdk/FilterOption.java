// Stand-in for the filter SDK (a GPU renderer: not rebuilt): a filter.
package org.lasque.tusdk.core.seles.tusdk;

public class FilterOption {
    public String code;
    private final String name;

    FilterOption(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }
}
