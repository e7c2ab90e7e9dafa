/*
 * Keeps one client-credentials token for all requests of an OkHttp client. intercept puts the
 * cached token on each outgoing request, and authenticate answers a 401 with a forced new one.
 * Both go through the synchronized getToken, the only place where accessToken and expiresAt
 * change, and it fetches with a blocking call to TokenAPI.
 */
package com.hp.impulse.panorama.network.authz;

import com.hp.impulse.panorama.util.Log;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * Puts a bearer token from the token service on every request. The token is fetched when none is
 * held or it has expired, and fetched again when the server refuses it: on 401 (as authenticator)
 * or on any answer the given condition matches (as interceptor).
 */
public class TokenRefreshHandler implements Interceptor, Authenticator {

    private static final String HEADER_AUTHORIZATION = "Authorization";
    private static final String GRANT_TYPE = "client_credentials";

    public interface RefreshCondition {
        boolean needsRefresh(Response response);
    }

    private final TokenAPI tokenAPI;
    private final RefreshCondition refreshCondition;
    private String accessToken;
    /**
     * Millisecond wall-clock time when the token lapses. A token got at 1,000,000 with expires_in
     * 3600 lapses at 4,600,000, and any request from then on fetches a new token first.
     */
    private long expiresAt;

    public TokenRefreshHandler(TokenAPI tokenAPI) {
        this(tokenAPI, null);
    }

    public TokenRefreshHandler(TokenAPI tokenAPI, RefreshCondition refreshCondition) {
        this.tokenAPI = tokenAPI;
        this.refreshCondition = refreshCondition;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Sent untouched, with no token fetched, so a header set elsewhere is never replaced.
        if (request.header(HEADER_AUTHORIZATION) != null) {
            return chain.proceed(request);
        }
        Response response = chain.proceed(withToken(request, getToken(false)));
        if (refreshCondition != null && refreshCondition.needsRefresh(response)) {
            // Closed before the second proceed so its body and connection are freed. The retry
            // runs once, and its answer is returned as it is.
            response.close();
            response = chain.proceed(withToken(request, getToken(true)));
        }
        return response;
    }

    @Override
    public Request authenticate(Route route, Response response) throws IOException {
        // One retry only: a request that already went out with a fresh token is not repeated.
        if (response.priorResponse() != null) {
            return null;
        }
        String token = getToken(true);
        return token != null ? withToken(response.request(), token) : null;
    }

    private synchronized String getToken(boolean refresh) throws IOException {
        // Concurrent callers queue on the lock, so an expired token is fetched once and shared.
        // With refresh set, each caller fetches anew.
        if (refresh || accessToken == null || System.currentTimeMillis() >= expiresAt) {
            retrofit2.Response<TokenResponse> tokenResponse = tokenAPI.getAccessToken(GRANT_TYPE).execute();
            TokenResponse body = tokenResponse.body();
            if (tokenResponse.isSuccessful() && body != null) {
                accessToken = body.getAccessToken();
                expiresAt = System.currentTimeMillis() + body.getExpiresIn() * 1000;
            } else {
                Log.e("SPROCKET_LOG", "TokenRefreshHandler:getToken: " + tokenResponse.code());
                // Dropping the token sends requests without Authorization and makes the next call
                // try again. An IOException from execute changes nothing and reaches the caller.
                accessToken = null;
            }
        }
        return accessToken;
    }

    private static Request withToken(Request request, String token) {
        if (token == null) {
            return request;
        }
        return request.newBuilder().header(HEADER_AUTHORIZATION, "Bearer " + token).build();
    }
}
