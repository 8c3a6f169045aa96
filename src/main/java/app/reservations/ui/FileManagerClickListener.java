/*
 * Dispatches clicks on the file manager screen by the action number fixed at construction. Actions
 * 0 and 1 pass the clicked view to the activity's onButtonClick. Every other value navigates to
 * whatever the clicked view's content description names, through navigateTo.
 */
package app.reservations.ui;

import android.view.View;

import gmin.app.reservations.ts.free.FileManagerActivity;

public final class FileManagerClickListener implements View.OnClickListener {
    public final int action;
    public final FileManagerActivity activity;

    public FileManagerClickListener(FileManagerActivity fileManagerActivity, int i) {
        this.action = i;
        this.activity = fileManagerActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int action = this.action;
        FileManagerActivity fileManagerActivity = this.activity;
        switch (action) {
            case 0:
                fileManagerActivity.onButtonClick(view);
                return;
            case 1:
                fileManagerActivity.onButtonClick(view);
                return;
            case 2: {
                // The clicked view must carry a content description. A null description makes
                // toString throw here.
                String description = view.getContentDescription().toString();
                int code = FileManagerActivity.DEFAULT_CODE;
                fileManagerActivity.navigateTo(description);
                return;
            }
            case 3: {
                String description = view.getContentDescription().toString();
                int code = FileManagerActivity.DEFAULT_CODE;
                fileManagerActivity.navigateTo(description);
                return;
            }
            default: {
                String description = view.getContentDescription().toString();
                int code = FileManagerActivity.DEFAULT_CODE;
                fileManagerActivity.navigateTo(description);
                return;
            }
        }
    }
}
