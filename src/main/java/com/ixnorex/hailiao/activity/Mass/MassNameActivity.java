/*
 * Takes a mass topic and routes it by what the caller passed. A MassMember is renamed in memory
 * and handed to the member picker in change mode, and a RecentChat topic is renamed and stored at
 * once. With neither, the topic starts a new group in NewMassChooseContactActivity. datasInit
 * fills the field only when an existing name is found.
 */
package com.ixnorex.hailiao.activity.Mass;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.dao.RecentChatDao;
import com.ixnorex.hailiao.entity.MassMember;
import com.ixnorex.hailiao.entity.RecentChat;

import java.io.Serializable;

/**
 * 群发主题：输入新群发的主题后选择群发对象，或修改已有群发的主题。
 * Extra "massMember": a MassMember (its renamed group goes on to the member picker in change mode)
 * or a RecentChat mass topic (renamed in place). Without it a new group is started.
 */
public class MassNameActivity extends BaseActivity {

    private EditText etMassName;
    /**
     * Typed as Serializable because it holds either a MassMember or a RecentChat; anything else,
     * or null, means a new group.
     */
    private Serializable massMember;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mass_name;
    }

    @Override
    protected void viewsInit() {
        etMassName = (EditText) findViewById(R.id.et_mass_name);
        findViewById(R.id.btn_mass_name_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
    }

    @Override
    protected void datasInit() {
        massMember = getIntent().getSerializableExtra("massMember");
        String teamName = null;
        if (massMember instanceof MassMember) {
            teamName = ((MassMember) massMember).getTeamName();
        } else if (massMember instanceof RecentChat) {
            teamName = ((RecentChat) massMember).getTeamName();
        }
        // A null name, including the new-group case, keeps the default title and an empty field;
        // otherwise the cursor goes after the loaded name.
        if (teamName != null) {
            ((TextView) findViewById(R.id.tv_mass_name_title)).setText("修改主题");
            etMassName.setText(teamName);
            etMassName.setSelection(teamName.length());
        }
    }

    @Override
    protected void showContent() {
    }

    private void next() {
        String massName = etMassName.getText().toString().trim();
        if ("".equals(massName)) {
            showMsg("请输入群发主题");
            return;
        }
        if (massMember instanceof MassMember) {
            MassMember member = (MassMember) massMember;
            // The new name is only set on the object passed on; nothing is stored here, and this
            // screen stays open.
            member.setTeamName(massName);
            Bundle bundle = new Bundle();
            bundle.putSerializable("massMember", member);
            bundle.putString("createType", "CHANGEMASS");
            startActivity(new Intent(getActivity(), MassChooseContactActivity.class).putExtras(bundle));
        } else if (massMember instanceof RecentChat) {
            RecentChat recentChat = (RecentChat) massMember;
            recentChat.setTeamName(massName);
            // Here the rename is saved immediately and the screen closes.
            RecentChatDao.getInstance().updateRecentChat(recentChat);
            showMsg("修改成功");
            finish();
        } else {
            // The picker closes this screen once the group is created.
            startActivity(new Intent(getActivity(), NewMassChooseContactActivity.class).putExtra("massName", massName));
        }
    }
}
