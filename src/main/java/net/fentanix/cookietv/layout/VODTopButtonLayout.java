/*
 * Top bar for the VOD screen that holds a menu button and a search button, inflated from vod_top
 * by every constructor. A click on either button passes the view id to the TopButtonListener set
 * through setListener, which must be set before the first click.
 */
package net.fentanix.cookietv.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.listener.TopButtonListener;

public class VODTopButtonLayout extends FrameLayout implements View.OnClickListener
{
	private ImageView topMenuBtn = null;
	private ImageView topSearchBtn = null;
	private TopButtonListener listener;
	private LinearLayout backgroundLayout;
	private LinearLayout statusBarContainer;

	public VODTopButtonLayout(Context context) {
		super(context);
		init();
	}

	public VODTopButtonLayout(Context context, AttributeSet attrs){
		super(context, attrs);
		init();
	}

	public VODTopButtonLayout(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		init();
	}

	public void setListener(TopButtonListener l)
	{
		listener = l;
	}

	public void init(){
		View v = inflate(getContext(), R.layout.vod_top, this);
        statusBarContainer = v.findViewById(R.id.statusbar_container);

		// Gives the status-bar spacer the height reported by RPClientController, so the buttons
		// sit below the system status bar.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, RPClientController.getInstance().getStatusBarHeight());
		statusBarContainer.setLayoutParams(params);

		topMenuBtn = v.findViewById(R.id.top_vod_menuBtn);
		topSearchBtn = v.findViewById(R.id.top_vod_searchBtn);

		topMenuBtn.setOnClickListener(this);
		topSearchBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		listener.onTopButtonEvent(v.getId());
	}
}
