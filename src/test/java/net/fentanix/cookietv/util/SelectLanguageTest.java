/*
 * Checks how SelectLanguage picks the name to display from product, category, channel package,
 * promotion and keyword objects. Each test sets the language through the controller's updateLang
 * and then asks SelectLanguage for names. The stored language is static, so tearDown puts it back
 * to "my" for the next test.
 */
package net.fentanix.cookietv.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.google.gson.Gson;

import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.model.vo.Category;
import net.fentanix.cookietv.model.vo.ChannelPackage;
import net.fentanix.cookietv.model.vo.Keyword;
import net.fentanix.cookietv.model.vo.Product;
import net.fentanix.cookietv.model.vo.PromotionVO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** Titles and names by the language the user picked (RPClientController's stored language). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelectLanguageTest {
    private final Gson gson = new Gson();
    /**
     * The singleton itself holds no language setting; its answers change only with the value that
     * updateLang stores in the controller.
     */
    private final SelectLanguage sl = SelectLanguage.getInstance();
    private RPClientController controller;

    @Before
    public void setUp() {
        controller = RPClientController.getInstance();
        // The controller is given the application context before any test calls updateLang on it.
        controller.setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // LANGUAGE is static and outlives this test, so it is reset here; otherwise the next test
        // would start in whatever language this one last set.
        RPClientController.LANGUAGE = "my";
    }

    /**
     * As the assertions below show, "my" reads name and "en" reads subName, each falling back to
     * the other when it is empty.
     */
    private Product product(String name, String subName) {
        Product p = new Product();
        p.setName(name);
        p.setSubName(subName);
        return p;
    }

    @Test
    public void namesFollowTheStoredLanguageAndFallBackWhenEmpty() {
        Category category = gson.fromJson("{name:'ဇာတ်ကား',subName:'Movies'}", Category.class);
        ChannelPackage pack = gson.fromJson("{name:'',subName:'Sports Pack'}", ChannelPackage.class);
        PromotionVO promo = gson.fromJson("{name_en:'Lucky Draw',name_mm:'ကံစမ်းမဲ'}", PromotionVO.class);
        Keyword both = gson.fromJson("{keyword:'action',myanmarKeyword:'အက်ရှင်'}", Keyword.class);
        Keyword englishOnly = gson.fromJson("{keyword:'drama'}", Keyword.class);
        // A keyword with neither field set is dropped in both languages, so three keywords give
        // two names.
        Keyword none = new Keyword();

        controller.updateLang("my");
        assertEquals("ချစ်သူ", sl.getProductName(product("ချစ်သူ", "Lover")));
        assertEquals("Lover", sl.getProductName(product("", "Lover")));
        assertEquals("ဇာတ်ကား", sl.getCategoryName(category));
        // The pack's name is empty, so the English subName is shown even under "my".
        assertEquals("Sports Pack", sl.getChannelPackageName(pack));
        assertEquals("ကံစမ်းမဲ", sl.getPromotionName(promo));
        assertEquals(Arrays.asList("အက်ရှင်", "drama"), sl.getKeyword(Arrays.asList(both, englishOnly, none)));

        controller.updateLang("en");
        assertEquals("Lover", sl.getProductName(product("ချစ်သူ", "Lover")));
        // Under "en" an empty subName falls back to the Myanmar name.
        assertEquals("ချစ်သူ", sl.getProductName(product("ချစ်သူ", "")));
        assertEquals("Movies", sl.getCategoryName(category));
        assertEquals("Sports Pack", sl.getChannelPackageName(pack));
        assertEquals("Lucky Draw", sl.getPromotionName(promo));
        assertEquals(Arrays.asList("action", "drama"), sl.getKeyword(Arrays.asList(both, englishOnly, none)));
    }

    /** Catalogue titles with a trailing article ("Matrix, The") are shown with the article in front. */
    @Test
    public void trailingArticlesMoveToTheFront() {
        controller.updateLang("en");
        // A moved article leaves a trailing space: "Matrix, The" becomes "The Matrix ".
        assertEquals("The Matrix ", sl.getProductName(product("", "Matrix, The")));
        assertEquals("The Godfather ", sl.getProductName(product("", "Godfather,THE")));
        assertEquals("An Officer and a Gentleman ", sl.getProductName(product("", "Officer and a Gentleman, An")));
        // The article's case is normalised to "An", while the rest of the title keeps its own
        // case.
        assertEquals("An AMERICAN TAIL ", sl.getProductName(product("", "AMERICAN TAIL, AN")));
        assertEquals("An Ideal Husband ", sl.getProductName(product("", "Ideal Husband, an")));
        assertEquals("A Few Good Men ", sl.getProductName(product("", "Few Good Men, A")));
        assertEquals("A Bug's Life ", sl.getProductName(product("", "Bug's Life,a")));
        // "And" is not an article, so the comma and the word order stay as they are.
        assertEquals("Tom, And Jerry", sl.getProductName(product("", "Tom, And Jerry")));
        // a word that only starts like an article stays where it is
        assertEquals("Paris, Arizona", sl.getProductName(product("", "Paris, Arizona")));
        assertEquals("Rain, Anna", sl.getProductName(product("", "Rain, Anna")));
        assertEquals("Matrix,Theory", sl.getProductName(product("", "Matrix,Theory")));
        assertEquals("Lover", sl.getProductName(product("", "Lover")));
        // A null product gives an empty string instead of throwing.
        assertEquals("", sl.getProductName(null));
    }
}
