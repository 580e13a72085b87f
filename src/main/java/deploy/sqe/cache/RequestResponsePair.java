package deploy.sqe.cache;

/**
 * A recorded request together with the response it got.
 */
public class RequestResponsePair {
    /**
     * Final, package-private fields, so a pair never changes once built.
     */
    final Request request;
    final Response response;

    public RequestResponsePair(Request request, Response response) {
        this.request = request;
        this.response = response;
    }
}
