/*
 * Top bar with left and right image buttons over a blur area, built by inflating top_blur_layout
 * in every constructor. A click on either button is forwarded to the TopButtonListener as the
 * clicked view's id, so callers tell the buttons apart by id. setListener must be called before
 * the first click. setBlur links the blur view to a root view of the activity, and the other
 * setters change button images and visibility.
 */
package net.fentanix.cookietv.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ssomai.android.scalablelayout.ScalableLayout;

import eightbitlab.com.blurview.BlurView;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.listener.TopButtonListener;

public class TopBlurLayout extends FrameLayout implements View.OnClickListener
{
	private ImageView leftBtn = null;
	private ScalableLayout layout = null;
	private ImageView rightBtn = null;
	private BlurView blurView;
	private TopButtonListener listener;
	private LinearLayout backgroundLayout;

	public TopBlurLayout(Context context) {
		super(context);
		init();
	}

	public TopBlurLayout(Context context, AttributeSet attrs){
		super(context, attrs);
		init();
	}

	public TopBlurLayout(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		init();
	}

	public void setListener(TopButtonListener l)
	{
		listener = l;
	}

	public void init(){
		View v = inflate(getContext(), R.layout.top_blur_layout, this);
        layout = v.findViewById(R.id.layout);

		leftBtn = v.findViewById(R.id.top_left_btn);
		rightBtn = v.findViewById(R.id.top_right_btn);

		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);

		blurView = v.findViewById(R.id.top_blur_view);
	}

	/**
	 * Makes the blur view blur what is drawn in rootView, using the RenderScript-based algorithm
	 * at radius 25. The fixed transformation matrix tells the library that this view does not move
	 * relative to the root.
	 */
	public void setBlur(Activity activity, ViewGroup rootView) {
		final Drawable windowBackground = activity.getWindow().getDecorView().getBackground();
		blurView
				.setupWith(rootView)
				.setBlurAlgorithm(new SupportRenderScriptBlur(activity))
				.setBlurRadius(25f)
				.setHasFixedTransformationMatrix(true);
	}

	public void setBlurVisibility(int visibility) {
		blurView.setVisibility(visibility);
	}

	public void setLeftBtnVisible(boolean isVisible)
	{
		// GONE rather than INVISIBLE, so a hidden button also gives up its space.
		if(isVisible)
			leftBtn.setVisibility(VISIBLE);
		else
			leftBtn.setVisibility(GONE);
	}

	public void setRightBtnVisible(boolean isVisible)
	{
		if(isVisible)
			rightBtn.setVisibility(VISIBLE);
		else
			rightBtn.setVisibility(GONE);
	}

	public void setLeftBtnImage(Drawable image)
	{
		leftBtn.setImageDrawable(image);
	}

	public void setRightBtnImage(Drawable image)
	{
		rightBtn.setImageDrawable(image);
	}

	@Override
	public void onClick(View v)
	{
		listener.onTopButtonEvent(v.getId());
	}
}
