/*
 * First-run guide: swipeable pages in a GuideScollLayout, with a row of dot images showing the
 * current page. The layout reports page changes through OnViewChange; setcurrentPoint then moves
 * the highlighted dot and shows an animated start button on page index 2. The button stores a flag
 * in shared preferences, opens MainTabActivity and closes the guide.
 */
package com.ixnorex.hailiao.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.ServerManager;
import com.ixnorex.hailiao.view.GuideScollLayout;
import com.ixnorex.hailiao.view.OnViewChangeListerner;

public class GuideViewActivity extends Activity implements
        OnViewChangeListerner {

    private static final String SHAREDPREFERENCES_NAME = "first_pref";
    private GuideScollLayout guideScollLayout;
    private ImageView[] imags;
    private int count;
    private int currentItem;
    private LinearLayout pointLLayout;
    private Button startBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_guide_view);
        initView();
    }

    private void initView() {
        guideScollLayout = (GuideScollLayout) findViewById(R.id.ScorllLlayout);
        pointLLayout = (LinearLayout) findViewById(R.id.llayout);
        startBtn = (Button) findViewById(R.id.enterAppbtn3);
        startBtn.setOnClickListener(onClick);
        // One dot per page. pointLLayout must hold at least as many ImageView children as the
        // scroll layout has pages.
        count = guideScollLayout.getChildCount();
        imags = new ImageView[count];
        for (int i = 0; i < count; i++) {
            imags[i] = (ImageView) pointLLayout.getChildAt(i);
            // An enabled dot is inactive; the dot of the current page is disabled. The tag stores
            // each dot's index.
            imags[i].setEnabled(true);
            imags[i].setTag(i);
        }
        currentItem = 0;
        imags[currentItem].setEnabled(false);
        guideScollLayout.SetOnViewChangeListener(this);
    }

    /**
     * Page shown before the latest change; setcurrentPoint uses it to decide whether to hide the
     * start button.
     */
    private int curPos = 0;
    @Override
    public void OnViewChange(int position) {
        setcurrentPoint(position);
    }

    private void setcurrentPoint(int position) {
        Animation alphanim;
        Animation scakeanim;
        // Ignores positions outside 0..count-1 and repeated reports of the current page.
        if (position < 0 || position > count - 1 || currentItem == position) {
            return;
        }
        imags[currentItem].setEnabled(true);
        imags[position].setEnabled(false);
        currentItem = position;
        alphanim = new AlphaAnimation(0.1f, 1.0f);
        alphanim.setDuration(1000);
        scakeanim = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f,
                Animation.RELATIVE_TO_PARENT,
                0.5f, Animation.RELATIVE_TO_PARENT, 0.0f
                );
        scakeanim.setDuration(500);
        if(currentItem == 2){
            startBtn.setVisibility(View.VISIBLE);
            startBtn.startAnimation(alphanim);
            startBtn.startAnimation(scakeanim);
        }else if(curPos!=2){
            startBtn.setVisibility(View.GONE);
        }
        curPos = position;
    }

    private View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.enterAppbtn3:
                    setGuided();
                    goLogin();

                    break;
            }
        }
    };


    private void setGuided() {
        // Writes false under "notFirstIn" in the private "first_pref" file; apply() saves it to
        // disk without blocking.
        SharedPreferences preferences = getSharedPreferences(
                SHAREDPREFERENCES_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("notFirstIn", false);
        editor.apply();
    }

    private void goLogin() {
        if (ServerManager.getInstance().isNeutralApp()) {
            startActivity(new Intent(this, MainTabActivity.class));
        } else {
            startActivity(new Intent(this, MainTabActivity.class));
        }
        // Finishing removes the guide from the back stack, so Back from the main screen does not
        // return to it.
        finish();
    }

}
