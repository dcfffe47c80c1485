/*
 * Full-screen search popup that shows a genre list until the keyboard opens, then swaps it for a
 * keyword list filled by server calls. Keyboard visibility and typing drive the requests. An empty
 * box loads the user's keyword history through getMyKeyword, and typed text loads suggestions
 * through getKeyword. getHistoryWidthKeyword falls back to getKeyword when it gets an empty list
 * or fails. All three callbacks write into the shared searchKeywordArrayList and searchResult, and
 * onScroll reads page, apiCall and loadingVisible to ask for further pages. Choosing a keyword, or
 * ending input with a newline, opens ProductActivity in keyword mode.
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
import net.fentanix.cookietv.layout.GenreListLayout;
import net.fentanix.cookietv.listener.CategoryLayoutListener;
import net.fentanix.cookietv.main.ProductActivity;
import net.fentanix.cookietv.model.dao.SearchKeywordResult;
import net.fentanix.cookietv.model.vo.Category;
import net.fentanix.cookietv.model.vo.SearchKeyword;
import net.fentanix.cookietv.popup.adapter.PaymentListAdapter;
import net.fentanix.cookietv.popup.adapter.SearchKeywordAdapter;
import net.fentanix.cookietv.util.DataChecker;
import net.fentanix.cookietv.util.Logger;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PopNewSearch extends CookieDialogFragment implements View.OnClickListener, CategoryLayoutListener, AbsListView.OnScrollListener {
	private View view;
	private int popViewType;

	private Context pContext;
	private PaymentListAdapter adapter;

	private ImageView menu;
	private ImageView close,searchClose;

	private GEditTextView search,searchView;

	private GRTextView searchCancel;
	private LinearLayout searchLayer;
	private Category category;
	private GenreListLayout genreListLayout;
	private ListView searchListView;
	/**
	 * Backing list for searchAdapter, shared by every callback: page 1 responses and getKeyword
	 * replace its contents, later pages append, and an empty suggestion result leaves one
	 * not-found entry in it.
	 */
	private ArrayList<SearchKeyword> searchKeywordArrayList = new ArrayList<SearchKeyword>();
	private SearchKeywordAdapter searchAdapter;
	private GSTextView submit;
	private boolean hasFocusInput = false;
	/**
	 * Last accepted response; onScroll compares its full list size against its page times page
	 * size to decide whether another page exists.
	 */
	private SearchKeywordResult searchResult;
	/**
	 * page starts at 1 and is reset to 1 before each fresh load; onScroll increments it before
	 * requesting, and pageSize 15 is sent with both paged calls.
	 */
	private int page = 1, pageSize = 15;
	/**
	 * Records which paged source answered last: 1 after getMyKeyword accepts a response, 2 after
	 * getHistoryWidthKeyword gets a response with a result code, and -1 before either; onScroll
	 * pages the keyword history only when it is 2.
	 */
	private int apiCall = -1;
	/**
	 * True while a request is pending; onScroll does nothing while it is set, so one scroll to the
	 * bottom starts at most one page request.
	 */
	private boolean loadingVisible = false;
	private RealtimeBlurView blurView;
	public PopNewSearch() {

	}

	/**
	 * data is cast to Category, so any other non-null type throws ClassCastException here; data2
	 * is not stored.
	 */
	public PopNewSearch(int popupType, Object data, Object data2) {
		popViewType = popupType;
		category = (Category) data;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.new_search_fragment, container, false);
		pContext = inflater.getContext();
		genreListLayout = view.findViewById(R.id.genre_layout);
		searchLayer = view.findViewById(R.id.search_frame);
		search = view.findViewById(R.id.search);
		search.setOnClickListener(this);

		searchClose = view.findViewById(R.id.search_close);
		searchClose.setOnClickListener(this);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

		blurView = view.findViewById(R.id.blur_view);
		searchLayer.setOnClickListener(this);
		searchCancel = view.findViewById(R.id.search_cancel);
		searchCancel.setOnClickListener(this);

		searchListView = view.findViewById(R.id.my_keyword_list);
		searchListView.setOnScrollListener(this);
		// Taps on the not-found placeholder are ignored by comparing the row text with
		// R.string.notfound; any other row opens the product list with matched 0.
		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String key = searchKeywordArrayList.get(position).getKeyword();

				if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.notfound))) {
					return;
				}
				goLibrary(key, 0);
			}
		});

		// The adapter is built on the same list instance the callbacks fill, and they also pass
		// that instance back through setData.
		searchAdapter = new SearchKeywordAdapter(searchKeywordArrayList);
		searchListView.setAdapter(searchAdapter);
		search.addTextChangedListener(new SearchWatcher());

		return view;
	}

	/**
	 * Opens ProductActivity with mode KEYWORD and api BY_SEARCH, then clears the box; if
	 * hasFocusInput is still true, that clear makes SearchWatcher reload the history from page 1.
	 */
	public void goLibrary(String keyword, int matched) {
		Intent intent = new Intent(getActivity(), ProductActivity.class);
		intent.putExtra("mode", "KEYWORD");
		intent.putExtra("api", "BY_SEARCH");
		intent.putExtra("keyword", keyword);
		intent.putExtra("matched", matched);
		getActivity().startActivity(intent);
		search.setText("");
	}

	/**
	 * The keyword list is shown only when it has entries, but the genre layout is hidden in both
	 * cases, so an empty history leaves neither visible.
	 */
	public void setVisibleKeyword() {
		if (searchKeywordArrayList.size() > 0) {
			searchListView.setVisibility(View.VISIBLE);
		} else {
			searchListView.setVisibility(View.GONE);
		}
		genreListLayout.setVisibility(View.GONE);
	}

	/**
	 * Requests one page of history for the platform id. A response is accepted only when its body
	 * and result code are present and the code is "100". Page 1 replaces the list and later pages
	 * append to it.
	 */
	public void getMyKeyword() {
		Call<SearchKeywordResult> api = RPClientController.getInstance().getRpClient().getMyKeywordHistory(RPClientController.getInstance().getPlatformId(), page, pageSize);
		api.enqueue(new Callback<SearchKeywordResult>() {
			@Override
			public void onResponse(Call<SearchKeywordResult> call, Response<SearchKeywordResult> response) {
				// Cleared on every response, including rejected ones, so a later scroll can
				// request again.
				loadingVisible = false;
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

				if (page == 1) {
					searchKeywordArrayList.clear();
				}
				if (searchResult.getList() != null) {
					for (int i = 0; i < searchResult.getList().size(); i++) {
						searchKeywordArrayList.add(searchResult.getList().get(i));
					}
					searchAdapter.setData(searchKeywordArrayList);
					searchAdapter.notifyDataSetChanged();
					setVisibleKeyword();
				}

			}

			@Override
			public void onFailure(Call<SearchKeywordResult> call, Throwable t) {
				loadingVisible = false;
				// Undoes the increment made by onScroll so the next scroll asks for the same page
				// again; a failed page 1 stays at 1.
				if (page > 1) page--;
			}
		});
	}

	private String[] getPaymentArray() {
		return pContext.getResources().getStringArray(R.array.payment_list);
	}

	public void dialogDismiss() {
		dismiss();
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.i("---------- POP SEARCH RESUME");
		// If the dialog or its window is missing, the popup dismisses itself and stops here.
		// Otherwise the keyboard listener is registered and the genre list is requested on every
		// resume.
		StatusBarUtil.setTranslucentForImageViewInFragment(getActivity(), 0, null);
		if (getDialog() == null) {
			dismiss();
			return;
		}
		if (getDialog().getWindow() == null) {
			dismiss();
			return;
		}
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setSoftKey();
		genreListLayout.getGenre();
	}

	/**
	 * When the keyboard opens, input mode starts, and an empty box reloads the history from page
	 * 1. When it closes, resetView returns to the genre list.
	 */
	public void setSoftKey() {
		KeyboardVisibilityEvent.setEventListener(getActivity(), new KeyboardVisibilityEventListener() {
			@Override
			public void onVisibilityChanged(boolean isOpen) {
				if (isOpen) {
					hasFocusInput = true;
					if (search.getText().toString().equals("")) {
						page = 1;
						if (searchKeywordArrayList != null) {
							searchKeywordArrayList.clear();
						}
						getMyKeyword();
					}
				} else {
					resetView();
				}
			}
		});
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
		// Dims what is behind the dialog and stretches its window to match the parent in both
		// directions.
		Window window = getDialog().getWindow();
		WindowManager.LayoutParams windowParams = window.getAttributes();
		windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setAttributes(windowParams);
		Dialog dialog = getDialog();
		if (dialog != null) {
			int widthLcd = ViewGroup.LayoutParams.MATCH_PARENT;
			int heightLcd = ViewGroup.LayoutParams.MATCH_PARENT;
			dialog.getWindow().setLayout(widthLcd, heightLcd);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.search:
				search.setCursorVisible(true);
				break;

			case R.id.search_cancel:
				// Cancel during typing only returns to the genre list; a second cancel, with input
				// mode off, closes the popup.
				if (hasFocusInput) {
					resetView();
				} else {
					dialogDismiss();
				}
				break;
			case R.id.search_close:
				search.setText("");
				break;
		}
	}

	/**
	 * Any selection from the genre layout closes the popup, whatever position or type is passed.
	 */
	@Override
	public void onSelection(View view, int position, int type) {
		dialogDismiss();
	}

	/**
	 * The flag is cleared before the text, so SearchWatcher ignores this clear and sends no
	 * request. A failure while hiding the keyboard is printed, not rethrown.
	 */
	public void resetView() {
		hasFocusInput = false;
		search.setText("");
		searchListView.setVisibility(View.GONE);
		genreListLayout.setVisibility(View.VISIBLE);
		try {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (searchResult == null)
			return;
		if (loadingVisible) {
			return;
		}
		// Another page is requested when the last row is visible and the server reports more rows
		// than the pages so far cover. For example, fullListSize 40 on page 2 of 15 gives 40 > 30,
		// so page 3 is loaded; on page 3, 45 is not below 40, so paging stops.
		if (firstVisibleItem + visibleItemCount == totalItemCount && searchResult.getFullListSize() > (searchResult.getPage() * searchResult.getPageSize())) {

			// This flag blocks further page requests until a response or failure clears it.
			loadingVisible = true;
			page++;
			if (apiCall == 2) {
				getHistoryWidthKeyword(search.getText().toString());
			} else {
				getMyKeyword();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	public class SearchWatcher implements TextWatcher {
		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		/**
		 * Text changes outside input mode are ignored. A newline ends input: the flag is cleared
		 * before the box is rewritten without it, so the rewrite starts no search, and the cleaned
		 * text opens the product list.
		 */
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			Logger.i("_____ input text = " + search.getText().toString());
			if (!hasFocusInput) {
				return;
			}
			String tmp = search.getText().toString();
			if (tmp.indexOf("\n") > -1) {
				hasFocusInput = false;
				tmp = tmp.replace("\n", "");
				search.setText(tmp);
				goLibrary(tmp, 0);
				return;
			}

			if (hasFocusInput == false) {
				return;
			}
			// Both branches restart at page 1 from an empty list: an empty box reloads the history
			// and any other text asks for suggestions.
			if (search.getText().toString().equals("")) {
				page = 1;
				if (searchKeywordArrayList != null) {
					searchKeywordArrayList.clear();
				}
				getMyKeyword();
			} else {
				page = 1;
				if (searchKeywordArrayList != null) {
					searchKeywordArrayList.clear();
				}
				getKeyword(search.getText().toString());
			}
		}
	}

	/**
	 * Fetches the history filtered by keyword, paged like getMyKeyword, but accepts any result
	 * code that is present. A null or empty list, or a failure, falls back to getKeyword.
	 * loadingVisible is cleared here only when rows arrive; on a fallback it is cleared by
	 * getKeyword's callbacks.
	 */
	public void getHistoryWidthKeyword(String keyword) {
		loadingVisible = true;
		Call<SearchKeywordResult> api = RPClientController.getInstance().getRpClient().getHistoryWidthKeyword(RPClientController.getInstance().getPlatformId(), keyword, page, pageSize);
		api.enqueue(new Callback<SearchKeywordResult>() {
			@Override
			public void onResponse(Call<SearchKeywordResult> call, Response<SearchKeywordResult> response) {
				if (response.body() == null) {
					return;
				}
				if (response.body().getResultCode() == null) {
					return;
				}
				apiCall = 2;

				if (response.body().getList() == null) {

					getKeyword(keyword);
				} else if (response.body().getList().size() == 0) {

					getKeyword(keyword);
				} else {

					// Page 1 replaces the list and later pages append to it. Unlike the other
					// callbacks, this one does not call setVisibleKeyword.
					if (page == 1) {
						searchKeywordArrayList.clear();
					}
					searchResult = response.body();
					for (int i = 0; i < searchResult.getList().size(); i++) {
						searchKeywordArrayList.add(searchResult.getList().get(i));
					}
					searchAdapter.setData(searchKeywordArrayList);
					searchAdapter.notifyDataSetChanged();
					loadingVisible = false;
				}

			}

			@Override
			public void onFailure(Call<SearchKeywordResult> call, Throwable t) {

				getKeyword(keyword);

			}
		});
	}

	/**
	 * Builds a one-entry list whose keyword is the R.string.notfound text; the item click handler
	 * compares against this same text to ignore the row.
	 */
	public List<SearchKeyword> getNotFoundList() {

		List<SearchKeyword> temp;
		temp = new ArrayList<SearchKeyword>();
		SearchKeyword keyword = new SearchKeyword();
		keyword.setKeyword(getActivity().getResources().getString(R.string.notfound));
		temp.add(keyword);

		return temp;

	}


	/**
	 * Fetches suggestions for the text without paging and always replaces the whole list. An empty
	 * result leaves the not-found placeholder, so the list stays visible with a message.
	 * searchResult is replaced, so onScroll's check now uses this response's sizes.
	 */
	public void getKeyword(final String keyword) {

		Call<SearchKeywordResult> api = RPClientController.getInstance().getRpClient().getKeyword(RPClientController.getInstance().getPlatformId(), keyword);

		api.enqueue(new Callback<SearchKeywordResult>() {
			@Override
			public void onResponse(Call<SearchKeywordResult> call, Response<SearchKeywordResult> response) {

				// Only the result code is read after this check. A null list in a "100" response
				// is treated as an empty list below.
				if (!DataChecker.getInstance().isNotNullResponse(response))
					return;
				if (!response.body().getResultCode().equalsIgnoreCase("100"))
					return;

				searchResult = response.body();

				searchKeywordArrayList.clear();
				if (searchResult.getList() != null) {
					for (int i = 0; i < searchResult.getList().size(); i++) {
						searchKeywordArrayList.add(searchResult.getList().get(i));
					}
				}
				if (searchKeywordArrayList.isEmpty()) {
					searchKeywordArrayList.addAll(getNotFoundList());
				}

				searchAdapter.setData(searchKeywordArrayList);
				searchAdapter.notifyDataSetChanged();
				loadingVisible = false;
				setVisibleKeyword();

			}

			@Override
			public void onFailure(Call<SearchKeywordResult> call, Throwable t) {
				loadingVisible = false;
			}
		});
	}

	public void selectBank() {

	}



}
