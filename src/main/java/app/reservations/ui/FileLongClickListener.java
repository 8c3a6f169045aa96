/*
 * On a long press, opens the file menu dialog for this listener's file through
 * FileManagerActivity. Kind 0 wires the dialog to MessageDispatcher kind 8 and any other kind to
 * kind 9; each dispatcher carries this listener.
 */
package app.reservations.ui;

import android.view.View;

import gmin.app.reservations.ts.free.FileManagerActivity;

import java.io.File;

public final class FileLongClickListener implements View.OnLongClickListener {
    public final FileManagerActivity activity;
    public final File file;
    public final int kind;
    public FileLongClickListener(FileManagerActivity activity, File file, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.file = file;
    }
    @Override
    public boolean onLongClick(View view) {
        FileManagerActivity act = this.activity;
        switch (kind) {
            case 0:
                AppDataUtils.showFileMenuDialog(act.activity, file, new MessageDispatcher(8, this));
                break;
            default:
                AppDataUtils.showFileMenuDialog(act.activity, file, new MessageDispatcher(9, this));
                break;
        }
        // Returning false reports the long press as unhandled to the view.
        return false;
    }
}
