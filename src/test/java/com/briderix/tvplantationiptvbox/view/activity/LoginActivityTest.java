/*
 * Drives the login launcher end to end under Robolectric. Each test starts the PanelServer stub on
 * a free port, writes its address where LoginPresenter reads it, stores logins, then launches
 * LoginActivity and taps or focuses its rows. Results are read from toasts, preferences, the
 * accounts table and the next started activity.
 */
package com.briderix.tvplantationiptvbox.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briderix.tvplantationiptvbox.R;
import com.briderix.tvplantationiptvbox.view.adapter.PopupwindowAdapter;
import com.briderix.tvplantationiptvbox.view.adapter.PopupwindowAdapter$Myviewholder_ViewBinding;
import com.sun.net.httpserver.HttpServer;

import iptv.box.app.common.constants.AppConstants;
import iptv.box.app.model.storage.AccountService;

import java.net.ServerSocket;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.PanelServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @Before
    public void startPanelServer() throws Exception {
        // Port 0 lets the system pick a free port; the accounts file path is resolved against the
        // test run's working directory.
        server = PanelServer.start(0, Path.of("stubs/accounts.csv"));
        pointAt(server.getAddress().getPort());
    }

    @After
    public void stopPanelServer() {
        server.stop(0);
    }

    private void pointAt(int port) {
        prefs("loginPrefsserverurl").edit().putString(AppConstants.SERVER_URL_WITH_PORT, "http://127.0.0.1:" + port).commit();
    }

    private SharedPreferences prefs(String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Stores the logins (username, password pairs) and starts the launcher. */
    private LoginActivity start(String... logins) {
        // Arguments come in username and password pairs, so ("alice","secret1","bob","secret2")
        // stores two rows, at i = 0 and i = 2. An odd count makes logins[i + 1] throw.
        for (int i = 0; i < logins.length; i += 2) {
            new AccountService(context).addAccount("", logins[i], logins[i + 1], AppConstants.ACCOUNT_TYPE, "old.example");
        }
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // rows are laid out before the idle.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return activity;
    }

    private View row(LoginActivity activity, int position) {
        // findViewByPosition returns null for a position that is not laid out.
        return ((RecyclerView) activity.findViewById(R.id.rv_logins)).getLayoutManager().findViewByPosition(position);
    }

    /** Taps a row and returns the toast that the login's outcome shows. */
    private String tapRow(LoginActivity activity, int position) throws InterruptedException {
        int shown = ShadowToast.shownToastCount();
        row(activity, position).performClick();
        // The Retrofit callback is posted to the main looper, so the loop keeps idling it. It
        // polls up to 400 times at 25 ms, about 10 seconds, for a toast beyond the count taken
        // before the click. If none shows, the latest older text, or null, is returned.
        for (int i = 0; i < 400 && ShadowToast.shownToastCount() == shown; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void listsStoredLoginsAndBindsNullEntryBare() {
        LoginActivity activity = start("alice", "secret1", "bob", "secret2");
        assertEquals("alice", ((TextView) row(activity, 0).findViewById(R.id.tv_username)).getText().toString());
        assertEquals("bob", ((TextView) row(activity, 1).findViewById(R.id.tv_username)).getText().toString());

        // A single null entry checks the adapter's empty case: the test expects blank text and no
        // click listener on the row.
        PopupwindowAdapter adapter = new PopupwindowAdapter(Collections.singletonList(null), activity);
        PopupwindowAdapter.Myviewholder holder = adapter.onCreateViewHolder(activity.findViewById(R.id.rv_logins), 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("", holder.tv_username.getText().toString());
        assertFalse(holder.rlOuter.hasOnClickListeners());
    }

    @Test
    public void focusScalesRowUpAndBack() {
        LoginActivity activity = start("alice", "secret1", "bob", "secret2");
        // Focus must scale the row to 1.09 and give it the selector_userlist background. Moving
        // focus to row 0 must bring row 1 back to 1.00 within the 300 ms idle.
        row(activity, 1).requestFocus();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1.09f, row(activity, 1).getScaleX(), 0.001f);
        assertEquals(1.09f, row(activity, 1).getScaleY(), 0.001f);
        assertEquals(R.drawable.selector_userlist, shadowOf(row(activity, 1).getBackground()).getCreatedFromResId());
        row(activity, 0).requestFocus();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1.00f, row(activity, 1).getScaleX(), 0.001f);
        assertEquals(1.00f, row(activity, 1).getScaleY(), 0.001f);
    }

    @Test
    @Config(qualifiers = "large")
    public void largeScreenBindFocusesFirstRow() {
        LoginActivity activity = start("alice", "secret1");
        assertTrue(row(activity, 0).hasFocus());
        assertEquals(1.09f, row(activity, 0).getScaleX(), 0.001f);
        assertEquals(R.drawable.shape_userlist_focused, shadowOf(row(activity, 0).getBackground()).getCreatedFromResId());
    }

    @Test
    public void viewBindingBindsAndUnbindsOnce() {
        View view = row(start("alice", "secret1"), 0);
        PopupwindowAdapter.Myviewholder holder = (PopupwindowAdapter.Myviewholder) ((RecyclerView) view.getParent()).getChildViewHolder(view);
        // Clearing the fields first shows that the binding constructor fills them, not the
        // adapter's earlier bind.
        holder.tv_username = null;
        holder.rlOuter = null;
        PopupwindowAdapter$Myviewholder_ViewBinding binding = new PopupwindowAdapter$Myviewholder_ViewBinding(holder, view);
        assertSame(view.findViewById(R.id.tv_username), holder.tv_username);
        assertSame(view, holder.rlOuter);
        binding.unbind();
        assertNull(holder.tv_username);
        assertNull(holder.rlOuter);
        // unbind clears both fields once; a second call must fail with IllegalStateException.
        assertThrows(IllegalStateException.class, binding::unbind);
    }

    @Test
    public void accountStoredOnceForSameUsernamePasswordAndServer() {
        AccountService accounts = new AccountService(context);
        accounts.addAccount("", "alice", "secret1", AppConstants.ACCOUNT_TYPE, "host");
        // The dns and server url arguments are both "host" here. The next two checks change only
        // the password, then the server, and neither may match.
        assertTrue(accounts.accountExists("", "alice", "secret1", "host", AppConstants.ACCOUNT_TYPE, "host"));
        assertFalse(accounts.accountExists("", "alice", "other", "host", AppConstants.ACCOUNT_TYPE, "host"));
        assertFalse(accounts.accountExists("", "alice", "secret1", "other", AppConstants.ACCOUNT_TYPE, "other"));
    }

    @Test
    public void activeLoginSavesSessionAndOpensDashboard() throws Exception {
        prefs("allowedFormat").edit().putString("allowedFormat", "m3u8").commit();
        LoginActivity activity = start("alice", "secret1");
        assertEquals(activity.getString(R.string.logged_in), tapRow(activity, 0));
        SharedPreferences session = prefs("loginPrefs");
        assertEquals("alice", session.getString("username", null));
        assertEquals("127.0.0.1:" + server.getAddress().getPort(), session.getString(AppConstants.SERVER_URL_WITH_PORT, null));
        assertEquals("checked", prefs("automation_channels").getString("automation_channels", null));
        assertEquals("checked", prefs("automation_epg").getString("automation_epg", null));
        assertEquals("all", prefs("epgchannelupdate").getString("epgchannelupdate", null));
        assertTrue(prefs("auto_start").getBoolean("full_epg", false));
        assertEquals("m3u8", prefs("allowedFormat").getString("allowedFormat", null));
        assertEquals(NewDashboardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // A second login with the same account and server must add no row.
        tapRow(activity, 0);
        // the login stored at start (another server url) and the one the first login stored
        assertEquals(2, new AccountService(context).getAccounts().size());
    }

    @Test
    public void refusedLoginsShowWhy() throws Exception {
        // Two refusal paths are checked. An account the stub reports with status Expired gives
        // invalid_status followed by that status text. A wrong password, for which the stub sends
        // only {"auth":0}, gives invalid_details.
        LoginActivity activity = start("bob", "secret2", "alice", "wrong");
        assertEquals(context.getString(R.string.invalid_status) + "Expired", tapRow(activity, 0));
        assertEquals(context.getString(R.string.invalid_details), tapRow(activity, 1));
    }

    @Test
    public void unreachableServerShowsInvalidResponse() throws Exception {
        // Binding a free port and then closing it leaves an address with nothing listening. The
        // connection is refused, the presenter passes null, and the toast must be
        // invalid_server_response.
        try (ServerSocket closed = new ServerSocket(0)) {
            pointAt(closed.getLocalPort());
        }
        assertEquals(context.getString(R.string.invalid_server_response), tapRow(start("alice", "secret1"), 0));
    }
}
