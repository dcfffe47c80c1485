/*
 * Shows the user's notifications as a paged, vertically scrolling list and opens whatever a tapped
 * notification points to. A fetch of page 1 runs on resume or after a session check, but only
 * while the list is empty. Scrolling to the bottom asks for the next page, and each response is
 * appended to notiModelList, which the adapter also holds. The first successful page also asks the
 * server to mark every notification read. The fields page, notiResult and the loading spinner's
 * visibility are shared between the scroll listener and the fetch callbacks: they track which page
 * comes next, how many items exist and whether a request is already pending.
 */
package net.fentanix.cookietv.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.event.FragmentChangeEvent;
import net.fentanix.cookietv.event.NotiReadEvent;
import net.fentanix.cookietv.io.Constants;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.CookieProgressDialog;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.listener.ItemClickListener;
import net.fentanix.cookietv.main.DetailActivity;
import net.fentanix.cookietv.main.EventActivity;
import net.fentanix.cookietv.main.MainActivity;
import net.fentanix.cookietv.main.ProductActivity;
import net.fentanix.cookietv.model.dao.DefaultResult;
import net.fentanix.cookietv.model.dao.NotiData;
import net.fentanix.cookietv.model.dao.NotiResult;
import net.fentanix.cookietv.model.vo.Product;
import net.fentanix.cookietv.model.vo.PurchaseInfo;
import net.fentanix.cookietv.popup.PopupHandler;
import net.fentanix.cookietv.ui.adapter.NoticeAdapter;
import net.fentanix.cookietv.util.AutoCheckingUser;
import net.fentanix.cookietv.util.Logger;
import net.fentanix.cookietv.util.SelectLanguage;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotiFragment extends ParentFragment implements View.OnClickListener,ItemClickListener {

    /**
     * Set in onAttach and used as the Context for intents, the adapter, popups and resources;
     * goChannel finishes it.
     */
    private Activity activity;
    private View view;

    private ImageView closeBtn;
    private ProgressBar loading;
    /**
     * Only the constructor assigns this list, so the adapter and this fragment always share one
     * list object. Page 1 clears it and every page appends to it.
     */
    private List<NotiData> notiModelList;
    private NoticeAdapter adapter;
    private RecyclerView noticeListView;
    private boolean goLoginBool = false;
    private PopupHandler popupHandler;
    /**
     * Holds the body of the most recent list response. The scroll listener reads it for the total
     * count. A null body also overwrites it, which stops further paging.
     */
    private NotiResult notiResult;
    private GRTextView empty;

    /**
     * The 1-based page sent to notiList. It is reset to 1 before a reload of an empty list and
     * raised by the scroll listener. A failed request for a page after the first lowers it again.
     */
    private int page = 1;
    private int pageSize = 30;


    public NotiFragment() {
        notiModelList = new ArrayList<NotiData>();
    }


    @Override
    public void onAttach (Activity activity)
    {
        super.onAttach(activity);
        this.activity = activity;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_noti, container, false);

        closeBtn = (ImageView) view.findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(this);
        empty = view.findViewById(R.id.no_data);
        loading = view.findViewById(R.id.loading);
        noticeListView = (RecyclerView) view.findViewById(R.id.notice_list);


        // Vertical and not reversed, so the scroll listener's positions grow toward the bottom of
        // the list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity,LinearLayoutManager.VERTICAL,false);
        noticeListView.setLayoutManager(layoutManager);

        // The adapter receives the same list instance that fetches fill, and setData later passes
        // that same list back in.
        adapter = new NoticeAdapter(activity,notiModelList,R.id.notice_list);

        noticeListView.setAdapter(adapter);
        adapter.setClickListener(this);


        // load the next page once the last item scrolls into view
        noticeListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Only downward scrolls (dy > 0) count, so upward scrolls and layout passes with
                // dy 0 never trigger a load.
                if(dy > 0) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) noticeListView.getLayoutManager();
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
                    // Example: 8 children on screen, first visible position 22 and 30 items gives
                    // 8 + 22 = 30 >= 30, so the last item is in view.
                    if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                        // Loads more only while the server reports items beyond what has been
                        // requested so far; with fullListSize 75 and pageSize 30, pages 1 to 3 are
                        // fetched and then this check stops at 90 > 75. notiResult is set by the
                        // first response, so it has to arrive before the list can be scrolled.
                        // While a page is loading, its spinner shows and no further page is asked.
                        if (notiResult != null && notiResult.getFullListSize() > page*pageSize
                                && loading.getVisibility() != View.VISIBLE) {
                            page++;
                            getNotiList();
                        }
                    }
                }

            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.i("_________ ONRESUME NOTI FRAG");

        // An empty list means nothing has loaded yet, so coming back to a filled list keeps its
        // items and the current page. If the server reports no notifications, the list stays empty
        // and every resume fetches page 1 again.
        if(notiModelList != null && notiModelList.size() == 0){
            page = 1;
            getNotiList();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.close_btn:
                closeNotiFragment();
                break;
        }
    }




    /**
     * Chooses the destination from data.getType(), compared without regard to case: CATEGORY, VOD,
     * EVENT, CHANNEL or EXTERNAL. Any other type does nothing. Every exception, such as one from a
     * null type or a missing nested object, is caught and printed, so a malformed notification
     * only fails to open.
     */
    public void goNotiData(NotiData data) {

        try {
            // Gson is used both for logging and to pass the VOD or event product to the next
            // activity as a JSON string extra.
            Gson gson = new Gson();
            if(data != null) {
                Logger.i(" Go Noti Data is not null");
                Logger.i("===============noti Data : " + gson.toJson(data));

                if (data.getType().equalsIgnoreCase("CATEGORY")) {
                    Logger.i("------- noti category" + data.getCategory().getId());

                    Intent intent = new Intent(activity, ProductActivity.class);
                    intent.putExtra("categoryId", data.getCategory().getId());
                    intent.putExtra("api", "CATEGORY");
                    intent.putExtra("keyword", SelectLanguage.getInstance().getCategoryName(data.getCategory()));
                    startActivity(intent);
                } else if (data.getType().equalsIgnoreCase("VOD")) {
                    Intent intent = new Intent(activity, DetailActivity.class);

                    String productStr = gson.toJson(data.getVod());
                    intent.putExtra("productStr", productStr);
                    Logger.i("----- productStr : " + productStr);
                    // Before DetailActivity starts, a FragmentChangeEvent picked by product kind
                    // is stored on the controller: single gives 4 "VOD", a package with no series
                    // gives 6 "PACKAGE", a series gives 7 "SERIES". Any other type or series value
                    // stores nothing, but the activity still starts.
                    if (data.getVod().getType().equalsIgnoreCase(Constants.PRODUCT_SINGLE)) {
                        RPClientController.getInstance().setDetailCurrentView(new FragmentChangeEvent(4, "VOD", productStr));
                    } else if (data.getVod().getType().equalsIgnoreCase(Constants.PRODUCT_PACKAGE)) {
                        if (data.getVod().getSeries() == Constants.PACKAGE_NO_SERIES) {      //package
                            RPClientController.getInstance().setDetailCurrentView(new FragmentChangeEvent(6, "PACKAGE", productStr));
                        } else if (data.getVod().getSeries() == Constants.PACKAGE_SERIES) {   // series
                            RPClientController.getInstance().setDetailCurrentView(new FragmentChangeEvent(7, "SERIES", productStr));
                        }
                    }

                    startActivity(intent);

                } else if (data.getType().equalsIgnoreCase("EVENT")) {

                    // The progress dialog stays up while the event is fetched. Both callbacks
                    // close it through dialogDissmiss.
                    final CookieProgressDialog dialog = new CookieProgressDialog(activity);
                    dialog.show();

                    RPClientController.getInstance().getRpClient().getEvent(data.getEvent().getId()).enqueue(new Callback<Product>() {
                        @Override
                        public void onResponse(Call<Product> call, Response<Product> response) {
                            Product result = response.body();
                            if(result != null && result.getResultCode()!= null) {
                                // Only result code "100" opens EventActivity, with the whole
                                // Product as JSON. A null body, a null code or any other code just
                                // closes the dialog.
                                if (result.getResultCode().equalsIgnoreCase("100")) {
                                    String eventStr = gson.toJson(result);

                                    Intent intent = new Intent(activity, EventActivity.class);
                                    intent.putExtra("event", eventStr);
                                    activity.startActivity(intent);
                                }
                            }
                            dialogDissmiss(dialog);
                        }

                        @Override
                        public void onFailure(Call<Product> call, Throwable t) {
                            dialogDissmiss(dialog);
                        }
                    });
                } else if (data.getType().equalsIgnoreCase("CHANNEL")) {
                    // The chosen channel and a (0, "CHANNEL") main-view event are stored on the
                    // controller before MainActivity is started.
                    RPClientController.getInstance().setMyMenuSelectionChannel(data.getChannel());
                    RPClientController.getInstance().setMainCurrentView(new FragmentChangeEvent(0, "CHANNEL"));
                    goChannel();
                }
                else if(data.getType().equalsIgnoreCase("EXTERNAL")) {
                    // A null or empty URL is skipped. Otherwise ACTION_VIEW lets the system choose
                    // a handler, and if no handler exists, the ActivityNotFoundException lands in
                    // the outer catch.
                    if(data.getExternalUrl() != null && data.getExternalUrl().length() > 0) {
                        Intent webPage = new Intent(Intent.ACTION_VIEW);
                        webPage.setData(Uri.parse(data.getExternalUrl()));

                        startActivity(webPage);
                    }
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Starts MainActivity and finishes the current host activity.
     */
    public void goChannel(){
        startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }

    /**
     * Closes the dialog through setPause. Any exception is printed and swallowed so that a network
     * callback never crashes.
     */
    public void dialogDissmiss(CookieProgressDialog dialog) {
        try{
            dialog.setPause();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Created lazily, so a single PopupHandler is reused for every popup this fragment shows.
     */
    public void createPopupHandler()
    {
        if(popupHandler == null)
            popupHandler = new PopupHandler(activity);
    }

    /**
     * Asks the server to mark all notifications read. Any HTTP response, whatever its body, posts
     * a NotiReadEvent on the bus; a failure is ignored.
     */
    public void notiAll()
    {
        RPClientController.getInstance().getRpClient().notiReadAll().enqueue(new Callback<DefaultResult>() {
            @Override
            public void onResponse(Call<DefaultResult> call, Response<DefaultResult> response) {
                BusProvider.getInstance().post(new NotiReadEvent());
            }

            @Override
            public void onFailure(Call<DefaultResult> call, Throwable t) {

            }
        });
    }

    /**
     * Requests the current page with pageSize and the filter "A". The spinner stays visible until
     * a callback runs, and the scroll listener also uses it to avoid a second request.
     */
    public void getNotiList()
    {
      loading.setVisibility(View.VISIBLE);
        RPClientController.getInstance().getRpClient().notiList(page, pageSize,"A").enqueue(new Callback<NotiResult>() {
            @Override
            public void onResponse(Call<NotiResult> call, Response<NotiResult> response) {
             loading.setVisibility(View.GONE);
                notiResult = response.body();
                if(notiResult != null)
                {
                    if(notiResult.getResultCode() != null) {
                        if (notiResult.getResultCode().equalsIgnoreCase("100")) {

                            // Page 1 replaces the list and triggers notiAll. With a total of 0,
                            // the recycler is hidden and the empty view shown. Items from every
                            // page are then appended and the adapter refreshed.
                            if (page == 1) {
                                notiModelList.clear();
                                if(notiResult.getFullListSize() == 0){
                                    noticeListView.setVisibility(View.GONE);
                                    empty.setVisibility(View.VISIBLE);
                                }
                                notiAll();
                            }

                            for (NotiData data : notiResult.getList()) {
                                notiModelList.add(data);
                            }
                            adapter.setData(notiModelList);
                            adapter.notifyDataSetChanged();
                        }else if(notiResult.getResultCode() != null && notiResult.getResultCode().equalsIgnoreCase("305"))
                        {
                            if(RPClientController.getInstance().getSessionId() != null)
                                new AutoCheckingUser(activity).retryLogon(null);
                        }
                        else
                        {
                            createPopupHandler();
                            // Any other code shows the system error text with the code appended,
                            // for example " [ 500 ] ".
                            popupHandler.showPopup(new DialogAddEvent(107, activity.getResources().getString(R.string.system_error) + " [ "+notiResult.getResultCode() +" ] "));
                        }
                    }
                    else
                    {
                        createPopupHandler();
                        popupHandler.showPopup(new DialogAddEvent(107, activity.getResources().getString(R.string.system_error)));
                    }
                }
                else{
                    createPopupHandler();
                    popupHandler.showPopup(new DialogAddEvent(107, activity.getResources().getString(R.string.system_error)));
                }
            }

            @Override
            public void onFailure(Call<NotiResult> call, Throwable t) {
             loading.setVisibility(View.GONE);
                // Lowering the page undoes the scroll listener's increment, so the next bottom
                // scroll asks for the same page again. Page 1 stays at 1.
                if (page > 1) page--;
                createPopupHandler();
                popupHandler.showPopup(new DialogAddEvent(107, activity.getResources().getString(R.string.network_error)));

            }
        });
    }


    public void closeNotiFragment(){
       // Closing is left to whichever bus subscriber handles a FragmentChangeEvent with id 15.
       BusProvider.getInstance().post(new FragmentChangeEvent(15,""));


    }

    @Override
    public void sessionCheckFragment(int resultCode) {
        if(notiModelList != null && notiModelList.size() == 0){
            page = 1;
            getNotiList();
        }
    }

    @Override
    public void billTry(PurchaseInfo purchaseInfo) {

    }

    @Override
    public void onClick(View view, int group, int position) {
        // A tapped item that is not marked read (read != 1) is marked through the adapter before
        // the tap is handled. A tap on noti_linear opens the target, and a tap on noti_title_frame
        // asks the adapter to show the description.
        if(notiModelList != null) {
            if (notiModelList.get(position).getRead() != 1) {
                adapter.readNoti(position);
            }

            if(notiModelList.size() >= position){
                if (view.getId() == R.id.noti_linear) {
                    goNotiData(notiModelList.get(position));

                } else if(view.getId() == R.id.noti_title_frame){
                    Logger.i("--------------notititleframe onclick");
                    adapter.descriptionShow(position);
                }
            }
        }
    }

    @Override
    public void onTouchPosition(View view, int group, int childPosition, int actionDown) {

    }

    @Override
    public void onLongClick(View view, int group, int position) {

    }

    @Override
    public void onBottomScrolled(NestedScrollView view, int sx, int sy, int oldsx, int oldsy) {

    }
}
