/*
 * Shows the signed-in account's details (user code, email, phone and provider), plus a
 * change-password row for the main profile, in a RecyclerView, together with the avatar and
 * nickname. setData rebuilds the label array and the label-to-value map from RPClientController
 * when the view is created and again on every resume, so values changed elsewhere appear on
 * return. Row taps arrive through the ItemClickListener callback, which acts only for the main
 * profile and turns the tapped label into a popup or fragment-change event on the bus. The back
 * button posts a return to the menu.
 */
package net.fentanix.cookietv.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.FragmentChangeEvent;
import net.fentanix.cookietv.event.SetPopupEvent;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.listener.ItemClickListener;
import net.fentanix.cookietv.model.vo.PurchaseInfo;
import net.fentanix.cookietv.ui.adapter.MyAccountAdapter;

public class MyAccountFragment extends ParentFragment implements View.OnClickListener, ItemClickListener {

    private ImageView backBtn;
    private RecyclerView myAccountRecyclerView;
    private LinearLayout clearWatchHistory, clearSearchHistory;
    private GRTextView nickname;
    private CircleImageView profileImage;
    private MyAccountAdapter adapter;
    private Activity activity;

    /**
     * Keyed by the localized label text, so a label string shared by two rows would make one value
     * overwrite the other.
     */
    private HashMap<String, String> hashMap = new HashMap<String, String>();

    /**
     * Always holds five labels; only the map entry behind the fifth one depends on the profile
     * type.
     */
    String[] labels = new String[5];

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onBottomScrolled(NestedScrollView scrollView, int x, int y, int oX, int oY) {

    }

    @Override
    public void sessionCheckFragment(int flag) {

    }

    @Override
    public void billTry(PurchaseInfo purchaseInfo) {

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_account_fragment, container, false);

        backBtn = (ImageView) view.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);

        profileImage = (CircleImageView) view.findViewById(R.id.my_account_profile_image);
        nickname = (GRTextView) view.findViewById(R.id.my_account_nickname);

        myAccountRecyclerView = (RecyclerView) view.findViewById(R.id.my_account_recycler);

        clearWatchHistory = (LinearLayout) view.findViewById(R.id.my_account_clear_watch);
        clearSearchHistory = (LinearLayout) view.findViewById(R.id.my_account_clear_search);

        setData();

        return view;
    }

    public void setData() {

        RPClientController rpClientController = RPClientController.getInstance();

        // Cleared first so that the change-password entry does not linger once the profile is no
        // longer the main one.
        hashMap.clear();
        labels[0] = getResources().getString(R.string.user_code);
        labels[1] = getResources().getString(R.string.email);
        labels[2] = getResources().getString(R.string.phone_number);
        labels[3] = getResources().getString(R.string.provider);
        labels[4] = getResources().getString(R.string.change_password);

        hashMap.put(labels[0], rpClientController.getUserCode());
        hashMap.put(labels[1], rpClientController.getEmail());
        hashMap.put(labels[2], rpClientController.getMobile());
        hashMap.put(labels[3], rpClientController.getCarrier());

        // The change-password row has no value, so an empty string is stored.
        if (rpClientController.isMainProfile()) {
            hashMap.put(labels[4], "");
        }


        // The adapter is created once and kept; later calls only push the new labels and map into
        // it.
        if (adapter == null) {
            adapter = new MyAccountAdapter(this.getContext(), labels, hashMap, myAccountRecyclerView.getId());
            adapter.setListener(this);
        }

        adapter.setData(labels, hashMap);
        myAccountRecyclerView.setAdapter(adapter);

        // Picasso loads the avatar asynchronously into the view.
        Picasso.get().load(rpClientController.getProfileImageUrl()).into(profileImage);
        nickname.setText(rpClientController.getNickName());

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because onCreateView already calls setData, the first display runs it twice; later
        // resumes refresh the data once.
        setData();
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

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back_btn:
                // Posts event code 3 with "MYMENU" on the bus to leave this screen.
                BusProvider.getInstance().post(new FragmentChangeEvent(3, "MYMENU"));
        }
    }

    @Override
    public void onClick(View view, int i, int i1) {

        // For a profile that is not the main one, row taps are ignored.
        if (!RPClientController.getInstance().isMainProfile()) {
            return;
        }

        switch (view.getId()) {
            case R.id.my_account_list_item_layout:
                // i1 selects the tapped label, and the label text is compared with the current
                // resource strings: email opens popup 166, phone number opens popup 143, change
                // password switches to the password fragment; other rows do nothing.
                if (labels[i1].equalsIgnoreCase(getResources().getString(R.string.email))) {
                    BusProvider.getInstance().post(new SetPopupEvent(166, Boolean.TRUE));
                } else if (labels[i1].equalsIgnoreCase(getResources().getString(R.string.phone_number))) {
                    BusProvider.getInstance().post(new SetPopupEvent(143, -1, 4));
                } else if (labels[i1].equalsIgnoreCase(getResources().getString(R.string.change_password))) {
                    BusProvider.getInstance().post(new FragmentChangeEvent(20, "PASSWORD"));
                }
                break;
        }
    }

    @Override
    public void onLongClick(View view, int i, int i1) {

    }

    @Override
    public void onTouchPosition(View view, int i, int i1, int i2) {

    }

}
