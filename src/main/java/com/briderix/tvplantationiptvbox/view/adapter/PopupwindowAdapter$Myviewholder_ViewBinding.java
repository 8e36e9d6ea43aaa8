/*
 * Binds and unbinds the two views of a PopupwindowAdapter row holder. The constructor looks up
 * tv_username and rl_outer in the row view and stores them on the holder. unbind then clears the
 * target and both fields, so it can succeed once per binding.
 */
package com.briderix.tvplantationiptvbox.view.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.briderix.tvplantationiptvbox.R;

import butterknife.internal.Utils;

public class PopupwindowAdapter$Myviewholder_ViewBinding implements Unbinder {
    public PopupwindowAdapter.Myviewholder target;

    public PopupwindowAdapter$Myviewholder_ViewBinding(PopupwindowAdapter.Myviewholder myviewholder, View view) {
        this.target = myviewholder;
        // findRequiredViewAsType fails with an exception if the id is absent or the view has
        // another type, and the quoted field name goes into that message.
        myviewholder.tv_username = Utils.findRequiredViewAsType(view, R.id.tv_username, "field 'tv_username'", TextView.class);
        myviewholder.rlOuter = Utils.findRequiredViewAsType(view, R.id.rl_outer, "field 'rlOuter'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        PopupwindowAdapter.Myviewholder myviewholder = this.target;
        // A second unbind finds target already null and throws, rather than clearing anything
        // twice.
        if (myviewholder != null) {
            this.target = null;
            myviewholder.tv_username = null;
            myviewholder.rlOuter = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
