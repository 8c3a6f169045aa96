package app.reservations.ui;

import android.content.ClipData;
import android.content.ClipDescription;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.View.DragShadowBuilder;
import android.view.View.OnLongClickListener;

/**
 * Long click listener that starts dragging the clicked view with its tag as clip data.
 */
public final class DragStartListener implements OnLongClickListener {

    /**
     * Mode 0 uses shadow style 0 and a light grey shadow drawable; the other modes use style 1.
     */
    public final int mode;
    
    public DragStartListener(int mode) {
    	this.mode = mode;
    }

	@Override
	public boolean onLongClick(View view) {
		switch(mode) {
		case 0:
			// The view's tag must be a CharSequence. It serves as both the clip label and the
			// single plain-text item.
			ClipData.Item item = new ClipData.Item((CharSequence) view.getTag());
	        ClipData dragData = new ClipData((CharSequence) view.getTag(),
                    new String[] { ClipDescription.MIMETYPE_TEXT_PLAIN },
                    item);

	        DragShadowBuilder myShadow = new ColorDragShadowBuilder(view, 0); 
	        // shadow is a static field, so this grey stays set for later drags in any mode.
	        ColorDragShadowBuilder.shadow = new ColorDrawable(Color.LTGRAY);
	        view.startDrag(dragData,  // the dragData that will represent the data to be dragged
	                myShadow,    // the drag shadow builder
	                null,          // no local data
	                0              // flags
	        		);
			break;
		case 1:
			ClipData.Item itm = new ClipData.Item((CharSequence) view.getTag());
	        ClipData dragDt = new ClipData((CharSequence) view.getTag(),
                    new String[] { ClipDescription.MIMETYPE_TEXT_PLAIN },
                    itm);
	        DragShadowBuilder shadowB = new ColorDragShadowBuilder(view, 1); 
	        view.startDrag(dragDt,  // the dragData that will represent the data to be dragged
	        		shadowB,    // the drag shadow builder
	                null,          // no local data
	                0              // flags
	        		);
			break;
		default:
			ClipData.Item items = new ClipData.Item((CharSequence) view.getTag());
	        ClipData dragDatas = new ClipData((CharSequence) view.getTag(),
                    new String[] { ClipDescription.MIMETYPE_TEXT_PLAIN },
                    items);
	        DragShadowBuilder shadowBuilder = new ColorDragShadowBuilder(view, 1); 
	        view.startDrag(dragDatas,  // the dragData that will represent the data to be dragged
	        		shadowBuilder,    // the drag shadow builder
	                null,          // no local data
	                0              // flags
	        		);
			break;
		}
		// The long click is reported as not consumed.
		return false;
	}

}
