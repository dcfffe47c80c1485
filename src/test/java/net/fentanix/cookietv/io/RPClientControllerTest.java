package net.fentanix.cookietv.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The language and profile that RPClientController keeps in SharedPreferences, read back by the
 * controller and by the screens that open the same file directly (CookieActivity, ProfilesFragment,
 * MainActivity).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RPClientControllerTest {
    private Application app;
    private RPClientController controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        controller = RPClientController.getInstance();
        controller.setContext(app);
    }

    @After
    public void tearDown() {
        // The controller is a singleton and LANGUAGE is static, so both outlive a test; they are
        // reset here so the next test starts from "my" and no profile.
        RPClientController.LANGUAGE = "my";
        controller.setUserProfileId("");
    }

    private SharedPreferences login() {
        return app.getSharedPreferences("loginInformation", Context.MODE_PRIVATE);
    }

    @Test
    public void chosenLanguageIsStoredWhereTheLauncherReadsIt() {
        // Nothing is stored yet, so getLang falls back to "my" rather than to the empty stored
        // value.
        assertEquals("", login().getString("language", ""));
        assertEquals("my", controller.getLang());
        assertEquals("my", RPClientController.LANGUAGE);

        controller.updateLang("en");
        assertEquals("en", RPClientController.LANGUAGE);
        assertEquals("en", login().getString("language", ""));

        // CookieActivity reloads LANGUAGE from the store on the next start.
        RPClientController.LANGUAGE = "my";
        // getLang takes the stored "en" over the static field and writes it back into LANGUAGE.
        assertEquals("en", controller.getLang());
        assertEquals("en", RPClientController.LANGUAGE);
    }

    @Test
    public void selectedProfileIsStoredWhereProfilesFragmentReadsIt() {
        controller.setUserProfileId("profile-2");
        assertEquals("profile-2", controller.getUserProfileId());
        assertEquals("profile-2", login().getString("userProfileId", ""));

        // PopLogout / PopProfileDeleted clear it.
        controller.setUserProfileId("");
        assertEquals("", controller.getUserProfileId());

        // A profile stored by an earlier run wins over the empty in-memory value.
        login().edit().putString("userProfileId", "profile-9").commit();
        assertEquals("profile-9", controller.getUserProfileId());
    }

    @Test
    public void promotionOptOutIsStoredWhereMainActivityReadsIt() {
        controller.setDoNotShowAgain(true);
        // The opt-out goes to its own "promoPopupCheck" file, not to "loginInformation".
        assertTrue(app.getSharedPreferences("promoPopupCheck", Context.MODE_PRIVATE).getBoolean("doNotShowAgain", false));
    }
}
