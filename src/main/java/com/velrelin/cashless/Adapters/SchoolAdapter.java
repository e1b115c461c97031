/*
 * Shows a list of schools in a RecyclerView, one row per SchoolData with its name and address, and
 * reports a tapped row's school to a callback supplied at construction. The list starts empty and
 * is swapped whole by setSchools, which triggers a full rebind. onCreateViewHolder,
 * onBindViewHolder and the click listener all read that same list field.
 */
package com.velrelin.cashless.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrelin.cashless.Database.Models.School.SchoolData;
import com.velrelin.cashless.R;

import java.util.ArrayList;
import java.util.List;

public class SchoolAdapter extends RecyclerView.Adapter<SchoolAdapter.SchoolViewHolder>
{
    private Context mCxt;
    /**
     * Starts as an empty list so getItemCount returns 0 before setSchools is called.
     */
    private List<SchoolData> schoolDataList = new ArrayList<>();
    private SchoolClickEvents schoolClickEvents;

    public interface SchoolClickEvents
    {
        void onSchoolClicked(SchoolData schoolData);
    }

    public SchoolAdapter(Context mCxt, SchoolClickEvents schoolClickEvents) {
        this.mCxt = mCxt;
        this.schoolClickEvents = schoolClickEvents;
    }

    /**
     * Stores the caller's list reference, not a copy, and redraws every row because no per-item
     * change is known; the list must not be null, since getItemCount calls size on it.
     */
    public void setSchools(List<SchoolData> schoolDataList)
    {
        this.schoolDataList = schoolDataList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SchoolViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passes the parent so the row gets proper layout params, but with attachToRoot false
        // because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(mCxt).inflate(R.layout.item_schools, parent, false);
        return new SchoolViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SchoolViewHolder holder, int position)
    {
        SchoolData schoolData = schoolDataList.get(position);

        holder.txtSchoolName.setText(schoolData.getSchool_name());
        holder.txtSchoolAddress.setText(schoolData.getSchool_address());
    }

    @Override
    public int getItemCount() {
        return schoolDataList.size();
    }

    public class SchoolViewHolder extends RecyclerView.ViewHolder
    {
        private TextView txtSchoolName, txtSchoolAddress;

        public SchoolViewHolder(@NonNull View itemView) {
            super(itemView);

            txtSchoolName = itemView.findViewById(R.id.txtSchoolName);
            txtSchoolAddress = itemView.findViewById(R.id.txtSchoolAddress);

          itemView.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v)
              {
                  // NO_POSITION comes back while the row is being removed or a layout pass is
                  // pending; the size check also skips an index that no longer fits a list
                  // replaced by setSchools.
                  if ((getAdapterPosition() != RecyclerView.NO_POSITION) && (getAdapterPosition() < schoolDataList.size()))
                      schoolClickEvents.onSchoolClicked(schoolDataList.get(getAdapterPosition()));
              }
          });

        }
    }

}
