/*
 * Lets the user pick up to 8 contacts for a group-send team, then creates a new team or changes
 * the members of an existing one. datasInit reads the intent and loads the contacts before
 * building the sorted, searchable list. searchList filters on a worker thread and publishes to
 * filterDateList, which item clicks index into to add or remove entries in contactMass.
 * createMassTeam sends contactMass over the network with an AsyncTask, or by satellite through
 * HailiaoHandler when there is no network. The network path hands its receipt to every registered
 * agent listener, and onReceiveMassReceipt saves or updates the team on success.
 */
package com.ixnorex.hailiao.activity.Mass;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.valledex.util.CommonMethod;
import com.ixnorex.hailiao.AgentListener;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.adapter.mass.MassChooseContactAdapter;
import com.ixnorex.hailiao.beidou.HailiaoHandler;
import com.ixnorex.hailiao.constant.BdSignalType;
import com.ixnorex.hailiao.constant.MsgType;
import com.ixnorex.hailiao.dao.ContactDao;
import com.ixnorex.hailiao.dao.MassMemberDao;
import com.ixnorex.hailiao.dto.LoginReceiptDto;
import com.ixnorex.hailiao.dto.MassReceiptDto;
import com.ixnorex.hailiao.entity.Contact;
import com.ixnorex.hailiao.entity.MassMember;
import com.ixnorex.hailiao.sortlistview.ClearEditText;
import com.ixnorex.hailiao.sortlistview.SideBar;
import com.ixnorex.hailiao.util.CharacterParser;
import com.ixnorex.hailiao.util.HailiaoMethod;
import com.ixnorex.hailiao.util.PhoneUtil;
import com.ixnorex.hailiao.util.PinyinComparator;
import com.ixnorex.hailiao.view.ConfigDialog;
import com.ixnorex.hailiao.view.TextProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.core.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MassChooseContactActivity extends BaseActivity implements
		View.OnClickListener {

	private ListView sortListView;
	private ClearEditText mClearEditText;
	private MassChooseContactAdapter adapter;

	private PinyinComparator pinyinComparator;
	private CharacterParser characterParser;
	private TextView dialog;
	private SideBar sideBar;
	private Button btnNext;
	private TextProgressDialog dlg;
	/**
	 * Set from the intent extras in the edit flow, and replaced by a newly built entity when a
	 * create succeeds.
	 */
	private MassMember mMassMember;// 群发成员
	private String massName;
	/**
	 * The chosen contacts that are sent to the server. The item-click handler caps it at 8, and in
	 * the edit flow it is pre-filled from the team's stored phones.
	 */
	private List<Contact> contactMass = new ArrayList<Contact>();// 群发号码
	private TextView tvChosenNumber;
	/**
	 * Compared with "CHANGEMASS" to choose between altering an existing team and creating a new
	 * one.
	 */
	private String createType = "";

	private ConfigDialog configDialog;

	// name,phoneNo;
	private static final String[] PHONES_PROJECTION = new String[] {
			"display_name", "data1", "contact_id", "data3" };

	@Override
	protected int getLayoutId() {
		return R.layout.activity_mass_choose_contact;
	}

	@Override
	protected void viewsInit() {
		tvChosenNumber = (TextView) findViewById(R.id.tv_chosen_number);
		btnNext = (Button) findViewById(R.id.btn_next);

		pinyinComparator = new PinyinComparator();
		characterParser = CharacterParser.getInstance();

		dlg = new TextProgressDialog(getActivity());
		dlg.setTextView("正在提交...");

		// The retry dialog is shown by the timeout in createMassTeam. Its yes button dismisses the
		// dialog and submits the same selection again.
		configDialog = new ConfigDialog(getActivity(),
				"上传群发对象超时", "取消", "重试");
		configDialog.setCanceledOnTouchOutside(false);
		configDialog.button_yes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				configDialog.dismiss();
				createMassTeam();
			}
		});

		configDialog.button_no.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				configDialog.dismiss();
			}
		});
	}

	@Override
	protected void datasInit() {
		// 向监听器发送空的登录回执
		LoginReceiptDto loginReceiptDto = new LoginReceiptDto();
		// Each registered agent listener receives an empty login receipt before the screen sets
		// itself up.
		for (AgentListener agentListener : HailiaoHandler.agentListeners) {
			agentListener.onReceiveLoginreceipt(loginReceiptDto);
		}
		btnNext.setOnClickListener(this);
		// A massName extra means the create flow. Without it, the edit flow reads the existing
		// MassMember and createType from the extras bundle.
		massName = getIntent().getStringExtra("massName");
		if (massName == null) {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				mMassMember = (MassMember) bundle
						.getSerializable("massMember");
				createType = bundle.getString("createType");
			}
		}

		// Must run before initSortListview, because the adapter is built from contacts there.
		initMassContacts();
		initSortListview();
	}

	@Override
	protected void showContent() {
		// Reruns the filter with whatever is in the search box, so the list matches its text each
		// time content is shown.
		String filterStr = mClearEditText.getText().toString();
		searchList(filterStr);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Closes the progress dialog so it is not left open after the screen stops.
		dlg.cancel();
	}

	public void initSortListview() {
		// 侧边滑块
		sideBar = (SideBar) findViewById(R.id.addcontact_lv_sidebar);
		dialog = (TextView) findViewById(R.id.addcontact_tv_dialog);
		sideBar.setTextView(dialog);

		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// -1 means no contact starts with that letter, so the list is left where it is.
				if (position != -1) {
					sortListView.setSelection(position);
				}
			}
		});
		sortListView = (ListView) findViewById(R.id.addcontact_lv_contact);
		sortListView
				.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						hideKeyboard();
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
					}
				});

		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// The return value is treated as the row's new checked state. When it is true but
				// 8 are already chosen, a second call undoes the check.
				boolean result = adapter.setCheckBox(view, position);
				if (result) {
					if (contactMass != null && contactMass.size() >= 8) {
						adapter.setCheckBox(view, position);
						showMsg("最多可选择8个联系人");
					} else {
						// position refers to the currently filtered list, so filterDateList and
						// not contacts is indexed.
						contactMass.add(filterDateList.get(position));
						tvChosenNumber.setText(String.valueOf(contactMass
								.size()));
					}
				} else {
					// Unchecking finds the chosen contact by phone number. If several entries
					// match, the last one found is removed.
					int i = -1;
					for (Contact contact : contactMass) {
						if (contact.getPhone().equals(
								filterDateList.get(position).getPhone())) {
							i = contactMass.indexOf(contact);
						}
					}
					if (i != -1) {
						contactMass.remove(i);
					}
					tvChosenNumber.setText(String.valueOf(contactMass.size()));
				}
			}
		});

		// 查询用户信息
		List<Contact> userContacts = new ArrayList<Contact>();
		if (mMassMember != null) {
		    // Edit flow: the stored phones are joined by "、" and are split back here. Phones with
		    // no matching contact are skipped, and the rest start out checked and counted.
		    String[] phoneArray = mMassMember.getContactPhone().split("、");
			for (String s : phoneArray) {
                Contact contact = ContactDao.getInstance()
                        .getContactByPhone(s);
				if (contact != null) {
					userContacts.add(contact);
					contactMass.add(contact);
				}
			}
		}
		tvChosenNumber.setText(String.valueOf(contactMass.size()));
		adapter = new MassChooseContactAdapter(this, contacts, userContacts);
		sortListView.setAdapter(adapter);

		mClearEditText = (ClearEditText) findViewById(R.id.addcontact_et_search);
		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// An empty box clears the adapter's highlight text and shows the full list.
				if (!TextUtils.isEmpty(s)) {
					adapter.setSearchingString(s.toString());
					searchList(s.toString());
				} else {
					adapter.setSearchingString("");
					searchList("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Every contact that can be shown, loaded once by initMassContacts.
	 */
	List<Contact> contacts = new ArrayList<Contact>(); // 待显示联系人
	/**
	 * The list the ListView currently shows. searchList replaces it on the UI thread, and item
	 * clicks index into it.
	 */
	List<Contact> filterDateList = new ArrayList<Contact>();
	/**
	 * Generation counter for searches. Each searchList call takes the next number, and a result is
	 * applied only if no newer search has started since. For example, typing "a" then "ab" gives 1
	 * and 2; if the "a" search finishes last, 1 != 2 and its result is dropped.
	 */
	private static int lastest = 0;

	/**
	 * 初始化待显示成员数据。
	 */
	private void initMassContacts() {
		contacts = ContactDao.getInstance().getUserContacts();
	}

	public void searchList(final String s) {
		final int i = lastest + 1;
		lastest = i;
		new Thread(new Runnable() {

			@Override
			public void run() {
				final List<Contact> finalFilterDateList;
				if (TextUtils.isEmpty(s)) {
					// An empty filter reuses the contacts list itself rather than a copy.
					finalFilterDateList = contacts;
				} else {
					finalFilterDateList = PhoneUtil.search(s, contacts);
				}
				// Checked once on the worker before posting, and again on the UI thread, because a
				// newer search can start in between.
				if (i == lastest) {
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (i == lastest) {
								filterDateList = finalFilterDateList;
								refreshList(finalFilterDateList);
							}
						}
					});
				}
			}
		}).start();
	}

	public void refreshList(List<Contact> filterDateList) {
		adapter.updateListView(filterDateList);
	}

	/**
	 * Builds a MassMember with a fixed team id from the current selection, as a phone-message
	 * team, and saves it.
	 */
	public void testCase() {
		List<String> po = new ArrayList<String>();
		po.add("11");
		po.add("22");
		po.add("33");

		new HashMap<String, String>() {
			{
				put("wo", "de");
				put("test", "lala");
				put("test2", "lala3");
			}
		};

		mMassMember = new MassMember();
		mMassMember.setAdmin(MainApp.getInstance().getUserPhone());
		mMassMember.setTeamId("123344");
		mMassMember.setContactName(contactMass);
		mMassMember.setContactPhone(contactMass);
		mMassMember.setMsgType(MsgType.MSG_TOMOB);
		mMassMember.setContactCount(contactMass.size());

		mMassMember.setLastUpdateTime(CommonMethod.CalendarToString(null, null));
		MassMemberDao.getInstance().saveMassMember(mMassMember);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			createMassTeam();
			break;
		default:
			break;
		}
	}

	private void createMassTeam() {
		// With nothing chosen, the user only gets a hint and nothing is sent.
		if (contactMass != null && contactMass.size() > 0) {
			dlg.show();

			// 延时响应
			delayHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (dlg.isShowing()) {
						dlg.cancel();
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								showMsg("请求超时，请重试");

								configDialog.show();
							}
						});
					}
				}
			}, 59000L);

			// With a data connection the list goes to the server. Otherwise it is sent as a
			// satellite message below.
			if (HailiaoMethod.isOpenNetwork(this)) { // 有流量先向服务器发送号码列表
				new AsyncTask<Void, Void, String>() {

					@Override
					protected String doInBackground(Void... params) {
						if (createType.equals("CHANGEMASS")) {
							return MainApp.getInstance().alterMass(
									mMassMember.getTeamId(),
									MainApp.getInstance().getUserPhone(),
									contactMass);
						} else {
							return MainApp.getInstance().createMass(
									MainApp.getInstance().getUserPhone(),
									contactMass);
						}

					}

					@Override
					protected void onPostExecute(String result) {
						// A null reply is reported as a network error, and the progress dialog is
						// closed.
						if (null == result) {
							showMsg(getString(R.string.network_error));

							dlg.cancel();
						} else {
							try {
								// The reply is expected to carry "status" and a "result" object
								// with "groupId". A reply without "result" throws before the
								// status is checked; the exception is only printed, so the dialog
								// stays open until the timeout.
								JSONObject obj = new JSONObject(result);
								JSONObject resultObj = obj
										.getJSONObject("result");
								MassReceiptDto massReceiptDto = new MassReceiptDto();
								// "OK" yields a successful receipt with the server's group id. Any
								// other status yields a failed receipt.
								if (obj.getString("status")
										.equals("OK")) {
									massReceiptDto.setTeamId(resultObj
											.getString("groupId"));
									massReceiptDto.setResult(true);
									for (AgentListener agentListener : HailiaoHandler.agentListeners) {
										agentListener
												.onReceiveMassReceipt(massReceiptDto);
									}
								} else {
									massReceiptDto.setResult(false);
									for (AgentListener agentListener : HailiaoHandler.agentListeners) {
										agentListener
												.onReceiveMassReceipt(massReceiptDto);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}.execute();
			}

			// 发送星消息
			else {

				// 判断发送频率
				if (MainApp.getInstance().sentWaitSec == 0) {
					// A bad signal aborts the send. A weak signal only warns and still sends.
					if (MainApp.getInstance().isBeidouSignCanSend() == BdSignalType.BDSIGNAL_BAD) {
						showMsg(getString(R.string.signal_bad_hint));
						dlg.cancel();
						return;
					}

					if (MainApp.getInstance().isBeidouSignCanSend() == BdSignalType.BDSIGNAL_WEAK) {
						showMsg(getString(R.string.signal_weak_hint));
					}

					// 发送号码列表
					if (createType.equals("CHANGEMASS")) {
						HailiaoHandler.getInstance().sendChangeTeamMember(
								mMassMember.getTeamId(), contactMass);
					} else {
						// The new team id is the user's phone followed by getNewMassChatId(0).
						String teamId = MainApp.getInstance().getUserPhone()
								+ MainApp.getInstance().getNewMassChatId(0);
						HailiaoHandler.getInstance().sendCreateTeamChat(teamId,
								contactMass);
					}
				} else {
					showMsg("发送频度未到，请等待" + MainApp.getInstance().sentWaitSec
							+ "秒");
					dlg.cancel();
				}

			}
		} else {
			showMsg("请选择联系人");
		}
	}

	@Override
	public void onReceiveMassReceipt(MassReceiptDto massReceiptDto) {
		super.onReceiveMassReceipt(massReceiptDto);
		if (massReceiptDto.isResult()) {
			dlg.cancel();
			if (!createType.equals("CHANGEMASS")) {
				mMassMember = new MassMember();
				mMassMember.setAdmin(MainApp.getInstance().getUserPhone());
				mMassMember.setTeamId(massReceiptDto.getTeamId());
				mMassMember.setContactName(contactMass);
				mMassMember.setContactPhone(contactMass);
				mMassMember.setContactCount(contactMass.size());
				mMassMember.setMsgType(MsgType.MSG_TOSMS);
				mMassMember.setTeamName(massName);
				mMassMember.setLastUpdateTime(CommonMethod.CalendarToString(
						null, null));
				MassMemberDao.getInstance().saveMassMember(mMassMember);
				showMsg("创建成功");

				Intent intent = new Intent(getActivity(),
						MassChatActivity.class);
				// The saved entity's id identifies the team to MassChatActivity.
				intent.putExtra("massmemberId", mMassMember.getId());
				MainApp.getInstance().finishActivity(
						MassNameActivity.class.toString());
				startActivity(intent);
			} else {
				mMassMember.setContactName(contactMass);
				mMassMember.setContactPhone(contactMass);
				mMassMember.setContactCount(contactMass.size());
				MassMemberDao.getInstance().updateMassMember(mMassMember);
				showMsg("修改成功");

				MainApp.getInstance().finishActivity(
						MassMemberDetailActivity.class.toString());
			}
			finish();
		} else {
			showMsg("创建失败，请重试");
		}
	}

}
