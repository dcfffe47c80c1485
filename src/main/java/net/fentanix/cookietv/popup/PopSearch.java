/*
 * Full-screen search dialog that shows recommended categories until the search field is tapped,
 * then swaps them for a keyword list filled by server calls. Empty input loads the user's keyword
 * history, non-empty input loads matching keywords, and a newline opens ProductActivity in keyword
 * mode. All callbacks write into the one searchKeywordArrayList behind searchAdapter. The fields
 * page, apiCall, loadingVisible and searchResult together decide when onScroll fetches the next
 * page. Picking a recommended category or pressing close dismisses the dialog.
 */
package net.fentanix.cookietv.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.mmin18.widget.RealtimeBlurView;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.CookieDialogFragment;
import net.fentanix.cookietv.layout.GEditTextView;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.layout.GSTextView;
import net.fentanix.cookietv.layout.RecommandCategoryLayout;
import net.fentanix.cookietv.listener.CategoryLayoutListener;
import net.fentanix.cookietv.main.ProductActivity;
import net.fentanix.cookietv.model.dao.SearchKeywordResult;
import net.fentanix.cookietv.model.vo.Category;
import net.fentanix.cookietv.model.vo.SearchKeyword;
import net.fentanix.cookietv.popup.adapter.PaymentListAdapter;
import net.fentanix.cookietv.popup.adapter.SearchKeywordAdapter;
import net.fentanix.cookietv.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PopSearch extends CookieDialogFragment implements View.OnClickListener, CategoryLayoutListener, AbsListView.OnScrollListener {

    private View view;
    private PaymentListAdapter adapter;
    private Context pContext;
    private GEditTextView searchView;
    private ImageView menu;
    private ImageView close;

    private GSTextView submit;

    /**
     * Backing list of searchAdapter; callbacks clear and refill this same instance, then hand it
     * to the adapter and notify it.
     */
    private ArrayList<SearchKeyword> searchKeywordArrayList = new ArrayList<>();
    private SearchKeywordAdapter searchAdapter;
    /**
     * Last accepted response. onScroll reads its full size, page and page size to decide whether
     * more rows exist. It stays null until the first accepted response, so no paging happens
     * before that.
     */
    private SearchKeywordResult searchResult;
    /**
     * Mirrors the search field's focus. SearchWatcher ignores text changes while it is false, and
     * goTopPosition and the newline path overwrite it directly.
     */
    private boolean hasFocusInput = false;
    private RealtimeBlurView blurView;
    /**
     * One-based page sent with paged requests; reset to 1 for every new query and advanced by
     * onScroll.
     */
    private int page = 1;
    private int pageSize = 15;
    /**
     * -1 before any paged response, 1 after a history page, 2 after a getHistoryWidthKeyword
     * response; onScroll pages that call when it is 2 and pages history otherwise.
     */
    private int apiCall = -1;

    /**
     * True while a paged request is pending, so onScroll cannot start a second one for the same
     * page.
     */
    private boolean loadingVisible = false;
    private RecommandCategoryLayout categoryLayout;
    private ImageView searchClose;
    private ImageView searchCancel;
    private ListView searchListView;

    private GEditTextView search;
    private LinearLayout searchLayer;

    private FrameLayout topLayout;
    private GRTextView secondLayout;
    private int popViewType;


    public PopSearch(){

    }

    /**
     * data1 is cast to Category, so any other non-null type throws ClassCastException here.
     */
    public PopSearch(int type, Object data1, Object data2){
        this.popViewType = type;

        this.category = (Category)data1;
    }

    private Category category;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // pContext is kept for getPaymentArray, which therefore works only after this method has
        // run.
        view = inflater.inflate(R.layout.search_fragment, container, false);
        pContext = inflater.getContext();

        searchLayer = (LinearLayout) view.findViewById(R.id.search_frame);

        search = (GEditTextView) view.findViewById(R.id.search);
        search.setOnClickListener(this);
        searchClose = (ImageView) view.findViewById(R.id.search_close);
        searchClose.setOnClickListener(this);
        close  = (ImageView) view.findViewById(R.id.close_btn);
        close.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(
                getActivity(), LinearLayoutManager.HORIZONTAL, false);

        topLayout = (FrameLayout) view.findViewById(R.id.search_top_layout);
        secondLayout = (GRTextView) view.findViewById(R.id.second_layer);
        blurView = (RealtimeBlurView) view.findViewById(R.id.blur_view);

        searchLayer.setOnClickListener(this);

        // recommended categories at the top
        categoryLayout = (RecommandCategoryLayout)view.findViewById(R.id.recommand_layout);
        categoryLayout.setCategoryLayoutListener(this);

        // Fills the recommended categories; selecting one reaches onSelection, which closes the
        // dialog.
        getRecommand();

        // keyword list

        searchCancel = (ImageView) view.findViewById(R.id.search_cancel);
        searchCancel.setOnClickListener(this);

        searchListView = (ListView) view.findViewById(R.id.my_keyword_list);
        searchListView.setOnScrollListener(this);

        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String keyword = searchKeywordArrayList.get(position).getKeyword();

                // Skips the placeholder row whose text equals the notfound string, the row
                // getNotFoundList builds.
                if(keyword.equalsIgnoreCase(getActivity().getResources().getString(R.string.notfound) )){
                    return;
                }

                // Opens the product list for the tapped keyword with matched set to 0.
                goLibrary(keyword, 0);
            }
        });


        searchAdapter = new SearchKeywordAdapter(searchKeywordArrayList);

        searchListView.setAdapter(searchAdapter);

        search.addTextChangedListener(new SearchWatcher());
        // On gaining focus with a visible cursor and empty text, restarts history from page 1. The
        // cursor is shown only by tapping the field and hidden again by cancel.
        search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                hasFocusInput = hasFocus;

                if(hasFocusInput && search.isCursorVisible() && search.getText().toString().equals("")){
                    page = 1;
                    if(searchKeywordArrayList != null) {
                        searchKeywordArrayList.clear();
                    }
                    getMyKeyword();
                }
            }
        });

        return view;
    }

    public void goLibrary(final String keyword, int select){

        // Extras tell ProductActivity to run a keyword search with mode KEYWORD and api BY_SEARCH,
        // plus the keyword and match flag.
        Intent intent = new Intent (getActivity(), ProductActivity.class);
        intent.putExtra("mode", "KEYWORD");
        intent.putExtra("api", "BY_SEARCH");
        intent.putExtra("keyword", keyword);
        intent.putExtra("matched", select);
        getActivity().startActivity(intent);

        // Clearing the text fires SearchWatcher before goTopPosition resets hasFocusInput. If the
        // flag is still true, a history request starts; the list is then hidden.
        search.setText("");
        goTopPosition(false);
    }


    /**
     * true switches to search mode: it hides the header, the second line and the categories, and
     * shows the cancel button and the keyword list. false reverses this. Either way hasFocusInput
     * is overwritten, whatever the field's real focus.
     */
    public void goTopPosition(boolean hasFocus) {
        hasFocusInput = hasFocus;

        if (hasFocus) {
            topLayout.setVisibility(View.GONE);
            secondLayout.setVisibility(View.GONE);
            categoryLayout.setVisibility(View.GONE);
            searchCancel.setVisibility(View.VISIBLE);
            searchListView.setVisibility(View.VISIBLE);
        } else {
            topLayout.setVisibility(View.VISIBLE);
            secondLayout.setVisibility(View.VISIBLE);
            categoryLayout.setVisibility(View.VISIBLE);
            searchCancel.setVisibility(View.GONE);
            searchListView.setVisibility(View.GONE);
        }

    }

    public void getRecommand(){

        categoryLayout.setCategory();
    }

    public void getMyKeyword() {

        // Asks for history page page, with pageSize rows, for the current platform id.
        Call<SearchKeywordResult> call = RPClientController.getInstance().getRpClient().getMyKeywordHistory(RPClientController.getInstance().getPlatformId(), page, pageSize);
        call.enqueue(new Callback<SearchKeywordResult>() {
            @Override
            public void onResponse(Call<SearchKeywordResult> call, Response<SearchKeywordResult> response) {

                // A missing body, a missing result code or any code other than "100" drops the
                // response without changing any state.
                if (response.body() == null) {
                    return;
                }

                if (response.body().getResultCode() == null) {
                    return;
                }

                if (!response.body().getResultCode().equalsIgnoreCase("100")) {
                    return;
                }

                searchResult = response.body();

                apiCall = 1;
                loadingVisible = false;

                // Page 1 replaces the list and later pages append; for example, page 2 with 15
                // rows grows it from 15 to 30.
                if(page == 1) {
                    searchKeywordArrayList.clear();
                }

                // A null list leaves the shown rows unchanged and does not notify the adapter.
                if(searchResult.getList() != null) {

                    for(int i = 0; i < searchResult.getList().size(); i++){
                        searchKeywordArrayList.add(searchResult.getList().get(i));
                    }

                    searchAdapter.setData(searchKeywordArrayList);
                    searchAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFailure(Call<SearchKeywordResult> call, Throwable t) {

            }
        });
    }

    /**
     * Reads the payment_list string array through pContext.
     */
    private String[] getPaymentArray() {
        String[] paymentlist = pContext.getResources().getStringArray(R.array.payment_list);

        return paymentlist;
    }


    public void dialogDismiss() {
        dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.i("---------- POP SEARCH RESUME");
        // Makes the status bar translucent for this fragment on every resume.
        StatusBarUtil.setTranslucentForImageViewInFragment(getActivity(), 0, null);

        // Without a dialog or its window there is nothing to style, so the fragment dismisses
        // itself.
        if (getDialog() == null) {
            dismiss();
            return;
        }
        if (getDialog().getWindow() == null) {
            dismiss();
            return;
        }

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if(categoryLayout != null) {
            // Reloads the recommended categories on every resume.
            categoryLayout.refresh();
        }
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
    public void onStart() {
        super.onStart();

        // Dims what lies behind the dialog, clears the window background, then stretches the
        // window to fill the screen.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
        windowLayoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(windowLayoutParams);


        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }

    }

    public void selectBank() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_btn:
                dialogDismiss();
                break;

            // Tapping the field shows the cursor, which the focus listener requires, and enters
            // search mode.
            case R.id.search:
                search.setCursorVisible(true);

                goTopPosition(true);
                break;


            case R.id.search_close :
                // Clearing the text goes through SearchWatcher, which reloads history when
                // hasFocusInput is true.
                search.setText("");
                break;

            // Leaves search mode, hides the cursor so refocusing does not reload history, and
            // closes the keyboard.
            case R.id.search_cancel :

                search.setCursorVisible(false);

                goTopPosition(false);

                hideKeyboard();

                break;
            default:
                break;

        }
    }

    private void hideKeyboard(){

        if(search != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS closes the keyboard unless the user opened it explicitly.
            imm.hideSoftInputFromWindow(search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }
    /**
     * Paged keyword history search. Any non-null result code is accepted here, unlike the other
     * calls, which require "100". A null or empty list, or a failure, falls back to getKeyword,
     * which replaces the list with unpaged matches.
     */
    public void getHistoryWidthKeyword(final String keyword){

        loadingVisible = true;

        Call<SearchKeywordResult> call = RPClientController.getInstance().getRpClient().getHistoryWidthKeyword(RPClientController.getInstance().getPlatformId(), keyword, page, pageSize);
        call.enqueue(new Callback<SearchKeywordResult>() {
            @Override
            public void onResponse(Call<SearchKeywordResult> call, Response<SearchKeywordResult> response) {
                if (response.body() == null) {
                    return;
                }

                if (response.body().getResultCode() == null) {
                    return;
                }
                // Set before the empty check, so even a fallback to getKeyword leaves onScroll
                // paging this call.
                apiCall = 2;

                if (response.body().getList() == null){
                    getKeyword(keyword);
                    return;
                }else if(response.body().getList().size() == 0){
                    getKeyword(keyword);
                    return;
                }

                // Page 1 replaces the rows and later pages append, as in getMyKeyword.
                if(page == 1) {
                    searchKeywordArrayList.clear();
                }
                searchResult = response.body();

                for(int i = 0; i < searchResult.getList().size(); i++){
                    searchKeywordArrayList.add(searchResult.getList().get(i));
                }

                searchAdapter.setData(searchKeywordArrayList);
                searchAdapter.notifyDataSetChanged();

                // Cleared only after rows were appended; the fallback path clears it in getKeyword
                // instead.
                loadingVisible = false;

            }

            @Override
            public void onFailure(Call<SearchKeywordResult> call, Throwable t) {
                getKeyword(keyword);

            }
        });

    }

    /**
     * Builds a one-row list whose keyword is the notfound string, the value the item click handler
     * ignores.
     */
    public List<SearchKeyword> getNotFoundList(){
        List<SearchKeyword> searchKeywords = new ArrayList<>();
        SearchKeyword s = new SearchKeyword();
        s.setKeyword(getActivity().getResources().getString(R.string.notfound));
        searchKeywords.add(s);

        return searchKeywords;
    }

    /**
     * Unpaged lookup of matching keywords. A response with code "100" always replaces the list.
     * page and apiCall are left unchanged.
     */
    public void getKeyword(final String keyword){

        Call<SearchKeywordResult> call = RPClientController.getInstance().getRpClient().getKeyword(RPClientController.getInstance().getPlatformId(), keyword);
        call.enqueue(new Callback<SearchKeywordResult>() {
            @Override
            public void onResponse(Call<SearchKeywordResult> call, Response<SearchKeywordResult> response) {

                if (response.body() == null) {
                    return;
                }

                if (response.body().getResultCode() == null) {
                    return;
                }

                if (!response.body().getResultCode().equalsIgnoreCase("100")) {
                    return;
                }

                searchResult = response.body();

                searchKeywordArrayList.clear();
                // A null list leaves the cleared list empty.
                for(int i = 0; searchResult.getList() != null && i < searchResult.getList().size(); i++){
                    searchKeywordArrayList.add(searchResult.getList().get(i));
                }

                searchAdapter.setData(searchKeywordArrayList);
                searchAdapter.notifyDataSetChanged();
                loadingVisible = false;
            }

            @Override
            public void onFailure(Call<SearchKeywordResult> call, Throwable t) {
                // Clears the loading flag even on failure, so scrolling can trigger requests
                // again.
                loadingVisible = false;
            }
        });
    }

    /**
     * Any category selection closes the dialog, whatever the position or source.
     */
    @Override
    public void onSelection(View view, int position, int from) {

        dialogDismiss();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Fetches the next page once the last row is visible and no request is pending. Example: full
     * size 40, page 2 and page size 15 give 40 > 30, so page becomes 3. These figures come from
     * the server's last response, not from the local fields.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(searchResult != null) {
            if (!loadingVisible) {
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    if ((searchResult.getFullListSize() > searchResult.getPage() * searchResult.getPageSize())) {
                        loadingVisible = true;
                        page++;

                        // The same typed text is sent again with the advanced page.
                        if(apiCall == 2) {
                            getHistoryWidthKeyword(search.getText().toString());
                        }else{
                            getMyKeyword();
                        }
                    }
                }
            }
        }
    }

    /**
     * Drives the search while the user types: each change reissues the history or keyword request
     * from page 1.
     */
    public class SearchWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            Logger.i("_____ input text = "+search.getText().toString());
            // Ignores changes while unfocused, which also silences the setText calls made after
            // hasFocusInput has been cleared.
            if(!hasFocusInput)
                return;

            String inputtxt = search.getText().toString();
            String input;

            // a newline in the input submits the search
            if(inputtxt.indexOf("\n") > -1) {
                hasFocusInput = false;
                input = inputtxt.replace("\n", "");
                search.setText(input);
                goLibrary(input , 0);
                return;
            }

            if(!hasFocusInput)
                return;

            // Empty text shows history from page 1; any other text asks for keywords matching the
            // full current text.
            if(search.getText().toString().equals("")){
                page = 1;
                if(searchKeywordArrayList != null) {
                    searchKeywordArrayList.clear();
                }

                getMyKeyword();
            }else{
                page = 1;
                if(searchKeywordArrayList != null) {
                    searchKeywordArrayList.clear();
                }
                getKeyword(search.getText().toString());
            }


        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
