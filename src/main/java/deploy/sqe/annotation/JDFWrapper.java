/*
 * Turns one `JDF` into a single `Filter` that passes only when its `since()` value and every
 * listed feature pass. A null `JDF` yields no filters, so it is always satisfied.
 */
package deploy.sqe.annotation;

import deploy.sqe.annotation.filters.Filter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JDFWrapper implements Filter {
    private final JDF jdf;

    public JDFWrapper(JDF jdf) {
        this.jdf = jdf;
    }

    private List<Filter> getFilters() {
        List<Filter> filters = new ArrayList<Filter>();
        if (jdf != null) {
            filters.add(jdf.since());
            filters.addAll(Arrays.asList(jdf.features()));
        }

        return filters;
    }

    @Override
    public boolean satisfied() {
        for (Filter filter : getFilters()) {
            // Stops at the first failure, so later filters, and their logging, never run; `since`
            // is always checked first.
            if (!filter.satisfied()) {
                return false;
            }
        }

        return true;
    }
}
