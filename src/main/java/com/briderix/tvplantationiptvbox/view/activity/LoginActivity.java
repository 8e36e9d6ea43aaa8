/*
 * Builds the launcher's list once in onCreate: it reads every stored account from AccountService,
 * oldest first, and gives that list to PopupwindowAdapter for the RecyclerView rv_logins.
 */
package com.briderix.tvplantationiptvbox.view.activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briderix.tvplantationiptvbox.R;
import com.briderix.tvplantationiptvbox.view.adapter.PopupwindowAdapter;

import iptv.box.app.model.storage.AccountService;

/** The launcher: lists the stored logins; tapping one logs in with it. */
public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        RecyclerView recyclerView = findViewById(R.id.rv_logins);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list is a snapshot read on the main thread, so accounts stored later appear only
        // when the activity is created again.
        recyclerView.setAdapter(new PopupwindowAdapter(new AccountService(this).getAccounts(), this));
    }
}
