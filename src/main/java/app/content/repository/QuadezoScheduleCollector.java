package app.content.repository;

import com.melvero.mca.gvpclient.model.quadezo.QuadezoBasePaginatedContent;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoBaseResponse;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoSchedule;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoScheduleKt;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;

/**
 * Maps each received paginated QuadeZo schedule response to a list of app models
 * and passes that list on to the downstream collector.
 */
public final class QuadezoScheduleCollector implements kotlinx.coroutines.flow.FlowCollector {
    public final kotlinx.coroutines.flow.FlowCollector downstream;

    public QuadezoScheduleCollector(kotlinx.coroutines.flow.FlowCollector downstream, LiveScheduleFlow liveScheduleFlow) {
        this.downstream = downstream;
    }

    @Override
    public Object emit(Object value, Continuation continuation) {
        kotlinx.coroutines.flow.FlowCollector collector = this.downstream;
        // The value must be an QuadezoBaseResponse whose content is QuadezoBasePaginatedContent, or
        // these casts throw ClassCastException.
        Iterable list = ((QuadezoBasePaginatedContent) ((QuadezoBaseResponse) value).getContent()).getList();
        // The capacity is the source size when it is a Collection, otherwise 10; a page of 25
        // schedules gives capacity 25.
        Collection arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
        for (QuadezoSchedule quadezoSchedule : (Iterable<QuadezoSchedule>) list) {
            arrayList.add(QuadezoScheduleKt.toModel(quadezoSchedule));
        }
        // An empty page still sends an empty list downstream, and whatever the downstream call
        // returns is passed straight back.
        return collector.emit(arrayList, continuation);
    }
}
