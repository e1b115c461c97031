/*
 * Bottom sheet for one student. It reads a "position" int and a "student" JSON string from its
 * arguments and shows the id, name, detail and wallet balance. Its two buttons hand the student
 * and position to the listener, for editing or for a top-up, and then dismiss the sheet. The
 * listener is the host context, cast in onAttach before the view is built.
 */
package com.velrelin.cashless.Utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velrelin.cashless.Database.Models.Student.StudentData;
import com.velrelin.cashless.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;

public class BottomSheetStudent extends BottomSheetDialogFragment {

    public interface BottomSheetListener {
        void onEditClicked(StudentData studentData, int pos);
        void onTopupClicked(StudentData studentData, int pos);
    }

    private BottomSheetListener bottomSheetListener;

    /**
     * Empty student kept when no student string is supplied, so both buttons still pass a non-null
     * object.
     */
    StudentData studentData = new StudentData();
    int pos = -1;

    public BottomSheetStudent() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_student, container, false);

        TextView txtStudentName = view.findViewById(R.id.txtStudentName);
        TextView txtStudentId = view.findViewById(R.id.txtStudentId);
        TextView txtStudentDetail = view.findViewById(R.id.txtStudentDetail);
        TextView txtStockQuantity = view.findViewById(R.id.txtStockQuantity);
        Button btnEditDetails = view.findViewById(R.id.btnEditDetails);
        Button btnAddTopup = view.findViewById(R.id.btnAddTopup);

        if (getArguments() != null) {
            // getInt yields 0 when "position" is absent, so pos keeps -1 only when there are no
            // arguments at all.
            pos = getArguments().getInt("position");
            String data = getArguments().getString("student");
            Gson gson = new Gson();

            if (!TextUtils.isEmpty(data)) {
                // A malformed JSON string makes Gson throw JsonSyntaxException here, while the
                // view is being built.
                this.studentData = gson.fromJson(data, StudentData.class);
            }

            // For an id of 42 the view shows "#42".
            txtStudentId.setText("#" + studentData.getId());
            txtStudentName.setText(studentData.getStudent_name());
            txtStudentDetail.setText(studentData.getStudent_detail());
            // The wallet balance goes into the view named txtStockQuantity, shown through
            // String.valueOf with no currency formatting.
            txtStockQuantity.setText(String.valueOf(studentData.getWallet_balance()));
        }

        btnEditDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The host receives the same object and position that were read from the
                // arguments, then the sheet closes.
                bottomSheetListener.onEditClicked(studentData, pos);
                dismiss();
            }
        });

        btnAddTopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetListener.onTopupClicked(studentData, pos);
                dismiss();
            }
        });

        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        try {
            // Only a host context that implements BottomSheetListener can show this sheet; any
            // other context makes onAttach throw ClassCastException.
            bottomSheetListener = ((BottomSheetListener) context);
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + "must implement BottomSheetListener");
        }
    }

}
