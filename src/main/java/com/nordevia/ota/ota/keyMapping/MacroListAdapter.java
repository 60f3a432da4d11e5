/*
 * Binds a list of FruitWithKeyMapping entries to RecyclerView rows. Each row shows the line
 * number, name, duration and delay. Taps on the duration or delay text are passed to an
 * OnItemClickListener as the row position. The caller owns the list and swaps it through setData.
 */
package com.nordevia.ota.ota.keyMapping;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nordevia.ota.ota.R;

import java.util.List;

public class MacroListAdapter extends RecyclerView.Adapter<MacroListAdapter.ViewHolder> {
    private OnItemClickListener mListener;
    /**
     * The adapter keeps the caller's list reference, so changes the caller makes to that list
     * appear on the next bind. The list must not be null, because getItemCount and
     * onBindViewHolder call into it directly.
     */
    private List<FruitWithKeyMapping> mfruitList;

    /**
     * Does the same thing as setOnItemClickListener. Whichever is called last wins.
     */
    public void setmListener(OnItemClickListener mListener) {
        this.mListener = mListener;
    }

    private final Context mContext;

    public MacroListAdapter(List<FruitWithKeyMapping> mfruitList, Context context) {
        this.mfruitList = mfruitList;
        mContext = context;
    }

    @NonNull
    @Override
    public MacroListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the layout params in the row XML apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_macrolist, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Replaces the whole list and redraws every row, because notifyDataSetChanged gives no
     * item-level change details.
     */
    public void setData(List<FruitWithKeyMapping> list) {
        mfruitList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MacroListAdapter.ViewHolder holder, int position) {
        FruitWithKeyMapping fruit = mfruitList.get(position);
        // Numbers are converted with String.valueOf because setText(int) would treat them as
        // resource ids.
        holder.numberLineTV.setText(String.valueOf(fruit.getNumberLine()));
        holder.macroNameTV.setText(fruit.getMacroName());
        holder.durationTimeTV.setText(String.valueOf(fruit.getDurationTime()));
        holder.delayTimeTV.setText(String.valueOf(fruit.getDelayTime()));
        //点击事件
        holder.durationTimeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mListener is used without a null check, so a listener must be set before any row
                // is tapped.
                mListener.onItemDurationTimeClick(position);
            }
        });
        // A new click listener is attached on each bind, which replaces the one left by an earlier
        // bind of this recycled view.
        holder.delayTimeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemDelayTimeClick(position);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;//对mListener进行赋值
    }

    public interface OnItemClickListener {

        void onItemDurationTimeClick(int position);


        void onItemDelayTimeClick(int position);
    }

    @Override
    public int getItemCount() {
        return mfruitList.size();
    }

    /**
     * Looks up the four TextViews once per inflated row, so binding does not repeat the
     * findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView numberLineTV;
        TextView macroNameTV;
        TextView durationTimeTV;
        TextView delayTimeTV;

        public ViewHolder(View view) {
            super(view);
            numberLineTV = view.findViewById(R.id.numberLine_id);
            macroNameTV = view.findViewById(R.id.macroName_TV);
            durationTimeTV = view.findViewById(R.id.DurationTime_TV);
            delayTimeTV = view.findViewById(R.id.DelayTime_TV);
        }
    }
}
