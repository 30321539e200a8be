/*
 * Shows the user's saved group-send teams and switches between an empty-state layout and the list.
 * viewsInit finds the views and sets the adapter, datasInit attaches listeners to them, and
 * showContent reloads the teams from MassMemberDao. Tapping a team opens its chat. A long press
 * offers renaming, which opens MassNameActivity with the team, or deleting, which removes the team
 * and its messages and then reloads.
 */
package com.ixnorex.hailiao.activity.Mass;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.adapter.mass.MassListAdapter;
import com.ixnorex.hailiao.dao.MassMemberDao;
import com.ixnorex.hailiao.dao.UserMessageDao;
import com.ixnorex.hailiao.entity.MassMember;
import com.ixnorex.hailiao.view.ConfigDialog;
import com.ixnorex.hailiao.view.MenuDialog;

import java.util.List;

public class MassListActicity extends BaseActivity implements View.OnClickListener {

	/**
	 * btn_mass_create opens MassNameActivity directly. btn_mass_create2 first checks the limit of
	 * 5 teams.
	 */
	private Button btnMassNew; // 创建群发号码
	private Button btnMassNew2;
	private MassListAdapter mMassListAdapter;
	/**
	 * Empty-state layout, shown only when there are no teams. flytMass holds the list and is shown
	 * otherwise.
	 */
	private ViewGroup llytMassNew;
	private ViewGroup flytMass;
	private ListView lvMass;
	/**
	 * Loaded by reloadLocalMassmember, and by btn_mass_create2 before it reads its size.
	 */
	List<MassMember> massMembers;

	private ConfigDialog configDialog;

	@Override
	protected void datasInit() {
		btnMassNew.setOnClickListener(this);
		btnMassNew2.setOnClickListener(this);

		lvMass.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {
				// The tapped row's team is read from the adapter, which holds the list last passed
				// to setDatas.
				MassMember massMember = mMassListAdapter.getItem(position);
				Intent intent = new Intent(getActivity(),
						MassChatActivity.class);
				intent.putExtra("massmemberId", massMember.getId());
				startActivity(intent);
			}
		});

		lvMass.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {

				// button01 renames, button02 asks to delete, and button03 just closes the menu.
				final MenuDialog menuDialog = new MenuDialog(getActivity(),
						"修改主题", "删除", "取消", null);
				menuDialog.show();
				menuDialog.button02.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						menuDialog.cancel();
						// A new confirmation dialog is built for each delete request and kept in
						// configDialog so its buttons can dismiss it.
						configDialog = new ConfigDialog(getActivity(), "确定删除？",
								"取消", "删除");
						configDialog.show();

						configDialog.button_yes
								.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										// The team is looked up by the long-pressed position when
										// deletion is confirmed, then both the team and its
										// messages, keyed by team id, are removed.
										MassMember massMember = mMassListAdapter
												.getItem(position);
										MassMemberDao.getInstance()
												.deleteMassMember(massMember);
										UserMessageDao.getInstance()
												.deleteUserMessages(
														massMember.getTeamId());
										configDialog.dismiss();
										// Reloading refreshes the list, and it shows the
										// empty-state layout if this was the last team.
										reloadLocalMassmember();
									}
								});

						configDialog.button_no
								.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										configDialog.dismiss();
									}
								});

					}
				});
				menuDialog.button03.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						menuDialog.cancel();
					}
				});
				menuDialog.button01.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						menuDialog.cancel();
						MassMember massMember = mMassListAdapter.getItem(position);
						Intent localIntent = new Intent(getActivity(),
								MassNameActivity.class);
						Bundle localBundle = new Bundle();
						localBundle.putSerializable("massMember", massMember);
						localIntent.putExtras(localBundle);
						startActivity(localIntent);
					}
				});
				// Returning true consumes the long press, so the item-click handler does not also
				// open the chat.
				return true;
			}
		});
	}

	@Override
	protected void viewsInit() {
		btnMassNew = (Button) findViewById(R.id.btn_mass_create);
		btnMassNew2 = (Button) findViewById(R.id.btn_mass_create2);
		llytMassNew = (LinearLayout) findViewById(R.id.llyt_mass_new);
		flytMass = (FrameLayout) findViewById(R.id.flyt_mass_list);
		lvMass = (ListView) findViewById(R.id.lv_mass);
		mMassListAdapter = new MassListAdapter(getActivity());
		lvMass.setAdapter(mMassListAdapter);

	}

	@Override
	protected void showContent() {
		reloadLocalMassmember();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_mass_list;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_mass_create:
			startActivity(new Intent(getActivity(), MassNameActivity.class));
			break;
		case R.id.btn_mass_create2:
			massMembers = MassMemberDao.getInstance().getUserMasses();
			// A null result counts as no teams. With 5 or more, only a message is shown and
			// nothing is started.
			if(massMembers != null && massMembers.size()>=5) {
				showMsg("最多可新建5个群发主题");
				break;
			}
			startActivity(new Intent(getActivity(), MassNameActivity.class));
			break;
		default:
			break;
		}
	}

	public void reloadLocalMassmember() {

		massMembers = MassMemberDao.getInstance().getUserMasses();

		// When there are no groups the empty-state layout is shown, otherwise the list.
		if (massMembers == null || massMembers.isEmpty()) {
			llytMassNew.setVisibility(View.VISIBLE);
			flytMass.setVisibility(View.GONE);
		} else {
			llytMassNew.setVisibility(View.GONE);
			flytMass.setVisibility(View.VISIBLE);
		}

		// The adapter gets the result even when it is null or empty, so stale rows are not kept.
		mMassListAdapter.setDatas(massMembers);
		// Posted through runOnUiThread so the notify runs on the UI thread. When already on it,
		// the notify runs at once.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mMassListAdapter.notifyDataSetChanged();
			}
		});

	}
}
