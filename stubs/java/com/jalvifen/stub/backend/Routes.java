/*
 * Part of the backend replacement (stubs/): a small in-memory stand-in for the app's backend,
 * which can't be had. It is not the real backend.
 */
package com.jalvifen.stub.backend;

/**
 * One area's calls. BackendServer registers each area at start; an area adds its routes with
 * BackendServer.route.
 */
public interface Routes {

    void register(BackendServer server);

    /**
     * Answers one request that matched a route.
     */
    interface Handler {
        Reply handle(Call call) throws Exception;
    }
}
