/*
 * Supplies name suggestions to a dropdown list and works with SuggestionFilter. The constructor
 * copies the suggestions into items, the full list the filter searches, and into filtered, the
 * list shown. The filter replaces filtered's contents and then notifies this adapter, whose
 * notifyDataSetChanged sets count from filtered. getCount reports count, which starts at 0, so
 * nothing is listed until the first notifyDataSetChanged.
 */
package app.reservations.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import gmin.app.reservations.ts.free.R;

import java.util.ArrayList;

public final class SuggestionAdapter extends ArrayAdapter implements Filterable {
    public int count = 0;
    public final ResultMap source;
    public final ArrayList filtered;
    public final ArrayList items;

    public SuggestionAdapter(Activity activity, String[] suggestions, ResultMap resultMap) {
        super(activity, R.layout.cu_sugestion_list_item, suggestions);
        this.source = resultMap;
        this.filtered = new ArrayList();
        this.items = new ArrayList();
        for (String suggestion : suggestions) {
            this.filtered.add(suggestion);
            this.items.add(suggestion);
        }
    }

    @Override // android.widget.Adapter, android.widget.ArrayAdapter
    public final int getCount() {
        return this.count;
    }

    @Override // android.widget.Filterable
    public final Filter getFilter() {
        return new SuggestionFilter(this);
    }

    @Override // android.widget.Adapter, android.widget.ArrayAdapter
    public final Object getItem(int i) {
        // A position past the end of filtered, or any position while it is empty, yields an empty
        // string instead of throwing.
        if (!this.filtered.isEmpty() && i < this.filtered.size()) {
            return (String) this.filtered.get(i);
        }
        return "";
    }

    @Override // android.widget.Adapter, android.widget.ArrayAdapter
    public final View getView(int i, View view, ViewGroup viewGroup) {
        String text;
        if (!this.filtered.isEmpty() && i < this.filtered.size()) {
            text = (String) this.filtered.get(i);
        } else {
            text = "";
        }
        // A recycled row view is reused, and a new one is inflated only when none is passed in.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.cu_sugestion_list_item, viewGroup, false);
        }
        TextView textView = (TextView) view.findViewById(R.id.cu_name_tv);
        if (textView != null) {
            textView.setText(text);
        }
        return view;
    }

    @Override // android.widget.ArrayAdapter, android.widget.BaseAdapter
    public final void notifyDataSetChanged() {
        // count is updated before the superclass notifies observers, so the refresh sees the new
        // size. For example, three matches give getCount 3.
        this.count = this.filtered.size();
        super.notifyDataSetChanged();
    }
}
