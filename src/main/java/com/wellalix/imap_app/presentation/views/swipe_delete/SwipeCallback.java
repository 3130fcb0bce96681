/*
 * Lets RecyclerView rows be swiped left and hands the swiped row's item to an ActionsListener.
 * Only view holders that implement SwipeItem can move or get painted; every other holder reports
 * no movement flags. While a row slides, the callback fills the strip it uncovers with the
 * background colour and draws a delete label near the row's right edge. The paint, text and text
 * bounds for this are prepared once by initUi, called from the constructor.
 */
package com.wellalix.imap_app.presentation.views.swipe_delete;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.wellalix.imap_app.R;

public class SwipeCallback<I> extends ItemTouchHelper.SimpleCallback {

    public interface ActionsListener<I> {
        void onSwiped (I item);
    }


    private Context mContext;
    private Paint mDeleteTextPaint;
    private Rect mDeleteTextRect;

    private ColorDrawable mBackgroundDrawable;
    private String mDeleteText;
    private int mBackgroundColor;

    private ActionsListener<I> mActionsListener;

    private Paint clearPaint = new Paint();


    private void clearCanvas (Canvas c, float left, float top, float right, float bottom) {
        c.drawRect(left, top, right, bottom, clearPaint);
    }
	
	private void initUi () {
		mBackgroundDrawable = new ColorDrawable();
        mBackgroundColor = mContext.getResources().getColor(R.color.background);

        mDeleteTextPaint = new Paint();
        mDeleteTextPaint.setAntiAlias(true);
        mDeleteTextPaint.setColor(mContext.getResources().getColor(R.color.error));
        mDeleteTextPaint.setTextSize(mContext.getResources().getDimension(R.dimen.text_size_big));
        mDeleteTextRect = new Rect();

        mDeleteText = mContext.getString(R.string.delete);
        // The label's bounds are measured once here and reused on every frame to place the text.
        mDeleteTextPaint.getTextBounds(mDeleteText, 0, mDeleteText.length(), mDeleteTextRect);

        clearPaint.setColor(mContext.getResources().getColor(R.color.background));
	}
	
	
	public SwipeCallback (Context context, ActionsListener<I> listener) {
		// No drag directions; LEFT is the only swipe direction.
		super(0, ItemTouchHelper.LEFT);

        mContext = context;
        mActionsListener = listener;
		
		initUi();
	}



    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Swiping is disabled for rows that carry no item, such as titles
        if(!(viewHolder instanceof SwipeItem)) {
            return 0;
        }

        return super.getMovementFlags(recyclerView, viewHolder);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // If anything in this block throws, the listener included, the listener is called again
        // with null, so implementations must accept a null item.
        try {
            if (viewHolder instanceof SwipeItem) {
                mActionsListener.onSwiped(((SwipeItem<I>) viewHolder).getItem());
            }
        }catch (Exception e) {

            mActionsListener.onSwiped(null);

            e.printStackTrace();
        }

    }


	@Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

	    if(viewHolder instanceof SwipeItem) {

			// Do the drawing here
			View itemView = viewHolder.itemView;

	        // A row back at rest with no touch active gets the strip from right + dX to right
	        // painted with the background colour, then the default drawing runs.
	        boolean isCanceled = dX == 0f && !isCurrentlyActive;
	        if (isCanceled) {
	            clearCanvas(c, itemView.getRight() + dX ,
	                    itemView.getTop(),
	                    itemView.getRight(),
	                    itemView.getBottom());
	            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
	            return;
	        }

			mBackgroundDrawable.setColor(mBackgroundColor);
			// dX is negative for a left swipe, so these bounds cover the uncovered strip: right
			// 1080 and dX -300 give 780 to 1080.
			mBackgroundDrawable.setBounds(
			        itemView.getRight() + ((int) dX),
                    itemView.getTop(),
                    itemView.getRight(),
                    itemView.getBottom());
			mBackgroundDrawable.draw(c);

            int h = itemView.getBottom() - itemView.getTop();
            // Centres the label vertically and pads it from the right by the same gap as above it.
            // With top 0, height 120 and a label 40 tall and 100 wide, textY is 80, the padding is
            // 40 and textX is 1080 - 40 - 100 = 940.
            int textY = itemView.getTop() + (mDeleteTextRect.height() + h) / 2;
            int textPaddingX = (h - mDeleteTextRect.height()) / 2;
            int textX = (itemView.getRight() - textPaddingX) - mDeleteTextRect.width();

            // ItemTouchHelper draws here beneath the item views, so the label shows only where the
            // row has slid away.
            c.drawText(mDeleteText, textX, textY, mDeleteTextPaint);
            
	        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
	    }
    }
}
