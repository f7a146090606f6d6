package com.ralsalor.builder.internal.ant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileList;

public class WlConcat extends Task {
	private File destFile;
	private ArrayList<Object> fileLists = new ArrayList<Object>();
	/**
	 * The buffer belongs to this task instance and is not shared with other instances.
	 */
	private byte[] buffer = new byte[8192];
	private String header = null;

	static String NEWLINE_CHAR = System.getProperty("line.separator");

	public void setDestfile(File destinationFile) {
		this.destFile = destinationFile;
	}

	public void setHeader(String comment) {
		this.header = comment;
	}

	public void addFile(MyFile file) {
		fileLists.add(file);
	}

	public void addFilelist(FileList list) {
		fileLists.add(list);
	}

	public static class MyFile {
		private String name;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

	}

	public File[] getFiles() {
		ArrayList<File> filesList = new ArrayList<File>();
		// Entries are kept in insertion order, so single files and file lists interleave exactly
		// as declared.
		for (Object next : fileLists) {
			// next can be of MyFile or Filelist
			if (next instanceof FileList) {
				FileList fl = (FileList) next;
				String[] files = fl.getFiles(getProject());
				for (String file : files) {
					filesList.add(new File(fl.getDir(getProject()), file));
				}
			} else {
				// if its not a file list, its a file :)
				MyFile singleFile = (MyFile) next;
				// The name is used as given; a relative name resolves against the process working
				// directory, not the project base directory.
				filesList.add(new File(singleFile.getName()));
			}
		}

		return filesList.toArray(new File[0]);
	}

	@Override
	public void execute() {
		validate();
		// Creates missing parent folders so the output stream can be opened in a directory that
		// does not exist yet.
		this.destFile.getParentFile().mkdirs();
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(this.destFile);
			for (File f : getFiles()) {
				System.out.println("adding:" + f.getAbsoluteFile().toString() + " to:" + destFile.getAbsoluteFile().toString());
				FileInputStream fis = new FileInputStream(f);
				String defaultheader = header;
				// A per-file copy is used so the generated banner, which names the current file,
				// never replaces the configured header for later files.
				if ((defaultheader == null) && !f.getName().contains("copyrightheader") ) {
					defaultheader = "\n\n/**\n";
					defaultheader += " * ================================================================= \n";
					defaultheader += " * Source file taken from :: " + f.getName() + "\n";
					defaultheader += " * ================================================================= \n";
					defaultheader += " */\n\n";
				}
				append(fis, fos, defaultheader);
			}
			fos.flush();
		} catch (IOException e) {
			throw new BuildException(e);
		} finally {
			closeFos(fos);
		}

	}

	private void closeFos(FileOutputStream fos) {
		if (fos != null) {
			try {
				fos.close();
			} catch (IOException e) {
			}
		}
	}

	private void append(FileInputStream fis, FileOutputStream fos, String optionalheader) throws IOException {
		int bytesRead = 0;
		// A header of one character or fewer is skipped; otherwise it is written as UTF-8 bytes
		// before the file's content.
		if (optionalheader != null && optionalheader.length() > 1) {
			fos.write(optionalheader.getBytes("UTF-8"));
		}
		while ((bytesRead = fis.read(buffer)) != -1) {
			fos.write(buffer, 0, bytesRead);
		}
		fis.close();
	}

	private void validate() {
		if (this.destFile == null) {
			throw new BuildException("dest must not be nulll");
		}
		if (header != null) {
			if (!header.endsWith(NEWLINE_CHAR)) {
				header += NEWLINE_CHAR;
			}
			if (!header.startsWith("//")) {
				header = "//"+header;
			}
		}
	}

}
