/*
 * Header bar for the purchase plan screen with a back image and a close image, inflated into this
 * frame by init from every constructor. Both images report through onClick, which passes the
 * tapped view's id to the TopButtonListener, so the listener tells back from close by id.
 * setListener has to be called before any tap, since onClick uses the listener without a check.
 */
package net.fentanix.cookietv.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.listener.TopButtonListener;

public class PurchasePlanTopButton extends FrameLayout implements View.OnClickListener{
	
	private TopButtonListener listener = null;
	private ImageView topBackBtn = null;
	private ImageView topCloseBtn = null;

	public PurchasePlanTopButton(Context context) {
		super(context);
		init();
	}
	
	public PurchasePlanTopButton(Context context, AttributeSet attrs){
		super(context, attrs);
		init();
	}
	
	public PurchasePlanTopButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public PurchasePlanTopButton(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}
	
	public void setListener(TopButtonListener listener){
		this.listener = listener; 
	}
	
	public void init(){

		View view = inflate(getContext(), R.layout.purchase_plan_top, this);
		topBackBtn = (ImageView) view.findViewById(R.id.top_back_btn);
		topBackBtn.setOnClickListener(this);
		topCloseBtn = (ImageView) view.findViewById(R.id.top_close_btn);
		topCloseBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// The id is R.id.top_back_btn or R.id.top_close_btn.
		listener.onTopButtonEvent(v.getId());
	}

}
