/*
 * Shows the list of promotions the server returns, refetched on every resume. A blurred top bar
 * appears only while the page title is scrolled out of view. Tapping a promotion, for a logged-in
 * user, posts a popup event on the bus chosen by the promotion type. The back button works only
 * when the host is MyMenuActivity. eventList, filled by the fetch callback, is what item taps read
 * by position.
 */
package net.fentanix.cookietv.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.event.FragmentChangeEvent;
import net.fentanix.cookietv.event.SetPopupEvent;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.GMTextView;
import net.fentanix.cookietv.layout.TopBlurLayout;
import net.fentanix.cookietv.listener.ItemClickListener;
import net.fentanix.cookietv.listener.TopButtonListener;
import net.fentanix.cookietv.main.MainActivity;
import net.fentanix.cookietv.main.MyMenuActivity;
import net.fentanix.cookietv.model.dao.PromotionResult;
import net.fentanix.cookietv.model.vo.PromotionVO;
import net.fentanix.cookietv.model.vo.PurchaseInfo;
import net.fentanix.cookietv.popup.PopupHandler;
import net.fentanix.cookietv.ui.adapter.PromotionAdapter;
import net.fentanix.cookietv.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PromotionFragment extends ParentFragment implements View.OnClickListener, TopButtonListener, ItemClickListener {

    private ImageView backBtn;
    private PromotionAdapter adapter;
    private RecyclerView eventRecycler;
    private Activity activity;
    private PopupHandler popupHandler;
    private TopBlurLayout topBlurLayout;
    private NestedScrollView scrollView;
    private GMTextView title;
    private List<PromotionVO> eventList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Captured in onCreate and checked in onClick to decide how back navigation works.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.promotion_fragment,container,false);

        topBlurLayout = view.findViewById(R.id.top_blur_layout);
        topBlurLayout.setLeftBtnVisible(true);
        topBlurLayout.setRightBtnVisible(false);
        topBlurLayout.setListener(this);
        topBlurLayout.setBlur(getActivity(),container);

        title = view.findViewById(R.id.promotion_title);

        scrollView = view.findViewById(R.id.scroll_view);
        // show the blurred top bar only once the title has scrolled out of view
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if(isViewVisible(title)){
                    topBlurLayout.setVisibility(View.GONE);
                }else{
                    topBlurLayout.setVisibility(View.VISIBLE);
                }
            }
        });


        backBtn = view.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);

        eventRecycler = (RecyclerView) view.findViewById(R.id.promotion_recycler);

        // Starts with no data (null) until callEvents supplies the list. This fragment receives
        // item clicks.
        adapter = new PromotionAdapter(eventRecycler.getId(),null,this);
        eventRecycler.setAdapter(adapter);


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume fetches again, so returning to the screen shows the server's current
        // promotions.
        callEvents();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void callEvents()
    {
        RPClientController.getInstance().getRpClient().promotionList().enqueue(new Callback<PromotionResult>() {
            @Override
            public void onResponse(Call<PromotionResult> call, Response<PromotionResult> response) {
                if(response.body() != null)
                {
                    // "100" stores the list and hands it to the adapter. "558" shows a "No Events"
                    // popup and posts FragmentChangeEvent(3, "MYMENU"). Other codes and network
                    // failures leave the current list as it is.
                    if(response.body().getResultCode().equalsIgnoreCase("100")){
                        eventList = response.body().getEvent_list();
                        adapter.setData(eventList);
                    }
                    else if(response.body().getResultCode().equalsIgnoreCase("558")) {
                        createPopupHandler();
                        popupHandler.showPopup(new DialogAddEvent(107, "No Events"));
                        BusProvider.getInstance().post(new FragmentChangeEvent(3, "MYMENU"));
                    }

                }
            }

            @Override
            public void onFailure(Call<PromotionResult> call, Throwable t) {

            }
        });
    }

    /**
     * Compares the view's Y position and height with the scroll view's drawing rect, which moves
     * with the scroll offset. The strict comparisons count a partly visible view as not visible.
     * Example: rect top 200 and bottom 1000, title at y 150 with height 60; 200 < 150 fails, so
     * this returns false and the blur bar is shown.
     */
    private boolean isViewVisible(View view) {
        Rect scrollBounds = new Rect();
        scrollView.getDrawingRect(scrollBounds);
        if(view == null) return false;

        float top = view.getY();
        float bottom = top + view.getHeight();

        if (scrollBounds.top < top && scrollBounds.bottom > bottom) {
            return true;
        } else {
            return false;
        }
    }


    @Override
    public void onClick(View v) {
        Logger.i("-------------onclick backbtn");
        switch (v.getId()){
            case R.id.back_btn:
                // Back goes back only inside MyMenuActivity; inside MainActivity the tap does
                // nothing.
                if(activity instanceof MyMenuActivity){
                    activity.onBackPressed();
                }else if(activity instanceof MainActivity){

                }
                break;
        }
    }

    public void createPopupHandler()
    {
        if(popupHandler == null)
            popupHandler = new PopupHandler(getActivity());
    }

    @Override
    public void sessionCheckFragment(int resultCode) {

    }

    @Override
    public void billTry(PurchaseInfo purchaseInfo) {

    }

    @Override
    public void onTopButtonEvent(int id) {
        Logger.i("-------------ontopbuttonevent fragment");
        switch (id) {
            case R.id.top_left_btn:
                onClick(backBtn);
                break;
        }
    }

    @Override
    public void onClick(View view, int group, int position) {
        switch(view.getId()){
            case R.id.promotion_item_container:
                // Without a session, a 207 popup is shown instead and no promotion is opened.
                if(RPClientController.getInstance().getSessionId() == null){
                    createPopupHandler();
                    popupHandler.generatePopup(new DialogAddEvent(207, null));
                    return;
                }

                // The type of the promotion at the tapped position chooses the popup:
                // DAILY_CHECK_IN posts 210, LUCKY_DRAW posts 212, and any other type does nothing.
                if(eventList.get(position).getType().equalsIgnoreCase("DAILY_CHECK_IN")){
                    BusProvider.getInstance().post(new SetPopupEvent(210, null));
                }else if(eventList.get(position).getType().equalsIgnoreCase("LUCKY_DRAW")){
                    BusProvider.getInstance().post(new SetPopupEvent(212, null));
                }

                break;
        }
    }

    @Override
    public void onBottomScrolled(NestedScrollView view, int sx, int sy, int oldsx, int oldsy) {
    }

    @Override
    public void onLongClick(View view, int group, int position) {

    }

    @Override
    public void onTouchPosition(View view, int group, int position, int actionDown) {

    }
}
