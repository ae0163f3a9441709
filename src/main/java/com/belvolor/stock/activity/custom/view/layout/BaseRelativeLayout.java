package com.belvolor.stock.activity.custom.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Base of the market views: keeps its context and a listener for clicks on its column titles and
 * rows.
 */
public class BaseRelativeLayout extends RelativeLayout implements View.OnClickListener {

	/** the screen's listener for clicks on a list's titles and rows */
	public interface OnClickListener extends View.OnClickListener {
		default void OnTitleClickListener(View view) {
		}

		default void OnContentItemClickListener(View view) {
		}
	}

	protected Context context;
	protected OnClickListener onClickListener;

	public BaseRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BaseRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseRelativeLayout(Context context) {
		super(context);
	}

	protected void init(Context context) {
		this.context = context;
	}

	public void setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public void onClick(View v) {
	}
}
