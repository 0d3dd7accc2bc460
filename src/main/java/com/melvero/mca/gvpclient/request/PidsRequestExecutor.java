/*
 * Splits a pid list into page-sized chunks, runs a cloned request for each chunk on a thread pool,
 * and folds the chunk responses into one GVPResponse. executePidsRequest drives an RxJava chain:
 * range and filter yield chunk offsets, concatMap builds and submits each chunk request, scan
 * merges the results through joinContents, and the observer copies each running total into the
 * returned response. InternalRequestExecutor is the Callable that lets a chunk request run on the
 * executor. The join helpers mutate and return their left argument, so the first chunk's content
 * object ends up holding every later chunk's items.
 */
package com.melvero.mca.gvpclient.request;

import com.melvero.mca.gvpclient.model.UserAvailableStreams;
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList;
import com.melvero.mca.gvpclient.request.quadezo.QuadezoConstants;
import com.melvero.mca.gvpclient.throwables.GVPServerResponseException;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.observers.DisposableObserver;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Performs a GVP request that depends on a list of items with
 * an unspecified length with many chunked requests, joining
 * the returned lists.
 */
public class PidsRequestExecutor {

    /**
     * Perform multiple <T> requests and join its contents
     */
    public static <R extends GVPRequest<T>, T> GVPResponse<T> executePidsRequest(final List<String> pids, final R request) {
        // Filled in by the subscriber; if nothing is emitted it keeps GVPResponse's default
        // statusCode of -1 and null content.
        final GVPResponse<T> response = new GVPResponse<>();

        // Pool size is the number of whole pages in the list, e.g. 120 pids with a page size of 50
        // give 2 threads.
        int threadCount = pids.size() / QuadezoConstants.DEFAULT_PAGE_SIZE;
        ExecutorService executor = new ThreadPoolExecutor(threadCount, threadCount,
                1L, TimeUnit.MINUTES,
                new LinkedBlockingQueue<Runnable>());
        try {
            // No scheduler is applied, so the chain runs on the calling thread and each fromFuture
            // waits for its chunk; the response is filled by the time subscribe returns.
            Observable.range(0, pids.size())
                    .filter(new Predicate<Integer>() {
                        @Override
                        public boolean test(Integer integer) throws Exception {
                            // Keeps only chunk start offsets: with a page size of 50 and 120 pids
                            // this yields 0, 50 and 100.
                            return integer % QuadezoConstants.DEFAULT_PAGE_SIZE == 0;
                        }
                    }).concatMap(new Function<Integer, Observable<GVPResponse>>() {
                @Override
                public Observable<GVPResponse> apply(Integer offset) throws Exception {
                    // The end is clamped to the list size so the last chunk is short: offset 100
                    // gives subList(100, 120).
                    int toIndex = offset + QuadezoConstants.DEFAULT_PAGE_SIZE;
                    toIndex = Math.min(pids.size(), toIndex);
                    // subList is a view of pids, so the caller's list must not be structurally
                    // changed while chunks are built.
                    List<String> chunkPids = pids.subList(offset, toIndex);
                    // Each chunk gets its own clone so setPids does not touch the template or
                    // earlier chunks; the cast requires the request to implement PidsRequest,
                    // otherwise the chain ends in onError.
                    GVPRequest<T> chunkRequest = request.clone();
                    ((PidsRequest) chunkRequest).setPids(chunkPids);

                    // concatMap handles one chunk's Observable at a time in offset order, so
                    // contents are joined in pid order.
                    return Observable.fromFuture(executor.submit(new InternalRequestExecutor(chunkRequest)));
                }
            }).scan(new BiFunction<GVPResponse, GVPResponse, GVPResponse>() {
                @Override
                public GVPResponse apply(GVPResponse accum, GVPResponse read) throws Exception {
                    // scan emits the first chunk unchanged, then the running total after each
                    // later chunk; the first response with a non-zero statusCode is passed on from
                    // then on and later chunks are not merged.
                    if (accum == null) {
                        return read;
                    }
                    if (read == null) {
                        return accum;
                    }
                    if (accum.statusCode != 0) {
                        return accum;
                    }
                    if (read.statusCode != 0) {
                        return read;
                    }
                    //noinspection unchecked
                    accum.setContent(joinContents(accum.getContent(), read.getContent()));
                    return accum;
                }
            }).subscribe(new DisposableObserver<GVPResponse>() {
                @Override
                public void onNext(GVPResponse gvpResponse) {
                    //noinspection unchecked
                    response.copyFrom(gvpResponse);
                }

                @Override
                public void onError(Throwable e) {
                    // A failed chunk future or a thrown step ends here; statusCode -1 marks
                    // failure while content keeps whatever was copied before the error.
                    response.statusCode = -1;
                }

                @Override
                public void onComplete() {

                }
            });

        } catch (Exception e) {
            String message = "[executePidsRequest] Error with request "
                    + request + " for pids " + pids + ". Error=" + e;
        } finally {
            executor.shutdown();
        }
        return response;
    }

    /**
     * @param left
     * @param right
     * @return a join of left and right
     */
    public static Object joinContents(Object left, Object right) {
        // Dispatch is on the runtime type of left and right is cast to the same type, so every
        // chunk must carry the same content type.
        if (left instanceof List) {
            return joinLists((List) left, (List) right);
        }
        if (left instanceof GVPPaginatedList) {
            return joinPaginatedLists((GVPPaginatedList) left, (GVPPaginatedList) right);
        }
        if (left instanceof UserAvailableStreams) {
            return joinStreams((UserAvailableStreams) left, (UserAvailableStreams) right);
        }
        String message = "[join] joining contents not joinable " + left.getClass().getSimpleName();
        // Content of any other type keeps only left, so right's items are dropped.
        return left;
    }

    public static List joinLists(List left, List right) {
        left.addAll(right);
        return left;
    }

    public static GVPPaginatedList joinPaginatedLists(GVPPaginatedList left, GVPPaginatedList right) {
        // Pages add up: left with limit 50, count 50 and right with limit 50, count 20 give limit
        // 50 and count 70.
        left.list.addAll(right.list);
        left.limit = Math.max(left.limit, right.limit);
        left.count += right.count;
        return left;
    }

    public static UserAvailableStreams joinStreams(UserAvailableStreams left, UserAvailableStreams right) {
        left.collection.addAll(right.collection);
        return left;
    }

    public static final class InternalRequestExecutor implements Callable<GVPResponse> {
        public final GVPRequest request;

        public InternalRequestExecutor(GVPRequest request) {
            this.request = request;
        }

        @Override
        public GVPResponse call() throws IOException {
            // An IOException from the network call surfaces through the Future and reaches
            // onError.
            return request.loadDataFromNetwork();
        }
    }

}
