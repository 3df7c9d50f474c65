/*
 * Compresses a string's UTF-8 bytes with GZIP and encodes them as URL-safe Base64 without padding
 * or line breaks, and reverses this. The two methods must be used as a pair, because the alphabet
 * and missing padding must match on both sides.
 */
package cn.elvivan.businesstime.common.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 字符串压缩工具（GZIP，结果为URL安全、无换行无填充的Base64文本）.
 */
public class CompressUtil {

	/**
	 * 压缩
	 */
	public static String compress(String str) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(out);
		gzip.write(str.getBytes("UTF-8"));
		// close() writes the GZIP trailer; reading the bytes before this would give a truncated
		// stream.
		gzip.close();
		return Base64.getUrlEncoder().withoutPadding().encodeToString(out.toByteArray());
	}

	/**
	 * 解压缩
	 */
	public static String uncompress(String str) throws IOException {
		// trim() removes surrounding whitespace or a trailing newline, which the URL decoder would
		// reject.
		GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(Base64.getUrlDecoder().decode(str.trim())));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int n;
		// read returns -1 only at the end of the stream; a read of 0 bytes keeps the loop going.
		while ((n = gzip.read(buffer)) >= 0) {
			out.write(buffer, 0, n);
		}
		gzip.close();
		return new String(out.toByteArray(), "UTF-8");
	}
}
