/*
 * A callback interface for the login flow. Of its methods, LoginPresenter calls only
 * onLoginCallback, and always on the main thread.
 */
package iptv.box.app.ui.listener;

import com.briderix.tvplantationiptvbox.model.callback.LoginCallback;

import java.util.ArrayList;

/** Receives what LoginPresenter reports. */
public interface LoginCallbackListener {
    void onLoginResult(LoginCallback loginCallback, String method, ArrayList<String> playlistName);

    void onPlaylistLoaded(ArrayList<String> loadedPlaylist, String playlistName);

    /**
     * loginCallback is null when the request failed or the status was not 2xx; method is
     * "validateLogin".
     */
    void onLoginCallback(LoginCallback loginCallback, String method);

    void onError(String message);

    void onStart();

    void showMessage(String message);

    void onStatus(String message);

    void hideProgress();

    void onListLoaded(ArrayList<String> loadedLists, String message);
}
