/*
 * Shows a list of DateTimeModel entries as cards in a RecyclerView, each card giving a from/to
 * time and a from/to date. The item count and the card contents come from the list passed to the
 * constructor. The caller keeps ownership of that list, and changes to it show only after the
 * adapter is notified. The constructor also opens a DBHandler and keeps a snapshot of every stored
 * row in reverse cursor order. Card clicks go to one listener held in a static field, so that
 * listener serves every holder of every adapter instance.
 */
package com.telsavia.flashalertcall.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsavia.flashalertcall.R;
import com.telsavia.flashalertcall.database.DBHandler;
import com.telsavia.flashalertcall.model.DateTimeModel;

import java.util.ArrayList;
import java.util.List;

public class DateTimeListAdapter extends RecyclerView.Adapter<DateTimeListAdapter.ViewHolder> {
    /**
     * Static, so setting it through any adapter replaces it for all of them; while it is null,
     * card clicks do nothing.
     */
    static OnItemClickListener mItemClickListener;
    public static int positionDeleted = 0;
    private Context mContext;
    private ArrayList<DateTimeModel> modelArrayList;
    DBHandler dbHandler;
    private List<DateTimeModel> listDeleteItem;

    public DateTimeListAdapter(Context context, ArrayList<DateTimeModel> arrayList) {
        this.mContext = context;
        this.modelArrayList = arrayList;
        dbHandler = new DBHandler(this.mContext);
        // Read once at construction, so later inserts or deletes in the database do not show up in
        // this list.
        listDeleteItem = dbHandler.getAllRows();
    }
    @Override
    public int getItemCount() {
        // Counts the constructor's list, not the database rows.
        return modelArrayList.size();
    }

    @Override
    public void onBindViewHolder( ViewHolder viewHolder, int position) {
        DateTimeModel dateTimeModel = modelArrayList.get(position);
        // Only the "from" fields get a label, so a card reads like "Time: 09:00" next to "17:00".
        viewHolder.timeFrom.setText("Time: " + dateTimeModel.getTimeFrom());
        viewHolder.timeTo.setText(dateTimeModel.getTimeTo());
        viewHolder.dateFrom.setText("Date: " + dateTimeModel.getDateFrom());
        viewHolder.dateTo.setText(dateTimeModel.getDateTo());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_layout, viewGroup, false);
        return new ViewHolder(v);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected TextView timeFrom;
        protected TextView timeTo;
        protected TextView dateFrom;
        protected TextView dateTo;

        protected CardView cardView;

        /**
         * The child views are looked up once here and cached, so binding a recycled holder does
         * not search the view tree again.
         */
        public ViewHolder( View v) {
            super(v);
            timeFrom = (TextView) v.findViewById(R.id.time_from);
            timeTo = (TextView) v.findViewById(R.id.time_to);
            dateFrom = (TextView) v.findViewById(R.id.date_from);
            dateTo = (TextView) v.findViewById(R.id.date_to);

            cardView = (CardView) v.findViewById(R.id.card_view);

            // Clicks are taken on the card_view child and passed on with the holder's position.
            cardView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(itemView, getPosition());
            }

        }
    }
    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        // Writes the static field, so the last adapter to call this decides the listener for all
        // cards.
        this.mItemClickListener = mItemClickListener;

    }


    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }
}
