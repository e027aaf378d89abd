/*
 * Dialog-style activity that picks a SIM for one-key registration and does all its work in
 * onCreate, based on how many SIMs SimManager reports as effective. If a registration is already
 * running, it returns 1502. With no SIM it returns 1500, and also sends notification 12 when the
 * source is "guide". With one SIM it registers on the first slot and returns 1501. With two it
 * shows a list dialog; choosing a row registers on that slot, and closing the dialog in any way
 * finishes the activity.
 */
package com.obtatec.account.activity;

import amigoui.app.AmigoAlertDialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obtatec.account.AccountService;
import com.obtatec.account.R;
import com.obtatec.account.adapter.SelectSimAdapter;
import com.obtatec.account.sdk.core.manager.CommandManager;
import com.obtatec.account.sdk.core.manager.NotificationMgr;
import com.obtatec.account.sdk.core.manager.SessonManager;
import com.obtatec.account.sdk.core.sim.SimManager;
import com.obtatec.account.sdk.core.sim.SimStatus;
import com.obtatec.account.sdk.core.utils.CommonUtils;
import com.obtatec.account.sdk.core.vo.httpParVo.GetOneKeyRegisterResultHttpParVo;
import com.obtatec.account.sdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TwoSimSelectedActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Read by the same index as the effective SIM status list, so rows and slots are expected to
	 * line up.
	 */
	private List<Object> mSimList;
	/**
	 * Comes from the "source" extra and is passed to oneKeyRegister unchanged.
	 */
	private String source;
	private AmigoAlertDialog mSelectSimDialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_sim_activity);
		source = getIntent().getStringExtra("source");
		mSimList = CommonUtils.getSimList();
		List<SimStatus> simStatusList = SimManager.getInstance()
				.getEffectSimStatusList();
		// A null or empty status list is handled the same as having no SIM.
		if (simStatusList != null && simStatusList.size() != 0) {
			// Checked before the SIM count, so a registration in progress returns 1502 without
			// starting another, even when SIMs are present.
			if (AccountService.isRegistering()) {
				setResult(1502, null);
				finish();
			} else if (simStatusList.size() == 1) {
				handleOneSim(simStatusList);
				finish();
			} else if (simStatusList.size() == 2) {
				List<Map<String, ?>> confAll = new ArrayList<Map<String, ?>>();
				// The loop runs over the status list size (two here) but reads icon, slot and name
				// from mSimList at the same index.
				for (int i = 0; i < simStatusList.size(); i++) {
					Object simInfo = mSimList.get(i);
					HashMap<String, Object> confOpt = new HashMap<String, Object>();
					// The keys simIcon, selectSimId and simName are the row fields passed to
					// SelectSimAdapter.
					confOpt.put("simIcon",
							CommonUtils.getIconRes(simInfo, this));
					confOpt.put("selectSimId", CommonUtils.getSlotId(simInfo));
					confOpt.put("simName", CommonUtils.getDisplayName(simInfo));
					confAll.add(confOpt);
				}
				SelectSimAdapter adapter = new SelectSimAdapter(this, confAll);
				showSelectSimDialog(adapter);
			}
		} else {
			handleNoSim();
			finish();
		}
	}

	private void handleOneSim(List<SimStatus> simStatusList) {
		// Registers on the slot of the first entry in mSimList, using the current session from
		// SessonManager.
		CommandManager.oneKeyRegister(null,
				CommonUtils.getSlotId(mSimList.get(0)), source,
				new GetOneKeyRegisterResultHttpParVo(SessonManager
						.getSesson(), true));
		setResult(1501, null);
	}

	private void handleNoSim() {
		// The notification is sent only when the source is "guide"; result 1500 is set either way.
		if (sourceFromGuide()) {
			NotificationMgr.sendNotification(12,
					null, null, null, null);
		}
		setResult(1500, null);
	}

	private boolean sourceFromGnservice() {
		return source.equals("gnservice");
	}

	private boolean sourceFromGuide() {
		return source.equals("guide");
	}

	private void showSelectSimDialog(final SelectSimAdapter adapter) {
		LogUtil.i("弹出2张卡选择框");
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.select_sim_dialog, null);
		ListView lisView = (ListView) layout
				.findViewById(R.id.select_sim_dilog_lv);
		lisView.setAdapter(adapter);
		AmigoAlertDialog.Builder builder = new AmigoAlertDialog.Builder(this);
		builder.setCancelIcon(true);
		builder.setTitle(R.string.select_sim);
		builder.setCancelable(true);
		builder.setView(layout);
		mSelectSimDialog = builder.create();
		// A tap outside does not close the dialog, but the cancel icon and back can, because it is
		// cancelable.
		mSelectSimDialog.setCanceledOnTouchOutside(false);
		mSelectSimDialog.show();
		// Every dismissal finishes the activity, so cancelling the dialog ends the flow with
		// whatever result was set, if any.
		mSelectSimDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
		lisView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// The row position indexes mSimList directly, matching the order in which the rows
				// were built.
				int mSelectedSimId = CommonUtils
						.getSlotId(mSimList.get(position));
				LogUtil.d("simInfo.mSelectedSimId=" + mSelectedSimId
						+ ",mDisplayName="
						+ CommonUtils.getDisplayName(mSimList.get(position)));
				CommandManager.oneKeyRegister(null, mSelectedSimId, source,
						new GetOneKeyRegisterResultHttpParVo(
								SessonManager.getSesson(), true));
				setResult(1501, null);
				finish();
			}
		});
	}

	@Override
	public void onBack() {
		super.onBack();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a dialog still showing so it does not outlive the finishing activity's window.
		if (mSelectSimDialog != null) {
			mSelectSimDialog.dismiss();
		}
	}

	@Override
	protected boolean isDialogActivity() {
		return true;
	}
}
