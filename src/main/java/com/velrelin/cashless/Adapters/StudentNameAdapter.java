/*
 * Supplies student-name suggestions to a list widget through ArrayAdapter, filtering a full copy
 * of the students by a case-insensitive substring of the typed text. performFiltering builds a
 * match list off the UI thread. publishResults then swaps the adapter's shown items for that list.
 * itemsAll keeps the unfiltered set, so later, wider queries can find students again.
 */
package com.velrelin.cashless.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.velrelin.cashless.Database.Models.Student.StudentData;

import java.util.ArrayList;
import java.util.List;

public class StudentNameAdapter extends ArrayAdapter<StudentData> {

    private int viewResourceId;
    private ArrayList<StudentData> items;
    private ArrayList<StudentData> itemsAll;
    private ArrayList<StudentData> suggestions;

    public StudentNameAdapter(Context context, int viewResourceId, ArrayList<StudentData> items) {
        super(context,viewResourceId, items);
        this.items = items;
        // ArrayAdapter keeps the passed list as its own contents, which clear in publishResults
        // empties, so a shallow clone is kept to filter from.
        this.itemsAll = (ArrayList<StudentData>) items.clone();
        this.suggestions = new ArrayList<StudentData>();
        this.viewResourceId = viewResourceId;
    }

    /**
     * Refreshes itemsAll, which the next filter pass reads.
     */
    public void setStudentNameList(ArrayList<StudentData> items) {

        this.items = items;
        this.itemsAll = (ArrayList<StudentData>) items.clone();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, then given 32 pixels of padding on each side; a recycled
            // convertView already carries that padding.
            v = vi.inflate(viewResourceId, null);
            v.setPadding(32, 32, 32, 32);
        }

        StudentData studentData = getItem(position);
        if (studentData != null) {
            // The layout must contain android.R.id.text1; otherwise the row is returned without a
            // name.
            TextView customerNameLabel = v.findViewById(android.R.id.text1);
            if (customerNameLabel != null) {
                customerNameLabel.setText(studentData.getStudent_name());
            }
        }
        return v;
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    Filter nameFilter = new Filter() {
        @Override
        public String convertResultToString(Object resultValue) {
            return ((StudentData) resultValue).getStudent_name();
        }
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            if(constraint != null && constraint.length() != 0) {
                // A new list each pass, as the UI thread may still be copying the previous result.
                suggestions = new ArrayList<StudentData>();
                for (StudentData customer : itemsAll) {
                    // Lowercases both sides, so typing "an" matches both "Diana" and "ANDREW";
                    // this assumes every student has a non-null name.
                    if(customer.getStudent_name().toLowerCase().contains(constraint.toString().toLowerCase())){
                        suggestions.add(customer);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                // A new list each pass, as the UI thread may still be copying the previous result.
                suggestions = new ArrayList<StudentData>();
                // A null or empty constraint lists every student.
                suggestions.addAll(itemsAll);
                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            }

        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread: the shown items become exactly the matches, kept in itemsAll
            // order.
            clear();
            addAll((List<StudentData>) results.values);
            notifyDataSetChanged();
        }
    };
}
