package com.obtatec.account.view;

import amigoui.changecolors.ChameleonColorManager;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtatec.account.R;
import com.obtatec.account.sdk.core.inferface.BackOnClickListener;

import java.util.ArrayList;
import java.util.List;

public class CustomerProgressBar extends RelativeLayout {
	
	 /**
	  * Drawable ids for each step; the entry at position i belongs to the view at position i in
	  * imageViewList.
	  */
	 private List<ImageIds> imageList;
	 private List<ImageView> imageViewList;
	 /**
	  * Step that currently shows its doing image; forward and back keep it between 0 and
	  * imageViewList.size() - 1.
	  */
	 private int currentIndex;
	 
	public CustomerProgressBar(Context context, final List<ImageIds> imageList, final BackOnClickListener backOnClickListener) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(
				context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout rl = (RelativeLayout) inflater.inflate(R.layout.reset_password_actionbar, this);
		LinearLayout view = (LinearLayout) rl.findViewById(R.id.custom_actionbar_view);
        TextView title = (TextView) view.findViewById(R.id.gn_action_bar_title);
        ImageView imageView = (ImageView) view.findViewById(R.id.gn_action_bar_back);
        title.setText(getContext().getResources().getString(R.string.reset_password));
        LinearLayout ll = (LinearLayout) rl.findViewById(R.id.customer_progressbar);
        // The back arrow, the title and the ripple are recoloured only when the colour manager
        // asks for it; otherwise the layout's own colours stay.
        if (ChameleonColorManager.isNeedChangeColor()) {
            imageView.getDrawable().setTint(ChameleonColorManager.getContentColorPrimaryOnAppbar_T1()); 
            title.setTextColor(ChameleonColorManager.getContentColorPrimaryOnAppbar_T1());
            Drawable bg = imageView.getBackground();
            // The ripple colour is set only when the background really is a RippleDrawable; any
            // other background is left as it is.
            if(bg != null && bg instanceof RippleDrawable){
                ColorStateList csl = ColorStateList.valueOf(ChameleonColorManager.getContentColorThirdlyOnBackgroud_C3());
                ((RippleDrawable)bg).setColor(csl);
            }
        }
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                backOnClickListener.onClick();
            }
        });
		
		this.imageList = imageList;
		imageViewList = new ArrayList<>();
		for (int i = 0; i < imageList.size(); i++) {
			ImageView iv = new ImageView(context);
			if (i == 0) {
				iv.setImageResource(imageList.get(i).getDoingImageId());
			} else {
				iv.setImageResource(imageList.get(i).getTodoImageId());
			}
			ll.addView(iv);
			imageViewList.add(iv);
		}
		currentIndex = 0;
	}
	
	public static class ImageIds {
		private int todoImageId;
		private int doingImageId;
		private int doneImageId;
		
		public ImageIds(int todoImageId, int doingImageId, int doneImageId) {
			this.todoImageId = todoImageId;
			this.doingImageId = doingImageId;
			this.doneImageId = doneImageId;
		}
		
		public int getTodoImageId() {
			return todoImageId;
		}
		
		public int getDoingImageId() {
			return doingImageId;
		}
		
		public int getDoneImageId() {
			return doneImageId;
		}
	}
	
	public CustomerProgressBar(Context context) {
		super(context);
	}
	
	/**
	 * Replaces the ids that forward and back read later; icons already on screen are not redrawn.
	 */
	public void setImageList(List<ImageIds> imageList) {
		this.imageList = imageList;
	}
	
	/**
	 * Moves one step at a time by the difference. For example, current 1 and objective 3 calls
	 * forward twice, and equal values do nothing. Each step starts from currentIndex, not from
	 * current, so the caller's value should match it.
	 */
	public void changeProgress(int current, int objective) {
		if (current != objective) {
			if (objective > current) {
				for (int i = objective - current; i > 0;i --) {
					forward();
				}
			} else {
				for (int i = current - objective; i > 0; i --) {
					back();
				}
			}
		}
	}
	
	public void forward() {
		// At the last step this does nothing, so extra forward calls have no effect; otherwise the
		// current icon becomes done and the next one becomes doing.
		if (currentIndex < imageViewList.size() - 1) {
			imageViewList.get(currentIndex).setImageResource(imageList.get(currentIndex).getDoneImageId());
			imageViewList.get(currentIndex + 1).setImageResource(imageList.get(currentIndex + 1).getDoingImageId());
			currentIndex ++;
		}
	}
	
	public void back() {
		if (currentIndex > 0) {
			imageViewList.get(currentIndex).setImageResource(imageList.get(currentIndex).getTodoImageId());
			imageViewList.get(currentIndex - 1).setImageResource(imageList.get(currentIndex - 1).getDoingImageId());
			currentIndex --;
		}
	}
	
}
