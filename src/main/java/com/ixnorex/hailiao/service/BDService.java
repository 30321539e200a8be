/*
 * Runs a started Android service that opens a serial device and passes every chunk it reads to
 * HailiaoHandler on the main thread. onCreate picks the open routine from the machine type in
 * InitialDtoMachineInfo. Each routine fills the shared mOutputStream, mInputStream and
 * isReadThreading fields, and starts ReadThread, which polls mInputStream until closeSerialPort
 * clears the flag. writeByteOut is the shared write path, and other code reaches it through the
 * static getInstance. onDestroy closes the port and broadcasts BD_SERVICE_CLOSE.
 */
package com.ixnorex.hailiao.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.android.serialport.SerialPort;
import com.valledex.util.BdCommonMethod;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.async.AsyncPool;
import com.ixnorex.hailiao.async.ExecuteTask;
import com.ixnorex.hailiao.beidou.HailiaoHandler;
import com.ixnorex.hailiao.dto.InitialDtoMachineInfo;
import com.ixnorex.hailiao.service.util.SendByteUtil;
import com.ixnorex.hailiao.util.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidParameterException;

public class BDService extends Service {

	private static final String TAG = "BDService";

	/**
	 * Set at the end of onCreate and cleared in onDestroy, so getInstance returns null before
	 * creation finishes and after destruction.
	 */
	private static BDService bdService;

	private ReadThread mReadThread;
	private SerialPort mSerialPort;
	private InputStream mInputStream;
	private OutputStream mOutputStream;

	private final String PATH_SERIALPORT_DEV_ZHIGAO = "/dev/ttyMT0";
	private final String PATH_SERIALPORT_DEV_SHOUXIN = "/dev/bd1";
	private final String PATH_SERIALPORT_DEV_W126 = "/dev/ttyMT3";

	private static final String BD_SENDMESSAGE_ICJC = "com.hwasmart.bddemo.BDService.BD_SENDMESSAGE_ICJC";
	private static final String BD_SENDMESSAGE_DEVELOPER = "com.hwasmart.bddemo.BDService.BD_SENDMESSAGE_DEVELOPER";
	private static final String BD_SENDMESSAGE_SERVICEDEVELOPER = "com.hwasmart.bddemo.BDService.BD_SENDMESSAGE_SERVICEDEVELOPER";
	private static final String BD_SERVICE_CLOSE = "com.hwasmart.bddemo.BDService.BD_SERVICE_CLOSE";

	private ReceiveBroadcastReceiver mReceiveBroadcastReceiver;

	private InitialDtoMachineInfo initialDtoMachineInfo;

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtils.e(TAG, "BDService onCreate!");
		initialDtoMachineInfo = InitialDtoMachineInfo.getInstance();
		mReceiveBroadcastReceiver = new ReceiveBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(BDService.BD_SENDMESSAGE_ICJC);
		filter.addAction(BDService.BD_SENDMESSAGE_DEVELOPER);
		filter.addAction(BDService.BD_SENDMESSAGE_SERVICEDEVELOPER);
		registerReceiver(mReceiveBroadcastReceiver, filter);
		// A ShouXin machine goes through openDevice and an L600 through openSerialPort. Any other
		// type opens nothing, which leaves mOutputStream null, so writeByteOut returns false.
		if (initialDtoMachineInfo.isShouXin())
			openDevice();
		else if (initialDtoMachineInfo.isL600())
			openSerialPort();
		bdService = this;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * On the AsyncPool, opens the ZHIGAO path at 115200 baud and waits 800 ms. It then replaces
	 * mSerialPort and both stream fields with the new port before writing OUT_ICCHECK_ICJC and
	 * OUT_SYSTEM_XTZJ. An IOException or an interruption is only printed, and the task still
	 * returns whatever mSerialPort holds.
	 */
	private void startP1() {
		ExecuteTask executeTask = new ExecuteTask() {

			@Override
			public Object onDo() {

				try {
					mSerialPort = new SerialPort(
							new File(PATH_SERIALPORT_DEV_ZHIGAO), 115200, 0);
					Thread.sleep(800);
					mOutputStream = mSerialPort.getOutputStream();
					mInputStream = mSerialPort.getInputStream();
					writeByteOut(SendByteUtil.OUT_ICCHECK_ICJC);
					LogUtils.e(TAG,
							"发送IC检测___"
									+ new String(
											SendByteUtil.OUT_ICCHECK_ICJC,
											"GB2312"));
					writeByteOut(SendByteUtil.OUT_SYSTEM_XTZJ);
					LogUtils.e(TAG,
							"发送系统自检___"
									+ new String(SendByteUtil.OUT_SYSTEM_XTZJ,
											"GB2312"));
				} catch (IOException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return mSerialPort;
			}
		};

		AsyncPool.getInstance().addInstantTask(executeTask);
	}

	/**
	 * Same sequence as startP1, but opens the W126 path.
	 */
	private void startW126() {
		ExecuteTask executeTask = new ExecuteTask() {

			@Override
			public Object onDo() {

				try {
					mSerialPort = new SerialPort(
							new File(PATH_SERIALPORT_DEV_W126), 115200, 0);
					Thread.sleep(800);
					mOutputStream = mSerialPort.getOutputStream();
					mInputStream = mSerialPort.getInputStream();
					writeByteOut(SendByteUtil.OUT_ICCHECK_ICJC);
					LogUtils.e(TAG,
							"发送IC检测___"
									+ new String(
											SendByteUtil.OUT_ICCHECK_ICJC,
											"GB2312"));
					writeByteOut(SendByteUtil.OUT_SYSTEM_XTZJ);
					LogUtils.e(TAG,
							"发送系统自检___"
									+ new String(SendByteUtil.OUT_SYSTEM_XTZJ,
											"GB2312"));
				} catch (IOException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return mSerialPort;
			}
		};

		AsyncPool.getInstance().addInstantTask(executeTask);
	}

	/**
	 * Opens the ZHIGAO path synchronously, starts ReadThread on its streams, then calls startP1,
	 * which opens the same path again in the background and replaces the fields ReadThread reads
	 * from. A failure becomes a user message: SecurityException and IOException show
	 * error_rootsecurity, InvalidParameterException shows error_configuration, and
	 * NullPointerException or UnsatisfiedLinkError shows error_unknown.
	 */
	private void openSerialPort() {
		try {
			File device = new File(PATH_SERIALPORT_DEV_ZHIGAO);
			/* Open the serial port */
			mSerialPort = new SerialPort(device, 115200, 0);
			isOpen = true;
			mOutputStream = mSerialPort.getOutputStream();
			mInputStream = mSerialPort.getInputStream();
			isReadThreading = true;
			mReadThread = new ReadThread();
			mReadThread.start();
			startP1();
		} catch (SecurityException e) {
			MainApp.getInstance().showMsg(
					getResources().getString(R.string.error_rootsecurity));
			;
		} catch (InvalidParameterException e) {
			MainApp.getInstance().showMsg(
					getResources().getString(R.string.error_configuration));
			;
		} catch (IOException e) {
			MainApp.getInstance().showMsg(
					getResources().getString(R.string.error_rootsecurity));
			;
		} catch (NullPointerException | UnsatisfiedLinkError e) {
			MainApp.getInstance().showMsg(
					getResources().getString(R.string.error_unknown));
			;
		}
	}

	/**
	 * Writes the one-byte string "1" to the ShouXin device file and closes it before starting
	 * ReadThread and startW126. A FileNotFoundException or IOException is only logged, and in that
	 * case neither the thread nor the W126 task is started.
	 */
	private void openDevice() {
		String PATH = PATH_SERIALPORT_DEV_SHOUXIN;
		String s = "1";
		byte[] bufferflag = s.getBytes();
		File usbfile = new File(PATH);
		try {
			FileOutputStream out = new FileOutputStream(usbfile);
			out.write(bufferflag);
			out.close();
			isOpen = true;
			mOutputStream = out;
			isReadThreading = true;
			mReadThread = new ReadThread();
			mReadThread.start();
			// startW126 opens the W126 ttyMT3 path asynchronously and replaces mOutputStream and
			// mInputStream when it finishes, racing with ReadThread.
			startW126();
			LogUtils.e(TAG, " write " + s + " to device sucess");
		} catch (FileNotFoundException e) {
			LogUtils.e(TAG, " write " + s + " to device error:" + e);
			e.printStackTrace();
		} catch (IOException e) {
			LogUtils.e(TAG, " write " + s + " to device error:" + e);
			e.printStackTrace();
		}
	}

	/**
	 * Sleeps 2 s and opens the W126 path only when mSerialPort is still null. In either case it
	 * then copies that port's streams into the shared fields. An interruption or IOException is
	 * printed and the current mSerialPort is returned.
	 */
	private SerialPort getSerialPort() throws SecurityException,
			InvalidParameterException {
		try {
			Thread.sleep(2000);
			if (mSerialPort == null) {
				/* Open the serial port */
				mSerialPort = new SerialPort(new File(
						PATH_SERIALPORT_DEV_W126), 115200, 0);
				isOpen = true;
				writeByteOut(SendByteUtil.OUT_ICCHECK_ICJC);
				LogUtils.e(TAG,
						"MT3发送IC检测___"
								+ new String(SendByteUtil.OUT_ICCHECK_ICJC,
										"GB2312"));
				writeByteOut(SendByteUtil.OUT_SYSTEM_XTZJ);
				LogUtils.e(TAG,
						"MT3发送系统自检___"
								+ new String(SendByteUtil.OUT_SYSTEM_XTZJ,
										"GB2312"));
			}
			mOutputStream = mSerialPort.getOutputStream();
			mInputStream = mSerialPort.getInputStream();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return mSerialPort;
	}

	/**
	 * Set true by each open routine once its port or file is opened, and set false only in
	 * closeSerialPort.
	 */
	private boolean isOpen = false;

	private void closeSerialPort() {
		// Clearing the flag first means ReadThread will not begin another pass once its current
		// read returns or throws.
		isReadThreading = false;
		// The streams and the port are closed only when a SerialPort exists, and mSerialPort is
		// nulled afterwards so a later getSerialPort opens a new one.
		if (mSerialPort != null) {
			try {
				mInputStream.close();
				mOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mSerialPort.close();
			isOpen = false;
			mSerialPort = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mReceiveBroadcastReceiver != null) {
			unregisterReceiver(mReceiveBroadcastReceiver);
		}
		closeSerialPort();
		bdService = null;
		LogUtils.e(TAG, "串口关闭！");
		// Tells listeners the port is closed. By the time this is sent, bdService is already null,
		// so a receiver calling getInstance gets null.
		Intent sendBrointent = new Intent();
		sendBrointent.setAction(BD_SERVICE_CLOSE);
		sendBroadcast(sendBrointent);
	}

	/**
	 * Returns true only when write completes without an IOException. A null stream returns false
	 * without writing; for example, on a machine that is neither ShouXin nor L600,
	 * writeByteOut(SendByteUtil.OUT_SYSTEM_XTZJ) just logs and returns false.
	 */
	public boolean writeByteOut(byte[] str) {

		boolean ret = false;

		if (mOutputStream == null) {
			LogUtils.e("串口未打开！");
			return ret;
		}

		try {
			mOutputStream.write(str);
			ret = true;
			LogUtils.e("串口已打开！");
		} catch (IOException e) {

			ret = false;
			e.printStackTrace();

			LogUtils.e("串口异常！", " to device error:" + e);
		}
		return ret;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public static BDService getInstance() {
		return bdService;
	}

	/**
	 * Registered in onCreate for the three BD_SENDMESSAGE actions and unregistered in onDestroy.
	 */
	private class ReceiveBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}

	// 消息部分
	private boolean isReadThreading = false;

	/**
	 * Runs until isReadThreading turns false and delivers each non-empty read to HailiaoHandler.
	 */
	private class ReadThread extends Thread {

		@Override
		public void run() {
			super.run();
			LogUtils.e(TAG, "bdreader _______________isReadThreading="
					+ isReadThreading);
			// Each pass sleeps 50 ms, then blocks in read with a fresh 512-byte buffer. Any
			// exception, including a NullPointerException while mInputStream is still null, leaves
			// read_len at 0, so that pass delivers nothing and the loop tries again.
			while (isReadThreading) {
				int read_len = 0;
				int size = 512;
				byte[] buffer = new byte[size];
				try {
					Thread.sleep(50);
					LogUtils.e(TAG, "reading!");
					read_len = mInputStream.read(buffer);
					LogUtils.e(TAG, "bdreader读取 _______________read_len=" + read_len);
					LogUtils.e(TAG, "bdreader读取 _______________buffer=" + new String(buffer));
				} catch (NullPointerException e) {
					LogUtils.e(TAG, "SerialPort id close");
				} catch (IOException e) {
					LogUtils.e(TAG, getResources().getString(R.string.error_rootsecurity));
				} catch (Exception e) {
					LogUtils.e(TAG, e.toString());
				}

				// Zero and the -1 end-of-stream result are dropped, so only reads of 1 to 512
				// bytes reach the handler.
				if (read_len <= size && read_len > 0) {
					// Copies exactly read_len bytes so the hex string has no trailing zero bytes.
					// A 7-byte read, for example, gives a 7-byte array even though buffer holds
					// 512.
					byte[] read_buffer = new byte[read_len];
					for (int i = 0; i < read_len; i++) {
						read_buffer[i] = buffer[i];
					}

					Intent sendBrointent = new Intent();
					sendBrointent.setAction(BD_SENDMESSAGE_DEVELOPER);
					sendBrointent.putExtra("buffer_developer", read_buffer);
					// 切换到主线程（同蓝牙接收）：回调里会更新界面
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
					// Exceptions from hex conversion or from the handler are caught and printed
					// here, so they do not propagate out of the main-thread runnable.
					try {
						LogUtils.e(TAG, "READ_BUFFER___=" + BdCommonMethod.castBytesToHexString(read_buffer));
						HailiaoHandler.bdbleHandler.onMessageReceivered(BdCommonMethod.castBytesToHexString(read_buffer));
					} catch (Exception e) {
						e.printStackTrace();
					}
						}
					});
				}
			}
		}
	}
}
