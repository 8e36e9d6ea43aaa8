/*
 * Shows saved logins as a RecyclerView list and logs in with the one the user picks. Each bound
 * row shows a username, and clicking it hands that entry's username and password to the
 * LoginPresenter, which is built in the constructor with this adapter as its listener.
 * onLoginCallback handles the login reply. An authenticated, Active reply is written to the
 * "loginPrefs" preferences, several setting preferences get defaults where they are empty, the
 * account is stored if new, and NewDashboardActivity is opened. Rows grow to 1.09 scale while
 * focused through FocusAnimationListener.
 */
package com.briderix.tvplantationiptvbox.view.adapter;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.briderix.tvplantationiptvbox.R;
import com.briderix.tvplantationiptvbox.model.callback.FacebookGmailCallBack;
import com.briderix.tvplantationiptvbox.model.callback.LoginCallback;
import com.briderix.tvplantationiptvbox.view.activity.NewDashboardActivity;

import iptv.box.app.common.constants.AppConstants;
import iptv.box.app.model.storage.AccountService;
import iptv.box.app.presenter.LoginPresenter;
import iptv.box.app.ui.listener.LoginCallbackListener;

import java.util.ArrayList;
import java.util.List;

public class PopupwindowAdapter extends RecyclerView.Adapter<PopupwindowAdapter.Myviewholder> implements LoginCallbackListener {
    /**
     * Backs the rows, and getItemCount reads its size, so it must not be null; single entries may
     * be null and then bind as blank rows.
     */
    public List<FacebookGmailCallBack.Logindetail> LoginDetails;
    public Context context;
    /**
     * The row position that asks for focus when bound on a large screen; nothing in this class
     * changes it.
     */
    public int focusedIndex = 0;
    /**
     * This and the other preference and editor fields stay null until a successful login fills
     * them in onLoginCallback.
     */
    public SharedPreferences allowedFormatPrefs;
    public SharedPreferences timeFormatPrefs;
    public SharedPreferences epgUpdatePrefs;
    public SharedPreferences automationChannelsPrefs;
    public SharedPreferences automationEpgPrefs;
    public SharedPreferences.Editor autoStartEditor;
    public SharedPreferences.Editor timeFormatEditor;
    public SharedPreferences.Editor epgUpdateEditor;
    public SharedPreferences.Editor allowedFormatEditor;
    public SharedPreferences.Editor automationChannelsEditor;
    public SharedPreferences.Editor automationEpgEditor;
    public SharedPreferences autoStartPrefs;

    /**
     * Created with this adapter as its listener, so login results come back to the callback
     * methods below.
     */
    public LoginPresenter loginPresenter;
    /**
     * Replaced with a new AccountService on every successful login.
     */
    public AccountService accountService;

    public PopupwindowAdapter(List<FacebookGmailCallBack.Logindetail> logindetails, Context context) {
        // The given list itself is kept, so changes the caller makes to it show up after the
        // adapter is notified.
        this.LoginDetails = logindetails;
        this.context = context;
        loginPresenter = new LoginPresenter(this, context);
    }

    @NonNull
    @Override
    public PopupwindowAdapter.Myviewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only to supply layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_rvopopupwindow, parent, false);
        return new PopupwindowAdapter.Myviewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PopupwindowAdapter.Myviewholder holder, int position) {

        FacebookGmailCallBack.Logindetail logindetail = LoginDetails.get(position);

        if (logindetail != null) {
            // These final copies are what the click listener captures, and the listener is
            // replaced on every bind, so a recycled row always logs in with its current entry.
            final String username = logindetail.getUsername();
            final String password = logindetail.getPassword();
            holder.tv_username.setText(logindetail.getUsername());

            // Without a context the large-screen focus step is skipped, but the click and focus
            // listeners are still set.
            if (context != null) {

                // on large screens the entry at focusedIndex takes the focus
                if ((this.context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                    // focusedIndex starts at 0, so on large screens the first row takes focus. It
                    // uses the same 1.09 scale the focus listener applies, so it looks like any
                    // focused row.
                    // The row is not attached while it is bound, so focus is asked for once it
                    // is, and the row is scaled only when it gets it.
                    if (position == focusedIndex) {
                        holder.rlOuter.post(new Runnable() {
                            @Override
                            public void run() {
                                // requestFocus returns false when the row cannot take focus, and
                                // then it is left unscaled. The focus listener is already set when
                                // this runs, so it fires first with selector_userlist, and the
                                // background set here then replaces it.
                                if (holder.rlOuter.requestFocus()) {
                                    animateScaleY(1.09f, holder.rlOuter);
                                    animateScaleX(1.09f, holder.rlOuter);
                                    holder.rlOuter.setBackgroundResource(R.drawable.shape_userlist_focused);
                                }
                            }
                        });
                    }
                }
            }
            holder.rlOuter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // Exceptions thrown by the presenter are swallowed, so a failing call
                        // gives the user no feedback.
                        loginPresenter.validateLogin(username, password);


                    } catch (Exception e) {
                        // login failures are ignored here
                    }
                }
            });
        } else {
            // Clearing both text and click listener keeps a recycled holder from showing or
            // logging in with an earlier entry.
            holder.tv_username.setText("");
            holder.rlOuter.setOnClickListener(null);
        }
        // Set on every bind, null entries included, and each new listener replaces the one left on
        // a recycled row.
        holder.rlOuter.setOnFocusChangeListener(new FocusAnimationListener(holder.rlOuter));

    }

    @Override
    public int getItemCount() {
        return LoginDetails.size();
    }


    /**
     * The constructor looks up both views by id, so a holder is usable without calling the
     * generated binding class.
     */
    public class Myviewholder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_username)
        public TextView tv_username;
        @BindView(R.id.rl_outer)
        public RelativeLayout rlOuter;


        public Myviewholder(@NonNull View itemView) {
            super(itemView);

            tv_username = itemView.findViewById(R.id.tv_username);
            rlOuter = itemView.findViewById(R.id.rl_outer);
        }
    }

    /**
     * A single-value ObjectAnimator starts from the view's current scaleX, so repeated calls ease
     * toward scale over 150 ms instead of jumping.
     */
    public final void animateScaleX(float scale, RelativeLayout view) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", scale);
        scaleX.setDuration(150);
        scaleX.start();
    }

    /**
     * Same as animateScaleX, but for scaleY, and also 150 ms.
     */
    public final void animateScaleY(float scale, RelativeLayout view) {
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", scale);
        scaleY.setDuration(150);
        scaleY.start();
    }

    /**
     * Left empty: of the listener methods, this adapter acts only through onLoginCallback and
     * showMessage.
     */
    @Override
    public void onLoginResult(LoginCallback loginCallback, String method, ArrayList<String> playlistName) {

    }

    @Override
    public void onPlaylistLoaded(ArrayList<String> loadedPlaylist, String playlistName) {

    }

    @Override
    public void onLoginCallback(LoginCallback loginCallback, String method) {
        // With a null context nothing happens at all, not even a message.
        if (this.context != null) {
            if (loginCallback != null && loginCallback.getUserInfo() != null) {

                // Only auth 1 counts as authenticated. Any other value shows invalid_details, and
                // only when method is "validateLogin", so method must not be null here.
                if (loginCallback.getUserInfo().getAuth() == 1) {
                    String status = loginCallback.getUserInfo().getStatus();
                    // Matching is exact and case-sensitive: any other status goes to the else
                    // branch, whose toast appends the status text.
                    if (status.equals("Active")) {
                        String username = loginCallback.getUserInfo().getUsername();
                        String password = loginCallback.getUserInfo().getPassword();
                        String serverPort = loginCallback.getServerInfo().getPort();
                        String serverUrl = loginCallback.getServerInfo().getUrl();
                        String expDate = loginCallback.getUserInfo().getExpDate();
                        String isTrial = loginCallback.getUserInfo().getIsTrial();
                        String activeCons = loginCallback.getUserInfo().getActiveCons();
                        String createdAt = loginCallback.getUserInfo().getCreatedAt();
                        String maxConnections = loginCallback.getUserInfo().getMaxConnections();

                        List<String> allowedOutputFormats = loginCallback.getUserInfo().getAllowedOutputFormats();
                        String serverProtocol = loginCallback.getServerInfo().getServerProtocol();
                        String httpsPort = loginCallback.getServerInfo().getHttpsPort();
                        String rtmpPort = loginCallback.getServerInfo().getRtmpPort();
                        String timezone = loginCallback.getServerInfo().getTimezone();
                        if (allowedOutputFormats.size() != 0) {
                            String format = allowedOutputFormats.get(0);
                        }
                        SharedPreferences serverPrefs = this.context.getSharedPreferences("loginPrefsserverurl", Context.MODE_PRIVATE);
                        String oldServerUrlWithPort = serverPrefs.getString(AppConstants.SERVER_URL_WITH_PORT, "").toLowerCase();
                        SharedPreferences.Editor editor = this.context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).edit();
                        editor.putString("username", username);
                        editor.putString("password", password);
                        editor.putString("serverPort", serverPort);
                        editor.putString("serverUrl", serverUrl);
                        editor.putString("expDate", expDate);
                        editor.putString("isTrial", isTrial);
                        editor.putString("activeCons", activeCons);
                        editor.putString("createdAt", createdAt);
                        editor.putString("maxConnections", maxConnections);
                        // Joins host and port with a colon, so a serverUrl of host and a
                        // serverPort of 8080 are stored as host:8080.
                        editor.putString(AppConstants.SERVER_URL_WITH_PORT, serverUrl + ":" + serverPort);
                        editor.putString("serverProtocol", serverProtocol);
                        editor.putString("serverPortHttps", httpsPort);
                        editor.putString("serverPortRtmp", rtmpPort);
                        editor.putString("serverTimeZone", timezone);
                        // apply writes to disk in the background, but the new values are readable
                        // from these preferences at once.
                        editor.apply();
                        allowedFormatPrefs = this.context.getSharedPreferences("allowedFormat", Context.MODE_PRIVATE);
                        timeFormatPrefs = this.context.getSharedPreferences("timeFormat", Context.MODE_PRIVATE);
                        epgUpdatePrefs = this.context.getSharedPreferences("epgchannelupdate", Context.MODE_PRIVATE);
                        automationChannelsPrefs = this.context.getSharedPreferences("automation_channels", Context.MODE_PRIVATE);
                        automationEpgPrefs = this.context.getSharedPreferences("automation_epg", Context.MODE_PRIVATE);
                        allowedFormatEditor = allowedFormatPrefs.edit();
                        timeFormatEditor = timeFormatPrefs.edit();
                        epgUpdateEditor = epgUpdatePrefs.edit();
                        automationChannelsEditor = automationChannelsPrefs.edit();
                        automationEpgEditor = automationEpgPrefs.edit();

                        autoStartPrefs = this.context.getSharedPreferences("auto_start", Context.MODE_PRIVATE);
                        autoStartEditor = autoStartPrefs.edit();

                        if (autoStartEditor != null) {
                            // full_epg is set to true on every successful login, while the keys
                            // below are written only when empty, which keeps any earlier user
                            // choice.
                            autoStartEditor.putBoolean("full_epg", true);
                            autoStartEditor.apply();
                        }


                        if (automationChannelsPrefs.getString("automation_channels", "").equals("")) {
                            automationChannelsEditor.putString("automation_channels", "checked");
                            automationChannelsEditor.apply();
                        }

                        if (automationEpgPrefs.getString("automation_epg", "").equals("")) {
                            automationEpgEditor.putString("automation_epg", "checked");
                            automationEpgEditor.apply();
                        }

                        // Resets a static flag shared through AppConstants.
                        AppConstants.LOGIN_STATE_FLAG = false;

                        if (allowedFormatPrefs.getString("allowedFormat", "").equals("")) {
                            allowedFormatEditor.putString("allowedFormat", "ts");
                            allowedFormatEditor.apply();
                        }


                        // The default passed here is DEFAULT_TIME_FORMAT, so a missing key reads
                        // as that value and is not written; only a stored empty string is
                        // replaced.
                        if (timeFormatPrefs.getString("timeFormat", AppConstants.DEFAULT_TIME_FORMAT).equals("")) {
                            timeFormatEditor.putString("timeFormat", AppConstants.DEFAULT_TIME_FORMAT);
                            timeFormatEditor.apply();
                        }

                        if (epgUpdatePrefs.getString("epgchannelupdate", "").equals("")) {
                            epgUpdateEditor.putString("epgchannelupdate", "all");
                            epgUpdateEditor.apply();
                        }

                        // store the account unless it is already known
                        accountService = new AccountService(this.context);
                        if (!AppConstants.ACCOUNT_SAVE_DISABLED) {
                            // The account is added only when accountExists reports no match, so
                            // logging in again with the same entry does not store a duplicate.
                            if (!accountService.accountExists("", username, password
                                    , serverUrl, AppConstants.ACCOUNT_TYPE,
                                    serverUrl)) {
                                accountService.addAccount("",
                                        username, password, AppConstants.ACCOUNT_TYPE,
                                        serverUrl);
                            }
                        }
                        // hideProgress is empty in this class, so these calls do nothing here.
                        Toast.makeText(context, context.getResources().getString(R.string.logged_in), Toast.LENGTH_SHORT).show();
                        hideProgress();
                        Intent intent = new Intent(context, NewDashboardActivity.class);
                        context.startActivity(intent);
                        ((Activity) context).finish();

                    } else {
                        hideProgress();
                        Toast.makeText(context, context.getResources().getString(R.string.invalid_status) + status, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (method.equals("validateLogin")) {
                        hideProgress();
                        Toast.makeText(context, context.getResources().getString(R.string.invalid_details), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // A null callback or missing user info ends here with invalid_server_response, and
                // nothing is saved.
                hideProgress();
                showMessage(this.context.getResources().getString(R.string.invalid_server_response));
            }
        }

    }

    @Override
    public void onError(String message) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void showMessage(String message) {
        // Toasts with the adapter's context; used for the invalid server response message.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStatus(String message) {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void onListLoaded(ArrayList<String> loadedLists, String message) {

    }

    /**
     * One listener per bound row, tied to that row's view. Gaining focus scales the row to 1.09,
     * losing it scales back to 1.0, and both set selector_userlist as the background.
     */
    public class FocusAnimationListener implements View.OnFocusChangeListener {

        public final View focusedView;


        public FocusAnimationListener(View view) {
            this.focusedView = view;
        }

        /**
         * Animates alpha to 0.6 only when dim is true; with false it does nothing, so losing focus
         * leaves alpha as it is.
         */
        public final void animateAlpha(boolean dim) {
            if (dim) {
                ObjectAnimator alpha = ObjectAnimator.ofFloat(this.focusedView, "alpha", 0.6f);
                alpha.setDuration(150);
                alpha.start();
            }
        }

        /**
         * Each call starts a 150 ms animation from the current value, so quick focus changes ease
         * between 1.0 and 1.09 without jumping.
         */
        public final void animateScaleX(float scale) {
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(this.focusedView, "scaleX", scale);
            scaleX.setDuration(150);
            scaleX.start();
        }

        public final void animateScaleY(float scale) {
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(this.focusedView, "scaleY", scale);
            scaleY.setDuration(150);
            scaleY.start();
        }

        @Override
        @SuppressLint({"ResourceType"})
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                animateScaleX(1.09f);
                animateScaleY(1.09f);
                // Logs the row's tag at error level on each focus gain; the string concatenation
                // turns a null tag into the text null.
                Log.e("id is", "" + focusedView.getTag());
                this.focusedView.setBackgroundResource(R.drawable.selector_userlist);
            } else {
                animateScaleX(1.00f);
                animateScaleY(1.00f);
                animateAlpha(false);
                this.focusedView.setBackgroundResource(R.drawable.selector_userlist);
            }
        }
    }
}
