/*
 * Shows a full-screen dialog that lists profiles fetched from the server for the current platform
 * id, sorted by profile name, in a RecyclerView. The request starts in onCreateView and its
 * asynchronous callback fills the list, so the recycler field must already be set when the
 * response arrives. The activity captured in onCreate is shared by the adapter, the resource
 * lookups and the lazily created PopupHandler. That handler shows a system-error dialog when the
 * call fails, the body is missing or the result code is "375". The close button dismisses the
 * dialog, and the three item callbacks do nothing.
 */
package net.fentanix.cookietv.popup;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.CookieDialogFragment;
import net.fentanix.cookietv.listener.ItemClickListener;
import net.fentanix.cookietv.model.dao.ProfileListResult;
import net.fentanix.cookietv.model.vo.Profile;
import net.fentanix.cookietv.popup.adapter.ProfileImageSelectAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts both as the plain click listener for the close button and as the adapter's item listener.
 */
public class PopProfileImageSelect extends CookieDialogFragment implements View.OnClickListener, ItemClickListener
{
    private int viewType;
    private String data;
    private Activity activity;
    private ImageView closeBtn;
    private RecyclerView imageRecycler;
    private ProfileImageSelectAdapter adapter;
    private List<Profile> profiles;

    private PopupHandler popupHandler;

    /**
     * The data argument is cast to String, so passing any other non-null type throws
     * ClassCastException here.
     */
    public PopProfileImageSelect(int viewType, Object data)
    {
        this.viewType = viewType;
        this.data = (String) data;
    }

    /**
     * A public no-argument constructor lets the framework recreate the fragment; fields then keep
     * their default values.
     */
    public PopProfileImageSelect()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The activity is kept because the adapter, the string lookups in the network callback and
        // the PopupHandler all need it after this point.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.pop_profile_image_select, container, false);

        closeBtn = v.findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(this);

        this.imageRecycler = v.findViewById(R.id.profile_image_select_recycler);

        // The adapter starts with no list, because the profiles only arrive in the asynchronous
        // response.
        adapter = new ProfileImageSelectAdapter(activity, null, R.id.profile_image_select_recycler);
        adapter.setClickListener(this);

        callProfileImage();

        return v;
    }

    public void callProfileImage()
    {
        // Both the client and the platform id come from the shared controller singleton.
        Call<ProfileListResult> result = RPClientController.getInstance().getRpClient().profileList(RPClientController.getInstance().getPlatformId());

        result.enqueue(new Callback<ProfileListResult>()
        {
            @Override
            public void onResponse(Call<ProfileListResult> call, Response<ProfileListResult> response)
            {
                if(response.body() != null)
                {
                    // A body with code "100" fills the list and a body with "375" shows the error,
                    // while any other code does nothing, leaving the list empty.
                    if(response.body().getResultCode().equalsIgnoreCase("100"))
                    {
                        profiles = response.body().getList();

                        // Sorts in place with String.compareTo, which is case-sensitive: "Zed"
                        // sorts before "alice" because uppercase letters have lower code points. A
                        // null profile name would throw here.
                        Collections.sort(profiles, new Comparator<Profile>()
                        {
                            @Override
                            public int compare(Profile p1, Profile p2)
                            {
                                return p1.getProfileName().compareTo(p2.getProfileName());
                            }
                        });

                        adapter.setData(response.body().getList());

                        // A fresh adapter holding the sorted list is what the recycler actually
                        // displays.
                        adapter = new ProfileImageSelectAdapter(activity, profiles, R.id.profile_image_select_recycler);
                        imageRecycler.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                    else if(response.body().getResultCode().equalsIgnoreCase("375"))
                    {
                        // createHandler guarantees popupHandler is non-null before showPopup;
                        // event type 107 carries the system error text.
                        createHandler();
                        popupHandler.showPopup(new DialogAddEvent(107, activity.getResources().getString(R.string.system_error)));
                    }
                }
                else
                {
                    createHandler();
                    popupHandler.showPopup(new DialogAddEvent(107, activity.getResources().getString(R.string.system_error)));
                }
            }

            @Override
            public void onFailure(Call<ProfileListResult> call, Throwable t)
            {
                // A transport failure shows the same system error message as a bad result.
                createHandler();
                popupHandler.showPopup(new DialogAddEvent(107, activity.getResources().getString(R.string.system_error)));
            }
        });
    }

    /**
     * Creates the handler once and reuses it on later errors.
     */
    public void createHandler()
    {
        if(popupHandler == null)
        {
            popupHandler = new PopupHandler(activity);
        }
    }

    @Override
    public void onClick(View view, int position, int viewtype)
    {

    }

    @Override
    public void onLongClick(View view, int position, int viewtype)
    {

    }

    @Override
    public void onTouchPosition(View view, int position, int x, int y)
    {

    }

    @Override
    public void onClick(View view)
    {
        // Only the close button is routed here; any other view id is ignored.
        switch (view.getId())
        {
            case R.id.close_btn:
            {
                this.dismiss();
                break;
            }
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Dims what is behind the dialog to 70% and stretches the window to fill the screen in
        // both directions.
        Window window = getDialog().getWindow();

        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.7f;
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        window.setAttributes(params);

        Dialog d = getDialog();

        if (d != null)
        {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            d.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Sets the status bar colour through the base class each time the dialog resumes.
        super.setStatusBar(getResources().getColor(R.color.color_242424));

        if (getDialog() == null)
        {
            dismiss();
        }

        if (getDialog().getWindow() == null)
        {
            dismiss();
        }

        // A transparent window background leaves only the inflated layout visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }
}
