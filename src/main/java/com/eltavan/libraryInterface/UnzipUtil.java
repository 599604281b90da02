/*
 * Extracts a zip archive into a directory, either every entry (unzip) or one named entry placed
 * directly in the target (extractFile). Both public methods read the archive in order through a
 * ZipInputStream. Each output path is checked with ensureInsideDirectory before anything is
 * written. The stream, positioned at the current entry, is then handed to the private extractFile,
 * which copies the entry's bytes. The archive stream is closed in a finally block whether
 * extraction succeeds or throws.
 */
package com.eltavan.libraryInterface;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

//-----------------------------------------------------------------------------------------------
public class UnzipUtil {
	/**
	 * Each read copies at most this many bytes of the current entry.
	 */
	private static final int BUFFER_SIZE = 4096; //4KB

	//-----------------------------------------------------------------------------------------------
	public static void unzip(String zipSrc, String destDirectory) throws IOException {
		File destDir = new File(destDirectory);
		if (destDir.exists() == false)
		{
			// mkdir creates only the last path component, so the parent of destDirectory must
			// already exist; its result is ignored.
			destDir.mkdir();
		}

		ZipInputStream zipIn=new ZipInputStream(new FileInputStream(zipSrc));
		try {
			ZipEntry entry = zipIn.getNextEntry();
			// iterates over entries in the zip file
			while (entry != null) {
				String filePath = destDirectory + File.separator + entry.getName();
				// Throws before anything is written when the resolved path leaves destDirectory,
				// e.g. an entry named "../x"; entries already extracted stay on disk.
				ensureInsideDirectory(destDirectory, filePath);
				if (!entry.isDirectory()) {
					// if the entry is a file, extracts it
					extractFile(zipIn, filePath);
				} else {
					// if the entry is a directory, make the directory
					File dir = new File(filePath);
					// The result is ignored, so an already existing directory is simply left as it
					// is.
					dir.mkdir();
				}
				// Skips any unread data of this entry so that getNextEntry starts at the next
				// entry header.
				zipIn.closeEntry();
				entry = zipIn.getNextEntry();
			}
		} finally {
			zipIn.close();
		}
	}

	//-----------------------------------------------------------------------------------------------
	public static void extractFile(String zipSrc, String fileName, String destDir) throws IOException {
		ZipInputStream zipIn=new ZipInputStream(new FileInputStream(zipSrc));	
		try {
			ZipEntry entry = zipIn.getNextEntry();
			while (entry != null) {

				// Compares the full entry name, directory part included, e.g. fileName must be
				// "sounds/a.ogg", not "a.ogg".
				if(entry.isDirectory() == false && fileName.equals(entry.getName()) == true) {
					String extractName = entry.getName();
					// Drops the directory part so the file lands directly in destDir: with '/' as
					// separator, "sounds/a.ogg" becomes "a.ogg".
					int nPos = extractName.lastIndexOf(File.separator);
					if(nPos > -1) {
						extractName = extractName.substring(nPos+1, extractName.length());
					}
					ensureInsideDirectory(destDir, destDir+File.separator+extractName);
					extractFile(zipIn, destDir+File.separator+extractName);
					// Stops at the first match, so later entries are never read; if nothing
					// matches, nothing is written and no error is raised.
					break;
				}
				zipIn.closeEntry();
				entry = zipIn.getNextEntry();
			}
		} finally {
			zipIn.close();
		}
	}

	//-----------------------------------------------------------------------------------------------
	private static void ensureInsideDirectory(String baseDirectory, String filePath) throws IOException {
		// Canonical paths resolve ".", ".." and symbolic links, so the comparison is made on real
		// locations.
		String base = new File(baseDirectory + File.separator).getCanonicalPath();
		String target = new File(filePath).getCanonicalPath();
		// The trailing separator keeps a sibling such as "/data/outX" from passing as a prefix of
		// "/data/out".
		String basePrefix = base.endsWith(File.separator) ? base : base + File.separator;
		// A target equal to the base itself is accepted, e.g. an entry named "./".
		if (!target.equals(base) && !target.startsWith(basePrefix)) {
			throw new IOException("Entry is outside of the target directory: " + filePath);
		}
	}

	//-----------------------------------------------------------------------------------------------
	private static void extractFile(ZipInputStream zipIn, String filePath) throws IOException {
		// Creates or truncates the file; its parent directory must already exist.
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(filePath));
		try {
			byte[] bytesIn = new byte[BUFFER_SIZE];
			int read = 0;
			// ZipInputStream returns -1 at the end of the current entry, not at the end of the
			// archive.
			while ((read = zipIn.read(bytesIn)) != -1) {
				bos.write(bytesIn, 0, read);
			}
		} finally {
			bos.close();
		}
	}
}
