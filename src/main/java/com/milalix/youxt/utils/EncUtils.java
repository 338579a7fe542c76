/*
 * Scrambles and restores files in place by swapping their first two 50-byte blocks, and keeps a
 * fixed-length marker string at the end of each file to record its state. The ResourceDetail and
 * path entry points check the marker with isEnc and call encResource or deResource only when the
 * file is not already in the wanted state, which stops a second swap from undoing the first.
 * Resources of type txt are skipped, and all errors are printed rather than thrown.
 */
package com.milalix.youxt.utils;

import com.milalix.youxt.bean.ResourceDetail;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class EncUtils {
	public static String	tag_en_state		= "noitacudetnafni";
	public static String	tag_normal_state	= "infanteducation";
	/**
	 * Both markers have this many bytes, so the same trailing window can hold either one and be
	 * overwritten in place.
	 */
	public static int		enSize				= tag_en_state.getBytes().length;

	public static void encResourceFile(ResourceDetail resource) {
		try {
			// Files of type txt are never transformed.
			if (!"txt".equalsIgnoreCase(resource.type)) {
				String url = ResourceFileUtils.getFilePathByResource(resource);
				if (!isEnc(url)) {
					encResource(ResourceFileUtils.getFilePathByResource(resource));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void decResourceFile(ResourceDetail resource) {
		try {
			if (!"txt".equalsIgnoreCase(resource.type)) {
				String url = ResourceFileUtils.getFilePathByResource(resource);
				if (isEnc(url)) {
					deResource(url);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void encResourceFile(String filePath) {
		try {
			if (!isEnc(filePath)) {
				encResource(filePath);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void decResourceFile(String filePath) {
		try {
			if (isEnc(filePath)) {
				deResource(filePath);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void encResource(String file) throws Exception {

		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(file, "rw");
			// swap the first two 50-byte blocks, then mark the file as encrypted
			byte[] startByte = new byte[50];
			byte[] endByte = new byte[50];
			raf.seek(0);
			raf.read(startByte, 0, startByte.length);
			raf.read(endByte, 0, endByte.length);
			raf.seek(0);
			raf.write(endByte);
			raf.write(startByte);
			// The marker is read through a separate handle. The swap touches only the first 100
			// bytes, so for larger files the trailing marker is unaffected.
			String tag = readEnTag(file);
			if (tag.equals(tag_normal_state)) {
				raf.seek(raf.length() - enSize);
				raf.write(tag_en_state.getBytes());
			} else if (!tag.equals(tag_en_state)) {
				// A file with neither marker gets one appended, which grows it by enSize bytes.
				// Later calls then overwrite that marker instead of appending again.
				raf.seek(raf.length());
				raf.write(tag_en_state.getBytes());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (raf != null)
					raf.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Swapping the same two blocks a second time restores the original order, so this repeats
	 * encResource's swap and differs only in the marker it writes.
	 */
	public static void deResource(String file) throws Exception {
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(file, "rw");

			// swap the first two 50-byte blocks back, then mark the file as plain
			byte[] startByte = new byte[50];
			byte[] endByte = new byte[50];
			raf.seek(0);
			raf.read(startByte, 0, startByte.length);
			raf.read(endByte, 0, endByte.length);
			raf.seek(0);
			raf.write(endByte);
			raf.write(startByte);

			String tag = readEnTag(file);
			if (tag.equals(tag_en_state)) {
				raf.seek(raf.length() - enSize);
				raf.write(tag_normal_state.getBytes());
			} else if (!tag.equals(tag_normal_state)) {
				raf.seek(raf.length());
				raf.write(tag_normal_state.getBytes());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (raf != null)
					raf.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public static boolean isEnc(String file) throws Exception {
		return readEnTag(file).equals(tag_en_state);
	}

	private static String readEnTag(String file) throws FileNotFoundException, IOException {
		byte[] tagByte = new byte[tag_en_state.getBytes().length];
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(file, "rw");
			// If the file is shorter than enSize, the negative seek throws and is caught. The
			// zero-filled buffer is returned, which matches neither marker.
			raf.seek(raf.length() - enSize);
			raf.read(tagByte);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (raf != null)
					raf.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return new String(tagByte);
	}

}
