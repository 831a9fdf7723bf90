/*
 * Shows a ranking question's options as rows the user can reorder by dragging, and writes each
 * move into the question's own default_values list so the order is kept on the model.
 * getItemTouchHelper builds the drag helper and must be called before any row is created, because
 * each RankViewHolder reaches it in its constructor. All rows share one selected flag that decides
 * their background. The first drag that ends sets that flag, redraws every row and tells the
 * registered listener once.
 */
package com.app.twoway.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.app.twoway.R;
import com.app.twoway.object.JsonModels;

import java.util.Collections;

public class SurveyRankRecylerAdapter extends RecyclerView.Adapter<SurveyRankRecylerAdapter.RankViewHolder> {

    private Context mContext;
    private ItemTouchHelper mItemTouchHelper;
    private boolean mIsItemSelected;
    private OnItemTouchListener mOnItemTouchListener;
    private LayoutInflater mLayoutInflater;
    private JsonModels.SurveyQuestionObj mSurveyQuestionObj;

    public SurveyRankRecylerAdapter(Context context, JsonModels.SurveyQuestionObj surveyQuestionObj) {
        mContext = context;
        mSurveyQuestionObj = surveyQuestionObj;
        // A question that is already saved starts in the selected state, so rows draw with the
        // selected background from the start.
        if(mSurveyQuestionObj.isSaved) {
            mIsItemSelected = true;
        }
        mLayoutInflater = LayoutInflater.from(context);
    }


    @Override public RankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.survey_rank_item_layout, parent, false);

        return new RankViewHolder(view);

    }

    @Override public void onBindViewHolder(final RankViewHolder holder, final int position) {
        holder.name.setText(mSurveyQuestionObj.default_values.get(position).value);
        // The background follows the adapter-wide flag, so all rows change together.
        holder.name.setBackgroundResource(mIsItemSelected ? R.drawable.bg_survey_rank : R.drawable.bg_survey_rank_normal);
    }

    @Override public int getItemCount() {
        return mSurveyQuestionObj.default_values.size();
    }

    /**
     * Stores the helper in mItemTouchHelper, which RankViewHolder's constructor uses, so this must
     * run before the adapter creates holders. Each call builds and stores a new helper.
     */
    public ItemTouchHelper getItemTouchHelper() {
        ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                // Only vertical dragging is allowed; with no swipe flags, onSwiped is never
                // triggered.
                return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, dragFlags);
            }

            @Override public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                    RecyclerView.ViewHolder target) {

                // Swapping in the model list keeps the stored order in step with what is shown;
                // for example, dragging row 0 over row 1 swaps entries 0 and 1.
                Collections.swap(mSurveyQuestionObj.default_values, viewHolder.getAdapterPosition(),
                        target.getAdapterPosition());
                notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                return true;

            }

            @Override public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                // The library also calls this with a null holder when a drag ends, which the
                // instanceof check filters out.
                if (viewHolder instanceof RankViewHolder) {
                    RankViewHolder myViewHolder = (RankViewHolder) viewHolder;
                    myViewHolder.animateToScaleUp();
                }
            }

            @Override public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                if (viewHolder instanceof RankViewHolder) {
                    RankViewHolder myViewHolder = (RankViewHolder) viewHolder;
                    myViewHolder.animateToDefault();
                }
            }

            @Override public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

            }

            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }
        };
        mItemTouchHelper = new ItemTouchHelper(callback);
        return mItemTouchHelper;

    }

    class RankViewHolder extends RecyclerView.ViewHolder  {

        private View itemView;
        private TextView name;

        public RankViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            name = itemView.findViewById(R.id.rank_name);
            // Needs mItemTouchHelper to be set already, or this call throws.
            mItemTouchHelper.startDrag(RankViewHolder.this);

        }

        public void animateToScaleUp() {
            // Over 200 ms the row grows to 108 percent width and 120 percent height while it is
            // being dragged.
            itemView.animate().setDuration(200).scaleX(1.08f).scaleY(1.2f);
        }

        public void animateToDefault() {

            itemView.animate().setDuration(200).scaleX(1f).scaleY(1f);
            // The first completed drag marks the ranking as chosen
            if(!mIsItemSelected) {
                mIsItemSelected = true;
                // Rebinds every row so all of them switch to the selected background.
                notifyDataSetChanged();
                if(mOnItemTouchListener != null) {
                    mOnItemTouchListener.onItemTouch(mSurveyQuestionObj);
                }
            }
        }
    }

    public boolean ismIsItemSelected() {
        return mIsItemSelected;
    }

    /**
     * Sets the flag without notifying, so rows already bound keep their old background until they
     * are bound again.
     */
    public void setItemSelected(boolean itemSelected) {
        this.mIsItemSelected = itemSelected;
    }

    public void setOnItemTouchListener(OnItemTouchListener onItemTouchListener) {
        this.mOnItemTouchListener = onItemTouchListener;
    }

    interface OnItemTouchListener {
        void onItemTouch(JsonModels.SurveyQuestionObj surveyQuestionObj);
    }
}
