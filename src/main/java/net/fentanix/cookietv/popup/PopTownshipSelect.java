/*
 * Lists either cities or the townships of one city in a bottom-anchored dialog and reports the
 * picked entry over the event bus. A selectedCity of -1 at construction selects city mode, which
 * lists every city; any other value selects street mode, which lists the townships of that city.
 * Tapping a row records its name and index and enables submit. Submit posts a DialogBackEvent with
 * result 0, the mode flag, the chosen name and its index, then dismisses. popViewType,
 * selectedCity, isCity and the whole township list are saved across recreation so the same mode
 * can be rebuilt.
 */
package net.fentanix.cookietv.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.event.DialogBackEvent;
import net.fentanix.cookietv.layout.CookieDialogFragment;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.layout.GSTextView;
import net.fentanix.cookietv.listener.ItemClickListener;
import net.fentanix.cookietv.model.dao.TownshipListResult;
import net.fentanix.cookietv.model.vo.RequestBilling;
import net.fentanix.cookietv.model.vo.Township;
import net.fentanix.cookietv.model.vo.TownshipList;
import net.fentanix.cookietv.popup.adapter.CityListAdapter;
import net.fentanix.cookietv.popup.adapter.StreetListAdapter;
import net.fentanix.cookietv.util.Logger;

public class PopTownshipSelect extends CookieDialogFragment implements View.OnClickListener, ItemClickListener {

    private View v;
    private ImageView close;
    private GSTextView submit;
    private GRTextView info;
    private Context pContext;
    /**
     * true lists cities and false lists the townships of selectedCity; the value is fixed at
     * construction or restored from saved state.
     */
    private boolean isCity = true;
    private int popViewType;
    private RecyclerView townshipList;
    private PopupHandler popupHandler;
    /**
     * Source data for both modes: cities at the top level, each holding its townships.
     */
    private TownshipListResult townshipListResult;
    private CityListAdapter cityAdapter;
    private StreetListAdapter streetAdapter;
    /**
     * Names chosen by the last tap in each mode; they stay null until a row is tapped, and submit
     * stays disabled until then.
     */
    private String city, street;
    /**
     * Indexes into the city list and into that city's township list.
     */
    private int selectedCity,selectedStreet;

    public PopTownshipSelect() {
    }

    public PopTownshipSelect(int popViewType, Object data, int selectedCity) {
        super();
        this.popViewType = popViewType;
        this.townshipListResult = (TownshipListResult) data;
        this.selectedCity = selectedCity;
        // -1 means no city has been chosen yet, so cities are listed; any other index lists that
        // city's townships.
        if(selectedCity == -1){
            isCity = true;
        } else {
            isCity = false;
        }
        Logger.i("----------isCity constructor: " + isCity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only these four values are restored; the adapters are rebuilt in onCreateView and the
        // row must be tapped again.
        if (savedInstanceState != null) {
            popViewType = savedInstanceState.getInt("popViewType");
            selectedCity = savedInstanceState.getInt("selectedCity");
            isCity = savedInstanceState.getBoolean("isCity");
            townshipListResult = new Gson().fromJson(savedInstanceState.getString("townshipListResult"), TownshipListResult.class);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("popViewType", popViewType);
        outState.putInt("selectedCity", selectedCity);
        outState.putBoolean("isCity", isCity);
        // Gson serializes the whole list into a JSON string so it fits in the Bundle and can be
        // parsed back in onCreate.
        outState.putString("townshipListResult", new Gson().toJson(townshipListResult));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.pop_select_payment_option, container, false);

        pContext = inflater.getContext();
        close = v.findViewById(R.id.close_btn);
        submit = v.findViewById(R.id.submit_button);
        close.setOnClickListener(this);
        submit.setOnClickListener(this);
        info = v.findViewById(R.id.choose_layout_info);
        info.setText("Please Select A Township");
        townshipList = v.findViewById(R.id.payment_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(pContext,LinearLayoutManager.VERTICAL,false);
        townshipList.setLayoutManager(layoutManager);
        // Anchors the dialog to the bottom of the screen.
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        // Submit stays disabled until a row tap in onClick(View,int,int) enables it.
        submit.setEnabled(false);
        setCancelable(true);


        // The mode decides which adapter fills the shared RecyclerView.
        if(isCity){
            setCity();
        } else {
            setStreet();
        }
        Logger.i("----------isCity oncreateview : " + isCity);
        return v;
    }

    public void setCity(){
        // The payment_list id is passed so item clicks report it back as rId.
        cityAdapter = new CityListAdapter(pContext,townshipListResult.getList(),R.id.payment_list);
        cityAdapter.setClickListener(this);
        townshipList.setAdapter(cityAdapter);
        Logger.i("----------isCity setcity : " + isCity);

    }

    public void setStreet(){
        // selectedCity must index an existing city, or get throws IndexOutOfBoundsException.
        streetAdapter = new StreetListAdapter(pContext,townshipListResult.getList().get(selectedCity).getTownships(),R.id.payment_list);
        streetAdapter.setClickListener(this);
        townshipList.setAdapter(streetAdapter);
        Logger.i("----------isCity setstreet : " + isCity);
    }
    public void dialogDismiss() {
        this.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() == null) {
            dismiss();
        }
        if (getDialog().getWindow() == null) {
            dismiss();
        }

        // A transparent background lets the layout's own shape show.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop()  {
        super.onStop();

    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // 0.70 dims the content behind; it applies together with FLAG_DIM_BEHIND.
        windowParams.dimAmount = 0.70f;
        windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        window.setAttributes(windowParams);

        Dialog dialog = getDialog();

        if (dialog != null) {
            // Fills the screen in both directions; the layout itself sits at the bottom.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }
    /**
     * Builds one PopupHandler for the current activity on first use and reuses it afterwards.
     */
    public void createPopupHandler(){
        if(popupHandler == null){
            popupHandler = new PopupHandler(getActivity());
        }
    }
    /**
     * A null requestBilling is treated as no response and shows the network error; otherwise the
     * result code is bracketed with no leading space, e.g. code 200 gives the system error string
     * followed by "[ 200 ] ".
     */
    public void openErrorPopup(RequestBilling requestBilling){
        createPopupHandler();
        if(requestBilling == null){
            popupHandler.showPopup(new DialogAddEvent(107,getResources().getString(R.string.network_error)));
        } else {
            popupHandler.showPopup(new DialogAddEvent(107,getResources().getString(R.string.system_error) + "[ "+ requestBilling.getResultCode() + " ] "));
        }
    }

    public void messagePopup(String msg){
        createPopupHandler();
        popupHandler.showPopup(new DialogAddEvent(107,msg));
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.close_btn:
                this.dialogDismiss();
                break;
            case R.id.submit_button:
                Logger.i("----------isCity submit : " + isCity);
                try{
                    if(isCity){
                        // In city mode, tapping row 2 and submitting posts result 0, popViewType,
                        // true, the name of city 2 and index 2.
                        BusProvider.getInstance().post(new DialogBackEvent(0,popViewType,isCity,city,selectedCity));
                    } else {
                        BusProvider.getInstance().post(new DialogBackEvent(0,popViewType,isCity,street,selectedStreet));
                    }
                    // Dismissal comes only after a successful post; if posting throws, the dialog
                    // stays open and shows the system error.
                    this.dialogDismiss();
                } catch (Exception e){
                    e.printStackTrace();
                    messagePopup(getResources().getString(R.string.system_error));
                }

                break;

        }
    }

    @Override
    public void onClick(View view, int rId, int pos) {
        if(isCity){
            cityAdapter.setSelectionPosition(pos);
            city = townshipListResult.getList().get(pos).getName();
            selectedCity = pos;
        } else {
            streetAdapter.setSelectionPosition(pos);
            // The township name is read from the list of the city chosen at construction or
            // restore.
            street = townshipListResult.getList().get(selectedCity).getTownships().get(pos).getTownship();
            selectedStreet = pos;
        }
        // Any tap in either mode makes submit usable.
        submit.setEnabled(true);
        submit.setFocusable(true);
    }

    @Override
    public void onLongClick(View view, int rId, int pos) {

    }

    @Override
    public void onTouchPosition(View view, int rId, int pos, int motionEvent) {

    }
}
