package com.briderix.tvplantationiptvbox.view.activity;

import android.app.Activity;

/** The screen opened after a login; the dashboard's own screens are not part of this code. */
public class NewDashboardActivity extends Activity {
}
