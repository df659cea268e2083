/*
 * Creates Retrofit clients that share one RestAdapter, built lazily and rebuilt when the endpoint
 * property changes. Every request gets a Token header read at send time. Each client is wrapped in
 * a dynamic proxy that puts a no-op callback in place of a null trailing Callback. The proxy then
 * forwards the call and rethrows the client's own exception.
 */
package com.jalvifen.api;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jalvifen.android.util.AuthenticationManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.converter.JacksonConverter;

/**
 * Hands out the REST services. The backend's address comes from the system property
 * "jalvifen.api"; without it the app talks to its own host.
 */
public class Api {

    public static final String DEFAULT_ENDPOINT = "https://m.shop.example";

    public static String domain = "m.shop.example";

    /**
     * The endpoint the cached adapter was built for, compared with the current property to decide
     * whether to rebuild.
     */
    private static String endpoint;
    private static RestAdapter restAdapter;

    public static String getEndpoint() {
        return System.getProperty("jalvifen.api", DEFAULT_ENDPOINT);
    }

    /**
     * Builds the adapter again whenever the setting has changed since the last call.
     */
    private static synchronized RestAdapter getRestAdapter() {
        // Being synchronized, the method updates endpoint and restAdapter together and builds only
        // one adapter per change, even under concurrent calls.
        String current = getEndpoint();
        // Example: the property is set to another host after a first call. The current value then
        // differs from endpoint, so a new adapter is built, and services created earlier keep the
        // old one.
        if (restAdapter == null || !current.equals(endpoint)) {
            endpoint = current;
            restAdapter = new RestAdapter.Builder()
                    .setEndpoint(endpoint)
                    .setConverter(new JacksonConverter(new ObjectMapper()))
                    .setRequestInterceptor(new RequestInterceptor() {
                        @Override
                        public void intercept(RequestFacade request) {
                            // Read on every request: a token stored a moment ago is sent at once.
                            request.addHeader("Token", AuthenticationManager.getToken());
                        }
                    })
                    .build();
        }
        return restAdapter;
    }

    public static NewApiService getNewApiService() {
        return create(NewApiService.class);
    }

    public static ListingService getListingService() {
        return create(ListingService.class);
    }

    public static UserService getUserService() {
        return create(UserService.class);
    }

    /**
     * Retrofit does not accept a null Callback, so a call made with null as its callback gets one
     * that ignores the answer.
     */
    @SuppressWarnings("unchecked")
    private static <T> T create(Class<T> service) {
        // The adapter is fetched only here, so a proxy keeps its endpoint for its whole life; get
        // a new service after changing the property.
        final T target = getRestAdapter().create(service);
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                Class<?>[] types = method.getParameterTypes();
                // Only a null last argument whose declared type is exactly Callback is replaced;
                // args is null for methods without parameters, hence that guard.
                if (args != null && types.length > 0 && types[types.length - 1] == Callback.class && args[args.length - 1] == null) {
                    args[args.length - 1] = new Callback<Object>() {
                        @Override
                        public void success(Object o, Response response) {
                        }

                        @Override
                        public void failure(RetrofitError error) {
                        }
                    };
                }
                try {
                    // Method.invoke wraps the target's exceptions in InvocationTargetException;
                    // unwrapping lets callers see the original type.
                    return method.invoke(target, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
        });
    }
}
