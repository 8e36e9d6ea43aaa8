/*
 * Sends a username and password to the panel's player_api.php without blocking. Each call reads
 * the server address from preferences, builds a Retrofit client with a Gson converter and enqueues
 * one GET request. Both outcomes end in a single onLoginCallback call.
 */
package iptv.box.app.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.briderix.tvplantationiptvbox.model.callback.LoginCallback;

import iptv.box.app.common.constants.AppConstants;
import iptv.box.app.ui.listener.LoginCallbackListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Asks the panel server named by the setting ("loginPrefsserverurl", SERVER_URL_WITH_PORT) and
 * hands its reply, or null when there is none to read, to the listener on the main thread.
 */
public class LoginPresenter {
    private final LoginCallbackListener loginCallbackListener;
    private final Context context;

    interface PlayerApi {
        @GET("player_api.php")
        Call<LoginCallback> validateLogin(@Query("username") String username, @Query("password") String password);
    }

    public LoginPresenter(LoginCallbackListener loginCallbackListener, Context context) {
        this.loginCallbackListener = loginCallbackListener;
        this.context = context;
    }

    public void validateLogin(String username, String password) {
        // The address is read at call time, so a changed setting applies to the next login without
        // a new presenter.
        String server = context.getSharedPreferences("loginPrefsserverurl", Context.MODE_PRIVATE)
                .getString(AppConstants.SERVER_URL_WITH_PORT, "");
        new Retrofit.Builder()
                .baseUrl(server.endsWith("/") ? server : server + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(PlayerApi.class)
                .validateLogin(username, password)
                .enqueue(new Callback<LoginCallback>() {
                    @Override
                    public void onResponse(Call<LoginCallback> call, Response<LoginCallback> response) {
                        // body() is null for a non-2xx status, so an HTTP error reaches the
                        // listener as null, the same as a failure.
                        loginCallbackListener.onLoginCallback(response.body(), "validateLogin");
                    }

                    @Override
                    public void onFailure(Call<LoginCallback> call, Throwable t) {
                        // Refused connections, timeouts and JSON that Gson cannot parse all end
                        // here. The cause is dropped and only null is passed on.
                        loginCallbackListener.onLoginCallback(null, "validateLogin");
                    }
                });
    }
}
