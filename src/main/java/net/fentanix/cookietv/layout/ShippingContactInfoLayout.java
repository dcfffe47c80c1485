/*
 * Builds a shipping-contact form that collects name, phone, city, township, address detail and
 * email, loading its city and township choices from the server. Construction inflates the layout
 * and at once requests the city list. The reply fills townshipListResult and the township list of
 * the first city. City and township are then picked through popups opened with DialogAddEvent.
 * Their results come back through setCityText and setStreetText, which update the text views and
 * the selected indices. Callers check the input with checkNull and then read the getters, several
 * of which index into townshipListResult with those indices; setActivity must be called before any
 * popup opens.
 */
package net.fentanix.cookietv.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.event.PopErrorEvent;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.main.HomePurchaseActivity;
import net.fentanix.cookietv.model.dao.CountryListResult;
import net.fentanix.cookietv.model.dao.TownshipListResult;
import net.fentanix.cookietv.model.vo.CountryList;
import net.fentanix.cookietv.model.vo.Township;
import net.fentanix.cookietv.model.vo.TownshipList;
import net.fentanix.cookietv.popup.PopupHandler;
import net.fentanix.cookietv.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShippingContactInfoLayout extends LinearLayout implements View.OnClickListener {

    private GEditTextView nameET;
    private GEditTextView phoneET;
    private GEditTextView countryCode;
    private RelativeLayout cityLayout;
    private Spinner citySpinner;
    private Spinner streetSpinner;
    private RelativeLayout streetLayout;
    private GRTextView streetTV;
    private GRTextView cityTV;
    private GEditTextView addressDetailET;
    private TownshipListResult townshipListResult;
    private GEditTextView emailET;
    private SpinnerAdapter cityAdapter;
    private SpinnerAdapter streetAdapter;
    private PopupHandler popupHandler;
    /**
     * Indices into the city list of townshipListResult and into that city's townships. Both start
     * at 0 and change through spinner selection, setCityText and setStreetText.
     */
    private int selectedCityPosition = 0, selectedStreetPosition = 0;
    private List<Township> streetList;
    private HomePurchaseActivity activity;
    private List<CountryList> countryCodeList;

    public ShippingContactInfoLayout(Context context) {
        super(context);
        init();
    }

    public ShippingContactInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShippingContactInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ShippingContactInfoLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void init() {
        View v = inflate(getContext(), R.layout.shipping_contact_info_layout, this);
        nameET = v.findViewById(R.id.shipping_info_name);
        phoneET = v.findViewById(R.id.shipping_info_phone);
        countryCode = v.findViewById(R.id.country_code);
        cityLayout = v.findViewById(R.id.shipping_info_city_layout);
        cityTV = v.findViewById(R.id.shipping_info_city);

        citySpinner = v.findViewById(R.id.shipping_info_city_spinner);
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner selection is one way the city index changes; the popup path uses
                // setCityText instead.
                selectedCityPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        streetLayout = v.findViewById(R.id.shipping_info_street_layout);
        streetTV = v.findViewById(R.id.shipping_info_street);
        streetTV.setOnClickListener(this);
        streetSpinner = v.findViewById(R.id.shipping_info_street_spinner);
        streetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Colors the chosen row white and records its index, which getShippingPrice reads.
                TextView selectedText = (TextView)view;
                selectedText.setTextColor(Color.WHITE);
                selectedStreetPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        addressDetailET = v.findViewById(R.id.shipping_info_detail);
        emailET = v.findViewById(R.id.shipping_info_email);

        // Both text fields share one typeface loaded from the app's assets.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "font/notosansdisplayregular.ttf");
        addressDetailET.setTypeface(typeface);
        emailET.setTypeface(typeface);

        // The city request starts as soon as the view is built, so every instance makes its own
        // network call.
        callCityData();
    }

    public void callCityData() {
        // Requests the city list asynchronously. On Android, Retrofit delivers the callback on the
        // main thread, so the views are changed directly here. Any other result code, an empty
        // body or a network failure posts a PopErrorEvent on the bus instead of filling the form.
        RPClientController.getInstance().getRpClient().cityList().enqueue(new Callback<TownshipListResult>() {
            @Override
            public void onResponse(Call<TownshipListResult> call, Response<TownshipListResult> response) {
                if (response != null && response.body() != null) {
                    // Only result code "100" counts as success. Any other code is appended to the
                    // system error text in brackets, e.g. a code 500 shows as "... [500]".
                    if (response.body().getResultCode().equalsIgnoreCase("100")) {
                        townshipListResult = response.body();

                        // Yangon is moved to the front of the city list
                        Collections.sort(townshipListResult.getList(), new Comparator<TownshipList>() {
                            @Override
                            public int compare(TownshipList lhs, TownshipList rhs) {
                                // Returns -1 whenever the left name matches either spelling,
                                // ignoring case, and 0 otherwise, so every other pair compares as
                                // equal and keeps its order under the stable sort.
                                if(lhs.getName().equalsIgnoreCase("Yangon") || lhs.getName().equalsIgnoreCase("YangGon")) {
                                    return -1;
                                } else{
                                    return 0;
                                }

                            }
                        });

                        // With more than one city, the whole city row opens the city popup,
                        // passing -1 in the index slot. With a single city, the name is only
                        // filled in.
                        if (response.body().getList().size() > 1) {
                            List<String> cityList = new ArrayList<>();

                            for (int i = 0; i < response.body().getList().size(); i++) {
                                cityList.add(response.body().getList().get(i).getName() );
                            }
                            cityLayout.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    createPopupHandler();
                                    popupHandler.showPopup(new DialogAddEvent(162,
                                            townshipListResult, -1));
                                }
                            });
                        } else {
                            cityTV.setOnClickListener(null);
                        }
                        // Shows the city at the current index, which is 0 unless the spinner has
                        // already reported a selection.
                        cityTV.setText(response.body().getList().get(selectedCityPosition).getName());
                        cityLayout.setVisibility(VISIBLE);
                        citySpinner.setVisibility(GONE);

                        //-------------- Street --------------//
                        streetList = response.body().getList().get(selectedCityPosition).getTownships();
                        // The township names of the selected city fill the street adapter. Setting
                        // streetAdapter is also what lets getAddress return a value.
                        List<String> streetName = new ArrayList<>();
                        for (Township township : streetList) {
                            streetName.add(township.getTownship());
                        }
                        streetAdapter = new SpinnerAdapter(getContext(), R.layout.support_simple_spinner_dropdown_item, streetName);
                        streetSpinner.setAdapter(streetAdapter);
                        // The spinner only holds data. The visible control is streetTV, which
                        // opens the township popup for the current city.
                        streetSpinner.setVisibility(GONE);
                        streetLayout.setVisibility(VISIBLE);
                        streetTV.setOnClickListener(ShippingContactInfoLayout.this);
                    } else {
                        BusProvider.getInstance().post(new PopErrorEvent(getResources().getString(R.string.system_error) + " [" + response.body().getResultCode() +"]"));
                    }
                } else {
                    BusProvider.getInstance().post(new PopErrorEvent(getResources().getString(R.string.system_error)));
                }
            }

            @Override
            public void onFailure(Call<TownshipListResult> call, Throwable t) {
                BusProvider.getInstance().post(new PopErrorEvent(getResources().getString(R.string.network_error)));
            }
        });
    }

    /**
     * Fetches the country list with the argument "A". On success, it starts checking the
     * country-code field as the user types. Failures and other result codes are ignored without
     * any message.
     */
    public void getCountryList() {
        RPClientController.getInstance().getRpClient().getCountryList("A").enqueue(new Callback<CountryListResult>() {
            @Override
            public void onResponse(Call<CountryListResult> call, Response<CountryListResult> response) {
                if (response.body() != null) {
                    if (response.body().getResultCode().equalsIgnoreCase("100")) {
                        countryCodeList = response.body().getList();
                        countryCode.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                Logger.i("---------countryCodeList size : "+countryCodeList.size());
                                try {
                                    // Walks countryCodeList and stops at the first entry that
                                    // matches the typed text, with or without its "+", turning the
                                    // text white; each mismatch before that sets it red. Example:
                                    // for an entry "+95", typing "95" or "+95" turns it white.
                                    // With an empty list the color is left as it was.
                                    for (CountryList list : countryCodeList) {
                                        String countryNum = list.getCountryNumber();
                                        if (s.toString().equalsIgnoreCase(countryNum) || (s.toString().equalsIgnoreCase(countryNum.replace("+", "")))) {
                                            countryCode.setTextColor(Color.WHITE);
                                            Logger.i("--------countryNumCheck success : " + URLEncoder.encode(countryCode.getText().toString(), "utf-8"));
                                            return;
                                        } else {
                                            countryCode.setTextColor(Color.RED);
                                        }
                                    }
                                } catch (Exception ex) { }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Call<CountryListResult> call, Throwable t) {

            }
        });
    }

    public void setActivity(HomePurchaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Copies the given names into a fresh adapter for the street spinner. The adapter is kept only
     * locally, so the streetAdapter field that getAddress checks is still the one set by
     * callCityData.
     */
    public void setStreet(List<String> list) {
        List<String> streetName = new ArrayList<>();
        for(String street : list) {
            streetName.add(street);
        }
        SpinnerAdapter streetAdapter = new SpinnerAdapter(getContext(), R.layout.support_simple_spinner_dropdown_item, streetName);
        streetAdapter.setData(streetName);

        streetSpinner.setAdapter(streetAdapter);
        streetAdapter.notifyDataSetChanged();
    }

    public String getName() {
        return nameET.getText().toString();
    }

    /**
     * Example: "12345678" becomes "0912345678", "0101234" stays as entered, and an empty field
     * gives "" rather than "09".
     */
    public String getPhoneNumber() {
        String phone = phoneET.getText().toString();
        if (phone.length() == 0) {
            return "";
        }
        // numbers starting with 010 are kept as entered, others get the 09 prefix
        if (phone.startsWith("010")) {
            return phone;
        }
        return "09" + phone;
    }

    /**
     * Joins detail, township and city with ", ", e.g. "No. 5", "Block A" and "North" give "No. 5,
     * Block A, North". Returns "" until callCityData has succeeded and set streetAdapter.
     */
    public String getAddress() {
        if(streetAdapter == null) {
            return "";
        }
        String city = cityTV.getText().toString();
        String street = streetTV.getText().toString();
        String detail = addressDetailET.getText().toString();

        return detail + ", " + street + ", " + city;
    }

    public String getEmail() {
        return emailET.getText().toString();
    }

    /**
     * Needs the city list to have loaded, and selectedCityPosition must be within its range.
     */
    public String getCityId() {
        return townshipListResult.getList().get(selectedCityPosition).getId();
    }

    public int getShippingPrice(){
        // Reads the price of the selected township within the selected city. setCityText changes
        // only the city index; the street index changes only through setStreetText or the street
        // spinner.
        return townshipListResult.getList().get(selectedCityPosition).getTownships().get(selectedStreetPosition).getShippingPrice();
    }

    public String getTownship() {
        return streetTV.getText().toString();
    }

    public String getDetailAddress() {
        return addressDetailET.getText().toString();
    }

    @Override
    public void onClick(View v) {
        // The street popup gets the current city index, while the city popup gets -1 in that slot.
        // Both use event code 162 and the full township result.
        switch (v.getId()) {
            case R.id.shipping_info_street:
                createPopupHandler();
                popupHandler.showPopup(new DialogAddEvent(162, townshipListResult, selectedCityPosition));
                break;
            case R.id.shipping_info_city_layout:
                createPopupHandler();
                popupHandler.showPopup(new DialogAddEvent(162, townshipListResult, -1));
                break;
        }
    }

    /**
     * Creates the popup handler once, from the activity given to setActivity. Calling it before
     * setActivity builds the handler with a null activity.
     */
    public void createPopupHandler() {
        if (popupHandler == null) {
            popupHandler = new PopupHandler(activity);
        }
    }

    /**
     * Called with a chosen city. Clearing streetTV forces a new township pick, because checkNull
     * rejects an empty township.
     */
    public void setCityText(String city, int position) {
        selectedCityPosition = position;
        cityTV.setText(city);
        streetTV.setText("");
    }

    public void setStreetText(String street, int position) {
        streetTV.setText(street);
        selectedStreetPosition = position;
    }

    /**
     * Checks the fields in order and stops at the first failure, posting its message and returning
     * false. The phone test uses the raw entry before any prefix is added, so "123456" (six
     * digits) fails while "1234567" passes.
     */
    public boolean checkNull() {
        if(getName().length() == 0) {
            BusProvider.getInstance().post(new PopErrorEvent(getResources().getString(R.string.please_enter_name)));
            return false;
        }

        if(phoneET.getText().toString().length() < 7) {
            BusProvider.getInstance().post(new PopErrorEvent(getResources().getString(R.string.invalid_mobile)));
            return false;
        }

        if(cityTV.getText().toString().length() == 0) {
            BusProvider.getInstance().post(new PopErrorEvent("Please insert correct address"));
            return false;
        }

        if(streetTV.getText().toString().length() == 0) {
            BusProvider.getInstance().post(new PopErrorEvent(getResources().getString(R.string.please_select_township)));
            return false;
        }

        if(addressDetailET.getText().toString().length() == 0) {
            BusProvider.getInstance().post(new PopErrorEvent(getResources().getString(R.string.please_enter_address)));
            return false;
        }

        return true;
    }

    /**
     * Adapter that draws both the closed spinner and its dropdown rows with the asset typeface.
     */
    public class SpinnerAdapter extends ArrayAdapter<String> {

        private Context context;
        private List<String> list;

        public SpinnerAdapter(Context context, int resource, List<String> list) {
            super(context, resource, list);
            this.context = context;
            this.list = list;
        }

        /**
         * Replaces only this class's own list reference. The rows that ArrayAdapter shows still
         * come from the list given to the constructor.
         */
        public void setData(List<String> list) {
            this.list = list;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Builds the closed view from the dropdown row as well, so both states look the same.
            // The typeface is loaded from assets on every call.
            View view = super.getDropDownView(position, convertView, parent);

            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "font/notosansdisplayregular.ttf");

            TextView tv = (TextView) view;
            tv.setTypeface(typeface);

            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View view = super.getDropDownView(position, convertView, parent);

            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "font/notosansdisplayregular.ttf");

            TextView tv = (TextView) view;
            tv.setTypeface(typeface);

            return view;
        }
    }

}
