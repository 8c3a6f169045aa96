/*
 * Keeps groups of scroll views at the same offset: each registered view reports its scrolls to one
 * ScrollSyncer, which scrolls the other views in its list to the same x and y.
 * syncHorizontalScrolls links the date button strip with the reservation rows horizontally, and
 * syncVerticalScrolls links the service list with the reservation rows vertically. The syncing
 * flag stops the resulting scrollTo calls from feeding back, because the scroll they cause reports
 * into onScroll while the flag is set and is ignored. The three mode branches run the same steps.
 */
package app.reservations.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.ScrollView;

import app.reservations.ui.BaseActivity;
import gmin.app.reservations.ts.free.R;
import gmin.app.reservations.ts.free.SyncedHorizontalScrollView;
import gmin.app.reservations.ts.free.SyncedScrollView;

import java.util.ArrayList;

/*
 * 
 * This ScrollListener keeps all the scroll objects in sync.
 */
public final class ScrollSyncer implements ScrollListener{
   

    /**
     * The registered views; each must also be a View, because onScroll casts to View.
     */
    public ArrayList<ScrollSource> views;

    /**
     * True while onScroll pushes positions, so nested onScroll calls set off by scrollTo return at
     * once.
     */
    public volatile boolean syncing;

    /**
     * The axis of the last movement, worked out again in each onScroll from which offset changed.
     */
    public int scrollDirection;
    
    public final int mode;
    
    public ScrollSyncer(int mode) {
    	this.mode = mode;
    }

	public static void syncHorizontalScrolls(BaseActivity activity) {
		
		ScrollSyncer ssl = new ScrollSyncer(1);
	
		ArrayList<ScrollSource> sl = new ArrayList<ScrollSource>(4);
		ssl.views = sl;
	    ssl.syncing = false;
	    ssl.scrollDirection = View.SCROLL_AXIS_HORIZONTAL;
	
		ScrollSource srcDy = (SyncedHorizontalScrollView)activity.findViewById(R.id.date_buttons_hscroll);
        sl.add(srcDy);
        // Each view is added to the list and then given this syncer as its listener.
        srcDy.setScrollListener(ssl);
		ScrollSource srcDbs =(SyncedHorizontalScrollView)activity.findViewById(R.id.reservation_rows_hscroll);
        sl.add(srcDbs);
        srcDbs.setScrollListener(ssl);
	}

	public static void syncVerticalScrolls(BaseActivity activity) {
		
		ScrollSyncer ssl = new ScrollSyncer(2);
	
		ArrayList<ScrollSource> sl = new ArrayList<ScrollSource>(4);
		ssl.views = sl;
	    ssl.syncing = false;
	    // This starting axis is replaced on the first onScroll that moves, so it decides nothing.
	    ssl.scrollDirection = View.SCROLL_AXIS_HORIZONTAL;
	
		ScrollSource srcSl= (SyncedScrollView)activity.findViewById(R.id.srvcs_vscroll);
        sl.add(srcSl);
        srcSl.setScrollListener(ssl);
		ScrollSource srcSc =(SyncedScrollView)activity.findViewById(R.id.reservation_rows_vscroll);
        sl.add(srcSc);
        srcSc.setScrollListener(ssl);
	}

	@Override
	public void onScroll(FrameLayout sender, int x, int y, int oldx, int oldy) {
		switch(mode) {
		case 0:

			// Re-entry guard for scrolls caused by the loop below.
			if (syncing) return;

		    syncing=true;

		    // A horizontal change wins, so a step that changes both x and y counts as horizontal
		    // and moves only HorizontalScrollView targets. A call with no change clears the flag
		    // and returns.
		    if (x!=oldx) {
		        scrollDirection = View.SCROLL_AXIS_HORIZONTAL;
		    } else if (y!=oldy) {
		        scrollDirection = View.SCROLL_AXIS_VERTICAL;
		    } else {
		        syncing=false;
		        return;
		    }

		 // Sync all views' scroll positions 
		    for (ScrollSource _sv : this.views) {
		        View sv = (View)_sv;
		        // The sender is already at the new offset.
		        if (sv == sender)
		        	continue;
		        // Targets are picked by type: horizontal moves go to HorizontalScrollView,
		        // vertical moves to ScrollView or ListView, and other views are left alone. For
		        // example, a vertical drag on srvcs_vscroll from y 0 to 120 scrolls
		        // reservation_rows_vscroll to (x, 120).
		        if (scrollDirection == View.SCROLL_AXIS_HORIZONTAL && sv instanceof HorizontalScrollView) {
		            sv.scrollTo(x, y);
		        } else if (scrollDirection == View.SCROLL_AXIS_VERTICAL && sv instanceof ScrollView) {
		            sv.scrollTo(x, y);
		        } else if (scrollDirection == View.SCROLL_AXIS_VERTICAL && sv instanceof ListView) {
		            sv.scrollTo(x, y);
		        }
		    }

		    // The flag is cleared only after every target has been scrolled.
		    syncing = false;
			break;
		// Mode 1 and the default branch repeat the steps of mode 0 exactly.
		case 1:
			if (syncing) return;

		    syncing=true;

		    if (x!=oldx) {
		        scrollDirection = View.SCROLL_AXIS_HORIZONTAL;
		    } else if (y!=oldy) {
		        scrollDirection = View.SCROLL_AXIS_VERTICAL;
		    } else {
		        syncing=false;
		        return;
		    }

		 // Sync all views' scroll positions 
		    for (ScrollSource _sv : this.views) {
		        View sv = (View)_sv;
		        if (sv == sender)
		        	continue;
		        if (scrollDirection == View.SCROLL_AXIS_HORIZONTAL && sv instanceof HorizontalScrollView) {
		            sv.scrollTo(x, y);
		        } else if (scrollDirection == View.SCROLL_AXIS_VERTICAL && sv instanceof ScrollView) {
		            sv.scrollTo(x, y);
		        } else if (scrollDirection == View.SCROLL_AXIS_VERTICAL && sv instanceof ListView) {
		            sv.scrollTo(x, y);
		        }
		    }

		    syncing = false;
			break;
		default:
			if (syncing) return;

		    syncing=true;

		    if (x!=oldx) {
		        scrollDirection = View.SCROLL_AXIS_HORIZONTAL;
		    } else if (y!=oldy) {
		        scrollDirection = View.SCROLL_AXIS_VERTICAL;
		    } else {
		        syncing=false;
		        return;
		    }

		 // Sync all views' scroll positions 
		    for (ScrollSource _sv : this.views) {
		        View sv = (View)_sv;
		        if (sv == sender)
		        	continue;
		        if (scrollDirection == View.SCROLL_AXIS_HORIZONTAL && sv instanceof HorizontalScrollView) {
		            sv.scrollTo(x, y);
		        } else if (scrollDirection == View.SCROLL_AXIS_VERTICAL && sv instanceof ScrollView) {
		            sv.scrollTo(x, y);
		        } else if (scrollDirection == View.SCROLL_AXIS_VERTICAL && sv instanceof ListView) {
		            sv.scrollTo(x, y);
		        }
		    }

		    syncing = false;
			break;
		}
		return;
		
	}
}
