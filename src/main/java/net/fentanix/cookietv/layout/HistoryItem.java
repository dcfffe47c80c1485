/*
 * A history row that inflates the history_item layout into itself, looks up its date, name, price
 * and cancel views, and registers itself for cancel clicks. It binds no data and does nothing on
 * click.
 */
package net.fentanix.cookietv.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import net.fentanix.cookietv.R;

/**
 * 현재 사용하고 있지 않다.
 */
@Deprecated
public class HistoryItem extends LinearLayout implements View.OnClickListener {
	private GRTextView transactionDate;
	private GRTextView transactionName, transactionPurchaseName, transactionPurchaseOption;
	private GRTextView transactionPrice;
	private GRTextView cancel;


	public HistoryItem(Context context) {
		super(context);
		init();
	}

	public HistoryItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HistoryItem(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public HistoryItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	public void init() {
		// View.inflate with this as root attaches the layout to this row and returns it, so the
		// lookups below search this row.
		View view = inflate(getContext(), R.layout.history_item, this);

		transactionDate = (GRTextView)view.findViewById(R.id.transaction_date);
		transactionName = (GRTextView)view.findViewById(R.id.transaction_name);
		cancel = (GRTextView)view.findViewById(R.id.cancel);
		transactionPrice = (GRTextView)view.findViewById(R.id.transaction_price);
		cancel.setOnClickListener(this);
	}

	/**
	 * Takes no trade and sets nothing, so the row keeps the layout's own text.
	 */
	public void setData() {
	}

	@Override
	public void onClick(View view) {

	}
}
