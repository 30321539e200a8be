/*
 * Checks how BaseRxActivity.handleResult unwraps MallResult envelopes. Success code "000" passes
 * the result to onNext. Any other code reaches onError with result_msg. A "401" also clears the
 * stored token and password. deliver() parses the JSON with Gson and runs it through the same
 * io_main and handleResult chain the screens use. It collects what arrives as tagged strings while
 * pumping the main looper.
 */
package com.ixnorex.hailiao.activity;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.TestBackend;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.webview.InsuranceClaimsActivity;
import com.ixnorex.hailiao.dto.mall.MallResult;
import com.ixnorex.hailiao.netapi.RxSchedulersHelper;
import com.ixnorex.hailiao.netapi.RxSubscriber;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseRxActivityTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    /** Runs the envelope through io_main + handleResult as the screens do; returns what arrived. */
    private static List<String> deliver(BaseRxActivity activity, String json) throws Exception {
        // The anonymous TypeToken subclass keeps the generic argument, so Gson fills result as a
        // String, not a map.
        MallResult<String> envelope = new Gson().fromJson(json, new TypeToken<MallResult<String>>() { }.getType());
        // Tagging each entry "next:" or "error:" lets one toString() comparison tell which path
        // ran and with what text.
        final List<String> got = new ArrayList<>();
        Observable.just(envelope).compose(RxSchedulersHelper.<String>io_main())
                .compose(activity.<String>handleResult())
                .subscribe(new RxSubscriber<String>() {
                    @Override
                    public void _onNext(String s) {
                        got.add("next:" + s);
                    }

                    @Override
                    public void _onError(String msg) {
                        got.add("error:" + msg);
                    }
                });
        // Polls up to 100 × 20 ms (about 2 s), idling the main looper so delivery posted there
        // runs. If nothing arrives, the empty list fails the caller's assertion.
        for (int i = 0; i < 100 && got.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got;
    }

    @Test
    public void handleResultUnwrapsSuccessAndTurnsErrorsIntoOnError() throws Exception {
        // InsuranceClaimsActivity serves as a concrete BaseRxActivity whose handleResult is
        // exercised.
        BaseRxActivity activity = Robolectric.buildActivity(InsuranceClaimsActivity.class).setup().get();
        // A non-empty password and token are stored first, so the 401 case can show that they are
        // wiped.
        MainApp.getInstance().setPassword("pw");
        UserManager.getInstance().setToken("tok");

        assertEquals("[next:ok]", deliver(activity, "{\"result_code\":\"000\",\"result_msg\":\"成功\",\"result\":\"ok\"}").toString());
        // Code "002" carries no result: onError gets result_msg, and the token stays as it was.
        assertEquals("[error:卡号有误]", deliver(activity, "{\"result_code\":\"002\",\"result_msg\":\"卡号有误\"}").toString());
        assertEquals("tok", UserManager.getInstance().getToken());

        // Code "401" goes to onError like other failures and additionally empties the token and
        // the password.
        assertEquals("[error:登录已过期]", deliver(activity, "{\"result_code\":\"401\",\"result_msg\":\"登录已过期\"}").toString());
        assertEquals("", UserManager.getInstance().getToken());
        assertEquals("", MainApp.getInstance().getPassword());
        // Runs anything the 401 handling left queued on the main looper before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
