/*
 * Drives a Bluetooth LE device from an Android app: scanning and GATT connection go through
 * BleScanner and GattCallback, whose events reach the inner BleEventListener and are passed on to
 * the OTACallBack given at construction. Outgoing requests are byte frames turned into strings by
 * ByteConverter and written by sendCommand. Incoming frames are routed in onData by their first
 * and third bytes to parsers that decode fields and call the matching callback. OTA file upload
 * has two variants, chosen by the device's version reply, in which timer tasks send chunks while
 * acknowledgements advance progress and trigger the finish frame. Timing values, counters and the
 * frame id are static, so they are shared by every instance.
 */
package com.nordevia.ota.sdk;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;

import ble.BleScanner;
import app.ble.BleListener;
import app.ble.GattCallback;

import app.file.FileUtils;

import ota.ByteConverter;
import ota.GattHelper;
import ota.OtaTransfer;

import com.nordevia.ota.sdk.ble.OTACallBack;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class OTAUtils {
	private BleScanner mBleScanner;

	private GattCallback mBleCallBack;
	private Context mContext;
	private OTACallBack callBack;
	private BluetoothGatt mBluetoothGatt;
	private boolean isConnected;
	String OTAfilePath;
	private static int delay_new = 1;
	private static int delay_old = 5;
	private static int period_new = 10;
	private static int period_old = 45;
	/**
	 * Frame id shared by getVersions, getPower, sendOtaFinishData, sendCrcData and the old-type
	 * chunk sender; each increments it before use and wraps it from 255 back to 0.
	 */
	public static int S_id = 0;
	/**
	 * Position of the next new-type chunk inside a window of 16 (0 to 15); 128 is added to it for
	 * the final chunk.
	 */
	public static int sendID_new = 0;
	public static int MTU_SIZE = 23;
	/**
	 * Timer ticks in the current send window: the first 16 ticks each send a chunk, and later
	 * ticks count time spent waiting for an acknowledgement.
	 */
	private static int count_new;
	private static int count_old;
	private static int seccount_old;
	/**
	 * Number of rewinds since the last throttle checkpoint in the new-type timer; 5 or more at a
	 * checkpoint slows the send period.
	 */
	public int reSendCount_new;
	/**
	 * Acknowledgement counters; r_num_old is compared with S_num_old, the count of old-type chunks
	 * written, to decide when sending may resume.
	 */
	private long r_num_new;
	private long r_num_old;
	private long S_num_old;
	private static int secdelay_old = 5;
	private static int secperiod_old = 50;
	private Timer mTimer_new=null;
	private TimerTask mTimerTask_new=null;
	/**
	 * Chosen by the last version reply (0x84 sets it, 0x04 clears it); sendOtaData and the
	 * acknowledgement handling branch on it, and it starts as old-type.
	 */
	private boolean isNewOtaType=false;
	private Timer mTimer_old=null;
	private TimerTask mTimerTask_old=null;
	private Timer secTimer_old=null;
	private TimerTask secTimerTask_old=null;
	/**
	 * Status byte taken from the latest old-type acknowledgement; any nonzero value makes the wait
	 * timer abort the upload.
	 */
	private int checkValue_old=0;
	/**
	 * Milliseconds onData waits after the final new-type acknowledgement before sending the finish
	 * frame; getAppVersion sets it to 500 or 5000.
	 */
	private int sleepTime = 2000;
	private boolean isStartTestModel;
	/**
	 * Filled from bytes 5 and 6 of a power reply by GetDevPower, and reset to 0 when that reply is
	 * too short.
	 */
	private int moto_L;
	private int moto_H;
	private int devModel=0;
	private int devVersion;
	public OTAUtils(Context mContext,OTACallBack callBack) {
		super();
		this.mContext = mContext;
		this.callBack=callBack;
		init();
	}
	/**
	 * Builds the scanner and GATT callback once, giving both the same listener so that scan
	 * results and connection events end up in onData and onReady. The send periods are static, so
	 * creating another instance resets them to these SDK-dependent defaults for all instances.
	 */
	private void init() {
		final BleEventListener listener = new BleEventListener();
		if (mBleScanner == null)
			mBleScanner = new BleScanner(mContext, listener);
		if (mBleCallBack == null) {
			mBleCallBack = new GattCallback();
			mBleCallBack.setListener(listener);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			period_new = 10;
			period_old = 45;
		}else {
			period_new = 25;
			period_old = 47;
		}
	}
	public void stopScan(){
		mBleScanner.stopScan();
	}
	public void starScan(){
		mBleScanner.startScan();
	}
	

	public void setRetryTimes(int retryTimes){
		mBleCallBack.setRetries(retryTimes);
	}
	/**
	 * When a connection is already up, the callback is simply told so. Otherwise a direct
	 * connection (autoConnect false) is opened, asking for LE transport on Android M and newer and
	 * for the 1M PHY on O and newer. isConnected changes only when onReady reports the result.
	 */
	public void connectDevice(String address) {
		if (isConnected) {
			callBack.onConnected(isConnected);
		} else {
			BluetoothDevice device = ((BluetoothManager) mContext.getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().getRemoteDevice(address);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				mBluetoothGatt = device.connectGatt(mContext, false, mBleCallBack, BluetoothDevice.TRANSPORT_LE, BluetoothDevice.PHY_LE_1M_MASK);
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				mBluetoothGatt = device.connectGatt(mContext, false, mBleCallBack, BluetoothDevice.TRANSPORT_LE);
			} else {
				mBluetoothGatt = device.connectGatt(mContext, false, mBleCallBack);
			}
		}
	}
	public void close(){
		if(mBluetoothGatt!=null) {
			mBluetoothGatt.close();
		}
	}
	/**
	 * The three upload timers are stopped first so that no timer task keeps writing to the
	 * connection being torn down. isConnected is assigned only in onReady, so it stays as it is
	 * until the stack reports the disconnect.
	 */
	public void disConnectDevice() {
		stopTimer_new();
		stopTimer_old();
		secStopTimer_old();
		if (isConnected) {
			if (mBluetoothGatt!=null) {
				mBluetoothGatt.disconnect();
				close();
			}
		}
	}
	/**
	 * Builds an 11-byte version request (start byte 0x21, fresh frame id, command 0x03). Bytes 4
	 * to 7 carry day of month, week of year and the year split by 100; for example a year value of
	 * 1234 gives 12 and 34, which replaces the 0x07 placed earlier in byte 7. The reply comes back
	 * with command 0x04 or 0x84 and is handled by getAppVersion.
	 */
	public void getVersions(){
		byte[] values = new byte[11];
		if (S_id < 255) {
			S_id++;
		} else {
			S_id = 0;
		}
		values[0] = (byte) 0x21;   //[0]: STX
		values[1] = (byte) S_id;   //[1]: ID{0~255}
		values[2] = (byte) 0x03;   //[2]: CMD
		values[3] = (byte) 0x00;   //[3]: LEN
		values[4] = (byte) 0x00;
		values[5] = (byte) 0x00;
		values[6] = (byte) 0x00;
		values[7] = (byte) 0x07;
		values[8] = (byte) 0x00;
		values[9] = (byte) 0x00;
		values[10] = (byte) 0x00;
		
		//-----current date
		Calendar calendar = Calendar.getInstance();
		values[4] = (byte) calendar.get(Calendar.DAY_OF_MONTH);                  //day
		values[5] = (byte) calendar.get(Calendar.WEEK_OF_YEAR);                  //week of year
		values[6] = (byte) (calendar.get(Calendar.YEAR) / 100);        //year High
		values[7] = (byte) (calendar.get(Calendar.YEAR) % 100);        //year Low
		
		String gattCommand = ByteConverter.bytesToString(values);
		// Unlike most request builders here, this write is not guarded by isConnected.
		sendCommand(mBluetoothGatt, gattCommand, false);
	}
	public boolean isStartTestModel() {
		return isStartTestModel;
	}
	public void setStartTestModel(boolean isStartTestModel) {
		this.isStartTestModel = isStartTestModel;
	}
	private class BleEventListener implements BleListener {
		@Override
		public void onReady(boolean connected) {
			isConnected = connected;
			callBack.onConnected(connected);
		}

		@Override
		public void onData(byte[] bytes) {
			callBack.onReceive(bytes);
			if (bytes == null || bytes.length < 3) {
				return;
			}
			int type = bytes[0] & 0xFF;
			 int s_id = bytes[1] & 0xFF;
			 int command = bytes[2] & 0xFF;
			// Command 0x04 selects the old upload variant and 0x84 the new one; the choice is kept
			// for the next sendOtaData call.
			if ((command==0x04||command==0x84)&&type==0x21) {
				if (command==0x04) {//旧版更新方式
					isNewOtaType=false;
				}
				if (command==0x84) {//新版更新方式
					isNewOtaType=true;
				}
				getAppVersion(bytes);

			}else if (command==0x0a&&type==0x21) {//Get power
				GetDevPower(bytes);
			}else if (command==0x06&&(type==0x21||type==0)) {//receive ota data response or reply data
				// New type: each acknowledgement lets the timer task open a new window and updates
				// progress. An id byte of 128 or more answers the chunk marked as last by
				// sendOtaData_new, so sending stops and, after sleepTime milliseconds on the
				// thread that delivered the data, the finish frame goes out.
				if (isNewOtaType) {
					r_num_new++;
					setProgress_new();
					if (s_id>=128) {
						stopTimer_new();	
						try {
							Thread.sleep(sleepTime);
							sendOtaFinishData();
						} catch (InterruptedException e) {
							Thread.currentThread().interrupt();
							e.printStackTrace();
						}
					}
				}
				// Old type: counting acknowledgements lets the wait timer see when every sent
				// chunk has been answered; byte 4 is kept as a status that aborts the upload when
				// nonzero.
				if (!isNewOtaType && bytes.length > 4) {
					r_num_old++;
					checkValue_old= bytes[4] & 0xFF;
					setProgress_old();
				}
			}else if (command==0x08&&type==0x21) {// update result
				checkUpDate(bytes);
			}else if (command==0x02&&type==0x21) {//crc data check
				crcCheck(bytes);
			}
			else if (type==0xD0) {
				getDevInfoAnalysis(bytes);
			}
			else if (type==0xD1) {
				sendDevInfoAnalysis(bytes);
			}
			else if (type==0xD2) {
				receiveStartAndStopTestModelAnalysis(bytes);
			}
			else if (type==0xD4) {
				receiveTestModelDataAnalysis(bytes);
			}
		}
		@Override
		public void onDeviceSearch(BluetoothDevice device, int rssi, byte[] scanRecord) {
			callBack.onDeviceSearch(device, rssi, scanRecord);
		}
	}
	/**
	 * All writes go through here. A failed write is reported to the callback as error 1003, and
	 * the boolean result lets the chunk senders advance the offset only after a successful write.
	 */
	private boolean sendCommand(BluetoothGatt gatt,String value,final boolean withResponse){
		boolean ret = GattHelper.writeString(gatt,value, withResponse);
		if(!ret){
			callBack.onError(1003);
		}
		return ret;
	}
	public void stopUpload() {
		stopTimer_new();
		stopTimer_old();
		secStopTimer_old();
	}
	/**
	 * Replies of 6 bytes or more carry the result in byte 4, with zero meaning success; shorter
	 * replies are reported with the error flag set. In every case the total length is cleared, so
	 * the upload state is reset for the next file.
	 */
	public void checkUpDate(byte[] data) {
		if (data.length>5) {
			if ((byte) (data[4] & 0xFF)==0) {
				callBack.onOTASuccess(true, false);
			}
			else {
				callBack.onOTASuccess(false, false);
			}
		}
		else {
			callBack.onOTASuccess(false, true);
		}
		OtaTransfer.setTotalLength(0);
	}
	/**
	 * Returns true on Android O and newer whether or not a connection object exists to receive the
	 * 2M PHY request, and false on older versions.
	 */
	public boolean setPHY() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {					
			if (mBluetoothGatt!=null) {
				mBluetoothGatt.setPreferredPhy(BluetoothDevice.PHY_LE_2M_MASK, BluetoothDevice.PHY_LE_2M_MASK, BluetoothDevice.PHY_OPTION_NO_PREFERRED);
			}
			return true;
		}else {
			return false;
		}
	}
	/**
	 * Progress is offset/size as a float percentage; for example offset 512 of 2048 gives 25.0.
	 * The offset grows by whole chunks and can pass the file size, so reaching or passing it also
	 * sends an explicit 100.
	 */
	private void setProgress_new() {
		 int offset = (int)OtaTransfer.getOffset();
		 int fileSize=(int)OtaTransfer.getTotalLength();
		 long pro=(offset*100)/fileSize;
		 callBack.OTAProgress((float)((1.0*offset*100.0)/fileSize),false);
		  if (offset>=fileSize) {
			  callBack.OTAProgress(100,false);
		}
		
	}

	/**
	 * Any reply with command 0x02 is reported as success; the frame contents are not examined.
	 */
	private void crcCheck(byte[] data) {
		  callBack.onCRCSuccess(true,false);
	}
	/**
	 * Replies shorter than 11 bytes are reported as an error with empty strings. Bytes 8 and 9 are
	 * read as characters and joined into the version string, so '3' and '2' give "32", parsed as
	 * 32. Bytes 4 and 5 are joined as signed decimals, bytes 6 and 7 are passed on as numbers in
	 * text, and the name is read from byte 10 up to the first zero byte or the end of the frame.
	 */
	private void  getAppVersion(byte[] data) {
		String OTAVersion ="";
		String AppVerSion ="";
		String fileName="";
		if (data.length<11) {
			 callBack.onReceiveDeviceInfO("", "", "", "","", true);
			 return;
		}
		String Year = String.valueOf((char)data[8]);
		String WeekOfYear = String.valueOf((char)data[9]);
		String DD =String.valueOf(data[4]);
		String MM = String.valueOf(data[5]);
		String YYYY = String.valueOf(data[6]);
		String YY  = String.valueOf(data[7]);
		int msgLen = data.length - 10;
		if (msgLen>0){
			for(int i = 0; i < msgLen; i++){
				if (data[10+i]!=0x00) {
					fileName+=""+(char)data[10+i];
				}else {
					break;
				}
			}
		}
			
		 
		 OTAVersion=Year+WeekOfYear;
		 AppVerSion = DD+""+MM;
		 try {
			  // If the text is not numeric, devVersion keeps its previous value, which starts at
			  // 0.
			  devVersion = Integer.parseInt(OTAVersion);
			} catch (NumberFormatException e) {
			  System.out.println("Invalid input: " + e.getMessage());
			}
		 // Versions 28 (0x1c) through 38 switch the new-type upload to a slower schedule: with a
		 // version of 30 the period becomes 45 ms, the first-tick delay 25 ms and the final wait
		 // 5000 ms, while 40 gets the fast defaults. These static values take effect at the next
		 // startTimer_new call.
		 if (devVersion>=0x1c&&devVersion<39&&fileName.contains("")) {
			period_new = 45;
			delay_new = 25;
			sleepTime = 5000;
		 }
		 else {
			 delay_new = 1;
			 sleepTime = 500;
			 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				 period_new = 10;
				}else {
				period_new = 25;
				}
		 }
		 callBack.onReceiveDeviceInfO(AppVerSion, YYYY, YY, OTAVersion, fileName, false);
	}
	/**
	 * Decodes replies to the 0x50 read requests, choosing the field layout by the sub-report
	 * number in byte 1. Each branch checks a minimum length before reading, a frame that is too
	 * short is dropped without a callback, and unknown numbers are ignored.
	 */
	private void getDevInfoAnalysis(byte[] data) {
	int index = data[1] & 0xFF;
	if (index==0x01) {//Get device model version number
		if (data.length<7) {
			return;
		}
		String version=""+(data[4] & 0xFF)+"."+(data[5] & 0xFF)+"."+(data[6] & 0xFF);
		callBack.onReceiveForGetDevFirstType(version);
	}
	else if (index==0x02) {//Get physical keymapping data
		if (data.length<7) {
			return;
		}
		int DB0 = data[3] & 0xFF;
		int DB1 = data[6] & 0xFF;
		callBack.onReceiveForGetMapData(DB0,DB1);
		
	}
	else if (index==0x05) {//Get marco data
		if (data.length<12) {
			return;
		}
		int DB0 = data[3] & 0xFF;
		int DB1 = data[4] & 0xFF;
		int DB2 = data[5] & 0xFF;
		// The two time values are 16-bit numbers sent high byte first; bytes 0x01 and 0x2C add up
		// to 256 + 44 = 300.
		int DB3 = (data[6] & 0xFF)<<8;
		int DB4 = data[7] & 0xFF;
		int DB5 =  (data[8] & 0xFF)<<8;
		int DB6 = data[9] & 0xFF;
		int DB7 = data[11] & 0xFF; 
		callBack.onReceiveForGetMacroData(DB0,DB1,DB2,DB3+DB4,DB5+DB6,DB7);
	}
	else if (index==0x06) {//Get rocker sensitivity data
		if (data.length<15) {
			return;
		}
		int DB0 = data[3] & 0xFF;
		int DB1 = data[4] & 0xFF;
		int DB2 = data[5] & 0xFF;
		int DB3 = data[6] & 0xFF;
		int DB4 = data[7] & 0xFF;
		int DB5 = data[8] & 0xFF;
		int DB6 = data[9] & 0xFF;
		int DB7 = data[10] & 0xFF; 
		int DB8 = data[11] & 0xFF;
		int DB9 = data[12] & 0xFF;
		int DB10 = data[13] & 0xFF;
		int DB11 = data[14] & 0xFF;
		callBack.onReceiveForGetRockerSensitivityData(DB0,DB1,DB2,DB3,DB4,DB5,DB6,DB7,DB8,DB9,DB10,DB11);
	}
	else if (index==0x07) {//Get aix reverse data
		if (data.length<7) {
			return;
		}
		int DB0 = data[3] & 0xFF;
		int DB1 = data[4] & 0xFF;
		int DB2 = data[5] & 0xFF;
		int DB3 = data[6] & 0xFF;
		callBack.onReceiveForGetXYReverse(DB0, DB1, DB2, DB3);
	}
	else if (index==0x08) {//Get rocker data
		if (data.length<4) {
			return;
		}
		int DB0 = data[3] & 0xFF;
		callBack.onReceiveForGetRockerData(DB0);
	}
	else if (index==0x09) {//Get rocker dead zone data
		if (data.length<7) {
			return;
		}
		int DB0 = data[3] & 0xFF;
		int DB1 = data[4] & 0xFF;
		int DB2 = data[5] & 0xFF;
		int DB3 = data[6] & 0xFF;
		callBack.onReceiveForGetRockerDeadZone(DB0, DB1, DB2, DB3);
	}
	else if (index==0x0a) {//Get left and right top bottom dead zone data
		if (data.length<9) {
			return;
		}
		int DB0 = data[3] & 0xFF;
		int DB1 = data[4] & 0xFF;
		int DB2 = data[5] & 0xFF;
		int DB3 = data[6] & 0xFF;
		int DB4 = data[7] & 0xFF;
		int DB5 = data[8] & 0xFF;
		callBack.onReceiveForGetLTRTDeadZone(DB0, DB1, DB2, DB3, DB4, DB5);
	}
	else if (index==0x0b) {//Get kinect mapping data
		if (data.length<9) {
			return;
		}
		int DB0 = data[3] & 0xFF;
		int DB1 = data[4] & 0xFF;
		int DB2 = data[5] & 0xFF;
		int DB3 = data[6] & 0xFF;
		int DB4 = data[7] & 0xFF;
		callBack.onReceiveForGetKinectMappingData(DB0, DB1, DB2, DB3, DB4);
	}
	else if (index==0x0c) {//Get moto data
		if (data.length<8) {
			return;
		}
		int DB0 = data[3] & 0xFF;
		int DB1 = data[4] & 0xFF;
		callBack.onReceiveForGetMotoData(DB0, DB1);
	}
	else if (index==0x0d) {//Get rocker step data
		if (data.length<4) {
			return;
		}
		int DB0 = data[3] & 0xFF;
		callBack.onReceiveForGetRockerStepData(DB0);
	}
	else if (index==0x0e) {//Get send count data
		if (data.length<6) {
			return;
		}
		int DB0 = data[3] & 0xFF;
		int DB1 = data[4] & 0xFF;
		int DB2 = data[5] & 0xFF;
		callBack.onReceiveForGetSendCount(DB0, DB1, DB2);
	}
	else if (index==0x0f) {//Get Sleep time data
		if (data.length<4) {
			return;
		}
		int DB0 = data[3] & 0xFF;
		callBack.onReceiveForGetSleepTime(DB0);
	}
	else if (index==0x12) {//Get marco Loop data
		if (data.length<6) {
			return;
		}
		int DB0 = data[3] & 0xFF;
		int DB1 = data[4] & 0xFF;
		int DB2 = data[5] & 0xFF;
		// The callback takes bytes 4 and 5 first and byte 3 last, matching sendMacroLoopData,
		// which writes keyNum before the start and loop values.
		callBack.onReceiveForGetMacroLoopData(DB1, DB2, DB0);
	}
	}
	
	/**
	 * Decodes replies to the 0x51 write requests, chosen by byte 1 in the same way as
	 * getDevInfoAnalysis. Short frames are dropped and unknown numbers are ignored.
	 */
	public void sendDevInfoAnalysis(byte[] data) {
	int index = data[1] & 0xFF;
	if (index==0x01) {//send dev model
		if (data.length<3) {
			return;
		}
		int dev = data[2] & 0xFF;
		callBack.onReceiveForsendDevModel(dev);
	}
	else if (index==0x02) {//send key map
		if (data.length<7) {
			return;
		}
		int DB0 = data[3] & 0xFF;
		int DB3 = data[6] & 0xFF;
		callBack.onReceiveForsendMapKeyData(DB0, DB3);
	}
	else if (index==0x03) {//send save all settings
		if (data.length<3) {
			return;
		}
		callBack.onReceiveForsendSaveAllData();
	}
	else if (index==0x04) {//send restore default
		if (data.length<3) {
			return;
		}
		callBack.onReceiveForsendRestoreDefaultData();
	}
	else if (index==0x05) {//send add macro data
		if (data.length<12) {
			return;
		}
		// In this acknowledgement the macro fields start at byte 4 rather than byte 3, and the two
		// 16-bit times are again rebuilt high byte first.
		int DB0 = data[4] & 0xFF;
		int DB1 = data[5] & 0xFF;
		int DB2 = data[6] & 0xFF;
		int DB3 = (data[7] & 0xFF)<<8;
		int DB4 = data[8] & 0xFF;
		int DB5 = (data[9] & 0xFF)<<8;
		int DB6 = data[10] & 0xFF;
		int DB7 = data[11] & 0xFF; 
		callBack.onReceiveForsendUploadMacroData(DB0,DB1,DB2,DB3+DB4,DB5+DB6,DB7);
	}
	else if (index==0x06) {//sending left or right rocker setting
		if (data.length<10) {
			return;
		}
		int DB0 = data[3] & 0xFF;
		int DB1 = data[4] & 0xFF;
		int DB2 = data[5] & 0xFF;
		int DB3 = data[6] & 0xFF;
		int DB4 = data[7] & 0xFF;   
		callBack.onReceiveForsendLeftOrRightRockerSet(DB0,DB1,DB2,DB3,DB4);
	}
	else if (index==0x07) {//sending aix reverse data
		if (data.length<6) {
			return;
		}
		int DB0 = data[3] & 0xFF;
		int DB1 = data[4] & 0xFF;
		int DB2 = data[5] & 0xFF;
		callBack.onReceiveForsendXYReverse(DB0, DB1, DB2);
	}
	else if (index==0x08) {//sending rocker data
		if (data.length<4) {
			return;
		}
		int DB0 = data[3] & 0xFF;
		callBack.onReceiveForsendRockerData(DB0);
	}
	else if (index==0x09) {//sending rocker dead zone data
		if (data.length<7) {
			return;
		}
		int DB0 = data[3] & 0xFF;
		int DB1 = data[4] & 0xFF;
		int DB2 = data[5] & 0xFF;
		int DB3 = data[6] & 0xFF;
		callBack.onReceiveForsendRockerDeadZoneData(DB0, DB1, DB2, DB3);
	}
	else if (index==0x0a) {//sending left and right top bottom dead zone data
		if (data.length<7) {
			return;
		}
		int DB0 = data[3] & 0xFF;
		int DB1 = data[4] & 0xFF;
		int DB2 = data[5] & 0xFF;
		int DB3 = data[6] & 0xFF;
		callBack.onReceiveForsendLTRTDeadZoneData(DB0, DB1, DB2, DB3);
	}
	else if (index==0x0b) {//sending kinect mapping data
		if (data.length<8) {
			return;
		}
		int DB0 = data[3] & 0xFF;
		int DB1 = data[4] & 0xFF;
		int DB2 = data[5] & 0xFF;
		int DB3 = data[6] & 0xFF;
		int DB4 = data[7] & 0xFF;
		callBack.onReceiveForsendKinectMappingData(DB0, DB1, DB2, DB3, DB4);
	}
	else if (index==0x0c) {//sending moto data
		if (data.length<8) {
			return;
		}
		int DB0 = data[3] & 0xFF;
		int DB1 = data[4] & 0xFF;
		callBack.onReceiveForsendMotoData(DB0, DB1);
	}
	else if (index==0x0d) {//sending the step of  rocker data
		if (data.length<4) {
			return;
		}
		int DB0 = data[3] & 0xFF;
		callBack.onReceiveForsendRockerStepData(DB0);
	}
	else if (index==0x0e) {//sending the send count data
		if (data.length<6) {
			return;
		}
		int DB0 = data[3] & 0xFF;
		int DB1 = data[4] & 0xFF;
		int DB2 = data[5] & 0xFF;
		// The callback gets byte 5 first and then bytes 3 and 4, which is the parameter order of
		// sendSendCountData, since that method writes indexNum at byte 5 and action and sendCount
		// at bytes 3 and 4.
		callBack.onReceiveForsendSendCountData(DB2, DB0, DB1);
	}
	else if (index==0x0f) {//sending sleep time data
		if (data.length<4) {
			return;
		}
		int DB0 = data[3] & 0xFF;
		callBack.onReceiveForsendSleepTimeData(DB0);
	}
	else if (index==0x12) {//sending marco Loop data
		if (data.length<6) {
			return;
		}
		int DB0 = data[3] & 0xFF;
		int DB1 = data[4] & 0xFF;
		int DB2 = data[5] & 0xFF;
		callBack.onReceiveForSendMacroLoopData(DB1, DB2, DB0);
	}
}
	public void getDevFirstType() {
		String gattCommand = ByteConverter.bytesToString(new byte[] { });
		if (isConnected) {
			sendCommand(mBluetoothGatt, gattCommand, false);
		}
	}
	/**
	 * Two-byte frame 0x52 followed by the flag byte. Like the other guarded senders, it does
	 * nothing and reports nothing when there is no connection.
	 */
	public void sendStartOrStopTestModel(int recycling) {
		String gattCommand = ByteConverter.bytesToString(new byte[] {(byte) 0x52,(byte) recycling });
		if (isConnected) {
			sendCommand(mBluetoothGatt, gattCommand, false);
		}
	}
	/**
	 * Reply to the test-mode switch: byte 1 and byte 2 are passed on unchanged.
	 */
	private void receiveStartAndStopTestModelAnalysis(byte[] data) {
		if (data.length<3) {
			return;
		}
		int index = data[1] & 0xFF;
		int status = data[2] & 0xFF;
		callBack.onReceiveForStartOrStopTestModel(index, status);
		
	}
	/**
	 * Test-mode reports need at least 20 bytes, and only sub-type 0x03 is handled; bytes 2 through
	 * 19 are passed on in order as 18 unsigned values.
	 */
	private void receiveTestModelDataAnalysis(byte[] data) {
		if (data.length<20) {
			return;
		}
		int type = data[1] & 0xFF;
		if (type==0x03) {
			int DB0 = data[2] & 0xFF;
			int DB1 = data[3] & 0xFF;
			int DB2 = data[4] & 0xFF;
			int DB3 = data[5] & 0xFF;
			int DB4 = data[6] & 0xFF;
			int DB5 = data[7] & 0xFF;
			int DB6 = data[8] & 0xFF;
			int DB7 = data[9] & 0xFF;
			int DB8 = data[10] & 0xFF;
			int DB9 = data[11] & 0xFF;
			int DB10 = data[12] & 0xFF;
			int DB11 = data[13] & 0xFF;
			int DB12 = data[14] & 0xFF;
			int DB13 = data[15] & 0xFF;
			int DB14 = data[16] & 0xFF;
			int DB15 = data[17] & 0xFF;
			int DB16 = data[18] & 0xFF;
			int DB17 = data[19] & 0xFF;
			callBack.onReceiveForTestModelData(DB0,DB1,DB2,DB3,DB4,DB5,DB6,DB7,DB8,DB9,DB10,DB11,DB12,DB13,DB14,DB15,DB16,DB17);
		}
		
		
	}
	
	/**
	 * Settings writes start with 0x51 and read requests with 0x50. The second byte is the
	 * sub-report number that the reply parsers switch on, and most frames then carry getDevModel,
	 * which is 0 until setDevModel is called.
	 */
	public void sendDevModel(int model) {
		String gattCommand = ByteConverter.bytesToString(new byte[] { (byte) 0x51,(byte) 0x01,(byte) model });
		if (isConnected) {
			sendCommand(mBluetoothGatt, gattCommand, false);
		}
	}
	public void sendMapKeyData(int mapping,int keyNum) {
		String gattCommand = ByteConverter.bytesToString(new byte[] { (byte) 0x51,(byte) 0x02, (byte) getDevModel(),(byte) mapping, (byte) 0x01, (byte) 0x00, (byte) keyNum });
		if (isConnected) {
			sendCommand(mBluetoothGatt, gattCommand, false);
		}
	}
	public void sendSaveAllData() {
		String gattCommand = ByteConverter.bytesToString(new byte[] { (byte) 0x51,(byte) 0x03, (byte) getDevModel()});
		if (isConnected) {
			sendCommand(mBluetoothGatt, gattCommand, false);
		}
	}
	public void sendRestoreDefaultData() {
		String gattCommand = ByteConverter.bytesToString(new byte[] { (byte) 0x51,(byte) 0x04, (byte) getDevModel()});
		if (isConnected) {
			sendCommand(mBluetoothGatt, gattCommand, false);
		}
	}
	/**
	 * Byte 3 is a fixed zero. Each time is split into high and low bytes, so 300 becomes 0x01,
	 * 0x2C; bits above 16 are dropped by the masks.
	 */
	public void sendUploadMacroData(int macroIndex,int entryIndex, int functionKey,int durationTime, int delayTime, int startOrStop) {
		String gattCommand = ByteConverter.bytesToString(new byte[] { (byte) 0x51,(byte) 0x05, (byte) getDevModel(),(byte) 0,
				(byte) macroIndex, (byte) entryIndex, (byte) functionKey,
				(byte) ((durationTime & 0xff00) >> 8), (byte) (durationTime & 0xff),
				(byte) ((delayTime & 0xff00) >> 8), (byte) (delayTime & 0xff),
				(byte) startOrStop});
		if (isConnected) {
			sendCommand(mBluetoothGatt, gattCommand, false);
		}
	}
	public void sendMacroLoopData(int macroStart,int macroLoopTime,int keyNum) {
		String gattCommand = ByteConverter.bytesToString(new byte[] { (byte) 0x51,(byte) 0x12, (byte) getDevModel(),(byte) keyNum , (byte) macroStart, (byte) macroLoopTime });
		if (isConnected) {
			sendCommand(mBluetoothGatt, gattCommand, false);
		}
	}
	public void sendLeftOrRightRockerSet(int devType,int gun,int scopeLeft,int scopeRight,int backupData) {
		// The frame ends with two fixed 0x80 bytes after the five caller values.
		String gattCommand = ByteConverter.bytesToString(new byte[] { (byte) 0x51,(byte) 0x06, (byte) getDevModel(), (byte) devType,(byte) gun, (byte) scopeLeft,(byte) scopeRight,(byte) backupData,(byte) 0x80,(byte) 0x80 });
		if (isConnected) {
			sendCommand(mBluetoothGatt, gattCommand, false);
		}
	}
	public void sendXYReverse(int swapXY,int reverseX,int reverseY) {
		String gattCommand = ByteConverter.bytesToString(new byte[] { (byte) 0x51,(byte) 0x07, (byte) getDevModel(),(byte) swapXY, (byte) reverseX, (byte) reverseY});
		if (isConnected) {
			sendCommand(mBluetoothGatt, gattCommand, false);
		}
	}
	public void sendRockerData(int deadZone) {
		String gattCommand = ByteConverter.bytesToString(new byte[] { (byte) 0x51,(byte) 0x08, (byte) getDevModel(),(byte) deadZone});
		if (isConnected) {
			sendCommand(mBluetoothGatt, gattCommand, false);
		}
	}
	public void sendRockerDeadZoneData(int xStart,int xEnd,int yStart,int yEnd) {
		String gattCommand = ByteConverter.bytesToString(new byte[] { (byte) 0x51,(byte) 0x09, (byte) getDevModel(),(byte) xStart,(byte) xEnd,(byte) yStart,(byte) yEnd});
		if (isConnected) {
			sendCommand(mBluetoothGatt, gattCommand, false);
		}
	}
	public void sendLTRTDeadZoneData(int leftDeadZone,int rightDeadZone,int topDeadZone,int bottomDeadZone) {
		String gattCommand = ByteConverter.bytesToString(new byte[] { (byte) 0x51,(byte) 0x0a, (byte) getDevModel(),(byte) leftDeadZone,(byte) rightDeadZone,(byte) topDeadZone,(byte) bottomDeadZone});
		if (isConnected) {
			sendCommand(mBluetoothGatt, gattCommand, false);
		}
	}
	public void sendKinectMappingData(int angles,int tap,int gesture1,int gesture2,int gesture3) {
		String gattCommand = ByteConverter.bytesToString(new byte[] { (byte) 0x51,(byte) 0x0b, (byte) getDevModel(),(byte) angles,(byte) tap,(byte) gesture1,(byte) gesture2,(byte) gesture3});
		if (isConnected) {
			sendCommand(mBluetoothGatt, gattCommand, false);
		}
	}
	public void sendMotoData(int intensity,int time) {
		// The intensity and time pair is written twice, followed by a fixed 0x02.
		String gattCommand = ByteConverter.bytesToString(new byte[] { (byte) 0x51,(byte) 0x0c, (byte) getDevModel(),(byte) intensity,(byte) time,(byte) intensity,(byte) time,(byte) 0x02});
		if (isConnected) {
			sendCommand(mBluetoothGatt, gattCommand, false);
		}
	}
	public void sendStartOtaType() {
		String gattCommand = ByteConverter.bytesToString(new byte[] { });
		if (isConnected) {
			sendCommand(mBluetoothGatt, gattCommand, false);
		}
	}
	/**
	 * Sends the start frame and then blocks the calling thread for 200 ms before starting the
	 * upload. If that sleep is interrupted, the interrupt flag is restored and no upload starts.
	 */
	public void startOTA(String filePath) {
		try {
			sendStartOtaType();
			Thread.sleep(200);
			sendOtaData(filePath);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			e.printStackTrace();
		}
		
	}
	/**
	 * Sends caller-supplied bytes unchanged, still only while connected.
	 */
	public void sendGeneralData(byte[] data) {
		String gattCommand = ByteConverter.bytesToString(data);
		if (isConnected) {
			sendCommand(mBluetoothGatt, gattCommand, false);
		}
	}
	public void sendSendCountData(int indexNum,int action,int sendCount) {
		String gattCommand = ByteConverter.bytesToString(new byte[] { (byte) 0x51,(byte) 0x0e, (byte) getDevModel(),(byte) action,(byte) sendCount,(byte) indexNum});
		if (isConnected) {
			sendCommand(mBluetoothGatt, gattCommand, false);
		}
	}
	public void sendSleepTimeData(int sleepTime) {
		String gattCommand = ByteConverter.bytesToString(new byte[] { (byte) 0x51,(byte) 0x0f, (byte) getDevModel(),(byte) sleepTime});
		if (isConnected) {
			sendCommand(mBluetoothGatt, gattCommand, false);
		}
	}
	public void getMacroData(int loopNum,int actionNum) {
		String gattCommand = ByteConverter.bytesToString(new byte[] { (byte) 0x50,(byte) 0x05, (byte) getDevModel(),(byte) loopNum,(byte) actionNum });
		if (isConnected) {
			sendCommand(mBluetoothGatt, gattCommand, false);
		}
	}
	public void getMacroLoopData(int loopNum) {
		String gattCommand = ByteConverter.bytesToString(new byte[] { (byte) 0x50,(byte) 0x12, (byte) getDevModel(),(byte) loopNum});
		if (isConnected) {
			sendCommand(mBluetoothGatt, gattCommand, false);
		}
	}
	public void getRockerSensitivity() {
		String gattCommand = ByteConverter.bytesToString(new byte[] { (byte) 0x50,(byte) 0x06, (byte) getDevModel() });
		if (isConnected) {
			sendCommand(mBluetoothGatt, gattCommand, false);
		}
	}
	public void getXYReverse() {
		String gattCommand = ByteConverter.bytesToString(new byte[] { (byte) 0x50,(byte) 0x07, (byte) getDevModel() });
		if (isConnected) {
			sendCommand(mBluetoothGatt, gattCommand, false);
		}
	}
	public void getRockerData() {
		String gattCommand = ByteConverter.bytesToString(new byte[] { (byte) 0x50,(byte) 0x08, (byte) getDevModel() });
		if (isConnected) {
			sendCommand(mBluetoothGatt, gattCommand, false);
		}
	}
	public void getRockerDeadZoneData() {
		String gattCommand = ByteConverter.bytesToString(new byte[] { (byte) 0x50,(byte) 0x09, (byte) getDevModel() });
		if (isConnected) {
			sendCommand(mBluetoothGatt, gattCommand, false);
		}
	}
	public void getLTRTDeadZoneData() {
		String gattCommand = ByteConverter.bytesToString(new byte[] { (byte) 0x50,(byte) 0x0a, (byte) getDevModel() });
		if (isConnected) {
			sendCommand(mBluetoothGatt, gattCommand, false);
		}
	}
	public void getSensorySettings() {
		String gattCommand = ByteConverter.bytesToString(new byte[] { (byte) 0x50,(byte) 0x0b, (byte) getDevModel() });
		if (isConnected) {
			sendCommand(mBluetoothGatt, gattCommand, false);
		}
	}
	public void getMotoData() {
		String gattCommand = ByteConverter.bytesToString(new byte[] { (byte) 0x50,(byte) 0x0c, (byte) getDevModel() });
		if (isConnected) {
			sendCommand(mBluetoothGatt, gattCommand, false);
		}
	}
	public void getRockerStepData() {
		String gattCommand = ByteConverter.bytesToString(new byte[] { (byte) 0x50,(byte) 0x0d, (byte) getDevModel() });
		if (isConnected) {
			sendCommand(mBluetoothGatt, gattCommand, false);
		}
	}
	public void getSendCountData(int index) {
		String gattCommand = ByteConverter.bytesToString(new byte[] { (byte) 0x50,(byte) 0x0e, (byte) getDevModel(),(byte) index });
		if (isConnected) {
			sendCommand(mBluetoothGatt, gattCommand, false);
		}
	}
	public void getSleepTimeData() {
		String gattCommand = ByteConverter.bytesToString(new byte[] { (byte) 0x50,(byte) 0x0f, (byte) getDevModel() });
		if (isConnected) {
			sendCommand(mBluetoothGatt, gattCommand, false);
		}
	}
	/**
	 * The reply arrives with command 0x0a and is decoded by GetDevPower.
	 */
	public void getPower() {
		byte[] values = new byte[11];
		if (S_id < 255) {
			S_id++;
		} else {
			S_id = 0;
		}
		values[0] = (byte) 0x21;   //[0]: STX
		values[1] = (byte) S_id;   //[1]: ID{0~255}
		values[2] = (byte) 0x09;   //[2]: CMD: get power
		values[3] = (byte) 0x07;   //[3]: LEN
		values[4] = (byte) 0x00;
		values[5] = (byte) 0x00;
		values[6] = (byte) 0x00;
		values[7] = (byte) 0x00;
		values[8] = (byte) 0x00;
		values[9] = (byte) 0x00;
		values[10] = (byte) 0x00;
		String gattCommand = ByteConverter.bytesToString(values);
		sendCommand(mBluetoothGatt, gattCommand, false);
	}
	
	/**
	 * Frames of 13 bytes or more give the level in byte 4 and fill moto_L and moto_H from bytes 5
	 * and 6. Shorter frames clear both fields and report level 0 with the error flag.
	 */
	public void GetDevPower(byte[] data) {
		if (data.length>12) {
			int power = data[4] & 0xFF;
			 int l = data[5] & 0xFF;
			 int h = data[6] & 0xFF;
			setMoto_L(l);
			setMoto_H(h);
			// data[7..12]: DID, PID and MID, each high byte first
			callBack.onReceiveDevicePower(power, false);
		}
		else {
			setMoto_L(0);
			setMoto_H(0);
			callBack.onReceiveDevicePower(0, true);
		}
		
	}
	/**
	 * Command 0x07 with seven zero payload bytes; its 0x08 reply is handled by checkUpDate. It is
	 * sent after the final new-type acknowledgement, or by setProgress_old once every old-type
	 * chunk has been acknowledged.
	 */
	public void sendOtaFinishData() {
		byte[] values = new byte[11];
		if (S_id < 255) {
			S_id++;
		} else {
			S_id = 0;
		}
		values[0] = (byte) 0x21;
		values[1] = (byte) S_id;
		values[2] = (byte) 0x07;
		values[3] = (byte) 0x07;

		for (int i = 0; i < 7; i++) {
			values[i + 4] = (byte) 0x00;
		}

		String gattCommand = ByteConverter.bytesToString(values);
		
		if (isConnected) {
			sendCommand(mBluetoothGatt, gattCommand, false);
		}
	}
	
	/**
	 * Frame 0x21, id, command 0x01, length 0x0a, followed by size and checksum, each as four bytes
	 * lowest first, and the end bytes 0x00 0x02. A 0x012345-byte file gives 0x45, 0x23, 0x01,
	 * 0x00. An empty file is reported through onCRCSuccess with the error flag and nothing is
	 * written, although S_id has already advanced.
	 */
	public void sendCrcData(String filePath) {
		// Get File Size
		int crc = 0;
		byte[] ota_data = FileUtils.readBytesIfExists(filePath);
		long fw_filesize = ota_data.length;
		if (S_id < 255) {
			S_id++;
		} else {
			S_id = 0;
		}
		byte[] values = new byte[14];
		values[0] = (byte) 0x21;
		values[1] = (byte) S_id;
		values[2] = (byte) 0x01;
		values[3] = (byte) 0x0a;

		crc = FileUtils.crc16(ota_data);
		if (fw_filesize>0) {
			// Storing the size here sets the denominator used by the progress methods and the
			// new-type throttle checkpoints.
			OtaTransfer.setTotalLength(fw_filesize);
		}else {
			callBack.onCRCSuccess(false,true);
			return;
		}
		
		// For file size [7:4]
		values[4] = (byte) (fw_filesize & 0xff);
		values[5] = (byte) ((fw_filesize & 0xff00) >> 8);
		values[6] = (byte) ((fw_filesize & 0xff0000) >> 16);
		values[7] = (byte) ((fw_filesize & 0xff000000) >> 24);
		
		// For CRC [11:8]
		values[8] = (byte) (crc & 0xff);
		values[9] = (byte) ((crc & 0xff00) >> 8);
		values[10] = (byte) ((crc & 0xff0000) >> 16);
		values[11] = (byte) ((crc & 0xff000000) >> 24);

		// End Flag [13:12]
		values[12] = (byte) 0x00;
		values[13] = (byte) 0x02;

		String gattCommand = ByteConverter.bytesToString(values);

		sendCommand(mBluetoothGatt, gattCommand, false);
	}
	/**
	 * Any running timers are stopped before the counters and offset are reset, so a timer task
	 * cannot send from a half-reset state. The variant comes from the last version reply, and an
	 * empty file is reported as a progress error.
	 */
	public void sendOtaData(String filePath) {
		OTAfilePath = filePath;
		byte[] fileData = FileUtils.readBytesIfExists(filePath);
		if (fileData.length>0) {
			stopUpload();
			OtaTransfer.setTotalLength(fileData.length);
			if (isNewOtaType) {
				count_new=0;
				r_num_new=0;
				sendID_new=0;
			    OtaTransfer.setPaused(false);
			    reSendCount_new=0;
				OtaTransfer.setOffset(0);
				startTimer_new();
			}
			if (!isNewOtaType) {
				count_old=0;
				checkValue_old=0;
				seccount_old=0;
				OtaTransfer.setOffset(0);
				setR_num_old(0);
				setS_num_old(0);
				startTimer_old();
			}
		}else {
			callBack.OTAProgress(0, true);
		}
		
	}
	
	/**
	 * Runs every period_new ms on the Timer thread. A window sends up to 16 chunks, one per tick,
	 * then waits; any acknowledgement (r_num_new not 0) opens the next window. Timer and task are
	 * rebuilt after each stop because a cancelled Timer cannot be scheduled again.
	 */
	private void startTimer_new(){
		if(mTimer_new==null){
			mTimer_new=new Timer();
		}
		if(mTimerTask_new==null){
			mTimerTask_new=new TimerTask() {
				
				@Override
				public void run() {
					
					if (count_new>=16) {
						if (r_num_new!=0) {
							r_num_new=0;
							count_new=0;
						}else {
							count_new++;
							// no ack for too long: resend from the last acknowledged offset
							if (count_new>1600/period_new+16) {
								reSendCount_new++;
								sendID_new=0;
								OtaTransfer.setPaused(false);
								OtaTransfer.setOffset(OtaTransfer.getAckOffset());
								count_new=0;
							}
						}
					}else {
						if(!OtaTransfer.isPaused()) {
							sendOtaData_new(OTAfilePath);
							count_new++;
						}
						
					}
					// at fixed progress points, slow down if there were many resends
					int perNum = (int) (OtaTransfer.getTotalLength()/100/32);
					if (OtaTransfer.getOffset() == perNum*5*32) {
						if (reSendCount_new>=5) {
							// The raised period is read by the rewind limit above and by the next
							// schedule call; the task already running keeps the period it was
							// given.
							period_new+=5;
						}
						reSendCount_new=0;
						
					}else if (OtaTransfer.getOffset()==perNum*10*32) {
						if (reSendCount_new>=5) {
							period_new+=5;
						}
						reSendCount_new=0;
					}
					else if (OtaTransfer.getOffset()==perNum*15*32) {
						if (reSendCount_new>=5) {
							period_new+=5;
						}
						reSendCount_new=0;
					}
					else if (OtaTransfer.getOffset()==perNum*20*32) {
						if (reSendCount_new>=5) {
							period_new+=5;
						}
						reSendCount_new=0;
					}
					else if (OtaTransfer.getOffset()==perNum*25*32) {
						if (reSendCount_new>=5) {
							period_new+=5;
						}
						reSendCount_new=0;
					}
					else if (OtaTransfer.getOffset()==perNum*30*32) {
						if (reSendCount_new>=5) {
							period_new+=5;
						}
						reSendCount_new=0;
					}
				}
			};
		}
		
		// Fixed-delay scheduling with delay_new and period_new as they are at this moment.
		if(mTimer_new!=null&&mTimerTask_new!=null )
			mTimer_new.schedule(mTimerTask_new, delay_new, period_new);    
	}
	/**
	 * Sends one old-type chunk per period_old tick. After 16 chunks it cancels its own timer and
	 * hands over to the wait timer, which restarts it once every chunk sent has been acknowledged.
	 */
	private void startTimer_old(){
		if(mTimer_old==null){
			mTimer_old=new Timer();
		}
		if(mTimerTask_old==null){
			mTimerTask_old=new TimerTask() {
				
				@Override
				public void run() {
					if (count_old>=16) {
						count_old=0;
						stopTimer_old();
						secStartTimer_old();
					}else {
						sendOtaData_old(OTAfilePath);
						count_old++;
					}
				}
			};
		}
		if(mTimer_old!=null&&mTimerTask_old!=null )
			mTimer_old.schedule(mTimerTask_old, delay_old, period_old);    
	}
	/**
	 * count_new is reset so that a later start begins with a fresh window; the other counters are
	 * reset by sendOtaData.
	 */
	private void stopTimer_new(){
		if(mTimer_new!=null){
			mTimer_new.cancel();
			mTimer_new=null;
		}
		if(mTimerTask_new!=null){
			mTimerTask_new.cancel();
			mTimerTask_new=null;
		}
		count_new=0;
	}
	private void stopTimer_old(){
		if(mTimer_old!=null){
			mTimer_old.cancel();
			mTimer_old=null;
		}
		if(mTimerTask_old!=null){
			mTimerTask_old.cancel();
			mTimerTask_old=null;
		}
		count_old=0;
	}
	/**
	 * Checks every 50 ms after a 5 ms delay. When the acknowledgements equal the chunks written,
	 * sending resumes and this timer stops. The current run still continues, so seccount_old goes
	 * from 0 to 1 before its test.
	 */
	private void secStartTimer_old() {
		if(secTimer_old==null){
			secTimer_old=new Timer();
		}
		if(secTimerTask_old==null){
			secTimerTask_old=new TimerTask() {
				
				@Override
				public void run() {
					if (getR_num_old()==getS_num_old()) {
						seccount_old =0;
						startTimer_old();
						secStopTimer_old();
					}
					seccount_old++;
					// 80 ticks of 50 ms gives about 4 s without a full set of acknowledgements;
					// that, or a nonzero status byte from an acknowledgement, aborts the upload
					// with an error progress report.
					if (seccount_old==80||checkValue_old!=0) {
						callBack.OTAProgress(0, true);
						secStopTimer_old();
						stopTimer_old();
					}
				}
			};
		}
		if(secTimer_old!=null&&secTimerTask_old!=null )
			secTimer_old.schedule(secTimerTask_old, secdelay_old, secperiod_old);   
	}
	private void secStopTimer_old() {
		if(secTimer_old!=null){
			secTimer_old.cancel();
			secTimer_old=null;
		}
		if(secTimerTask_old!=null){
			secTimerTask_old.cancel();
			secTimerTask_old=null;
		}
		
			
	}
	/**
	 * Called for each old-type acknowledgement. At or past the end, both timers stop and 100 is
	 * reported; the finish frame goes out only when the acknowledgement count equals the number of
	 * chunks written, so a later acknowledgement that makes them equal sends it then.
	 */
	private void setProgress_old() {
		 int offset = (int)OtaTransfer.getOffset();
		 int fileSize=(int)OtaTransfer.getTotalLength();
		 long pro=(offset*100)/fileSize;
		 callBack.OTAProgress((float)((1.0*offset*100.0)/fileSize),false);
		  if (offset>=fileSize) {
			  stopTimer_old();
			  secStopTimer_old();
			  callBack.OTAProgress(100,false);
			if (getR_num_old()==getS_num_old()) {
				
				sendOtaFinishData();
			}
		}
			
	}
	  /**
	   * Called on each timer tick, and each call reads the whole file again. The frame is 0x21,
	   * window id, 0x05, chunk size, the payload, and a checksum byte that is the payload sum
	   * modulo 256; payload bytes 0x10 and 0xF5 give 0x105, sent as 0x05.
	   */
	  public void sendOtaData_new(String filePath) {

		final int CHUNK_SIZE = OtaTransfer.getChunkSize();
		 int offset = (int)OtaTransfer.getOffset();
		final byte[] ota_data = FileUtils.readBytes(filePath);

        if (CHUNK_SIZE != 0) {
			 if (offset < ota_data.length ) {
				byte[] chunk = new byte[CHUNK_SIZE + 5];
				
				byte sendsum = 0;
				// The first chunk of each window records its offset, which is the point the timer
				// task rewinds to when no acknowledgement arrives.
				if (sendID_new==0) {
					OtaTransfer.setAckOffset(offset);
				}
				// Start file transfer
				long checkLimit = offset + CHUNK_SIZE;
				// last chunk: mark the id and stop sending
				if (checkLimit>=OtaTransfer.getTotalLength()) {
					sendID_new+=128;
					OtaTransfer.setPaused(true);
				}
				chunk[0] = (byte) 0x21;
				chunk[1] = (byte) sendID_new;
				chunk[2] = (byte) 0x05;
				chunk[3] = (byte) CHUNK_SIZE;

				for (int i = 0; i < CHUNK_SIZE; i++) {
					 chunk[i+4] = ota_data[offset+ i];
					sendsum+=ota_data[offset + i];
				}

				
				chunk[4+CHUNK_SIZE] = (byte) sendsum;
				
				String gattCommand = ByteConverter.bytesToString(chunk);
				
					if (isConnected) {
						// The offset and window id advance only after a successful write, so a
						// failed write is retried with the same chunk on the next tick. The id
						// wraps from 15 to 0, and an id carrying the +128 mark also resets to 0.
						if (sendCommand(mBluetoothGatt, gattCommand, false)) {
							offset += CHUNK_SIZE;
							OtaTransfer.setOffset(offset);
							if (sendID_new<15) {
								sendID_new++;
							}else {
								sendID_new=0;
							}
							
						}
						
						
					}
				
			}
		}

		
	}
	  /**
	   * Old-type chunks use the shared S_id and have no checksum byte, so the frame is 4 bytes
	   * longer than the payload. Each successful write moves the offset and counts one sent chunk
	   * for the wait timer to compare against acknowledgements.
	   */
	  public void sendOtaData_old(String filePath) {

		final int CHUNK_SIZE = OtaTransfer.getChunkSizeAlt();
		 int offset = (int)OtaTransfer.getOffset();
		final byte[] ota_data = FileUtils.readBytes(filePath);

        if (CHUNK_SIZE != 0) {

			 if (offset < ota_data.length) {
				byte[] chunk = new byte[CHUNK_SIZE + 4];

				if (S_id < 255) {
					S_id++;
				} else {
					S_id = 0;
				}

				// Start file transfer

				chunk[0] = (byte) 0x21;
				chunk[1] = (byte) S_id;
				chunk[2] = (byte) 0x05;
				chunk[3] = (byte) CHUNK_SIZE;

				for (int i = 0; i < CHUNK_SIZE; i++) {
					 chunk[i+4] = ota_data[offset+ i];
				}

				
				String gattCommand = ByteConverter.bytesToString(chunk);
				
					if (isConnected) {
							
						if (sendCommand(mBluetoothGatt, gattCommand, false)) {
							
							// The acknowledged-offset mark moves only when a write starts on a
							// 512-byte boundary, for example at 0, 512 and 1024.
							if (offset%512==0) {
								OtaTransfer.setAckOffset(offset);
							}
							offset += CHUNK_SIZE;
							OtaTransfer.setOffset(offset);
							S_num_old++;
						}
						
					}
				
			}
		}

		
	}
	public long getR_num_old() {
		return r_num_old;
	}
	public void setR_num_old(long r_num_old) {
		this.r_num_old = r_num_old;
	}
	public long getS_num_old() {
		return S_num_old;
	}
	public void setS_num_old(long s_num_old) {
		S_num_old = s_num_old;
	}
	public OTACallBack getCallBack() {
		return callBack;
	}
	public void setCallBack(OTACallBack callBack) {
		this.callBack = callBack;
	}
	/**
	 * True only while connected and when the helper finds a write characteristic on the
	 * connection.
	 */
	public boolean checkOTA(){
		boolean otaSuccess =false;
		if (isConnected) {
			otaSuccess = GattHelper.hasWriteCharacteristic(mBluetoothGatt);
		}
		return otaSuccess;
	}
	public int getDevModel() {
		return devModel;
	}
	public void setDevModel(int devModel) {
		this.devModel = devModel;
	}
	public int getMoto_L() {
		return moto_L;
	}
	public void setMoto_L(int moto_L) {
		this.moto_L = moto_L;
	}
	public int getMoto_H() {
		return moto_H;
	}
	public void setMoto_H(int moto_H) {
		this.moto_H = moto_H;
	}
	/**
	 * Read request 0x50, 0x02 with the device model and key number; its reply is decoded by the
	 * 0x02 branch of getDevInfoAnalysis.
	 */
	public void getPhysicalMapData(int keyNum) {
		String gattCommand = ByteConverter.bytesToString(new byte[] { (byte) 0x50,(byte) 0x02, (byte) getDevModel(),(byte) keyNum});
		if (isConnected) {
			sendCommand(mBluetoothGatt, gattCommand, false);
		}
	}

}
