package com.qihoo.sdk.report.support;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A file of records, one per line ("\n" ends a record; the last one may be left open). Each
 * record is a Base64 gzip package. readAll/writeAll work on the last record, the package still
 * being filled, so writing a package with a trailing empty one ("P\n{}") closes P and leaves the
 * empty one to be filled next. Nothing is held open between calls.
 */
public class RecordFile {
	private final File file;

	public RecordFile(String path) {
		file = new File(path);
	}

	/** The last record, or an empty array when there is none. */
	public byte[] readAll() throws IOException {
		List<byte[]> records = records();
		return records.isEmpty() ? new byte[0] : records.get(records.size() - 1);
	}

	/** Replaces the last record with data (which may hold several records). */
	public void writeAll(byte[] data) throws IOException {
		List<byte[]> records = records();
		boolean ended = endsWithNewline();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < records.size() - 1; i++) {
			out.write(records.get(i));
			out.write('\n');
		}
		out.write(data);
		if (ended) {
			out.write('\n');
		}
		FileStore.write(file, out.toByteArray(), false);
	}

	/** Record i, or null when there is no such record. */
	public byte[] readRecord(int index) {
		try {
			List<byte[]> records = records();
			return index < records.size() ? records.get(index) : null;
		} catch (IOException e) {
			ReportUtils.logError("RecordFile", file.getPath(), e);
			return null;
		}
	}

	public int count() {
		try {
			return records().size();
		} catch (IOException e) {
			ReportUtils.logError("RecordFile", file.getPath(), e);
			return 0;
		}
	}

	/** Removes the first count records. */
	public void removeRecord(int count) throws IOException {
		List<byte[]> records = records();
		boolean ended = endsWithNewline();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = count; i < records.size(); i++) {
			out.write(records.get(i));
			if (i < records.size() - 1 || ended) {
				out.write('\n');
			}
		}
		FileStore.write(file, out.toByteArray(), false);
	}

	/** Adds bytes at the end of the file: to the open record, or as a new one after an ended one. */
	public void appendBytes(byte[] data) throws IOException {
		FileStore.write(file, data, true);
	}

	/** Ends the open record, if any. */
	public void endRecord() throws IOException {
		if (file.length() > 0 && !endsWithNewline()) {
			FileStore.write(file, new byte[]{'\n'}, true);
		}
	}

	public void close() {
	}

	private boolean endsWithNewline() throws IOException {
		byte[] bytes = FileStore.read(file);
		return bytes.length > 0 && bytes[bytes.length - 1] == '\n';
	}

	private List<byte[]> records() throws IOException {
		List<byte[]> records = new ArrayList<byte[]>();
		if (!file.isFile()) {
			return records;
		}
		BufferedRandomAccessFile in = new BufferedRandomAccessFile(file.getPath(), "r");
		try {
			ByteArrayOutputStream record = new ByteArrayOutputStream();
			boolean open = false;
			int b;
			while ((b = in.read()) >= 0) {
				if (b == '\n') {
					records.add(record.toByteArray());
					record.reset();
					open = false;
				} else {
					record.write(b);
					open = true;
				}
			}
			if (open) {
				records.add(record.toByteArray());
			}
		} finally {
			in.close();
		}
		return records;
	}
}
