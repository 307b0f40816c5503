/*
 * Handles a row's down button by asking the user to confirm a take-down or restore. It also hands
 * the adapter the row state that handleMessage later uses.
 */
package au.com.valtevio.today.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import au.com.valtevio.today.R;
import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.beans.user.MyPostBean;
import au.com.valtevio.today.utils.BaseUtils;

class StatusToggleListener implements View.OnClickListener {
    final PostAdapter adapter;
    final int position;
    final MyPostBean post;
    final PostAdapter.ViewHolder holder;

    StatusToggleListener(PostAdapter adapter, int position, MyPostBean post, PostAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.post = post;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // A user who is not logged in only gets the login dialog, and no adapter state changes.
        if (BaseUtils.refreshLoginState(this.adapter.activity)) {
            // Stored before the dialog, because the reply handling reads the row at
            // selectedPosition.
            this.adapter.selectedPosition = this.position;
            this.adapter.isTopPending = false;
            String status = this.post.getStatus();
            String title = null;
            String message = null;
            String positive = null;
            // Status "1" offers a take-down; any other status offers a restore.
            if (status.equals("1")) {
                title = "客官且慢...";
                message = "确定删除该分类信息吗?";
                positive = "下架";
            } else {
                title = "恢复信息";
                message = "确定恢复该分类信息吗?";
                positive = "恢复";
            }
            // The toggle request starts only from the positive button, through
            // ToggleConfirmListener; cancel sends nothing.
            new AlertDialog.Builder(this.adapter.activity).setTitle(title).setMessage(message).setPositiveButton(positive, new ToggleConfirmListener(this)).setNegativeButton("取消", (dialog, which) -> v.setEnabled(true)).setOnCancelListener(dialog -> v.setEnabled(true)).create().show();
            // The button is disabled and tagged right away. The finished message that follows a
            // toggle request re-enables it.
            this.adapter.pressedButton = (TextView) v;
            this.adapter.pressedButton.setTag(this.position);
            this.adapter.pressedButton.setEnabled(false);
            // Captures this row's top, share and status views for the toggle case in
            // handleMessage.
            this.adapter.topButton = this.holder.top;
            this.adapter.shareButton = this.holder.share;
            this.adapter.statusView = this.holder.statusText;
            return;
        }
        new LoginConfirmDialog(this.adapter.activity, R.style.MediaTodayDialog).show();
    }
}
