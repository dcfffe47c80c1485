/*
 * Loads and saves a user profile's preference through asynchronous calls on the shared
 * RPClientController client. Loading replaces the preference held by the controller; saving sends
 * the given preference for the controller's current profile id.
 */
package net.fentanix.cookietv.util;

import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.model.dao.UserProfilePreferenceResult;
import net.fentanix.cookietv.model.ro.UserPreferenceRequest;
import net.fentanix.cookietv.model.vo.UserPreference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserProfilePreferenceManager {

    public void callUserPreference(String profileId) {
        // The call returns at once and the preference is updated later in onResponse, so a read
        // right after this call may still see the previous value.
        RPClientController.getInstance().getRpClient().userProfilePreference(profileId).enqueue(new Callback<UserProfilePreferenceResult>() {
            @Override
            public void onResponse(Call<UserProfilePreferenceResult> call, Response<UserProfilePreferenceResult> response) {
                // An empty body or a failed call leaves the stored preference untouched.
                if (response.body() == null) {
                    return;
                }
                UserPreference preference = response.body().getPreference();

                RPClientController.getInstance().setUserPreference(preference);


            }

            @Override
            public void onFailure(Call<UserProfilePreferenceResult> call, Throwable t) {

            }
        });
    }

    public void setUserPreference(UserPreference preference) {
        // The profile id is read from the controller at call time, not passed in.
        UserPreferenceRequest rq = new UserPreferenceRequest(RPClientController.getInstance()
                .getUserProfileId(), preference);
        // This method only sends the request; the preference held by the controller is not updated
        // here.
        RPClientController.getInstance().getRpClient().setUserPreference(rq).enqueue(new Callback<UserProfilePreferenceResult>() {
            @Override
            public void onResponse(Call<UserProfilePreferenceResult> call, Response<UserProfilePreferenceResult> response) {
                if (response.body() == null) {
                    return;
                }
                if (response.body().getResultCode().equalsIgnoreCase("100")) {


                } else {

                }
            }

            @Override
            public void onFailure(Call<UserProfilePreferenceResult> call, Throwable t) {

            }
        });
    }
}
