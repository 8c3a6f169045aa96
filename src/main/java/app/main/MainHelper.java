/*
 * Gathers unrelated helpers in one final class that also implements four interfaces; the
 * overriding methods d, g and o each build and return a new object and read no fields. The static
 * helpers handle an editor deletion that treats emoji spans as whole units, a photo folder path
 * under the configured backup folder, and the launch of an ad overlay, either directly or through
 * an activity intent. The instance methods fill views inside a given screen and pass this object
 * to the click listeners they create. The class holds no state of its own.
 */
package app.main;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.emoji2.text.EmojiSpan;

import c4.p0_2;

import c8.w_2;

import com.google.android.gms.ads.internal.overlay.AdOverlayInfoParcel;
import com.google.android.gms.internal.ads.dd0;
import com.google.android.gms.internal.ads.f80;
import com.google.android.gms.internal.ads.k0_2;
import com.google.android.gms.internal.ads.uk;
import com.google.android.gms.internal.ads.yk;

import app.reservations.ui.BaseActivity;

import e9.n_2;

import g4.b_2;

import gmin.app.reservations.ts.free.CsAppMl21Activity;
import gmin.app.reservations.ts.free.R;

import app.reservations.ui.ConfigStore;

import java.io.File;
import java.util.ArrayList;
import java.util.TreeMap;

import app.ads.ipc.c_2;

import app.util.r_2;

import strings.StringUtils;

import app.reservations.ui.MessageCallback;
import app.reservations.ui.PendingUpdate;
import app.reservations.ui.AppDataUtils;
import app.reservations.ui.DatabaseHelper;

import y3.k_2;

import a3.l_2;

import app.wellavia.ui.FileOpenClickListener;

import app.menu.MenuItemClickListener;

public final class MainHelper implements

    n_2,
     b_2,
      c_2,
      c8.e
      {

      /**
       * Deletes around a collapsed cursor, widening the range to whole EmojiSpan spans it touches.
       * Returns true only when such a span was found and text was removed. Otherwise the caller
       * keeps its own deletion.
       */
      public static boolean deleteEmojiSpans(
            android.view.inputmethod.InputConnection editHelper,
            Editable text,
            int charactersToDelete,
            int nextCharactersToDelete,
            boolean isForward
      ) {
            // Negative counts and missing text are rejected before any selection is read, so the
            // walks below only ever see counts of zero or more.
            if(text == null || charactersToDelete < 0 || nextCharactersToDelete < 0) {
                  return false;
            }

            int selectionStart = Selection.getSelectionStart(text);
            int selectionEnd = Selection.getSelectionEnd(text);
            // Only a collapsed cursor is handled; a missing selection (-1) or a selected range
            // returns false and leaves the text untouched.
            if(selectionStart == -1 || selectionEnd == -1 || selectionStart != selectionEnd) {
                  return false;
            }

            // Both stay -1 until a walk finds a valid boundary, which is how a failed walk is
            // detected further down.
            int deletionStart = -1;
            int deletionEnd = -1;
            // Only this branch counts in code points; the other branch subtracts and adds raw char
            // counts.
            if(isForward) {
                  // walk back over the requested code points, keeping surrogate pairs together
                  int remaining = Math.max(charactersToDelete, 0);
                  int textLength = text.length();
                  if(selectionStart >= 0 && textLength >= selectionStart && remaining >= 0) {
                        int index = selectionStart;
                        boolean inPair = false;
                        // Going left, a lone low surrogate sets inPair, and the next char must be
                        // its high surrogate before one code point is counted; a high surrogate
                        // met first, or a broken pair, breaks with deletionStart still -1.
                        // Example: "ab" plus a two-char emoji at 2..3, cursor at 4, one to delete:
                        // index 3 is low, index 2 is high, remaining hits 0, so deletionStart is
                        // 2.
                        while(true) {
                              if(remaining == 0) {
                                    deletionStart = index;
                                    break;
                              }
                              index--;
                              if(index < 0) {
                                    // Reaching the start mid-pair leaves deletionStart at -1;
                                    // otherwise fewer code points than asked are removed, starting
                                    // at 0.
                                    if(!inPair) deletionStart = 0;
                                    break;
                              }
                              char c = text.charAt(index);
                              if(inPair) {
                                    if(!Character.isHighSurrogate(c)) break;
                                    remaining--;
                                    inPair = false;
                              } else if(!Character.isSurrogate(c)) {
                                    remaining--;
                              } else if(Character.isHighSurrogate(c)) {
                                    break;
                              } else {
                                    inPair = true;
                              }
                        }
                  }

                  // walk forward over the requested code points, keeping surrogate pairs together
                  remaining = Math.max(nextCharactersToDelete, 0);
                  textLength = text.length();
                  if(selectionEnd >= 0 && textLength >= selectionEnd && remaining >= 0) {
                        int index = selectionEnd;
                        boolean inPair = false;
                        // Mirrors the walk above: a high surrogate must be followed by a low one
                        // before the pair counts, and a lone low surrogate breaks with deletionEnd
                        // still -1. Running off the end mid-pair also leaves -1; otherwise the end
                        // clamps to the text length.
                        while(true) {
                              if(remaining == 0) {
                                    deletionEnd = index;
                                    break;
                              }
                              if(index >= textLength) {
                                    if(!inPair) deletionEnd = textLength;
                                    break;
                              }
                              char c = text.charAt(index);
                              if(inPair) {
                                    if(!Character.isLowSurrogate(c)) break;
                                    remaining--;
                                    index++;
                                    inPair = false;
                              } else if(!Character.isSurrogate(c)) {
                                    remaining--;
                                    index++;
                              } else if(Character.isLowSurrogate(c)) {
                                    break;
                              } else {
                                    index++;
                                    inPair = true;
                              }
                        }
                  }
                  // A broken surrogate pair on either side makes the whole call return false, so
                  // the caller deletes by its own rules.
                  if(deletionStart == -1 || deletionEnd == -1) return false;
            } else {
                  // Clamped to the text bounds, e.g. cursor 2 with 5 to delete starts at 0;
                  // surrogate pairs are not checked here.
                  deletionStart = Math.max(selectionStart - charactersToDelete, 0);
                  deletionEnd = Math.min(selectionEnd + nextCharactersToDelete, text.length());
            }

            // getSpans returns each EmojiSpan that overlaps the range, so a range that cuts into
            // an emoji still finds it.
            EmojiSpan[] spans = text.getSpans(deletionStart, deletionEnd, EmojiSpan.class);
            if(spans != null && spans.length > 0) {
                  for (EmojiSpan span : spans) {
                        int spanStart = text.getSpanStart(span);
                        int spanEnd = text.getSpanEnd(span);
                        // Each span widens the range to cover it fully, e.g. range 4..5 with a
                        // span at 2..6 becomes 2..6, so an emoji is not left half deleted.
                        deletionStart = Math.min(spanStart, deletionStart);
                        deletionEnd = Math.max(spanEnd, deletionEnd);
                  }
                  deletionStart = Math.max(deletionStart, 0);
                  deletionEnd = Math.min(deletionEnd, text.length());

                  // The delete is wrapped in a batch edit on the given input connection so it is
                  // grouped as one edit.
                  editHelper.beginBatchEdit();
                  text.delete(deletionStart, deletionEnd);
                  editHelper.endBatchEdit();
                  return true;
            }

            // No emoji in range: nothing has been deleted, and the caller's own deletion applies.
            return false;
      }

      public static String getPhotoDir(MainHelper instance, Context ctx) {
            String path = ConfigStore.load(ctx).getAsString(ctx.getString(R.string.app_cfg_param_bcp_path));

            // An unset or empty backup path yields null before any folder is made.
            if(path == null || path.equals("")){
                  return null;
            }

            // The result is the builder from StringUtils for the path and a slash, then the
            // photo_dir resource appended.
            StringBuilder sb = StringUtils.builder(path, "/");
            sb.append(ctx.getString(R.string.photo_dir));
            String tmp = sb.toString();

            // mkdirs also makes the backup folder, which a new user has not made yet. The path is
            // returned whether or not the folder exists afterwards.
            File bcpf = new File(tmp);
            if( !bcpf.exists() ){
                  bcpf.mkdirs();
            }
            return tmp;
      }

      /**
       * Refreshes the date button first, then shows the options popup anchored at menu_btn along
       * the bottom.
       */
      public void showOptionsMenu(CsAppMl21Activity activity, MessageCallback handler) {

            activity.updateDateButton();

            LayoutInflater inflater = LayoutInflater.from(activity);
            // Inflated with no parent, so the size passed to the PopupWindow below decides the
            // popup's width and height.
            View customPopupMenu = inflater.inflate(R.layout.app_options_dialog, null, false);

            // Full width, content height, and focusable because of the final true.
            final PopupWindow popupMenu = new PopupWindow(customPopupMenu, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

                  int[] buttonIds = {
                          R.id.app_opt_search,
                          R.id.app_opt_customers,
                          R.id.app_opt_save2file,
                          R.id.app_opt_grpmsg,
                          R.id.app_opt_dayWeekSwitch,
                          R.id.app_opt_tasks,
                          R.id.app_opt_employee,      /* Employee selection button */
                          R.id.app_opt_settings,
                  };

                  // Every id must exist in the inflated layout, since the result of findViewById
                  // is used without a null check; each button gets its own listener carrying its
                  // id, the popup, the handler and this helper.
                  for (int id : buttonIds) {
                        View buttonView = (View) customPopupMenu.findViewById(id);
                        buttonView.setOnClickListener(new MenuItemClickListener(this, id, popupMenu, handler, 1));
                  }

            popupMenu.setAnimationStyle(R.style.ActFotterMenuPopupAnimation2);
            // The popup is placed in the window holding menu_btn, against its bottom edge with
            // zero offsets.
            popupMenu.showAtLocation(
                                     (View) activity.findViewById(R.id.menu_btn),
                                     Gravity.BOTTOM, 0, 0
                                    );
      }

      /**
       * Rebuilds the rows for record _id and the given file type inside cu_files_ll, from the list
       * returned by AppDataUtils.getWellaVia.
       */
      public void showWellaVia(int cufileType, long _id, BaseActivity act, DatabaseHelper dataSource) {
            final ViewGroup cufileslistLayout = (ViewGroup) act.findViewById(R.id.cu_files_ll); //main container layout for wellaVia
            // Old rows are removed first, so repeated calls replace the list rather than add to
            // it.
            cufileslistLayout.removeAllViews();
            // Same view as cufileslistLayout, looked up again by the same id.
            final ViewGroup container = (ViewGroup) act.findViewById(R.id.cu_files_ll); //main container layout for wellavia list
            ArrayList<PendingUpdate> wellaVia = AppDataUtils.getWellaVia(_id, cufileType, R.string.tc_cufile_title, act, dataSource);
                  for (PendingUpdate item : wellaVia) {
                  Animation animation = AnimationUtils.loadAnimation(act.getApplicationContext(), R.anim.slide_left);
                  // Every row's slide starts 300 ms late, so all rows animate in together.
                  animation.setStartOffset(300);
                  LayoutInflater inflater = LayoutInflater.from(act);
                  // Inflated against the container for its layout params but not attached; addView
                  // at the end of the loop attaches it.
                  View holderLayout = (View) inflater.inflate(R.layout.cufileslist_row, container, false);
                  holderLayout.setAnimation(animation);
                  holderLayout.startAnimation(animation);
                  ContentValues values = item.values;

                  final int type = values.getAsInteger(act.getString(R.string.tc_cufile_f_type));
                  final String headerText = values.getAsString(act.getString(R.string.tc_cufile_title));
                  final String descr = values.getAsString(act.getString(R.string.tc_cufile_descr));
                  final String fname = values.getAsString(act.getString(R.string.tc_cufile_fname));

                  switch (type) {
                        case 1: // photo
                              ((ImageView) holderLayout.findViewById(R.id.row_ico)).setImageResource(R.drawable.ic_camera);
                              break;
                        case 2: // scanned document
                              ((ImageView) holderLayout.findViewById(R.id.row_ico)).setImageResource(AppDataUtils.getThemeResourceId(act, R.attr.ic_scan_doc));
                              break;
                        // Any other type returns from the whole method, so later items get no row
                        // and rows already added stay.
                        default:
                              return;
                  }

                  ((TextView) holderLayout.findViewById(R.id.title_tv)).setText(headerText);
                  // An empty or missing description hides the whole second info bar instead of
                  // showing a blank line.
                  if (descr == null || descr.isEmpty()) {
                        holderLayout.findViewById(R.id.row2_textinfo_bar_ll).setVisibility(View.GONE);
                  } else {
                        ((TextView) holderLayout.findViewById(R.id.file_descr_tv)).setText(descr);
                  }
                  // Name, date and edit icon are always hidden in this list.
                  holderLayout.findViewById(R.id.file_name_tv).setVisibility(View.GONE);
                  holderLayout.findViewById(R.id.file_date_tv).setVisibility(View.GONE);
                  holderLayout.findViewById(R.id.row_edit_ico).setVisibility(View.GONE);
                  // Only the header area takes clicks; the listener gets this helper, the type,
                  // the screen, the item, and the title and file name read above.
                  holderLayout.findViewById(R.id.row_hdr_ll).setOnClickListener(new FileOpenClickListener(this, type, act, item, headerText, fname));
                  container.addView(holderLayout);
            }// for( PendingUpdate item : wellaVia)
      }

    /**
     * Fills a new k0_2: field a from remoteIntegrator.b, then field b from remoteIntegrator.a,
     * whose last argument is true only when a is 0.
     */
    @Override
    public k0_2 d(Context context, String packageName, l5.b_2 remoteIntegrator) {

        k0_2 resolver = new k0_2();

        resolver.a = remoteIntegrator.b(context, packageName);
        if (resolver.a != 0) {

                resolver.b = remoteIntegrator.a(context, packageName, false);

        } else {

            resolver.b = remoteIntegrator.a(context, packageName, true);

        }

        // When either is nonzero, c is -1 if a is at least b and 1 otherwise: a=3, b=5 gives 1;
        // a=5, b=5 gives -1; a=0, b=2 gives 1. Both zero gives 0.
        if (resolver.a != 0 || resolver.b != 0) {

                resolver.c = ((resolver.a) >= resolver.b) ? -1 : 1;

        } else {

                resolver.c = 0;

        }

        return resolver;

    }

    /**
     * Creates a p9.a_2, adds to its b a p9.j_2 built from the instance and its own a and b with an
     * empty Runnable, then starts a thread over the same a and b.
     */
    @Override
    public Object g(w_2 container) {
        p9.a_2 instance = new p9.a_2();
        instance.b.add(
                new p9.j_2(instance, instance.a, instance.b, () -> { }));
        l_2 handler = new l_2(
                29, instance.a, instance.b);
        Thread thread = new Thread(handler, "MlKitCleaner");
        // Daemon, so this thread does not keep the JVM alive; it is started before the instance is
        // returned, so it may already be running when the caller gets the object.
        thread.setDaemon(true);
        thread.start();
        return instance;
    }

    /**
     * Returns a fresh, empty TreeMap on each call, so its keys stay in sorted order and, under
     * natural ordering, null keys are refused.
     */
    @Override
      public Object o() {
            return new TreeMap();
      }

    /**
     * Either hands the overlay straight to r_2.f, or packs it into an Intent for the AdActivity
     * class and starts that intent.
     */
    public static final void openAdOverlay(
                                                      Context context,
                                                      AdOverlayInfoParcel adOverlay,
                                                      boolean shouldCallOnOverlayOpened,
                                                      dd0 placement
                                          ) {

            if (adOverlay.I == 4
                        && adOverlay.A == null) {
                  z3.a_2 r = adOverlay.z;

                  if (r != null) {
                        
                        r.x();
                        
                  }

                  f80 v = adOverlay.S;

                  if (v != null) {
                        v.y();
                  }

                  Activity activity = null;

                  Activity activity2 = adOverlay.B.f();

                  b4.e config = adOverlay.q;

                  // The activity from B is used as the context only when q is set with H true and
                  // that activity is non-null; otherwise the caller's context is passed on.
                  if (config != null && config.H)
                  {
                        if (activity2 != null)
                        {
                              activity = activity2;
                        }
                  }

                  Context context2;

                  if (activity != null)
                  {
                        context2 = activity;
                  } else {
                        context2 = context;
                  }

                  r_2 vr = k_2.C.a;

                  b4.e config2 = adOverlay.q;

                  String url = adOverlay.G;

                  String str2 = null;

                  // str2 stays null when q is null, and q itself is passed on even when null.
                  if( config2  != null ) {

                        str2 = config2.G;

                  }

                  r_2.f(context2, config2, url, str2, placement, adOverlay.O);

                  return;

            }

                  Intent intent = new Intent();
                  // The class name is resolved in the caller's own package, so no class reference
                  // is needed here.
                  intent.setClassName(context, "com.google.android.gms.ads.AdActivity");
                  intent.putExtra("com.google.android.gms.ads.internal.overlay.useClientJar", adOverlay.K.B);
                  intent.putExtra("shouldCallOnOverlayOpened", shouldCallOnOverlayOpened);

                  Bundle bundle = new Bundle(1);
                  // The parcel goes into a one-entry Bundle stored as an extra under the same key,
                  // so a reader must fetch the Bundle first and then the parcel from it.
                  bundle.putParcelable("com.google.android.gms.ads.inernal.overlay.AdOverlayInfo", adOverlay);
                  intent.putExtra("com.google.android.gms.ads.inernal.overlay.AdOverlayInfo", bundle);

                  // FLAG_ACTIVITY_NEW_TASK is required when starting an
                  // activity from a non-Activity context.
                  if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  }

                  uk pe = yk.pe;
                  // The flag read here picks the start call: when true, p0_2.v also gets placement
                  // and O; otherwise p0_2.s gets only the context and intent. Both paths end the
                  // method.
                  if (((Boolean) z3.r_2.e.c.a(pe)).booleanValue()) {

                        p0_2 adUtil = k_2.C.c;
                        p0_2.v(context, intent, placement, adOverlay.O);
                        return;

                  }

                  p0_2 adUtil = k_2.C.c;
                  p0_2.s(context, intent);
                  
    }

}// class MainHelper
