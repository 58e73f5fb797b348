/*
 * Floating badge that inflates its own layout and shows a number as one or two digit images beside
 * a ring image. setLevel passes the value to the ring drawable as its drawable level and picks
 * digit images from mNumImageRes; setMaxLevel chooses between a 4 variant and a 9 variant of the
 * ring and denominator images. Both setters act on views bound in the constructor, so they must
 * not be called before construction completes.
 */
package com.soldedex.startv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soldedex.startv.R;

public class FloatImageView extends FrameLayout {

	@BindView(R.id.cirque_image) ImageView levelImage;
	@BindView(R.id.percent_tens_image) ImageView percentTensImage;
	@BindView(R.id.percent_units_image) ImageView percentUnitsImage;
	@BindView(R.id.denominator_image) ImageView denominatorImage;
	@BindView(R.id.used_percent_view) View usedPercentView;
	@BindView(R.id.occupied_image) ImageView occupiedImage;

	/**
	 * Starts at 11, matching neither branch, so the first setMaxLevel call with 4 or 9 always
	 * swaps the images.
	 */
	private int maxLevel = 11;
	private int level = 0;

	int[] mNumImageRes = new int[] {
			R.mipmap.ic_floatview_num_0, R.mipmap.ic_floatview_num_1, R.mipmap.ic_floatview_num_2, R.mipmap
			.ic_floatview_num_3,
			R.mipmap.ic_floatview_num_4, R.mipmap.ic_floatview_num_5, R.mipmap.ic_floatview_num_6, R.mipmap
			.ic_floatview_num_7,
			R.mipmap.ic_floatview_num_8, R.mipmap.ic_floatview_num_9
	};

	public FloatImageView(Context context) {
		super(context);
		inieViews(context);
	}

	public FloatImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inieViews(context);
	}

	public FloatImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		inieViews(context);
	}

	private void inieViews(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.float_image_view, null);
		ButterKnife.bind(this, view);
		addView(view);
	}

	/**
	 * Level must be 0 or more, since a negative value indexes mNumImageRes out of bounds. Up to 9,
	 * the tens image is hidden and units shows the digit. Above 9, tens and units show the last two
	 * digits.
	 */
	public void setLevel(int level) {
		// The ring drawable itself decides how the value is drawn; this view only forwards it.
		levelImage.getDrawable().setLevel(level);
		if (level <= 9) {
			percentTensImage.setVisibility(View.GONE);
			percentUnitsImage.setImageResource(mNumImageRes[level % 10]);
		} else {
			percentTensImage.setVisibility(View.VISIBLE);
			// For 127 the tens digit is 127 / 10 % 10 = 2 and units 7, so only the last two digits
			// appear.
			percentTensImage.setImageResource(mNumImageRes[level / 10 % 10]);
			percentUnitsImage.setImageResource(mNumImageRes[level % 10]);
		}
		this.level = level;
		invalidate();
		requestLayout();
	}

	public int getLevel() {
		return level;
	}

	public void setMaxLevel(int maxLevel) {
		// Changes only when the value differs; any value other than 4 selects the 9 variant
		// images.
		if (this.maxLevel != maxLevel) {
			this.maxLevel = maxLevel;
			levelImage.setImageResource(maxLevel == 4 ? R.drawable.bg_floatview_cirque_list_4
					: R.drawable.bg_floatview_cirque_list_9);
			denominatorImage.setImageResource(maxLevel == 4 ? R.mipmap.ic_floatview_denominator_4
					: R.mipmap.ic_floatview_denominator);
		}
	}

	public int getMaxLevel() {
		return maxLevel;
	}
}
