// Stand-in for CameraX (androidx.camera, not served here).
package unnamed;

import java.util.concurrent.Executor;

/** Chains results: once the input is there, a function runs on the executor and gives the next result. */
public final class FlowUtils {
    private FlowUtils() {
    }

    /** The function answers a result of its own, which the chained one follows. */
    public static TransformedResult chain(final PendingResult input, final Transform function, Executor executor) {
        final TransformedResult output = new TransformedResult();
        input.addListener(() -> {
            try {
                final PendingResult next = (PendingResult) function.invoke(input.get());
                next.addListener(() -> output.setFrom(next), DispatcherProvider.immediate());
            } catch (Throwable e) {
                output.setFrom(failed(e));
            }
        }, executor);
        return output;
    }

    /** The function answers the value itself. */
    public static ResultChain chain(final PendingResult input, final Mapper function, Executor executor) {
        final TransformedResult output = new TransformedResult();
        input.addListener(() -> {
            try {
                output.set(function.invoke(input.get()));
            } catch (Throwable e) {
                output.setFrom(failed(e));
            }
        }, executor);
        return new ResultChain(output);
    }

    public static PendingResult nonCancelling(PendingResult result) {
        ResultChain view = new ResultChain(result);
        view.cancels = false;
        return view;
    }

    private static PendingResult failed(Throwable error) {
        TransformedResult result = new TransformedResult();
        result.setException(error instanceof java.util.concurrent.ExecutionException ? error.getCause() : error);
        return result;
    }
}
