/*
 * Backs a RecyclerView of students, each row showing name, numeric ID, detail and tag ID, plus
 * either an attach-tag or a remove-tag control depending on whether a tag ID is set. Row taps and
 * the two tag controls go to one StudentClickEvents callback together with the row's adapter
 * position. The caller can pass that position back to updateStudent to redraw just that row after
 * changing it. The list can be replaced whole with setStudents or extended with addStudents, and
 * every binding and click reads the shared studentDataList field.
 */
package com.velrelin.cashless.Adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrelin.cashless.Database.Models.Student.StudentData;
import com.velrelin.cashless.R;

import java.util.ArrayList;
import java.util.List;

public class StudentAdapter extends RecyclerView.Adapter<StudentAdapter.StudentViewHolder>
{
    private Context mCxt;
    private List<StudentData> studentDataList = new ArrayList<>();
    private StudentClickEvents studentClickEvents;

    /**
     * Each callback receives the row's current adapter position alongside the data, so the handler
     * can later call updateStudent with the same index.
     */
    public interface StudentClickEvents
    {
        void onStudentClicked(StudentData studentData, int position);
        void onRemoveTag(StudentData studentData, int position);
        void onAttachTag(StudentData studentData, int position);
    }

    public StudentAdapter(Context mCxt, StudentClickEvents studentClickEvents) {
        this.mCxt = mCxt;
        this.studentClickEvents = studentClickEvents;
    }

    public void setStudents(List<StudentData> studentDataList)
    {
        this.studentDataList = studentDataList;
        notifyDataSetChanged();
    }

    /**
     * Replaces the entry at position and rebinds only that row; position must lie in 0..size-1, or
     * List.set throws IndexOutOfBoundsException.
     */
    public void updateStudent(StudentData studentData, int position)
    {
        this.studentDataList.set(position, studentData);
        notifyItemChanged(position);
    }

    /**
     * Appends to the held list in place, so whatever list was last given to setStudents must
     * accept addAll.
     */
    public void addStudents(List<StudentData> studentDataList)
    {
        int oldStudentListSize = this.studentDataList.size();
        this.studentDataList.addAll(studentDataList);
        // This reads the parameter, which shadows the field, so it is the count of added students
        // rather than the new total; with 10 held and 5 added, rows 10 to 14 are announced as
        // inserted.
        int newStudentListSize = studentDataList.size();

        notifyItemRangeInserted(oldStudentListSize, newStudentListSize);
    }

    @NonNull
    @Override
    public StudentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCxt).inflate(R.layout.item_student, parent, false);
        return new StudentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StudentViewHolder holder, int position)
    {
        StudentData studentData = studentDataList.get(position);

        holder.txtStudentName.setText(studentData.getStudent_name());
        // String concatenation turns the numeric id into text, so an id of 42 shows as "ID : 42".
        holder.txtStudentId.setText("ID : " +String.valueOf(studentData.getId()));
        holder.txtStudentDetail.setText(studentData.getStudent_detail());
        holder.txtTagId.setText(studentData.getTag_id());

        // TextUtils.isEmpty treats both null and an empty string as no tag. Both branches set both
        // views because holders are recycled and must not keep the visibility left by a previous
        // student.
        if (TextUtils.isEmpty(studentData.getTag_id()))
        {
            holder.linRemoveTag.setVisibility(View.GONE);
            holder.txtAttachTag.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.linRemoveTag.setVisibility(View.VISIBLE);
            holder.txtAttachTag.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return studentDataList.size();
    }

    public class StudentViewHolder extends RecyclerView.ViewHolder
    {
        private TextView txtStudentName, txtStudentId, txtStudentDetail, txtAttachTag, txtRemoveTag, txtTagId;
        private LinearLayout linRemoveTag;

        public StudentViewHolder(@NonNull View itemView) {
            super(itemView);

            txtStudentName = itemView.findViewById(R.id.txtStudentName);
            txtStudentId = itemView.findViewById(R.id.txtStudentId);
            txtStudentDetail = itemView.findViewById(R.id.txtStudentDetail);
            txtAttachTag =  itemView.findViewById(R.id.txtAttachTag);
            txtRemoveTag = itemView.findViewById(R.id.txtRemoveTag);
            txtTagId = itemView.findViewById(R.id.txtTagId);
            linRemoveTag = itemView.findViewById(R.id.linRemoveTag);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // All three listeners use the same guard: NO_POSITION during removal or a
                    // pending layout, and the size check for an index beyond a list that was
                    // replaced by a shorter one.
                    if ((getAdapterPosition() != RecyclerView.NO_POSITION) && (getAdapterPosition() < studentDataList.size()))
                        studentClickEvents.onStudentClicked(studentDataList.get(getAdapterPosition()), getAdapterPosition());
                }
            });

            txtAttachTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    if ((getAdapterPosition() != RecyclerView.NO_POSITION) && (getAdapterPosition() < studentDataList.size()))
                        studentClickEvents.onAttachTag(studentDataList.get(getAdapterPosition()), getAdapterPosition());
                }
            });

            txtRemoveTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    if ((getAdapterPosition() != RecyclerView.NO_POSITION) && (getAdapterPosition() < studentDataList.size()))
                        studentClickEvents.onRemoveTag(studentDataList.get(getAdapterPosition()), getAdapterPosition());
                }
            });
        }
    }

}
