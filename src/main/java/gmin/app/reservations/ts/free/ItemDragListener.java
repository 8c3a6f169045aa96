package gmin.app.reservations.ts.free;

import android.content.ContentValues;
import android.view.DragEvent;
import android.view.View;

import app.groupcolor.ItemButton;
import app.groupcolor.ItemListFragment;
import app.reservations.ui.AppDataUtils;

/**
 * Drop target of the group order lists. The dragged button carries "TDR_<group id>" as clip text;
 * dropped on another button, that group moves to the target's place in the order. Kind 0 serves
 * SetGrpListPositionAct (the order is saved by its OK button); any other kind serves
 * ItemListFragment, where the new order is saved at once.
 */
public final class ItemDragListener implements View.OnDragListener {
    public final int kind;
    public final Object target;

    public ItemDragListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean onDrag(View view, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                return true;
            case DragEvent.ACTION_DRAG_ENTERED:
                view.setAlpha(0.5f);
                return true;
            case DragEvent.ACTION_DRAG_EXITED:
            case DragEvent.ACTION_DRAG_ENDED:
                view.setAlpha(1f);
                return true;
            case DragEvent.ACTION_DROP: {
                view.setAlpha(1f);
                if (event.getClipData() == null || event.getClipData().getItemCount() == 0) {
                    return false;
                }
                CharSequence tag = event.getClipData().getItemAt(0).getText();
                if (tag == null || !tag.toString().startsWith("TDR_")) {
                    return false;
                }
                long draggedId = Long.parseLong(tag.toString().substring(4));
                int toPos = ((ItemButton) view).position;
                if (kind == 0) {
                    SetGrpListPositionAct act = (SetGrpListPositionAct) target;
                    if (move(act.itemIds, draggedId, toPos)) {
                        act.populateItemsList();
                    }
                } else {
                    ItemListFragment fragment = (ItemListFragment) target;
                    if (move(fragment.itemIds, draggedId, toPos)) {
                        ContentValues cv = new ContentValues();
                        for (int i = 0; i < fragment.itemIds.length; i++) {
                            cv.clear();
                            cv.put(fragment.getString(R.string.tc_grp_list_position), i);
                            AppDataUtils.updateCuGroup(fragment.itemIds[i], cv, fragment.requireActivity(), fragment.dbHelper);
                        }
                        fragment.populateItems();
                    }
                }
                return true;
            }
            default:
                return true;
        }
    }

    /** Moves id to position toPos, shifting the ids between; false when nothing changes. */
    private static boolean move(long[] ids, long id, int toPos) {
        int from = -1;
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == id) {
                from = i;
            }
        }
        if (from == -1 || toPos < 0 || toPos >= ids.length || from == toPos) {
            return false;
        }
        if (from < toPos) {
            System.arraycopy(ids, from + 1, ids, from, toPos - from);
        } else {
            System.arraycopy(ids, toPos, ids, toPos + 1, from - toPos);
        }
        ids[toPos] = id;
        return true;
    }
}
