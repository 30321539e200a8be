/*
 * Inflates each file listed in the layout source folder through the app theme, finding its
 * resource id by reflection on R.layout, and fails with the first layout whose inflation throws.
 */
package com.ixnorex.hailiao;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertTrue;

/**
 * Every layout of the app (src/main/res/layout) inflates through the app's theme.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutInflationTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The path is relative to the working directory; a missing folder yields null, failing the
        // next check.
        String[] names = new File("src/main/res/layout").list();
        assertTrue(names.length > 200);
        for (String name : names) {
            // Drops the .xml suffix, so main.xml gives the field name main.
            String layout = name.substring(0, name.length() - ".xml".length());
            int id = R.layout.class.getField(layout).getInt(null);
            try {
                inflater.inflate(id, new FrameLayout(context), false);
            } catch (RuntimeException e) {
                throw new AssertionError("layout " + layout + " does not inflate", e);
            }
        }
    }
}
