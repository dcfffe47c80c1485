/*
 * Shows combined products side by side as columns of a comparison table built from description
 * rows, and keeps one column selected. setData fills each row from the list and passes this view
 * as click listener to the rows that take the list, then applies the current selection. A click on
 * any such row reports a column. That column becomes selectedColumn and is highlighted in the five
 * list-backed rows, while the matching product is held for getSelectedCombinedProduct.
 */
package net.fentanix.cookietv.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.listener.ItemClickListener;
import net.fentanix.cookietv.model.vo.CombinedProductList;
import net.fentanix.cookietv.util.Logger;

public class PlanTierSelectLayout extends RelativeLayout implements ItemClickListener {

    private RelativeLayout rootView;

    private PlanDescriptionRowLayout titleRow;
    private PlanDescriptionRowLayout priceRow;
    private PlanDescriptionRowLayout liveTVRow;
    private PlanDescriptionRowLayout vodRow;
    private PlanDescriptionRowLayout hboRow;
    private PlanDescriptionRowLayout deviceRow;
    private PlanDescriptionRowLayout profileRow;

    private List<CombinedProductList> itemList;

    /**
     * Starts at 1, so the second product is preselected. A non-empty list with only one product
     * makes setSelection throw IndexOutOfBoundsException.
     */
    private int selectedColumn = 1;
    private CombinedProductList selectedCombinedProduct;

    public PlanTierSelectLayout(Context context) {
        super(context);
        init();
    }

    public PlanTierSelectLayout(Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlanTierSelectLayout(Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PlanTierSelectLayout(Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void init() {
        View view = inflate(getContext(), R.layout.plan_tier_select_layout, this);

        rootView = (RelativeLayout) view.findViewById(R.id.root_view);

        titleRow = (PlanDescriptionRowLayout) view.findViewById(R.id.plan_tier_title);
        priceRow = (PlanDescriptionRowLayout) view.findViewById(R.id.plan_tier_price);
        liveTVRow = (PlanDescriptionRowLayout) view.findViewById(R.id.plan_tier_livetv);
        vodRow = (PlanDescriptionRowLayout) view.findViewById(R.id.plan_tier_vod);
        hboRow = (PlanDescriptionRowLayout) view.findViewById(R.id.plan_tier_hbo);
        deviceRow = (PlanDescriptionRowLayout) view.findViewById(R.id.plan_tier_device);
        profileRow = (PlanDescriptionRowLayout) view.findViewById(R.id.plan_tier_profile);
    }

    /**
     * Must run before setSelection or onClick, which both read itemList.
     */
    public void setData(List<CombinedProductList> list) {
        itemList = list;

        titleRow.setTitle(list, this);
        priceRow.setPrice(list, this);
        liveTVRow.setLiveTV(list, this);
        // The VOD and profile rows receive neither the list nor this listener, and setSelection
        // does not select a column in them.
        vodRow.setVOD();
        hboRow.setHBO(list, this);
        deviceRow.setDevices(list, this);
        profileRow.setProfile();

        setSelection();
    }

    /**
     * Highlights selectedColumn in the five list-backed rows and, if the list is non-empty, takes
     * the product at that column.
     */
    public void setSelection() {
        titleRow.selectColumn(selectedColumn);
        priceRow.selectColumn(selectedColumn);
        liveTVRow.selectColumn(selectedColumn);
        hboRow.selectColumn(selectedColumn);
        deviceRow.selectColumn(selectedColumn);

        if(itemList.size() > 0)
            selectedCombinedProduct = itemList.get(selectedColumn);
    }

    public CombinedProductList getSelectedCombinedProduct() {
        return selectedCombinedProduct;
    }

    /**
     * column is used directly as an index into itemList, so it must be within the list.
     */
    @Override
    public void onClick(final View view, final int i, final int column) {
        selectedColumn = column;
        selectedCombinedProduct = itemList.get(column);
        setSelection();
        Logger.i("------------------selectedColumn tierselectLayout : " + selectedColumn);
    }

    /**
     * Long clicks and touch positions are ignored by this layout.
     */
    @Override
    public void onLongClick(final View view, final int i, final int i1) {

    }

    @Override
    public void onTouchPosition(final View view, final int i, final int i1, final int i2) {

    }


}
