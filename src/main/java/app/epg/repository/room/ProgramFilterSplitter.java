/*
 * Partitions program filters into two lists by genre in a single pass, and each list keeps the
 * input order. partitionFilters only forwards to splitByGenre.
 */
package app.epg.repository.room;

import com.melvero.mca.gvpclient.model.ProgramFilter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.TuplesKt;

public final class ProgramFilterSplitter {
    public static final Pair<List<ProgramFilter>, List<ProgramFilter>> partitionFilters(List<? extends ProgramFilter> list) {
        return ProgramFilterSplitter.splitByGenre(list);
    }

    /**
    * Splits a list of {@link ProgramFilter}s into two lists:
    * the first holds the filters whose genre is -1000, the second all other filters.
    */
    public static final Pair<List<ProgramFilter>, List<ProgramFilter>> splitByGenre(List<? extends ProgramFilter> list) {
        List<ProgramFilter> otherFilters = new ArrayList<>();
        List<ProgramFilter> matchedFilters = new ArrayList<>();
        // An empty list gives a pair of two empty lists.
        Iterator<? extends ProgramFilter> it = list.iterator();
        while (it.hasNext()) {
            ProgramFilter next = it.next();
            if (next.getGenre() == -1000) {
                matchedFilters.add(next);
            } else {
                otherFilters.add(next);
            }
        }
        // The matched list comes first in the pair even though it is declared second. For example,
        // genres [-1000, 5, -1000] put filters 1 and 3 in the first list and filter 2 in the
        // second.
        return TuplesKt.to(matchedFilters, otherFilters);
    }
}
