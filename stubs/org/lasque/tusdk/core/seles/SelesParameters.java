// Stand-in for the filter SDK (a GPU renderer: not rebuilt): a filter's parameters; a value set is the value read back.
package org.lasque.tusdk.core.seles;

import java.util.ArrayList;
import java.util.List;

public class SelesParameters {
    private final List<FilterArg> args = new ArrayList<>();

    public SelesParameters(String... keys) {
        for (String key : keys) {
            args.add(new FilterArg(key));
        }
    }

    public List<FilterArg> getArgs() {
        return args;
    }

    /** The argument of that key, null when there is none. */
    public FilterArg getFilterArg(String key) {
        for (FilterArg arg : args) {
            if (arg.key.equals(key)) {
                return arg;
            }
        }
        return null;
    }

    public void reset() {
        for (FilterArg arg : args) {
            arg.setPrecentValue(0);
        }
    }

    public static class FilterArg {
        private final String key;
        private float precentValue;

        FilterArg(String key) {
            this.key = key;
        }

        public float getPrecentValue() {
            return precentValue;
        }

        public void setPrecentValue(float precentValue) {
            this.precentValue = precentValue;
        }
    }
}
