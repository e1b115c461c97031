/*
 * Backs an autocomplete list of users, showing each user's name and narrowing the list as text is
 * typed. The filter searches a private copy of the users, itemsAll, on a worker thread, and
 * publishResults then swaps the adapter's shown rows on the UI thread. When a row is picked,
 * convertResultToString puts that user's name in the text box.
 */
package com.velrelin.cashless.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.velrelin.cashless.Database.Models.User.UserData;

import java.util.ArrayList;
import java.util.List;

public class CashierNameAdapter extends ArrayAdapter<UserData> {
    private ArrayList<UserData> items;
    private ArrayList<UserData> itemsAll;
    private ArrayList<UserData> suggestions;
    private int viewResourceId;

    public CashierNameAdapter(Context context, int viewResourceId, ArrayList<UserData> items){
        super(context,viewResourceId,items);
        this.items=items;
        // The copy is needed because the adapter shows, and publishResults clears, the very list
        // given to super. Without it, the first filtering pass would empty the source the filter
        // searches.
        itemsAll= (ArrayList<UserData>) items.clone();
        this.suggestions=new ArrayList<UserData>();
        this.viewResourceId=viewResourceId;
    }

    /**
     * Replaces only the copy the filter searches; the rows on screen change when the filter next
     * runs.
     */
    public void setUserNameList(ArrayList<UserData> items){
        this.items=items;
        itemsAll= (ArrayList<UserData>) items.clone();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v=convertView;
        if(v==null){
            LayoutInflater vi=(LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v=vi.inflate(viewResourceId,null);
            // Padding is set only on a newly inflated row; a recycled row already has it.
            v.setPadding(32,32,32,32);
        }
        UserData modelsItem=getItem(position);
        if(modelsItem != null){
            TextView txtName=v.findViewById(android.R.id.text1);
            if(txtName != null){
                txtName.setText(modelsItem.getName());
            }
        }
        return v;
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    Filter nameFilter=new Filter() {
        @Override
        public String convertResultToString(Object resultValue) {
            return ((UserData) resultValue).getName();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A new list each pass, as the UI thread may still be copying the previous result.
            suggestions = new ArrayList<UserData>();
            // A match is a case-insensitive substring: typing "an" keeps "Dana" and "ANNA" but not
            // "Bob". Empty or null text brings back every user.
            if(constraint!= null && constraint.length()!=0){
                for(UserData usersModel: itemsAll){
                    if(usersModel.getName().toLowerCase().contains(constraint.toString().toLowerCase())){
                        suggestions.add(usersModel);
                    }
                }
            }else{
                suggestions.addAll(itemsAll);
            }
            FilterResults filterResults=new FilterResults();
            filterResults.values=suggestions;
            filterResults.count=suggestions.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            clear();
            addAll((List<UserData>) results.values);
            notifyDataSetChanged();
        }
    };
}
