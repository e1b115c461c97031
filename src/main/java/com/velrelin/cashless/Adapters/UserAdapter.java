/*
 * Lists users in a RecyclerView using the cashier row layout, showing each user's name and email.
 * A tapped row's UserData goes to the UserClickEvents callback given at construction. setUserList
 * swaps the whole list and redraws every row, and binding, counting and clicks all read the shared
 * userDataList field.
 */
package com.velrelin.cashless.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrelin.cashless.Database.Models.User.UserData;
import com.velrelin.cashless.R;

import java.util.ArrayList;
import java.util.List;

public class UserAdapter extends RecyclerView.Adapter<UserAdapter.UserViewHolder>
{
    private Context mCxt;
    /**
     * Empty until setUserList is called, so the list draws no rows before then.
     */
    private List<UserData> userDataList = new ArrayList<>();
    private UserClickEvents userClickEvents;

    public interface UserClickEvents
    {
        void onUserClicked(UserData userData);
    }

    public UserAdapter(Context mCxt, UserClickEvents userClickEvents) {
        this.mCxt = mCxt;
        this.userClickEvents = userClickEvents;
    }

    /**
     * Keeps the caller's list reference; it must not be null, since getItemCount calls size on it.
     */
    public void setUserList(List<UserData> userDataList)
    {
        this.userDataList = userDataList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(mCxt).inflate(R.layout.item_cashiers, parent, false);
        return new UserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UserViewHolder holder, int position) {
        UserData userData = userDataList.get(position);

        holder.txtCashierName.setText(userData.getName());
        // The ID text view receives the email address.
        holder.txtCashierID.setText(userData.getEmail());
    }

    @Override
    public int getItemCount() {
        return userDataList.size();
    }

    public class UserViewHolder extends RecyclerView.ViewHolder
    {
        private TextView txtCashierName, txtCashierID;

        public UserViewHolder(@NonNull View itemView) {
            super(itemView);

            txtCashierName = itemView.findViewById(R.id.txtCashierName);
            txtCashierID = itemView.findViewById(R.id.txtCashierID);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // Ignores taps on a row being removed or awaiting layout (NO_POSITION), and on
                    // indexes beyond a list that setUserList has since shortened.
                    if ((getAdapterPosition() != RecyclerView.NO_POSITION) && (getAdapterPosition() < userDataList.size()))
                        userClickEvents.onUserClicked(userDataList.get(getAdapterPosition()));
                }
            });

        }
    }

}
