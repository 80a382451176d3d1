/*
 * Keeps at most one output file open. openRecord closes any earlier file, creates missing parent
 * directories and opens the path, truncating it. recordData appends bytes, and closeRecord ends
 * the file.
 */
package com.mm.android.avplaysdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the stream data a player hands on while recording.
 */
public class FileRecorder {

	private FileOutputStream m_output = null;

	public boolean openRecord(String filePath) {
		closeRecord();
		try {
			File parent = new File(filePath).getParentFile();
			if (parent != null) {
				parent.mkdirs();
			}
			m_output = new FileOutputStream(filePath);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public boolean isRecording() {
		return m_output != null;
	}

	public boolean recordData(byte[] data, int offset, int length) {
		try {
			// Only valid after a successful openRecord, since m_output is null otherwise.
			m_output.write(data, offset, length);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public boolean closeRecord() {
		if (m_output == null) {
			return false;
		}
		try {
			m_output.close();
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			// Cleared even when close fails, so isRecording reports false after any close.
			m_output = null;
		}
	}
}
