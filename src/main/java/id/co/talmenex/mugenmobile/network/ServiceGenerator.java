package id.co.talmenex.mugenmobile.network;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * Builds the Retrofit services. The backend's base URL is the setting "mugen.api.url" (a system
 * property), read on every call; without it the server on this machine's port 8080 is used.
 */
public class ServiceGenerator {
    public static final String BASE_URL_SETTING = "mugen.api.url";
    private static final String DEFAULT_BASE_URL = "http://localhost:8080/";

    private static final OkHttpClient httpClient = new OkHttpClient();

    public static <S> S createService(Class<S> serviceClass) {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_SETTING, DEFAULT_BASE_URL))
                .client(httpClient)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(serviceClass);
    }
}
