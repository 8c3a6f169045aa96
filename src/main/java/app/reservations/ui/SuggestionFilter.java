package app.reservations.ui;

import android.widget.Filter;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Set;

/**
 * Filters the adapter's suggestions by case-insensitive substring match. performFiltering scans a
 * clone of the adapter's full items list and returns the matches. publishResults copies them into
 * the adapter's filtered list and then refreshes or invalidates the adapter. convertResultToString
 * returns the chosen item as the string itself.
 */
public final class SuggestionFilter extends Filter {
    public final SuggestionAdapter adapter;

    public SuggestionFilter(SuggestionAdapter suggestionAdapter) {
        this.adapter = suggestionAdapter;
    }

    @Override // android.widget.Filter
    public final CharSequence convertResultToString(Object obj) {
        AbstractMap source = this.adapter.source;
        // the matching key is looked up but not used
        for (Long l : (Set<Long>) source.keySet()) {
            if (((String) source.get(l)).trim().equals(obj.toString().trim())) {
                l.longValue();
                break;
            }
        }
        return (String) obj;
    }

    @Override // android.widget.Filter
    public final Filter.FilterResults performFiltering(CharSequence charSequence) {
        SuggestionAdapter suggestionAdapter = this.adapter;
        ArrayList filtered = suggestionAdapter.filtered;
        Filter.FilterResults filterResults = new Filter.FilterResults();
        // A null constraint returns results whose values stay null. publishResults then leaves
        // filtered unchanged and invalidates the adapter.
        if (charSequence != null) {
            // Android's Filter runs performFiltering on a worker thread, so this method iterates a
            // clone of items rather than the live list.
            ArrayList itemsCopy = (ArrayList) suggestionAdapter.items.clone();
            ArrayList matches = new ArrayList();
            String query = charSequence.toString();
            String lowerCase = query.toLowerCase();
            // a regex-style pattern is built, but matching below uses a plain substring test
            if (!lowerCase.isEmpty()) {
                query = ".*" + query.toLowerCase() + ".*";
            } else {
                query = ".*";
            }
            query.toLowerCase();
            for (int i = 0; i < itemsCopy.size(); i++) {
                // Both sides are lowercased before the containment test. Typing "an" matches
                // "Anna" and "Joan", and an empty query matches every item.
                if (((String) itemsCopy.get(i)).toLowerCase().contains(charSequence.toString().toLowerCase())) {
                    matches.add((String) itemsCopy.get(i));
                }
            }
            filterResults.values = matches;
            filterResults.count = matches.size();
        }
        return filterResults;
    }

    @Override // android.widget.Filter
    public final void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
        SuggestionAdapter suggestionAdapter = this.adapter;
        // filtered is replaced only when values are present. With zero matches it is cleared to
        // empty.
        if (filterResults != null && filterResults.values != null) {
            ArrayList filtered = suggestionAdapter.filtered;
            filtered.clear();
            filtered.addAll((ArrayList) filterResults.values);
        }
        // Zero matches, or a null result, invalidate the adapter. Otherwise notifyDataSetChanged
        // refreshes count from filtered.
        if (filterResults == null || filterResults.count <= 0) {
            suggestionAdapter.notifyDataSetInvalidated();
        } else {
            suggestionAdapter.notifyDataSetChanged();
        }
    }
}
