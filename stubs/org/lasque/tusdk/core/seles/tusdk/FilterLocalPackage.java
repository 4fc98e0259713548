// Stand-in for the filter SDK (a GPU renderer: not rebuilt): the live filter groups, read from filters.json beside it.
package org.lasque.tusdk.core.seles.tusdk;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class FilterLocalPackage {
    private static FilterLocalPackage shared;
    private final List<FilterGroup> groups = new ArrayList<>();

    private FilterLocalPackage() throws Exception {
        try (InputStream in = FilterLocalPackage.class.getResourceAsStream("filters.json")) {
            JSONArray groupArray = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("groups");
            for (int i = 0; i < groupArray.length(); i++) {
                FilterGroup group = new FilterGroup(groupArray.getJSONObject(i).getString("name"));
                JSONArray filterArray = groupArray.getJSONObject(i).getJSONArray("filters");
                for (int j = 0; j < filterArray.length(); j++) {
                    group.filters.add(new FilterOption(filterArray.getJSONObject(j).getString("name"), filterArray.getJSONObject(j).getString("code")));
                }
                groups.add(group);
            }
        }
    }

    /**
     * Filters come only from filters.json here, not from the SDK's resources; if it is missing or
     * malformed, each call throws IllegalStateException, since shared stays null.
     */
    public static synchronized FilterLocalPackage shared() {
        if (shared == null) {
            try {
                shared = new FilterLocalPackage();
            } catch (Exception e) {
                throw new IllegalStateException("filters.json is unreadable", e);
            }
        }
        return shared;
    }

    public List<FilterGroup> getLiveGroups() {
        return groups;
    }

    /** The filter of that code, null when there is none. */
    public FilterOption option(String code) {
        for (FilterGroup group : groups) {
            for (FilterOption option : group.filters) {
                if (option.code.equals(code)) {
                    return option;
                }
            }
        }
        return null;
    }
}
