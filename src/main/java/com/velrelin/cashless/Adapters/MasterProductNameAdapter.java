/*
 * Backs an autocomplete list of master products by name, narrowing it as the user types. Filtering
 * runs on a worker thread over itemsAll, a private copy of the products, and publishResults
 * refills the shown rows on the UI thread. A chosen row fills the text box with the product name
 * through convertResultToString.
 */
package com.velrelin.cashless.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.velrelin.cashless.Database.Models.MasterProduct.MasterProductData;

import java.util.ArrayList;
import java.util.List;

public class MasterProductNameAdapter extends ArrayAdapter<MasterProductData> {
    private ArrayList<MasterProductData> items;
    private ArrayList<MasterProductData> itemsAll;
    private ArrayList<MasterProductData> suggestions;
    private int viewResourceId;

    public MasterProductNameAdapter(Context context, int viewResourceId, ArrayList<MasterProductData> items){
        super(context,viewResourceId,items);
        this.items=items;
        // Copied because the shown list, which is given to super, is cleared and refilled by
        // publishResults. Searching that list instead would lose every product an earlier pass
        // dropped.
        itemsAll= (ArrayList<MasterProductData>) items.clone();
        this.suggestions=new ArrayList<MasterProductData>();
        this.viewResourceId=viewResourceId;
    }

    /**
     * Only the copy the filter searches is swapped; the rows on screen follow after the next
     * filtering pass.
     */
    public void setProductNameList(ArrayList<MasterProductData> items){
        this.items=items;
        itemsAll= (ArrayList<MasterProductData>) items.clone();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v=convertView;
        if(v==null){
            LayoutInflater vi=(LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with no parent means the layout parameters of the layout's own root are
            // not applied. The fixed 32-pixel padding is added by hand, on new rows only.
            v=vi.inflate(viewResourceId,null);
            v.setPadding(32,32,32,32);
        }
        MasterProductData modelsItem=getItem(position);
        if(modelsItem != null){
            // Expects the row layout to hold a TextView with the platform's text1 id; without one,
            // the row is left blank.
            TextView txtName=v.findViewById(android.R.id.text1);
            if(txtName != null){
                txtName.setText(modelsItem.getProduct_name());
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
            return ((MasterProductData) resultValue).getProduct_name();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A new list each pass, as the UI thread may still be copying the previous result.
            suggestions = new ArrayList<MasterProductData>();
            if(constraint!= null && constraint.length()!=0){
                for(MasterProductData productsModel: itemsAll){
                    // Both sides are lowered before a substring check, so typing "cola" keeps
                    // "Coca Cola 330ml" and "COLA ZERO".
                    if(productsModel.getProduct_name().toLowerCase().contains(constraint.toString().toLowerCase())){
                        suggestions.add(productsModel);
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
            addAll((List<MasterProductData>) results.values);
            notifyDataSetChanged();
        }
    };
}
