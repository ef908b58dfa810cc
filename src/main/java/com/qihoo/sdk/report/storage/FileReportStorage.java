/*
 * Keeps report records as compressed JSON packages in files under a chosen root, and moves them
 * from the data files through a report file into a backup file. Writers such as addRecord,
 * appendRecord, saveWithType, filterAllRecords and removeField each work the same way while
 * holding the data lock: they call loadReportData, change the returned JSON, then call
 * writeReportData. loadReportData starts a new package whenever the stored header no longer
 * matches the current one. prepareStorage moves data files into the report file and merges that
 * into the backup, which readPendingBytes and removeFirstRecord then work on. init must run before
 * getInstance, and the static path fields it sets are shared by every method.
 */
package com.qihoo.sdk.report.storage;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.qihoo.sdk.report.QHConfig;
import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.sdk.report.QHStatAgent.DataUploadLevel;
import com.qihoo.sdk.report.config.FieldSwitch;
import com.qihoo.sdk.report.support.FileLock2;
import com.qihoo.sdk.report.support.FileStore;
import com.qihoo.sdk.report.support.GlobalConfig;
import com.qihoo.sdk.report.support.HeaderBuilder;
import com.qihoo.sdk.report.support.JsonUtil;
import com.qihoo.sdk.report.support.PayloadBuilder;
import com.qihoo.sdk.report.support.RecordFile;
import com.qihoo.sdk.report.support.ReportUtils;
import com.qihoo.sdk.report.support.SendStatePrefs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton; the path fields below are static, so every method reads the paths set by the one
 * constructor call made in init.
 */
public class FileReportStorage implements ReportStorage {
	
	/**
	 * Set only when a group name is configured, to root + "data/" + group + "-"; the two file
	 * listing methods also match files that start with it.
	 */
	protected static String groupDataPrefix = "";
	/**
	 * The report, data and backup paths all end in the same name from getFileName, under the
	 * report/, data/ and backup/ folders of the root.
	 */
	protected static String reportFilePath ;
	protected static String dataFilePath ;
	protected static String backupFilePath ;
	
	private final String rootPath;
	private final String dataLock;

	/**
	 * Created once by init and returned by getInstance, which throws while it is still null.
	 */
	private static FileReportStorage instance = null;

	/**
	 * With group name "g" and file name "N", dataFilePath becomes root + "data/g-N"; without a
	 * group it is root + "data/N".
	 */
	private FileReportStorage(Context context) {
		rootPath = getRootPath(context);
		String fileName = getFileName(context);
		reportFilePath = rootPath + "report/" + fileName;
		
		if(!TextUtils.isEmpty(QHConfig.getGroupName())){
			groupDataPrefix = rootPath + "data/" + QHConfig.getGroupName() + "-";
			dataFilePath = groupDataPrefix + fileName;
		}else{
			dataFilePath = rootPath + "data/" + fileName;
		}
		backupFilePath = rootPath + "backup/" + fileName;

		// Lock file path passed to FileLock2.open by every writer, so each load–modify–write cycle
		// on the data files runs while this lock is held.
		dataLock = FileLock2.buildLockPath(context, "data");
	}

	/**
	 * Only the first call builds the instance and migrates the old log file; later calls, even
	 * with another context, do nothing.
	 */
	public synchronized static void init(Context context) {
		if (instance == null) {
			instance = new FileReportStorage(context);
			instance.migrateLogFile(context);
		}
	}

	/**
	 * QHConfig.isUsePrivatePath picks between the private and public roots from FileStore.
	 */
	protected static String getRootPath(Context context) {
		if (QHConfig.isUsePrivatePath())
			return FileStore.getPrivateRoot(context);
		else
			return FileStore.getPublicRoot(context);
	}

	/**
	 * In appkey mode the app key is the name, or the Base64 (no line wrapping) of the package name
	 * plus "_TMP" when the key is empty; otherwise the name is always the Base64 of the package
	 * name.
	 */
	protected static String getFileName(Context context) {
		String fileName = "";
		if (QHConfig.isFileNameUseAppkey()) {
            String appkey = ReportUtils.getAppKey(context);
            if (TextUtils.isEmpty(appkey)) {
                byte[] base64Bytes = Base64.encode(context.getPackageName().getBytes(), Base64.NO_WRAP);
                String base64Str = ReportUtils.bytesToUtf8String(base64Bytes);
                fileName = base64Str + "_TMP";
            }else{
                fileName = appkey;
            }
        }else{
            byte[] base64Bytes = Base64.encode(context.getPackageName().getBytes(), Base64.NO_WRAP);
            String base64Str = ReportUtils.bytesToUtf8String(base64Bytes);
            fileName = base64Str;
        }
		return fileName;
	}
	
	/**
	 * 升级log数据文件
	 * @param context {@link Context} context
	 */
	protected void migrateLogFile(Context context) {
		// Always looks under root + "log/" for a file named by the Base64 of the package name,
		// whatever isFileNameUseAppkey says, and moves its contents into the L5 data file.
		String fileName = new String(Base64.encode(context.getPackageName().getBytes(), Base64.NO_WRAP));
		String oldLogPath = rootPath + "log/" + fileName;
		migrateFile(oldLogPath, dataFilePath);
	}

	/**
	 * Null or empty paths and a missing source do nothing; any failure is logged and swallowed, so
	 * init never fails here.
	 */
	private static void migrateFile(String from, String to) {
		if (from == null || to == null || from.length() == 0 || to.length() == 0) {
			return;
		}

		try {
			File fromFile = new File(from);
			if (fromFile.exists()) {
				ReportUtils.logDebug("QHFile", "将" + from + "的数据迁移至" + to);
				File toFile = new File(to);
				// An existing target gets the source appended; otherwise the source is copied. In
				// both cases the source is then deleted.
				if(toFile.exists()){
					ReportUtils.logDebug("QHFile", "当前文件大小："+toFile.length());
					ReportUtils.logDebug("QHFile", "upgrade.merge: " + from + "," + to);
					FileStore.appendFile(from, to);
					FileStore.deleteFile(from);
				}else{
					ReportUtils.logDebug("QHFile", "当前文件大小：不存在");
					ReportUtils.logDebug("QHFile", "upgrade.move: " + from + "," + to);
					FileStore.copyFile(from, to);
					FileStore.deleteFile(from);
				}
				ReportUtils.logDebug("QHFile", "迁移完毕："+toFile.length());
			}
		} catch (Exception e) {
			ReportUtils.logError("QHFile", "", e);
		}
	}

	/**
	 * L5 uses the bare data path; any other level gets its enum name as a suffix, e.g. L1 gives
	 * dataFilePath + "_L1", which the "_" test in the listing methods relies on.
	 */
	protected String getLevelFilePath(QHStatAgent.DataUploadLevel dataUploadLevel){
		if(dataUploadLevel == QHStatAgent.DataUploadLevel.L5){
			return dataFilePath;
		}
		return dataFilePath + "_" + dataUploadLevel.name();
	}

	/**
	 * Builds the package as {dataType: {actionType: [records]}} under the data lock, creating the
	 * inner object and array on first use.
	 */
	@Override
	public synchronized void addRecord(Context context, String appkey, String dataType, String actionType,
			JSONObject data, DataUploadLevel dataUploadLevel) {

		// A null actionType is dropped without touching the file.
		if (actionType == null) {
			return;
		}

		FileLock2 lock = FileLock2.open(dataLock);
		try {
			lock.acquire();

			String filePath = getLevelFilePath(dataUploadLevel);
			
			// loadReportData may already have closed the stored package and returned an empty
			// object if the header changed; the record then starts a new package.
			JSONObject jsonFile = loadReportData(filePath, appkey);

			try {
				JSONObject jsonData = null;
				if (jsonFile.has(dataType)) {
					jsonData = jsonFile.getJSONObject(dataType);
				} else {
					jsonData = new JSONObject();
					jsonFile.put(dataType, jsonData);
				}

				JSONArray jsonArray = null;
				if (jsonData.has(actionType)) {
					jsonArray = jsonData.getJSONArray(actionType);
				} else {
					jsonArray = new JSONArray();
					jsonData.put(actionType, jsonArray);
				}

				// Example: an empty package plus dataType "e", actionType "c" and record R gives
				// {"e":{"c":[R]}}; writeReportData then adds the header.
				jsonArray.put(data);
			} catch (JSONException e) {
				// A JSON failure here is reported, and the package is still written below,
				// possibly without the new record.
				long feedbackLevel = GlobalConfig.getFeedback(context);
				if (ReportUtils.isBitSet(feedbackLevel, 2))
					QHStatAgent.onError(context, ReportUtils.stackTraceToString(e), "dcsdk");
				ReportUtils.logError("QHFile", "", e);
			}

			writeReportData(filePath, appkey, jsonFile);

		} catch (Exception e) {
			// The error goes to QHStatAgent.onError only when bit 2 of the feedback level is set;
			// it is always logged.
			long feedbackLevel = GlobalConfig.getFeedback(context);
			if (ReportUtils.isBitSet(feedbackLevel, 2))
				QHStatAgent.onError(context, ReportUtils.stackTraceToString(e), "dcsdk");
			ReportUtils.logError("QHFile", "", e);
		} finally {
			// The finally block releases and closes the lock on every path, including when acquire
			// or the load throws.
			lock.release();
			lock.close();
		}
	}

	/**
	 * Same load–modify–write cycle as addRecord, but the record goes straight into a top-level
	 * array under actionType through JsonUtil.appendToArray.
	 */
	@Override
	public synchronized void appendRecord(Context context, String appkey, String actionType, JSONObject data,
			DataUploadLevel dataUploadLevel) {
		FileLock2 lock = FileLock2.open(dataLock);
		try {
			lock.acquire();

			String filePath = getLevelFilePath(dataUploadLevel);
			
			JSONObject jsonFile = loadReportData(filePath, appkey);
			JsonUtil.appendToArray(jsonFile, actionType, data);
			writeReportData(filePath, appkey, jsonFile);
		} catch (Exception e) {
			long feedbackLevel = GlobalConfig.getFeedback(context);
			if (ReportUtils.isBitSet(feedbackLevel, 2))
				QHStatAgent.onError(context, ReportUtils.stackTraceToString(e), "dcsdk");
			ReportUtils.logError("QHFile", "", e);
		} finally {
			lock.release();
			lock.close();
		}
	}

	/**
	 * Throws IllegalArgumentException, not IllegalStateException, when init has not run.
	 */
	public static ReportStorage getInstance() {
		if (instance == null)
			throw new IllegalArgumentException("must call init");
		return instance;
	}

	/**
	 * Reads the whole file, decompresses it to a JSON package, and compares its header with the
	 * current one. On an appkey, version, A/B or "se" change it closes the stored package with an
	 * empty record and returns an empty object, so callers begin a new package.
	 */
	protected JSONObject loadReportData(String filePath, String appKey) throws Exception {
		JSONObject jsonFile = new JSONObject();

		byte[] reportData = null;
		{
			RecordFile file = new RecordFile(filePath);
			try {
				reportData = file.readAll();
			} finally {
				file.close();
			}
		}

		// An empty file yields an empty object without any header checks.
		if (reportData.length == 0)
			return jsonFile;

		// Decompressed text that is empty is treated as "{}".
		String jsonText = ReportUtils.decompressToString(reportData);		
		if (TextUtils.isEmpty(jsonText))
			jsonText = "{}";

		jsonFile = new JSONObject(jsonText);

		// 头信息变化时已重新分包
		boolean headerChanged = false;
		JSONObject header;
		JSONObject newHeader;
		try {
			// An empty package is returned unchanged; no header is added here.
			if (jsonFile.length() <= 0)
				return jsonFile;

			// Without a header, the current header is attached, with its "vn" replaced by
			// GlobalConfig.getLastVersion() when that is set.
			if (!jsonFile.has("header")) {
				JSONObject presetHeader = HeaderBuilder.getHeader(GlobalConfig.getAppContext(), ReportUtils.getAppKey(GlobalConfig.getAppContext()), false);
				
				if(!TextUtils.isEmpty(GlobalConfig.getLastVersion())){
					// The header is copied before "vn" is changed, so the object HeaderBuilder
					// returned is left unmodified.
					presetHeader = new JSONObject(presetHeader.toString());
					presetHeader.put("vn", GlobalConfig.getLastVersion());
				}
				
				jsonFile.put("header", presetHeader);

				// When these two GlobalConfig values differ, the package with its preset header is
				// saved, an empty record closes it, and an empty object is returned for the next
				// package.
				if (!GlobalConfig.getDeviceId().equalsIgnoreCase(GlobalConfig.getLastVersion())) {

                    //将旧数据先保存
					writeReportData(filePath, appKey, jsonFile);
					
					//则手动append一个空的数据
					jsonFile = new JSONObject();
					appendRecordLine(GlobalConfig.getAppContext(), jsonFile, filePath);
					
                    ReportUtils.logDebug("QHFile", "LastVersion跟当前版本不同");
				}
				return jsonFile;
			}

			// Only the first mismatch found counts: appkey "k" first, then version "vn", then
			// "abt"/"ab". Comparisons ignore case, so stored "A1" and current "a1" cause no split.
			header = jsonFile.getJSONObject("header");
			newHeader = HeaderBuilder.getHeader(GlobalConfig.getAppContext(), appKey, false);
			if (header.has("k") && !header.getString("k").equalsIgnoreCase(appKey)) {
				//则手动append一个空的数据
				jsonFile = new JSONObject();
				appendRecordLine(GlobalConfig.getAppContext(), jsonFile, filePath);
				
                ReportUtils.logDebug("QHFile", "appkey有变化");
                headerChanged = true;
			}else if (header.has("vn") && !header.getString("vn").equalsIgnoreCase(JsonUtil.optString(newHeader, "vn", ""))) {
				//则手动append一个空的数据
				jsonFile = new JSONObject();
				appendRecordLine(GlobalConfig.getAppContext(), jsonFile, filePath);
				
                ReportUtils.logDebug("QHFile", "版本已有变化");
                headerChanged = true;
			}else{
				// A missing "abt" or "ab" is read as "", so a header without them matches a new
				// header that also lacks them.
				String headerAbt = JsonUtil.getStringOrDefault(header, "abt","");
                String headerAb = JsonUtil.getStringOrDefault(header, "ab","");
                String newHeaderAbt = JsonUtil.getStringOrDefault(newHeader, "abt","");
                String newHeaderAb = JsonUtil.getStringOrDefault(newHeader, "ab","");
                
                if (!headerAbt.equalsIgnoreCase(newHeaderAbt) || !headerAb.equalsIgnoreCase(newHeaderAb)) {
                    //则手动append一个空的数据
                    jsonFile = new JSONObject();
					appendRecordLine(GlobalConfig.getAppContext(), jsonFile, filePath);
					
                    ReportUtils.logDebug("QHFile", "ABTest已有变化");
                    headerChanged = true;
                }
			}
		}catch(OutOfMemoryError e){
			// Every error, including OutOfMemoryError and StackOverflowError, is logged. The
			// method then returns whatever jsonFile holds at that point: the parsed package, or an
			// empty object if a split had already begun.
			ReportUtils.logError("QHFile", "", e);
			return jsonFile;
		}catch(InternalError e){
			ReportUtils.logError("QHFile", "", e);
			return jsonFile;
		}catch(StackOverflowError e){
			ReportUtils.logError("QHFile", "", e);
			return jsonFile;
		}catch (Exception e) {
			ReportUtils.logError("QHFile", "", e);
			return jsonFile;
		}

		// A separate check on "se"; it splits only when no split happened above, so a package is
		// never closed twice in one load.
		try {
			if(header != null && newHeader != null){
				String perfHeaderAbt = JsonUtil.getStringOrDefault(header, "se","");
                String newPerfHeaderAbt = JsonUtil.getStringOrDefault(newHeader, "se","");
                boolean needAddNewHeader = false;
                // Example: stored "se" "a" and new "se" "b" with no earlier change give an empty
                // object and a closing empty record. Unlike the checks above, this comparison is
                // case-sensitive.
                if(!headerChanged && !perfHeaderAbt.equals(newPerfHeaderAbt)) {
                    //则手动append一个空的数据
                    jsonFile = new JSONObject();
					appendRecordLine(GlobalConfig.getAppContext(), jsonFile, filePath);

					if(QHStatAgent.isLoggingEnabled()) ReportUtils.logDebug("ServiceData", "数据写入位置发生变化，执行分包");
                }else{
                	needAddNewHeader = true;
                }
                
                // This branch only logs.
                if(needAddNewHeader && !perfHeaderAbt.equals(newPerfHeaderAbt)){
                	if(QHStatAgent.isLoggingEnabled()) ReportUtils.logDebug("ServiceData", "数据写入位置发生变化，需要执行分包");	                        
                }
                return jsonFile;
			}
			// Reached when HeaderBuilder.getHeader returned null; the package is returned
			// unchanged.
			if(QHStatAgent.isLoggingEnabled()) ReportUtils.logDebug("ServiceData", "基础信息为空");
			return jsonFile;
		} catch (OutOfMemoryError e) {
			ReportUtils.logError("QHFile", "", e);
			return jsonFile;
		} catch (InternalError e) {
			ReportUtils.logError("QHFile", "", e);
			return jsonFile;
		} catch (StackOverflowError e) {
			ReportUtils.logError("QHFile", "", e);
			return jsonFile;
		} catch (Exception e) {
			ReportUtils.logError("QHFile", "", e);
			return jsonFile;
		}
	}
	
	/**
	 * Adds the current header only when the package has none, compresses the whole package, and
	 * rewrites the file through writeToFile.
	 */
	protected boolean writeReportData(String filePath, String appKey, JSONObject jsonFile) throws Exception {
		try {
			// A failure to build the header is logged, and the package is written without one.
			if (!jsonFile.has("header")) {
				JSONObject token = HeaderBuilder.getHeader(GlobalConfig.getAppContext(), appKey, false);
				jsonFile.put("header", token);
			}
		} catch (Exception e) {
			ReportUtils.logError("QHFile", "", e);
		}
		
		String data = ReportUtils.compressToString(jsonFile.toString());
		// When the compressed package reaches the cached package maximum size, a second record
		// holding a compressed "{}" is added after it, separated by "\n".
		if(data.length() >= GlobalConfig.getCachedPackageMaxSize()){
			String jsonText = "{}";
			String emptyPlace = ReportUtils.compressToString(jsonText);
			data = data + "\n" + emptyPlace;
		}

		return writeToFile(filePath, data);
	}

	/**
	 * Returns false without writing when free space is at or below the minimum. Otherwise it
	 * rewrites the file with the given text and returns true; write errors surface as IOException.
	 */
	protected boolean writeToFile(String filePath, String data) throws IOException {

		ReportUtils.logDebug("QHFile", "写入数据：" + data);

		{
			long availableSize = FileStore.availableSpace();
			// The file is left as it was, so the caller's change is lost for this call.
			if (availableSize <= GlobalConfig.getCachedMinStorageSize()) {
				if(QHStatAgent.isLoggingEnabled()) Log.w("QHFile", "SD卡可用空间不足，放弃本次写入数据!" + availableSize);
				return false;
			}
			
			try {
				File backupFile = new File(filePath);
				long fileSize = backupFile.length();
				// A file already larger than the maximum backup size is deleted before writing,
				// and the new data is written anyway.
				if (fileSize > GlobalConfig.getCachedMaxBackupSize()) {
					if(QHStatAgent.isLoggingEnabled()) Log.w("QHFile", "文件超过最大限制，deleting" + fileSize);
					backupFile.delete();
				}
			} catch (Exception e) {
				ReportUtils.logError("QHFile", "删除大文件失败", e);
			}
		}

		{
			RecordFile recordFile = new RecordFile(filePath);
			try {
				// String.getBytes with no argument uses the platform default charset.
				recordFile.writeAll(data.getBytes());
			} finally {
				recordFile.close();
			}
		}
		return true;
	}
	
	/**
	 * Sums the lengths of the listed data files, skipping any of 35 bytes or less; listing errors
	 * are logged and give a partial sum.
	 */
	private long totalFileSize(DataUploadLevel dataUploadLevel){
		long totalSize = 0;
		try {
			List<String> filePaths = listReportFilesForLevel(dataUploadLevel);
			for(String filePath : filePaths){
				File backupFile = new File(filePath);
				// Example: files of 30 and 200 bytes give 200.
				if(backupFile.length() > 35){
					totalSize += backupFile.length();
				}
			}
		} catch (Exception e) {
			ReportUtils.logError("QHFile", "", e);
		}
		return totalSize;
	}

	/**
	 * Returns false while there is still data to send or storage is low, true otherwise.
	 */
	@Override
	public boolean isCleanable(Context context) {

		// Backup
		String backupPath = backupFilePath;
		// Missing paths, for example before init has set them, count as cleanable.
		if (TextUtils.isEmpty(backupPath))
			return true;

		if (TextUtils.isEmpty(dataFilePath))
			return true;

		File backupFile = new File(backupPath);
		long totalDataSize = totalFileSize(DataUploadLevel.L5) + totalFileSize(DataUploadLevel.L1);
		
		// Example: a 100-byte backup file, or listed data files totalling 40 bytes, make this
		// false.
		if ((backupFile.exists() || totalDataSize > 0) && (backupFile.length() > 35 || totalDataSize > 35)) {
			return false;
		}
		
		try {
			// The storage check runs only when no send date has been recorded; a low-space result
			// then blocks cleaning, and errors are logged and fall through to true.
			if (!wasSentToday(context)) {
				long availableSize = FileStore.availableSpace();
				long minStorageSize = GlobalConfig.getCachedMinStorageSize();
				if (availableSize <= minStorageSize) {
					
					ReportUtils.logDebug("QHFile", "FreeSize="+availableSize+",getMinStorageSize="+minStorageSize);
					
					return false;
				}
			}												
		} catch (Exception e) {
			ReportUtils.logError("QHFile", "", e);
		}

		return true;
	}

	@Override
	public void prepareStorage(Context context) {
		checkReportFiles();
	}

	/**
	 * True once the LastSendDate key has been recorded in SendStatePrefs.
	 */
	private boolean wasSentToday(Context context) {
		return SendStatePrefs.isRecorded(context, SendStatePrefs.PrefKey.LastSendDate.name());
	}

	/**
	 * Reads the whole file as UTF-8 text, adds a "\n" and the compressed data, and rewrites the
	 * file. Errors are reported like the writers'; the result of writeToFile is ignored.
	 */
	private void appendRecordLine(Context context, JSONObject data, String filePath) {
		try {
			// 待追加数据
			String utf8 = data.toString();
			String base64Data = ReportUtils.compressToString(utf8);

			RecordFile recordFile = new RecordFile(filePath);
			String combine;
			try {
				// 已有数据
				byte[] byteData = recordFile.readAll();
				combine = ReportUtils.bytesToUtf8String(byteData);
			} finally {
				recordFile.close();
			}
			// Example: existing text "X" and new data "Y" give "X\nY"; an empty file gives "\nY".
			String newRecord = combine + "\n" + base64Data;
			writeToFile(filePath, newRecord);

		} catch (Exception e) {
			long feedbackLevel = GlobalConfig.getFeedback(context);
			if (ReportUtils.isBitSet(feedbackLevel, 2))
				QHStatAgent.onError(context, ReportUtils.stackTraceToString(e), "dcsdk");
			ReportUtils.logError("QHFile", "", e);
		}
	}
	
	/**
	 * Returns record 0 of the backup when it has at least 35 bytes. With low storage and no send
	 * recorded, it returns a compressed low-storage payload instead. Otherwise it returns an empty
	 * array, dropping record 1 when the backup holds more than one record.
	 */
	@Override
	public byte[] readPendingBytes(Context context) {
		
		RecordFile recordFile = new RecordFile(backupFilePath);
		try {
			byte[] data = recordFile.readRecord(0);
			if (data != null && data.length >= 35) {
				return data;
			}
			
			try {
				// The check runs only while no send date is recorded.
				if (!wasSentToday(context)) {
					long availableSize = FileStore.availableSpace();
					long minStorageSize = GlobalConfig.getCachedMinStorageSize();
					if (availableSize <= minStorageSize) {
						
						ReportUtils.logDebug("QHFile", "FreeSize="+availableSize+",getMinStorageSize="+minStorageSize);
						
						// The payload records the free space measured here and is built fresh, not
						// read from any file.
						String emptyData = PayloadBuilder.buildLowStoragePayload(context, availableSize).toString();
						return ReportUtils.compressToBase64(emptyData);
					}
				}					
			} catch (Exception e) {
				ReportUtils.logError("QHFile", "", e);
			}
			
			// Runs only when record 0 is shorter than 35 bytes and no low-storage payload was
			// returned.
			if(recordFile.count() > 1){
				recordFile.removeRecord(1);
			}

			return new byte[0];
			
		} catch (Exception e) {
			ReportUtils.logError("QHFile", "", e);
			return new byte[0];
		}finally{
			recordFile.close();
		}
	}

	/**
	 * Deletes record 1 of the backup through RecordFile, logs any error, and returns false on
	 * every path.
	 */
	@Override
	public boolean removeFirstRecord(Context context) {
		
		try {
			RecordFile recordFile = new RecordFile(backupFilePath);
			try {
				recordFile.removeRecord(1);
			} finally {
				recordFile.close();
			}
		} catch (Exception e) {
			ReportUtils.logError("QHFile", "", e);
		}

		return false;		
	}

	/**
	 * Folds src into target and returns true, or returns false without changing target when the
	 * two packages may not be combined.
	 */
	public static boolean mergeJson(JSONObject src, JSONObject target) throws Exception{

		// They may not be combined when both carry a header, both carry a positive "type", or only
		// one carries a "type" equal to 1. Example: src type 2 and target without type are merged.
		if (src.has("header") && target.has("header"))
			return false;
		
		if(src.has("type") && target.has("type")){
			if(src.getLong("type") > 0 && target.getLong("type") > 0) return false;
		}else if(src.has("type")){
			if(src.getLong("type") == 1) return false;
		}else if(target.has("type")){
			if(target.getLong("type") == 1) return false;
		}
		
		// A JSONException on one key is logged and that key is skipped; keys already handled stay
		// merged.
		Iterator<?> it = src.keys();	
		while (it.hasNext()) {
			String key = (String) it.next();

			try {
				// Header and type from src overwrite the target's.
				if(key.equalsIgnoreCase("header")){
					target.put(key, src.getJSONObject(key));
				}else if(key.equalsIgnoreCase("type")){
					target.put(key, src.get(key));
				}else{
					// Each array element is handed to JsonUtil.appendToArray under the same key; a
					// non-object element throws and ends that key.
					if (JSONArray.class.isInstance(src.get(key))) {
						JSONArray values = src.getJSONArray(key);
						for (int i = 0; i < values.length(); i++) {
							JsonUtil.appendToArray(target, key, values.getJSONObject(i));
						}
					}else{
						// A nested object merges one level deep: only its array children are
						// appended into the target's object, and other child values are ignored
						// when the target already has the key.
						JSONObject nest = src.getJSONObject(key);
						if (target.has(key)) {
							JSONObject subNest = target.getJSONObject(key);
							Iterator<?> subIt = nest.keys();
							while (subIt.hasNext()) {
								String childKey = (String) subIt.next();
								if (JSONArray.class.isInstance(nest.get(childKey))) {
									JSONArray childVals = nest.getJSONArray(childKey);
									for (int j = 0; j < childVals.length(); j++) {
										JsonUtil.appendToArray(subNest, childKey, childVals.getJSONObject(j));
									}
								}
							}
						} else {
							// A key the target lacks takes the src object itself, not a copy.
							target.put(key, nest);
						}
					}
				}
			} catch (JSONException e) {
				ReportUtils.logError("QHFile", "", e);
			}
		}
		
		return true;
	}

	/**
	 * Moves every record of src into target, folding each into the target's current package when
	 * mergeJson allows and appending it as its own record otherwise. src is deleted at the end.
	 */
	public static void mergeFiles(String src, String target){
		RecordFile srcFile = new RecordFile(src);
		RecordFile targetFile = new RecordFile(target);
		try{
			ReportUtils.logDebug("QHFile", "共有" + srcFile.count() + "条数据待合并，待上报数据"
					+ targetFile.count() + "条");
			
			JSONObject targetJson = null;			
			boolean isMerge = false;
			try {
				byte[] data = targetFile.readAll();
				// A target already at the package size limit is left whole: merging starts from an
				// empty object, and isMerge switches writes to appending.
				if(data.length >= GlobalConfig.getCachedPackageMaxSize()){
					targetJson = new JSONObject();
					isMerge = true;
				}else if(data.length < 35){
					targetJson = new JSONObject();
				}else{
					String jsonText = ReportUtils.decompressToString(data);
					targetJson = new JSONObject(jsonText);
				}
			} catch (Exception e) {
				ReportUtils.logError("QHFile", "", e);
				targetJson = new JSONObject();
			}
			
			int mergeSize = 0;
			// count() is read again on each pass; a failure on one record is logged and the loop
			// moves on.
			for(int i = 0; i < srcFile.count(); i++){
				JSONObject srcJson = null;
				byte[] data = srcFile.readRecord(i);				
				try {					
					//解压缩数据
					String jsonText = ReportUtils.decompressToString(data);
					// Empty records, such as the "{}" placeholders that close packages, are
					// skipped.
					if(jsonText.equals("{}") || jsonText.equals("")) continue;					
					
					srcJson = new JSONObject(jsonText);
					
					// Activity records get depth and referer fields before the merge; the return
					// value tells whether srcJson changed.
					boolean normalized = normalizeActivities(srcJson);
					
					if(mergeJson(srcJson, targetJson)){
						mergeSize++;
						data = ReportUtils.compressToBase64(targetJson.toString());
						// In append mode the merged package goes onto the file as new bytes;
						// otherwise writeAll replaces the file with it.
						if(isMerge){
							targetFile.appendBytes(data);
						}else{
							targetFile.writeAll(data);
						}
						
						// Once the merged package reaches the limit, later records start a new
						// empty package in append mode.
						if(data.length >= GlobalConfig.getCachedPackageMaxSize()){
							targetJson = new JSONObject();
							isMerge = true;
						}
					}else{
						// The raw record is reused unless normalization changed the JSON, in which
						// case it is compressed again.
						if(normalized){
							data = ReportUtils.stringToUtf8Bytes(ReportUtils.compressToString(srcJson.toString()));
						}
						targetFile.appendBytes(data);
						// A small unmerged record becomes the package that later records fold
						// into; a large one makes merging start afresh.
						if(data.length < GlobalConfig.getCachedPackageMaxSize()){
							targetJson = srcJson;
						}else{
							targetJson = new JSONObject();
							isMerge = true;
						}
					}
					
					// endRecord runs after each record, whether it was merged or appended.
					targetFile.endRecord();
				} catch (Exception e) {
					ReportUtils.logError("QHFile", "", e);
				}
			}
			
			// src is deleted even when some of its records failed and were skipped.
			FileStore.deleteFile(src);
			
			ReportUtils.logDebug("QHFile", "完成" + mergeSize + "条数据的合并，合并后有" + targetFile.count() + "条");

		}finally{
			srcFile.close();
			targetFile.close();
		}
	}

	/**
	 * Makes sure the folders exist, clears all cached files when storage is low, then moves data
	 * into the report file and the report file into the backup. Returns false when a path is empty
	 * or space is low, true otherwise.
	 */
	private boolean checkReportFiles() {
		if(QHStatAgent.isLoggingEnabled()) Log.i("QHFile", "check report file");

		if (TextUtils.isEmpty(dataFilePath))
			return false;
		File dataFile = new File(dataFilePath);
		File dataPath = dataFile.getParentFile();
		// mkdirs results are not checked, and a failed creation shows up later as file errors.
		if(!dataPath.exists()){
			dataPath.mkdirs();
		}
		
		// backup
		if (TextUtils.isEmpty(backupFilePath))
			return false;
		File backupFile = new File(backupFilePath);
		File backupPath = backupFile.getParentFile();
		if (!backupPath.exists()) {
			backupPath.mkdirs();
		}
		
		if (TextUtils.isEmpty(reportFilePath))
			return false;
		File reportFile = new File(reportFilePath);
		File reportPath = reportFile.getParentFile();
		if (!reportPath.exists()) {
			reportPath.mkdirs();
		}

		{
			long availableSize = FileStore.availableSpace();
			// At or below the minimum free space, every listed data file plus the backup and
			// report files are deleted, discarding unsent data.
			if (availableSize <= GlobalConfig.getCachedMinStorageSize()) {
				// 磁盘空间不足，把所有缓存删除
				for (String path : listReportFiles()) {
					File cacheFile = new File(path);
					cacheFile.delete();
				}
				backupFile.delete();
				reportFile.delete();
				return false;
			}
		}

		// The backup is created empty so the merge below always has a target.
		if (!backupFile.exists()) {
			try {
				backupFile.createNewFile();
			} catch (IOException e) {
				ReportUtils.logError("QHFile", "", e);
			}
		}
		
		try {
			// Each listed data file of at least 35 bytes is appended to, or copied as, the report
			// file and then deleted.
			for (String path : listReportFilesForLevel(DataUploadLevel.L5)) {
				File cacheFile = new File(path);
				if(cacheFile.exists() && cacheFile.length() >= 35){
					// The lock is taken per file, so writers can run between moves.
					FileLock2 lock = FileLock2.open(dataLock);
					try {
						lock.acquire();
						
						// Appending keeps earlier report contents; copying creates the file.
						if (reportFile.exists()) {
							if(QHStatAgent.isLoggingEnabled()) Log.i("QHFile", "log report merge");
							
							FileStore.appendFile(cacheFile.getAbsolutePath(), reportFile.getAbsolutePath());
							FileStore.deleteFile(cacheFile.getAbsolutePath());
						}else {
							if(QHStatAgent.isLoggingEnabled()) Log.i("QHFile", "log copy to report");
							
							FileStore.copyFile(cacheFile.getAbsolutePath(), reportFile.getAbsolutePath());
							FileStore.deleteFile(cacheFile.getAbsolutePath());
						}
					} catch (Exception e) {
						ReportUtils.logError("QHFile", "", e);
					}	finally {
						// release and close run even when the move fails, and the next file is
						// still tried.
						lock.release();
						lock.close();
					}
				}
			}
		} catch (Exception e) {
			try {
				long feedbackLevel = GlobalConfig.getFeedback(GlobalConfig.getAppContext());
				if (ReportUtils.isBitSet(feedbackLevel, 2))
					QHStatAgent.onError(GlobalConfig.getAppContext(), ReportUtils.stackTraceToString(e), "dcsdk");
			}catch(Exception e1){}
		}
		
		//合并L1级别的数据
		try {
			// L1 files are moved only after the level's network interval has elapsed since the
			// last merge; markMerged then records this merge time.
			DataUploadLevel dataUploadLevel = DataUploadLevel.L1;
			long interval = ReportUtils.getNetworkLevelValue(GlobalConfig.getAppContext(), dataUploadLevel);
			boolean isMerge = SendStatePrefs.isIntervalElapsed(GlobalConfig.getAppContext(), dataUploadLevel.name(), interval);
			ReportUtils.logDebug("QHFile", "Level:"+dataUploadLevel.name()+",Interval:"+interval+",IsMerge:"+isMerge);
			if(isMerge){
				FileLock2 lock = FileLock2.open(dataLock);
				try {
					lock.acquire();
				for (String path : listReportFilesForLevel(DataUploadLevel.L1)) {
					File cacheFile = new File(path);
					// Same append-or-copy as above, while holding the data lock.
					if(cacheFile.exists() && reportFile.exists() && cacheFile.length() >= 35){
						if(QHStatAgent.isLoggingEnabled()) Log.i("QHFile", "log report merge:"+dataUploadLevel.name());
						
						FileStore.appendFile(cacheFile.getAbsolutePath(), reportFile.getAbsolutePath());
						FileStore.deleteFile(cacheFile.getAbsolutePath());
					}else if(cacheFile.exists() && cacheFile.length() >= 35){
						if(QHStatAgent.isLoggingEnabled()) Log.i("QHFile", "log copy to report");
						
						FileStore.copyFile(cacheFile.getAbsolutePath(), reportFile.getAbsolutePath());
						FileStore.deleteFile(cacheFile.getAbsolutePath());
					}
				}
				
				} finally {
					lock.release();
					lock.close();
				}
				//保存合并数据文件的时间
				SendStatePrefs.markMerged(GlobalConfig.getAppContext(), dataUploadLevel.name());
			}
		} catch (Exception e) {
			try {
				long feedbackLevel = GlobalConfig.getFeedback(GlobalConfig.getAppContext());
				if (ReportUtils.isBitSet(feedbackLevel, 2))
					QHStatAgent.onError(GlobalConfig.getAppContext(), ReportUtils.stackTraceToString(e), "dcsdk");
			}catch(Exception e1){}
		}
		
		// With a backup present, records are merged into it by mergeFiles, which also deletes the
		// report file.
		if (reportFile.exists() && backupFile.exists() && reportFile.length() >= 35) {
			if(QHStatAgent.isLoggingEnabled()) Log.i("QHFile", "report backup merge");

			mergeFiles(reportFile.getAbsolutePath(), backupFile.getAbsolutePath());

		}else if(reportFile.exists() && reportFile.length() >= 35){
			if(QHStatAgent.isLoggingEnabled()) Log.i("QHFile", "log copy to backup");

			// Otherwise each non-empty report record is normalized, compressed again and appended
			// to the backup as its own record; the report file is then deleted. In practice this
			// runs only if the backup file could not be created.
			RecordFile remoteFile = new RecordFile(reportFile.getAbsolutePath());
			RecordFile backupRecordFile = new RecordFile(backupFile.getAbsolutePath());
			try {

			for(int i = 0; i < remoteFile.count(); i++){
				byte[] data = remoteFile.readRecord(i);
				try {
					String jsonText = ReportUtils.decompressToString(data);
					if(jsonText.equals("{}") || jsonText.equals("")) continue;
					
					JSONObject srcJson = new JSONObject(jsonText);
					
					normalizeActivities(srcJson);
					
					data = ReportUtils.compressToBase64(srcJson.toString());
					backupRecordFile.appendBytes(data);
					backupRecordFile.endRecord();
				} catch (Exception e) {
					ReportUtils.logError("QHFile", "", e);
				}
			}
			} finally {
				remoteFile.close();
				backupRecordFile.close();
			}
			
			FileStore.deleteFile(reportFile.getAbsolutePath());				
		}

		{
			// A backup over the maximum backup size is deleted outright after the merge.
			if(backupFile.length() > GlobalConfig.getCachedMaxBackupSize()){
				backupFile.delete();
			}
		}
		return true;
	}

	/**
	 * Stores a header and type under the data lock. For type 1 it writes a header+type record
	 * followed by an empty record; otherwise it adds them to the current package, or appends them
	 * as a new record when the package already has a header.
	 */
	@Override
	public void saveWithType(Context context, String appKey, JSONObject header, long type, DataUploadLevel dataUploadLevel) {
		
		FileLock2 lock = FileLock2.open(dataLock);
		try {
			lock.acquire();
			
			String filePath = getLevelFilePath(dataUploadLevel);
				
			if(type == 1){
				// The loaded package is replaced at once, but loadReportData still runs its header
				// checks, which may close the stored package.
				JSONObject json = loadReportData(filePath, appKey);//保存之前先读取旧数据				
				
				json = new JSONObject();//将type和header存档
				try {
					json.put("header", header);
					json.put("type", type);
				} catch (JSONException e) {
					ReportUtils.logError("QHFile", "", e);
				}
				appendRecordLine(context, json, filePath);
				
				//手动追加一个空数据
				json = new JSONObject();
				// The empty record closes the package, so later records start a new one.
				appendRecordLine(context, json, filePath);
				return;
			}
			
			JSONObject json = loadReportData(filePath, appKey);
	
			try {
				// A package that already has a header gets a separate record; a "type" is stored
				// only when positive.
				if (json.has("header")) {
					JSONObject data = new JSONObject();
					data.put("header", header);
					if(type > 0) data.put("type", type);
					
					appendRecordLine(context, data, filePath);
				} else {
					// A package without a header takes this one, and writeReportData keeps it
					// because a header is now present.
					json.put("header", header);
					if(type > 0) json.put("type", type);
					writeReportData(filePath, appKey, json);
				}
			} catch (JSONException e) {
				ReportUtils.logError("QHFile", "", e);
			}
		} catch (Exception e) {
			long feedbackLevel = GlobalConfig.getFeedback(context);
			if (ReportUtils.isBitSet(feedbackLevel, 2))
				QHStatAgent.onError(context, ReportUtils.stackTraceToString(e), "dcsdk");
			ReportUtils.logError("QHFile", "", e);
		} finally {
			lock.release();
			lock.close();
		}
	}

	/**
	 * Lists the files in the data folder that match the data file exactly or start with its path
	 * and contain "_"; with a group name set, also files that start with the group prefix. A
	 * folder that cannot be read gives an empty list.
	 */
	protected List<String> listReportFiles() {
		List<String> filePaths = new ArrayList<String>();
		File dataPath = new File(dataFilePath).getParentFile();
		File[] files = dataPath.listFiles();
		if (files == null) {
			return filePaths;
		}
		for (File file : files) {
			// Paths are lowercased with the English locale; dataFilePath is compared
			// case-insensitively or lowercased, and groupDataPrefix is lowercased too.
			final String fileName = file.getAbsolutePath().toLowerCase(Locale.ENGLISH);
			if (file.isFile() && (fileName.equalsIgnoreCase(dataFilePath)||
					fileName.startsWith(dataFilePath.toLowerCase(Locale.ENGLISH)) && fileName.contains("_"))) {
				filePaths.add(file.getAbsolutePath());
			}else if(file.isFile() && QHConfig.getGroupName().length() > 0){
				if(fileName.startsWith(groupDataPrefix.toLowerCase(Locale.ENGLISH))){
					filePaths.add(file.getAbsolutePath());
				}
			}
		}
		return filePaths;
	}
	
	/**
	 * Uses the same matching as listReportFiles, but keeps only files of the given level: L5 takes
	 * every file without the L1 suffix, other levels only files ending in their own suffix.
	 */
	protected List<String> listReportFilesForLevel(DataUploadLevel dataUploadLevel) {
		List<String> filePaths = new ArrayList<String>();
		File dataPath = new File(dataFilePath).getParentFile();
		File[] files = dataPath.listFiles();
		if (files == null) {
			return filePaths;
		}
		
		for (File file : files) {
			final String fileName = file.getAbsolutePath().toLowerCase(Locale.ENGLISH);
			if (file.isFile() && (fileName.equalsIgnoreCase(dataFilePath)||
					fileName.startsWith(dataFilePath.toLowerCase(Locale.ENGLISH)) && fileName.contains("_"))) {
				if(matchesLevel(fileName, dataUploadLevel)) filePaths.add(file.getAbsolutePath());
			}else if(file.isFile() && !TextUtils.isEmpty(QHConfig.getGroupName())){
				if(fileName.startsWith(groupDataPrefix.toLowerCase(Locale.ENGLISH)) && matchesLevel(fileName, dataUploadLevel)){
					filePaths.add(file.getAbsolutePath());
				}
			}
		}
		return filePaths;
	}

	private static boolean matchesLevel(String fileName, DataUploadLevel dataUploadLevel) {
		String l1Suffix = ("_" + DataUploadLevel.L1.name()).toLowerCase(Locale.ENGLISH);
		if (dataUploadLevel == DataUploadLevel.L5) {
			return !fileName.endsWith(l1Suffix);
		}
		return fileName.endsWith(("_" + dataUploadLevel.name()).toLowerCase(Locale.ENGLISH));
	}

	/**
	 * Removes header keys whose switch index in FieldSwitch is disabled; a package without a
	 * header is left unchanged.
	 */
	public void filterHeaderFields(JSONObject json, FieldSwitch field) throws Exception {

		if (json.has("header")) {
			JSONObject header = json.getJSONObject("header");
			if (!field.isEnabled(3)) {
				header.remove("bo");
			}
			if (!field.isEnabled(4)) {
				header.remove("br");
			}
			if (!field.isEnabled(2)) {
				header.remove("co");
			}
			if (!field.isEnabled(13)) {
				header.remove("cp");
			}
			if (!field.isEnabled(9)) {
				header.remove("im");
			}
			if (!field.isEnabled(6)) {
				header.remove("u");
			}
			if (!field.isEnabled(10)) {
				header.remove("la");
			}
			if (!field.isEnabled(15)) {
				header.remove("lt");
			}
			if (!field.isEnabled(14)) {
				header.remove("lo");
			}
			if (!field.isEnabled(7)) {
				header.remove("ma");
			}
			if (!field.isEnabled(5)) {
				header.remove("mf");
			}
			if (!field.isEnabled(0)) {
				header.remove("mo");
			}
			if (!field.isEnabled(1)) {
				header.remove("op");
			}
			if (!field.isEnabled(8)) {
				header.remove("tag");
			}
		}
	}

	/**
	 * For every listed data file, under the data lock: loads it, which may split packages, drops
	 * disabled header fields, and rewrites it. The first failure stops the remaining files.
	 */
	@Override
	public void filterAllRecords(Context context, String appkey, FieldSwitch fieldSwitch) {
		FileLock2 lock = FileLock2.open(dataLock);
		try {
			lock.acquire();

			List<String> paths = listReportFiles();
			for (String path : paths) {
				JSONObject dataJson = loadReportData(path, appkey);
				filterHeaderFields(dataJson, fieldSwitch);
				writeReportData(path, appkey, dataJson);
			}
		} catch (Exception e) {
			long feedbackLevel = GlobalConfig.getFeedback(context);
			if (ReportUtils.isBitSet(feedbackLevel, 2))
				QHStatAgent.onError(context, ReportUtils.stackTraceToString(e), "dcsdk");
			ReportUtils.logError("QHFile", "", e);
		} finally {
			lock.release();
			lock.close();
		}
	}

	/**
	 * Removes a top-level key from every listed data file under the data lock, rewriting only the
	 * files that held the key.
	 */
	@Override
	public void removeField(Context context, String appkey, String key) {
		FileLock2 lock = FileLock2.open(dataLock);
		try {
			lock.acquire();

			for (String path : listReportFiles()) {
				JSONObject queue = loadReportData(path, appkey);
				if (queue.has(key)) {
					queue.remove(key);
					writeReportData(path, appkey, queue);
				}
			}
		} catch (Exception e) {
			long feedbackLevel = GlobalConfig.getFeedback(context);
			if (ReportUtils.isBitSet(feedbackLevel, 2))
				QHStatAgent.onError(context, ReportUtils.stackTraceToString(e), "dcsdk");
			ReportUtils.logError("QHFile", "", e);
		} finally {
			lock.release();
			lock.close();
		}
	}

	/**
	 * Fills in missing depth and referer data for every session array under "activity". The
	 * session last processed, taken from SessionState, is handled first and keeps its saved state;
	 * the other sessions follow in key order, each clearing the state when the session changes.
	 * Returns true whenever "activity" exists, even if processing failed.
	 */
	protected static boolean normalizeActivities(JSONObject root){
		if(root == null) return false;
		
		if(!root.has("activity")) return false;
		
		try {
			JSONObject dataBaseInfo = root.getJSONObject("activity");
			// This value is saved by fillActivityDepths, so state carries across packages and
			// calls.
			String targetSessionId = SessionState.getInstance().getString("KEY__UPDATE_ACTIVITIES_INFO__LAST_SESSION_ID");
			
			// 先处理上次记录的session，再按顺序处理其余session
			boolean exist = false;
			ArrayList<String> references = null;
			Iterator<String> items = dataBaseInfo.keys();
			while(items.hasNext()){
				String sid = items.next();
				if(targetSessionId != null && sid.equals(targetSessionId)){
					exist = true;
					continue;
				}
				
				if(references == null){
					references = new ArrayList<String>();
				}
				references.add(sid);
			}
			
			String prevSessionId = targetSessionId;
			// Passing the same id as both current and previous session keeps the saved depth and
			// page name, continuing that session's numbering.
			if(exist){
				fillActivityDepths(root, targetSessionId, targetSessionId);
			}
			
			if(references != null){
				// The first of the other sessions is compared with the last processed id; each
				// later one with the session before it.
				for(String sid : references){
					fillActivityDepths(root, sid, prevSessionId);					
					prevSessionId = sid;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/**
	 * Returns null when root is null, has no "activity", or the session key is missing or not an
	 * array; JSONExceptions are printed.
	 */
	protected static JSONArray getActivityArray(JSONObject root, String sessionId){
		try {
			if(root != null && root.has("activity")){
				JSONObject activity = root.getJSONObject("activity");
				JSONArray sessionIdArray = activity.getJSONArray(sessionId);
				return sessionIdArray;
			}	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Resets the saved depth and previous page name, so the next page starts at depth 1 with no
	 * referer.
	 */
	protected static void clearActivityState(){
		SessionState.getInstance().putValue("KEY__UPDATE_ACTIVITIES_INFO__DEPTH", null);
		SessionState.getInstance().putValue("KEY__UPDATE_ACTIVITIES_INFO__LAST_PRE_PAGE_NAME", null);
	}
	
	/**
	 * Numbers the pages of one session in order, with depth and previous page name kept in
	 * SessionState. Pages that already have ext.depths are skipped and do not advance the count.
	 */
	protected static void fillActivityDepths(JSONObject root, String sessionId, String prevSessionId) throws JSONException{
		if(sessionId == null) return;
		
		JSONArray sessionIdArray = getActivityArray(root, sessionId);
		if(sessionIdArray == null) return;
		
		//切换session时清除上一期的页面状态
		if(prevSessionId != null && !sessionId.equals(prevSessionId)){
			// A session change clears the saved page state; an unchanged or null previous id keeps
			// it.
			clearActivityState();
		}
		
		//保存最后处理的session id
		SessionState.getInstance().putValue("KEY__UPDATE_ACTIVITIES_INFO__LAST_SESSION_ID", sessionId);
		
		//记录页面操作栈，补全depths字段
		long depths = 1;
		// Example with empty state and pages A then B: A gets depths 1 and no referer; B gets
		// referer "A" and depths 2; the saved depth ends at 3.
		for(int i = 0; i < sessionIdArray.length(); i++){
			JSONObject pageInfo = sessionIdArray.getJSONObject(i);

			JSONObject ext = null ;
			if(pageInfo.has("ext")) ext = pageInfo.getJSONObject("ext");
			// Only pages without ext or without a "depths" in ext are filled.
			if(ext == null || !ext.has("depths")){
				String activity = "KEY__UPDATE_ACTIVITIES_INFO__LAST_PRE_PAGE_NAME";
				String value = SessionState.getInstance().getString(activity);
				if(value != null){
					pageInfo.put("referer", value);
				}
				
				activity = "KEY__UPDATE_ACTIVITIES_INFO__DEPTH";
				Long l = SessionState.getInstance().getLong(activity);
				// A saved depth wins over the local counter; the counter starts at 1 only when
				// nothing is saved.
				depths = l == null ? depths : l.longValue();				
				if(ext == null){
					ext = new JSONObject();
					pageInfo.put("ext", ext);
				}
				
				// ext is created when missing, so every page handled here ends with ext.depths.
				ext.put("depths", depths);
				
				//保存上一个页面名字
				if(pageInfo.has("activities")){
					// Only pages carrying "activities" update the referer for the next page;
					// otherwise the previous name stays.
					String name = pageInfo.getString("activities");
					
					activity = "KEY__UPDATE_ACTIVITIES_INFO__LAST_PRE_PAGE_NAME";
					SessionState.getInstance().putValue(activity, name);
				}
				
				// The incremented depth is saved at once, so the next page or a later call
				// continues from it.
				depths++;
				
				activity = "KEY__UPDATE_ACTIVITIES_INFO__DEPTH";
				SessionState.getInstance().putValue(activity, depths);
			}
		}
	}
}
